/*
 * Shows a four-tab help screen in which a RadioGroup picks the tab and one ListView shows that
 * tab's paragraphs. onCreate runs DefineIDs, which scales the title, close button, tab buttons and
 * list. It then runs setupLayout, which loads four string arrays from resources (6, 4, 12 and 16
 * entries) and installs a ListAdapter on the first. Picking a tab calls the adapter's UpdateData
 * with that tab's array and number. getView then uses the tab number and row position to choose
 * which of three text styles each row shows. The close button and Back both end in
 * finishActivityy.
 */
package com.dorlario.rummy500live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import utils.GameData;
import utils.GamePreference;
import utils.GameSound;

public class HelpScreen extends BaseActivity {
    private static final String TAG = "Help_Screen";

    boolean firstTime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);
        DefineIDs();
        setupLayout();
    }

    @Override
    public void updateCoins( long coins) {

    }

    @Override
    public void updateDiamonds( long diamonds) {

    }

    /**
     * Sizes and styles the fixed views and wires the close button. Every size goes through
     * GamePreference.getScreenWidth/getScreenHeight, and heights are derived from widths so the
     * artwork keeps its ratio.
     */
    private void DefineIDs() {
        LinearLayout.LayoutParams llp;
        llp=(LinearLayout.LayoutParams)findViewById(R.id.frmtitle).getLayoutParams();
        llp.topMargin=GamePreference.getScreenHeight(3);
        FrameLayout.LayoutParams flp;
        int width = GamePreference.getScreenWidth(70);
        flp = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        flp.width = width;
        // The close button keeps a 70:38 ratio; for example a scaled width of 140 gives a height
        // of 76. The same scaled margin then goes on all four sides.
        flp.height = (flp.width * 38) / 70;
        int margin = GamePreference.getScreenWidth(3.0);
        flp.setMargins(margin, margin, margin, margin);

        // The tab group is 163 wide, wider than the 138-wide buttons it holds.
        llp=(LinearLayout.LayoutParams)findViewById(R.id.rg_help).getLayoutParams();
        llp.width=GamePreference.getScreenWidth(163);
        RadioButton rb;
        rb=(RadioButton)findViewById(R.id.rb_help1);
        // Text size is given in raw pixels, so the scaled value is used as is rather than
        // converted from sp. All four tab buttons get the same treatment: 138 wide, with height at
        // the 138:42 ratio.
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(16));
        rb.setTypeface(GameData.fontBold);
        width = GamePreference.getScreenWidth(138);
        llp = (LinearLayout.LayoutParams) rb.getLayoutParams();
        llp.width = width;
        llp.height = (llp.width * 42) / 138;

        rb=(RadioButton)findViewById(R.id.rb_help2);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(16));
        rb.setTypeface(GameData.fontBold);
        width = GamePreference.getScreenWidth(138);
        llp = (LinearLayout.LayoutParams) rb.getLayoutParams();
        llp.width = width;
        llp.height = (llp.width * 42) / 138;

        rb=(RadioButton)findViewById(R.id.rb_help3);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(16));
        rb.setTypeface(GameData.fontBold);
        width = GamePreference.getScreenWidth(138);
        llp = (LinearLayout.LayoutParams) rb.getLayoutParams();
        llp.width = width;
        llp.height = (llp.width * 42) / 138;

        rb=(RadioButton)findViewById(R.id.rb_help4);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(16));
        rb.setTypeface(GameData.fontBold);
        width = GamePreference.getScreenWidth(138);
        llp = (LinearLayout.LayoutParams) rb.getLayoutParams();
        llp.width = width;
        llp.height = (llp.width * 42) / 138;


        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityy();
            }
        });

        ListView lv = (ListView) findViewById(R.id.listView);
        // Clearing both the divider and its height leaves the rows flush, so all spacing comes
        // from the item layout.
        lv.setDivider(null);
        lv.setDividerHeight(0);
    }

    /**
     * Shared exit path for the close button and Back: click sound, finish, then no enter animation
     * and the center_to_right exit animation.
     */
    private void finishActivityy(){
        GameSound.getInstance(this).sound__(GameSound.buttonClick);
        finish();
        overridePendingTransition(0, R.anim.center_to_right);
    }

    /**
     * Adapter for the help list. index holds the current tab (0 to 3) and drives how getView
     * styles each row, while mLIst holds that tab's strings in display order.
     */
    public class ListAdapter extends BaseAdapter {
        public static final String TAG = "LIST";
        private int index=0;

        private Context mContext;
        private ArrayList<String> mLIst;
        private Activity mActivity;

        private ListView lv;
        /**
         * Copies the array into a new ArrayList, so the list changes only through UpdateData. Rows
         * are inflated with the application context, while colours and strings come from the
         * enclosing HelpScreen.
         */
        ListAdapter(Activity mActivity, String[] mList, ListView lv){
            this.mActivity = mActivity;
            mContext = mActivity.getApplicationContext();
            mLIst = new ArrayList<>(Arrays.asList(mList));
            this.lv=lv;
        }
        /**
         * index must be set before notifyDataSetChanged because the rebuilt rows read it to pick
         * their style. setSelection(0) moves the list back to the top, so switching from a
         * scrolled long tab doesn't open the new tab mid-way.
         */
        void UpdateData(String[] mList,int index_){
            index=index_;
            mLIst = new ArrayList<>(Arrays.asList(mList));
            notifyDataSetChanged();
            lv.setSelection(0);
        }
        @Override
        public int getCount() {
            return mLIst.size();
        }

        @Override
        public Object getItem(int i) {
            return mLIst.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row rather than reusing the passed-in view. All three text
            // views get size, font, alignment and colour and are then hidden, so only the ones
            // chosen below become visible.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_help, null, false);
            TextView textTitle = (TextView) v.findViewById(R.id.textViewTitle);
            textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,GamePreference.getScreenWidth(22));
            textTitle.setTypeface(GameData.fontBold);
            textTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            textTitle.setTextColor(HelpScreen.this.getResources().getColor(R.color.yellow));

            TextView textContentTitle = (TextView) v.findViewById(R.id.textViewContentTitle);
            textContentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,GamePreference.getScreenWidth(20));
            textContentTitle.setTypeface(GameData.fontBold);
            textContentTitle.setGravity(Gravity.CENTER_VERTICAL);
            textContentTitle.setTextColor(HelpScreen.this.getResources().getColor(R.color.yellow));

            TextView textContent = (TextView) v.findViewById(R.id.textViewContent);
            textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,GamePreference.getScreenWidth(18));
            textContent.setTypeface(GameData.fontBold);
            textContent.setGravity(Gravity.CENTER_VERTICAL);
            textContent.setTextColor(HelpScreen.this.getResources().getColor(R.color.white));
            textTitle.setVisibility(View.GONE);
            textContentTitle.setVisibility(View.GONE);
            textContent.setVisibility(View.GONE);

            // Tab 0: row 0 is plain text and row 1 a centred yellow title. Rows 2 to 5 show a
            // subheading from h1_3_1 to h1_6_1 above that row's string, which covers all six
            // entries of help[0].
            if (index == 0) {
                if (i == 0) {
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(mLIst.get(i));
                } else if (i == 1) {
                    textTitle.setVisibility(View.VISIBLE);
                    textTitle.setText(mLIst.get(i));
                } else {
                    textContentTitle.setVisibility(View.VISIBLE);
                    textContent.setVisibility(View.VISIBLE);
                    if(i==2){
                        textContentTitle.setText(HelpScreen.this.getResources().getString(R.string.h1_3_1));
                    }else if(i==3){
                        textContentTitle.setText(HelpScreen.this.getResources().getString(R.string.h1_4_1));
                    }else if(i==4){
                        textContentTitle.setText(HelpScreen.this.getResources().getString(R.string.h1_5_1));
                    }else if(i==5){
                        textContentTitle.setText(HelpScreen.this.getResources().getString(R.string.h1_6_1));
                    }
                    textContent.setText(mLIst.get(i));
                }
            }else if (index == 1){
                textContent.setVisibility(View.VISIBLE);
                textContent.setText(mLIst.get(i));
            }else if (index == 2){
                // Tab 2 (12 rows): rows 1, 3, 5 and 10 are yellow subheadings, and every other row
                // is plain text.
                if(i==0){
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(mLIst.get(i));
                }else if(i==1||i==3||i==5||i==10){
                    textContentTitle.setVisibility(View.VISIBLE);
                    textContentTitle.setText(mLIst.get(i));
                }else{
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(mLIst.get(i));
                }
            }else if(index == 3){
                // Tab 3 (16 rows): rows 0, 2, 4 and 8 are centred titles and rows 10, 12 and 14
                // are subheadings. Every remaining row is plain text, with 11, 13 and 15 reaching
                // that through the final else.
                if(i==0||i==2||i==4||i==8){
                    textTitle.setVisibility(View.VISIBLE);
                    textTitle.setText(mLIst.get(i));
                }else if(i==1||i==3||i==5||i==6||i==7||i==9){
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(mLIst.get(i));
                }else if(i==10||i==12||i==14){
                    textContentTitle.setVisibility(View.VISIBLE);
                    textContentTitle.setText(mLIst.get(i));
                }else {
                    textContent.setVisibility(View.VISIBLE);
                    textContent.setText(mLIst.get(i));
                }
            }
            return v;
        }

        @Override
        public boolean isEnabled(int i) {
            // Returning false for every row means taps and highlights do nothing, so the list can
            // only be scrolled.
            return false;// lock all list item
        }
    }
    private void setupLayout(){
        // The arrays are indexed by tab number 0 to 3, matching the index passed to UpdateData,
        // and the array is final so the listener below can capture it. The count and order of
        // strings in each array must match the position rules in getView.
        final String[][] help = new String[][]{
                new String[]{
                        getApplicationContext().getResources().getString(R.string.h1_1),
                        getApplicationContext().getResources().getString(R.string.h1_2),
                        getApplicationContext().getResources().getString(R.string.h1_3),
                        getApplicationContext().getResources().getString(R.string.h1_4),
                        getApplicationContext().getResources().getString(R.string.h1_5),
                        getApplicationContext().getResources().getString(R.string.h1_6)
                },
                new String[]{
                        getApplicationContext().getResources().getString(R.string.h2_1),
                        getApplicationContext().getResources().getString(R.string.h2_2),
                        getApplicationContext().getResources().getString(R.string.h2_3),
                        getApplicationContext().getResources().getString(R.string.h2_4)
                },
                new String[]{
                        getApplicationContext().getResources().getString(R.string.h3_1),
                        getApplicationContext().getResources().getString(R.string.h3_2),
                        getApplicationContext().getResources().getString(R.string.h3_3),
                        getApplicationContext().getResources().getString(R.string.h3_4),
                        getApplicationContext().getResources().getString(R.string.h3_5),
                        getApplicationContext().getResources().getString(R.string.h3_6),
                        getApplicationContext().getResources().getString(R.string.h3_7),
                        getApplicationContext().getResources().getString(R.string.h3_8),
                        getApplicationContext().getResources().getString(R.string.h3_9),
                        getApplicationContext().getResources().getString(R.string.h3_10),
                        getApplicationContext().getResources().getString(R.string.h3_11),
                        getApplicationContext().getResources().getString(R.string.h3_12)
                },
                new String[]{
                        getApplicationContext().getResources().getString(R.string.h4_1),
                        getApplicationContext().getResources().getString(R.string.h4_2),
                        getApplicationContext().getResources().getString(R.string.h4_3),
                        getApplicationContext().getResources().getString(R.string.h4_4),
                        getApplicationContext().getResources().getString(R.string.h4_5),
                        getApplicationContext().getResources().getString(R.string.h4_6),
                        getApplicationContext().getResources().getString(R.string.h4_7),
                        getApplicationContext().getResources().getString(R.string.h4_8),
                        getApplicationContext().getResources().getString(R.string.h4_9),
                        getApplicationContext().getResources().getString(R.string.h4_10),
                        getApplicationContext().getResources().getString(R.string.h4_11),
                        getApplicationContext().getResources().getString(R.string.h4_12),
                        getApplicationContext().getResources().getString(R.string.h4_13),
                        getApplicationContext().getResources().getString(R.string.h4_14),
                        getApplicationContext().getResources().getString(R.string.h4_15),
                        getApplicationContext().getResources().getString(R.string.h4_16)
                }
        };
        final ListView lv = (ListView) findViewById(R.id.listView);
        // Starts on tab 0, so help[0] shows with index 0 before any tab is picked.
        lv.setAdapter(new ListAdapter(this,help[0],lv));

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_help);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                GameSound.getInstance(HelpScreen.this).sound__(GameSound.buttonClick);
                // Each tab button maps to its own array and tab number. The adapter is fetched
                // from the list on every change and cast, so it must stay a ListAdapter.
                switch (id) {
                    case R.id.rb_help1:((ListAdapter) lv.getAdapter()).UpdateData(help[0],0);break;
                    case R.id.rb_help2:((ListAdapter) lv.getAdapter()).UpdateData(help[1],1);break;
                    case R.id.rb_help3:((ListAdapter) lv.getAdapter()).UpdateData(help[2],2);break;
                    case R.id.rb_help4:((ListAdapter) lv.getAdapter()).UpdateData(help[3],3);
                        if(firstTime){
                            firstTime=false;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {lv.smoothScrollToPosition((help[3].length - 1));
                                }
                            }, 100);
                        }
                        break;
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivityy();
    }

}

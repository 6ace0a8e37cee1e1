/*
 * Shows the seven-day bonus screen. onCreate sizes and styles the views in setupLayout, then
 * getDBdatas reads a JSON payload from the launching intent's "data" extra. That payload fills the
 * seven day amounts, the daily, friends, invites and level breakdown, and the total. setupLayout
 * has to run first because it fills tvDailyBonus, which getDBdatas writes into by day position.
 * The bonusCoins field carries the parsed daily amount to the Collect button, which hands it to
 * HomeScreen before closing; Back closes without handing anything over.
 */
package com.dorlario.rummy500live;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GamePreference;
import utils.GameSound;

public class DailyBonus extends BaseActivity {
    /**
     * Daily amount read from db.bonus in getDBdatas. It stays 0 if parsing fails before that key
     * is read, and then Collect passes 0 to HomeScreen.
     */
    long bonusCoins=0;
    /**
     * Seven day amount labels, filled in setupLayout and written by position in getDBdatas.
     */
    ArrayList<TextView> tvDailyBonus = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dailybonus);
        GameData.getInstance().LOADER_ACTIVITY=this;
        // setupLayout must come before getDBdatas: it builds the tvDailyBonus list, and getDBdatas
        // indexes into that list.
        setupLayout();
        getDBdatas();
    }
    private void setupLayout(){
        LinearLayout.LayoutParams llp;
        // Main bonus layout
        FrameLayout.LayoutParams llpFrmL;
        View mainFrame = findViewById(R.id.llDBMain);
        llpFrmL = (FrameLayout.LayoutParams) mainFrame.getLayoutParams();
        // Sizes come from GamePreference.getScreenWidth/getScreenHeight applied to fixed design
        // values. The main panel gets equal side margins and equal top and bottom margins.
        llpFrmL.leftMargin=llpFrmL.rightMargin=GamePreference.getScreenWidth(50);
        llpFrmL.topMargin=llpFrmL.bottomMargin=GamePreference.getScreenHeight(5);

        // back button
        View btn_back = findViewById(R.id.btn_DBback);
        llp = (LinearLayout.LayoutParams) btn_back.getLayoutParams();
        llp.width = GamePreference.getScreenWidth(104);
        // Height is derived from the scaled width to keep the 104:52 artwork ratio, and integer
        // division truncates; for example a width of 209 gives (209*52)/104 = 104.
        llp.height = (llp.width*52)/104;

        // dailybonus title image layout
        View ivDBTitle = findViewById(R.id.ivDBtitle);
        llp = (LinearLayout.LayoutParams) ivDBTitle.getLayoutParams();
        llp.height = GamePreference.getScreenHeight(56);

        //day 1
        TextView tvBonusD1 = (TextView)findViewById(R.id.tvBonusday1);
        // Each of the seven day blocks repeats the same two steps: pull the amount text in from
        // the right edge and fix the day icon width. The blocks differ only in view ids.
        llpFrmL = (FrameLayout.LayoutParams) tvBonusD1.getLayoutParams();
        llpFrmL.rightMargin = GamePreference.getScreenWidth(60);
        View ivDay1Icon = findViewById(R.id.ivday1);
        llpFrmL = (FrameLayout.LayoutParams) ivDay1Icon.getLayoutParams();
        llpFrmL.width = GamePreference.getScreenWidth(50);

        //day 2
        TextView tvBonusD2 = (TextView)findViewById(R.id.tvBonusday2);
        llpFrmL = (FrameLayout.LayoutParams) tvBonusD2.getLayoutParams();
        llpFrmL.rightMargin = GamePreference.getScreenWidth(60);
        View ivDay2Icon = findViewById(R.id.ivday2);
        llpFrmL = (FrameLayout.LayoutParams) ivDay2Icon.getLayoutParams();
        llpFrmL.width = GamePreference.getScreenWidth(50);

        //day 3
        TextView tvBonusD3 = (TextView)findViewById(R.id.tvBonusday3);
        llpFrmL = (FrameLayout.LayoutParams) tvBonusD3.getLayoutParams();
        llpFrmL.rightMargin = GamePreference.getScreenWidth(60);
        View ivDay3Icon = findViewById(R.id.ivday3);
        llpFrmL = (FrameLayout.LayoutParams) ivDay3Icon.getLayoutParams();
        llpFrmL.width = GamePreference.getScreenWidth(50);

        //day 4
        TextView tvBonusD4 = (TextView)findViewById(R.id.tvBonusday4);
        llpFrmL = (FrameLayout.LayoutParams) tvBonusD4.getLayoutParams();
        llpFrmL.rightMargin = GamePreference.getScreenWidth(60);
        View ivDay4Icon = findViewById(R.id.ivday4);
        llpFrmL = (FrameLayout.LayoutParams) ivDay4Icon.getLayoutParams();
        llpFrmL.width = GamePreference.getScreenWidth(50);

        //day 5
        TextView tvBonusD5 = (TextView)findViewById(R.id.tvBonusday5);
        llpFrmL = (FrameLayout.LayoutParams) tvBonusD5.getLayoutParams();
        llpFrmL.rightMargin = GamePreference.getScreenWidth(60);
        View ivDay5Icon = findViewById(R.id.ivday5);
        llpFrmL = (FrameLayout.LayoutParams) ivDay5Icon.getLayoutParams();
        llpFrmL.width = GamePreference.getScreenWidth(50);

        //day 6
        TextView tvBonusD6 = (TextView)findViewById(R.id.tvBonusday6);
        llpFrmL = (FrameLayout.LayoutParams) tvBonusD6.getLayoutParams();
        llpFrmL.rightMargin = GamePreference.getScreenWidth(60);
        View ivDay6Icon = findViewById(R.id.ivday6);
        llpFrmL = (FrameLayout.LayoutParams) ivDay6Icon.getLayoutParams();
        llpFrmL.width = GamePreference.getScreenWidth(50);

        //day 7
        TextView tvBonusD7 = (TextView)findViewById(R.id.tvBonusday7);
        llpFrmL = (FrameLayout.LayoutParams) tvBonusD7.getLayoutParams();
        llpFrmL.rightMargin = GamePreference.getScreenWidth(60);
        View ivDay7Icon = findViewById(R.id.ivday7);
        llpFrmL = (FrameLayout.LayoutParams) ivDay7Icon.getLayoutParams();
        llpFrmL.width = GamePreference.getScreenWidth(50);

        // you got layout
        View llYouGot = findViewById(R.id.llYouGot);
        llp = (LinearLayout.LayoutParams) llYouGot.getLayoutParams();
        llp.width = GamePreference.getScreenWidth(145);
        // Height and top margin both come from the width, using the 145:68 and 145:5 ratios, so
        // the box scales as one unit. The same pattern follows for the breakdown panel (310 wide)
        // and the collect button (119 wide).
        llp.height = (llp.width*68)/145;
        llp.topMargin=(llp.width*5)/145;

        // bonus breakdown content
        View llDailyBonusContent = findViewById(R.id.llDailyBonusContent);
        llp = (LinearLayout.LayoutParams) llDailyBonusContent.getLayoutParams();
        llp.width = GamePreference.getScreenWidth(310);
        llp.height = (llp.width*88)/310;
        llp.topMargin=(llp.width*5)/310;

        // collectButton
        TextView btnCollect = (TextView) findViewById(R.id.btnCollectBonus);
        llp = (LinearLayout.LayoutParams) btnCollect.getLayoutParams();
        llp.width = GamePreference.getScreenWidth(119);
        llp.height = (llp.width*41)/119;
        llp.topMargin=(llp.width*5)/119;

        // bottom suggestion text
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvsugBottom).getLayoutParams();
        llp.topMargin = GamePreference.getScreenHeight(5);

        // textviews
        // Day1
        TextView day1 = (TextView)findViewById(R.id.tvday1);
        // All labels use the shared bold font from GameData. tvBonusday1 to 7 are looked up a
        // second time here and return the same views whose margins were set above.
        day1.setTypeface(GameData.fontBold);
        TextView bonusday1 = (TextView)findViewById(R.id.tvBonusday1);
        bonusday1.setTypeface(GameData.fontBold);

        //Day2
        TextView day2 = (TextView)findViewById(R.id.tvday2);
        day2.setTypeface(GameData.fontBold);
        TextView bonusday2 = (TextView)findViewById(R.id.tvBonusday2);
        bonusday2.setTypeface(GameData.fontBold);

        // Day3
        TextView day3 = (TextView)findViewById(R.id.tvday3);
        day3.setTypeface(GameData.fontBold);
        TextView bonusday3 = (TextView)findViewById(R.id.tvBonusday3);
        bonusday3.setTypeface(GameData.fontBold);

        // Day4
        TextView day4 = (TextView)findViewById(R.id.tvday4);
        day4.setTypeface(GameData.fontBold);
        TextView bonusday4 = (TextView)findViewById(R.id.tvBonusday4);
        bonusday4.setTypeface(GameData.fontBold);

        // Day5
        TextView day5 = (TextView)findViewById(R.id.tvday5);
        day5.setTypeface(GameData.fontBold);
        TextView bonusday5 = (TextView)findViewById(R.id.tvBonusday5);
        bonusday5.setTypeface(GameData.fontBold);

        // Day6
        TextView day6 = (TextView)findViewById(R.id.tvday6);
        day6.setTypeface(GameData.fontBold);
        TextView bonusday6 = (TextView)findViewById(R.id.tvBonusday6);
        bonusday6.setTypeface(GameData.fontBold);

        // Day7
        TextView day7 = (TextView)findViewById(R.id.tvday7);
        day7.setTypeface(GameData.fontBold);
        TextView bonusday7 = (TextView)findViewById(R.id.tvBonusday7);
        bonusday7.setTypeface(GameData.fontBold);

        //you got
        TextView tvsugTop = (TextView) findViewById(R.id.tvsugTop);
        tvsugTop.setTypeface(GameData.fontBold);
        TextView you_got = (TextView) findViewById(R.id.tvYouGot);
        you_got.setTypeface(GameData.fontBold);

        // coins you got
        TextView tvCoinsyouGot = (TextView) findViewById(R.id.tvCoinsYouGot);
        tvCoinsyouGot.setTypeface(GameData.fontBold);

        // daily bonus , friend bonus, invite bonus, level bonus
        TextView tvDailyBonusText = (TextView) findViewById(R.id.tvDailyBonus);
        tvDailyBonusText.setTypeface(GameData.fontBold);
        TextView tvFriendBonus = (TextView) findViewById(R.id.tvFriendBonus);
        tvFriendBonus.setTypeface(GameData.fontBold);
        TextView tvInviteBonus = (TextView) findViewById(R.id.tvInviteBonus);
        tvInviteBonus.setTypeface(GameData.fontBold);
        TextView tvLevelBonus = (TextView) findViewById(R.id.tvLevelBonus);
        tvLevelBonus.setTypeface(GameData.fontBold);

        // bottom suggestion text and collect button
        TextView tvsugBottom = (TextView) findViewById(R.id.tvsugBottom);
        tvsugBottom.setTypeface(GameData.fontBold);
        TextView btnCollectBonus = (TextView) findViewById(R.id.btnCollectBonus);
        btnCollectBonus.setTypeface(GameData.fontBold);

        //adding array daily bonus
        tvDailyBonus.add(bonusday1);
        tvDailyBonus.add(bonusday2);
        tvDailyBonus.add(bonusday3);
        tvDailyBonus.add(bonusday4);
        tvDailyBonus.add(bonusday5);
        tvDailyBonus.add(bonusday6);
        tvDailyBonus.add(bonusday7);

        //Back button
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the click sound, then closes with no enter animation and the
                // center_to_right exit animation. No bonus amount is passed on from this path.
                GameSound.getInstance(DailyBonus.this).sound__(GameSound.buttonClick);
                DailyBonus.this.finish();
                overridePendingTransition(0, R.anim.center_to_right);
            }
        });

        //Collect bonus button
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSound.getInstance(DailyBonus.this).sound__(GameSound.buttonClick);
                // Hands HomeScreen the db.bonus amount kept in bonusCoins, not db.total, then
                // closes with the same exit animation as Back.
                HomeScreen.getInstance().CollectLevelBonusText(bonusCoins);
                DailyBonus.this.finish();
                overridePendingTransition(0, R.anim.center_to_right);
            }
        });

    }

    /**
     * Left empty: coin and diamond updates routed to this activity change nothing on this screen.
     */
    @Override
    public void updateCoins(long coins) {

    }

    @Override
    public void updateDiamonds(long diamonds) {

    }
    /**
     * Expects the "data" extra to hold an object whose "data" member has "index", "array" and a
     * "db" object with "bonus", "friends", "invites", "level" and "total". A missing key or wrong
     * type throws JSONException, which is only logged. Fields set before the failure keep their
     * values, and the rest of the screen keeps its layout defaults.
     */
    private void getDBdatas(){
        String extra = getIntent().getStringExtra("data");
        try {
            JSONObject json = new JSONObject(extra);
            JSONObject data = json.getJSONObject("data");
            int index = data.getInt("index");
            JSONArray array = data.getJSONArray("array");
            JSONObject db = data.getJSONObject("db");
            bonusCoins = db.getLong("bonus");
            long friends = db.getLong("friends");
            long invites = db.getLong("invites");
            long level = db.getLong("level");
            long total = db.getLong("total");
            // Array position i fills the label for day i+1, so seven amounts fill all seven days
            // and a shorter array leaves the trailing days unchanged. After the loop the total
            // goes into tvCoinsYouGot. Each breakdown label then gets its amount on one line and
            // its category name on the next through the embedded newline.
            for(int i=0;i<array.length();i++){
                tvDailyBonus.get(i).setText(GameData.getInstance().getCoinsFormat(false,array.getLong(i)));
            }
            ((TextView)findViewById(R.id.tvCoinsYouGot)).setText(GameData.getInstance().getCoinsFormat(false,total));
            ((TextView)findViewById(R.id.tvDailyBonus)).setText(GameData.getInstance().getCoinsFormat(false,bonusCoins)+"\n Daily Bonus");
            ((TextView)findViewById(R.id.tvFriendBonus)).setText(GameData.getInstance().getCoinsFormat(false,friends)+"\n Friends");
            ((TextView)findViewById(R.id.tvInviteBonus)).setText(GameData.getInstance().getCoinsFormat(false,invites)+"\n Invites");
            ((TextView)findViewById(R.id.tvLevelBonus)).setText(GameData.getInstance().getCoinsFormat(false,level)+"\n Level");
            // index is zero-based: 0 highlights the day 1 frame and 6 the day 7 frame by swapping
            // in the today background. Any other value highlights none.
            if(index==0){
                findViewById(R.id.frmBD1).setBackgroundResource(R.drawable.bg_bonus_item_today);
            }else if(index==1){
                findViewById(R.id.frmBD2).setBackgroundResource(R.drawable.bg_bonus_item_today);
            }else if(index==2){
                findViewById(R.id.frmBD3).setBackgroundResource(R.drawable.bg_bonus_item_today);
            }else if(index==3){
                findViewById(R.id.frmBD4).setBackgroundResource(R.drawable.bg_bonus_item_today);
            }else if(index==4){
                findViewById(R.id.frmBD5).setBackgroundResource(R.drawable.bg_bonus_item_today);
            }else if(index==5){
                findViewById(R.id.frmBD6).setBackgroundResource(R.drawable.bg_bonus_item_today);
            }else if(index==6){
                findViewById(R.id.frmBD7).setBackgroundResource(R.drawable.bg_bonus_item_today);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}

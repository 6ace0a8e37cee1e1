/*
 * Shows the player's achievements or quests in one list fetched from the server, and lets the
 * player claim rewards for completed entries. onCreate registers achivementHandler with
 * MainConnection before sending the first GET_USER_ACHIEVEMENT request, so the reply reaches this
 * screen. Both tabs share achievemrntData and one AchieveAdapter. Switching tabs empties the
 * array, shows a loader and requests the other list, and the handler replaces the array when the
 * reply for the checked tab arrives. A claim button sends a claim event, then asks for the current
 * list again so the rows are rebuilt from the server's data.
 */
package com.dorlario.rummy500live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.MainConnection;
import utils.PopupTitles;

public class Achievement extends BaseActivity {

    /**
     * Built in setHandler and registered with MainConnection in onCreate, so it must exist before
     * that registration runs.
     */
    public Handler achivementHandler;
    ListView lvAchivement;
    /**
     * Rows of whichever tab is shown. The adapter reads it on every getCount and getView, so each
     * replacement is followed by notifyDataSetChanged.
     */
    JSONArray achievemrntData;
    AchieveAdapter achieveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achivement);
        GameData.getInstance().LOADER_ACTIVITY = this;
        // Must run before the next line, or a null handler would be registered with
        // MainConnection.
        setHandler();
        MainConnection.setEventHandler(achivementHandler);
        // Starts empty so getCount returns 0 until the first reply fills it.
        achievemrntData = new JSONArray();
        setupLayout();
        setTypeFace();
        lvAchivement = findViewById(R.id.lvachivement);
        achieveAdapter = new AchieveAdapter();
        lvAchivement.setAdapter(achieveAdapter);
        // No loader is shown for this first request, unlike a tab switch. The reply is kept only
        // if the achievement tab is checked when it arrives.
        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_USER_ACHIEVEMENT.toString(), new JSONObject());


    }
    private void setTypeFace() {

        ((TextView) findViewById(R.id.rdb_achive)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.rdb_quest)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvNodata)).setTypeface(GameData.fontBold);

    }

    private void setupLayout(){

        // Back button size is derived from one scaled height. For example, if getScreenHeight(38)
        // returns 76, the width is 76*70/38 = 140 and each margin is 76*15/38 = 30.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) findViewById(R.id.btn_achiveback).getLayoutParams();
        p.height =  GamePreference.getScreenHeight(38);
        p.width =  (p.height * 70)/38;
        int m = (p.height * 15)/38;
        p.bottomMargin = m;
        p.rightMargin =m;
        p.topMargin = m;
        p.leftMargin = m;


        // The tab strip height and side margins are scaled from the screen size.
        LinearLayout.LayoutParams tabsParams = (LinearLayout.LayoutParams) findViewById(R.id.rgachivement).getLayoutParams();
        tabsParams.height = GamePreference.getScreenHeight(60);
        tabsParams.leftMargin=tabsParams.rightMargin=GamePreference.getScreenWidth(5);

        ( (RadioGroup)findViewById(R.id.rgachivement)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                GameSound.getInstance(Achievement.this).sound__(GameSound.buttonClick);
                // Clears the old tab's rows at once, so they are not shown under the new tab while
                // its list loads.
                achievemrntData = new JSONArray();
                achieveAdapter.notifyDataSetChanged();

                // Only the handler's reply for the checked tab hides this loader. A reply for the
                // other tab returns before hideDialog.
                showCustomDialog("Loading...");
                if(i == R.id.rdb_achive){
                    // achievement
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_USER_ACHIEVEMENT.toString(),new JSONObject());
                }else if(i == R.id.rdb_quest){
                    // quest
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_USER_QUEST.toString(),new JSONObject());
                }


            }
        });

        findViewById(R.id.btn_achiveback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Achievement.this).sound__(GameSound.buttonClick);
                // finish comes first, and the exit animation given after it slides this screen out
                // to the right.
                finish();
                overridePendingTransition(0,R.anim.center_to_right);
            }
        });

    }

    public void setHandler(){
        achivementHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Handles the two list replies itself and passes every other event on to the base
                // activity.
                if(msg.what == GameEvents.GET_USER_ACHIEVEMENT.geteCode()){
                    // A late reply for the tab the user has left is dropped.
                    if(((RadioGroup)findViewById(R.id.rgachivement)).getCheckedRadioButtonId() != R.id.rdb_achive) return false;
                    hideDialog();
                    try {
                        // The reply must hold data.list. A missing key throws JSONException, which
                        // is caught and logged, leaving the rows and the empty-list text as they
                        // were.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        JSONObject obj = json.getJSONObject("data");

                        achievemrntData = obj.getJSONArray("list");
                        achieveAdapter.notifyDataSetChanged();

                        Log.d("achievementdata", "handleMessage: " + achievemrntData.toString());
                        // An empty list shows a placeholder message, and a non-empty one clears
                        // it.
                        if (achievemrntData.length() == 0){
                            ((TextView)findViewById(R.id.tvNodata)).setText("No achivement yet");
                        }else {
                            ((TextView)findViewById(R.id.tvNodata)).setText("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if(msg.what == GameEvents.GET_USER_QUEST.geteCode()){
                    // Same steps as the achievement branch, but only while the quest tab is
                    // checked.
                    if(((RadioGroup)findViewById(R.id.rgachivement)).getCheckedRadioButtonId() != R.id.rdb_quest) return false;
                    hideDialog();
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        JSONObject obj = json.getJSONObject("data");

                        achievemrntData = obj.getJSONArray("list");
                        achieveAdapter.notifyDataSetChanged();

                        Log.d("achievementdata", "handleMessage: " + achievemrntData.toString());
                        if (achievemrntData.length() == 0){
                            ((TextView)findViewById(R.id.tvNodata)).setText("No quest yet");
                        }else {
                            ((TextView)findViewById(R.id.tvNodata)).setText("");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other events go to the base activity's handling.
                    sendMessagetoBaseHandler(msg);
                }
                // Returning false lets Handler go on to its own handleMessage, which this class
                // does not override.
                return false;


            }
        });
    }

    /**
     * One adapter serves both tabs. Each row shows title, progress, reward and a claim button
     * built from one JSON entry of achievemrntData.
     */
    public class AchieveAdapter extends BaseAdapter{
        LayoutInflater li;
        public  AchieveAdapter(){
            li = LayoutInflater.from(Achievement.this);
        }
        @Override
        public int getCount() {

            // Read live from the shared array, so the row count follows whatever array the handler
            // or tab switch last assigned.
            return achievemrntData.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh holder is made on each call but used only when a new row is inflated.
            // Recycled rows take the holder stored in their tag.
            AchivementHolder holder = new AchivementHolder();
            // Sizes and fonts are set only when a row is inflated. Recycled rows keep them, so
            // only the data binding below runs on every call.
            if(view == null){
                view = li.inflate(R.layout.item_achievement,null);
                holder.achiveBadge = view.findViewById(R.id.ivAchiveBadge);
                holder.tvTitleAchive  = view.findViewById(R.id.tvTitleAchive);
                holder.ivProgress  = view.findViewById(R.id.ivprogressachive);
                holder.tvProgress = view.findViewById(R.id.tvprogress);

                holder.tvReward = view.findViewById(R.id.tvReward);
                holder.tvAchivecoins = view.findViewById(R.id.tvachiveCoins);
                holder.btnClaim = view.findViewById(R.id.btnClaims);

                // Badge height keeps a 38:54 ratio to its scaled width. For example, a width of 76
                // gives 76*54/38 = 108.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.achiveBadge.getLayoutParams();
                p.width = GamePreference.getScreenWidth(38);
                p.height = (p.width * 54)/38;

                LinearLayout.LayoutParams coinsParams = (LinearLayout.LayoutParams) holder.tvAchivecoins.getLayoutParams();
                coinsParams.width = GamePreference.getScreenWidth(83);
                coinsParams.height = (coinsParams.width *29)/83;

                LinearLayout.LayoutParams claimParams = (LinearLayout.LayoutParams) holder.btnClaim.getLayoutParams();
                claimParams.width = GamePreference.getScreenWidth(98);
                claimParams.height = (claimParams.width * 39)/98;

                holder.tvTitleAchive.setTypeface(GameData.fontBold);
                holder.tvReward.setTypeface(GameData.fontBold);
                holder.tvAchivecoins.setTypeface(GameData.fontBold);
                holder.tvProgress.setTypeface(GameData.fontBold);
                holder.btnClaim.setTypeface(GameData.fontBold);

                view.setTag(holder);
            }else {
                holder = (AchivementHolder) view.getTag();
            }
            try {
                // Each entry needs title, count, limit, collected, completed, reward and code. A
                // missing key throws, and the row keeps whatever the recycled view showed before.
                final JSONObject obj = achievemrntData.getJSONObject(i);
                Log.d("achievementdata", "getView: " + obj.toString());
                holder.tvTitleAchive.setText(obj.getString("title"));
                final int count = obj.getInt("count");
                final int limit = obj.getInt("limit");
                final boolean collected = obj.getBoolean("collected");
                final boolean  completed = obj.getBoolean("completed");

                // Progress is a percentage of count over limit, truncated. For example, count 3
                // and limit 4 give 0.75*100 = 75.
                holder.ivProgress.setProgress((int) (((float)count/(float)limit) * 100));
                // The 10000 factor applies only to this log line, not to the bar.
                Log.d("progressAchive", "getView:   " + (int) (((float)count/(float)limit) * 10000)+"  count---  "+count+"    limit---  "+limit);
                holder.tvProgress.setText(count + "/" + limit);

                holder.tvAchivecoins.setText(GameData.getInstance().getCoinsFormat(false, obj.getLong("reward")));
                holder.ivProgress.invalidate();

                // Three states: completed and not collected gives an enabled CLAIM; completed and
                // collected gives a disabled CLAIMED; not completed gives a disabled CLAIM.
                if(completed){
                    if(collected){
                        holder.btnClaim.setText("CLAIMED");
                        holder.btnClaim.setClickable(false);
                        holder.btnClaim.setEnabled(false);
                    }else {
                        holder.btnClaim.setText("CLAIM");
                        holder.btnClaim.setClickable(true);
                        holder.btnClaim.setEnabled(true);
                    }

                }else {
                    holder.btnClaim.setText("CLAIM");
                    holder.btnClaim.setClickable(false);
                    holder.btnClaim.setEnabled(false);
                }
                // The entry's code identifies it in the claim request. It is captured with the
                // holder for the click handler below.
                final  String Acode = obj.getString("code");
                final  AchivementHolder finalAchivementHolder = holder;
                // The listener is replaced on every bind because recycled rows would otherwise
                // claim the entry they showed earlier.
                holder.btnClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSound.getInstance(Achievement.this).sound__(GameSound.buttonClick);
                        JSONObject data = new JSONObject();
                        // The tab is read at click time to choose between the achievement and
                        // quest claim events.
                        if(((RadioGroup)findViewById(R.id.rgachivement)).getCheckedRadioButtonId() == R.id.rdb_achive){
                            // achievement
                            try {
                                data.put("code",Acode);
                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.CLAIM_ACHIEVEMENT.toString(),data);
                                // The popup is shown right after the claim is sent, without
                                // waiting for a server reply.
                                PopupSimple( Achievement.this,"","OK", PopupTitles.TITLE_CONGRATES,"Congratulations,"+
                                        GameData.getInstance().getCoinsFormat(false, obj.getLong("reward"))+
                                        " coins added in your account. ",EventCodes.M_CONFIRMATION_POPUP);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sits outside the try, so the list is asked for again even if
                            // building the claim fails.
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_USER_ACHIEVEMENT.toString(),new JSONObject());

                        }else {
                            // quest
                            try {
                                data.put("code",Acode);
                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.CLAIM_QUEST.toString(),data);
                                PopupSimple( Achievement.this,"","OK", PopupTitles.TITLE_CONGRATES,"Congratulations,"+
                                        GameData.getInstance().getCoinsFormat(false, obj.getLong("reward"))+
                                        " coins added in your account. ",EventCodes.M_CONFIRMATION_POPUP);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_USER_QUEST.toString(),new JSONObject());
                        }

                        // The button is disabled at once, and the refreshed list rebinds it when
                        // the reply arrives.
                        finalAchivementHolder.btnClaim.setText("CLAIMED");
                        finalAchivementHolder.btnClaim.setClickable(false);
                        finalAchivementHolder.btnClaim.setEnabled(false);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
        private class AchivementHolder
        {
            ImageView achiveBadge;
            TextView tvTitleAchive,tvReward,tvAchivecoins ,tvProgress ;
            Button btnClaim;
            ProgressBar ivProgress;
        }

    }

    /**
     * These BaseActivity hooks are left empty, so coin and diamond updates change nothing on this
     * screen.
     */
    @Override
    public void updateCoins(long coin) {

    }

    @Override
    public void updateDiamonds(long diamonds) {

    }
}

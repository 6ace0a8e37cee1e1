/*
 * Shows the game's leaderboard as a scrolling list, fetching each board from the server over the
 * shared connection in GameData and drawing the reply. onCreate sizes the layout, builds a handler
 * and registers it with MainConnection, then installs an empty adapter and asks for the global
 * daily board. Two radio groups pick the scope (global or friends) and the period (today, weekly
 * or all-time), and a change in either clears the list, shows a loading dialog and sends the
 * matching one of six request events. The handler turns each LEADERBOARD reply into a new adapter
 * and passes every other event on to the base activity. Tapping a row opens that player's profile,
 * and its button sends a friend request.
 */
package com.dorlario.rummy500live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.ImageWithLoader;
import utils.MainConnection;

public class Leaderboard extends BaseActivity {

    /**
     * Rebuilt by setHandler on every create and resume; the newest instance is the one handed to
     * MainConnection.
     */
    Handler leaderHandler;
    RecyclerView recycle_Leader;
    /**
     * Replaced by a new instance on every LEADERBOARD reply, so the radio listeners clear
     * whichever list is showing at the time.
     */
    LeadAdapter mLeadAdapter;
    LinearLayoutManager mLayoutManager;

    /**
     * Ignores diamond updates while this screen is open.
     */
    @Override
    public void updateDiamonds(long diamonds) {
    }

    /**
     * Ignores coin updates while this screen is open.
     */
    @Override
    public void updateCoins(long coins) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        // Records this activity in the shared GameData; onResume records it again when the screen
        // returns to the front.
        GameData.getInstance().LOADER_ACTIVITY = this;

        setupLayout();
        setTextviews();

        // The handler is registered before the request at the end of onCreate, so that request's
        // reply has somewhere to go.
        setHandler();
        MainConnection.setEventHandler(leaderHandler);

        recycle_Leader = (RecyclerView) findViewById(R.id.leader_recycle);
        // Row changes never resize the RecyclerView itself, so it can skip laying itself out again
        // when the data changes.
        recycle_Leader.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);

        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle_Leader.setLayoutManager(mLayoutManager);
        // An empty list until the first reply, so a tab switched before it still clears and asks.
        mLeadAdapter = new LeadAdapter(new JSONArray());
        recycle_Leader.setAdapter(mLeadAdapter);

        // The first board requested is always global daily, whatever the radio buttons start
        // checked as; the reply arrives through leaderHandler.
        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_GLOBLE_DAILY.toString(), new JSONObject());
    }

    @Override
    protected void onResume() {
        // Handler and registration are renewed here so events are routed to this screen again
        // after coming back from another screen, such as a profile opened from a row.
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = this;
        setHandler();
        MainConnection.setEventHandler(leaderHandler);

    }

    /**
     * Text sizes are given in raw pixels from the screen-height scale, so the labels follow the
     * computed layout and not the system font size.
     */
    private void setTextviews() {
        ((RadioButton) findViewById(R.id.rb_Global)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rb_Friends)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rb_alltime)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rb_today)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rb_weekly)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvNodata)).setTypeface(GameData.fontBold);

        ((RadioButton) findViewById(R.id.rb_Global)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        ((RadioButton) findViewById(R.id.rb_Friends)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        ((RadioButton) findViewById(R.id.rb_alltime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        ((RadioButton) findViewById(R.id.rb_today)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        ((RadioButton) findViewById(R.id.rb_weekly)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
    }

    private void setupLayout() {
        FrameLayout.LayoutParams mParam = (FrameLayout.LayoutParams) findViewById(R.id.llMainLB).getLayoutParams();
        // The panel takes the game height less a small margin, and its width keeps a 293:360
        // ratio; with a height of 700 px the width is 700 * 293 / 360 = 569 after integer
        // division.
        mParam.height = GameData.getInstance().gameHeight - GamePreference.getScreenHeight(20);
        mParam.width = mParam.height * 293 / 360;

        LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) findViewById(R.id.title_lb).getLayoutParams();
        title.height = GamePreference.getScreenHeight(22);
        title.topMargin = GamePreference.getScreenHeight(5);

        LinearLayout.LayoutParams mContent = (LinearLayout.LayoutParams) findViewById(R.id.llContent).getLayoutParams();
        mContent.leftMargin = GamePreference.getScreenWidth(10);
        mContent.topMargin = GamePreference.getScreenHeight(5);
        mContent.bottomMargin = GamePreference.getScreenHeight(20);
        mContent.rightMargin = GamePreference.getScreenWidth(10);

        ((LinearLayout.LayoutParams) findViewById(R.id.rb_Global).getLayoutParams()).height = GamePreference.getScreenHeight(40);
        ((LinearLayout.LayoutParams) findViewById(R.id.rb_Friends).getLayoutParams()).height = GamePreference.getScreenHeight(40);
        ((LinearLayout.LayoutParams) findViewById(R.id.rb_today).getLayoutParams()).height = GamePreference.getScreenHeight(35);
        ((LinearLayout.LayoutParams) findViewById(R.id.rb_weekly).getLayoutParams()).height = GamePreference.getScreenHeight(35);
        ((LinearLayout.LayoutParams) findViewById(R.id.rb_alltime).getLayoutParams()).height = GamePreference.getScreenHeight(35);

        ((RadioGroup) findViewById(R.id.rg_btnmain)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Runs when the scope (global or friends) changes and combines it with the period
            // currently checked in the sub group.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                GameSound.getInstance(Leaderboard.this).sound__(GameSound.buttonClick);
                int subId;
                try {

                    if (Build.VERSION.SDK_INT >= 19) {
                        mLeadAdapter.mainObjectArr = new JSONArray();
                    }
                    // Redrawing with an empty list leaves a blank board under the loading dialog
                    // until the reply swaps in a new adapter.
                    mLeadAdapter.notifyDataSetChanged();
                    showCustomDialog("Loading...");
                    // The period for either board comes from the sub group; anything but today or
                    // weekly falls through to all-time.
                    subId = ((RadioGroup) findViewById(R.id.rg_btnsub)).getCheckedRadioButtonId();

                    // Any checked id other than rb_Global, including -1 when the group has nothing
                    // checked, selects a friends board.
                    if (i == R.id.rb_Global) {
                        if (subId == R.id.rb_today) {
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_GLOBLE_DAILY.toString(), new JSONObject());
                        } else if (subId == R.id.rb_weekly) {
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_GLOBLE_WEEKLY.toString(), new JSONObject());
                        } else {
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_GLOBLE_ALLTIME.toString(), new JSONObject());
                        }
                    } else {
                        if (subId == R.id.rb_today) {
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_FRIENDS_DAILY.toString(), new JSONObject());
                        } else if (subId == R.id.rb_weekly) {
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_FRIENDS_WEEKLY.toString(), new JSONObject());
                        } else {
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_FRIENDS_ALLTIME.toString(), new JSONObject());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((RadioGroup) findViewById(R.id.rg_btnsub)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Runs when the period changes and combines it with the scope currently checked in the
            // main group, so either group can reach all six requests.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                GameSound.getInstance(Leaderboard.this).sound__(GameSound.buttonClick);
                int mainId;

                // Clearing is wrapped on its own so a failure there still lets the dialog and the
                // request go ahead.
                try {
                    mLeadAdapter.mainObjectArr = new JSONArray();
                    mLeadAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showCustomDialog("Loading...");
                // For example, checking today while Friends is selected sends
                // LEADERBOARD_FRIENDS_DAILY.
                if (i == R.id.rb_today) {
                    mainId = ((RadioGroup) findViewById(R.id.rg_btnmain)).getCheckedRadioButtonId();
                    if (mainId == R.id.rb_Global) {
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_GLOBLE_DAILY.toString(), new JSONObject());
                    } else {
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_FRIENDS_DAILY.toString(), new JSONObject());
                    }
                } else if (i == R.id.rb_weekly) {
                    mainId = ((RadioGroup) findViewById(R.id.rg_btnmain)).getCheckedRadioButtonId();
                    if (mainId == R.id.rb_Global) {
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_GLOBLE_WEEKLY.toString(), new JSONObject());
                    } else {
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_FRIENDS_WEEKLY.toString(), new JSONObject());
                    }
                } else {
                    // Any id but today or weekly, including -1 if the group is cleared, asks for
                    // all-time.
                    mainId = ((RadioGroup) findViewById(R.id.rg_btnmain)).getCheckedRadioButtonId();
                    if (mainId == R.id.rb_Global) {
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_GLOBLE_ALLTIME.toString(), new JSONObject());
                    } else {
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LEADERBOARD_FRIENDS_ALLTIME.toString(), new JSONObject());
                    }
                }

            }
        });
    }

    private void setHandler() {
        // A Handler built with no Looper argument binds to the calling thread's looper; setHandler
        // is called from onCreate and onResume on the main thread, so handleMessage may touch
        // views directly.
        leaderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // Every message is parsed as JSON text before its code is checked, so a
                    // message whose payload fails to parse is dropped here and never forwarded.
                    JSONObject objData = new JSONObject(msg.obj.toString());
                    // One reply code covers all six board requests; its data array is shown as it
                    // arrives.
                    if (msg.what == GameEvents.LEADERBOARD.geteCode()) {
                        hideDialog();
                        Log.d("btn_leaderboard", " btn_leaderboard data: " + objData.toString());
                        // A reply without a data array throws here and is caught below, after the
                        // dialog has already been hidden.
                        JSONArray objDatalead = objData.getJSONArray("data");

                        // A fresh adapter rather than an update keeps the field the radio
                        // listeners clear pointing at the list now on screen.
                        mLeadAdapter = new LeadAdapter(objDatalead);
                        recycle_Leader.setAdapter(mLeadAdapter);
                        mLeadAdapter.notifyDataSetChanged();

                        // An empty board shows the no-data message; any rows clear it again.
                        if (objDatalead.length() == 0) {
                            ((TextView) findViewById(R.id.tvNodata)).setText("Data not available");
                        } else {
                            ((TextView) findViewById(R.id.tvNodata)).setText("");
                        }
                    } else {
                        // Events other than leaderboard replies go to the base activity's
                        // handling.
                        sendMessagetoBaseHandler(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Closes the leaderboard; the exit slides out with center_to_left, while 0 gives the screen
     * underneath no enter animation.
     */
    public void onClick(View view) {
        GameSound.getInstance(Leaderboard.this).sound__(GameSound.buttonClick);
        finish();
        overridePendingTransition(0, R.anim.center_to_left);
    }

    /**
     * Each array entry is an object carrying "un", "pp" and "_id", plus a nested "ud" object with
     * "coins" and "cl".
     */
    private class LeadAdapter extends RecyclerView.Adapter<LeadViewHolder> {
        /**
         * Reassigned directly by the radio listeners, which call notifyDataSetChanged after each
         * reassignment.
         */
        private JSONArray mainObjectArr;

        LeadAdapter(JSONArray mainObjectArr) {
            this.mainObjectArr = mainObjectArr;
        }

        @Override
        public LeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, since the
            // RecyclerView attaches rows itself.
            View v = LayoutInflater.from(Leaderboard.this).inflate(R.layout.item_leaderboard, parent, false);
            return new LeadViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final LeadViewHolder holder, final int position) {
            try {
                holder.userName.setText(GameData.getInstance().getUserNameWithFormat(mainObjectArr.getJSONObject(position).getString("un")));
                JSONObject obj = mainObjectArr.getJSONObject(position).getJSONObject("ud");
                // coins is read as a string and parsed into a long before formatting.
                holder.userCoin.setText(GameData.getInstance().getCoinsFormat(false, Long.parseLong(obj.getString("coins"))));
                holder.userLevel.setText(String.valueOf(obj.getLong("cl")));
                // Rank is the list position plus one, so the board's order as received is its
                // ranking; position 0 shows "1".
                holder.userRank.setText(String.valueOf(position + 1));

                // Positions 0 to 2, ranks 1 to 3, get the trophy background lifted by a small
                // bottom padding; the padding is reset below for the other rows.
                if (position <= 2) {
                    holder.userRank.setPadding(0, 0, 0, GamePreference.getScreenHeight(5));
                    holder.userRank.setBackgroundResource(R.drawable.trophy_icon);
                } else {
                    holder.userRank.setPadding(0, 0, 0, 0);
                    holder.userRank.setBackgroundResource(R.drawable.img_leadercount);
                    holder.userRank.setTextColor(getResources().getColor(R.color.white));
                    holder.userRank.setShadowLayer(1, 1.5f, 1.5f, Color.BLACK);
                }

                // Even positions (ranks 1, 3, 5, ...) get the stripe, and resource 0 removes it
                // from odd rows that were recycled from striped ones.
                if (position % 2 == 0) {
                    holder.frmParent.setBackgroundResource(R.color.scoreback);
                } else {
                    holder.frmParent.setBackgroundResource(0);
                }

                ((RadioGroup) findViewById(R.id.rg_btnmain)).getCheckedRadioButtonId();
                // The profile picture value from the entry is handed to the loader view to fetch
                // and show.
                holder.userImage.updateUserImage(mainObjectArr.getJSONObject(position).getString("pp"));

                // The listener captures this bind's position, so a tap reads the entry at that
                // index in the current array; if "_id" is missing the profile still opens, without
                // the extra.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSound.getInstance(Leaderboard.this).sound__(GameSound.buttonClick);
                        Intent mIntent = new Intent(Leaderboard.this, UserProfile.class);
                        try {
                            mIntent.putExtra("_id", mainObjectArr.getJSONObject(position).getString("_id"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.left_to_center, 0);
                    }
                });

                // A recycled row may carry the button hidden by a tap on another player's row.
                holder.addFriend.setVisibility(View.VISIBLE);
                holder.addFriend.setEnabled(true);
                holder.addFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GameSound.getInstance(Leaderboard.this).sound__(GameSound.buttonClick);
                        // The button is hidden and disabled before the request is sent, so a quick
                        // second tap on the same row sends nothing more.
                        holder.addFriend.setVisibility(View.INVISIBLE);
                        holder.addFriend.setEnabled(false);
                        JSONObject addfriend = new JSONObject();
                        try {
                            // A missing "_id" is caught, and the request is then sent with an
                            // empty object.
                            addfriend.put("_id", mainObjectArr.getJSONObject(position).getString("_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.ADD_FRIEND.toString(), addfriend);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count reads the current array, so reassigning it shows nothing new until
            // notifyDataSetChanged runs.
            return mainObjectArr.length();
        }
    }

    /**
     * Looks up a row's child views and sets its fonts and sizes once per inflated row rather than
     * on every bind.
     */
    class LeadViewHolder extends RecyclerView.ViewHolder {
        TextView userName, userCoin, userRank, userLevel;
        ImageView icnCoin;
        ImageWithLoader userImage;
        Button addFriend;
        FrameLayout frmParent;

        LeadViewHolder(View itemView) {
            super(itemView);

            userName = (TextView) itemView.findViewById(R.id.userName);
            userCoin = (TextView) itemView.findViewById(R.id.userCoins);
            userImage = (ImageWithLoader) itemView.findViewById(R.id.userImage);
            userRank = (TextView) itemView.findViewById(R.id.tvRank);
            addFriend = (Button) itemView.findViewById(R.id.btnAddFriend);
            userLevel = (TextView) itemView.findViewById(R.id.tvLevel);
            icnCoin = (ImageView) itemView.findViewById(R.id.ivCoin);
            frmParent = (FrameLayout) itemView.findViewById(R.id.frmParent);

            userName.setTypeface(GameData.fontBold);
            userCoin.setTypeface(GameData.fontBold);
            userRank.setTypeface(GameData.fontBold);
            userLevel.setTypeface(GameData.fontBold);

            userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(15));
            userCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(15));
            userRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(14));
            userLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(15));

            LinearLayout.LayoutParams mRank = (LinearLayout.LayoutParams) userRank.getLayoutParams();
            // The rank badge is a square, with a left margin of 5/26 of its side; at 52 px that
            // margin is 10 px.
            mRank.height = mRank.width = GamePreference.getScreenWidth(26);
            mRank.leftMargin = mRank.width * 5 / 26;
            LinearLayout.LayoutParams mImg = (LinearLayout.LayoutParams) userImage.getLayoutParams();
            mImg.height = mImg.width = GamePreference.getScreenWidth(50);
            // The avatar is also square, with a left margin of one fifth of its side; at 100 px
            // that is 20 px.
            mImg.leftMargin = mImg.width * 10 / 50;
            userImage.setPadding(GamePreference.getScreenHeight(6), GamePreference.getScreenHeight(6)
                    , GamePreference.getScreenHeight(6), GamePreference.getScreenHeight(6));

            LinearLayout.LayoutParams mLayoutCoinInfo = (LinearLayout.LayoutParams) itemView.findViewById(R.id.llCoinDetails).getLayoutParams();
            mLayoutCoinInfo.rightMargin = GamePreference.getScreenHeight(10);

            LinearLayout.LayoutParams mICNCoin = (LinearLayout.LayoutParams) icnCoin.getLayoutParams();
            mICNCoin.height = mICNCoin.width = GamePreference.getScreenWidth(20);

            LinearLayout.LayoutParams mAddProfile = (LinearLayout.LayoutParams) addFriend.getLayoutParams();
            mAddProfile.width = GamePreference.getScreenWidth(52);
            // The button keeps a 52:30 shape with a right margin of 25/52 of its width; at 104 px
            // wide it is 60 px high with a 50 px margin.
            mAddProfile.height = mAddProfile.width * 30 / 52;
            mAddProfile.rightMargin = mAddProfile.width * 25 / 52;

        }
    }
}

/*
 * Runs the buddies screen, one grid fed by four radio tabs: friends, blocked players, user search
 * and pending friend requests. Each tab sends a request through the shared server connection and
 * records its index in clickedPossition. Replies arrive on buddiesHandler, which drops any reply
 * for a tab that is no longer selected, puts the JSON "data" into listObject and refreshes the
 * grid. FriendsAdapter reads listObject and clickedPossition on every call, so the two must change
 * together and before the grid is refreshed. Row buttons send remove, block, unblock, add, accept
 * and decline events. The handler answers the first three by requesting the affected list again.
 */
package com.dorlario.rummy500live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.ImageWithLoader;
import utils.MainConnection;

/**
 * Activity for the buddies screen; the loading dialog helpers and the fallback event handling it
 * calls come from BaseActivity.
 */
public class BuddiesScreen extends BaseActivity {

    private static final String TAG = "BuddiesScreen";
    /**
     * Static handle to the live screen, set in onCreate before the first adapter is built, because
     * the adapter's constructor takes its inflater context from getInstance().
     */
    public static BuddiesScreen mBuddiesInstance;
    /**
     * Adapter on the grid. A friends-list reply replaces it with a fresh instance, while the other
     * replies only notify it.
     */
    FriendsAdapter mainAdapter;
    GridView gridView;
    /**
     * Rows now shown, each a JSON object from the server's "data". The field is replaced whole on
     * each reply; the one in-place edit is removing a pending-request row.
     */
    JSONArray listObject;
    /**
     * Selected tab: 0 friends, 1 blocked, 2 search, 3 pending. getView picks the row layout from
     * it, and the handler uses it to drop replies meant for another tab.
     */
    int clickedPossition = 0;
    /**
     * Receives server events; setHandler rebuilds it on each create and resume.
     */
    Handler buddiesHandler;

    /**
     * Returns null until onCreate has run.
     */
    public static BuddiesScreen getInstance() {
        return mBuddiesInstance;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = BuddiesScreen.this;
        // Builds a new handler and registers it again on every resume, so events go to this screen
        // each time it comes back to the front. On first launch this replaces the handler just
        // made in onCreate.
        setHandler();
        MainConnection.setEventHandler(buddiesHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddies_screen);

        // Registers as the loader activity and as the event target before any request is sent, so
        // the first friends-list reply has a handler waiting for it.
        GameData.getInstance().LOADER_ACTIVITY = BuddiesScreen.this;
        setHandler();
        MainConnection.setEventHandler(buddiesHandler);

        // Looked up after setContentView, because before it the layout has no views to find.
        gridView = (GridView) findViewById(R.id.Buddies_Grid);
        // Must come before new FriendsAdapter below, since that constructor reads getInstance().
        mBuddiesInstance = this;

        setupLayout();

        // Starts empty, so getCount returns 0 until the first reply arrives.
        listObject = new JSONArray();
        mainAdapter = new FriendsAdapter();
        gridView.setAdapter(mainAdapter);

        // The first load needs no tab click. clickedPossition starts at 0, so the FRIENDS_LIST
        // reply passes the handler's tab check. No loading dialog is shown for this first request.
        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.FRIENDS_LIST.toString(), new JSONObject());

    }

    /**
     * Sizes the header controls through GamePreference scaling, applies the bold font, and wires
     * the back button and the tab group. It must run after setContentView, since every view is
     * found by id.
     */
    private void setupLayout() {
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) findViewById(R.id.btn_buddiesBack).getLayoutParams();
        backParams.width = GamePreference.getScreenWidth(70);
        // Height keeps a 70:38 ratio to the width, and each margin is width*10/70. For example, a
        // width of 140 px gives height 76 and margins 20. Integer division truncates, so a width
        // of 100 gives height 54 and margins 14.
        backParams.height = backParams.width * 38 / 70;
        backParams.rightMargin = backParams.topMargin = backParams.leftMargin = backParams.bottomMargin = backParams.width * 10 / 70;

        LinearLayout.LayoutParams tabsParams = (LinearLayout.LayoutParams) findViewById(R.id.rg_rooms).getLayoutParams();
        // Only the height of the tab strip is scaled; its width comes from the layout file.
        tabsParams.height = GamePreference.getScreenHeight(60);

        LinearLayout.LayoutParams btnsearch = (LinearLayout.LayoutParams) findViewById(R.id.btnsearch).getLayoutParams();
        btnsearch.width = GamePreference.getScreenWidth(95);
        // Keeps a 95:34 ratio; a width of 190 px gives a height of 68.
        btnsearch.height = btnsearch.width * 34 / 95;

        ((EditText) findViewById(R.id.etsearchfriend)).setPadding(GamePreference.getScreenWidth(30), 0, 0, 0);

        ((RadioButton) findViewById(R.id.rdb1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(13));
        ((RadioButton) findViewById(R.id.rdb2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(13));
        ((RadioButton) findViewById(R.id.rdb3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(13));
        ((RadioButton) findViewById(R.id.rdb4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(13));

        ((EditText) findViewById(R.id.etsearchfriend)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(12));

        ((RadioButton) findViewById(R.id.rdb1)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rdb2)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rdb3)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rdb4)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btnsearch)).setTypeface(GameData.fontBold);
        ((EditText) findViewById(R.id.etsearchfriend)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvNodata)).setTypeface(GameData.fontBold);

        findViewById(R.id.btn_buddiesBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                // Closes the screen with a slide-out to the right instead of the default
                // transition.
                finish();
                overridePendingTransition(0, R.anim.center_to_right);
            }
        });

        // Hidden at start because the friends tab comes first; only the search tab shows this
        // panel.
        findViewById(R.id.llSearchpanel).setVisibility(View.GONE);
        RadioGroup rg_rooms = (RadioGroup) findViewById(R.id.rg_rooms);
        rg_rooms.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                // Empties the list and refreshes before clickedPossition changes, so the grid has
                // no rows to draw while the tab index and row layout switch. Otherwise rows of the
                // old tab could be redrawn with the new tab's layout, which reads different keys.
                listObject = new JSONArray();
                if (mainAdapter == null) {
                    mainAdapter = new FriendsAdapter();
                }
                mainAdapter.notifyDataSetChanged();
                gridView.invalidateViews();

                if (checkedId == R.id.rdb1) {
                    // The dialog stays until the next message reaches the handler, which hides it
                    // for any event.
                    BuddiesScreen.this.showCustomDialog("Loading...");
                    clickedPossition = 0;
                    findViewById(R.id.llSearchpanel).setVisibility(View.GONE);
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.FRIENDS_LIST.toString(), new JSONObject());

                } else if (checkedId == R.id.rdb2) {
                    BuddiesScreen.this.showCustomDialog("Loading...");
                    clickedPossition = 1;
                    findViewById(R.id.llSearchpanel).setVisibility(View.GONE);
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.BLOCK_LIST.toString(), new JSONObject());
                } else if (checkedId == R.id.rdb3) {
                    // Selecting the search tab sends nothing and shows no dialog. It shows the
                    // panel, clears the old message and the field, and waits for the search
                    // button.
                    clickedPossition = 2;
                    findViewById(R.id.llSearchpanel).setVisibility(View.VISIBLE);


                    ((TextView) findViewById(R.id.tvNodata)).setText("");
                    ((EditText) findViewById(R.id.etsearchfriend)).setText("");
                    ((EditText) findViewById(R.id.etsearchfriend)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(18));
                    // A new listener is set each time this tab is chosen and replaces the previous
                    // one, so one press sends at most one search.
                    findViewById(R.id.btnsearch).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            // Empty text sends nothing. The query goes under "ui" exactly as
                            // typed, without trimming, so a lone space is still sent.
                            if (!((EditText) findViewById(R.id.etsearchfriend)).getText().toString().equals("")) {
                                BuddiesScreen.this.showCustomDialog("Loading...");
                                JSONObject mainObj = new JSONObject();
                                try {
                                    mainObj.put("ui", ((EditText) findViewById(R.id.etsearchfriend)).getText().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEARCH_USER.toString(), mainObj);
                            }
                        }
                    });


                } else if (checkedId == R.id.rdb4) {
                    BuddiesScreen.this.showCustomDialog("Loading...");
                    clickedPossition = 3;
                    findViewById(R.id.llSearchpanel).setVisibility(View.GONE);
                    // Pending requests load with the loading dialog, like the friends and blocked
                    // tabs.
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.PENDING_REQ.toString(), new JSONObject());
                }
            }
        });
    }

    /**
     * Creates the handler that applies server replies to this screen. The no-argument Handler
     * constructor binds it to the looper of the calling thread, here the main thread, so it may
     * update views. Each message first hides the loading dialog and is then matched by msg.what
     * against GameEvents codes. Messages matching no branch go on to the base activity.
     */
    private void setHandler() {
        buddiesHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs before the tab checks, so even a reply that gets dropped closes the dialog.
                BuddiesScreen.this.hideDialog();
                if (msg.what == GameEvents.FRIENDS_LIST.geteCode()) {
                    // A friends list that arrives after the user switched tabs is ignored;
                    // otherwise its rows would replace the other tab's list.
                    if (clickedPossition != 0) {
                        return;
                    }
                    // Every tab uses a single column, and each reply sets it again.
                    gridView.setNumColumns(1);

                    try {
                        // msg.obj is turned to text and parsed as JSON. A malformed body or a
                        // missing "data" throws JSONException, which is printed and leaves the old
                        // list in place.
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        listObject = rootObj.getJSONArray("data");


                        // Unlike the other branches, this one installs a new adapter instead of
                        // notifying the current one. Either way, getCount reads the new
                        // listObject.
                        mainAdapter = new FriendsAdapter();
                        gridView.setAdapter(mainAdapter);

                        // An empty array shows a message in tvNodata; a non-empty one clears it,
                        // so a message from an earlier empty list does not remain.
                        if (listObject.length() == 0) {
                            ((TextView) findViewById(R.id.tvNodata)).setText("You haven't any friends yet");
                        } else {
                            ((TextView) findViewById(R.id.tvNodata)).setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == GameEvents.BLOCK_LIST.geteCode()) {
                    // Same stale-reply guard, for the blocked tab.
                    if (clickedPossition != 1) {
                        return;
                    }
                    gridView.setNumColumns(1);

                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        listObject = rootObj.getJSONArray("data");

                        // The adapter reads listObject through the outer instance, so assigning
                        // the field and notifying is enough. invalidateViews makes rows already on
                        // screen rebuild.
                        mainAdapter.notifyDataSetChanged();
                        gridView.invalidateViews();

                        if (listObject.length() == 0) {
                            ((TextView) findViewById(R.id.tvNodata)).setText("No blocked players");
                        } else {
                            ((TextView) findViewById(R.id.tvNodata)).setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == GameEvents.PENDING_REQ.geteCode()) {
                    // Same stale-reply guard, for the pending tab.
                    if (clickedPossition != 3) {
                        return;
                    }
                    gridView.setNumColumns(1);

                    try {
                        JSONObject rootObj = new JSONObject(msg.obj.toString());
                        listObject = rootObj.getJSONArray("data");

                        mainAdapter.notifyDataSetChanged();
                        gridView.invalidateViews();
                        if (listObject.length() == 0) {
                            ((TextView) findViewById(R.id.tvNodata)).setText("No friend request pending");
                        } else {
                            ((TextView) findViewById(R.id.tvNodata)).setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == GameEvents.SEARCH_USER.geteCode()) {

                    // A search reply carries one user object under "data" instead of an array; the
                    // branch below adapts it.
                    if (clickedPossition != 2) {
                        return;
                    }

                    gridView.setNumColumns(1);

                    try {
                        // This repeats the outer check and is always true here. The single "data"
                        // object is wrapped in a one-element array so the shared adapter can draw
                        // it like any other list.
                        if (msg.what == GameEvents.SEARCH_USER.geteCode()) {
                            JSONObject rootObj = new JSONObject(msg.obj.toString());
                            listObject = new JSONArray();
                            // A reply carrying "err" adds no row: the list is refreshed empty and a
                            // toast is shown.
                            if (!rootObj.has("err"))
                                listObject.put(rootObj.getJSONObject("data"));
                            mainAdapter.notifyDataSetChanged();
                            gridView.invalidateViews();
                            if (rootObj.has("err")) {
                                // With "err" the list is empty, so this toast and the "No user
                                // found" text below both appear.
                                Toast.makeText(BuddiesScreen.this, "no data fonud", Toast.LENGTH_SHORT).show();
                            }
                            if (listObject.length() == 0) {
                                ((TextView) findViewById(R.id.tvNodata)).setText("No user found with this id");
                            } else {
                                ((TextView) findViewById(R.id.tvNodata)).setText("");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (msg.what == GameEvents.REMOVE_FRIEND.geteCode()){

                    // After a friend is removed, the friends list is requested again without a
                    // loading dialog. The new list is applied only if the friends tab is still
                    // selected.
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.FRIENDS_LIST.toString(), new JSONObject());
                }else if (msg.what == GameEvents.BLOCK_USER.geteCode()){
                    // Blocking is offered only on friends rows, so the friends list is the one
                    // reloaded.
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.FRIENDS_LIST.toString(), new JSONObject());

                }else if (msg.what == GameEvents.UNBLOCK_USER.geteCode()){
                    // Unblock is offered only on blocked rows, so the blocked list is reloaded.
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.BLOCK_LIST.toString(), new JSONObject());

                }else {
                    // Any event not matched above goes on to BaseActivity's handling.
                    BuddiesScreen.this.sendMessagetoBaseHandler(msg);
                }
            }
        };
    }

    /**
     * One adapter serves all four tabs, because it reads the outer listObject and clickedPossition
     * at each call. getView inflates a new row every time and ignores convertView, so sizes,
     * fonts, data and listeners are all applied fresh on each call.
     */
    private class FriendsAdapter extends BaseAdapter {

        /**
         * Scratch layout params reused while sizing each row's views; they carry nothing from one
         * row to the next.
         */
        LinearLayout.LayoutParams lin;
        FrameLayout.LayoutParams frm;
        LayoutInflater inflater;

        public FriendsAdapter() {
            // Takes its context from the static instance, so the adapter must not be built before
            // onCreate sets it.
            inflater = LayoutInflater.from(BuddiesScreen.getInstance());
        }

        @Override
        public int getCount() {
            // Live count of the outer list with no copy kept, so a reassigned listObject shows at
            // the next refresh.
            return listObject.length();
        }

        @Override
        public Object getItem(int position) {
            // Rows are read straight from listObject by position, so getItem and getItemId return
            // fixed placeholders.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Friends tab row: name, coins, picture, and message, remove and block buttons.
            if (clickedPossition == 0) {
                convertView = inflater.inflate(R.layout.item_friend, parent, false);
                friendViewHolder viewHolder = new friendViewHolder();
                try {

                    // The holder only names views during this call; it is not attached to the row.
                    viewHolder.userName = ((TextView) convertView.findViewById(R.id.userName));
                    viewHolder.userCoin = ((TextView) convertView.findViewById(R.id.userCoins));
                    viewHolder.userImage = ((ImageWithLoader) convertView.findViewById(R.id.ivuserimage));
                    frm = (FrameLayout.LayoutParams) viewHolder.userImage.getLayoutParams();
                    // The picture is square: width and height both come from getScreenWidth(55).
                    frm.width = frm.height = GamePreference.getScreenWidth(55);
                    convertView.findViewById(R.id.ivuserimage).setPadding(GamePreference.getScreenHeight(5), GamePreference.getScreenHeight(5), GamePreference.getScreenHeight(5), GamePreference.getScreenHeight(5));

                    lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.tvuserIndex).getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(75);
                    // Same ratio sizing as the header: a width of 150 px gives a height of 48.
                    lin.height = (lin.width * 24) / 75;

                    lin = (LinearLayout.LayoutParams) viewHolder.userCoin.getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(83);
                    // Keeps an 83:29 ratio; a width of 166 px gives a height of 58.
                    lin.height = (lin.width * 29) / 83;

                    lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btnmessage).getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(95);
                    lin.height = (lin.width * 34) / 95;

                    lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btndeletefriend).getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(95);
                    lin.height = (lin.width * 34) / 95;

                    lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btnblock).getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(95);
                    lin.height = (lin.width * 34) / 95;


                    viewHolder.userName.setTypeface(GameData.fontBold);
                    viewHolder.userCoin.setTypeface(GameData.fontBold);
                    ((TextView) convertView.findViewById(R.id.tvcoin)).setTypeface(GameData.fontBold);
                    ((TextView) convertView.findViewById(R.id.tvuserIndex)).setTypeface(GameData.fontBold);
                    ((Button) convertView.findViewById(R.id.btnmessage)).setTypeface(GameData.fontBold);
                    ((Button) convertView.findViewById(R.id.btndeletefriend)).setTypeface(GameData.fontBold);
                    ((Button) convertView.findViewById(R.id.btnblock)).setTypeface(GameData.fontBold);

                    // setTextSize with no unit uses scaled pixels (sp), unlike the px sizes used
                    // in setupLayout.
                    viewHolder.userName.setTextSize(12);
                    viewHolder.userCoin.setTextSize(12);
                    ((TextView) convertView.findViewById(R.id.tvcoin)).setTextSize(12);
                    ((Button) convertView.findViewById(R.id.btnmessage)).setTextSize(12);
                    ((Button) convertView.findViewById(R.id.btndeletefriend)).setTextSize(12);
                    ((Button) convertView.findViewById(R.id.btnblock)).setTextSize(12);


                    // Friend objects hold "un", "pp", "_id" and a nested "ud" whose "coins" is a
                    // string parsed to a long. A missing key throws JSONException, which skips the
                    // rest of the binding, including every listener below, but the row is still
                    // returned.
                    viewHolder.userName.setText(GameData.getInstance().getUserNameWithFormat(listObject.getJSONObject(position).getString("un")));
                    JSONObject ud = listObject.getJSONObject(position).getJSONObject("ud");
                    viewHolder.userCoin.setText(GameData.getInstance().getCoinsFormat(false, Long.parseLong(ud.getString("coins"))));

                    viewHolder.userImage.updateUserImage(listObject.getJSONObject(position).getString("pp"));

                    // Tapping the row opens UserProfile with the friend's "_id". If the id cannot
                    // be read, the profile still opens without that extra.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            Intent mIntent = new Intent(BuddiesScreen.this, UserProfile.class);
                            try {
                                // position is final, so each listener uses the index its row was
                                // built for. listObject itself is read when the click happens, not
                                // when the row is bound.
                                mIntent.putExtra("_id", listObject.getJSONObject(position).getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.left_to_center, 0);
                        }
                    });

                    // Opens the chat with "_id", "pp" and the formatted name. A JSON error here
                    // opens no chat.
                    convertView.findViewById(R.id.btnmessage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            try {
                                Intent mIntent = new Intent(BuddiesScreen.this, ChatActivity.class);
                                mIntent.putExtra("_id", listObject.getJSONObject(position).getString("_id"));
                                mIntent.putExtra("pp", listObject.getJSONObject(position).getString("pp"));
                                mIntent.putExtra("un", GameData.getInstance().getUserNameWithFormat(listObject.getJSONObject(position).getString("un")));
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.left_to_center, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });

                    // Sends REMOVE_FRIEND; the handler answers its reply by requesting the friends
                    // list again.
                    convertView.findViewById(R.id.btndeletefriend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);

                            JSONObject mainData = new JSONObject();
                            try {
                                mainData.put("_id", listObject.getJSONObject(position).getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.REMOVE_FRIEND.toString(), mainData);
                        }
                    });

                    // Sends BLOCK_USER; its reply also makes the handler reload the friends list.
                    convertView.findViewById(R.id.btnblock).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            JSONObject mainData = new JSONObject();
                            try {
                                mainData.put("_id", listObject.getJSONObject(position).getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.BLOCK_USER.toString(), mainData);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return convertView;
            } else if (clickedPossition == 1) {
                // The blocked tab reuses the friend row layout. It hides message and remove and
                // turns the block button into UNBLOCK.
                convertView = inflater.inflate(R.layout.item_friend, parent, false);
                blockfriendViewHolder viewHolder = new blockfriendViewHolder();
                viewHolder.userName = ((TextView) convertView.findViewById(R.id.userName));
                viewHolder.userCoin = ((TextView) convertView.findViewById(R.id.userCoins));
                viewHolder.blockUser = ((Button) convertView.findViewById(R.id.btnblock));
                viewHolder.userImage = ((ImageWithLoader) convertView.findViewById(R.id.ivuserimage));

                // GONE rather than INVISIBLE, so these buttons take no room in the row.
                convertView.findViewById(R.id.btnmessage).setVisibility(View.GONE);
                convertView.findViewById(R.id.btndeletefriend).setVisibility(View.GONE);

                viewHolder.userName.setTypeface(GameData.fontBold);
                viewHolder.userCoin.setTypeface(GameData.fontBold);
                ((TextView) convertView.findViewById(R.id.tvcoin)).setTypeface(GameData.fontBold);
                ((TextView) convertView.findViewById(R.id.tvuserIndex)).setTypeface(GameData.fontBold);
                ((Button) convertView.findViewById(R.id.btnmessage)).setTypeface(GameData.fontBold);
                ((Button) convertView.findViewById(R.id.btndeletefriend)).setTypeface(GameData.fontBold);
                ((Button) convertView.findViewById(R.id.btnblock)).setTypeface(GameData.fontBold);

                viewHolder.userName.setTextSize(12);
                viewHolder.userCoin.setTextSize(12);
                ((TextView) convertView.findViewById(R.id.tvcoin)).setTextSize(12);
                ((Button) convertView.findViewById(R.id.btnmessage)).setTextSize(12);
                ((Button) convertView.findViewById(R.id.btndeletefriend)).setTextSize(12);
                ((Button) convertView.findViewById(R.id.btnblock)).setTextSize(12);


                frm = (FrameLayout.LayoutParams) convertView.findViewById(R.id.ivuserimage).getLayoutParams();
                frm.width = frm.height = GamePreference.getScreenWidth(55);
                convertView.findViewById(R.id.ivuserimage).setPadding(GamePreference.getScreenHeight(5), GamePreference.getScreenHeight(5), GamePreference.getScreenHeight(5), GamePreference.getScreenHeight(5));

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.tvuserIndex).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(75);
                lin.height = (lin.width * 24) / 75;

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.userCoins).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(83);
                lin.height = (lin.width * 29) / 83;

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btnmessage).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(95);
                lin.height = (lin.width * 34) / 95;

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btndeletefriend).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(95);
                lin.height = (lin.width * 34) / 95;

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btnblock).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(95);
                lin.height = (lin.width * 34) / 95;


                // Blocked rows read the same keys as friends rows: "un", "ud" with "coins", "pp"
                // and "_id". Sizes and fonts are set before this try, so a JSON error still leaves
                // a styled row with no data.
                try {
                    viewHolder.userName.setText(GameData.getInstance().getUserNameWithFormat(listObject.getJSONObject(position).getString("un")));

                    JSONObject ud = listObject.getJSONObject(position).getJSONObject("ud");
                    viewHolder.userCoin.setText(GameData.getInstance().getCoinsFormat(false, Long.parseLong(ud.getString("coins"))));

                    viewHolder.blockUser.setVisibility(View.VISIBLE);
                    // Relabeled UNBLOCK. Its click sends UNBLOCK_USER, and the reply makes the
                    // handler reload the blocked list.
                    viewHolder.blockUser.setText("UNBLOCK");
                    viewHolder.userImage.updateUserImage(listObject.getJSONObject(position).getString("pp"));

                    viewHolder.blockUser.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            JSONObject mainData = new JSONObject();
                            try {
                                mainData.put("_id", listObject.getJSONObject(position).getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.UNBLOCK_USER.toString(), mainData);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return convertView;
            } else if (clickedPossition == 2) {
                try {
                    // The search tab uses the pending-request layout, with decline hidden and
                    // accept relabeled ADD FRIEND.
                    convertView = inflater.inflate(R.layout.item_pendingreq, parent, false);
                    // Final so the add-friend listener can hide this row's own button.
                    final searchfriendViewHolder viewHolder = new searchfriendViewHolder();
                    viewHolder.userName = ((TextView) convertView.findViewById(R.id.tvname));
                    viewHolder.userCoins = ((TextView) convertView.findViewById(R.id.userCoins));
                    viewHolder.userImage = ((ImageWithLoader) convertView.findViewById(R.id.ivuserimage));
                    viewHolder.AddFriend = ((Button) convertView.findViewById(R.id.btnaccept));
                    convertView.findViewById(R.id.btndecline).setVisibility(View.GONE);
                    viewHolder.AddFriend.setText("ADD FRIEND");


                    viewHolder.userName.setTypeface(GameData.fontBold);
                    viewHolder.userCoins.setTypeface(GameData.fontBold);
                    // Sized in px through GamePreference here, unlike the fixed sp sizes in friend
                    // and blocked rows.
                    viewHolder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(12));
                    viewHolder.userCoins.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(12));
                    viewHolder.AddFriend.setTypeface(GameData.fontBold);


                    frm = (FrameLayout.LayoutParams) convertView.findViewById(R.id.ivuserimage).getLayoutParams();
                    frm.width = frm.height = GamePreference.getScreenWidth(55);
                    convertView.findViewById(R.id.ivuserimage).setPadding(GamePreference.getScreenHeight(6), GamePreference.getScreenHeight(6), GamePreference.getScreenHeight(6), GamePreference.getScreenHeight(6));

                    lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.tvuserIndex).getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(75);
                    lin.height = (lin.width * 24) / 75;

                    lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.userCoins).getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(83);
                    lin.height = (lin.width * 29) / 83;


                    lin = (LinearLayout.LayoutParams) viewHolder.AddFriend.getLayoutParams();
                    lin.width = GamePreference.getScreenWidth(95);
                    lin.height = (lin.width * 34) / 95;
                    // The right margin is width*5/95; a width of 190 px gives a height of 68 and a
                    // margin of 10.
                    lin.rightMargin = (lin.width * 5) / 95;


                    // Search objects differ from friend objects: coins are a long under "uc"
                    // instead of "ud" with "coins", and they add "csfr", "isFriend" and "cl". A
                    // missing key throws, and the catch returns the row half bound.
                    final JSONObject mainData = listObject.getJSONObject(position);
                    viewHolder.userName.setText(GameData.getInstance().getUserNameWithFormat(mainData.getString("un")));
                    viewHolder.userCoins.setText(GameData.getInstance().getCoinsFormat(false, mainData.getLong("uc")));
                    viewHolder.userImage.updateUserImage(mainData.getString("pp"));

                    boolean csfr = mainData.getBoolean("csfr");
                    // whether the user is already a friend
                    boolean isFriend = mainData.getBoolean("isFriend");

                    // The add button is hidden when the user is already a friend or "csfr" is
                    // false. INVISIBLE keeps its room, so the row does not shift. For example,
                    // isFriend false and csfr true leaves the button shown.
                    if (isFriend || csfr == false) {
                        viewHolder.AddFriend.setVisibility(View.INVISIBLE);
                        viewHolder.AddFriend.setEnabled(false);
                    }

                    ((TextView) convertView.findViewById(R.id.tvuserIndex)).setText(String.valueOf(mainData.getInt("cl")));

                    // The row tap captures mainData rather than position, so it opens the profile
                    // of the user this row was bound to.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            Intent mIntent = new Intent(BuddiesScreen.this, UserProfile.class);
                            try {
                                mIntent.putExtra("_id", mainData.getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.left_to_center, 0);
                        }
                    });

                    viewHolder.AddFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            // The button hides and disables itself before sending, so a second tap
                            // cannot send ADD_FRIEND again. A row rebuilt later decides its
                            // visibility again from the unchanged search data.
                            viewHolder.AddFriend.setVisibility(View.INVISIBLE);
                            viewHolder.AddFriend.setEnabled(false);

                            JSONObject requestData = new JSONObject();
                            try {
                                requestData.put("_id", mainData.getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.ADD_FRIEND.toString(), requestData);
                        }
                    });

                    return convertView;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return convertView;
                }
            } else if (clickedPossition == 3) {
                // Pending tab: the request layout with both accept and decline buttons shown.
                convertView = inflater.inflate(R.layout.item_pendingreq, parent, false);

                pendingReqViewHolder viewHolder = new pendingReqViewHolder();

                viewHolder.userName = ((TextView) convertView.findViewById(R.id.tvname));
                viewHolder.btnAccept = ((Button) convertView.findViewById(R.id.btnaccept));
                viewHolder.btnDecline = ((Button) convertView.findViewById(R.id.btndecline));
                viewHolder.userImage = ((ImageWithLoader) convertView.findViewById(R.id.ivuserimage));


                // Name and coin text are sized in px from getScreenWidth(15), and the buttons from
                // getScreenWidth(12).
                viewHolder.userName.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(15));
                ((TextView) convertView.findViewById(R.id.tvcoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(15));
                ((TextView) convertView.findViewById(R.id.userCoins)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(15));
                viewHolder.btnAccept.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(12));
                viewHolder.btnDecline.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(12));
                viewHolder.btnAccept.setText("ACCEPT");
                viewHolder.btnDecline.setText("DECLINE");


                viewHolder.userName.setTypeface(GameData.fontBold);
                ((TextView) convertView.findViewById(R.id.tvcoin)).setTypeface(GameData.fontBold);
                ((TextView) convertView.findViewById(R.id.userCoins)).setTypeface(GameData.fontBold);
                viewHolder.btnAccept.setTypeface(GameData.fontBold);
                viewHolder.btnDecline.setTypeface(GameData.fontBold);


                frm = (FrameLayout.LayoutParams) convertView.findViewById(R.id.ivuserimage).getLayoutParams();
                frm.width = frm.height = GamePreference.getScreenWidth(55);

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.tvuserIndex).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(75);
                lin.height = (lin.width * 24) / 75;

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.userCoins).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(83);
                lin.height = (lin.width * 29) / 83;

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btndecline).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(95);
                lin.height = (lin.width * 34) / 95;

                lin = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btnaccept).getLayoutParams();
                lin.width = GamePreference.getScreenWidth(95);
                lin.height = (lin.width * 34) / 95;


                try {
                    // Pending objects need "un", "cl", "pp" and "_id"; no coin value is read for
                    // these rows.
                    viewHolder.userName.setText(GameData.getInstance().getUserNameWithFormat(listObject.getJSONObject(position).getString("un")));
                    ((TextView) convertView.findViewById(R.id.tvuserIndex)).setText("" + listObject.getJSONObject(position).getInt("cl"));

                    viewHolder.userImage.updateUserImage(listObject.getJSONObject(position).getString("pp"));

                    viewHolder.btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            JSONObject mainData = new JSONObject();
                            try {
                                mainData.put("_id", listObject.getJSONObject(position).getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.CONFIRM_ADD_FRIEND.toString(), mainData);
                            // JSONArray.remove exists only from API 19 (KITKAT). On older devices
                            // the row stays until the list loads again. Otherwise it is dropped
                            // locally right after CONFIRM_ADD_FRIEND is sent, without waiting for
                            // a reply. Removing index 1 from [A,B,C] leaves [A,C], and the refresh
                            // rebuilds C at index 1 with listeners holding that index.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                listObject.remove(position);
                                notifyDataSetChanged();
                                gridView.invalidateViews();
                            }
                        }
                    });

                    viewHolder.btnDecline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(BuddiesScreen.this).sound__(GameSound.buttonClick);
                            JSONObject mainData = new JSONObject();
                            try {
                                mainData.put("_id", listObject.getJSONObject(position).getString("_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.DECLINE_FRIEND_REQ.toString(), mainData);
                            // Same local removal after DECLINE_FRIEND_REQ, with the same API 19
                            // condition and index shift as accept.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                listObject.remove(position);
                                notifyDataSetChanged();
                                gridView.invalidateViews();

                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return convertView;
            }


            // Reached only when clickedPossition is outside 0 to 3; the tab listener sets only
            // those four values.
            return null;
        }
    }

    /**
     * Views of one friends row while getView binds it.
     */
    public class friendViewHolder {
        ProgressBar prgUser;
        TextView userName, userCoin;
        ImageWithLoader userImage;
    }

    /**
     * Views of one blocked row; blockUser is the block button, relabeled UNBLOCK.
     */
    public class blockfriendViewHolder {
        TextView userName, userCoin, userid;
        ImageWithLoader userImage;
        Button blockUser;
    }

    /**
     * Views of one pending-request row with its accept and decline buttons.
     */
    public class pendingReqViewHolder {
        TextView userName;
        ImageWithLoader userImage;
        Button btnAccept, btnDecline;
    }

    /**
     * Views of one search result; AddFriend is the layout's accept button under a new label.
     */
    public class searchfriendViewHolder {
        TextView userName, userCoins;
        ImageWithLoader userImage;
        Button AddFriend;
    }

    /**
     * Empty override: a change in the coin total has no effect on this screen.
     */
    @Override
    public void updateCoins(long coins) {
    }

    /**
     * Empty override: a change in the diamond total has no effect on this screen.
     */
    @Override
    public void updateDiamonds(long diamonds) {

    }
}

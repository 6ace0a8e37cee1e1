/*
 * Shows one conversation, chosen by the intent's "flag" extra: either a personal chat with another
 * user or a feedback thread. It also sends new messages to the server. onCreate reads the extras,
 * registers uiHandler with MainConnection and asks for the history, showing a loader until the
 * reply arrives. mainChatArray holds every row. The history reply replaces it, while sent messages
 * and incoming MSG events from the partner are appended, and each change installs a new
 * listAdapter over it. Stopping the screen reports a last-seen event for chat_id, which the
 * history reply supplies.
 */
package com.dorlario.rummy500live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class ChatActivity extends BaseActivity {
    Handler uiHandler;
    EditText etMessage;
    /**
     * Set from the intent in setupLauout. It picks the feedback title, the history event and the
     * send event.
     */
    boolean isFeedback = false;
    /**
     * user_id comes from the "_id" extra and names the partner or thread. chat_id is taken from
     * the history reply and is used only in onStop.
     */
    String user_id, chat_id;

    ListView lvChating;
    String oppoProfile ="", oppoName="";

    private JSONArray mainChatArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        GameData.getInstance().LOADER_ACTIVITY = ChatActivity.this;
        // Must run first, since it fills isFeedback and user_id, which the steps below use.
        setupLauout();
        setHandler();
        MainConnection.setEventHandler(uiHandler);
        if (isFeedback) {
            ((ImageView) findViewById(R.id.title_chat)).setImageResource(R.drawable.title_feedback);
        }

        // The history request carries the partner or thread id under "_id".
        JSONObject obj = new JSONObject();
        try {
            obj.put("_id", user_id);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        if (isFeedback) {
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_FEEDBACK_MESSAGES.toString(), obj);

        } else {
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_PERSONAL_MESSAGES.toString(), obj);
        }
        // The loader is hidden when the history reply is handled.
        showCustomDialog("Loading Chat \n Getting Data...");
    }

    private void setupLauout() {
        isFeedback = getIntent().getBooleanExtra("flag", false);
        user_id = getIntent().getStringExtra("_id");
        oppoProfile = getIntent().getStringExtra("pp");
        oppoName = getIntent().getStringExtra("un");
        etMessage = (EditText) findViewById(R.id.etmessage);
        lvChating = (ListView) findViewById(R.id.lvChating);

        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_header).getLayoutParams();
        headerParams.height = GamePreference.getScreenHeight(60);

        // Back button is scaled from width. For example, if getScreenWidth(70) returns 140, the
        // height is 140*38/70 = 76 and each margin is 140*10/70 = 20.
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) findViewById(R.id.btn_chatback).getLayoutParams();
        backParams.width = GamePreference.getScreenWidth(70);
        backParams.height = (backParams.width * 38) / 70;
        int backMargin = (backParams.width * 10) / 70;
        backParams.bottomMargin = backMargin;
        backParams.rightMargin = backMargin;
        backParams.topMargin = backMargin;
        backParams.leftMargin = backMargin;

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) findViewById(R.id.title_chat).getLayoutParams();
        int titleMargin = GamePreference.getScreenHeight(10);

        titleParams.bottomMargin = titleMargin;
        titleParams.rightMargin = titleMargin;
        titleParams.topMargin = titleMargin;
        titleParams.leftMargin = titleMargin;

        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_chatMain).getLayoutParams();
        int mainMargin = GamePreference.getScreenHeight(10);

        mainParams.bottomMargin = mainMargin;
        mainParams.rightMargin = mainMargin;
        mainParams.topMargin = mainMargin;
        mainParams.leftMargin = mainMargin;


        LinearLayout.LayoutParams messageParams = (LinearLayout.LayoutParams) findViewById(R.id.etmessage).getLayoutParams();
        messageParams.height = GamePreference.getScreenHeight(25);
        messageParams.leftMargin = messageParams.rightMargin = GamePreference.getScreenWidth(10);


        LinearLayout.LayoutParams sendParams = (LinearLayout.LayoutParams) findViewById(R.id.btnsend).getLayoutParams();
        sendParams.width = GamePreference.getScreenWidth(50);
        // Square button whose right margin is 20/50 of its width. For example, a width of 100
        // gives a margin of 40.
        sendParams.height = (sendParams.width * 50) / 50;
        sendParams.rightMargin = (sendParams.width * 20) / 50;


        findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(ChatActivity.this).sound__(GameSound.buttonClick);
                String message = etMessage.getText().toString();
                // Text of only spaces passes this check but trims to empty, so nothing is sent and
                // the field is not cleared.
                if (!message.equals("")) {
                    message = message.trim();
                    if (message.length() > 0) {
                        sendChatMessage(message);
                        etMessage.getText().clear();
                    }
                }
            }
        });
        findViewById(R.id.btn_chatback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSound.getInstance(ChatActivity.this).sound__(GameSound.buttonClick);
                finish();
                overridePendingTransition(0, R.anim.center_to_right);
            }
        });
    }

    /**
     * Adds a local copy of the message to the list at once, then sends it. The copy's "sn" is this
     * user's id, so getView draws it with the own-message layout.
     */
    private void sendChatMessage(String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("rc", user_id);
            obj.put("sn", GamePreference.getInstance().getStringvalue("userid"));
            obj.put("tx", message);
            // The fixed "ts" value is only in the local copy and is not part of either request.
            obj.put("ts", 365489566);

            mainChatArray.put(mainChatArray.length(), obj);
            lvChating.setAdapter(new listAdapter(mainChatArray));
            lvChating.deferNotifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A feedback reply sends the thread id and text. A personal message sends receiver, sender
        // and text.
        if (isFeedback) {
            try {
                JSONObject request = new JSONObject();
                request.put("_id", user_id);
                request.put("tx", message);
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.REPLY_TO_FEEDBACK.toString(), request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject request = new JSONObject();
                request.put("rc", user_id);
                request.put("sn", GamePreference.getInstance().getStringvalue("userid"));
                request.put("tx", message);
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.MSG.toString(), request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills one inflated row. Own rows use the stored profile image and username; partner rows use
     * the "pp" and "un" extras.
     */
    private void addUIItem(boolean isMine, String message, View v) {
        if (isMine) {
            ((TextView) v.findViewById(R.id.tvmessage)).setText(message);
            ((ImageWithLoader) v.findViewById(R.id.ivProfile)).updateUserImage(GameData.getInstance().profileUri);
            ((TextView) v.findViewById(R.id.tvmessage)).setTypeface(GameData.fontBold);
            ((TextView) v.findViewById(R.id.tvOppoName)).setTypeface(GameData.fontBold);
            ((TextView) v.findViewById(R.id.tvOppoName)).setText(GamePreference.getInstance().getStringvalue("username"));

        } else {
            ((TextView) v.findViewById(R.id.tvmessage)).setText(message);
            ((ImageWithLoader) v.findViewById(R.id.ivProfile)).updateUserImage(oppoProfile);
            ((TextView) v.findViewById(R.id.tvmessage)).setTypeface(GameData.fontBold);
            ((TextView) v.findViewById(R.id.tvOppoName)).setTypeface(GameData.fontBold);
            ((TextView) v.findViewById(R.id.tvOppoName)).setText(oppoName);
            etMessage.setTypeface(GameData.fontBold);

        }
    }

    private void setHandler() {
        // Routes chat events to this screen and sends all others to Playing's handler when it
        // exists, or else to the base activity.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what ==( GameEvents.MSG.geteCode())) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        // Appends an incoming chat message from the partner to the loaded history.
                        if (!json.getJSONObject("data").optString("sn").equals(user_id)) return;
                        // Setting a new adapter over the grown array redraws every row, not just
                        // the new one.
                        mainChatArray.put(mainChatArray.length(), json.getJSONObject("data"));
                        lvChating.setAdapter(new listAdapter(mainChatArray));
                        lvChating.deferNotifyDataSetChanged();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else if (msg.what == (GameEvents.GET_PERSONAL_MESSAGES.geteCode())
                        || msg.what == (GameEvents.GET_FEEDBACK_MESSAGES.geteCode())
                        ) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        JSONObject obj = json.getJSONObject("data");
                        // A reply without "_id" has no history, so the list is reset to empty and
                        // chat_id stays unset.
                        if (obj.has("_id")) {
                            chat_id = obj.getString("_id");
                            mainChatArray = obj.getJSONArray("msgs");
                            lvChating.setAdapter(new listAdapter(mainChatArray));
                        } else {
                            mainChatArray = new JSONArray();
                            lvChating.setAdapter(new listAdapter(mainChatArray));
                        }
                        // Reached only when parsing succeeds. A JSONException skips it and the
                        // loader stays up.
                        hideDialog();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    if (Playing.getInstance() != null) {
                        if (Playing.getInstance().playingHandler != null) {

                            Message m = new Message();
                            // The event is copied into a new Message because the one being handled
                            // is still in dispatch and cannot be sent again.
                            m.copyFrom(msg);
                            Playing.getInstance().playingHandler.sendMessage(m);
                        }
                    }else {
                        sendMessagetoBaseHandler(msg);
                    }
                }
            }
        };
    }

    @Override
    protected void onStop() {
        try {
            // If chat_id was never set, org.json's put with a null value adds no key, so an empty
            // object is sent.
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.UPDATE_LAST_SEEN.toString(), new JSONObject().put("_id", chat_id));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void updateCoins(long coin) {

    }

    @Override
    public void updateDiamonds(long diamonds) {

    }

    /**
     * Builds one row per message, choosing the own or partner layout by comparing the sender id
     * with the stored user id.
     */
    public class listAdapter extends BaseAdapter {
        JSONArray chatArray;

        /**
         * Keeps a reference to the array passed in, so appending to mainChatArray also changes
         * what this adapter reads.
         */
        listAdapter(JSONArray araray) {
            this.chatArray = araray;
        }

        @Override
        public int getCount() {
            return chatArray.length();
        }

        @Override
        public Object getItem(int arg0) {
            try {
                return chatArray.getJSONObject(arg0);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the row id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // The recycled view is not reused, since the row layout depends on who sent each
            // message.
            View v = arg1;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                String messagebyid = chatArray.getJSONObject(arg0).getString("sn");
                String msg = chatArray.getJSONObject(arg0).getString("tx");

                if (GamePreference.getInstance().getStringvalue("userid").contentEquals(messagebyid)) {
                    v = inflater.inflate(R.layout.item_mychat, arg2, false);
                    ChatActivity.this.addUIItem(true, msg, v);
                } else {
                    v = inflater.inflate(R.layout.item_oppochat, arg2, false);
                    ChatActivity.this.addUIItem(false, msg, v);
                }
                // The profile image is made square, with both sides scaled from screen width.
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) v.findViewById(R.id.ivProfile).getLayoutParams();
                imageParams.height = GamePreference.getScreenWidth(50);
                imageParams.width = GamePreference.getScreenWidth(50);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return v;
        }

    }
}

/*
 * Runs the in-game chat for the Playing screen: a sliding chat panel with a typed-message tab and
 * a tab of preset template buttons, a ListView of all messages, and a timed speech bubble beside
 * each player's seat. Typed text and template taps both build a JSON object with "_id" (user id),
 * "tx" (text) and "si" (server seat), then pass it to sendChatMessage with isSend true.
 * sendChatMessage appends it to chatArray, which ChatAdapter reads by position, refreshes and
 * scrolls the list, and sends to the server only when isSend is true. It then shows the bubble at
 * the sender's local seat and posts a 5-second hide on that seat's own Handler.
 */
package EvnoDor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.ImageWithLoader;

public class PlayingChat {
    private Playing playing;
    private ChatAdapter chatAdapter;
    /**
     * Messages in arrival order, each holding "_id", "tx" and "si"; ChatAdapter reads it directly,
     * so its length is the list's row count.
     */
    private JSONArray chatArray;
    private EditText etMessage;
    private Runnable chatRunnablebottom, chatRunnableleft, chatRunnableright, chatRunnabletop;
    /**
     * One Handler per seat, so clearing one seat's pending hide never cancels another seat's. Each
     * Handler binds to the looper of the thread that builds this object, so PlayingChat must be
     * built on a looper thread, the UI thread here since it also touches views.
     */
    private Handler chathandlerbottom = new Handler();
    private Handler chathandlerleft = new Handler();
    private Handler chathandlerright = new Handler();
    private Handler chathandlertop = new Handler();

    /**
     * Looks up views on playing, so playing's layout must already be set; the template buttons are
     * built once here.
     */
    public PlayingChat(Playing playing) {
        this.playing = playing;
        etMessage = playing.findViewById(R.id.etmessage);
        chatArray = new JSONArray();
        chatAdapter = new ChatAdapter();
        ((ListView) playing.findViewById(R.id.lvChating)).setAdapter(chatAdapter);
        setupLayout();
    }

    private void setupLayout() {
        // Tapping the panel's background closes the panel just as the close button does.
        playing.findViewById(R.id.frmChatScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                ChatScreenAnimate(false);
            }
        });
        playing.findViewById(R.id.btnchatclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                ChatScreenAnimate(false);
            }
        });
        playing.findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                String mes = etMessage.getText().toString();
                // Whitespace-only input such as "   " passes the empty check but trims to length
                // 0, so nothing is sent; the panel still closes below.
                if (!mes.equals("")) {
                    mes = mes.trim();
                    if (mes.length() > 0) {
                        JSONObject mesObj = new JSONObject();
                        try {
                            mesObj.put("_id", GamePreference.getInstance().getStringvalue("userid"));
                            mesObj.put("tx", mes);
                            // The server seat of the local player; every display maps it to a
                            // local seat, so each client draws the bubble at its own position for
                            // the sender.
                            mesObj.put("si", playing.bottomServerSeat);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendChatMessage(mesObj, true);
                        // The field is cleared only after a message was actually sent.
                        etMessage.getText().clear();
                    }
                }
                ChatScreenAnimate(false);
            }
        });
        ((RadioGroup) playing.findViewById(R.id.rgChat)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);

                // Any checked id other than rdb_message shows the templates tab and its title
                // image.
                if (i == R.id.rdb_message) {
                    playing.findViewById(R.id.linChat).setVisibility(View.VISIBLE);
                    playing.findViewById(R.id.scrlTemplets).setVisibility(View.GONE);
                    ((ImageView) playing.findViewById(R.id.iv_chat)).setImageResource(R.drawable.title_chat);
                } else {
                    playing.findViewById(R.id.linChat).setVisibility(View.GONE);
                    playing.findViewById(R.id.scrlTemplets).setVisibility(View.VISIBLE);
                    ((ImageView) playing.findViewById(R.id.iv_chat)).setImageResource(R.drawable.title_templates);
                }
            }

        });
        // One LayoutParams object serves every template button. Height keeps a 234:36 ratio to
        // width: if getScreenWidth(234) returns 468, the height is 468 * 36 / 234 = 72.
        LinearLayout.LayoutParams mParaTempLets = new LinearLayout.LayoutParams(
                GamePreference.getScreenWidth(234),
                GamePreference.getScreenWidth(234) * 36 / 234);

        for (int i = 0; i < GameData.getInstance().MessageCatagory.length; i++) {
            Button btn = new Button(playing);
            mParaTempLets.topMargin = GamePreference.getScreenHeight(5);
            ((LinearLayout) playing.findViewById(R.id.linTemplets)).addView(btn, mParaTempLets);
            btn.setText(GameData.getInstance().MessageCatagory[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(Color.WHITE);
            btn.setShadowLayer(1, 1.5f, 1.5f, Color.BLACK);
            btn.setPadding(0, 0, 0, 0);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    GamePreference.getScreenWidth(16));
            btn.setBackgroundResource(R.drawable.bg_templets_msg);
            btn.setTypeface(GameData.fontBold);
            // A final copy of the index so the click listener can read this button's template
            // text.
            final int finalI = i;
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                    JSONObject mesObj = new JSONObject();
                    try {
                        mesObj.put("_id", GamePreference.getInstance().getStringvalue("userid"));
                        mesObj.put("tx",
                                GameData.getInstance().MessageCatagory[finalI]);
                        mesObj.put("si", playing.bottomServerSeat);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendChatMessage(mesObj, true);
                    ChatScreenAnimate(false);
                }
            });
        }
    }

    /**
     * Fills one chat row: the trimmed text, plus the name and picture of the player at local seat
     * seat, taken from playing.mUsers. Both branches set the same text and font; only the non-zero
     * branch also sets the input field's font.
     */
    private void addUIItem(int seat, String message, View v) {
        String strmes = message.trim();
        ((LinearLayout.LayoutParams) v.findViewById(R.id.llMainView).getLayoutParams()).weight = 1.75f;
        if (seat == 0) {
            ((TextView) v.findViewById(R.id.tvmessage)).setText(strmes);
            ((TextView) v.findViewById(R.id.tvmessage)).setTypeface(GameData.fontNormal);
        } else {
            ((TextView) v.findViewById(R.id.tvmessage)).setText(strmes);
            ((TextView) v.findViewById(R.id.tvmessage)).setTypeface(GameData.fontNormal);
            etMessage.setTypeface(GameData.fontNormal);
        }
        ((TextView) v.findViewById(R.id.tvOppoName)).setTypeface(GameData.fontBold);
        ((TextView) v.findViewById(R.id.tvOppoName)).setText(playing.mUsers.get(seat).getUserName());
        ((ImageWithLoader) v.findViewById(R.id.ivProfile)).updateUserImage(playing.mUsers.get(seat).getProfilePicture());
    }

    /**
     * The order is: append, refresh the list, switch to the message tab, scroll after layout, send
     * to the server when isSend is true, then show and schedule the seat bubble. If "si" or "tx"
     * is missing, the JSONException arrives after the list and the server send are already done,
     * so no bubble appears.
     */
    public void sendChatMessage(JSONObject chatBox, boolean isSend) {
        try {
            // Putting at index length appends the message to the end.
            chatArray.put(chatArray.length(), chatBox);
            chatAdapter.notifyDataSetChanged();
            ((RadioButton) playing.findViewById(R.id.rdb_message)).setChecked(true);
            ((ListView) playing.findViewById(R.id.lvChating)).post(new Runnable() {
                @Override
                public void run() {
                    ((ListView) playing.findViewById(R.id.lvChating)).setSelection(chatAdapter.getCount() - 1);
                }
            });
            if (isSend) {
                GameData.getInstance().mMainConnection.sendMsgToServer(
                        GameEvents.MESSAGE_TO_TABLE.toString(), chatBox);
            }
            // Turns the sender's server seat into the local position (0 bottom, then left, top,
            // right) used for the bubble and for mUsers.
            int seat = GameData.getInstance().getLocalSeatFromServerSeat(playing.bottomServerSeat, chatBox.getInt("si"), playing.gameType);
            showChatView(seat, View.VISIBLE);
            playing.mUsers.get(seat).getTvUserChat().setText(chatBox.getString("tx"));
            // All four runnables capture the same seat and do the same thing; only the one
            // matching seat is posted below.
            chatRunnablebottom = new Runnable() {
                @Override
                public void run() {
                    showChatView(seat, View.GONE);
                }
            };
            chatRunnableleft = new Runnable() {
                @Override
                public void run() {
                    showChatView(seat, View.GONE);
                }
            };
            chatRunnabletop = new Runnable() {
                @Override
                public void run() {
                    showChatView(seat, View.GONE);
                }
            };
            chatRunnableright = new Runnable() {
                @Override
                public void run() {
                    showChatView(seat, View.GONE);
                }
            };
            // Each seat's handler only carries that seat's hide task, so clear any pending one before rescheduling
            if (chathandlerbottom != null && chatRunnablebottom != null && seat == 0) {
                chathandlerbottom.removeCallbacksAndMessages(null);
                // For example, messages at seat 1 at 0 s and at 3 s: the second call removes the
                // first hide, so the bubble stays until 8 s. A seat outside 0–3 schedules no hide.
                chathandlerbottom.postDelayed(chatRunnablebottom, 5000);
            } else if (chathandlerleft != null && chatRunnableleft != null && seat == 1) {
                chathandlerleft.removeCallbacksAndMessages(null);
                chathandlerleft.postDelayed(chatRunnableleft, 5000);
            } else if (chathandlertop != null && chatRunnabletop != null && seat == 2) {
                chathandlertop.removeCallbacksAndMessages(null);
                chathandlertop.postDelayed(chatRunnabletop, 5000);
            } else if (chathandlerright != null && chatRunnableright != null && seat == 3) {
                chathandlerright.removeCallbacksAndMessages(null);
                chathandlerright.postDelayed(chatRunnableright, 5000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a local seat to a bubble container by table size. With 2 players, seat 0 is the bottom
     * and any other seat the top. With 3, seats 0 and 1 are bottom and left and the rest go right.
     * Otherwise seats 0–2 are bottom, left and top and the rest go right.
     */
    private void showChatView(int seat, int visibility) {
        ((TextView) playing.findViewById(R.id.tv_bottomChat)).setTypeface(GameData.fontBold);
        ((TextView) playing.findViewById(R.id.tv_leftChat)).setTypeface(GameData.fontBold);
        ((TextView) playing.findViewById(R.id.tv_topChat)).setTypeface(GameData.fontBold);
        ((TextView) playing.findViewById(R.id.tv_rightChat)).setTypeface(GameData.fontBold);
        if (playing.totalPlayer == 2) {
            if (seat == 0) {
                playing.findViewById(R.id.llChatViewBottom).setVisibility(visibility);
            } else {
                playing.findViewById(R.id.llChatViewTop).setVisibility(visibility);
            }
        } else if (playing.totalPlayer == 3) {
            if (seat == 0) {
                playing.findViewById(R.id.llChatViewBottom).setVisibility(visibility);
            } else if (seat == 1) {
                playing.findViewById(R.id.llChatViewLeft).setVisibility(visibility);
            } else {
                playing.findViewById(R.id.llChatViewRight).setVisibility(visibility);
            }
        } else {
            if (seat == 0) {
                playing.findViewById(R.id.llChatViewBottom).setVisibility(visibility);
            } else if (seat == 1) {
                playing.findViewById(R.id.llChatViewLeft).setVisibility(visibility);
            } else if (seat == 2) {
                playing.findViewById(R.id.llChatViewTop).setVisibility(visibility);
            } else {
                playing.findViewById(R.id.llChatViewRight).setVisibility(visibility);
            }
        }
    }

    /**
     * Slides the panel on X: true moves it to translation 0 (on screen), false moves it right by
     * its own width. It stays VISIBLE even when hidden, so it is only moved out of view.
     */
    public void ChatScreenAnimate(boolean ShouldVisible) {
        playing.findViewById(R.id.frmChatScreen).setVisibility(View.VISIBLE);
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(
                playing.findViewById(R.id.frmChatScreen), View.TRANSLATION_X,
                (ShouldVisible ? 0 : playing.findViewById(R.id.frmChatScreen).getWidth()));

        // Set duration
        moveAnim.setDuration(500);

        // Start animation
        moveAnim.start();
    }

    /**
     * Row count and row data come straight from chatArray, so notifyDataSetChanged is needed after
     * each append.
     */
    public class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chatArray.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return chatArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because rows are only ever appended.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inf = (LayoutInflater) playing.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                String usr_id = chatArray.getJSONObject(position).getString("_id");
                String msg = chatArray.getJSONObject(position).getString("tx");
                int seat = GameData.getInstance().getLocalSeatFromServerSeat(playing.bottomServerSeat, chatArray.getJSONObject(position).getInt("si"), playing.gameType);
                if (GamePreference.getInstance().getStringvalue("userid").contentEquals(usr_id)) {
                    convertView = inf.inflate(R.layout.item_mychat, parent, false);
                    addUIItem(seat, msg, convertView);
                } else {
                    convertView = inf.inflate(R.layout.item_oppochat, parent, false);
                    addUIItem(seat, msg, convertView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

}

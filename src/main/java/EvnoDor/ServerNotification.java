/*
 * Shows a sliding panel with two server-fed lists, messages and notifications, in a RecyclerView
 * inside the host activity's layout. Switching the tab radio group sends a list request over the
 * main connection, and updateUserList installs a new JSONArray and refreshes the adapter. The
 * adapter, its view holder and the empty-state text each read the checked radio button, so the tab
 * decides which row layout is inflated and which JSON fields are bound. Opening the panel checks
 * the message tab, which fires a message-list request when that tab was not already checked.
 */
package EvnoDor;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlario.rummy500live.ChatActivity;
import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.ImageWithLoader;
import utils.PopupTitles;

public class ServerNotification {
    /**
     * Host activity, used for every view lookup, resource, sound and activity start in this class.
     */
    private Playing playing;
    /**
     * The list being shown; getItemCount and every bind read it, updateUserList replaces it, and
     * the read and delete handlers shrink or replace it.
     */
    private JSONArray mainObjectArr;
    private ServerNotiAdapter serverNotiAdapter;
    /**
     * Must run after the activity's layout is inflated, since it looks up the recycler, close
     * controls and radio group at once; the list starts empty, so no rows show until
     * updateUserList is called.
     */
    public ServerNotification(Playing playing){
        this.playing=playing;
        mainObjectArr=new JSONArray();
        serverNotiAdapter=new ServerNotiAdapter();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this.playing);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ((RecyclerView)playing.findViewById(R.id.server_noti_recycle)).setLayoutManager(mLinearLayoutManager);
        ((RecyclerView)playing.findViewById(R.id.server_noti_recycle)).setAdapter(serverNotiAdapter);
        // Both the outer close area and the close button play the click sound and slide the panel
        // shut the same way.
        playing.findViewById(R.id.llclosenoti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                ServerNotiScreenAnimate(false);
            }
        });
        playing.findViewById(R.id.btnnotiClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                ServerNotiScreenAnimate(false);
            }
        });

        ((RadioGroup) playing.findViewById(R.id.rgMessage)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                // Any checked id other than the message button counts as the notification tab;
                // both requests carry an empty JSON object as their body.
                if(i==R.id.rdb_messagenotification)
                {
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_NEWMSG_LIST.toString(), new JSONObject());
                }else
                {
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_NOTIFICATION_LIST.toString(), new JSONObject());
                }
            }
        });
    }

    /**
     * Opening makes the panel visible and selects the message tab before animating; closing leaves
     * it VISIBLE but shifted right by its own width, so it ends off screen rather than hidden.
     */
    public void ServerNotiScreenAnimate(boolean isOpen){
        if(isOpen){
            playing.findViewById(R.id.frmMailServerNoti).setVisibility(View.VISIBLE);
            ((RadioButton)playing.findViewById(R.id.rdb_messagenotification)).setChecked(true);

        }
        // The target is read at call time: opening animates translationX to 0, closing to the
        // panel's current width, e.g. 720 for a 720 px wide panel; before layout that width is 0
        // and the panel would not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(playing.findViewById(R.id.frmMailServerNoti), FrameLayout.TRANSLATION_X, isOpen ? 0 : playing.findViewById(R.id.frmMailServerNoti).getWidth());
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Keeps the passed array itself rather than a copy, so later removals through the row buttons
     * change that same array on API 19 and above.
     */
    public void updateUserList(JSONArray listArrayData){
        mainObjectArr=listArrayData;
        ((TextView)playing.findViewById(R.id.tvNodataNoti)).setTypeface(GameData.fontBold);
        // An empty list shows a tab-specific message chosen by the checked radio button; a
        // non-empty list clears the text so it does not overlay the rows.
        if(mainObjectArr.length()==0)
        {
            if(((RadioGroup) playing.findViewById(R.id.rgMessage)).getCheckedRadioButtonId()==R.id.rdb_messagenotification)
            {
                ((TextView)playing.findViewById(R.id.tvNodataNoti)).setText("You haven't any Message yet");
            }else{
                ((TextView)playing.findViewById(R.id.tvNodataNoti)).setText("You haven't any Notification yet");
            }
        }else
        {
            ((TextView)playing.findViewById(R.id.tvNodataNoti)).setText("");
        }
        // A full refresh is needed because both the row count and, after a tab change, the view
        // type of every row may differ.
        serverNotiAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up only the views of the layout the current tab inflates; on the message tab btnRead
     * stays null, and on the notification tab tvReply, tvLastMsg and frmMsg stay null, so binding
     * must branch on the same tab test.
     */
    class ServerNotiViewHolder extends RecyclerView.ViewHolder {
        ImageWithLoader userImage;
        TextView userName,tvReply,tvLastMsg;
        FrameLayout frmMsg;
        Button btnDelete,btnRead;
        ServerNotiViewHolder(View itemView) {
            super(itemView);
            if(((RadioGroup) playing.findViewById(R.id.rgMessage)).getCheckedRadioButtonId()==R.id.rdb_messagenotification)
            {
                userName=itemView.findViewById(R.id.tvname);
                tvReply=itemView.findViewById(R.id.btn_reply);
                btnDelete=itemView.findViewById(R.id.btn_delete);

                userImage=itemView.findViewById(R.id.userImage);
                tvLastMsg=itemView.findViewById(R.id.tvlastmsg);
                frmMsg=itemView.findViewById(R.id.frmmsg);

                // The casts assume these views sit in LinearLayouts in the chat-history row. The
                // image is made square at getScreenWidth(50); the reply button gets width
                // getScreenWidth(80) and a height keeping a 28:80 ratio, e.g. a width of 160 gives
                // a height of 56.
                LinearLayout.LayoutParams ivParam = (LinearLayout.LayoutParams) userImage.getLayoutParams();
                ivParam.height =ivParam.width = GamePreference.getScreenWidth(50);

                LinearLayout.LayoutParams replyParams = (LinearLayout.LayoutParams) tvReply.getLayoutParams();
                replyParams.width =  GamePreference.getScreenWidth(80);
                replyParams.height = (28 * replyParams.width)/80;

                // Name gets no shadow and dark blue text, while the last-message line gets a black
                // drop shadow on white text.
                userName.setShadowLayer(0,0,0,0);
                tvLastMsg.setShadowLayer(1.0f, 1.5f, 1.5f, Color.BLACK);

                userName.setTextColor(playing.getResources().getColor(R.color.darkBlue));
                tvLastMsg.setTextColor(Color.WHITE);

                userName.setTypeface(GameData.fontBold);
                tvLastMsg.setTypeface(GameData.fontBold);
                tvReply.setTypeface(GameData.fontBold);

            }else
            {
                userImage=itemView.findViewById(R.id.ivImageServer);
                userName=itemView.findViewById(R.id.tvMsgText);
                btnRead=itemView.findViewById(R.id.btnRead);
                btnDelete=itemView.findViewById(R.id.btnDelete);
            }
        }
    }

    /**
     * Renders mainObjectArr with the row layout of the current tab; the tab is the view type, so
     * rows of the other tab are not reused.
     */
    class ServerNotiAdapter extends RecyclerView.Adapter<ServerNotiViewHolder> {
        private LayoutInflater inflater;
        ServerNotiAdapter() {
            inflater = LayoutInflater.from(playing);
        }

        @Override
        public int getItemViewType(int position) {
            return ((RadioGroup) playing.findViewById(R.id.rgMessage)).getCheckedRadioButtonId();
        }

        @Override
        public ServerNotiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=null;
            if(((RadioGroup) playing.findViewById(R.id.rgMessage)).getCheckedRadioButtonId()==R.id.rdb_messagenotification)
            {
                view= inflater.inflate(R.layout.item_chathistory, parent, false);
            }else
            {
                view= inflater.inflate(R.layout.item_server_noti, parent, false);
            }
            return new ServerNotiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServerNotiViewHolder holder, final int i) {
            // Message rows read "un", "pp" and "lm"; a missing key throws JSONException, which is
            // only printed, leaving the row partly bound with older values from a recycled holder.
            if(((RadioGroup) playing.findViewById(R.id.rgMessage)).getCheckedRadioButtonId()==R.id.rdb_messagenotification)
            {
                try {
                    holder.userName.setText(GameData.getInstance().getUserNameWithFormat(mainObjectArr.getJSONObject(i).getString("un")));
                    holder.userImage.updateUserImage(mainObjectArr.getJSONObject(i).getString("pp"));
                    holder.tvLastMsg.setText(mainObjectArr.getJSONObject(i).getString("lm"));

                    // The position i is fixed when the row is bound, but the row's JSON is read at
                    // click time. ChatActivity gets "_id" from the row's "id" plus the picture and
                    // formatted name; if a key is missing the activity still starts with whatever
                    // extras were already added.
                    holder.tvReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                            Intent mIntent = new Intent(playing, ChatActivity.class);
                            try {
                                mIntent.putExtra("_id",mainObjectArr.getJSONObject(i).getString("id"));
                                mIntent.putExtra("pp",mainObjectArr.getJSONObject(i).getString("pp"));
                                mIntent.putExtra("un",GameData.getInstance().getUserNameWithFormat(mainObjectArr.getJSONObject(i).getString("un")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            playing.startActivity(mIntent);
                            // Enter animation is the left_to_center resource; 0 means the outgoing
                            // screen gets no exit animation.
                            playing.overridePendingTransition(R.anim.left_to_center, 0);
                        }
                    });
                    // Message rows never offer delete; the button is hidden on each bind, so a
                    // recycled holder cannot show it.
                    holder.btnDelete.setVisibility(View.GONE);
                    // Odd rows get the scoreback background; even rows the layout's own (none), as
                    // holders are recycled.
                    if(i%2!=0){
                        holder.frmMsg.setBackgroundColor(playing.getResources().getColor(R.color.scoreback));
                    }else{
                        holder.frmMsg.setBackgroundResource(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    // Notification rows bind the formatted "un" into the text view and "pp" into
                    // the image view.
                    holder.userName.setText(GameData.getInstance().getUserNameWithFormat(mainObjectArr.getJSONObject(i).getString("un")));
                    holder.userImage.updateUserImage(mainObjectArr.getJSONObject(i).getString("pp"));
                    holder.btnRead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                            try {
                                // Reading shows the row's "df" text in a confirmation popup and
                                // then drops that row from mainObjectArr; the removal only changes
                                // the local list.
                                playing.PopupSimple(GameData.getInstance().LOADER_ACTIVITY, "", "OK", PopupTitles.TITLE_ATTENTION, mainObjectArr.getJSONObject(i).getString("df"), EventCodes.M_CONFIRMATION_POPUP);
                                // JSONArray.remove is available from API 19; below that the array
                                // is rebuilt without index i, e.g. length 3 with i = 1 copies
                                // entries 0 and 2 into a new array.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    mainObjectArr.remove(i);
                                }else{
                                    JSONArray tempArr=new JSONArray();
                                    for (int j = 0; j < mainObjectArr.length(); j++) {
                                        if(i!=j)
                                            tempArr.put(mainObjectArr.getJSONObject(j));
                                    }
                                    mainObjectArr=tempArr;
                                }
                                notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Delete removes the row the same two ways as read, but shows nothing first; a
                    // JSONException during the rebuild leaves mainObjectArr unchanged.
                    holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                            if (Build.VERSION.SDK_INT >= 19) {
                                mainObjectArr.remove(i);

                            }else{
                                try {
                                    JSONArray tempArr=new JSONArray();
                                    for (int j = 0; j < mainObjectArr.length(); j++) {
                                        if(i!=j)
                                            tempArr.put(mainObjectArr.getJSONObject(j));
                                    }
                                    mainObjectArr=tempArr;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Rebinding every row refreshes the captured positions, so after a
                            // removal each button's i matches its row again.
                            notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Row count follows the current array, so replacing or shrinking mainObjectArr must be
            // followed by a notify call.
            return mainObjectArr.length();
        }
    }
}

/*
 * Runs a slide-in invite panel on the Playing screen. Opening it, or switching between the two
 * radio tabs, sends INVITE_PLAYER with "it" set to "ap" or "af". The server's list then comes back
 * through updateUserList into inviteArray, which the inner ListView adapter draws row by row. Each
 * row's invite button sends an INVITE event carrying the table id and the local user's name,
 * coins, picture and level. It then removes that row locally and redraws. inviteArray is shared by
 * the outer class and the adapter, and each replacement is followed by notifyDataSetChanged.
 */
package EvnoDor;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class InviteUser {
    Playing playing;
    /**
     * Current list of invitable users. Each entry needs "_id", "pp", "un" and a nested "ud" object
     * with "coins".
     */
    private JSONArray inviteArray;
    private InviteAdapter inviteAdapter;

    public InviteUser(final Playing playing) {
        this.playing = playing;
        inviteArray = new JSONArray();
        inviteAdapter = new InviteAdapter();
        ((ListView) playing.findViewById(R.id.lvInvite)).setAdapter(inviteAdapter);
        // Both close controls share one path: a click sound, then the slide out to the right.
        playing.findViewById(R.id.llcloseInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                InviteScreenAnimate(false);
            }
        });

        playing.findViewById(R.id.btninviteclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                InviteScreenAnimate(false);
            }
        });

        ((RadioGroup) playing.findViewById(R.id.rg_invite)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                // Only the all-players button maps to "ap"; any other checked id, including the
                // friends button, requests "af".
                if (checkedId == R.id.rdb_allPlayers) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("it", "ap");
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.INVITE_PLAYER.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("it", "af");
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.INVITE_PLAYER.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        ((RadioButton) playing.findViewById(R.id.rdb_allPlayers)).setTypeface(GameData.fontBold);
        ((RadioButton) playing.findViewById(R.id.rdb_friends)).setTypeface(GameData.fontBold);
    }

    public void InviteScreenAnimate(boolean isVisible) {
        // Only the opening path requests data. Checking the all-players button fires the group
        // listener if it was not already checked, which sends the same "ap" request a second time.
        if (isVisible) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("it", "ap");
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.INVITE_PLAYER.toString(), obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            playing.findViewById(R.id.frmMailInvite).setVisibility(View.VISIBLE);
            ((RadioButton) playing.findViewById(R.id.rdb_allPlayers)).setChecked(true);
        }

        // Opening slides the panel to translationX 0. Closing moves it right by its own width and
        // leaves it VISIBLE off-screen.
        ObjectAnimator mAnimatR = ObjectAnimator.ofFloat(playing.findViewById(R.id.frmMailInvite), "translationX", isVisible ? 0.0f : playing.findViewById(R.id.frmMailInvite).getWidth());
        mAnimatR.setDuration(500);
        mAnimatR.start();
    }

    public void updateUserList(JSONArray array) {
        this.inviteArray = array;
        ((TextView) playing.findViewById(R.id.tvNodataInvite)).setTypeface(GameData.fontBold);
        if (inviteArray.length() == 0) {
            ((TextView) playing.findViewById(R.id.tvNodataInvite)).setText("No friends online");
        } else {
            ((TextView) playing.findViewById(R.id.tvNodataInvite)).setText("");
        }
        inviteAdapter.notifyDataSetChanged();
    }

    private class InviteAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(playing);

        public InviteAdapter() {
        }

        @Override
        public int getCount() {
            // The row count reads the field on each call, so a list swapped by updateUserList or
            // the removal code below takes effect on the next redraw.
            return inviteArray.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return inviteArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return inviteArray.length();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final InviteHolder holder;
            // New rows are inflated, sized and tagged with their holder once. Recycled rows take
            // the holder back from the tag and are only rebound.
            if (convertView == null) {
                holder = new InviteHolder();
                convertView = inflater.inflate(R.layout.item_inviteuser, null);
                holder.image = (ImageWithLoader) convertView.findViewById(R.id.userImage);
                holder.tvLevel = (TextView) convertView.findViewById(R.id.tvuserIndex);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvusername);
                holder.tvCoin = (TextView) convertView.findViewById(R.id.tvusercoin);
                holder.btnInvite = (Button) convertView.findViewById(R.id.btnInvite);

                holder.tvLevel.setTypeface(GameData.fontBold);
                holder.tvName.setTypeface(GameData.fontBold);
                holder.tvCoin.setTypeface(GameData.fontBold);
                holder.btnInvite.setTypeface(GameData.fontBold);

                // Sizes are in screen-width units: picture and invite button 50, rank label 25,
                // coin icon 20, each kept square.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
                params.width = params.height = GamePreference.getScreenWidth(50);

                params = (LinearLayout.LayoutParams) holder.tvLevel.getLayoutParams();
                params.width = params.height = GamePreference.getScreenWidth(25);

                params = (LinearLayout.LayoutParams) convertView.findViewById(R.id.ivcoin).getLayoutParams();
                params.width = params.height = GamePreference.getScreenWidth(20);

                params = (LinearLayout.LayoutParams) holder.btnInvite.getLayoutParams();
                params.width = params.height = GamePreference.getScreenWidth(50);

                convertView.setTag(holder);
            } else {
                holder = (InviteHolder) convertView.getTag();
            }

            // Even positions (0, 2, 4, …) get the scoreback background. Odd positions clear it,
            // as rows are recycled.
            if (position % 2 == 0) {
                // The odd-row branch must clear the background, or a recycled even row would keep
                // its stripe.
                convertView.findViewById(R.id.llInviteMain).setBackgroundColor(playing.getResources().getColor(R.color.scoreback));
            } else {
                convertView.findViewById(R.id.llInviteMain).setBackgroundResource(0);
            }
            try {
                // If any key is missing, the catch skips the rest of the binding. Fields set
                // before the failing key show the new data; the rest keep the recycled row's
                // content.
                JSONObject dataObj = inviteArray.getJSONObject(position).getJSONObject("ud");
                holder.image.updateUserImage(inviteArray.getJSONObject(position).getString("pp"));
                holder.tvName.setText(GameData.getInstance().getUserNameWithFormat(inviteArray.getJSONObject(position).getString("un")));
                final String user_id = inviteArray.getJSONObject(position).getString("_id");
                // Rank is the 1-based list position, not a value from the server.
                holder.tvLevel.setText(String.valueOf(position + 1));
                holder.tvCoin.setText(GameData.getInstance().getCoinsFormat(false, dataObj.getLong("coins")));
                holder.btnInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSound.getInstance(playing).sound__(GameSound.buttonClick);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("tid", playing.tableId);
                            obj.put("_id", user_id);
                            obj.put("pp", GameData.getInstance().profileUri);
                            // Sender name and coins come from the first entry of mUsers, and level
                            // from the saved "currentlevel" preference.
                            obj.put("un", playing.mUsers.get(0).getUserName());
                            obj.put("coins", playing.mUsers.get(0).getUserCoins());
                            obj.put("cl", GamePreference.getInstance().getFloatValue("currentlevel"));
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.INVITE.toString(), obj);
                            // JSONArray.remove is only available from API 19
                            if (Build.VERSION.SDK_INT >= 19) {
                                // position is the value captured at bind time;
                                // notifyDataSetChanged below rebinds every row, so later taps see
                                // the shifted positions.
                                inviteArray.remove(position);
                            } else {
                                // Rebuilds the list without the tapped entry. For example, with 3
                                // entries and position 1, entries 0 and 2 are kept.
                                JSONArray tempAry = new JSONArray();
                                for (int loop = 0; loop < inviteArray.length(); loop++) {
                                    if (position != loop) {
                                        tempAry.put(inviteArray.getJSONObject(loop));
                                    }
                                }
                                inviteArray = tempAry;
                            }
                            inviteAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Per-row cache of view references, stored in the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    private class InviteHolder {
        ImageWithLoader image;
        TextView tvLevel, tvName, tvCoin;
        Button btnInvite;
    }
}

/*
 * Runs a gift panel inside the Playing screen. Each category radio button asks the server for that
 * category's gifts, and the reply handed to initGiftStore fills the grid that GiftAdapter draws.
 * Tapping a gift checks the stored coin balance. It then sends a gift-to-self or gift-to-user
 * event, depending on whether lastClickGift equals bottomServerSeat, and closes the panel. The
 * panel opens by animating translationY to 0 and closes by sliding up by its own height, staying
 * VISIBLE but off-screen. dataArray is shared with the inner adapter, so any replacement must be
 * followed by notifyDataSetChanged, as initGiftStore does.
 */
package EvnoDor;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.PopupTitles;

public class GiftStore {
    /**
     * Gift list from the server; each entry is read for "url", "price" and "gid". The adapter
     * reads this field on every bind, so it must never be null.
     */
    JSONArray dataArray;
    GiftAdapter giftAdapter;
    Playing mPlaying;
    /**
     * Time of the last accepted gift tap, shared by all rows, so the 200 ms tap guard spans the
     * whole grid.
     */
    long mLastClick;

    public GiftStore(Playing mPlaying) {
        this.mPlaying = mPlaying;
        dataArray = new JSONArray();
        giftAdapter = new GiftAdapter();
        ((RecyclerView) mPlaying.findViewById(R.id.rcl_gifts)).setAdapter(giftAdapter);
        initiateGameCatagory();
        mPlaying.findViewById(R.id.frmclosegift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(mPlaying).sound__(GameSound.buttonClick);
                // Moving up by the panel's current height hides it above its top edge. A height of
                // 0 (not yet laid out) would leave it in place.
                ObjectAnimator mAnimatR = ObjectAnimator.ofFloat(mPlaying.findViewById(R.id.llgiftMain), "translationY", -mPlaying.findViewById(R.id.llgiftMain).getHeight());
                mAnimatR.setDuration(200);
                mAnimatR.start();
            }
        });
        // Does the same as the frmclosegift handler: sound, then the 200 ms slide up.
        mPlaying.findViewById(R.id.btnclosegift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(mPlaying).sound__(GameSound.buttonClick);
                ObjectAnimator mAnimatR = ObjectAnimator.ofFloat(mPlaying.findViewById(R.id.llgiftMain), "translationY", -mPlaying.findViewById(R.id.llgiftMain).getHeight());
                mAnimatR.setDuration(200);
                mAnimatR.start();
            }
        });
    }

    /**
     * Swaps in the server's list and redraws. Passing null would make getItemCount throw on the
     * next layout.
     */
    public void initGiftStore(JSONArray dataArray) {
        this.dataArray = dataArray;
        giftAdapter.notifyDataSetChanged();
    }


    private void initiateGameCatagory() {
        // Tabs are built only when the group is empty, so a second GiftStore on the same layout
        // reuses the existing buttons. The listener below is still replaced every time.
        if (((RadioGroup) mPlaying.findViewById(R.id.rgGift)).getChildCount() == 0)
            for (int loop = 0; loop < GameData.getInstance().GiftCatagory.length; loop++) {

                RadioButton mRadio = new RadioButton(mPlaying);
                // The height keeps a 98:30 ratio to the width. For example, if getScreenWidth(98)
                // returns 196, the height is 30 * 196 / 98 = 60 px.
                RadioGroup.LayoutParams rprams = new RadioGroup.LayoutParams(GamePreference.getScreenWidth(98), 30 * GamePreference.getScreenWidth(98) / 98);
                rprams.weight = 1;
                ((RadioGroup) mPlaying.findViewById(R.id.rgGift)).addView(mRadio, rprams);
                mRadio.setBackgroundResource(R.drawable.rb_gift);
                mRadio.setText(GameData.getInstance().GiftCatagory[loop].toUpperCase());
                mRadio.setTextColor(mPlaying.getResources().getColor(R.color.white));
                mRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(11));
                // An empty StateListDrawable draws nothing, so only the rb_gift background and the
                // text show, with no radio circle.
                mRadio.setButtonDrawable(new StateListDrawable());
                // The button id is set to its index so that checkedId in the listener below can
                // index GiftCatagory directly.
                mRadio.setId(loop);
                mRadio.setTypeface(GameData.fontBold);
                mRadio.setGravity(Gravity.CENTER);
                // The first tab starts checked. This happens before the listener is set, so no
                // request is sent while building.
                if (loop == 0)
                    mRadio.setChecked(true);
                else
                    mRadio.setChecked(false);

            }
        ((RadioGroup) mPlaying.findViewById(R.id.rgGift)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GameSound.getInstance(mPlaying).sound__(GameSound.buttonClick);
                try {
                    // Every change of tab asks the server for that category's gifts under the key
                    // "gc". The answer reaches this class through initGiftStore.
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(),
                            new JSONObject().put("gc", GameData.getInstance().GiftCatagory[checkedId]));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void openGiftStore() {
        ObjectAnimator mAnimatR = ObjectAnimator.ofFloat(mPlaying.findViewById(R.id.llgiftMain), "translationY", 0);
        mAnimatR.setDuration(200);
        mAnimatR.start();
        // The panel is made visible after the slide-in starts, so it may show its old offset for a
        // moment.
        mPlaying.findViewById(R.id.llgiftMain).setVisibility(View.VISIBLE);
        ((RadioGroup) mPlaying.findViewById(R.id.rgGift)).check(0);
    }


    public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
        private LayoutInflater inflater;

        public GiftAdapter() {
            inflater = LayoutInflater.from(mPlaying);
        }

        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_gift, parent, false);
            return new GiftHolder(view);
        }

        @Override
        public void onBindViewHolder(final GiftHolder holder, final int position) {
            try {
                String url = dataArray.getJSONObject(position).getString("url");
                // A one-element array lets the click listener below capture the resolved address
                // even though it is reassigned after capture.
                final String[] finalUri = {url};
                // Relative paths (all but http:// and https:// addresses) are resolved against the
                // server address
                if (!url.trim().matches("(?i)https?://.*")) {
                    // The trimmed url is used only for the test; the untrimmed value is what gets
                    // appended to ipAdd.
                    finalUri[0] = GameData.getInstance().ipAdd + url;
                }
                ImageLoader.getInstance().displayImage(finalUri[0], holder.ivGift, mPlaying.imageOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The spinner is hidden only when loading completes; on failure or cancel
                        // it stays visible.
                        holder.pbGift.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

               // A missing "price" or "gid" throws here. The catch then leaves this row without a
               // fresh click listener.
               final long coins = dataArray.getJSONObject(position).getLong("price");
                holder.tvCoin.setText(GameData.getInstance().getCoinsFormat(false,coins));
               final String gift_id=dataArray.getJSONObject(position).getString("gid");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps less than 200 ms after the last accepted one are dropped. For
                        // example, taps at 1000 ms and 1150 ms give a difference of 150, so the
                        // second tap is ignored.
                        if (SystemClock.elapsedRealtime() - mLastClick < 200) {
                            return;
                        }
                        mLastClick = SystemClock.elapsedRealtime();


                        GameSound.getInstance(mPlaying).sound__(GameSound.buttonClick);
                        // Uses the locally saved "coins" value, not a server balance; a balance
                        // equal to the price is enough.
                        if (GamePreference.getInstance().getLongValue("coins") >= coins) {
                            JSONObject giftobj = new JSONObject();
                            try {
                                giftobj.put("tid", mPlaying.tableId);
                                giftobj.put("tu", mPlaying.totalPlayer);
                                giftobj.put("gid", gift_id);
                                // When the chosen seat is the player's own bottom seat, the gift
                                // goes to self with only "si". Otherwise "ssi" names the receiving
                                // seat.
                                if (mPlaying.bottomServerSeat == mPlaying.lastClickGift) {
                                    giftobj.put("si", mPlaying.bottomServerSeat);
                                    giftobj.put("url", finalUri[0]);
                                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GIFT_TO_SELF.toString(), giftobj);
                                } else {
                                    giftobj.put("si", mPlaying.bottomServerSeat);
                                    giftobj.put("ssi", mPlaying.lastClickGift);
                                    giftobj.put("url", finalUri[0]);
                                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GIFT_TO_USER.toString(), giftobj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            // With too few coins, no event is sent and a buy-coins popup is shown
                            // instead.
                            mPlaying.PopupSimple(mPlaying,"Cancel", "Buy coins", PopupTitles.TITLE_BUY_COINS, "You don't have enough coins,Let's purchase and continue", EventCodes.M_LACK_OF_COINS);
                        }
                        // On both paths the panel closes by simulating a tap on frmclosegift,
                        // which also plays the click sound a second time.
                        mPlaying.findViewById(R.id.frmclosegift).performClick();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return dataArray.length();
        }

        private class GiftHolder extends RecyclerView.ViewHolder {
            ImageView ivGift;
            TextView tvCoin;
            ProgressBar pbGift;

            GiftHolder(View view) {
                super(view);
                ivGift = view.findViewById(R.id.ivGift);
                tvCoin = view.findViewById(R.id.tvGiftCoin);
                pbGift = view.findViewById(R.id.pbGift);

                tvCoin.setTextColor(mPlaying.getResources().getColor(R.color.white));
                tvCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(10));

                // The layout params are changed in place before the view is attached, so the new
                // sizes take effect on its first layout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.findViewById(R.id.frmGift).getLayoutParams();
                // The gift frame is a square, 50 height units on each side.
                params.width = GamePreference.getScreenHeight(50);
                params.height = GamePreference.getScreenHeight(50);

                params = (LinearLayout.LayoutParams) tvCoin.getLayoutParams();
                params.height = GamePreference.getScreenHeight(21);
                // The coin label keeps a 74:21 width-to-height ratio. For example, a height of 42
                // px gives a width of 74 * 42 / 21 = 148 px.
                params.width = 74 * params.height / 21;

                tvCoin.setTypeface(GameData.fontBold);
            }
        }
    }
}

package com.dorlario.rummy500live;
import EvnoDor.InviteUser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.Card;
import utils.CenterFrameContainer;
import utils.CenterFrameOfCards;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.ImageWithLoader;
import utils.ScoreCard;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {
    public DisplayImageOptions imageOptions;
    Dialog AutoWinPopup;
    public FrameManager mFrameManagerBottom; //manager for bottom user
    public FrameManager mFrameManagerTop; //manager for top user
    public CenterFrameContainer mCenterFrameContainer;
    public int bottomServerSeat = -1;

    public ArrayList<UserData> mUsers = new ArrayList<>();

    public Card JokerCardForDealer_GAMBLIT_GAME = null;
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public ArrayList<Card> closedeckCardsList = new ArrayList<>();
    public boolean joker_blocked = false;
    public boolean joker_selected = true;
    public int roundNo;
    int cardDistributeRunning;
    int meldCounterCreatedByBottom;
    InviteUser mInviteUser;
    public String tableId;
    ArrayList<ScoreCard> listScore;

    /**
     * Builds and shows the auto-win popup from a server payload with "winAmount" and a
     * "winnerData" array of one or two entries, each read for "pp" and "un".
     */
    private void AutoWinScreen(JSONObject jsonObject) {
        AutoWinPopup = new Dialog(Playing.this,R.style.Theme_TransparentAll);
        AutoWinPopup.setContentView(R.layout.layout_autowin);
        if (Build.VERSION.SDK_INT >= 19)
            AutoWinPopup.getWindow().getAttributes().windowAnimations  = R.style.ScreenAnimation;
        AutoWinPopup.setCancelable(false);

        try {
            long winAmount = jsonObject.getLong("winAmount");
            JSONArray winnerDataArray = jsonObject.getJSONArray("winnerData");
            // An empty "winnerData" array throws here, so the catch below runs and no winner
            // fields are filled in.
            JSONObject winnerData = winnerDataArray.getJSONObject(0);

            ((ImageWithLoader)(AutoWinPopup.findViewById(R.id.tvfirstimage))).updateUserImage(winnerData.getString("pp"));
            ((TextView)AutoWinPopup.findViewById(R.id.tvname1)).setText(GameData.getInstance().getUserNameWithFormat(winnerData.getString("un")));
            ((TextView)AutoWinPopup.findViewById(R.id.tvname1)).setTypeface(GameData.fontBold);
            ((TextView)AutoWinPopup.findViewById(R.id.tvCoins1)).setText(GameData.getInstance().getCoinsFormat(false,winAmount));
            ((TextView)AutoWinPopup.findViewById(R.id.tvCoins1)).setTypeface(GameData.fontBold);
            ((TextView)AutoWinPopup.findViewById(R.id.tvdesc)).setTypeface(GameData.fontBold);

            // A second winner is optional; both winners are shown with the same winAmount, and
            // with only one winner the second frame is hidden.
            if(winnerDataArray.length()>1){
                JSONObject winnerData2 = winnerDataArray.getJSONObject(1);
                ((ImageWithLoader)(AutoWinPopup.findViewById(R.id.tvsecondtimage))).updateUserImage(winnerData2.getString("pp"));
                ((TextView)AutoWinPopup.findViewById(R.id.tvname2)).setText(GameData.getInstance().getUserNameWithFormat(winnerData2.getString("un")));
                ((TextView)AutoWinPopup.findViewById(R.id.tvname2)).setTypeface(GameData.fontBold);
                ((TextView)AutoWinPopup.findViewById(R.id.tvCoins2)).setText(GameData.getInstance().getCoinsFormat(false,winAmount));
                ((TextView)AutoWinPopup.findViewById(R.id.tvCoins2)).setTypeface(GameData.fontBold);
            }
            else{
                AutoWinPopup.findViewById(R.id.frmseconduser).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A parse failure does not stop the popup: sizing and showing below still run, with
            // the layout's default texts.
            e.printStackTrace();
        }

        ((Button)AutoWinPopup.findViewById(R.id.btnInvite)).setTypeface(GameData.fontBold);

        FrameLayout.LayoutParams fl_LL =(FrameLayout.LayoutParams) AutoWinPopup.findViewById(R.id.llMain).getLayoutParams();
        fl_LL.height = GamePreference.getScreenHeight(278);
        // Width keeps the 404:278 design ratio, multiplied before dividing so integer math loses
        // less, e.g. height 139 gives 139*404/278 = 202.
        fl_LL.width = fl_LL.height * 404/278;

        ((LinearLayout.LayoutParams)AutoWinPopup.findViewById(R.id.frmtitle).getLayoutParams()).height = GamePreference.getScreenHeight(60);

        LinearLayout.LayoutParams ll_tempPic =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvfirstimage).getLayoutParams();
        ll_tempPic.height = ll_tempPic.width = GamePreference.getScreenHeight(50);
        LinearLayout.LayoutParams ll_tempPic1 =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvCoins1).getLayoutParams();
        ll_tempPic1.height = GamePreference.getScreenHeight(21);
        // Coin label keeps a 74:21 ratio, e.g. height 42 gives 148.
        ll_tempPic1.width = ll_tempPic1.height * 74/21;

        FrameLayout.LayoutParams fl_tempPic1 =(FrameLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvWinTag1).getLayoutParams();
        fl_tempPic1.width = fl_tempPic1.height = GamePreference.getScreenHeight(38);
        // Negative margins pull the win tag up and left over the picture; at height 38 these are
        // -2 and -17, and integer division truncates toward zero, so height 19 gives -1 and -8.
        fl_tempPic1.leftMargin = fl_tempPic1.height * -2/38;
        fl_tempPic1.topMargin = fl_tempPic1.height * -17/38;

        LinearLayout.LayoutParams ll_tvsecondtimage =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvsecondtimage).getLayoutParams();
        ll_tvsecondtimage.height = ll_tvsecondtimage.width = GamePreference.getScreenHeight(50);
        LinearLayout.LayoutParams ll_tempPic2 =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvCoins2).getLayoutParams();
        ll_tempPic2.height = GamePreference.getScreenHeight(21);
        ll_tempPic2.width = ll_tempPic2.height * 74/21;

        FrameLayout.LayoutParams fl_tempPic2 =(FrameLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvWinTag2).getLayoutParams();
        fl_tempPic2.width = fl_tempPic2.height = GamePreference.getScreenHeight(38);
        fl_tempPic2.leftMargin = fl_tempPic2.height * -2/38;
        fl_tempPic2.topMargin = fl_tempPic2.height * -17/38;

        LinearLayout.LayoutParams ll_tempPic3 =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.btnInvite).getLayoutParams();
        ll_tempPic3.height = GamePreference.getScreenHeight(53);
        ll_tempPic3.width = ll_tempPic3.height * -138/53;

        AutoWinPopup.findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInviteUser.InviteScreenAnimate(true);
                AutoWinPopup.dismiss();
                // Field is cleared after dismiss so the finished dialog is not held by the
                // activity.
                AutoWinPopup = null;
            }
        });

        AutoWinPopup.findViewById(R.id.btnCloseWin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                AutoWinPopup.dismiss();
                AutoWinPopup = null;
            }
        });

        // Showing a dialog while the activity is finishing would attach it to a closing window.
        if (!this.isFinishing()) {
            if (!AutoWinPopup.isShowing()) {
                // show without focus so the system UI visibility can be copied over first
                AutoWinPopup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                AutoWinPopup.show();
                AutoWinPopup.getWindow().getDecorView().setSystemUiVisibility(Playing.this.getWindow().getDecorView().getSystemUiVisibility());
                // Focus is given back only after the flags are copied, so the popup's buttons can
                // take input.
                AutoWinPopup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    private void ClearScreen() {
        //to hide base stack view and stack counter text view
        findViewById(R.id.ivBaseStack).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvStackCounter).setVisibility(View.INVISIBLE);

        //for clearing joker text
        ((TextView) findViewById(R.id.tvJokerMode)).setText("");
        ((TextView) findViewById(R.id.tvuserofjoker)).setText("");

        ((FrameLayout) findViewById(R.id.frmBottomMeldsBase)).removeAllViews();
        ((FrameLayout) findViewById(R.id.frmTemp)).removeAllViews();
        ((FrameLayout) findViewById(R.id.frmTopMeldsBase)).removeAllViews();

        // Meld scale and card margin go back to their defaults so a new round does not inherit
        // spacing from the last one.
        mFrameManagerBottom.setRatio_meldCards_current(0.9f);
        mFrameManagerTop.setRatio_meldCards_current(0.9f);

        mFrameManagerBottom.setCard_Margin_Current(GamePreference.getScreenWidth(18));
        mFrameManagerTop.setCard_Margin_Current(GamePreference.getScreenWidth(18));

        //clear
        mFrameManagerBottom.getmFrameList().clear();
        mFrameManagerTop.getmFrameList().clear();
        closedeckCardsList.clear();
        discardedCardsList.clear();
        cardDistributeRunning = 0;

        // The joker view is detached from its parent before the reference is dropped, so it does
        // not stay in the layout.
        if (JokerCardForDealer_GAMBLIT_GAME != null) {
            JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.GONE);
            if (((ViewGroup) JokerCardForDealer_GAMBLIT_GAME.getParent()) != null)
                ((ViewGroup) JokerCardForDealer_GAMBLIT_GAME.getParent()).removeView(JokerCardForDealer_GAMBLIT_GAME);
        }


        ((TextView) findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));

        JokerCardForDealer_GAMBLIT_GAME = null;

        meldCounterCreatedByBottom = 0;

        joker_blocked = false;
        joker_selected = false;

        ResetFlags();

        // A failure while clearing one user's cards is only printed, and users after it keep their
        // cards.
        try{
            for (int i = 0; i < mUsers.size(); i++) {
                mUsers.get(i).getUserCards().clear();
            }}catch (Exception e)
        {
            e.printStackTrace();}

        // Runs after the frame lists and decks are cleared, so the points text is refreshed for
        // the new round.
        UpdatePointsText();

        System.gc();
    }

    /**
     * Shows a gift on seat who. When the sender is that seat the image is set directly; otherwise
     * a copy flies from the sender's gift view to the target and grows to the target's size.
     */
    private void sendGiftToUser(int selfSeat,int who,String giftLink) {
        if(selfSeat == who){
            ImageLoader.getInstance().displayImage(giftLink,mUsers.get(who).getUserGift(),imageOptions);
        }
        else{
            int[] startLocation = new int[2];
            int[] endLocation = new int[2];

            // The travelling view takes the sender gift view's layout size, so it starts matching
            // that view.
            int i_Height = mUsers.get(selfSeat).getUserGift().getLayoutParams().height;
            final int i_Width = mUsers.get(selfSeat).getUserGift().getLayoutParams().width;

            // Create a new ImageView to be the travelling image
            final ImageView animationImageView = new ImageView(this);
            mUsers.get(selfSeat).getUserGift().getLocationInWindow(startLocation);

            ((FrameLayout) findViewById(R.id.frm_parentHome)).addView(animationImageView, new FrameLayout.LayoutParams(i_Width, i_Height));
            // Start position is in window coordinates, read from the sender's gift view.
            animationImageView.setX(startLocation[0]);
            animationImageView.setY(startLocation[1]);

            // The flight only starts once the image has loaded; failed or cancelled loads start no
            // animation.
            ImageLoader.getInstance().displayImage(giftLink,animationImageView,imageOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Get the co-ordinates of the ending view
                    mUsers.get(who).getUserGift().getLocationInWindow(endLocation);

                    // Get the scaling factors of the positions and scale
                    float scaleFactor = (float) mUsers.get(who).getUserGift().getWidth() / mUsers.get(selfSeat).getUserGift().getWidth();
                    float scaleFactorY = (float) mUsers.get(who).getUserGift().getHeight() / mUsers.get(selfSeat).getUserGift().getHeight();
                    // Scaling happens about the view's centre, so the end X is shifted by half the
                    // size change, e.g. width 40 and scale 1.5 gives (40-60)/2 = -10; X ends at
                    // end+10, and the scaled left edge lands on the target's left edge.
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.X, startLocation[0], endLocation[0] - (i_Width - i_Width * scaleFactor) / 2f);
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.Y, startLocation[1], endLocation[1] - (i_Height - i_Height * scaleFactorY) / 2f);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, scaleFactor);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleFactorY);

                    // Add the above animations using an AnimatorSet
                    AnimatorSet animatorSetXY = new AnimatorSet();
                    animatorSetXY.playTogether(translationX, translationY, scaleX, scaleY);
                    // The flight waits 500 ms, then takes 1000 ms.
                    animatorSetXY.setStartDelay(500);
                    animatorSetXY.setDuration(1000);
                    animatorSetXY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // When the flight ends, the target view shows the gift and the
                            // travelling copy is removed.
                            ImageLoader.getInstance().displayImage(giftLink,mUsers.get(who).getUserGift(),imageOptions);
                            ((FrameLayout) findViewById(R.id.frm_parentHome)).removeView(animationImageView);
                        }
                    });
                    animatorSetXY.start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }
    /**
     * Asks the server to add a joker for this table and the bottom player's server seat; no local
     * card change happens here.
     */
    private void AddExtraJokerInUserCards() {
        try {
            JSONObject json = new JSONObject();
            json.put("tid", tableId);
            json.put("si", bottomServerSeat);
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.ADD_EXTRA_JOKER.toString(), json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void UpdatePointsText() {
        // The container is built once from whichever frame managers exist at that moment, and
        // later calls reuse it.
        if(mCenterFrameContainer==null)
        {
            ArrayList<FrameManager> list = new ArrayList<>();
            if(mFrameManagerBottom != null)
                list.add(mFrameManagerBottom);
            if (mFrameManagerTop != null)
                list.add(mFrameManagerTop);

            mCenterFrameContainer = new CenterFrameContainer(list);
        }
        // Four slots, one per seat; a points array from a meld longer than four would overflow
        // this.
        int listPoints[] = new int[4];

        ArrayList<CenterFrameOfCards> allFrames = mCenterFrameContainer.getAllFrames();

        // sum the meld points of every frame per player
        for (int i = 0; i < allFrames.size(); i++)
        {
            int points[] = allFrames.get(i).getMeldOfCards().getPointsArray();
            for (int j = 0; j < points.length; j++)
                listPoints[j] += points[j];
        }


        int totalPlayers=GameConfig.getInstance().getTotalPlayers();
        switch (totalPlayers) {
            // With four players, seats 0 and 2 are summed as one side and seats 1 and 3 as the
            // other, e.g. 30+20 and 15+5 show 50 and 20.
            case 4:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomMeldValue)).setText(String.valueOf(listPoints[0] + listPoints[2]));
                ((TextView) findViewById(R.id.tvMeldPointsLeft)).setText(String.valueOf(listPoints[1] + listPoints[3]));
                break;
            case 3:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomMeldValue)).setText(String.valueOf(listPoints[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopLeftMeldValue3)).setText(String.valueOf(listPoints[1]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopRightMeldValue3)).setText(String.valueOf(listPoints[2]));
                break;
            case 2:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomMeldValue)).setText(String.valueOf(listPoints[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopCenterMeldValue)).setText(String.valueOf(listPoints[1]));
                break;
        }
    }

    /**
     * Adds up each seat's points over all score cards and shows the running totals; with four
     * players only listing columns 0 and 1 are summed, one per side.
     */
    private void setTotalPoints(){
        int totalPlayers=GameConfig.getInstance().getTotalPlayers();
        ArrayList<ScoreCard> listScore_round= listScore;
        int[] total_points_users= new int[4];
        for (int i = 0; i < listScore_round.size(); i++)
        {
            ScoreCard scoreCardTemp = listScore_round.get(i);
            switch (totalPlayers) {
                case 4:
                    total_points_users[0]+=scoreCardTemp.GetPointsForListing(0);
                    total_points_users[1]+=scoreCardTemp.GetPointsForListing(1);
                    break;
                case 3:
                    total_points_users[0]+=scoreCardTemp.GetPointsForListing(0);
                    total_points_users[1]+=scoreCardTemp.GetPointsForListing(1);
                    total_points_users[2]+=scoreCardTemp.GetPointsForListing(2);
                    break;
                case 2:
                    total_points_users[0]+=scoreCardTemp.GetPointsForListing(0);
                    total_points_users[1]+=scoreCardTemp.GetPointsForListing(1);
                    break;
            }
        }

        switch (totalPlayers) {
            case 4:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomTotalValue)).setText(getTotalPointsValue(total_points_users[0]));
                ((TextView) findViewById(R.id.tvMeldPointsRight)).setText(getTotalPointsValue(total_points_users[1]));
                break;
            case 3:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomTotalValue)).setText(getTotalPointsValue(total_points_users[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopLeftTotalValue3)).setText(getTotalPointsValue(total_points_users[1]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopRightTotalValue3)).setText(getTotalPointsValue(total_points_users[2]));
                break;
            case 2:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomTotalValue)).setText(getTotalPointsValue(total_points_users[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopCenterTotalValue)).setText(getTotalPointsValue(total_points_users[1]));
                break;
        }

        //check who wins
        int heighest_point=0;
        for(int i=0;i<total_points_users.length;i++){
            // Starts at 0 and uses >=, so negative totals leave the highest at 0, and ties keep
            // the same value.
            if(total_points_users[i]>=heighest_point){
                heighest_point=total_points_users[i];
            }
        }

        if(heighest_point>=GameConfig.getInstance().getWinningPoints() || (GameConfig.getInstance().getGameType()==GameType.PERSIAN && total_points_users[0]<=0)){return;}
    }

}

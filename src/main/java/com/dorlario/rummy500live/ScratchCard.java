/*
 * Runs a scratch-card mini game: one scratchable card is built for each value in a "scratchCard"
 * array, the player scratches one of them, and that pick is sent to the server. Card values come
 * first from the "ob" intent extra and later from MINIGAME_SCRATCH_CARD replies, which the handler
 * passes to initScreatchViews. The first touch on a card locks all the other cards and records
 * scratchViewIndex, which the reveal listener checks before it reports a result. The handler
 * stores the balances sent back for MINIGAME_OPEN_SCRATCH_CARD, and a winning card plays a burst
 * of coins that fly to the coin button.
 */
package com.dorlario.rummy500live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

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
import utils.ScratchImageView;

/**
 * Listens for clicks on the back, play-again and market buttons, presumably set up by the layout,
 * and compares each clicked view with findViewById results to tell which button was pressed.
 */
public class ScratchCard extends BaseActivity implements View.OnClickListener {
    /**
     * Parsed "ob" extra; it is kept as a field, but only its "scratchCard" array is read.
     */
    private JSONObject initObject;
    Handler scratchHandler;
    /**
     * Drawable ids ordered by rank: a card's image is the entry at its value's position in the
     * ascending sorted list of values. The lowest value gets the first entry, so a set of five
     * distinct values uses each image once.
     */
    public int[] stackImg = {
            R.drawable.text_betterluck,
            R.drawable.coin_group1,
            R.drawable.coin_group2,
            R.drawable.coin_group3,
            R.drawable.coin_group4

    };
    /**
     * One entry per card, in display order; cleared and rebuilt on every initScreatchViews call.
     */
    ArrayList<ScratchObject> listScretchObj = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        // The handler is registered before the cards are built, so a server event that arrives
        // during setup already reaches this screen.
        GameData.getInstance().LOADER_ACTIVITY = this;
        setHandler();
        MainConnection.setEventHandler(scratchHandler);
        setupLayout();
        try {
            // If the extra is missing or is not valid JSON, the exception is caught and no cards
            // are shown.
            initObject = new JSONObject(getIntent().getStringExtra("ob"));
            initScreatchViews(initObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateCoins(long coin) {
        ((Button) findViewById(R.id.btn_coinmarket)).setText(GameData.getInstance().getCoinsFormat(false, coin));
    }

    @Override
    public void updateDiamonds(long diamond) {
        ((Button) findViewById(R.id.btn_diamondmarket)).setText(GameData.getInstance().getCoinsFormat(false, diamond));
    }

    private void setupLayout() {
        ((TextView) findViewById(R.id.tvdesc)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btn_playAgain)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btn_coinmarket)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btn_diamondmarket)).setTypeface(GameData.fontBold);
        FrameLayout.LayoutParams frmp = (FrameLayout.LayoutParams) findViewById(R.id.btn_back).getLayoutParams();
        // The back button is made square, with both sides set from the same width value.
        frmp.width = frmp.height = GamePreference.getScreenWidth(50);
        LinearLayout.LayoutParams btnPlayLp = (LinearLayout.LayoutParams) findViewById(R.id.btn_playAgain).getLayoutParams();
        btnPlayLp.width = GamePreference.getScreenWidth(170);
        // The height keeps a 170:43 ratio to the width; a width of 340 gives 340 * 43 / 170 = 86.
        btnPlayLp.height = btnPlayLp.width * 43 / 170;
        frmp = (FrameLayout.LayoutParams) findViewById(R.id.btn_diamondmarket).getLayoutParams();
        frmp.height = GamePreference.getScreenHeight(48);
        // The diamond button keeps a 165:48 width-to-height ratio; a height of 96 gives 96 * 165 /
        // 48 = 330.
        frmp.width = frmp.height * 165 / 48;
        frmp = (FrameLayout.LayoutParams) findViewById(R.id.btn_coinmarket).getLayoutParams();
        frmp.height = GamePreference.getScreenHeight(53);
        frmp.width = frmp.height * 162 / 53;
        ((Button) findViewById(R.id.btn_coinmarket)).setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("coins")));
        ((Button) findViewById(R.id.btn_diamondmarket)).setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("diamonds")));
    }

    private void setHandler() {
        // The callback runs on the thread that created the handler, which is the UI thread in
        // onCreate and onResume, so it can touch views directly.
        scratchHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                JSONObject data;
                if (msg.what == GameEvents.MINIGAME_SCRATCH_CARD.geteCode()) {
                    try {
                        data = new JSONObject(msg.obj.toString()).getJSONObject("data");
                        // A "ned" key in the reply aborts the new round: play again is shown again
                        // and the diamond purchase popup opens instead of new cards.
                        if (data.has("ned")) {
                            findViewById(R.id.btn_playAgain).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_playAgain).setClickable(true);
                            PopupSimple(ScratchCard.this, "CANCEL", "BUY", PopupTitles.TITLE_BUY_DIAMONDS, "You have lack of diamonds,please purchase from diamond store.", EventCodes.M_LACK_OF_DIAMONDS);
                            return false;
                        }
                        // A normal reply replaces every card with a new set built from the reply's
                        // "scratchCard" array.
                        initScreatchViews(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == GameEvents.MINIGAME_OPEN_SCRATCH_CARD.geteCode()) {

                    try {
                        data = new JSONObject(msg.obj.toString()).getJSONObject("data");
                        // Only the stored balances change here; the buttons are updated from these
                        // values when a winning card is revealed, or on the next onResume.
                        GamePreference.getInstance().setLongValue("coins", data.getLong("newCoins"));
                        GamePreference.getInstance().setLongValue("diamonds", data.getLong("newDiamonds"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Events this screen does not handle go to the shared base handler.
                    sendMessagetoBaseHandler(msg);
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = this;
        // A new handler is built and registered every time the screen comes back to the
        // foreground, and both balance buttons are refreshed from stored preferences.
        setHandler();
        MainConnection.setEventHandler(scratchHandler);
        ((Button) findViewById(R.id.btn_diamondmarket)).setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("diamonds")));
        ((TextView) findViewById(R.id.btn_coinmarket)).setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("coins")));
    }

    /**
     * Rebuilds the whole card row. Entries are read through String.valueOf and then
     * Long.parseLong, so numbers and numeric strings both work; a non-numeric entry throws
     * NumberFormatException, which the JSONException handlers do not catch.
     */
    private void initScreatchViews(JSONObject obj) throws JSONException {
        JSONArray valueArray = obj.getJSONArray("scratchCard");
        ArrayList<Long> valueList = new ArrayList<>();
        for (int i = 0; i < valueArray.length(); i++) {
            valueList.add(Long.parseLong(String.valueOf(valueArray.get(i))));
        }

        ((LinearLayout) findViewById(R.id.ll_scratch)).removeAllViews();
        listScretchObj.clear();
        // Resetting to -1 lets the first touch on the new cards claim a pick.
        scratchViewIndex = -1;
        // Every card is 113:132 (width:height), with both sides taken from the same
        // getScreenWidth(113) value.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GamePreference.getScreenWidth(113), GamePreference.getScreenWidth(113) * 132 / 113);
        for (int i = 0; i < valueList.size(); i++) {
            ScratchObject scratchObject = new ScratchObject();
            scratchObject.setsCoins(valueList.get(i));
            ScratchImageView si = new ScratchImageView(this);
            // The 10-unit side margins are set only for cards that are neither first nor last.
            if (i != 0 && i != (valueList.size() - 1)) {
                lp.leftMargin = GamePreference.getScreenWidth(10);
                lp.rightMargin = GamePreference.getScreenWidth(10);
            }

            ((LinearLayout) findViewById(R.id.ll_scratch)).addView(si, lp);
            scratchObject.setScretchView(si);
            listScretchObj.add(scratchObject);
        }
        ArrayList<Long> sortedList = new ArrayList<>(valueList);
        // The ascending order decides the images: for values [0, 500, 100], the sorted list is [0,
        // 100, 500], so 500 gets stackImg[2]. Equal values get the same image, because indexOf
        // returns the first match.
        Collections.sort(sortedList); // default sorting
        for (int i = 0; i < listScretchObj.size(); i++) {
            listScretchObj.get(i).setsIndex(i);
            listScretchObj.get(i).setStackImage(stackImg[sortedList.indexOf(listScretchObj.get(i).getsCoins())]);
        }

        //CREATE FINAL BITMAP
        createImageInImageCenter();

        for (int i = 0; i < listScretchObj.size(); i++) {
            listScretchObj.get(i).getScretchView().setScreatch(true);
        }
        for (int i = 0; i < listScretchObj.size(); i++) {
            final int finalI = i;
            listScretchObj.get(i).getScretchView().setRevealListener(new ScratchImageView.IRevealListener() {
                @Override
                public void onRevealed(ScratchImageView iv) {
                    // Every card may be revealed, either by scratching or by the 70% rule below,
                    // but only the card picked by the first touch shows a result.
                    if (finalI == scratchViewIndex) {
                        if (listScretchObj.get(finalI).getsCoins() == 0) {
                            Toast.makeText(ScratchCard.this, "Batter luck next time.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The coin burst and the refreshed buttons show the balances already
                            // stored from the open reply, if that reply has arrived.
                            genrateCoin();
                            Toast.makeText(ScratchCard.this, "You got " + GameData.getInstance().getCoinsFormat(false, listScretchObj.get(finalI).getsCoins()) + " Coins", Toast.LENGTH_SHORT).show();
                            ((TextView) findViewById(R.id.btn_coinmarket)).setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("coins")));
                            ((TextView) findViewById(R.id.btn_diamondmarket)).setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("diamonds")));
                        }
                        // Play again appears only after the picked card is revealed, so a new
                        // round cannot be requested mid-scratch.
                        findViewById(R.id.btn_playAgain).setVisibility(View.VISIBLE);
                        findViewById(R.id.btn_playAgain).setClickable(true);
                    }
                }

                @Override
                public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {
                    // Once any card is 70% scratched, reveal() is called on every card, which
                    // uncovers the remaining prizes as well.
                    if (percent >= 0.7) {
                        for (int j = 0; j < listScretchObj.size(); j++) {
                            listScretchObj.get(j).getScretchView().reveal();
                        }
                    }
                }
            });
            listScretchObj.get(i).getScretchView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // On any touch, all other cards stop scratching and lose their touch
                    // listeners, so only the first card touched can be scratched.
                    for (int j = 0; j < listScretchObj.size(); j++) {
                        if (view != listScretchObj.get(j).getScretchView()) {
                            listScretchObj.get(j).getScretchView().setScreatch(false);
                            listScretchObj.get(j).getScretchView().setOnTouchListener(null);
                        }
                    }

                    // Only the first touch sends the open event; later touches on the same card
                    // keep this index and send nothing.
                    if (scratchViewIndex == -1) {
                        scratchViewIndex = finalI;
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("_id", GamePreference.getInstance().getStringvalue("userid"));
                            obj.put("coins", listScretchObj.get(finalI).getsCoins());
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.MINIGAME_OPEN_SCRATCH_CARD.toString(), obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so the card's own scratch
                    // handling still receives it.
                    return false;
                }
            });
        }


    }

    int scratchViewIndex = -1;

    /**
     * Paints each card's prize image: the scratch background is copied as a mutable ARGB_8888
     * bitmap so a Canvas can draw on it, and the rank image is centred on top.
     */
    public void createImageInImageCenter() {
        for (int g = 0; g < listScretchObj.size(); g++) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bkg_scratch).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);

            Bitmap smallImage = BitmapFactory.decodeResource(this.getResources(), listScretchObj.get(g).getStackImage());
            // The scale keeps the source width and height, so the image is drawn at its decoded
            // size.
            Bitmap rescaledSmall = Bitmap.createScaledBitmap(smallImage, smallImage.getWidth(), smallImage.getHeight(), false);

            // Winning cards lift the image to leave room for the amount text
            int top = (listScretchObj.get(g).getsCoins() == 0) ? 0 : GamePreference.getScreenHeight(20);

            canvas.drawBitmap(rescaledSmall,
                    bitmap.getWidth() / 2 - rescaledSmall.getWidth() / 2,
                    bitmap.getHeight() / 2 - rescaledSmall.getHeight() / 2 - top, null);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.rgb(255, 255, 255));
            float scaledDensity = getResources().getDisplayMetrics().density;
            // The text size is 27 density-independent pixels; at a density of 2.0 it is 54 px.
            float pixelSize = 27 * scaledDensity;
            textPaint.setTextSize((int) pixelSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);


            int[] canvasCenter = {bitmap.getWidth() / 2, bitmap.getHeight() / 2};
            // The amount is written 65 screen-height units below the centre; losing cards get an
            // empty string, so only the image shows.
            canvas.drawText(listScretchObj.get(g).getsCoins() == 0 ? "" : GameData.getInstance().getCoinsFormat(true, listScretchObj.get(g).getsCoins()), canvasCenter[0], canvasCenter[1] + GamePreference.getScreenHeight(65), textPaint);
            listScretchObj.get(g).getScretchView().setImageBitmap(bitmap);
        }
    }

    /**
     * Per-coin spread offsets, paired by index with coinYposarry, for seven coins. CoinAddanim
     * multiplies each by 5, so coin 2 moves getScreenWidth(125) right and getScreenWidth(50) down.
     */
    int[] coinXposarry = {10, 10, 25, -10, -18, -10, 5};
    int[] coinYposarry = {5, -5, 10, -8, 5, 15, 15};
    /**
     * Coin views reused across wins; they are created once and hidden after each flight.
     */
    ArrayList<ImageView> coinsList = new ArrayList<>();

    void genrateCoin() {
        // After the first win, the seven existing coins are moved back to the screen centre and
        // shown again instead of adding new views.
        if (coinsList.size() >= 7) {
            for (int i = 0; i < coinsList.size(); i++) {
                ImageView iv = coinsList.get(i);
                iv.setX(GameData.getInstance().gameWidth / 2);
                iv.setY(GameData.getInstance().gameHeight / 2);
                iv.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                final ImageView newImage = new ImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GamePreference.getScreenWidth(30), GamePreference.getScreenWidth(30));
                newImage.setLayoutParams(lp);
                newImage.setX(GameData.getInstance().gameWidth / 2);
                newImage.setY(GameData.getInstance().gameHeight / 2);
                newImage.setImageResource(R.drawable.img_coin);
                ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(newImage);
                coinsList.add(newImage);
            }
        }
        CoinAddanim();

    }

    /**
     * Builds two animations per coin: a 300 ms spread from the centre, then a 700 ms flight to the
     * coin button's window position, with an anticipate curve that pulls back before moving.
     */
    void CoinAddanim() {
        ArrayList<AnimatorSet> coinAnimArray = new ArrayList<>();
        int targetLoc[] = new int[2];
        // The flight target is the button's position in the window, used directly as the coin's X
        // and Y.
        findViewById(R.id.btn_coinmarket).getLocationInWindow(targetLoc);

        for (int i = 0; i < coinsList.size(); i++) {
            ImageView iv = coinsList.get(i);
            float currentX = iv.getX();
            float currentY = iv.getY();

            ObjectAnimator xAnim = ObjectAnimator.ofFloat(iv, View.X, currentX + GamePreference.getScreenWidth(coinXposarry[i] * 5));
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(iv, View.Y, currentY + GamePreference.getScreenWidth(coinYposarry[i] * 5));
            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(xAnim, yAnim);
            animatorSet1.setDuration(300);
            // Spread sets are inserted at the front and flight sets are appended, so for seven
            // coins the list is seven spreads in reverse coin order, followed by flights for coins
            // 0 to 6.
            coinAnimArray.add(0, animatorSet1);

            xAnim = ObjectAnimator.ofFloat(iv, View.X, targetLoc[0]);
            yAnim = ObjectAnimator.ofFloat(iv, View.Y, targetLoc[1]);

            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(xAnim, yAnim);
            animatorSet2.setDuration(700);
            animatorSet2.setInterpolator(new AnticipateInterpolator(1.5f));

            // The flight starts once the spread has ended, from where the spread left the coin.
            animatorSet2.setStartDelay(300 + i * 50);
            coinAnimArray.add(animatorSet2);
        }
        final int listSize = coinAnimArray.size();
        for (int i = 0; i < coinAnimArray.size(); i++) {
            coinAnimArray.get(i).start();
            final int finalI = i;
            coinAnimArray.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only flight sets sit in the second half of the list; with 14 sets, set 9 is
                    // the flight for coin 9 - 7 = 2, which is hidden when it lands.
                    if (finalI >= listSize / 2) coinsList.get(finalI - listSize / 2).setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v == findViewById(R.id.btn_back)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            finish();
        } else if (v == findViewById(R.id.btn_playAgain)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // The button is hidden and made unclickable until the next result, so one tap sends
            // only one new-round request.
            findViewById(R.id.btn_playAgain).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_playAgain).setClickable(false);
            JSONObject obj = new JSONObject();
            try {
                obj.put("_id", GamePreference.getInstance().getStringvalue("userid"));
                // The reply comes back to the handler as MINIGAME_SCRATCH_CARD, which either
                // builds new cards or reports a lack of diamonds.
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.MINIGAME_SCRATCH_CARD.toString(), obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (v == findViewById(R.id.btn_coinmarket)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            Intent intent = new Intent(this, CoinMarket.class);
            // The "ct" extra tells CoinMarket which currency to open with, "coins" here and
            // "diamonds" below.
            intent.putExtra("ct", "coins");
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_center, 0);
        } else if (v == findViewById(R.id.btn_diamondmarket)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            Intent intent = new Intent(this, CoinMarket.class);
            intent.putExtra("ct", "diamonds");
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_center, 0);
        }
    }

    /**
     * Groups a card's view, its prize value, its position in the row and the drawable id chosen by
     * value rank.
     */
    private class ScratchObject {
        ScratchImageView ScretchView;
        long sCoins;
        /**
         * Set to the card's position in the row during setup.
         */
        int sIndex;
        /**
         * Resource id taken from stackImg, used by createImageInImageCenter.
         */
        int stackImage;

        ScratchImageView getScretchView() {
            return ScretchView;
        }

        void setScretchView(ScratchImageView scretchView) {
            ScretchView = scretchView;
        }

        long getsCoins() {
            return sCoins;
        }

        void setsCoins(long sCoins) {
            this.sCoins = sCoins;
        }

        public int getsIndex() {
            return sIndex;
        }

        void setsIndex(int sIndex) {
            this.sIndex = sIndex;
        }

        public int getStackImage() {
            return stackImage;
        }

        public void setStackImage(int stackImage) {
            this.stackImage = stackImage;
        }

    }
}

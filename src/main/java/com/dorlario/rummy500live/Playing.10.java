package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeDiscardedCards;
import SoldeDex.ReArrangeRobotCards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import utils.ActionListener;
import utils.Card;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.MainConnection;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {
    int cardDistributeRunning; //0:First stage | 1:Dealing of Cards | 2:Rotation finished
    public Handler gameHandler = new Handler();
    long bootValue;
    public int totalPlayer;
    public int roundNo;
    public int dealerSeat;
    public FrameManager mFrameManagerBottom, mFrameManagerTop;
    public ReArrangeBottomCards mRearrangeBottom;
    public ReArrangeDiscardedCards mRearrangeDiscardedCards; //Discarded Cards
    public ReArrangeRobotCards mRearrangeRobot;
    public String gameType;
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public Card JokerCardForDealer_GAMBLIT_GAME = null; //Gamebit Mode Only
    public boolean isCardIsTakenFromStack = false, isCardIsTakenFromPiles = false;
    public Card temp_DEALERS_GAMEBIT_JOKER = null;  //Gamebit Mode Only
    boolean isTableStart=false;
    public View.OnClickListener click_joker;
    Handler playingHandler;
    @Override
    protected void onResume() {
        Log.d("Playing____________", "onResume: ");
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = this;
        setHandler();
        ((TextView) findViewById(R.id.tvBottomCoins)).
                setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("coins")));
        MainConnection.setEventHandler(playingHandler);
        ((TextView) findViewById(R.id.tvjokercount)).setText(String.valueOf(GamePreference.getInstance().getIntValue("extrajoker")));
        // Delayed by 100 ms so that the views have been laid out again after resume before the
        // frames and card positions are recomputed.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //IN ORDER TO REFRESH ALL THE CARDS ON SCREEN
                if (mFrameManagerBottom.getmFrameList().size() > 0) {
                    mFrameManagerBottom.ReArrangeFrames(null);
                }
                if (mFrameManagerTop.getmFrameList().size() > 0) {
                    mFrameManagerTop.ReArrangeFrames(null);
                }
                if(isTableStart) mRearrangeBottom.ReArrangeCards(null);
                if (mUsers != null) {
                    for (int i = 0; i < mUsers.size(); i++) {
                        // Index 0 is the local player and is laid out by mRearrangeBottom, so only
                        // the robot seats from index 1 are rearranged here.
                        if (i != 0) mRearrangeRobot.RobotRearrange(i);
                    }
                }
                // The discard pile is not re-laid out during dealing (state 1), or while a card
                // taken from the stack or the piles is still pending.
                if (cardDistributeRunning == 0 || cardDistributeRunning == 2) {
                    if (!isCardIsTakenFromStack && !isCardIsTakenFromPiles) {
                        mRearrangeDiscardedCards.ReArrangeCards(null);
                    }
                }
                findViewById(R.id.frm_parentHome).requestLayout();
                findViewById(R.id.frm_parentHome).invalidate();
            }
        }, 100);
    }

    @Override
    protected void onPause() {
        Log.d("Playing____________", "onPause: ");
        super.onPause();
    }

    /**
     * Deducts Value from every user at once, before any animation runs, then flies four coin
     * images per user to the centre and, once the last batch lands, on to the pot.
     */
    private void COllectCoinsFromUser(final long Value) {
        GameSound.getInstance(this).sound__(GameSound.coinCollection);
        animDrawer(true, false, true);
        GameSound.getInstance(getApplicationContext()).sound__(GameSound.coinCollection);
        //record each and every users imageviews. for them.
        final ArrayList<ImageView> rec = new ArrayList<>();
        for (int i = 0; i < mUsers.size(); i++) {
            //--------------------------------------------Coins are taken from player-----------------------------------------------------------
            mUsers.get(i).setUserCoins(mUsers.get(i).getUserCoins() - Value); //Coins are decreased
            CollectLevelBonusText(false, Value, i);
            final int finalI = i;
            // Four coins per user, started 0, 50, 100 and 150 ms apart. With four players this
            // gives 16 images in rec.
            for (int j = 0; j < 4; j++) {
                ImageView iv = new ImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GamePreference.getScreenWidth(15), GamePreference.getScreenWidth(15));
                ((FrameLayout) findViewById(R.id.frm_parentHome)).addView(iv, lp);
                int[] location = new int[2]; //oCORDINATES ARRAY
                mUsers.get(i).getTvUserCoin().getLocationInWindow(location); //GET COORDINATES
                rec.add(iv);
                iv.setX(location[0]);
                iv.setY(location[1]);
                // The point is the screen centre pulled back by 8% of the screen width, plus a
                // jitter of -19..+19 px. nextInt(20) gives 0..19, and the sign comes from
                // nextBoolean.
                final int destX = (GameData.getInstance().gameWidth / 2) - (GamePreference.getScreenWidth(8)) + (new Random().nextBoolean() ? new Random().nextInt(20) : -(new Random().nextInt(20)));
                final int destY = (GameData.getInstance().gameHeight / 2) - (GamePreference.getScreenWidth(8)) + (new Random().nextBoolean() ? new Random().nextInt(20) : -(new Random().nextInt(20)));
                // This overwrites location, which still held the user's coin position. setX/setY
                // above must stay before this line.
                findViewById(R.id.llBaseCardContainerStack).getLocationInWindow(location);
                ObjectAnimator anim_coinCollection = ObjectAnimator.ofFloat(iv, View.X, destX);
                ObjectAnimator anim_coinCollection1 = ObjectAnimator.ofFloat(iv, View.Y, (location[1]) + (GamePreference.getScreenHeight(20)) + (new Random().nextBoolean() ? new Random().nextInt(20) : -(new Random().nextInt(20))));
                final int finalJ = j;
                iv.setImageResource(R.drawable.img_coin);
                AnimatorSet set_coinCollectionFromUsers = new AnimatorSet();
                set_coinCollectionFromUsers.playTogether(anim_coinCollection, anim_coinCollection1);
                set_coinCollectionFromUsers.setStartDelay(j * (50));
                set_coinCollectionFromUsers.setDuration(1000);
                set_coinCollectionFromUsers.setInterpolator(new AccelerateDecelerateInterpolator());
                set_coinCollectionFromUsers.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        iv.setImageResource(R.drawable.img_coin);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Every user's fourth coin has the same 150 ms delay and 1000 s duration.
                        // Whichever belongs to the last user, started last, triggers the second
                        // leg for all the coins in rec.
                        if (finalI == mUsers.size() - 1 && finalJ == 3) {
                            AnimationTvPotValue(GameConfig.getInstance().getBootValue() * GameConfig.getInstance().getTotalPlayers(), (TextView) findViewById(R.id.tvPotValue));
                            int[] location = new int[2]; //oCORDINATES ARRAY
                            findViewById(R.id.tvPotValue).getLocationInWindow(location); //GET COORDINATES
                            for (int counter = 0; counter < rec.size(); counter++) {
                                final int finalCounter = counter;
                                ObjectAnimator anim_coinCollection = ObjectAnimator.ofFloat(rec.get(counter), View.X, location[0]);
                                ObjectAnimator anim_coinCollection1 = ObjectAnimator.ofFloat(rec.get(counter), View.Y, location[1]);
                                rec.get(counter).bringToFront();
                                AnimatorSet set_coinCollectionFromUsers = new AnimatorSet();
                                set_coinCollectionFromUsers.playTogether(anim_coinCollection, anim_coinCollection1);
                                // Each coin starts 10 ms after the previous one, takes 300 ms, and
                                // is removed from the layout when it reaches the pot.
                                set_coinCollectionFromUsers.setStartDelay(counter * (10));
                                set_coinCollectionFromUsers.setDuration(300);
                                set_coinCollectionFromUsers.setInterpolator(new AccelerateDecelerateInterpolator());
                                set_coinCollectionFromUsers.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        ((FrameLayout) findViewById(R.id.frm_parentHome))
                                                .removeView(rec.get(finalCounter));
                                    }
                                });
                                set_coinCollectionFromUsers.start();
                            }
                        }
                    }
                });
                set_coinCollectionFromUsers.start();
            }
        }
    }

    //Level Bonus Text
    private void CollectLevelBonusText(final boolean addMinus, final long Value, final int seat) {
        final ImageView textView = new ImageView(this);
        Bitmap bmp = drawMultipleBitmapsOnImageView((addMinus ? "+" : "-") + GameData.getInstance().getCoinsFormat(false, Value));
        textView.setImageBitmap(bmp);
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = textView.getDrawable().getMinimumWidth();
                Log.d("Playing____________", "run: ------------>>   " + width);
                int[] location = new int[2]; //oCORDINATES ARRAY
                mUsers.get(seat).getIwlUserimage().getLocationInWindow(location); //GET COORDINATES
                // Centres the text horizontally over the avatar, using the drawable's minimum
                // width as the text width.
                float destX = location[0] + (mUsers.get(seat).getIwlUserimage().getWidth() / 2) - (width / 2);
                float destY = (addMinus) ? location[1] : location[1] + mUsers.get(seat).getIwlUserimage().getHeight();
                textView.setX(destX);
                textView.setY(destY);
                //OUR LAYLAUT
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                ((FrameLayout) findViewById(R.id.frm_parentHome)).addView(textView, layoutParams);
                ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.Y, (addMinus) ? location[1] + mUsers.get(seat).getIwlUserimage().getHeight() : location[1]);
                animator.setDuration(2500);
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Hidden right away, but only detached from its parent 200 ms later.
                        textView.setVisibility(View.GONE);
                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ViewGroup) textView.getParent()).removeView(textView);
                                }
                            }, 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
            }
        }, 500);
    }

    //Drawing Bitmap used for LEvel Bonus Allocation
    public Bitmap drawMultipleBitmapsOnImageView(String Str) {
        ArrayList<Bitmap> arr = new ArrayList<>();
        int redNumbers[] = GameData._greenNumber;
        Bitmap combined = null;
        if (!Str.contentEquals("")) {
            char[] charArr = Str.toCharArray();
            if (charArr[0] == '-') {
                redNumbers = GameData._redNumber;
            } else if (charArr[0] == '+') {
                redNumbers = GameData._greenNumber;
            }
            for (int i = 0; i < charArr.length; i++) {
                int ind = -1;
                // Each character's position in GameData.character is the index into the chosen
                // image table.
                for (int j = 0; j < GameData.character.length; j++) {
                    if (charArr[i] == GameData.character[j]) {
                        ind = j;
                        break;
                    }
                }
                Bitmap b = BitmapFactory.decodeResource(getResources(), redNumbers[ind]);
                // Each glyph is fitted into a 10 x 11.33 dp box.
                Bitmap resize = getResizedBitmap(b, (int) pxFromDp(this, 10), (int) pxFromDp(this, 11.33f));
                arr.add(resize);
            }
            int maxH = 0, maxW = 0;
            // Width is every glyph width plus 3 px of spacing each. For example, 5 glyphs of 27 px
            // give 5 * 30 = 150 px. Height is taken from the last glyph only.
            for (int i = 0; i < arr.size(); i++) {
                maxW += (arr.get(i).getWidth() + 3);
                maxH = arr.get(i).getHeight();
            }
            try {
                combined = Bitmap.createBitmap(maxW, maxH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(combined);
                int deltaW = 0;
                for (int j = 0; j < arr.size(); j++) {
                    canvas.drawBitmap(arr.get(j), deltaW, 0f, null);
                    deltaW = deltaW + arr.get(j).getWidth() + 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return combined;
    }

    /**
     * Scales the longer side to its limit and keeps the aspect ratio. For example, a 60x80 image
     * with limits 30x34 is portrait: ratio = 80/34 ≈ 2.35, so the result is 25x34. A square image
     * is stretched to exactly maxWidth x maxHeight.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width > height) {
            // landscape
            float ratio = (float) width / maxWidth;
            width = maxWidth;
            height = (int) (height / ratio);
        } else if (height > width) {
            // portrait
            float ratio = (float) height / maxHeight;
            height = maxHeight;
            width = (int) (width / ratio);
        } else {
            // square
            height = maxHeight;
            width = maxWidth;
        }

        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

        Bitmap bm = Bitmap.createScaledBitmap(image, width, height, true);
        return bm;
    }

    //-----------------------------------------------------Animation PotAmount Updation
    private void AnimationTvPotValue(final long InitialValue, final TextView which) {
        // Runs for 1 s and ticks every 2 ms.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 2) {
            @Override
            public void onTick(long millis) {
                if (millis > 0) {
                    try {
                        // Shows InitialValue / (millis / 2), which climbs toward InitialValue as
                        // the time runs out. With InitialValue 400, millis 800 shows 1 and millis
                        // 2 shows 400. When millis is 1, millis / 2 is 0, and the resulting
                        // ArithmeticException is caught.
                        which.setText(GameData.getInstance().getCoinsFormat(false, InitialValue / (millis / 2)));
                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                animDrawer(false, false, true);
                ((TextView) findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));
                // The final pot text uses this activity's totalPlayer and bootValue, not the
                // InitialValue passed in.
                which.setText(GameData.getInstance().getCoinsFormat(false, totalPlayer * bootValue));
            }
        };
        countDownTimer.start();
    }

    //                                                  gambit games
    //---------------------------------------------------------------------------------Animate card on Pick Card From Pile
    private void animateCardToTheJokerCard(Card card) {
        AnimUndoBtn(false);
        card.setImageBlind();
        mRearrangeBottom.ReArrangeCards(null);
        animateToJoker(null, card, true, 0);
    }

    /**
     * The new card is stored in both JokerCardForDealer_GAMBLIT_GAME and
     * temp_DEALERS_GAMEBIT_JOKER, so the two fields refer to the same card. It is owned by the
     * dealer's seat.
     */
    private void CreateJokerAndAnimToLoc(String number, ActionListener actionListener) {
        JokerCardForDealer_GAMBLIT_GAME = GenerateCardAtStack(number, false, true);
        JokerCardForDealer_GAMBLIT_GAME.setImage();
        JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(click_joker);
        JokerCardForDealer_GAMBLIT_GAME.setUserOfCard(dealerSeat);
        animateToJoker(actionListener, temp_DEALERS_GAMEBIT_JOKER = JokerCardForDealer_GAMBLIT_GAME, false, -1);
    }
    //---------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------CARD DISTRIBUTION INITIAL ANIMATION STAKE
    public void cardDealAnimationRummyGold() {
        findViewById(R.id.btnSortCards).setEnabled(false);
        findViewById(R.id.ivBaseStack).setVisibility(View.VISIBLE);
        if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue()))
            findViewById(R.id.llContainerJokerCard).setVisibility(View.VISIBLE);
        cardDistributeRunning = 1;
        // Completion is detected by comparing this local seat with the list index below, which
        // relies on the last user's local seat equal to its position in mUsers.
        final int lastSeat = mUsers.get(mUsers.size() - 1).getLocalSeat();
        //Animate every players Cards
        for (int seat = 0; seat < mUsers.size(); seat++) {
            final int finalSeat = seat;
            // The local player's cards grow to 1.2, while robot cards shrink to 0.4.
            float Scale = seat == 0 ? 1.2f : 0.4f;
            final ArrayList<Card> local_arr = mUsers.get(seat).getUserCards();
            ArrayList<Float> cardsXLocal;
            ArrayList<Float> cardsYLocal;
            if (seat == 0) {
                cardsXLocal = mRearrangeBottom.Manage_cards_LocationsArr(local_arr.size(), true);
                cardsYLocal = mRearrangeBottom.Manage_cards_LocationsArr(local_arr.size(), false);
            } else {
                cardsXLocal = mRearrangeRobot.RobotCardsLocationsArray(seat, local_arr.size(), true);
                cardsYLocal = mRearrangeRobot.RobotCardsLocationsArray(seat, local_arr.size(), false);
            }
            //Animate Each user Cards
            for (int i = 0; i < local_arr.size(); ) {
                final Card Cards = local_arr.get(i);
                final int finalI = i;
                final int finalJ = i;
                Cards.setVisibility(View.VISIBLE);
                Cards.bringToFront();
                ObjectAnimator animator_i1, animator_i2;
                if (seat == 0) {
                    animator_i1 = ObjectAnimator.ofFloat(Cards, View.X, cardsXLocal.get(finalI));
                    animator_i2 = ObjectAnimator.ofFloat(Cards, View.Y, cardsYLocal.get(finalI));
                } else {
                    // Robot targets are shifted back by half of 60% of the default card width and
                    // height.
                    animator_i1 = ObjectAnimator.ofFloat(Cards, View.X, cardsXLocal.get(finalI) - ((GetCardDefaultSize()[0] * 0.6f) / 2));
                    animator_i2 = ObjectAnimator.ofFloat(Cards, View.Y, cardsYLocal.get(finalI) - ((GetCardDefaultSize()[1] * 0.6f) / 2));
                }
                ObjectAnimator ObjectAnimatorScaleX = ObjectAnimator.ofFloat(Cards, View.SCALE_X, Scale);
                ObjectAnimator ObjectAnimatorScaleY = ObjectAnimator.ofFloat(Cards, View.SCALE_Y, Scale);
                ObjectAnimator ObjectAnimatorRotate = ObjectAnimator.ofFloat(Cards, View.ROTATION, 0f);
                // i is incremented before the delay is set, so card n starts after (n + 1) * 100
                // ms. The first card waits 100 ms. Every seat uses the same schedule, so card n of
                // all seats moves together.
                i++;
                final AnimatorSet mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(animator_i1, animator_i2, ObjectAnimatorScaleX, ObjectAnimatorScaleY, ObjectAnimatorRotate);
                mAnimatorSet.setDuration(1000);
                mAnimatorSet.setStartDelay(i * 100);
                mAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        Cards.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only the last card of the last seat finishes the deal. finalJ holds the
                        // index from before the increment.
                        if (lastSeat == finalSeat && finalJ == local_arr.size() - 1 && gameHandler != null) {
                            gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // In DEALERS_GAMEBIT games there is no flip rotation here, so
                                    // cardDistributeRunning stays at 1 and ReArrangeFirstTime is
                                    // not scheduled from this path.
                                    if (GameConfig.getInstance().getGameType() != GameType.DEALERS_GAMEBIT) {
                                        RotationYAnimation(new ActionListener() {
                                            @Override
                                            public void onEnd() {
                                                cardDistributeRunning = 2;//rotation
                                                if (gameHandler != null) {
                                                    gameHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The first full rearrangement runs 1 s after the
                                                            // rotation ends. Until then the sort button stays
                                                            // disabled as set at the start of the deal.
                                                            ReArrangeFirstTime();
                                                        }
                                                    }, 1000);
                                                }
                                            }
                                        });
                                    }
                                }
                            }, 10);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                mAnimatorSet.start();
            }
        }
    }


}

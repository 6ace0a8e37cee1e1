package com.dorlario.rummy500live;
import SoldeDex.ReArrangeDiscardedCards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActionListener;
import utils.Card;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {
    public int dealerSeat;
    public Handler gameHandler = new Handler();
    public String tableId;
    public View.OnClickListener ClickStack, ClickDiscardedCard;
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public ReArrangeDiscardedCards mRearrangeDiscardedCards;
    public String TagForSuggestionCard = "TFS";

    public Card GenerateCardAtStack(String CardName, boolean isFlip, boolean BelowCard) {
        float[] floats = GetCardDefaultSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) floats[0], (int) floats[1]);
        Card card = new Card(Playing.this, CardName);
        if (isFlip)
            card.setRotationY(-180);
        card.setLayoutParams(params);
        ImageView ivStack = this.findViewById(R.id.ivBaseStack);

        int cardPosition[] = new int[2];
        ivStack.getLocationInWindow(cardPosition);
        // Shifts the start point left and up by 10% of the stack size: a 100 px wide stack gives
        // 100 * 0.19999999 / 2 = 9.9999995. The int cast of the difference drops the fraction.
        cardPosition[0] = (int) (cardPosition[0] - ((ivStack.getWidth() * 0.19999999F) / 2));
        cardPosition[1] = (int) (cardPosition[1] - ((ivStack.getHeight() * 0.19999999F) / 2));

        card.setX(cardPosition[0]);
        card.setY(cardPosition[1]);

        // Index 0 puts the card beneath every existing child of frmTemp, so it is drawn under
        // cards already there.
        if (BelowCard) {
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(card, 0, params);
        } else {
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(card, 0, params);
        }
        card.setScaleX(0.8f);
        card.setScaleY(0.8f);
        return card;
    }

    private void AnimateStackCardToDiscardedCards(final Card ivStackCard, final ActionListener listener) {
        int[] discardCardPosition = new int[2];
        ImageView ivDiscardedCards = this.findViewById(R.id.ivBasePile);
        ivDiscardedCards.getLocationInWindow(discardCardPosition);
        // Stays unclickable for the whole flight and is re-enabled only in onAnimationEnd.
        ivStackCard.setClickable(false);
        // Raises the target by 7.5% of the pile height: a 200 px pile gives 200 * 0.14999998 / 2 =
        // 14.999998, and the int cast of the difference drops the fraction.
        discardCardPosition[1] = (int) (discardCardPosition[1] - ((ivDiscardedCards.getHeight() * 0.14999998F) / 2));
        // The flip is split into two 200 ms halves: to -90 (edge-on), then to 0. The image is
        // swapped at the start of the second half, while the card is edge-on.
        ObjectAnimator anim_Y_0 = ObjectAnimator.ofFloat(ivStackCard, View.ROTATION_Y, -90f).setDuration(200);
        ObjectAnimator anim_Y_180 = ObjectAnimator.ofFloat(ivStackCard, View.ROTATION_Y, 0f).setDuration(200);

        // Translation targets are window coordinates, as in the setX/setY placement in
        // GenerateCardAtStack. They land on the pile only while the card's own layout offset in
        // its parent is zero.
        ObjectAnimator translation_X_anim = ObjectAnimator.ofFloat(ivStackCard, View.TRANSLATION_X,
                discardCardPosition[0] - GamePreference.getScreenWidth(5.0)).setDuration(400);

        ObjectAnimator translation_Y_anim = ObjectAnimator.ofFloat(ivStackCard, View.TRANSLATION_Y,
                discardCardPosition[1]).setDuration(400);

        ObjectAnimator anim_scale_X = ObjectAnimator.ofFloat(ivStackCard, View.SCALE_X, 0.85f).setDuration(400);
        ObjectAnimator anim_scale_Y = ObjectAnimator.ofFloat(ivStackCard, View.SCALE_Y, 0.85f).setDuration(400);


        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(anim_Y_0, translation_X_anim, translation_Y_anim, anim_scale_X, anim_scale_Y);
        mAnimatorSet.play(anim_Y_180).after(anim_Y_0);

        anim_Y_180.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                ivStackCard.setImage();

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivStackCard.setClickable(true);
                // Added to the list before ReArrangeCards runs, so the rearrangement includes this
                // card.
                discardedCardsList.add(ivStackCard);
                findViewById(R.id.ivBaseStack).setOnClickListener(ClickStack);
                findViewById(R.id.ivBasePile).setOnClickListener(ClickDiscardedCard);
                mRearrangeDiscardedCards.ReArrangeCards(new ActionListener() {
                    @Override
                    public void onEnd() {
                        // listener fires 500 ms after the rearrangement ends, not when the flight
                        // ends.
                        gameHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onEnd();
                            }
                        }, 500);

                    }
                });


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

    private void RotationYAnimation(ActionListener mListener) {

        ArrayList<ObjectAnimator> mAnimatorForRotationY = new ArrayList<>();

        int j = 0;
        // Loops from the last card down, so the last card gets delay 0 and card 0 the longest.
        // With 10 cards the delays run 0, 36, ... 324 ms.
        for (int i = mUsers.get(0).getUserCards().size() - 1; i >= 0; i--) {

            ObjectAnimator tempAnim = ObjectAnimator.ofFloat(mUsers.get(0).getUserCards().get(i), View.ROTATION_Y, 180, 0);
            tempAnim.setDuration(400);
            tempAnim.setStartDelay(j * 36);
            j++;
            mAnimatorForRotationY.add(tempAnim);
        }

        for (int i = 0; i < mAnimatorForRotationY.size(); i++) {

            final Card target = (Card) mAnimatorForRotationY.get(i).getTarget();
            if (target != null) {
                final int finalPos = i;
                mAnimatorForRotationY.get(i).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // 200 ms is half of the 400 ms turn from 180 to 0, when the card is
                        // edge-on, so the face swap is not seen.
                        gameHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                target.setImage();
                            }
                        }, 200);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // finalPos 0 is the animator of the last card, which has no delay, so the
                        // sort button and mListener fire about 400 ms in, while higher finalPos
                        // cards may still be turning. With an empty hand no animator exists and
                        // neither is ever reached.
                        if (finalPos == 0) {
                            findViewById(R.id.btnSortCards).setEnabled(true);
                            if (mListener != null)
                                mListener.onEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                mAnimatorForRotationY.get(i).start();

            }
        }

    }

    public void SuggestionFromPile() {
        ArrayList<Card> mTemp = getSuggestionCards();

        /*Clearing ColorFilter on DiscardedCards*/
        for (int i = 0; i < discardedCardsList.size(); i++) {
            discardedCardsList.get(i).clearColorFilter();
        }

        // A card counts as suggested when compareTo returns 0 against any suggestion card. Every
        // other card is grayed and its tag cleared.
        for (int i = 0; i < discardedCardsList.size(); i++) {
            boolean tempCheck = false;
            for (int j = 0; j < mTemp.size(); j++) {
                if (discardedCardsList.get(i).compareTo(mTemp.get(j)) == 0) {
                    discardedCardsList.get(i).setTag(TagForSuggestionCard);
                    tempCheck = true;
                }
            }
            if (!tempCheck) {
                discardedCardsList.get(i).setColorFilter(getResources().getColor(R.color.colorgray));
                discardedCardsList.get(i).setTag(null);
            }

        }
        // The top discard is always tagged and shown uncolored, whether or not it was suggested.
        // An empty pile skips this step.
        int topDiscardPos = discardedCardsList.size() - 1;
        if (topDiscardPos >= 0) {
            discardedCardsList.get(topDiscardPos).setTag(TagForSuggestionCard);
            discardedCardsList.get(topDiscardPos).clearColorFilter();
        }
    }

    private Dialog ShowDialogForJokerSelection(ActionListener listener) {
        final Dialog dialog = new Dialog(Playing.this, R.style.Theme_TransparentAll);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.poup_jokers_selection);
        // Not cancelable, so the dialog closes only through one of the four choices.
        dialog.setCancelable(false);
        final ActionListener mListener = listener;
        View llPing = dialog.findViewById(R.id.llJokerPopup);
        FrameLayout.LayoutParams RlDisModeLP = (FrameLayout.LayoutParams) llPing.getLayoutParams();
        RlDisModeLP.height = GamePreference.getScreenHeight(173.0);
        // Keeps the popup's aspect ratio with integer math. A height of 173 gives a width of 540;
        // a height of 100 gives 54000 / 173 = 312.
        RlDisModeLP.width = RlDisModeLP.height * 540 / 173;

        LinearLayout.LayoutParams JokersModeLP = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_SPLIT).getLayoutParams();
        JokersModeLP.height = GamePreference.getScreenHeight(57.0);
        // Same idea for the buttons: a height of 57 gives 100, and 40 gives 4000 / 57 = 70.
        JokersModeLP.width = JokersModeLP.height * 100 / 57;

        LinearLayout.LayoutParams JokersModeLP1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_DOUBLE).getLayoutParams();
        JokersModeLP1.height = GamePreference.getScreenHeight(57.0);
        JokersModeLP1.width = JokersModeLP1.height * 100 / 57;

        LinearLayout.LayoutParams JokersModeLP2 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_WILD).getLayoutParams();
        JokersModeLP2.height = GamePreference.getScreenHeight(57.0);
        JokersModeLP2.width = JokersModeLP2.height * 100 / 57;

        LinearLayout.LayoutParams JokersModeLP3 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_RANDOM).getLayoutParams();
        JokersModeLP3.height = GamePreference.getScreenHeight(57.0);
        JokersModeLP3.width = JokersModeLP3.height * 100 / 57;

        Typeface fontBold = GameData.fontBold;

        /*JOKER DOUBLE*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_DOUBLE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                AnimateJokerSelection(GameType.JokersType.DOUBLE, mListener);
            }
        });

        /*JOKER WILD*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_WILD)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                AnimateJokerSelection(GameType.JokersType.WILD, mListener);
            }
        });

        /*JOKER SPLIT*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_SPLIT)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                AnimateJokerSelection(GameType.JokersType.SPLIT, mListener);
            }
        });

        /*JOKER RANDOM*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_RANDOM)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                Random r = new Random();
                // nextInt(3) yields 0, 1 or 2. The joker type each maps to is set by toObj.
                AnimateJokerSelection(GameType.JokersType.toObj(r.nextInt(3)), mListener);
            }
        });

        TextView btnItsYourDeal = (TextView) dialog.findViewById(R.id.btnItsYourDealJokserSelection);
        btnItsYourDeal.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(18.0));
        btnItsYourDeal.setTypeface(fontBold);

        TextView tvInfoJokerSelection = (TextView) dialog.findViewById(R.id.tvInfoJokerSelection);
        tvInfoJokerSelection.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15.0));
        tvInfoJokerSelection.setTypeface(fontBold);

        TextView tvSplit = (TextView) dialog.findViewById(R.id.tvSplit);
        tvSplit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvSplit.setTypeface(fontBold);

        TextView tvDouble = (TextView) dialog.findViewById(R.id.tvDouble);
        tvDouble.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvDouble.setTypeface(fontBold);

        TextView tvWild = (TextView) dialog.findViewById(R.id.tvWild);
        tvWild.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvWild.setTypeface(fontBold);

        TextView tvRandom = (TextView) dialog.findViewById(R.id.tvRandom);
        tvRandom.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvRandom.setTypeface(fontBold);

        // The window is made non-focusable while it is shown and given the activity's system UI
        // flags, so showing it does not change how the system bars are displayed. Focus is
        // restored afterwards so the buttons take input. The dialog is returned even when it is
        // not shown.
        if (!this.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        return dialog;
    }

    private void AnimateJokerSelection(GameType.JokersType jokerTypeEvent, ActionListener listener) {
        GameConfig.getInstance().setJokerType(jokerTypeEvent);
        findViewById(R.id.lljokerMode).setVisibility(View.VISIBLE);
        findViewById(R.id.tvuserofjoker).setVisibility(View.VISIBLE);
        findViewById(R.id.tvJokerMode).setVisibility(View.VISIBLE);
        // DEFAULT is labelled WILD. A type matching none of these leaves the label text unchanged.
        if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.DEFAULT.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");
        else if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.DOUBLE.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("DOUBLE");
        else if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.WILD.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");
        else if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.SPLIT.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("SPLIT");

        ((TextView) findViewById(R.id.tvuserofjoker)).setText(mUsers.get(dealerSeat).getUserName());

        // The choice is sent to the server with the table id under "tid" and the type name under
        // "jt".
        JSONObject object = new JSONObject();
        try {
            object.put("tid", tableId);
            object.put("jt", jokerTypeEvent.toString());
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_SELECT_JOKER_TYPE.toString(), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even when building the message throws, so the game flow continues without the
        // server message.
        listener.onEnd();
    }
}

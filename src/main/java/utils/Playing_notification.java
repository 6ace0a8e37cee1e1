/*
 * Shows a short text banner on the Playing screen's tvNotify view that slides in, holds, then
 * slides out and hides. The constructor colours the view and sizes it once through setLayout.
 * ShowNotification then runs the animation chain, and the openNotify flag shared with the nested
 * listeners stops a second call from restarting it while a banner is on screen. The slide-in set's
 * end listener builds and starts the slide-out set, so the steps run in order: 500 ms in, a 1500
 * ms hold, then 500 ms out. The string constants at the bottom are ready-made message texts.
 */
package utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

public class Playing_notification {

    /**
     * The screen whose tvNotify view this class reads and animates; every view lookup goes through
     * it.
     */
    Playing playing;

    public Playing_notification(Playing playing) {
        this.playing = playing;

        TextView tvNoti = (TextView) playing.findViewById(R.id.tvNotify);
        tvNoti.setTextColor(Color.WHITE);
        setLayout();
    }

    /**
     * Edits the view's current layout params in place, keeping a 204:42 width-to-height ratio; the
     * height uses integer division, so a width of 408 gives 84, and 410 also gives 84.
     */
    private void setLayout() {
        FrameLayout.LayoutParams llNoti = (FrameLayout.LayoutParams) playing.findViewById(R.id.tvNotify).getLayoutParams();
        llNoti.width = GamePreference.getScreenWidth(204);
        llNoti.height = llNoti.width * 42 / 204;
    }

    /**
     * True from the start of a slide-in until the slide-out ends; while it is set,
     * ShowNotification ignores new messages rather than queueing them.
     */
    boolean openNotify = false;

    public void ShowNotification(String msg) {

        if (!openNotify) {

            openNotify = true;
            final TextView tvNoti = (TextView) playing.findViewById(R.id.tvNotify);
            tvNoti.setText(msg);
            tvNoti.setTextColor(playing.getResources().getColor(R.color.white));
            tvNoti.setTypeface(GameData.fontBold);
            tvNoti.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(15));
            tvNoti.setVisibility(View.VISIBLE);

            // With one value, the animator runs from the view's current translationX to 0, so
            // after an earlier slide-out the banner enters from the offset left at
            // getScreenWidth(-205).
            ObjectAnimator translation = ObjectAnimator.ofFloat(tvNoti,
                    View.TRANSLATION_X, 0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(translation);
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Built only once the slide-in has finished; the 1500 ms start delay below is
                    // how long the message stays fully shown before it moves to
                    // getScreenWidth(-205).
                    ObjectAnimator slideOut = ObjectAnimator.ofFloat(tvNoti,
                            View.TRANSLATION_X, GamePreference.getScreenWidth(-205));

                    AnimatorSet slideOutSet = new AnimatorSet();
                    slideOutSet.play(slideOut);
                    slideOutSet.setStartDelay(1500);
                    slideOutSet.setDuration(500);
                    slideOutSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hiding the view and clearing the flag here, after the slide-out, is
                            // what lets the next ShowNotification call go through.
                            tvNoti.setVisibility(View.GONE);
                            openNotify = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    slideOutSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Fixed message texts, each usable as the msg argument of ShowNotification.
     */
    public static final String NOT_Make_meld_with_selected_cards = "Make Meld With Selected Card";
    public static final String NOT_Invalid_Card = "Invalid Card";
    public static final String NOT_Invalid_meld = "Invalid Meld";
    public static final String NOT_Can_not_throw_card_tacked_from_pile = "You cannot throw card picked from open deck in same turn.";
    public static final String NOT_Select_only_one_card = "Select one card to throw.";
    public static final String NOT_Select_card_which_can_make_Meld_with_selected_card = "Select card which can make meld with selected card";
    public static final String NOT_Not_your_turn = "It's not your turn, please wait for your turn.";
    public static final String NOT_Take_card = "Start your turn by tapping stock or open deck.";
    public static final String NOT_NO_undo_possible = "Undo Not Possible";
    public static final String NOT_Score_not_generated_yet = "Scoreboard is not generated yet.";
    public static final String NOT_Draw_card_o_split_pile = "Draw a card to split the Discard Pile.";
    public static final String NOT_Not_Joker_three = "you can not throw gretter than 2 jokers";
    public static final String NOT_Joker_already_blocked = "Joker already blocked";
    public static final String NOT_Select_joker_to_block_joker = "Select the joker to Block Joker";
    public static final String NOT_Not_your_card = "Not Your Card";
    public static final String NOT_already_tacked_card = "You have already picked a card.";
}

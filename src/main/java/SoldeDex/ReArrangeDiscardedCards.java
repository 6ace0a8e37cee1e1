/*
 * Fans the discarded cards out in a row starting at the base pile's on-screen position.
 * ReArrangeCards resets each card view's layout size, asks MarginArray for per-card x offsets,
 * then animates every card in list order to its slot while shrinking it to Ratio_DiscardedCard and
 * clearing any rotation. Touch and click handlers stay detached until a card's animation ends. At
 * that point the discarded-card click handler, visibility and image are restored, and the last
 * card's end notifies the caller.
 */
package SoldeDex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;

import utils.ActionListener;
import utils.Card;
import utils.GamePreference;

public class ReArrangeDiscardedCards {
    private Playing playing;
    /**
     * Horizontal step between neighbouring cards. MarginArray overwrites it on every call, so this
     * initial value only matters before the first rearrange.
     */
    private float cardOffset = GamePreference.getScreenWidth(20f);

    public ReArrangeDiscardedCards(Playing playing) {
        this.playing = playing;
    }

    public void ReArrangeCards(final ActionListener actionListener) {

        // Captured once so the end listeners can spot the last card. With an empty list no
        // animation starts and actionListener.onEnd is never called.
        final int size=playing.discardedCardsList.size();
        ImageView baseCard = playing.findViewById(R.id.ivBasePile);
        final int[] baseLocArr = new int[2];
        baseCard.getLocationInWindow(baseLocArr);
        // shift by half of the size lost when cards are scaled down to 0.85
        baseLocArr[0] = (int) (baseLocArr[0] - baseCard.getWidth() * (1 - Playing.Ratio_DiscardedCard) / 2);
        baseLocArr[1] = (int) (baseLocArr[1] - baseCard.getHeight() * (1 - Playing.Ratio_DiscardedCard) / 2);

        float[] targetSize = Playing.GetCardDefaultSize();

        Log.d("TUTORIAL", "ReArrangeCards: size"+playing.discardedCardsList.size());
        for (int i = 0; i < playing.discardedCardsList.size(); i++) {
            ImageView cardView = playing.discardedCardsList.get(i);
            FrameLayout.LayoutParams WLParam = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            WLParam.width = (int) targetSize[0];
            WLParam.height = (int) targetSize[1];
        }

        ArrayList<Float> arrayListX = MarginArray(size);
        playing.findViewById(R.id.cb_roundDrawer).setVisibility(View.VISIBLE);
        playing.findViewById(R.id.btnShowCards).setVisibility(View.GONE);

        for (int i = 0; i < size; i++) {
            final int fi = i;
            final Card cardView = playing.discardedCardsList.get(fi);

            // Every card gets the same y and differs only by its MarginArray offset, so card 0
            // lands exactly on the shifted pile corner.
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardView, "x", baseLocArr[0] + arrayListX.get(fi)).setDuration(300);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardView, "y", baseLocArr[1]).setDuration(300);

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(cardView, "scaleX", Playing.Ratio_DiscardedCard).setDuration(300);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(cardView, "scaleY", Playing.Ratio_DiscardedCard).setDuration(300);

            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(cardView, "rotation", 0).setDuration(300);

            // Called in list order, so each later card is drawn above the earlier ones, leaving
            // the last card in the list on top of the overlapping row.
            cardView.bringToFront();
            // Handlers are removed so cards cannot be picked while moving. onAnimationEnd
            // reattaches only the click handler, not a touch handler.
            cardView.setOnClickListener(null);
            cardView.setOnTouchListener(null);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim, rotateAnim);
            animatorSet.start();

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }


                @Override
                public void onAnimationEnd(Animator animator) {
                    cardView.setOnClickListener(playing.ClickDiscardedCard);
                    cardView.setVisibility(View.VISIBLE);
                    cardView.setImage();
                    // All sets run 300 ms and start in the same loop, so the end of the last index
                    // is used as the signal that the whole row has settled.
                    if (fi == size - 1) {
                        if (actionListener!=null){
                            actionListener.onEnd();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }


    }

    /**
     * Returns size x offsets starting at 0 and growing by cardOffset. The row's natural length is
     * 20 getScreenWidth units per card minus 10. Past the 285-unit cap the step shrinks to
     * cap/(n-1), which puts the last card at the cap. Treating getScreenWidth as proportional, 20
     * cards give 390 > 285, so the step is 285/19 = 15. One card gives 10, which is below the cap,
     * so the n-1 divisor is not reached with zero.
     */
    private ArrayList<Float> MarginArray(int size) {
        float maxWidth = GamePreference.getScreenWidth(285f);
        float totalOffset = 0;
        for (int i = 0; i < playing.discardedCardsList.size(); i++) {
            totalOffset += GamePreference.getScreenWidth(20f);
            if (i == playing.discardedCardsList.size() - 1) {
                totalOffset -= GamePreference.getScreenWidth(10f);
            }
        }
        if (totalOffset > maxWidth)
            cardOffset = maxWidth / (playing.discardedCardsList.size() - 1);
        else
            cardOffset = GamePreference.getScreenWidth(20f);

        ArrayList<Float> xAxis = new ArrayList<>();
        float x = 0;
        for (int i = 0; i < size; i++) {
            xAxis.add(x);
            x += cardOffset;

        }
        return xAxis;
    }

}

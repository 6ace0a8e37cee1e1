/*
 * Moves an opponent's hand into a centred row beside that opponent's seat panel, showing each card
 * with setImageBlind. RobotRearrange fetches target x and y lists from RobotCardsLocationsArray
 * and resets each card's layout size. It then animates all cards together to their slots at
 * Ratio_robotCards scale, with rotation cleared. When the last card settles, or 300 ms later if
 * the hand is empty, it passes an offset derived from the row's span to ReArrangeStatistics. This
 * happens only at three-player tables, or for position 3 at four-player tables.
 */
package SoldeDex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;

import utils.Card;
import utils.GameConfig;
import utils.GamePreference;

public class ReArrangeRobotCards {
    private Playing playing;
    /**
     * Must be set before RobotRearrange or RobotCardsLocationsArray is called, since both read
     * views and users through playing.
     */
    public void setPlaying(Playing playing) {
        this.playing = playing;
    }
    /**
     * position indexes playing.mUsers and also picks the seat panel used by
     * RobotCardsLocationsArray.
     */
    public void RobotRearrange(final int position) {
        ArrayList<Card> cardList = playing.mUsers.get(position).getUserCards();
        ArrayList<Float> locationArr = RobotCardsLocationsArray(position, cardList.size(), true);
        float lastPosition=0;
        float firstPosition=0;
        if (locationArr.size()>0){
            lastPosition=locationArr.get(locationArr.size() - 1);
        }
        if (locationArr.size()>0){
            firstPosition=locationArr.get(0);
        }
        // diff is the row's span plus 20 units. For example, four cards at anchor −12, −4, +4, +12
        // give about 24 + 20 = 44 units. finalLastPosition is the last slot's window x minus 45
        // units. Both are fixed here for the end listener, and both ends stay 0 for an empty hand.
        final float diff= lastPosition - firstPosition+ GamePreference.getScreenWidth(20f);
        final float finalLastPosition=lastPosition-GamePreference.getScreenWidth(45);

        final int size = cardList.size();
        ArrayList<Float> yLocationArr = RobotCardsLocationsArray(position, cardList.size(), false);
        float[] targetSize = Playing.GetCardDefaultSize();

        for (int i = 0; i < cardList.size(); i++) {
            Card cardView = cardList.get(i);
            FrameLayout.LayoutParams WLParam = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            WLParam.width = (int) targetSize[0];
            WLParam.height = (int) targetSize[1];
        }
        for (int i = 0; i < size; i++) {
            final int finalI = i;
            final Card card = cardList.get(finalI);

            // Each slot is treated as the centre of a card at 0.6 of default size: half of that
            // scaled width and height is subtracted to get the view's x and y.
            ObjectAnimator animX = ObjectAnimator.ofFloat(card, "x", locationArr.get(finalI) - ((Playing.GetCardDefaultSize()[0] * 0.6f) / 2));
            ObjectAnimator animY = ObjectAnimator.ofFloat(card, "y", yLocationArr.get(finalI) - ((Playing.GetCardDefaultSize()[1] * 0.6f) / 2));

            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, "scaleX", Playing.Ratio_robotCards);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, "scaleY", Playing.Ratio_robotCards);

            ObjectAnimator animRotate = ObjectAnimator.ofFloat(card, "rotation", 0);

            // The x list is ascending, so raising cards in index order leaves the rightmost slot
            // drawn on top.
            card.bringToFront();
            card.setImageBlind();

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animX, animY, animScaleX, animScaleY, animRotate);
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    card.setVisibility(View.VISIBLE);
                    float offset=0;
                    // Only the last card's end triggers the follow-up. With three players,
                    // position 3 passes diff only when it is negative, and other positions pass
                    // finalLastPosition only when it is positive; otherwise the offset is 0. With
                    // four players only position 3 reacts, passing diff unchanged. Two-player
                    // tables do nothing.
                    if (finalI == size - 1) {
                        if (GameConfig.getInstance().getTotalPlayers()==3){
                            if (position==3) {
                                if (diff<0){
                                    offset=diff;
                                }
                            } else {
                                if (finalLastPosition>0){
                                    offset=finalLastPosition;
                                }
                            }
                            ReArrangeStatistics(position,offset );
                        }else if (GameConfig.getInstance().getTotalPlayers()==4){
                            if (position==3){
                                ReArrangeStatistics(position,diff);
                            }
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
            animatorSet.start();
        }
        // An empty hand starts no animations, so the same decision is posted 300 ms later on the
        // calling thread's looper, always with offset 0.
        if (cardList.size()==0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GameConfig.getInstance().getTotalPlayers()==3){
                        ReArrangeStatistics(position,0 );
                    }else if (GameConfig.getInstance().getTotalPlayers()==4){
                        if (position==3){
                            ReArrangeStatistics(position,0);
                        }
                    }
                }
            }, 300);

        }
    }

    /**
     * Builds size target coordinates for the player's cards: ascending x values when isXAxis is
     * true, otherwise y values. The x anchor is the centre of that player's panel for the current
     * table size, moved left by a quarter of a 0.6-scaled card width. A seat with no matching
     * branch, such as position 3 at a three-player table, keeps anchor (0,0). The gap and interval
     * values are in getScreenWidth units.
     */
    public ArrayList<Float> RobotCardsLocationsArray(int player, int size, boolean isXAxis) {
        ArrayList<Float> xAxis = new ArrayList<>();
        float gap = 4;
        int[] anchor = new int[2];

        if (GameConfig.getInstance().getTotalPlayers()==2){
            if (player == 1) {
                playing.findViewById(R.id.llTopLeftUserMain2).getLocationInWindow(anchor);
                anchor[0] += playing.findViewById(R.id.llTopLeftUserMain2).getWidth() / 2 - (Playing.GetCardDefaultSize()[0] * 0.6f) / 4;
                anchor[1] += playing.findViewById(R.id.llTopLeftUserMain2).getHeight() / 2;
            }
        } else if(GameConfig.getInstance().getTotalPlayers()==3){
            if (player == 1) {
                playing.findViewById(R.id.llTopLeftUserMain3).getLocationInWindow(anchor);
                anchor[0] += playing.findViewById(R.id.llTopLeftUserMain3).getWidth() / 2 - (Playing.GetCardDefaultSize()[0] * 0.6f) / 4;
                anchor[1] += playing.findViewById(R.id.llTopLeftUserMain3).getHeight() / 2;
            } else if (player == 2) {
                playing.findViewById(R.id.llTopRightUserMain3).getLocationInWindow(anchor);
                anchor[0] += playing.findViewById(R.id.llTopRightUserMain3).getWidth() / 2 - (Playing.GetCardDefaultSize()[0] * 0.6f) / 4;
                anchor[1] += playing.findViewById(R.id.llTopRightUserMain3).getHeight() / 2;
            }

        }else {
            if (player == 1) {
                playing.findViewById(R.id.llTopLeftUserMain).getLocationInWindow(anchor);
                anchor[0] += playing.findViewById(R.id.llTopLeftUserMain).getWidth() / 2 - (Playing.GetCardDefaultSize()[0] * 0.6f) / 4;
                anchor[1] += playing.findViewById(R.id.llTopLeftUserMain).getHeight() / 2;
            } else if (player == 2) {
                playing.findViewById(R.id.llUserTopCenterMain).getLocationInWindow(anchor);
                anchor[0] += playing.findViewById(R.id.llUserTopCenterMain).getWidth() / 2 - (Playing.GetCardDefaultSize()[0] * 0.6f) / 4;
                anchor[1] += playing.findViewById(R.id.llUserTopCenterMain).getHeight() / 2;

            } else if (player == 3) {
                playing.findViewById(R.id.llTopRightUserMain).getLocationInWindow(anchor);
                anchor[0] += playing.findViewById(R.id.llTopRightUserMain).getWidth() / 2 - (Playing.GetCardDefaultSize()[0] * 0.6f) / 4;
                anchor[1] += playing.findViewById(R.id.llTopRightUserMain).getHeight() / 2;
            }

        }

        anchor[1] -= GamePreference.getScreenHeight(10);
        if (isXAxis) {
            // Up to 13 cards use a fixed 8-unit step, symmetric around the anchor. Each pass
            // appends the right slot and prepends the left one, which keeps the list sorted.
            if (size <= 13) {
                if (size % 2 == 0) {
                    // Even count gives offsets ±4, ±12, ±20…, so four cards land at anchor −12,
                    // −4, +4, +12, with no card on the anchor.
                    for (int i = 0; i < size / 2; i++) {
                        xAxis.add((float) (anchor[0] + GamePreference.getScreenWidth(gap)));
                        xAxis.add(0, (float) (anchor[0] - GamePreference.getScreenWidth(gap)));
                        gap += 8f;
                    }
                } else {
                    // Odd count puts one card on the anchor, then ±8, ±16…, so three cards land at
                    // anchor −8, 0, +8.
                    xAxis.add((float) anchor[0]);
                    gap = 8;
                    for (int i = 0; i < size / 2; i++) {
                        xAxis.add((float) (anchor[0] + GamePreference.getScreenWidth((int) gap)));
                        xAxis.add(0, (float) (anchor[0] - GamePreference.getScreenWidth((int) gap)));
                        gap += 8f;
                    }

                }
            } else {
                // Above 13 cards the row is squeezed into the 104-unit width of a 13-card row,
                // with interval = 104/size. Offsets are truncated to int before getScreenWidth.
                // For example, 14 cards give interval ≈ 7.43, so the first offset 3.71 becomes 3
                // and the next, 11.14, becomes 11.
                float totalWidth = 13 * 8f;
                if (size % 2 == 0) {
                    float interval = totalWidth / size;
                    float startValue = interval / 2f;
                    for (int i = 0; i < size / 2; i++) {
                        xAxis.add((float) (anchor[0] + GamePreference.getScreenWidth((int) startValue)));
                        xAxis.add(0, (float) (anchor[0] - GamePreference.getScreenWidth((int) startValue)));
                        startValue += interval;
                    }

                } else {
                    // Odd count starts one full interval out from the centred card. For example,
                    // 15 cards give interval ≈ 6.93, and after truncation the offsets are 6, 13,
                    // 20 and so on, up to 48.
                    float interval = totalWidth / size;
                    float startValue = interval;
                    xAxis.add((float) anchor[0]);
                    for (int i = 0; i < size / 2; i++) {
                        xAxis.add((float) (anchor[0] + GamePreference.getScreenWidth((int) startValue)));
                        xAxis.add(0, (float) (anchor[0] - GamePreference.getScreenWidth((int) startValue)));
                        startValue += interval;
                    }


                }
            }


        } else {
            int[] locArrOpponent = new int[2];
            FrameLayout mainLayout;
            if (GameConfig.getInstance().getTotalPlayers()==2){
                mainLayout = playing.findViewById(R.id.frm2player);
            } else if(GameConfig.getInstance().getTotalPlayers()==3){
                mainLayout = playing.findViewById(R.id.frm3player);
            }else{
                mainLayout = playing.findViewById(R.id.frm4player);
            }
            // Every y slot is half the height of the frame for the current player count, so the
            // whole hand lines up at one height whatever the seat.
            int mainLayoutHeight = mainLayout.getHeight() / 2;
            locArrOpponent[1] = mainLayoutHeight;
            for (int i = 0; i < size; i++) {
                xAxis.add((float) (locArrOpponent[1]));
            }
        }
        return xAxis;
    }

    private void ReArrangeStatistics(int player, float totalWidth) {
        ObjectAnimator moveLeft = ObjectAnimator.ofFloat(null, "translationX", totalWidth);
        moveLeft.setDuration(100);

        moveLeft.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}

package utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlario.rummy500live.Playing;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lays out one seat's meld frames in lines inside a FrameLayout, shrinking card overlap and margin
 * until they fit on one line or the ratio floor is reached. Ratio and margin persist between
 * calls, and only resetRatio restores the ratio to 0.9.
 */
public class FrameManager {
    private int seatIndex = -1;
    /**
     * Fixed at construction; line fitting and centring read the layout's live width and height
     * instead.
     */
    private final int Width;
    private final int Height;
    private FrameLayout mFrameLayout;
    private ArrayList<CenterFrameOfCards> mFrameList;
    /**
     * Pixel gap between adjacent frames in a line, never added before a line's first frame.
     */
    private final int leftOffset = 5;
    private float topOffsetCurrent = 2;
    /**
     * Lower bound for Ratio_meldCards_current; it also sets the top position of each line after the
     * first.
     */
    private final float Ratio_meldCards;
    private float Card_Margin_Current = GamePreference.getScreenWidth(18);
    private float Ratio_meldCards_current;

    public int getSeatIndex() {
        return seatIndex;
    }

    public float getCard_Margin_Current() {
        return Card_Margin_Current;
    }

    public void setCard_Margin_Current(float card_Margin_Current) {
        Card_Margin_Current = card_Margin_Current;
    }

    public float getRatio_meldCards_current() {
        return Ratio_meldCards_current;
    }

    public void setRatio_meldCards_current(float ratio_meldCards_current) {
        Ratio_meldCards_current = ratio_meldCards_current;
    }

    public void resetRatio() {
        this.Ratio_meldCards_current = 0.9f;
    }

    public ArrayList<CenterFrameOfCards> getmFrameList() {
        return mFrameList;
    }

    public int getWidth() {
        return Width;
    }

    public int getHeight() {
        return Height;
    }

    public FrameManager(FrameLayout mFrameLayout, int seatIndex) {
        Width = mFrameLayout.getWidth();
        Height = mFrameLayout.getHeight();
        this.mFrameList = new ArrayList<>();
        this.mFrameLayout = mFrameLayout;
        this.seatIndex = seatIndex;
        this.Ratio_meldCards = 0.35f;

        this.Ratio_meldCards_current = 0.9f;
    }

    /*
     * returns Array list of Frames
     * */
    ArrayList<CenterFrameOfCards> getFrameList() {
        return mFrameList;
    }

    /*
     * return background FrameLayout of player
     * */
    FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /*
     * return true if limit reached and have to allocate next line
     * */
    private boolean GoToNextLine(float currentLineWidth, CenterFrameOfCards frameToAdd) {
        // Example: a line at 300, gap 5 and a next frame of 120 give 425, which wraps on a
        // 400-wide layout.
        float totalWidth = currentLineWidth + leftOffset + frameToAdd.setFrameParams()[0];
        return totalWidth > mFrameLayout.getWidth();
    }

    /*
     * Return Frame Layout param (width,height) of @Param CenterFrameOfCards frame
     * Updating its calculated width,height
     * */
    private FrameLayout.LayoutParams getFrmParam(CenterFrameOfCards frame) {
        // Cards overlap by offset, so only one shows its full width: a 100-wide card, four cards
        // and offset 30 give 190.
        int Width = (int) (frame.getScaledSizeOfCard()[0] + (frame.getCards().size() - 1) * CenterFrameOfCards.offset);
        int Height = (int) frame.getScaledSizeOfCard()[1];
        return new FrameLayout.LayoutParams(Width, Height);
    }

    /*
     * re-arranging CenterFrameOfCards inside mFrameList
     * and set there location, Margin and Params
     * */
    public void ReArrangeFrames(ActionListener listener) {
        if (Playing.getInstance() != null) {
            Playing.getInstance().UpdatePointsText();
        }
        final int totalFrames = getFrameList().size();

        //change Ratio(as overlapping of card)  and change angle as per requirement
        changeBestRatio();

        /*
         * changing Frame Layout Param(width,height) for all frames
         * because all frames have different total cards
         * */
        for (int i = 0; i < totalFrames; i++) {
            // Every frame is sized before any is positioned, because a frame's x position sums the
            // widths of earlier frames in its line.
            CenterFrameOfCards frame = getFrameList().get(i);
            frame.init();//to update cards params like offset and distance
            FrameLayout.LayoutParams params = getFrmParam(frame);
            frame.setLayoutParams(params);
        }

        for (int i = 0; i < totalFrames; i++) {
            final int frameIndex = i;
            final CenterFrameOfCards frame = getFrameList().get(i);

            //getting location of frames
            float[] loc = getMarginOfFramesBorT(i);

            //set X Location
            ObjectAnimator X = ObjectAnimator.ofFloat(frame, View.X, loc[0]).setDuration(0);

            //set Y Location
            ObjectAnimator Y = ObjectAnimator.ofFloat(frame, View.Y, loc[1]).setDuration(0);

            // A zero-duration animation applies X and Y, then lays out the frame's own cards in
            // onAnimationEnd.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(X, Y);
            animatorSet.setDuration(0);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only the last frame receives the listener, so it is handed on once per
                    // rearrangement.
                    if (frameIndex == totalFrames - 1 && listener != null) {
                        frame.ReArrangeCards(listener);// calling method of every CenterFrameOfCards
                    } else frame.ReArrangeCards(null);// calling method of every CenterFrameOfCards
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
    }

    /*
     * find the best ratio for which all frames can fit in one line of background frame layout
     * Ratio : used as overlapping of cards and parameter to findFrameWidth
     * initially ratio = 0.9
     * */
    private void changeBestRatio() {
        //seeing how many lines required for all frames with Ratio Ratio_meldCards  at the beginning
        while (getRequiredWidth().size() > 1) {
            // The margin between cards is cut to getScreenWidth(2) first; the ratio only shrinks
            // once the margin is already there.
            if (Card_Margin_Current != GamePreference.getScreenWidth(2)) {
                Card_Margin_Current = GamePreference.getScreenWidth(2);
            } else { //if all frames do not fit in one line of background frame
                // Floor reached: clamp to Ratio_meldCards and stop even if frames still need more
                // than one line. The <= check is needed because repeated float decrements may not
                // land exactly on 0.35.
                if (Ratio_meldCards_current <= Ratio_meldCards) {
                    Ratio_meldCards_current = Ratio_meldCards;
                    if (Ratio_meldCards_current == GamePreference.getScreenWidth(20 * 0.9)) {
                        Card_Margin_Current = GamePreference.getScreenWidth(20 * 0.9);
                    } else {
                        Card_Margin_Current = ((GamePreference.getScreenWidth(20)) * Ratio_meldCards_current);
                    }
                    break;
                }
                // Steps of 0.05 from 0.9 reach the 0.35 floor after about eleven passes; the
                // margin scales with the ratio.
                Ratio_meldCards_current -= 0.05f;
                if (Ratio_meldCards_current == GamePreference.getScreenWidth(20 * 0.9)) {
                    Card_Margin_Current = GamePreference.getScreenWidth(20 * 0.9);
                } else {
                    Card_Margin_Current = ((GamePreference.getScreenWidth(20)) * Ratio_meldCards_current);
                }
            }
            // Frames are re-initialised so the next width check sees the new ratio and margin.
            for (int i = 0; i < getFrameList().size(); i++) {
                getFrameList().get(i).init();
            }
        }

        /*
         * if all frames fit in one line, the y location is centered
         * otherwise frames start from the top
         * */
        if (getRequiredWidth().size() <= 1) {
            changeTopMarginForOneLine();
        } else {
            topOffsetCurrent = 0;
        }
        Log.d("TAGTop", "changeTopMarginForOneLine:  1" + topOffsetCurrent);
    }

    /*
     * when required width INTO 1 we need to show all cards in one line
     * that means, CenterFrameOfCards will be in Center
     * this method is for y axis
     * */
    private void changeTopMarginForOneLine() {

        // Centres on the first frame's height: a 200-high layout with a 120-high frame gives 40;
        // no frames give 0.
        topOffsetCurrent = (getFrameList().size() > 0 ?
                getFrameLayout().getHeight() - getFrameList().get(0).getHeight() : 0f) / 2f;
        Log.d("TAGTop", "changeTopMarginForOneLine:  "+topOffsetCurrent);
    }

    /*
     * below function is responsible for
     * 1.Find out at which line frame is located
     * 2.Gives xLocation of frame
     *                          (as per that line) And yLocation of  that frame
     * */
    private float[] getMarginOfFramesBorT(int indexOfFrame) //borT0-XaxisLoc  borT1-YaxisLoc
    {
        float[] borT = new float[2];//left, top

        /*
         * finding within which line width frame are located
         * */
        ArrayList<LineOfFrame> li = getRequiredWidth();
        for (int i = 0; i < li.size(); i++) { //finding line of frame where provided indexFrame
            // Lines are in list order, so the first line whose last index is at or above the
            // frame's index holds it.
            if (indexOfFrame <= li.get(i).lastIndexOfFrameInList) {
                ArrayList<CenterFrameOfCards> frameList = getFrameList();

                //from left side starting width of screen
                borT[0] = mFrameLayout.getWidth() / 2 - li.get(i).width / 2;
                // Each line's x starts centred: a 400-wide layout and a 250-wide line start at 75.
                // Each later line sits one floor-ratio card height plus getScreenHeight(4) below
                // the line before it, and this also clears topOffsetCurrent.
                if (i >= 1) {
                    borT[1] = i * (Ratio_meldCards * Playing.GetCardDefaultSize()[1] + GamePreference.getScreenHeight(4));
                    topOffsetCurrent = 0;
                    Log.d("TAGTop", "changeTopMarginForOneLine:  3"+ borT[1]);
                } else {
                    //from top side
                    borT[1] = topOffsetCurrent;
                }
                Log.d("TAGTop", "changeTopMarginForOneLine:  4"+ borT[1]);

                /*
                 * from StartingIndex to fixed indexOfFrame add width of adjacent frame for setting
                 * Proper x location
                 * */
                for (int j = (i > 0 ? li.get(i - 1).lastIndexOfFrameInList + 1 : 0); j < indexOfFrame; j++) {
                    // Adds the width and gap of each earlier frame in the same line.
                    borT[0] += frameList.get(j).setFrameParams()[0] + leftOffset;
                }
                Log.d("Loc -->line " + (i + 1) + "index" + indexOfFrame, "location of Frames: " + Arrays.toString(borT));
                return borT;
            }
        }
        // An index beyond the last frame gives {0, 0}.
        return borT;
    }

    /*
     * This method is giving the list of total width
     * And list of last frame of array to establish which frame is last in that line
     * */

    private ArrayList<LineOfFrame> getRequiredWidth() {
        // Greedy packing in list order: a frame joins the current line if it fits, otherwise it
        // starts a new one. A frame wider than the layout ends up alone on its line. No frames
        // give an empty list, which callers treat as one line.
        ArrayList<LineOfFrame> list = new ArrayList<>();
        ArrayList<CenterFrameOfCards> li = getFrameList();
        for (int i = 0; i < li.size(); i++) {
            if (i == 0) {
                list.add(new LineOfFrame());
                // A line's first frame carries no leading gap.
                list.get(list.size() - 1).width = li.get(i).setFrameParams()[0];
                list.get(list.size() - 1).lastIndexOfFrameInList = 0;
            } else {
                if (!GoToNextLine(list.get(list.size() - 1).width, li.get(i))) {
                    list.get(list.size() - 1).width += li.get(i).setFrameParams()[0] + leftOffset;
                    list.get(list.size() - 1).lastIndexOfFrameInList = i;
                } else {
                    list.add(new LineOfFrame());
                    list.get(list.size() - 1).width = li.get(i).setFrameParams()[0];
                    list.get(list.size() - 1).lastIndexOfFrameInList = i;
                }
            }
        }
        return list;
    }

    class LineOfFrame {
        float width;  // total Width of line
        int lastIndexOfFrameInList = 0;//lastIndex Of Frame Known From FrameList arraylist
    }

    enum resume_keys {
        FRAME_LIST("listOfFrames"),
        RATIO("ratio"),
        SEAT("seat");

        String key;

        resume_keys(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}

/*
 * Plays a queue of cards into melds one at a time. Each onEnd call takes the head entry after a
 * one-second delay, removes it from the queue and from the card list, adds the card to its meld at
 * the stored position, then hands this handler to the frame's ReArrangeManager; the next card goes
 * when onEnd is called again. With the queue empty, the outer listener's onEnd is called instead.
 */
package utils;

import com.dorlario.rummy500live.Playing;

import java.util.ArrayList;

public class ThrowCardHandler implements ActionListener {
    private ActionListener actionListener;
    /**
     * The caller's list, consumed from the front, so the caller sees it shrink.
     */
    private ArrayList<FrameAndCardToThrow> frames;
    private ArrayList<Card> cards;
    private int seat;
    Playing playing;

    /**
     * Starts the chain at once: the first card goes after one second, and with an empty queue the
     * outer listener finishes inside this constructor.
     */
    ThrowCardHandler(Playing playing, ArrayList<Card> cards, ArrayList<FrameAndCardToThrow> frames, ActionListener actionListener, int seat) {
        this.actionListener = actionListener;
        this.frames = frames;
        this.cards = cards;
        this.seat = seat;
        this.playing = playing;
        onEnd();
    }

    @Override
    public void onEnd() {
        if (frames.size() > 0) {

            playing.gameHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrameAndCardToThrow factt = frames.get(0);
                    frames.remove(0);
                    // Removes the first element equal to this card, if any.
                    cards.remove(factt.getCardImage());
                    ArrayList<Card> arrayList = new ArrayList<>();
                    arrayList.add(factt.getCardImage());
                    factt.getFrameOfCards().getMeldOfCards().AddCardToMeld(factt.getFrameOfCards(), factt.getPosition(), arrayList, seat);
                    factt.getFrameOfCards().ReArrangeManager(ThrowCardHandler.this);
                }
            }, 1000L);

        } else {
            actionListener.onEnd();
        }
    }
}

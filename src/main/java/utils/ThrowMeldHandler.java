/*
 * Places a queue of melds for one seat one by one: each onEnd posts, with no delay, the creation
 * of a centre frame for the head meld, passing this handler as its listener so the next meld
 * follows when onEnd is called again. Nothing starts in the constructor, and an empty queue makes
 * onEnd do nothing.
 */
package utils;

import com.dorlario.rummy500live.Playing;

import java.util.ArrayList;

public class ThrowMeldHandler implements ActionListener {
    private ArrayList<ItemMeld> melds;
    private int Seat;

    String meldId;
    private Playing playing;

    ThrowMeldHandler(Playing playing, ArrayList<ItemMeld> melds, int seat, String meldId) {
        this.melds = melds;
        this.Seat = seat;
        this.meldId = meldId;
        this.playing = playing;
    }

    @Override
    public void onEnd() {
        if (melds.size() > 0) {

            playing.gameHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ItemMeld m = melds.get(0);
                    melds.remove(0);
                    playing.CreateCenterFrameWithCards(playing.getFrameManager(Seat), m.getCards(), m.getTypeOfCards(), Seat, null, ThrowMeldHandler.this, meldId);

                }
            }, 0);

        }

    }
}

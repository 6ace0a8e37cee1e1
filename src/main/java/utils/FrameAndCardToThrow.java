/*
 * Bundles a center card frame, a card and an integer position in one mutable holder, with a
 * package-private constructor and getters but public setters.
 */
package utils;

public class FrameAndCardToThrow {
    private CenterFrameOfCards frameOfCards;
    private Card card;
    private int Position;

    FrameAndCardToThrow(CenterFrameOfCards frameOfCards, Card card, int position) {
        this.frameOfCards = frameOfCards;
        this.card = card;
        Position = position;
    }

    CenterFrameOfCards getFrameOfCards() {
        return frameOfCards;
    }

    public void setFrameOfCards(CenterFrameOfCards frameOfCards) {
        this.frameOfCards = frameOfCards;
    }

    /**
     * Returns the Card object itself; setCardImage writes the same field.
     */
    Card getCardImage() {
        return card;
    }

    public void setCardImage(Card cardImage) {
        this.card = cardImage;
    }

    int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        this.Position = position;
    }
}

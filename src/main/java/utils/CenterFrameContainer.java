/*
 * Gathers the meld frames of several FrameManagers into one view of the table and acts on them.
 * getAllFrames flattens the managers' frame lists into a fresh list on each call.
 * getFrameToThrow_Gamblit highlights each frame that can take the given cards and appends it to
 * Playing's tempFrameList. AddCardToFrame puts cards into one chosen frame, then takes them out of
 * the bottom user's hand and the selection and updates the action buttons. The two synchronized
 * methods lock on this container.
 */
package utils;

import android.view.View;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;
import java.util.Iterator;

public class CenterFrameContainer {
	private ArrayList<FrameManager> list;

	public CenterFrameContainer(ArrayList<FrameManager> list) {
		this.list = list;
	}

	/**
	 * The result is a new list, so removing from it does not change any manager's own frame list.
	 */
	public ArrayList<CenterFrameOfCards> getAllFrames() {
		ArrayList<CenterFrameOfCards> list_CenterFrameOfCards = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			list_CenterFrameOfCards.addAll(list.get(i).getFrameList());
		}
		return list_CenterFrameOfCards;
	}

	/**
	 * Each frame is first cleared with -1 and then highlighted at the position its meld reports,
	 * or dropped from the local copy when that position is -1. Returns true if at least one frame
	 * can take the cards. tempFrameList is only added to here and is not cleared.
	 */
	public synchronized boolean getFrameToThrow_Gamblit(ArrayList<Card> cardsToThrow, int cardRank) {
		boolean isFrameAvailable = false;
		ArrayList<CenterFrameOfCards> list_CenterFrameOfCards = getAllFrames();
		for (Iterator<CenterFrameOfCards> iterator = list_CenterFrameOfCards.iterator(); iterator.hasNext(); ) {
			CenterFrameOfCards frame = iterator.next();
			frame.HighLightFrame(-1);
			int availablePosition = frame.getMeldOfCards().CanThrowInFrame_Gamblit(cardsToThrow, cardRank);
			if (availablePosition == -1)
				iterator.remove();
			else {
                isFrameAvailable = true;
                frame.HighLightFrame(availablePosition);
                Playing.getInstance().tempFrameList.add(frame);
			}
		}
		return isFrameAvailable;
	}

	/**
	 * Does nothing when cards is empty or MeldCards is not among the frames. Frames are matched
	 * with equals, which CenterFrameOfCards does not override, so the match is by identity.
	 */
	public synchronized void AddCardToFrame(ArrayList<Card> cards, int cardRank,
			CenterFrameOfCards MeldCards, int source) {
		ArrayList<CenterFrameOfCards> list_CenterFrameOfCards = getAllFrames();
		CenterFrameOfCards frame = null;
		if (cards.size() > 0) {
			for (int j = 0; j < list_CenterFrameOfCards.size(); j++) {
				CenterFrameOfCards candidate = list_CenterFrameOfCards.get(j);
				if (candidate.equals(MeldCards)) {
					frame = candidate;

					MeldCards.getMeldOfCards().AddCardToMeld(frame, cardRank, cards, source);
					Playing.getInstance().AnimUndoBtn(false);

					// For the two not-configured joker ranks the cards stay in the hand and in the
					// selection, and no rearrange or button change follows.
					if (cardRank != PositionOfCard.NOT_CONFIGURED_JOKER && cardRank != PositionOfCard.NOT_CONFIGURED_JOKER_MULTIPLE) {
						for (int i = 0; i < cards.size(); i++) {
							Playing.getInstance().mUsers.get(0).getUserCards()
									.remove(cards.get(i));
							Playing.getInstance().mSelectedCards
									.getCardsImages().remove(cards.get(i));
						}
					}
					break;
				}
			}

			if (cardRank != PositionOfCard.NOT_CONFIGURED_JOKER && cardRank != PositionOfCard.NOT_CONFIGURED_JOKER_MULTIPLE) {
				if (frame != null) {
					frame.ReArrangeManager(null);
					Playing.getInstance().mRearrangeBottom.ReArrangeCards(null);
					// Recall stays visible only while some selected cards remain after the
					// removal.
					if (Playing.getInstance().mSelectedCards.getCardsImages()
							.size() > 0)
						Playing.getInstance().findViewById(R.id.btnRecall)
								.setVisibility(View.VISIBLE);
					else
						Playing.getInstance().findViewById(R.id.btnRecall)
								.setVisibility(View.GONE);

					Playing.getInstance().findViewById(R.id.btnRight).setVisibility(View.GONE);
					Playing.getInstance().findViewById(R.id.btnUndo).setVisibility(View.GONE);
					Playing.getInstance().findViewById(R.id.btnUndoSuggestion).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns the first frame whose meld id equals frameId, or null if no frame matches.
	 */
	public CenterFrameOfCards findFrameById(String frameId) {
		ArrayList<CenterFrameOfCards> list_CenterFrameOfCards = getAllFrames();
		for (int i = 0; i < list_CenterFrameOfCards.size(); i++) {
			if (list_CenterFrameOfCards.get(i).getMeldOfCards().getId()
					.equals(frameId)) {
				return list_CenterFrameOfCards.get(i);
			}
		}
		return null;
	}

	public ArrayList<FrameManager> getList() {
		return list;
	}

	public void setList(ArrayList<FrameManager> list) {
		this.list = list;
	}
}

package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeDiscardedCards;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import utils.Card;
import utils.CenterFrameContainer;
import utils.CenterFrameOfCards;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameType;
import utils.ItemMeld;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {

	public ArrayList<UserData> mUsers = new ArrayList<UserData>();
	public CenterFrameContainer mCenterFrameContainer;
	public FrameManager mFrameManagerBottom;
	public FrameManager mFrameManagerTop;
	public ReArrangeBottomCards mRearrangeBottom;
	public ReArrangeDiscardedCards mRearrangeDiscardedCards;
	public int dealerSeat;

	public Card JokerCardForDealer_GAMBLIT_GAME = null;
	private boolean CanUndo;
	private boolean CanUndoSplitCardsFromCard;
	private boolean CanUndoSplitCards;

	public ArrayList<Card> discardedCardsList = new ArrayList<Card>();
	public boolean joker_blocked = false;
	public boolean jokerSplited = false;
	public boolean isCardIsTakenFromStack = false;
	public boolean isCardIsTakenFromPiles = false;
	public boolean CompulsoryMakeMeldWithTouchedCard = false;

	public SelectedCards mSelectedCards = new SelectedCards();
	public ArrayList<Card> listOfBackUpPileCards = new ArrayList<Card>();
	public View.OnClickListener click_joker;
	public View.OnClickListener ClickDiscardedCard;

	public class SelectedCards {
		int type = 0;
		ArrayList<Card> cardsImages = new ArrayList<Card>();

		/**
		 * Private, so only Playing creates selections.
		 */
		private SelectedCards() {
		}

		public ArrayList<Card> getCardsImages() {
			return cardsImages;
		}

		private void AddCard(Card item) {
			cardsImages.add(item);
		}

		private void removeCard(Card item) {
			cardsImages.remove(item);
			// With one card or none left, the selection no longer has a meld type, so it returns
			// to 0.
			if (cardsImages.size() <= 1) {
				setType(0);
			}
		}

		int getType() {
			return type;
		}

		void setType(int i) {
			type = i;
		}
	}

	/**
	 * Builds the list of discarded cards the bottom user, mUsers index 0, could take and use. Each
	 * card is added at most once except through the duplicate-guarded merge at the end.
	 */
	private ArrayList<Card> getSuggestionCards() {
		ArrayList<Card> mSuggestedCards = new ArrayList<Card>();

		boolean anyJokerSplited = false;
		if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
			if (GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT
					|| GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
				anyJokerSplited = true;
			}
		}

		ArrayList<Card> userCardsCopy = new ArrayList<Card>(mUsers.get(0)
				.getUserCards());

		ArrayList<Card> allJokersInHand = new ArrayList<Card>();
		if (!anyJokerSplited 
				&& GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
			for (int i = 0; i < userCardsCopy.size(); i++) {
				if (userCardsCopy.get(i)
						.getRank() == Card.jokerRank) {
					allJokersInHand.add(userCardsCopy.get(i));
				}
			}
			// Two or more jokers in hand make every discarded card a suggestion, so the per-card
			// checks are skipped.
			if (allJokersInHand.size() >= 2) {
				mSuggestedCards.addAll(discardedCardsList);
				return mSuggestedCards;
			}
		}
		for (int x = 0; x < discardedCardsList.size(); x++) {

			userCardsCopy = new ArrayList<Card>(mUsers.get(0).getUserCards());
			if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
				if (GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
					// Reads the static playing instance's fields, not this object's.
					if (!playing.joker_blocked
							&& playing.JokerCardForDealer_GAMBLIT_GAME != null) {
						if (discardedCardsList.get(x)
								.getRank() == 20&&dealerSeat!=0) {
							mSuggestedCards.add(discardedCardsList.get(x));
							continue;
						}
					}
				}
			}
			if (!anyJokerSplited && discardedCardsList.get(x).getRank() == Card.jokerRank 
					&& GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
				mSuggestedCards.add(discardedCardsList.get(x));
				continue;
			}
			boolean canThrowOnJoker = false;
			if (!anyJokerSplited && GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
				// Pair the first joker in hand with the discarded card, if there is one
				ArrayList<Card> cardsFromDiscarded = new ArrayList<Card>();
				for (int i = 0; i < userCardsCopy.size(); i++) {
					if (userCardsCopy.get(i)
							.getRank() == Card.jokerRank) {
						cardsFromDiscarded.add(userCardsCopy.get(i));
						cardsFromDiscarded.add(discardedCardsList.get(x));
						break;
					}
				}
				// A result of 4 from CanThrowMultipleCards marks the joker plus discarded pair as
				// playable on that frame. With no joker in hand, an empty list is passed.
				for (int z = 0; z < mFrameManagerBottom.getmFrameList()
						.size(); z++) {
					if (((CenterFrameOfCards) mFrameManagerBottom
							.getmFrameList().get(z)).getMeldOfCards()
							.CanThrowMultipleCards(cardsFromDiscarded) == 4) {
						canThrowOnJoker = true;
						break;
					}
				}

				for (int z = 0; z < mFrameManagerTop.getmFrameList()
						.size(); z++) {
					if (((CenterFrameOfCards) mFrameManagerTop
							.getmFrameList().get(z)).getMeldOfCards()
							.CanThrowMultipleCards(cardsFromDiscarded) == 4) {
						canThrowOnJoker = true;
						break;
					}
				}
			}

			ArrayList<Card> tempConditionCards = new ArrayList<Card>(
					userCardsCopy);

			// Taking card x from the pile also brings every card after it, so those later cards
			// count as usable along with the hand when testing for a meld.
			for (int z = x + 1; z < discardedCardsList.size(); z++) {
				tempConditionCards.add(discardedCardsList.get(z));
			}

			if (MakeMeldWithCards(discardedCardsList.get(x), tempConditionCards)
					|| canThrowOnJoker) {
				mSuggestedCards.add(discardedCardsList.get(x));
			} else {
				boolean cardCanSuggest = false;
				ArrayList<CenterFrameOfCards> allFrames = mCenterFrameContainer
						.getAllFrames();
				for (int f = 0; f < allFrames.size(); f++) {
					if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
						if (!playing.joker_blocked
								&& playing.JokerCardForDealer_GAMBLIT_GAME != null) {
							// Returns during the first frame pass, so the suggestion is added at
							// most once.
							if (discardedCardsList.get(x).getRank() == Card.jokerRank&& dealerSeat!=0) {
								cardCanSuggest = true;
								mSuggestedCards.add(discardedCardsList.get(x));
								break;
							}
						}
					}
					int throwType = allFrames.get(f).getMeldOfCards()
							.CanThrowOneCard(discardedCardsList.get(x));
					if (throwType != -1) {
						mSuggestedCards.add(discardedCardsList.get(x));
						cardCanSuggest = true;
					}

					if (cardCanSuggest) {
						break;
					}
				}
				if (cardCanSuggest) {
					continue;
				}
				ArrayList<Card> UserCardsCopyForOneCard = new ArrayList<Card>(
						mUsers.get(0).getUserCards());

				for (int z = x + 1; z < discardedCardsList.size(); z++) {
					UserCardsCopyForOneCard.add(discardedCardsList.get(z));
				}
				if (MakeMeldWithCards(discardedCardsList.get(x),
						UserCardsCopyForOneCard)) {
					mSuggestedCards.add(discardedCardsList.get(x));
				}
			}
		}

		ArrayList<Card> tempDiscardedWithMultipleCards = canHitWithMultipleCards();

		// Merges in the multi-card hits, skipping cards that are already suggested.
		for (int i = 0; i < tempDiscardedWithMultipleCards.size(); i++) {
			if (!mSuggestedCards.contains(tempDiscardedWithMultipleCards.get(i))) {
				mSuggestedCards.add(tempDiscardedWithMultipleCards.get(i));
			}
		}
		return mSuggestedCards;
	}

	private ArrayList<Card> canHitWithMultipleCards() {
		ArrayList<Card> mCardList = new ArrayList<Card>();

		ArrayList<CenterFrameOfCards> allFrames = mCenterFrameContainer
				.getAllFrames();

		ArrayList<Card> tempConditionCards = new ArrayList<Card>();

		for (int x = 0; x < discardedCardsList.size(); x++) {
			// The last pile card has no later cards to chain with, so it is never tested here.
			// Single-card hits are tested in getSuggestionCards.
			if (discardedCardsList.size() - 1 == x) {
				break;
			}
			for (int i = 0; i < allFrames.size(); i++) {

				ArrayList<Card> frameCards = new ArrayList<Card>(allFrames
						.get(i).getCards());

				tempConditionCards.clear();
				for (int z = x; z < discardedCardsList.size(); z++) {
					tempConditionCards.add(discardedCardsList.get(z));
				}
				tempConditionCards.addAll(mUsers.get(0).getUserCards());

				ArrayList<Card> allCardsFromDis = new ArrayList<Card>(
						tempConditionCards);

				for (int k = 0; k < allCardsFromDis.size(); k++) {
					if (!mUsers.get(0).getUserCards()
							.contains(allCardsFromDis.get(k))
							&& !allFrames.get(i).getMeldOfCards().isBlockedMeld()) {
						
						// Hand cards are never tried against the frame, only pile cards. Rank 20
						// is skipped when the Gamebit jokers are split or doubled. Blocked melds
						// are never extended.
						if (allCardsFromDis.get(k)
								.getRank() == 20
								&& (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (GameConfig
										.getInstance().getJokerType() == GameType.JokersType.SPLIT || GameConfig
										.getInstance().getJokerType() == GameType.JokersType.DOUBLE))) {
							continue;
						}
						
						
						int throwType = CanMULTIPLECard(frameCards, allCardsFromDis.get(k),
								allFrames.get(i).getMeldOfCards().getTypeOfCards());
						if (throwType == 0) {
							frameCards.add(0, allCardsFromDis.get(k));
							allCardsFromDis.remove(k);
							// Resetting k to -1 restarts the scan after each placement, because
							// the frame's new first or last card may now accept a card that was
							// rejected earlier.
							k = -1;
						}

						if (throwType == 1) {
							frameCards.add(allCardsFromDis.get(k));
							allCardsFromDis.remove(k);
							k = -1;
						}
					}
				}
				// A card is reported only if the chain reached it and it was not already in the
				// frame. Example: frame 5,6,7 of one suit and pile 9,8 from x: 8 goes at the end,
				// the rescan adds 9, and 9 is reported.
				if (frameCards.contains(discardedCardsList.get(x))) {
					if (!allFrames.get(i).getCards()
							.contains(discardedCardsList.get(x))
							&& !mCardList.contains(discardedCardsList.get(x))) {
						mCardList.add(discardedCardsList.get(x));
					}
				}
			}
		}
		return mCardList;
	}

	// Returns 0 to place the card at the front of the frame, 1 at the end,
	// 2 when a joker fits either end, -1 when it does not fit
	public synchronized int CanMULTIPLECard(ArrayList<Card> frameCards,
			Card touchedCard, int TypeOfCards) {
		// An empty frame accepts nothing.
		if (frameCards.size() == 0) {
			return -1;
		}

		int first = frameCards.get(0).getRank();
		int last = frameCards.get(frameCards.size() - 1).getRank();

		if (TypeOfCards == 1) {
			// A set of four is full. A non-joker card must match the first rank and must not
			// repeat a suit already in the set.
			if (frameCards.size() > 3) {
				return -1;
			}

			if (GameConfig.getInstance().getGameType() != GameType.PERSIAN && touchedCard
					.getRank() == Card.jokerRank) {
				return 1;
			}

			// In PERSIAN a joker joins a set only when the set already starts with a joker.
			if (GameConfig.getInstance().getGameType() == GameType.PERSIAN && touchedCard
					.getRank() == Card.jokerRank&&first==Card.jokerRank) {
				return 1;
			}
			if (touchedCard.getRank() == first) {
				ArrayList<Card> checkDuplicateCard = frameCards;
				String suit = touchedCard.getSuit();
				for (Card mCard : checkDuplicateCard) {
					if (mCard.getSuit().contentEquals(suit)) {
						return -1;
					}
				}

				return 0;
			}
		}

		else if (TypeOfCards == 2
				|| TypeOfCards == 3) {

			if (GameConfig.getInstance().getGameType() != GameType.PERSIAN && touchedCard
					.getRank() == Card.jokerRank) {
				// A run already ending at an Ace can grow only at the other end. Otherwise the
				// joker fits either end and 2 is returned.
				if (first == Card.AceRank) {
					return 1;
				} else if (last == Card.AceRank) {
					return 0;
				}

				else if (frameCards.size() == 12) {
					if (frameCards.get(0).getRank() == Card.AceRank) {
						return 1;
					} else if (frameCards.get(frameCards.size() - 1).getRank() == Card.AceRank) {
						return 0;
					}
				}

				return 2;
			}

			
			// Runs keep one suit, which is taken from the frame's first card.
			if (!touchedCard.getSuit().contentEquals(frameCards.get(0).getSuit())) {
				return -1;
			}

			// Example for a 5,6,7 run: 4 returns 0 and 8 returns 1. An Ace never extends below a
			// leading Ace, and an Ace before a 2 counts low.
			if (touchedCard.getRank() == first
					- 1&&first!=Card.AceRank) {
				return 0;
			} else if (touchedCard.getRank() == last
					+ 1) {
				return 1;
			}

			else if (touchedCard.getRank() == Card.AceRank
					&& first == Card.Rank_2) {
				return 0;
			}

			return -1;
		}
		return -1;
	}

	private boolean MakeMeldWithCards(Card touchedCard, ArrayList<Card> cards) {
		ArrayList<Card> game_check_temp_cards = new ArrayList<Card>(cards);
		ArrayList<Card> game_check_temp_cards_original = new ArrayList<Card>(
				cards);

		game_check_temp_cards.add(touchedCard);
		game_check_temp_cards_original.add(touchedCard);
		ArrayList<Card> meld_cards = null;
		ArrayList<ItemMeld> processing_find_melds = new ArrayList<ItemMeld>();

		while ((meld_cards = ItemMeld.GetSame(game_check_temp_cards)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				// Jokers stay in the pool (except in PERSIAN), so one joker may appear in several
				// candidate melds during this search.
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}

		while ((meld_cards = ItemMeld.GetRun(game_check_temp_cards)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}

		for (int F = 0; F < processing_find_melds.size(); F++) {
			ItemMeld M = processing_find_melds.get(F);
			for (int c = 0; c < M.getCards().size(); c++) {
				if (((Card) M.getCards().get(c)).compareTo(touchedCard) == 0) {
					return true;
				}
			}
		}

		// A second pass on an untouched copy, runs first and sets after, because greedy extraction
		// in one order can use up cards that the other order would have put in a meld with
		// touchedCard.
		processing_find_melds.clear();
		while ((meld_cards = ItemMeld.GetRun(game_check_temp_cards_original)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards_original.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}
		while ((meld_cards = ItemMeld.GetSame(game_check_temp_cards_original)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards_original.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}
		for (int F = 0; F < processing_find_melds.size(); F++) {
			ItemMeld M = processing_find_melds.get(F);
			for (int c = 0; c < M.getCards().size(); c++) {
				if (((Card) M.getCards().get(c)).compareTo(touchedCard) == 0) {
					return true;
				}
			}
		}
		return false;
		
	}
	
	private void ReCallPileCards() {
		
		// Resets the dealer joker's handlers when dealerSeat is 0 so that only click_joker stays
		// attached.
		if(dealerSeat==0&&JokerCardForDealer_GAMBLIT_GAME!=null){
			JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(null);
			JokerCardForDealer_GAMBLIT_GAME.setOnTouchListener(null);
			JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(click_joker);
		}
		
		Log.d("Playing____________", "subject UNDO SPLIT SIDE JOKER:   listOfBackUpPileCards   ---->  "+listOfBackUpPileCards.toString());
		// Undoes a pile take: the backed-up cards go back to the discard list, leave the hand and
		// respond to ClickDiscardedCard again.
		for (int i = 0; i < listOfBackUpPileCards.size(); i++) {
			Card mCard = (Card) listOfBackUpPileCards.get(i);
			mCard.clearColorFilter();
			discardedCardsList.add(mCard);
			mCard.setOnTouchListener(null);
			mCard.setOnClickListener(ClickDiscardedCard);
			mUsers.get(0).getUserCards().remove(mCard);
		}
		
		// Clear all selected cards
		for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
			mSelectedCards.getCardsImages().get(i).setColorFilter(null);
		}
		CanUndoSplitCards=false;CanUndoSplitCardsFromCard=false;
		CanUndo = false;
		isCardIsTakenFromPiles = false;
		isCardIsTakenFromStack = false;
		CompulsoryMakeMeldWithTouchedCard = false;
		mSelectedCards = new SelectedCards();
		Log.d("Playing____________", "subject UNDO SPLIT SIDE JOKER:   discardedCardsList   ---->  "+discardedCardsList.toString());
		System.gc();
		mRearrangeBottom.ReArrangeCards(null);
		mRearrangeDiscardedCards.ReArrangeCards(null);
		// Suggestions are computed only when the pile is non-empty, after the lists have been
		// rearranged.
		if (discardedCardsList.size() > 0) {
			SuggestionFromPile();
		}
		// jokerSplited is cleared only while a dealer joker exists.
		if(jokerSplited){
			if(JokerCardForDealer_GAMBLIT_GAME!=null){
				jokerSplited = false;
			}
		}
		AnimUndoBtn(false);
		RemoveHighLightFromFrames();
		SetStackCounter();

	}

	public void AnimUndoBtn(boolean setVisible) {
		// true only shows the button when some undo flag is set and never hides it. false always
		// hides it.
		if (setVisible) {
			if (CanUndo||CanUndoSplitCards||CanUndoSplitCardsFromCard) {
				findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.btnUndo).setVisibility(View.GONE);
		}
	}

	static Playing playing;
}

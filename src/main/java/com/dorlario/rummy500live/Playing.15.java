package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import utils.ActionListener;
import utils.Card;
import utils.FrameManager;
import utils.GamePreference;
import utils.GameSound;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {

	static Playing playing;
	public ArrayList<UserData> mUsers = new ArrayList<>();

	public FrameManager mFrameManagerBottom;
	public ArrayList<Card> discardedCardsList = new ArrayList<Card>();
	public boolean CompulsoryMakeMeldWithTouchedCard = false;
	public SelectedCards mSelectedCards = new SelectedCards();
	public ReArrangeBottomCards mRearrangeBottom;
	public ArrayList<Card> mSugSelectedCards;
	ArrayList<Card> mSugSuggestionCards;
	/**
	 * This starts at 13 and is set to Card.Rank_2 or Card.Rank_K when a replaced joker takes that
	 * rank beside an Ace.
	 */
	public int RankForSpecialCaseCondition = 13;

	public class SelectedCards {

		int type = 0;
		ArrayList<Card> cardsImages = new ArrayList<Card>();

		private SelectedCards() {
		}

		public ArrayList<Card> getCardsImages() {
			return cardsImages;
		}

		private void AddCard(Card c) {
			cardsImages.add(c);
		}

		private void removeCard(Card c) {
			cardsImages.remove(c);
			// With one card or none left, the meld type resets to 0.
			if (cardsImages.size() <= 1) {
				setType(0);
			}
		}

		void setType(int type) {
			this.type = type;
		}

		int getType() {
			return type;
		}


	}


	/**
	 * viewList is cleared even for views that had no parent, and those views keep their
	 * visibility.
	 */
	private void RemoveViews(ArrayList<Card> viewList) {
		try {
			for (int i = 0; i < viewList.size(); i++) {
				View v = viewList.get(i);
				ViewGroup parent = (ViewGroup) v.getParent();
				if (parent != null) {
					parent.removeView(v);
					v.setVisibility(View.GONE);
				}
			}
			if (viewList != null)
				viewList.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<Card> GenerateSuggestionLayoutForJoker(ArrayList<Card> layout, ArrayList<String> suggecard) {

		for (int i = 0; i < suggecard.size(); i++) {
			layout.add(getSuggestionCard(suggecard.get(i)));
			final int finalI = i;
			// layout.get(i) is the card just added only if layout started empty. RemoveViews
			// clears mSugSuggestionCards before each call.
			layout.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Card c = (Card) v;
					int rank = -1;
					boolean b = false;
					// rank ends as the rank of the last non-joker in the selection, or -1 if every
					// selected card is a joker.
					for (int j = 0; j < mSelectedCards.getCardsImages().size(); j++) {
						if (mSelectedCards.getCardsImages().get(j).getRank() != Card.jokerRank) {
							rank = mSelectedCards.getCardsImages().get(j).getRank();
						}
					}
					RemoveViews(mSugSuggestionCards);
					// b is never changed, so only the first suggestion card passes shouldSwap as
					// true. Every other one passes false.
					ReplaceJokerWithSelectedCard(c.toString(), finalI == 0 ? true : b, rank);
					RemoveHighLightFromFrames();
				}
			});
		}
		return layout;
	}

	private synchronized void ReplaceJokerWithSelectedCard(String selectedCardsString, boolean shouldSwap, int rank) {
		GameSound.getInstance(this).sound__(GameSound.throwMeld);
		boolean showSuggestion = true;
		boolean makeSameCard = false;
		// replace the first joker found at either end of the meld
		for (int i = 0; i < mSugSelectedCards.size(); i++) {
			if ((i == 0 || i == mSugSelectedCards.size() - 1) && mSugSelectedCards.get(i).getRank() == Card.jokerRank) {
				// Card strings are "suit-rank". When a four-card meld's new card repeats rank, the
				// suggestions end.
				if (mSugSelectedCards.size() == 4 && rank == Integer.parseInt(selectedCardsString.split("-")[1])) {
					showSuggestion = false;
				} else {
					showSuggestion = true;
				}

				int jokerCount = 0;
				for (int j = 0; j < mSugSelectedCards.size(); j++) {
					if (mSugSelectedCards.get(j).getRank() == Card.jokerRank) {
						jokerCount++;
					}
				}
				mSugSelectedCards.get(i).ChangeImage(selectedCardsString);
				if (jokerCount >= 2 && mSugSelectedCards.size() > 1) {
					// This applies with two or more jokers and an Ace second. A chosen 2 swaps the
					// first two cards, and a chosen K rotates the list right by one. Both record
					// the rank and end the suggestions.
					if (mSugSelectedCards.get(1).getRank() == Card.AceRank) {
						if (Integer.parseInt(selectedCardsString.split("-")[1]) == Card.Rank_2) {
							Collections.swap(mSugSelectedCards, 0, 1);
							RankForSpecialCaseCondition = Card.Rank_2;
							makeSameCard = true;
							showSuggestion = false;
						} else if (Integer.parseInt(selectedCardsString.split("-")[1]) == Card.Rank_K) {
							for (int k = mSugSelectedCards.size() - 1; k > 0; k--) {
								Collections.swap(mSugSelectedCards, k, k - 1);
							}
							RankForSpecialCaseCondition = Card.Rank_K;
							makeSameCard = true;
							showSuggestion = false;
						}
					}
				}
				// This rotates the selected views right by one so the last one moves to the front,
				// then tags the replaced card.
				if (!makeSameCard && shouldSwap) {
					for (int k = mSelectedCards.getCardsImages().size() - 1; k > 0; k--) {
						Collections.swap(mSelectedCards.getCardsImages(), k, k - 1);
					}
					mSugSelectedCards.get(i).setTag(true);
				}
				break;
			}
		}
		if (!shouldSwap) {
			if (!makeSameCard) {
				// This moves the first card up to the index of the last non-joker and shifts the
				// cards between them left: X,A,B,J becomes A,B,X,J.
				for (int i = mSugSelectedCards.size() - 1; i >= 0; i--) {
					if (mSugSelectedCards.get(i).getRank() != Card.jokerRank) {
						for (int j = 0; j < i; j++) {
							Collections.swap(mSugSelectedCards, j, j + 1);
						}
						break;
					}
				}
			}
		}
		// && binds tighter than ||, so this reads as (two or more cards, a joker last, an Ace
		// before it, and a chosen rank that differs from rank) or simply an Ace last. The second
		// alternative has no size check.
		if (mSugSelectedCards.size() >= 2
				&& mSugSelectedCards.get(mSugSelectedCards.size() - 1).getRank() == Card.jokerRank
				&& mSugSelectedCards.get(mSugSelectedCards.size() - 2).getRank() == Card.AceRank
				&& rank != Integer.parseInt(selectedCardsString.split("-")[1])
				|| mSugSelectedCards.get(mSugSelectedCards.size() - 1).getRank() == Card.AceRank) {
			// For a three-card meld ending in a joker after an Ace, the first two selected views
			// change places.
			if (mSugSelectedCards.size() == 3) {
				if (mSugSelectedCards.get(mSugSelectedCards.size() - 1).getRank() != Card.AceRank) {
					Collections.swap(mSelectedCards.getCardsImages(), 0, 1);
				}
			}
			showSuggestion = false;
		}

		// Suggestions continue only while a joker still sits at one end.
		if (showSuggestion && CanValidForSuggestion(mSugSelectedCards)) {
			ArrayList<String> suggestionsList = GetSuggestionCards(mSugSelectedCards, selectedCardsString.split("-")[0]);
			Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard      if  mSugSuggestionCards: -->  " + mSugSuggestionCards.toString());
			Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard      if  selectedCardsString: -->  " + selectedCardsString);
			final ArrayList<Card> finalMSugSuggestionCards = GenerateSuggestionLayoutForJoker(mSugSuggestionCards, suggestionsList);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ReArrangeSelectedCards(finalMSugSuggestionCards);
				}
			}, 100);
		} else {
			HideEveryThingAndAddCards(selectedCardsString);
		}
		Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard: mSugSuggestionCards -->  " + mSugSuggestionCards.toString());
		Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard: selectedCardsString -->  " + selectedCardsString);
	}

	/**
	 * This returns false for an empty list or when both ends hold real cards.
	 */
	private boolean CanValidForSuggestion(ArrayList<Card> mSugSelectedCards) {
		boolean out = false;
		for (int i = 0; i < mSugSelectedCards.size(); i++) {
			if ((i == 0 || i == mSugSelectedCards.size() - 1) && mSugSelectedCards.get(i).getRank() == Card.jokerRank) {
				out = true;
			}
		}
		return out;
	}

	private void HideEveryThingAndAddCards(String selectedCardsString) {
		for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
			mSelectedCards.getCardsImages().get(i).setVisibility(View.VISIBLE);
		}
		for (int k = 0; k < mUsers.get(0).getUserCards().size(); k++) {
			mUsers.get(0).getUserCards().get(k).setEnabled(true);
		}
		boolean sameRank = false;
		try {
			JokerSuggetion(false);
			int lastRank = -1;
			// This becomes true once a later card repeats the rank of the first non-joker. A joker
			// never matches.
			for (int i = 0; i < mSugSelectedCards.size(); i++) {
				if (lastRank == -1) {
					if (mSugSelectedCards.get(i).getRank() != Card.jokerRank) {
						lastRank = mSugSelectedCards.get(i).getRank();
					}
				} else if (lastRank == mSugSelectedCards.get(i).getRank()) {
					sameRank = true;
					break;
				}
			}
			// The copy goes by index, so mSelectedCards must hold at least as many cards as
			// mSugSelectedCards. Otherwise the exception is caught and no meld frame is created.
			for (int i = 0; i < mSugSelectedCards.size(); i++) {
				Card removeCard = mSelectedCards.getCardsImages().get(i);
				removeCard.ChangeWholeCard(mSugSelectedCards.get(i));
				removeCard.clearColorFilter();
				mUsers.get(0).getUserCards().remove(removeCard);
				discardedCardsList.remove(removeCard);
			}
			Log.d("JOKERSELECTION", "HideEveryThingAndAddCards: ----->> " + mSugSelectedCards.toString());
			Log.d("JOKERSELECTION", "HideEveryThingAndAddCards: ----->> " + mSelectedCards.getCardsImages().toString());
			// RemoveViews also clears both lists, so this must come after the copy above.
			RemoveViews(mSugSuggestionCards);
			RemoveViews(mSugSelectedCards);
			mRearrangeBottom.ReArrangeCards(null);
			CompulsoryMakeMeldWithTouchedCard = false;

			// The type is 1 for a same-rank meld and 2 otherwise. The suit is passed only for a
			// three-card set.
			CreateCenterFrameWithCards(mFrameManagerBottom, mSelectedCards.getCardsImages(), sameRank ? 1 : 2, 0, sameRank && mSelectedCards.getCardsImages().size() == 3 ? selectedCardsString.split("-")[0] : null, false, false, new ActionListener() {

				@Override
				public void onEnd() {
					// A fresh selection resets the type to 0 and drops the old list.
					mSelectedCards = new SelectedCards();

					findViewById(R.id.btnRight).setVisibility(View.GONE);
					findViewById(R.id.btnRecall).setVisibility(View.GONE);

					playing.AnimUndoBtn(false);
					mRearrangeBottom.ReArrangeCards(null);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private Card getSuggestionCard(String selectedCardsString) {
		int cardWidth = (int) GetCardDefaultSize()[0];
		int cardHeight = (int) GetCardDefaultSize()[1];
		int deviation = GamePreference.getScreenWidth(1.0);
		FrameLayout.LayoutParams inflaterParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
		inflaterParams.setMargins(deviation, deviation, deviation, deviation);

		Card view = new Card(this, selectedCardsString);
		view.setLayoutParams(inflaterParams);
		view.setImage();
		view.invalidate();
		((FrameLayout) findViewById(R.id.frmOfSuggestionCards)).addView(view, inflaterParams);
		return view;
	}

	private synchronized ArrayList<String> GetSuggestionCards(ArrayList<Card> cardValue, String suit) {

		ArrayList<String> suggestionList = new ArrayList<>();
		int lastRank = -1, firstRank = -1;
		Card jokerRemovedCardFirstIndex = null;
		boolean getOnlyOneSuggestionValue = false;
		// jokers at the end (index 0 excluded) plus jokers at the start
		int count = 0;
		for (int i = cardValue.size() - 1; i > 0; i--) {
			if (cardValue.get(i).getRank() == Card.jokerRank) {
				count++;
			} else {
				break;
			}
		}
		for (int j = 0; j < cardValue.size(); j++) {
			if (cardValue.get(j).getRank() == Card.jokerRank) {
				count++;
			} else {
				break;
			}
		}
		// Interior jokers are not counted: J,5,J,6,J gives 1 + 1 = 2. An all-joker list is counted
		// twice, so three jokers give 2 + 3 = 5.
		int JokerCount = count;
		int nonJokerCount = 0;
		for (int k = 0; k < cardValue.size(); k++) {
			if (cardValue.get(k).getRank() != Card.jokerRank) {
				nonJokerCount++;
				if (jokerRemovedCardFirstIndex == null) {
					jokerRemovedCardFirstIndex = cardValue.get(k);
				}
				if (firstRank == -1) {
					firstRank = cardValue.get(k).getRank();
				}
			}
		}

		// A single real card also gets its rank suggested in every other suit.
		if (nonJokerCount == 1) {
			getOnlyOneSuggestionValue = true;
		}

		for (int l = cardValue.size() - 1; l >= 0; l--) {
			if (cardValue.get(l).getRank() != Card.jokerRank) {
				if (lastRank == -1) {
					lastRank = cardValue.get(l).getRank();
				}
			}
		}


		if (JokerCount == 1) {

			boolean samepoints = false;
			int startRank = -1;
			for (int k = 0; k < cardValue.size(); k++) {
				if (cardValue.get(k).getRank() != Card.jokerRank) {
					if (startRank == -1) {
						startRank = cardValue.get(k).getRank();
					} else if (cardValue.get(k).getRank() == startRank) {
						samepoints = true;
						break;
					}
				}
			}

			// a joker at the start gets no suggestions here
			if (cardValue.get(0).getRank() != Card.jokerRank) {
				// move the trailing joker to the front
				if (cardValue.get(cardValue.size() - 1).getRank() == Card.jokerRank) {
					for (int i = cardValue.size() - 1; i > 0; i--) {
						Collections.swap(cardValue, i, i - 1);
					}
				}

				if (samepoints) {
					ArrayList<Card> samepointsObjects = new ArrayList<>();
					for (int i = 0; i < cardValue.size(); i++) {
						if ((cardValue.get(i).getRank() != Card.jokerRank)) {
							samepointsObjects.add(cardValue.get(i));
						}
					}
					AddExtraSuggestionForSameCards(suggestionList, samepointsObjects);
					getOnlyOneSuggestionValue = false;
				} else if (firstRank == Card.Rank_2) {
					suggestionList.add(suit + "-" + Card.AceRank);
					suggestionList.add(suit + "-" + (lastRank + 1));
				} else {
					// With suit c, first rank 7 and last rank 8, this offers c-6 and c-9.
					suggestionList.add(suit + "-" + (firstRank - 1));
					suggestionList.add(suit + "-" + (lastRank + 1));
				}
			}

		} else if (JokerCount == 2) {
			// A lone Ace between jokers at both ends can continue up with a 2 or down with a K.
			if (getOnlyOneSuggestionValue && firstRank == Card.AceRank) {
				suggestionList.add(suit + "-" + Card.Rank_2);
				suggestionList.add(suit + "-" + Card.Rank_K);
			} else if (firstRank == Card.Rank_2) {
				suggestionList.add(suit + "-" + Card.AceRank);
				suggestionList.add(suit + "-" + (lastRank + 1));
			} else {
				suggestionList.add(suit + "-" + (firstRank - 1));
				suggestionList.add(suit + "-" + (lastRank + 1));
			}

			// This rotates the argument list in place, so the caller's mSugSelectedCards comes
			// back with its trailing joker moved to the front.
			if (cardValue.get(0).getRank() != Card.jokerRank && cardValue.get(cardValue.size() - 1).getRank() == Card.jokerRank) {
				for (int i = cardValue.size() - 1; i > 0; i--) {
					Collections.swap(cardValue, i, i - 1);
				}
			}

		}


		if (getOnlyOneSuggestionValue) {

			ArrayList<Card> oneCard = new ArrayList<Card>();
			oneCard.add(jokerRemovedCardFirstIndex);
			AddExtraSuggestionForSameCards(suggestionList, oneCard);
		}

		// joker suits are replaced with the selected suit
		for (int i = 0; i < suggestionList.size(); i++) {
			String cardType = suggestionList.get(i).split("-")[0];
			String cardCode = suggestionList.get(i).split("-")[1];
			int card = Integer.parseInt(cardCode);

			if (cardType.contentEquals(Card.jokerSuitBlack) || cardType.contentEquals(Card.jokerSuitRad) || cardType.contentEquals(Card.jokerSuitCream)) {
				suggestionList.set(i, suit + "-" + card);
			}
		}

		return suggestionList;
	}


	private void AddExtraSuggestionForSameCards(ArrayList<String> cardList, ArrayList<Card> SugSelectedCards) {

		String[] cards = {"c", "f", "k", "l"};
		int sameCard = 0;
		ArrayList<String> cardName = new ArrayList<>();
		cardName.addAll(Arrays.asList(cards));
		Iterator cardName1 = cardName.iterator();

		// drop the suits already present in the given cards
		while (cardName1.hasNext() && sameCard < SugSelectedCards.size()) {
			String cardTypeValue = (String) cardName1.next();

			for (int k = 0; k < SugSelectedCards.size(); k++) {
				if (cardTypeValue.contentEquals(SugSelectedCards.get(k).getSuit())) {
					sameCard++;
					cardName1.remove();
					break;
				}
			}
		}
		int rank = 0;
		// rank stays 0 when every given card is a joker.
		for (int c = 0; c < SugSelectedCards.size(); c++) {
			if (SugSelectedCards.get(c).getRank() != Card.jokerRank) {
				rank = SugSelectedCards.get(c).getRank();
				break;
			}
		}

		cardName1 = cardName.iterator();
		// For example, one card of suit c and rank 5 yields f-5, k-5 and l-5.
		while (cardName1.hasNext()) {
			String cardTypeValue = (String) cardName1.next();
			cardList.add(cardTypeValue + "-" + rank);
		}

	}

}

package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeDiscardedCards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActionListener;
import utils.Card;
import utils.CenterFrameContainer;
import utils.CenterFrameOfCards;
import utils.GameData;
import utils.GameEvents;
import utils.GameSound;
import utils.ImageWithLoader;
import utils.Playing_notification;
import utils.UserData;
import utils.UserTurn;

public class Playing extends BaseActivity implements View.OnClickListener {

	static Playing playing;

	public String tableId;
	public int bottomServerSeat = -1;

	public int totalPlayer;

	public ArrayList<UserData> mUsers = new ArrayList<>();
	public ArrayList<Card> discardedCardsList = new ArrayList<>();
	public Card cardTakenFromDiscardedPileCard = null;
	public boolean joker_blocked = false;
	public ReArrangeBottomCards mRearrangeBottom;
	public ReArrangeDiscardedCards mRearrangeDiscardedCards;

	public CenterFrameContainer mCenterFrameContainer;

	public boolean isBottomTurn = false;
	public SelectedCards mSelectedCards = new SelectedCards();

	public View.OnClickListener ClickDiscardedCard;

	public Playing_notification notificationTop;
	public ArrayList<CenterFrameOfCards> tempFrameList;

	/**
	 * Clears every frame's highlight, then highlights and adds to tempFrameList each frame that
	 * can take the cards. tempFrameList must be non-null and is not cleared here.
	 */
	public synchronized boolean CanMakeMeldOrThrowInFrame(ArrayList<Card> mCards) {

		// check if any frame has change to take selected cards
		boolean canMake_Or_Throw = false;
		for (Iterator<CenterFrameOfCards> iterator = mCenterFrameContainer.getAllFrames().iterator(); iterator.hasNext(); ) {
			final CenterFrameOfCards mCenterFrameOfCard = iterator.next();
			mCenterFrameOfCard.HighLightFrame(-1);
			int push = mCenterFrameOfCard.getMeldOfCards().CanThrowMultipleCards(mCards);
			if (push != -1) {
				canMake_Or_Throw = true;

				mCenterFrameOfCard.HighLightFrame(push);
				// add frame to list
				Playing.getInstance().tempFrameList.add(mCenterFrameOfCard);

			} else {
				// remove from list if not found
				iterator.remove();
			}
		}

		return canMake_Or_Throw;

	}

	public synchronized boolean CanMakeMeldOrThrowInFrame_Gamblit(ArrayList<Card> mCards) {

		// check if any frame has change to take selected cards
		boolean canMake_Or_Throw = false;
		int index = GetMeldedCardFromLogic_Gamblit(mCards);
		if (index == 0) return canMake_Or_Throw;
		int maxThr = 3;
		// Results 4 and 5 need at least four selected cards, any other non-zero result needs
		// three, and 0 always fails.
		if (index == 5 || index == 4)
		{
			maxThr = 4;
		}
		// Only results other than 4 and 5 are offered to an existing frame; if a frame can take
		// the cards, this returns false so they are not laid as a new meld.
		canMake_Or_Throw = index != 5 && index != 4 && mCenterFrameContainer.getFrameToThrow_Gamblit(mCards,index);
		if (canMake_Or_Throw) return false;

		if (mCards.size() < maxThr) return false;

		return true;
	}

	/**
	 * Same as CanMakeMeldOrThrowInFrame but uses the Persian throw rule and the field
	 * tempFrameList directly.
	 */
	public synchronized boolean CanMakeMeldOrThrowInFrame_Persian(ArrayList<Card> mCards) {

		// check if any frame has change to take selected cards
		boolean canMake_Or_Throw = false;
		for (Iterator<CenterFrameOfCards> iterator = mCenterFrameContainer.getAllFrames().iterator(); iterator.hasNext(); ) {
			final CenterFrameOfCards mCenterFrameOfCard = iterator.next();
			mCenterFrameOfCard.HighLightFrame(-1);
			int push = mCenterFrameOfCard.getMeldOfCards().CanThrowMultipleCards_Persian(mCards);
			if (push != -1) {
				canMake_Or_Throw = true;

				mCenterFrameOfCard.HighLightFrame(push);
				// add frame to list
				tempFrameList.add(mCenterFrameOfCard);

			} else {
				// remove from list if not found
				iterator.remove();
			}
		}

		return canMake_Or_Throw;

	}

	int indexCurrentCard = -1, IndexRightCard, IndexLeftCard, maxCardsIndex;

	boolean CardIsInSortedOrder;

	ArrayList<Float> CardsPositionsX;
	ArrayList<Float> CardsPositionsY;

	private void ManuallyArrange(final View mView) {

		try {
			float mCenterXPos = mView.getX() + (mView.getWidth() / 2);

			CardsPositionsX = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), true);
			CardsPositionsY = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), false);

			if (mUsers.get(0).getUserCards().size() > 1) {
				float mRight = 0, mLeft = 0;
				// Each threshold is the neighbour's centre: with card width 100 and the right
				// neighbour at x=300, mRight is 350, so the dragged card swaps once its centre
				// passes 350.
				if (indexCurrentCard == 0)
					mRight = CardsPositionsX.get(1) + (mView.getWidth() / 2);
				if (indexCurrentCard == maxCardsIndex)
					mLeft = CardsPositionsX.get(maxCardsIndex - 1) + (mView.getWidth() / 2);
				if (IndexRightCard <= maxCardsIndex && indexCurrentCard != 0)
					mRight = CardsPositionsX.get(IndexRightCard) + (mView.getWidth() / 2);
				if (IndexLeftCard >= 0 && indexCurrentCard != maxCardsIndex)
					mLeft = CardsPositionsX.get(IndexLeftCard) + (mView.getWidth() / 2);
				if (indexCurrentCard >= 0 && indexCurrentCard <= maxCardsIndex) {
					// The end cards have only one neighbour, so they skip the between-neighbours
					// test and are checked against that single threshold.
					if ((mCenterXPos > mLeft && mCenterXPos < mRight) || indexCurrentCard == 0 || indexCurrentCard == maxCardsIndex) {
						if (indexCurrentCard == 0) {
							if (mCenterXPos > mRight) {
								Animate(0, 1);
								Collections.swap(mUsers.get(0).getUserCards(), 0, 1);
								indexCurrentCard++;
							}
						} else if (indexCurrentCard == maxCardsIndex) {
							if (mCenterXPos < mLeft) {

								mView.bringToFront();

								Animate(maxCardsIndex, maxCardsIndex - 1);
								Collections.swap(mUsers.get(0).getUserCards(), maxCardsIndex, maxCardsIndex - 1);
								indexCurrentCard--;
							}
						}
					} else {

						if (mCenterXPos < mLeft) {
							mView.bringToFront();

							// Animate reads the neighbour out of the hand list, so it must run
							// before the swap; it moves the neighbour into the dragged card's old
							// slot, and the swap then keeps list order matching slot order.
							Animate(indexCurrentCard, IndexLeftCard);
							Collections.swap(mUsers.get(0).getUserCards(), indexCurrentCard - 1, indexCurrentCard);
							indexCurrentCard--;
						}
						if (mCenterXPos > mRight) {
							Animate(indexCurrentCard, IndexRightCard);
							Collections.swap(mUsers.get(0).getUserCards(), indexCurrentCard, indexCurrentCard + 1);
							indexCurrentCard++;
						}
					}
				}
				CardIsInSortedOrder = false;
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the card now at list index tagEmulsion to the slot position for indexPosition over 100
	 * ms, without changing the list.
	 */
	private void Animate(int indexPosition, final int tagEmulsion) {
		Card mCardView = (Card) mUsers.get(0).getUserCards().get(tagEmulsion);
		ObjectAnimator xAnimation = ObjectAnimator.ofFloat(mCardView, View.X, CardsPositionsX.get(indexPosition));
		ObjectAnimator yAnimation = ObjectAnimator.ofFloat(mCardView, View.Y, CardsPositionsY.get(indexPosition));
		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(xAnimation, yAnimation);
		mAnimatorSet.setDuration(100);
		mAnimatorSet.start();
	}

	private void AddCardToDiscardedCards(Card mCard) {

		// throw card to the discarded pile
		GameSound.getInstance(this).sound__(GameSound.cardPick);

		RemoveHighLightFromFrames();

		// Throwing the card just taken from the open pile is refused unless it is the last card
		// left in hand; the hand is re-laid out and nothing is sent.
		if (cardTakenFromDiscardedPileCard != null && mCard.compareTo(cardTakenFromDiscardedPileCard) == 0) {
			// you cannot throw the same picked card
			if (mUsers.get(0).getUserCards().size() != 1 || (mUsers.get(0).getUserCards().size() == 0 && mSelectedCards.getCardsImages().size() == 1)) {
				notificationTop.ShowNotification("You cannot throw card picked from open deck in same turn.");
				mRearrangeBottom.ReArrangeCards(null);
				return;
			}
		}
		playing.showSelected(false);
		mSelectedCards.removeCard(mCard);
		mCard.clearColorFilter();
		discardedCardsList.add(mCard);
		// The card leaves the hand before ReArrangeCards runs, so the new layout leaves out its
		// slot.
		mUsers.get(0).getUserCards().remove(mCard);
		isBottomTurn = false;

		mCard.setOnTouchListener(null);
		mRearrangeBottom.ReArrangeCards(null);
		if (cardTakenFromDiscardedPileCard != null)
			cardTakenFromDiscardedPileCard.clearColorFilter();

		JSONObject dataJson = new JSONObject();
		try {
			// The throw is reported with keys si, id and card. A JSON error is only logged, and
			// the local state changes above stay in place.
			dataJson.put("si", bottomServerSeat);
			dataJson.put("id", tableId);
			dataJson.put("card", mCard.toStringForServer());
			GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_THROW_CARD.toString(), dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ResetFlags();

		findViewById(R.id.ivBasePile).setVisibility(View.INVISIBLE);
		mCard.setOnClickListener(ClickDiscardedCard);
		mRearrangeDiscardedCards.ReArrangeCards(new ActionListener() {
			@Override
			public void onEnd() {
				// Selected cards are cleared only after the discard animation ends.
				for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
					Card mSCard = mSelectedCards.getCardsImages().get(i);
					mSCard.clearColorFilter();
				}
				mSelectedCards.getCardsImages().clear();
			}
		});

	}

	/**
	 * Recomputes slot positions for the current hand size and lifts the card to 1.2 scale. Scale
	 * and rotation use the animator default duration, and only x and y are set to 200 ms.
	 */
	private void AnimateLast(int tagEmulsion) {
		Card mCardView = (Card) mUsers.get(0).getUserCards().get(tagEmulsion);
		mCardView.bringToFront();
		mCardView.invalidate();
		CardsPositionsX = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), true);
		CardsPositionsY = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), false);
		ObjectAnimator xAnimation = ObjectAnimator.ofFloat(mCardView, View.X, CardsPositionsX.get(tagEmulsion)).setDuration(200);
		ObjectAnimator yAnimation = ObjectAnimator.ofFloat(mCardView, View.Y, CardsPositionsY.get(tagEmulsion)).setDuration(200);
		ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(mCardView, View.SCALE_X, (float) 1.2);
		ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(mCardView, View.SCALE_Y, (float) 1.2);
		ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(mCardView, View.ROTATION, 0);
		// Clearing and then setting the touch listener leaves cardTouch as the card's only touch
		// handler.
		mCardView.setOnTouchListener(null);
		mCardView.setOnTouchListener(cardTouch);

		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(xAnimation, yAnimation, scaleAnimationX, scaleAnimationY, rotateAnimation);
		mAnimatorSet.start();
	}

	public View.OnTouchListener cardTouch;

	private void StartAnim(int seat) {
		mUserTurn.startuserTurnAnim(seat);
	}

	UserTurn mUserTurn;

	private void StartAnimRejoin(int id, long time) {
		mUserTurn.startUserTurnWhenReJoin(id, time);
	}

	/**
	 * Seat 0 is always the bottom views. Two players use the TopLeft2 views, three use the
	 * TopLeft3 and TopRight3 views, and any other count uses the four-seat layout. Inserts at
	 * index i, so mUsers should start empty.
	 */
	private void setUserData() {

		for (int i = 0; i < totalPlayer; i++) {
			mUsers.add(i, new UserData());
			if (i == 0) {
				mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvBottomCoins));
				mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvBottomName));
				mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileBottom));
				mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftBottom));
				mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteBottom));
				mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_bottomChat));

			} else if (totalPlayer == 2) {
				if (i == 1) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopLeftCoins2));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopLeft2));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopLeft2));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTopLeft2));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopLeft2));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				}
			} else if (totalPlayer == 3) {
				if (i == 1) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopLeftCoins3));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopLeft3));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopLeft3));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTopLeft3));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopLeft3));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				} else if (i == 2) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopRightCoins3));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopRight3));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopRight3));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTopRight3));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopRight3));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				}
			} else {
				if (i == 1) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopLeftCoins));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopLeft));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopLeft));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftLeft));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopLeft));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_leftChat));


				} else if (i == 2) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopCenterCoins));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopCenter));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopCenter));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTop));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopCenter));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				} else if (i == 3) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopRightCoins));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopRight));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopRight));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftRight));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopRight));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_rightChat));

				}
			}
		}
	}

	public void animateToJoker(final ActionListener listener, Card mCard, boolean bottom, int seat) {
		int[] location = new int[2];
		findViewById(R.id.llContainerJokerCard).getLocationInWindow(location);

		// Only the bottom player at seat 0 reports the blocked joker to the server and sets
		// joker_blocked; other calls only animate.
		if (bottom && seat == 0) {

			JSONObject data = new JSONObject();
			try {
				data.put("tid", tableId);
				data.put("si", bottomServerSeat);
				data.put("card", mCard.toStringForServer());

				GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_BLOCK_JOKER.toString(), data);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			joker_blocked = true;
		}

		float scaledCard[] = new float[2];
		scaledCard[0] = 0.80f * GetCardDefaultSize()[0];
		scaledCard[1] = 0.80f * GetCardDefaultSize()[1];

		// Offset for the 0.80 size: with a card width of 100 the scaled width is 80, so point1 is
		// 10.
		float point1 = (float) (GetCardDefaultSize()[0] - scaledCard[0]) / 2;
		float point2 = (float) (GetCardDefaultSize()[1] - scaledCard[1]) / 2;

		int duration = 400;

		ObjectAnimator animation1 = ObjectAnimator.ofFloat(mCard, View.X, location[0] - point1).setDuration(duration);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat(mCard, View.Y, location[1] - point2).setDuration(duration);
		ObjectAnimator animation3 = ObjectAnimator.ofFloat(mCard, View.SCALE_X, (float) .75).setDuration(duration);
		ObjectAnimator animation4 = ObjectAnimator.ofFloat(mCard, View.SCALE_Y, (float) .75).setDuration(duration);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animation1, animation2, animation3, animation4);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The listener runs only when the animation ends; a cancelled animation does not
				// call it.
				if (listener != null) listener.onEnd();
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

/*
 * A FrameLayout that shows one meld on the table and lays its cards out in a fanned row. The
 * constructor binds the meld to this frame, sizes the frame from the card margins, and adds it to
 * its FrameManager's layout and frame list. It then schedules the manager's frame rearrangement
 * and, when a listener is given, this frame's card animation. Size comes from Playing's default
 * card size scaled by the manager's current meld ratio, which init turns into cardWidth and
 * widthDiff. GetMarginForCards, GetCardLocation and ReArrangeCards read those values.
 * HighLightFrame stores a drop position in mPosition and shows a bobbing hint image, and a click
 * then adds the selected cards to the meld at that position.
 */
package utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;

public class CenterFrameOfCards extends FrameLayout implements
		View.OnClickListener {
	private static final String TAG = "CenterFrameOfCards";
	final int width = GameData.getInstance().gameWidth;
	int seatIndex;
    /**
     * Reused buffer for window coordinates, overwritten by each getRect and setHint call.
     */
    int[] loc = new int[2];
    FrameManager mFrameManager;
    /**
     * Position at which the selected cards may be dropped, or -1 when this frame is not
     * highlighted.
     */
    public int mPosition = -1;
    Playing playing;
	int widthDiff;
	int heightDiff;
	ObjectAnimator hintAnimater;
	private MeldOfCards meldOfCards;
	private ImageView ivDouble2x;
	public TextView tvPoints;
	/**
	 * Static, so one value is shared by all frames, and each constructor resets it to 0.
	 */
	static int offset;
	float cardWidth, cardHeight;
	Rect localRect = new Rect();

	/**
	 * Keys for the seat and meld entries, kept as the strings given to each constant.
	 */
	enum resume_keys {
		SEAT("SEAT"), MELD_OF_CARDS("meldOfCards");

		String key;

		resume_keys(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	public FrameManager getmFrameManager() {
		return mFrameManager;
	}

	private ImageView ivHintFrm;
	public ImageView getIvHintFrm() {
		return ivHintFrm;
	}

	/**
	 * Creates a bare frame with no meld or manager, so any method that reads them would fail on
	 * it.
	 */
	CenterFrameOfCards(Context context) {
		super(context);
	}

	/**
	 * The order matters: init must run before GetCardLocation, because the frame width uses
	 * cardWidth and widthDiff. Width is the distance from the first to the last card margin plus
	 * one scaled card width.
	 */
	public CenterFrameOfCards(final FrameManager mFrameManager, Playing mPlaying,
			MeldOfCards meldOfCards, int seatIndex,
			final ActionListener dropListener) {
		super(mPlaying);
		setClipToPadding(false);
		setClipChildren(false);
		this.seatIndex = seatIndex;
		this.meldOfCards = meldOfCards;
		// Links the meld back to this frame before any layout work reads the meld's cards.
		this.meldOfCards.setFrameOfCards(CenterFrameOfCards.this);

		ivHintFrm = new ImageView(mPlaying);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				GamePreference.getScreenWidth(42), GamePreference.getScreenHeight(50));
		ivHintFrm.setImageResource(R.drawable.img_hint);
		ivHintFrm.setLayoutParams(lp);
		FrameLayout frmTemp = (FrameLayout) mPlaying.findViewById(R.id.frmTemp);
		// The hint image is added to the activity's frmTemp overlay rather than to this frame, so
		// it is positioned in window coordinates.
		frmTemp.addView(ivHintFrm);
		ivHintFrm.setVisibility(View.INVISIBLE);

		// Cards that have no owner yet, marked -1, are given this frame's seat.
		for (int i = 0; i < this.meldOfCards.getCards().size(); i++) {
			if (this.meldOfCards.getCards().get(i).getUserOfCard() == -1) {
				this.meldOfCards.getCards().get(i).setUserOfCard(seatIndex);
			}
		}

		playing = mPlaying;
		this.mFrameManager = mFrameManager;

		init();
		offset = 0;
		int[] cardLoc = GetCardLocation();
		int width = (int) (cardLoc[2] + cardWidth - cardLoc[0]);
		int height = (int) cardHeight;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, height);
		setClipChildren(false);
		setClipToPadding(false);
		setLayoutParams(params);
		mFrameManager.getFrameLayout().addView(this, params);
		mFrameManager.getFrameList().add(CenterFrameOfCards.this);

		setOnClickListener(CenterFrameOfCards.this);
		CreateDoubleImageView();
		CreateTextView();

		// The window location read by the layout methods is only valid after a layout pass. The
		// manager rearranges frames after 30 ms, and any drop animation starts 10 ms after that.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (dropListener != null) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							ReArrangeCards(dropListener);
						}
					}, 10);
				}
				mFrameManager.ReArrangeFrames(null);
			}
		}, 30);
	}

	/**
	 * Returns a shared Rect that is refilled on every call, so callers that keep it see it change.
	 */
	public Rect getRect() {
		this.getLocationInWindow(loc);
		localRect.left = loc[0];
		localRect.top = loc[1];
		localRect.right = loc[0] + getWidth();
		localRect.bottom = loc[1] + getHeight();
		return localRect;
	}

	private void CreateTextView() {
		tvPoints = new TextView(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params.bottomMargin = GamePreference.getScreenWidth(2);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		tvPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				GamePreference.getScreenWidth(12));
		tvPoints.setTextColor(Color.WHITE);
		tvPoints.setLayoutParams(params);
		tvPoints.setTypeface(GameData.fontBold);
		tvPoints.setBackgroundResource(R.drawable.draw_jokerselection);
		tvPoints.setVisibility(View.INVISIBLE);
		tvPoints.setPadding(25, 0, 25, 0);
		addView(tvPoints, params);
		tvPoints.setVisibility(View.GONE);

	}

	private void CreateDoubleImageView() {
		ivDouble2x = new ImageView(getContext());
		ivDouble2x.setBackgroundResource(R.drawable.iv_2x);

		int width = GamePreference.getScreenWidth(81);
		// Keeps the 81:68 aspect ratio, and the badge is then drawn at a third of that size in the
		// bottom end corner.
		int height = width * 68 / 81;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 3, height / 3);

		params.bottomMargin = GamePreference.getScreenWidth(3);
		params.gravity = Gravity.BOTTOM | Gravity.END;
		ivDouble2x.setLayoutParams(params);
		addView(ivDouble2x, params);

		ivDouble2x.setVisibility(View.GONE);

	}

	/**
	 * Centres the hint on this frame by subtracting half the hint's size, 21 by 25 screen units of
	 * its 42 by 50, and scales it by the meld ratio.
	 */
	public void setHint() {
		ImageView view = getIvHintFrm();
		this.getLocationInWindow(loc);
		view.setX(loc[0] +  this.getWidth() / 2 - GamePreference.getScreenWidth(21));
		view.setY(loc[1] +  this.getHeight() / 2 - GamePreference.getScreenHeight(25));
		view.setScaleX(mFrameManager.getRatio_meldCards_current());
		view.setScaleY(mFrameManager.getRatio_meldCards_current());
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		view.invalidate();

		// Corrects the vertical position for the part of the frame height lost to scaling, then
		// animates TRANSLATION_Y to a point 5 screen units above that, reversing forever, so the
		// hint bobs.
		int ypos = (int) (view.getY() - (this.getHeight() * (1 -  mFrameManager.getRatio_meldCards_current())/2));

		hintAnimater = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, (ypos - GamePreference.getScreenHeight(5)));
		hintAnimater.setRepeatCount(ObjectAnimator.INFINITE);
		hintAnimater.setRepeatMode(ObjectAnimator.REVERSE);
		hintAnimater.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			// Brought to front on every repeat so that views added later do not hide the hint.
			@Override
			public void onAnimationRepeat(Animator animator) {
				view.bringToFront();
			}
		});

		hintAnimater.start();
	}

	/**
	 * hintAnimater is still null until setHint has run once, hence the check.
	 */
	public void clearHint() {
		getIvHintFrm().setVisibility(View.INVISIBLE);
		if (hintAnimater != null)
			hintAnimater.cancel();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public MeldOfCards getMeldOfCards() {
		return meldOfCards;
	}

	/**
	 * Example: with a default card of 100 by 140 and a ratio of 0.5, cards are 50 by 70 and
	 * widthDiff and heightDiff are 50 and 70.
	 */
	public void init() {

		float defaultScaleSize[] = Playing.GetCardDefaultSize();
		float ratio = mFrameManager.getRatio_meldCards_current();

		cardWidth = defaultScaleSize[0] * ratio;
		cardHeight = defaultScaleSize[1] * ratio;

		widthDiff = (int) (defaultScaleSize[0] - cardWidth);
		heightDiff = (int) (defaultScaleSize[1] - cardHeight);
		
		Log.d(TAG, "widthDiff: "+widthDiff + " heightDiff    " + heightDiff);
		Log.d(TAG, "cardWidth: "+cardWidth + " cardHeight    " + cardHeight);
	}

	/**
	 * Recomputes the frame size from the current card margins plus the shared offset, then
	 * requests layout on this view and up to three ancestors. Any exception in that chain, such as
	 * a NullPointerException when an ancestor is missing, is printed, and the computed size is
	 * still returned.
	 */
	public int[] setFrameParams() {
		int cardLoc[] = GetCardLocation();

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) CenterFrameOfCards.this.getLayoutParams();

		params.width = (int) (cardLoc[2] + cardWidth - cardLoc[0] + offset);
		params.height = (int) (cardHeight + offset);
		
		try {
			requestLayout();
			if (CenterFrameOfCards.this.getParent() != null)
				CenterFrameOfCards.this.getParent().requestLayout();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				if (CenterFrameOfCards.this.getParent().getParent() != null)
					CenterFrameOfCards.this.getParent().getParent()
							.requestLayout();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				if (CenterFrameOfCards.this.getParent().getParent().getParent() != null)
					CenterFrameOfCards.this.getParent().getParent()
							.getParent().requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new int[] { params.width, params.height };
	}

	/**
	 * Window location of this frame moved inward by half the shared offset.
	 */
	private int[] GetFrameLocation() {
		int loc[] = new int[2];
		this.getLocationInWindow(loc);

		loc[0] += offset / 2;
		loc[1] += offset / 2;
		return loc;
	}

	public ArrayList<Card> getCards() {
		return meldOfCards.getCards();
	}

	/**
	 * Returns left, top, right and bottom, where right is the x of the last card rather than its
	 * right edge. An empty margin array gives all zeros.
	 */
	private int[] GetCardLocation() {
		int frame[] = GetFrameLocation();
		int marginofCards[] = GetMarginForCards(meldOfCards.getCards().size());
		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		if (marginofCards.length > 0) {

			// Positions are shifted back by half the gap between the default and scaled card size,
			// matching the positions that ReArrangeCards gives each card.
			left = frame[0] + marginofCards[0] - widthDiff / 2;
			top = frame[1] - heightDiff / 2;
			right = frame[0] + marginofCards[marginofCards.length - 1]
					- widthDiff / 2;
			bottom = frame[1] - heightDiff / 2;
		}
		return new int[] { left, top, right, bottom };
	}

	public void ReArrangeManager(ActionListener dropListener) {
		mFrameManager.ReArrangeFrames(dropListener);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Cards are placed at the frame's window location plus their margin, and all five properties
	 * are animated over 300 ms. Only the last card's animation finishes the frame: it resizes the
	 * frame, updates the points label and calls dropListener. With no cards the listener is never
	 * called.
	 */
	public synchronized void ReArrangeCards(final ActionListener dropListener) {
		try {
			final int cardSize = meldOfCards.getCards().size();
			meldOfCards.ReDraw(); // Get ReDraw cards in order

			int marginofCards[] = GetMarginForCards(cardSize);
			int frameXY[] = GetFrameLocation();
			int cardX = 0, cardY = 0;
			int startRank = meldOfCards.getStartRank();

			final int pointOfBottomInMeld = meldOfCards.getPointsOfMeld(0);
            if (meldOfCards.isBlockedMeld() || meldOfCards.isPersianMeld())
				ivDouble2x.setVisibility(View.VISIBLE);
			else
				ivDouble2x.setVisibility(View.GONE);

			if (cardSize > 0) {
				for (int i = 0; i < cardSize; i++) {
					final Card card = meldOfCards.getCards().get(i);
					// Ranks start at the meld's start rank, and only a RUN adds one per card, so a
					// RUN starting at 5 with three cards gets ranks 5, 6 and 7.
					card.setCardRankInMeld(startRank);

					// sequence melds take consecutive ranks
					if (meldOfCards.getTypeOfCards() == TypeOfCards.RUN) {
						startRank++;
					}
					// Each card is brought to front in order, so later cards draw over earlier
					// ones.
					card.bringToFront();

					this.bringToFront();
					card.setImage();
					card.setInMeld(true);
					card.invalidate();
					card.clearColorFilter();
					card.setOnClickListener(null);
					card.setClickable(false);

					cardX = frameXY[0] + marginofCards[i] - widthDiff / 2;
					cardY = frameXY[1] - heightDiff / 2;

					ObjectAnimator xUser = ObjectAnimator
							.ofFloat(card, View.X, cardX)
							.setDuration(300);

					ObjectAnimator yUser = ObjectAnimator
							.ofFloat(card, View.Y,
									cardY)
							.setDuration(300);

					float ratio = mFrameManager.getRatio_meldCards_current();

					ObjectAnimator xScale = ObjectAnimator.ofFloat(card, View.SCALE_X, ratio).setDuration(300);
					ObjectAnimator yScale = ObjectAnimator.ofFloat(card, View.SCALE_Y, ratio).setDuration(300);

					ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f).setDuration(300);

					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(xUser, yUser, xScale, yScale, rotation);
					animatorSet.start();
					final int finalI = i;
					animatorSet.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							card.setVisibility(View.VISIBLE);

							if (finalI == cardSize - 1) {
								setFrameParams();

								// A points value of 0 hides the label instead of showing "0".
								if (pointOfBottomInMeld == 0) {
									tvPoints.setVisibility(GONE);
								} else {
									tvPoints.setVisibility(VISIBLE);
									tvPoints.setText(pointOfBottomInMeld + "");
								}

								if (dropListener != null) {
									dropListener.onEnd();
								}
							}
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
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * In the compact case, when the current margin equals 2 screen units, the first card sits at
	 * 0, the second at 18 and the last at 36 units. The middle cards are stepped by 18 divided by
	 * (cardSize - 2) using integer division, so four cards give margins 0, 18, 18+9 and 36. One
	 * card gives [0], because writing index 1 throws and is caught, and zero cards give an empty
	 * array. Otherwise card i sits at i times the current margin, for example 0, m, 2m.
	 */
	private int[] GetMarginForCards(int cardSize) {
		int marginofCards[] = new int[cardSize];
		try {
			if (mFrameManager.getCard_Margin_Current() == GamePreference.getScreenWidth(2)) {
				try {
					marginofCards[0] = 0;
					marginofCards[1] = GamePreference.getScreenWidth(18);
					int tempRatio;
					if (cardSize > 2) {
						tempRatio = GamePreference.getScreenWidth(18 / (cardSize - 2));
					} else {
						tempRatio = GamePreference.getScreenWidth(10);
					}
					for (int i = 2; i < cardSize; i++) {
						marginofCards[i] = tempRatio + marginofCards[i - 1];
					}

					marginofCards[marginofCards.length - 1] = GamePreference.getScreenWidth(36);
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			} else {
				int gap = 0;
				int total = 0;
				for (int i = 0; i < cardSize; i++) {
					if (i <= 0) {
						total = 0;
						gap = 0;
					}
					marginofCards[i] = gap + total;
					gap = (int) mFrameManager.getCard_Margin_Current();
					if (i > 0) {
						total = total + gap;
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return new int[0];
		}
		return marginofCards;
	}

	@Override
	public void onClick(View view) {
		// A highlighted position is consumed: mPosition goes back to -1 before the add, so another
		// click does nothing until the frame is highlighted again.
		if (playing.isBottomTurn) {

			if (mPosition != -1) {
				GameSound.getInstance(Playing.getInstance()).sound__(GameSound.throwMeld);
				int cardRank = mPosition;
				mPosition = -1;
				playing.CompulsoryMakeMeldWithTouchedCard = false;
				playing.AddCardToFrame(CenterFrameOfCards.this, cardRank,
						0, null);
				playing.RemoveHighLightFromFrames();

				playing.findViewById(R.id.btnUndo).setVisibility(View.GONE);
				playing.findViewById(R.id.btnRecall).setVisibility(View.GONE);
				playing.findViewById(R.id.btnUndoSuggestion).setVisibility(View.GONE);
				playing.findViewById(R.id.btnRight).setVisibility(View.GONE);

			}
		} else {
			playing.notificationTop.ShowNotification(Playing_notification.NOT_Not_your_turn);
		}
	}

	/**
	 * Same flow as a click, but it passes a one-card list instead of null and skips the sound and
	 * button changes.
	 */
	public void AddHoverCard(Card card, int cardRank) {
		ArrayList<Card> hoverCards = new ArrayList<Card>();
		hoverCards.add(card);
		mPosition = -1;
		playing.CompulsoryMakeMeldWithTouchedCard = false;
		playing.AddCardToFrame(CenterFrameOfCards.this, cardRank,
				0, hoverCards);
		playing.RemoveHighLightFromFrames();
	}

	/**
	 * Default card size multiplied by the current meld ratio, the same values init stores in
	 * cardWidth and cardHeight.
	 */
	public float[] getScaledSizeOfCard() {
		float defaultScaleSize[] = Playing.GetCardDefaultSize();
		float ratio = mFrameManager.getRatio_meldCards_current();

		defaultScaleSize[0] = defaultScaleSize[0] * ratio;
		defaultScaleSize[1] = defaultScaleSize[1] * ratio;
		return defaultScaleSize;
	}

	/**
	 * Called with -1 to clear, which always resets mPosition. Any other rank is stored only while
	 * cards are selected. The hint is shown or cleared only after a card has been taken from the
	 * piles or the stack.
	 */
	public void HighLightFrame(int cardRank) {
		// animation
		if (playing.mSelectedCards.getCardsImages().size() > 0 || cardRank == -1) {
			mPosition = cardRank;
			if ((playing.isCardIsTakenFromPiles || playing.isCardIsTakenFromStack)) {
				if (cardRank != -1) setHint();
				else clearHint();
				bringToFront();
			}
		}
	}

	@Override
	public String toString() {
		// Returns an empty string when no meld is set.
		if (meldOfCards != null) {
			return "CenterFrameOfCards{meldOfCards=" + meldOfCards.toString() + "}";
		}
		return "";
	}
}

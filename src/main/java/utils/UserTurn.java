/*
 * Shows a countdown pie at the seat whose turn it is and, when the local player's turn runs out,
 * takes back the cards they had selected. Both start methods first cancel any running timer and
 * hide all seven turn pies, so at most one pie shows; a seat of -1 leaves them all hidden. The
 * seat number and the player count held by Playing pick which pie to show. A CountDownTimer
 * ticking every 100 ms then updates the pie's fill and colour on the UI thread. When it finishes
 * for seat 0, it returns selected cards to the hand, the discard list or the joker spot, re-lays
 * out the table and hides the turn buttons.
 */
package utils;

import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;

/**
 * Each instance keeps one timer, so calls on the same instance replace each other's countdowns
 * rather than running side by side.
 */
public class UserTurn {

    private static final String TAG = "UserTurn";

    /**
     * Activity whose views are looked up and whose game state, such as card lists, flags and
     * layout helpers, is read and changed when a turn expires.
     */
    private Playing playing;
    /**
     * Holds the current turn's timer; each start method cancels it before assigning a new one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Last remaining-time percentage computed on a tick, reset to 0 when the timer finishes.
     */
    private int progress = 0;
    /**
     * Seat of the most recent start call whose seat was not -1; inside the timer callbacks, the
     * name Seat refers to the captured method parameter, which shadows this field.
     */
    private int Seat;

    public UserTurn(Playing playing) {
        this.playing = playing;
    }

    /**
     * Starts a fresh turn for Seat, running for one second less than TimeData.USER_TURN_TIME and
     * showing the remaining share of that shortened time.
     */
    public void startuserTurnAnim(final int Seat) {


        // Cancelling stops the previous timer's callbacks, so an earlier turn's onFinish cannot
        // run its seat-0 cleanup while the new turn is shown.
        if (countDownTimer != null)
            countDownTimer.cancel();


        // Hides every turn pie before one is chosen; this is also the final state when Seat is -1.
        playing.findViewById(R.id.ppvTurnBottom).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnLeft).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTop).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTopLeft3).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTopRight3).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTopLeft2).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnRight).setVisibility(View.GONE);

        // Seat -1 means no one is timed: all pies stay hidden, any old timer is already cancelled
        // and the Seat field keeps its previous value.
        if (Seat == -1) return;
        this.Seat = Seat;

        final ProgressPieView finalcurrentTurnView;

        // Two players use the bottom and TopLeft2 pies, three use bottom, TopLeft3 and TopRight3,
        // and any other count uses the four-seat layout; an unexpected seat number falls back to
        // the bottom pie.
        if (playing.totalPlayer == 2) {
            if (Seat == 0) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            } else if (Seat == 1) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTopLeft2);
            } else {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            }
        } else if (playing.totalPlayer == 3) {
            if (Seat == 0) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            } else if (Seat == 1) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTopLeft3);
            } else if (Seat == 2) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTopRight3);
            } else {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            }
        } else {
            if (Seat == 0) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            } else if (Seat == 1) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnLeft);
            } else if (Seat == 2) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTop);
            } else if (Seat == 3) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnRight);
            } else {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            }
        }

        // The chosen pie fills counterclockwise and is drawn without an outline stroke.
        finalcurrentTurnView.setVisibility(View.VISIBLE);
        // This value is both the timer length and the divisor for progress, so the pie starts near
        // 100 and drains to 0. For example, with a USER_TURN_TIME of 31000 ms, totalTime is 30000
        // and 15000 ms remaining gives 15000*100/30000 = 50.
        final long totalTime = TimeData.USER_TURN_TIME - 1000L;
        finalcurrentTurnView.setCounterclockwise(true);
        finalcurrentTurnView.setShowStroke(false);


        // A 100 ms interval gives about ten pie updates per second.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(final long millisUntilFinished) {
                // Posts the view updates through playing.runOnUiThread, so they are made on the
                // activity's UI thread.
                playing.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Remaining time as a percentage of the full turn
                        progress = (int) ((millisUntilFinished * 100) / totalTime);
                        finalcurrentTurnView.setProgress(progress);

                        // On API 26 and up the colour comes from progress. Below that it is a
                        // fixed colour per seat, and those branches test the player count from
                        // GameConfig, not playing.totalPlayer.
                        int color = 0;
                        // Red rises and green falls as progress drops. At progress 50, red is
                        // 255-127 = 128 and green is 127, with alpha fixed at 150.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            // Fades from green to red as the time runs out
                            color = Color.argb(150,
                                    (255 - (progress * 255 / 100)),
                                    (progress * 255 / 100),
                                    0);

                        } else if (GameConfig.getInstance().getTotalPlayers() == 2) {
                            // Two players: seat 0 is green and any other seat is yellow.
                            if (Seat == 0) {
                                color = playing.getResources().getColor(R.color.green_user);
                            } else {
                                color = playing.getResources().getColor(R.color.yello_user);
                            }
                        } else if (GameConfig.getInstance().getTotalPlayers() == 3) {
                            // Three players: seat 0 green, seat 1 yellow and every other seat
                            // blue.
                            if (Seat == 0) {
                                color = playing.getResources().getColor(R.color.green_user);
                            } else if (Seat == 1) {
                                color = playing.getResources().getColor(R.color.yello_user);
                            } else {
                                color = playing.getResources().getColor(R.color.blue_user);
                            }
                        } else {
                            // Four-seat layout: seats 0 and 2 are green and seats 1 and 3 are
                            // yellow; any other seat leaves color at 0.
                            if (Seat == 0 || Seat == 2) {
                                color = playing.getResources().getColor(R.color.green_user);
                            } else if (Seat == 1 || Seat == 3) {
                                color = playing.getResources().getColor(R.color.yello_user);
                            }
                        }

                        finalcurrentTurnView.setProgressColor(color);
                    }
                });
            }

            public void onFinish() {
                // Progress is reset for every seat; only seat 0 goes on to the card cleanup.
                progress = 0;

                // Only the local player at seat 0 has cards to return. For other seats, expiry
                // just resets progress.
                if (Seat == 0) {
                    // User's Turn
                    playing.isBottomTurn = false;

                    // Works on a copy because each card is removed from the live selection inside
                    // the loop; iterating the live list while removing from it would skip cards.
                    ArrayList<Card> movableCard = new ArrayList<>(playing.mSelectedCards.getCardsImages());
                    for (int i = 0; i < movableCard.size(); i++) {
                        // Clears touch handling first so the card can no longer be dragged in any
                        // of the branches below.
                        movableCard.get(i).setOnTouchListener(null);
                        // A card taken from the discard pile that had to be melded goes back to
                        // the discard list. Cards are matched by comparing their toString text.
                        if (playing.isCardIsTakenFromPiles && playing.CompulsoryMakeMeldWithTouchedCard && movableCard.get(i).toString().contentEquals(playing.cardTakenFromDiscardedPileCard.toString())) {
                            playing.discardedCardsList.add(movableCard.get(i));
                        } else if (!(GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE || GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) && playing.JokerCardForDealer_GAMBLIT_GAME != null && movableCard.get(i).toString().contentEquals(playing.JokerCardForDealer_GAMBLIT_GAME.toString()))) {
                            // Every other card returns to seat 0's hand. The one exception is
                            // JokerCardForDealer_GAMBLIT_GAME in a DEALERS_GAMEBIT game with
                            // DOUBLE or WILD jokers.
                            playing.mUsers.get(0).getUserCards().add(movableCard.get(i));
                        } else {
                            // Both listeners are cleared before click_joker is set, so the joker
                            // card ends up answering clicks only through click_joker while it
                            // animates back.
                            movableCard.get(i).setOnClickListener(null);
                            movableCard.get(i).setOnTouchListener(null);
                            movableCard.get(i).setOnClickListener(playing.click_joker);
                            playing.animateToJoker(null, movableCard.get(i), false, -1);
                        }

                        // Whichever branch ran, the card leaves the selection, which is empty once
                        // the loop ends.
                        playing.mSelectedCards.getCardsImages().remove(movableCard.get(i));
                    }
                    // Re-enables every card now in seat 0's hand, including the ones just
                    // returned.
                    for (int i = 0; i < playing.mUsers.get(0).getUserCards().size(); i++)
                        playing.mUsers.get(0).getUserCards().get(i).setEnabled(true);

                    // Layouts run after the lists are updated, so the hand, centre cards and
                    // selection display show the new contents.
                    playing.mRearrangeBottom.ReArrangeCards(null);
                    playing.ReArrangeCenterCards();
                    playing.showSelected(false);

                    // Only this flag lets the first branch add to the discard list, so the discard
                    // layout is redrawn only when it may have changed.
                    if (playing.CompulsoryMakeMeldWithTouchedCard)
                        playing.mRearrangeDiscardedCards.ReArrangeCards(null);

                    // The turn is over, so the recall, right, undo and suggestion controls are
                    // hidden.
                    playing.findViewById(R.id.btnRecall).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnRight).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnUndo).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnUndoSuggestion).setVisibility(View.GONE);
                    playing.findViewById(R.id.frmOfSuggestionCards).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnUndoSuggestion).setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * Resumes a turn after a rejoin: the timer runs for remainingTime only, while progress is
     * still measured against the full USER_TURN_TIME. For example, 12000 ms left of a 30000 ms
     * turn starts the pie at 40.
     */
    public void startUserTurnWhenReJoin(final int Seat, long remainingTime) {
        // Same cancel-and-hide sequence as startuserTurnAnim, so the rejoin countdown replaces any
        // running one.
        if (countDownTimer != null)
            countDownTimer.cancel();

        playing.findViewById(R.id.ppvTurnBottom).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnLeft).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTop).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTopLeft3).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTopRight3).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnTopLeft2).setVisibility(View.GONE);
        playing.findViewById(R.id.ppvTurnRight).setVisibility(View.GONE);

        // Seat -1 again leaves every pie hidden and starts no timer.
        if (Seat == -1) return;

        this.Seat = Seat;

        final ProgressPieView finalcurrentTurnView;

        // Seat-to-pie mapping matches startuserTurnAnim, including the fallback to the bottom pie.
        if (playing.totalPlayer == 2) {
            if (Seat == 0) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            } else if (Seat == 1) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTopLeft2);
            } else {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            }
        } else if (playing.totalPlayer == 3) {
            if (Seat == 0) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            } else if (Seat == 1) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTopLeft3);
            } else if (Seat == 2) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTopRight3);
            } else {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            }
        } else {
            if (Seat == 0) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            } else if (Seat == 1) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnLeft);
            } else if (Seat == 2) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnTop);
            } else if (Seat == 3) {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnRight);
            } else {
                finalcurrentTurnView = (ProgressPieView) playing.findViewById(R.id.ppvTurnBottom);
            }
        }

        finalcurrentTurnView.setVisibility(View.VISIBLE);
        // Unlike the fresh-turn method, the divisor is the full turn time with no second removed.
        final long totalTime = TimeData.USER_TURN_TIME;
        finalcurrentTurnView.setCounterclockwise(true);
        finalcurrentTurnView.setShowStroke(false);


        // A remainingTime of zero or less makes CountDownTimer finish straight away, so for seat 0
        // the cleanup runs at once.
        countDownTimer = new CountDownTimer(remainingTime, 100) {
            public void onTick(final long millisUntilFinished) {
                playing.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Remaining time as a percentage of the full turn
                        progress = (int) ((millisUntilFinished * 100) / totalTime);
                        finalcurrentTurnView.setProgress(progress);
                        int color = 0;
                        // Same colour rules as the fresh-turn timer: a red-to-green blend on API
                        // 26 and up, fixed seat colours below it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Fades from green to red as the time runs out
                            color = Color.argb(150,
                                    (255 - (progress * 255 / 100)),
                                    (progress * 255 / 100),
                                    0);

                        } else if (GameConfig.getInstance().getTotalPlayers() == 2) {
                            if (Seat == 0) {
                                color = playing.getResources().getColor(R.color.green_user);
                            } else {
                                color = playing.getResources().getColor(R.color.yello_user);
                            }
                        } else if (GameConfig.getInstance().getTotalPlayers() == 3) {
                            if (Seat == 0) {
                                color = playing.getResources().getColor(R.color.green_user);
                            } else if (Seat == 1) {
                                color = playing.getResources().getColor(R.color.yello_user);
                            } else {
                                color = playing.getResources().getColor(R.color.blue_user);
                            }
                        } else {
                            if (Seat == 0 || Seat == 2) {
                                color = playing.getResources().getColor(R.color.green_user);
                            } else if (Seat == 1 || Seat == 3) {
                                color = playing.getResources().getColor(R.color.yello_user);
                            }
                        }

                        finalcurrentTurnView.setProgressColor(color);
                    }
                });
            }

            public void onFinish() {
                progress = 0;

                // Only seat 0 has selected cards to return; for other seats, expiry only resets
                // progress.
                if (Seat == 0) {
                    // User's Turn
                    playing.isBottomTurn = false;

                    // The copy again keeps the loop from skipping cards as the selection shrinks.
                    ArrayList<Card> movableCard = new ArrayList<>(playing.mSelectedCards.getCardsImages());
                    for (int i = 0; i < movableCard.size(); i++) {
                        movableCard.get(i).setOnTouchListener(null);
                        // A card from the discard pile that must be melded returns to the discard
                        // list, matched by its toString text.
                        if (playing.isCardIsTakenFromPiles && playing.CompulsoryMakeMeldWithTouchedCard && movableCard.get(i).toString().contentEquals(playing.cardTakenFromDiscardedPileCard.toString())) {
                            playing.discardedCardsList.add(movableCard.get(i));
                        } else if (!(GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE || GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) && playing.JokerCardForDealer_GAMBLIT_GAME != null && movableCard.get(i).toString().contentEquals(playing.JokerCardForDealer_GAMBLIT_GAME.toString()))) {
                            // All other cards, except the dealer joker described below, go back
                            // into seat 0's hand.
                            playing.mUsers.get(0).getUserCards().add(movableCard.get(i));
                        } else {
                            // The dealer's joker goes back on the joker spot, with click_joker as
                            // its only listener, as in startuserTurnAnim.
                            movableCard.get(i).setOnClickListener(null);
                            movableCard.get(i).setOnTouchListener(null);
                            movableCard.get(i).setOnClickListener(playing.click_joker);
                            playing.animateToJoker(null, movableCard.get(i), false, -1);
                        }
                        // Each card leaves the selection whichever branch handled it.
                        playing.mSelectedCards.getCardsImages().remove(movableCard.get(i));
                    }
                    // Re-enables the whole hand, including cards that were just returned.
                    for (int i = 0; i < playing.mUsers.get(0).getUserCards().size(); i++)
                        playing.mUsers.get(0).getUserCards().get(i).setEnabled(true);
                    // The order matters: card lists are updated first, then the hand, centre cards
                    // and selection display are laid out again.
                    playing.mRearrangeBottom.ReArrangeCards(null);
                    playing.ReArrangeCenterCards();
                    playing.showSelected(false);
                    // The discard layout is redrawn only under the flag that allows cards to be
                    // added to the discard list.
                    if (playing.CompulsoryMakeMeldWithTouchedCard)
                        playing.mRearrangeDiscardedCards.ReArrangeCards(null);

                    // Turn buttons and the suggestion frame are hidden, as at the end of a fresh
                    // turn.
                    playing.findViewById(R.id.btnRecall).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnRight).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnUndo).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnUndoSuggestion).setVisibility(View.GONE);
                    playing.findViewById(R.id.frmOfSuggestionCards).setVisibility(View.GONE);
                    playing.findViewById(R.id.btnUndoSuggestion).setVisibility(View.GONE);
                }
            }
        }.start();
    }

}

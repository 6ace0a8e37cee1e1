package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeRobotCards;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActionListener;
import utils.Card;
import utils.CenterFrameOfCards;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GameType;
import utils.MeldOfCards;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {
    public int bottomServerSeat = -1;
    public ReArrangeBottomCards mRearrangeBottom;
    public ReArrangeRobotCards mRearrangeRobot;
    public String tableId, gameType;
    public boolean isRejoinPlayer;
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public Card JokerCardForDealer_GAMBLIT_GAME = null;
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public ArrayList<Card> closedeckCardsList = new ArrayList<>();
    public ArrayList<Card> listOfBackUpPileCards = new ArrayList<>();
    int meldCounterCreatedByBottom;
    private boolean CanUndo, CanUndoSplitCardsFromCard, CanUndoSplitCards;

    /**
     * Sorts and may reorder the caller's list in place, so jokers can end up moved. It returns 0
     * for no meld and 1 for a set of one rank. It returns 2 for a same-suit run. It returns 3 for
     * a set with jokers of size 2 or 3, or made only of jokers. An empty list passes the set test
     * and returns 1.
     */
    public int GetMeldedCardFromLogic(ArrayList<Card> cards) {
        if (cards.size() > 13)
            return 0;
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(final Card object1, final Card object2) {
                if (object1.getRank() > object2.getRank())
                    return 1;
                else if (object1.getRank() < object2.getRank())
                    return -1;
                else
                    return 0;
            }
        });
        // A lone joker counts as a set except in Persian games
        if (cards.size() == 1) {
            // A lone joker in a Persian game falls through to the checks below. There jokerCounter
            // equals the size, so it returns 3 instead of 1.
            if (cards.get(0).getRank() == Card.jokerRank) {
                if (GameConfig.getInstance().getGameType() != GameType.PERSIAN)
                    return 1;//true
            }
        }
        int jokerCounter = 0;
        boolean retType = true;
        int previousCard = -1;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == Card.jokerRank) {
                jokerCounter++;
            }

            // Jokers met before the first real card are skipped. The first non-joker rank becomes
            // the rank every other non-joker must match.
            if (previousCard == -1) {
                if (cards.get(i).getRank() == Card.jokerRank) {

                } else
                    previousCard = cards.get(i).getRank();
            } else {
                if (cards.get(i).getRank() != previousCard) {
                    if (cards.get(i).getRank() != Card.jokerRank)
                        retType = false;
                }
            }
        }
        // A set holds at most 4 cards. Five cards of one rank fall through to the run check and
        // fail there.
        if (retType && cards.size() <= 4) {
            if (jokerCounter == 0) {
                return 1;
            } else {
                if (cards.size() == 2) {
                    if (jokerCounter == 1) {
                        return 3;
                    }
                }
                if (cards.size() == 3) {
                    if (jokerCounter == 1) {
                        return 3;
                    }
                }
                if (cards.size() == 3) {
                    if (jokerCounter == 2) {
                        return 3;
                    }
                }
                if (cards.size() == 4) {
                    if (jokerCounter == 1) {
                        return 1;
                    }
                }
                if (cards.size() == 4) {
                    if (jokerCounter == 2) {
                        return 1;
                    }
                }
                if (cards.size() == jokerCounter) {
                    return 3;
                }

            }

            // Set shapes not listed above, such as 4 cards with 3 jokers, are reported as a plain
            // set.
            return 1;
        } else {
            Collections.sort(cards, new Comparator<Card>() {
                @Override
                public int compare(final Card object1, final Card object2) {
                    if (object1.getRank() > object2.getRank())
                        return 1;
                    else if (object1.getRank() < object2.getRank())
                        return -1;
                    else
                        return 0;
                }
            });
            retType = true;
            jokerCounter = 0;
            String previousSuit = null;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == Card.jokerRank) {
                    jokerCounter++;
                }
                if (previousSuit == null) {
                    // Jokers carry one of three joker suits and are left out of the same-suit
                    // test.
                    if (cards.get(i).getSuit().contentEquals(Card.jokerSuitBlack)
                            || cards.get(i).getSuit().contentEquals(Card.jokerSuitRad)
                            || cards.get(i).getSuit().contentEquals(Card.jokerSuitCream))
                        ;
                    else
                        previousSuit = cards.get(i).getSuit();
                } else {
                    if (!cards.get(i).getSuit().contentEquals(Card.jokerSuitBlack)
                            && !cards.get(i).getSuit().contentEquals(Card.jokerSuitRad)
                            && !cards.get(i).getSuit().contentEquals(Card.jokerSuitCream))
                        if (!cards.get(i).getSuit().contentEquals(previousSuit)) {
                            retType = false;
                        }
                }
            }
            if (retType) {/////that's mean they are same suit cards
                if (jokerCounter > 0) {
                    Collections.sort(cards, new Comparator<Card>() {
                        @Override
                        public int compare(final Card object1, final Card object2) {
                            if (object1.getSuitInt() > object2.getSuitInt())
                                return -1;
                            else if (object1.getSuitInt() < object2.getSuitInt())
                                return 1;
                            else {
                                if (object1.getCardRankForSorting() > object2.getCardRankForSorting())
                                    return 1;
                                else if (object1.getCardRankForSorting() < object2.getCardRankForSorting())
                                    return -1;
                                else
                                    return 0;
                            }
                        }
                    });
                    boolean retVal = true;
                    int jokerCounterTmp = jokerCounter;
                    for (int i = 0, expectedCard = -1; i < cards.size(); i++) {
                        Card card = cards.get(i);
                        if (expectedCard != -1) {
                            // Right after an Ace, the run is read as A-2-3: a joker or a real 2
                            // both count as the 2.
                            if (i == 1 && expectedCard == Card.AceRank) {
                                if (card.getRank() == Card.jokerRank || card.getRank() == Card.Rank_2) {
                                    expectedCard = Card.Rank_2;
                                    continue;
                                } else {
                                    if (jokerCounterTmp > 0) {
                                        // move the last card into this place to stand in for the 2
                                        for (int swapCounter = cards.size() - 1; swapCounter > i; swapCounter--) {
                                            Collections.swap(cards, swapCounter, swapCounter - 1);
                                        }
                                        expectedCard = Card.Rank_2;
                                        jokerCounterTmp--;
                                    } else {
                                        retVal = false;
                                        break;
                                    }
                                }
                            } else if (card.getRank() != Card.jokerRank && card.getRank() == expectedCard + 1) {
                                expectedCard = card.getRank();
                            } else {
                                if (jokerCounterTmp > 0) {
                                    /////Check All remaining cards are joker then make Ace sequence
                                    boolean areAllRemainingJokers = true;
                                    for (int k = i; k < cards.size(); k++) {
                                        if (cards.get(i).getRank() != Card.jokerRank) {
                                            areAllRemainingJokers = false;
                                        }
                                    }
                                    // When the run already ends on an Ace and only jokers remain,
                                    // they can't extend it upward. Each pass bubbles card i down
                                    // to index 0, so the jokers end up in front of the run. The
                                    // outer loop then finishes with retVal still true.
                                    if (areAllRemainingJokers && expectedCard == Card.AceRank) {
                                        // remaining jokers go before the sequence
                                        for (; i < cards.size(); i++) {
                                            for (int j = i; j > 0; j--) {
                                                Collections.swap(cards, j, j - 1);
                                            }
                                        }
                                    } else {
                                        // move the last card into this place as a joker
                                        for (int swapCounter = cards.size() - 1; swapCounter > i; swapCounter--) {
                                            Collections.swap(cards, swapCounter, swapCounter - 1);
                                        }
                                        expectedCard++;
                                        jokerCounterTmp--;
                                    }
                                } else {
                                    retVal = false;
                                    break;
                                }
                            }

                        } else {
                            if (expectedCard != Card.jokerRank)
                                expectedCard = card.getRank();
                        }

                    }

                    if (retVal)
                        return 2;
                    else {
                        // retry with the cards ordered by their plain rank
                        Collections.sort(cards, new Comparator<Card>() {
                            @Override
                            public int compare(final Card object1, final Card object2) {
                                if (object1.getSuitInt() > object2.getSuitInt())
                                    return -1;
                                else if (object1.getSuitInt() < object2.getSuitInt())
                                    return 1;
                                else {
                                    if (object1.getRank() > object2.getRank())
                                        return 1;
                                    else if (object1.getRank() < object2.getRank())
                                        return -1;
                                    else
                                        return 0;
                                }
                            }
                        });
                        boolean retTypeTripletSet = true;
                        int expectedCard = -1;
                        for (int i = 0; i < cards.size(); i++) {
                            Card card = cards.get(i);
                            if (expectedCard == -1) {
                                if (card.getRank() != Card.jokerRank)
                                    expectedCard = card.getRank();
                            } else if (card.getRank() != Card.jokerRank && card.getRank() == expectedCard + 1) {
                                expectedCard = card.getRank();
                            } else {
                                if (jokerCounter > 0) {
                                    boolean areAllRemainingJokers = true;
                                    for (int k = i; k < cards.size(); k++) {
                                        if (cards.get(i).getRank() != Card.jokerRank) {
                                            areAllRemainingJokers = false;
                                        }
                                    }
                                    if (areAllRemainingJokers && expectedCard == Card.AceRank) {
                                        for (; i < cards.size(); i++) {
                                            for (int j = i; j > 0; j--) {
                                                Collections.swap(cards, j, j - 1);
                                            }
                                        }
                                        // Leaving the loop here keeps retTypeTripletSet true, so
                                        // the moved jokers are accepted as part of the run.
                                        break;
                                    }
                                    for (int swapCounter = cards.size() - 1; swapCounter > i; swapCounter--) {
                                        Collections.swap(cards, swapCounter, swapCounter - 1);
                                    }
                                    expectedCard++;
                                    jokerCounter--;
                                } else {
                                    retTypeTripletSet = false;
                                    break;
                                }
                            }
                        }
                        if (retTypeTripletSet)
                            return 2;
                        else
                            return 0;
                    }
                } else {
                    int previousCardTmpsequence = -1;
                    boolean retTypeSequenceApplied = false;
                    for (int i = 0; i < cards.size(); i++) {
                        if (previousCardTmpsequence == -1)
                            previousCardTmpsequence = cards.get(i).getRank();
                        else {
                            // An Ace in last place is allowed after a K (Q-K-A). Otherwise it is
                            // moved to the front only when the run starts with a 2, as in [2,3,A]
                            // to [A,2,3]. If not, the continue skips the success flag, so [5,6,A]
                            // returns 0.
                            if (i == cards.size() - 1 && cards.get(i).getRank() == Card.AceRank) {
                                //K,ace
                                if (previousCardTmpsequence != Card.Rank_K) {
                                    if (cards.get(0).getRank() == Card.Rank_2) {
                                        // Ace goes in front of the 2
                                        Card aceCard = cards.get(i);
                                        cards.remove(aceCard);
                                        cards.add(0, aceCard);
                                    } else
                                        continue;
                                }
                            } else {
                                if (cards.get(i).getRank() != ++previousCardTmpsequence)
                                    return 0;
                                if (i != cards.size() - 1)
                                    continue;
                            }
                            // Only reached on the last index, because every earlier index
                            // continues. A single card therefore never sets this flag.
                            retTypeSequenceApplied = true;
                        }
                    }
                    return retTypeSequenceApplied ? 2 : 0;
                }
            }
        }
        return 0;
    }

    /**
     * Works on a copy and allows at most one joker. The joker never fills a gap; the other cards
     * must form a set or an unbroken run by themselves. Return codes: 1 set, 4 set with joker, 2
     * run, 5 run with joker, 0 otherwise. On every path past the early returns, the caller's list
     * is rewritten as sorted non-jokers with the joker last.
     */
    public int GetMeldedCardFromLogic_Gamblit(ArrayList<Card> cards) {
        ArrayList<Card> tmpCardsList = new ArrayList<>();
        tmpCardsList.addAll(cards);
        Card jokerCard = null;
        int jokercount = 0;
        boolean isJokerLaid = false;
        for (int i = 0; i < tmpCardsList.size(); i++) {
            if (tmpCardsList.get(i).getRank() == Card.jokerRank) {
                jokerCard = tmpCardsList.get(i);
                jokercount++;
                isJokerLaid = true;
            }

        }
        //Only a joker
        if (cards.size() == 1 && cards.get(0).getRank() == Card.jokerRank)
            return 0;
        // Returns before the caller's list is touched, so a rejected list with two jokers keeps
        // its original order.
        if (tmpCardsList.size() > 13 || jokercount >= 2)
            return 0;

        if (isJokerLaid)
            tmpCardsList.remove(jokerCard);

        Collections.sort(tmpCardsList, new Comparator<Card>() {
            @Override
            public int compare(final Card object1, final Card object2) {
                if (object1.getRank() > object2.getRank())
                    return 1;
                else if (object1.getRank() < object2.getRank())
                    return -1;
                else
                    return 0;
            }
        });

        int previousCrad = -1;
        boolean isTrippletValid = true;
        for (int i = 0; i < tmpCardsList.size(); i++) {
            if (previousCrad == -1)
                previousCrad = tmpCardsList.get(i).getRank();
            else {
                if (tmpCardsList.get(i).getRank() == previousCrad) {

                } else {
                    isTrippletValid = false;
                }
            }
        }
        // The size limit counts only non-jokers, so four 7s plus a joker still return 4. For
        // example, [7,joker,7] comes back as [7,7,joker] with 4. An empty list returns 1 and stays
        // empty.
        if (isTrippletValid && tmpCardsList.size() <= 4) {
            cards.clear();
            cards.addAll(tmpCardsList);
            if (jokerCard != null)
                cards.add(jokerCard);
            if (isJokerLaid) {
                return 4;
            } else
                return 1;

        } else {

            Collections.sort(tmpCardsList, new Comparator<Card>() {
                @Override
                public int compare(final Card object1, final Card object2) {
                    if (object1.getRank() > object2.getRank())
                        return 1;
                    else if (object1.getRank() < object2.getRank())
                        return -1;
                    else
                        return 0;
                }
            });

            // No joker-suit exception is needed here because the joker was already removed from
            // the copy.
            String previousSuit = null;
            boolean isSequenceValid = true;
            for (int i = 0; i < tmpCardsList.size(); i++) {
                if (previousSuit == null) {
                    previousSuit = tmpCardsList.get(i).getSuit();
                } else {
                    if (tmpCardsList.get(i).getSuit().contentEquals(previousSuit)) {

                    } else {
                        isSequenceValid = false;
                    }
                }
            }
            if (isSequenceValid) {
                int previousCardTmpsequence = -1;
                boolean retTypeSequenceApplied = false;
                for (int i = 0; i < tmpCardsList.size(); i++) {
                    if (previousCardTmpsequence == -1)
                        previousCardTmpsequence = tmpCardsList.get(i).getRank();
                    else {
                        if (i == tmpCardsList.size() - 1 && tmpCardsList.get(i).getRank() == Card.AceRank) {
                            //K,ace
                            if (previousCardTmpsequence != Card.Rank_K) {
                                if (tmpCardsList.get(0).getRank() == Card.Rank_2) {
                                    // Ace goes in front of the 2
                                    Card aceCard = tmpCardsList.get(i);
                                    tmpCardsList.remove(aceCard);
                                    tmpCardsList.add(0, aceCard);
                                } else
                                    continue;
                            }
                        } else {
                            // A gap rejects the run, because the single joker is not used to fill
                            // it. [5,7,joker] returns 0 while [5,6,joker] returns 5.
                            if (tmpCardsList.get(i).getRank() != ++previousCardTmpsequence) {
                                cards.clear();
                                cards.addAll(tmpCardsList);
                                if (jokerCard != null)
                                    cards.add(jokerCard);
                                return 0;
                            }
                            if (i != tmpCardsList.size() - 1)
                                continue;
                        }
                        retTypeSequenceApplied = true;
                    }
                }
                cards.clear();
                cards.addAll(tmpCardsList);
                if (jokerCard != null)
                    cards.add(jokerCard);
                if (retTypeSequenceApplied) {
                    if (isJokerLaid) {
                        return 5;
                    } else
                        return 2;
                }
                return 0;

            } else {
                cards.clear();
                cards.addAll(tmpCardsList);
                if (jokerCard != null)
                    cards.add(jokerCard);
            }

        }
        return 0;
    }

    /**
     * Persian melds have no joker rules: jokers are compared by rank and suit like any other card.
     * The list is sorted in place. It returns 1 for a set of up to 4 and 2 for a run. An empty
     * list returns 1.
     */
    public int GetMeldedCardFromLogic_persian(ArrayList<Card> cards) {
        if (cards.size() > 13)
            return 0;
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(final Card object1, final Card object2) {
                if (object1.getRank() > object2.getRank())
                    return 1;
                else if (object1.getRank() < object2.getRank())
                    return -1;
                else
                    return 0;
            }
        });
        int previousCard = -1;
        boolean retType = true;
        for (int i = 0; i < cards.size(); i++) {
            if (previousCard == -1)
                previousCard = cards.get(i).getRank();
            else {
                if (cards.get(i).getRank() != previousCard) {
                    retType = false;
                }
            }
        }
        if (retType && cards.size() <= 4) {
            return 1;
        } else {
            Collections.sort(cards, new Comparator<Card>() {
                @Override
                public int compare(final Card object1, final Card object2) {
                    if (object1.getRank() > object2.getRank())
                        return 1;
                    else if (object1.getRank() < object2.getRank())
                        return -1;
                    else
                        return 0;
                }
            });
            retType = true;
            String previousSuit = null;
            for (int i = 0; i < cards.size(); i++) {
                if (previousSuit == null) {
                    previousSuit = cards.get(i).getSuit();
                } else {
                    if (!cards.get(i).getSuit().contentEquals(previousSuit)) {
                        retType = false;
                    }
                }
            }
            if (retType) {/////that's mean they are same suit cards
                int previousCardTmpsequence = -1;
                boolean retTypeSequenceApplied = false;
                for (int i = 0; i < cards.size(); i++) {
                    if (previousCardTmpsequence == -1)
                        previousCardTmpsequence = cards.get(i).getRank();
                    else {
                        if (i == cards.size() - 1 && cards.get(i).getRank() == Card.AceRank) {
                            //K,ace
                            if (previousCardTmpsequence != Card.Rank_K) {
                                if (cards.get(0).getRank() == Card.Rank_2) {
                                    // Ace goes in front of the 2
                                    Card aceCard = cards.get(i);
                                    cards.remove(aceCard);
                                    cards.add(0, aceCard);
                                } else
                                    continue;
                            }
                        } else {
                            if (cards.get(i).getRank() != ++previousCardTmpsequence)
                                return 0;
                            if (i != cards.size() - 1)
                                continue;
                        }
                        retTypeSequenceApplied = true;
                    }
                }
                if (retTypeSequenceApplied) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * The new meld takes the next index in this frame level. Only the local player (seat 0) who is
     * not rejoining gets a new id and a server message. Other seats keep meldId.
     */
    public CenterFrameOfCards CreateCenterFrameWithCards(FrameManager manager, ArrayList<Card> cards, int level_big_small, int userSeat, String meldId, boolean isJokerThrow, boolean isCheckDealerDeclare, ActionListener listener) {
        int posOfFrameInLevel = manager.getmFrameList().size();
        int sSeatForLayout = mUsers.get(userSeat).getServerSeat();
        MeldOfCards meldOfCards = new MeldOfCards(cards, level_big_small, meldId, posOfFrameInLevel, sSeatForLayout, isJokerThrow, isCheckDealerDeclare);
        if (userSeat == 0 && !isRejoinPlayer) {
            // The post-increment makes each local meld id unique within the seat. For example,
            // server seat 2 gives "2-0", then "2-1".
            meldOfCards.setId(bottomServerSeat + "-" + meldCounterCreatedByBottom++);
            for (int i = 0; i < meldOfCards.getCards().size(); i++) {
                meldOfCards.getCards().get(i).setUserOfCard(0);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("si", mUsers.get(userSeat).getServerSeat());
                jsonObject.put("tid", tableId);
                for (int i = 0; i < meldOfCards.getCards().size(); i++) {
                    // Only the first card matching the dealer joker is reported. "uj" is its index
                    // in the meld and "jc" is its server string.
                    if (JokerCardForDealer_GAMBLIT_GAME != null && meldOfCards.getCards().get(i).toStringForServer().contentEquals(JokerCardForDealer_GAMBLIT_GAME.toStringForServer())) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("uj", meldOfCards.getCards().indexOf(JokerCardForDealer_GAMBLIT_GAME));
                        jsonObject1.put("jc", JokerCardForDealer_GAMBLIT_GAME.toStringForServer());
                        jsonObject.put("jo", jsonObject1);

                        break;
                    }
                }
                jsonObject.put("gt", gameType);
                jsonObject.put("meld", meldOfCards.toJSON(this));
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_THROW_MELD.toString(), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Laying a meld ends every pending undo and drops the backed-up pile cards, so an earlier
        // move can't be undone across a meld.
        CanUndo = false;
        CanUndoSplitCardsFromCard = false;
        CanUndoSplitCards = false;
        listOfBackUpPileCards.clear();
        return new CenterFrameOfCards(manager, this, meldOfCards, userSeat, listener);
    }

    /**
     * Builds a meld under an id that already exists (throwerMeldId). It sends nothing to the
     * server and never marks a dealer joker.
     */
    public void CreateCenterFrameWithCards(FrameManager manager, ArrayList<Card> cards, int level_big_small, int userSeat, String meldId, ActionListener listener, String throwerMeldId) {
        int posOfFrameInLevel = manager.getmFrameList().size();
        int sSeatForLayout = mUsers.get(userSeat).getServerSeat();
        MeldOfCards meldOfCards = new MeldOfCards(cards, level_big_small, meldId, posOfFrameInLevel, sSeatForLayout, false, false);
        meldOfCards.setId(throwerMeldId);
        CanUndo = false;
        CanUndoSplitCardsFromCard = false;
        CanUndoSplitCards = false;
        listOfBackUpPileCards.clear();
        new CenterFrameOfCards(manager, this, meldOfCards, userSeat, listener);

    }

    /**
     * Does nothing while the discard list is empty. The sort button is enabled only after the
     * first discard has animated and the user's hand has been drawn.
     */
    private void ReArrangeFirstTime() {
        if (discardedCardsList.size() > 0) {
            findViewById(R.id.ivBaseStack).setVisibility(View.VISIBLE);
            findViewById(R.id.tvStackCounter).setVisibility(View.VISIBLE);
            if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue()))
                findViewById(R.id.llContainerJokerCard).setVisibility(View.VISIBLE);
            int totalPlayers = GameConfig.getInstance().getTotalPlayers();
            // Seat 0 is the local player, so only seats 1 and up are rearranged as robots.
            for (int i = 1; i < totalPlayers; i++) {
                mRearrangeRobot.RobotRearrange(i);
            }
            Log.d("Playing____________", "ReArrangeFirstTime: -------------->>   " + discardedCardsList.toString());
            // The first discarded card is removed from the list before the animation. The stack
            // counter set afterwards therefore already reflects it.
            AnimateStackCardToDiscardedCards(discardedCardsList.remove(0), new ActionListener() {
                @Override
                public void onEnd() {
                    SetStackCounter();
                    mRearrangeBottom.DrawUserCardsWhenStart(new ActionListener() {
                        @Override
                        public void onEnd() {
                            findViewById(R.id.btnSortCards).setEnabled(true);
                        }
                    });

                }
            });
        }
    }

    private GameType.JokersType getJokerOptionRobot() {

        // Picks one of the three options, 0 to 2, with equal chance.
        return GameType.JokersType.toObj(new Random().nextInt(3));
    }

    public void SetStackCounter() {
        int cardSize = closedeckCardsList.size();
        // Shown before the zero check so that a counter hidden by an empty deck reappears once
        // cards return.
        findViewById(R.id.tvStackCounter).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvStackCounter)).setText(String.valueOf(cardSize));
        if (cardSize == 0) {
            findViewById(R.id.tvStackCounter).setVisibility(View.GONE);
            findViewById(R.id.ivBaseStack).setBackgroundResource(R.drawable.ivbackdeck);
        }
        // The empty-pile placeholder is visible only while nothing has been discarded.
        if (discardedCardsList.size() == 0)
            findViewById(R.id.ivBasePile).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ivBasePile).setVisibility(View.INVISIBLE);
    }
}

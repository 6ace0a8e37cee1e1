/*
 * Holds the settings of one game: type, player count, deck size, cards dealt per player, winning
 * points, joker type and boot value, plus a per-install ID kept in SharedPreferences. A two-letter
 * code passed to the constructor picks the type, players and deck size. Every construction
 * replaces the shared static instance, so getInstance returns the configuration built last. When
 * none has been built, getInstance builds an "NP" configuration.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GameConfig {

    private static String uniqueID;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private GameType gameType;
    private int TotalPlayers;
    private int totalCards;
    private int winningPoints = 500;
    private GameType.JokersType jokerType = GameType.JokersType.DEFAULT;

    private long bootValue;
    private int perUserCards;
    private static GameConfig gameConfig;

    public static GameConfig getInstance() {
        return gameConfig == null ? (gameConfig = new GameConfig("NP")) : gameConfig;
    }

    public static void setInstance(GameConfig gameConfig) {
        GameConfig.gameConfig = gameConfig;
    }

    public static String getUniqueID(Context context) {
        // The first call reads the stored ID. If none is stored, it generates a random UUID and
        // saves it with apply, so later runs get the same value back. Every call after the first
        // returns the cached field without touching preferences.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    public int getWinningPoints() {
        return winningPoints;
    }

    public void setWinningPoints(int winingPoints) {
        this.winningPoints = winingPoints;
    }

    public GameType.JokersType getJokerType() {
        return jokerType;
    }

    public void setJokerType(GameType.JokersType jokerType) {
        this.jokerType = jokerType;
    }

    public long getBootValue() {
        return bootValue;
    }

    public void setBootValue(long bootValue) {
        this.bootValue = bootValue;
    }

    public int getTotalCards() {
        return totalCards;
    }

    private void setTotalCards(int totalCards) {
        this.totalCards = totalCards;
    }


    public GameType getGameType() {
        return gameType;
    }

    private void setGameType(GameType gameType) {
        this.gameType = gameType;
        // Hand size follows from the type's player count: more than two players get 7 cards, two
        // or fewer get 13. Only this setter calls setPerUserCards, so the hand size cannot
        // disagree with the type.
        setPerUserCards(gameType.GetTotalPlayers() > 2 ? 7 : 13);
    }

    public int getPerUserCards() {
        return perUserCards;
    }

    private void setPerUserCards(int perUserCards) {
        this.perUserCards = perUserCards;
    }

    /**
     * An unrecognised code leaves type as null and players, deck size and hand size at 0, yet that
     * object still becomes the shared instance. A null code throws on contentEquals.
     */
    public GameConfig(String gameCode) {
        if (gameCode.contentEquals("NP")) {
            setGameType(GameType.RUMMY500);
            setTotalPlayers(2);
            setTotalCards(54);
        } else if (gameCode.contentEquals("TP")) {
            setGameType(GameType.THREE_PLATER);
            setTotalPlayers(3);
            setTotalCards(54);

        } else if (gameCode.contentEquals("GP")) {
            setGameType(GameType.TEAM_PLAY);
            setTotalPlayers(4);
            setTotalCards(54);

        } else if (gameCode.contentEquals("PP")) {
            // Only "PP" uses a 56-card deck; every other recognised code uses 54.
            setGameType(GameType.PERSIAN);
            setTotalPlayers(4);
            setTotalCards(56);
        } else if (gameCode.contentEquals("DG")) {
            setGameType(GameType.DEALERS_GAMEBIT);
            setTotalPlayers(2);
            setTotalCards(54);
        }
        gameConfig = this;
    }

    /**
     * @return players
     */
    public int getTotalPlayers() {
        return TotalPlayers;
    }

    /**
     * set players
     */
    private void setTotalPlayers(int players) {
        this.TotalPlayers = players;
    }


}

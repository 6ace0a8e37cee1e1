/*
 * Gathers public string constants in one class, each pairing a descriptive name with a short code,
 * so callers use the name and the code is written once. Nothing here runs. The values are
 * compile-time constants, so Java copies them into every class that uses them, and a changed value
 * reaches those classes only once they are compiled again. Several names share one value, as noted
 * below, so a single map or object keyed by these strings holds just one entry for such a pair.
 * GameType relies on the five play-type codes as its switch labels.
 */
package utils;

public class GameParam {
    public static final String DEVICE_TYPE = "dt";
    public static final String VIRSION_CODE = "vc";
    public static final String VIRSION_STRING = "vs";
    public static final String LOGIN_TYPE ="lt";
    /**
     * Same value as MELD_ID, so if a table id and a meld id are put into one keyed object, the
     * later put replaces the earlier.
     */
    public static final String TABLE_ID = "id";
    public static final String TOTALUSER = "tu";
    /**
     * TOTALCARD, TAKED_CARD and PURCHASE_TOKEN all hold tc, so code reading that key cannot tell
     * from the key alone which of the three was meant.
     */
    public static final String TOTALCARD = "tc";

    /**
     * NEWCOINS, NEWJOKER and NEWDIAMONDS hold camel-case words rather than short codes, and
     * matching on them is exact and case-sensitive.
     */
    public static final String NEWCOINS ="newCoins";
    public static final String USER_DATA = "ud";
    public static final String USERS = "users";
    public static final String TURN = "turn";
    public static final String FLAGS = "fl";
    public static final String JOIN_DATE = "jd";
    public static final String PROFILE_PICTURE = "pp";
    public static final String COINS = "coins";
    public static final String DIAMONDS = "diamonds";
    public static final String GAME_PLAYED = "gp";
    public static final String GAME_WIN = "gw";
    public static final String USERCARDS = "uc";
    public static final String SPLIT_CARD = "sp";
    public static final String LAST_FIVE_GAMES = "lfg";


    public static final String IS_MACHINE = "_im";
    public static final String IS_ONLINE = "_io";
    public static final String IS_PLAYING = "_ip";
    /**
     * Same value as IS_PLAYING, so the playing flag and the private flag resolve to one key.
     */
    public static final String IS_PRIVATE = "_ip";

    public static final String WINNER_SEAT="ws";

    /**
     * Most maintenance values are short codes, but MAINTANANCE_IN_TIME and MAINTANANCE_OFF_TIME
     * hold the full words inTime and offTime.
     */
    public static  final String ISINMAINTANANCE_MODE_FLAG="imn";
    public static  final String FUTURE_MAINTANANCE_MODE_FLAG="fmn";
    public static  final String MAINTANANCE_START_TIME="mst";
    public static  final String MAINTANANCE_END_TIME="met";
    public static  final String MAINTANANCE_IN_TIME="inTime";
    public static  final String MAINTANANCE_OFF_TIME="offTime";
    public static  final String FUTURE_MAINTANANCE_MODE="fmm";
    public static  final String PERMITION="prm";

    public static final String GAME_TYPE="gt";
    /**
     * Same value as JOKER_USED, so both names reach one key.
     */
    public static final String JOKER_INDEX="uj";
    public static final String JOKER_SELECTION_TIME="time";
    public static final String EXTRA_JOKER ="js";
    public static final String LAST_EVENT="le";
    public static final String IS_ROBOT="_ir";
    public static final String LAST_MESSAGE="lm";
    public static final String LAST_ONLINE="lo";
    public static final String DISCARDEDS_CARD="dc";
    public static final String PERSIAN_MELD="pm";
    public static final String TAKED_CARD="tc";
    public static final String USER_ID="_id";
    public static final String USER_UNIQ_ID="u_id";
    public static final String IS_FRIEND="isFriend";
    public static final String MELD="meld";
    public static final String PACKET_TYPE="pt";
    public static final String COINS_PACK="coinsPack";
    public static final String DIAMONDS_PACK="diamondsPack";
    public static final String JOKERS_PACK="jokersPack";
    public static final String MAGIC_CHEST="mc";
    public static final String MAGIC_CHEST_INDEX="mi";
    /**
     * MAGIC_CHEST_TIME and JOKER_SELECTION_TIME hold the plain words value and time rather than
     * short codes, which matters when searching for their uses.
     */
    public static final String MAGIC_CHEST_TIME="value";
    public static final String LANGUAGE="ln";
    public static final String REPORT_USER="ru";
    public static final String TABLE="tb";
    public static final String OWNER_OF_TABLE="oot";
    public static final String FB_TOKEN="cft";
    public static final String VIRSION="ver";
    public static final String LAST_DAILY_BONUS_CONNECTION_TIME = "ldbct";
    public static final String LAST_COLLECTION_TIME = "lct";
    public static final String LAST_SPINNER_TIME = "lspt";
    public static final String LAST_FACEBOOK_POST= "lfp";
    public static final String CHEST_REMAINING_TIME= "crt";
    public static final String PURCHASE_TOKEN= "tc";
    public static final String START_TIME= "startTime";
    public static final String END_TIME= "endTime";
    public static final String CARD="card";

    /**
     * These two are the only camel-case names in the class, and eventData maps to the full word
     * data.
     */
    public static final String eventName = "en";
    public static final String eventData = "data";
    public static final String ALL_PLAYER = "ap";
    public static final String ALL_FRIENDS = "af";
    public static final String CARD_INDEX = "ci";
    public static final String CURRUNT_ROUND_SCORE = "crs";
    public static final String JOKER_USED = "uj";
    public static final String WIN_VALUE = "wv";
    public static final String BOOT_VALUE = "bv";
    public static final String CARD_DISCARDED = "cd";
    public static final String ROUNDNO = "rn";
    public static final String SPLITED_DISCARDED_CARD = "sdc";
    public static final String CARD_SPLITED_CARD = "spc";
    public static final String DIALOG_MSG = "msg";
    public static final String PILE_CARD = "pc";
    public static final String TABLE_JOIN_ID = "tji";
    public static final String SCORE = "sc";
    public static final String DEALER_SEAT = "ds";
    public static final String START_RANK = "sr";
    public static final String END_RANK = "er";
    public static final String BLOCK_MELD = "bm";
    public static final String NEXT_ROUND_TIME = "nrt";

    public static final String TOTAL_TIME = "tt";

    public static final String CURRENT_LEVEL="cl";
    public static final String BLOCKED = "blocked";
    public static final String FEEDBACK = "fb";
    public static final String INVITE_TYPE="it";
    public static final String SUBJECT="sub";

    // Keys
    public static final String USER_NAME = "un";
    public static final String USER_EMAIL = "ue";
    public static final String MAIN_TYPE = "mt";
    public static final String FB_ID = "fid";
    /**
     * GUEST_ID shares gid with GIFT_ID, while T_ID is separate from TABLE_ID, which holds id.
     */
    public static final String GUEST_ID = "gid";
    public static final String DEVICE_ID = "did";
    public static final String T_ID = "tid";

    /**
     * These five codes equal the literals given to the GameType constants, and
     * GameType.GetTotalPlayers switches on them. If NORMAL_PLAY were changed to another string,
     * RUMMY500 would still carry NP, match no case, and report 0 players. The team-play code is
     * GP, and TP belongs to THREE_PLAYERS.
     */
    public static final String DEALERS_GAMEBIT_PLAY = "DG";
    public static final String NORMAL_PLAY="NP";
    public static final String THREE_PLAYERS="TP";
    public static final String TEAM_PLAY="GP";
    public static final String PERSIAN_PLAY="PP";
    public static final String URL = "url";
    public static final String BLOCKES = "blocks";
    public static final String ALLOW_FRIEND_REQUEST = "csfr";
    public static final String ALLCARDS = "cards";
    public static final String HIT_BEGGINING = "beg";
    /**
     * JOKER_COUNT and JOKER_CARD both hold jc, so a count and a card cannot both be stored under
     * their names in one object.
     */
    public static final String JOKER_COUNT = "jc";
    public static final String JOKER_CARD = "jc";
    public static final String HIT_ENDING = "end";
    public static final String TAKED_FROM_DISCARDED_PILE = "tfdp";
    public static final String CARD_STRING = "cs";
    public static final String JOKER_OBJ = "jo";
    public static final String TEMP_STRING = "ts";
    public static final String JOKER_TYPE = "jt";
    public static final String CARD_TYPE = "ct";
    public static final String SUIT = "suit";
    public static final String FRIENDS = "friends";
    public static final String MELD_ID = "id";
    public static final String LAST_DEVICE_IP = "ldi";
    public static final String LAST_DEVICE_TYPE = "ldt";


    public static final String M_MODE="mm";
    public static final String PRICE = "price";
    public static final String SKU = "sku";
    public static final String USED_EXTRA_JOKER = "uej";
    public static final String USER_GOING_OUT = "ugo";
    /**
     * Shares gc with GIFT_CATAGORY below.
     */
    public static final String GAME_CATEGORY = "gc";
    public static final String SEAT_INDEX = "si";
    public static final String SECOND_SEAT_INDEX = "ssi";
    public static final String NEWJOKER = "newJokers";
    public static final String NEWDIAMONDS = "newDiamonds";
    public static final String JOKERS = "jokers";
    public static final String FORCEFULLY_DOWNLOAD = "ffd";

    public static final String GIFTS = "gifts";
    public static final String GIFT_ID = "gid";
    public static final String GIFT_CATAGORY = "gc";

}

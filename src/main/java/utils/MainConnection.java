/*
 * Connects the game client to its server over a socket.io emitter, encrypting traffic in both
 * directions. Incoming packets reach the listener as Base64 text. They are decrypted with the key
 * and IV held by the GameData singleton, parsed as JSON, and routed by their "en" name to a
 * numeric code posted on a shared Android Handler. Outgoing requests take the reverse path: they
 * are wrapped as JSON, encrypted with the same key and IV, Base64-encoded and emitted under a
 * single request event. GameData's key, ivBytes and mSocket must be set before either direction
 * works, and a handler must be registered before incoming events can be delivered.
 */
package utils;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.github.nkzawa.emitter.Emitter;

import java.util.Timer;

import org.json.JSONObject;

/**
 * Holds the connection state for one game data object. Incoming events go to a single static
 * handler, so all instances deliver to the same receiver.
 */
public class MainConnection {
	
	private static final String TAG = "MainConnection";
	public GameData mGameData;
	/**
	 * Static, so every MainConnection posts to whichever handler was registered last. It stays
	 * null until setEventHandler is called, and while it is null incoming events are decoded and
	 * then dropped.
	 */
	static Handler mainHandler;
	private boolean showMaintainanceTimer; 	
	public long maintananceEndTime;
	public long maintananceStartTime;
	public long maintananceInTime;
	public long maintananceOffTime;
	public boolean isinMaintanancemode;
	public String maintanancemsg;
	
	Timer MaintainanceTimer = new Timer();
	
	/**
	 * Replaces any earlier handler. Passing null stops delivery quietly instead of raising errors
	 * on later events.
	 */
	public static void setEventHandler(Handler handler){
		mainHandler = handler;
	}
	
	public MainConnection(GameData data){
		this.mGameData = data;
	}
	
	/**
	 * Callback for encrypted server events. It takes only the first argument, turns it into a
	 * string, Base64-decodes it, decrypts it, and parses the result as JSON whose "en" field names
	 * the event. The failures caught below include a call with no arguments, a malformed Base64
	 * string, a decryption failure, text that is not JSON, and a missing "en" field. Any of them
	 * is printed and the event is skipped, so a bad packet never reaches the handler or stops
	 * later ones.
	 */
	public Emitter.Listener EmitterListners = new	 Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				// The key is stored as a string and turned into UTF-8 bytes on every event.
				// Changing the key in GameData therefore affects the next packet without
				// reconnecting.
				byte[] keyBytes = GameData.getInstance().key.getBytes("UTF-8");
				// Base64.DEFAULT on decode ignores line breaks. This matches the DEFAULT encoding
				// that sendMsgToServer uses, which inserts them.
				byte[] cipherData = AES.decrypt(GameData.getInstance().ivBytes, keyBytes, Base64.decode(args[0].toString(), Base64.DEFAULT));
				String plainText = new String(cipherData, "UTF-8");
				GamesLog.d("event from server", plainText);
				// This assignment happens after decryption succeeds but before the JSON is parsed.
				// A packet that decrypts but is not valid JSON still sets idleTime to 500.
				GameData.getInstance().idleTime = 500;
				JSONObject eventJson = new JSONObject(plainText);
				// getString throws JSONException when "en" is absent or null. The catch below
				// handles it, so such a packet is dropped.
				String eventName = eventJson.getString("en");
					GotEvent(eventName, eventJson);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}; 
	
	
	/**
	 * Maps an event name to its numeric code by comparing it, in order, with the toString of each
	 * GameEvents constant. The first match wins. contentEquals is an exact, case-sensitive
	 * comparison, so "login" does not match a constant whose text is "LOGIN". The whole parsed
	 * object is passed on re-serialized, "en" included, so receivers parse the string again and
	 * read their fields from it. A name that matches no branch falls through and is ignored
	 * without a log. To support a new server event, add a branch that uses the same constant for
	 * both the comparison and geteCode.
	 */
	private void GotEvent(String event, JSONObject eventObj){

		// Each branch passes eventObj.toString(), so key order and spacing in the delivered string
		// come from JSONObject, not from the server's original text.
		if(event.contentEquals(GameEvents.LOGIN.toString()))
			sendMessagetoHandler(GameEvents.LOGIN.geteCode(), eventObj.toString());

		else if(event.contentEquals(GameEvents.LOGIN_ERROR.toString())){
			sendMessagetoHandler(GameEvents.LOGIN_ERROR.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.FRIENDS_LIST.toString())){
			sendMessagetoHandler(GameEvents.FRIENDS_LIST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.BLOCK_LIST.toString())){
			sendMessagetoHandler(GameEvents.BLOCK_LIST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_PROFILE.toString())){
			sendMessagetoHandler(GameEvents.GET_PROFILE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.SEARCH_USER.toString())){
			sendMessagetoHandler(GameEvents.SEARCH_USER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.LEADERBOARD.toString())){
			sendMessagetoHandler(GameEvents.LEADERBOARD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.PENDING_REQ.toString())){
			sendMessagetoHandler(GameEvents.PENDING_REQ.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.FRIEND_REQ.toString())){
			sendMessagetoHandler(GameEvents.FRIEND_REQ.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_PERSONAL_MESSAGES.toString())){
			sendMessagetoHandler(GameEvents.GET_PERSONAL_MESSAGES.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_NEWMSG_COUNT.toString())){
			sendMessagetoHandler(GameEvents.GET_NEWMSG_COUNT.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_NEWMSG_LIST.toString())){
			sendMessagetoHandler(GameEvents.GET_NEWMSG_LIST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_NOTIFICATION_LIST.toString())){
			sendMessagetoHandler(GameEvents.GET_NOTIFICATION_LIST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MSG.toString())){
			sendMessagetoHandler(GameEvents.MSG.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_PROFILE_PICTURE.toString())){
			sendMessagetoHandler(GameEvents.GET_PROFILE_PICTURE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_COIN_STORE.toString())){
			sendMessagetoHandler(GameEvents.GET_COIN_STORE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.TABLE_DATA.toString())){
			sendMessagetoHandler(GameEvents.TABLE_DATA.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_USER_DATA_IN_TABLE.toString())){
			sendMessagetoHandler(GameEvents.GET_USER_DATA_IN_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_ROOMS.toString())){
			sendMessagetoHandler(GameEvents.GET_ROOMS.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_JOIN_TABLE.toString())){
			sendMessagetoHandler(GameEvents.USER_JOIN_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_LEAVE_TABLE.toString())){
			sendMessagetoHandler(GameEvents.USER_LEAVE_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GAME_ROUND_STARTED.toString())){
			sendMessagetoHandler(GameEvents.GAME_ROUND_STARTED.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.COLLECT_USER_COINS.toString())){
			sendMessagetoHandler(GameEvents.COLLECT_USER_COINS.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.DEAL_CARDS.toString())){
			sendMessagetoHandler(GameEvents.DEAL_CARDS.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_TURN_START.toString())){
			sendMessagetoHandler(GameEvents.USER_TURN_START.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_TAKE_TURN.toString())){
			sendMessagetoHandler(GameEvents.USER_TAKE_TURN.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_THROW_MELD.toString())){
			sendMessagetoHandler(GameEvents.USER_THROW_MELD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_HIT_CARD.toString())){
			sendMessagetoHandler(GameEvents.USER_HIT_CARD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_THROW_CARD.toString())){
			sendMessagetoHandler(GameEvents.USER_THROW_CARD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_TAKE_PILE_CARD.toString())){
			sendMessagetoHandler(GameEvents.USER_TAKE_PILE_CARD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_SELECT_JOKER_TYPE.toString())){
			sendMessagetoHandler(GameEvents.USER_SELECT_JOKER_TYPE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.SELECT_JOKER_TYPE.toString())){
			sendMessagetoHandler(GameEvents.SELECT_JOKER_TYPE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_BLOCK_JOKER.toString())){
			sendMessagetoHandler(GameEvents.USER_BLOCK_JOKER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_TAKE_CARD_FROM_DISCARDED_PILE.toString())){
			sendMessagetoHandler(GameEvents.USER_TAKE_CARD_FROM_DISCARDED_PILE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UNDO_TAKEN_DISCARDED_PILE.toString())){
			sendMessagetoHandler(GameEvents.UNDO_TAKEN_DISCARDED_PILE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.ROUND_OVER.toString())){
			sendMessagetoHandler(GameEvents.ROUND_OVER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.TABLE_FULL.toString())){
			sendMessagetoHandler(GameEvents.TABLE_FULL.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_TIME_OUT.toString())){
			sendMessagetoHandler(GameEvents.USER_TIME_OUT.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.TIME_OUT_LEAVE.toString())){
			sendMessagetoHandler(GameEvents.TIME_OUT_LEAVE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.NOT_ENOUGH_COINS.toString())){
			sendMessagetoHandler(GameEvents.NOT_ENOUGH_COINS.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USAGE_DEALER_JOKER.toString())){
			sendMessagetoHandler(GameEvents.USAGE_DEALER_JOKER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.COLLECT_MAGIC_CHEST.toString())){
			sendMessagetoHandler(GameEvents.COLLECT_MAGIC_CHEST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_GIFT.toString())){
			sendMessagetoHandler(GameEvents.GET_GIFT.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GIFT_TO_SELF.toString())){
			sendMessagetoHandler(GameEvents.GIFT_TO_SELF.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GIFT_TO_TABLE.toString())){
			sendMessagetoHandler(GameEvents.GIFT_TO_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GIFT_TO_USER.toString())){
			sendMessagetoHandler(GameEvents.GIFT_TO_USER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.CREATE_PRIVATE_TABLE.toString())){
			sendMessagetoHandler(GameEvents.CREATE_PRIVATE_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.INVALID_TABLE_ID.toString())){
			sendMessagetoHandler(GameEvents.INVALID_TABLE_ID.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UNKNOWN_ERROR.toString())){
			sendMessagetoHandler(GameEvents.UNKNOWN_ERROR.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.PRIVATE_TABLE_DATA.toString())){
			sendMessagetoHandler(GameEvents.PRIVATE_TABLE_DATA.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.SEAT_ON_INDEX.toString())){
			sendMessagetoHandler(GameEvents.SEAT_ON_INDEX.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UPDATE_TABLE.toString())){
			sendMessagetoHandler(GameEvents.UPDATE_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MESSAGE_TO_TABLE.toString())){
			sendMessagetoHandler(GameEvents.MESSAGE_TO_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.INVITE_PLAYER.toString())){
			sendMessagetoHandler(GameEvents.INVITE_PLAYER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GOT_CHELLENGE.toString())){
			sendMessagetoHandler(GameEvents.GOT_CHELLENGE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.CHELLENGE_ACCEPT.toString())){
			sendMessagetoHandler(GameEvents.CHELLENGE_ACCEPT.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.TABLE_NOT_EXIST.toString())){
			sendMessagetoHandler(GameEvents.TABLE_NOT_EXIST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.COLLECT_DAILY_BONUS.toString())){
			sendMessagetoHandler(GameEvents.COLLECT_DAILY_BONUS.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.LOGOUT_FROM_DEVIES.toString())){
			sendMessagetoHandler(GameEvents.LOGOUT_FROM_DEVIES.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.PURCHASE_JOKER.toString())){
			sendMessagetoHandler(GameEvents.PURCHASE_JOKER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.ADD_EXTRA_JOKER.toString())){
			sendMessagetoHandler(GameEvents.ADD_EXTRA_JOKER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.ZERO_JOKERS.toString())){
			sendMessagetoHandler(GameEvents.ZERO_JOKERS.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.JOKER_ADDED_SUCCESSFULLY.toString())){
			sendMessagetoHandler(GameEvents.JOKER_ADDED_SUCCESSFULLY.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_ADDED_JOKER.toString())){
			sendMessagetoHandler(GameEvents.USER_ADDED_JOKER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.ALREADY_ADDED_JOKER.toString())){
			sendMessagetoHandler(GameEvents.ALREADY_ADDED_JOKER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_USER_ACHIEVEMENT.toString())){
			sendMessagetoHandler(GameEvents.GET_USER_ACHIEVEMENT.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_USER_QUEST.toString())){
			sendMessagetoHandler(GameEvents.GET_USER_QUEST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT.toString())){
			sendMessagetoHandler(GameEvents.USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UNDO_TAKE_DISCRADED_PILE_AND_SPLIT.toString())){
			sendMessagetoHandler(GameEvents.UNDO_TAKE_DISCRADED_PILE_AND_SPLIT.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.REJOIN_POPUP.toString())){
			sendMessagetoHandler(GameEvents.REJOIN_POPUP.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.REJOIN_TABLE.toString())){
			sendMessagetoHandler(GameEvents.REJOIN_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.REJOIN_TABLE_DATA.toString())){
			sendMessagetoHandler(GameEvents.REJOIN_TABLE_DATA.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.USER_REJOIN_TABLE.toString())){
			sendMessagetoHandler(GameEvents.USER_REJOIN_TABLE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.NEW_ACHIEVEMENT_UNLOCK.toString())){
			sendMessagetoHandler(GameEvents.NEW_ACHIEVEMENT_UNLOCK.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.NEW_QUEST_UNLOCK.toString())){
			sendMessagetoHandler(GameEvents.NEW_QUEST_UNLOCK.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MINIGAME_HI_LO.toString())){
			sendMessagetoHandler(GameEvents.MINIGAME_HI_LO.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MINIGAME_CHECK_HI_LO.toString())){
			sendMessagetoHandler(GameEvents.MINIGAME_CHECK_HI_LO.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MINIGAME_SCRATCH_CARD.toString())){
			sendMessagetoHandler(GameEvents.MINIGAME_SCRATCH_CARD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MINIGAME_OPEN_SCRATCH_CARD.toString())){
			sendMessagetoHandler(GameEvents.MINIGAME_OPEN_SCRATCH_CARD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.REMOVE_FRIEND.toString())){
			sendMessagetoHandler(GameEvents.REMOVE_FRIEND.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.BLOCK_USER.toString())){
			sendMessagetoHandler(GameEvents.BLOCK_USER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UNBLOCK_USER.toString())){
			sendMessagetoHandler(GameEvents.UNBLOCK_USER.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MAINTENANCE.toString())){
			sendMessagetoHandler(GameEvents.MAINTENANCE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.NOT_ENOUGH_DIAMOND.toString())){
			sendMessagetoHandler(GameEvents.NOT_ENOUGH_DIAMOND.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.AUTO_WIN.toString())){
			sendMessagetoHandler(GameEvents.AUTO_WIN.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UPDATE_COIN.toString())){
			sendMessagetoHandler(GameEvents.UPDATE_COIN.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UPDATE_DIAMOND.toString())){
			sendMessagetoHandler(GameEvents.UPDATE_DIAMOND.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UPDATE_FLAG_CAN_CHALLENGE.toString())){
			sendMessagetoHandler(GameEvents.UPDATE_FLAG_CAN_CHALLENGE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UPDATE_FLAG_CAN_NOTIFY.toString())){
			sendMessagetoHandler(GameEvents.UPDATE_FLAG_CAN_NOTIFY.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.UPDATE_FLAG_CAN_FRIEND_REQUEST.toString())){
			sendMessagetoHandler(GameEvents.UPDATE_FLAG_CAN_FRIEND_REQUEST.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.PURCHASE.toString())){
			sendMessagetoHandler(GameEvents.PURCHASE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.VIDEO_REWARD.toString())){
			sendMessagetoHandler(GameEvents.VIDEO_REWARD.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.GET_FEEDBACK_MESSAGES.toString())){
			sendMessagetoHandler(GameEvents.GET_FEEDBACK_MESSAGES.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.MAINTENANCE.toString())){
			sendMessagetoHandler(GameEvents.MAINTENANCE.geteCode(), eventObj.toString());
		}
		else if(event.contentEquals(GameEvents.TABLE_DOES_NOT_EXIST.toString())){
			sendMessagetoHandler(GameEvents.TABLE_DOES_NOT_EXIST.geteCode(), eventObj.toString());
		}
	}
	
	/**
	 * Wraps the event code as Message.what and the JSON text as Message.obj. The handler reads
	 * them by switching on what. The socket callback runs off the handler's thread, and
	 * Handler.sendMessage queues the message onto the handler's Looper. Receivers therefore handle
	 * events on that thread, in arrival order.
	 */
	private void sendMessagetoHandler(int eCode,String msg){
		// The handler is static and may be cleared by setEventHandler(null). The check keeps a
		// late event from throwing; the message is simply discarded.
		if(mainHandler!=null){
			Message _msg = new Message();
			_msg.what = eCode;
			_msg.obj = msg;
			mainHandler.sendMessage(_msg);
		}
	}
	


	/**
	 * Sends one request. The event name and payload go inside an encrypted envelope, and every
	 * request is emitted under the same outer REQ event. For example, event "x" with data {"a":1}
	 * becomes {"en":"x","data":{"a":1}} before encryption. The method reports nothing to the
	 * caller: failures are only printed, so callers cannot tell whether a request left the device.
	 */
	public void sendMsgToServer(String event, JSONObject data){
		// This is initialised to null so it is definitely assigned when read in the second try
		// block. It only reaches that block with a value, because the first block returns on any
		// failure.
		String base64Text = null;
		try{
			
			JSONObject dataJson = new JSONObject();
			dataJson.put("en", event);
			// When data is null the "data" key is left out entirely, rather than sent as JSON
			// null. The envelope is then just {"en":"x"}.
			if(data!=null)
				dataJson.put("data", data);

			// The plaintext is logged before encryption, so anything in data, secrets included,
			// appears in the debug log.
			GamesLog.d("data to server", dataJson.toString());
			
			// The key and IV are read fresh from the singleton for each call, exactly as the
			// listener reads them. Both directions must agree with the server on the same key and
			// IV.
			byte[] keyBytes = GameData.getInstance().key.getBytes("UTF-8");
			// Encrypt the text
			byte[] cipherData = AES.encrypt(GameData.getInstance().ivBytes, keyBytes, dataJson.toString().getBytes("UTF-8"));
		    // Base64.DEFAULT adds a newline every 76 characters and at the end, so longer payloads
		    // are emitted as multi-line text.
		    base64Text = Base64.encodeToString(cipherData, Base64.DEFAULT);

		}catch(Exception e){
			e.printStackTrace();
			// The method returns before emitting, so a JSON or encryption failure sends nothing
			// rather than a null or partial payload.
			return;
		}
		
		// A separate try keeps emit failures apart from encoding failures. If mSocket was never
		// set, the resulting NullPointerException is caught here and printed instead of crashing
		// the caller.
		try{
			// REQ is the only outbound socket event. The server tells requests apart by the "en"
			// value inside the decrypted envelope.
			GameData.getInstance().mSocket.emit(GameEvents.REQ.toString(), base64Text);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}

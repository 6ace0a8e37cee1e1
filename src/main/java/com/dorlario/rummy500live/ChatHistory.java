/*
 * Shows the signed-in player's chat conversations or their notifications in one scrolling list,
 * switched by a two-button radio group. Each tab change clears the shared mainObjectArr and asks
 * the server for the matching list. Replies come back through chatHandler, which must be
 * registered with MainConnection before the request goes out. The handler fills mainObjectArr and
 * re-attaches ChatAdapter. The adapter and chatViewHolder both read msgRG at call time to choose
 * which row layout to inflate and how to bind it. Read and delete buttons on each row either open
 * ChatActivity, accept an invite, or send a delete event and drop the row locally.
 */
package com.dorlario.rummy500live;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.ImageWithLoader;
import utils.MainConnection;

public class ChatHistory extends BaseActivity {

	/**
	 * Receives server replies for this screen and is recreated on every onResume, so it holds
	 * whichever instance was registered last.
	 */
	Handler chatHandler;
	RecyclerView recycler_chat;
	ChatAdapter chatAdapter;
	/**
	 * Rows currently shown: chat summaries on the message tab, or system notifications followed by
	 * user notifications on the other tab. Every refresh or delete replaces the reference rather
	 * than mutating it.
	 */
	JSONArray mainObjectArr = new JSONArray();
	/**
	 * Checked id is read by the adapter and view holder on each create and bind, so the selected
	 * tab alone decides the row layout.
	 */
	RadioGroup msgRG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_history);
		// Records this activity as the current one in the shared GameData before any server
		// traffic starts.
		GameData.getInstance().LOADER_ACTIVITY = ChatHistory.this;
		setupLayout();
		// Builds the handler before registering it, because MainConnection.setEventHandler
		// receives the field's current value.
		setHander();

		MainConnection.setEventHandler(chatHandler);
		// Initial load asks for the message list, matching the tab checked on open.
		GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_NEWMSG_LIST.toString(), new JSONObject());

	}

	private void setupLayout() {
		LinearLayout.LayoutParams layout_btnback = (LinearLayout.LayoutParams) findViewById(R.id.btn_messageback).getLayoutParams();
		layout_btnback.width = GamePreference.getScreenWidth(70.0);
		// Keeps the back button's 70:38 aspect, e.g. a 140 px width gives 140*38/70 = 76 px height
		// (integer division truncates).
		layout_btnback.height = layout_btnback.width * 38 / 70;
		layout_btnback.rightMargin = layout_btnback.bottomMargin = layout_btnback.topMargin = layout_btnback.leftMargin = GamePreference.getScreenHeight(15.0);

		LinearLayout.LayoutParams layout_rbgmsg = (LinearLayout.LayoutParams) findViewById(R.id.rgMessage).getLayoutParams();
		layout_rbgmsg.height = GamePreference.getScreenHeight(60.0);
		layout_rbgmsg.rightMargin = GamePreference.getScreenHeight(5.0);

		((RadioButton) findViewById(R.id.rdb_message)).setTypeface(GameData.fontBold);
		((RadioButton) findViewById(R.id.rdb_notification)).setTypeface(GameData.fontBold);
		((RadioButton) findViewById(R.id.rdb_message)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(20.0));
		((RadioButton) findViewById(R.id.rdb_notification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(20.0));
		((TextView) findViewById(R.id.tvNodata)).setTypeface(GameData.fontBold);

		msgRG = (RadioGroup) findViewById(R.id.rgMessage);

		((RadioGroup) findViewById(R.id.rgMessage)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int i) {
				GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);

				// Empties the list before the reply arrives, so rows from the previous tab are not
				// bound with the new tab's layout.
				mainObjectArr = new JSONArray();
				// Re-attaching the adapter instead of calling notifyDataSetChanged makes
				// RecyclerView drop its cached holders. Otherwise holders inflated for the other
				// tab's layout could be reused, since both layouts share one view type.
				recycler_chat.setAdapter(chatAdapter);
				// The loading dialog is dismissed in chatHandler by whatever message arrives next.
				showCustomDialog("Loading...");
				if (i == R.id.rdb_message) {
					GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_NEWMSG_LIST.toString(), new JSONObject());
				} else {
					GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_NOTIFICATION_LIST.toString(), new JSONObject());
				}
			}
		});

		findViewById(R.id.btn_messageback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);

				// Finishes before overriding the transition so the exit animation slides this
				// screen out to the right.
				finish();
				overridePendingTransition(0, R.anim.center_to_right);
			}
		});

		chatAdapter = new ChatAdapter();
		recycler_chat = (RecyclerView) findViewById(R.id.chathistory_recycle);
		recycler_chat.setHasFixedSize(true);
		// The layout manager is built with the BuddiesScreen instance as its context, so that
		// screen's instance must already exist when this one opens.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(BuddiesScreen.getInstance());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_chat.setLayoutManager(mLayoutManager);
		chatAdapter = new ChatAdapter();
		recycler_chat.setAdapter(chatAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers on resume so replies are routed here again after another screen has been in
		// front, e.g. after returning from ChatActivity.
		GameData.getInstance().LOADER_ACTIVITY = ChatHistory.this;
		setHander();
		MainConnection.setEventHandler(chatHandler);
	}

	private void setHander() {
		chatHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Hides the loading dialog for every incoming message, including events this
				// screen does not handle itself.
				hideDialog();
				if (msg.what == GameEvents.GET_NEWMSG_LIST.geteCode()) {
					try {
						// A message-list reply is expected to carry the rows under "data". A
						// malformed reply is only logged and leaves the label text unchanged.
						JSONObject mObject = new JSONObject(msg.obj.toString());
						mainObjectArr = mObject.getJSONArray("data");
						// Re-attached for the same reason as on a tab switch: fresh holders with
						// the layout of the checked tab.
						recycler_chat.setAdapter(chatAdapter);

						// The label doubles as the empty-state text and is blanked whenever there
						// is at least one row.
						if (mainObjectArr.length() == 0) {
							((TextView) findViewById(R.id.tvNodata)).setText("No Messages");
						} else {
							((TextView) findViewById(R.id.tvNodata)).setText("");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == GameEvents.GET_NOTIFICATION_LIST.geteCode()) {
					try {
						JSONObject nots = new JSONObject(msg.obj.toString());
						// Notification replies nest two arrays under "nots". A missing "system" or
						// "user" key aborts the whole update.
						JSONObject notifications = nots.getJSONObject("nots");
						JSONArray system = notifications.getJSONArray("system");
						JSONArray user = notifications.getJSONArray("user");

						// System entries are appended first and user entries after them. For
						// example, 2 system and 3 user notifications give indexes 0-1 system and
						// 2-4 user.
						mainObjectArr = new JSONArray();
						for (int i = 0; i < system.length(); i++) {
							mainObjectArr.put(mainObjectArr.length(), system.getJSONObject(i));
						}
						for (int j = 0; j < user.length(); j++) {
							mainObjectArr.put(mainObjectArr.length(), user.getJSONObject(j));
						}

						recycler_chat.setAdapter(chatAdapter);
						if (mainObjectArr.length() == 0) {
							((TextView) findViewById(R.id.tvNodata)).setText("No notification yet");
						} else {
							((TextView) findViewById(R.id.tvNodata)).setText("");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {

					// Any event code other than the two list replies is passed to the base
					// activity's handler.
					sendMessagetoBaseHandler(msg);
				}
			}
		};

	}

	/**
	 * Balance updates are ignored on this screen.
	 */
	@Override
	public void updateCoins(long mCoins) {

	}

	@Override
	public void updateDiamonds(long mDimonds) {

	}

	/**
	 * Builds one view type whose layout depends on msgRG at inflation time, which is why callers
	 * re-attach the adapter after switching tabs.
	 */
	private class ChatAdapter extends RecyclerView.Adapter<chatViewHolder> {
		private LayoutInflater inflater;

		ChatAdapter() {
			inflater = LayoutInflater.from(ChatHistory.this);
		}

		@Override
		public chatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v;
			// The choice must match the one in the chatViewHolder constructor, which looks up view
			// ids from the same layout.
			if (msgRG.getCheckedRadioButtonId() == R.id.rdb_message) {
				v = inflater.inflate(R.layout.item_chathistory, parent, false);
				Log.d("--------------------", "onCreateViewHolder: " + "R.layout.item_chathistory");
			} else {
				v = inflater.inflate(R.layout.item_server_noti, parent, false);
				Log.d("--------------------", "onCreateViewHolder: " + "R.layout.item_server_noti");
			}
			return new chatViewHolder(v);
		}

		@Override
		public void onBindViewHolder(final chatViewHolder holder, final int position) {
			// Binding re-reads the checked tab. If it changed without re-attaching the adapter, a
			// holder could be bound through the wrong branch.
			if (msgRG.getCheckedRadioButtonId() == R.id.rdb_message) {
				try {
					// Chat rows need "un", "pp" and "lm"; a missing key stops binding that row and
					// leaves the previous content in the recycled views.
					holder.userName.setText(GameData.getInstance().getUserNameWithFormat(mainObjectArr.getJSONObject(position).getString("un")));
					holder.userImage.updateUserImage(mainObjectArr.getJSONObject(position).getString("pp"));
					holder.tvLastMsg.setText(mainObjectArr.getJSONObject(position).getString("lm"));

					holder.btnRead.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);

							// Opens the conversation with its id, picture and formatted name. If a
							// key is missing the activity still starts, without that extra.
							Intent intent = new Intent(ChatHistory.this, ChatActivity.class);
							try {
								intent.putExtra("_id", mainObjectArr.getJSONObject(position).getString("id"));
								intent.putExtra("pp", mainObjectArr.getJSONObject(position).getString("pp"));
								intent.putExtra("un", GameData.getInstance().getUserNameWithFormat(mainObjectArr.getJSONObject(position).getString("un")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(intent);
							overridePendingTransition(R.anim.left_to_center, 0);

						}
					});

					holder.btnDelete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);

							// Deletion is sent to the server and applied locally at once, without
							// waiting for a reply.
							JSONObject mObj = new JSONObject();
							try {
								mObj.put("_id", mainObjectArr.getJSONObject(position).getString("_id"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.UPDATE_LAST_DELETE.toString(), mObj);

							// Copies every row except the clicked one. For example, rows [a, b, c]
							// with position 1 become [a, c]. The whole list is then rebound by
							// notifyDataSetChanged.
							JSONArray newarray = new JSONArray();
							try {
								for (int i = 0; i < mainObjectArr.length(); i++) {
									if (i != position) {
										newarray.put(newarray.length(), mainObjectArr.getJSONObject(i));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							mainObjectArr = new JSONArray();
							mainObjectArr = newarray;
							ChatAdapter.this.notifyDataSetChanged();

						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Notification rows are dispatched on "type". Types other than "invite" and
					// "feedback" are bound with no text changes, so recycled content and listeners
					// remain.
					String mType = mainObjectArr.getJSONObject(position).getString("type");
					if (mType.contentEquals("invite")) {
						holder.userName.setText(GameData.getInstance().getUserNameWithFormat(mainObjectArr.getJSONObject(position).getString("un")));
						holder.userImage.updateUserImage(mainObjectArr.getJSONObject(position).getString("pp"));
						holder.tvLastMsg.setText("has invited you to join room");
						// Invites show the bet and room boxes. Feedback rows hide them, so each
						// branch must set the visibility explicitly for recycled holders.
						holder.llBet.setVisibility(View.VISIBLE);
						holder.llRoom.setVisibility(View.VISIBLE);
						// Bet amount comes from "coins" as a long and is formatted by
						// GameData.getCoinsFormat with its first argument false.
						holder.tvBetValue.setText(GameData.getInstance().getCoinsFormat(false, mainObjectArr.getJSONObject(position).getLong("coins")));
						// Maps the game-type code in "gt" to a room label. An unlisted code leaves
						// whatever label the recycled view last held.
						if (mainObjectArr.getJSONObject(position).getString("gt").contentEquals("NP")) {
							holder.tvRoomValue.setText("RUMMY 500");
						} else if (mainObjectArr.getJSONObject(position).getString("gt").contentEquals("TP")) {
							holder.tvRoomValue.setText("3 PLAYERS");
						} else if (mainObjectArr.getJSONObject(position).getString("gt").contentEquals("GP")) {
							holder.tvRoomValue.setText("TEAM PLAY");
						} else if (mainObjectArr.getJSONObject(position).getString("gt").contentEquals("PP")) {
							holder.tvRoomValue.setText("PERSIAN PLAY");
						} else if (mainObjectArr.getJSONObject(position).getString("gt").contentEquals("DG")) {
							holder.tvRoomValue.setText("D-GAMEBIT");
						}



						holder.btnRead.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);
								// Closes this screen first, then sends the accept 100 ms later on
								// a Handler bound to the calling (main) thread's looper.
								ChatHistory.this.finish();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										JSONObject mJSONObject = new JSONObject();
										try {
											// One payload carrying "tid" and "randomID" is sent
											// twice: first to accept the invite, then to delete
											// the notification. A missing key skips both sends.
											mJSONObject.put("tid", mainObjectArr.getJSONObject(position).getString("tid"));
											mJSONObject.put("randomID", mainObjectArr.getJSONObject(position).getString("randomID"));
											GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.CHELLENGE_ACCEPT.toString(), mJSONObject);
											GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.DELETE_NOTIFICATION.toString(), mJSONObject);

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}, 100);

							}
						});

						holder.btnDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);

								JSONObject mJSONObject = new JSONObject();
								try {
									// Notifications are deleted by "randomID" alone, then removed
									// locally with the same copy-except-position step used for
									// chats.
									mJSONObject.put("randomID", mainObjectArr.getJSONObject(position).getString("randomID"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.DELETE_NOTIFICATION.toString(), mJSONObject);

								JSONArray newarray = new JSONArray();
								try {
									for (int i = 0; i < mainObjectArr.length(); i++) {
										if (i != position) {
											newarray.put(newarray.length(), mainObjectArr.getJSONObject(i));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mainObjectArr = new JSONArray();
								mainObjectArr = newarray;
								ChatAdapter.this.notifyDataSetChanged();

							}
						});

					} else if (mType.contentEquals("feedback")) {

						// Feedback entries always show the fixed name SYSTEM and their "msg" text,
						// and take no picture from the row.
						holder.userName.setText("SYSTEM");
						holder.tvLastMsg.setText(mainObjectArr.getJSONObject(position).getString("msg"));
						holder.llBet.setVisibility(View.GONE);
						holder.llRoom.setVisibility(View.GONE);

						holder.btnRead.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);

								// Opens ChatActivity as a system conversation: the id comes from
								// "_id", the picture from GameData.systemUri, and "flag" is set to
								// true.
								Intent intent = new Intent(ChatHistory.this, ChatActivity.class);
								try {
									intent.putExtra("_id", mainObjectArr.getJSONObject(position).getString("_id"));
									intent.putExtra("pp", GameData.getInstance().systemUri);
									intent.putExtra("un", "SYSTEM");
									intent.putExtra("flag", true);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								startActivity(intent);
								overridePendingTransition(R.anim.left_to_center, 0);

								// Unlike the chat-row read button, this one also closes the list
								// after starting the conversation.
								ChatHistory.this.finish();
							}
						});

						holder.btnDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								GameSound.getInstance(ChatHistory.this).sound__(GameSound.buttonClick);

								JSONObject mJSONObject = new JSONObject();
								try {
									mJSONObject.put("randomID", mainObjectArr.getJSONObject(position).getString("randomID"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.DELETE_NOTIFICATION.toString(), mJSONObject);
								JSONArray newarray = new JSONArray();
								try {
									for (int i = 0; i < mainObjectArr.length(); i++) {
										if (i != position) {
											newarray.put(newarray.length(), mainObjectArr.getJSONObject(i));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mainObjectArr = new JSONArray();
								mainObjectArr = newarray;
								ChatAdapter.this.notifyDataSetChanged();

							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getItemCount() {
			// Row count is read from the field on every call, so reassigning mainObjectArr changes
			// the count before any notify call.
			return mainObjectArr.length();
		}
	}

	/**
	 * Field lookups depend on the tab checked when the holder is created. Message holders leave
	 * tvBet, tvBetValue, tvRoom, tvRoomValue, llBet and llRoom null, and only notification binding
	 * uses them.
	 */
	private class chatViewHolder extends RecyclerView.ViewHolder {
		ImageWithLoader userImage;
		TextView userName, tvBet, tvBetValue, tvRoom, tvRoomValue, tvLastMsg;
		Button btnRead, btnDelete;
		LinearLayout llBet, llRoom;

		chatViewHolder(View view) {
			super(view);

			if (msgRG.getCheckedRadioButtonId() == R.id.rdb_message) {
				userImage = (ImageWithLoader) view.findViewById(R.id.userImage);
				userName = (TextView) view.findViewById(R.id.tvname);
				btnRead = (Button) view.findViewById(R.id.btn_reply);
				tvLastMsg = (TextView) view.findViewById(R.id.tvlastmsg);
				btnDelete = (Button) view.findViewById(R.id.btn_delete);

				userName.setTypeface(GameData.fontBold);
				btnRead.setTypeface(GameData.fontBold);
				btnDelete.setTypeface(GameData.fontBold);
				tvLastMsg.setTypeface(GameData.fontBold);

				LinearLayout.LayoutParams layout_userImage = (LinearLayout.LayoutParams) userImage.getLayoutParams();
				// The avatar is square, sized from screen width, with a padding of 5 scaled units
				// on each side.
				layout_userImage.width = layout_userImage.height = GamePreference.getScreenWidth(55.0);
				userImage.setPadding(GamePreference.getScreenWidth(5.0), GamePreference.getScreenWidth(5.0),
						GamePreference.getScreenWidth(5.0), GamePreference.getScreenWidth(5.0));

				LinearLayout.LayoutParams layout_btnread = (LinearLayout.LayoutParams) btnRead.getLayoutParams();
				layout_btnread.width = GamePreference.getScreenWidth(95.0);
				// Read and delete buttons keep a 95:34 aspect, e.g. a 190 px width gives 190*34/95
				// = 68 px height.
				layout_btnread.height = layout_btnread.width * 34 / 95;

				LinearLayout.LayoutParams layout_btndelete = (LinearLayout.LayoutParams) btnDelete.getLayoutParams();
				layout_btndelete.width = GamePreference.getScreenWidth(95.0);
				layout_btndelete.height = layout_btndelete.width * 34 / 95;

				// Clears any shadow on the name and gives the message text a black drop shadow for
				// contrast against its white colour.
				userName.setShadowLayer(0, 0, 0, 0);
				tvLastMsg.setShadowLayer(1, 1.5f, 1.5f, Color.BLACK);
				userName.setTextColor(getResources().getColor(R.color.darkBlue));
				tvLastMsg.setTextColor(Color.WHITE);

				((LinearLayout) view.findViewById(R.id.llsub)).setBackgroundResource(R.drawable.bkg_drawable_lightcream);

			} else {
				userImage = (ImageWithLoader) view.findViewById(R.id.ivImageServer);
				userName = (TextView) view.findViewById(R.id.tvNameText);


				tvLastMsg = (TextView) view.findViewById(R.id.tvMsgText);
				tvBet = (TextView) view.findViewById(R.id.tvbet);
				tvBetValue = (TextView) view.findViewById(R.id.tvbetValue);
				tvRoom = (TextView) view.findViewById(R.id.tvroom);
				tvRoomValue = (TextView) view.findViewById(R.id.tvroomValue);

				btnRead = (Button) view.findViewById(R.id.btnRead);
				btnDelete = (Button) view.findViewById(R.id.btnDelete);
				llBet = (LinearLayout) view.findViewById(R.id.llBet);
				llRoom = (LinearLayout) view.findViewById(R.id.llroom);

				userName.setTypeface(GameData.fontBold);

				tvLastMsg.setTypeface(GameData.fontBold);
				btnRead.setTypeface(GameData.fontBold);
				btnDelete.setTypeface(GameData.fontBold);
				tvBet.setTypeface(GameData.fontBold);
				tvBetValue.setTypeface(GameData.fontBold);
				tvRoom.setTypeface(GameData.fontBold);
				tvRoomValue.setTypeface(GameData.fontBold);

				LinearLayout.LayoutParams layout_imageServer = (LinearLayout.LayoutParams) userImage.getLayoutParams();
				layout_imageServer.width = layout_imageServer.height = GamePreference.getScreenWidth(50.0);
				// Unlike the message row, padding here is scaled by screen height rather than
				// width.
				userImage.setPadding(GamePreference.getScreenHeight(5.0), GamePreference.getScreenHeight(5.0), GamePreference.getScreenHeight(5.0), GamePreference.getScreenHeight(5.0));

				LinearLayout.LayoutParams layout_betValue = (LinearLayout.LayoutParams) tvBetValue.getLayoutParams();
				layout_betValue.width = GamePreference.getScreenWidth(83.0);
				// Bet box keeps 83:29, e.g. a 166 px width gives 166*29/83 = 58 px height.
				layout_betValue.height = layout_betValue.width * 29 / 83;

				LinearLayout.LayoutParams layout_roomValue = (LinearLayout.LayoutParams) tvRoomValue.getLayoutParams();
				layout_roomValue.width = GamePreference.getScreenWidth(100.0);
				// Room box keeps 100:29, e.g. a 200 px width gives 58 px height.
				layout_roomValue.height = layout_roomValue.width * 29 / 100;

				LinearLayout.LayoutParams layout_read = (LinearLayout.LayoutParams) btnRead.getLayoutParams();
				layout_read.width = GamePreference.getScreenWidth(95.0);
				layout_read.height = layout_read.width * 34 / 95;

				LinearLayout.LayoutParams layout_delete = (LinearLayout.LayoutParams) btnDelete.getLayoutParams();
				layout_delete.width = GamePreference.getScreenWidth(95.0);
				layout_delete.height = layout_delete.width * 34 / 95;

				// Same text styling as message rows, so both layouts show names and text alike.
				userName.setShadowLayer(0, 0, 0, 0);
				tvLastMsg.setShadowLayer(1, 1.5f, 1.5f, Color.BLACK);
				userName.setTextColor(getResources().getColor(R.color.darkBlue));
				tvLastMsg.setTextColor(Color.WHITE);
			}
		}
	}
}

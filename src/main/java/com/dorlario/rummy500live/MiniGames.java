/*
 * Lets the player start one of two server-gated mini games or open the diamond store. A play
 * button sends the stored user id to the server under that game's event. The reply comes back as a
 * Message on the handler this activity gives to MainConnection. That handler either shows a
 * buy-diamonds popup or launches the game screen with the reply's data object. onCreate and
 * onResume both rebuild and register the handler and set this activity as LOADER_ACTIVITY, so
 * after returning from another screen the handler set is this one's.
 */
package com.dorlario.rummy500live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.MainConnection;
import utils.PopupTitles;

public class MiniGames extends BaseActivity implements View.OnClickListener{
	/**
	 * Replaced by sethandler on every create and resume; the newest instance is the one passed to
	 * MainConnection.setEventHandler.
	 */
	Handler minigameHandler;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mini_games);
		GameData.getInstance().LOADER_ACTIVITY = this;
		sethandler();
		MainConnection.setEventHandler(minigameHandler);
		setupLayout();
	}
	 
	
	
	
	private void sethandler() {
		minigameHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				
				// The reply's "data" object decides the outcome: if it has a "ned" key, whatever
				// its value, the diamonds popup is shown instead of starting the game.
				if(msg.what==GameEvents.MINIGAME_HI_LO.geteCode()){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(msg.obj.toString()).getJSONObject("data");
						if(jsonObject.has("ned"))
						{
							PopupSimple(MiniGames.this,"CANCEL","BUY" ,PopupTitles.TITLE_BUY_DIAMONDS,
									"You have lack of diamonds,please purchase from diamond store.",EventCodes.M_LACK_OF_DIAMONDS);
							
						}else
						{
							
							Intent intent = new Intent(MiniGames.this,HI_LO.class);
							// The whole data object goes to HI_LO as a string under "ob", for that
							// screen to parse.
							intent.putExtra("ob", jsonObject.toString());
							
							startActivity(intent);
							overridePendingTransition(R.anim.left_to_center, 0);
						}
						
					} catch (JSONException e) {
						// A malformed reply is only logged, with no popup and no navigation, so
						// the player stays on this screen.
						e.printStackTrace();
					}
					
					
				}
				else if(msg.what==GameEvents.MINIGAME_SCRATCH_CARD.geteCode()){
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(msg.obj.toString()).getJSONObject("data");
						// Same "ned" check as the Hi-Lo branch, with the data passed to
						// ScratchCard the same way.
						if(jsonObject.has("ned"))
						{
							PopupSimple(MiniGames.this,"CANCEL","BUY" ,PopupTitles.TITLE_BUY_DIAMONDS,
									"You have lack of diamonds,please purchase from diamond store.",EventCodes.M_LACK_OF_DIAMONDS);
							
						}else
						{
							Intent intent = new Intent(MiniGames.this,ScratchCard.class);
							intent.putExtra("ob", jsonObject.toString());
							startActivity(intent);
							overridePendingTransition(R.anim.left_to_center, 0);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
	}
	  
	  

	
	@Override
	public void updateCoins(long coins){}
	@Override
	public void updateDiamonds(long diamonds)
	{
		((Button) findViewById(R.id.btn_diamondmarket)).setText(GameData.getInstance().getCoinsFormat(false, diamonds));
	}
	
	private void setupLayout() {
		FrameLayout.LayoutParams flp;
		LinearLayout.LayoutParams llp;

		flp = (FrameLayout.LayoutParams) findViewById(R.id.btn_back).getLayoutParams();
		// The back button is square, both sides taken from the same scaled screen-width value.
		flp.width = flp.height = GamePreference.getScreenWidth(50.0);


		flp = (FrameLayout.LayoutParams) findViewById(R.id.btn_diamondmarket).getLayoutParams();
		flp.height = GamePreference.getScreenHeight(48.0);
		// Width keeps a 165:48 ratio to the scaled height, truncated by integer division; a height
		// of 96 gives 96*165/48 = 330.
		flp.width = flp.height * 165 / 48;
		
		llp = (LinearLayout.LayoutParams) findViewById(R.id.ivHILO).getLayoutParams();
		llp.width = GamePreference.getScreenWidth(181.0);
		// Multiplying before dividing keeps the ratio under integer math; a width of 362 gives
		// 362*158/181 = 316.
		llp.height = llp.width * 158 / 181;

		llp = (LinearLayout.LayoutParams) findViewById(R.id.btn_playHiLo).getLayoutParams();
		llp.width = GamePreference.getScreenWidth(170.0);
		llp.height = llp.width * 43 / 170;

		llp = (LinearLayout.LayoutParams) findViewById(R.id.ivSCRATCH).getLayoutParams();
		llp.width = GamePreference.getScreenWidth(190.0);
		llp.height = llp.width * 151 / 190;

		llp = (LinearLayout.LayoutParams) findViewById(R.id.btn_playScratch).getLayoutParams();
		llp.width = GamePreference.getScreenWidth(170.0);
		llp.height = llp.width * 43 / 170;

		((Button) findViewById(R.id.btn_diamondmarket)).setTypeface(GameData.fontBold);

		((Button) findViewById(R.id.btn_playScratch)).setTypeface(GameData.fontBold);
		((Button) findViewById(R.id.btn_playHiLo)).setTypeface(GameData.fontBold);
		((Button) findViewById(R.id.btn_diamondmarket)).setText(GameData.getInstance().
				getCoinsFormat(false, GamePreference.getInstance().getLongValue("diamonds")));
	}

	@Override
	  protected void onResume() {
		super.onResume();
		  
		  // On every resume the diamond label is re-read from the stored "diamonds" value, picking
		  // up changes made while another screen was in front.
		  GameData.getInstance().LOADER_ACTIVITY = this;
		  
		  sethandler(); 
		  	MainConnection.setEventHandler(minigameHandler);
		  
		 ((Button) findViewById(R.id.btn_diamondmarket)).setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("diamonds")));
	
	  }


	@Override
	public void onClick(View v) {
		
		// Each click is matched by comparing the view with a fresh findViewById lookup for each
		// button id.
		if (v== findViewById(R.id.btn_playHiLo)){
			
			GameSound.getInstance(this).sound__(GameSound.buttonClick);
			
			JSONObject jsonObject=new JSONObject();
			try {
				// The request carries only the stored user id; the server's answer is handled by
				// minigameHandler, not here.
				jsonObject.put("_id", GamePreference.getInstance().getStringvalue("userid"));
				GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.MINIGAME_HI_LO.toString(),
						jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if (v== findViewById(R.id.btn_playScratch)){
			
			JSONObject jsonObject=new JSONObject();
			try {
				// Same request shape as Hi-Lo, sent under the scratch card event.
				jsonObject.put("_id", GamePreference.getInstance().getStringvalue("userid"));
				GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.MINIGAME_SCRATCH_CARD.toString(),
						jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}  else if (v== findViewById(R.id.btn_diamondmarket)){
			
				GameSound.getInstance(this).sound__(GameSound.buttonClick);
				Intent intent=new Intent(MiniGames.this, CoinMarket.class);
				intent.putExtra("ct", "diamonds");

				startActivity(intent);
				overridePendingTransition(R.anim.left_to_center, 0);

			
		} else if (v== findViewById(R.id.btn_back)){

			// Back only closes this screen; nothing is sent to the server.
			finish();
		} 
		
	}
	

}

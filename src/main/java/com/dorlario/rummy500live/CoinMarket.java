/*
 * Runs the in-game store screen, with tabs for coin, diamond and joker packs. onCreate asks the
 * server for the store catalogue, and the handler's GET_COIN_STORE branch keeps the three pack
 * arrays the server sends. It then builds a HandlePurchase from the coin and diamond packs, and
 * that object's callback fills the displayed arrays from SkuDetails JSON. The grid adapter reads
 * mainDataArr by position and checks which radio button is on to decide what each card shows. A
 * click starts a billing flow for coins and diamonds, or sends PURCHASE_JOKER to the server for
 * jokers. Replies to those requests come back through the same handler, which passes any other
 * event on to Playing's handler or to the base handler.
 */
package com.dorlario.rummy500live;

import MidaNex.HandlePurchase;
import MidaNex.IPerchaseCallBacks;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.MainConnection;
import utils.PopupTitles;

public class CoinMarket extends BaseActivity {
    /**
     * Grid of store cards; its only data source is coinAdapter, which reads mainDataArr.
     */
    GridView CoinsRcl;
    CoinAdapter coinAdapter;

    /**
     * Stays null until the store reply arrives, so the coin and diamond click paths depend on that
     * reply having been handled first.
     */
    HandlePurchase mHandlePurchase;

    // switch tabs
    RadioGroup rdgPurchase;


    /**
     * Registered with MainConnection in onCreate, so every server event reaches this callback
     * while the screen is open.
     */
    Handler coinHandler;
    /**
     * Read from the "ct" extra and compared with "coins" and "diamonds"; any other value selects
     * the jokers tab.
     */
    String openFrom;
    /* coin stack images  */
    int[] coinStoreImage = new int[]{R.drawable.coin_stack_6,
            R.drawable.coin_stack_5,
            R.drawable.coin_stack_4,
            R.drawable.coin_stack_3,
            R.drawable.coin_stack_2,
            R.drawable.coin_stack_1};


    /* diamond stack images  */
    int[] diamondStoreImage = new int[]{R.drawable.diamond_stack_6,
            R.drawable.diamond_stack_5,
            R.drawable.diamond_stack_4,
            R.drawable.diamond_stack_3,
            R.drawable.diamond_stack_2,
            R.drawable.diamond_stack_1};


    /* joker stack images  */
    int[] jokerStoreImage = new int[]{R.drawable.joker_stack_3,
            R.drawable.joker_stack_3,
            R.drawable.joker_stack_2,
            R.drawable.joker_stack_2,
            R.drawable.joker_stack_1,
            R.drawable.joker_stack_1};

    /**
     * The array the grid shows; it is pointed at one of the three pack arrays rather than copied,
     * so getCount and getView always read whichever array it refers to now.
     */
    JSONArray mainDataArr = new JSONArray();
    /**
     * Filled by index from billing SkuDetails JSON; position i must match position i of
     * coinsPackJson, because getView reads the price from here and the amount from there.
     */
    JSONArray coinsPackArray = new JSONArray();
    JSONArray diamondsPackArray = new JSONArray();
    JSONArray jokersPackArray = new JSONArray();

    /* json arrays  */
    JSONArray coinsPackJson = new JSONArray();
    /**
     * The server's diamond packs; getView reads "value" from here at the same index as the price
     * in diamondsPackArray.
     */
    JSONArray diamondsPackJson = new JSONArray();
    /**
     * Server joker packs; jokersPackArray is set to this very object, so jokers need no billing
     * lookup.
     */
    JSONArray jokersPackJson = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_market);
        // The activity stores itself in the shared GameData singleton.
        GameData.getInstance().LOADER_ACTIVITY = this;

        // Must come first: setClickEvent uses rdgPurchase and coinAdapter, and a null rdgPurchase
        // would throw there.
        setupLayout();
        openFrom = getIntent().getStringExtra("ct");
        setHandler();
        // Sends later server replies, including the store catalogue, to coinHandler.
        MainConnection.setEventHandler(coinHandler);
        setTypeFace();
        setClickEvent();
        // The dialog stays up until the billing callback or a PURCHASE reply calls hideDialog.
        showCustomDialog("Loading...");
        try {
            JSONObject json = new JSONObject();
            json.put("dt", "android");
            // The only field sent is "dt" set to "android"; the answer comes back as a
            // GET_COIN_STORE message.
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_COIN_STORE.toString(), json);

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void setTypeFace() {
        ((RadioButton) findViewById(R.id.rb_Coins)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rb_Diamonds)).setTypeface(GameData.fontBold);
        ((RadioButton) findViewById(R.id.rb_Jokers)).setTypeface(GameData.fontBold);
    }


    private void setClickEvent() {
        // Plays the click sound, closes the store and slides it out to the right.
        findViewById(R.id.btnBackCoinStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(CoinMarket.this).sound__(GameSound.buttonClick);
                finish();
                overridePendingTransition(0, R.anim.center_to_right);
            }
        });
        rdgPurchase.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GameSound.getInstance(CoinMarket.this).sound__(GameSound.buttonClick);

                // Empties the grid before it swaps arrays; switching tabs only changes the
                // reference and sends nothing to the server.
                mainDataArr = new JSONArray();
                coinAdapter.notifyDataSetChanged();
                if (checkedId == R.id.rb_Coins) {
                    mainDataArr = coinsPackArray;
                } else if (checkedId == R.id.rb_Diamonds) {
                    mainDataArr = diamondsPackArray;
                } else {
                    mainDataArr = jokersPackArray;

                }


                // The grid is redrawn from the new array; getView checks the checked button to
                // pick images and fields.
                coinAdapter.notifyDataSetChanged();
            }
        });
    }


    private void setupLayout() {

        CoinsRcl = (GridView) findViewById(R.id.recycle_coins);
        coinAdapter = new CoinAdapter();
        CoinsRcl.setAdapter(coinAdapter);
        rdgPurchase = findViewById(R.id.rdgPurchase);

        // The back button is sized from a height scaled by getScreenHeight(38): its width keeps a
        // 70:38 ratio and each margin is 15/38 of the height, so a height of 76 gives a width of
        // 140 and margins of 30.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btnBackCoinStore).getLayoutParams();
        layoutParams.height = GamePreference.getScreenHeight(38);
        layoutParams.width = (layoutParams.height * 70) / 38;
        layoutParams.bottomMargin = (layoutParams.height * 15) / 38;
        layoutParams.rightMargin = (layoutParams.height * 15) / 38;
        layoutParams.topMargin = (layoutParams.height * 15) / 38;
        layoutParams.leftMargin = (layoutParams.height * 15) / 38;

        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.rdgPurchase).getLayoutParams();
        // Sets the tab bar height from getScreenHeight(60).
        layoutParams.height = GamePreference.getScreenHeight(60);
    }

    private void setHandler() {
        coinHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Store catalogue reply: "data" holds the three pack arrays, and a missing key
                // throws JSONException, which skips the rest of this branch.
                if (message.what == GameEvents.GET_COIN_STORE.geteCode()) {
                    try {
                        JSONObject json = new JSONObject(message.obj.toString());
                        JSONObject jsondata = json.getJSONObject("data");
                        coinsPackJson = jsondata.getJSONArray("coinsPack");
                        diamondsPackJson = jsondata.getJSONArray("diamondsPack");
                        jokersPackJson = jsondata.getJSONArray("jokersPack");
                        // Only the coin and diamond packs go to the billing helper; its callback
                        // receives one SkuDetails list for each.
                        mHandlePurchase = new HandlePurchase(CoinMarket.this, coinsPackJson, diamondsPackJson, new IPerchaseCallBacks() {
                            @Override
                            public void EndSkuResponce(List<SkuDetails> list, List<SkuDetails> skuDetailsList2) {

                                for (int i = 0; i < list.size(); i++) {
                                    try {
                                        // put(i, …) replaces whatever is at index i, so a second
                                        // callback overwrites the earlier entries instead of
                                        // adding to them.
                                        coinsPackArray.put(i, new JSONObject(list.get(i).getOriginalJson()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                for (int i = 0; i < skuDetailsList2.size(); i++) {
                                    try {
                                        diamondsPackArray.put(i, new JSONObject(skuDetailsList2.get(i).getOriginalJson()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                jokersPackArray = jokersPackJson;
                                // The starting tab follows openFrom, just as the radio selection
                                // below does.
                                if (openFrom.equals("coins")) {
                                    mainDataArr = coinsPackArray;

                                } else if (openFrom.equals("diamonds")) {
                                    mainDataArr = diamondsPackArray;

                                } else {
                                    mainDataArr = jokersPackArray;

                                }
                                // Draws the filled list and closes the loading dialog that
                                // onCreate opened.
                                coinAdapter.notifyDataSetChanged();
                                hideDialog();

                            }
                        });

                        // select the tab silently, then restore the sound setting
                        boolean issound = GamePreference.getInstance().getBooleanValue("issound");
                        // Calling setChecked fires the tab listener, which plays a click sound and
                        // points mainDataArr at an array that may still be empty until the billing
                        // callback runs.
                        GamePreference.getInstance().setBooleanValue("issound", false);
                        if (openFrom.equals("coins")) {

                            ((RadioButton) findViewById(R.id.rb_Coins)).setChecked(true);
                        } else if (openFrom.equals("diamonds")) {
                            ((RadioButton) findViewById(R.id.rb_Diamonds)).setChecked(true);
                        } else {
                            ((RadioButton) findViewById(R.id.rb_Jokers)).setChecked(true);
                        }
                        GamePreference.getInstance().setBooleanValue("issound", issound);
                        coinAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (message.what == GameEvents.PURCHASE_JOKER.geteCode()) {
                    try {
                        JSONObject json = new JSONObject(message.obj.toString());
                        JSONObject jsondata = json.getJSONObject("data");
                        if (json.has("error")) {

                            String msg = jsondata.getString("msg");
                            PopupSimple(CoinMarket.this, "", "OK", PopupTitles.TITLE_ALERT, msg, EventCodes.M_CONFIRMATION_POPUP);

                        } else {

                            String msg = jsondata.getString("msg");
                            long newCoins = jsondata.getLong("newCoins");
                            int newJokers = jsondata.getInt("newJokers");

                            // Stores the new coin and joker balances the server reports in local
                            // preferences before it shows the message.
                            GamePreference.getInstance().setLongValue("coins", newCoins);
                            GamePreference.getInstance().setIntValue("extrajoker", newJokers);
                            PopupSimple(CoinMarket.this, "", "OK", PopupTitles.TITLE_ALERT, msg, EventCodes.M_CONFIRMATION_POPUP);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (message.what == GameEvents.PURCHASE.geteCode()) {

                    // Closes the loading dialog before parsing, so the dialog goes away even when
                    // the JSON is bad.
                    hideDialog();
                    try {
                        JSONObject json = new JSONObject(message.obj.toString());
                        JSONObject jsondata = json.getJSONObject("data");
                        // The coins and diamonds keys are checked separately, so a reply that
                        // holds both opens two popups.
                        if (jsondata.has("coins")) {
                            long coins = jsondata.getLong("coins");
                            PopupSimple(CoinMarket.this, "", "OK", PopupTitles.TITLE_CONGRATES, "Congratulations," + coins + " coins added in your account. ", EventCodes.M_CONFIRMATION_POPUP);
                        }
                        if (jsondata.has("diamonds")) {
                            long diamonds = jsondata.getLong("diamonds");
                            PopupSimple(CoinMarket.this, "", "OK", PopupTitles.TITLE_CONGRATES, "Congratulations," + diamonds + " diamonds added in your account. ", EventCodes.M_CONFIRMATION_POPUP);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // Other events go to the Playing screen's handler when a Playing instance
                    // exists, and to the base activity's handler otherwise.
                    if (Playing.getInstance() != null) {
                        if (Playing.getInstance().playingHandler != null) {
                            Message pmData = new Message();
                            // The forwarded message is a copy, because Android will not send a
                            // Message that is still being dispatched.
                            pmData.copyFrom(message);
                            Playing.getInstance().playingHandler.sendMessage(pmData);
                        }
                    } else {
                        sendMessagetoBaseHandler(message);
                    }
                }

                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void updateCoins(long coins) {

    }

    @Override
    public void updateDiamonds(long diamonds) {

    }


    /**
     * Adapter for coins
     */

    private class CoinAdapter extends BaseAdapter {
        /**
         * Created once from the activity and reused for every card.
         */
        final LayoutInflater layoutInflater;


        public CoinAdapter() {
            layoutInflater = LayoutInflater.from(CoinMarket.this);
        }

        @Override
        public int getCount() {
            // The count follows whatever mainDataArr refers to now, so reassigning it and calling
            // notifyDataSetChanged changes the number of cards.
            return mainDataArr.length();
        }

        @Override
        public Object getItem(int i) {
            // getView reads mainDataArr directly, so nothing needs item objects or ids.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // Inflates a new card on every call and ignores the recycled view passed in.
            view = layoutInflater.inflate(R.layout.item_coinanddiamond, null);
            PurchaseHolder myHolder = new PurchaseHolder(view);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) myHolder.llCoins.getLayoutParams();
            // Each card is 141 scaled units tall and 217/141 of that wide, so a height of 282
            // gives a width of 434.
            layoutParams.height = GamePreference.getScreenHeight(141);
            layoutParams.width = ((layoutParams.height * 217) / 141);

            try {

                // The checked tab, not the array's contents, decides how each field is read, so
                // the array and the tab have to agree.
                if (rdgPurchase.getCheckedRadioButtonId() == R.id.rb_Coins) {
                    // Indexes a six-entry array by position, so a tab with more than six packs
                    // throws here.
                    myHolder.stackImage.setImageResource(coinStoreImage[i]);
                    myHolder.stackImage.setBackgroundResource(0);
                    myHolder.tvCoinImage.setImageResource(R.drawable.img_coin_small);
                    myHolder.purchasePrise.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // The price is the store's formatted string from the SkuDetails JSON, and the
                    // amount is "value" from the server pack at the same index.
                    myHolder.purchasePrise.setText(mainDataArr.getJSONObject(i).getString("price"));
                    myHolder.btnPurchase.setText(GameData.getInstance().getCoinsFormat(true, coinsPackJson.getJSONObject(i).getLong("value")));


                } else if (rdgPurchase.getCheckedRadioButtonId() == R.id.rb_Diamonds) {
                    myHolder.stackImage.setImageResource(diamondStoreImage[i]);
                    myHolder.stackImage.setBackgroundResource(0);
                    myHolder.tvCoinImage.setImageResource(R.drawable.diaomond_icon);
                    myHolder.purchasePrise.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    myHolder.purchasePrise.setText(mainDataArr.getJSONObject(i).getString("price"));
                    myHolder.btnPurchase.setText(GameData.getInstance().getCoinsFormat(true, diamondsPackJson.getJSONObject(i).getLong("value")));
                } else {
                    // Jokers share images two positions at a time, and the icon is removed because
                    // the price comes with a coin drawable instead.
                    myHolder.stackImage.setImageResource(jokerStoreImage[i]);
                    myHolder.stackImage.setBackgroundResource(0);
                    myHolder.tvCoinImage.setImageResource(0);
                    myHolder.purchasePrise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_coin_small, 0, 0, 0);
                    // A joker price is a number of coins from the server, shown after the coin
                    // icon; the amount has " JOKERS" added to it.
                    myHolder.purchasePrise.setText(GameData.getInstance().getCoinsFormat(true, mainDataArr.getJSONObject(i).getLong("price")));
                    myHolder.btnPurchase.setText(GameData.getInstance().getCoinsFormat(true, mainDataArr.getJSONObject(i).getLong("value")) + " JOKERS");
                }

                myHolder.llCoins.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSound.getInstance(CoinMarket.this).sound__(GameSound.buttonClick);
                        if (rdgPurchase.getCheckedRadioButtonId() == R.id.rb_Coins) {

                            try {
                                // Gives the selected SkuDetails JSON to the billing helper; the
                                // result comes back later as a PURCHASE event.
                                mHandlePurchase.StartPurchaseFlow(mainDataArr.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (rdgPurchase.getCheckedRadioButtonId() == R.id.rb_Diamonds) {

                            try {
                                mHandlePurchase.StartPurchaseFlow(mainDataArr.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                JSONObject json = new JSONObject();
                                // A joker is bought with in-game coins through the server, and
                                // only the pack's "sku" is sent.
                                json.put("sku", mainDataArr.getJSONObject(i).getString("sku"));
                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.PURCHASE_JOKER.toString(), json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                });

            } catch (JSONException e) {
                // When parsing fails, the card is returned with whatever fields were already set
                // and may have no click listener.
                e.printStackTrace();
            }
            return view;
        }
    }


    /**
     * The type Purchase holder.
     */
    private class PurchaseHolder extends RecyclerView.ViewHolder {
        /**
         * The Btn purchase.
         */
        TextView btnPurchase,
        /**
         * The Purchase prise.
         */
        purchasePrise,
        /**
         * The offer text.
         */
        tvOffer;
        /**
         * The Stack image.
         */
        ImageView stackImage, tvCoinImage;
        /**
         * The coins item container.
         */
        LinearLayout llCoins;


        /**
         * Instantiates a new Purchase holder.
         *
         * @param view the view
         */
        public PurchaseHolder(View view) {
            // Finds every child view once for each card, and applies the bold font to the three
            // text views.
            super(view);
            btnPurchase = view.findViewById(R.id.tvcoinvalue);
            purchasePrise = view.findViewById(R.id.tvmoney);
            tvOffer = view.findViewById(R.id.tvOfferText);
            stackImage = view.findViewById(R.id.ivcoinstoreimage);
            tvCoinImage = view.findViewById(R.id.tvCoinImage);

            // The card's outer container; getView resizes it and attaches the click listener to
            // it.
            llCoins = view.findViewById(R.id.llCoinItemContent);
            purchasePrise.setTypeface(GameData.fontBold);
            btnPurchase.setTypeface(GameData.fontBold);
            tvOffer.setTypeface(GameData.fontBold);
        }
    }
}

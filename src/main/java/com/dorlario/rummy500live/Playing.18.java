package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import utils.Card;
import utils.GameData;
import utils.GamePreference;

public class Playing extends BaseActivity implements View.OnClickListener {

    Dialog TableIdPopup;
    String joinId;
    float cardHeight, cardWidth;
    public ReArrangeBottomCards mRearrangeBottom;
    static Playing playing;

    public ArrayList<Card> discardedCardsList = new ArrayList<>();

    @Override
    public void updateDiamonds(long balance) {
    }

    /**
     * Shows a face-up copy of every discarded card in a full-screen dialog, all on one row.
     */
    private void ShowDiscardedCards() {
        final Dialog dialog = new Dialog(this, R.style.Theme_TransparentAll);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_discaredecards);
        dialog.setCancelable(false);


        int cardCount = discardedCardsList.size();
        FrameLayout m_FrmDiscareFrame = (FrameLayout) dialog.findViewById(R.id.frmTemp);


        // One x position per discarded card; the loop reads index i, so the list must hold at
        // least cardCount entries.
        ArrayList<Float> discardedLocationArray = mRearrangeBottom.Manage_cards_LocationsArr(discardedCardsList.size(), true);
        // Centres the cards vertically, e.g. gameHeight 720 and cardHeight 120 put their top at
        // 360 - 60 = 300.
        float fCardYAxis = (GameData.getInstance().gameHeight / 2) - (GameData.getInstance().cardHeight / 2);

        for (int i = 0; i < cardCount; i++) {

            FrameLayout.LayoutParams mCardParms = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);

            Card cardDisscard = new Card(this, discardedCardsList.get(i).toString());

            m_FrmDiscareFrame.addView(cardDisscard, mCardParms);
            cardDisscard.setVisibility(View.VISIBLE);


            int fCardXAxis;
            fCardXAxis = Math.round(discardedLocationArray.get(i));

            // The card view keeps this params object, so margins set after addView still apply
            // when the frame is laid out.
            mCardParms.leftMargin = (int) (fCardXAxis);
            mCardParms.topMargin = (int) (fCardYAxis);
        }
        // Back does not close this dialog because it is not cancelable, so tapping the card frame
        // is the way to dismiss it.
        m_FrmDiscareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The isFinishing check keeps the dialog from being shown on an activity that is already
        // closing, where showing it would fail.
        if (!isFinishing() && !dialog.isShowing()) {
            // Show unfocusable first so the dialog takes over the activity's system UI visibility
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void AnimatetableSelectionpanel(final boolean from) {
        if (from) {
            findViewById(R.id.llTablesMain).setVisibility(View.VISIBLE);

        }
        // Showing slides the panel to 0; hiding moves it up by its own height and leaves it
        // VISIBLE. Before the first layout the height is 0, so hiding does not move it.
        ObjectAnimator translate = ObjectAnimator.ofFloat(findViewById(R.id.llTablesMain), View.TRANSLATION_Y, (from ? 0 : -findViewById(R.id.llTablesMain).getHeight()));
        translate.setDuration(200);
        translate.start();


    }

    /**
     * Request code for the WhatsApp share, used to recognise its result.
     */
    public static int SHARE_INTENT_WHATSAPP = 2222;

    private boolean isStoragePermissionGranted() {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // The request is asynchronous and this returns false at once, so the user has to tap
            // share again after granting.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
            return false;
        }
    }

    private void popupJoinTable() {
        TableIdPopup = new Dialog(this, R.style.Theme_TransparentAll);
        TableIdPopup.setContentView(R.layout.layout_tableid);
        TableIdPopup.getWindow().getAttributes().windowAnimations = R.style.ScreenAnimation;
        // Not cancelable, so back is ignored and the close button is the way out.
        TableIdPopup.setCancelable(false);
        LinearLayout.LayoutParams mWhatsApp = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnWhatsApp).getLayoutParams();
        // Width and height come from the same value, so each share button is square.
        mWhatsApp.height = mWhatsApp.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mTwitter = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnTwitter).getLayoutParams();
        mTwitter.height = mTwitter.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mMessanger = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnMessenger).getLayoutParams();
        mMessanger.height = mMessanger.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mSMS = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnSMS).getLayoutParams();
        mSMS.height = mSMS.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mOther = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnOther).getLayoutParams();
        mOther.height = mOther.width = GamePreference.getScreenHeight(42);

        ((TextView) TableIdPopup.findViewById(R.id.tvTableId)).setText(joinId);

        ((TextView) TableIdPopup.findViewById(R.id.tvTableId)).setTypeface(GameData.fontBold);
        ((TextView) TableIdPopup.findViewById(R.id.tvdesc)).setTypeface(GameData.fontBold);

        TableIdPopup.findViewById(R.id.btn_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableIdPopup.dismiss();

                findViewById(R.id.tvtempDetails).setVisibility(View.VISIBLE);

                // After the popup closes, the code stays on screen in the details text.
                setTempDetails("Share " + joinId + " code to your friends.");
            }
        });
        View btnWhatsApp = TableIdPopup.findViewById(R.id.btnWhatsApp);
        View btnTwitter = TableIdPopup.findViewById(R.id.btnTwitter);
        View btnMessanger = TableIdPopup.findViewById(R.id.btnMessenger);
        View btnSMS = TableIdPopup.findViewById(R.id.btnSMS);
        View btnOther = TableIdPopup.findViewById(R.id.btnOther);


        // All five share buttons send this same message.
        final String codeMsg = "Let\u2019s play Rummy 500 together! Copy " + joinId + " and enter into join room.";

        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // Sharing only goes ahead when permission is already held; otherwise this tap just
                // raises the request.
                if (isStoragePermissionGranted()) {
                    try {

                        // The package check gives a clear install message, and the catch covers an
                        // installed app with no activity for this intent.
                        if (isPackageInstalled("com.whatsapp", Playing.this)) {
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);
                            // Started for a result, so the share comes back to the activity under
                            // SHARE_INTENT_WHATSAPP.
                            startActivityForResult(sendIntent, SHARE_INTENT_WHATSAPP);
                        } else {
                            Toast.makeText(Playing.this, "Please install whatsapp first and Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(Playing.this, "no app found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                tweetIntent.setPackage("com.twitter.android");

                tweetIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);

                tweetIntent.setType("text/plain");

                if (isPackageInstalled("com.twitter.android", Playing.this)) {
                    startActivity(tweetIntent);
                } else {
                    Toast.makeText(Playing.this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnMessanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fbIntent = new Intent(Intent.ACTION_SEND);

                fbIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);

                fbIntent.setPackage("com.facebook.orca");

                fbIntent.setType("text/plain");
                // Fall back to Messenger Lite when the full Messenger app is missing
                if (isPackageInstalled("com.facebook.orca", Playing.this)) {
                    startActivity(fbIntent);
                } else if (isPackageInstalled("com.facebook.mlite", Playing.this)) {
                    startActivity(fbIntent);
                } else {
                    Toast.makeText(Playing.this, "Messenger app isn't found", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myPackageName = getDefaultSmsAppPackageName(Playing.this);
                // A null package means there is no SMS app, and the tap does nothing.
                if (myPackageName != null) {


                    Uri uri = Uri.parse("smsto:");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.putExtra("sms_body", codeMsg);
                    it.setType("vnd.android-dir/mms-sms");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });


        // Same unfocusable show sequence as the discarded-cards dialog, so this popup keeps the
        // activity's system UI visibility.
        if (!isFinishing() && !TableIdPopup.isShowing()) {
            TableIdPopup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            TableIdPopup.show();
            TableIdPopup.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            TableIdPopup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    /**
     * From KitKat the system reports the default SMS app. Before that, the first activity that
     * handles the SMS type is used, or null if there is none.
     */
    public static String getDefaultSmsAppPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Kitkat+
            return Telephony.Sms.getDefaultSmsPackage(context);
        } else { // Before kitkat
            Intent it = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).setType("vnd.android-dir/mms-sms");

            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(it, 0);
            if (resolveInfos == null || resolveInfos.isEmpty()) {
                return null;
            }
            return resolveInfos.get(0).activityInfo.packageName;
        }
    }

    /**
     * Returns false only when the package is not found. The flag value does not change that
     * result.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Cards picked together with a type value. Instances can only be created inside Playing.
     */
    public class SelectedCards {

        int type = 0;
        ArrayList<Card> cardsImages = new ArrayList<>();

        private SelectedCards() {
        }

        public ArrayList<Card> getCardsImages() {
            return cardsImages;
        }

        private void AddCard(Card remove) {
            cardsImages.add(remove);
        }

        private void removeCard(Card remove) {
            cardsImages.remove(remove);
            // Type falls back to 0 once one card or none is left, even when the card removed was
            // not in the list.
            if (cardsImages.size() <= 1) {
                setType(0);
            }
        }

        int getType() {
            return type;
        }

        void setType(int type) {
            this.type = type;
        }
    }

}

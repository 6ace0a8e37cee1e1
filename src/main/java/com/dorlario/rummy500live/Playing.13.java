package com.dorlario.rummy500live;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import utils.GameData;
import utils.GamePreference;

/**
 * Game table activity. It is its own click listener for the buttons registered in setupLayout.
 */
public class Playing extends BaseActivity implements View.OnClickListener {

    /**
     * Created during construction, so it is bound to the constructing thread's Looper. The delayed
     * runnables posted in setupLayout run on that thread and touch views directly.
     */
    public Handler gameHandler = new Handler();

    /**
     * bootValue, roundNo and totalPlayer are read by the 100 ms runnable in setupLayout. They must
     * be set before it fires, or the round, boot and pot labels show the values held at that
     * moment. Pot is bootValue * totalPlayer, computed as long.
     */
    long bootValue;
    public int roundNo;
    public int totalPlayer;

    /**
     * Hit areas in window coordinates. They are built only inside the 100 ms runnable and are null
     * before it runs.
     */
    Rect RectFrmBottomMeld, RectFrmTopMeld, RectFrmCenterSelected, RectBottomCards;




    /**
     * Sizes, margins, fonts and click listeners for the table screen, all scaled through
     * GamePreference.getScreenWidth/getScreenHeight. LayoutParams are edited in place without
     * setLayoutParams or requestLayout, so they take effect at the next layout pass after this
     * call. Each cast must match the parent layout type declared in XML, or a ClassCastException
     * is thrown. Two runnables are posted, at 100 ms and 200 ms, that read post-layout geometry.
     */
    private void setupLayout() {


        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)findViewById(R.id.btnSortCards).getLayoutParams();
        // These sizes are replaced further down, where btnSortCards gets the 68:28 button sizing.
        // Only the last assignment before layout counts.
        layoutParams.width=layoutParams.height= GamePreference.getScreenWidth(50);
        // Sorting starts disabled. Nothing in setupLayout enables it again.
        findViewById(R.id.btnSortCards).setEnabled(false);


        GamePreference.getScreenHeight(360);

        TextView textView = findViewById(R.id.tvBottomName);
        // COMPLEX_UNIT_PX makes the size exactly the scaled pixel value, so it follows screen
        // height and ignores the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView = findViewById(R.id.tvBottomCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        // Shared so that the invite overlay is the same square as the bottom profile image.
        int tmp=GamePreference.getScreenWidth(42);
        FrameLayout.LayoutParams layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileBottom).getLayoutParams();
        layoutParams1.height=layoutParams1.width=tmp;

        findViewById(R.id.ivProfileBottom).setPadding(GamePreference.getScreenHeight(5),
                GamePreference.getScreenHeight(5),
                GamePreference.getScreenHeight(5),
                GamePreference.getScreenHeight(5));

        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteBottom).getLayoutParams();
        layoutParams1.height=layoutParams1.width=tmp;

        LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams)findViewById(R.id.btnAddjoker).getLayoutParams();
        layoutParams2.height=GamePreference.getScreenHeight(28);
        // Keeps a 68:28 shape from the scaled height. Integer division truncates: height 30 gives
        // 68 * 30 / 28 = 72, not 72.86.
        layoutParams2.width=68*layoutParams2.height/28;

        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.tvjokercount).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenWidth(20);
        // Negative margin lifts the badge by three quarters of its size over the item above. Java
        // truncates toward zero, so width 20 gives -15 and width 30 gives -22.
        layoutParams1.topMargin=-15*layoutParams1.width/20;

        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.tvNotiCount).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenWidth(20);
        layoutParams1.topMargin=-15*layoutParams1.width/20;

        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.tvchatcount).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenWidth(20);
        layoutParams1.topMargin=-15*layoutParams1.width/20;

        layoutParams2=(LinearLayout.LayoutParams)findViewById(R.id.ivtableBase).getLayoutParams();
        layoutParams2.height=GamePreference.getScreenHeight(50);

        TextView textView1=(TextView)findViewById(R.id.tvjokercount);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvNotiCount);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsBottomMeldValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsTopCenterMeldValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsTopCenterTotalValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvtempDetails);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(20));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsBottomTotalValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopLeft).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenHeight(30);
        findViewById(R.id.ivProfileTopLeft).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));

        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopLeft).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenHeight(30);

        textView=findViewById(R.id.tvTopLeftCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopRightCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopLeftCoins2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopLeft);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvTopLeftCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopCenterCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopRightCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopRight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvUsernameTopLeft2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvUsernameTopCenter);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvBottomName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsTopLeftMeldValue3);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopLeft3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvTopLeftCoins3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsTopLeftTotalValue3);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsTopRightMeldValue3);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopRight3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvTopRightCoins3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundDetailsTopRightTotalValue3);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvMeldPointsLeft);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvMeldPointsRight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);


        textView1=(TextView)findViewById(R.id.tvCoinStore);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvSound);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvVibrate);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvChangeTable);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvChat);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvLeaveTable);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvBootText);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvBootValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvPotText);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvPotValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvGameTypeText);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvGameTypeValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(11));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundText);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvRoundValue);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvTableid_Text);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        textView1=(TextView)findViewById(R.id.tvTableid_Value);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView1.setTypeface(GameData.fontBold);

        GamePreference.getScreenWidth(38);
        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopRight).getLayoutParams();
        layoutParams1.height=layoutParams1.width=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopRight).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopRight).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenHeight(30);

        textView=findViewById(R.id.tvTopRightCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopRight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvuserofjoker);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvJokerMode);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopCenter).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopCenter).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        layoutParams1=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopCenter).getLayoutParams();
        layoutParams1.width=layoutParams1.height=GamePreference.getScreenHeight(30);


        FrameLayout.LayoutParams layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.frmRoundDetails).getLayoutParams();
        layoutParams12.topMargin = GamePreference.getScreenHeight(40);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.tvNotify).getLayoutParams();
        layoutParams12.bottomMargin = GamePreference.getScreenHeight(50);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.btnShowCards).getLayoutParams();
        layoutParams12.height = layoutParams12.width = GamePreference.getScreenHeight(30);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.cd_sound).getLayoutParams();
        layoutParams12.height = layoutParams12.width = GamePreference.getScreenHeight(50);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.btn_coinstore).getLayoutParams();
        layoutParams12.height = layoutParams12.width = GamePreference.getScreenHeight(50);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.cd_vibrate).getLayoutParams();
        layoutParams12.height = layoutParams12.width = GamePreference.getScreenHeight(50);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.btn_change_table).getLayoutParams();
        layoutParams12.height = layoutParams12.width = GamePreference.getScreenHeight(50);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.cd_chat).getLayoutParams();
        layoutParams12.height = layoutParams12.width = GamePreference.getScreenHeight(50);

        layoutParams12 = (FrameLayout.LayoutParams)findViewById(R.id.btn_leave_table).getLayoutParams();
        layoutParams12.height = layoutParams12.width = GamePreference.getScreenHeight(50);

        textView = findViewById(R.id.tvTopCenterCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);


        layoutParams2=(LinearLayout.LayoutParams)findViewById(R.id.frmTopMelds).getLayoutParams();
        layoutParams2.height=GamePreference.getScreenHeight(90);
        // Leaves room for one card drawn at 0.85 scale plus a scaled gap. For example, gameWidth
        // 1920, card width 200 and getScreenWidth(10) = 16 give 1920 - 170 - 16 = 1734. The cast
        // truncates the float result.
        layoutParams2.width=(int) ((GameData.getInstance().gameWidth-(GetCardDefaultSize()[0]*0.85f))-GamePreference.getScreenWidth(10));

        layoutParams2=(LinearLayout.LayoutParams)findViewById(R.id.frmBottomMelds).getLayoutParams();
        layoutParams2.height=GamePreference.getScreenHeight(90);
        layoutParams2.width=(int) ((GameData.getInstance().gameWidth-(GetCardDefaultSize()[0]*0.85f))-GamePreference.getScreenWidth(10));
        // Ten units per 1080 of game height. Multiplying before dividing avoids 10/1080 becoming
        // 0; gameHeight 1080 gives 10 and 720 gives 6, truncated from 6.67.
        layoutParams2.topMargin=(10* GameData.getInstance().gameHeight)/1080;

        layoutParams2=(LinearLayout.LayoutParams)findViewById(R.id.llBaseCardContainerStack).getLayoutParams();
        layoutParams2.height=GamePreference.getScreenHeight(65);
        layoutParams2.topMargin=(10* GameData.getInstance().gameHeight)/1080;

        FrameLayout.LayoutParams layoutParams5=(FrameLayout.LayoutParams)findViewById(R.id.frmStack).getLayoutParams();
        // A negative margin shifts the stack frame left of its gravity position.
        layoutParams5.leftMargin=GamePreference.getScreenWidth(-80);

        layoutParams5=(FrameLayout.LayoutParams)findViewById(R.id.tvStackCounter).getLayoutParams();
        layoutParams5.width=GamePreference.getScreenWidth(30);
        // Keeps a 30:20 shape; width 45 gives height 30.
        layoutParams5.height=layoutParams5.width*20/30;
        // Pulls the counter left by slightly more than its own width so that it overlaps the
        // stack.
        layoutParams5.leftMargin=-GamePreference.getScreenWidth(35);

        // This reads btnAddjoker's window position, so it relies on layout having completed within
        // 200 ms; before that, location and getWidth() can be zero. The params are edited without
        // requestLayout, so llExJoker picks up the new margins at its parent's next layout pass.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int location[] = new int[2];
                findViewById(R.id.btnAddjoker).getLocationInWindow(location);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)findViewById(R.id.llExJoker).getLayoutParams();
                lp.width = GamePreference.getScreenWidth(72);
                // A 3:2 box; width 72 gives height 48.
                lp.height = lp.width*48/72;

                // Centres llExJoker horizontally over btnAddjoker. For example, x = 500, popup
                // width 72 and button width 68 give 500 - (72 - 68) / 2 = 498. Window coordinates
                // are used as margins, so this lines up only while llExJoker's parent starts at
                // the window origin.
                lp.leftMargin = location[0]-(lp.width-findViewById(R.id.btnAddjoker).getWidth())/2;
                // The bottom edge of the popup touches the top of the button.
                lp.topMargin = location[1]-lp.height;
            }
        },200);

        layoutParams2=(LinearLayout.LayoutParams)findViewById(R.id.btnFalse).getLayoutParams();
        layoutParams2.width=layoutParams2.height=GamePreference.getScreenHeight(30);
        layoutParams2=(LinearLayout.LayoutParams)findViewById(R.id.btnTrue).getLayoutParams();
        layoutParams2.width=layoutParams2.height=GamePreference.getScreenHeight(30);

        textView=findViewById(R.id.tvStackCounter);
        // The counter starts hidden but, being INVISIBLE, keeps its space in the layout.
        textView.setVisibility(View.INVISIBLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(16));
        textView.setTypeface(GameData.fontBold);

        GamePreference.getScreenWidth(37);

        ImageView ivBasePile=findViewById(R.id.ivBasePile);
        // INVISIBLE, unlike GONE, keeps the pile's layout space. The 100 ms runnable reads its
        // window position for RectFrmCenterSelected, so switching to GONE would leave that rect
        // built from an unmeasured view.
        ivBasePile.setVisibility(View.INVISIBLE);
        // setScaleX/Y act at draw time around the view's pivot and leave its layout size at the
        // full card size. This 0.85 matches the 0.85 card-width factor subtracted from the meld
        // areas' width.
        ivBasePile.setScaleX(0.85f);
        ivBasePile.setScaleY(0.85f);
        layoutParams5 = (FrameLayout.LayoutParams) ivBasePile.getLayoutParams();
        // Index 0 is used as the width and index 1 as the height, each truncated to int.
        layoutParams5.width = (int) GetCardDefaultSize()[0];
        layoutParams5.height = (int) GetCardDefaultSize()[1];
        layoutParams5.leftMargin = GamePreference.getScreenWidth(60);

        GamePreference.getScreenWidth(37);
        ImageView ivStack=findViewById(R.id.ivBaseStack);
        ivStack.setScaleX(0.85f);
        ivStack.setScaleY(0.85f);
        layoutParams5 = (FrameLayout.LayoutParams) ivStack.getLayoutParams();
        layoutParams5.width = (int) GetCardDefaultSize()[0];
        layoutParams5.height = (int) GetCardDefaultSize()[1];
        // The 100 ms runnable reads ivBaseStack's height for the bottom of RectFrmCenterSelected,
        // so this must stay INVISIBLE, not GONE, until then.
        ivStack.setVisibility(View.INVISIBLE);

        layoutParams5 = (FrameLayout.LayoutParams)findViewById(R.id.llContainerJokerCard).getLayoutParams();
        layoutParams5.width = (int) GetCardDefaultSize()[0];
        layoutParams5.height = (int) GetCardDefaultSize()[1];
        layoutParams5.leftMargin = GamePreference.getScreenWidth(10);

        // Only API 26 and 27 (Android 8.0/8.1) with a positive notchSizeVar get the tripled
        // margin. API 28 and later, which have the platform DisplayCutout API, keep the single
        // margin.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            if(GameData.getInstance().notchSizeVar > 0) {
                layoutParams5.leftMargin = 3*GamePreference.getScreenWidth(10);
            }
        }

        // The joker card slot starts hidden and keeps its laid-out size while hidden.
        findViewById(R.id.llContainerJokerCard).setVisibility(View.INVISIBLE);
        layoutParams5 = (FrameLayout.LayoutParams)findViewById(R.id.ivDiscard).getLayoutParams();
        layoutParams5.rightMargin = GamePreference.getScreenWidth(10);
        // The same version and notchSizeVar rule as for llContainerJokerCard, applied to the right
        // margin of ivDiscard.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            if(GameData.getInstance().notchSizeVar > 0) {
                layoutParams5.rightMargin = 3*GamePreference.getScreenWidth(10);
            }
        }

        layoutParams5 = (FrameLayout.LayoutParams)findViewById(R.id.lljokerMode).getLayoutParams();
        // Offset by one unscaled card width, truncated to int.
        layoutParams5.leftMargin = (int) GetCardDefaultSize()[0];

        GamePreference.getScreenHeight(80);
        GamePreference.getScreenWidth(100);

        // Only these six buttons are routed to this activity's onClick from here.
        findViewById(R.id.btnSortCards).setOnClickListener(this);
        findViewById(R.id.btnAddjoker).setOnClickListener(this);
        findViewById(R.id.btnTrue).setOnClickListener(this);
        findViewById(R.id.btnFalse).setOnClickListener(this);
        findViewById(R.id.btnUndo).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);


        // Runs 100 ms after setupLayout, ahead of the 200 ms runnable, and assumes the first
        // layout pass has finished by then. If it has not, getLocationInWindow, getWidth and
        // getHeight can return zeros, and the rects below are built from those zeros. The four
        // Rect fields stay null until this runs, so any reader of them must cope with null before
        // then.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RectFrmBottomMeld = new Rect();

                int location[] = new int[2];
                findViewById(R.id.frmBottomMelds).getLocationInWindow(location);

                RectFrmBottomMeld.left = location[0];
                RectFrmBottomMeld.top = location[1];
                RectFrmBottomMeld.right = location[0] + findViewById(R.id.frmBottomMelds).getWidth();
                RectFrmBottomMeld.bottom = location[1] + findViewById(R.id.frmBottomMelds).getHeight();

                RectBottomCards = new Rect();

                // The location array is reused: it is refreshed here and then shifted down by the
                // meld frame's height. This makes RectBottomCards start at the bottom edge of
                // frmBottomMelds.
                findViewById(R.id.frmBottomMelds).getLocationInWindow(location);
                location[1]+=findViewById(R.id.frmBottomMelds).getHeight();

                // Spans the full game width and runs to the bottom of the game area, below the
                // bottom meld frame.
                RectBottomCards.left = 0;
                RectBottomCards.top = location[1];
                RectBottomCards.right = GameData.getInstance().gameWidth;
                RectBottomCards.bottom = GameData.getInstance().gameHeight;

                RectFrmTopMeld = new Rect();

                // frmTopMeldsBase is measured here, before the end of this runnable copies
                // frmTopMelds' size and position onto it. RectFrmTopMeld therefore reflects
                // frmTopMeldsBase as last laid out, and moving this block after the copy changes
                // which geometry it captures.
                findViewById(R.id.frmTopMeldsBase).getLocationInWindow(location);

                RectFrmTopMeld.left = location[0];
                RectFrmTopMeld.top = location[1];
                RectFrmTopMeld.right = location[0] + findViewById(R.id.frmTopMeldsBase).getWidth();
                RectFrmTopMeld.bottom = location[1] + findViewById(R.id.frmTopMeldsBase).getHeight();


                RectFrmCenterSelected = new Rect();

                findViewById(R.id.ivBasePile).getLocationInWindow(location);

                // This is a strip of width getScreenWidth(278), centred horizontally with integer
                // division. For example, gameWidth 1920 and a strip of 556 give left = 960 - 278 =
                // 682 and right = 1238.
                RectFrmCenterSelected.left = GameData.getInstance().gameWidth/2-GamePreference.getScreenWidth(278)/2;
                RectFrmCenterSelected.top = location[1];
                RectFrmCenterSelected.right = RectFrmCenterSelected.left + GamePreference.getScreenWidth(278);
                // The top comes from ivBasePile and the bottom from ivBaseStack's unscaled layout
                // height, so the rect is taller than the 0.85-scaled card that is drawn.
                RectFrmCenterSelected.bottom = location[1] + findViewById(R.id.ivBaseStack).getHeight();


                ((TextView)findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));
                ((TextView)findViewById(R.id.tvPotValue)).setText(GameData.getInstance().getCoinsFormat(false,bootValue*totalPlayer));
                ((TextView)findViewById(R.id.tvBootValue)).setText(GameData.getInstance().getCoinsFormat(false,bootValue));

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)findViewById(R.id.frmBottomMelds).getLayoutParams();
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)findViewById(R.id.frmBottomMeldsBase).getLayoutParams();
                layoutParams2.width = layoutParams.width;
                layoutParams2.height = layoutParams.height;


                findViewById(R.id.frmBottomMelds).getLocationInWindow(location);
                // setX and setY take coordinates relative to the parent. The window position is
                // used directly, so the overlay sits over frmBottomMelds only while
                // frmBottomMeldsBase's parent starts at the window origin.
                findViewById(R.id.frmBottomMeldsBase).setX(location[0]);
                findViewById(R.id.frmBottomMeldsBase).setY(location[1]);
                findViewById(R.id.frmBottomMeldsBase).invalidate();

                layoutParams = (LinearLayout.LayoutParams)findViewById(R.id.frmTopMelds).getLayoutParams();
                layoutParams2 = (FrameLayout.LayoutParams)findViewById(R.id.frmTopMeldsBase).getLayoutParams();
                layoutParams2.width = layoutParams.width;
                layoutParams2.height = layoutParams.height;

                findViewById(R.id.frmTopMelds).getLocationInWindow(location);
                findViewById(R.id.frmTopMeldsBase).setX(location[0]);
                findViewById(R.id.frmTopMeldsBase).setY(location[1]);
                findViewById(R.id.frmTopMeldsBase).invalidate();
            }
        },100);

        FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams)findViewById(R.id.llBottomContainer).getLayoutParams();
        layoutParams10.height = GamePreference.getScreenHeight(22);
        // Keeps a 271:22 shape; height 22 gives 271 and height 33 gives 406, truncated from 406.5.
        layoutParams10.width = layoutParams10.height*271/22;

        LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llBottomContainerSub).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(26);
        layoutParams15.width = layoutParams15.height*160/26;

        FrameLayout.LayoutParams layoutParams16 = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewBottom).getLayoutParams();
        layoutParams16.bottomMargin = GamePreference.getScreenHeight(50);
        // Starts the bubble at the horizontal centre of the game area.
        layoutParams16.leftMargin = GameData.getInstance().gameWidth/2;

        FrameLayout.LayoutParams layoutParams17 = (FrameLayout.LayoutParams)findViewById(R.id.ivGiftBottom).getLayoutParams();
        layoutParams17.height = layoutParams17.width = GamePreference.getScreenWidth(21);

        LinearLayout.LayoutParams layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftLeft).getLayoutParams();
        layoutParams18.height = layoutParams18.width = GamePreference.getScreenHeight(25);
        layoutParams18.bottomMargin = GamePreference.getScreenWidth(3);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTop).getLayoutParams();
        layoutParams18.height = layoutParams18.width = GamePreference.getScreenHeight(25);
        layoutParams18.bottomMargin = GamePreference.getScreenWidth(3);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftRight).getLayoutParams();
        layoutParams18.height = layoutParams18.width = GamePreference.getScreenHeight(25);
        layoutParams18.bottomMargin = GamePreference.getScreenWidth(3);

        LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.btnMenu).getLayoutParams();
        layoutParams14.height = GamePreference.getScreenHeight(28);
        layoutParams14.width = layoutParams14.height*68/28;

        layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.btnNotification).getLayoutParams();
        layoutParams14.height = GamePreference.getScreenHeight(28);
        layoutParams14.width = layoutParams14.height*68/28;

        layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.btnScoreBoard).getLayoutParams();
        layoutParams14.height = GamePreference.getScreenHeight(28);
        layoutParams14.width = layoutParams14.height*68/28;

        layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.btnSortCards).getLayoutParams();
        layoutParams14.height = GamePreference.getScreenHeight(28);
        layoutParams14.width = layoutParams14.height*68/28;

        layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.btnChat).getLayoutParams();
        layoutParams14.height = GamePreference.getScreenHeight(28);
        layoutParams14.width = layoutParams14.height*68/28;

        layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.frmUndoButtons).getLayoutParams();
        layoutParams14.height = GamePreference.getScreenHeight(52);
        // Keeps an 82:52 shape; height 52 gives 82.
        layoutParams14.width = layoutParams14.height*82/52;

        layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.frmSelectedcards).getLayoutParams();
        layoutParams14.width = GamePreference.getScreenWidth(306);

        layoutParams14 = (LinearLayout.LayoutParams)findViewById(R.id.llbtnright).getLayoutParams();
        layoutParams14.height = GamePreference.getScreenHeight(52);
        layoutParams14.width = layoutParams14.height*82/52;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserMain).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(24);
        layoutParams15.width = layoutParams15.height*182/24;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserSub).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(27);
        layoutParams15.width = layoutParams15.height*135/27;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llUserTopCenterMain).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(26);
        layoutParams15.width = layoutParams15.height*160/26;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserMain).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(24);
        layoutParams15.width = layoutParams15.height*182/24;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserSub).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(27);
        layoutParams15.width = layoutParams15.height*135/27;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserMain3).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(22);
        layoutParams15.width = layoutParams15.height*271/22;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserSub3).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(26);
        layoutParams15.width = layoutParams15.height*160/26;

        layoutParams5 = (FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopLeft3).getLayoutParams();
        layoutParams5.width=layoutParams5.height=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopLeft3).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        layoutParams5=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopLeft3).getLayoutParams();
        layoutParams5.width=layoutParams5.height=GamePreference.getScreenHeight(30);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTopLeft3).getLayoutParams();
        layoutParams18.width = layoutParams18.height = GamePreference.getScreenHeight(30);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserMain3).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(22);
        layoutParams15.width = layoutParams15.height*271/22;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserSub3).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(26);
        layoutParams15.width = layoutParams15.height*160/26;

        FrameLayout.LayoutParams layoutParams161 = (FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopRight3).getLayoutParams();
        layoutParams161.width=layoutParams161.height=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopRight3).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        layoutParams161=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopRight3).getLayoutParams();
        layoutParams161.width=layoutParams161.height=GamePreference.getScreenHeight(30);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTopRight3).getLayoutParams();
        layoutParams18.width = layoutParams18.height = GamePreference.getScreenHeight(30);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.cb_roundDrawer).getLayoutParams();
        layoutParams18.width = layoutParams18.height = GamePreference.getScreenHeight(42);
        // notchSizeVar is used as raw pixels here, not passed through the screen scaling.
        layoutParams18.rightMargin = GameData.getInstance().notchSizeVar;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.llDetailsBack).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(146);
        layoutParams18.width = layoutParams18.height*240/146;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvBootValue).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);
        layoutParams18.width = layoutParams18.height*104/26;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvBootText).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvPotValue).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);
        layoutParams18.width = layoutParams18.height*104/26;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvPotText).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvGameTypeValue).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);
        layoutParams18.width = layoutParams18.height*104/26;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvGameTypeText).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvRoundValue).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);
        layoutParams18.width = layoutParams18.height*104/26;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvRoundText).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvTableid_Value).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);
        layoutParams18.width = layoutParams18.height*104/26;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.tvTableid_Text).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserMain2).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(22);
        layoutParams18.width = layoutParams18.height*271/22;

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserSub2).getLayoutParams();
        layoutParams18.height = GamePreference.getScreenHeight(26);
        layoutParams18.width = layoutParams18.height*160/26;

        FrameLayout.LayoutParams layoutParams77 = (FrameLayout.LayoutParams)findViewById(R.id.llMeldAreaBase).getLayoutParams();
        layoutParams77.topMargin = GamePreference.getScreenHeight(45);

        layoutParams18 = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTopLeft2).getLayoutParams();
        layoutParams18.height = layoutParams18.width = GamePreference.getScreenHeight(30);

        layoutParams16=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopLeft2).getLayoutParams();
        layoutParams16.height=layoutParams16.width=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopLeft2).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));

        layoutParams16=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopLeft2).getLayoutParams();
        layoutParams16.height=layoutParams16.width=GamePreference.getScreenHeight(30);

        layoutParams16 = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewLeft).getLayoutParams();
        // The * 50 / 50 leaves the value unchanged for any value whose product with 50 fits in an
        // int.
        layoutParams16.leftMargin = layoutParams16.topMargin = GamePreference.getScreenWidth(50)*50/50;

        layoutParams16 = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewTop).getLayoutParams();
        layoutParams16.topMargin = GamePreference.getScreenHeight(40);
        layoutParams16.leftMargin = GameData.getInstance().gameWidth/2;

        layoutParams16 = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewRight).getLayoutParams();
        layoutParams16.rightMargin = GamePreference.getScreenWidth(85);
        layoutParams16.topMargin = GamePreference.getScreenWidth(50)*50/50;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llChatContent).getLayoutParams();
        layoutParams15.width = GamePreference.getScreenWidth(301);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.btnchatclose).getLayoutParams();
        layoutParams15.width = layoutParams15.height = GamePreference.getScreenWidth(45);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.iv_chat).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(27);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llHeaderChat).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(45);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.rdb_message).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(40);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.rdb_templets).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(40);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.etmessage).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(30);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.btnsend).getLayoutParams();
        layoutParams15.width = layoutParams15.height = GamePreference.getScreenWidth(40);
        // A right gap of a quarter of the button size; width 40 gives 10.
        layoutParams15.rightMargin = 10*layoutParams15.width/40;

        RadioButton rdb = (RadioButton)findViewById(R.id.rdb_message);
        rdb.setTypeface(GameData.fontBold);

        rdb = (RadioButton)findViewById(R.id.rdb_templets);
        rdb.setTypeface(GameData.fontBold);

        rdb = (RadioButton)findViewById(R.id.rdb_messagenotification);
        rdb.setTypeface(GameData.fontBold);

        rdb = (RadioButton)findViewById(R.id.rdb_notification);
        rdb.setTypeface(GameData.fontBold);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.ll_invite_content).getLayoutParams();
        layoutParams15.width = GamePreference.getScreenWidth(301);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.btninviteclose).getLayoutParams();
        layoutParams15.width = layoutParams15.height = GamePreference.getScreenWidth(45);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.iv_invite).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenWidth(27);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.llHeaderInvite).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(45);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.rdb_allPlayers).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(40);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.rdb_friends).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(40);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.rcl_gifts).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(95);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.btnclosegift).getLayoutParams();
        layoutParams15.width = GamePreference.getScreenWidth(50);
        layoutParams15.height = layoutParams15.width*30/50;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.lltables).getLayoutParams();
        layoutParams15.height = GamePreference.getScreenHeight(93);

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.tblgreen).getLayoutParams();
        layoutParams15.width = layoutParams15.height = GamePreference.getScreenWidth(75);
        // Left spacing is 20/75 of the tile size; tile 75 gives 20 and tile 150 gives 40.
        layoutParams15.leftMargin = layoutParams15.width*20/75;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.tblblue).getLayoutParams();
        layoutParams15.width = layoutParams15.height = GamePreference.getScreenWidth(75);
        layoutParams15.leftMargin = layoutParams15.width*20/75;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.tblred).getLayoutParams();
        layoutParams15.width = layoutParams15.height = GamePreference.getScreenWidth(75);
        layoutParams15.leftMargin = layoutParams15.width*20/75;

        layoutParams15 = (LinearLayout.LayoutParams)findViewById(R.id.tblpurple).getLayoutParams();
        layoutParams15.width = layoutParams15.height = GamePreference.getScreenWidth(75);
        layoutParams15.leftMargin = layoutParams15.width*20/75;

    }
}

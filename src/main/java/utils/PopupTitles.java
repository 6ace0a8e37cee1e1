/*
 * Maps each popup title kind to the drawable resource id that getResId returns.
 */
package utils;

import com.dorlario.rummy500live.R;

public enum PopupTitles {
    TITLE_ALERT(R.drawable.title_alert),
    TITLE_ATTENTION(R.drawable.title_attention),
    TITLE_BUY_COINS(R.drawable.title_buycoins),
    TITLE_BUY_DIAMONDS(R.drawable.title_buydiamonds),
    TITLE_CONGRATES(R.drawable.title_congrates),
    TITLE_LEAVE(R.drawable.title_leave),;

    /**
     * Set once by the constructor from the drawable given in each constant.
     */
    int resId;

    PopupTitles(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}

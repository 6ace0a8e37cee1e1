/*
 * Combines a stretched, optionally rounded image with a centered spinner that shows only while a
 * remote image loads. The constructors add the image first and the spinner second, so the spinner
 * draws on top. The XML constructors then style the image from layout attributes. updateUserImage
 * turns a URL or relative path into a full address, hands it to the shared ImageLoader, and
 * switches the spinner through the listener's callbacks.
 */
package utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorlario.rummy500live.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageWithLoader extends FrameLayout {

    public ProgressBar getPrgBar() {
        return prgBar;
    }

    public RoundedImageView getImageUser() {
        return imageUser;
    }

    /**
     * Both children are created in every constructor, so the getters and updateUserImage can rely
     * on them being non-null.
     */
    RoundedImageView imageUser;
    ProgressBar prgBar;

    public ImageWithLoader(Context context) {
        super(context);
        initProgress(context);
    }


    public ImageWithLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress(context, attrs);
    }

    public ImageWithLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgress(context, attrs);
    }

    void initProgress(Context context, AttributeSet attrs) {
        imageUser = new RoundedImageView(context);
        addView(imageUser, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        prgBar = new ProgressBar(context);
        // Uses FrameLayout's own LayoutParams so Gravity.CENTER applies, and the same
        // GamePreference.getScreenWidth(25) value on both sides keeps the spinner square.
        addView(prgBar, new LayoutParams(
                GamePreference.getScreenWidth(25),
                GamePreference.getScreenWidth(25), Gravity.CENTER));
        // The spinner stays hidden until a load actually starts.
        prgBar.setVisibility(GONE);

        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.ImageWithLoader);

        // styleable indices: 0 background, 1 rectangle, 2 corner radius, 3 image
        boolean rectangle = attributeArray.getBoolean(1, true);
        Drawable imageDrawable = attributeArray.getDrawable(3);
        Drawable backGroundDrawable = attributeArray.getDrawable(0);

        if (rectangle) {
            imageUser.setBackgroundResource(0);// transparent
        } else {
            imageUser.setBackgroundResource(R.drawable.black_circle);
        }
        if (imageDrawable != null) {
            imageUser.setImageDrawable(imageDrawable);
        }
        // Comes after the rectangle check, so an explicit background attribute replaces both the
        // transparent background and black_circle.
        if (backGroundDrawable != null) {
            imageUser.setBackground(backGroundDrawable);
        }

        // FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
        imageUser.setScaleType(ImageView.ScaleType.FIT_XY);

        imageUser.setBorderWidth(0f);
        imageUser.setOval(false);
        if (!rectangle) {
            // If no radius attribute is set, one is 30 and the radius becomes
            // GamePreference.getScreenWidth(30).
            float one = attributeArray.getDimension(2, 30);
            imageUser.setCornerRadius(GamePreference.getScreenWidth(one));// value in pixel converted
        }
        // Must run after the last read from attributeArray, because the array cannot be used once
        // recycled.
        attributeArray.recycle();
    }

    /**
     * Used when the view is built in code: with no attributes it always gets black_circle and
     * never gets a corner radius.
     */
    void initProgress(Context context) {
        imageUser = new RoundedImageView(context);
        addView(imageUser, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        prgBar = new ProgressBar(context);
        addView(prgBar, new LayoutParams(
                GamePreference.getScreenWidth(25),
                GamePreference.getScreenWidth(25), Gravity.CENTER));
        imageUser.setBackgroundResource(R.drawable.black_circle);
        prgBar.setVisibility(GONE);
    }

    public void updateUserImage(String urlProfile) {
        String urlToLoad;
        // A null urlProfile throws here. An empty or blank one takes the else branch and loads
        // ipAdd alone.
        // absolute URLs are used as they are, relative paths get the server address prepended
        if (urlProfile.trim().matches("(?i)https?://.*")) {
            urlToLoad = urlProfile;
        } else {
            urlToLoad = GameData.getInstance().ipAdd + urlProfile;
        }
        ImageLoader.getInstance().displayImage(urlToLoad, imageUser, GameData.getInstance().imageOptions, new
                ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Start shows the spinner; failure, completion and cancellation each hide
                        // it again.
                        prgBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        prgBar.setVisibility(GONE);

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        prgBar.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        prgBar.setVisibility(GONE);
                    }
                });
    }
}

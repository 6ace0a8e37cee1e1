/*
 * A scratch card: the ImageView draws its own drawable as the hidden picture, and a cover bitmap
 * (a one-colour fill with a tiled texture on top) is drawn over it. Touch strokes and clear() cut
 * transparent holes in the cover with CLEAR-mode paints. After each cut, checkRevealed measures
 * the transparent share of the cover over the image area on a background task and reports changes
 * to an IRevealListener. The cover and its canvas exist only after onSizeChanged, so erasing needs
 * the view laid out, and getImageBounds needs a drawable set.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dorlario.rummy500live.R;

import java.util.concurrent.atomic.AtomicInteger;

public class ScratchImageView extends ImageView {
    /**
     * When false, onTouchEvent returns false, so touches pass on and nothing is erased; starts
     * true.
     */
    boolean isScraetch = true;
    /**
     * Multiplier for setStrokeWidth; init calls it with 3, giving a 36-pixel stroke.
     */
    public static final float STROKE_WIDTH = 12f;
    /**
     * The cover layer, sized to the whole view; strokes clear pixels in it, and it stays null
     * until the first onSizeChanged.
     */
    private Bitmap mScratchBitmap;
    private Paint mErasePaint;
    /**
     * Holds only the stroke piece since the last committed point, because drawPath resets it after
     * each commit.
     */
    private Path mErasePath;
    private Paint mBitmapPaint;
    private BitmapDrawable mDrawable;
    private Canvas mCanvas;
    /**
     * Last committed touch point; it is the control point for the next curve segment.
     */
    private float mX, mY;
    /**
     * A move shorter than this on both axes is ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;
    private Path mTouchPath;
    /**
     * Last share reported by a finished check; isRevealed tests it for exactly 1.
     */
    private float mRevealPercent;
    private Paint mGradientBgPaint;
    private IRevealListener mRevealListener;

    /**
     * Checks in flight: incremented on the calling thread before a task starts, decremented when
     * its background work ends.
     */
    private final AtomicInteger mThreadCount = new AtomicInteger();


    public ScratchImageView(Context context) {
        super(context);

        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init();
    }

    /**
     * Scales the given value by STROKE_WIDTH, e.g. 3 becomes 36 pixels.
     */
    public void setStrokeWidth(int value) {
        mErasePaint.setStrokeWidth(value * STROKE_WIDTH);
    }

    /**
     * Each constructor calls this, so the paints and tiled cover texture exist before any size
     * change or touch.
     */
    public void init() {
        mTouchPath = new Path();
        mErasePaint = new Paint();
        mErasePaint.setAntiAlias(true);
        mErasePaint.setDither(true);
        // Once setEraserMode sets CLEAR, this colour has no effect on the cover, because CLEAR
        // zeroes destination pixels whatever the source colour; getColor still returns it.
        mErasePaint.setColor(Color.RED);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeJoin(Paint.Join.BEVEL);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        setStrokeWidth(3);

        mGradientBgPaint = new Paint();
        mErasePath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        Bitmap scratchImage = BitmapFactory.decodeResource(getResources(), R.drawable.scratch_part);
        // The tile height keeps a 113:130 ratio to its width with integer division, e.g. width 226
        // gives height 260.
        Bitmap scratchTile = Bitmap.createScaledBitmap(scratchImage, GamePreference.getScreenWidth(113), (GamePreference.getScreenWidth(113) * 130) / 113, false);
        mDrawable = new BitmapDrawable(getResources(), scratchTile);
        // REPEAT fills whatever bounds onSizeChanged sets with copies of the tile.
        mDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // Must follow the creation of mErasePaint above, since it sets that paint's transfer mode.
        setEraserMode();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new cover is made on every size change, so any scratched holes are lost and the card
        // is fully covered again.
        mScratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mScratchBitmap);

        Rect rect = new Rect(0, 0, mScratchBitmap.getWidth(), mScratchBitmap.getHeight());
        mDrawable.setBounds(rect);

        final int cl = ContextCompat.getColor(getContext(), R.color.grayScratch);
        final int clGray = ContextCompat.getColor(getContext(), R.color.grayScratch);

        mGradientBgPaint
                .setShader(new LinearGradient(0, 0, 0, getHeight(), cl, clGray, Shader.TileMode.MIRROR));
        // The fill goes down first and the tiles are drawn over it; both gradient ends use the
        // same colour, so the fill is uniform.
        mCanvas.drawRect(rect, mGradientBgPaint);

        mDrawable.draw(mCanvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The super call draws the hidden picture, then the cover is drawn over it and the live
        // stroke piece last.
        super.onDraw(canvas);

        canvas.drawBitmap(mScratchBitmap, 0, 0, mBitmapPaint);
        canvas.drawPath(mErasePath, mErasePaint);
    }

    /**
     * Only starts a new path at the finger; nothing is erased until a move or lift commits it.
     */
    private void touch_start(float x, float y) {
        mErasePath.reset();
        mErasePath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    public void clear() {
        // reveal rub
        final int[] bounds = getImageBounds();
        final int x = bounds[0];
        final int y = bounds[1];
        final int width = bounds[2] - bounds[0];
        final int height = bounds[3] - bounds[1];

        // clear the whole image area
        int widthTemp = width / 2;
        int heightTemp = height / 2;
        // Adding and then subtracting the half size cancels exactly, so l equals x and t equals y,
        // e.g. x 10, width 100: (10 + 50) - 50 = 10.
        int l = (x + widthTemp) - widthTemp;
        int t = (y + heightTemp) - heightTemp;

        Paint paint = new Paint();
        // A separate paint with the default FILL style, so the whole rectangle is cleared rather
        // than its outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawRect(l, t, l + width, t + height, paint);
        checkRevealed();
        invalidate();
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Example: last point (0,0), new point (10,4): dx is 10, so a curve to the midpoint (5,2)
        // is added and (10,4) becomes the last point.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mErasePath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            drawPath();
        }
        mTouchPath.reset();
        // Rebuilt on every move, even when the move was ignored.
        mTouchPath.addCircle(mX, mY, 30, Path.Direction.CW);
    }

    /**
     * Ends the segment at the last point, burns it into the cover, and restarts the path there so
     * the next segment joins on; each commit launches a reveal check.
     */
    private void drawPath() {
        mErasePath.lineTo(mX, mY);
        mCanvas.drawPath(mErasePath, mErasePaint);
        mTouchPath.reset();
        mErasePath.reset();
        mErasePath.moveTo(mX, mY);
        checkRevealed();

    }

    /**
     * Same as clear(): uncovers the whole image area at once.
     */
    public void reveal() {
        clear();
    }

    /**
     * Commits up to the last accepted point only; movement below the tolerance since then is not
     * drawn.
     */
    private void touch_up() {
        drawPath();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Returning false leaves the gesture to the parent views.
        if (!getScretch()) {
            return false;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true for the down event keeps the MOVE and UP events of the gesture coming
        // here; other actions are consumed and ignored.
        return true;
    }

    public void setScreatch(boolean value) {
        isScraetch = value;
    }

    public boolean getScretch() {
        return isScraetch;
    }

    public int getColor() {
        return mErasePaint.getColor();
    }

    /**
     * Returns the live paint, so a caller's changes apply to later strokes.
     */
    public Paint getErasePaint() {
        return mErasePaint;
    }

    public void setEraserMode() {
        getErasePaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setRevealListener(IRevealListener listener) {
        mRevealListener = listener;
    }

    public boolean isRevealed() {
        // Exact comparison, so only a reported value of exactly 1 counts.
        return mRevealPercent == 1f;
    }

    /**
     * Does nothing once revealed or with no listener; otherwise it measures the current cover on a
     * background task.
     */
    private void checkRevealed() {
        if (!isRevealed() && mRevealListener != null) {
            //noinspection UnnecessaryLocalVariable
            final ScratchImageView view = this;
            final int[] bounds = getImageBounds();
            final int x = bounds[0];
            final int y = bounds[1];
            final int width = bounds[2] - bounds[0];
            final int height = bounds[3] - bounds[1];

            // A check wanted while two are in flight is dropped, not queued; the next stroke or
            // clear asks again.
            if (mThreadCount.get() <= 1) {
                // at most two checks run at a given time
                mThreadCount.incrementAndGet();
                new AsyncTask<Integer, Void, Float>() {
                    @Override
                    protected Float doInBackground(Integer... params) {
                        try {
                            // The copied region must lie inside mScratchBitmap with positive size,
                            // or createBitmap throws.
                            return BitmapUtils.getTransparentPixelPercent(
                                    Bitmap.createBitmap(mScratchBitmap, params[0], params[1], params[2], params[3]));
                        } finally {
                            // In finally, so a failed measurement still frees its slot and later
                            // checks are not blocked.
                            mThreadCount.decrementAndGet();
                        }
                    }

                    @Override
                    public void onPostExecute(Float percent) {
                        // Runs on the UI thread; once a value of 1 is stored, later results are
                        // ignored and onRevealed fires at most once.
                        if (!isRevealed()) {
                            final float previousPercent = mRevealPercent;

                            // update global variable first
                            mRevealPercent = percent;

                            // Listeners hear only about changed values, so equal results from two
                            // checks give one call.
                            if (previousPercent != percent) {
                                mRevealListener.onRevealPercentChangedListener(view, percent);
                            }

                            if (isRevealed()) {
                                mRevealListener.onRevealed(view);
                            }
                        }
                    }
                }.execute(x, y, width, height);
            } else {
                Log.d("Captcha", "Count greater than 1");
            }
        }
    }

    // ==================================================


    public interface IRevealListener {
        /**
         * Called on the UI thread right after the percent callback for the result that reached
         * exactly 1.
         */
        void onRevealed(ScratchImageView iv);

        /**
         * Called on the UI thread with each new value that differs from the stored one.
         */
        void onRevealPercentChangedListener(ScratchImageView siv, float percent);
    }

    // ==================================================

    public int[] getImageBounds() {
        // Returns {left, top, right, bottom} of where the drawable shows, clamped to the padded
        // area; e.g. a 300x200 view, no padding, 100x80 drawable, CENTER gives {100, 60, 200,
        // 140}.
        final int paddingLeft = getPaddingLeft(),
                paddingTop = getPaddingTop(),
                paddingRight = getPaddingRight(),
                paddingBottom = getPaddingBottom();

        final int w = getWidth() - paddingLeft - paddingRight;
        final int h = getHeight() - paddingTop - paddingBottom;
        final int centerX = paddingLeft + w / 2, centerY = paddingTop + h / 2;

        // A drawable must be set on the view before this runs.
        final Drawable d = getDrawable();
        final Rect bounds = d.getBounds();

        int intrinsicWidth = d.getIntrinsicWidth();
        int intrinsicHeight = d.getIntrinsicHeight();

        // Drawables without an intrinsic size report a value of zero or less, so their bounds size
        // is used instead.
        if (intrinsicWidth <= 0)
            intrinsicWidth = bounds.right - bounds.left;
        if (intrinsicHeight <= 0)
            intrinsicHeight = bounds.bottom - bounds.top;

        if (intrinsicHeight > h)
            intrinsicHeight = h;
        if (intrinsicWidth > w)
            intrinsicWidth = w;

        int width = intrinsicWidth, height = intrinsicHeight, x = paddingLeft, y = paddingTop;

        final ScaleType scaleType = getScaleType();
        switch (scaleType) {
            case CENTER:
                x = centerX - intrinsicWidth / 2;
                y = centerY - intrinsicHeight / 2;
                break;
            case FIT_START:
                x = paddingLeft;
                y = centerY - intrinsicHeight / 2;
                break;
            case FIT_END:
                x = paddingLeft + w - intrinsicWidth;
                y = centerY - intrinsicHeight / 2;
                break;
            // Every other scale type is taken to fill the whole padded area from its top-left
            // corner.
            default:
                width = w;
                height = h;
                break;
        }

        return new int[]{x, y, x + width, y + height};
    }
}

/*
 * Draws a filled wedge whose angle follows the progress, with an optional ring drawn over it.
 * Every setter stores its value and calls invalidate, so the next onDraw uses the new state.
 */
package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A pie showing progress 0..100 from 12 o'clock, with an optional outline (turn timer). */
public class ProgressPieView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private boolean counterclockwise, showStroke = true;

    public ProgressPieView(Context context) {
        this(context, null);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.GREEN);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(Color.WHITE);
        stroke.setStrokeWidth(3);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws a full circle and -5 draws nothing.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        fill.setColor(color);
        invalidate();
    }

    public void setCounterclockwise(boolean counterclockwise) {
        this.counterclockwise = counterclockwise;
        invalidate();
    }

    public void setShowStroke(boolean showStroke) {
        this.showStroke = showStroke;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width so the outline is not clipped at the view's edges.
        float inset = stroke.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // 3.6 degrees per percent: a progress of 25 sweeps 90 degrees, a quarter of the circle.
        float sweep = progress * 3.6f;
        // Angle 0 is 3 o'clock, so starting at -90 begins at 12 o'clock. A negative sweep goes
        // counterclockwise, and useCenter true closes the arc into a wedge.
        canvas.drawArc(oval, -90, counterclockwise ? -sweep : sweep, true, fill);
        if (showStroke) canvas.drawOval(oval, stroke);
    }
}

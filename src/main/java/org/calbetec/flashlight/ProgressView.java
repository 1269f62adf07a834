/*
 * Draws a vertical gauge: a rounded track line running down the view and, over it, a progress line
 * that grows upward from the bottom in proportion to a percentage. initColors sets the colours and
 * stroke width at construction. onMeasure derives the line geometry from the measured size, and
 * setPercentage recomputes the filled length and redraws.
 */
package org.calbetec.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressView extends View {
    private float bottomY;
    private float centerX;
    private int percentage;
    private float progressLength;
    private final Paint progressPaint;
    private float strokeWidth;
    private float trackLength;
    private final Paint trackPaint;

    public ProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.trackPaint = new Paint();
        this.trackPaint.setAntiAlias(true);
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // Copies the track paint so both lines share anti-aliasing, stroke style and round caps.
        this.progressPaint = new Paint(this.trackPaint);
        initColors(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Both lines stop strokeWidth short of the top and bottom edges, so the round caps, which
        // reach half a stroke past each end, stay inside the view.
        canvas.drawLine(this.centerX, this.strokeWidth, this.centerX, this.bottomY, this.trackPaint);
        canvas.drawLine(this.centerX, this.bottomY - this.progressLength, this.centerX, this.bottomY, this.progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // For example, a height of 200 and a stroke of 10 give trackLength 180 and bottomY 190, so
        // the track runs from y 10 to y 190.
        this.trackLength = measuredHeight - (this.strokeWidth * 2);
        this.centerX = measuredWidth / 2.0f;
        this.bottomY = measuredHeight - this.strokeWidth;
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Recomputed here because trackLength has just changed; a percentage set before the first
        // measure would otherwise draw as zero length.
        updateProgressLength();
    }

    public final void setPercentage(int percentage) {
        this.percentage = percentage;
        updateProgressLength();
        invalidate();
    }

    private final void initColors(Context context) {
        int trackColor = androidx.core.content.ContextCompat.getColor(context, R.color.black_overlay);
        int progressColor = androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent);
        this.strokeWidth = getResources().getDimension(R.dimen.progress_width);
        this.trackPaint.setColor(trackColor);
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(progressColor);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
    }

    private final void updateProgressLength() {
        // Uses float maths, so 45 percent of a 180 track gives 81. Values outside 0–100 are not
        // clamped and draw beyond the track ends.
        this.progressLength = (this.trackLength * this.percentage) / 100;
    }
}

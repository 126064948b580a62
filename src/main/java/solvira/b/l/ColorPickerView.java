/*
 * Draws an HSV color picker: a hue and saturation wheel in the middle, a left half ring filled
 * with the chosen color, and a right half ring for value marked by a line and a triangle. Drawing
 * and touch handling share the hsv array and alpha. onSizeChanged must run before onDraw, because
 * it sets the radii, the wheel bitmap, the rotation matrix and the ring paths. Touches set hue and
 * saturation inside the wheel or value on the right side, then redraw and notify the listener.
 */
package solvira.b.l;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色彩選取器自定義項目
 */


public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private Paint indicatorPaint;
    private Paint ringPaint;
    private Paint thumbPaint;
    private Paint trianglePaint;
    private Paint colorPaint;
    private Paint wheelPaint;

    private Bitmap wheelBitmap;

    private Path shaderRingPath;
    private Path colorRingPath;
    private Path trianglePath;

    private RectF thumbRect;
    private RectF outerRect;
    private RectF innerRect;

    private Matrix rotationMatrix;

    private int edgePadding;
    private int ringThickness;
    private int wheelRadius;
    private int outerRadius;
    private int innerRadius;
    private int ringGap;
    private int wheelInset;

    /**
     * Hue is in degrees, and saturation and value are in 0..1; the picker starts at white.
     * onRestoreInstanceState replaces the array.
     */
    private float hsv[] = {0f, 0f, 1f};

    /**
     * Ranges 0..255 and is joined with hsv only when a color is drawn or reported.
     */
    private int alpha = 0xff;

    private OnColorChangedListener changeListener = null;

    public ColorPickerView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * The stops start at hue 180 and rise by 30 each. SweepGradient begins at 3 o'clock and turns
     * clockwise, so the right edge shows hue 180 and the bottom shows 270, and onTouchEvent and
     * onDraw use the same 180-degree offset. The radial white-to-transparent layer fades
     * saturation to 0 at the center.
     */
    private Bitmap createWheelBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] colors = new int[13];
        float[] hsvStop = { 0f, 1f, 1f };

        for (int i = 0; i < colors.length; i++) {
            hsvStop[0] = (i * 30 + 180) % 360;
            colors[i] = Color.HSVToColor(hsvStop);
        }

        colors[12] = colors[0];

        SweepGradient sweep = new SweepGradient(width / 2, height / 2, colors, null);
        RadialGradient radial = new RadialGradient(width / 2, height / 2, wheelRadius,
                0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader composer = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
        wheelPaint.setShader(composer);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(width / 2, height / 2, wheelRadius, wheelPaint);
        return bitmap;
    }

    // init all paints
    private void initPaints() {
        this.thumbPaint = new Paint();
        this.thumbPaint.setStyle(Paint.Style.STROKE);
        this.thumbPaint.setStrokeWidth(2f);
        this.thumbPaint.setARGB(128, 0, 0, 0);

        this.indicatorPaint = new Paint();
        this.indicatorPaint.setStyle(Paint.Style.STROKE);
        this.indicatorPaint.setStrokeWidth(2f);

        this.trianglePaint = new Paint();

        this.wheelPaint = new Paint();
        wheelPaint.setAntiAlias(true);
        wheelPaint.setDither(true);

        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setDither(true);

        this.colorPaint = new Paint();
        colorPaint.setAntiAlias(true);

        this.colorRingPath = new Path();
        this.shaderRingPath = new Path();
        this.trianglePath = new Path();

        this.outerRect = new RectF();
        this.innerRect = new RectF();
        this.thumbRect = new RectF();
    }

    /**
     * The tip sits on the ring's outer edge at the value angle, and the base lies ringThickness
     * further out, its corners π/96 rad to either side. The triangle is filled with the current
     * color, then outlined in black.
     */
    private void drawTriangle(Canvas canvas) {
        float x1, y1, x2, y2, x3, y3;
        int centerX, centerY;
        double spread, rad;

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        rad = (hsv[2] - 0.5f) * Math.PI;

        spread = Math.PI / 96;
        x1 = (float) (Math.cos(rad) * outerRadius);
        y1 = (float) (Math.sin(rad) * outerRadius);

        x2 = (float) (Math.cos(rad + spread) * (outerRadius + ringThickness));
        y2 = (float) (Math.sin(rad + spread) * (outerRadius + ringThickness));

        x3 = (float) (Math.cos(rad - spread) * (outerRadius + ringThickness));
        y3 = (float) (Math.sin(rad - spread) * (outerRadius + ringThickness));

        trianglePath.reset();
        trianglePath.moveTo(centerX + x1, centerY + y1);
        trianglePath.lineTo(centerX + x2, centerY + y2);
        trianglePath.lineTo(centerX + x3, centerY + y3);
        trianglePath.lineTo(centerX + x1, centerY + y1);

        trianglePaint.setColor(Color.HSVToColor(alpha, hsv));
        trianglePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(trianglePath, trianglePaint);

        trianglePaint.setStyle(Paint.Style.STROKE);
        trianglePaint.setStrokeJoin(Paint.Join.ROUND);
        trianglePaint.setColor(0xFF000000);
        canvas.drawPath(trianglePath, trianglePaint);
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        double rad;
        int huePointX, huePointY;
        int centerX, centerY;
        float thumbSize;

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // draw wheel bitmap
        canvas.drawBitmap(wheelBitmap, centerX - wheelRadius, centerY - wheelRadius, null);

        // draw selected color ring
        colorPaint.setColor(Color.HSVToColor(alpha, hsv));
        canvas.drawPath(this.colorRingPath, colorPaint);

        // setup lightness shades and ring
        float[] shaderColor = { hsv[0], hsv[1], 1.f };
        // Black, the full-value color and white are spread evenly around the circle. Rotated by
        // 270 degrees, black starts at the top and full value reaches the bottom, so the visible
        // right half runs from black to the pure color as value runs from 0 to 1.
        SweepGradient shader = new SweepGradient(centerX, centerY,
                new int[]{0xFF000000, Color.HSVToColor(shaderColor), 0xFFFFFFFF}, null);
        shader.setLocalMatrix(rotationMatrix);
        ringPaint.setShader(shader);

        canvas.drawPath(this.shaderRingPath, ringPaint);

        // draw selected hue thumb
        rad = (float) Math.toRadians(hsv[0]);
        huePointX = (int) (-Math.cos(rad) * hsv[1] * wheelRadius) + centerX;
        huePointY = (int) (-Math.sin(rad) * hsv[1] * wheelRadius) + centerY;

        thumbSize = 0.075F * wheelRadius;
        float halfSize = thumbSize / 2f;

        thumbRect.set((int)(huePointX - halfSize), (int)(huePointY - halfSize), (int)(huePointX - halfSize) + thumbSize, (int)(huePointY - halfSize) + thumbSize);

        canvas.drawOval(thumbRect, thumbPaint);

        // draw selected lightness indicator

        indicatorPaint.setColor(Color.HSVToColor(
                alpha,
                new float[] { 0.f, 0.f, 1.f - hsv[2] }));
        // Value 0 maps to -π/2 (top), 0.5 to 0 (right) and 1 to π/2 (bottom).
        rad = (hsv[2] - 0.5F) * Math.PI;

        canvas.drawLine(centerX + innerRadius * (float)Math.cos(rad),
                centerY + innerRadius * (float)Math.sin(rad),
                centerX + outerRadius * (float)Math.cos(rad),
                centerY + outerRadius * (float)Math.sin(rad),
                indicatorPaint);

        if (0 < ringThickness) {
            drawTriangle(canvas);
        }
        // The listener is also called on every draw, so a touch that already reported a color
        // reports it again when the view repaints.
        if (null != changeListener) {
            changeListener.onColorChanged(getColor());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // make us a square!
        int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(minSize, minSize);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Takes hsv from the bundle and unwraps the parent's state before passing it on.
            hsv = bundle.getFloatArray("color");
            state = bundle.getParcelable("super");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Only hsv is saved; alpha and the listener are not.
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // All sizes are percentages of width. At 1000 px the center is 500, padding 20 and the
        // triangle band 40, so outerRadius is 440. A ring width of 100 gives innerRadius 340, and
        // an inset of 50 gives wheelRadius 290; the triangle reaches 480.
        int centerX = width / 2;
        int centerY = height / 2;

        this.wheelInset = width * 5 / 100;
        this.edgePadding = width * 2 / 100;
        this.ringThickness = width * 4 / 100;
        this.ringGap = width * 10 / 100;
        this.outerRadius = centerX - edgePadding - this.ringThickness;
        this.innerRadius = this.outerRadius - this.ringGap;
        this.wheelRadius = this.innerRadius - wheelInset;

        this.outerRect.set(centerX - this.outerRadius, centerY - this.outerRadius, centerX + this.outerRadius,
                centerY + this.outerRadius);
        this.innerRect.set(centerX - this.innerRadius, centerY - this.innerRadius, centerX + this.innerRadius,
                centerY + this.innerRadius);

        // recreate the wheel bitmap and Matrix
        this.wheelBitmap = createWheelBitmap(wheelRadius * 2, wheelRadius * 2);

        this.rotationMatrix = new Matrix();
        this.rotationMatrix.preRotate(270, centerX, centerY);

        // Build color ring path, dropping the arcs of an earlier size
        this.colorRingPath.reset();
        // The outer arc runs from the top counter-clockwise through the left to the bottom, then
        // the inner arc runs back, giving the left half ring; the fill closes the outline.
        this.colorRingPath.arcTo(this.outerRect, 270, -180);
        this.colorRingPath.arcTo(this.innerRect, 90, 180);

        // Build shader ring path
        this.shaderRingPath.reset();
        // Mirrors the color ring through the right side, forming the value ring.
        this.shaderRingPath.arcTo(this.outerRect, 270, 180);
        this.shaderRingPath.arcTo(this.innerRect, 90, -180);
    }

    // 拾取觸摸坐標
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_MOVE are handled, and they are always consumed, even when
        // the point misses both areas. Other actions go to View.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int dx, dy, cx, cy;
                double dist, rad;
                cx = (int) event.getX();
                cy = (int) event.getY();
                dx = cx - getWidth() / 2;
                dy = cy - getHeight() / 2;

                dist = Math.sqrt(dx * dx + dy * dy);

                // Saturation is distance over wheelRadius, so 145 px out on a 290 px wheel gives
                // 0.5.
                if (dist <= wheelRadius) {
                    hsv[0] = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 180.0);
                    hsv[1] = Math.max(0f, Math.min(1f, (float) (dist / wheelRadius)));
                    invalidate();

                    if (null != changeListener) {
                        changeListener.onColorChanged(getColor());
                    }
                } else if (cx >= getWidth() / 2 && dist >= innerRadius  ) {
                    rad = Math.atan2(dy, dx);
                    hsv[2] = (float) Math.max(0d, Math.min(1d, rad / Math.PI + 0.5));
                    invalidate();
                    if (null != changeListener) {
                        changeListener.onColorChanged(getColor());
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * An int overload separate from View.setAlpha(float): it changes no view opacity, only the
     * alpha of drawn and reported colors.
     */
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public void setColor(int color) {
        // Reads only red, green and blue into the existing array and requests no redraw, so the
        // change appears on the next draw. Alpha comes from setAlpha.
        Color.colorToHSV(color, hsv);
    }

    public void setOnChangeListener(ColorPickerView.OnColorChangedListener changeListener) {
        this.changeListener = changeListener;
    }
}

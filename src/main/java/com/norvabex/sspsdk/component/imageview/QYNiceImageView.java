package com.norvabex.sspsdk.component.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvabex.sspsdk.internal.ImageHolder;
import com.norvabex.sspsdk.internal.ThreadPoolHolder;

/**
 * ImageView that loads its image from a URL (through the SDK's memory and disk image caches) and
 * can round its corners and draw a border.
 */
public final class QYNiceImageView extends ImageView {
    public float cornerRadius;
    public float borderWidth;
    public int borderColor;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QYNiceImageView(Context context) {
        super(context);
    }

    public QYNiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the image of url off the main thread and shows it once loaded. */
    public final void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ThreadPoolHolder.executor.execute(new ImageHolder(this, url));
        }
    }

    /**
     * Sets the corner radius and the border width (both in dp; 0 = none) and the border colour.
     */
    public final void setCorner(int radiusDp, int borderWidthDp, int borderColor) {
        float density = getResources().getDisplayMetrics().density;
        this.cornerRadius = radiusDp * density;
        this.borderWidth = borderWidthDp * density;
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0 && borderWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
        if (borderWidth > 0) {
            float half = borderWidth / 2;
            bounds.inset(half, half);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
        }
    }
}

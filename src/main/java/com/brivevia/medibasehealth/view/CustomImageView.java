/*
 * Draws a fixed drawable inside a centered square with a line of text below the center, falling
 * back to a placeholder when no text was set. setText only stores the string, and onDraw decodes
 * the bitmap and measures the text on every pass.
 */
package com.brivevia.medibasehealth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivevia.medibasehealth.R;

public class CustomImageView extends View {


    private int count;
    private Paint paint;
    private float mCircleRadius;
    String displayText;

    private Rect rect = new Rect();

    public CustomImageView(Context context) {
        super(context);
        init();
    }
    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }



    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The transparent fill leaves whatever is behind the view visible.
        paint.setColor(Color.TRANSPARENT);

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        final float w = getWidth() / 2;
        final float h = getHeight() / 2;
        // Half-side of the square is a sixth of the width: a 600 px wide view draws the bitmap in
        // a 200 px square around its center.
        final float mCircleRadius = getWidth() / 6;

        paint.setColor(Color.GRAY);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.wsj);
        if (bitmap!=null) {
            // A null source rectangle scales the whole bitmap into dst.
            Rect src = null;
            RectF dst = new RectF(w - mCircleRadius,h - mCircleRadius,w + mCircleRadius, h + mCircleRadius);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
        // Substitutes the placeholder only when displayText is null; an empty string is kept.
        if (TextUtils.isEmpty(displayText) && displayText==null) {
            displayText = "暂无数据";
        }
        setText(displayText);
        paint.setStrokeWidth(0);
        paint.setColor(Color.GRAY);
        paint.setTextSize(60);
        // Bounds measured at the 60 px text size give the width used for horizontal centering and
        // the height used for the vertical offset.
        paint.getTextBounds(displayText, 0, displayText.length(), rect);
        float x = rect.width();
        float y = rect.height();
        // The baseline sits four text heights below the view's center.
        canvas.drawText(displayText, getWidth()/2-x/2f , getHeight()/2+y*4, paint);

    }


    /**
     * 设置中间显示的文字
     */
    public void setText(String text) {
        // Does not invalidate, so the new text appears on the next redraw.
        this.displayText = text;
    }
}

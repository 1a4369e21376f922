/*
 * Draws a bar of n+1 equal-width coloured segments for n divider values, with each divider's label
 * under its boundary and each segment's text a row lower. A white dot, with an optional icon above
 * it, marks where the value falls. Each setter stores its input and calls invalidate, and onDraw
 * reads every field afresh, so the setters may be called in any order; getMarkX places the value
 * using bounds built from minMultiple and maxMultiple.
 */
package com.raltazo.iweight.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分段显示控件（数据分析页）：分界值把区间分成若干段，每段等宽、各有颜色和文字；
 * 分界处写分界值（带单位），数值所在处画一个标记，标记上方画状态图标。
 * 区间下限 = 第一个分界值 × minMultiple，上限 = 最后一个分界值 × maxMultiple。
 */
public class SubsectionView extends View {

    // 各段颜色：偏低 蓝，正常 绿，偏高 橙，过高 红
    private static final int[] COLORS = {0xFF4A90E2, 0xFF3CB371, 0xFFF5A623, 0xFFE94B3C};

    private int icon;
    private float value;
    private String unit = "";
    private float[] subsectionArr = new float[0];
    private String[] textArr = new String[0];
    private String[] dividerLabelArr = new String[0];
    private float maxMultiple = 1.5f;
    private float minMultiple = 0.0f;
    private boolean showInteger = false;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SubsectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int icon) {
        this.icon = icon;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setSubsectionArr(float[] subsectionArr) {
        this.subsectionArr = subsectionArr;
        invalidate();
    }

    public void setTextArr(String[] textArr) {
        this.textArr = textArr;
        invalidate();
    }

    public void setDividerLabelArr(String[] dividerLabelArr) {
        this.dividerLabelArr = dividerLabelArr;
        invalidate();
    }

    public void setMaxMultiple(float maxMultiple) {
        this.maxMultiple = maxMultiple;
        invalidate();
    }

    public void setMinMultiple(float minMultiple) {
        this.minMultiple = minMultiple;
        invalidate();
    }

    /**
     * true: 分界值只显示整数部分
     */
    public void setShowInteger(boolean showInteger) {
        this.showInteger = showInteger;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = subsectionArr.length;
        // With no dividers nothing is drawn, which also keeps getMarkX from reading
        // subsectionArr[0]. A width of 0 means the view has not been laid out yet.
        if (n == 0 || getWidth() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density;
        float iconSize = 24 * density;
        float left = getPaddingLeft() + 8 * density;
        float right = getWidth() - getPaddingRight() - 8 * density;
        // Segments are equal in width whatever their value range: 3 dividers give 4 segments, each
        // a quarter of the padded width.
        float segW = (right - left) / (n + 1);
        // The top iconSize plus 8dp is kept free for the icon, which is drawn from y 0.
        float barTop = iconSize + 8 * density;
        float barBottom = barTop + 8 * density;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // 色条和各段文字
        for (int i = 0; i <= n; i++) {
            // Colours repeat after four, so a fifth segment is blue again.
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(left + segW * i, barTop, left + segW * (i + 1), barBottom, paint);
            // Texts and labels beyond the given arrays are skipped, so shorter arrays leave
            // blanks.
            if (i < textArr.length) {
                canvas.drawText(textArr[i], left + segW * (i + 0.5f), barBottom + 2 * textSize + 4 * density, paint);
            }
        }
        // 分界值
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < n && i < dividerLabelArr.length; i++) {
            String label = dividerLabelArr[i];
            if (showInteger) {
                // Truncates toward zero: "24.9" is shown as 24.
                label = String.valueOf((int) Float.parseFloat(label));
            }
            canvas.drawText(label + unit, left + segW * (i + 1), barBottom + textSize + 2 * density, paint);
        }
        // 数值标记（无数据时不画）
        if (value > 0) {
            float x = getMarkX(left, segW);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, (barTop + barBottom) / 2, 6 * density, paint);
            if (icon != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);
                if (bitmap != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) iconSize, (int) iconSize, true);
                    canvas.drawBitmap(scaled, x - iconSize / 2, 0, null);
                }
            }
        }
    }

    /**
     * 数值所在段按比例定位：段 i 的两端为 bounds[i]、bounds[i+1]（下限、各分界值、上限），
     * 低于下限的停在最左，高于上限的停在最右。
     */
    private float getMarkX(float left, float segW) {
        int n = subsectionArr.length;
        float[] bounds = new float[n + 2];
        bounds[0] = subsectionArr[0] * minMultiple;
        // Example: dividers {18.5, 24, 28} with multiples 0 and 1.5 give bounds {0, 18.5, 24, 28,
        // 42}. A value of 21.25 lies in segment 1 at (21.25 - 18.5) / 5.5 = 0.5, so x = left + 1.5
        // segW.
        System.arraycopy(subsectionArr, 0, bounds, 1, n);
        bounds[n + 1] = subsectionArr[n - 1] * maxMultiple;
        if (value <= bounds[0]) {
            return left;
        }
        for (int i = 0; i <= n; i++) {
            if (value < bounds[i + 1]) {
                float span = bounds[i + 1] - bounds[i];
                // A span of 0 or less, which only unsorted bounds can give, puts the dot at the
                // segment's start and avoids a division by zero.
                float part = span > 0 ? (value - bounds[i]) / span : 0;
                return left + segW * (i + part);
            }
        }
        // Values at or above the upper bound stop at the right end of the last segment.
        return left + segW * (n + 1);
    }
}

// Stand-in for the TapBarMenu library's TapBarMenu: a horizontal LinearLayout drawn as a blue
// button (at least 48dp square) that reads "Menu" while closed and whose children show only while
// it is open; toggle() opens and closes it.
package com.michaldrabik.tapbarmenulib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws a blue bar reading "Menu" while closed, and toggle() flips every child between visible and
 * gone instantly, unlike the library, which animates opening and closing.
 */
public class TapBarMenu extends LinearLayout {
    private boolean opened;
    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TapBarMenu(Context context) {
        super(context);
        init();
    }

    public TapBarMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        setBackgroundColor(0xFF1976D2);
        setClickable(true);
        setWillNotDraw(false);
        label.setColor(Color.WHITE);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!opened) {
            canvas.drawText("Menu", getWidth() / 2f, (getHeight() - label.ascent() - label.descent()) / 2f, label);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showChildren();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setVisibility(opened ? VISIBLE : GONE);
    }

    public void toggle() {
        opened = !opened;
        showChildren();
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    private void showChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(opened ? VISIBLE : GONE);
        }
    }
}

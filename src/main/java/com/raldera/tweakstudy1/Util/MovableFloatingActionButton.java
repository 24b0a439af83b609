/*
 * Moves the menu view with the finger once a drag passes the system touch slop, and treats a touch
 * that never passed it as a click.
 */
package com.raldera.tweakstudy1.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.michaldrabik.tapbarmenulib.TapBarMenu;

/**
 * A tap bar menu that follows a drag; a tap without a drag still clicks it.
 */
public class MovableFloatingActionButton extends TapBarMenu {
    private float downRawX, downRawY, offsetX, offsetY;
    private boolean dragged;

    public MovableFloatingActionButton(Context context) {
        super(context);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The offset between the view's corner and the finger keeps the grab point under
                // the finger: view x 100 and finger down at 130 give -30, so a finger at 180 puts
                // the view at 150.
                offsetX = getX() - downRawX;
                offsetY = getY() - downRawY;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once dragged is set it stays set until the next down, so small moves after a
                // drag still move the view.
                if (dragged || Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop) {
                    dragged = true;
                    setX(event.getRawX() + offsetX);
                    setY(event.getRawY() + offsetY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, go to the menu's own handling.
                return super.onTouchEvent(event);
        }
    }
}

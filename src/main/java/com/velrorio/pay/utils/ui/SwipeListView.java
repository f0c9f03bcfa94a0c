package com.velrorio.pay.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows slide left by the width of their right-hand menu when delete is allowed.
 * With delete switched off the menu width is 0 and rows do not slide.
 */
public class SwipeListView extends ListView {
    private boolean deleteAble = true;
    private int rightViewWidth;
    private float downX;
    private View openRow;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp in pixels; at density 2.0 this is 160 px, and a swipe must then be longer than 80
        // px to open a row.
        rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    public void setDeleteAble(boolean deleteAble) {
        this.deleteAble = deleteAble;
    }

    /**
     * The width an adapter gives each row's right-hand menu; 0 when delete is switched off.
     */
    public int getRightViewWidth() {
        return deleteAble ? rightViewWidth : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With delete switched off, touches go straight to ListView and no row is ever scrolled.
        if (deleteAble) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Off any row, pointToPosition gives INVALID_POSITION (-1); the resulting index is
                // out of range, getChildAt returns null and no row opens.
                View row = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
                // A left swipe over half the menu width opens the row; any other tap closes the
                // open one.
                if (openRow != null) {
                    // Only one row is open at a time; the previous one is scrolled back first.
                    openRow.scrollTo(0, 0);
                }
                openRow = null;
                if (row != null && downX - ev.getX() > rightViewWidth / 2) {
                    row.scrollTo(rightViewWidth, 0);
                    openRow = row;
                    // Cancelled, so the swipe does not also count as a row click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}

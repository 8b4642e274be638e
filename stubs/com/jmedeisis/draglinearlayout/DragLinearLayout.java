/*
 * Stand-in for DragLinearLayout, outside code that no package registry serves: a small working
 * replacement written from this app's calls only. Dragging a child by its handle past half of a
 * neighbour swaps the two and tells the swap listener both positions.
 */
package com.jmedeisis.draglinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class DragLinearLayout extends LinearLayout {

    /**
     * Told when a dragged child swaps places with a neighbour.
     */
    public interface OnViewSwapListener {
        void onSwap(int firstPosition, int secondPosition);
    }

    private ScrollView containerScrollView;

    private OnViewSwapListener swapListener;

    /** Raw Y of the touch where the dragged child would sit untranslated. */
    private float startY;

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The scroll view around this layout; it keeps off the touch while a child is dragged. */
    public void setContainerScrollView(ScrollView scrollView) {
        containerScrollView = scrollView;
    }

    public void setOnViewSwapListener(OnViewSwapListener listener) {
        swapListener = listener;
    }

    /** Adds a child that is dragged by touching its handle. */
    public void addDragView(final View child, View handle) {
        addView(child);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return drag(child, event);
            }
        });
    }

    private boolean drag(View child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                if (containerScrollView != null) {
                    containerScrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int index = indexOfChild(child);
                float offset = event.getRawY() - startY;
                View next = getChildAt(index + 1);
                View previous = getChildAt(index - 1);
                if (next != null && offset > next.getHeight() / 2f) {
                    swap(index, index + 1);
                    startY += next.getHeight();
                } else if (previous != null && offset < -previous.getHeight() / 2f) {
                    swap(index, index - 1);
                    startY -= previous.getHeight();
                }
                child.setTranslationY(event.getRawY() - startY);
                break;
            default:
                child.setTranslationY(0);
                if (containerScrollView != null) {
                    containerScrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /** The neighbour moves, not the dragged child, so the child keeps its touch. */
    private void swap(int index, int neighbourIndex) {
        View neighbour = getChildAt(neighbourIndex);
        removeViewAt(neighbourIndex);
        addView(neighbour, index);
        if (swapListener != null) {
            swapListener.onSwap(index, neighbourIndex);
        }
    }
}

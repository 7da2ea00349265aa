// Stand-in for the swipe button library (com.ebanx.swipebtn), which no registry serves: only the members this app calls.
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/** A button that a swipe across half its width, or a click, turns on or off; each change goes to the listener. */
public class SwipeButton extends Button {

    public interface OnStateChangeListener {
        void onStateChange(boolean active);
    }

    private boolean aktiven;
    private float zacetekX;
    private OnStateChangeListener onStateChangeListener;

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public void toggleState() {
        aktiven = !aktiven;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(aktiven);
        }
    }

    @Override
    public boolean performClick() {
        toggleState();
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            zacetekX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled()
                && Math.abs(event.getX() - zacetekX) > getWidth() / 2f) {
            // A swipe: the press is cancelled so it does not also count as a click.
            MotionEvent preklic = MotionEvent.obtain(event);
            preklic.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(preklic);
            preklic.recycle();
            toggleState();
            return true;
        }
        return super.onTouchEvent(event);
    }
}

package com.obdetec.weatherforecast.weatherforecast.Activities;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom implementation of OnTouchListener that reports single taps and left swipes.
 */
class TapNSwipeListener implements View.OnTouchListener {
    private final GestureDetector gDInstance;

    /**
     * Class constructor.
     *
     * @param ctx - the context.
     */
    public TapNSwipeListener(Context ctx) {
        gDInstance = new GestureDetector(ctx, new SimpGestListner());
    }

    /**
     * Method implementation for View.OnTouchListener.
     *
     * @param v     - the view on which touch is applied.
     * @param event - the event holding the information of the touch.
     * @return the result of the gesture detector for this event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch counts as consumed only when the detector reports it handled.
        return gDInstance.onTouchEvent(event);
    }

    /**
     * Empty here, so a tap or left swipe has an effect only in a subclass that overrides these
     * hooks.
     */
    public void singleTapUp()  {
    }

    public void swipeLft() {
    }

    // gesture listener implementation class.
    private final class SimpGestListner extends GestureDetector.SimpleOnGestureListener {
        /**
         * Travel is measured in pixels and velocity in pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Method implementation for GestureDetector.OnGestureListener.
         *
         * @param e - the down event.
         * @return true to say the event is consumed successfully.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event is what makes the detector see the rest of the
            // gesture, including taps and flings.
            return true;
        }

        /**
         * Method implementation for GestureDetector.OnGestureListener.
         *
         * @param e - the event which is emitted when tapped.
         * @return true to say the event is consumed successfully.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            singleTapUp();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // A fling counts only if it is more horizontal than vertical, travels over 100 px and
            // moves faster than 100 px/s horizontally.
            try {
                // horizontal fling that is long and fast enough
                if (!(Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY()) ||
                        (Math.abs(e2.getX() - e1.getX()) <= SWIPE_THRESHOLD) ||
                        (Math.abs(velocityX) <= SWIPE_VELOCITY_THRESHOLD))) {
                    // A positive X delta is a right swipe, which is consumed without any callback.
                    if (e2.getX() - e1.getX() > 0) return true;
                    else {
                        swipeLft();
                        return true;
                    }
                }
                else {
                    return false;

                }

            } catch (Exception e) {
                // Any exception, such as a missing start event, makes the fling report as not
                // handled.
                e.printStackTrace();
            }
            return false;
        }

    }
}

/*
 * Lets the user drag the floating notification overlay with a finger by moving its window. On
 * ACTION_DOWN it records the window's current offset and the raw touch point. Each ACTION_MOVE
 * sets the offset to that start plus the finger's travel and pushes the new position through the
 * window manager. It reads and writes the static layout state of Notify, so the overlay must
 * already be added before a drag can move it.
 */
package gr.dalridex.barometer.notification;

class DragTouchListener implements android.view.View.OnTouchListener {
    //region Members
    final Notify notify;
    /**
     * Raw screen position of the finger at ACTION_DOWN; the start of each drag.
     */
    private float touchX;
    private float touchY;
    /**
     * Window offset at ACTION_DOWN, so every move is measured from the same origin.
     */
    private int startX;
    private int startY;
    private boolean moved;
    //endregion

    //region Constructor
    DragTouchListener(Notify notify) {
        this.notify = notify;
    }
    //endregion

    //region Overrides
    @Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        switch (event.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN: {
                startX = notify.layoutParams.x;
                startY = notify.layoutParams.y;
                touchX = event.getRawX();
                touchY = event.getRawY();
                moved = false;

                return true;
            }
            case android.view.MotionEvent.ACTION_MOVE: {
                //Calculate difference
                int x = startX + (int) (event.getRawX() - touchX);
                // Raw coordinates are used so the delta does not shift as the view moves under the
                // finger; for example, start y 900, touch 1000 and current 950 give a new y of
                // 850.
                int y = startY + (int) (event.getRawY() - touchY);

                notify.layoutParams.x = x;
                notify.layoutParams.y = y;
                notify.windowManager.updateViewLayout(notify.relativeNotificationLayout, notify.layoutParams);
                moved = true;

                return true;
            }
            case android.view.MotionEvent.ACTION_UP: {
                //Do nothing
                return true;
            }
        }

        // Other actions, such as ACTION_CANCEL, are not consumed.
        return false;
    }
    //endregion
}

/*
 * Background service that shows a short text, read from the "text" extra of its start intent, in a
 * floating window over other apps. The window manager, layout parameters and inflated layout are
 * static, so every start reuses one overlay, and DragTouchListener moves that same window. Each
 * start increments a counter and keeps the new value as its id. An auto-hide task posted for 3500
 * ms and a tap on the image both call hideIfLatest with that id. removeOverlay detaches the view
 * and clears all static state, so the next start rebuilds the overlay from scratch.
 */
package gr.dalridex.barometer.notification;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.dalridex.barometer.R;

public class Notify extends Service {
    //region Statics
    private static int instanceCount = 0;
    /**
     * The handler and pending hide task are kept so that a newer start can cancel the previous
     * timer before posting its own.
     */
    private static Handler handler;
    private static Runnable hideRunnable;
    /**
     * These are static so they outlive a single service object and can be reached by
     * DragTouchListener.
     */
    static WindowManager windowManager;
    static WindowManager.LayoutParams layoutParams;
    static RelativeLayout relativeNotificationLayout;
    //endregion

    //region Members
    private android.view.View.OnTouchListener onTouchListener = new DragTouchListener(this);
    //endregion

    //region Private
    private int getNavigationBarHeight(Resources resources) {
        int navBarHeight = 0;

        // Looks the platform dimension up by name; getIdentifier returns 0 when it does not exist,
        // and the height then stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        return navBarHeight;
    }

    void hideIfLatest(int instanceId) {
        // The service is asked to stop on every call, whatever the id.
        super.stopSelf();

        //Last instance
        if (instanceId == instanceCount)
            removeOverlay();
    }

    private void ensureWindowManager() {
        // Fetched once and then reused for as long as the process keeps the static.
        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    private void ensureLayoutParams() {
        if (layoutParams == null) {
            // A TYPE_PHONE window that draws over other apps; FLAG_NOT_FOCUSABLE leaves key input
            // with the app underneath, and a translucent format allows see-through pixels.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.CENTER | Gravity.TOP;
            layoutParams.windowAnimations = R.style.NotificationFadeDialogAnimation;

            Resources resources = getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            //58dp converted to pixels
            float icon_size = 58.0F * (metrics.densityDpi / 160.0F);

            layoutParams.x = 0;
            // y is measured from the top because of Gravity.TOP. With heightPixels 1920 and
            // icon_size 174, the cast gives (int)(1920 − 208.8) = 1711; a 144 px navigation bar
            // then gives 1567, placing the window near the bottom.
            layoutParams.y = (int) (metrics.heightPixels - 1.2 * icon_size) - getNavigationBarHeight(resources);
        }
    }

    private void removeOverlay() {
        // windowManager is always set before any layout is inflated, so it is non-null whenever
        // the layout is. A layout inflated for a start without text was never added, so has no
        // parent.
        if (relativeNotificationLayout != null && relativeNotificationLayout.getParent() != null)
            windowManager.removeView(relativeNotificationLayout);

        // Clearing the statics makes the next start create new parameters and inflate a new
        // layout, so firstRun is true again and any dragged position is lost.
        handler = null;
        hideRunnable = null;

        layoutParams = null;
        relativeNotificationLayout = null;
    }
    //endregion

    //region Overrides
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroying the service, for example after stopSelf, always removes the overlay and
        // resets the shared state.
        removeOverlay();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Incremented before it is read, so the first start has id 1.
        instanceCount++;

        final int instanceId = instanceCount;
        ensureWindowManager();
        ensureLayoutParams();

        // Captured before inflating, because only a start that inflates the layout must also add
        // it to the window manager.
        boolean firstRun = relativeNotificationLayout == null;
        if (relativeNotificationLayout == null) {
            //Inflate new
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            relativeNotificationLayout = (RelativeLayout) layoutInflater.inflate(R.layout.notification_service, null);
        }

        LinearLayout linearLayoutNotification = (LinearLayout) relativeNotificationLayout.findViewById(R.id.layoutNotification);
        // Reattached on every start; it is the same listener object each time.
        linearLayoutNotification.setOnTouchListener(onTouchListener);

        String text = "";
        //Extras
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null)
            //Read from extras
            text = extras.getString("text", "");

        if (text != null && !text.equals("")) {
            TextView textView = (TextView) relativeNotificationLayout.findViewById(R.id.txtNotification);
            textView.setText(text);

            ImageView imageView = (ImageView) relativeNotificationLayout.findViewById(R.id.imgNotification);
            // Each start with text replaces the previous click listener, so a tap carries the
            // newest id.
            imageView.setOnClickListener(new DismissOnClickListener(this, instanceId));

            //Add layout, only the first time
            if (firstRun)
                windowManager.addView(relativeNotificationLayout, layoutParams);

            //Remove old handler
            if (handler != null && hideRunnable != null)
                handler.removeCallbacks(hideRunnable);

            //New handler
            handler = new Handler();
            hideRunnable = new DismissTask(this, instanceId);
            // new Handler() binds to the current thread's looper; onStartCommand runs on the main
            // thread, so the task runs there 3500 ms later.
            handler.postDelayed(hideRunnable, 3500);

            // Not restarted by the system if its process is killed.
            return START_NOT_STICKY;
        } else {
            //No text, nothing to draw
            stopSelf();

            // The layout may already be inflated here without ever being added, which
            // removeOverlay allows for by checking for a parent.
            return START_STICKY_COMPATIBILITY;
        }
    }
    //endregion
}

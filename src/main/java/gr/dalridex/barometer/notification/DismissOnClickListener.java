/*
 * Click listener that asks the notification service to hide, passing the start id captured when
 * the listener was created.
 */
package gr.dalridex.barometer.notification;

class DismissOnClickListener implements android.view.View.OnClickListener {

    final Notify notify;
    private final int instanceId;

    DismissOnClickListener(Notify notify, int instanceId) {
        this.notify = notify;
        this.instanceId = instanceId;
    }

    @Override
    public void onClick(android.view.View v) {
        notify.hideIfLatest(instanceId);
    }
}

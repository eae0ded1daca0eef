/*
 * Runnable, posted with a delay, that asks the notification service to hide using the start id it
 * captured.
 */
package gr.dalridex.barometer.notification;

class DismissTask implements Runnable {

    final Notify notify;
    private final int instanceId;

    DismissTask(Notify notify, int instanceId) {
        this.notify = notify;
        this.instanceId = instanceId;
    }

    @Override
    public void run() {
        notify.hideIfLatest(instanceId);
    }
}

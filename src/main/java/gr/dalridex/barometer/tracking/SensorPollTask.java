/*
 * Repeating sensor poll. Each run registers the pressure listener, then reposts itself after
 * intervalMillis while the service's running flag is set. pollScheduled stays true while the chain
 * continues, so startPolling does not start a second chain.
 */
package gr.dalridex.barometer.tracking;

class SensorPollTask implements Runnable {

	final AltimeterTrackingService service;

	SensorPollTask(AltimeterTrackingService service) {
		this.service = service;
	}

	@Override
	public void run() {

		service.pollScheduled = true;
		service.readSensor();

		if (AltimeterTrackingService.running) {
			service.handler.postDelayed(this, service.intervalMillis);
		} else {
			service.pollScheduled = false;
		}
	}
}

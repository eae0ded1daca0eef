/*
 * Binder returned from the service's onBind, passing every call straight to the service.
 * stopTracking always reports true once the service has saved and ended the track.
 */
package gr.dalridex.barometer.tracking;

class TrackerBinder extends AltimeterTrackerStub {

	final AltimeterTrackingService service;

	TrackerBinder(AltimeterTrackingService service) {
		this.service = service;
	}

	@Override
	public boolean isRunning() {
		return this.service.isRunning();
	}

	@Override
	public boolean stopTracking() {
		this.service.stopTracking();
		return true;
	}

	@Override
	public AltimeterTrackingStatus getStatus() {
		return this.service.getStatus();
	}
}

/*
 * Client side of the tracker binder interface. Each call obtains a request and a reply parcel,
 * writes the interface token, and sends the method's transaction code to the remote binder. It
 * then rethrows any exception the remote side reported, decodes the result and recycles both
 * parcels in the finally block. Booleans travel as an int where any nonzero value means true. A
 * status travels as a presence flag followed by its parcelled fields.
 */
package gr.dalridex.barometer.tracking;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class AltimeterTrackerProxy implements IAltimeterTracker {

	/**
	 * Every transaction goes to this binder, and asBinder returns it unchanged.
	 */
	private IBinder remote;

	AltimeterTrackerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return this.remote;
	}

	@Override
	public boolean isRunning() throws RemoteException {

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result;
		try {
			data.writeInterfaceToken("gr.dalridex.barometer.tracking.IAltimeterTracker");
			this.remote.transact(AltimeterTrackerStub.TRANSACTION_isRunning, data, reply, 0);
			// The stub writes an exception header before the result, so it must be consumed before
			// readInt. Otherwise the header would be read as the result.
			reply.readException();
			result = (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public boolean stopTracking() throws RemoteException {

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result;

		try {
			data.writeInterfaceToken("gr.dalridex.barometer.tracking.IAltimeterTracker");
			this.remote.transact(AltimeterTrackerStub.TRANSACTION_stopTracking, data, reply, 0);
			reply.readException();
			result = (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}

		return result;
	}

	@Override
	public AltimeterTrackingStatus getStatus() throws RemoteException {

		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		AltimeterTrackingStatus status;
		try {
			data.writeInterfaceToken("gr.dalridex.barometer.tracking.IAltimeterTracker");
			this.remote.transact(AltimeterTrackerStub.TRANSACTION_getStatus, data, reply, 0);
			reply.readException();
			// The stub writes 0 for a null status, or 1 followed by the fields read by the
			// creator.
			if ((0 != reply.readInt())) {
				status = (AltimeterTrackingStatus) AltimeterTrackingStatus.CREATOR.createFromParcel(reply);
			} else {
				status = null;
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
		return status;
	}
}

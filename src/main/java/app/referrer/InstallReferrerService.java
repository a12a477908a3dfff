package app.referrer;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;
import ipc.BinderStub;
import ipc.ParcelUtils;

/** Binder interface of the external install referrer service. */
public interface InstallReferrerService extends IInterface {
	Bundle getInstallReferrer(Bundle args) throws RemoteException;
	
	abstract class Stub extends BinderStub implements InstallReferrerService {
		/**
		 * Interface token for this binder. asInterface uses it to look for an implementation in
		 * the same process.
		 */
		final static String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";
		
		/** Returns the local implementation behind the binder, or a proxy for a remote one. */
		public static InstallReferrerService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
			// A local implementation is called directly. Any other binder is wrapped in a Proxy,
			// so calls cross the binder.
			return iface instanceof InstallReferrerService ? ((InstallReferrerService) iface) : new Proxy(binder);
		}
		
		/** Forwards calls to the remote service through the binder. */
		public static class Proxy extends BinderProxy implements InstallReferrerService {
			Proxy(IBinder binder) {
				super(binder);
			}
			
			@Override
			public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
				Parcel data = obtainRequest();
				ParcelUtils.writeParcelable(data, bundle);
				Parcel parcel = sendRequest(data);
				Bundle bundleValue = ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
				// The reply is recycled only after the Bundle has been read out of it.
				parcel.recycle();
				return bundleValue;
			}
		}
	}
}

// Stand-in for the Samsung billing app's AIDL interface
// (com.sec.android.app.billing.service.IBillingService), which no Maven registry serves.
// Billing answers "unpaid": a binder from outside this process gets a stand-in whose every request
// fails (RESPONSE_CODE 2, no billing screen). Only a Stub that a test binds itself answers otherwise.
package com.sec.android.app.billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBillingService extends IInterface {
	Bundle requestBilling(int apiVersion, Bundle request, String verifyPurchase) throws RemoteException;

	abstract class Stub extends Binder implements IBillingService {
		private static final String DESCRIPTOR = "com.sec.android.app.billing.service.IBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IBillingService) {
				return (IBillingService) local;
			}
			return new Unpaid(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** The stand-in for the remote billing service: every request fails. */
	final class Unpaid implements IBillingService {
		private final IBinder binder;

		Unpaid(IBinder binder) {
			this.binder = binder;
		}

		@Override
		public Bundle requestBilling(int apiVersion, Bundle request, String verifyPurchase) {
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", 2);
			response.putString("RESPONSE_MESSAGE", "Billing is not available.");
			return response;
		}

		@Override
		public IBinder asBinder() {
			return binder;
		}
	}
}

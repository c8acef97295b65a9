/*
 * Provides the common base for card readers. The factory with picks a concrete reader by type and
 * stores the application context. The lifecycle methods onCreate, onResume and onPause throw
 * unless that context is set, so readers should come from with. Subclasses report progress through
 * setStatus, which records the status and forwards it to the registered callbacks, and deliver
 * swiped cards through onCardData.
 */
package com.britebex.swiper;

import android.content.Context;

import com.britebex.models.Tender;

public abstract class BritebexSwiper {

	public static enum Type {
		UNKNOWN, UNI_MAG, PRIMA_M, WISEPAD
	};

	public static enum Status {
		DISCONNECTED, CONNECTING, CONNECTED, READY_FOR_CARD, PROCESSING, ERROR
	};

	public static interface Callbacks {

		void onStatusChange(Status aStatus);

		void onCardData(Tender aCard);

	}

	protected Context mContext;
	protected Status mStatus = Status.DISCONNECTED;
	protected String mLastError;
	protected Callbacks mCallbacks;

	/**
	 * UNKNOWN falls through to a UniMag reader like UNI_MAG. WISEPAD comes from getInstance rather
	 * than a new object, which is why the result is null-checked.
	 */
	public static BritebexSwiper with(Context aContext, Type aType) {
		BritebexSwiper swiper;
		switch (aType) {
			case PRIMA_M:
				swiper = new PrimaMSwiper();
				break;
			case WISEPAD:
				swiper = WisePadSwiper.getInstance();
				break;
			case UNI_MAG:
			default:
				swiper = new UniMagSwiper();
		}
		// Application context to prevent leak
		if (swiper != null)
			swiper.mContext = aContext.getApplicationContext();
		return swiper;
	}
	
	private void checkSetup() {
		if (mContext == null) throw new RuntimeException("Application Context must be supplied to before the swiper maybe used");
	}

	public void onCreate() {checkSetup();}

	public void setCallbacks(Callbacks aCallbacks) {mCallbacks = aCallbacks;}

	public void onPause() {checkSetup();}

	public void onResume() {checkSetup();}

	/**
	 * The status is set directly, so the callbacks get no DISCONNECTED notice.
	 */
	public void onDestroy() {mStatus = Status.DISCONNECTED;}

	public Status getStatus() {return mStatus;}

	/**
	 * Callbacks are told on every call, even when the status is unchanged.
	 */
	protected void setStatus(Status aStatus) {
		mStatus = aStatus;
		if (mCallbacks != null) mCallbacks.onStatusChange(aStatus);
	}

	protected void setError(String error) {mLastError = error;}

	public String getLastError() {return mLastError;}

	public abstract Type getType();

	public abstract void beginSwipe();

	public abstract void endSwipe();

}

/*
 * Wraps a hand-gesture sensor feed. The constructor checks that an initialized Sgesture supports
 * feature 0 and builds a context manager on the caller's Looper. start() wraps the caller's
 * ChangeListener in a HandContextListener and registers it for context type 7, and stop()
 * unregisters it. The Sgesture and its support result live in static fields, so each SgestureHand
 * and each Info reads the values set by the latest construction. start() and stop() must
 * alternate: a second start() without stop() throws, and so does stop() before start().
 */
package com.samsung.android.sdk.gesture;

import android.hardware.scontext.SContextListener;
import android.hardware.scontext.SContextManager;
import android.os.Looper;

public class SgestureHand {
	public static class Info {
		private int angle;
		private int speed;
		int type;

		long timeStamp;

		/**
		 * An Info can be created only after an SgestureHand has been constructed and found the
		 * feature supported. Both checks read the static fields that the constructor sets.
		 */
		public Info()
		{
			if (SgestureHand.sgesture == null) {
				throw new IllegalStateException("SgestureHand.Info : SmotionHand is not created. ");
			}
			if (!SgestureHand.featureEnabled) {
				throw new IllegalStateException("SgestureHand.Info : This device is not supported. ");
			}
		}

		/**
		 * The setters are package-private, so only code in this package fills an Info. Outside
		 * callers read it through the getters.
		 */
		final void setAngle(int angle)
		{
			this.angle = angle;
		}

		final void setSpeed(int speed)
		{
			this.speed = speed;
		}

		public int getAngle()
		{
			return this.angle;
		}

		public int getSpeed()
		{
			return this.speed;
		}

		public long getTimeStamp()
		{
			return this.timeStamp;
		}

		public int getType()
		{
			return this.type;
		}
	}

	public static abstract interface ChangeListener {
		public abstract void onChanged(SgestureHand.Info paramInfo);
	}

	/**
	 * These overrides only delegate to SContextManager, giving SgestureHand one fixed manager type
	 * to register through.
	 */
	private static final class GestureContextManager extends SContextManager {
		public GestureContextManager(Looper paramLooper) {
			super(paramLooper);
		}

		public final boolean registerListener(SContextListener paramSContextListener, int paramInt) {
			return super.registerListener(paramSContextListener, paramInt);
		}

		public final void unregisterListener(SContextListener paramSContextListener) {
			super.unregisterListener(paramSContextListener);
		}

		public final void unregisterListener(SContextListener paramSContextListener, int paramInt) {
			super.unregisterListener(paramSContextListener, paramInt);
		}
	}

	private static Sgesture sgesture = null;

	private static boolean featureEnabled = false;
	private GestureContextManager contextManager;
	private ChangeListener changeListener = null;
	private SContextListener contextListener = null;
	boolean featureFlag = false;

	/**
	 * The checks run in a fixed order. A null Looper or a null Sgesture raises
	 * NullPointerException, a missing context means Initialize was not called, and a failed
	 * initialization raises IllegalStateException.
	 */
	public SgestureHand(Looper paramLooper, Sgesture paramSgesture)
	{
		if (paramLooper == null) {
			throw new NullPointerException("SgestureHand : Looper is null. ");
		}
		if (paramSgesture == null) {
			throw new NullPointerException("SgestureHand : Sgesture is null. ");
		}
		if (paramSgesture.context == null) {
			throw new IllegalArgumentException("SgestureHand : Sgesture.Initailize() is not called. ");
		}
		if (!paramSgesture.initialized) {
			throw new IllegalStateException("SgestureHand : initailize() is not successful. ");
		}
		this.contextManager = new GestureContextManager(paramLooper);
		// The static fields are set before the support check. So when this constructor throws on
		// an unsupported device, later Info constructors still see this Sgesture and the false
		// flag.
		sgesture = paramSgesture;
		featureEnabled = paramSgesture.isFeatureEnabled(0);
		this.featureFlag = paramSgesture.featureFlag;
		if (!featureEnabled) {
			throw new IllegalStateException("SgestureHand : This device is not supported. ");
		}
	}

	public void start(int paramInt, ChangeListener paramChangeListener)
	{
		// Only type 0 is accepted.
		if ((paramInt < 0) || (paramInt > 0)) {
			throw new IllegalArgumentException("SgestureHand : Type value is wrong. ");
		}
		if (paramChangeListener == null) {
			throw new IllegalArgumentException("SgestureHand : ChangeListener is null. ");
		}
		if (!featureEnabled) {
			throw new IllegalStateException("SgestureHand : This device is not supported. ");
		}
		if (this.changeListener != null) {
			throw new IllegalStateException("SgestureHand : ChangeListener is already registered. ");
		}
		// Storing changeListener marks this instance as started; stop() tests this field and
		// clears it.
		this.changeListener = paramChangeListener;
		this.contextListener = ((SContextListener)(paramChangeListener == null ? null : new HandContextListener(this, paramChangeListener)));
		// stop() unregisters context type 7, so this call and stop() must keep the same value.
		this.contextManager.registerListener(this.contextListener, 7);
	}

	public void stop()
	{
		if (this.changeListener == null) {
			throw new IllegalStateException("SgestureHand : start() is not called");
		}
		this.contextManager.unregisterListener(this.contextListener, 7);
		this.changeListener = null;
		this.contextListener = null;
	}
}

/*
 * Obtains a one-off position fix from the network location provider and reports the outcome to a
 * caller's Handler as a message whose what is a CURRENT_LOCATION_STATE value.
 * performGetCurrentLocation posts getLocation to that handler. getLocation checks the provider,
 * registers locationListener and starts a polling thread. The listener writes latitude, longitude
 * and isLocation, and the thread reads them. The thread field th and cancelFlag coordinate the
 * poller with cancelGetLastLocation, and both sides remove the listener under this object's
 * monitor. detectCityFromGeocoder reads the last stored coordinates, so its answer fits the
 * current request only after an OK message.
 */
package com.sec.msc.android.common.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CurrentLocation {
      private Context mContext;
      private LocationManager locationManager;
      /**
       * Receives the result message. It is reassigned on each getLocation call, and a running
       * poller reads it when it sends, so the message goes to the handler of the latest request.
       */
      Handler currentLocationHandler;
      private boolean isLocation = false;
      private double latitude;
      private double longitude;
      /**
       * 0 means not cancelled. The poller stops early on this flag only when it is 1.
       * performGetCurrentLocation treats any non-zero value as permission to start over. It is
       * volatile because callers write it and the polling thread reads it.
       */
      private volatile int cancelFlag = 0;
      private boolean isNewLocationApplied = true;
      private String mclsProvider;
      
      public CurrentLocation(Context _context) {
            mContext = _context;
            locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
            
      }
      
      /**
       * Cancels with type 1, the value the polling thread checks, and unregisters the listener if
       * a poll is running.
       */
      public void Shutdown()
      {
            cancelGetLastLocation(1);
      }
      
      /**
       * Locks on this, the same monitor the poller takes before removing the listener, so
       * whichever side clears or still owns th does the single removeUpdates call.
       */
      public void cancelGetLastLocation(int type)
      {
            synchronized (this) {
                  setCancelFlag(type);
                  // interrupt only cuts the current sleep short. The exception is swallowed, so the
                  // thread exits because of the flag set above or because th no longer refers to it.
                  // Clearing th lets performGetCurrentLocation start a new poll.
                  if (th != null) {
                        th.interrupt();
                        th = null;
                        removeLocationListener();
                  }
            }
      }
      
      public void setCancelFlag(int flag)
      {
            cancelFlag = flag;
      }
      
      public int getCencelFlag()
      {
            return cancelFlag;
      }
      
      public void setIsNewLocationApplied(boolean flag)
      {
            isNewLocationApplied = flag;
      }
      
      public boolean getIsNewLocationApplied()
      {
            return isNewLocationApplied;
      }

     
      /**
       * getNetworkProviderCondition returns only Ready or NotReady, never Checking.
       */
      public static class NETWORK_PROVIDER_CONDITION{
            public static final int Checking = 0;
            public static final int Ready = 1;
            public static final int NotReady = 2;      
      }

      public static class CURRENT_LOCATION_STATE{
            public static final int GET_CURRENT_LOCATION_ERROR = 0;
            public static final int GET_CURRENT_LOCATION_OK = 1;
            public static final int GET_CURRENT_LOCATION_PROVIDER_ERR = 2;
      }

      public boolean isGetLocation() {
            return isLocation;
      }
      
      private void setIsLocation(boolean isgetlocation)
      {
            isLocation = isgetlocation;
      }

      public double getLatitude() {
            return latitude;
      }

      public void setLatitude(double Latitude) {
            latitude = Latitude;
      }

      public double getLongitude() {
            return longitude;
      }

      public void setLongitude(double Longitude) {
            longitude = Longitude;
      }

      public String getUseProvider() {
            return mclsProvider;
      }

      public void setUseProvider(String Provider) {
            mclsProvider = Provider;
      }
      
      /**
       * Selects the network provider and returns Ready when that provider is enabled. Otherwise it
       * returns NotReady and leaves mclsProvider as it was.
       */
      public int getNetworkProviderCondition(){
            int mCondition = NETWORK_PROVIDER_CONDITION.NotReady;
            boolean network_enabled = false;
            
            network_enabled =
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                  if (network_enabled && network_enabled) {
                        setUseProvider(LocationManager.NETWORK_PROVIDER);
                        mCondition = NETWORK_PROVIDER_CONDITION.Ready;
                  }
            return mCondition;
      }

      /**
       * Registers with whatever provider was last selected, so getNetworkProviderCondition or
       * setUseProvider must run first. A minimum time and distance of 0 ask for every update. In
       * the getLocation path this runs on the handler's thread, whose looper then delivers the
       * listener callbacks.
       */
      public void getCurrentLocation()
      {
            locationManager.requestLocationUpdates(mclsProvider, 
                                0, 
                                0, 
                                locationListener);
              
      }

      /**
       * A null location clears the flag but keeps the previous coordinates.
       */
      private void updateWithNewLocation(Location location) {
            if (location != null) {
                  setLatitude(location.getLatitude());
                  setLongitude(location.getLongitude());
                  setIsLocation(true);
            } else {
                  setIsLocation(false);
            }
      }

      private final 
      LocationListener locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                  updateWithNewLocation(location);
            }

            public void onProviderDisabled(String provider) {
                  if (SLog.enabled){
                        SLog.d("locationListener : onProviderDisabled");
                  }
            }

            public void onProviderEnabled(String provider) {
                  if (SLog.enabled){
                        SLog.d("locationListener : onProviderEnabled");
                  }
            }

            public void onStatusChanged(String provider, int status, Bundle extras){
                        if (SLog.enabled){
                              SLog.d("locationListener : + onStatusChanged");
                              SLog.d("locationListener : "+status);
                        }
            }

      };
      
      /**
       * Reverse-geocodes the stored coordinates, which are 0.0, 0.0 before any fix, and returns
       * the first result's country code. It returns null when there is no result or an unexpected
       * exception. An IOException gives the literal string "IOException", so callers must tell
       * that marker apart from a real code.
       */
      public String detectCityFromGeocoder()
      {
            String strAddr = null;
            Geocoder geo = new Geocoder(mContext, Locale.ENGLISH);
            try {
                  List < Address > result = geo.getFromLocation(latitude,
                                      longitude, 
                                      1);
                  if (result != null && result.size() > 0) {
                        Address addr = result.get(0);
                        strAddr = addr.getCountryCode();
                  } else {
                        strAddr = null;
                  }
           } catch (IOException e) {
              e.printStackTrace();
              strAddr = "IOException";
              } catch (Exception e) {
                e.printStackTrace();
                strAddr = null;
           }
            return strAddr;
      }

      /**
       * Starts a request only when no poller is alive or a cancel was recorded. Otherwise the call
       * does nothing, and the running poll keeps its handler. The flag is reset before posting so
       * that an earlier cancel does not stop the new poller.
       */
      public void performGetCurrentLocation(final Handler locationHandler)
      {
            if (th == null || !th.isAlive() || cancelFlag != 0) {
                  setCancelFlag(0);
                  locationHandler.post(new Runnable() {

                        public void run() {
                              getLocation(locationHandler);
                        }
                        
                  });
            }
      }
      
      /**
       * When the provider is not ready, only PROVIDER_ERR is sent, no listener is registered and
       * no thread is started.
       */
      public void getLocation(Handler CurrentLocationHandle)
      {
            currentLocationHandler = CurrentLocationHandle;
            int resultProvider = getNetworkProviderCondition();
            if(NETWORK_PROVIDER_CONDITION.Ready == resultProvider){
            // A fix from an earlier request does not count for this one.
            setIsLocation(false);
            getCurrentLocation();
                  // Polls once a second for a location fix, giving up after 30 seconds or on cancel.
                  th = new Thread()
                  {
                        public void run()
                        {
                              // count rises only after a full sleep, so an interrupted sleep skips
                              // the increment. The timeout test runs before the fix test, so on
                              // the 31st wake-up ERROR is sent even if a fix has arrived.
                              int count = 0;
                              while(true){
                                    try{
                                          sleep(1000);
                                          count++;
                                          if (count > 30) {
                                                currentLocationHandler.sendEmptyMessage(CURRENT_LOCATION_STATE.GET_CURRENT_LOCATION_ERROR);
                                                break;
                                          }
                                    }catch(InterruptedException e){
                                    }
                                    // Ends silently when this thread is no longer the current
                                    // poller, after a cancel or after a newer request replaced th.
                                    // No message is sent in that case.
                                    if (th != this) {
                                          break;
                                    }
                  
                                    if(isGetLocation()){
                                          currentLocationHandler.sendEmptyMessage(CURRENT_LOCATION_STATE.GET_CURRENT_LOCATION_OK);
                                          break;
                                    }else{
                                          // Only cancel type 1 is checked here. Other types stop a
                                          // running poller through the th check above, because
                                          // cancelGetLastLocation clears th.
                                          if (1 == getCencelFlag()) {
                                                break;
                                          }
                                    }
                              }
                              // Every exit from the loop (fix, timeout or cancel) ends here. The
                              // listener is unregistered unless cancelGetLastLocation already did it.
                              synchronized (CurrentLocation.this) {
                                    if (th == this) {
                                          removeLocationListener();
                                    }
                              }
                        }
                  };
                  th.start();
            }else{
                  currentLocationHandler.sendEmptyMessage(CURRENT_LOCATION_STATE.GET_CURRENT_LOCATION_PROVIDER_ERR);
            }
      }
         
      /**
       * Current polling thread, or null when none is running. It is volatile because the poller
       * compares itself against it while other threads replace or clear it.
       */
      volatile Thread th= null;
      public void removeLocationListener()
      {
            locationManager.removeUpdates(locationListener);
      }
}

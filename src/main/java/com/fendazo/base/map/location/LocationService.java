/*
 * The device's location through the platform LocationManager (created once by
 * ApplicationContext). requestLocation asks every enabled provider for one fix and hands the first
 * one to the callback on the main thread; if none arrives within the timeout it hands over the
 * newest last-known fix, or null.
 */
package com.fendazo.base.map.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fendazo.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务
 */
public class LocationService {

    private static final String LOG_TAG = LocationService.class.getName();

    /**
     * Can be null when the system gives no location manager; requestLocation then finds no
     * providers and getLastKnownLocation returns null.
     */
    private final LocationManager locationManager;
    /**
     * Every callback path goes through the main looper, so LocationCallback always runs on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 定位结果回调（主线程），失败时 location 为 null
     */
    public interface LocationCallback {
        void onLocation(Location location);
    }

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 单次定位，调用前需已有定位权限
     */
    @SuppressLint("MissingPermission")
    public void requestLocation(final LocationCallback callback, long timeoutMillis) {
        // Only enabled providers are asked for a fix, and the passive one is left out because it
        // only receives fixes that other requests produce.
        final List<String> providers = new ArrayList<>();
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    providers.add(provider);
                }
            }
        }
        // With no provider to ask, the last-known location is still delivered through a post, so
        // the callback stays asynchronous as on the other paths.
        if (providers.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocation(getLastKnownLocation());
                }
            });
            return;
        }

        // A one-element array lets the listener and the timeout runnable share one flag; both run
        // on the main looper, so whichever runs first calls back and the other returns, and the
        // callback fires just once.
        final boolean[] done = {false};
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                finish(this, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            // removeUpdates drops this listener from every provider it was registered with, so
            // fixes from slower providers no longer arrive.
            private void finish(LocationListener self, Location location) {
                if (done[0]) return;
                done[0] = true;
                locationManager.removeUpdates(self);
                callback.onLocation(location);
            }
        };
        // If a SecurityException cuts the loop short, the timeout below is still posted, so the
        // caller still gets an answer after timeoutMillis.
        try {
            for (String provider : providers) {
                // Zero time and distance limits let the first fix any provider has go straight to
                // the listener.
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Logger.e(LOG_TAG, "没有定位权限", e);
        }
        // With LocationHelper's 10000 ms, if no provider reports within 10 s the updates are
        // removed and the newest last-known fix, or null, is handed over.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (done[0]) return;
                done[0] = true;
                locationManager.removeUpdates(listener);
                callback.onLocation(getLastKnownLocation());
            }
        }, timeoutMillis);
    }

    /**
     * 各定位源中最新的已知位置，没有时为 null
     */
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        // Picks the newest fix by getTime across all enabled providers, passive included: a gps
        // fix at time 1000 and a network fix at 1500 yield the network one.
        Location best = null;
        if (locationManager == null) {
            return null;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // On a SecurityException, the newest fix found before it, or null, is returned.
            Logger.e(LOG_TAG, "没有定位权限", e);
        }
        return best;
    }
}

/*
 * One-shot location for the page (jskit.getLocation). The result goes to the listener as JSON:
 * {"code":"0","latitude":..,"longitude":..,"accuracy":..,"provider":"..","time":..} on success,
 * or {"code":"-1","msg":".."} without permission or without a fix.
 */
package com.fendazo.base.map.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.ui.ApplicationContext;
import com.fendazo.base.util.AppUtils;
import com.fendazo.base.webview.OnWebViewCallbackListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 定位帮助类
 */
public class LocationHelper {

    /** 等待定位结果的最长时间 */
    private static final long LOCATION_TIMEOUT = 10 * 1000L;

    private LocationHelper() {
    }

    /**
     * Calls the listener exactly once with a JSON string: directly when permission is missing,
     * otherwise from the LocationService callback, which runs on the main thread.
     */
    public static void getLocation(Context context, final OnWebViewCallbackListener listener) {
        // Either fine or coarse permission is enough; without both, the failure is reported before
        // any location service is created.
        if (!AppUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && !AppUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listener.callbackHandler(failure("没有定位权限"));
            return;
        }
        Context app = context.getApplicationContext();
        // Reuses the application's shared LocationService when the application context is an
        // ApplicationContext with its locationService set; otherwise a new service is made just
        // for this call.
        LocationService service = (app instanceof ApplicationContext && ((ApplicationContext) app).locationService != null)
                ? ((ApplicationContext) app).locationService : new LocationService(context);
        service.requestLocation(new LocationService.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                // The service passes null when neither a fresh fix nor any last-known location was
                // found.
                if (location == null) {
                    listener.callbackHandler(failure("定位失败"));
                    return;
                }
                // LinkedHashMap keeps insertion order, so the JSON keys come out with code first;
                // code is the string "0", not a number.
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("code", "0");
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                result.put("accuracy", location.getAccuracy());
                result.put("provider", location.getProvider());
                result.put("time", location.getTime());
                listener.callbackHandler(JSON.toJSONString(result));
            }
        }, LOCATION_TIMEOUT);
    }

    /**
     * Builds {"code":"-1","msg":msg}, again keeping code as the first key.
     */
    private static String failure(String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", "-1");
        result.put("msg", msg);
        return JSON.toJSONString(result);
    }
}

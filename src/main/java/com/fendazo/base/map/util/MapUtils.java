/*
 * Opens a destination in an external map app that the user picks. CallExternalMap parses a JSON
 * object into a Map and asks PackageUtils which of the three supported packages are installed. It
 * then shows CustomMapSelectDialog with that list. The tapped row's tag holds its package name,
 * which selects one of three invoke methods; each builds an app-specific URI from the parsed
 * values and starts it. Launch exceptions are logged, not rethrown.
 */
package com.fendazo.base.map.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fendazo.base.util.Logger;
import com.fendazo.base.util.MyToast;
import com.fendazo.base.util.PackageUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class MapUtils {
    private static final String TAG = MapUtils.class.getName();

    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String AUTONAVI_PACKAGENAME = "com.autonavi.minimap";
    public static final String QQMAP_PACKAGENAME = "com.tencent.map";

    /**
     * These candidates go to PackageUtils.checkInstalledPackage. Each one needs a matching case in
     * CustomMapSelectDialog.initView to get a row.
     */
    private static final String[] MAP_PACKAGES = {
            BAIDUMAP_PACKAGENAME,
            AUTONAVI_PACKAGENAME,
            QQMAP_PACKAGENAME
    };
    /**
     * Keys read from the parsed JSON: lat and lng feed only the BAIDUMAP_PACKAGENAME URI, gd_lat
     * and gd_lng feed the other two, and destination feeds all three.
     */
    private static final String DB0911_LAT = "lat";
    private static final String DB0911_LNG = "lng";
    private static final String DESTINATION = "destination";

    private static final String GCJO2_LAT = "gd_lat";
    private static final String GCJO2_LNG = "gd_lng";

    public static void CallExternalMap(final Context context, String orgJson) {
        // Gson's untyped Map parse turns JSON numbers into Double, so a latitude of 31 appears in
        // the URI as 31.0.
        final Map arg = new Gson().fromJson(orgJson, Map.class);

        // Input that Gson parses to null, or a JSON object with no keys, ends the call with no
        // dialog and no message.
        if (arg == null || arg.size() == 0) return;
        List<String> packages = PackageUtils.checkInstalledPackage(MAP_PACKAGES);
        if (packages.size() == 0) {
            MyToast.show("请安装地图应用", 1);
            return;
        }

        CustomMapSelectDialog mapSelectDialog = new CustomMapSelectDialog(context, packages);
        mapSelectDialog.setOnDialogClickListener(new CustomMapSelectDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(View view) {
                Object tag = view.getTag();
                if(tag instanceof String){
                    String packageName = (String) tag;
                    switch (packageName) {
                        case BAIDUMAP_PACKAGENAME:
                            invokeBaiDuMap(context, arg);
                            break;
                        case AUTONAVI_PACKAGENAME:
                            invokeAuToNaveMap(context, arg);
                            break;
                        case QQMAP_PACKAGENAME:
                            invokeQQMap(context, arg);
                            break;
                    }
                }
            }
        });
        mapSelectDialog.show();
    }

    private static void invokeBaiDuMap(Context context, Map arg) {
        try {
            // A missing key is inserted as the text null, since Java string concatenation of a
            // null Map value yields that.
            Uri uri = Uri.parse("baidumap://map/geocoder?location=" + arg.get(DB0911_LAT) + "," + arg.get(DB0911_LNG) + "&name=" + Uri.encode(String.valueOf(arg.get(DESTINATION))) + "&coord_type=db0911");
            Intent intent = new Intent();
            intent.setPackage(BAIDUMAP_PACKAGENAME);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            // startActivity throws when no app can handle the intent. The exception is caught here
            // and only its message is logged.
            Logger.e(TAG, e.getMessage());
        }
    }

    private static void invokeAuToNaveMap(Context context, Map arg) {
        try {
            Uri uri = Uri.parse("androidamap://route?sourceApplication=示例&dlat=" + arg.get(GCJO2_LAT) + "&dlon=" + arg.get(GCJO2_LNG) + "&dname=" + Uri.encode(String.valueOf(arg.get(DESTINATION))) + "&dev=0&m=0&t=0");
            // Unlike the BAIDUMAP_PACKAGENAME launch, this intent sets no package, so any app
            // registered for the URI scheme can take it.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addCategory("android.intent.category.DEFAULT");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    private static void invokeQQMap(Context context, Map arg) {
        try {
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=" + Uri.encode(String.valueOf(arg.get(DESTINATION))) + "&tocoord=" + arg.get(GCJO2_LAT) + "," + arg.get(GCJO2_LNG) + "&referer=示例");
            Intent intent = new Intent();
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }
}

/*
 * Fills the publishing device (maker and model) and its OS (name and version) into a request bean
 * and serialises the bean to JSON with Gson, field names as the wire names.
 */
package com.fendazo.base.util;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

/**
 * 附带设备信息的 JSON 工具
 */
public class DeviceInformationJsonUtils {

    private DeviceInformationJsonUtils() {
    }

    /**
     * 可写入设备信息的请求体
     */
    public interface DeviceInformation {
        void setPubDevice(String pubDevice);

        void setPubDeviceOs(String pubDeviceOs);
    }

    /**
     * 写入设备信息后转为 JSON 字串
     */
    public static String toJsonStringPic(Context context, DeviceInformation bean) {
        bean.setPubDevice(Build.MANUFACTURER + " " + Build.MODEL);
        bean.setPubDeviceOs("Android " + Build.VERSION.RELEASE);
        return new Gson().toJson(bean);
    }
}

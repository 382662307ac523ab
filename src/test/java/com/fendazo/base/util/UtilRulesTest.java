package com.fendazo.base.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Rules the video home page and the pedometer rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /** A Map read by the response Gson and copied into fastjson keeps 1 as 1, not 1.0. */
    @Test
    public void mapKeepsIntegers() {
        Map map = GsonUtils.createGson().fromJson("{\"state\":1,\"data\":{\"id\":12,\"rate\":1.5}}", Map.class);
        JSONObject copy = JSON.parseObject(JSON.toJSONString(map));
        assertEquals("1", copy.getString("state"));
        assertEquals("12", copy.getJSONObject("data").getString("id"));
        assertEquals(1.5, copy.getJSONObject("data").getDoubleValue("rate"), 0);
    }

    /** The previous day crosses month and leap-year ends. */
    @Test
    public void beforeDayCrossesMonths() {
        assertEquals("2024-02-29", DateTimeUtils.getBeforeDay("2024-03-01"));
        assertEquals("2023-12-31", DateTimeUtils.getBeforeDay("2024-01-01"));
    }
}

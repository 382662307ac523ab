/*
 * Builds text labels for video cards: a view count shortened to units of 万, and a start time with
 * an optional same-day end time.
 */
package com.fendazo.app.onair.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoUtils {

    /**
     * Negative counts clamp to 0, and counts below 10000 print as plain integers. From 10000 up,
     * the count is divided by 10000 and printed with one decimal, e.g. 15000 gives 1.5万. A zero
     * decimal is then dropped, so 10000 gives 1.0万 and ends as 1万, while 19999 rounds to 2.0万 and
     * ends as 2万.
     */
    public static String formatWatchTimeLabel(int hits) {

        StringBuilder sbr = new StringBuilder();

        hits = hits > 0 ? hits : 0;
        if (hits >= 10000) {
            float hit = (float) hits / (float) 10000;
            DecimalFormat df = new DecimalFormat("0.0");
            String s = df.format(hit);
            sbr.append(s).append("万");
        } else {
            sbr.append(hits);
        }
        String hit = sbr.toString();
        if (hit.contains(".0") && hit.length() > 3) {
            hit = hit.substring(0, hit.length() - 3) + "万";
        }
        return hit;

    }

    /**
     * Formats startTime as MM月dd日 HH:mm. An endTime of 0 means no end is shown. Otherwise the end
     * is appended as -HH:mm only when its month and day match the start's, so a session that runs
     * into another day shows just its start.
     */
    public static String getLivePlayTime(long startTime,long endTime){

        final StringBuilder  sbr = new StringBuilder();

        ThreadLocal<SimpleDateFormat> MMddHHmm = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
            }
        };

        String startTimeString = MMddHHmm.get().format(new Date(startTime));
        sbr.append(startTimeString);

        if(0!=endTime){
            String endTimeString = MMddHHmm.get().format(new Date(endTime));
            // Characters 0 to 5 hold MM月dd and characters 7 to 12 hold HH:mm, after the 日 and the
            // space.
            if(startTimeString.contains(endTimeString.substring(0,5))){
                sbr.append("-").append(endTimeString.substring(7,12));
            }
        }

        return sbr.toString();
    }

}

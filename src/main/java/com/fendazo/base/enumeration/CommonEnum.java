/*
 * Groups small enums that pair a fixed code with a meaning. Fragment launch modes are keyed by
 * int, while share and pay outcomes are keyed by string codes and carry a display message.
 */
package com.fendazo.base.enumeration;

/**
 * Android App中常用的通用枚举类型定义。
 */
public interface CommonEnum {
    /**
     * Fragment启动模式。
     */
    enum FragmentLaunchMode {
        STANDARD(0), SINGLE_TASK(1), SINGLE_TOP(2), SINGLE_INSTANCE(3), POP_ALL(4);

        int code = 0;

        FragmentLaunchMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Does a linear search over values(). An int with no matching mode, such as 5, throws
         * IllegalArgumentException rather than returning null.
         */
        public static FragmentLaunchMode toEnumCode(int value) {
            for (FragmentLaunchMode mode : FragmentLaunchMode.values()) {
                if (mode.getCode() == value) {
                    return mode;
                }
            }
            throw new IllegalArgumentException("Enum Conversion Error:" + value);
        }

        /**
         * Runs the same search as toEnumCode but reports a miss as false, so a value can be
         * checked before converting it. For example, codeOf(4) is true and codeOf(5) is false.
         */
        public static boolean codeOf(int value) {
            boolean result = false;
            for (FragmentLaunchMode mode : FragmentLaunchMode.values()) {
                if (mode.getCode() == value) {
                    return true;
                }
            }
            return result;
        }
    }



    enum ShareResultEnum {
        result_error("-1","分享失败"),
        result_finish("1","分享成功"),
        result_cancel("2","您取消分享");
        private String code,msg;
        ShareResultEnum(String code ,String msg){
            this.code=code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * The codes differ from ShareResultEnum: success is "0" here but "1" there, and cancel is "-2"
     * rather than "2".
     */
    enum PayResultEnum {
        result_error("-1","支付失败"),
        result_finish("0","支付成功"),
        result_cancel("-2","您取消支付");
        private String code,msg;
        PayResultEnum(String code ,String msg){
            this.code=code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}

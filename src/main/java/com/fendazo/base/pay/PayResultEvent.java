/*
 * EventBus payload of a finished pay popup. fastjson writes it as {"result_code","result_msg"},
 * the same keys the page's payCallBack gets from the pay channels.
 */
package com.fendazo.base.pay;

public class PayResultEvent {
    private String result_code;
    private String result_msg;

    public PayResultEvent(String result_code, String result_msg) {
        this.result_code = result_code;
        this.result_msg = result_msg;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }
}

/*
 * Event carrying one string that holds a callback function name followed by its parameters in
 * parentheses.
 */
package com.fendazo.base.event;

public class WebViewCallbackEvent extends BaseEvent {
    /**
     * 回调函数名称 + '('+  '参数列表'(多个) + ')'
     */
    private String functionNameAndParams;

    public String getFunctionNameAndParams() {
        return functionNameAndParams;
    }

    public void setFunctionNameAndParams(String functionNameAndParams) {
        this.functionNameAndParams = functionNameAndParams;
    }
}

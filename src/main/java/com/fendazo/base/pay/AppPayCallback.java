/*
 * AliPay implements this through its appPayCallback field, which receives the result on the
 * payment worker thread.
 */
package com.fendazo.base.pay;

public interface AppPayCallback {
    //支付完成(不论什么渠道, 都要实现该方法作为最终支付的状态)
    void done(AppPayResult appPayResult);
}

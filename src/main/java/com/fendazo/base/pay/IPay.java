/*
 * Two-step payment contract. AliPay needs init to run before pay, because pay uses the dialog and
 * order that init prepared.
 */
package com.fendazo.base.pay;

import java.util.Map;

public interface IPay {
    //初始化
    boolean init(Map<String, Object> payParams);

    //支付
    void pay();

}

/*
 * Runs an Alipay SDK payment for one order string and reports the outcome to a web view listener
 * as JSON. init must come before pay, because it builds the progress dialog and reads orderInfo.
 * pay runs PayTask.payV2 on a new thread, maps the SDK resultStatus to an AppPayResult and passes
 * it to appPayCallback. That callback stores a PayResultEnum in comPayResult and posts message 1
 * to mHandler, which shows a toast and sends result_code and result_msg to the listener.
 */
package com.fendazo.base.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fendazo.base.enumeration.CommonEnum;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.OnWebViewCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class AliPay implements IPay {
    protected static String LOG_TAG = AliPay.class.getName();

    protected Activity context = null;
    protected OnWebViewCallbackListener webViewCallbackListener = null;

    protected ProgressDialog loading;

    private String orderInfo = null;

    protected CommonEnum.PayResultEnum comPayResult;

    /**
     * The handler is bound to the looper of the thread that constructs AliPay, so the toast and
     * listener call run there, not on the payment thread. It reads comPayResult, so the field must
     * be set before message 1 is sent.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    Map<String, Object> resultMap = new HashMap<>();
                    resultMap.put("result_code", comPayResult.getCode());
                    resultMap.put("result_msg", comPayResult.getMsg());
                    String result = JSON.toJSONString(resultMap);
                    Toast.makeText(context, comPayResult.getMsg(), Toast.LENGTH_LONG).show();

                    if (webViewCallbackListener != null) {
                        webViewCallbackListener.callbackHandler(result);
                    }

                }
                break;
            }

            // Returning false lets Handler fall through to its own empty handleMessage.
            return false;
        }
    });

    public AliPay(Activity context, OnWebViewCallbackListener webViewCallbackListener) {
        this.context = context;
        this.webViewCallbackListener = webViewCallbackListener;

    }

    @Override
    public boolean init(Map<String, Object> payParams) {
        loading = new ProgressDialog(context);
        loading.setMessage("处理中，请稍候...");
        loading.setIndeterminate(true);
        loading.setCancelable(true);

        // This value is logged and then passed to payV2 unchanged.
        orderInfo = StringUtils.toString(payParams.get("orderInfo"));

        return true;
    }

    @Override
    public void pay() {
        Logger.i(LOG_TAG, "开始调用支付宝支付。");
        loading.show();

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                Logger.i(LOG_TAG, orderInfo);
                // payV2 blocks until the SDK flow finishes, which is why it runs on its own thread
                // and not on the caller's.
                Map<String, String> resultMap = alipay.payV2(orderInfo, true);

                String resultStatus = resultMap.get("resultStatus");
                String memo = resultMap.get("memo");

                String result;
                int errCode;
                String errMsg;
                String errDetail;

                // Status mapping: 9000 gives SUCCESS and 0, 6001 gives CANCEL and -1, 8000 gives
                // UNKNOWN and -12, and any other code gives FAIL and -12. Only result and errMsg
                // tell the last two apart.
                if (resultStatus.equals("9000")) {
                    result = "SUCCESS";
                    errCode = 0;
                    errMsg = "SUCCESS";
                    errDetail = errMsg;
                } else if (resultStatus.equals("6001")) {
                    result = "CANCEL";
                    errCode = -1;
                    errMsg = "CANCEL";
                    errDetail = errMsg;
                } else if (resultStatus.equals("8000")) {
                    result = "UNKNOWN";
                    errCode = -12;
                    errMsg = "RESULT_PAYING_UNCONFIRMED";
                    errDetail = "订单正在处理中，无法获取成功确认信息";
                } else {
                    result = "FAIL";
                    errCode = -12;
                    errMsg = "FAIL_ERR_FROM_CHANNEL";
                    errDetail = "订单支付失败";
                }

                AppPayResult payResult = new AppPayResult(result, errCode, errMsg, errDetail);
                appPayCallback.done(payResult);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * This callback runs on the payment thread. CANCEL, SUCCESS and FAIL each set comPayResult,
     * and UNKNOWN, an unconfirmed payment, is reported as a failure.
     */
    protected AppPayCallback appPayCallback = new AppPayCallback() {
        @Override
        public void done(AppPayResult payResult) {
            loading.dismiss();

            String result = payResult.getResult();

            Message msg = mHandler.obtainMessage();
            msg.what = 1;

            String strMsg = null;

            if ("CANCEL".equals(result)) {
                comPayResult = CommonEnum.PayResultEnum.result_cancel;
            } else if ("SUCCESS".equals(result)) {
                comPayResult = CommonEnum.PayResultEnum.result_finish;
            } else if (result.equals("FAIL")) {
                comPayResult = CommonEnum.PayResultEnum.result_error;
                // For a status matching none of the three codes, the log holds the prefix, then
                // -12, FAIL_ERR_FROM_CHANNEL and the failure detail, separated by #.
                strMsg = "支付失败, 原因: " + payResult.getErrCode() + " # " + payResult.getErrMsg() + " # " + payResult.getDetailInfo();
            } else {
                comPayResult = CommonEnum.PayResultEnum.result_error;
                strMsg = "订单状态未知";
            }

            if (strMsg != null) {
                Logger.i(LOG_TAG, strMsg);
            }

            mHandler.sendMessage(msg);
        }
    };

}

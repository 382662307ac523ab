/*
 * Launches a WeChat app payment through the SwiftPass PayPlugin and reports its outcome to a web
 * view listener. init builds the RequestMsg from the token_id and appid parameters and records the
 * app id in AppPayCache. It also places this activity and appPayCallback on the shared
 * AppPayHelper. pay then shows a progress dialog and starts the plugin, and done maps the result
 * string to a PayResultEnum that the handler turns into a toast and a JSON string. init must run
 * first, since pay does nothing while requestMsg is null.
 */
package com.fendazo.base.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.enumeration.CommonEnum;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.OnWebViewCallbackListener;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.HashMap;
import java.util.Map;

public class SwiftPassWeChatPay implements IPay
{
	protected static String LOG_TAG = SwiftPassWeChatPay.class.getName();

	protected ProgressDialog loading;

	// 源Activity页面
	protected Activity context = null;
	protected CommonEnum.PayResultEnum comPayResult;
	protected OnWebViewCallbackListener webViewCallbackListener = null;

	/**
	 * Built without a Looper argument, so handling runs on the thread that constructs this object,
	 * whichever thread calls done.
	 */
	protected Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
				{
					Map<String, Object> resultMap = new HashMap<String, Object>();
					resultMap.put("result_code", comPayResult.getCode());
					resultMap.put("result_msg", comPayResult.getMsg());

					// Gives a JSON object with result_code and result_msg, taken from whichever
					// PayResultEnum done stored last.
					String result = JSON.toJSONString(resultMap);

					// 提示支付结果信息
					Toast.makeText(context, comPayResult.getMsg(), Toast.LENGTH_LONG).show();

					if (webViewCallbackListener != null)
					{
						webViewCallbackListener.callbackHandler(result);
					}

					return false;
				}
			}

			return false;
		}
	});

	protected AppPayCallback appPayCallback = new AppPayCallback()
	{
		@Override
		public void done(AppPayResult payResult)
		{
			loading.dismiss();

			String result = payResult.getResult();

			Message msg = mHandler.obtainMessage();
			msg.what = 1;

			// Only the failure and unknown branches set strMsg, so only they are logged; an
			// unknown result is reported to the page as a failure, since the payment is not
			// confirmed.
			String strMsg = null;
			// 取消
			if ("CANCEL".equals(result))
			{
				comPayResult = CommonEnum.PayResultEnum.result_cancel;
			}
			else
			// 成功
			if ("SUCCESS".equals(result))
			{
				comPayResult = CommonEnum.PayResultEnum.result_finish;
			}
			else if (result.equals("FAIL"))
			{
				comPayResult = CommonEnum.PayResultEnum.result_error;
				strMsg = "支付失败, 原因: " + payResult.getErrCode() + " # " + payResult.getErrMsg() + " # " + payResult.getDetailInfo();
			}
			else
			{
				comPayResult = CommonEnum.PayResultEnum.result_error;
				strMsg = "订单状态未知";
			}

			if (strMsg != null)
			{
				Logger.i(LOG_TAG, strMsg);
			}

			mHandler.sendMessage(msg);
		}
	};

	private RequestMsg requestMsg = null;

	public SwiftPassWeChatPay(Activity context, OnWebViewCallbackListener webViewCallbackListener)
	{
		this.context = context;
		this.webViewCallbackListener = webViewCallbackListener;
	}

	@Override
	public boolean init(Map<String, Object> payParams)
	{
		boolean bStatus = true;

		loading = new ProgressDialog(context);
		loading.setMessage("处理中，请稍候...");
		loading.setIndeterminate(true);
		loading.setCancelable(true);

		requestMsg = new RequestMsg();
		requestMsg.setTokenId(StringUtils.toString(payParams.get("token_id")));
		requestMsg.setTradeType(MainApplication.WX_APP_TYPE);

		String wxAppId = StringUtils.toString(payParams.get("appid"));

		requestMsg.setAppId(wxAppId);

		// These are shared singletons, so a later init on any instance replaces the app id,
		// activity and callback stored here.
		AppPayCache.getInstance().wxAppId = wxAppId;

		AppPayHelper.getInstance().context = context;
		AppPayHelper.getInstance().appPayCallback = appPayCallback;

		return bStatus;
	}

	@Override
	public void pay()
	{
		if (requestMsg != null)
		{
			Logger.i(LOG_TAG, "开始调用威富通微信支付。");

			// 发起
			loading.show();

			// 微信支付
			PayPlugin.unifiedAppPay(context, requestMsg);
		}
	}
}

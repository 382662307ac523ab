/*
 * Launches a WeChat Open SDK app payment and reports its outcome to a web view listener. init
 * copies the signed order fields from payParams into a PayReq, records the app id in AppPayCache
 * and calls initWeChatPay, which registers the app only if WeChat is installed and supports the
 * API. On success init places this activity and appPayCallback on the shared AppPayHelper. On
 * failure it shows the error, clears wxApi and returns false, so pay, which needs a non-null
 * wxApi, does nothing. done maps the result string to a PayResultEnum, and the handler turns it
 * into a toast and a JSON string for the listener.
 */
package com.fendazo.base.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fendazo.base.enumeration.CommonEnum;
import com.fendazo.base.util.Logger;
import com.fendazo.base.util.StringUtils;
import com.fendazo.base.webview.OnWebViewCallbackListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WeChatPay implements IPay
{
	protected static String LOG_TAG = WeChatPay.class.getName();

	protected ProgressDialog loading;

	// 源Activity页面
	protected Activity context = null;
	protected CommonEnum.PayResultEnum comPayResult;
	protected OnWebViewCallbackListener webViewCallbackListener = null;

	/**
	 * Built without a Looper argument, so handling runs on the thread that constructs this object,
	 * whichever thread calls done; returning false also lets Handler's own handleMessage see the
	 * message.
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

					String result = JSON.toJSONString(resultMap);

					// 提示支付结果信息
					Toast.makeText(context, comPayResult.getMsg(), Toast.LENGTH_LONG).show();

					if (webViewCallbackListener != null)
					{
						webViewCallbackListener.callbackHandler(result);
					}

					break;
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

			// Only failure and unknown results set strMsg, so only those are logged; an unknown
			// result is reported to the page as a failure, since the payment is not confirmed.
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

	private IWXAPI wxApi = null;
	private PayReq payReq = null;

	public WeChatPay(Activity context, OnWebViewCallbackListener webViewCallbackListener)
	{
		this.context = context;
		this.webViewCallbackListener = webViewCallbackListener;
	}

	/**
	 * 微信支付初始化。<br/>
	 * 返回值为null，表示初始化成功；否则为错误信息。
	 */
	public String initWeChatPay(Context context, String wechatAppId)
	{
		// Checks run in order and the first problem found becomes the returned message: a null
		// context, then a null or empty app id, then WeChat missing or unable to pay, then an
		// exception while registering.
		String errMsg = null;

		if (context == null)
		{
			errMsg = "context参数不能为null.";
			Logger.e(LOG_TAG, errMsg);
		}
		else
			if ((wechatAppId == null) || (wechatAppId.length() == 0))
			{
				errMsg = "微信appId必须为合法的微信AppID.";
				Logger.e(LOG_TAG, errMsg);
			}
			else
			{
				// Assigned before the install check because isWXAppInstalledAndSupported reads
				// wxApi; on any later failure it stays set here and init clears it.
				wxApi = WXAPIFactory.createWXAPI(context, null);

				try
				{
					if (isWXAppInstalledAndSupported())
					{
						wxApi.registerApp(wechatAppId);
					}
					else
					{
						errMsg = "未安装或安装的微信版本不支持支付.";
						Logger.e(LOG_TAG, errMsg);
					}
				}
				catch (Exception e)
				{
					errMsg = "无法注册微信 " + wechatAppId + ". Exception: " + e.getMessage();
					Logger.e(LOG_TAG, errMsg);
				}
			}

		return errMsg;
	}

	/**
	 * 检查微信是否已安装并支持API。
	 */
	public boolean isWXAppInstalledAndSupported()
	{
		// Stays false while wxApi is null, as it is before initWeChatPay runs or after a failed
		// init.
		boolean isWXAppInstalledAndSupported = false;

		// 当api创建失败时，返回值为false。
		if (wxApi != null)
		{
			// 检查微信应用是否安装并支持API。
			if (wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)
			{
				isWXAppInstalledAndSupported = true;
			}
			else
			{
				isWXAppInstalledAndSupported = false;
			}
		}

		return isWXAppInstalledAndSupported;
	}

	@Override
	public boolean init(Map<String, Object> payParams)
	{
		boolean bStatus = true;

		loading = new ProgressDialog(context);
		loading.setMessage("处理中，请稍候...");
		loading.setIndeterminate(true);
		loading.setCancelable(true);

		payReq = new PayReq();

		// Each PayReq field comes from the same-named lowercase key, except packageValue, read
		// from package, and extData, read from optional.
		String wxAppId = StringUtils.toString(payParams.get("appid"));
		payReq.appId = wxAppId;
		payReq.partnerId = StringUtils.toString(payParams.get("partnerid"));
		payReq.prepayId = StringUtils.toString(payParams.get("prepayid"));
		payReq.packageValue = StringUtils.toString(payParams.get("package"));
		payReq.nonceStr = StringUtils.toString(payParams.get("noncestr"));
		payReq.timeStamp = StringUtils.toString(payParams.get("timestamp"));
		payReq.sign = StringUtils.toString(payParams.get("sign"));
		payReq.extData = StringUtils.toString(payParams.get("optional"));

		AppPayCache.getInstance().wxAppId = wxAppId;

		// 初始化
		String initInfo = initWeChatPay(context, wxAppId);

		if (initInfo != null)
		{
			// 不成功，显示错误信息。
			Toast.makeText(context, initInfo, Toast.LENGTH_LONG).show();
			wxApi = null;
			bStatus = false;
		}
		else
		{
			AppPayHelper.getInstance().context = context;
			AppPayHelper.getInstance().appPayCallback = appPayCallback;
		}

		return bStatus;
	}

	@Override
	public void pay()
	{
		if (wxApi != null)
		{
			Logger.i(LOG_TAG, "开始调用微信支付。");

			// 发起
			loading.show();

			// 微信支付
			boolean ret = wxApi.sendReq(payReq);

			// ret only tells whether sendReq accepted the request; the payment outcome is handled
			// separately in appPayCallback.
			Logger.i(LOG_TAG, "返回结果：" + ret);
		}
	}
}

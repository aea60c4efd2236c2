/*
 * Sends a POST with xUtils and passes either the reply body or a failure to the one HttpCallBack
 * registered on the instance. The callback must be set before the reply arrives, since both result
 * paths call it directly. A failure also shows a toast after the callback runs.
 */
package com.wl.nah.tools;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpxUtils {
	private HttpCallBack httpCallBack;
	private Context context;

	public HttpxUtils(Context context) {
		this.context = context;
	}

	/**
	 * @param requestParams
	 *            必需
	 * @param url
	 *            必需
	 * */

	public void httpPost(RequestParams requestParams, String url) {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only the body string is forwarded; status and headers are dropped.
						httpCallBack.callSuccessBack(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						httpCallBack.callFailureBack();
						ShowToast.showToast(context,"获取数据失败");
					}
				});
	}

	public interface HttpCallBack {
		public void callSuccessBack(String result);

		public void callFailureBack();
	}

	/**
	 * A null argument is ignored, keeping any callback already set.
	 */
	public void setHttpCallBack(HttpCallBack httpCallBack) {
		if (httpCallBack != null) {
			this.httpCallBack = httpCallBack;
		}
	}

}

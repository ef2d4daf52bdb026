// Stand-in for xUtils 2's RequestCallBack: what HttpUtils calls, on the main thread, as a request goes on and ends.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/*
	 * 下载进度，total 未知时为 -1
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}
}

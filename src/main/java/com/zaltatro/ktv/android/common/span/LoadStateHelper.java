/*
 * Shows the result of a failed or ended list load: an empty adapter switches the EmptyLayout to
 * its empty or error state, and anything else gets a toast.
 */
package com.zaltatro.ktv.android.common.span;

import android.content.Context;

import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.EmptyLayout;

/**
 *@Description: 处理列表的状态数据的结果，出错还是为空
 */
public class LoadStateHelper
{
	public static void showListOrError(Context context, KtvBaseAdapter adapter, EmptyLayout mEmptyLayout, boolean noMoreData, String errmsg){
		// A null or non-empty adapter only toasts errmsg. In the empty case mEmptyLayout must be
		// non-null, and the no-network string replaces errmsg when the device is offline.
		if(adapter != null && adapter.isEmpty()){
			if(noMoreData){
				mEmptyLayout.showEmpty();
			}else{
				if(!ActivityUtils.isNetworkAvailable(context)){
					mEmptyLayout.setErrorMessage(context.getResources().getString(R.string.ktv_service_error_no_net));
				}else{
					mEmptyLayout.setErrorMessage(errmsg);
				}
				mEmptyLayout.showError();
			}
		}else{
			ToastUtil.show(context, errmsg);
		}
	}
}

/*
 * Base delegate for gift screens that supplies shared UI helpers: a progress dialog, a plain
 * message dialog, a two-button confirm dialog and toasts, all tied to the owning fragment or its
 * context.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.DialogInterface;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.CommonDialog;

/**
 * 礼物相关
 */
public class GiftDelegate extends KtvBaseDelegate{

	/**
	 * Static, so one dialog is shared by all delegates. Each new delegate replaces it with one
	 * built on its own context, and the static show and dismiss methods act on whichever was
	 * created last.
	 */
	private static KGProgressDialog progressDialog;
	
	public GiftDelegate(KtvBaseFragment fragment) {
		super(fragment);
		progressDialog = new KGProgressDialog(getContext());
	}
	
	public static void showProgress(String msg){
		try {
			if(progressDialog != null && !progressDialog.isShowing()){
				progressDialog.setLoadingText(msg);
				progressDialog.show();
			}else if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				showProgress(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	public void showMessageDialog(String message){
		CommonDialog.showMessage(fragment, message, null);
	}
	
	public void showConfirmDialog(String message, String btn1,String btn2, DialogInterface.OnClickListener listener){
		// The title is fixed. btn1 gets the listener and btn2 has no listener.
		CommonDialog.show(fragment, "提示", message, btn1, listener, btn2, null);
	}
	
	public void showToast(String message){
		ToastUtil.show(getContext(), message);
	}
	
}

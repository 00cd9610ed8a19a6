/*
 * Shows a bottom dialog with a three-row wheel of recharge amounts and reports the wheel's current
 * index to an OnSelectListener when the option button is tapped. The constructor copies the given
 * labels into options, builds the wheel adapter from them and then wires the listeners. A
 * scrolling flag, set and cleared by the wheel's scroll callbacks, keeps a tap from acting while
 * the wheel is still moving. Each change or scroll end marks the adapter's selected row again and
 * redraws the wheel.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.dialog8.OnDialogOptionListener;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBottomOptionDialog;
import com.zaltatro.ktv.android.common.widget.wheelView.OnWheelChangedListener;
import com.zaltatro.ktv.android.common.widget.wheelView.OnWheelScrollListener;
import com.zaltatro.ktv.android.common.widget.wheelView.WheelView;
import com.zaltatro.ktv.android.sendgift.adapter.RechargeMoneyAdapter;

import java.util.ArrayList;
import java.util.List;

public class RechargeMoneyDialog extends KtvBottomOptionDialog {
	public interface OnSelectListener{
		public void onSelected(int position);
	}
	
	private WheelView wheelView;
	private Context context;
	private RechargeMoneyAdapter wheelAdapter;
	private OnSelectListener listener;
	private boolean scrolling;
	private List<String> options = new ArrayList<String>();
	
	public RechargeMoneyDialog(Context context, String[] items) {
		super(context);
		this.context = context;
		// A null array gives an empty wheel instead of a failure in the copy loop.
		int length = items == null ? 0 : items.length;
		
		for(int i = 0; i< length; i++){
			options.add(items[i]);
		}
		
		setTitleText("选择充值金额");
		setButtonText("确定");
		setCanceledOnTouchOutside(true);
		
		// initWheel has to run first because bindWheelListeners attaches listeners to the
		// wheelView that initWheel assigns.
		initWheel();
		bindWheelListeners();
	}
	
	public void setOnSelectListener(OnSelectListener listener){
		this.listener = listener;
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_select_recharge_money_dialog, null);
	}

	private void initWheel() {
		wheelView = (WheelView) findViewById(R.id.ktv_gift_count_list);
		wheelAdapter = new RechargeMoneyAdapter(context, options);
		wheelAdapter.setTextSize(16);
		wheelView.setViewAdapter(wheelAdapter);
		wheelView.setVisibleItems(3);
	}
	
	OnDialogOptionListener optionDialog = new OnDialogOptionListener() {
		@Override
		public void onOptionClick(DialogOption at) {
			// Taps while the wheel is moving are ignored and the dialog stays open, so the
			// reported index is never a mid-scroll item.
			if(!scrolling){
				if(listener != null){
					listener.onSelected(wheelView.getCurrentItem());
				}
				
				RechargeMoneyDialog.this.dismiss();
			}
		}

		@Override
		public void onNegativeClick() {

		}
	};
	
	private void bindWheelListeners() {
		setOnDialogOptionListener(optionDialog);
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateWheelValue(wheel);
			}
		});
		
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateWheelValue(wheel);
			}
		});
	}
	
	/**
	 * The wheel position is mapped through the adapter's positionToValue before it is marked
	 * selected; invalidateWheel(false) then redraws the rows so the highlight follows.
	 */
	private void updateWheelValue(WheelView wheel) {
		int value = wheelAdapter.positionToValue(wheel.getCurrentItem());
		wheelAdapter.setSelectedIndex(value);
		wheel.invalidateWheel(false);
	}
	
	/**
	 * Moves the wheel to index and marks it selected; the final updateWheelValue reapplies the
	 * mapping, so the mark ends on positionToValue of the current item.
	 */
	public void setSelectedIndex(int index){
		wheelView.setCurrentItem(index);
		wheelAdapter.setSelectedIndex(index);
		updateWheelValue(wheelView);
	}
}

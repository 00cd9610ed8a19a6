/*
 * Renders one row per withdrawal record, showing its creation date, time and amount. All rows
 * share a single layout that holds three text views. Records of type 2 get a platform-settlement
 * icon next to the amount. Amounts of 100,000,000 or more are shown scaled, with the 亿 unit.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.withdraw.WithDrawKNum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WithdrawRecordAdapter extends KtvBaseAdapter<WithDrawKNum> { 

	public WithdrawRecordAdapter(Context context) {
		super(context);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { 
				R.id.ktv_withdraw_date,
				R.id.ktv_withdraw_time,
				R.id.ktv_withdraw_num
		};
	}
	
	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ktv_withdraw_profit_list_item, null);
	}
	
	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		TextView dateText =(TextView) holder.getView(R.id.ktv_withdraw_date);
		TextView timeText = (TextView) holder.getView(R.id.ktv_withdraw_time);
		TextView valueText = (TextView) holder.getView(R.id.ktv_withdraw_num);
		
		// A null item returns without touching the row, so a reused row keeps its earlier text.
		WithDrawKNum numInfo = (WithDrawKNum)getItemT(position);
		if (numInfo != null) {
			// Any type other than 2 clears the drawables, so a reused row drops an icon left from
			// a type 2 record.
			if (numInfo.getType() != 2) {
				valueText.setCompoundDrawables(null, null, null, null);
			} else {
				valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ktv_withdraw_settle_by_platform, 0);
			}
			
			// createTime must match "yyyy-MM-dd HH:mm:ss". It is split into a date text such as
			// "yyyy/MM/dd" and a time text "HH:mm". A null or unparsable value is caught, and both
			// text fields are cleared.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf.parse(numInfo.getCreateTime());
				SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy/MM/dd");
				SimpleDateFormat timeSdf = new SimpleDateFormat("HH:mm");
				dateText.setText(dateSdf.format(date));
				timeText.setText(timeSdf.format(date));
			} catch (Exception e) {
				dateText.setText("");
				timeText.setText("");
				e.printStackTrace();
			}

			// For example, 150,000,000 becomes 1.5 and is formatted with 2 places plus the 亿唱豆
			// suffix, while 5,000 shows as "5000唱豆".
			if (numInfo.getkNum() >= 100000000) {
				float kNum = (float)numInfo.getkNum() / 100000000f;
				valueText.setText(DisplayUtil.formatDecimal(kNum, 2, false) + "亿唱豆");
			} else {
				valueText.setText(numInfo.getkNum() + "唱豆");
			}
		}
		
	}
}

/*
 * Adapter that binds RechargeRecord rows into one shared item layout, in one of three modes fixed
 * at construction: coin recharges, coin exchanges, or submitted requests. renderData picks a bind
 * method by mode. Each method fetches the same views from the ViewHolder and fills in an amount, a
 * unit label, a status text and colour, a reformatted date and an order or serial number, then
 * shows or hides the bonus comment row. Every bound row also calls the optional RefreshListener.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.dto.sing.recharge.RechargeRecord;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RechargeHistoryAdapter extends KtvBaseAdapter<RechargeRecord> {

    /**
     * Optional callback fired once per row bind in every mode; null means no callback.
     */
    private RefreshListener listener;
    /**
     * Set only in the constructor, so one adapter instance always binds with the same method: 0
     * recharge, 1 exchange, 2 submitted. Any other value makes renderData write nothing into the
     * row.
     */
    private int mode;

    public RechargeHistoryAdapter(Context context,int mode) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.mode = mode;
    }

    @Override
    public int[] getFindViewByIDs(int paramInt) {
        // View ids of the item layout; the bind methods read their views by these ids through
        // ViewHolder.getView.
        return new int[] {R.id.channel_icon,R.id.record_layout,R.id.layout1, R.id.recharge_money, R.id.recharge_status,
                R.id.recharge_date, R.id.recharge_order_id, R.id.record_comment_layout, R.id.ktv_gift_recharge_comment
        		,R.id.recharge_kb};
    }

    @Override
    public View getLayout(LayoutInflater paramLayoutInflater,
            int paramInt) {
        // With a null root, the layout_ attributes on the item's root element are not applied by
        // the inflater.
        return paramLayoutInflater.inflate(R.layout.ktv_recharge_history_item_new, null);
    }

    @Override
    public void renderData(int paramInt, View paramView, ViewHolder paramT) {
        if (mode == 0){
        	bindRechargeRow(paramInt,paramView,paramT);
        }else if (mode == 1){
        	bindExchangeRow(paramInt,paramView,paramT);
        }else if (mode == 2){
        	bindSubmittedRow(paramInt,paramView,paramT);
        }
    }
    
    
    private void bindRechargeRow(int paramInt, View paramView, ViewHolder paramT) {
    	TextView rechargeMoneyTV = (TextView) paramT.getView(R.id.recharge_money);
        TextView rechargeStatusTV = (TextView) paramT.getView(R.id.recharge_status);
        TextView rechargeDateTV = (TextView) paramT.getView(R.id.recharge_date);
        TextView rechargeOrderIdTV = (TextView) paramT.getView(R.id.recharge_order_id);
        LinearLayout commentLL = (LinearLayout) paramT.getView(R.id.record_comment_layout);
        TextView commentTV = (TextView) paramT.getView(R.id.ktv_gift_recharge_comment);
        
        TextView rechargeTypeTV = (TextView) paramT.getView(R.id.recharge_kb);
        ImageView payIcon = (ImageView) paramT.getView(R.id.channel_icon);
        
        RechargeRecord record = getItemT(paramInt);
        // Default status colour comes from the current skin; only the success branch keeps it.
        int color = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT);
        
        int id = getPayTypeIcon(record.getPayTypeName());
        // For an unknown channel (-1) the ImageView is left untouched, so a recycled row keeps
        // whatever image it showed before.
        if (id != -1) {
            payIcon.setImageResource(id);
        }

        String status = "";

        // Runs on each bind, not once per data load: binding ten rows calls it ten times.
        if (null != listener) {
            listener.onRefresh();
        }
        rechargeTypeTV.setText("("+record.getTotalKB() + "唱币)");
        rechargeMoneyTV.setText(record.getMoney() + "元");

        // Status codes: 2 shows unpaid in orange, 0 shows failed in red, and any other value, such
        // as 1 or 3, shows success in the skin's primary colour.
        if (record.getStatus() == 2) {
            status = "未支付";
            color = Color.parseColor("#ffa200");
        }else if (record.getStatus() == 0) {
            status = "充值失败";
            color = Color.parseColor("#ff2300");
        }else {
            status = "充值成功";
        }
        rechargeStatusTV.setText(status);
        rechargeStatusTV.setTextColor(color);
        try {
        	// With the two-letter year pattern, SimpleDateFormat still reads a four-digit year
        	// literally. So "2015-03-04" and "15-03-04" both become "2015/03/04". On any parse
        	// failure the date view is cleared.
        	Date date = new SimpleDateFormat("yy-MM-dd").parse(record.getCreateDate());
        	
        	rechargeDateTV.setText(""+new SimpleDateFormat("yyyy/MM/dd").format(date));
        } catch (Exception e) {
        	rechargeDateTV.setText("");
        	e.printStackTrace();
        }
        // String concatenation turns a null order id into the text "null" instead of throwing.
        rechargeOrderIdTV.setText(""+record.getOrderIdFM());
        // The award text uses getGiveKB as its format argument and is set even when the row is
        // about to be hidden.
        commentTV.setText(mContext.getResources().getString(R.string.ktv_recharge_item_award_his, record.getGiveKB()));
        // A zero bonus hides the whole comment row; any other value, including a negative one,
        // shows it.
        if (record.getGiveKB() == 0) {
        	Logger.debug("RechargeHistoryAdapter 没送唱币");
			commentLL.setVisibility(View.GONE);
		}else {
			Logger.debug("RechargeHistoryAdapter 送了唱币");
			commentLL.setVisibility(View.VISIBLE);
		}
    }
    
	private void bindExchangeRow(int paramInt, View paramView, ViewHolder paramT) {
    	TextView rechargeMoneyTV = (TextView) paramT.getView(R.id.recharge_money);
        TextView rechargeStatusTV = (TextView) paramT.getView(R.id.recharge_status);
        TextView rechargeDateTV = (TextView) paramT.getView(R.id.recharge_date);
        TextView rechargeOrderIdTV = (TextView) paramT.getView(R.id.recharge_order_id);
        LinearLayout commentLL = (LinearLayout) paramT.getView(R.id.record_comment_layout);
        
        TextView rechargeTypeTV = (TextView) paramT.getView(R.id.recharge_kb);
        ImageView payIcon = (ImageView) paramT.getView(R.id.channel_icon);
        // Exchange rows never show a channel icon; because the mode is fixed, this adapter's rows
        // never show it again.
        payIcon.setVisibility(View.GONE);
        
       
        RechargeRecord record = getItemT(paramInt);
        int color = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT);
    	// The bracketed unit is 唱豆 and the main amount is the coin count from getKbNum, not money.
    	rechargeTypeTV.setText("("+record.getkNum() 
    			+ "唱豆)");
        rechargeMoneyTV.setText(record.getKbNum() 
        		+ "唱币");

        if (null != listener) {
            listener.onRefresh();
        }
        
        String status = "";
        // Same codes as recharge rows but with different meanings: 2 is failed in red, 0 is
        // awaiting review in orange, anything else is success in the skin colour.
        if (record.getStatus() == 2) {
            status = "兑换失败";
            color = Color.parseColor("#ff2300");
        }else if (record.getStatus() == 0) {
        	status = "待审核";
            color = Color.parseColor("#ffa200");
        }else {
            status = "兑换成功";
        }
        rechargeStatusTV.setText(status);
        rechargeStatusTV.setTextColor(color);
        try {
        	// Four-digit year pattern on getCreateTime; parse(String) need not consume the whole
        	// string, so text after the day, such as a time, is ignored. A failure clears the
        	// date.
        	Date date = new SimpleDateFormat("yyyy-MM-dd").parse(record.getCreateTime());
        	
        	rechargeDateTV.setText(""+new SimpleDateFormat("yyyy/MM/dd").format(date));
        } catch (Exception e) {
        	rechargeDateTV.setText("");
        	e.printStackTrace();
        }
        // Exchange rows show the serial number rather than getOrderIdFM.
        rechargeOrderIdTV.setText(""+record.getSerialNum());
        // Exchanges carry no bonus, so the comment row is always hidden.
        commentLL.setVisibility(View.GONE);
	}
	
	 /**
	  * Binds mode 2 rows: bean count in brackets, money in 元, a fixed submitted status, and the
	  * serial number.
	  */
	 private void bindSubmittedRow(int paramInt, View paramView, ViewHolder paramT) {
	    	TextView rechargeMoneyTV = (TextView) paramT.getView(R.id.recharge_money);
	        TextView rechargeStatusTV = (TextView) paramT.getView(R.id.recharge_status);
	        TextView rechargeDateTV = (TextView) paramT.getView(R.id.recharge_date);
	        TextView rechargeOrderIdTV = (TextView) paramT.getView(R.id.recharge_order_id);
	        LinearLayout commentLL = (LinearLayout) paramT.getView(R.id.record_comment_layout);
	        
	        TextView rechargeTypeTV = (TextView) paramT.getView(R.id.recharge_kb);
	        ImageView payIcon = (ImageView) paramT.getView(R.id.channel_icon);
	        payIcon.setVisibility(View.GONE);
	        
	       
	        RechargeRecord record = getItemT(paramInt);
	        int color = SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT);
	        rechargeTypeTV.setText("("+record.getkNum() + "唱豆)");
	        rechargeMoneyTV.setText(record.getMoney() + "元");

	        if (null != listener) {
	            listener.onRefresh();
	        }
	        // Status is always the submitted label in the skin's primary colour; record.getStatus
	        // is not read here.
	        rechargeStatusTV.setText("已提交");
	        rechargeStatusTV.setTextColor(color);
	        try {
	        	Date date = new SimpleDateFormat("yyyy-MM-dd").parse(record.getCreateTime());
	        	rechargeDateTV.setText(""+new SimpleDateFormat("yyyy/MM/dd").format(date));
	        } catch (Exception e) {
	        	rechargeDateTV.setText("");
	        	e.printStackTrace();
	        }
	        rechargeOrderIdTV.setText(""+record.getSerialNum());
	        commentLL.setVisibility(View.GONE);
	 }
    
    //根据支付类型返回渠道图标
    private int getPayTypeIcon(String payChannelKey){
        // -1 is the not-found marker that bindRechargeRow checks before setting the icon.
        int resId = -1;
        // TextUtils.equals treats null as equal only to null, so a null key matches no branch and
        // yields -1; matching is case-sensitive, so "alipay" also yields -1.
        if (TextUtils.equals(payChannelKey, "ALIPAY")) {//支付宝
            resId = R.drawable.ktv_recharge_type_alipay;
        }else if (TextUtils.equals(payChannelKey, "UNIONPAY")) {//银联储蓄卡
            resId = R.drawable.ktv_recharge_type_uppay_savings_card;
        }else if (TextUtils.equals(payChannelKey, "CREDITCARD")) {//银联信用卡
            resId = R.drawable.ktv_recharge_type_uppay_credit_card;
        }else if (TextUtils.equals(payChannelKey, "PHONE_CARD")) {//手机卡
            resId = R.drawable.ktv_recharge_type_mobile_card;
        }else if (TextUtils.equals(payChannelKey, "WXAPP")) {//微信
            resId = R.drawable.ktv_recharge_type_uppay_wechat;
        }
        return resId;
    }
    
    /**
     * Takes effect on the next bind; passing null stops the callbacks.
     */
    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }
    
    /**
     * No-argument callback fired from every bind method.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}

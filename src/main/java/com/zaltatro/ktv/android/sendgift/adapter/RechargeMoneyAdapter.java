/*
 * Wheel adapter for a list of strings, styled so that the selected entry stands out. getItemText
 * sets mTextView's colour and size from the item's distance to selectedIndex before returning the
 * item's string. setSelectedIndex only stores the index, so the styling changes the next time
 * items are requested.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.wheelView.AbstractWheelTextAdapter;

import java.util.List;

public class RechargeMoneyAdapter extends AbstractWheelTextAdapter {
    /**
     * Starts at the first item and is never checked against the list size.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private List<String> items;

    public RechargeMoneyAdapter(Context context,List<String> items) {
        super(context, R.layout.ktv_recharge_money_list_item, 0);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        setItemTextResource(R.id.name);
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    protected CharSequence getItemText(int index) {
        // Distance 0 gets the primary colour at size 16, distance 1 gets secondary at 14, and
        // anything farther gets tertiary at 14. With selectedIndex 3, index 3 is primary, 2 and 4
        // are secondary, and 0 or 6 are tertiary.
        if(selectedIndex==positionToValue(index)){
        	mTextView.setTextColor(
        			com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.PRIMARY_TEXT)); 
        	mTextView.setTextSize(16);
        }else if (Math.abs(selectedIndex - positionToValue(index)) == 1) {
        	mTextView.setTextColor(
        			com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.SECONDARY_TEXT)); 
        	mTextView.setTextSize(14);
        }else {
        	mTextView.setTextColor(
        			com.zaltatro.common.skinpro.manager.SkinResourceManager.getInstance().getColor(com.zaltatro.common.skinpro.entity.SkinColorType.TERTIARY_TEXT)); 
        	mTextView.setTextSize(14);
        }
        // An index outside the list throws IndexOutOfBoundsException.
        return items.get(positionToValue(index));
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
    
    /**
     * Identity mapping: wheel positions and list indexes are the same.
     */
    public int positionToValue(int position){
        return position;
    }
    
    public void setSelectedIndex(int index){
    	this.selectedIndex = index;
    }
    
}

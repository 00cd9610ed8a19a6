/*
 * Fills each free-coin task row with the task's title and its reward as "+kb唱币"; for example, a kb
 * of 5 reads "+5唱币".
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.FreeMoney;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

import java.util.List;

/**
 * The tasks that earn free coins, each with its reward.
 */
public class FreeMoneyAdapter extends KtvBaseAdapter<FreeMoney> {

    /**
     * The list is handed to KtvBaseAdapter as the rows' data.
     */
    public FreeMoneyAdapter(Context context, List<FreeMoney> list) {
        super(context, list);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /**
     * These are the two ids that renderData later reads from the holder.
     */
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] {R.id.ktv_free_money_title, R.id.ktv_free_money_kb};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated without a parent, so the item root's own layout parameters are not applied
        // against one.
        return inflater.inflate(R.layout.ktv_free_money_item, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        // The row's data comes from the adapter's list at this position.
        FreeMoney task = getItemT(position);
        ((TextView) holder.getView(R.id.ktv_free_money_title)).setText(task.getTitle());
        ((TextView) holder.getView(R.id.ktv_free_money_kb)).setText("+" + task.getKb() + "唱币");
    }
}

/*
 * Builds a picker whose list shows each amount of the ktv_recharge_amounts array as the text
 * RechargeUtil.amountText makes for it. When custom is true, it also shows an input field with a
 * confirm button. A tap on a row and a confirm with non-empty trimmed text both end in select,
 * which converts the yuan and calls the listener. The listener is set after construction, and
 * choices made while none is set are dropped.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;

/**
 * Bottom dialog to pick a recharge amount: one of the fixed amounts, or, when custom amounts are
 * allowed, any amount of yuan typed in. It reports the coins and the yuan.
 */
public class AmountPickerDialog extends BaseDialog {

    /**
     * kbi is always the yuan times 100 and price the yuan itself, as select passes them.
     */
    public interface OnAmountSelectedListener {
        void onAmountSelected(int kbi, int price);
    }

    /**
     * Read once from resources; a row's list position indexes straight into this array, so the
     * list and the array keep the same order.
     */
    private final int[] amounts;
    private OnAmountSelectedListener listener;

    public AmountPickerDialog(Context context, boolean custom) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        amounts = context.getResources().getIntArray(R.array.ktv_recharge_amounts);
        String[] texts = new String[amounts.length];
        for (int i = 0; i < amounts.length; i++) {
            texts[i] = RechargeUtil.amountText(context, amounts[i]);
        }
        // These lookups find views of the layout that getContentView inflates.
        ListView list = (ListView) findViewById(R.id.ktv_amount_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(amounts[position]);
            }
        });
        final EditText input = (EditText) findViewById(R.id.ktv_amount_input);
        View confirm = findViewById(R.id.ktv_amount_confirm);
        // With custom false, both the input and the confirm button are gone, so only the fixed
        // rows can pick an amount.
        input.setVisibility(custom ? View.VISIBLE : View.GONE);
        confirm.setVisibility(custom ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input does nothing; text such as " 12 " is trimmed and picked as 12 yuan.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    select(Integer.parseInt(text));
                }
            }
        });
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_amount_picker_dialog, null);
    }

    public void setOnAmountSelectedListener(OnAmountSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Example: 12 yuan gives kbi 1200 and price 12. Nothing here dismisses the dialog, and with no
     * listener the pick is dropped.
     */
    private void select(int yuan) {
        if (listener != null) {
            listener.onAmountSelected(yuan * 100, yuan);
        }
    }
}

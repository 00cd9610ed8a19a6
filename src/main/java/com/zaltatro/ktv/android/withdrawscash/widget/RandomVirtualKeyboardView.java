/*
 * Builds a shuffled digit keypad as a three-column GridView, fed by a SimpleAdapter over valueList
 * with one map per cell. attach connects the cells to a KtvPayPasswordInputView. Digits fill the
 * next empty slot found by its length, delete clears the last filled one, and the blank cell does
 * nothing. Because the shuffle happens in the constructor, a keypad keeps one layout for its whole
 * life.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.ktv.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A numeric keypad of 4 rows by 3 whose digits are shuffled each time it is made: cells 0-8 and 10
 * hold the ten digits, 9 is blank and 11 deletes. Each cell's label is under "name".
 */
public class RandomVirtualKeyboardView extends FrameLayout {

	private final GridView gridView;

	/**
	 * Twelve maps in cell order. The adapter and attach both read labels from here, so the list
	 * order is the on-screen order.
	 */
	private final ArrayList<Map<String, String>> valueList = new ArrayList<Map<String, String>>();

	public RandomVirtualKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		List<String> digits = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
		// Shuffling the fixed-size list from Arrays.asList works because shuffle only swaps
		// elements.
		Collections.shuffle(digits, new SecureRandom());
		for (int i = 0; i < 12; i++) {
			Map<String, String> key = new HashMap<String, String>();
			// The first nine shuffled digits go to cells 0-8 and the tenth to cell 10, leaving
			// cell 9 empty beside it. For example, if the shuffle ends in "4", the bottom row
			// reads blank, 4, delete.
			key.put("name", i < 9 ? digits.get(i) : i == 10 ? digits.get(9) : i == 11 ? context.getString(R.string.ktv_keyboard_delete) : "");
			valueList.add(key);
		}
		gridView = new GridView(context);
		gridView.setNumColumns(3);
		gridView.setAdapter(new SimpleAdapter(context, valueList, R.layout.ktv_virtual_keyboard_key,
				new String[] {"name"}, new int[] {R.id.ktv_keyboard_key}));
		addView(gridView);
	}

	public GridView getGridView() {
		return gridView;
	}

	public ArrayList<Map<String, String>> getValueList() {
		return valueList;
	}

	/** Lets the keys type into the input's next slot; delete clears its last one. */
	public void attach(final KtvPayPasswordInputView input) {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Recomputed on each click, so a digit always goes right after the last contiguous
				// filled slot.
				int filled = input.length();
				if (position == 11 && filled > 0) {
					input.setPasswordChar(filled - 1, "");
				} else if (position < 11 && position != 9 && filled < 6) {
					input.setPasswordChar(filled, valueList.get(position).get("name"));
				}
			}
		});
	}
}

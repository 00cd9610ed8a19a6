/*
 * Fetches the list of free coin tasks and shows it in a list inside the fragment's layout.
 * onViewCreated must run first: it finds the task section, the list and the scroll view, and
 * attaches an adapter that starts with no data. loadFreeMoney then sends a FreeMoneyRequest whose
 * callback either fills the adapter and shows the section, or hides it. Both callback branches
 * check isViewAlive first, so a response that arrives after the view is gone changes nothing.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.dto.sing.gift.FreeMoneyList;
import com.zaltatro.ktv.R;
import com.zaltatro.common.utils.ActivityUtils;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.FreeMoneyRequest;
import com.zaltatro.ktv.android.sendgift.adapter.FreeMoneyAdapter;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;

/**
 * 免费拿K币内容
 */
public class FreeMoneyDelegate extends GiftDelegate{

	private ListView freeMoneyList;
	private FreeMoneyAdapter adapter;
	private View freeTaskLayout;
	private ScrollView scrollView;
	
	public FreeMoneyDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onViewCreated(View rootView) {
		super.onViewCreated(rootView);
		freeTaskLayout = rootView.findViewById(R.id.ktv_free_task_layout);
		freeMoneyList = (ListView) rootView.findViewById(R.id.ktv_get_free_kmoney_list);
		scrollView = (ScrollView) rootView.findViewById(R.id.body);
		adapter = new FreeMoneyAdapter(getContext(),null);
		freeMoneyList.setAdapter(adapter);
	}
	
	public void loadFreeMoney() {
		new FreeMoneyRequest(getContext()).request(new FreeMoneyRequest.Callback() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onSuccess(FreeMoneyList t) {
				if(isViewAlive) {
					// A null response or an empty list hides the whole task section rather than
					// showing an empty list.
					if(t != null && OpusListUtils.isNotEmpty(t.getList())) {// list不为空
						freeTaskLayout.setVisibility(View.VISIBLE);
						adapter.clear();
						adapter.setList(t.getList());
					} else {
						freeTaskLayout.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFail(int errCode, String errMsg, ProtocolError errBody) {
				if(isViewAlive) {
					// When the device is offline, the server message is replaced by the no-network
					// string. If the resulting message is still empty, the fixed fallback text is
					// toasted.
					if(!ActivityUtils.isNetworkAvailable(getContext())){
	    				errMsg = getContext().getString(R.string.ktv_no_network);
	    			}
					freeTaskLayout.setVisibility(View.GONE);
					showToast(TextUtils.isEmpty(errMsg) ? "获取免费唱币列表失败！" : errMsg);
				}
			}
		});
	}
}

/*
 * Guides the user through up to four withdrawal setup steps (phone, password, real-name check and
 * a final code step) and then replaces itself with WithdrawFragment. The status array of a
 * CheckStatusInfo from the arguments decides what shows: goToStep looks from a given index for the
 * first status equal to 0, and showStep switches the step views and the steps bar to it. Each step
 * listener moves the search on to the next index. CodeStep's result goes to FinishStep, which can
 * retry or close. The phone number comes from the arguments or from MobileStep, and is handed to
 * the withdrawal page.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.withdrawscash.step.CodeStep;
import com.zaltatro.ktv.android.withdrawscash.step.FinishStep;
import com.zaltatro.ktv.android.withdrawscash.step.MobileStep;
import com.zaltatro.ktv.android.withdrawscash.step.PasswordStep;
import com.zaltatro.ktv.android.withdrawscash.step.RealNameStep;
import com.zaltatro.ktv.android.withdrawscash.widget.KtvStepsView;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

public class SafeStepFragment extends KtvBaseTitleFragment {
	
	/**
	 * Labels for the four positions of the steps bar; index i matches status index i in goToStep.
	 */
	private static final String[] stepTitles = new String[]{"绑定手机","设置密码","实名认证","绑定支付宝"};
	
	private KtvStepsView stepsView;
	
	private MobileStep mobileStep;
	private PasswordStep passwordStep;
	private RealNameStep realNameStep;
	private CodeStep codeStep;
	private FinishStep finishStep;
	
	private CheckStatusInfo checkStatusInfo;
	/**
	 * Passed on to WithdrawFragment; stays null when neither the arguments nor MobileStep supplied
	 * a number.
	 */
	private String mobileNum;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_withdraws_safe_step_layout, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// getArguments() must be non-null here. A missing parcelable leaves checkStatusInfo null,
		// after which goToStep returns at once and no step is ever shown.
		checkStatusInfo = getArguments().getParcelable("key_CheckStatusInfo");
		if(checkStatusInfo != null && !TextUtils.isEmpty(checkStatusInfo.getMobileNum()))
			mobileNum = checkStatusInfo.getMobileNum();
		
		initViews(view);
		bindListeners();
	}
	
		
	@Override
	public boolean hasMenu() {
		return false;
	}
	
	private void initViews(View view){
		initDelegates();
		getTitleBar().setTitle(getString(R.string.ktv_withdrawscash_safe_step));
		getTitleBar().setMenuVisible(false);
		
		stepsView = (KtvStepsView) view.findViewById(R.id.ktv_steps_view);
		
		stepsView.setLabels(stepTitles)
		  	.setCompletedPosition(0,true)
		  	.setThumbDrawable(R.drawable.ktv_safe_step_completed_thumb_icon)
		  	.setBarHeight(DisplayUtil.dip2px(activity, 1.0F))
		  	.setUncompletedColor(getResources().getColor(R.color.ktv_white_50_bg))
		  	.setCompletedColor(getResources().getColor(R.color.ktv_white))
		  	.setLabelColor(getResources().getColor(R.color.ktv_white))
		    .drawView();
		
		
		// The steps are created here, so bindListeners must run after initViews or setListener
		// would hit null fields.
		mobileStep = new MobileStep(this,view);
		passwordStep = new PasswordStep(this,view);
		realNameStep = new RealNameStep(this,view);
		realNameStep.setButtonText("下一步");
		codeStep = new CodeStep(this);
		finishStep = new FinishStep(this,view);
		
		// Picks the first unfinished step from the start; for statuses {1,0,0,0} the password step
		// (index 1) shows, and if every status is non-zero the withdrawal page opens right away.
		goToStep(0);
		
		addDelegate(mobileStep);
		addDelegate(passwordStep);
		addDelegate(realNameStep);
		addDelegate(codeStep);
		addDelegate(finishStep);
	}

	private void bindListeners() {
		mobileStep.setListener(new MobileStep.MobileListener(){

			@Override
			public void onMobileBound(String mobileNum) {
				SafeStepFragment.this.mobileNum = mobileNum;
				// goToStep rather than showStep, so a password already set is skipped; the
				// statuses are the ones loaded at creation and are not updated as steps finish.
				goToStep(1);
			}
			
		});
		
		passwordStep.setListener(new PasswordStep.PasswordListener(){

			@Override
			public void onPasswordSet() {
				goToStep(2);
			}
			
		});
		
		realNameStep.setListener(new RealNameStep.AuthListener(){

			@Override
			public void onAuthResult(boolean success) {
				// Only success moves on; on failure the real-name step stays visible so the user
				// can try again.
				if(realNameStep != null && success){
					realNameStep.setVisibility(View.GONE);
				}
				if(success){
					ToastUtil.show(activity, "实名认证成功");
					goToStep(3);
				}
			}
			
		});
		
		codeStep.setListener(new CodeStep.CodeListener(){

			@Override
			public void onResult(int step) {
				if(finishStep != null){
					finishStep.setStep(step);
				}
				// A result of 1 opens the withdrawal page after a 2000 ms delay; any other value
				// is only shown through finishStep.
				if(step == 1){
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							openWithdrawFragment();
						}
						
					}, 2000);
				}
			}
			
		});
		
		finishStep.setListener(new FinishStep.FinishListener(){

			@Override
			public void onRetry() {
				// Retry hides the finish view and runs the code step again.
				if(finishStep != null){
					finishStep.setVisibility(View.GONE);
				}
				if(codeStep != null)
					codeStep.start();
			}

			@Override
			public void onClose() {
				finish();
			}
			
		});
	}
	
	// Shows the first unfinished step starting at the given one; opens the withdrawal page once all are done
	private void goToStep(int step){
		// Past the last index there is nothing to search, so the method returns without opening
		// the withdrawal page.
		if(checkStatusInfo == null || step > 3) return;
		
		int[] stepArr = new int[]{checkStatusInfo.getMobileStatus(),checkStatusInfo.getPasswordStatus(),
				checkStatusInfo.getCardStatus(),checkStatusInfo.getAlipayStatus()};
		boolean allDone = true;
		// Trace for step 2 with statuses {1,1,1,0}: index 2 is done, index 3 is 0, so showStep(3)
		// runs and allDone stays false.
		for (int i = step; i < stepArr.length; i++)
			if (stepArr[i] == 0) {
				showStep(i);
				allDone = false;
				break;
			}
		if(allDone){
			openWithdrawFragment();
		}
	}
	
	private void showStep(int step){
		mobileStep.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
		passwordStep.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		realNameStep.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
		// Index 3 has no view of its own: the three step views are all hidden and CodeStep is
		// started instead.
		if(step == 3){
			codeStep.start();
		}
		
		stepsView.setCurrentStep(step);
	}
	
	/**
	 * Swaps this fragment out for the withdrawal page, carrying the bound phone number.
	 */
	private void openWithdrawFragment(){
		Bundle args = new Bundle();
		args.putString("key_mobile_num", mobileNum);
		replaceFragment(WithdrawFragment.class, args);
	}
}

/*
 * Shows the signed-in user's judge level: avatar, nickname, experience, current and next level,
 * the experience still needed, and a progress bar. JudgeInfo comes from the saved state, or else
 * the arguments; when neither has it, it is fetched on first start for the signed-in player.
 * bindData derives the level and its bounds through JudgeLevelHelper and fills every view in one
 * pass. The image loader lives from onCreateView to onDestroyView.
 */
package com.zaltatro.ktv.android.match.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.common.volley.toolbox.f;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.match.helper.JudgeLevelHelper;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.judge.JudgeInfoProtocol;

/**
 * @Description: 等级信息界面
 */
public class JudgesGradeFragment extends KtvBaseTitleFragment {
	
	private TextView nicknameText;
	private TextView experienceText;
	private TextView grade1Text;
	private TextView grade2Text;
	private TextView needExperienceText;
	private ProgressBar progressBar;
	private TextView progressText;
	private NetworkImageView avatarView;
	private TextView levelText;
	
	private JudgeInfo judgeInfo;
	private f imageLoader;
	/**
	 * Always the signed-in player's id, whatever the arguments hold; used only for the fetch.
	 */
	private int userId;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A loader is created per view here and released in onDestroyView.
		imageLoader = new f(this.getActivity(), "ktv_image");
		return inflater.inflate(R.layout.ktv_judges_grade_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		initDelegates();
		getTitleDelegate().showBackButton();
		getTitleDelegate().setTitle(getString(R.string.ktv_judges_grade_title));
		initViews(view);
		Bundle args = getArguments();
		// A saved state wins over the arguments. When both are null, judgeInfo stays null and is
		// fetched on first start.
		readArguments(savedInstanceState == null ? args : savedInstanceState);
	}
	
	private void initViews(View view){
		avatarView = (NetworkImageView) view.findViewById(R.id.ktv_judges_head_image);
		nicknameText = (TextView) view.findViewById(R.id.ktv_singer_name_text);
		experienceText = (TextView) view.findViewById(R.id.ktv_judges_course_experience);
		grade1Text = (TextView) view.findViewById(R.id.ktv_judges_grade1);
		grade2Text = (TextView) view.findViewById(R.id.ktv_judges_grade2);
		needExperienceText =(TextView) view.findViewById(R.id.ktv_judges_grade_need_experience);
		progressBar = (ProgressBar) view.findViewById(R.id.ktv_progressbar);
		progressText = (TextView) view.findViewById(R.id.ktv_judges_progress_text1);
		levelText = (TextView) view.findViewById(R.id.ktv_judges_level);
	}
	/**
	 * 读取外部传入的参数
	 * 
	 * @param arguments
	 *            savedInstanceState
	 */
	private void readArguments(Bundle arguments) {
		
		if (arguments != null) {
			if(arguments.containsKey(KtvIntent.JUDGE_INFO)) {
				judgeInfo = arguments.getParcelable(KtvIntent.JUDGE_INFO);
			}
		}
		
		userId = KtvAccount.getPlayerId();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// The views are already set up by onViewCreated, so bindData can write into them.
		loadJudgeInfo();
	}
	
	/**
	 * 加载当前用户投票信息
	 */
	private void loadJudgeInfo() {

		// A failure or a null result is ignored, and the views keep their layout defaults.
		if (judgeInfo == null) {
			JudgeInfoProtocol dataRequest = new JudgeInfoProtocol(activity);

			dataRequest.request(userId, false, new JudgeInfoProtocol.Callback() {

				@Override
				public void onSuccess(JudgeInfo judgeInfo) {

					if (judgeInfo != null) {
						JudgesGradeFragment.this.judgeInfo = judgeInfo;
						bindData();
					}

				}

				@Override
				public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				}
			});
		} else {
			bindData();
		}

	}
	
	/**
	 * 绑定数据
	 */
	private void bindData(){
		// bindData needs a non-null judgeInfo; both callers check this.
		int experience = judgeInfo.getExperience();
		
		int level = JudgeLevelHelper.getLevel(experience);
		
		levelText.setText(getString(R.string.ktv_judges_grade, level));
		
		String url = StringUtil.toImageUrl(judgeInfo.getHeadimg());

		BitmapUtil.loadRoundImage(avatarView, imageLoader,
				 url, R.drawable.icon_singer_image_default);

		nicknameText.setText(judgeInfo.getNickname());
		
		experienceText.setText(getString(R.string.ktv_judges_info_experience, experience));
		
		grade1Text.setText(getString(R.string.ktv_judges_grade, level));
		
		
		// Example: experience 150 with level thresholds 100 and 300 gives needExperience 150, and
		// progress is (150 - 100) / 200 * 100 = 25.
		int nextLevel = level + 1;

		grade2Text.setText(getString(R.string.ktv_judges_grade,nextLevel));
		
		int currentExperience = JudgeLevelHelper.getLevelExperience(level);
		
		int nextExperience = JudgeLevelHelper.getLevelExperience(nextLevel);
		
		// Experience still missing before the next level's threshold.
		int needExperience = nextExperience - experience;
		
		StringBuffer needExperienceTips = new StringBuffer();
		String needExperienceStr = getString(R.string.ktv_judges_next_grade_need_experience,needExperience);
		needExperienceTips.append(needExperienceStr)
		.append(getString(R.string.ktv_judges_next_grade_need_experience_tips));
		
		// The span covers only the appended tips text, from the end of the count string to the
		// end, and draws it at half the alpha of the view's default text color.
		SpannableString spannable = new SpannableString(needExperienceTips);
		spannable.setSpan(new ForegroundColorSpan(blendColor(needExperienceText.getTextColors().getDefaultColor(),0.5f))
				, needExperienceStr.length()
				, needExperienceTips.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		needExperienceText.setText(spannable);
		
		
		progressBar.setMax(100);
		// Float division keeps the fraction, and the int cast then truncates it, so 24.9 shows as
		// 24.
		int progress = (int) ((float)(experience - currentExperience) / (nextExperience - currentExperience)*100);
		progressText.setText(progress + "");
		progressBar.setProgress(progress);
		
	}
	

	/**
	 * 按比例调整颜色的透明度
	 * 
	 * @param color
	 * @param fraction
	 * @return int
	 */
	private int blendColor(int color, float fraction) {

		// Keeps the RGB and scales only the alpha. E.g. 0xFF333333 at 0.5 gives round(127.5) =
		// 128, so 0x80333333.
		int sourceAlpha = Color.alpha(color);
		int destAlpha = Math.round(sourceAlpha * fraction);
		int destR = Color.red(color);
		int destG = Color.green(color);
		int destB = Color.blue(color);
		return Color.argb(destAlpha, destR, destG, destB);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		releaseImageLoader();
	}
	
	private void releaseImageLoader(){
		imageLoader.c();
		imageLoader.f();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Lets a restore bind at once without another fetch.
		if(judgeInfo != null){
			outState.putParcelable(KtvIntent.JUDGE_INFO, judgeInfo);
		}
		super.onSaveInstanceState(outState);
	}
}

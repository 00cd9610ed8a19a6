/*
 * Renders received song invitations as list rows, filling the avatar, badges, nickname with a sex
 * icon, song line, gift, award, message, reject count, date and status for each item. renderData
 * calls updateStatus, which turns the item's status code into text, colour and icon. updateStatus
 * also writes the shared fields buttonText and isReceivable, and renderData reads them right after
 * to pick which action control the row shows. Clicks go to the listener set through
 * setOnInviteSongActionListener. updateInviteStatus changes one item in mList by invite id and
 * refreshes the list.
 */
package com.zaltatro.ktv.android.invitesong.receive;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.invite.SendInviteSongInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.FeatureFlags;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.zone.adapter.ZoneContentHelper;
import com.zaltatro.ktv.framework.common.util.OpusListUtils;
import com.zaltatro.ktv.framework.common.util.SexUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtil;

public class ReceiveInviteSongAdapter extends KtvBaseAdapter<SendInviteSongInfo> {
	/**
	 * Built from the skin's primary text colour and applied to the refuse and out-of-date icons in
	 * updateStatus.
	 */
	private ColorFilter grayFilter;
	/**
	 * Per-row scratch state: updateStatus writes both this and isReceivable for the current row,
	 * and renderData reads them straight after. Every switch branch sets both, so no value carries
	 * over from an earlier row.
	 */
	private String buttonText = "";
	private boolean isReceivable = true;

	private ImageLoader imageLoader;
	private OnInviteSongActionListener listener;

	private SkinResourceManager skinManager;
	/**
	 * Cached once in initResources; refuseColor comes from the skin, while enableColor and
	 * successColor come from app colour resources.
	 */
	private int refuseColor;
	private int enableColor;
	private int skinTextColor;
	private int successColor;

	/**
	 * All four icons are given the time icon's minimum size in initResources, because updateStatus
	 * uses setCompoundDrawables, which draws with the bounds already set.
	 */
	private Drawable timeIcon;
	private Drawable refuseIcon;
	private Drawable receiveSuccessIcon;
	private Drawable outOfDateIcon;

	/**
	 * initResources reads resources through mContext, so it must run after mContext is assigned.
	 */
	public ReceiveInviteSongAdapter(Context context, ImageLoader imgLoader) {
		super(context);
		this.imageLoader = imgLoader;
		mContext = context;
		initResources();
	}

	/**
	 * Sizes all four icons to the time icon's minimum width and height so status icons line up.
	 * Colours and the filter are read once and kept in fields, so a later skin change reaches the
	 * rows only if this is called again.
	 */
	public void initResources() {
		timeIcon = mContext.getResources().getDrawable(
				R.drawable.ktv_invite_time_icon);
		timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
		refuseIcon = mContext.getResources().getDrawable(
				R.drawable.ktv_invite_refuse_icon);
		refuseIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
		receiveSuccessIcon = mContext.getResources().getDrawable(
				R.drawable.ktv_invite_receive_success_icon);
		receiveSuccessIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
		outOfDateIcon = mContext.getResources().getDrawable(
				R.drawable.ktv_invite_out_of_date_icon);
		outOfDateIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
		enableColor = mContext.getResources().getColor(
				R.color.ktv_invite_status_enable);
		skinManager = SkinResourceManager.getInstance();
		refuseColor = skinManager.getColor(SkinColorType.PRIMARY_TEXT);
		successColor = mContext.getResources().getColor(
				R.color.ktv_invite_status_success);
		skinTextColor = skinManager.getColor(SkinColorType.SECONDARY_TEXT);
		grayFilter = skinManager.getColorFilter(skinManager.getColor(SkinColorType.PRIMARY_TEXT));
	}

	/**
	 * Returns the same nineteen ids for every position; they are exactly the ids renderData
	 * fetches from the holder.
	 */
	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.ktv_invite_head_img,
				R.id.ktv_auth_icon_fx,
				R.id.ktv_auth_icon_star, R.id.ktv_receive_invite_song_nick_name,
				R.id.ktv_receive_invite_song_name,
				R.id.ktv_receive_invite_song_gift_img,
				R.id.ktv_receive_invite_song_gift_name,
				R.id.ktv_receive_invite_song_date,
				R.id.ktv_receive_invite_song_status,
				R.id.ktv_receive_invite_song_operate,
				R.id.ktv_receive_invite_song_msg,
				R.id.ktv_receive_invite_song_refuse_info,
				R.id.ktv_receive_invite_song_refuse_tv,
				R.id.ktv_receive_invite_state_info,
				R.id.ktv_receive_invite_song_award_kb,
				R.id.ktv_receive_song_left_time,
				R.id.ktv_receive_invite_refuse_reason,
				R.id.ktv_btn_line,
				R.id.ktv_accept_invite_song_btn};
	}

	/**
	 * Every position inflates the same row layout, with no parent root.
	 */
	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(
				R.layout.ktv_receive_invite_song_item_layout,
				null);
	}

	/**
	 * Null items are skipped, and such a row keeps whatever its view last showed.
	 */
	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		final SendInviteSongInfo info = (SendInviteSongInfo) getItemT(position);
		if (info != null) {
			NetworkImageView headImg = (NetworkImageView) holder
					.getView(R.id.ktv_invite_head_img);
			ImageView fxIcon = (ImageView) holder.getView(R.id.ktv_auth_icon_fx);
			ImageView starIcon = (ImageView) holder.getView(R.id.ktv_auth_icon_star);
			TextView nickNameTv = (TextView) holder.getView(R.id.ktv_receive_invite_song_nick_name);
			TextView nameTv = (TextView) holder.getView(R.id.ktv_receive_invite_song_name);
			NetworkImageView giftImg = (NetworkImageView) holder.getView(R.id.ktv_receive_invite_song_gift_img);
			TextView giftNameTv = (TextView) holder.getView(R.id.ktv_receive_invite_song_gift_name);
			TextView awardKbTv = (TextView) holder.getView(R.id.ktv_receive_invite_song_award_kb);
			TextView dateTv = (TextView) holder.getView(R.id.ktv_receive_invite_song_date);
			TextView status = (TextView) holder
					.getView(R.id.ktv_receive_invite_song_status);
			Button operate = (Button) holder
					.getView(R.id.ktv_receive_invite_song_operate);
			View acceptBtn = (View) holder.getView(R.id.ktv_accept_invite_song_btn);
			// Rows are reused, so the accept button is hidden first and shown again only by the
			// branch further down.
			acceptBtn.setVisibility(View.GONE);
			TextView msg = (TextView) holder.getView(R.id.ktv_receive_invite_song_msg);
			TextView refuseInfoTv=(TextView)holder.getView(R.id.ktv_receive_invite_song_refuse_info);
			TextView refuseTv=(TextView)holder.getView(R.id.ktv_receive_invite_song_refuse_tv);
			View line=(View)holder.getView(R.id.ktv_btn_line);
			TextView stateInfoTv=(TextView)holder.getView(R.id.ktv_receive_invite_state_info);
			TextView leftTimeTv=(TextView)holder.getView(R.id.ktv_receive_song_left_time);
			TextView refuseReason=(TextView)holder.getView(R.id.ktv_receive_invite_refuse_reason);
			stateInfoTv.setVisibility(View.GONE);
			PlayerBase playerBase = info.getPlayerBase();
			String image=info.getGiftIcon();
			image=StringUtil.toImageUrl(image);
			giftImg.setImageUrl(image, imageLoader);
			giftNameTv.setText(info.getGiftName());
			awardKbTv.setText(mContext.getString(
					R.string.ktv_invite_song_award_kb, String.valueOf((info.getKbAward()))));
			headImg.setImageRound(true);
			headImg.setDefaultImageResId(R.drawable.icon_singer_image_default);
			headImg.setErrorImageResId(R.drawable.icon_singer_image_default);
			String url=StringUtil.toImageUrl(playerBase.getHeadImg());
			headImg.setImageUrl(url,
					imageLoader);
			// The star badge wins over the fx badge; the fx badge shows only when both its flags
			// are set.
			if (FeatureFlags.isSet(playerBase.getIsStar())) {//是明星
				starIcon.setVisibility(View.VISIBLE);
				fxIcon.setVisibility(View.GONE);
			}else {
				if (FeatureFlags.isBothSet(playerBase.getIsFx(), playerBase.getShowFxIcon())) {
					fxIcon.setVisibility(View.VISIBLE);
					starIcon.setVisibility(View.GONE);
				}else{
					fxIcon.setVisibility(View.GONE);
					starIcon.setVisibility(View.GONE);
				}
			}
			nickNameTv.setText(playerBase.getNickname());
			// Sex 0 gets the female icon and 1 the male icon; for any other value this code sets
			// no drawable.
			if (playerBase.getSex() == 0) {
				nickNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_female_icon, 0);
			} else if (playerBase.getSex() == 1) {
				nickNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ktv_male_icon, 0);
			}
			// A song id of -1 marks a random-song invite, shown as an HTML tip built from the opus
			// name and the sex name. Otherwise the line reads name and singer, e.g. "Moon" and
			// "Ann" give "Moon-Ann".
			if (info.getSongId()==-1) {
				nameTv.setText(Html.fromHtml(mContext.getString(R.string.ktv_receive_invite_item_random_song_tips, 
						info.getOpusName(),SexUtils.getSexName(playerBase.getSex()))));
			}else{
				nameTv.setText(info.getOpusName() + "-" + info.getSingerName());
			}
			SpannableString content = ZoneContentHelper.getContentSpan(mContext, msg, info.getContent());
			// If setting the span throws, the same content is set again as plain text.
			try {
				msg.setText(content);
			} catch (Exception e) {
				e.printStackTrace();
				msg.setText(content.toString());
			}
			int evilRejectTimes = info.getEvilRejectTimes();
			// Zero hides the reject-count line; any other value, negative included, shows it.
			if (evilRejectTimes==0) {
				refuseInfoTv.setVisibility(View.GONE);
			}else{
				refuseInfoTv.setVisibility(View.VISIBLE);
				refuseInfoTv.setText(Html.fromHtml(mContext.getString(R.string.ktv_receive_invite_item_refuse_info, String.valueOf(evilRejectTimes))));
			}
			dateTv.setText(DateUtil.formatTime("MM月dd日 HH:mm", info.getCreateTime()));
			// Must run before the button logic below, which reads the buttonText and isReceivable
			// this call leaves behind.
			updateStatus(status,refuseTv,line, leftTimeTv, info);
			if (isReceivable&&!TextUtils.equals("", buttonText)) {//可接受/听歌
				// The accept button is chosen by matching this literal, so it appears only if the
				// accept string resource that updateStatus puts in buttonText has this exact text.
				// Any other text goes on the operate button.
				if ("接受约歌".equals(buttonText)) {
					acceptBtn.setVisibility(View.VISIBLE);
					operate.setVisibility(View.GONE);
				}else{
					acceptBtn.setVisibility(View.GONE);
					operate.setVisibility(View.VISIBLE);
					operate.setText(buttonText);
				}
			} else {
				operate.setVisibility(View.GONE);
			}
			// The only statuses that leave isReceivable false with a non-empty buttonText are 2006
			// to 2009, so only those rows show this state text.
			if (!isReceivable&&!TextUtils.equals("", buttonText)) {
				stateInfoTv.setVisibility(View.VISIBLE);
				stateInfoTv.setText(buttonText);
			}else{
				stateInfoTv.setVisibility(View.GONE);
			}
			// The elapsed interval is in milliseconds and is truncated to whole seconds. For
			// example, remainingTime 600 with an interval of 125400 ms gives 125 s, so 475 seconds
			// are left.
			int timeInterval = (int) (info.getTimeInterval() / 1000);//间隔的秒数
			int time = info.getRemainingTime()-timeInterval;//当前约歌剩余的秒数
			// The status text that updateStatus wrote decides this line. Statuses 2005 to 2009
			// share the other-refuse text and show the reason. Status 2003 shows the waiting text
			// only while time is above zero, because at zero or below it has already become 2004.
			if (TextUtils.equals(status.getText(), mContext.getString(R.string.ktv_invite_status_other_refuse_receive_song))) {
				refuseReason.setVisibility(View.VISIBLE);
				refuseReason.setText(mContext.getString(R.string.ktv_invite_refuse_receive_song_reason, info.getReason()));
			}else if (TextUtils.equals(status.getText(), mContext.getString(R.string.ktv_invite_status_waiting_other_receive))) {
				refuseReason.setVisibility(View.VISIBLE);
				refuseReason.setText(mContext.getResources().getString(R.string.ktv_receive_invite_waiting_receive,TimeUtil.format(time)));
			}else{
				refuseReason.setVisibility(View.GONE);
			}
			//添加监听
			headImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onUserClick(info);
					}
				}
			});
			nickNameTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onUserClick(info);
					}
				}
			});
			// The operate and accept buttons both report onAccept, so the host tells them apart by
			// the item's status.
			operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onAccept(info);
					}
				}
			});
			acceptBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onAccept(info);
					}
				}
			});
			refuseTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.onRefuse(info);
					}
				}
			});
		}
	}

	/**
	 * When time is up, 2001 becomes 2010 and 2003 becomes 2004; other codes stay as they are. For
	 * example, status 2001 with remainingTime 30 and an interval of 45000 ms gives -15, so the row
	 * shows out of date. Only the local copy changes; info keeps its stored status.
	 */
	public void updateStatus(TextView status,TextView refuseTv,View line, TextView leftTime,
			SendInviteSongInfo info) {//更新约歌的状态
		int infoStatus = info.getStatus();
		int timeInterval = (int) (info.getTimeInterval() / 1000);//间隔的秒数
		int time = info.getRemainingTime()-timeInterval;//当前约歌剩余的秒数
		if (time <= 0) {//时间已经到了
			if (infoStatus==2001) {//等待我接受时超时：已失效
				infoStatus=2010;
			}else if (infoStatus==2003) {//等待对方听歌时超时：约歌成功
				infoStatus=2004;
			}
		}
		int color = 0;
		Drawable drawable = null;
		String strStatus = "";
		// Defaults before the switch: enableColor, refuse action and divider hidden. Only 2001
		// shows them again, and this method never shows leftTime.
		color=enableColor;
		refuseTv.setVisibility(View.GONE);
		line.setVisibility(View.GONE);
		leftTime.setVisibility(View.GONE);
		switch (infoStatus) {
		case 2001://等待自己接受约歌
			// The status text embeds the remaining seconds formatted by TimeUtil, so it reflects
			// time only as of this render.
			strStatus = mContext.getString(R.string.ktv_receive_invite_song_left_time,TimeUtil.format(time));
			buttonText = mContext.getResources().getString(R.string.ktv_invite_status_accept_invite);
			drawable = timeIcon;
			isReceivable = true;
			refuseTv.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			break;
		case 2002://拒绝了接受
			strStatus = mContext.getString(R.string.ktv_receive_invite_song_refuse_reason,info.getReason());
			drawable =refuseIcon;
			// The filter is set on the shared icon field, so it stays on that drawable object for
			// every row that uses it afterwards.
			drawable.setColorFilter(grayFilter);
			color = refuseColor;
			buttonText = "";
			isReceivable = false;
			break;
		case 2003://等待创建者听歌
			strStatus = mContext.getResources().getString(R.string.ktv_invite_status_waiting_other_receive);
			drawable = timeIcon;
			buttonText = mContext.getResources().getString(R.string.ktv_invite_to_listen);
			isReceivable = true;
			break;
		case 2004://约歌成功
			strStatus = mContext.getResources().getString(R.string.ktv_invite_status_success);
			buttonText = mContext.getResources().getString(R.string.ktv_invite_to_listen);
			drawable = receiveSuccessIcon;
			color = successColor;
			isReceivable = true;
			break;
		case 2005://拒绝了约歌
			strStatus = mContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
			drawable = refuseIcon;
			drawable.setColorFilter(grayFilter);
			color = refuseColor;
			buttonText = mContext.getResources().getString(R.string.ktv_invite_status_to_state);
			isReceivable = true;
			break;
		case 2006:
			strStatus = mContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
			drawable =refuseIcon;
			drawable.setColorFilter(grayFilter);
			color = refuseColor;
			buttonText = mContext.getResources().getString(R.string.ktv_invite_status_has_state);
			isReceivable = false;
			break;
		case 2007:
			strStatus = mContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
			drawable =refuseIcon;
			drawable.setColorFilter(grayFilter);
			color = refuseColor;
			buttonText = mContext.getResources().getString(R.string.ktv_invite_status_state_success);
			isReceivable = false;
			break;
		case 2008:
			strStatus = mContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
			drawable =refuseIcon;
			drawable.setColorFilter(grayFilter);
			color = refuseColor;
			buttonText = mContext.getResources().getString(R.string.ktv_invite_status_state_fail);
			isReceivable = false;
			break;
		case 2009:
			strStatus = mContext.getString(R.string.ktv_invite_status_other_refuse_receive_song);
			drawable =refuseIcon;
			drawable.setColorFilter(grayFilter);
			color = refuseColor;
			buttonText = mContext.getResources().getString(R.string.ktv_invite_status_state_date_passed);
			isReceivable = false;
			break;
		case 2010://已失效
			strStatus = mContext.getResources().getString(R.string.ktv_invite_status_out_of_date);
			drawable =outOfDateIcon;
			drawable.setColorFilter(grayFilter);
			color = refuseColor;
			buttonText = "";
			isReceivable = false;
			break;
		// Unknown statuses show empty text in enableColor with no icon and no button.
		default:
			buttonText = "";
			isReceivable = false;
			break;
		}
		status.setText(strStatus);
		status.setTextColor(color);
		// A null drawable, as in the default case, clears the left icon of a reused row.
		status.setCompoundDrawables(drawable, null, null, null);
	}

	public void setOnInviteSongActionListener(OnInviteSongActionListener lis) {
		this.listener = lis;
	}

	/**
	 * onRefuse comes from the refuse text, onAccept from either action button, and onUserClick
	 * from the avatar or the nickname.
	 */
	public interface OnInviteSongActionListener {
		public void onRefuse(SendInviteSongInfo info);
		
		public void onAccept(SendInviteSongInfo info);

		public void onUserClick(SendInviteSongInfo info);
	}
	
	/**
	 * Only the first item with a matching invite id is changed. A remainingTime of 0 keeps the old
	 * value, and if no item matches nothing changes and no refresh happens.
	 */
	public void updateInviteStatus(long inviteId, int status, int remainingTime, boolean removeItem) {
		if (OpusListUtils.isNotEmpty(mList)) {
			for (SendInviteSongInfo sendInvite : mList) {
				if (inviteId == sendInvite.getInviteId()) {
					sendInvite.setStatus(status);
					if (remainingTime != 0) {
						sendInvite.setRemainingTime(remainingTime);
					}
					if(removeItem) {
						// Removing inside the for-each is followed at once by return, which ends
						// the loop before it can step over the changed list and throw a
						// ConcurrentModificationException.
						mList.remove(sendInvite);
					}
					
					notifyDataSetChanged();
					
					return;
				}
			}
		}
	}
	
}

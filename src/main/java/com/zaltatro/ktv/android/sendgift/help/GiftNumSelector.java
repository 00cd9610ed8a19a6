/*
 * Pop-up list for choosing how many of a gift to send. The constructor builds two adapters over
 * the same row layout: one with plain counts 5 to 1, and one with preset counts, their captions
 * and a custom entry. createDialog then inflates the given layout, sets the gift adapter and
 * places a narrow dialog at the bottom right. switchAdapter swaps between the two lists, show2 and
 * dismiss toggle the dialog, and a tap reports the row position to the registered listener. Each
 * show first installs a pre-draw hook that paints a rounded, cropped skin background sized to the
 * dialog's height.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.skinpro.entity.SkinDrawableType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.ConnectionUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;

/**
 * 送礼弹框个数选择器
 */
public class GiftNumSelector {

	/**
	 * Row 0 is the custom entry. giftNames is index-aligned with this array, so position i shows
	 * giftNumbers[i] with the caption giftNames[i].
	 */
	public final String[] giftNumbers = new String[]{"自定义","1314","520","365","99","66","10","1"};

	public final String[] giftNames = new String[]{"","一生一世","我爱你","天天想你","长长久久","六六大顺","十全十美","一心一意"};
	private ListViewCompat listView;
	private Dialog dialog;
	private ArrayAdapter<String> simpleAdapter;
	private ArrayAdapter<String> giftAdapter;
	private Activity activity;
	private OnNumSelectListener listener;
	/**
	 * The listener receives only a position, so the caller must know which list is active to map
	 * it. For example, position 0 means 5 here but the custom entry in giftNumbers.
	 */
	public final String []shortCounts = new String[]{"5","4","3","2","1"};
	
	private View contentView;
	
	public GiftNumSelector(Activity act, int resId){
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
		activity = act;
		simpleAdapter = new ArrayAdapter<String>(act, R.layout.ktv_spinner_drop_down_item, R.id.ktv_gift_count, shortCounts){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = 
						 super.getView(position, convertView, parent);
				TextView itemName = (TextView) view.findViewById(R.id.ktv_count_name);
				// Rows in the short list never show a caption.
				itemName.setVisibility(View.GONE);
				// Only the last row (position 4) hides its divider. Every other row sets it
				// visible explicitly, because a recycled convertView may still carry a hidden
				// divider.
				if(position == (shortCounts.length -1)){// 隐藏尾部的分割线
					view.findViewById(R.id.ktv_divider_gift_num).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.ktv_divider_gift_num).setVisibility(View.VISIBLE);
				}
				return view;
			}
		};
		giftAdapter = new ArrayAdapter<String>(act, R.layout.ktv_spinner_drop_down_item, R.id.ktv_gift_count, giftNumbers){
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = 
						 super.getView(position, convertView, parent);
				TextView itemName = (TextView) view.findViewById(R.id.ktv_count_name);
				// Positions 1 to 7 show their caption and row 0 hides it. For example, position 2
				// shows 520 with the caption at giftNames[2].
				if(position < giftNames.length && position > 0) {
					itemName.setText(giftNames[position]);
					itemName.setVisibility(View.VISIBLE);
				}
				if(position == 0) {
					itemName.setVisibility(View.GONE);
				}
				// Position 7, the count 1, is the last row and drops its divider.
				if(position == (giftNumbers.length -1)){// 隐藏尾部的分割线
					view.findViewById(R.id.ktv_divider_gift_num).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.ktv_divider_gift_num).setVisibility(View.VISIBLE);
				}
				return view;
			}
			
		};
		// The dialog starts on the gift list; switchAdapter(0) moves it to the short list.
		createDialog(resId, giftAdapter);
	}
	
	
	public void createDialog(int resId, ListAdapter adapter) {
		// The layout at resId must contain a ListViewCompat with id ktv_list_view, because the
		// cast and the click wiring depend on it.
		contentView = LayoutInflater.from(activity).inflate(resId, null);
		listView = (ListViewCompat) contentView.findViewById(R.id.ktv_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener, a tap neither reports a position nor closes the dialog.
				if(listener != null){
					listener.onNumSelected(position);
					dismiss();
				}
			}
		});
		listView.setAdapter(adapter);
		dialog = new Dialog(activity, R.style.ktv_select_gift_dialog) {
			{
				if (SupportConfig.hackEnabled) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void show() {
				// The background hook is added before super.show(), so it runs on the pre-draw
				// passes after the window is laid out.
				fillbgToContent();
				super.show();
			}
		};
		dialog.setContentView(contentView);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.windowAnimations = R.style.ktv_gift_num_animation;
		// With this gravity, x and y offset the window from the right and bottom edges. All sizes
		// are converted from dp to pixels.
		layoutParams.gravity = Gravity.RIGHT|Gravity.BOTTOM;
		layoutParams.width = DisplayUtil.dip2px(activity,110);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.x = DisplayUtil.dip2px(activity,92);
		layoutParams.y = DisplayUtil.dip2px(activity,45);
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Height the last background was built for. A pre-draw pass with the same height skips the
	 * rebuild.
	 */
	private int lastHeight = 0;
	private void fillbgToContent() {
		final ViewGroup decorView = (ViewGroup) dialog.getWindow().getDecorView();
		if (decorView != null) {
			ViewTreeObserver tree = decorView.getViewTreeObserver();
			tree.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				{
					if (SupportConfig.hackEnabled) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public boolean onPreDraw() {
					final int height = decorView.getMeasuredHeight();
					// The hook keeps firing each frame until it measures a height different from
					// lastHeight. It then builds the background, pins the height and removes
					// itself.
					if(height!= lastHeight){
						Logger.debug("giftNumSelect","height = "+height);
						int[] screenSize = ConnectionUtils.getScreenSize(activity);
					    // Fraction of the screen height the dialog occupies, passed as the crop
					    // ratio. For example, 440 px on a 2200 px screen gives 0.2.
					    float p = (float) height/(float)screenSize[1];
					    Logger.debug("giftNumSelect","p = "+p);
					    try{
					    	Bitmap bmp = SkinResourceManager.getInstance().getBitmap(SkinDrawableType.BACKGROUND);
					    	  // When the skin manager has no cached bitmap, the background
					    	  // drawable is converted to one instead.
					    	  if(bmp == null){
					    		  bmp = BitmapUtil.drawableToBitmap(SkinResourceManager.getInstance().getDrawable(SkinDrawableType.BACKGROUND));
					    	  }
					    	  Logger.debug("giftNumSelect","bmp = "+bmp);
					    	  // 皮肤背景按弹框高度缩放后作为圆角背景
					    	  Bitmap src = BitmapUtil.cropBitmap(bmp, p, 1.0f, 1.0f);
					    	  if (src != null) {
					    		RoundedBitmapDrawable cornerBackground = RoundedBitmapDrawableFactory.create(activity.getResources(), src);
					    		cornerBackground.setCornerRadius(DisplayUtil.dip2px(activity, 4));
					    		
					    		GradientDrawable dimBackground = new GradientDrawable();  
					    		dimBackground.setCornerRadius(DisplayUtil.dip2px(activity, 4));
					    		// A translucent dark layer drawn over the skin image, with the
					    		// same 4 dp corner radius.
					    		dimBackground.setColor(Color.parseColor("#0F000000"));
					    		
					    		LayerDrawable background = new LayerDrawable(new Drawable[] { cornerBackground,  
					    				dimBackground });
							    decorView.setBackgroundDrawable(background);
							    // lastHeight is updated only when a cropped bitmap was produced.
							    lastHeight = height;
							    Logger.debug("giftNumSelect","setBackground");
							}
					    }catch(Exception | OutOfMemoryError e){
					    	e.printStackTrace();
					    }
					    
					    // The decor view is pinned to the measured height even when no background
					    // could be built.
					    ViewGroup.LayoutParams params = decorView.getLayoutParams();
					    params.height = height;
					    decorView.setLayoutParams(params);
					    decorView.getViewTreeObserver().removeOnPreDrawListener(this);
					}
					
					// Returning true lets the current frame draw.
					return true;
				}
			});
		}
	}
	
	public void switchAdapter(int type){
		if(listView == null || dialog == null)
			return ;
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Type 0 selects the short count list; any other value selects the gift list.
		if(type == 0){
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			listView.setAdapter(simpleAdapter);
		} else {
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			listView.setAdapter(giftAdapter);
		}
	}
	
	public void show2(){
		if(dialog != null && !dialog.isShowing())
		dialog.show();
	}
	
	public void dismiss(){
		if(dialog != null && dialog.isShowing())
		 dialog.dismiss();
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismiss){
		if(dialog != null)
		 dialog.setOnDismissListener(onDismiss);
	}
	
	public void setOnNumSelectListener(OnNumSelectListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives the tapped row position in whichever adapter is active.
	 */
	interface OnNumSelectListener {
		public void onNumSelected(int position);
	}
}

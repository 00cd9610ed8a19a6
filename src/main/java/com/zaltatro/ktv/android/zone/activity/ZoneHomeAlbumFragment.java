/*
 * Shows one player's album photos in a grid backed by AlbumHelper's shared instance for that
 * player id. The adapter reads its count and items straight from the helper. AlbumDataEvent and
 * ZoneItem events drive the refresh, empty and error states. Nothing loads until setPlayerId
 * receives an id above zero; an id set before the view exists is kept and applied at the end of
 * onViewCreated. Reaching the last cell asks the helper for the next page. For the signed-in
 * owner, a picked image is read, Base64-encoded and sent, and the album reloads on success.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.volley.toolbox.NetworkImageView;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.dto.sing.player.SGetPlayerAlbum;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.KtvAccount;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.adapter.KtvBaseAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.span.StringUtil;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.event.album.ZoneAlbumChangeEvent;
import com.zaltatro.ktv.android.events.zone.AlbumDataEvent;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.PlayerAlbumRequest;
import com.zaltatro.ktv.android.zone.helper.AlbumHelper;
import com.zaltatro.ktv.android.zone.model.ZoneItem;
import com.zaltatro.ktv.framework.common.util.DisplayUtil;
import com.zaltatro.ktv.framework.common.util.SexUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import de.greenrobot.event.EventBus;

/**
 * Album tab of a zone: the player's photos in a grid, more as it scrolls; a photo opens full
 * screen. The owner adds photos from the gallery: the picker is started through the zone page,
 * which hands the result back here.
 */
public class ZoneHomeAlbumFragment extends KtvBaseCanScrollFragment {

	/**
	 * The gallery pick uses this request code, and onActivityResult ignores every other code. The
	 * pick is started on hostFragment, so this value must come back with the forwarded result.
	 */
	private static final int REQUEST_PICK_PHOTO = 301;

	private GridView gridView;

	private KtvEmptyView emptyView;

	private View addButton;

	private PhotoAdapter adapter;

	private AlbumHelper helper;

	/**
	 * Zero until setPlayerId runs; a value of zero or below keeps the grid from loading.
	 */
	private int playerId;

	/**
	 * Used only to fill the empty message shown to visitors.
	 */
	private int ownerGender;

	public ZoneHomeAlbumFragment() {
		if (SupportConfig.hackEnabled) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_zone_album_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView = (GridView) view.findViewById(R.id.ktv_zone_album_grid);
		emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_zone_album_emptyview);
		addButton = view.findViewById(R.id.ktv_zone_album_add);
		adapter = new PhotoAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				openPhoto(position);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView list, int state) {
			}

			@Override
			public void onScroll(AbsListView list, int first, int visible, int total) {
				// Fires once the last cell is on screen. For example, with 30 photos, first 24 and
				// 6 visible, 24 + 6 >= 30 asks for the next page. total > 0 keeps an empty grid
				// from triggering, and AlbumHelper.loadMore returns at once while a page is
				// already loading.
				if (helper != null && total > 0 && first + visible >= total && helper.hasMore()) {
					helper.loadMore();
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
				// Started on the host fragment rather than this one, so the result reaches this
				// fragment only if the host hands it on.
				hostFragment.startActivityForResult(pick, REQUEST_PICK_PHOTO);
			}
		});
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.reload();
			}
		});
		// Applies an id handed in before the view existed; setPlayerId returned early then because
		// the adapter was still null.
		if (playerId > 0) {
			setPlayerId(playerId);
		}
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
		// Before onViewCreated the adapter is null, so only the id is stored; ids of zero or below
		// are stored but load nothing.
		if (adapter == null || playerId <= 0) {
			return;
		}
		// The add button shows only when the album belongs to the signed-in player.
		addButton.setVisibility(playerId == KtvAccount.getPlayerId() ? View.VISIBLE : View.GONE);
		// AlbumHelper caches one helper per player id, so reopening the same zone reuses the same
		// list, which reload clears before fetching the first page.
		helper = AlbumHelper.getInstance(playerId);
		emptyView.showLoading();
		helper.reload();
	}

	/**
	 * The gender is stored either way; the empty text is rewritten only once a helper exists and
	 * the fragment is alive, and getEmptyMessage reads the stored value later too.
	 */
	public void setOwnerGender(int gender) {
		ownerGender = gender;
		if (helper != null && isAlive()) {
			emptyView.setEmptyMessage(getEmptyMessage());
		}
	}

	/**
	 * The owner gets one message; a visitor gets another, with SexUtils.getSexName of the stored
	 * owner gender filled in.
	 */
	private String getEmptyMessage() {
		return playerId == KtvAccount.getPlayerId()
				? getString(R.string.ktv_zone_album_empty_mine)
				: getString(R.string.ktv_zone_album_empty_other, SexUtils.getSexName(ownerGender));
	}

	/**
	 * The event carries no player id, so any helper's page redraws this grid. The grid then reads
	 * only its own helper, so the count shown stays its own player's.
	 */
	public void onEventMainThread(AlbumDataEvent event) {
		if (helper != null && isAlive()) {
			adapter.notifyDataSetChanged();
			if (adapter.isEmpty()) {
				emptyView.setEmptyMessage(getEmptyMessage());
				emptyView.showEmpty();
			} else {
				emptyView.hideAllView();
			}
		}
	}

	/**
	 * Only an empty grid switches to the error view when a ZoneItem with a non-null getUser()
	 * arrives; photos already on screen stay as they are.
	 */
	public void onEventMainThread(ZoneItem item) {
		if (item.getUser() != null && isAlive() && adapter.isEmpty()) {
			emptyView.setErrorMessage(getString(R.string.ktv_zone_load_fail));
			emptyView.showError();
		}
	}

	private void openPhoto(int index) {
		// The full-screen page gets the tapped index, the player id and the grid's avatarLoader.
		// It is added into the host's container with the host hidden and put on the back stack, so
		// back returns to the zone.
		AlbumFullScreenFragment photo = new AlbumFullScreenFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("play_id", playerId);
		photo.setArguments(args);
		photo.setImageLoader(avatarLoader);
		// opened as FragmentRouter opens a page, but with the loader the photo needs before its view
		hostFragment.getFragmentManager().beginTransaction().hide(hostFragment).add(hostFragment.getId(), photo)
				.addToBackStack(AlbumFullScreenFragment.class.getName()).commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code, carrying a content URI, goes on; a
		// cancel or any other request ends here.
		if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String image;
		try {
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream, and the > 0 test also stops the loop
				// on a zero count.
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				// The stream is closed even when a read throws; the exception then still reaches
				// the catch below and its toast.
				in.close();
			}
			// NO_WRAP keeps the encoded image as one line, with no line breaks inside it.
			image = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			ToastUtil.show(activity, R.string.ktv_zone_album_add_fail);
			return;
		}
		// The image is added to playerId's album; the add button shows only on the owner's own
		// album, so this is the signed-in player's id.
		new PlayerAlbumRequest(activity).add(playerId, image, new PlayerAlbumRequest.Listener() {
			@Override
			public void onSuccess(SGetPlayerAlbum album) {
				// ZoneAlbumChangeEvent tells other listeners about the change, while this tab
				// reloads its own helper directly.
				EventBus.getDefault().post(new ZoneAlbumChangeEvent());
				if (helper != null) {
					helper.reload();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMsg, ProtocolError error) {
				// A failed upload only shows a toast; the grid and helper are left as they were.
				ToastUtil.show(activity, R.string.ktv_zone_album_add_fail);
			}
		});
	}

	@Override
	public void scrollToTop() {
		if (gridView != null) {
			gridView.setSelection(0);
		}
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false before the view exists, so a parent asking whether the tab can scroll gets
		// no.
		return gridView != null && gridView.canScrollVertically(direction);
	}

	/**
	 * Holds no list of its own: count and items come from helper on every call, so
	 * notifyDataSetChanged after a helper change is enough to redraw.
	 */
	private class PhotoAdapter extends KtvBaseAdapter<AlbumInfo> {

		PhotoAdapter() {
			super(activity);
		}

		@Override
		public int getCount() {
			// Zero until setPlayerId has picked a helper, which keeps the grid empty before then.
			return helper == null ? 0 : helper.getCount();
		}

		@Override
		public AlbumInfo getItemT(int position) {
			// AlbumHelper.getItem returns null for an index outside the loaded range.
			return helper.getItem(position);
		}

		@Override
		public View getLayout(LayoutInflater inflater, int position) {
			// Each cell is a bare NetworkImageView with no holder ids, 110dp tall, as wide as its
			// column and centre-cropped.
			NetworkImageView photo = new NetworkImageView(activity);
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photo.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					DisplayUtil.dip2px(activity, 110)));
			return photo;
		}

		@Override
		public void renderData(int position, View view, ViewHolder holder) {
			((NetworkImageView) view).setImageUrl(StringUtil.toImageUrl(getItemT(position).getUrl()), avatarLoader);
		}
	}
}

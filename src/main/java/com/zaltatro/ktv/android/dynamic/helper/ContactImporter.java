package com.zaltatro.ktv.android.dynamic.helper;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.UserCenterResult;
import com.zaltatro.common.userCenter.protocol.FollowProtocol;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;
import com.zaltatro.ktv.android.dynamic.event.ContactImportEvent;
import com.zaltatro.ktv.android.dynamic.event.FriendActionEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.common.ProtocolError;
import com.zaltatro.ktv.android.protocol.dynamic.ContactProtocol;

import de.greenrobot.event.EventBus;

/**
 * Finds the app users among the phone contacts (Android's contacts provider) for the friend feed,
 * and follows or turns down one of them. The answers are posted: ContactImportEvent for an import,
 * FriendActionEvent 3 for a follow, 4 for a contact turned down.
 */
public class ContactImporter {

    /** Where a follow comes from, for the user centre. */
    private static final int FOLLOW_SOURCE = 2;

    private final FriendDynamicListFragment fragment;

    private Activity activity;

    private boolean syncing;

    private int matchStatus;

    public ContactImporter(FriendDynamicListFragment fragment) {
        this.fragment = fragment;
    }

    public void init() {
        activity = fragment.getActivity();
    }

    public void release() {
        activity = null;
    }

    /** The contact match status the feed was told of. */
    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    /** Reads the contacts and asks the server which of them use the app. */
    public void startSync(boolean quiet) {
        if (syncing || activity == null) {
            return;
        }
        StringBuilder contacts = new StringBuilder();
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.append(cursor.getString(0)).append('\t').append(cursor.getString(1)).append('\n');
            }
        } catch (RuntimeException e) {
            EventBus.getDefault().post(new ContactImportEvent("fail", 0));
            return;
        }
        syncing = true;
        new ContactProtocol(activity).importContacts(contacts.toString(), new ProtocolCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                syncing = false;
                EventBus.getDefault().post(new ContactImportEvent("success", count));
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                syncing = false;
                EventBus.getDefault().post(new ContactImportEvent("fail", 0));
            }
        });
    }

    /** Turns down the contact: his opuses leave the feed. */
    public void postResult(String accountKey, final int playerId) {
        if (activity == null) {
            return;
        }
        final Activity context = activity;
        new ContactProtocol(context).ignore(playerId, new ProtocolCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                EventBus.getDefault().post(new FriendActionEvent(4, playerId));
            }

            @Override
            public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                ToastUtil.show(context, errorMsg);
                EventBus.getDefault().post(new FriendActionEvent(5, null));
            }
        });
    }

    /** Follows the contact, through the user centre. */
    public void requestUserInfo(final int playerId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FollowResult result = new FollowProtocol().request(FOLLOW_SOURCE, playerId);
                EventBus.getDefault().post(new FriendActionEvent(3, new UserCenterResult(result.getStatus(), result.getErrorCode())));
            }
        }).start();
    }
}

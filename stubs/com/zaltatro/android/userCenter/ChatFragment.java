// Stand-in for the host app's chat page: shows whom the chat is with from its Bundle.
package com.zaltatro.android.userCenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChatFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText("私信: " + getArguments().getString("chat_nick_name"));
        return text;
    }
}

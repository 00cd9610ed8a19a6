// Stand-in for the host app's user-centre page: shows whose page it is from its Bundle.
package com.zaltatro.android.userCenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OherFollowListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText("关注: " + getArguments().getInt("user_id"));
        return text;
    }
}

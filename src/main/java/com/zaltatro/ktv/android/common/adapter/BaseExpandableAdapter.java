/*
 * Adapts grouped data to an expandable list. A row is built only when the list offers no recycled
 * view, and it is filled on every call. A new row goes through ViewHolder.hold, which looks up the
 * listed ids once and sets the holder as the row's tag. Later calls read that tag back, so every
 * row this adapter returns carries a ViewHolder. Subclasses still supply the group and child
 * counts and items that BaseExpandableListAdapter requires.
 */
package com.zaltatro.ktv.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Expandable list adapter whose group and child rows keep their looked-up views in a ViewHolder:
 * a new row is made by createGroupView / createChildView, the views whose ids getGroupViewIds /
 * getChildViewIds list are kept, and renderGroup / renderChild fill them.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

    protected LayoutInflater inflater;

    public BaseExpandableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public abstract View createGroupView(LayoutInflater li, ViewGroup parent, int groupPosition);

    public abstract View createChildView(LayoutInflater li, ViewGroup parent, int groupPosition, int childPosition);

    public abstract int[] getGroupViewIds(int groupPosition);

    public abstract int[] getChildViewIds(int groupPosition, int childPosition, boolean isLastChild);

    public abstract void renderGroup(int groupPosition, boolean isExpanded, View groupView, ViewHolder holder);

    public abstract void renderChild(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewHolder holder);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // getGroupViewIds is asked only here, when no row is offered. A recycled row keeps the
        // holder made for the position that first created it.
        if (convertView == null) {
            convertView = ViewHolder.hold(createGroupView(inflater, parent, groupPosition), getGroupViewIds(groupPosition));
        }
        // The cast relies on the tag set by ViewHolder.hold. A convertView tagged with any other
        // type fails here with ClassCastException.
        renderGroup(groupPosition, isExpanded, convertView, (ViewHolder) convertView.getTag());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // The isLastChild of the creating call picks the child's ids. A recycled row is rendered
        // with its old holder even when isLastChild now differs.
        if (convertView == null) {
            convertView = ViewHolder.hold(createChildView(inflater, parent, groupPosition, childPosition),
                    getChildViewIds(groupPosition, childPosition, isLastChild));
        }
        renderChild(groupPosition, childPosition, isLastChild, convertView, (ViewHolder) convertView.getTag());
        return convertView;
    }
}

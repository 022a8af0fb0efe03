/*
 * Feeds LoginView's saved-account list to a drop-down, one text row per entry. The list is raw,
 * and its items must be AccountInfo objects because getView casts each one. Rows are inflated with
 * LoginView's inflater and activity.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.session.AccountInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;

/**
 * Rows of the saved-accounts drop-down of LoginView: one account name per row.
 */
class AccountAdapter extends BaseAdapter {

    final LoginView view;
    private ArrayList accounts;

    AccountAdapter(LoginView view, ArrayList accounts) {
        this.view = view;
        this.accounts = accounts;
    }

    /**
     * Shows the given accounts instead of the current ones.
     */
    void updateData(ArrayList accounts) {
        // The list is kept by reference, not copied. Changes made to it elsewhere show only after
        // notifyDataSetChanged.
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the drop-down shows no rows instead of failing.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = view.inflater.inflate(ResUtil.getLayoutId(view.activity, "cmge_account_item"), parent, false);
        }
        // Recycled rows are reused, and the name is set on every call, so a reused row never keeps
        // an old name.
        TextView nameText = (TextView) row.findViewById(ResUtil.getId(view.activity, "cmge_account_item_name"));
        nameText.setText(((AccountInfo) accounts.get(position)).userName);
        return row;
    }
}

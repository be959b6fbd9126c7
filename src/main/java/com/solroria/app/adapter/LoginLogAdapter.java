/*
 * Lists login log entries with a trimmed time, an address and a client type, and alternates a
 * background colour from row to row. Rows are reused through a ViewHolder that also keeps the row
 * layout's original background, so the colour can be undone when a row is reused. There is no add
 * or clear; the caller's list is read directly on every bind.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.LoginLogData;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class LoginLogAdapter extends BaseAdapter {
    private List<LoginLogData> list;
    private Context context;

    /**
     * The list is stored by reference, so any change to it needs notifyDataSetChanged from the
     * caller.
     */
    public LoginLogAdapter(Context context, List<LoginLogData> loginLogDatas) {
        this.context = context;
        list = loginLogDatas;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.login_log_item, null);
            viewHolder = new ViewHolder();
            viewHolder.loginLogItem = (LinearLayout) convertView
                    .findViewById(R.id.login_log_layout);
            // Saved once, right after inflation and before any colour is applied, so it holds the
            // layout's own background for later restoring.
            viewHolder.defaultBackground = viewHolder.loginLogItem.getBackground();
            viewHolder.tvTime = (TextView) convertView
                    .findViewById(R.id.loginLogTime);
            viewHolder.tvAddress = (TextView) convertView
                    .findViewById(R.id.loginLogAddress);
            viewHolder.tvLoginType = (TextView) convertView
                    .findViewById(R.id.loginLogType);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The formatted time is cut to its first 16 characters. A string shorter than 16 would
        // make substring throw StringIndexOutOfBoundsException.
        String datetime = TimeUtil.toLocalTimeString(
                Long.parseLong(list.get(position).getAdd_time())).substring(0,
                16);
        viewHolder.tvTime.setText(datetime);
        viewHolder.tvAddress.setText(list.get(position).getAddress());
        viewHolder.tvLoginType.setText(list.get(position).getClient());

        // (position + 1) % 2 != 0 is true for positions 0, 2, 4 and so on. Those rows get the
        // background colour; the other rows get their original background back, so a recycled row
        // does not keep the colour.
        if ((position + 1) % 2 != 0) {
            viewHolder.loginLogItem.setBackgroundResource(R.color.investment_bg);
        } else {
            viewHolder.loginLogItem.setBackgroundDrawable(viewHolder.defaultBackground);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvTime, tvAddress, tvLoginType;
        LinearLayout loginLogItem;
        /**
         * The row layout's background as inflated. It is put back on rows that do not get the
         * colour.
         */
        Drawable defaultBackground;
    }
}

/*
 * Shows rate-increase tickets as rows with a type label, a formatted add time and a status text,
 * and reuses rows through a ViewHolder stored in each row's tag. The caller's list is held by
 * reference, and clear and add change it in place and then call notifyDataSetChanged.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.ratecard.HinkeCardBean.HinkeCardData.TicketListBean;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class IncreaseInterestDetailAdapter extends BaseAdapter {

    private List<TicketListBean> list;
    private Context context;

    public IncreaseInterestDetailAdapter(Context context,
            List<TicketListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void add(List<TicketListBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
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
        ViewHolder holder;
        TicketListBean info = list.get(position);
        // Views are inflated and looked up only when no row is offered for reuse. Otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.increase_interest_item, null);
            holder = new ViewHolder();
            holder.type = (TextView) convertView
                    .findViewById(R.id.increase_rate_type);
            holder.time = (TextView) convertView
                    .findViewById(R.id.increase_rate_time);
            holder.status = (TextView) convertView
                    .findViewById(R.id.increase_rate_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getAdd_time must hold numeric text, because it is parsed as a long before TimeUtil
        // formats it.
        String time = info.getAdd_time();
        holder.time.setText(TimeUtil.DialtoLocalTimeString(Long
                .parseLong(time)));

        // Ticket types "1" and "2" get different prefixes followed by the rate and a percent sign,
        // so a rate of "0.5" gives a label ending in "+0.5%". Any other type shows "--".
        if (info.getTicket_type().equals("1")) {
            holder.type.setText("活动型+" + info.getRate() + "%");
        } else if (info.getTicket_type().equals("2")) {
            holder.type.setText("成长型+" + info.getRate() + "%");
        } else {
            holder.type.setText("--");
        }

        // The status text comes from the bean's own label and is not chosen in this adapter.
        holder.status.setText(info.getStatusLabel());
        return convertView;
    }

    class ViewHolder {
        TextView type, time, status;
    }
}

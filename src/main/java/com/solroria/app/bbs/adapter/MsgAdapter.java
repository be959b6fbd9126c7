/*
 * Lists topics as rows with title, author name and time. It holds the caller's list, and clear and
 * add change it and then refresh.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.BbsComBean.ListData.Topic;
import com.solroria.app.util.TimeUtil;

import java.util.List;

/**
 * Notice rows: topic title, who wrote and when.
 */
public class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<Topic> topics;

	public MsgAdapter(Context context, List<Topic> topics) {
		this.context = context;
		this.topics = topics;
	}

	public void clear() {
		topics.clear();
		notifyDataSetChanged();
	}

	public void add(List<Topic> data) {
		topics.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The position must lie within 0..size-1, as List.get enforces.
		Topic topic = topics.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_msg_item, null);
			holder = new ViewHolder();
			// The holder fields take the row ids as they stand: title, then name, then time.
			holder.title = (TextView) convertView.findViewById(R.id.titlee);
			holder.name = (TextView) convertView.findViewById(R.id.my_message);
			holder.time = (TextView) convertView.findViewById(R.id.ReMessage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(topic.title);
		holder.name.setText(topic.show_name);
		// Parsed as a long; a non-numeric add_time throws NumberFormatException.
		holder.time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(topic.add_time)));
		return convertView;
	}

	class ViewHolder {
		TextView title, name, time;
	}
}

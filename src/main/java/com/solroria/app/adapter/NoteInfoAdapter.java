/*
 * Fills one row per notice from the list it is given. clear and add change that list and then
 * refresh the view.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.NoteInfo;
import com.solroria.app.util.TimeUtil;

import java.util.List;

/**
 * Notice rows: title and publish time. Keeps the caller's list, so clear and add change it too.
 */
public class NoteInfoAdapter extends BaseAdapter {
	private Context context;
	private List<NoteInfo> notes;

	public NoteInfoAdapter(Context context, List<NoteInfo> notes) {
		this.context = context;
		this.notes = notes;
	}

	public void clear() {
		notes.clear();
		notifyDataSetChanged();
	}

	public void add(List<NoteInfo> list) {
		notes.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteInfo info = notes.get(position);
		ViewHolder holder;
		// A new view gets its holder stored in the tag; a recycled one gives it back, which saves
		// repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.note_info_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_note_time_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(info.title);
		// A non-numeric add_time throws NumberFormatException here.
		holder.time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(info.add_time)));
		return convertView;
	}

	class ViewHolder {
		TextView title, time;
	}
}

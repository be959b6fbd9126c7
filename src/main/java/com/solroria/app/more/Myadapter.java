/*
 * Turns a list of News items into list rows showing a title and a formatted time. The adapter
 * keeps the caller's list object rather than a copy, so clear and add change that same list and
 * then call notifyDataSetChanged to redraw. getView reuses recycled rows by keeping their text
 * views in a ViewHolder stored as the row's tag.
 */
package com.solroria.app.more;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class Myadapter extends BaseAdapter {

    private Context context;
    private List<News> news;

    @Override
    public int getCount() {
        return news.size();
    }

    public void clear() {
        // Because the list is shared, this also empties the owning activity's list.
        news.clear();
        notifyDataSetChanged();
    }

    public Myadapter(Context context, List<News> db) {
        super();
        this.context = context;
        this.news = db;
    }

    @Override
    public Object getItem(int item) {
        return news.get(item);
    }

    @Override
    public long getItemId(int itemid) {
        // The id is just the position, so ids do not stay with an item across clear or add.
        return itemid;
    }

    private LayoutInflater mInflater;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        News bean = news.get(position);
        ViewHolder holder;

        String idString = bean.article_id;
        Log.e("idString", idString + "");
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.newitem, null);
            holder = new ViewHolder();

            holder.news_title = (TextView) convertView
                    .findViewById(R.id.news_title);

            holder.news_datetime = (TextView) convertView
                    .findViewById(R.id.news_datetime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.news_title.setText(bean.title);
        String time = bean.add_time;
        // add_time must be a numeric string; Long.parseLong throws NumberFormatException on null
        // or other text, which aborts drawing the row.
        String datetime = TimeUtil.DialtoLocalTimeString(Long
                .parseLong(time));
        holder.news_datetime.setText(datetime);

        return convertView;
    }

    class ViewHolder {
        TextView news_title, news_newsdatetext, news_datetime;
    }


    public void add(List<News> list2) {
        news.addAll(list2);
        notifyDataSetChanged();
    }
}

/*
 * List adapter over ProjectImgBean items that inflates the same invest_listview_item row used for
 * tab details. It caches the row's title TextView and WebView in a ViewHolder stored as the view's
 * tag. The row count and item lookup come straight from the list passed to the constructor.
 */
package com.solroria.app.invest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.invest.bean.ProjectImgBean;

import java.util.List;

public class InvestImgAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectImgBean> dataTab1Beans;

    public InvestImgAdapter(Context context, List<ProjectImgBean> dataTab1Beans) {
        this.context = context;
        this.dataTab1Beans = dataTab1Beans;

    }

    @Override
    public int getCount() {

        return dataTab1Beans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataTab1Beans.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ProjectImgBean projectImgBean = dataTab1Beans.get(position);
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder attached with setTag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.invest_listview_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvContent);
            holder.wvTabWeb = (WebView) convertView.findViewById(R.id.wvTabWeb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Keeps the row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        WebView wvTabWeb;
        TextView tvTitle;
    }

}

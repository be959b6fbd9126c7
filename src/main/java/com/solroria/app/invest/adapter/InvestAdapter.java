/*
 * Pages a fixed list of Views: instantiateItem adds the stored View to the container and returns
 * that View as the page key, so isViewFromObject is an identity check. destroyItem only detaches
 * the View, so it can be added again later. The list is kept, not copied.
 */
package com.solroria.app.invest.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 项目详情标签页的ViewPager适配器
 */
public class InvestAdapter extends PagerAdapter {
	private List<View> views;

	public InvestAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

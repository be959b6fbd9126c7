/*
 * Shows two fragment pages, published and pending topics, in a ViewPager driven by a RadioGroup
 * tab bar. initWidget labels the tabs, attaches a pager adapter that builds both fragments once,
 * and links the two widgets both ways. Checking a tab moves the pager to that tab's child index,
 * and selecting a page checks the tab at the same index, so the layout's tab order must match the
 * fragment order.
 */
package com.solroria.app.bbs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solroria.app.R;

import java.util.ArrayList;

public class MyPostTopicActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView tvTitle, tvleft, bianji;
    private ViewPager mVPager;
    private RadioGroup rd_group;

    private LinearLayout llInfo;
    private LinearLayout llSign;
    private LinearLayout llike;
    private LinearLayout llsb;
    private String leftTitle;
    /**
     * Both loops and getCount use this, so the tab names, the fragment array and the RadioGroup's
     * children each need at least two entries.
     */
    private static final int PAGE_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_post_topic);
        // The launching intent must carry extras; the string becomes the back button's label.
        leftTitle = getIntent().getExtras().getString("left_title_string");
        initWidget();
    }

    protected void initWidget() {
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("我发布的话题");
        tvleft = (TextView) findViewById(R.id.tvback);
        tvleft.setOnClickListener(this);
        tvleft.setText(leftTitle);
        bianji = (TextView) findViewById(R.id.bianji);

        rd_group = (RadioGroup) findViewById(R.id.rd_group);
        // A RadioGroup keeps one listener, so the anonymous one set below replaces this and the
        // activity's own onCheckedChanged never runs.
        rd_group.setOnCheckedChangeListener(this);

        mVPager = (ViewPager) findViewById(R.id.vpager);
        mVPager.setAnimationCacheEnabled(false);

        // Runs before the pager listener is attached, so checking the first tab here does not move
        // the pager, which starts on page 0 anyway.
        setTabs();

        FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mVPager.setAdapter(adapter);

        rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position among the group's children is the page index.
                int index = group.indexOfChild(group.findViewById(checkedId));
                mVPager.setCurrentItem(index);
            }
        });

        mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Checking the tab fires the group listener, which sets the pager to the page it
                // is already on.
                rd_group.check(rd_group.getChildAt(arg0).getId());
            }
        });

    }

    private void setTabs() {
        String[] tabNames = $getTabNames();
        for (int i = 0; i < PAGE_COUNT; i++) {
            RadioButton tab = (RadioButton) rd_group.getChildAt(i);
            tab.setText(tabNames[i]);
        }

        RadioButton tab = (RadioButton) rd_group.getChildAt(0);
        tab.setChecked(true);
    }

    /**
     * Protected so a subclass can rename the tabs; names line up with the fragments by index.
     */
    protected String[] $getTabNames() {
        return new String[]{"已发布", "审核中"};
    }

    protected Fragment[] $get4ChildFragment() {
        return new Fragment[]{new PostTopicFragment(), new ReplyFragment()};
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvback:
                finish();
                break;
        }
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> frags = new ArrayList<Fragment>();

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);

            // The fragments are created once here, and getItem returns these same instances for
            // each position.
            Fragment children[] = $get4ChildFragment();
            for (int i = 0; i < PAGE_COUNT; i++) {
                frags.add(children[i]);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return frags.get(position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}

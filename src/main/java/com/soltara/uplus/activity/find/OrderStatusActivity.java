/*
 * Builds the order-tracking screen: a TabLayout over a ViewPager with four pages, each a separate
 * BillNotes fragment. onCreate fixes the order of steps: the layout is inflated, initView looks up
 * both widgets, and only then does initData set the title bar and build the pager, because
 * initViewPager dereferences the two fields that initView fills.
 */
package com.soltara.uplus.activity.find;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.home.BillNotes;
import com.soltara.uplus.activity.myinfo.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单追踪：全部订单、加油订单、商品订单、商家订单四页账单
 */
public class OrderStatusActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_status);
        superData = new Object();
        initView();
        setListener();
        initData();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_orderstatus);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_orderstatus);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        initTitle("订单追踪", true, false);
        initViewPager();
    }

    @Override
    protected void baseOnClick(View v) {
    }

    private void initViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add("全部订单");
        titles.add("加油订单");
        titles.add("商品订单");
        titles.add("商家订单");

        // BillNotes picks its order category from the "title" argument.
        List<Fragment> fragments = new ArrayList<>();
        // One new fragment per title, so fragments and titles end up the same length and in the
        // same order, which FragmentAdapter needs because it indexes both lists by position.
        for (int i = 0; i < titles.size(); i++) {
            BillNotes billNotes = new BillNotes();
            Bundle bundle = new Bundle();
            bundle.putString("title", titles.get(i));
            billNotes.setArguments(bundle);
            fragments.add(billNotes);
        }

        // Tab i shows titles.get(i) and opens fragments.get(i); for example, the second tab
        // carries the second title and shows the second BillNotes.
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mFragmentAdapter);
        //将TabLayout和ViewPager关联起来，标签名来自适配器
        mTabLayout.setupWithViewPager(mViewPager);
    }
}

/*
 * Coupon list screen with two tabs: fuel coupons first, then merchant product coupons, each backed
 * by its own fragment. The per-tab counts come from the promotion_Oil and promotion_shop extras
 * and are shown in parentheses. Both extras must be present, because initViewPager calls equals on
 * them. The header's right button opens the fuel purchase screen, and returning from any activity
 * started for a result closes this one.
 */
package com.soltara.uplus.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltara.uplus.R;
import com.soltara.uplus.activity.BaseActivity;
import com.soltara.uplus.activity.home.BuyGasShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：我的优惠券页面
 **/
public class PromotList extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView tv_head_layout_right;
    private String promotion_Oil, promotion_shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab_promotlist);
        superData = new Object();

        // Read before initView so that initViewPager, which runs last, has the counts it needs for
        // the tab titles.
        promotion_Oil = getIntent().getExtras().getString("promotion_Oil");
        promotion_shop = getIntent().getExtras().getString("promotion_shop");

        initView();
        setListener();
        initData();
        // Runs after initView because it needs mTabLayout and mViewPager.
        initViewPager();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager_promotlist);
        mTabLayout = (TabLayout) findViewById(R.id.tabs_promotlist);
        tv_head_layout_right = (TextView) findViewById(R.id.tv_head_layout_right);

    }

    @Override
    protected void setListener() {
        tv_head_layout_right.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initTitle("优惠券", true, false);
    }

    @Override
    protected void baseOnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_layout_right:
                // Opens the fuel purchase screen and finishes this one, so going back does not
                // return to the coupon list.
                Intent intent = new Intent(PromotList.this, BuyGasShowActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void initViewPager() {

        List<String> titles = new ArrayList<>();
        // A count of "0" or an empty count shows the bare title. For example, "3" gives "加油券(3)".
        if (promotion_Oil.equals("0") || promotion_Oil.equals("")) {
            titles.add("加油券");
        } else {
            titles.add("加油券" + "(" + promotion_Oil + ")");
        }

        if (promotion_shop.equals("0") || promotion_shop.equals("")) {
            titles.add("商家商品券");
        } else {
            titles.add("商家商品券" + "(" + promotion_shop + ")");
        }


        //创建tabLayout标签，并赋予名称
        for (int i = 0; i < titles.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(i)));
        }

        // The fragment order matches the title order: index 0 is the fuel coupon tab and index 1
        // is the merchant tab.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GasSoltaraFragment());
        fragments.add(new UnGasSoltaraFragment());

        // The same titles list is passed to the adapter, so each page keeps the title built above.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles);

        //给ViewPager设置适配器
        mViewPager.setAdapter(fragmentAdapter);
        //将TabLayout和ViewPager关联起来
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(fragmentAdapter);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result coming back closes this screen, whatever its request or result code.
        finish();
    }
}

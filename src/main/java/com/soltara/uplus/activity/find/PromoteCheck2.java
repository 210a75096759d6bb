package com.soltara.uplus.activity.find;

import android.content.Intent;
import android.os.Bundle;

/**
 * 商家券选择（商家支付）：与 BusinessCouponActivity 同一界面、同一返回值（"id"、"cpmoney"），
 * 只是调用方传入 "shopid" 和字符串 "price"，这里换成 BusinessCouponActivity 读取的 "product_id" 和 int "price"。
 */
public class PromoteCheck2 extends BusinessCouponActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A copy is handed on, so the caller's own intent keeps its extras.
        Intent intent = new Intent(getIntent());
        intent.putExtra("product_id", getIntent().getStringExtra("shopid"));
        // The cast drops the fraction, so "12.8" becomes 12. A missing or non-numeric "price"
        // fails here with an exception.
        intent.putExtra("price", (int) Float.parseFloat(getIntent().getStringExtra("price")));
        // setIntent runs before super.onCreate so the parent reads the rewritten extras.
        setIntent(intent);
        super.onCreate(savedInstanceState);
    }
}

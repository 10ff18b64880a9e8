package com.samsung.music.coupon;

import java.util.ArrayList;
import java.util.List;

/** The coupon service's reply: its status code (0 fine) and the coupons it names. */
public class CouponResponse {
    public int statusCode;
    public List<CouponItem> items = new ArrayList<CouponItem>();
}

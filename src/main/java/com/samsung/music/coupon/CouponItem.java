package com.samsung.music.coupon;

/** A coupon of the account (or the one just registered): its number, name, expiry, balance and error code (0 none). */
public class CouponItem {
    public String number;
    public String name;
    public String expiry;
    public String balance;
    public int errorCode;
}

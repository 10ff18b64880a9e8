package com.samsung.music.model.entry;

/**
 * Vouchers attached to a ticket item. No code reads its content yet.
 */
public class Vouchers {
}

package com.samsung.music.model.entry;

/**
 * How a ticket item was bought. No code reads its content yet.
 */
public class BuyMethodEntry {
}

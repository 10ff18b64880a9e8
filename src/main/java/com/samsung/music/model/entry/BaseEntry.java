/*
 * Declares no methods; implementing it adds no behavior or contract.
 */
package com.samsung.music.model.entry;

public interface BaseEntry {
}

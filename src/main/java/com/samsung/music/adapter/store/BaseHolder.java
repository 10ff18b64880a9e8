/*
 * Empty base type that the subclass view holders extend and store as cell tags.
 */
package com.samsung.music.adapter.store;

public class BaseHolder {
}

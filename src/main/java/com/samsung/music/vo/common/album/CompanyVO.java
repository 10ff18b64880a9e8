package com.samsung.music.vo.common.album;

/**
 * One publisher in a PublisherArray. Nothing reads its fields, so it holds none.
 */
public class CompanyVO {
}

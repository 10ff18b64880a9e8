package com.samsung.music.fragment.store.detail;

/**
 * Page count and selected index for a dot indicator. Indexes start at 0.
 */
public interface IPageControl {
	//페이지 전체 개수 설정
	void setPageSize(int pageSize);
	//전체 페이지 개수 리턴
	int getPageSize();
	//page index 설정
	void setPageIndex(int index);
	//리턴 page index
	int getCurrentPageIndex();
}

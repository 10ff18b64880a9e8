/*
 * Callbacks an implementer supplies: hideKeyBoard, and indexerMover taking a moveUp flag.
 */
package com.samsung.music.fragment.search;

public interface ISorftKeyBoardsetHide {
	public void hideKeyBoard();
	public void indexerMover(boolean moveUp);
}

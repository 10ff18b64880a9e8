/*
 * Hosts each ViewPager page as a fragment. When a page is removed, its saved instance state is
 * stored by position, and a recreated page starts from that state. Adds and removes collect in one
 * transaction, opened lazily by instantiateItem or destroyItem and committed synchronously in
 * finishUpdate, so the pager's usual startUpdate…finishUpdate call order is required.
 * setPrimaryItem and finishUpdate together move menu visibility and the visible hint to the
 * current page. saveState and restoreState carry both the saved states and the live fragments
 * through recreation of the host.
 */
package com.samsung.music.adapter.store;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment pager adapter that, like the support library's state adapter, keeps only the live
 * pages and saves the state of removed ones, but also hands out its page list (getmFragments: the
 * fragment at each position, null where none is alive).
 */
public abstract class FragmentStatePagerAdapterCustom extends PagerAdapter {

	private final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	/**
	 * Saved state by position. It holds null where a page was never removed, or was not attached
	 * when it was removed.
	 */
	private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	/**
	 * Live fragment by position, padded with nulls so each index equals a page position.
	 */
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * The page that currently has menu visibility and the visible hint.
	 */
	private Fragment mCurrentPrimaryItem = null;

	public FragmentStatePagerAdapterCustom(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	public ArrayList<Fragment> getmFragments() {
		return mFragments;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// Fragments are added to the container by its view id, so a pager without one cannot host
		// pages.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A live fragment is reused; after restoreState, this returns the fragments recovered from
		// the Bundle instead of creating new ones.
		if (mFragments.size() > position && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		Fragment fragment = getItem(position);
		// Initial saved state only takes effect before the fragment is added, so it is applied
		// ahead of the transaction add.
		if (mSavedState.size() > position && mSavedState.get(position) != null) {
			fragment.setInitialSavedState(mSavedState.get(position));
		}
		// Pads with nulls so set(position) is valid, e.g. size 1 and position 3 adds three nulls.
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		// Every new page starts hidden; setPrimaryItem or finishUpdate later turns on the current
		// one.
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		mFragments.set(position, fragment);
		mCurTransaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		// A fragment that was never attached has no state to save. Null is stored, so its page is
		// recreated fresh.
		mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
		if (position < mFragments.size()) {
			mFragments.set(position, null);
		}
		// The removal is only queued here; finishUpdate commits it.
		mCurTransaction.remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			// A page just instantiated is not attached until finishUpdate commits it; it gets its
			// visible hint there, as the pages' hint handlers need their activity.
			if (fragment != null && fragment.isAdded()) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitNow runs the queued adds and removes before returning, so the isAdded check
			// below sees the new pages. Allowing state loss lets the commit proceed even after the
			// host has saved its state.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
		if (mCurrentPrimaryItem != null && mCurrentPrimaryItem.isAdded() && !mCurrentPrimaryItem.getUserVisibleHint()) {
			mCurrentPrimaryItem.setMenuVisibility(true);
			mCurrentPrimaryItem.setUserVisibleHint(true);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's view is its fragment's root view.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		Bundle state = new Bundle();
		if (!mSavedState.isEmpty()) {
			// The saved states are stored as one array under "states", with array index equal to
			// position, nulls included.
			state.putParcelableArray("states", mSavedState.toArray(new Fragment.SavedState[mSavedState.size()]));
		}
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment f = mFragments.get(i);
			if (f != null && f.isAdded()) {
				// Each attached fragment is stored under "f" plus its position, e.g. "f2", so
				// restoreState can recover the position from the key.
				mFragmentManager.putFragment(state, "f" + i, f);
			}
		}
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (!(state instanceof Bundle)) {
			return;
		}
		Bundle bundle = (Bundle) state;
		// The class loader is set before any SavedState is read from the bundle.
		bundle.setClassLoader(loader);
		mSavedState.clear();
		mFragments.clear();
		Parcelable[] states = bundle.getParcelableArray("states");
		if (states != null) {
			for (Parcelable p : states) {
				mSavedState.add((Fragment.SavedState) p);
			}
		}
		for (String key : bundle.keySet()) {
			// Only fragment entries are parsed; "states" does not start with "f", so it is passed
			// over.
			if (key.startsWith("f")) {
				int index = Integer.parseInt(key.substring(1));
				Fragment f = mFragmentManager.getFragment(bundle, key);
				if (f != null) {
					while (mFragments.size() <= index) {
						mFragments.add(null);
					}
					// Restored pages have no menu until setPrimaryItem makes one current again.
					f.setMenuVisibility(false);
					mFragments.set(index, f);
				}
			}
		}
	}
}

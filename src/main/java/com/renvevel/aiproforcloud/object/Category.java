package com.renvevel.aiproforcloud.object;

import android.widget.Adapter;

/**
 * One titled section of a CategoryAdapter: the title row text and the adapter of its rows.
 */
public class Category {
	private String mTitle;
	private Adapter mAdapter;

	public Category(String title, Adapter adapter) {
		mTitle = title;
		mAdapter = adapter;
	}

	public String getTitle() {
		return mTitle;
	}

	public Adapter getAdapter() {
		return mAdapter;
	}
}

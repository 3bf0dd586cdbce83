/*
 * Provides one static method that takes a ListViewForScrollView; its body is empty, so calls leave
 * the list unchanged.
 */
package com.example.thebells.util;

import com.example.thebells.pager.details.ListViewForScrollView;

public class LvHeightUtil {
	public static void setListViewHeightBasedOnChildren(
			ListViewForScrollView listView) {
	}
}

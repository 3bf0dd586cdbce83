package com.example.thebells.template.view.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets count of items 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position in the data set
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel item
	 * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
	 * @return the empty wheel item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
  
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the DataSetObserver
	 */
	public void registerDataSetObserver(DataSetObserver observer);
  
	/**
	 * Unregister an observer that has previously been registered with this adapter via registerDataSetObserver.
	 * @param observer the DataSetObserver
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}

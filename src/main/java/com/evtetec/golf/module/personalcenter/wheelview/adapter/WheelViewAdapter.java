package com.evtetec.golf.module.personalcenter.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {


    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Get a View that displays the data at the specified position in the data set. You can either create a View manually or inflate it from an XML layout file.
     * @param index the item index
     * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and of an appropriate type
     * @param parent the parent that this view will eventually be attached to
     * @return a View corresponding to the data at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets an empty item view. It is used if wheel cyclic scrolling is enabled.
     * @param convertView  the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}

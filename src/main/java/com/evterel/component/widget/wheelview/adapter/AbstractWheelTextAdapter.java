/*
 * Leaves the count and each item's text to subclasses, and turns an index into a view by inflating
 * itemResource and writing getItemText into a TextView inside it. It keeps its own observer list,
 * and its owner calls notifyDataInvalidatedEvent after changing the data so that every registered
 * wheel redraws. itemResource must be set before the first getItem.
 */
package com.evterel.component.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel adapter of texts, each shown in the text view itemTextResource of the layout
 * itemResource.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private int itemResource;
    private int itemTextResource;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    public int getItemResource() {
        return itemResource;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public int getItemTextResource() {
        return itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Inflating with parent and false takes layout params from the wheel without attaching the
        // view, because the wheel adds it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // An itemTextResource of 0 means the layout's root must itself be a TextView, because it
        // is cast directly.
        TextView text = itemTextResource == 0 ? (TextView) view : view.findViewById(itemTextResource);
        text.setText(getItemText(index));
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Duplicates are kept, so registering twice gives two redraws per notification.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataInvalidatedEvent() {
        // Iterating a copy lets an observer unregister during its callback without a
        // ConcurrentModificationException.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }
}

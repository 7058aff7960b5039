/*
 * ArrayAdapter of plain names that keeps the ApiCodeName list beside them, so a spinner position
 * maps back to a server code. changeData refills both the list and the names together, and getCode
 * reads a code back out.
 */
package com.norrirex.stones.redeem;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import im.actor.core.api.ApiCodeName;

import java.util.Collections;
import java.util.List;

/**
 * Becomes the spinner's adapter and shows the names of the operators or circles it is given; the
 * spinner's positions index them.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Empty until changeData is called, so getCode returns -1 before any data arrives.
     */
    private List<ApiCodeName> records = Collections.emptyList();

    public SpinnerAdapter(Context context, MaterialBetterSpinner spinner) {
        super(context, android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(this);
    }

    /**
     * Stores the list as given, without copying it, and adds the names in the same order, so
     * adapter position i is record i; with codes 1 and 2, getCode(1) returns 2.
     */
    public void changeData(List<ApiCodeName> records) {
        this.records = records;
        clear();
        for (ApiCodeName record : records) {
            add(record.getName());
        }
    }

    /**
     * The code at that position, or -1 for -1 (nothing chosen) or a position outside the data.
     */
    public int getCode(int position) {
        // Also catches positions past the end when changeData has brought in a shorter list.
        if (position < 0 || position >= records.size()) {
            return -1;
        }
        return records.get(position).getCode();
    }
}

package com.melridex.activity;

import java.util.Comparator;

import com.melridex.model2.Branch;

/**
 * Orders branches nearest first by their distance field.
 */
final class BrandDetailComparator implements Comparator<Branch> {
    final BrandDetailActivity activity;

    private BrandDetailComparator(BrandDetailActivity outer) {
        this.activity = outer;
    }

    BrandDetailComparator(BrandDetailActivity outer, byte marker) {
        this(outer);
    }

    /**
     * 按距离排序
     */
    @Override
    public final int compare(Branch lhs, Branch rhs) {
        // lhs sorts after rhs when strictly farther, before when strictly nearer; equal distances compare as equal.
        int rvalue = (lhs.distance > rhs.distance) ? 1 : ((lhs.distance < rhs.distance) ? -1 : 0);
        return rvalue;
    }
}

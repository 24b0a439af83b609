/*
 * Builds fixed lists of DummyModel items. Each static method allocates a new ArrayList on every
 * call, so callers may add, remove or reorder entries without affecting the lists returned by
 * later calls.
 */
package com.raldera.tweakstudy1.model;

import java.util.ArrayList;

public class DummyContent {
    /**
     * Six entries with ids 0 to 5 in list order; every entry passes an empty string as the second
     * constructor argument.
     */
    public static ArrayList<DummyModel> getDummyModelListTravel() {
        ArrayList<DummyModel> mArrayList = new ArrayList<>();
        mArrayList.add(new DummyModel(0, "", "Joe's restaurant"));
        mArrayList.add(new DummyModel(1, "", "Good restaurant"));
        mArrayList.add(new DummyModel(2, "", "Express restaurant"));
        mArrayList.add(new DummyModel(3, "", "Mine restaurant"));
        mArrayList.add(new DummyModel(4, "", "Love restaurant"));
        mArrayList.add(new DummyModel(5, "", "Story restaurant"));
        return mArrayList;
    }

    /**
     * Seven entries whose ids 0 through 6 match their list positions, so an entry's id equals its
     * index in the returned list.
     */
    public static ArrayList<DummyModel> getTravelDummyList() {
        ArrayList<DummyModel> mArrayList = new ArrayList<>();
        mArrayList.add(new DummyModel(0, "", "Where To Go"));
        mArrayList.add(new DummyModel(1, "", "Where To Sleep"));
        mArrayList.add(new DummyModel(2, "", "Where To Eat"));
        mArrayList.add(new DummyModel(3, "", "Where To Drink"));
        mArrayList.add(new DummyModel(4, "", "Where To Party"));
        mArrayList.add(new DummyModel(5, "", "Where To Play"));
        mArrayList.add(new DummyModel(6, "", "Where To Shop"));
        return mArrayList;
    }

}

/*
 * Holds an int id, an image URL and a text, set by the constructor, with no getters.
 */
package com.raldera.tweakstudy1.model;

public class DummyModel {
    int id;
    String imageUrl;
    String text;

    public DummyModel(int id, String imageUrl, String text) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.text = text;
    }
}

/*
 * Holds a subject's id, name, code and image reference, set by the constructor; getters expose
 * only the id and name.
 */
package com.raldera.tweakstudy1.model;

public class Subject {
    String id;
    String name;
    String sub_code;
    String image;

    public Subject(String id, String name, String sub_code, String image) {
        this.id = id;
        this.name = name;
        this.sub_code = sub_code;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

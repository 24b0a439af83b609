/*
 * Holds a branch's id, name and owning university id, set once by the constructor; only id and
 * name have getters.
 */
package com.raldera.tweakstudy1.model;

public class Branch {
    String id;
    String name;
    String universityId;

    public Branch(String id, String name, String universityId) {
        this.id = id;
        this.name = name;
        this.universityId = universityId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

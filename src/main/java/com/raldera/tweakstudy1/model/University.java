package com.raldera.tweakstudy1.model;

public class University {
    String id;
    String fullName;
    String abv;

    public University(String id, String fullName, String abv) {
        this.id = id;
        this.fullName = fullName;
        this.abv = abv;
    }

    public String getId() {
        return id;
    }

    /**
     * The full name, as the university list shows it.
     */
    public String getName() {
        return fullName;
    }
}

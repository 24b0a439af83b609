package com.raldera.tweakstudy1.Util;

/**
 * One form field of a server request.
 */
public class param {
    public String name;
    public String value;

    public param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

/*
 * Holds one entry of the more-apps list, either parsed from a server "data" element or built as an
 * offline fallback in MoreApps2. Values are set once in the constructor and read through one
 * getter per field.
 */
package com.raldera.tweakstudy1;

public class MoreAppsModel {
    int id;
    String image;
    String title;
    /**
     * In the offline entries this holds a store details path rather than a bare package name.
     */
    String packagename;
    String api_key;
    String topic_name;
    /**
     * Kept as a string. The offline entries use "1".
     */
    String category;

    public MoreAppsModel(int id, String image, String title, String packagename, String api_key, String topic_name, String category) {
        this.id = id;
        this.image = image;
        this.title = title;
        this.packagename = packagename;
        this.api_key = api_key;
        this.topic_name = topic_name;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public String getCategory() {
        return category;
    }
}

/*
 * Holds one exam paper's record (id, name, year, month, semester, subject id and link), all as
 * strings set by the constructor. Only the id, name and link have getters; the other four fields
 * have no accessors here.
 */
package com.raldera.tweakstudy1.model;

public class PaperModel {
    String paperId;
    String paperName;
    String year;
    String month;
    String semester;
    String subId;
    String link;

    public PaperModel(String paperId, String paperName, String year, String month, String semester, String subId, String link) {
        this.paperId = paperId;
        this.paperName = paperName;
        this.year = year;
        this.month = month;
        this.semester = semester;
        this.subId = subId;
        this.link = link;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getLink() {
        return link;
    }
}

/*
 * Holds one exam question record as a plain serializable value object. The constructor sets all
 * fourteen attributes at once, and each attribute can later be read or replaced through its own
 * getter and setter pair. Every attribute, including ids, marks and year, is kept as a String, so
 * no parsing or validation happens here.
 */
package com.raldera.tweakstudy1.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure;
 * adding, removing or retyping a field makes previously serialized instances fail to deserialize.
 */
public class Question implements Serializable {

    /**
     * Fields have package access, so other classes in this package can read or change them
     * directly without going through the setters.
     */
    String id;
    String question;
    String month;
    String year;
    String questionNo;
    String subQuestion;
    String marks;
    String optional;
    String fav;
    String examPaper;
    String paperId;
    String subjectId;
    String topicId;
    String mainQueOptional;

    /**
     * All fourteen parameters are Strings, so a caller that swaps two arguments still compiles and
     * silently stores values in the wrong fields; null arguments are stored as given.
     */
    public Question(String id, String question, String month, String year,
                    String questionNo, String subQuestion, String marks,
                    String optional, String fav, String examPaper,
                    String paperId, String subjectId, String topicId,
                    String mainQueOptional) {
        this.id = id;
        this.question = question;
        this.month = month;
        this.year = year;
        this.questionNo = questionNo;
        this.subQuestion = subQuestion;
        this.marks = marks;
        this.optional = optional;
        this.fav = fav;
        this.examPaper = examPaper;
        this.paperId = paperId;
        this.subjectId = subjectId;
        this.topicId = topicId;
        this.mainQueOptional = mainQueOptional;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getSubQuestion() {
        return subQuestion;
    }

    public void setSubQuestion(String subQuestion) {
        this.subQuestion = subQuestion;
    }

    /**
     * Returns the marks as stored text; callers that need a number must parse it themselves and
     * handle null or non-numeric values.
     */
    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getOptional() {
        return optional;
    }

    public void setOptional(String optional) {
        this.optional = optional;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getExamPaper() {
        return examPaper;
    }

    public void setExamPaper(String examPaper) {
        this.examPaper = examPaper;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getMainQueOptional() {
        return mainQueOptional;
    }

    public void setMainQueOptional(String mainQueOptional) {
        this.mainQueOptional = mainQueOptional;
    }

}

/*
 * Holds a topic's id, subject id, name and question count, all as strings set by the constructor.
 * Getters expose the id, name and count, and the count is returned as a string, not a number.
 */
package com.raldera.tweakstudy1.model;

public class TopicModel {
    String topicId;
    String subId;
    String topicName;
    String noOfQuestion;

    public TopicModel(String topicId, String subId, String topicName, String noOfQuestion) {
        this.topicId = topicId;
        this.subId = subId;
        this.topicName = topicName;
        this.noOfQuestion = noOfQuestion;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getNoOfQuestion() {
        return noOfQuestion;
    }
}

/*
 * Holds one question text; with no setter, only reflection can fill it.
 */
package com.zenvatec.qinaotong.yxm;

public class Question {
    private String question;

    public String getQuestion() {
        return question;
    }
}

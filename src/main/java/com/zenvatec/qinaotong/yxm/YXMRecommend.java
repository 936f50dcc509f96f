/*
 * Data holder for one recommended item: its answer source, title and knowledge id as strings.
 * Under Gson's default naming the JSON keys must be AnswerSource, Title and KnowledgeId exactly.
 */
package com.zenvatec.qinaotong.yxm;

public class YXMRecommend {
    private String AnswerSource;
    private String Title;
    private String KnowledgeId;

    public String getAnswerSource() {
        return AnswerSource;
    }

    public void setAnswerSource(String answerSource) {
        AnswerSource = answerSource;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getKnowledgeId() {
        return KnowledgeId;
    }

    public void setKnowledgeId(String knowledgeId) {
        KnowledgeId = knowledgeId;
    }

}

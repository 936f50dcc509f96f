/*
 * Data holder for one message of a YXMResult: a Type string and Text, Knowledge and Recommends
 * payloads. When read with Gson's default field naming, as in GsonUtil, the JSON keys must match
 * these capitalised field names.
 */
package com.zenvatec.qinaotong.yxm;

import java.util.List;

public class YXMMessage {

    private String Type;

    private YXMText Text;
    private YXMKnowledge Knowledge;
    private List<YXMRecommend> Recommends;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public YXMText getText() {
        return Text;
    }

    public void setText(YXMText text) {
        Text = text;
    }

    public YXMKnowledge getKnowledge() {
        return Knowledge;
    }

    public void setKnowledge(YXMKnowledge knowledge) {
        Knowledge = knowledge;
    }

    public List<YXMRecommend> getRecommends() {
        return Recommends;
    }

    public void setRecommends(List<YXMRecommend> recommends) {
        Recommends = recommends;
    }
}

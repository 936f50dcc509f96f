package com.zenvatec.qinaotong.yxm;

public class YXMKnowledge {
    /**
     * With a default Gson, the JSON key must be Content exactly.
     */
    private String Content;

    public String getContent() {
        return Content;
    }
}

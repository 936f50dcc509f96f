package com.zenvatec.qinaotong.yxm;

public class WebviewUtils {

    /**
     * Wraps an answer's HTML in a page whose images are no wider than the page and whose
     * paragraphs have no margins.
     */
    public static String filterImgContentNoP(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}p{margin:0;}</style></head><body>"
                + content + "</body></html>";
    }
}

/*
 * Builds request URLs from a server address and a path segment held in mutable static fields, plus
 * fixed action paths. The setters change the address for every later call.
 */
package com.zenvatec.qinaotong.yxm;

public class UrlApi {
    private static String SERVER_ADDRESS="https://api.example";
    private static String Domain="/manager/";

    public static String
            getToken="app/robot/asr/getToken",
            questions="app/robot/question/advice",
            answer="app/robot/chat/answer",
    recommends="app/robot/question/recommend";

    public static String
            queryCategoryAll="category/queryall";

    /*
    getset
     */
    public static String getServerAddress() {
        return SERVER_ADDRESS;
    }
    public static void setService(String service, String port){
        // Joins host and port with a colon: host "h" and port "8080" give "h:8080".
        SERVER_ADDRESS=service + ":" + port;
    }

    public static void setServerAddress(String serverAddress) {
        SERVER_ADDRESS = serverAddress;
    }

    public static String getDomain() {
        return Domain;
    }

    public static void setDomain(String domain) {
        Domain = domain;
    }

    /**
     * 获取全部Url，不包括Domain
     */
    public static String getCompleteUrl(String api){
        return String.format(SERVER_ADDRESS + "%s",api);
    }


    /**
     * 全部ApiUrl
     */
    public static String getUrl(){
        return String.format(SERVER_ADDRESS + "%s",Domain);
    }
    public static String getUrl(String action) {
        // Server address, then Domain, then action: with the defaults, answer resolves to the
        // address followed by /manager/app/robot/chat/answer.
        return String.format(SERVER_ADDRESS + "%s%s",Domain,action);
    }


    public static String getApiUrl(String action) {
        return String.format(SERVER_ADDRESS + "%s",action);
    }

    public static String getRealUrl(String url){
        if (url==null){
            url="";
        }else if (!url.startsWith("http://") && !url.startsWith("https://")){
            url = String.format(SERVER_ADDRESS + "%s", url);
        }
        return url;
    }

    public static String getUrlLastID(String url) {
        String urlLastId;
        try {
            // Text after the last slash, so "a/b/123" gives "123". With no slash, lastIndexOf is
            // -1 and the whole string is returned; null gives an empty string.
            urlLastId=url.substring(url.lastIndexOf("/")+1);
        }catch (NullPointerException e){
            e.printStackTrace();
            urlLastId="";
        }
        return urlLastId;
    }
}

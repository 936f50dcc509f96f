// Stand-in for the robot back end (app/robot/...) and the video-call back end (app/trtc/doTrtcCacheOffLine),
// for runs and tests on this machine: a small HTTP server on 127.0.0.1 that answers from robot-data.json.
package robotserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class RobotServer {
    private static final String WORD = "[^\\p{L}\\p{N}]+";

    private final HttpServer server;
    private final JsonObject data;
    private final List<String> offLineTokens = Collections.synchronizedList(new ArrayList<String>());

    private RobotServer(HttpServer server) throws IOException {
        this.server = server;
        InputStream in = RobotServer.class.getResourceAsStream("robot-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        in.close();
    }

    public static RobotServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final RobotServer robot = new RobotServer(server);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                robot.handle(exchange);
            }
        });
        server.start();
        return robot;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> getOffLineTokens() {
        return offLineTokens;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Robot server at " + start(Integer.parseInt(args[0])).getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", 0);
        reply.addProperty("message", "成功");
        int status = 200;
        try {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            if (!route(exchange.getRequestURI().getPath(), query, body, reply)) {
                status = 404;
                reply.addProperty("errCode", 404);
                reply.addProperty("message", "没有这个接口");
            }
        } catch (IllegalArgumentException e) {
            reply.addProperty("errCode", 400);
            reply.addProperty("message", e.getMessage());
        }
        byte[] out = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    // Fills reply for a known path; false for an unknown one. A bad request throws IllegalArgumentException.
    private boolean route(String path, Map<String, String> query, String body, JsonObject reply) {
        // The token is a fresh random UUID that no route here ever checks. The app key and URLs
        // are copied from robot-data.json as they stand.
        if (path.equals("/manager/app/robot/asr/getToken")) {
            JsonObject token = new JsonObject();
            token.addProperty("token", UUID.randomUUID().toString());
            for (String key : new String[]{"appKey", "chineseUrl", "cantonUrl", "englishUrl"}) {
                token.add(key, data.get(key));
            }
            reply.add("data", token);
        } else if (path.equals("/manager/app/robot/question/advice")) {
            int pageNum;
            int pageSize;
            try {
                pageNum = Integer.parseInt(query.get("pageNum"));
                pageSize = Integer.parseInt(query.get("pageSize"));
            } catch (NumberFormatException e) {
                pageNum = 0;
                pageSize = 0;
            }
            if (pageNum < 1 || pageSize < 1) {
                throw new IllegalArgumentException("pageNum 和 pageSize 须为正整数");
            }
            JsonArray all = data.getAsJsonArray("advice");
            JsonArray page = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) {
                page.add(question(all.get(i)));
            }
            reply.add("data", page);
            reply.addProperty("totalCount", all.size());
        } else if (path.equals("/manager/app/robot/question/recommend")) {
            JsonArray list = new JsonArray();
            for (JsonElement q : data.getAsJsonArray("recommend")) {
                list.add(question(q));
            }
            reply.add("data", list);
        } else if (path.equals("/manager/app/robot/chat/answer")) {
            String content = null;
            try {
                content = JsonParser.parseString(body).getAsJsonObject().get("content").getAsString();
            } catch (RuntimeException e) {
                content = query.get("content");
            }
            if (content == null || content.trim().isEmpty()) {
                throw new IllegalArgumentException("问题不能为空");
            }
            JsonObject result = new JsonObject();
            // Both ids are new random values on every call, so nothing carries over from one
            // question to the next.
            result.addProperty("MessageId", UUID.randomUUID().toString());
            result.addProperty("SessionId", UUID.randomUUID().toString());
            JsonArray messages = new JsonArray();
            messages.add(answer(content.trim()));
            result.add("Messages", messages);
            reply.add("data", result);
        } else if (path.equals("/manager/app/trtc/doTrtcCacheOffLine")) {
            String token = query.get("accessToken");
            if (token == null || token.trim().isEmpty()) {
                throw new IllegalArgumentException("accessToken 不能为空");
            }
            // The token is only added to an in-memory list for tests to read through
            // getOffLineTokens; nothing else is done with it.
            offLineTokens.add(token);
        } else {
            return false;
        }
        return true;
    }

    private static JsonObject question(JsonElement text) {
        JsonObject q = new JsonObject();
        q.add("question", text);
        return q;
    }

    // The stored answer of an equal question, else the related stored questions, else empty text.
    private JsonObject answer(String question) {
        JsonObject message = new JsonObject();
        JsonArray recommends = new JsonArray();
        int id = 0;
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("answers").entrySet()) {
            // KnowledgeId is just the entry's 1-based position in the answers table, so reordering
            // the table changes it.
            id++;
            String stored = e.getKey().trim();
            String type = e.getValue().getAsJsonObject().get("type").getAsString();
            if (stored.equals(question)) {
                JsonObject content = new JsonObject();
                content.add("Content", e.getValue().getAsJsonObject().get("content"));
                message.addProperty("Type", type);
                message.add(type, content);
                return message;
            }
            if (related(stored, question)) {
                JsonObject r = new JsonObject();
                r.addProperty("Title", stored);
                r.addProperty("KnowledgeId", String.valueOf(id));
                r.addProperty("AnswerSource", type);
                recommends.add(r);
            }
        }
        if (recommends.size() > 0) {
            message.addProperty("Type", "Recommend");
            message.add("Recommends", recommends);
        } else {
            JsonObject text = new JsonObject();
            text.addProperty("Content", "");
            message.addProperty("Type", "Text");
            message.add("Text", text);
        }
        return message;
    }

    // True when the two share a word or two consecutive letters/digits.
    private static boolean related(String stored, String question) {
        List<String> words = Arrays.asList(stored.split(WORD));
        for (String w : question.split(WORD)) {
            if (!w.isEmpty() && words.contains(w)) {
                return true;
            }
        }
        for (int i = 0; i + 2 <= question.length(); i++) {
            String pair = question.substring(i, i + 2);
            if (pair.matches("[\\p{L}\\p{N}]{2}") && stored.contains(pair)) {
                return true;
            }
        }
        return false;
    }
}

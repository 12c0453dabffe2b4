package translate.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the web translation service that TranslateApi calls (the real one can't be had
 * here). It listens on 127.0.0.1 and answers GET /translate?q=..&from=..&to=.. with
 * {"result": "..."}: a zh/en translation made word by word from a small table; unknown words, and
 * other language pairs, pass through unchanged. Start: java -cp target/classes translate.server.TranslateServer
 */
public final class TranslateServer {
    public static final int PORT = 8765;
    private static final String[][] WORDS = {
            {"你好", "hello"}, {"世界", "world"}, {"早上", "morning"}, {"谢谢", "thank you"},
            {"我", "I"}, {"你", "you"}, {"爱", "love"}, {"是", "is"}, {"猫", "cat"}, {"狗", "dog"},
            {"手机", "phone"}, {"工具", "tool"}, {"朋友", "friend"}, {"今天", "today"}, {"好", "good"},
    };
    private static final Map<String, String> ZH_EN = new HashMap<>();
    private static final Map<String, String> EN_ZH = new HashMap<>();

    static {
        for (String[] pair : WORDS) {
            ZH_EN.put(pair[0], pair[1]);
            EN_ZH.put(pair[1].toLowerCase(), pair[0]);
        }
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("translation stand-in on http://127.0.0.1:" + PORT + "/translate");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/translate", TranslateServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                query.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String text = query.get("q");
        byte[] body;
        int status;
        if (text == null) {
            status = 400;
            body = "{\"error\":\"q missing\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            status = 200;
            String result = translate(text, query.get("from"), query.get("to"));
            body = ("{\"result\":\"" + result.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String translate(String text, String from, String to) {
        if ("zh".equals(from) && "en".equals(to)) {
            // Chinese has no spaces: take the longest known word at each place.
            StringBuilder out = new StringBuilder();
            int i = 0;
            while (i < text.length()) {
                int end = text.length();
                while (end > i + 1 && !ZH_EN.containsKey(text.substring(i, end))) {
                    end--;
                }
                String word = text.substring(i, end);
                String english = ZH_EN.get(word);
                if (english != null) {
                    if (out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                        out.append(' ');
                    }
                    out.append(english).append(' ');
                } else {
                    out.append(word);
                }
                i = end;
            }
            return out.toString().trim();
        }
        if ("en".equals(from) && "zh".equals(to)) {
            StringBuilder out = new StringBuilder();
            for (String word : text.trim().split("\\s+")) {
                String chinese = EN_ZH.get(word.toLowerCase());
                out.append(chinese != null ? chinese : word + " ");
            }
            return out.toString().trim();
        }
        return text;
    }
}

/*
 * Stand-in for the web speech service (URLCONSTANTS.GOOGLE_TRANSLATE_AUDIO), which these machines
 * can't reach. Run as `java stubs/SpeechServer.java PORT` and start the program with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: Audio_2's GET then comes here in proxy form.
 * It answers with audio/mpeg of the request's own text (q) in its language (tl), spoken by
 * espeak-ng and encoded by lame; a request with no text gets 400.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SpeechServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String text = query.getOrDefault("q", "");
            byte[] mp3 = new byte[0];
            if (!text.isBlank()) {
                Process speech = new ProcessBuilder("sh", "-c", "espeak-ng -v \"$1\" --stdout | lame --quiet - -",
                        "sh", query.getOrDefault("tl", "en")).start();
                speech.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
                speech.getOutputStream().close();
                mp3 = speech.getInputStream().readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(text.isBlank() ? 400 : mp3.length > 0 ? 200 : 500, mp3.length > 0 ? mp3.length : -1);
            exchange.getResponseBody().write(mp3);
            exchange.close();
        });
        server.start();
    }
}

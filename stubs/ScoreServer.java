/*
 * A STAND-IN for the game's online score server (http://api.example/), which can't be had: a small server
 * that answers the protocol engine.PageLoader speaks, for trying the online table on this machine. It keeps
 * its scores in memory while it runs; it is not the real server.
 *
 * Start: java stubs/ScoreServer.java [port]   (port 8765 when none is given)
 * Point the game at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> (see the README).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    /** The entries sent with type U: name and number, best first. */
    private static final List<String[]> kept = new ArrayList<>();
    /** Long requests coming in pieces, by id. */
    private static final Map<Integer, StringBuilder> pieces = new HashMap<>();
    private static int nextId = 1;

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8765), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("score server stand-in on port " + server.getAddress().getPort());
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        System.out.println("GET " + query);
        String answer;
        try {
            answer = query.startsWith("splain&") ? piece(query) : answer(decode(query));
        } catch (RuntimeException e) {
            answer = "0";
        }
        System.out.println("-> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** splain&data=<chunk>&seq=<s>&id=<id>: each piece is acknowledged with 1,<seq>,<id>; seq 255 is the last. */
    private static String piece(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        int seq = Integer.parseInt(params.get("seq"));
        int id = Integer.parseInt(params.get("id"));
        if (id == 0) {
            id = nextId++;
            pieces.put(id, new StringBuilder());
        }
        pieces.get(id).append(params.get("data"));
        if (seq != 255) {
            return "1," + seq + "," + id;
        }
        return answer(decode(pieces.remove(id).toString()));
    }

    private static String decode(String text) {
        StringBuilder decoded = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '%' && i + 2 < text.length()) {
                decoded.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                decoded.append(text.charAt(i));
            }
        }
        return decoded.toString();
    }

    /**
     * 0.3,appId,title,mobile,certificate,n, then n times index,name,number,type, then m: keeps the U entries,
     * answers a rank for each entry (999 for D and where it holds none), then the m best it keeps.
     */
    private static String answer(String request) {
        String[] fields = request.split(",", -1);
        int n = Integer.parseInt(fields[5]);
        for (int i = 0; i < n; i++) {
            if (fields[9 + 4 * i].equals("U")) {
                String[] entry = {fields[7 + 4 * i], fields[8 + 4 * i]};
                int place = 0;
                while (place < kept.size() && Integer.parseInt(kept.get(place)[1]) >= Integer.parseInt(entry[1])) {
                    place++;
                }
                kept.add(place, entry);
            }
        }
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int rank = 999;
            for (int place = 0; place < kept.size() && !fields[9 + 4 * i].equals("D"); place++) {
                if (kept.get(place)[0].equals(fields[7 + 4 * i]) && kept.get(place)[1].equals(fields[8 + 4 * i])) {
                    rank = place + 1;
                    break;
                }
            }
            answer.append(rank).append(',');
        }
        int m = Integer.parseInt(fields[6 + 4 * n]);
        for (int i = 0; i < m; i++) {
            String[] entry = i < kept.size() ? kept.get(i) : new String[] {"---", "0"};
            answer.append(entry[0]).append(',').append(entry[1]).append(i < m - 1 ? "," : "");
        }
        return answer.toString();
    }
}

// A stand-in for the report API: it keeps and prints each request that carries its subscription key.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportApiStub {

    /**
     * Start the stand-in on 127.0.0.1
     * 
     * @param port 0 takes a free one
     * @param key the subscription key it accepts
     * @param kept receives one line "METHOD path body" a request
     * @return the running server
     */
    public static HttpServer start(int port, String key, List<String> kept) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 401;
            if (key.equals(exchange.getRequestHeaders().getFirst("ch-subscription-key"))) {
                String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body;
                kept.add(line);
                System.out.println(line);
                status = "POST".equals(exchange.getRequestMethod()) ? 201 : 200;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], new ArrayList<>());
    }
}

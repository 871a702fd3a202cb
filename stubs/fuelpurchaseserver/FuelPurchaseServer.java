/*
 * Stand-in for the fuel-purchase web service that FuelPurchaseServiceImpl talks to, on the JDK's
 * HTTP server. At /fuelpurchases/ a POST stores the posted purchase, a JSON object, and a GET lists
 * every stored one as a JSON array. It listens on loopback only.
 *
 * Run: java fuelpurchaseserver.FuelPurchaseServer <port>
 */
package fuelpurchaseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FuelPurchaseServer {

    private final HttpServer server;
    private final List<String> purchases = new ArrayList<String>();

    public FuelPurchaseServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/fuelpurchases/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        int status;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (purchases) {
                purchases.add(body);
            }
            status = 201;
        } else if ("GET".equals(exchange.getRequestMethod())) {
            synchronized (purchases) {
                body = "[" + String.join(",", purchases) + "]";
            }
            status = 200;
        } else {
            body = "";
            status = 405;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        FuelPurchaseServer server = new FuelPurchaseServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("Fuel purchase server on http://127.0.0.1:" + server.getPort() + "/fuelpurchases/");
    }
}

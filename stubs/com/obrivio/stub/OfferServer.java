// Stand-in for the obrivio offer server, whose real address is not known here. It listens on a
// free 127.0.0.1 port and answers each offer request from what it asks: an error status without
// an app key, else as many offers as adsnum asks (one when unset), named after the placement.
package com.obrivio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class OfferServer implements HttpHandler {

    private final HttpServer server;

    private OfferServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/offers", this);
        server.start();
    }

    public static OfferServer start() throws IOException {
        return new OfferServer();
    }

    /**
     * The address to store under obrivio_api_url.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/offers";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        int status = 200;
        String body;
        if (params.get("appkey") == null || params.get("appkey").isEmpty()) {
            status = 400;
            body = "{\"error\":\"appkey is required\"}";
        } else {
            String placement = params.get("placementid");
            int count = params.containsKey("adsnum") ? Integer.parseInt(params.get("adsnum")) : 1;
            JSONArray offers = new JSONArray();
            try {
                for (int i = 1; i <= count; i++) {
                    offers.put(new JSONObject().put("id", placement + "-" + i).put("title", placement + " offer " + i));
                }
                body = new JSONObject().put("offers", offers).toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

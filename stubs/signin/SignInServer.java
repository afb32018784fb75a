package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the app's sign-in service, which can't be had here. It serves the three calls the
 * app makes on 127.0.0.1 with a free port, and as an OkHttp interceptor it is the setting that
 * sends each request there (http, same path and body) instead of the host in the code's URL.
 * /user/sendingCode keeps a random 6-digit code for the tel and prints it, as the SMS would bring
 * it; /user/checkCode answers 200, 4004 (another code) or 4005 (no code sent to that tel);
 * /user/login_user/ answers a new token and the same id for the same tel.
 */
public class SignInServer implements Interceptor {
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, String> ids = new ConcurrentHashMap<>();
    public final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    public SignInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/user/sendingCode", exchange -> {
            String tel = form(exchange).get("tel");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(tel, code);
            System.out.println("SMS to " + tel + ": " + code);
            reply(exchange, "sent");
        });
        server.createContext("/user/checkCode", exchange -> {
            Map<String, String> form = form(exchange);
            String sent = codes.get(form.get("tel"));
            reply(exchange, sent == null ? "4005" : sent.equals(form.get("code")) ? "200" : "4004");
        });
        server.createContext("/user/login_user/", exchange -> {
            String tel = form(exchange).get("tel");
            String id = ids.computeIfAbsent(tel, t -> String.valueOf(ids.size() + 1));
            reply(exchange, "{\"token\": \"" + UUID.randomUUID() + "\", \"data\": {\"id\": \"" + id + "\"}}");
        });
        server.start();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        InetSocketAddress address = server.getAddress();
        HttpUrl url = chain.request().url().newBuilder()
                .scheme("http").host(address.getHostString()).port(address.getPort()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

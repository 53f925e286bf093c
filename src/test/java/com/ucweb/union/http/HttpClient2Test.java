package com.ucweb.union.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class HttpClient2Test {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread.
     */
    private volatile String received;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // Records method, content type and body, e.g. "POST text/plain hello" for the request
            // enqueue sends.
            received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "retcode=0".getBytes(StandardCharsets.UTF_8);
            // A status other than 200, so the test shows the real code is passed through.
            exchange.sendResponseHeaders(201, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // System properties outlive the test; left set, the host setting would redirect later
        // tests.
        System.clearProperty(HttpClient2.HOST_PROPERTY);
    }

    /**
     * Completes with either the response or the IoException, so a test waits with a timeout
     * instead of hanging.
     */
    private static CompletableFuture<Object> enqueue(String url) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        HttpRequest request = HttpRequest.builder()
                .method("POST", UploadBody.create(MediaType.parse("text/plain"), "hello"))
                .url(url).build();
        new HttpClient2().newCall(request).enqueue(new UploadCallback() {
            @Override
            public void onResponse(HttpResponse2 response) {
                result.complete(response);
            }

            @Override
            public void onFailure(HttpRequest failed, IoException e) {
                result.complete(e);
            }
        });
        return result;
    }

    @Test
    public void postsTheBodyAndReturnsStatusAndBody() throws Exception {
        HttpResponse2 response = (HttpResponse2) enqueue(base + "/echo").get(10, TimeUnit.SECONDS);
        assertEquals("POST text/plain hello", received);
        assertEquals(201, response.code);
        assertTrue(response.isSuccessful());
        assertEquals("retcode=0", response.body.string());
    }

    @Test
    public void unreachableHostEndsInFailure() throws Exception {
        int closedPort;
        // Binds a free port and closes it again, so nothing listens there and the connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Object result = enqueue("http://127.0.0.1:" + closedPort + "/echo").get(20, TimeUnit.SECONDS);
        assertTrue(result instanceof IoException);
    }

    @Test
    public void hostSettingPointsNamedHostsHere() throws Exception {
        System.setProperty(HttpClient2.HOST_PROPERTY, base);
        HttpResponse2 response = new HttpClient2().newCall(HttpRequest.builder()
                .url("https://config.example/echo?x=1").build()).execute();
        assertEquals(201, response.code);
        assertNotNull(received);
        // No method is set on this request, and the test expects it not to arrive as a POST.
        assertFalse(received.startsWith("POST"));
    }
}

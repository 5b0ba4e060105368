/*
 * Checks how PolluxApi.getRequest turns HTTP replies into a JSON envelope with a code and a
 * result. A local HttpServer serves fixed replies. A 200 with an array body gives code 0 with that
 * array as result. A 401 carrying its own code gives that code, with the body's extra object as
 * result. A port with no listener gives code -1 and no result.
 */
package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolluxApiTest {
    private HttpServer server;
    private String base;

    /**
     * Registers a handler on path that always answers with the given status and body, sending the
     * byte length as content length.
     */
    private void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/ok", 200, "[{\"id\":1}]");
        reply("/expired", 401, "{\"code\":10401,\"extra\":{\"reason\":\"expired\"}}");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void repliesBecomeTheCodeAndResultEnvelope() throws Exception {
        JSONObject ok = new JSONObject(PolluxApi.getRequest(base + "/ok", null));
        assertEquals(0, ok.getInt("code"));
        assertEquals(1, ok.getJSONArray("result").getJSONObject(0).getInt("id"));

        JSONObject expired = new JSONObject(PolluxApi.getRequest(base + "/expired", null));
        assertEquals(10401, expired.getInt("code"));
        assertEquals("expired", expired.getJSONObject("result").getString("reason"));
    }

    @Test
    public void unreachableHostGivesMinusOne() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port with no listener, so the
        // request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        JSONObject reply = new JSONObject(PolluxApi.getRequest("http://127.0.0.1:" + port + "/x", null));
        assertEquals(-1, reply.getInt("code"));
        assertFalse(reply.has("result"));
    }
}

/*
 * Checks that RestConnector is a singleton and tests its post method against a local JDK
 * HttpServer. The handler records the request line, the Content-Type and the body, then answers
 * with a fixed UTF-8 JSON reply that post must return unchanged.
 */
package net.milevik.QuitSmoking.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class RestConnectorTest {
    @Test
    public void postSendsJsonToEndpointPlusPathAndReturnsReply() throws Exception {
        // An array is used because the handler lambda cannot assign to local variables.
        final String[] seen = new String[3];
        // Port 0 lets the system choose a free loopback port, which is read back through
        // getAddress to build the endpoint.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            seen[1] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[2] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "{\"notice\":[{\"message\":\"戒煙\"}]}".getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 reply, which differs from its character
            // count for non-ASCII text.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            RestConnector restConnector = RestConnector.getInstance();
            assertSame(restConnector, RestConnector.getInstance());
            // The endpoint ends with a slash and the path has none, and the server must receive
            // the two joined into a single path.
            restConnector.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            String reply = restConnector.post("tco/Android/Android_API/notice.php", "{\"stage\":\"action\",\"lang\":\"zh-Hant\"}");

            assertEquals("{\"notice\":[{\"message\":\"戒煙\"}]}", reply);
            assertEquals("POST /tco/Android/Android_API/notice.php", seen[0]);
            assertEquals("application/json; charset=utf-8", seen[1]);
            assertEquals("{\"stage\":\"action\",\"lang\":\"zh-Hant\"}", seen[2]);
        } finally {
            // stop(0) closes the server at once, even when an assert has failed.
            server.stop(0);
        }
    }
}

// Stands in for the Aliyun OSS storage server the app's photos are uploaded to: the OSS client's PutObject (an
// HTTP PUT of the object's bytes to /<bucket>/<key>, path style as the client sends to an IP endpoint) keeps
// the bytes in memory, and a GET of the same path (the image URL ossImgUrl + "/" + key) serves them back.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class StorageRoutes implements HttpHandler {

    /** Object bytes by "bucket/key". */
    private final Map<String, byte[]> objects = new HashMap<String, byte[]>();

    /** Serves the seed's bucket (state "oss" ossBucketName) on the backend's server. */
    static void register(Backend b, HttpServer server) {
        JsonObject oss = b.state().getAsJsonObject("oss");
        server.createContext("/" + Backend.str(oss, "ossBucketName") + "/", new StorageRoutes());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
            if ("PUT".equals(ex.getRequestMethod())) {
                byte[] body = Backend.readAll(ex.getRequestBody());
                synchronized (this) {
                    objects.put(path, body);
                }
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                ex.sendResponseHeaders(200, -1);
                return;
            }
            if (!"GET".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body;
            synchronized (this) {
                body = objects.get(path);
            }
            if (body == null) {
                byte[] err = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>")
                        .getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/xml");
                ex.sendResponseHeaders(404, err.length);
                ex.getResponseBody().write(err);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
        } finally {
            ex.close();
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the speed test's download server, not the project's code. It serves a file of
 * random bytes over HTTP on this machine at a set rate, so that a download lasts several seconds
 * and SpeedTestActivity takes several one-second samples. Any path serves the file.
 *
 * java stubs/com/dordedex/mobilesignals/stubs/DownloadServer.java [port [bytes [bytesPerSecond]]]
 */
package com.dordedex.mobilesignals.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;

public class DownloadServer {

    /** The port that the app's string kafi names. */
    public static final int PORT = 8089;
    /** SpeedTestActivity's EXPECTED_SIZE_IN_BYTES, so that a whole download shows 100%. */
    public static final int SIZE_IN_BYTES = 6821888;
    /** About 4.5 s for the whole file. */
    public static final int BYTES_PER_SECOND = 1500000;

    public static HttpServer start(int port, final int sizeInBytes, final int bytesPerSecond) throws IOException {
        final byte[] chunk = new byte[Math.max(1, bytesPerSecond / 20)];
        new Random().nextBytes(chunk);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, sizeInBytes);
            try (OutputStream body = exchange.getResponseBody()) {
                long start = System.nanoTime();
                for (long sent = 0; sent < sizeInBytes; ) {
                    int n = (int) Math.min(chunk.length, sizeInBytes - sent);
                    body.write(chunk, 0, n);
                    sent += n;
                    long aheadNanos = start + sent * 1000000000L / bytesPerSecond - System.nanoTime();
                    if (aheadNanos > 0) {
                        Thread.sleep(aheadNanos / 1000000, (int) (aheadNanos % 1000000));
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        int size = args.length > 1 ? Integer.parseInt(args[1]) : SIZE_IN_BYTES;
        int rate = args.length > 2 ? Integer.parseInt(args[2]) : BYTES_PER_SECOND;
        start(port, size, rate);
        System.out.println("Serving " + size + " bytes at " + rate + " bytes/s on http://localhost:" + port + "/");
    }
}

/*
 * Stand-in for the ad network's servers, which are an ad service and not rebuilt. It listens on
 * 127.0.0.1 and answers every request, whatever its URL, with an animated GIF banner it makes: two
 * frames of one plain colour each. The game reaches it with its own URLs unchanged when the
 * emulator's JVM runs with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 *
 * Start: java stubs/server/adserver/AdServer.java [PORT]   (PORT defaults to 8089)
 */
package adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.net.httpserver.HttpServer;

public final class AdServer
{

    public static final int WIDTH = 120;
    public static final int HEIGHT = 20;

    public static void main(String[] args) throws IOException
    {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ad server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts the server on 127.0.0.1 at port, or at a free port for 0.
     */
    public static HttpServer start(int port) throws IOException
    {
        final byte[] banner = banner();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().close();
            exchange.getResponseHeaders().set("Content-Type", "image/gif");
            exchange.sendResponseHeaders(200, banner.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(banner);
            }
        });
        server.start();
        return server;
    }

    private static byte[] banner() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes))
        {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Color colour : new Color[] {new Color(0x2060e0), new Color(0xe0a020)})
            {
                BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = frame.createGraphics();
                g.setColor(colour);
                g.fillRect(0, 0, WIDTH, HEIGHT);
                g.dispose();
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        writer.dispose();
        return bytes.toByteArray();
    }
}

/*
 * Stand-in for the GIF decoder library that AdLoader uses for ad banners, which no registry serves.
 * It hands the work to the JDK's javax.imageio, which the emulator's JVM has: every frame of the
 * stream is read and given to Image.createImage as PNG bytes. Frames are not composed over each
 * other; each is the image the stream holds for it.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.microedition.lcdui.Image;

public final class GifDecoder
{

    /**
     * What read answers when the stream was decoded, and when it could not be.
     */
    private static final int STATUS_OK = 0;
    private static final int STATUS_FORMAT_ERROR = 1;

    private Image[] frames = new Image[0];

    /**
     * Decodes all frames of the GIF in the stream. Answers STATUS_OK, or STATUS_FORMAT_ERROR with
     * no frames when the stream is no GIF this decoder can read.
     */
    public int read(InputStream is)
    {
        this.frames = new Image[0];
        try
        {
            ImageReader reader = (ImageReader) ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(ImageIO.createImageInputStream(is));
            int count = reader.getNumImages(true);
            Image[] decoded = new Image[count];
            for (int i = 0; i < count; i++)
            {
                BufferedImage frame = reader.read(i);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(frame, "png", png);
                byte[] bytes = png.toByteArray();
                decoded[i] = Image.createImage(bytes, 0, bytes.length);
            }
            reader.dispose();
            this.frames = decoded;
            return STATUS_OK;
        } catch (IOException e)
        {
            return STATUS_FORMAT_ERROR;
        } catch (RuntimeException e)
        {
            return STATUS_FORMAT_ERROR;
        }
    }

    public int getFrameCount()
    {
        return this.frames.length;
    }

    public Image getFrame(int n)
    {
        return this.frames[n];
    }
}

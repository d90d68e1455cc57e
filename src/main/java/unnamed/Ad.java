package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An ad banner: the link it leads to and its frames, one for a still image and one per frame of an
 * animated GIF.
 */
public final class Ad
{

    /**
     * How long each frame of an animated banner is shown.
     */
    private static final long FRAME_MILLIS = 200L;

    public final String url;
    private final Image[] images;

    public Ad(String url, Image[] images)
    {
        this.url = url;
        this.images = images;
    }

    /**
     * The frame to draw now. The frames take turns by the clock, so every caller shows the same one.
     */
    public final Image getImage()
    {
        // E.g. 2 frames at 1000 ms: 1000 / 200 = 5 and 5 % 2 = 1, so frame 1. An empty array
        // throws ArithmeticException.
        return this.images[(int) (System.currentTimeMillis() / FRAME_MILLIS % this.images.length)];
    }
}

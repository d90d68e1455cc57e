/*
 * Wraps one Image in a public field set by the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageHolder
{

    public Image image;

    public ImageHolder(Image i, int width)
    {
        image = i;
    }
}

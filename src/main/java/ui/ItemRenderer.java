package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws menu items: the image, if any, left of the label, the pair centred on a given x.
 */
public class ItemRenderer
{

    private static final int GAP = 4;

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    private Font fontOf(Item item)
    {
        return item.font != null ? item.font : this.font;
    }

    public int getItemHeight(Item item)
    {
        int height = fontOf(item).getHeight();
        Image image = item.getImage();
        // The row is as tall as the taller of font and image; paint centres each within it.
        return image == null ? height : Math.max(height, image.getHeight());
    }

    /**
     * Draws item centred on x with its top at y, the label in selectedColor when selected and in
     * textColor otherwise. With shadow, a selected label gets a textColor copy 1 pixel below and
     * right of it; without showImage, the image is left out.
     */
    protected void paint(Graphics g, Item item, boolean selected, int x, int y, int textColor, int selectedColor, boolean shadow, boolean showImage)
    {
        Font f = fontOf(item);
        // This still counts the image when showImage is false, so rows keep one height either way.
        int height = getItemHeight(item);
        Image image = showImage ? item.getImage() : null;
        int width = f.stringWidth(item.label);
        if (image != null)
        {
            width += image.getWidth() + GAP;
        }
        // E.g. label 60 and image 20 wide: width 84; at x 120 the image starts at 78 and the label
        // at 102.
        int left = x - width / 2;
        if (image != null)
        {
            g.drawImage(image, left, y + (height - image.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            left += image.getWidth() + GAP;
        }
        int top = y + (height - f.getHeight()) / 2;
        g.setFont(f);
        if (selected && shadow)
        {
            g.setColor(textColor);
            g.drawString(item.label, left + 1, top + 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(selected ? selectedColor : textColor);
        g.drawString(item.label, left, top, Graphics.TOP | Graphics.LEFT);
    }
}

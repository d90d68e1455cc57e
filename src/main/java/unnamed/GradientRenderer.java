/*
 * Draws a green bar behind a selected item, with alpha peaking at its horizontal centre and fading
 * toward both edges, then paints the item normally.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Draws a translucent vertical gradient bar behind a highlighted item
final class GradientRenderer extends ui.ItemRenderer {

	private int[] pixels;
	private int size;

	public GradientRenderer(int size) {
		this.size = size;
		pixels = new int[4 * this.size];

		int c = 0x8800;

		for (int i = 0; i < this.size; i++) {
			// For size 100, i = 50 gives alpha 128, and i = 0 gives 128 - 127 = 1.
			int alpha = 128 - (int) ((double) Math.abs(i - this.size / 2) / this.size * 255);
			int c2 = c | (alpha << 24);
			pixels[i] = c2;
			pixels[i + this.size] = c2;
			pixels[i + 2 * this.size] = c2;
			pixels[i + 3 * this.size] = c2;
		}
	}

	@Override
	protected final void paint(Graphics g, ui.Item item, boolean selected, int x, int y, int textColor, int selectedColor, boolean shadow, boolean showImage) {
		if (selected) {
			int bottom = y + getItemHeight(item);
			// Each step draws four identical rows, and the last strip is cut to the remaining
			// height.
			for (int i = y; i < bottom; i += 4) {
				g.drawRGB(pixels, 0, this.size, x - this.size / 2, i, this.size, Math.min(4, bottom - i), true);
			}
		}
		super.paint(g, item, selected, x, y, textColor, selectedColor, shadow, showImage);
	}
}

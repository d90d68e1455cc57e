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
			int alpha = 128 - (int) (((double) Math.abs((i - this.size / 2)) / (double) this.size) * 255);
			int c2 = c | (alpha << 24);
			pixels[i] = c2;
			pixels[i + this.size] = c2;
			pixels[i + 2 * this.size] = c2;
			pixels[i + 3 * this.size] = c2;
		}
	}

	@Override
	protected final void paint(Graphics g, ui.Item currentFrame, boolean nas, int step1, int step2, int step3, int step4, boolean f, boolean h) {
		if (nas) {
			int angle = getItemHeight(currentFrame);
			int bot = step2 + angle;
			for (int i = step2; i < bot; i += 4) {
				g.drawRGB(pixels, 0, this.size, step1 - this.size / 2, i, this.size, Math.min(4, bot - i), true);
			}
		}
		super.paint(g, currentFrame, nas, step1, step2, step3, step4, f, h);
	}
}

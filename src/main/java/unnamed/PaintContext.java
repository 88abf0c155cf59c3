/*
 * Chainable drawing helper around a Graphics, an optional Image and an optional Font. Colors are
 * looked up in a registry table by slot, and fonts are copied from the registry's per-slot
 * contexts onto g. g must be assigned before any drawing method is called. clipRect uses the range
 * recorded by saveClip. drawChain unpacks several 16-bit tile entries and draws each as a 16x16
 * tile clipped to the current clip.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import multime.MultiME;

public final class PaintContext {
	public Graphics g;
	public Image image;
	/**
	 * Only the style/size constructor sets this; useFont copies another context's font onto g.
	 */
	public Font font;

	static {
		MultiME.classLoaded("bc");
	}

	public PaintContext() {}

	public PaintContext(Image image) {
		this.image = image;
	}

	/**
	 * Sets the font of the registry context for the slot on g, leaving this context's own font
	 * field unchanged.
	 */
	public final PaintContext useFont(int slot) {
		return applyFont(GameRegistry.getFontContext(slot));
	}

	private PaintContext applyFont(PaintContext source) {
		g.setFont(source.font);
		return this;
	}

	public final PaintContext setClip(int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
		return this;
	}

	public final PaintContext fillRect(int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
		return this;
	}

	public final PaintContext drawRect(int x, int y, int width, int height) {
		g.drawRect(x, y, width, height);
		return this;
	}

	/**
	 * The registry color table has eight entries per slot, starting at 334 and offset by registry
	 * int 6. Slot 2 with offset 1 reads int 351.
	 */
	private static int colorOf(int slot) {
		return GameRegistry.getInt(334 + (slot << 3) + GameRegistry.getInt(6));
	}

	public final PaintContext setColor(int slot) {
		g.setColor(colorOf(slot));
		return this;
	}

	public PaintContext(int style, int size) {
		// Face 64 with the given style and size; the no-argument and image constructors leave font
		// null.
		this.font = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
	}

	/**
	 * A non-positive length here, or an empty string in stringWidth, returns 0 without touching
	 * font.
	 */
	public final int substringWidth(String s, int offset, int len) {
		if (len > 0) {
			return font.substringWidth(s, offset, len);
		}
		return 0;
	}

	public final int stringWidth(String s) {
		if (StringUtil.isNotEmpty(s)) {
			return font.stringWidth(s);
		}
		return 0;
	}

	public final PaintContext drawText(int color, int fontSlot, String s, int x, int y, int anchor) {
		setColor(color);
		useFont(fontSlot);
		g.drawString(s, x, y, anchor);
		return this;
	}

	public final PaintContext drawTextDefault(int color, int fontSlot, String s, int x, int y) {
		return drawText(color, fontSlot, s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final PaintContext drawBuffer(StringBuffer sb, int y) {
		// Draws the buffer's text at x 23 with color slot 0 and font slot 0.
		return drawTextDefault(0, 0, HttpFetchTask.finishString(sb), 23, y);
	}

	public final PaintContext drawSubstring(String s, int offset, int len, int x, int y) {
		g.drawSubstring(s, offset, len, x, y, Graphics.TOP | Graphics.LEFT);
		return this;
	}

	/**
	 * The clip is left narrowed to the filled rectangle afterwards.
	 */
	public final PaintContext fillRectColor(int color, int x, int y, int w, int h) {
		return setColor(color).setClip(x, y, w, h).fillRect(x, y, w, h);
	}

	public final PaintContext drawHLine(int color, int y) {
		setColor(color);
		g.drawLine(0, y, GameRegistry.screenWidth - 1, y);
		return this;
	}

	public final PaintContext fillGradient(int topColor, int bottomColor, int y, int endX, int lines) {
		int rgb1 = colorOf(topColor);
		int r1 = rgb1 >> 16;
		int g1 = (rgb1 >> 8) & 0xff;
		int b1 = rgb1 & 0xff;
		int rgb2 = colorOf(bottomColor);
		int r2 = rgb2 >> 16;
		int g2 = (rgb2 >> 8) & 0xff;
		int b2 = rgb2 & 0xff;
		for (int i = 0; i <= lines; i++) {
			int r = (r1 * (lines - i) + r2 * i) / lines;
			int gr = (g1 * (lines - i) + g2 * i) / lines;
			int b = (b1 * (lines - i) + b2 * i) / lines;
			g.setColor((r << 16) | (gr << 8) | b);
			g.drawLine(0, y + i, endX, y + i);
		}
		return this;
	}

	private int clipY;
	private int clipHeight;

	/**
	 * Records the vertical clip range that clipRect measures against, so call it before clipRect.
	 */
	public final void saveClip() {
		clipY = g.getClipY();
		clipHeight = g.getClipHeight();
	}

	/**
	 * Sets the clip to the rectangle cut to the saved vertical range and returns whether any
	 * height remains. Saved top 10 and height 100 turn y 5, height 20 into y 10, height 15. The
	 * horizontal range is not cut.
	 */
	public final boolean clipRect(int x, int y, int width, int height) {
		int top = clipY;
		if (y < top) {
			height = (height - (top - y));
			y = top;
		}
		int bottom = top + clipHeight;
		if (y + height > bottom) {
			height -= y + height - bottom;
		}
		if (height > 0) {
			g.setClip(x, y, width, height);
			return true;
		}
		return false;
	}

	public final void drawLayer(PaintContext src, int x, int y) {
		drawImageAt(src.image, x, y);
	}

	private void drawImageAt(Image img, int x, int y) {
		g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * slot packs 16-bit entries; the low entry is drawn first by recursion, then the rest shifted
	 * down, so 0x00050003 draws 3 then 5. An entry with bit 0x4000 is skipped while
	 * GameRegistry.blinkOn is set.
	 */
	public final PaintContext drawChain(int slot, int px, int py) {
		PaintContext ctx = this;
		int next;
		while ((next = slot >>> 16) != 0) {
			ctx = ctx.drawChain(slot & 0xffff, px, py);
			slot = next;
		}
		if ((slot & 0x4000) != 0 && GameRegistry.blinkOn) {
			return ctx;
		}
		return ctx.drawTiledImage(ctx.g, slot & ~0x4000, px, py);
	}

	/**
	 * Draws one 16x16 tile whose descriptor byte is at addr, cut to the current clip, then
	 * restores that clip.
	 */
	private final PaintContext drawTiledImage(Graphics gfx, int addr, int px, int py) {
		int clipLeft = gfx.getClipX();
		int clipTop = gfx.getClipY();
		int clipW = gfx.getClipWidth();
		int clipH = gfx.getClipHeight();
		int availW;
		int availH;
		// A tile lying wholly left of, above, right of or below the clip is skipped.
		if (px > clipLeft - 16 && py > clipTop - 16
			&& (availW = clipLeft - px + clipW) > 0
			&& (availH = clipTop - py + clipH) > 0) {
			int cols = StringUtil.min(availW, 16);
			int rows = StringUtil.min(availH, 16);
			// high nibble selects the image, low nibble the 16x16 tile inside it
			int encoded = ScreenManager.readByte(addr);
			int imgIdx = encoded >> 4;
			int tile = encoded & 0xf;
			// Four tiles per row: low bits 0..3 give the column and the next bits the row, each in
			// 16-pixel steps; tile 6 gives tx 32 and ty 16.
			int tx = (tile & 3) << 4;
			int ty = (tile >> 2) << 4;
			int clip;
			// Cutting off the left part moves both the screen position and the source offset. Clip
			// left 0 with px -5 leaves 11 columns, drawn from tx+5.
			if ((clip = clipLeft - px) > 0) {
				cols = cols - clip;
				px = clipLeft;
				tx = (tx + clip);
			}
			if (cols > 0) {
				if ((clip = clipTop - py) > 0) {
					rows = rows - clip;
					py = clipTop;
					ty = (ty + clip);
				}
				if (rows > 0) {
					this.g.setClip(px, py, cols, rows);
					// The whole image is drawn shifted so the tile lands at px, py, and the
					// temporary clip shows only that tile.
					this.g.drawImage(ScreenManager.loadCachedImage(imgIdx),
							px - tx, py - ty, Graphics.TOP | Graphics.LEFT);
					this.g.setClip(clipLeft, clipTop, clipW, clipH);
				}
			}
		}
		return this;
	}

	public static void staticClinitSuperClone() {
		MultiME.classLoaded("bc");
	}

	public static void staticSuperCleaningRoutine() {}
}

/*
 * Renders a Text into a transparent ARGB image of the configured size. It scales the fonts so the
 * whole text fits the frame, centres the text vertically and places each line horizontally by the
 * chosen alignment. Sizes come from Length, read back as pixels; measurements come from TextSize.
 */
package com.solritec.dropnsign.agent.graphics;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Seal
{
	public static enum Alignment { left, center, right; }
	
	public static final int DEFAULT_WIDTH  = 160; // pixels
	public static final int DEFAULT_HEIGHT =  60; // pixels
	
	protected Length width, height;
	protected BufferedImage background;
	protected Text text;
	
	protected Alignment alignment = Alignment.left;
	
	public Seal(final Length width, final Length height, final BufferedImage background, final Text text)
	{
		this.width  = width;
		this.height = height;
		this.background = background;
		this.text   = text;
	}

	public Seal(final BufferedImage background, final Text text)
	{
		// These defaults give a 160 by 60 pixel frame once read back through getValue(pixel).
		this(  new Length(DEFAULT_WIDTH,  Length.Unit.pixel)
				, new Length(DEFAULT_HEIGHT, Length.Unit.pixel)
				, background
				, text);
	}

	public Length getWidth() { return width; }
	public Length getHeight() { return height; }
	public BufferedImage getBackground() { return background; }
	public Text getText() { return text; }
	
	public Alignment getAlignment() { return alignment; }
	public Seal setAlignment(Alignment alignment)
	{
		this.alignment = alignment;
		return this;
	}
	
	public BufferedImage getImage()
	{
		final int pixelsWidth   = (int) width .getValue(Length.Unit.pixel);
		final int pixelsHeight  = (int) height.getValue(Length.Unit.pixel);

		final BufferedImage result = new BufferedImage(pixelsWidth, pixelsHeight, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = result.createGraphics();

		graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// The text is measured, scaled, then measured again. scaleFont changes the fonts of the
		// shared Text in place, so a later call starts from the already scaled fonts.
		TextSize textSize = new TextSize(graphics, text);
		text.scaleFont(textSize.getScale(pixelsWidth, pixelsHeight));
		textSize = new TextSize(graphics, text);

		final int textHeight = (int) textSize.getHeight();
		
		int x, y;
		// This is the top edge of the text block. drawString takes a baseline, so the ascent is
		// added below.
		y = (pixelsHeight - textHeight) / 2;
		for (Text.Line line : text.getLines())
		{
			final TextSize lineSize = new TextSize(graphics, line);
			x = getTextPositionX(pixelsWidth, (int) lineSize.getWidth());
			for (Text.Block block : line.getBlocks())
			{
				graphics.setFont(block.getFont());
				graphics.setColor(block.getColor());
				graphics.drawString(block.getValue(), x, y + graphics.getFontMetrics().getAscent());
				// Each block starts where the previous block's measured width ends, so mixed fonts
				// on one line stay adjacent.
				x = (int) (x + new TextSize(graphics, block).getWidth());
			}
			y = (int) (y + lineSize.getHeight());
		}
		
		return result;
	}

	protected int getTextPositionX(final int frameWidth, final int textWidth)
	{
		switch (alignment)
		{
			case left : return 0;
			// The right and centre offsets go negative when a line is wider than the frame.
			case right: return frameWidth - textWidth;
			default: return (frameWidth - textWidth) / 2;
		}
	}

	public void save(final File file) throws IOException
	{
		ImageIO.write(getImage(), "png", file);
	}
}

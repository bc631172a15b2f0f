/*
 * Measures styled text using each block's own font and the graphics' render context. It also
 * computes the uniform scale that fits that size into a frame.
 */
package com.solritec.dropnsign.agent.graphics;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

public class TextSize
{
	protected double width, height;
	
	public TextSize(final Graphics2D graphics, final Text text)
	{
		double widthMax  = 0;
		double heightAll = 0;
		// Width is that of the widest line, and each line's width is the sum of its block widths.
		// Height is the sum of each line's tallest block.
		for (Text.Line line : text.getLines())
		{
			double widthAll  = 0;
			double heightMax = 0;
			for (Rectangle2D bounds : getBounds(graphics, line))
			{
				widthAll += bounds.getWidth();
				if (heightMax < bounds.getHeight()) heightMax = bounds.getHeight();
			}
			if (widthMax < widthAll) widthMax = widthAll;
			heightAll += heightMax;
		}
		this.width  = widthMax;
		this.height = heightAll;
	}

	public TextSize(final Graphics2D graphics, final Text.Line line)
	{
		// The line is wrapped in a one-line Text so it is measured the same way as a whole text.
		this(graphics, new Text().add(line));
	}

	public TextSize(final Graphics2D graphics, final Text.Block block)
	{
		final FontRenderContext context = graphics.getFontRenderContext();
		final Rectangle2D rectangle = block.getFont().getStringBounds(block.getValue(), context);
		this.width  = rectangle.getWidth();
		this.height = rectangle.getHeight();
	}

	public TextSize(final double width, final double height)
	{
		this.width  = width;
		this.height = height;
	}

	private List<Rectangle2D>getBounds(final Graphics2D graphics, final Text.Line line)
	{
		final FontRenderContext context = graphics.getFontRenderContext();
		final List<Rectangle2D> result = new LinkedList<Rectangle2D>();
		for (Text.Block block : line.getBlocks())
		{
			result.add(block.getFont().getStringBounds(block.getValue(), context));
		}
		return result;
	}

	public double getWidth()
	{
		return this.width;
	}

	public double getHeight()
	{
		return this.height;
	}

	// Scale factor that makes the text fill the frame while keeping its proportions
	public float getScale(final double frameWidth, final double frameHeight)
	{
		float scale = 1;
		double w = width;
		double h = height;
		if (w > frameWidth)
		{
			scale *= frameWidth / w;
			w *= scale;
			h *= scale;
		}
		if (h > frameHeight)
		{
			scale *= frameHeight / h;
			w *= frameHeight / h;
			h *= frameHeight / h;
		}
		// The side that is relatively closer to its frame limits the fit and is stretched or
		// shrunk to match the frame exactly. Text 100x20 in a 160x60 frame gives 0.333 versus
		// 0.625, so the scale is 160/100 = 1.6 and the result is 160x32. Text 200x40 is first cut
		// to 160x32 by 0.8, and this step then multiplies by 1.
		scale *= h / frameHeight >= w / frameWidth
				? frameHeight / h 
				: frameWidth / w;

		return scale;
	}
}

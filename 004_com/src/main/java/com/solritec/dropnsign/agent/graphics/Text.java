/*
 * Holds styled text as lines of blocks, each block a string with its own font and colour.
 * scaleFont cascades from Text to each Line to each Block.
 */
package com.solritec.dropnsign.agent.graphics;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedList;
import java.util.List;

public class Text
{
	public static class Block
	{
		protected String value;
		protected Font font;
		protected Color color;
		
		public Block(String value, Font font, Color color)
		{
			this.value = value;
			this.font  = font ;
			this.color = color;
		}
		
		public String getValue() { return value; }
		public Font getFont() { return font; }
		public Color getColor() { return color; }
		
		public Block setValue(final String value) { this.value = value; return this; }
		public Block setFont(final Font font) { this.font = font; return this; }
		public Block setColor(final Color color) { this.color = color; return this; }
		
		public Block scaleFont(final float scale)
		{
			// getSize returns the rounded integer size, so any fractional part from an earlier
			// scaling is dropped before multiplying.
			this.font = this.font.deriveFont(this.font.getStyle(), this.font.getSize() * scale);
			return this;
		}
	}
	
	public static class Line
	{
		protected List<Block> blocks = new LinkedList<Text.Block>();

		public Line add(Block block)
		{
			// Null or empty values are skipped silently, so an absent certificate field leaves no
			// empty block for measuring or drawing.
			if (block.getValue() != null && ! "".equals(block.getValue()))
			{
				this.blocks.add(block);
			}
			return this;
		}
		
		public List<Block> getBlocks()
		{
			return this.blocks;
		}
		
		public Line scaleFont(final float scale)
		{
			for (Block block : this.blocks)
			{
				block.scaleFont(scale);
			}
			return this;
		}
	}
	
	protected List<Line> lines = new LinkedList<Text.Line>();
	
	public Text add(Line line)
	{
		// Lines are kept even if all their blocks were skipped; such a line adds zero height when
		// measured.
		this.lines.add(line);
		return this;
	}

	public List<Line> getLines()
	{
		return this.lines;
	}
	
	public Text scaleFont(final float scale)
	{
		for (Line line : this.lines)
		{
			line.scaleFont(scale);
		}
		return this;
	}
}

/*
 * Holds one solid color and links it to a color descriptor block. loadEntity keeps the source
 * block and reads its color, and applyColorToEntity later writes the current color back into that
 * same block. loadEntity must be called first, since applyColorToEntity iterates the stored block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

public class SolidColorFill extends GradientBase implements GradientColored
{
	private static final KeywordTable COLOR_TAG = new KeywordTable("Clr ");
	private Color2 color = new Color2();
	private ObjectBlock sourceEntity;

	private SolidColorFill()
	{
	}

	public static SolidColorFill create()
	{
		return new SolidColorFill();
	}

	/**
	 * Gets solid color used for the fill.
	 *
	 * @return Solid color used for the fill.
	 */
	@Override
	public final Color2 getColor()
	{
		// Returns the live instance, so changing it directly skips notifyChanged.
		return this.color;
	}

	/**
	 * Sets solid color used for the fill.
	 *
	 * @param value Solid color used for the fill.
	 */
	@Override
	public final void setColor(Color2 value)
	{
		if (Color2.op_Inequality(this.color, value))
		{
			value.CloneTo(this.color);
			notifyChanged();
		}
	}

	@Override
	public int getCount()
	{
		return 0;
	}

	public final void applyColorToEntity()
	{
		// Every item keyed by the color tag is updated, and its first three items must be
		// DoubleBlocks holding red, green and blue in that order; masking with 0xff keeps each
		// channel within 0 to 255.
		for (DescriptorItem item : this.sourceEntity.getItems())
		{
			if (COLOR_TAG.compare(item.getKey().getClassName()) == 0)
			{
				ObjectBlock colorInfo = (ObjectBlock)item;
				((DoubleBlock)colorInfo.getItems()[0]).setValue(this.color.getR() & 0xff);
				((DoubleBlock)colorInfo.getItems()[1]).setValue(this.color.getG() & 0xff);
				((DoubleBlock)colorInfo.getItems()[2]).setValue(this.color.getB() & 0xff);
			}
		}
	}

	public final void loadEntity(DescriptorItem source)
	{
		this.sourceEntity = (ObjectBlock)source;
		for (DescriptorItem item : this.sourceEntity.getItems())
		{
			String className = item.getKey().getClassName();
			// When several items carry the color tag, the last one read wins.
			if (COLOR_TAG.compare(className) == 0)
			{
				Color2 color = LayerStyleMapper.readColor((ObjectBlock)item);
				color.CloneTo(this.color);
			}
		}
	}
}

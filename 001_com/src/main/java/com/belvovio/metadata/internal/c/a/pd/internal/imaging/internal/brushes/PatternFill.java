/*
 * Holds the settings of a pattern fill and exposes them through the generic GradientOptions
 * accessors, which TiledTextureFill reads in order to paint. The tile is a pixel array (values)
 * with its width in left and its height in right. Its offset lives in the transform's horizontal
 * and vertical parts, and its scale percentage is the ratio. Each setter except setLinked compares
 * with the current value and calls notifyChanged only on a real change. buildProperties separately
 * turns pattern settings into a descriptor item list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BooleanBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.OffsetSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;

public class PatternFill extends GradientBase implements GradientOptions
{
	public static final String TYPE_GUID = "5264503F-FDA7-447A-BDB2-AA37D7D0E28F";
	/**
	 * Tolerance below which a new opacity, width or height counts as unchanged, so no notification
	 * is sent.
	 */
	private static final double EPSILON = 0.00001;
	private boolean visible = true;
	private double opacity = 100.0;
	private String patternName;
	private String foregroundName;
	private String backgroundName;
	private OffsetSettings transform = new OffsetSettings();
	private final Color2 foreColor = new Color2();
	/**
	 * Tile pixels row by row, expected to hold left * right entries for TiledTextureFill; the
	 * array is held by reference.
	 */
	private int[] colors;
	private int angle;
	private int scale;
	private boolean linked = true;

	PatternFill()
	{
	}

	public static PatternFill create()
	{
		return new PatternFill();
	}

	/**
	 * Builds the items in a fixed order: the pattern enum, the RGB of foreColor, the pattern
	 * names, the scale, the linked flag, and last the offset as a "phase" item.
	 */
	public static Enumerable<DescriptorItem> buildProperties(String patternName, Color2 foreColor, String foregroundName, String backgroundName, double scale, boolean linked, PointF2 offset)
	{
		ObjectList patternItems = new ObjectList<>();
		patternItems.addItem(new EnumDescriptor(
				new ClassIdentifier("PntT"),
				new ClassIdentifier("FrFl"),
				new ClassIdentifier(patternName)));
		patternItems.addItem(LayerStyleMapper.createRgbColorSection(foreColor.getR(), foreColor.getG(), foreColor.getB()));
		patternItems.addItem(LayerStyleMapper.createPattern(foregroundName, backgroundName));
		IntDoubleBlock scaleInfo = new IntDoubleBlock(new ClassIdentifier("Scl "));
		scaleInfo.setDoubleValue(scale);
		patternItems.addItem(scaleInfo);
		BooleanBlock link = new BooleanBlock(new ClassIdentifier("Lnkd"));
		link.setFlag(linked);
		patternItems.addItem(link);
		patternItems.addItem(OffsetSettings.createWithOffsets("phase", offset.getX(), offset.getY()));

		return patternItems;
	}

	/**
	 * Gets solid color used for the fill.
	 *
	 * @return Solid color used for the fill.
	 */
	public final Color2 getForeColor()
	{
		// Returns the live color instance, so changing it directly skips notifyChanged.
		return this.foreColor;
	}

	/**
	 * Sets solid color used for the fill.
	 *
	 * @param value Solid color used for the fill.
	 */
	public final void setForeColor(Color2 value)
	{
		if (Color2.op_Inequality(this.foreColor, value))
		{
			// Copies into the final field rather than keeping the caller's object.
			value.CloneTo(this.foreColor);
			notifyChanged();
		}
	}

	@Override
	public int getCount()
	{
		return 2;
	}

	@Override
	public final boolean isEnabled()
	{
		return this.visible;
	}

	@Override
	public final void setEnabled(boolean value)
	{
		if (this.visible != value)
		{
			this.visible = value;
			notifyChanged();
		}
	}

	@Override
	public final double getRatio()
	{
		return this.opacity;
	}

	@Override
	public final void setRatio(double value)
	{
		if (MathUtils.abs(this.opacity - value) > EPSILON)
		{
			this.opacity = value;
			notifyChanged();
		}
	}

	public final boolean isLinked()
	{
		return this.linked;
	}

	public final void setLinked(boolean value)
	{
		// Notifies even when the value is unchanged, unlike the other setters.
		this.linked = value;
		notifyChanged();
	}

	@Override
	public final String getTitle()
	{
		return this.patternName;
	}

	@Override
	public final void setTitle(String value)
	{
		if (!StringHelper.equalsNullSafe(this.patternName, value))
		{
			this.patternName = value;
			notifyChanged();
		}
	}

	@Override
	public final String getDescription()
	{
		return this.foregroundName;
	}

	@Override
	public final void setDescription(String value)
	{
		if (!StringHelper.equalsNullSafe(this.foregroundName, value))
		{
			this.foregroundName = value;
			notifyChanged();
		}
	}

	@Override
	public final String getLabel()
	{
		return this.backgroundName;
	}

	@Override
	public final void setLabel(String value)
	{
		if (!StringHelper.equalsNullSafe(this.backgroundName, value))
		{
			this.backgroundName = value;
			notifyChanged();
		}
	}

	@Override
	public final int getWidth()
	{
		// The offset is stored as a double and rounded to int here; TiledTextureFill uses it as
		// the horizontal offset into the tile.
		return ValueConverter.doubleToInt(MathUtils.round(this.transform.getHorizontal()));
	}

	@Override
	public final void setWidth(int value)
	{
		// Because of the EPSILON comparison, a value within 0.00001 of the stored offset leaves it
		// as it is and sends no notification.
		if (MathUtils.abs(this.transform.getHorizontal() - value) > EPSILON)
		{
			this.transform.setHorizontal(value);
			notifyChanged();
		}
	}

	@Override
	public final int getHeight()
	{
		return ValueConverter.doubleToInt(MathUtils.round(this.transform.getVertical()));
	}

	@Override
	public final void setHeight(int value)
	{
		if (MathUtils.abs(this.transform.getVertical() - value) > EPSILON)
		{
			this.transform.setVertical(value);
			notifyChanged();
		}
	}

	@Override
	public final int[] getValues()
	{
		return this.colors;
	}

	@Override
	public final void setValues(int[] values)
	{
		// The comparison is by reference, so editing the current array in place and passing it
		// again does not notify.
		if (this.colors != values)
		{
			this.colors = values;
			notifyChanged();
		}
	}

	@Override
	public final int getLeft()
	{
		// Backed by the field named angle; TiledTextureFill reads this value as the unscaled tile
		// width in pixels.
		return this.angle;
	}

	@Override
	public final void setLeft(int value)
	{
		if (this.angle != value)
		{
			this.angle = value;
			notifyChanged();
		}
	}

	@Override
	public final int getRight()
	{
		return this.scale;
	}

	@Override
	public final void setRight(int value)
	{
		if (this.scale != value)
		{
			this.scale = value;
			notifyChanged();
		}
	}

	/**
	 * Gets the offset settings of the pattern.
	 *
	 * @return The offset settings of the pattern.
	 */
	public final OffsetSettings getTransform()
	{
		return this.transform;
	}

	/**
	 * Sets the offset settings of the pattern.
	 *
	 * @param value The offset settings of the pattern.
	 */
	public final void setTransform(OffsetSettings value)
	{
		// Also compared by reference; getTransform returns the live object, so changes made to it
		// in place do not notify.
		if (this.transform != value)
		{
			this.transform = value;
			notifyChanged();
		}
	}

	public static void applyDefaults(PatternFill pattern)
	{
		// The six pixels form a tile 2 wide and 3 tall, since left (width) is 2 and right (height)
		// is 3 as TiledTextureFill reads them.
		pattern.setValues(new int[]{0xffffffff, 0xffffffff, 0xff000000, 0xffffffff, 0xffffffff, 0xff000000});
		pattern.setRight(3);
		pattern.setLeft(2);
		pattern.setLabel(PatternFill.TYPE_GUID);
	}
}

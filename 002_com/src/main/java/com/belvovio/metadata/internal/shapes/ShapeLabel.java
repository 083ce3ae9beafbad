/*
 * Holds a label control's settings: a size scaled from the view context, offsets, stroke,
 * rotation, visibility, text, opacity and color.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.ColorRef;
import com.belvovio.metadata.internal.shapes.common.system.StringBuilderUtil;

class ShapeLabel extends ControlBase
{
	int width;
	int height;
	int offsetX;
	int offsetY;
	int strokeStyle;
	int strokeWidth;
	int rotation;
	boolean visible;
	String text;
	int opacity;
	int color;

	ShapeLabel(ViewContext context)
	{
		super(context);

		typeId = ControlTypeIds.LABEL;
		// typeIdText is the ColorRef of typeId, formatted and wrapped in braces.
		typeIdText = "{" + StringBuilderUtil.format(new ColorRef(typeId)) + "}";

		// The context size is multiplied by 25.5 and truncated, so a width of 10 gives 255.
		width = (int)(context.getWidth() * 25.5);
		height = (int)(context.getHeight() * 25.5);

		visible = true;
	}

	/**
	 * initDefaults leaves the size and visibility set by the constructor untouched.
	 */
	@Override
	void initDefaults()
	{
		offsetX = 0;
		offsetY = 0;
		strokeStyle = 1;
		strokeWidth = 3;
		color = 0xffffff;
		text = "test";
	}

	@Override
	public int getType()
	{
		return 11;
	}

	@Override
	int getRotation(int angle)
	{
		return 0;
	}

	@Override
	public int getOpacity()
	{
		return opacity;
	}

	@Override
	public int getColor()
	{
		return color;
	}

	@Override
	public void setColor(int color)
	{
		this.color = color;
	}
}

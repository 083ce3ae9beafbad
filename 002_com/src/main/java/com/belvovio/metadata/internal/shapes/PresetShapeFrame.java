/*
 * Draws a preset shape by passing static vertex, flag, segment, angle and text-bound tables and
 * three adjustment values to AutoShapeGeometry, then rendering it through ShapeRenderer.
 * renderShape takes the adjustments from the style's connector items, matched by ids 327, 328 and
 * 329, and uses 13000, 19400 and 14400 for any it does not receive. The chosen values replace the
 * defaultSizes field, so they are kept for later calls on the same instance. Rendering and the
 * content pass run inside a saved graphics state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.drawing.AnglePair;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.shapes.ported.system.drawing.drawing2d.GraphicsState;
import java.util.ArrayList;

class PresetShapeFrame extends ShapeBase 
{
	static final AnglePair[] vertexGuides = new AnglePair[] { new AnglePair(0, 0), new AnglePair(-2147483643, 43200), new AnglePair(0, 21600), new AnglePair(-2147483633, -2147483635), new AnglePair(-2147483642, 0), new AnglePair(-2147483634, 43200), new AnglePair(-2147483633, -2147483635), new AnglePair(-2147483642, 21600), new AnglePair(0, 21600), new AnglePair(0, 0), new AnglePair(-2147483643, 43200), new AnglePair(-2147483639, 0), new AnglePair(-2147483637, -2147483646), new AnglePair(-2147483631, -2147483646), new AnglePair(-2147483629, 21600), new AnglePair(-2147483630, -2147483646), new AnglePair(-2147483632, -2147483646), new AnglePair(-2147483642, 0), new AnglePair(-2147483634, 43200), new AnglePair(-2147483632, -2147483646), new AnglePair(-2147483640, 0), new AnglePair(-2147483639, 0) };
	static final int[] pathFlags = new int[] { 42244, 41732, 1, 24576, 32770, 42244, 4, 41732, 1, 24576, 32768 };
	static final AnglePair[] angleGuides = new AnglePair[] { new AnglePair(-2147483633, 0), new AnglePair(-2147483626, 21600), new AnglePair(-2147483631, -2147483646), new AnglePair(-2147483629, 21600), new AnglePair(-2147483630, -2147483646) };
	/**
	 * The first three entries refer to ids 327, 328 and 329, the same ids renderShape matches on
	 * connector items.
	 */
	static final AdjustmentGuide[] pathSegments = new AdjustmentGuide[] { new AdjustmentGuide(8192, 327, 0, 0), new AdjustmentGuide(8192, 328, 0, 0), new AdjustmentGuide(8192, 329, 0, 0), new AdjustmentGuide(32768, 21600, 0, 328), new AdjustmentGuide(32768, 21600, 0, 329), new AdjustmentGuide(24576, 327, 1027, 0), new AdjustmentGuide(57344, 328, 328, 1031), new AdjustmentGuide(8192, 327, 21600, 0), new AdjustmentGuide(24576, 1033, 1030, 0), new AdjustmentGuide(8193, 1029, 1, 2), new AdjustmentGuide(40975, 1028, 21600, 1033), new AdjustmentGuide(24576, 1034, 1033, 0), new AdjustmentGuide(24591, 1030, 1029, 21600), new AdjustmentGuide(32768, 21600, 0, 1036), new AdjustmentGuide(24576, 1029, 1030, 0), new AdjustmentGuide(8193, 1038, 1, 2), new AdjustmentGuide(24576, 1035, 1030, 0), new AdjustmentGuide(40960, 1035, 0, 1027), new AdjustmentGuide(24576, 1040, 1027, 0), new AdjustmentGuide(24576, 1039, 1033, 0), new AdjustmentGuide(8193, 327, 2, 7), new AdjustmentGuide(40960, 328, 0, 1044), new AdjustmentGuide(8193, 1030, 1, 2) };
	/**
	 * Holds three adjustment values in the order 327, 328, 329. It is replaced whenever connector
	 * items exist and is left unchanged when the list is empty.
	 */
	private int[] defaultSizes = { 13000, 19400, 14400 };
	static final ArcBounds[] textBounds = new ArcBounds[] { new ArcBounds(-2147483628, 2900, -2147483627, 18700) };
	
	PresetShapeFrame(ShapeOwner owner, float left, float top, ShapeStyle style) 
	{
		super(owner, left, top, style);
	}
	
	@Override
	void renderShape() throws Exception 
	{
		// The four style values are truncated to int and passed in this same order to both the
		// rectangle and ShapeRenderer.
		int width = (int)style.getLeft(),
			height = (int)style.getTop(),
			dx = (int)style.getX(),
			dy = (int)style.getY();
		
		RectangleF rect = new RectangleF(width, height, dx, dy);
		
		GraphicsState state = graphics.save();
		graphics.setMode(4, true);
		
		// These start at 0 and stay 0 in any case below that assigns nothing.
		int newWidth = 0, newHeight = 0, newDx = 0;
		ArrayList items = style.connector.items;
		
		// With no connector items the current defaultSizes, including values from an earlier call,
		// are used unchanged.
		if(items.size() > 0)
		{
			switch(items.size())
			{
				// A single item fills the slot named by its id, and any id other than 327 or 328
				// fills the third slot. For example, an item with id 329 and value 9000 gives
				// 13000, 19400, 9000.
				case 1:
					if(((GuideValue)items.get(0)).getId() == 327)
					{
						newWidth = NumberConverter.toInt(((GuideValue)items.get(0)).getValue());
						newHeight = 19400;
						newDx = 14400;
					}
					else if(((GuideValue)items.get(0)).getId() == 328)
					{
						newWidth = 13000;
						newHeight = NumberConverter.toInt(((GuideValue)items.get(0)).getValue());
						newDx = 14400;
					}
					else
					{
						newWidth = 13000;
						newHeight = 19400;
						newDx = NumberConverter.toInt(((GuideValue)items.get(0)).getValue());
					}
					break;
					
				// Two items are matched only as the ordered pairs 327/328, 327/329 and 328/329.
				// Any other pair, such as 328 then 327, leaves all three values at 0, and these
				// zeros are then stored.
				case 2:
					if(((GuideValue)items.get(0)).getId() == 327 && ((GuideValue)items.get(1)).getId() == 328)
					{
						newWidth = NumberConverter.toInt(((GuideValue)items.get(0)).getValue());
						newHeight = NumberConverter.toInt(((GuideValue)items.get(1)).getValue());
						newDx = 14400;
					}
					else if(((GuideValue)items.get(0)).getId() == 327 && ((GuideValue)items.get(1)).getId() == 329)
					{
						newWidth = NumberConverter.toInt(((GuideValue)items.get(0)).getValue());
						newHeight = 19400;
						newDx = NumberConverter.toInt(((GuideValue)items.get(1)).getValue());
					}
					else if(((GuideValue)items.get(0)).getId() == 328 && ((GuideValue)items.get(1)).getId() == 329)
					{
						newWidth = 13000;
						newHeight = NumberConverter.toInt(((GuideValue)items.get(0)).getValue());
						newDx = NumberConverter.toInt(((GuideValue)items.get(1)).getValue());
					}
					break;
					
				// Three items are taken by position and their ids are not checked.
				case 3:
					newWidth = NumberConverter.toInt(((GuideValue)items.get(0)).getValue());
					newHeight = NumberConverter.toInt(((GuideValue)items.get(1)).getValue());
					newDx = NumberConverter.toInt(((GuideValue)items.get(2)).getValue());
					break;
					
				// Four or more items fall back to all three default values.
				default:
					newWidth = 13000;
					newHeight = 19400;
					newDx = 14400;
					break;
			}
			
			defaultSizes = new int[]{ newWidth, newHeight, newDx };
		}
				
		// The geometry is built from the static tables plus the current defaultSizes.
		AutoShapeGeometry geometry = new AutoShapeGeometry(vertexGuides, pathFlags, pathSegments, defaultSizes, textBounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, angleGuides);
		
		// An empty shadow is given white before its color is read for the renderer below.
		if(style.getShadow().isEmpty())
		{
			style.getShadow().setColor(Colors.getWhite());
		}
		
		ShapeRenderer renderer = new ShapeRenderer(105, width, height, dx, dy, style.getBorder().getColor(), style.getBorder().getWidth(), style.getShadow().getColor(), geometry);
		// The rotation is set before render so it applies to this drawing.
		renderer.setRotation(style.getRotation());
		renderer.render(graphics, style, rect);
		
		// The content is drawn after the shape and before the state is restored, so it is still
		// under this method's graphics mode.
		super.renderContent();
		
		graphics.restore(state);
	}
}

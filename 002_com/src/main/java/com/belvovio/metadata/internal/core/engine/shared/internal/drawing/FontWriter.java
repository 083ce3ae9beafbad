/*
 * Draws a polyline operation: PolylineBuilder turns the points into a shape group, which is then
 * drawn onto the element carried by the render options.
 */
package com.belvovio.metadata.internal.core.engine.shared.internal.drawing;

import com.belvovio.metadata.internal.core.engine.shared.internal.builders.PolylineBuilder;
import com.belvovio.metadata.internal.core.engine.shared.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.core.engine.shared.internal.geometry.IntPoint;
import com.belvovio.metadata.internal.core.engine.shared.internal.operations.PolylineOperation;
import com.belvovio.metadata.internal.core.engine.shared.internal.painting.ShapeType2;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.core.engine.shared.internal.shapes.Element2;
import com.belvovio.metadata.internal.core.engine.shared.internal.shapes.ShapeGroup;

public class FontWriter extends PolylineOperation
{
	public FontWriter(FontInfo font)
	{
		super(font);
	}

	@Override
	protected void applyPolyline(IntPoint[] points, RenderOptions options)
	{
		ShapeGroup polyline = PolylineBuilder.build(points);
		// The options' element must be an Element2; otherwise the cast throws ClassCastException.
		ShapeType2.draw((Element2)options.getElement(), polyline, options);
	}
}

/*
 * Turns an element's transform attribute into a paint transform and attaches it to a rendered
 * node. The shared StyleContext parses the matrix against the given size, and the result is then
 * converted. A shape group receives it on its fill when it has one, and otherwise on itself. A
 * path node receives it directly, and any other node is left unchanged.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.StyleContext;
import com.belvovio.metadata.internal.c.a.s.internal.dom.SvgElement;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.paint.Paint2;
import com.belvovio.metadata.internal.codec.transform.PaintConverter;
import com.belvovio.metadata.internal.c.a.s.internal.scene.ElementRef;
import com.belvovio.metadata.internal.c.a.s.internal.scene.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.scene.ShapeGroup;
import com.belvovio.metadata.internal.convert.TypeConverter;

/// <summary>
/// Applies node transform matrix.
/// </summary>

public class TransformApplier
{
	/**
	 * Also handed to SvgTextRenderer's fallback text runs through getMatrixSource.
	 */
	private final StyleContext matrixSource;

	public TransformApplier(StyleContext matrixSource)
	{
		this.matrixSource = matrixSource;
	}

	/// <summary>
	/// Gets source of matrix.
	/// </summary>
	public final StyleContext getMatrixSource()
	{
		return matrixSource;
	}

	/// <summary>
	/// Apply transform to node.
	/// </summary>
	public final void applyTransform(SvgElement element, ElementRef node, SizeF size)
	{
		Paint2 paint = PaintConverter.convert(matrixSource.parseMatrix(element.attributes.getAttribute("transform"), size.Clone()));
		ShapeGroup shape = (ShapeGroup) TypeConverter.castTo(node, ShapeGroup.class);
		if (shape != null)
		{
			if (shape.getFill() != null)
			{
				shape.getFill().setPaint(paint);
			}
			else
				shape.setPaint(paint);

			// The return keeps a shape group from also being tested as path data.
			return;
		}

		PathData pathData = (PathData) TypeConverter.castTo(node, PathData.class);
		if (pathData != null)
		{
			pathData.setPaint(paint);
		}
	}
}

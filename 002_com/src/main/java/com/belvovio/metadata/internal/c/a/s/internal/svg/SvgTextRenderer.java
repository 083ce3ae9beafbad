/*
 * Plugs glyph-path output into the shared SVG text layout. The base layout asks it for a measurer
 * per font and graphics state, for a fallback run, and for the rendering of plain shape elements.
 * All three reuse the same SvgElementRenderer and the style group set through setPathStyle. That
 * setter must be called before the layout creates runs, because each run captures the value
 * current at its creation.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ElementFactory;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ResourceLoader;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontSpec;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.scene.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.shapes.ShapeElement;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.FontState;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.GraphicsState;
import com.belvovio.metadata.internal.text.svg.SvgTextLayoutBase;
import com.belvovio.metadata.internal.text.svg.TextMeasurerBase;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.TextRun;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class SvgTextRenderer extends SvgTextLayoutBase
{
	private SvgElementRenderer pathWriter;
	private TransformApplier matrixHolder;

	private NodeGroup pathStyle;

	private float textScale = 0F;
	public final void setTextScale(float value)
	{
		textScale = value;
	}

	public final void setPathStyle(NodeGroup value)
	{
		pathStyle = value;
	}

	public SvgTextRenderer(SvgElementRenderer pathWriter, TransformApplier matrixHolder, DefinitionRegistry refHolder, UnitParser textMetrics, ElementFactory elementFactory, ResourceLoader resourceLoader)
	{
		super(refHolder, textMetrics, elementFactory, resourceLoader);

		this.pathWriter = pathWriter;

		this.matrixHolder = matrixHolder;
	}

	@Override
	protected TextMeasurerBase createTextRun(FontState fontState, GraphicsState graphicsState)
	{
		// Each call builds a new GlyphPathRenderer; lengthResolver comes from the base layout and
		// is used there to parse orientation angles.
		return new GlyphPathRenderer(pathStyle, pathWriter, lengthResolver, graphicsState, fontState);
	}

	@Override
	protected TextRun createFallbackRun(FontState fontState, FontSpec fontSpec)
	{
		// When fallback is flagged, the font state passed in is changed in place. The size is
		// divided by 1.3 (13 becomes 10) and the family name is normalized. A new FontSpec then
		// carries the reduced size with the old ascent and descent.
		if (fontState.useFallback)
		{
			fontState.fontSize /= 1.3F;
			fontState.fontFamily = StringHelper.normalize(fontState.fontFamily);

			fontSpec = new FontSpec(fontState.fontSize, fontSpec.getAscent(), fontSpec.getDescent());
		}

		// The transform source is the one held by the TransformApplier given at construction.
		return new FallbackTextRun(pathStyle, fontSpec, fontState, matrixHolder.getMatrixSource());
	}

	@Override
	protected void renderElement(ShapeElement element, SizeF size)
	{
		// Plain shapes go through the same writer and style group as glyph paths.
		pathWriter.renderShape(element, pathStyle, size.Clone(), true);
	}
}

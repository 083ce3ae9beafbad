/*
 * Draws each text character as one SVG path element built from that glyph's outline. drawCharacter
 * looks up the glyph and the run's font scale, then emitGlyphPath turns the position, the rotation
 * and the size into an SVG transform list. It copies the text element's own attributes onto the
 * path and hands the path to the shared SvgElementRenderer, using the style group given at
 * construction. The value returned is the character width, so the caller can advance the pen by
 * it.
 */
package com.belvovio.metadata.internal.c.a.s.internal.svg;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.c.a.s.internal.dom.AttributeMap;
import com.belvovio.metadata.internal.c.a.s.internal.dom.SvgElement;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.s.internal.scene.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.selectors.ElementSelector;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.FontState;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.GraphicsState;
import com.belvovio.metadata.internal.text.svg.TextMeasurerBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.units.LengthParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;

import java.util.Iterator;

/// <summary>
/// Renders single glyph .
/// </summary>

public class GlyphPathRenderer extends TextMeasurerBase
{

	/// <summary>
	/// writes path items to Container
	/// </summary>
	private final SvgElementRenderer pathWriter;

	/**
	 * Used only to parse the parent's glyph-orientation-horizontal value into an angle.
	 */
	private final UnitParser textMetrics;
	private GraphicsState graphicsState = null;
	private FontState fillState = null;

	/**
	 * Style group passed with every path this renderer emits; it is fixed for the renderer's
	 * lifetime.
	 */
	private final NodeGroup pathStyle;

	public GlyphPathRenderer(NodeGroup pathStyle, SvgElementRenderer pathWriter, UnitParser textMetrics, GraphicsState graphicsState, FontState fillState)
	{
		super(graphicsState, fillState);
		this.pathStyle = pathStyle;
		this.pathWriter = pathWriter;
		this.textMetrics = textMetrics;
	}

	@Override
	public float drawCharacter(SvgElement element, char character, float x, float y, float angle, SizeF size)
	{
		emitGlyphPath(element, getGlyph(character), x, y, angle, fontScale(), pathStyle, size.Clone());
		// The advance is computed here from the character alone; the angle, the position and the
		// element's transform do not enter it.
		return getCharWidth(character);
	}

	private void emitGlyphPath(SvgElement element, Glyph glyph, float x, float y, float angle, float fontSize, NodeGroup style, SizeF size)
	{

		// Position and font size are multiplied by the same unit factor. With a factor of 2, a
		// glyph at x=10 is translated to 20 and drawn at twice the font scale.
		float scale = UnitParser.unitScale();

		x *= scale;
		y *= scale;
		fontSize *= scale;

		Dictionary2<String, String> styles = new Dictionary2<String, String>();

		styles.addItem("d", glyph.getPathData());

		String transform = StringHelper.empty;

		// The element's own transform is placed first in the list. By SVG rules it therefore acts
		// last, after the glyph has been placed.
		if (element.attributes.hasAttribute("transform"))
		{
			transform = StringHelper.concat(transform, element.attributes.getAttribute("transform"));
		}

		transform = StringHelper.concat(transform, StringHelper.concat(" translate(", ValueConverter.stringFromFloat(x, CultureProvider.getInvariantCulture()), ",", ValueConverter.stringFromFloat(y, CultureProvider.getInvariantCulture()), ")"));

		// The rotate attribute only switches the rotation on; the angle itself comes from the
		// caller.
		if (element.attributes.hasAttribute("rotate"))
		{
			transform = StringHelper.concat(transform, StringHelper.concat(" rotate(", LengthParser.formatAngle(angle), ")"));
		}

		// The negative y factor flips the outline vertically while scaling it to the font size.
		transform = StringHelper.concat(transform, StringHelper.format(" scale({0},-{0})", ValueConverter.stringFromFloat(fontSize, CultureProvider.getInvariantCulture())));

		// The parent's orientation angle is negated and appended last, so it turns the glyph in
		// outline units before the scaling and the placement.
		if (element.parent.attributes.hasAttribute("glyph-orientation-horizontal"))
		{
			float angleValue = textMetrics.parseAngle(element.parent.attributes.getAttribute("glyph-orientation-horizontal"), StringHelper.empty, element);
			transform = StringHelper.concat(transform, StringHelper.concat(" rotate(", FloatChecks.format(angleValue * -1), ")"));
		}

		styles.addItem("transform", transform);
		KeyValuePair2<String, String> pair;
		Iterator<KeyValuePair2<String, String>> itPair = element.attributes.iterateAttributes();
		try
		{
			while (itPair.hasNext()) {
				pair = itPair.next();
				// Keys already set (d and transform) are not overwritten. rotate is dropped
				// because it has already been folded into the transform.
				if (!styles.containsKey(pair.getKey()) && !"rotate".equals(pair.getKey()))
				{
					styles.addItem(StringHelper.escape(pair.getKey()), StringHelper.escape(pair.getValue()));
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(itPair, IDisposable.class))
			{
				((IDisposable) itPair).dispose();
			}
		}
		ElementSelector selector = new ElementSelector("path", new AttributeMap(styles), null);
		pathWriter.renderElement(selector, style, size.Clone());
	}
}

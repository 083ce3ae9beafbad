/*
 * Converts glyph runs, which are text drawn with a font, to and from named content values under
 * the Glyphs element. writeContent emits the run's metrics, font, text, paint, optional clip,
 * hyperlink, glyph indices, string tag and text direction. readContent rebuilds a GlyphRun, or
 * returns null when any of Font, Origin, Text, Size and CharSpace is missing or when no usable
 * paint is found. The base class adds Id and attributes around both calls.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.drawing.path.GlyphIndices;
import com.belvovio.metadata.internal.drawing.path.GlyphRun;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

class GlyphsConverter extends ElementConverter
{

	@Override
	protected String getTypeName()
	{
		return "Glyphs";
	}

	@Override
	public boolean canHandle(Geometry2 element)
	{
		return TypeConverter.isInstanceOf(element, GlyphRun.class);
	}

	@Override
	protected void writeContent(Geometry2 element, ElementWriter writer)
	{
		GlyphRun run = TypeConverter.cast(element, GlyphRun.class);
		writer.getContent().writeValue("OutlineWidth", run.getOutlineWidth());
		writer.getContent().writeValue("CharSpace", run.getCharSpace());
		// The mode is stored as a byte, so masking with 0xff writes it as 0 to 255. For example, a
		// stored byte of -56 is written as 200, and readContent casts 200 back to (byte) -56,
		// restoring it.
		writer.getContent().writeAttribute("TextRenderingMode", run.getTextRenderingMode() & 0xff);

		if (run.getRenderTransform() != null)
			writer.getContent().writeAttribute("RenderTransform", run.getRenderTransform());

		writer.getContent().writeValue("Font", run.getFont());
		writer.getContent().writeValue("Origin", run.getOrigin());
		writer.getContent().writeValue("Text", run.getText());
		writer.getContent().writeValue("Size", run.getSize());

		if (run.getBrush() != null)
			writer.getContent().writeValue("Brush", run.getBrush());
		if (run.getOutline() != null)
			writer.getContent().writeValue("Outline", run.getOutline());
		if (run.getClip() != null)
			writer.getContent().writeValue("Clip", run.getClip());
		if (run.getHyperlink() != null)
			writer.getContent().writeValue("Hyperlink", run.getHyperlink());
		if (run.getIndices() != null)
			{
				// Glyph indices are serialised into an in-memory stream by their own save method
				// and written as one byte array. readContent reverses this with load.
				MemoryStream stream = new MemoryStream();
				run.getIndices().save(stream);
				writer.getContent().writeValue("Indices", stream.toArray());
			}
		// Only string tags are written. A tag of any other type is dropped and does not survive a
		// round trip.
		if (run.getTag() != null && TypeConverter.isInstanceOf(run.getTag(), String.class))
			writer.getContent().writeValue("Tag", (String) run.getTag());
		writer.getContent().writeValue("IsRightToLeftText", run.isRightToLeftText() ? "true" : "false");
	}

	@Override
	protected Geometry2 readContent(AttributeReader reader)
	{
		Font2 font = null;
		Color2 color1 = null;
		Color2 color2 = null;
		Brush brush = null;
		ColorWrapper outline = null;
		FloatPoint origin = new FloatPoint();
		String text = null;
		SizeF2 size = new SizeF2();
		float charS = 0;

		Font2[] fontRef = new Font2[] { font };
		FloatPoint[] originRef = new FloatPoint[] { origin };
		String[] textRef = new String[] { text };
		SizeF2[] sizeRef = new SizeF2[] { size };
		float[] charSpaceRef = new float[] { charS };
		// The && chain stops at the first missing value, so all five values are required. If any
		// is absent, null is returned, and readElement then returns null without reading Id or
		// attributes.
		if (reader.getFont("Font", fontRef) && reader.getPoint("Origin", originRef) && reader.getStringValue("Text", textRef) && reader.getSize("Size", sizeRef) && reader.getFloat("CharSpace", charSpaceRef))
			{
				font = fontRef[0];
				// Origin and size are copied into the local objects created above instead of
				// keeping the slot references.
				originRef[0].copyTo(origin);
				text = textRef[0];
				sizeRef[0].copyTo(size);
				charS = charSpaceRef[0];
			}
		else
			{
				font = fontRef[0];
				origin = originRef[0];
				text = textRef[0];
				size = sizeRef[0];
				charS = charSpaceRef[0];
				return null;
			}

		GlyphRun run;
		Color2[] colorRef = new Color2[] { color1 };
		Color2[] outlineColorRef = new Color2[] { color2 };
		// Color and OutlineColor must both be present to build the run from plain colours. If only
		// one is present it is discarded and the Brush/Outline path below is used. writeContent
		// above emits Brush and Outline rather than these colour keys.
		if (reader.getColor("Color", colorRef) && reader.getColor("OutlineColor", outlineColorRef))
			{
				color1 = colorRef[0];
				color2 = outlineColorRef[0];
				run = new GlyphRun(font, color1, color2, Vector3D.fromVector(origin), text, size.toSize(), charS);
			}
		else
			{
				color1 = colorRef[0];
				color2 = outlineColorRef[0];
				Brush[] brushRef = new Brush[] { brush };
				reader.getBrush("Brush", brushRef);
				brush = brushRef[0];
				ColorWrapper[] outlineRef = new ColorWrapper[] { outline };
				reader.getGradient("Outline", outlineRef);
				outline = outlineRef[0];

				// At least one of the fill brush or the outline gradient is needed. With neither,
				// the run has no paint and null is returned.
				if (brush != null || outline != null)
					run = new GlyphRun(font, brush, outline, Vector3D.fromVector(origin), text, size.toSize(), charS);
				else
					return null;
			}


		// The remaining values are optional. Each is applied only when the reader reports it
		// present, so an absent key leaves the GlyphRun constructor's default in place.
		int[] textRenderingModeRef = new int[] { 0 };
		boolean hasTextRenderingMode = reader.getInt("TextRenderingMode", textRenderingModeRef);
		int textRenderingMode = textRenderingModeRef[0];
		if (hasTextRenderingMode)
			run.setTextRenderingMode((byte) textRenderingMode);

		Matrix2[] renderTransformRef = new Matrix2[] { null };
		boolean hasRenderTransform = reader.getRectangle("RenderTransform", renderTransformRef);
		Matrix2 renderTransform = renderTransformRef[0];
		if (hasRenderTransform)
			run.setRenderTransform(renderTransform);

		VectorPath[] clipRef = new VectorPath[] { null };
		boolean hasClip = reader.getElement("Clip", clipRef);
		VectorPath clip = clipRef[0];
		if (hasClip)
			run.setClip(clip);

		Hyperlink[] hyperlinkRef = new Hyperlink[] { null };
		boolean hasHyperlink = reader.getAction("Hyperlink", hyperlinkRef);
		Hyperlink hyperlink = hyperlinkRef[0];
		if (hasHyperlink)
			run.setHyperlink(hyperlink);

		byte[][] indicesRef = new byte[][] { null };
		boolean hasIndices = reader.getResource("Indices", indicesRef);
		byte[] indices = indicesRef[0];
		if (hasIndices)
			{
				GlyphIndices glyphIndices = new GlyphIndices();
				glyphIndices.load(new MemoryStream(indices));
				// An indices blob that loads to an empty set is not attached, so the run is left
				// without indices.
				if (!glyphIndices.isEmpty())
					run.setIndices(glyphIndices);
			}

		String[] tagRef = new String[] { null };
		boolean hasTag = reader.getStringValue("Tag", tagRef);
		String tag = tagRef[0];
		if (hasTag)
			run.setTag(tag);

		String[] rightToLeftTextRef = new String[] { null };
		boolean hasRightToLeftText = reader.getStringValue("IsRightToLeftText", rightToLeftTextRef);
		String rightToLeftText = rightToLeftTextRef[0];
		if (hasRightToLeftText)
			run.setRightToLeftText(StringHelper.areEqual("true", StringHelper.toLower(rightToLeftText)));
		return run;
	}
}

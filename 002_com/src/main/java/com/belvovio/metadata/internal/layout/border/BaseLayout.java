/*
 * An abstract layout for a vector-styled block that builds a framed element around its drawing and
 * attaches it before the inherited layout runs. buildElement reads size, positioning and border
 * format from the style and measures bounds through a Vector3 helper. It grows those bounds by
 * border space and gets the drawable from the createDrawable hook that subclasses supply. It then
 * applies style and frame records, borders, insets and shading to the frame. getAttribute answers
 * width, height and baseline queries itself and passes every other attribute to the superclass.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.borders.ParagraphFormat;
import com.belvovio.metadata.internal.core.api.system.internal.drawing.FrameElement;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.LayoutContext;
import com.belvovio.metadata.internal.core.api.system.internal.footnotes.StyleRecordWriter;
import com.belvovio.metadata.internal.core.api.system.internal.geometry.ImageSize;
import com.belvovio.metadata.internal.core.api.system.internal.geometry.RectF;
import com.belvovio.metadata.internal.core.api.system.internal.model.LayoutValueSource;
import com.belvovio.metadata.internal.core.api.system.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.core.api.system.internal.output.OutputBox;
import com.belvovio.metadata.internal.core.api.system.internal.styles.VectorStyle;

public abstract class BaseLayout extends BlockReader
{

	public BaseLayout(VectorStyle frameStyle)
	{
		super(frameStyle);
	}

	private FrameElement buildElement()
	{
		// styleSource is cast to VectorStyle here, in createBox and in getAttribute, so the
		// constructor's VectorStyle argument is assumed to still be the style source.
		VectorStyle vectorStyle = (VectorStyle) styleSource;
		ImageSize imgSizeIn = new ImageSize(vectorStyle.getWidth(),vectorStyle.getHeight());
		int positioning = vectorStyle.getPositioning();
		Vector3 canvasTranslationHelper = new Vector3(vectorStyle, this, imgSizeIn.getDimensions());
		RectF actualSize = canvasTranslationHelper.getBounds().copy();
		ParagraphFormat borderStyle = vectorStyle.getBorderFormat();
		registerBorders(borderStyle);
		// Height grows by side 0's padding plus width; for example, padding 4 and width 1 add 5 to
		// the measured height.
		int borderSize = (borderStyle.getSidePadding(0, false, this) + borderStyle.getSideWidth(0, false));
		actualSize.setHeight(actualSize.getHeight() + borderSize);
		// Width grows by side 3 only when positioning is not -1 and bit 0 is set, as with
		// positioning 3; -1, 0 or 2 fall back to side 2.
		if (positioning != -1 && (positioning & 0x01) != 0)
		{
			borderSize = (borderStyle.getSidePadding(3, false, this) + borderStyle.getSideWidth(3, false));
			actualSize.setWidth(actualSize.getWidth() + borderSize);
		}
		else
		{
			borderSize = (borderStyle.getSidePadding(2, false, this) + borderStyle.getSideWidth(2, false));
			actualSize.setWidth(actualSize.getWidth() + borderSize);
		}
		OutputBox drawing = createDrawable();
		// The drawing receives the style records before it is registered and wrapped, and the
		// frame then gets frame records followed by the same style records.
		StyleRecordWriter.applyRecords(drawing, vectorStyle.getStyleRecords());
		registerDrawing(drawing);
		FrameElement target = new FrameElement(drawing, positioning);
		StyleRecordWriter.applyRecords(target, vectorStyle.getFrameRecords());
		StyleRecordWriter.applyRecords(target, vectorStyle.getStyleRecords());
		target.setWidth(canvasTranslationHelper.getSize().getWidth());
		target.setHeight(canvasTranslationHelper.getSize().getHeight());
		target.setBounds(actualSize.copy());
		target.setWrapped(canvasTranslationHelper.isWrapped());
		target.setBaselineOffset(0);
		StyleRecordWriter.applyBorders(target, borderStyle, false, false, false, false, this);
		StyleRecordWriter.applyInsets(target, borderStyle, false, false, false, false, this);
		StyleRecordWriter.applyShading(target, borderStyle, this);
		return target;
	}

	@Override
	public ItemList<NodeEntry> layout(LayoutContext segment, int pass)
	{
		// A new frame element is built and attached on every call, before the superclass lays out
		// the content.
		attachFrame(buildElement());
		return super.layout(segment, pass);
	}

	@Override
	protected TextLine createBox(LayoutContext segment)
	{
		VectorStyle vectorStyle = (VectorStyle) styleSource;
		return new TextLine(measureLine(segment).getTop(), vectorStyle.getLeadingEdge(), vectorStyle.getSpacingUnit(), vectorStyle.getTrailingEdge(), vectorStyle.getAlignment(),
				segment.getLayoutState());
	}

	protected abstract OutputBox createDrawable();

	@Override
	public int getAttribute(int attribute, LayoutValueSource from)
	{
		// Attributes 7 and 8 come straight from the given style, and 12 comes from measuring
		// without a context.
		switch (attribute)
		{
			case 7:
				return ((VectorStyle) from).getWidth();
			case 8:
				return ((VectorStyle) from).getHeight();
			case 12:
				return measureLine(null).getBaseline();
			default:
				return super.getAttribute(attribute, from);
		}
	}
}

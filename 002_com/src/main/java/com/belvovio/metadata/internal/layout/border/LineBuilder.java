/*
 * Builds text segments for a frame. prepare measures the frame's first resolved glyph into a
 * Dimensions value. createLine turns those dimensions into a TextLine, and createRecord or
 * cloneRecord produce SegmentBuilder records whose widths come from summing per-character widths.
 * Every record method and measureText reads dimensions, so prepare has to run before them.
 */
package com.belvovio.metadata.internal.layout.border;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.Dimensions;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontSelector;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.GlyphInfo;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.layout.LayoutContext;
import com.belvovio.metadata.internal.c.a.s.internal.layout.SegmentWriter;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.Frame;
import com.belvovio.metadata.internal.c.a.s.internal.segments.Segment;
import com.belvovio.metadata.internal.c.a.s.internal.segments.SegmentBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.styles.FixedValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import java.util.Iterator;

public class LineBuilder extends BlockReader
{
	private Frame frame;
	private Dimensions dimensions;

	public LineBuilder(Frame frame)
	{
		super(frame);
		this.frame = frame;
	}

	/**
	 * Dimensions must be assigned before finalizeRecord runs, because finalizeRecord measures text
	 * through them. Only the first resolved glyph is used, so resolveGlyphs has to return at least
	 * one.
	 */
	@Override public void prepare()
	{
		final FontSelector selector = frame.getFontContext().createFontSelector();
		final GlyphInfo[] glyphs = frame.getGlyphSource().resolveGlyphs(selector);
		dimensions = selector.measure(glyphs[0], frame.getGlyphSource().measurer.measure(this),
				glyphs[0].getLeading());
		finalizeRecord(frame.getSegmentBuilder());
	}

	@Override protected TextLine createLine(LayoutContext context)
	{
		return new TextLine(dimensions,
				frame.getLayoutSource().find(this).getBox().measure(this),
				frame.getAlignSource(), frame.getAlignId(),
				frame.getShiftSource(), frame.getStyleId(), context.getParentLine());
	}

	/**
	 * Width is the summed character width of the context text, and height spans ascent down to
	 * descent, so ascent 10 with descent -3 gives height 13.
	 */
	@Override public Segment createRecord(LayoutContext context)
	{
		final SegmentBuilder builder = new SegmentBuilder();

		final String text = getContext().getText();
		final int width = measureText(text);
		builder.setText(text, 0);
		builder.setWidth(width);
		builder.setHeight(dimensions.getAscent() - dimensions.getDescent());
		builder.setAscent(dimensions.getAscent());

		SegmentWriter.write(builder, dimensions);
		builder.setProperty(7, frame.getStyle().getFlagBits());
		SegmentWriter.write(builder, frame.getOutputStyle());
		SegmentWriter.write(builder, frame.getInlineStyle());

		return builder;
	}

	/**
	 * Copies the source record's size, ascent, descent and every attribute entry into a new
	 * builder. It then runs the same finalization as prepare, so text and leading are recomputed
	 * from the current context.
	 */
	@Override protected Segment cloneRecord()
	{
		final SegmentBuilder source = (SegmentBuilder) sourceRecord;
		final SegmentBuilder copy = new SegmentBuilder();

		SegmentWriter.write(copy, frame.getSourceStyle());
		copy.setWidth(source.getWidth());
		copy.setHeight(source.getHeight());
		copy.setDescent(source.getDescent());
		copy.setAscent(source.getAscent());
		copy.setProperty(7, frame.getStyle().getFlagBits());
		final Iterator iterator = source.getAttributes().entryIterator();
		try
		{
			while (iterator.hasNext())
			{
				final KeyValuePair2 entry = (KeyValuePair2) iterator.next();
				((GenericDictionary) copy.getAttributes()).set_Item(entry.getKey(), entry.getValue());
			}
		}
		finally
		{
			// Disposal sits in finally, so the iterator is released even when copying an entry
			// throws.
			if (TypeConverter.isInstance(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		finalizeRecord(copy);

		return copy;
	}

	/**
	 * Leading is the measured text width minus the record's width, so text measuring 50 on a
	 * record of width 42 gives leading 8. The record width is then stored as a fixed value on
	 * inlineBox.
	 */
	private void finalizeRecord(SegmentBuilder record)
	{
		record.normalize();
		record.setText(getContext().getText(), 0);
		record.setLeading(measureText(record.getText()) - record.getWidth());

		inlineBox.fontStyle = FixedValue.of(record.getWidth());
	}

	/**
	 * Adds up the per-character widths from dimensions; an empty string gives 0.
	 */
	private int measureText(String s)
	{
		int width = 0;
		for (int index = 0; index < s.length(); index++)
		{
			width += dimensions.getCharWidth(s.charAt(index));
		}
		return width;
	}
}

/*
 * Parses one line into a MetricEntry: the WordTokenizer child supplies the entry's name and a
 * NameSection child supplies its string value. The section starts at whatever offset it is given
 * and ends at the next CR, LF or CRLF line break. reset supplies a fresh entry and canvas and
 * re-enables the tokenizer. getMetrics returns null until reset has run. FontMetricsSection reads
 * the finished entry through getMetrics.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.metrics;

import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.DecryptionContext;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.tokens.WordTokenizer;

public class MetricsSection extends com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase implements com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.CanvasOwner
{
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry metrics;
	
	/**
	 Metrics entry.
	 */
	public final com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry getMetrics()
	{
		return metrics;
	}
	public final void setMetrics(com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry value)
	{
		metrics = value;
	}
	
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.collections.Canvas2 canvas;
	
	@Override
	public final com.belvovio.metadata.internal.vendor.lib.fonts.internal.collections.Canvas2 getCanvas()
	{
		return canvas;
	}
	@Override
	public final void setCanvas(com.belvovio.metadata.internal.vendor.lib.fonts.internal.collections.Canvas2 value)
	{
		canvas = value;
	}
	
	/**
	 Initializes a new instance of the MetricsSection class.
	 
	 @param context Shared decryption context
	 @param parent Parent parser
	 */
	public MetricsSection(DecryptionContext context, com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase parent)
	{
		super(context, parent);
		// No start markers are needed, because findStart below always succeeds at the given
		// offset.
		startMarkers = new byte[0][];
		endMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\r\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("\n")
		};
		com.belvovio.metadata.internal.vendor.lib.fonts.internal.collections.ObjectList layoutItems = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.collections.ObjectList();
		// The tokenizer must stay at index 0, because reset casts getChildren()[0] to
		// WordTokenizer. Unlike the other children, it is given the shared context's data bytes
		// directly.
		layoutItems.addItem(new WordTokenizer(this, context.getData()));
		// Both NameSection children write the value, so whichever reports last decides it.
		layoutItems.addItem(new NameSection(context, this));
		layoutItems.addItem(new NameSection(context, this));
		super.setChildren(com.belvovio.metadata.internal.conversion2.TypeConverter.checkedCast(layoutItems.toArray(com.belvovio.metadata.internal.conversion2.TypeConverter.getTypeInfo(com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.LayoutElement.class)), com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.LayoutElement[].class));
	}
	
	@Override
	public void reset()
	{
		setMetrics(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry());
		// Replacing the entry instead of clearing it leaves entries already handed to the parent
		// unchanged.
		this.setCanvas(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.collections.Canvas2());
		((WordTokenizer)super.getChildren()[0]).setEnabled(true);
		super.reset();
	}
	
	@Override
	protected boolean findStart(int offset, byte[][] marker, int[] position)
	{
		// Always reports a match at the given offset with an empty marker, so the section begins
		// wherever it is invoked.
		position[0] = offset;
		marker[0] = new byte[0];
		return true;
	}
	
	@Override
	protected void processByte(int index)
	{
		super.processByte(index);
	}
	
	@Override
	public void onChildParsed(Object sender)
	{
		WordTokenizer tokenizer;
		if ((tokenizer = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, WordTokenizer.class)) != null)
		{
			getMetrics().setName(tokenizer.getText());
		}
		else
		{
			NameSection name;
			if ((name = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, NameSection.class)) != null)
			{
				getMetrics().setValue(name.getText());
				// Type 0 matches the code these files use wherever an entry stores a string value.
				getMetrics().setType(0);
			}
		}
		super.onChildParsed(sender);
	}
}

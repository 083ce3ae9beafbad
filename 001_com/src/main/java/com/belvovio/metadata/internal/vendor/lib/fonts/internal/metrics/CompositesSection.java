/*
 * Collects the lines between StartComposites and EndComposites into a MetricsGroup. Its single
 * CompositeSection child captures each line's text and reports back through onChildParsed, which
 * appends that text as a MetricEntry in the order lines finish. The group is created by reset and
 * is null before it, so reset must come before any child report. FontMetricsSection later stores
 * the group as one nested entry named StartComposites.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.metrics;

import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.DecryptionContext;

public class CompositesSection extends com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase
{
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricsGroup section;
	
	/**
	 Composites.
	 */
	public final com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricsGroup getSection()
	{
		return section;
	}
	public final void setSection(com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricsGroup value)
	{
		section = value;
	}
	
	/**
	 Initializes a new instance of CompositesSection class.
	 
	 @param context Shared decryption context
	 @param parent Parent parser
	 */
	public CompositesSection(DecryptionContext context, com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase parent)
	{
		super(context, parent);
		startMarkers = new byte[][]{com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("StartComposites")};
		// The closing keyword is listed with each of the CRLF, CR and LF line endings, covering
		// all three conventions.
		endMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("EndComposites\r\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("EndComposites\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("EndComposites\n")
		};
		super.setChildren(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.LayoutElement[]{new CompositeSection(context, this)});
	}
	
	@Override
	public void reset()
	{
		// Because reset builds a new group rather than clearing the old one, a group already
		// handed to FontMetricsSection is left intact.
		setSection(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricsGroup());
		super.reset();
	}
	
	@Override
	protected void processByte(int index)
	{
		super.processByte(index);
	}
	
	@Override
	public void onChildParsed(Object sender)
	{
		CompositeSection compositeEntry = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, CompositeSection.class);
		if (compositeEntry != null)
		{
			com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry metrics = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry();
			metrics.setValue(compositeEntry.getName());
			metrics.setType(0);
			getSection().getEntries().add(metrics);
		}
		super.onChildParsed(sender);
	}
}

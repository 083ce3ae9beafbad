/*
 * Collects the lines between StartCharMetrics and EndCharMetrics into a MetricsGroup. Its one
 * child, CodeSection, captures a line's text and reports back through onChildParsed. onChildParsed
 * wraps that text in a MetricEntry and appends it, so the group keeps lines in the order they
 * finish. The group is null until reset creates it, so reset has to run before any child reports.
 * FontMetricsSection then stores the whole group as a single nested entry.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.metrics;

import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.DecryptionContext;

public class CharMetricsSection extends com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase
{
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricsGroup section;
	
	/**
	 Character metrics.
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
	 Initializes a new instance of CharMetricsSection class.
	 
	 @param context Shared decryption context
	 @param parent Parent parser
	 */
	public CharMetricsSection(DecryptionContext context, com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase parent)
	{
		super(context, parent);
		startMarkers = new byte[][]{com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("StartCharMetrics")};
		// The closing keyword is listed with each of the CRLF, CR and LF line endings, so all
		// three line-ending conventions are covered.
		endMarkers = new byte[][]{
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("EndCharMetrics\r\n"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("EndCharMetrics\r"),
		com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("EndCharMetrics\n")
		};
		super.setChildren(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.LayoutElement[]{new CodeSection(context, this)});
	}
	
	@Override
	public void reset()
	{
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
		CodeSection metricsEntry = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, CodeSection.class);
		if (metricsEntry != null)
		{
			com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry metrics = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry();
			metrics.setValue(metricsEntry.getName());
			// Type 0 is the code these files use wherever an entry holds a string value.
			metrics.setType(0);
			getSection().getEntries().add(metrics);
		}
		super.onChildParsed(sender);
	}
}

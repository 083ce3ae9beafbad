/*
 * Parses a metrics block from StartFontMetrics to EndFontMetrics into one MetricsGroup. Its
 * children handle the character-metrics, kern-pair and composites blocks, and MetricsSection
 * handles single lines. Each child reports through onChildParsed, which turns its result into
 * entries kept in finishing order. parse searches for the opening marker from offset 0 and parses
 * only if the marker is found. reset must come first, because the group is null until reset
 * creates it.
 */
package com.belvovio.metadata.internal.vendor.lib.fonts.internal.metrics;

import com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.DecryptionContext;

public class FontMetricsSection extends com.belvovio.metadata.internal.vendor.lib.fonts.internal.parsers.LayoutBase
{
	private byte[] binaryData;
	
	/**
	 Binary data.
	 */
	public final byte[] getBinaryData()
	{
		return binaryData;
	}
	public final void setBinaryData(byte[] value)
	{
		binaryData = value;
	}
	
	private com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricsGroup section;
	
	/**
	 Font metrics.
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
	 Initializes a new instance of FontMetricsSection class.
	 
	 @param context Shared decryption context
	 */
	public FontMetricsSection(DecryptionContext context)
	{
		super(context, null);
		// MetricsSection is listed last and, unlike the three keyword blocks, overrides findStart
		// to accept any offset rather than waiting for a marker.
		super.setChildren(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.layout.LayoutElement[]{new CharMetricsSection(context, this), new KernPairsSection(context, this), new CompositesSection(context, this), new MetricsSection(context, this)});
		startMarkers = new byte[][]{com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("StartFontMetrics")};
		endMarkers = new byte[][]{com.belvovio.metadata.internal.encoding.CodePageEncoding.getAsciiInstance().getBytes("EndFontMetrics")};
	}
	
	/**
	 Parse binary data.
	 */
	public final void parse()
	{
		int[] referenceParam0 = new int[1];
		byte[][] referenceParam2 = new byte[1][];
		// findStart returns its outputs through one-element arrays: the matched marker goes in
		// referenceParam2 and a position in referenceParam0, from which parseAt starts.
		boolean result = findStart(0, referenceParam2, referenceParam0);
		byte[] dataBlock = referenceParam2[0];
		int offset = referenceParam0[0];
		if (result)
		{
			int[] referenceParam1 = new int[1];
			super.parseAt(offset, referenceParam1);
			int offset1 = referenceParam1[0];
		}
	}
	
	@Override
	public void reset()
	{
		setSection(new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricsGroup());
		setBinaryData((byte[])null);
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
		// At most one branch runs per report. A MetricsSection result is added as it is, because
		// it already carries its own name and value.
		MetricsSection metricsEntry = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, MetricsSection.class);
		if (metricsEntry != null)
		{
			// MetricsSection.reset builds a new entry rather than clearing this one, so an entry
			// stored here survives that child's next reset.
			getSection().getEntries().add(metricsEntry.getMetrics());
		}
		else
		{
			CharMetricsSection charMetrics = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, CharMetricsSection.class);
			if (charMetrics != null)
			{
				com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry charMetricsEntry = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry();
				// Each nested block becomes an entry named after its opening keyword, with the
				// child's group as its value and type 3, the code this method uses for every
				// nested block.
				charMetricsEntry.setName("StartCharMetrics");
				charMetricsEntry.setValue(charMetrics.getSection());
				charMetricsEntry.setType(3);
				getSection().getEntries().add(charMetricsEntry);
			}
			else
			{
				CompositesSection composites = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, CompositesSection.class);
				if (composites != null)
				{
					com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry compositesEntry = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry();
					compositesEntry.setName("StartComposites");
					compositesEntry.setValue(composites.getSection());
					compositesEntry.setType(3);
					getSection().getEntries().add(compositesEntry);
				}
				else
				{
					KernPairsSection kernPairs = com.belvovio.metadata.internal.conversion2.TypeConverter.cast(sender, KernPairsSection.class);
					if (kernPairs != null)
					{
						// A kern-pairs child yields two entries, kern pairs and then track kern,
						// so one report grows the group by two.
						com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry kernPairsEntry = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry();
						kernPairsEntry.setName("StartKernPairs");
						kernPairsEntry.setValue(kernPairs.getKernPairs());
						kernPairsEntry.setType(3);
						getSection().getEntries().add(kernPairsEntry);
						com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry trackKernEntry = new com.belvovio.metadata.internal.vendor.lib.fonts.internal.model.MetricEntry();
						trackKernEntry.setName("StartTrackKern");
						trackKernEntry.setValue(kernPairs.getTrackKern());
						trackKernEntry.setType(3);
						getSection().getEntries().add(trackKernEntry);
					}
				}
			}
		}
		super.onChildParsed(sender);
	}
}

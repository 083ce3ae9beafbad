/*
 * Holds an optional composite blend range and optional per-channel ranges, and writes them as a
 * length-prefixed record. getLength and save must cover the same ranges in the same way, so that
 * the prefix matches the bytes written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;

public final class LayerBlendingRangesData
{
    private BlendRange compositeBlendRange;

	public BlendRange getCompositeBlendRange() {
        return this.compositeBlendRange;
    }
	public void setCompositeBlendRange(BlendRange value) {
        this.compositeBlendRange = value;
    }

	private BlendRange[] channelBlendRanges;

	public BlendRange[] getChannelBlendRanges() {
        return this.channelBlendRanges;
    }
	public void setChannelBlendRanges(BlendRange[] value) {
        this.channelBlendRanges = value;
    }

	/**
	 * Each present range counts as two 4-byte values. For example, a composite range plus three
	 * channel ranges gives 8 + 3 * 8 = 32. Null parts add nothing, so an empty object has length
	 * 0.
	 */
	public int getLength()
	{
	    int length = 0;
		if (this.compositeBlendRange != null)
		    length += 4 * 2;
		if (this.channelBlendRanges != null)
			length += 4 * 2 * channelBlendRanges.length;
		return length;
	}

	public void save(StreamContainer streamContainer)
	{
		// The check runs before anything is written, so a null container leaves no partial output.
		if (streamContainer == null)
			throw new ArgumentNullException("streamContainer");

		streamContainer.write(NumberConverter.toBytes(this.getLength()));
		if (this.compositeBlendRange != null)
		{
			streamContainer.write(NumberConverter.toBytes(this.compositeBlendRange.getSource()));
			streamContainer.write(NumberConverter.toBytes(this.compositeBlendRange.getDestination()));
		}

		// Channel ranges follow the composite range in array order, each written as source then
		// destination.
		if (this.channelBlendRanges != null)
		{
		    for (BlendRange range : this.channelBlendRanges)
			{
				streamContainer.write(NumberConverter.toBytes(range.getSource()));
				streamContainer.write(NumberConverter.toBytes(range.getDestination()));
			}
		}
	}

}

/*
 * Holds decoder state for the scans of one frame: frame header, decode tables, byte-keyed Huffman
 * and block dictionaries, counters, and a list of scan descriptors with a public index into it.
 * getCurrentScan reads the list at that index, so callers advance currentScan themselves and must
 * keep it below the list size.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.imaging.core.raster.internal.options.JpegImageInfo;
import com.belvovio.metadata.internal.imaging.core.raster.system.collections.Generic.List;
import com.belvovio.metadata.internal.collections.dictionaries.ByteKeyDictionary;

/**
Keeps track of the current scanner state and codec options.
*/
public class JpegScanContext
{
	// fields
	private int bitDepth;
	/** Index of the current scan in the scan list. */

	public int currentScan = 0;
	private int lineCount;
	private ByteKeyDictionary<HuffmanCode> segmentList;
	private int componentCount;
	private JpegFrameHeader frame;
	private JpegImageInfo decodeTables;
	private int sampleCount;
	private int restartMarkers;
	private ByteKeyDictionary<ScanBlock> blockList;
	private DecoderSettings markerReader;
	private int passCount;
	/**
	 * Starts empty, so there is no current scan until a scan is added or the list is replaced.
	 */
	private List<ScanComponents> scanList = new List<ScanComponents>();
	private int offset;

	public int getBitDepth()
	{
		return bitDepth;
	}
	public void setBitDepth(int value)
	{
		bitDepth = value;
	}

	public ScanComponents getCurrentScan()
	{
		// currentScan is used as is, with no bounds check here.
		return scanList.get_Item(currentScan);
	}

	public int getLineCount()
	{
		return lineCount;
	}
	public void setLineCount(int value)
	{
		lineCount = value;
	}

	public ByteKeyDictionary<HuffmanCode> getSegmentList()
	{
		return segmentList;
	}
	public void setSegmentList(ByteKeyDictionary<HuffmanCode> value)
	{
		segmentList = value;
	}

	public int getComponentCount()
	{
		return componentCount;
	}
	public void setComponentCount(int value)
	{
		componentCount = value;
	}

	public JpegFrameHeader getFrameHeader()
	{
		return frame;
	}
	public void setFrameHeader(JpegFrameHeader value)
	{
		frame = value;
	}

	public JpegImageInfo getDecodeTables()
	{
		return decodeTables;
	}
	public void setDecodeTables(JpegImageInfo value)
	{
		decodeTables = value;
	}

	public int getRestartMarkers()
	{
		return restartMarkers;
	}
	public void setRestartMarkers(int value)
	{
		restartMarkers = value;
	}

	public int getSampleCount()
	{
		return sampleCount;
	}
	public void setSampleCount(int value)
	{
		sampleCount = value;
	}

	public ByteKeyDictionary<ScanBlock> getBlockList()
	{
		return blockList;
	}
	public void setBlockList(ByteKeyDictionary<ScanBlock> value)
	{
		blockList = value;
	}

	public DecoderSettings getMarkerReader()
	{
		return markerReader;
	}
	public void setMarkerReader(DecoderSettings value)
	{
		markerReader = value;
	}

	public int getPassCount()
	{
		return passCount;
	}
	public void setPassCount(int value)
	{
		passCount = value;
	}

	public List<ScanComponents> getScanList()
	{
		return scanList;
	}
	/**
	 * Replacing the list does not reset currentScan, so the existing index then points into the
	 * new list.
	 */
	public void setScanList(List<ScanComponents> value)
	{
		scanList = value;
	}

	/** 
	 Returns true if any active frame is present in the associated stream.
	*/
	public boolean hasActiveFrame()
	{
		// Both conditions are needed: a frame header with a pass count of 0 counts as no active
		// frame.
		return (this.frame != null && this.passCount != 0);
	}

	/**
	 Gets or sets the current offset within the associated stream.
	*/
	public int getOffset()
	{
		return offset;
	}
	public void setOffset(int value)
	{
		offset = value;
	}
}

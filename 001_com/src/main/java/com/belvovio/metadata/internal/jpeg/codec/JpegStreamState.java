package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.internal.dct.CodingTable;
import com.belvovio.metadata.internal.imaging.core.raster.internal.colortables.ColorTables;
import com.belvovio.metadata.internal.imaging.core.raster.internal.collections.ObjectDictionary;
import com.belvovio.metadata.internal.imaging.core.raster.system.io.MemoryStream;

/**
Stores current state of the Jpeg backend.
*/
public class JpegStreamState
{
	// fields
	private ObjectDictionary<HuffmanCode> segments = new ObjectDictionary<HuffmanCode>();
	/**
	 * State shared across decoding of one frame. The dictionaries start empty, while the other
	 * references stay null until set.
	 */
	private boolean finished;
	private MemoryStream output;
	private boolean hasRestart;
	private JpegFrameHeader frameHeader;
	private ColorTables colorTables;
	private ScanComponents scanHeader;
	private JpegInfo jpegInfo;
	private int restartInterval;
	private int mcuSize;
	/**
	 * One coefficient array per component or block row; its layout is set by whoever assigns it.
	 */
	private int[][] coefficients;
	private ObjectDictionary<ScanBlock> scans = new ObjectDictionary<ScanBlock>();
	private CodingTable encoderParams;
	private ImageSource reader;
	private int width;
	private int height;

	/**
	 Constructor for the <see cref="JpegStreamState"/> class.
	 
	 @param reader Image stream reader.
	*/
	public JpegStreamState(ImageSource reader)
	{
		this.reader = reader;
	}

	public ObjectDictionary<HuffmanCode> getSegments()
	{
		return segments;
	}

	public void setSegments(ObjectDictionary<HuffmanCode> value)
	{
		segments = value;
	}

	/**
	 Indicates whether decoding of current frame has finished or not.
	*/
	public boolean getFinished()
	{
		return finished;
	}

	public void setFinished(boolean value)
	{
		finished = value;
	}

	/**
	 Pixel buffer for current frame.
	*/
	public MemoryStream getOutput()
	{
		return output;
	}

	public void setOutput(MemoryStream value)
	{
		output = value;
	}

	/**
	 Determines whether the current stream is restartable or not.
	*/
	public boolean getHasRestart()
	{
		return hasRestart;
	}

	public void setHasRestart(boolean value)
	{
		hasRestart = value;
	}

	/**
	 Gets or sets the Jpeg frame header object.
	 
	 @see JpegFrameHeader
	*/
	public JpegFrameHeader getFrameHeader()
	{
		return frameHeader;
	}
	public void setFrameHeader(JpegFrameHeader value)
	{
		frameHeader = value;
	}

	/**
	 Gets or sets a collection of color tables.
	 
	 @see ColorTables
	*/
	public ColorTables getColorTables()
	{
		return colorTables;
	}
	public void setColorTables(ColorTables value)
	{
		colorTables = value;
	}

	/**
	 Gets or sets the Jpeg scan-header tables.
	*/
	public ScanComponents getScanHeader()
	{
		return scanHeader;
	}
	public void setScanHeader(ScanComponents value)
	{
		scanHeader = value;
	}

	/**
	 Gets or sets the primary codec settings.
	*/
	public JpegInfo getJpegInfo()
	{
		return jpegInfo;
	}
	public void setJpegInfo(JpegInfo value)
	{
		jpegInfo = value;
	}

	/**
	 Gets or sets the restart step of the interleaving mechanism.
	*/
	public int getRestartInterval()
	{
		return restartInterval;
	}
	public void setRestartInterval(int value)
	{
		restartInterval = value;
	}

	/**
	 Gets or sets the total cached size of the decoded frame.
	*/
	public int getMcuSize()
	{
		return mcuSize;
	}
	public void setMcuSize(int value)
	{
		mcuSize = value;
	}

	/**
	 Gets or sets the DCT coefficient array.
	*/
	public int[][] getCoefficients()
	{
		return coefficients;
	}
	public void setCoefficients(int[][] value)
	{
		coefficients = value;
	}

	/**
	 Gets or sets scan block collection.
	*/
	public ObjectDictionary<ScanBlock> getScans()
	{
		return scans;
	}
	public void setScans(ObjectDictionary<ScanBlock> value)
	{
		scans = value;
	}

	/**
	 Gets or sets a collection of Huffman coding lookup tables.
	 
	 @see CodingTable
	*/
	public CodingTable getEncoderParams()
	{
		return encoderParams;
	}
	public void setEncoderParams(CodingTable value)
	{
		encoderParams = value;
	}

	/**
	 Gets or sets the <see cref="ImageSource"/> implementation.
	 
	 @see ImageSource
	*/
	public ImageSource getReader()
	{
		return reader;
	}
	public void setReader(ImageSource value)
	{
		reader = value;
	}

	public int getWidth()
	{
		return width;
	}
	public void setWidth(int value)
	{
		width = value;
	}

	public int getHeight()
	{
		return height;
	}
	public void setHeight(int value)
	{
		height = value;
	}
}

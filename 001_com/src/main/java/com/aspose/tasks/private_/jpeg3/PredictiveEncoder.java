/*
 * Encodes image sample planes as a predictive scan whose Huffman tables are built from the data's
 * own symbol counts. The constructor copies the size and picks frame and scan descriptors from the
 * color type through setupColorMode and configure, then allocates one plane per component. encode
 * reads those planes, reached through getPlanes, and turns them into prediction residuals. It
 * counts the residual symbols to build tables, encodes the residuals into a per-scan memory
 * stream, and copies that stream to the output writer. State lives in scanContext and in
 * index-aligned lists of buffers, streams, writers and encoders, one entry per scan, and only one
 * scan is accepted.
 */
package com.aspose.tasks.private_.jpeg3;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.RectangleF2;
import com.aspose.tasks.private_.sampling.LayoutOptions;
import com.aspose.tasks.private_.sampling.PlaneWriter;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.imaging.codec.Disposable;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.imaging.codec.ShapeFactory;
import com.aspose.tasks.private_.imaging.codec.StreamUtil;
import com.aspose.tasks.private_.io.Stream;
import com.aspose.tasks.private_.jpeg2.OptimizedHuffmanEncoder;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.FrameHeader;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.JpegWriter;
import com.aspose.tasks.private_.jpeg4.MetafileRecord;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.jpeg4.ScanWriter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.math.BitUtil;
import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.options.ConversionDetails;
import com.aspose.tasks.private_.options.ConversionOptions;

public class PredictiveEncoder extends Disposable
{
	/**
	 * Builds the shared scan context and rejects more than one scan. It then creates one stream
	 * set and one encoder per scan, and derives the frame size and the sampling maxima. It reads
	 * imageSize, so the size must already be copied when this runs.
	 */
	final void configure(ConversionOptions options, FrameHeader frame, ItemList<ScanHeader> scans)
	{
		scanContext = new MetafileRecord();
		// A ConversionDetails found among the options is reused; otherwise a new one is made from
		// the options.
		scanContext.setOptions(ColorRounding.findOption(options, ConversionDetails.class) != null
			? ColorRounding.findOption(options, ConversionDetails.class)
			: new ConversionDetails(options));
		scanContext.setFrame(frame);
		scanContext.setScans(scans);
		if (scanContext.getScans().size() > 1) { 
			throw new RectangleF2("Only one scan is supported at the moment.");
		}
		// The Huffman slots are reset before the encoders, which receive this context, are
		// created.
		resetCollections();
		createStreams(scanContext.getScans().size());
		for (int i = 0; i < scanContext.getScans().size(); i++)
		{
			ScanWriter scriptPosition = writers.get(i);
			encoders.addItem(new OptimizedHuffmanEncoder(scanContext, scriptPosition));
		}
		scanContext.getFrame().setFlags(scanContext.getOptions().getFlags());
		// The mask keeps the low 16 bits, so a width of 70000 would be stored as 4464.
		scanContext.getFrame().setWidth(imageSize.getWidth() & 0xffff);
		scanContext.getFrame().setHeight(imageSize.getHeight() & 0xffff);
		// The horizontal and vertical maxima become the largest sampling factors over all
		// components, read as unsigned bytes. computeResiduals and the block loops divide by them.
		for (ComponentInfo component : scanContext.getFrame().getComponents())
		{
			if (scanContext.getFrame().getHorizontalMax() < (component.getHorizontalSampling() & 0xff))
			{
				scanContext.getFrame().setHorizontalMax(component.getHorizontalSampling() & 0xff);
			}
			if (scanContext.getFrame().getVerticalMax() < (component.getVerticalSampling() & 0xff))
			{
				scanContext.getFrame().setVerticalMax(component.getVerticalSampling() & 0xff);
			}
		}
		// With several components the counts go through BitUtil.roundUp against the maximum
		// sampling. A single component uses the plain width and height.
		if (scanContext.getFrame().getComponents().length > 1)
		{
			scanContext.setColumnCount(
				BitUtil.roundUp(scanContext.getFrame().getWidth() & 0xffff, scanContext.getFrame().getHorizontalMax()));
			scanContext.setRowCount(
				BitUtil.roundUp(scanContext.getFrame().getHeight() & 0xffff, scanContext.getFrame().getVerticalMax()));
		}
		else
		{
			scanContext.setColumnCount(scanContext.getFrame().getWidth() & 0xffff);
			scanContext.setRowCount(scanContext.getFrame().getHeight() & 0xffff);
		}
	}

	@Override
	protected void release()
	{
		// This loop relies on streams and buffers holding one entry per scan, as createStreams
		// adds them. Entries that are already disposed are skipped.
		for (int i = 0; i < scanContext.getScans().size(); i++)
		{
			JpegWriter stream = streams.get(i);
			if (stream != null && !stream.isDisposed())
			{
				stream.dispose();

				stream = null;
			}
			ImageStream buffer = buffers.get(i);
			if (buffer != null && !buffer.isDisposed())
			{
				buffer.dispose();

				buffer = null;
			}
		}
		// Plane references are dropped before the lists and the context are nulled, so the encoder
		// cannot be used after release.
		int n = SystemArray.wrapExact(planes, 1, true).getDimensionLength(0);
		for (int i = 0; i < n; i++)
		{
			planes[i] = null;
		}
		writers.clear();
		writers = null;
		streams.clear();
		streams = null;
		buffers.clear();
		buffers = null;
		encoders.clear();
		encoders = null;
		planes = null;
		scanContext = null;
		super.release();
	}

	/**
	 * Holds the size copied from the constructor argument; configure reads its width and height.
	 */
	private Rectangle2 imageSize = new Rectangle2();
	/**
	 * Holds the shared frame, scans, options, Huffman tables and output. It is created by
	 * configure.
	 */
	private MetafileRecord scanContext;
	/**
	 * The four lists are filled together by configure and createStreams, so index i in each list
	 * belongs to scan i.
	 */
	private ItemList<OptimizedHuffmanEncoder> encoders = new ItemList<OptimizedHuffmanEncoder>();
	private ItemList<JpegWriter> streams = new ItemList<JpegWriter>();
	private ItemList<ImageStream> buffers = new ItemList<ImageStream>();
	private ItemList<ScanWriter> writers = new ItemList<ScanWriter>();
	/**
	 * Holds one sample array per frame component, row-major, with the padded width as the stride.
	 */
	private short[][] planes;

	/**
	 * Returns the live arrays, so values written into them are what encode reads.
	 */
	public final short[][] getPlanes()
	{
		return planes;
	}

	public final MetafileRecord getScanContext()
	{
		return scanContext;
	}

	/**
	 * The order matters. configure, reached through setupColorMode, creates scanContext and reads
	 * imageSize, and allocateBuffers needs the frame components that configure sets up.
	 */
	public PredictiveEncoder(Rectangle2 userSize, ConversionOptions options, JpegWriter target)
	{
		userSize.copyTo(imageSize);
		setupColorMode(options);
		allocateBuffers();
		scanContext.setOutput(new ScanWriter(target));
	}

	/**
	 * Runs two passes over the same residuals. collectEncoded counts symbols and builds the
	 * tables, then the encoding pass writes codes from those tables. Only scan 0 is used.
	 */
	public final void encode(JpegWriter target)
	{
		scanContext.currentScan = 0;
		ScanHeader scan = (ScanHeader) scanContext.getScans().get(scanContext.currentScan);
		// Several components are coded as interleaved blocks; a single component is coded as a
		// flat sequence of values.
		boolean useAreas = scan.componentIds.length > 1;
		if (useAreas)
		{
			writeSamples(new LayoutOptions(scanContext));
		}
		short[][] residuals = computeResiduals();
		setupComponents(residuals);
		HuffmanTable[] htables = collectEncoded(residuals);
		// Each built table replaces its slot, keyed by its id, in the context's dictionary.
		for (HuffmanTable table : htables)
		{
			scanContext.getHuffmanTables().set_Item(table.id, table);
		}
		ScanWriter writer = writers.get(scanContext.currentScan);
		// Pass mode 0 writes both the tables and the scan data, 2 writes only the tables, and 1
		// writes only the header and scan data. Any other value writes neither.
		if (scanContext.getOptions().getPassMode() == 0 || scanContext.getOptions().getPassMode() == 2)
		{
			for (HuffmanTable table : htables)
			{
				HuffmanTable.writeTables(writer.getWriter(), new HuffmanTable[] { table });
			}
		}
		if (scanContext.getOptions().getPassMode() == 0 || scanContext.getOptions().getPassMode() == 1)
		{
			OptimizedHuffmanEncoder encoder = encoders.get(scanContext.currentScan);
			encoder.assignCodeTables();
			// The scan header goes to the per-scan buffer stream, not to the final output;
			// finishStreams copies it across later.
			ScanHeader.writeHeader(streams.get(scanContext.currentScan), getScanContext().getFrame(), scan);
			if (useAreas)
			{
				// Block counts round up, so a height of 11 with a vertical maximum of 2 gives 6
				// block rows.
				int rows =
					BitUtil.ceilDiv(scanContext.getFrame().getHeight() & 0xffff, scanContext.getFrame().getVerticalMax());
				int columns =
					BitUtil.ceilDiv(scanContext.getFrame().getWidth() & 0xffff, scanContext.getFrame().getHorizontalMax());
				for (int y = 0; y < rows; y++)
				{
					for (int x = 0; x < columns; x++)
					{
						encoder.encodeBlock(gatherBlock(x, y, residuals));
					}
				}
			}
			else
			{
				short[] ds = residuals[0];
				for (int i = 0; i < ds.length; i++)
				{
					encoder.encodeDcValue(ds[i]);
				}
			}
			// Flushes any bits still pending in the encoder before the buffers are copied out.
			encoder.flushWriter();
		}
		finishStreams();
	}

	final void setupColorMode(ConversionOptions options)
	{
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
		FrameHeader frame = null;
		ConversionDetails details = ColorRounding.findOption(options, ConversionDetails.class);
		// Color type 4 with a palette is treated as type 1, so such an image gets the
		// three-component layout of case 1.
		int colorType = (options.getColorType() == 4 && options.getPalette() != null) ? 1 : options.getColorType();
		switch (colorType)
		{
			case 0:
				frame = new FrameHeader((byte)(0xc3), grayDescriptors());
				scans = grayScans();
				break;
			case 1:
				// Components supplied through ConversionDetails replace the default
				// three-component descriptors.
				if (details != null && details.getComponents() != null)
				{
					frame = new FrameHeader((byte)(0xc3), details.getComponents());
				}
				else
				{
					frame = new FrameHeader((byte)(0xc3), rgbDescriptors());
				}
				scans = rgbScans();
				break;
			case 2:
			case 3:
				frame = new FrameHeader((byte)(0xc3), rgbaDescriptors());
				scans = rgbaScans();
				break;
			case 4:
				frame = new FrameHeader((byte)(0xc3), indexedDescriptors());
				scans = indexedScans();
				break;
			// Any other color type is rejected before configure runs.
			default:
				throw new ArgumentException2("ColorType");
		}
		configure(options, frame, scans);
	}

	private static ItemList<ScanHeader> grayScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0 };
		// computeResiduals reads spectralStart as the predictor choice, so 7 selects the average
		// of the left and upper neighbours.
		scan.spectralStart = 7;
		scan.spectralEnd = 0;
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
		scans.addItem(scan);
		return scans;
	}

	private static ItemList<ScanHeader> rgbScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0, 1, 2 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
		scans.addItem(scan);
		return scans;
	}

	private static ItemList<ScanHeader> indexedScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0, 1, 2 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
		scans.addItem(scan);
		return scans;
	}

	private static ItemList<ScanHeader> rgbaScans()
	{
		ScanHeader scan = new ScanHeader();
		scan.componentIds = new int[] { 0, 1, 2, 3 };
		scan.spectralStart = 7;
		scan.spectralEnd = 0;
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();
		scans.addItem(scan);
		return scans;
	}

	private static ComponentInfo[] grayDescriptors()
	{
		ComponentInfo[] result = new ComponentInfo[1];
		result[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		return result;
	}

	private static ComponentInfo[] rgbDescriptors()
	{
		ComponentInfo[] result = new ComponentInfo[3];
		result[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		result[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		result[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
		return result;
	}

	private static ComponentInfo[] indexedDescriptors()
	{
		ComponentInfo[] result = new ComponentInfo[3];
		result[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		result[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		result[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
		return result;
	}

	private static ComponentInfo[] rgbaDescriptors()
	{
		ComponentInfo[] result = new ComponentInfo[4];
		result[0] = new ComponentInfo((byte) 1, (byte) 1, (byte) 1, (byte) 0, (byte) 0, (byte) 0);
		result[1] = new ComponentInfo((byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 1, (byte) 0);
		result[2] = new ComponentInfo((byte) 3, (byte) 1, (byte) 1, (byte) 0, (byte) 2, (byte) 0);
		result[3] = new ComponentInfo((byte) 4, (byte) 1, (byte) 1, (byte) 0, (byte) 3, (byte) 0);
		return result;
	}

	/**
	 * Returns one residual array per component. Each entry is the difference between a sample and
	 * its prediction from neighbours already visited, and each array is sized by the padded
	 * dimensions divided by the sampling steps.
	 */
	private short[][] computeResiduals()
	{
		ScanHeader scan = (ScanHeader) scanContext.getScans().get(scanContext.currentScan);
		int width = scanContext.getPaddedWidth();
		int height = scanContext.getPaddedHeight();
		short[][] result = new short[scan.componentIds.length][];
		for (int i = 0; i < scan.componentIds.length; i++)
		{
			int component = scan.componentIds[i];
			ComponentInfo info = scanContext.getFrame().getComponents()[component];
			// h and v are the steps between samples; a component sampled at the maximum rate steps
			// by 1 in each direction.
			int h = scanContext.getFrame().getHorizontalMax() / (info.getHorizontalSampling() & 0xff);
			int v = scanContext.getFrame().getVerticalMax() / (info.getVerticalSampling() & 0xff);
			short[] residuals = new short[width / h * (height / v)];
			short[] plane = planes[component];
			result[component] = residuals;
			for (int y = 0, dy = 0; y < height; y += v, dy++)
			{
				int offset = dy * (width / h);
				int yo = y * width;
				// yo2 is the start of the row above. On the first row it is negative, but that row
				// only uses predictor 1, which never reads it, and the first column uses predictor
				// 2, which never reads x - h.
				int yo2 = yo - v * width;
				for (int x = 0, dx = 0; x < width; x += h, dx++)
				{
					short sample = plane[yo + x];
					if (x == 0 && y == 0)
					{
						// the first sample is predicted from half of the sample range
						residuals[0] = (short)(sample - (short)(1 << ((scanContext.getFrame().getPrecision() & 0xff) - 1)));
						continue;
					}
					short red;
					// the first row uses the left neighbour, the first column the upper one
					int predictorC = (x > 0 && y == 0) ? 1 : (x == 0 && y > 0) ? 2 : (scan.spectralStart & 0xff);
					// Predictor 1 uses the left sample, 2 the upper one, 3 the upper-left one, and
					// 4 to 7 combine them. With predictor 7, a left value of 100 and an upper
					// value of 110 give 105, so a sample of 108 leaves 3.
					switch (predictorC)
					{
						case 1:
							red = plane[yo + (x - h)];
							break;
						case 2:
							red = plane[yo2 + x];
							break;
						case 3:
							red = plane[yo2 + (x - h)];
							break;
						case 4:
							red = (short) ((plane[yo + (x - h)] + plane[yo2 + x]) - plane[yo2 + (x - h)]);
							break;
						case 5:
							red = (short) (plane[yo + (x - h)] + (plane[yo2 + x] - plane[yo2 + (x - h)]) / 2);
							break;
						case 6:
							red = plane[yo + (x - h)];
							red = (short) (plane[yo2 + x] + (red - plane[yo2 + (x - h)]) / 2);
							break;
						case 7:
							red = (short) ((plane[yo + (x - h)] + plane[yo2 + x]) / 2);
							break;
						default:
							throw new RectangleF2("predictor");
					}
					// The residual is truncated to a short. The write index uses the output row
					// offset and column, not the plane coordinates.
					residuals[offset + dx] = (short)(sample - red);
				}
			}
		}
		return result;
	}

	// copies the buffered data of each scan to the output writer
	private void finishStreams()
	{
		// Each buffer's position is reset to 0 because writing left it at its end. The buffers are
		// appended to the output in scan order.
		JpegWriter output = scanContext.getOutput().getWriter();
		for (int i = 0; i < scanContext.getScans().size(); i++)
		{
			Stream stream = streams.get(i).getBaseStream();
			stream.setPosition(0L);
			StreamUtil.copyTo(stream, output);
		}
	}

	/**
	 * Feeds each component's plane to the layout plane writer chosen by its getQuantIndex value.
	 * It does this once per block origin, stepping by the maximum sampling factors.
	 */
	private void writeSamples(LayoutOptions layout)
	{
		ScanHeader scan = (ScanHeader) scanContext.getScans().get(scanContext.currentScan);
		for (int i = 0; i < scan.componentIds.length; i++)
		{
			int component = scan.componentIds[i];
			ComponentInfo info = scanContext.getFrame().getComponents()[component];
			short[] plane = planes[component];
			PlaneWriter writer = layout.getPlane(info.getQuantIndex() & 0xff);
			for (int y = 0; y < scanContext.getPaddedHeight(); y += scanContext.getFrame().getVerticalMax())
			{
				for (int x = 0; x < scanContext.getPaddedWidth(); x += scanContext.getFrame().getHorizontalMax())
				{
					writer.write(plane, x, y);
				}
			}
		}
	}

	/**
	 * Sets the block geometry that gatherBlock and the encoder read. A single component forms one
	 * block per unit with one DC predictor entry. With several components, each adds block groups
	 * sized by its sampling, and totalBlocks counts the predictor entries, which becomes the
	 * length of each gathered block.
	 */
	private void setupComponents(short[][] residuals)
	{
		ScanHeader scan = (ScanHeader) scanContext.getScans().get(scanContext.currentScan);
		if (scan.componentIds.length == 1)
		{
			scanContext.getFrame().setMcuColumns(scanContext.getFrame().getWidth() & 0xffff);
			scanContext.setRowFactor(scanContext.getFrame().getComponents()[scan.componentIds[0]].getVerticalSampling() & 0xff);
			scanContext.getFrame().getComponents()[scan.componentIds[0]].setHorizontalBlocks(1);
			scanContext.getFrame().getComponents()[scan.componentIds[0]].setVerticalBlocks(1);
			scan.setDcPredictors(new int[1]);
			scan.getDcPredictors()[0] = scan.componentIds[0];
			scanContext.setTotalBlocks(1);
		}
		else
		{
			scanContext.getFrame().setMcuColumns(
				BitUtil.ceilDiv(scanContext.getFrame().getWidth() & 0xffff, scanContext.getFrame().getHorizontalMax()));
			scanContext.setRowFactor(BitUtil.ceilDiv(scanContext.getFrame().getHeight() & 0xffff, scanContext.getFrame().getVerticalMax()));
			scanContext.setTotalBlocks(0);
			for (int i = 0; i < scan.componentIds.length; i++)
			{
				ComponentInfo info = scanContext.getFrame().getComponents()[scan.componentIds[i]];
				info.setHorizontalBlocks(info.getHorizontalSampling() & 0xff);
				info.setVerticalBlocks(info.getVerticalSampling() & 0xff);
				info.setBlockCount(info.getBlockWidth() * info.getBlockHeight());
				for (int rc = info.getBlockRepeats(); rc-- > 0;)
				{
					int p = scanContext.getTotalBlocks();
					scanContext.setTotalBlocks(p + 1);
					scan.getDcPredictors()[p] = scan.componentIds[i];
				}
			}
		}
	}

	/**
	 * Clears the frequencies, then walks the residuals with the same grouping and order as encode,
	 * so the tables are built from exactly the values later written.
	 */
	private HuffmanTable[] collectEncoded(short[][] residuals)
	{
		OptimizedHuffmanEncoder encoder = encoders.get(scanContext.currentScan);
		encoder.allocateFrequencies();
		ScanHeader scan = (ScanHeader) scanContext.getScans().get(scanContext.currentScan);
		boolean useAreas = scanContext.getScanHeader().componentIds.length > 1;
		if (useAreas)
		{
			int rows = BitUtil.ceilDiv(scanContext.getFrame().getHeight() & 0xffff, scanContext.getFrame().getVerticalMax());
			int columns =
				BitUtil.ceilDiv(scanContext.getFrame().getWidth() & 0xffff, scanContext.getFrame().getHorizontalMax());
			for (int y = 0; y < rows; y++)
			{
				for (int x = 0; x < columns; x++)
				{
					encoder.countSymbols(gatherBlock(x, y, residuals));
				}
			}
		}
		else
		{
			short[] ds = residuals[0];
			for (int i = 0; i < ds.length; i++)
			{
				encoder.countFirstDc(ds[i]);
			}
		}
		return encoder.buildCodeTables();
	}

	/**
	 * Needs configure to have set up the frame. Every plane holds paddedWidth * paddedHeight
	 * entries, so a padded size of 16 by 8 gives 128 entries per component.
	 */
	private void allocateBuffers()
	{
		int components = scanContext.getFrame().getComponents().length;
		planes = new short[components][];
		int n = scanContext.getPaddedWidth() * scanContext.getPaddedHeight();
		for (int i = 0; i < components; i++)
		{
			planes[i] = new short[n];
		}
	}

	/**
	 * Creates the table dictionary and fills ids 0 to 3 with null, so later set_Item calls replace
	 * existing keys.
	 */
	private void resetCollections()
	{
		scanContext.setHuffmanTables(new Dictionary2<Byte, HuffmanTable>());
		scanContext.getHuffmanTables().set_Item((byte) 0, null);
		scanContext.getHuffmanTables().set_Item((byte) 1, null);
		scanContext.getHuffmanTables().set_Item((byte) 2, null);
		scanContext.getHuffmanTables().set_Item((byte) 3, null);
	}

	/**
	 * Each scan gets a memory stream, a JpegWriter over that stream's profile, and a ScanWriter
	 * over the JpegWriter, each added at the same index in its list.
	 */
	private void createStreams(int count)
	{
		for (int i = 0; i < count; i++)
		{
			ImageStream buffer = ShapeFactory.createStream(0L);
			buffers.addItem(buffer);
			JpegWriter stream = new JpegWriter(buffer.getProfile());
			streams.addItem(stream);
			ScanWriter writer = new ScanWriter(stream);
			writers.addItem(writer);
		}
	}

	/**
	 * For block coordinates x and y, collects each component's block of residuals, in scan order,
	 * into one array of totalBlocks values.
	 */
	private short[] gatherBlock(int x, int y, short[][] residuals)
	{
		short[] result = new short[scanContext.getTotalBlocks()];
		ScanHeader scan = (ScanHeader) scanContext.getScans().get(scanContext.currentScan);
		int width = scanContext.getPaddedWidth();
		for (int i = 0, p = 0; i < scan.componentIds.length; i++)
		{
			int component = scan.componentIds[i];
			ComponentInfo info = scanContext.getFrame().getComponents()[component];
			int iw = x * info.getBlockWidth();
			// A component's residual row stride is width * sampling / maximum, which matches width
			// / h in computeResiduals; with a width of 64 and equal sampling the stride is 64.
			int ii = iw + y * info.getBlockHeight() * (width * (info.getHorizontalSampling() & 0xff) / scanContext.getFrame().getHorizontalMax());
			for (int j = 0; j < info.getBlockHeight(); j++)
			{
				for (int k = 0; k < info.getBlockWidth(); k++)
				{
					result[p++] = residuals[component][ii + k];
				}
				// This advances one row of the component's residual array.
				ii += width * (info.getHorizontalSampling() & 0xff) / scanContext.getFrame().getHorizontalMax();
			}
		}
		return result;
	}
}

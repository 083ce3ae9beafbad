/*
 * Encodes a JPEG frame one strip at a time from per-channel 16-bit sample arrays, for baseline or
 * progressive frames in grayscale, YCbCr, CMYK or RGB layouts. initialize builds the frame header
 * and the list of scans, and gives each scan a coefficient encoder, a Huffman block encoder
 * writing to its own temporary stream, and a ComponentState that records how far that scan has
 * got. Samples for the current strip live in channelData, one strip-sized array per channel, and
 * writeCoefficients walks every scan, cuts and resamples 8x8 blocks from them, and encodes them.
 * With scanMode 0 the pass only gathers Huffman tables, which getQuantTables copies out for a
 * second encoder. With scanMode 1 the pass writes headers, tables and coded blocks, and once scan
 * 0 has covered the full width it copies every scan's temporary stream to the output in scan
 * order. emitStrip is a separate path that feeds the same strips to a QuantizationTableBuilder and
 * returns its result after the last strip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lossless;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.BitWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegOutputStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ScanState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.ByteTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.CmykQuantTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.StandardTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dct.ComponentEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p265.HuffmanEncoderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.ProgressiveHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.huffman.SequentialHuffmanEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.SampleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics.ComponentStatistics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics.QuantizationTableBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample.ComponentSamplers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample.ShortFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ArrayStrategy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arraystrategies.ValueProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jfif.JfifSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayCopy;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ScanWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.TempStreamManager;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.ByteKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegoptions.ImageInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

/**
 *Implements the functions for saving the part of Jpeg current frame.
 */
public class JpegEncoder extends DisposableBase
{
	/**
	 * Position and size of the strip in the whole image; initialize reads its width and height
	 * into the frame header, so every constructor fills it before calling initialize.
	 */
	private final Rectangle2 imageInfo = new Rectangle2();
	/**
	 * One ComponentEncoder per scan, index-aligned with frame.getComponents(), blockEncoders and
	 * componentStates; writeCoefficients and collectBlocks look all of them up with
	 * frame.currentIndex.
	 */
	private final ObjectList<ComponentEncoder> coefficientBuffers = new ObjectList<ComponentEncoder>();
	/**
	 * Rebuilt by prepareScan for each scan; extractBlocks asks it for one ShortFilter per scan
	 * component to resample units larger than one 8x8 block.
	 */
	private ComponentSamplers quantizer;
	/**
	 * Never null after construction: the main constructor falls back to the root scope and the
	 * copy constructor reuses the source's scope. releaseManagedResources hands this encoder back
	 * to it.
	 */
	private final MemoryScope owner;

	/**
	 * One Huffman encoder per scan, sequential for baseline frames and progressive otherwise, each
	 * writing through the BitWriter at the same index in streamWriters.
	 */
	private ObjectList<HuffmanEncoderBase> blockEncoders = new ObjectList<HuffmanEncoderBase>();

	/**
	 * One array per colour channel holding the current strip, as lines of getBlocksPerRow()*8
	 * samples laid end to end; the copy constructor shares these inner arrays with its source.
	 */
	private short[][] channelData;

	/**
	 * Set true on every path of initialize that does not install the standard Huffman tables; when
	 * true, prepareScan gathers tables in scanMode 0 and installs them in scanMode 1.
	 */
	private boolean is12Bit;

	private ImageInfo2 header;
	private ScanState frame;

	/**
	 * Number of block rows along the dimension stored as the frame's image width, in steps of
	 * getOffsetY()*8; it bounds rowPos in writeCoefficients and collectBlocks.
	 */
	private int blockRows;

	/**
	 * stripBlocks is stripRows times the frame's getOffsetY(); both start at 1 and are sized by
	 * the main constructor or copied by the copy constructor.
	 */
	private int stripBlocks = 1;
	private int stripRows = 1;
	/**
	 * 0 gathers Huffman tables without writing scan data; 1 writes scan headers, tables and coded
	 * blocks. Fixed at construction.
	 */
	private final int scanMode;

	/**
	 * Three lists kept in step by allocateStreams, one entry per scan: the temporary container,
	 * the JpegOutputStream over it and the BitWriter over that stream.
	 */
	private ObjectList<JpegOutputStream> streams = new ObjectList<JpegOutputStream>();
	private ObjectList<StreamContainer> rawStreams = new ObjectList<StreamContainer>();
	private ObjectList<BitWriter> streamWriters = new ObjectList<BitWriter>();

	/**
	 * Per-scan progress and Huffman tables, one entry per scan, added at the end of initialize.
	 */
	private ObjectList<ComponentState> componentStates = new ObjectList<ComponentState>();
	/**
	 * Created lazily by the first emitStrip call from the pixel format's rate settings.
	 */
	private QuantizationTableBuilder quantOptimizer;

	/**
	 * Running sample offset of the strip start and running block-row count, advanced only by
	 * emitStrip; extractBlock subtracts stripOffset to turn whole-frame positions into positions
	 * in the strip arrays.
	 */
	private int stripOffset = 0;
	private int processedRows = 0;
	/**
	 * Set after the first writeCoefficients call, so each scan's encoder is started and its scan
	 * header written only once.
	 */
	private boolean scanStarted = false;

	/**
	 * Initializes a new instance of the {@link JpegEncoder} class.
	 *
	 * @param rectangle The image rectangle in the whole image specified by header.
	 * @param header The start frame header.
	 * @param channelData The stream to write the encoded data to.
	 * @param options The color transformation options.
	 * @param scanMode 0 to scan for Huffman tables, 1 to do actual scan.
	 * @param quantTables Huffman tables the encoder should use per scan or a null reference for per component optimization.
	 * @param memoryScope Memory scope.
	 */
	public JpegEncoder(Rectangle2 rectangle, ImageInfo2 header, JpegOutputStream channelData, PixelFormat2 options, int scanMode, ObjectList<HuffmanTable[]> quantTables, MemoryScope memoryScope)
	{
		this(rectangle, header, options, scanMode, quantTables, memoryScope);
		// Runs after the delegated constructor, whose initialize call replaced frame with a new
		// ScanState, so the BitWriter over the given output stream is attached to that new state.
		this.frame.setQuantizer(new BitWriter(channelData));
	}

	/**
	 * Initializes a new instance of the {@link JpegEncoder} class.
	 *
	 * @param rectangle The image rectangle in the whole image specified by header.
	 * @param header The start frame header.
	 * @param options The color transformation options.
	 * @param scanMode 0 to scan for Huffman tables, 1 to do actual scan.
	 * @param quantTables Huffman tables the encoder should use per scan or a null reference for per component optimization.
	 * @param memoryScope Memory scope.
	 */
	public JpegEncoder(Rectangle2 rectangle, ImageInfo2 header, PixelFormat2 options, int scanMode, ObjectList<HuffmanTable[]> quantTables, MemoryScope memoryScope)
	{
		// The rectangle is copied first because initialize reads imageInfo to size the frame, and
		// the strip sizing below reads frame values that initialize sets.
		rectangle.CloneTo(this.imageInfo);
		this.scanMode = scanMode;
		this.initialize(header, quantTables);
		this.channelData = new short[options.getChannelsCount()][];

		// The memory limit is queried with this encoder as key, so owner must be set first; half
		// of the reported limit becomes the budget for all channel arrays.
		this.owner = memoryScope != null ? memoryScope : MemoryScope.rootScope;
		int alloc = (int)this.owner.getMemoryLimit(this) / 2;

		// Smallest useful strip: one step of getOffsetY() block rows, 64 samples per block, 2
		// bytes per short. minMemoryAlloc scales that to all channels and is the floor when the
		// budget is halved.
		int minAlloc = frame.getFrameHeader().getOffsetY() * frame.getBlocksPerRow() * 8 * 8 * 2;
		int minMemoryAlloc = minAlloc * options.getChannelsCount();
		long allocLong = minAlloc;
		boolean success = false;
		while (!success)
		{
			try
			{
				// Byte estimate for a whole-frame array per channel: getComponentCount() 100 and
				// getBlocksPerRow() 50 give 100*50*64*2 = 640,000.
				allocLong = (long)frame.getComponentCount() * (long)frame.getBlocksPerRow() * 64L * 2L;
				// Number of parts the frame must be split into to fit the budget, with a factor of
				// two margin: with 3 channels 640,000*3*2 = 3,840,000, so a budget of 4,000,000
				// gives 1 and a budget of 1,000,000 gives 4.
				long remainder = ArrayCopy.ceilDiv(allocLong * (long)options.getChannelsCount() * 2L, alloc);

				if (remainder > 1)
				{
					// Spreads the frame's block rows over that many strips: 100 rows, remainder 4
					// and getOffsetY() 1 give 25; max keeps at least one row when the division
					// rounds to zero.
					stripRows = MathUtils.max(1, (int)frame.getComponentCount() / ((int)remainder * frame.getFrameHeader().getOffsetY()));
				}
				else
				{
					stripRows = (int)frame.getComponentCount();
				}
				// Converts strip rows to block rows and then to samples per channel: 25*1 block
				// rows times 50 blocks times 64 gives 80,000 shorts for each channel array.
				stripBlocks = frame.getFrameHeader().getOffsetY() * this.stripRows;
				allocLong = (long)stripBlocks * (long)frame.getBlocksPerRow() * 64L;
				short[][] pixels = this.getChannelData();
				for (int i = 0; i < options.getChannelsCount(); i++)
				{
					pixels[i] = new short[(int)allocLong];
				}
				// Reached only when every channel array was allocated; an OutOfMemoryError in any
				// of them goes to the catch and the loop retries with a smaller budget.
				success = true;
			}
			catch (OutOfMemoryError ex)
			{
				// Gives up once a strip is already one row high or the last size equalled the
				// minimal one; otherwise halves the budget, never below minMemoryAlloc, and loops
				// to recompute stripRows.
				if (this.stripRows == 1 || allocLong == minAlloc)
				{
					throw new InvalidDataException2("Not enough memory to process jpeg file.", ex);
				}
				else
				{
					alloc = MathUtils.max(alloc >> 1, minMemoryAlloc);
				}
			}
		}
	}

	/**
	 * Initializes a new instance of the {@link JpegEncoder} class.
	 *
	 * @param origEncoder The {@link JpegEncoder} encoder to copy data from.
	 * @param header The start frame header.
	 * @param channelData The stream to write the encoded data to.
	 * @param quantTables Huffman tables the encoder should use per scan or a null reference for per component optimization.
	 * @param scanMode 0 to scan for Huffman tables, 1 to do actual scan.
	 */
	public JpegEncoder(JpegEncoder origEncoder, ImageInfo2 header, JpegOutputStream channelData, ObjectList<HuffmanTable[]> quantTables, int scanMode)
	{
		// Builds a new encoder over the same strip for another pass: a fresh frame and states from
		// the new header and tables, while strip sizes and sample arrays come from the source and
		// the allocation loop is skipped.
		origEncoder.imageInfo.CloneTo(this.imageInfo);
		this.scanMode = scanMode;
		this.initialize(header, quantTables);
		short[][] arr = origEncoder.getChannelData();
		// Only the outer array is copied, so both encoders read the same per-channel sample
		// arrays; releasing one nulls its own slots but leaves the other's references in place.
		this.channelData = new short[arr.length][];
		System.arraycopy(arr, 0, this.channelData, 0, arr.length);
		this.owner = origEncoder.owner;
		this.stripRows = origEncoder.stripRows;
		this.stripBlocks = origEncoder.stripBlocks;
		// Attached last because initialize above replaced frame with a new ScanState.
		this.frame.setQuantizer(new BitWriter(channelData));
	}

	/**
	 * Gets optimal Huffman tables for selected Jpeg frame color channels. Is correct to call only after coding the image.
	 *
	 * @return Returns optimal Huffman tables by scans.
	 */
	public final ObjectList<HuffmanTable[]> getQuantTables()
	{
		// Loops over the scans; a scan whose state still has null tables is skipped, so the list
		// can be shorter than the scan count, and initialize in a later encoder ignores any list
		// whose size differs from its own scan count.
		ObjectList<HuffmanTable[]> tables = new ObjectList<HuffmanTable[]>();

		int componentCount = this.frame.getComponents().size();
		for (int index = 0; index < componentCount; ++index)
		{
			ComponentState componentState = this.componentStates.get_Item(index);
			HuffmanTable[] tbl = componentState.quantTables;
			if (tbl != null)
			{
				HuffmanTable[] output = new HuffmanTable[tbl.length];
				int localLength = tbl.length;
				for (int i = 0; i < localLength; i++)
				{
					// A new array is filled with each table's copy(), so the returned arrays are
					// not the ones held in the per-scan states.
					output[i] = tbl[i].copy();
				}
				tables.addItem(output);
			}
		}

		return tables;
	}

	/**
	 * Gets number of block rows in Jpeg strip. Works only after encoder entry initialization.
	 */
	public final int getStripBlocks()
	{
		// Meaningful once a constructor has run: the main constructor sizes the strip and the copy
		// constructor takes the source's value.
		return this.stripBlocks;
	}

	/**
	 * Gets information about current scan frame.
	 */
	public final ScanState getFrame()
	{
		return this.frame;
	}

	/**
	 * Replaces the whole scan state; the per-scan lists built by initialize are not rebuilt to
	 * match it.
	 */
	public final void setFrame(ScanState value)
	{
		this.frame = value;
	}

	/**
	 * Gets the data array for color channels.
	 */
	public final short[][] getChannelData()
	{
		return this.channelData;
	}

	/**
	 * Gets or sets rectangle with info on position and dimensions of block strip in an image.
	 */
	public final Rectangle2 getImageInfo()
	{
		return this.imageInfo;
	}

	public final void setImageInfo(Rectangle2 value)
	{
		// The value is copied into the existing rectangle rather than stored, so later changes to
		// the argument do not reach this encoder, and the frame header set up by initialize is not
		// recomputed.
		value.CloneTo(this.imageInfo);
	}

	/**
	 * Gets jpeg file headers that stated in the frame.
	 */
	public final ImageInfo2 getHeader()
	{
		return this.header;
	}

	/**
	 * Encodes image data and writes coefficients in stream.
	 */
	public final void writeCoefficients()
	{
		// Strip columns are counted in 8-sample blocks across the frame's image width: a width of
		// 100 gives ceilDiv(100, 8) = 13.
		int blocksPerWidth = IntMath.ceilDiv(this.frame.getFrameHeader().getImageWidth() & 0xFFFF, 8);

		// Provider of 64-sample block arrays for extractBlocks, which asks it for
		// frame.getSampleCount() blocks per call; the anonymous factory makes each new block.
		ValueProvider<short[]> extractBuffer = ArrayStrategy.create(short[].class, 0, new Functions.Func0Result<short[]>() {
			public short[] createBuffer()
			{
				return new short[64];
			}

			@Override
			public Object invoke()
			{
				return createBuffer();
			}
		});
		// Scratch provider for the raw region extractBlocks copies before resampling; it is
		// created once per call and reused for every block row.
		ValueProvider<Short> fullCompScanBuffers = ArrayStrategy.create(short.class, 1);

		// frame.currentIndex is the scan cursor shared with prepareScan, extractBlocks and
		// collectBlocks, so it lives on the frame and is set before those calls.
		for (this.frame.currentIndex = 0; this.frame.currentIndex < this.frame.getComponents().size(); this.frame.currentIndex++)
		{
			// Runs in both modes; in scanMode 0 with is12Bit it also encodes this strip through
			// collectBlocks, so the body below is only for writing data.
			this.prepareScan();

			if (this.scanMode == 1)
			{
				ScanHeader scanComponent = this.frame.getComponents().get_Item(this.frame.currentIndex);
				ComponentEncoder componentCoef = this.coefficientBuffers.get_Item(this.frame.currentIndex);
				HuffmanEncoderBase componentBlockEncoder = this.blockEncoders.get_Item(this.frame.currentIndex);

				// On the first call only, starts the coefficient encoder, calls finishScan on the
				// block encoder and writes this scan's header into the scan's own temporary
				// stream.
				if (!this.scanStarted)
				{
					componentCoef.start();
					componentBlockEncoder.finishScan();
					ScanHeader.writeScanHeader(this.streams.get_Item(this.frame.currentIndex), this.frame.getFrameHeader(), this.frame.getComponents().get_Item(this.frame.currentIndex));
				}

				// Calculate the size of our scan
				ComponentState componentState = this.componentStates.get_Item(this.frame.currentIndex);
				// Clamps the strip at the frame's end: blockRows 10, rowPos 8 and stripRows 4 give
				// 10 - 8 = 2 rows; scanColumns is clamped the same way against blocksPerWidth.
				int scanRows = componentState.rowPos + this.stripRows > this.blockRows ? this.blockRows - componentState.rowPos : this.stripRows;
				int scanColumns = componentState.columnPos + this.stripBlocks > blocksPerWidth ? blocksPerWidth - componentState.columnPos : this.stripBlocks;
				// discover the biggest flushable block
				boolean fullScan = scanComponent.componentIndices.length > 1;
				if (!fullScan && this.frame.getFrameHeader().isSofMarker())
				{
					FrameComponent firstComp = this.frame.getFrameHeader().getComponents()[scanComponent.componentIndices[0]];
					fullScan = this.frame.getComponentCount() / firstComp.getDcPredictor() > 1;
				}
				int rows = fullScan ? componentState.rowPos : componentState.columnPos;
				int rowsCount = fullScan ? rows + scanRows : rows + scanColumns;

				CancellationToken ct = Cancellation.getCurrentToken();
				for (int blockRow = rows; blockRow < rowsCount; blockRow++)
				{
					// Polls the current cancellation token only on rows whose index is a multiple
					// of 100, keeping the check cheap; a stop raises
					// OperationInterruptedException2 with the scan partly written.
					if (blockRow % 100 == 0)
					{
						if (ct.isInterrupted())
						{
							throw new OperationInterruptedException2("The operation has been interrupted.");
						}
					}
					final int localComponentsCount = this.frame.getFrameHeader().getComponentsCount();
					for (int i = 0; i < localComponentsCount; i++)
					{
						// The loop index i goes into extractBlocks as jPos and blockRow as itPos;
						// the blocks returned for that unit are quantized and passed to encodeDc.
						componentBlockEncoder.encodeDc(componentCoef.quantize(this.extractBlocks(i,
							blockRow,
							extractBuffer,
							fullCompScanBuffers)));
					}
				}

				// extractBlocks subtracts dataOffset from sample positions, so advancing it by a
				// strip's worth of samples makes the next strip's positions start at the beginning
				// of the reused channel arrays.
				componentState.dataOffset += scanColumns * this.frame.getBlocksPerRow() * 64;
				componentState.rowPos += scanRows;
				componentState.columnPos += scanColumns;

				// columnPos reaches blocksPerWidth only on the strip that finishes this scan, so
				// startScan is called once per scan.
				if (componentState.columnPos == blocksPerWidth)
				{
					//  End of progression of some component
					componentBlockEncoder.startScan();
				}
			}
		}

		// Set after the loop so that every scan's header has been written during this first call.
		this.scanStarted = true;

		// Copying out waits until scan 0 has covered every block column, so the temporary scan
		// streams are flushed once, after the strip that completes scan 0.
		if (this.componentStates.get_Item(0).columnPos == blocksPerWidth)
		{
			this.flushStreams();
		}
	}

	/**
	 * Updates strip coefficients and encodes them. Should be called after data colors transformation to update rd/opt coefficients.
	 *
	 * @return Returns progressive quant table parameters or null if a quant table was not updated.
	 */
	public final ComponentStatistics emitStrip()
	{
		// The channel count comes from the allocated sample arrays and is written into the rate
		// settings before the builder is made, so the builder sees it on the first call.
		int channels = (int)this.getChannelData().length;

		this.frame.getPixelFormat().getRdOptSettings().setChannelCount(channels);

		if (this.quantOptimizer == null)
		{
			this.quantOptimizer = new QuantizationTableBuilder(this.frame.getPixelFormat().getRdOptSettings());
		}

		// Clamps the last strip: getComponentCount() 100, processedRows 80 and stripBlocks 40 give
		// 20 rows; otherwise the full stripBlocks is taken.
		int actualStrip = this.processedRows + this.stripBlocks > this.frame.getComponentCount() ? this.frame.getComponentCount() - this.processedRows : this.stripBlocks;
		int rowCount = this.processedRows + actualStrip;
		int blockStartRow = this.processedRows;

		int comp = this.frame.getPixelFormat().getRdOptSettings().getChannelCount();
		int blocksPerWidth = this.frame.getBlocksPerRow();

		// Every 8x8 block of every channel in the strip is converted to doubles and added to the
		// builder under its channel index.
		for (int i = 0; i < comp; i++)
		{
			for (int blockRow = blockStartRow; blockRow < rowCount; blockRow++)
			{
				int y = blockRow * 8;
				for (int blockColumn = 0; blockColumn < blocksPerWidth; blockColumn++)
				{
					int x = blockColumn * 8;
					short[] block = this.extractBlock(i, x, y);
					double [] doubleBlock = SampleConverter.toDoubles(block);
					this.quantOptimizer.addSamples(i, doubleBlock);
				}
			}
		}

		// Advancing stripOffset by the strip's samples lets extractBlock map the next strip's
		// whole-frame positions back to the start of the channel arrays.
		this.stripOffset += actualStrip * this.frame.getBlocksPerRow() * 8 * 8;
		this.processedRows += actualStrip;

		// Only the call that consumes the last block row builds a result, sized from
		// blocksPerWidth*getComponentCount() blocks and 64 times that in samples; every earlier
		// call returns null.
		if (this.processedRows == this.frame.getComponentCount())
		{
			int residualBlocksH = blocksPerWidth * this.frame.getComponentCount();

			return this.quantOptimizer.updateAndBuild(residualBlocksH, residualBlocksH * 64);
		}
		else
		{
			return null;
		}
	}

	public final void initialize(ImageInfo2 header, ObjectList<HuffmanTable[]> quantTables)
	{
		this.header = header;
		this.frame = new ScanState();
		// The pixel format is the header itself when it is a JfifSegment, otherwise a new
		// JfifSegment built around it; releaseManagedResources closes whichever was chosen.
		this.frame.setPixelFormat((ValueConverter.tryCast(this.header, JfifSegment.class) != null) ? ValueConverter.tryCast(this.header, JfifSegment.class) : new JfifSegment(this.header));

		// A header of colour type 4 that carries JFIF data is encoded through the type 1 path.
		int colorType = (header.getColorType() == 4) && (header.getJfif() != null) ? 1 : header.getColorType();
		switch (colorType)
		{
			case 0: // Grayscale
				switch (this.header.getCompressionType())
				{
					case 0: // Baseline
						// 8-bit baseline is the only grayscale case that installs the standard
						// Huffman tables and leaves is12Bit false; the 12-bit and progressive
						// cases rely on tables gathered by a scanMode 0 pass.
						this.setupQuantTables(true);
						if (((header.getBitsPerChannel() & 0xFF) == 8))
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-64, getGrayComponents())); // SOF0
							this.setupLumaTables();
							this.is12Bit = false;
						}
						else if ((header.getBitsPerChannel() & 0xFF) == 12)
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-63, getGrayComponents())); // SOF1
							this.is12Bit = true;
						}
						else
						{
							throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
						}

						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						// One sequential scan over the single component, so one temporary stream
						// and one sequential encoder.
						ObjectList<ScanHeader> comp = createGraySequentialScan();
						this.frame.setComponents(comp);

						int compCount = comp.size();
						allocateStreams(compCount);
						for (int i = 0; i < compCount; i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new SequentialHuffmanEncoder(this.frame, bitWriter));
						}
						break;
					case 1: // Progressive
						this.setupQuantTables(false);
						this.frame.setFrameHeader(new FrameHeader((byte)-62, getGrayComponents())); // SOF2
						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						// Six single-component scans, so six streams and six progressive encoders.
						this.frame.setComponents(createBaselineScans());
						this.is12Bit = true;
						this.allocateStreams(this.frame.getComponents().size());
						for (int i = 0; i < this.frame.getComponents().size(); i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new ProgressiveHuffmanEncoder(this.frame, bitWriter));
						}
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}

				break;
			case 1: // YCbCr
				switch (this.header.getCompressionType())
				{
					case 0: // Baseline
						this.setupQuantTables(true);

						if (((header.getBitsPerChannel() & 0xFF) == 8))
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-64, getYCbCrComponents()));
							this.setupLumaTables();
							this.is12Bit = false;
						}
						else if ((header.getBitsPerChannel() & 0xFF) == 12)
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-63, getYCbCrComponents()));
							this.is12Bit = true;
						}
						else
						{
							throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
						}

						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						// A single scan holding all three components, so one stream and one
						// encoder serve the whole frame.
						this.frame.setComponents(createYCbCrSequentialScan());
						this.allocateStreams(this.frame.getComponents().size());
						int componentsCount = this.frame.getComponents().size();
						for (int i = 0; i < componentsCount; i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new SequentialHuffmanEncoder(this.frame, bitWriter));

						}

						break;
					case 1: // Progressive
						this.setupQuantTables(false);
						this.frame.setFrameHeader(new FrameHeader((byte)-62, getYCbCrComponents()));
						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						// Ten scans, so ten streams and ten progressive encoders, used in the
						// order listed.
						this.frame.setComponents(createProgressiveScans());
						this.is12Bit = true;
						this.allocateStreams(this.frame.getComponents().size());

						int localComponentsCount = this.frame.getComponents().size();
						for (int i = 0; i < localComponentsCount; i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new ProgressiveHuffmanEncoder(this.frame, bitWriter));
						}
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}

				break;
			case 2: // CMYK
				// Quantization tables are set before the compression switch, so baseline and
				// progressive share them, and Huffman tables always come from a gathering pass.
				this.setupGrayTables();
				this.is12Bit = true;
				switch (this.header.getCompressionType())
				{
					case 0: // Baseline
						if ((header.getBitsPerChannel() & 0xFF) == 8)
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-64, getCmykComponents()));
						}
						else if ((header.getBitsPerChannel() & 0xFF) == 12)
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-63, getCmykComponents()));
						}
						else
						{
							throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
						}

						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						this.frame.setComponents(createCmykScan());
						this.allocateStreams(this.frame.getComponents().size());
						int localComponentsCount = this.frame.getComponents().size();
						for (int i = 0; i < localComponentsCount; i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new SequentialHuffmanEncoder(this.frame, bitWriter));
						}
						break;
					case 1: // Progressive
						this.frame.setFrameHeader(new FrameHeader((byte)-62, getCmykComponents()));
						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						this.frame.setComponents(createCmykProgressiveScans());
						this.allocateStreams(this.frame.getComponents().size());
						int localComponentsCount1 = this.frame.getComponents().size();
						for (int i = 0; i < localComponentsCount1; i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new ProgressiveHuffmanEncoder(this.frame, bitWriter));
						}
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}
				break;
			case 3:
				// Both colour profiles must be present; otherwise ArgumentException is raised
				// before any frame header is built.
				if ((this.header.getRgbColorProfile() != null) && (this.header.getCmykColorProfile() != null))
				{
					this.setupRgbTables();
					this.is12Bit = true;
					switch (this.header.getCompressionType())
					{
						case 0: // Baseline
							if ((header.getBitsPerChannel() & 0xFF) == 8)
							{
								this.frame.setFrameHeader(new FrameHeader((byte)-64, getCmykComponents()));
							}
							else if ((header.getBitsPerChannel() & 0xFF) == 12)
							{
								this.frame.setFrameHeader(new FrameHeader((byte)-63, getCmykComponents()));
							}
							else
							{
								throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
							}

							this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
							this.frame.setComponents(createCmykScan());
							this.allocateStreams(this.frame.getComponents().size());
							int localComponentsCount = this.frame.getComponents().size();
							for (int i = 0; i < localComponentsCount; i++)
							{
								BitWriter bitWriter = this.streamWriters.get_Item(i);
								this.blockEncoders.addItem(new SequentialHuffmanEncoder(this.frame, bitWriter));
							}
							break;
						case 1: // Progressive
							this.frame.setFrameHeader(new FrameHeader((byte)-62, getCmykComponents()));
							this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
							this.frame.setComponents(createCmykProgressiveScans());
							this.allocateStreams(this.frame.getComponents().size());
							int localComponentsCount1 = this.frame.getComponents().size();
							for (int i = 0; i < localComponentsCount1; i++)
							{
								BitWriter bitWriter = this.streamWriters.get_Item(i);
								this.blockEncoders.addItem(new ProgressiveHuffmanEncoder(this.frame, bitWriter));
							}
							break;
						default:
							throw new ArgumentOutOfRangeException("CompressionType");
					}
				}
				else
				{
					throw new ArgumentException("Icc profiles needed to perform saving in CMYK format.");
				}
				break;
			case 4: // Rgb

				// Only one quantization table, under key 0, is installed for this path.
				this.setupStandardTables();
				this.is12Bit = true;

				switch (this.header.getCompressionType())
				{
					case 0: // Baseline
						if ((header.getBitsPerChannel() & 0xFF) == 8)
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-64, getRgbComponents()));
						}
						else if ((header.getBitsPerChannel() & 0xFF) == 12)
						{
							this.frame.setFrameHeader(new FrameHeader((byte)-63, getRgbComponents()));
						}
						else
						{
							throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
						}

						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						// One scan covering the three components.
						this.frame.setComponents(createYCbCrScan());
						this.allocateStreams(this.frame.getComponents().size());
						int componentsCount = this.frame.getComponents().size();
						for (int i = 0; i < componentsCount; i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new SequentialHuffmanEncoder(this.frame, bitWriter));
						}
						break;
					case 1: // Progressive
						this.frame.setFrameHeader(new FrameHeader((byte)-62, getRgbComponents()));
						this.frame.getFrameHeader().setPrecision(header.getBitsPerChannel());
						this.frame.setComponents(createRgbScans());
						this.allocateStreams(this.frame.getComponents().size());
						int localComponentsCount = this.frame.getComponents().size();
						for (int i = 0; i < localComponentsCount; i++)
						{
							BitWriter bitWriter = this.streamWriters.get_Item(i);
							this.blockEncoders.addItem(new ProgressiveHuffmanEncoder(this.frame, bitWriter));
						}
						break;
					default:
						throw new ArgumentOutOfRangeException("CompressionType");
				}
				break;
			default:
				throw new ArgumentOutOfRangeException("ColorType");
		}

		// init limits of encode
		FrameHeader frameHeader = this.frame.getFrameHeader();
		{
			// Frame dimensions come from imageInfo, masked to the low 16 bits that the header
			// fields hold.
			frameHeader.setImageHeight(this.imageInfo.getWidth() & 0xFFFF);
			frameHeader.setImageWidth(this.imageInfo.getHeight() & 0xFFFF);

			// calculate the maximum sampling factors of components
			for (FrameComponent component : frameHeader.getComponents())
			{
				// getFlags() and getOffsetY() end as the largest getHorizontalFactor() and
				// getAcTable() over all components, seeded with the header's own values.
				frameHeader.setFlags(MathUtils.max(frameHeader.getFlags(), component.getHorizontalFactor() & 0xFF));
				frameHeader.setOffsetY(MathUtils.max(frameHeader.getOffsetY(), component.getAcTable() & 0xFF));
			}

			for (FrameComponent component : frameHeader.getComponents())
			{
				// Per-component extents in blocks scale by the component's factor over the
				// maximum: height 100 with factor 2 of maximum 2 gives ceilDiv(200, 16) = 13, and
				// factor 1 gives ceilDiv(100, 16) = 7.
				component.componentIndex = IntMath.ceilDiv((frameHeader.getImageHeight() & 0xFFFF) * (component.getHorizontalFactor() & 0xFF), frameHeader.getFlags() * 8);
				component.setDcPredictor(IntMath.ceilDiv((frameHeader.getImageWidth() & 0xFFFF) * (component.getAcTable() & 0xFF), frameHeader.getOffsetY() * 8));
			}

			// Width 100 and getOffsetY() 2 give blockRows ceilDiv(100, 16) = 7, mcuWidth 112 and
			// so getComponentCount() 14; mcuHeight is aligned the same way with getFlags().
			this.blockRows = IntMath.ceilDiv(frameHeader.getImageWidth() & 0xFFFF, frameHeader.getOffsetY() * 8);
			int mcuWidth = IntMath.alignUp(frameHeader.getImageWidth() & 0xFFFF, frameHeader.getOffsetY() * 8);
			int mcuHeight = IntMath.alignUp(frameHeader.getImageHeight() & 0xFFFF, frameHeader.getFlags() * 8);
			this.frame.setComponentCount(mcuWidth / 8);
			this.frame.setMcuIndex(mcuHeight / 8);

			for (int index = 0; index < this.frame.getComponents().size(); index++)
			{
				this.coefficientBuffers.addItem(new ComponentEncoder(this.frame));
				HuffmanTable[] componentQuantTables = null;
				// Supplied tables are used only when there is exactly one entry per scan; with any
				// other count every state starts with null tables.
				if ((quantTables != null) && (quantTables.size() == this.frame.getComponents().size()))
				{
					componentQuantTables = quantTables.get_Item(index);
				}

				this.componentStates.addItem(new ComponentState(componentQuantTables));
			}
		}
	}

	/**
	 * Determines whether encoding with the given header uses the extended (not 8-bit baseline) path.
	 */
	public static boolean needsExtendedPrecision(ImageInfo2 header)
	{
		// Mirrors the choice of is12Bit in initialize without building anything; unlike initialize
		// it returns false for unknown colour or compression types and does not check colour
		// profiles for type 3.
		boolean is12Bit = false;
		int colorType = (header.getColorType() == 4) && (header.getJfif() != null) ? 1 : header.getColorType();
		switch (colorType)
		{
			case 0: // Grayscale
			case 1: // YCbCr
				switch (header.getCompressionType())
				{
					case 0: // Baseline
						if (((header.getBitsPerChannel() & 0xFF) == 8))
						{
							is12Bit = false;
						}
						else if ((header.getBitsPerChannel() & 0xFF) == 12)
						{
							is12Bit = true;
						}
						else
						{
							throw new NotSupportedException("Jpeg DCT supports only 8 or 12 bits per sample.");
						}

						break;
					case 1: // Progressive
						is12Bit = true;
						break;
				}

				break;
			case 2: // CMYK
			case 3:
			case 4:
				is12Bit = true;
				break;
		}

		return is12Bit;
	}

	/**
	 * Releases the managed resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		// Streams and containers are indexed by scan, so the loop covers each scan's temporary
		// output.
		int localComponentsCount = this.frame.getComponents().size();
		for (int i = 0; i < localComponentsCount; i++)
		{
			JpegOutputStream stream = this.streams.get_Item(i);
			if ((stream != null) && !stream.getDisposed())
			{
				stream.close();
			}

			StreamContainer rawData = this.rawStreams.get_Item(i);
			if ((rawData != null) && !rawData.getDisposed())
			{
				rawData.close();
			}
		}

		// Clears only this encoder's slots; after the copy constructor the inner arrays may still
		// be held by the other encoder.
		short[][] arr = this.getChannelData();
		int length = arr.length;
		for (int i = 0; i < length; i++)
		{
			arr[i] = null;
		}

		// Closes the JfifSegment chosen in initialize, which is the caller's header object when
		// that header was a JfifSegment.
		JfifSegment pixelFormat = this.frame.getPixelFormat();
		if (pixelFormat != null)
		{
			pixelFormat.close();
			this.frame.setPixelFormat((JfifSegment)null);
		}

		this.streamWriters.clear();
		this.streams.clear();
		this.rawStreams.clear();
		this.componentStates.clear();
		this.blockEncoders.clear();

		this.streamWriters = null;
		this.rawStreams = null;
		this.streams = null;
		this.channelData = (short[][])null;
		this.frame = null;
		this.componentStates = null;
		this.blockEncoders = null;
		this.quantizer = null;

		// Returns this encoder's buffer to the memory scope queried in the constructor.
		if (this.owner != null)
		{
			this.owner.disposeBuffer(this);
		}

		super.releaseManagedResources();
	}

	private static FrameComponent[] getCmykComponents()
	{
		// Each component builder returns a new array, because initialize and prepareScan write
		// derived counts into the FrameComponent objects.
		FrameComponent[] components = new FrameComponent[4];
		components[0] = new FrameComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		components[1] = new FrameComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
		components[2] = new FrameComponent((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);
		components[3] = new FrameComponent((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		return components;
	}

	private static FrameComponent[] getRgbComponents()
	{
		FrameComponent[] components = new FrameComponent[3];
		components[0] = new FrameComponent((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		components[1] = new FrameComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		components[2] = new FrameComponent((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		return components;
	}

	private static FrameComponent[] getYCbCrComponents()
	{
		FrameComponent[] components = new FrameComponent[3];
		components[0] = new FrameComponent((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);
		components[1] = new FrameComponent((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
		components[2] = new FrameComponent((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);
		return components;
	}

	private static FrameComponent[] getGrayComponents()
	{
		FrameComponent[] components = new FrameComponent[1];
		components[0] = new FrameComponent((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);
		return components;
	}

	private short[][] extractBlocks(int jPos, int itPos, ValueProvider<short[]> singleCompScanBuffers, ValueProvider<Short> fullCompScanBuffers)
	{
		// Reads the scan at frame.currentIndex, which the caller must have set and prepareScan
		// must already have configured.
		ScanHeader scan = this.frame.getComponents().get_Item(this.frame.currentIndex);

		// For multi-component scans getDataOffset() and getDataLength() hold the largest factors
		// set by prepareScan; single-component scans replace them below.
		int lineWidth = scan.getDataOffset();
		int lineHeight = scan.getDataLength();
		int offset = this.componentStates.get_Item(this.frame.currentIndex).dataOffset;
		int blockCount = 0;

		boolean multiComponent = scan.componentIndices.length != 1;

		int stride = this.frame.getBlocksPerRow() * 8;

		// One array of 64-sample blocks, asked for with frame.getSampleCount(), which prepareScan
		// set to the number of blocks in one unit of the scan.
		short[][] fullCompScanBufferArray = (short[][])singleCompScanBuffers.get(this.frame.getSampleCount());

		for (int i = 0; i < scan.componentIndices.length; i++)
		{
			int blockBufferOffset = 0;
			int componentIndex = scan.componentIndices[i];
			FrameComponent component = this.frame.getFrameHeader().getComponents()[componentIndex];
			ShortFilter componentDecimator = this.quantizer.getSampler(i);
			if (!multiComponent)
			{
				// calculate the real size of the component
				lineWidth = this.frame.getBlocksPerRow() / component.componentIndex;
				lineHeight = this.frame.getComponentCount() / component.getDcPredictor();
			}

			int sampleRows = 8 * lineHeight;
			int sampleColumns = 8 * lineWidth;
			// Start of this unit in the strip: itPos units of sampleRows lines, jPos units of
			// sampleColumns, minus dataOffset. Stride 400, sampleRows 8, itPos 2, jPos 3,
			// sampleColumns 8 and offset 0 give 6,400 + 24 = 6,424.
			int pos = itPos * sampleRows * stride + jPos * sampleColumns - offset;

			int bufferLength = lineWidth * lineHeight * 8 * 8;
			short[] block = (short[])fullCompScanBuffers.get(bufferLength);
			// Copies sampleRows lines of sampleColumns samples into one contiguous buffer whose
			// row stride is sampleColumns.
			for (int k = 0; k < sampleRows; ++k)
			{
				System.arraycopy(this.channelData[componentIndex], pos, block, blockBufferOffset, sampleColumns);
				blockBufferOffset += sampleColumns;
				pos += stride;
			}

			// A 1x1 unit is already one 8x8 block and goes straight into the next output slot;
			// larger units pass through the component's ShortFilter first.
			if ((lineWidth == 1) && (lineHeight == 1))
			{
				System.arraycopy(block, 0, fullCompScanBufferArray[blockCount++], 0, 8 * 8);
			}
			else
			{
				int subsamplingStride = lineWidth * 8;
				// Filters the buffer in place with a row stride of lineWidth*8, then slices
				// getBlockCountY() by getScanOffset() 8x8 blocks out of it, row by row, into
				// consecutive output slots.
				componentDecimator.filter(block, 0, bufferLength, subsamplingStride);

				int h = component.getBlockCountY() * 8;
				int w = component.getScanOffset() * 8;

				for (int blockY = 0; blockY < h; blockY += 8)
				{
					for (int blockX = 0; blockX < w; blockX += 8)
					{
						short[] currentBlock = fullCompScanBufferArray[blockCount++];

						// Top-left sample of the block in the filtered buffer; each of its 8 lines
						// is subsamplingStride further on.
						int blockPos = subsamplingStride * blockY + blockX;
						int blockBufferOffset1 = 0;
						for (int y = 0; y < 8; y++)
						{
							System.arraycopy(block, blockPos, currentBlock, blockBufferOffset1, 8);
							blockPos = blockPos + subsamplingStride;
							blockBufferOffset1 = blockBufferOffset1 + 8;
						}
					}
				}
			}
		}

		// The returned array is the one obtained from singleCompScanBuffers, filled from slot 0 up
		// to blockCount.
		return fullCompScanBufferArray;
	}

	private void flushStreams()
	{
		// In scanMode 0 nothing was written to the temporary streams, so there is nothing to copy.
		if (this.scanMode == 1)
		{
			// Scans are appended to the frame's output stream in list order, each rewound to
			// position 0 first because writing left it at its end.
			JpegOutputStream output = this.frame.getBitWriter().getOutputStream();

			int localComponentsCount = this.frame.getComponents().size();
			for (int componentIndex = 0; componentIndex < localComponentsCount; componentIndex++)
			{
				DataStream stream = this.streams.get_Item(componentIndex).getInnerStream();
				stream.setPosition(0L);
				ScanWriter.copyStream(stream, output);
			}
		}
	}

	private HuffmanTable[] collectBlocks()
	{
		// Called from prepareScan in scanMode 0: encodes one strip of the current scan and returns
		// the scan's Huffman tables once it reaches the full width, or null before then.
		ComponentEncoder componentCoef = this.coefficientBuffers.get_Item(this.frame.currentIndex);
		HuffmanEncoderBase componentBlockEncoder = this.blockEncoders.get_Item(this.frame.currentIndex);

		// Started lazily on the first strip, since in scanMode 0 writeCoefficients does not start
		// it.
		if (!componentCoef.isStarted())
		{
			componentCoef.start();
		}

		// flushScan runs on each call for as long as the encoder reports no optimized tables.
		if (!componentBlockEncoder.getHuffmanOptimized())
		{
			componentBlockEncoder.flushScan();
		}

		ScanHeader scanComponent = this.frame.getCurrentComponent();
		ComponentState componentState = this.componentStates.get_Item(this.frame.currentIndex);

		int blocksPerWidth = IntMath.ceilDiv(this.frame.getFrameHeader().getImageWidth() & 0xFFFF, 8);

		// Same clamping and row-or-column choice as writeCoefficients, so the gathering and
		// writing passes cover identical block ranges.
		int rowCount = componentState.rowPos + this.stripRows > this.blockRows ? this.blockRows - componentState.rowPos : this.stripRows;
		int columnCount = componentState.columnPos + this.stripBlocks > blocksPerWidth ? blocksPerWidth - componentState.columnPos : this.stripBlocks;

		// discover the biggest flushable block
		boolean fullScan = scanComponent.componentIndices.length > 1;
		if (!fullScan && this.frame.getFrameHeader().isSofMarker())
		{
			FrameComponent firstComp = this.frame.getFrameHeader().getComponents()[scanComponent.componentIndices[0]];
			fullScan = this.frame.getComponentCount() / firstComp.getDcPredictor() > 1;
		}

		int rows = fullScan ? componentState.rowPos : componentState.columnPos;
		int rowsCount = fullScan ? rows + rowCount : rows + columnCount;

		CancellationToken ct = Cancellation.getCurrentToken();

		ValueProvider<short[]> extractBuffer = ArrayStrategy.create(short[].class, 0, new Functions.Func0Result<short[]>() {
			public short[] createBuffer()
			{
				return new short[64];
			}

			@Override
			public Object invoke()
			{
				return createBuffer();
			}
		});

		ValueProvider<Short> fullCompScanBuffers = ArrayStrategy.create(short.class, 1);

		for (int blockRow = rows; blockRow < rowsCount; blockRow++)
		{
			if (blockRow % 100 == 0)
			{
				if (ct.isInterrupted())
				{
					throw new OperationInterruptedException2("The operation has been interrupted.");
				}
			}

			for (int i = 0; i < this.frame.getFrameHeader().getComponentsCount(); i++)
			{
				// Same block path as writeCoefficients, but the quantized blocks go to encodeAc.
				componentBlockEncoder.encodeAc(componentCoef.quantize(this.extractBlocks(i,
					blockRow,
					extractBuffer,
					fullCompScanBuffers)));
			}
		}

		// Advances the same per-scan progress fields writeCoefficients uses; an encoder made later
		// by the copy constructor starts from its own fresh states.
		componentState.dataOffset += columnCount * this.frame.getBlocksPerRow() * 64;
		componentState.rowPos += rowCount;
		componentState.columnPos += columnCount;

		// Tables are read only after the scan has covered every block column; earlier calls return
		// null, which prepareScan stores over any previous value.
		if (componentState.columnPos == blocksPerWidth)
		{
			return componentBlockEncoder.getHuffmanTables();
		}

		return null;
	}

	private static ObjectList<ScanHeader> createCmykScan()
	{
		// A single scan with all four components interleaved.
		ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
		result.addItem(new ScanHeader());
		result.get_Item(0).componentIndices = new int[] {
			0, 1, 2, 3
		};
		return result;
	}

	private static ObjectList<ScanHeader> createYCbCrScan()
	{
		ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
		result.addItem(new ScanHeader());
		result.get_Item(0).componentIndices = new int[] {
			0, 1, 2
		};
		return result;
	}

	private static ObjectList<ScanHeader> createCmykProgressiveScans()
	{
		// 24 single-component scans: six passes, each repeated for components 0 to 3, so the list
		// is grouped by pass rather than by component.
		ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
		for (int i = 0; i < 4; i++)
		{
			ScanHeader scan = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader scan = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader scan = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader scan = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader scan = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader scan = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		return result;
	}

	private static ObjectList<ScanHeader> createRgbScans()
	{
		// Same six-pass pattern as the CMYK builder over components 0 to 2, giving 18 scans.
		ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
		for (int i = 0; i < 3; i++)
		{
			ScanHeader scan = new ScanHeader((byte)0, (byte)0, 0, 1, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader scan = new ScanHeader((byte)1, (byte)5, 0, 2, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader scan = new ScanHeader((byte)6, (byte)63, 0, 2, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader scan = new ScanHeader((byte)1, (byte)63, 2, 1, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader scan = new ScanHeader((byte)0, (byte)0, 1, 0, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader scan = new ScanHeader((byte)1, (byte)63, 1, 0, 1);
			scan.componentIndices = new int[1];
			scan.componentIndices[0] = i;
			result.addItem(scan);
		}

		return result;
	}

	private void setupStandardTables()
	{
		// Quantization tables go in the dictionary set through setHuffmanTables and Huffman tables
		// in the one set through setBlocks; the Huffman dictionary starts empty here for gathered
		// tables to fill.
		this.frame.setHuffmanTables(new ByteKeyDictionary<QuantizationTable>());
		this.frame.setBlocks(new ByteKeyDictionary<HuffmanTable>());
		final QuantizationTable table = QuantizationTable.createScaled((byte)0, StandardTables.lumaQuant, this.header.getScaledQuality(), true);
		this.frame.getHuffmanTables().put((byte)0, table);
	}

	private void setupLumaTables()
	{
		// Standard DC tables go under keys 0 and 1 and the matching AC tables 16 above them, under
		// 16 and 17.
		ByteKeyDictionary<HuffmanTable> blocks = this.frame.getBlocks();
		blocks.put((byte)0, new HuffmanTable((byte)0, (byte)0, StandardTables.lumaDcBits, StandardTables.lumaDcValues));
		blocks.put((byte)1, new HuffmanTable((byte)1, (byte)0, StandardTables.chromaDcBits, StandardTables.chromaDcValues));
		blocks.put((byte)16, new HuffmanTable((byte)0, (byte)1, StandardTables.lumaAcBits, StandardTables.lumaAcValues));
		blocks.put((byte)17, new HuffmanTable((byte)1, (byte)1, StandardTables.chromaAcBits, StandardTables.chromaAcValues));
	}

	private static ObjectList<ScanHeader> createYCbCrSequentialScan()
	{
		// The same single three-component scan that createYCbCrScan builds.
		ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
		result.addItem(new ScanHeader());
		result.get_Item(0).componentIndices = new int[] {
			0, 1, 2
		};
		return result;
	}

	private void setupGrayTables()
	{
		// Two quantization tables from ByteTables under keys 0 and 1, with an empty Huffman
		// dictionary.
		ByteKeyDictionary<QuantizationTable> quantTables = new ByteKeyDictionary<QuantizationTable>();
		this.frame.setHuffmanTables(quantTables);
		this.frame.setBlocks(new ByteKeyDictionary<HuffmanTable>());
		quantTables.put((byte)0, QuantizationTable.createScaled((byte)0, ByteTables.getLengths(), this.header.getScaledQuality(), true));
		quantTables.put((byte)1, QuantizationTable.createScaled((byte)1, ByteTables.getWeights(), this.header.getScaledQuality(), true));
	}

	private void setupRgbTables()
	{
		ByteKeyDictionary<QuantizationTable> quantTables = new ByteKeyDictionary<QuantizationTable>();
		this.frame.setHuffmanTables(quantTables);
		this.frame.setBlocks(new ByteKeyDictionary<HuffmanTable>());
		// Two quantization tables from CmykQuantTables under keys 0 and 1, with an empty Huffman
		// dictionary.
		quantTables.put((byte)0, QuantizationTable.createScaled((byte)0, CmykQuantTables.luminance, this.header.getScaledQuality(), true));

		quantTables.put((byte)1, QuantizationTable.createScaled((byte)1, CmykQuantTables.chrominance, this.header.getScaledQuality(), true));
	}

	private static ObjectList<ScanHeader> createGraySequentialScan()
	{
		// One scan over component 0.
		ObjectList<ScanHeader> result = new ObjectList<ScanHeader>();
		result.addItem(new ScanHeader());
		result.get_Item(0).componentIndices = new int[] {
			0
		};
		return result;
	}

	private static ObjectList<ScanHeader> createBaselineScans()
	{
		// Six scans over component 0, in the same pass order the CMYK and RGB builders use.
		ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>();
		scans.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] {
			0
		}));
		return scans;
	}

	private void setupQuantTables(boolean propagate)
	{
		// The propagate flag goes to createScaled: true on the baseline paths and false on the
		// progressive ones.
		ByteKeyDictionary<QuantizationTable> quantTables = new ByteKeyDictionary<QuantizationTable>();
		this.frame.setHuffmanTables(quantTables);
		this.frame.setBlocks(new ByteKeyDictionary<HuffmanTable>());
		quantTables.put((byte)0, QuantizationTable.createScaled((byte)0, StandardTables.lumaQuant, this.header.getScaledQuality(), propagate));
		quantTables.put((byte)1, QuantizationTable.createScaled((byte)1, StandardTables.chromaQuant, this.header.getScaledQuality(), propagate));
	}

	private static ObjectList<ScanHeader> createProgressiveScans()
	{
		// Ten scans; the first and seventh cover all three components and the rest cover one each,
		// so prepareScan takes its multi-component branch only for those two.
		ObjectList<ScanHeader> scans = new ObjectList<ScanHeader>(10);

		scans.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int[] {
			0, 1, 2
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[] {
			2
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[] {
			1
		}));
		scans.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int[] {
			0
		}));
		scans.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int[] {
			0, 1, 2
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] {
			2
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] {
			1
		}));
		scans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[] {
			0
		}));
		return scans;
	}

	private void prepareScan()
	{
		// Runs before each scan's strip and rewrites frame-level counts and the scan's component
		// fields, so they always describe the scan at frame.currentIndex.
		final ScanHeader scan = this.frame.getComponents().get_Item(this.frame.currentIndex);
		ComponentState componentState = this.componentStates.get_Item(this.frame.currentIndex);
		FrameComponent[] components = this.frame.getFrameHeader().getComponents();

		// A single-component scan uses one block per unit: the frame's unit counts become that
		// component's own block extents and its per-unit counts are set to 1.
		if (scan.componentIndices.length == 1)
		{
			int k = scan.componentIndices[0];

			FrameComponent component = components[k];
			this.frame.getFrameHeader().setComponents(component.componentIndex);
			this.frame.setBitDepth(component.getDcPredictor());

			components[k].setEobRun(1);
			components[k].setBlockCountY(1);
			components[k].setBlockCountX(1);
			components[k].setHorizontalSampling(component.getAcTable() & 0xFF);
			components[k].setMcuCountX(1);
			components[k].setMcuCountY(1);

			// Channel indices hold one entry per block in a unit; here that is one entry, the
			// component itself.
			scan.setChannelIndices(new int[] {
				k
			});

			this.frame.setSampleCount(1);
			scan.setDataOffset(1);
			scan.setDataLength(1);
		}
		else
		{
			// Interleaved scans count units across the frame from the maximum factors, then size
			// each component's share of a unit from its own factors.
			this.frame.getFrameHeader().setComponents(IntMath.ceilDiv(this.frame.getFrameHeader().getImageHeight() & 0xFFFF, this.frame.getFrameHeader().getFlags() * 8));
			this.frame.setBitDepth(IntMath.ceilDiv(this.frame.getFrameHeader().getImageWidth() & 0xFFFF, this.frame.getFrameHeader().getOffsetY() * 8));
			this.frame.setSampleCount(0);
			scan.setDataOffset(0);
			scan.setDataLength(0);
			for (int i = 0; i < scan.componentIndices.length; i++)
			{
				int k = scan.componentIndices[i];
				FrameComponent component = components[k];
				component.setEobRun(component.getHorizontalFactor() & 0xFF);
				component.setBlockCountY(component.getAcTable() & 0xFF);
				scan.setDataOffset(MathUtils.max(scan.getDataOffset(), component.getHorizontalFactor() & 0xFF));
				scan.setDataLength(MathUtils.max(scan.getDataLength(), component.getAcTable() & 0xFF));
				component.setBlockCountX(component.getBlockCountY() * component.getScanOffset());
				component.componentIndex = IntMath.ceilDiv((frame.getFrameHeader().getImageHeight() & 0xFFFF) * (component.getHorizontalFactor() & 0xFF), this.frame.getFrameHeader().getFlags() * 8);
				component.setDcPredictor(IntMath.ceilDiv((frame.getFrameHeader().getImageWidth() & 0xFFFF) * (component.getAcTable() & 0xFF), this.frame.getFrameHeader().getOffsetY() * 8));
				// Units in the last column: componentIndex 13 and getScanOffset() 2 leave 1; 14
				// leaves 0, which becomes the full 2 because an exact fit means a complete last
				// unit.
				int mcusPerRow = component.componentIndex % component.getScanOffset();
				if (mcusPerRow == 0)
				{
					mcusPerRow = component.getScanOffset();
				}

				component.setMcuCountX(mcusPerRow);
				int mcusPerColumn = component.getDcPredictor() % component.getBlockCountY();
				if (mcusPerColumn == 0)
				{
					mcusPerColumn = component.getBlockCountY();
				}

				component.setMcuCountY(mcusPerColumn);

				// Appends this component's index once per block it contributes to a unit, so
				// sampleCount ends as the blocks per unit and extractBlocks fills its output slots
				// in this order.
				for (int j = component.getBlockCountX(); j-- > 0;)
				{
					int sampleIndex = this.frame.getSampleCount();
					this.frame.setSampleCount(sampleIndex + 1);
					scan.getChannelIndices()[sampleIndex] = scan.componentIndices[i];
				}
			}
		}

		// Built before collectBlocks below, because that call runs extractBlocks, which reads the
		// samplers.
		this.quantizer = new ComponentSamplers(this.frame.getCurrentComponent().componentIndices, this.frame.getFrameHeader());

		// Gathering pass: encode this strip and keep whatever tables collectBlocks returns.
		if (this.is12Bit && (this.scanMode == 0))
		{
			componentState.quantTables = this.collectBlocks();
		}

		if (this.scanMode == 1)
		{
			// In the writing pass the gathered tables are put into the frame's Huffman dictionary
			// under each table's getTableInfo() key.
			if (this.is12Bit)
			{
				if ((componentState.quantTables != null))
				{
					for (HuffmanTable tbl : componentState.quantTables)
					{
						this.frame.getBlocks().put(tbl.getTableInfo(), tbl);
					}
				}
			}

			// Every table not marked dirty is written into the current scan's temporary stream;
			// the iterator is disposed in finally when it implements Disposable.
			Iterator iterator = this.frame.getBlocks().valueList().iterator();
			try
			{
				while (iterator.hasNext())
				{
					HuffmanTable currentHuffmanTable = (HuffmanTable)iterator.next();
					if (!currentHuffmanTable.isDirty())
					{
						HuffmanTable.writeHuffmanTables(this.streamWriters.get_Item(this.frame.currentIndex).getOutputStream(), new HuffmanTable[] {
							currentHuffmanTable
						});
					}
				}
			}
			finally
			{
				if (ValueConverter.isInstance(iterator, Disposable.class))
				{
					((Disposable)iterator).dispose();
				}
			}
		}
	}

	private short[] extractBlock(int chan, int x, int y)
	{
		// Reads one 8x8 block at whole-frame position (x, y) from the current strip. With
		// getBlocksPerRow() 50 a line has 400 samples; after a 25-row strip stripOffset is 80,000,
		// so y 200 maps to 200*400 - 80,000 = 0, the first line of the arrays.
		short[] output = new short[8 * 8];
		int z = y;
		for (int k = 0; k < 8; k++)
		{
			int j = x;
			for (int i = 0; j < x + 8; j++, i++)
			{
				output[i + (k * 8)] = this.getChannelData()[chan][(z * this.frame.getBlocksPerRow() * 8) + j - this.stripOffset];
			}

			z++;
		}

		return output;
	}

	private void allocateStreams(int count)
	{
		for (int i = 0; i < count; i++)
		{
			// Each scan gets its own temporary container starting at size 0, wrapped by a
			// JpegOutputStream and a BitWriter; all three go in at the same index so lookups by
			// scan index line up.
			StreamContainer dataStream = TempStreamManager.createStream(0L);
			this.rawStreams.addItem(dataStream);
			JpegOutputStream stream = new JpegOutputStream(dataStream.getStream());
			this.streams.addItem(stream);
			BitWriter writer = new BitWriter(stream);
			this.streamWriters.addItem(writer);
		}
	}

	/**
	 * Implements the state of the components at time of pixels scan
	 */
	public static class ComponentState
	{
		/**
		 * dataOffset counts samples already consumed, while rowPos and columnPos count block rows
		 * and block columns done; all three only grow until reset.
		 */
		int dataOffset;
		int columnPos;
		int rowPos;

		/**
		 * Tables supplied at construction or gathered by collectBlocks; getQuantTables copies them
		 * out.
		 */
		HuffmanTable[] quantTables;

		ComponentState(HuffmanTable[] quantTables)
		{
			this.quantTables = quantTables;
		}

		/**
		 *Reset state
		 */
		public final void reset()
		{
			// Clears progress and tables so the state can start over; the scan's encoders are left
			// as they are.
			this.dataOffset = 0;
			this.columnPos = 0;
			this.rowPos = 0;
			this.quantTables = null;
		}
	}
}

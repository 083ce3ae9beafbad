/*
 * Encodes planar sample buffers into JPEG scan data, one horizontal slice at a time, writing each
 * scan into its own in-memory stream and copying the streams to the destination writer once the
 * last slice is done. The constructor calls initialize, which builds the frame header, scan list,
 * quantization tables and one stream, writer, block encoder, compressor and ComponentState per
 * scan; it then sizes the coefficients buffer from a memory budget. The caller fills coefficients
 * with getPassBlockRows() block rows and calls writeSlice for each slice. When Huffman tables are
 * built from the data, a pass-0 run gathers them in prepareScan, getTileData hands them out, and a
 * pass-1 encoder constructed with them writes headers, tables and entropy data. transformBlocks is
 * a second consumer of the same buffer that runs a DCT per 8x8 block and hands the results to an
 * ImageWriter.
 */
package com.aspose.tasks.private_.jpeg3;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.InvalidOperationException2;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.codec.Disposable;
import com.aspose.tasks.private_.codec.ImageHelper;
import com.aspose.tasks.private_.imaging.codec.ImageStream;
import com.aspose.tasks.private_.codec.MemoryBudget;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.codec.ProfileHelper;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.conversion.ConversionContext;
import com.aspose.tasks.private_.conversion.ConversionOptions;
import com.aspose.tasks.private_.encoding.BlockEncoder;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imaging.ImageException2;
import com.aspose.tasks.private_.io.Stream;
import com.aspose.tasks.private_.jpeg2.JpegEncoderBase;
import com.aspose.tasks.private_.jpeg2.JpegHuffmanEncoder;
import com.aspose.tasks.private_.jpeg2.JpegProgressiveEncoder;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.FrameHeader;
import com.aspose.tasks.private_.jpeg4.HuffmanTable;
import com.aspose.tasks.private_.jpeg4.JpegStreamWrapper;
import com.aspose.tasks.private_.jpeg4.JpegStructure;
import com.aspose.tasks.private_.jpeg4.JpegWriter;
import com.aspose.tasks.private_.jpeg4.QuantTable;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.lang.JavaMath;
import com.aspose.tasks.private_.pixels.EncodedImage;
import com.aspose.tasks.private_.pixels.ImageWriter;
import com.aspose.tasks.private_.sampling.SampleMap;
import com.aspose.tasks.private_.sampling.Sampler;
import com.aspose.tasks.private_.system.Closable;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.tables.BitUtil;
import com.aspose.tasks.private_.tables.RgbTables;
import com.aspose.tasks.private_.tables.StandardTables;
import com.aspose.tasks.private_.tables.YcbcrTables;
import com.aspose.tasks.private_.transform.DctTransform;

import java.util.Iterator;

/**
 * Holds shared mutable state across calls: frame.scanIndex selects the current scan for
 * prepareScan, encodeRows and getDataUnitCoefficients, and each per-scan list is indexed by that
 * same scan index.
 */
public class JpegEncoder extends Disposable
{
	/**
	 * One sample array per channel, indexed by component id; each holds a slice of pixel rows of
	 * width widthInBlocks*8, laid out row by row.
	 */
	private short[][] coefficients;

	/**
	 * Image size; its width and height become the frame header's raw size in initialize.
	 */
	private Rectangle2 imageBounds = new Rectangle2();

	/**
	 * One block encoder per scan, in scan order, created at the end of initialize.
	 */
	private ItemList<BlockEncoder> blockEncoders = new ItemList<BlockEncoder>();

	/**
	 * Rebuilt in prepareScan for each scan from the scan's component ids and the current sampling
	 * factors, so it must not be used before prepareScan runs for that scan.
	 */
	private Sampler sampler;

	/**
	 * One entropy coder per scan: a JpegHuffmanEncoder for compression type 0 or a
	 * JpegProgressiveEncoder for type 1.
	 */
	private ItemList<JpegEncoderBase> compressors = new ItemList<JpegEncoderBase>();

	/**
	 * False only for 8-bit sequential gray or YCC output, which uses the standard Huffman tables;
	 * when true, tables come from a pass-0 run and are written in pass 1.
	 */
	private boolean customHuffmanTables;

	/**
	 * Options passed to initialize; quality, color type, compression type and bits per sample are
	 * read from them.
	 */
	private ConversionOptions options;

	private JpegStructure frame;

	/**
	 * Number of MCU rows in the whole image, ceil(rawHeight / (maxVSampling*8)); used to clamp the
	 * MCU rows done per slice.
	 */
	private int totalMcuRows;

	/**
	 * Block rows that one slice of the coefficients buffer holds; always maxVSampling times
	 * passMcuRows.
	 */
	private int passBlockRows = 1;

	/**
	 * MCU rows encoded per slice; set by the constructor's memory-budget loop, and 1 there means
	 * the slice cannot shrink further.
	 */
	private int passMcuRows = 1;

	/**
	 * Encoding pass; 0 only collects Huffman tables when they are custom, 1 writes scan headers,
	 * tables and data and finally flushes the streams.
	 */
	private int pass = 0;

	/**
	 * Writers over the per-scan streams; entry i belongs to scan i and is rewound and copied in
	 * flushScans.
	 */
	private ItemList<JpegWriter> writers = new ItemList<JpegWriter>();

	private ItemList<ImageStream> streams = new ItemList<ImageStream>();

	private ItemList<JpegStreamWrapper> streamWrappers = new ItemList<JpegStreamWrapper>();

	/**
	 * Per-scan progress counters and saved tables, advanced once per slice by writeSlice or
	 * encodeRows.
	 */
	private ItemList<ComponentState> componentStates = new ItemList<ComponentState>();

	/**
	 * Created on the first transformBlocks call from the frame context settings and reused until
	 * the image is finalized.
	 */
	private ImageWriter imageWriter;

	/**
	 * Samples already consumed by earlier transformBlocks calls; extractBlock subtracts it to turn
	 * an absolute pixel position into a position inside the current slice buffer.
	 */
	private int rowOffset = 0;

	/**
	 * Block rows transformed so far by transformBlocks; reaching heightInBlocks triggers
	 * finalizeImage.
	 */
	private int processedRows = 0;

	/**
	 * Set after the first writeSlice so encoder init, table loading and scan headers happen only
	 * once per scan in pass 1.
	 */
	private boolean headersWritten = false;

	/**
	 * Horizontal and vertical sampling factors per component, saved in initialize because
	 * prepareScan overwrites the header's factors with 1 for single-component scans and restores
	 * them from here for interleaved ones.
	 */
	private int[][] originalFactors;

	/**
	 * Same as the other constructor, then attaches the destination writer that flushScans copies
	 * every scan stream into; flushScans needs it in pass 1.
	 */
	public JpegEncoder(Rectangle2 data, ConversionOptions options, JpegWriter writer, PixelFormat2 pixelFormat, int pass, ItemList<HuffmanTable[]> tileData)
	{
		this(data.Clone(), options, pixelFormat, pass, tileData);

		this.getFrame().setWriter(new JpegStreamWrapper(writer));
	}

	/**
	 * initialize must run before the sizing below, because the frame's block counts and maximum
	 * sampling factor are read from the header it builds.
	 */
	public JpegEncoder(Rectangle2 data, ConversionOptions options, PixelFormat2 pixelFormat, int pass, ItemList<HuffmanTable[]> tileData)
	{
		data.CopyTo(this.imageBounds);

		this.pass = pass;

		this.initialize(options, tileData);

		this.setCoefficients(new short[pixelFormat.getChannelCount()][]);

		// Starting budget from the options; halved on each out-of-memory retry but never below
		// chunkSize.
		int initialSlicePixelCount = options.getBufferSizeHint();

		// Size of one MCU row of samples scaled by the factor JavaMath.pow2(7); the loop below
		// gives up when the buffer has come down to this size.
		int pixelCountInSampleImageSlice = this.getFrame().getFrameHeader().getMaxVSampling() * this.getFrame().getWidthInBlocks() * 64 * JavaMath.pow2(7);

		int chunkSize = pixelCountInSampleImageSlice * pixelFormat.getChannelCount();

		long bufferLength = pixelCountInSampleImageSlice;

		boolean allocated = false;

		// Retries allocation with smaller slices until it succeeds or the slice cannot get
		// smaller.
		while (!allocated)
		{
			try
			{
				// Starts from the whole image so MemoryBudget can say how many parts it must be
				// split into.
				bufferLength = this.getFrame().getHeightInBlocks() * this.getFrame().getWidthInBlocks() * 64 * JavaMath.pow2(7);

				long neededBlocks = MemoryBudget.getPartCount(bufferLength * pixelFormat.getChannelCount(), initialSlicePixelCount);

				if (neededBlocks > 1L)
				{
					// Divides the block rows among the parts, rounding down to whole MCU rows.
					// Example: heightInBlocks 100, maxVSampling 2, 5 parts gives passMcuRows
					// max(1, 100/10) = 10, passBlockRows 20, and a buffer of 20*widthInBlocks*64
					// samples per channel.
					this.passMcuRows = MathUtil.max(1, this.getFrame().getHeightInBlocks() / ((int)neededBlocks * this.getFrame().getFrameHeader().getMaxVSampling()));

					this.passBlockRows = this.getFrame().getFrameHeader().getMaxVSampling() * this.passMcuRows;

					bufferLength = this.passBlockRows * this.getFrame().getWidthInBlocks() * 64;
				}
				else
				{
					// One part: passMcuRows takes the image height in blocks, so passBlockRows is
					// maxVSampling times that and the buffer is sized for that many block rows.
					this.passMcuRows = this.getFrame().getHeightInBlocks();

					this.passBlockRows = this.getFrame().getFrameHeader().getMaxVSampling() * this.passMcuRows;

					bufferLength = this.passBlockRows * this.getFrame().getWidthInBlocks() * 64;
				}

				for (int i = 0; i < pixelFormat.getChannelCount(); i++)
				{
					this.getCoefficients()[i] = new short[(int)bufferLength];
				}

				allocated = true;
			}
			catch (OutOfMemoryError ex)
			{
				// Stops retrying when slices are already one MCU row or the buffer is at the
				// minimum size, and reports the failure as an ImageException2.
				if (this.passMcuRows == 1 || bufferLength == pixelCountInSampleImageSlice)
				{
					throw new ImageException2("Not enough memory to process jpeg file.", ex);
				}

				initialSlicePixelCount = MathUtil.max(initialSlicePixelCount >> 1, chunkSize);
			}
		}
	}

	/**
	 * Clones the saved Huffman tables so a new pass-1 encoder can own them. Scans without tables
	 * are skipped, so the list can be shorter than the scan count, and initialize then ignores it
	 * completely, because it only reuses a list with one entry per scan.
	 */
	public final ItemList<HuffmanTable[]> getTileData()
	{
		ItemList<HuffmanTable[]> tileData = new ItemList<HuffmanTable[]>();

		for (int i = 0; i < this.getFrame().getScans().size(); i++)
		{
			HuffmanTable[] oldData = this.componentStates.get(i).tileData;

			if (oldData != null)
			{
				HuffmanTable[] data = new HuffmanTable[oldData.length];

				for (int j = 0; j < oldData.length; j++)
				{
					data[j] = oldData[j].Clone();
				}

				tileData.addItem(data);
			}
		}

		return tileData;
	}

	/**
	 * Number of block rows the caller must put into each channel's coefficients array before each
	 * writeSlice or transformBlocks call.
	 */
	public final int getPassBlockRows()
	{
		return this.passBlockRows;
	}

	public final JpegStructure getFrame()
	{
		return this.frame;
	}

	/**
	 * Returns the live buffer, not a copy; callers fill it in place between slices.
	 */
	public final short[][] getCoefficients()
	{
		return this.coefficients;
	}

	public final void setCoefficients(short[][] value)
	{
		this.coefficients = value;
	}

	public final Rectangle2 getBounds()
	{
		return this.imageBounds;
	}

	public final ConversionOptions getOptions()
	{
		return this.options;
	}

	/**
	 * Encodes the slice now held in coefficients for every scan. prepareScan sets up each scan
	 * and, in pass 0 with custom tables, encodes the slice itself; in pass 1 the loop below does
	 * the encoding.
	 */
	public final void writeSlice(JpegWriter writer)
	{
		// Block rows of the full-resolution image. Example: raw height 100 gives ceil(100/8) = 13.
		int totalRowCount = BitUtil.ceilDiv(this.getFrame().getFrameHeader().getRawHeight() & 0xFFFF, 8);

		// Every slice visits all scans in order from the first, since each scan keeps its own
		// progress in componentStates.
		this.getFrame().scanIndex = 0;

		while (this.getFrame().scanIndex < this.getFrame().getScans().size())
		{
			this.prepareScan();

			if (this.pass == 1)
			{
				ScanHeader header = this.getFrame().getScans().get(this.getFrame().scanIndex);

				BlockEncoder encoder = this.blockEncoders.get(this.getFrame().scanIndex);

				JpegEncoderBase compressor = this.compressors.get(this.getFrame().scanIndex);

				// Only the first pass-1 slice initializes the encoder, loads tables and writes the
				// scan header into that scan's own stream.
				if (!this.headersWritten)
				{
					encoder.init();

					compressor.loadTables();

					ScanHeader.writeHeader(this.writers.get(this.getFrame().scanIndex), this.getFrame().getFrameHeader(), this.getFrame().getScans().get(this.getFrame().scanIndex));
				}

				ComponentState currentComponentState = this.componentStates.get(this.getFrame().scanIndex);

				// MCU rows in this slice, clamped at the image end. Example: totalMcuRows 7,
				// passMcuRows 4, 4 done gives 3.
				int colCount = currentComponentState.mcuRowsDone + this.passMcuRows > this.totalMcuRows ? this.totalMcuRows - currentComponentState.mcuRowsDone : this.passMcuRows;

				// Block rows in this slice, clamped the same way. Example: 13 rows total, 8 per
				// slice, 8 done gives 5.
				int rowCount = currentComponentState.blockRowsDone + this.passBlockRows > totalRowCount ? totalRowCount - currentComponentState.blockRowsDone : this.passBlockRows;

				// Multi-component scans step through MCU rows. A single-component scan in an
				// interleaved frame also does when the component has fewer block rows than the
				// frame; otherwise it steps through block rows.
				boolean horizontalEncoding = header.componentIds.length > 1;

				if (!horizontalEncoding && this.getFrame().getFrameHeader().isInterleaved())
				{
					ComponentInfo componentInfo = this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]];

					int sampledBlockCols = this.getFrame().getWidthInBlocks() / componentInfo.widthInBlocks;

					horizontalEncoding = this.getFrame().getHeightInBlocks() / componentInfo.getHeightInBlocks() > 1;
				}

				// Progress is counted from the start of the image; getDataUnitCoefficients
				// subtracts the state's offset to find rows inside the current slice.
				int index = horizontalEncoding ? currentComponentState.mcuRowsDone : currentComponentState.blockRowsDone;

				int endIndex = horizontalEncoding ? index + colCount : index + rowCount;

				for (int j = index; j < endIndex; j++)
				{
					for (int i = 0; i < this.getFrame().getFrameHeader().getScanComponentCount(); i++)
					{
						// The inner index is passed as the horizontal MCU or block position within
						// row j.
						short[][] dataUnitCoefficients = encoder.encode(this.getDataUnitCoefficients(i, j));

						compressor.countScan(dataUnitCoefficients);
					}
				}

				// Advances the buffer offset by the block rows just consumed, so the next slice's
				// absolute row indices map back to the start of the buffer.
				currentComponentState.offset += rowCount * this.getFrame().getWidthInBlocks() * 64;

				currentComponentState.mcuRowsDone += colCount;

				currentComponentState.blockRowsDone += rowCount;

				// The compressor is flushed only after the image's last block row for this scan.
				if (currentComponentState.blockRowsDone == totalRowCount)
				{
					compressor.flush();
				}
			}

			this.getFrame().scanIndex++;
		}

		this.headersWritten = true;

		// All scans advance together, so the first scan finishing means every scan stream is
		// complete and can be copied out.
		if (this.componentStates.get(0).blockRowsDone == totalRowCount)
		{
			this.flushScans();
		}
	}

	/**
	 * Runs a DCT over every 8x8 block in the slice for each component and passes the results to
	 * the ImageWriter; it returns the EncodedImage after the last slice and null for earlier
	 * slices.
	 */
	public final EncodedImage transformBlocks()
	{
		// The length reported for the first dimension of the coefficient array is stored in the
		// context settings as the row count before the writer is created.
		int totalRowCount = SystemArray.fromArray(this.getCoefficients(), 1, true).getLength(0);

		this.getFrame().getContext().getSettings().setRowCount(totalRowCount);

		if (this.imageWriter == null)
		{
			this.imageWriter = new ImageWriter(this.getFrame().getContext().getSettings());
		}

		DctTransform dct = new DctTransform();

		short[] block;

		// Block rows in this call, clamped so the last call covers only the rows left up to
		// heightInBlocks.
		int colCount = this.processedRows + this.passBlockRows > this.getFrame().getHeightInBlocks() ? this.getFrame().getHeightInBlocks() - this.processedRows : this.passBlockRows;

		int j;

		// Components come from the context settings, and each one is read from coefficients by the
		// same index.
		for (int i = 0; i < this.getFrame().getContext().getSettings().getComponentCount(); i++)
		{
			for (j = this.processedRows;
				j < this.processedRows + colCount;
				j++)
			{
				// row in pixels, not blocks
				int currentRow = j * 8;

				// column in pixels, not blocks
				for (int k = 0; k < this.getFrame().getWidthInBlocks(); k++)
				{
					// blocks of data unit coefficients
					block = this.extractBlock(i, k * 8, currentRow);

					// transform and write block
					double[] doubleBlock = dct.transform(block);

					this.imageWriter.writeBlock(i, doubleBlock);
				}
			}
		}

		// next data unit row
		this.rowOffset += colCount * this.getFrame().getWidthInBlocks() * 64;

		// increment current block rows index
		this.processedRows += colCount;

		// Finalizes only after the last block row, giving the block count and block count*64
		// values.
		if (this.processedRows == this.getFrame().getHeightInBlocks())
		{
			if (this.imageWriter != null)
			{
				int totalBlockCount = this.getFrame().getWidthInBlocks() * this.getFrame().getHeightInBlocks();

				return this.imageWriter.finalizeImage(totalBlockCount, totalBlockCount * 64);
			}
		}

		// Null means more slices are still expected.
		return null;
	}

	/**
	 * Builds the frame for the requested color and compression type, then derives block and MCU
	 * sizes and creates one block encoder and ComponentState per scan. Callers should treat
	 * NotSupportedException2, ArgumentException2 and InvalidOperationException2 as meaning that
	 * options combination is rejected.
	 */
	public final void initialize(ConversionOptions imageSpec, ItemList<HuffmanTable[]> tiles)
	{
		this.options = imageSpec;

		this.frame = new JpegStructure();

		// Reuses the options object as the context when it already is a ConversionContext; dispose
		// later closes that same object.
		this.frame.setContext(JavaMath.as(this.options, ConversionContext.class) != null
				? JavaMath.as(this.options, ConversionContext.class)
				: new ConversionContext(this.options));

		// Color type 4 with an ICC profile is encoded exactly like color type 1.
		int colorType = imageSpec.getColorType() == 4 && imageSpec.getIccProfile() != null ? 1 : imageSpec.getColorType();

		// In every branch the quant and Huffman dictionaries are created first, then the frame
		// header, precision and scans are set, and only then streams and compressors are made,
		// because createStreams needs the scan count and each compressor takes its scan's wrapper.
		switch (colorType)
		{
		case 0:
			switch (this.options.getCompressionType())
			{
			case 0:
				setupQuantTables(true);

				// 8-bit sequential output can use the standard Huffman tables; 12-bit sets
				// customHuffmanTables, so its tables come from pass 0 instead.
				if ((imageSpec.getBitsPerSample() & 0xFF) == 8)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-64, getGrayComponentSpecs()));

					setupStandardHuffman();

					this.customHuffmanTables = false;
				}
				else if ((imageSpec.getBitsPerSample() & 0xFF) == 12)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-63, getGrayComponentSpecs()));

					this.customHuffmanTables = true;
				}
				else
				{
					throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
				}

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(getGrayScan());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegHuffmanEncoder(this.getFrame(), wrapper));
				}

				break;

			// Progressive output uses non-baseline quant tables, six single-component scans and
			// custom Huffman tables.
			case 1:
				setupQuantTables(false);

				this.getFrame().setFrameHeader(new FrameHeader((byte)-62, getGrayComponentSpecs()));

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(getGrayProgressiveScans());

				this.customHuffmanTables = true;

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegProgressiveEncoder(this.getFrame(), wrapper));
				}

				break;

			default:
				throw new ArgumentException2("CompressionType");
			}

			break;

		// Three-component version of the gray branch; its progressive script has ten scans, some
		// covering all three components.
		case 1:
			switch (this.options.getCompressionType())
			{
			case 0:
				setupQuantTables(true);

				if ((imageSpec.getBitsPerSample() & 0xFF) == 8)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-64, getYccComponentSpecs()));

					setupStandardHuffman();

					this.customHuffmanTables = false;
				}
				else if ((imageSpec.getBitsPerSample() & 0xFF) == 12)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-63, getYccComponentSpecs()));

					this.customHuffmanTables = true;
				}
				else
				{
					throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
				}

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(getSequentialRgbScan());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegHuffmanEncoder(this.getFrame(), wrapper));
				}

				break;

			case 1:
				setupQuantTables(false);

				this.getFrame().setFrameHeader(new FrameHeader((byte)-62, getYccComponentSpecs()));

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(getYccProgressiveScans());

				this.customHuffmanTables = true;

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegProgressiveEncoder(this.getFrame(), wrapper));
				}

				break;

			default:
				throw new ArgumentException2("CompressionType");
			}

			break;

		// Four components, two quant tables and always custom Huffman tables; the progressive case
		// does not check bits per sample.
		case 2:
			setupYcbcrTables();

			this.customHuffmanTables = true;

			switch (this.options.getCompressionType())
			{
			case 0:
				if ((imageSpec.getBitsPerSample() & 0xFF) == 8)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-64, getCmykComponentSpecs()));
				}
				else if ((imageSpec.getBitsPerSample() & 0xFF) == 12)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-63, getCmykComponentSpecs()));
				}
				else
				{
					throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
				}

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(getInterleavedScan());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegHuffmanEncoder(this.getFrame(), wrapper));
				}

				break;

			case 1:
				this.getFrame().setFrameHeader(new FrameHeader((byte)-62, getCmykComponentSpecs()));

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(this.getProgressiveScans());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegProgressiveEncoder(this.getFrame(), wrapper));
				}

				break;

			default:
				throw new ArgumentException2("CompressionType");
			}

			break;

		case 3:
			// Requires both ICC-related options before anything else is built.
			if (this.options.getX() == null || this.options.getY() == null)
			{
				throw new InvalidOperationException2("Icc profiles needed to perform saving in CMYK format.");
			}

			setupRgbTables();

			this.customHuffmanTables = true;

			switch (this.options.getCompressionType())
			{
			case 0:
				if ((imageSpec.getBitsPerSample() & 0xFF) == 8)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-64, getCmykComponentSpecs()));
				}
				else if ((imageSpec.getBitsPerSample() & 0xFF) == 12)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-63, getCmykComponentSpecs()));
				}
				else
				{
					throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
				}

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(getInterleavedScan());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegHuffmanEncoder(this.getFrame(), wrapper));
				}

				break;

			case 1:
				this.getFrame().setFrameHeader(new FrameHeader((byte)-62, getCmykComponentSpecs()));

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(this.getProgressiveScans());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegProgressiveEncoder(this.getFrame(), wrapper));
				}

				break;

			default:
				throw new ArgumentException2("CompressionType");
			}

			break;

		case 4:
			// Sets up only quant table 0 and uses three components; its scan lists follow the
			// four-component layouts but with three entries.
			setupCmykTables();

			this.customHuffmanTables = true;

			switch (this.options.getCompressionType())
			{
			case 0:
				if ((imageSpec.getBitsPerSample() & 0xFF) == 8)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-64, getRgbComponentSpecs()));
				}
				else if ((imageSpec.getBitsPerSample() & 0xFF) == 12)
				{
					this.getFrame().setFrameHeader(new FrameHeader((byte)-63, getRgbComponentSpecs()));
				}
				else
				{
					throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");
				}

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(getRgbScan());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegHuffmanEncoder(this.getFrame(), wrapper));
				}

				break;

			case 1:
				this.getFrame().setFrameHeader(new FrameHeader((byte)-62, getRgbComponentSpecs()));

				this.getFrame().getFrameHeader().setPrecision(imageSpec.getBitsPerSample());

				this.getFrame().setScans(this.getRgbProgressiveScans());

				this.createStreams(this.getFrame().getScans().size());

				for (int i = 0; i < this.getFrame().getScans().size(); i++)
				{
					JpegStreamWrapper wrapper = this.streamWrappers.get(i);

					this.compressors.addItem(new JpegProgressiveEncoder(this.getFrame(), wrapper));
				}

				break;

			default:
				throw new ArgumentException2("CompressionType");
			}

			break;

		default:
			throw new ArgumentException2("ColorType");
		}

		// Dimensions are masked to 16 bits, so widths or heights above 65535 wrap.
		FrameHeader header = this.getFrame().getFrameHeader();

		header.setWidth(this.getBounds().getWidth() & 0xFFFF);

		header.setHeight(this.getBounds().getHeight() & 0xFFFF);

		// Saves the sampling factors before any prepareScan call can overwrite them.
		this.originalFactors = new int[header.getComponents().length][];

		for (int i = 0; i < this.originalFactors.length; i++)
		{
			this.originalFactors[i] = new int[]{header.getComponents()[i].getHSampling() & 0xFF, header.getComponents()[i].getVSampling() & 0xFF};
		}

		// Each iteration overwrites the padded counts, so the values left are the ones computed
		// for the last component.
		for (ComponentInfo component : header.getComponents())
		{
			header.setPaddedCols(MathUtil.max(header.getMaxHSampling(), component.getHSampling() & 0xFF));

			header.setPaddedRows(MathUtil.max(header.getMaxVSampling(), component.getVSampling() & 0xFF));
		}

		// component size in blocks
		for (ComponentInfo component : header.getComponents())
		{
			// Blocks each component needs at its own sampling factor. Example: raw width 100,
			// maximum horizontal factor 2: a factor-2 component gets ceil(200/16) = 13 blocks and
			// a factor-1 component ceil(100/16) = 7.
			component.widthInBlocks = BitUtil.ceilDiv((header.getRawWidth() & 0xFFFF) * (component.getHSampling() & 0xFF), header.getMaxHSampling() * 8);

			component.setHeightInBlocks(BitUtil.ceilDiv((header.getRawHeight() & 0xFFFF) * (component.getVSampling() & 0xFF), header.getMaxVSampling() * 8));
		}

		// Example: raw height 100 with maximum vertical factor 2 gives 7 MCU rows, paddedHeight
		// roundUp(100,16) = 112 and heightInBlocks 14.
		this.totalMcuRows = BitUtil.ceilDiv(header.getRawHeight() & 0xFFFF, header.getMaxVSampling() * 8);

		int paddedHeight = BitUtil.roundUp(header.getRawHeight() & 0xFFFF, header.getMaxVSampling() * 8);

		int paddedWidth = BitUtil.roundUp(header.getRawWidth() & 0xFFFF, header.getMaxHSampling() * 8);

		this.getFrame().setHeightInBlocks(paddedHeight / 8);

		this.getFrame().setWidthInBlocks(paddedWidth / 8);

		// create dct and component state objects
		{
			// Saved tables are attached only when the supplied list has exactly one entry per
			// scan; otherwise every scan starts with null and, if tables are custom, has to
			// rebuild them.
			for (int i = 0; i < this.getFrame().getScans().size(); i++)
			{
				this.blockEncoders.addItem(new BlockEncoder(this.getFrame()));

				HuffmanTable[] savedTables = null;

				if (tiles != null && tiles.size() == this.getFrame().getScans().size())
				{
					savedTables = tiles.get(i);
				}

				this.componentStates.addItem(new ComponentState(savedTables));
			}
		}
	}

	/**
	 * Follows the same branches as initialize, without building anything, to report whether output
	 * needs 12-bit precision.
	 */
	public static boolean needs12BitPrecision(ConversionOptions spec)
	{
		// Color type 4 with an ICC profile again counts as type 1.
		int colorType = spec.getColorType() == 4 && spec.getIccProfile() != null ? 1 : spec.getColorType();

		switch (colorType)
		{
		case 0:
		case 1:
			switch (spec.getCompressionType())
			{
			case 0:
				if ((spec.getBitsPerSample() & 0xFF) == 8)
				{
					return false;
				}
				else if ((spec.getBitsPerSample() & 0xFF) == 12)
				{
					return true;
				}

				throw new NotSupportedException2("Jpeg DCT supports only 8 or 12 bits per sample.");

			// Progressive gray or YCC always reports true, whatever the bits per sample.
			case 1:
				return true;
			}

			// Compression types other than 0 and 1 fall through to false here, whereas initialize
			// throws for them; unknown color types also return false.
			break;

		case 2:
		case 3:
		case 4:
			return true;
		}

		return false;
	}

	/**
	 * Closes every per-scan writer and stream that is still open, then releases the buffers, the
	 * context and all lists; it reads getFrame() first, so it expects initialize to have run.
	 */
	@Override
	protected void dispose()
	{
		for (int i = 0; i < this.getFrame().getScans().size(); i++)
		{
			JpegWriter pixelWriter = this.writers.get(i);

			if (pixelWriter != null)
			{
				if (!pixelWriter.isClosed())
				{
					pixelWriter.close();

					pixelWriter = null;
				}
			}

			ImageStream stream = this.streams.get(i);

			if (stream != null)
			{
				if (!stream.isClosed())
				{
					stream.close();

					stream = null;
				}
			}
		}

		// Each per-channel array is released so the buffers can be reclaimed even while the outer
		// array is still referenced.
		int rowCount = SystemArray.fromArray(this.getCoefficients(), 1, true).getLength(0);

		for (int i = 0; i < rowCount; i++)
		{
			this.getCoefficients()[i] = null;
		}

		// Closes the context even when it is the options object passed in by the caller.
		if (this.frame.getContext() != null)
		{
			this.frame.getContext().close();

			this.frame.setContext(null);
		}

		this.streamWrappers.clear();

		this.writers.clear();

		this.streams.clear();

		this.componentStates.clear();

		this.compressors.clear();

		this.streamWrappers = null;

		this.streams = null;

		this.writers = null;

		this.coefficients = null;

		this.frame = null;

		this.componentStates = null;

		this.compressors = null;

		this.sampler = null;

		super.dispose();
	}

	/**
	 * Four components; each call returns new ComponentInfo objects, so prepareScan can change one
	 * frame's sampling factors without touching another encoder.
	 */
	private static ComponentInfo[] getCmykComponentSpecs()
	{
		ComponentInfo[] components = new ComponentInfo[4];

		components[0] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

		components[1] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);

		components[2] = new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)1, (byte)1);

		components[3] = new ComponentInfo((byte)4, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

		return components;
	}

	/**
	 * Three components for the color-type-4 branch, built fresh on each call.
	 */
	private static ComponentInfo[] getRgbComponentSpecs()
	{
		ComponentInfo[] components = new ComponentInfo[3];

		components[0] = new ComponentInfo((byte)0, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

		components[1] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

		components[2] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

		return components;
	}

	/**
	 * Three components for the gray-to-YCC branches, built fresh on each call.
	 */
	private static ComponentInfo[] getYccComponentSpecs()
	{
		ComponentInfo[] components = new ComponentInfo[3];

		components[0] = new ComponentInfo((byte)1, (byte)2, (byte)2, (byte)0, (byte)0, (byte)0);

		components[1] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);

		components[2] = new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)1, (byte)1, (byte)1);

		return components;
	}

	/**
	 * Single component used by the color-type-0 branches.
	 */
	private static ComponentInfo[] getGrayComponentSpecs()
	{
		ComponentInfo[] components = new ComponentInfo[1];

		components[0] = new ComponentInfo((byte)1, (byte)1, (byte)1, (byte)0, (byte)0, (byte)0);

		return components;
	}

	// collects the data units of one MCU of the current scan
	private short[][] getDataUnitCoefficients(int componentStart, int dataUnitIndex)
	{
		// The scan's predictor fields carry the sampling factors set by prepareScan: the maximum
		// factors for interleaved scans, 1 for single-component scans.
		ScanHeader header = this.getFrame().getScans().get(this.getFrame().scanIndex);

		int horizontalSampling = header.getPredictorA();

		int verticalSampling = header.getPredictorB();

		int startOffset = this.componentStates.get(this.getFrame().scanIndex).offset;

		int rowIndex = 0;

		// A single-component scan reads its factors from the ratio of frame blocks to component
		// blocks instead, so a component with half the blocks gets a 16-sample span.
		boolean multiComponent = header.componentIds.length != 1;

		// Sized by componentSlots from prepareScan, which is the number of blocks in one MCU of
		// this scan.
		short[][] dataUnitCoefficients = new short[this.getFrame().getComponentSlots()][];

		int dataUnitRowWidth = this.getFrame().getWidthInBlocks() * 8;

		for (int i = 0; i < header.componentIds.length; i++)
		{
			int colIndex = 0;

			int currentComponentId = header.componentIds[i];

			ComponentInfo currentComponent = this.getFrame().getFrameHeader().getComponents()[currentComponentId];

			SampleMap sampleMap = this.sampler.getMap(i);

			if (!multiComponent)
			{
				horizontalSampling = this.getFrame().getWidthInBlocks() / currentComponent.widthInBlocks;

				verticalSampling = this.getFrame().getHeightInBlocks() / currentComponent.getHeightInBlocks();
			}

			int sampledRowCount = 8 * verticalSampling;

			int sampledRowLength = 8 * horizontalSampling;

			// Start of the span inside the slice buffer. Example: widthInBlocks 4 (row width 32),
			// factors 2x2, dataUnitIndex 1, componentStart 1, offset 0 gives 1*16*32 + 1*16 = 528.
			int startIndex = dataUnitIndex * sampledRowCount * dataUnitRowWidth + componentStart * sampledRowLength - startOffset;

			// Copies 8*verticalSampling rows of 8*horizontalSampling samples, skipping the rest of
			// each image row.
			short[] sampled = new short[horizontalSampling * verticalSampling * 64];

			for (int k = 0; k < sampledRowCount; k++)
			{
				System.arraycopy(this.coefficients[currentComponentId], startIndex, sampled, colIndex, sampledRowLength);

				colIndex += sampledRowLength;

				startIndex += dataUnitRowWidth;
			}

			// A 1x1 span is already one 8x8 data unit and is stored as it is.
			if (horizontalSampling == 1 && verticalSampling == 1)
			{
				dataUnitCoefficients[rowIndex++] = sampled;
			}
			else
			{
				int w = horizontalSampling * 8;

				// The resampled span is then cut into 8x8 blocks using the span width w as the row
				// stride.
				sampleMap.resample(sampled, w);

				// l moves the start down by whole rows (w*l) and k moves it across, so each block
				// is eight consecutive 8-sample rows.
				for (int l = 0; l < currentComponent.getMcuBlocksX() * 8; l += 8)
				{
					for (int k = 0; k < currentComponent.getMcuBlocksY() * 8; k += 8)
					{
						short[] pixels = new short[64];

						// start copying from current pixel row and current block column
						int pixelStartIndex = w * l + k;

						int pixelEndIndex = 0;

						for (int j = 0; j < 8; j++)
						{
							System.arraycopy(sampled, pixelStartIndex, pixels, pixelEndIndex, 8);

							pixelStartIndex += w;

							pixelEndIndex += 8;
						}

						// rowIndex runs on across components, so the blocks of all scan components
						// end up in one array in scan component order.
						dataUnitCoefficients[rowIndex++] = pixels;
					}
				}
			}
		}

		return dataUnitCoefficients;
	}

	/**
	 * Copies each scan stream from its start into the destination writer in scan-list order, which
	 * sets the order of scans in the output; only pass 1 does this.
	 */
	private void flushScans()
	{
		if (this.pass == 1)
		{
			JpegWriter destWriter = this.getFrame().getWriter().getWriter();

			for (int i = 0; i < this.getFrame().getScans().size(); i++)
			{
				// Each stream was written to the end during encoding and must be rewound before
				// copying.
				Stream stream = this.writers.get(i).getStream();

				stream.setPosition(0L);

				ProfileHelper.write(stream, destWriter);
			}
		}
	}

	/**
	 * Pass-0 counterpart of the pass-1 loop in writeSlice: it encodes this slice of the current
	 * scan with writeScan and advances the same counters. It returns the compressor's tables only
	 * once the last block row is done, so prepareScan stores null for every earlier slice.
	 */
	private HuffmanTable[] encodeRows()
	{
		BlockEncoder encoder = this.blockEncoders.get(this.getFrame().scanIndex);

		JpegEncoderBase compressor = this.compressors.get(this.getFrame().scanIndex);

		// Initialization is lazy here, because pass 0 never goes through the headersWritten path.
		if (!encoder.isInitialized())
		{
			encoder.init();
		}

		// Frequency counts are reset unless the compressor reports a pending restart.
		if (!compressor.isRestartPending())
		{
			compressor.initFrequencies();
		}

		ScanHeader header = this.getFrame().getCurrentScan();

		ComponentState currentComponentState = this.componentStates.get(this.getFrame().scanIndex);

		int totalRowCount = BitUtil.ceilDiv(this.getFrame().getFrameHeader().getRawHeight() & 0xFFFF, 8);

		// Clamped MCU and block row counts, computed as in writeSlice.
		int colCount = currentComponentState.mcuRowsDone + this.passMcuRows > this.totalMcuRows ? this.totalMcuRows - currentComponentState.mcuRowsDone : this.passMcuRows;

		int rowCount = currentComponentState.blockRowsDone + this.passBlockRows > totalRowCount ? totalRowCount - currentComponentState.blockRowsDone : this.passBlockRows;

		// Same choice between MCU-row and block-row iteration as writeSlice.
		boolean horizontalEncoding = header.componentIds.length > 1;

		if (!horizontalEncoding && this.getFrame().getFrameHeader().isInterleaved())
		{
			ComponentInfo componentInfo = this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]];

			int sampledBlockCols = this.getFrame().getWidthInBlocks() / componentInfo.widthInBlocks;

			horizontalEncoding = this.getFrame().getHeightInBlocks() / componentInfo.getHeightInBlocks() > 1;
		}

		int index = horizontalEncoding ? currentComponentState.mcuRowsDone : currentComponentState.blockRowsDone;

		int endIndex = horizontalEncoding ? index + colCount : index + rowCount;

		for (int j = index; j < endIndex; j++)
		{
			for (int i = 0; i < this.getFrame().getFrameHeader().getScanComponentCount(); i++)
			{
				short[][] dataUnitCoefficients = encoder.encode(this.getDataUnitCoefficients(i, j));

				compressor.writeScan(dataUnitCoefficients);
			}
		}

		// Advancing the offset here keeps row mapping correct for the next pass-0 slice.
		currentComponentState.offset += rowCount * this.getFrame().getWidthInBlocks() * 64;

		currentComponentState.mcuRowsDone += colCount;

		currentComponentState.blockRowsDone += rowCount;

		// blockRowsDone equal to the full-image block row count marks this scan as complete.
		if (currentComponentState.blockRowsDone == totalRowCount)
		{
			return compressor.getTables();
		}

		return null;
	}

	/**
	 * One scan over all four components, for sequential four-component output.
	 */
	private ItemList<ScanHeader> getInterleavedScan()
	{
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();

		ScanHeader initialScan = new ScanHeader();

		initialScan.componentIds = new int[]{0, 1, 2, 3};

		scans.addItem(initialScan);

		return scans;
	}

	/**
	 * One scan over components 0 to 2 for the color-type-4 sequential branch.
	 */
	private ItemList<ScanHeader> getRgbScan()
	{
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();

		ScanHeader initialScan = new ScanHeader();

		initialScan.componentIds = new int[]{0, 1, 2};

		scans.addItem(initialScan);

		return scans;
	}

	/**
	 * Builds six groups of single-component scans for four components, 24 scans in all; every
	 * group covers each component before the next group starts, so scan order is group-major.
	 */
	private ItemList<ScanHeader> getProgressiveScans()
	{
		ItemList<ScanHeader> progScans = new ItemList<ScanHeader>();

		for (int i = 0; i < 4; i++)
		{
			ScanHeader dcScan = new ScanHeader((byte)0, (byte)0, 0, 1, 1);

			dcScan.componentIds = new int[]{i};

			progScans.addItem(dcScan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader loACComponent1Scan = new ScanHeader((byte)1, (byte)5, 0, 2, 1);

			loACComponent1Scan.componentIds = new int[]{i};

			progScans.addItem(loACComponent1Scan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader loACComponent2Scan = new ScanHeader((byte)6, (byte)63, 0, 2, 1);

			loACComponent2Scan.componentIds = new int[]{i};

			progScans.addItem(loACComponent2Scan);
		}

		// The later groups reuse the same components with the other parameter sets; their position
		// in the list fixes when they are written.
		for (int i = 0; i < 4; i++)
		{
			ScanHeader hiACAllScan = new ScanHeader((byte)1, (byte)63, 2, 1, 1); // all ac coeffs

			hiACAllScan.componentIds = new int[]{i};

			progScans.addItem(hiACAllScan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader refAllDCScan = new ScanHeader((byte)0, (byte)0, 1, 0, 1); // all dc

			refAllDCScan.componentIds = new int[]{i};

			progScans.addItem(refAllDCScan);
		}

		for (int i = 0; i < 4; i++)
		{
			ScanHeader refAllACScan = new ScanHeader((byte)1, (byte)63, 1, 0, 1); // all ac coeffs

			refAllACScan.componentIds = new int[]{i};

			progScans.addItem(refAllACScan);
		}

		return progScans;
	}

	/**
	 * Same group-major layout as getProgressiveScans with three components, giving 18 scans.
	 */
	private ItemList<ScanHeader> getRgbProgressiveScans()
	{
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();

		for (int i = 0; i < 3; i++)
		{
			ScanHeader dcScan = new ScanHeader((byte)0, (byte)0, 0, 1, 1);

			dcScan.componentIds = new int[]{i};

			scans.addItem(dcScan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader loACComponent1Scan = new ScanHeader((byte)1, (byte)5, 0, 2, 1);

			loACComponent1Scan.componentIds = new int[]{i};

			scans.addItem(loACComponent1Scan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader loACComponent2Scan = new ScanHeader((byte)6, (byte)63, 0, 2, 1);

			loACComponent2Scan.componentIds = new int[]{i};

			scans.addItem(loACComponent2Scan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader hiACAllScan = new ScanHeader((byte)1, (byte)63, 2, 1, 1); // all ac coeffs

			hiACAllScan.componentIds = new int[]{i};

			scans.addItem(hiACAllScan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader refAllDCScan = new ScanHeader((byte)0, (byte)0, 1, 0, 1); // all dc

			refAllDCScan.componentIds = new int[]{i};

			scans.addItem(refAllDCScan);
		}

		for (int i = 0; i < 3; i++)
		{
			ScanHeader refAllACScan = new ScanHeader((byte)1, (byte)63, 1, 0, 1); // all ac coeffs

			refAllACScan.componentIds = new int[]{i};

			scans.addItem(refAllACScan);
		}

		return scans;
	}

	/**
	 * Creates empty dictionaries and only quant table 0; the Huffman dictionary stays empty until
	 * prepareScan puts in the tables saved from pass 0.
	 */
	private void setupCmykTables()
	{
		this.getFrame().setQuantTables(new Dictionary2<>());

		this.getFrame().setHuffmanTables(new Dictionary2<>());

		// Scaled by the options quality and cloned so the frame owns its own copy.
		this.getFrame().getQuantTables().set_Item((byte)0, QuantTable.fromScaled((byte)0, StandardTables.LUMINANCE_QUANT, this.options.getQuality(), true).Clone());
	}

	/**
	 * Fills the dictionary created by setupQuantTables, which must run first, with four standard
	 * tables under keys 0, 1, 16 and 17.
	 */
	private void setupStandardHuffman()
	{
		this.getFrame().getHuffmanTables().set_Item((byte)0, new HuffmanTable((byte)0, (byte)0, StandardTables.DC_LUMINANCE_BITS, StandardTables.DC_LUMINANCE_VALUES));

		this.getFrame().getHuffmanTables().set_Item((byte)1, new HuffmanTable((byte)1, (byte)0, StandardTables.DC_CHROMINANCE_BITS, StandardTables.DC_CHROMINANCE_VALUES));

		this.getFrame().getHuffmanTables().set_Item((byte)16, new HuffmanTable((byte)0, (byte)1, StandardTables.AC_LUMINANCE_BITS, StandardTables.AC_LUMINANCE_VALUES));

		this.getFrame().getHuffmanTables().set_Item((byte)17, new HuffmanTable((byte)1, (byte)1, StandardTables.AC_CHROMINANCE_BITS, StandardTables.AC_CHROMINANCE_VALUES));
	}

	/**
	 * One interleaved scan over components 0 to 2, used by sequential YCC output.
	 */
	private ItemList<ScanHeader> getSequentialRgbScan()
	{
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();

		ScanHeader initialScan = new ScanHeader();

		initialScan.componentIds = new int[]{0, 1, 2};

		scans.addItem(initialScan);

		return scans;
	}

	/**
	 * Creates both dictionaries and two quant tables scaled by quality with the baseline flag set.
	 */
	private void setupYcbcrTables()
	{
		this.getFrame().setQuantTables(new Dictionary2<>());

		this.getFrame().setHuffmanTables(new Dictionary2<>());

		this.getFrame().getQuantTables().set_Item((byte)0, QuantTable.fromScaled((byte)0, YcbcrTables.QUANT_TABLE_0, this.options.getQuality(), true).Clone());

		this.getFrame().getQuantTables().set_Item((byte)1, QuantTable.fromScaled((byte)1, YcbcrTables.QUANT_TABLE_1, this.options.getQuality(), true).Clone());
	}

	/**
	 * Same structure as setupYcbcrTables, using RgbTables sources.
	 */
	private void setupRgbTables()
	{
		this.getFrame().setQuantTables(new Dictionary2<>());

		this.getFrame().setHuffmanTables(new Dictionary2<>());

		this.getFrame().getQuantTables().set_Item((byte)0, QuantTable.fromScaled((byte)0, RgbTables.QUANT_TABLE_0, this.options.getQuality(), true).Clone());

		this.getFrame().getQuantTables().set_Item((byte)1, QuantTable.fromScaled((byte)1, RgbTables.QUANT_TABLE_1, this.options.getQuality(), true).Clone());
	}

	/**
	 * One sequential scan over component 0.
	 */
	private ItemList<ScanHeader> getGrayScan()
	{
		ItemList<ScanHeader> scans = new ItemList<ScanHeader>();

		ScanHeader scan = new ScanHeader();

		scan.componentIds = new int[]{0};

		scans.addItem(scan);

		return scans;
	}

	/**
	 * Six scans over component 0 in the same group order as getProgressiveScans.
	 */
	private ItemList<ScanHeader> getGrayProgressiveScans()
	{
		// first scan requires all dc components interleaved
		ItemList<ScanHeader> progScans = new ItemList<ScanHeader>();

		progScans.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[]{0}));

		return progScans;
	}

	/**
	 * Creates both dictionaries and two quant tables; baseline is true for sequential and false
	 * for progressive branches.
	 */
	private void setupQuantTables(boolean baseline)
	{
		this.getFrame().setQuantTables(new Dictionary2<>());

		this.getFrame().setHuffmanTables(new Dictionary2<>());

		this.getFrame().getQuantTables().set_Item((byte)0, QuantTable.fromScaled((byte)0, StandardTables.LUMINANCE_QUANT, this.options.getQuality(), baseline).Clone());

		this.getFrame().getQuantTables().set_Item((byte)1, QuantTable.fromScaled((byte)1, StandardTables.CHROMINANCE_QUANT, this.options.getQuality(), baseline).Clone());
	}

	/**
	 * Ten scans; the first and seventh cover all three components and the others cover one each.
	 */
	private ItemList<ScanHeader> getYccProgressiveScans()
	{
		ItemList<ScanHeader> progScans = new ItemList<ScanHeader>(10);

		progScans.addItem(new ScanHeader((byte)0, (byte)0, 0, 1, new int[]{0, 1, 2}));

		progScans.addItem(new ScanHeader((byte)1, (byte)5, 0, 2, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[]{2}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 0, 1, new int[]{1}));

		progScans.addItem(new ScanHeader((byte)6, (byte)63, 0, 2, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 2, 1, new int[]{0}));

		progScans.addItem(new ScanHeader((byte)0, (byte)0, 1, 0, new int[]{0, 1, 2}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[]{2}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[]{1}));

		progScans.addItem(new ScanHeader((byte)1, (byte)63, 1, 0, new int[]{0}));

		return progScans;
	}

	/**
	 * Sets the frame and the current scan's header for the scan at frame.scanIndex, rebuilds the
	 * sampler, then encodes in pass 0 with custom tables or writes the needed Huffman tables in
	 * pass 1. It changes component sampling factors, so a later scan depends on this being called
	 * again for it.
	 */
	private void prepareScan()
	{
		ScanHeader header = this.getFrame().getScans().get(this.getFrame().scanIndex);

		ComponentState currentComponentState = this.componentStates.get(this.getFrame().scanIndex);

		// A single-component scan is treated as one block per MCU, using the component's own block
		// grid.
		if (header.componentIds.length == 1)
		{
			ComponentInfo component = this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]];

			// set dimensions in mcus, which is the same as data unit for
			// non-interleaved scans
			this.getFrame().getFrameHeader().setMcuCols(component.widthInBlocks);

			this.getFrame().setMcuRows(component.getHeightInBlocks());

			this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]].setHSampling(1);

			this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]].setVSampling(1);

			this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]].setBlocksPerMcu(1);

			this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]].setQuantIndex(this.originalFactors[header.componentIds[0]][1]);

			this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]].setLastMcuCols(1);

			this.getFrame().getFrameHeader().getComponents()[header.componentIds[0]].setLastMcuRows(1);

			// One DC predictor slot belonging to that component, and one component slot per MCU.
			header.setDcPredictors(new int[1]);

			header.getDcPredictors()[0] = header.componentIds[0];

			this.getFrame().setComponentSlots(1);

			// getDataUnitCoefficients reads these as sampling factors, and it replaces them with
			// block ratios for single-component scans.
			header.setPredictorA(1);

			header.setPredictorB(1);
		}
		else
		{
			// interleaved scan
			this.getFrame().getFrameHeader().setMcuCols(BitUtil.ceilDiv(this.getFrame().getFrameHeader().getRawWidth() & 0xFFFF, this.getFrame().getFrameHeader().getMaxHSampling() * 8));

			// MCU counts for the interleaved case come from the raw size divided by the maximum
			// factors times 8.
			this.getFrame().setMcuRows(BitUtil.ceilDiv(this.getFrame().getFrameHeader().getRawHeight() & 0xFFFF, this.getFrame().getFrameHeader().getMaxVSampling() * 8));

			this.getFrame().setComponentSlots(0);

			header.setPredictorA(0);

			header.setPredictorB(0);

			for (int i = 0; i < header.componentIds.length; i++)
			{
				ComponentInfo component = this.getFrame().getFrameHeader().getComponents()[header.componentIds[i]];

				// Undoes any factor-1 override left by an earlier single-component scan.
				component.setHSampling(this.originalFactors[header.componentIds[i]][0]);

				component.setVSampling(this.originalFactors[header.componentIds[i]][1]);

				// The predictor fields end up holding the largest factors among this scan's
				// components.
				header.setPredictorA(MathUtil.max(header.getPredictorA(), component.getHSampling() & 0xFF));

				header.setPredictorB(MathUtil.max(header.getPredictorB(), component.getVSampling() & 0xFF));

				// Block sizes are then recomputed from the restored factors, as in initialize.
				component.setBlocksPerMcu(component.getMcuBlocksX() * component.getMcuBlocksY());

				component.widthInBlocks = BitUtil.ceilDiv((this.getFrame().getFrameHeader().getRawWidth() & 0xFFFF) * (component.getHSampling() & 0xFF), this.getFrame().getFrameHeader().getMaxHSampling() * 8);

				component.setHeightInBlocks(BitUtil.ceilDiv((this.getFrame().getFrameHeader().getRawHeight() & 0xFFFF) * (component.getVSampling() & 0xFF), this.getFrame().getFrameHeader().getMaxVSampling() * 8));

				// Blocks in the last partial MCU. Example: 13 blocks with 2 per MCU leaves 1; an
				// even split leaves 0, which becomes a full MCU.
				int j = component.widthInBlocks % component.getMcuBlocksY();

				if (j == 0)
				{
					j = component.getMcuBlocksY();
				}

				component.setLastMcuCols(j);

				int k = component.getHeightInBlocks() % component.getMcuBlocksX();

				if (k == 0)
				{
					k = component.getMcuBlocksX();
				}

				component.setLastMcuRows(k);

				// Adds one slot per extra block and records the owning component for each, so
				// componentSlots ends as the total number of blocks in one MCU.
				k = component.getExtraBlocks();

				while (k-- > 0)
				{
					int l = this.getFrame().getComponentSlots();

					this.getFrame().setComponentSlots(l + 1);

					header.getDcPredictors()[l] = header.componentIds[i];
				}
			}
		}

		// Must come after the factor changes above, since the sampler is built from the header as
		// it stands now.
		this.sampler = new Sampler(this.getFrame().getCurrentScan().componentIds, this.getFrame().getFrameHeader());

		// save huffman tables built in the first pass
		if (this.customHuffmanTables && this.pass == 0)
		{
			// Keeps the latest result; only the last slice of this scan stores non-null tables.
			currentComponentState.tileData = this.encodeRows();
		}

		if (this.pass == 1)
		{
			// restore saved huffman tables
			if (this.customHuffmanTables && currentComponentState.tileData != null)
			{
				// Saved tables replace same-index entries in the frame dictionary before anything
				// is written.
				for (HuffmanTable table : currentComponentState.tileData)
				{
					this.getFrame().getHuffmanTables().set_Item(table.index, table);
				}
			}

			// Every table not yet marked defined is written into this scan's stream, ahead of its
			// data.
			Iterator iterator = this.getFrame().getHuffmanTables().getValues().getIterator();

			try
			{
				while (iterator.hasNext())
				{
					HuffmanTable table = (HuffmanTable) iterator.next();

					if (!table.isDefined())
					{
						HuffmanTable.writeTables(this.streamWrappers.get(this.getFrame().scanIndex).getWriter(), new HuffmanTable[] { table });
					}
				}
			}
			finally
			{
				// The iterator is closed only when it supports Closable.
				if (JavaMath.is(iterator, Closable.class))
				{
					((Closable) iterator).close();
				}
			}
		}
	}

	/// <summary>
	/// Extracts current data unit.
	/// </summary>
	/// <param name="currentComponent">
	/// Current component index.
	/// </param>
	/// <param name="startColumn">
	/// Source column start.
	/// </param>
	/// <param name="startRow">
	/// Source row start.
	/// </param>
	/// <returns>
	/// Data unit coefficients.
	/// </returns>
	private short[] extractBlock(int currentComponent, int startColumn, int startRow)
	{
		// One 8x8 block, stored row by row.
		short[] target = new short[64];

		int index;
		int subIndex;
		// Absolute pixel row times row width; subtracting rowOffset below turns it into an index
		// inside the current slice. Example: widthInBlocks 4, rowOffset 512, startRow 16,
		// startColumn 8 gives 512 + 8 - 512 = index 8.
		int pixelRowIndex = startRow * this.getFrame().getWidthInBlocks() * 8;

		// subOffset is reset for each of the eight rows while pixelRowIndex moves down one image
		// row each time.
		for (int j = 0; j < 8; j++)
		{
			// offset current source column to start position
			int subOffset = startColumn - this.rowOffset;

			// copy current row
			index = 0;

			for (int i = startColumn; i < startColumn + 8; i++)
			{
				subIndex = index + j * 8;

				// Reads channel currentComponent of the shared buffer; the position must lie
				// within the current slice, so blocks have to be requested in the row range
				// transformBlocks has just loaded.
				target[subIndex] = this.getCoefficients()[currentComponent][pixelRowIndex + subOffset];

				subOffset++;

				index++;
			}

			// next pixel row
			pixelRowIndex += this.getFrame().getWidthInBlocks() * 8;
		}

		return target;
	}

	/**
	 * Creates one stream, writer and wrapper per scan, so index i means scan i in all three lists;
	 * compressors are then built from these wrappers.
	 */
	private void createStreams(int length)
	{
		for (int i = 0; i < length; i++)
		{
			// Each scan gets its own growable stream, starting at size 0.
			ImageStream stream = ImageHelper.createStream(0L);

			this.streams.addItem(stream);

			JpegWriter imageDataWriter = new JpegWriter(stream.getStream());

			this.writers.addItem(imageDataWriter);

			JpegStreamWrapper streamWrapper = new JpegStreamWrapper(imageDataWriter);

			this.streamWrappers.addItem(streamWrapper);
		}
	}

	/// <summary>
	/// Object used to store the compression state associated with a
	/// scan.
	/// </summary>
	static class ComponentState
	{
		/// <summary>
		/// offset of current data unit row
		/// </summary>
		public int offset;

		/// <summary>
		/// number of block rows done
		/// </summary>
		public int blockRowsDone;

		/// <summary>
		/// number of MCU rows done
		/// </summary>
		public int mcuRowsDone;

		/// <summary>
		/// saved huffman tables
		/// </summary>
		public HuffmanTable[] tileData;

		/**
		 * Counters start at zero; tileData is either tables carried over from a pass-0 encoder or
		 * null.
		 */
		public ComponentState(HuffmanTable[] tileData)
		{
			this.tileData = tileData;
		}
	}
}

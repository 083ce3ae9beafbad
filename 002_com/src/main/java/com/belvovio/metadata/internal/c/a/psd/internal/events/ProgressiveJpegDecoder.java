/*
 * Decodes JPEG scans into per-component sample rows for a requested band of MCU rows, and also
 * offers static helpers that pull Huffman and quantisation table segments out of a stream.
 * decodeRegion clears the caches, resets the stream, subscribes assembleBlocks to the rows-ready
 * event and runs decodeScan. decodeScan walks the markers: frame markers call startDecoding to
 * size the components and pick the entropy decoder, start-of-scan sets up the component order and
 * flags pending data, and consumeData then routes to one of four block loops. Those loops keep
 * decoded blocks in upperCoefficients for rows inside the band and lowerCoefficients for rows
 * outside it, share identical blocks through getDecodedBlock's caches, and raise rows-ready once
 * every block of an MCU row is in. assembleBlocks turns a ready row into byte planes and raises
 * componentReady, and the end-of-image marker raises scanReady.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.events;

import com.belvovio.metadata.internal.codecs.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.codecs.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.codecs.core.psd.internal.numeric.Band;
import com.belvovio.metadata.internal.codecs.core.psd.internal.numeric.EventHandler;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.LayerImage;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.codecs.core.psd.internal.errors.DecodeDetail;
import com.belvovio.metadata.internal.codecs.core.psd.internal.errors.DecodeException;
import com.belvovio.metadata.internal.codecs.core.psd.internal.common.FixedPointMath;
import com.belvovio.metadata.internal.codecs.core.psd.internal.common.Limits;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.AxisElement;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.BlockBuffer;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.BlockCodec;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.ArrayCopier;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.FrameContext;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.FrameInfo;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.ImageSource;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.MemoryStream;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.QrCodeLocator;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.QrSymbol;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.ScalingAwareElement;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.ScratchBuffer;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.SegmentReader;
import com.belvovio.metadata.internal.codecs.core.psd.internal.jpeg.currentColor;
import com.belvovio.metadata.internal.c.a.psd.internal.quantization.ComponentBuffers;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.huffman.HuffmanDecoderBase;
import com.belvovio.metadata.internal.codecs.core.psd.internal.decoders.ModuleContext;
import com.belvovio.metadata.internal.codecs.core.psd.internal.resampling.Resampler;
import com.belvovio.metadata.internal.codecs.core.psd.internal.tables.ArrayFactory;
import com.belvovio.metadata.internal.codecs.core.psd.internal.sampling.Sampler;
import com.belvovio.metadata.internal.codecs.core.psd.internal.sampling.SamplerFactory;
import com.belvovio.metadata.internal.codecs.core.psd.system.Event;
import com.belvovio.metadata.internal.codecs.core.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.codecs.core.psd.system.collections.Generic.GenericList;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-frame state such as frameContext, the entropy decoder and the coefficient arrays is set by
 * startDecoding, which decodeScan runs when it meets a frame marker, so a frame marker must come
 * before any start-of-scan whose data is consumed.
 */
public class ProgressiveJpegDecoder
{
	/**
	 * The scan_index
	 */
	private int scanIndex;

	/**
	 * Gets the scan_index.
	 *
	 * @return The scan_index.
	 */
	public int getScanIndex()
	{
		return scanIndex;
	}

	/**
	 * Sets the scan_index.
	 *
	 * @param value The scan_index.
	 */
	public void setScanIndex(int value)
	{
		scanIndex = value;
	}

	/**
	 * The frame_context
	 */
	private FrameContext frameContext;

	/**
	 * Gets the frame_context.
	 *
	 * @return The frame_context.
	 */
	public FrameContext getFrameContext()
	{
		return frameContext;
	}

	/**
	 * Sets the frame_context.
	 *
	 * @param value The frame_context.
	 */
	public void setFrameContext(FrameContext value)
	{
		this.frameContext = value;
	}

	/**
	 * The entropy_decoder
	 */
	private HuffmanDecoderBase entropyDecoder;

	/**
	 * Gets the entropy_decoder.
	 *
	 * @return The entropy_decoder.
	 */
	public HuffmanDecoderBase getEntropyDecoder()
	{
		return entropyDecoder;
	}

	/**
	 * Sets the entropy_decoder.
	 *
	 * @param value The entropy_decoder.
	 */
	public void setEntropyDecoder(HuffmanDecoderBase value)
	{
		this.entropyDecoder = value;
	}

	/**
	 * The offset
	 */
	private long offset;

	/**
	 * Sets the offset.
	 *
	 * @param value The offset.
	 */
	public void setOffset(long value)
	{
		offset = value;
	}
	/**
	 * The color_transform
	 */
	private LayerImage colorTransform;
	/**
	 * The resampler
	 */
	private Resampler resampler;
	/**
	 * The rows_ready
	 */
	EventHandler<RowsEventArgs> rowsReady;
	/**
	 * The rows_ready_event
	 */
	private final Event<EventHandler<RowsEventArgs>> rowsReadyEvent = new Event<EventHandler<RowsEventArgs>>()
	{
		// Keeps the handler field in step with the subscription.
		@Override
		public void add(EventHandler<RowsEventArgs> handler)
		{
			// Assigning rather than appending means each event has a single slot: a second add
			// replaces the first subscriber instead of adding to it.
			rowsReady = handler;
		}

		@Override
		public void remove(EventHandler<RowsEventArgs> handler)
		{
			// Removal only clears the slot when the same handler instance is passed, so removing a
			// handler that was already replaced leaves the newer one in place.
			if (rowsReady == handler)
			{
				rowsReady = null;
			}
		}
	};

	/**
	 * The component_ready
	 */
	EventHandler<ComponentDataEventArgs> componentReady;
	/**
	 * Fired when a component is ready.
	 */
	public final Event<EventHandler<ComponentDataEventArgs>> componentReadyEvent = new Event<EventHandler<ComponentDataEventArgs>>()
	{
		// Keeps the handler field in step with the subscription.
		@Override
		public void add(EventHandler<ComponentDataEventArgs> handler)
		{
			componentReady = handler;
		}

		@Override
		public void remove(EventHandler<ComponentDataEventArgs> handler)
		{
			if (componentReady == handler)
			{
				componentReady = null;
			}
		}
	};

	/**
	 * The scan_ready
	 */
	EventHandler<ScanRangeEventArgs> scanReady;
	/**
	 * Fired when JPEG scan is ready.
	 */
	public final Event<EventHandler<ScanRangeEventArgs>> scanReadyEvent = new Event<EventHandler<ScanRangeEventArgs>>()
	{
		// Keeps the handler field in step with the subscription.
		@Override
		public void add(EventHandler<ScanRangeEventArgs> handler)
		{
			scanReady = handler;
		}

		@Override
		public void remove(EventHandler<ScanRangeEventArgs> handler)
		{
			if (scanReady == handler)
			{
				scanReady = null;
			}
		}
	};

	/**
	 * Gets the color_transform.
	 *
	 * @return The color_transform.
	 */
	public LayerImage getColorTransform()
	{
		return colorTransform;
	}

	/**
	 * Sets the color_transform.
	 *
	 * @param value The color_transform.
	 */
	public void setColorTransform(LayerImage value)
	{
		this.colorTransform = value;
	}

	/**
	 * Gets the resampler.
	 *
	 * @return The resampler.
	 */
	public Resampler getResampler()
	{
		return resampler;
	}

	/**
	 * Sets the resampler.
	 *
	 * @param value The resampler.
	 */
	public void setResampler(Resampler value)
	{
		this.resampler = value;
	}

	// 
	// \returns Reusable set of JPEG decoder tables.
	//
	// \remarks The tables are created once and shared by all decoders.
	//
	// 
	public static ScratchBuffer getCachedTables()
	{
		// Built on the first call and kept in the static field, so every later call and every
		// decoder instance gets the same ScratchBuffer object.
		ScratchBuffer tables = cachedTables;
		if (tables == null)
		{
			tables = createSharedTables();
			cachedTables = tables;
		}

		return tables;
	}

	/**
	 * The cached_tables
	 */
	private static ScratchBuffer cachedTables;

	// 
	// Reads the Huffman tables from specified stream.
	//
	// \returns The decoded Huffman tables.
	//
	// 
	public static QrCodeLocator[] readHuffmanTables(ImageSource stream)
	{
		// Scans the stream marker by marker, keeping the tables from each Huffman segment and
		// stepping over every other segment by its length field, until end of image or until the
		// reader has no more data.
		SegmentReader reader = new SegmentReader(stream);

		GenericList<QrCodeLocator> tables = new GenericList<QrCodeLocator>();

		while (reader.hasMore())
		{
			int position;
			position = 0;
			int[] tempRef_position2 = new int[]{
					position
			};
			// readInto fills element 0 of a one-element array, which is how this code passes an
			// int by reference; the value is then narrowed to a byte, so the marker tests below
			// compare signed values.
			reader.readInto(tempRef_position2);
			position = tempRef_position2[0];
			byte current = (byte)position;

			// end of image
			if (current == -39)
			{
				break;
			}

			// start of image
			if (current == -40)
			{
				continue;
			}

			// Huffman table segment
			if (current == -60)
			{
				// QrCodeLocator.read consumes the whole segment itself, so no length skip is done
				// on this path; a segment may hold several tables, which are all appended in
				// stream order.
				tables.addRange(SystemArray.asList(QrCodeLocator.read(reader)));
			}
			else
			{
				int temp;
				temp = 0;
				int[] tempRef_temp2 = new int[]{
						temp
				};
				reader.readInto(tempRef_temp2);
				temp = tempRef_temp2[0];
				int blockLength = temp;

				// The length field counts its own two bytes, so anything below 2 cannot be a valid
				// segment and decoding stops with a DecodeException rather than skipping a
				// negative amount.
				if (blockLength < 2)
				{
					throw new DecodeException(StringFormatter.DEFAULT_MESSAGE, new DecodeDetail("Corrupted Jpeg segment length. Cannot load image."));
				}

				// Skips the payload only, since the two length bytes have already been read; for
				// example a length of 18 skips 16 bytes and leaves the reader on the next marker.
				reader.skip(blockLength - 2);
			}
		}

		// An empty array is returned when the stream holds no Huffman segments before its end.
		return tables.toArray(new QrCodeLocator[0]);
	}

	// 
	// Reads the quantisation tables from specified stream.
	//
	// \returns The quantisation tables.
	//
	// 
	public static currentColor[] readQuantTables(ImageSource stream)
	{
		// Same marker walk as readHuffmanTables, but it keeps tables from quantisation segments,
		// read by currentColor.readTables, and skips every other segment by its length.
		SegmentReader reader = new SegmentReader(stream);

		GenericList<currentColor> tables = new GenericList<currentColor>();

		while (reader.hasMore())
		{
			int position;
			position = 0;
			int[] tempRef_position2 = new int[]{
					position
			};
			reader.readInto(tempRef_position2);
			position = tempRef_position2[0];
			byte current = (byte)position;

			// end of image
			if (current == -39)
			{
				break;
			}

			// start of image
			if (current == -40)
			{
				continue;
			}

			// quantisation table segment
			if (current == -37)
			{
				tables.addRange(SystemArray.asList(currentColor.readTables(reader)));
			}
			else
			{
				int temp;
				temp = 0;
				int[] tempRef_temp2 = new int[]{
						temp
				};
				reader.readInto(tempRef_temp2);
				temp = tempRef_temp2[0];
				int segmentLength = temp;

				if (segmentLength < 2)
				{
					throw new DecodeException(StringFormatter.DEFAULT_MESSAGE, new DecodeDetail("Corrupted Jpeg segment length. Cannot load image."));
				}

				// A length of 2 skips nothing, as the segment has no payload beyond its length
				// field.
				reader.skip(segmentLength - 2);
			}
		}

		return tables.toArray(new currentColor[0]);
	}

	// Decodes all JPEG scans
	//  
	// <param name="reader">The reader.</param>
	// <param name="bounds">The bounds.</param>
	// <param name="firstRow">The first row.</param>
	// <param name="lastRow">The last row.</param>
	// <param name="scanIndex">Index of the scan.</param>
	// <param name="fullDecode">
	// if set to <c>true</c> [full decode].
	// </param>

	/**
	 * The has_pending_data
	 */
	private boolean hasPendingData = false;

	/**
	 * Loops until end of image, or until the marker handled in case 1 is met with no data left.
	 * With fullDecode set, each start-of-scan marker is followed by one consumeData call before
	 * the next marker is read; without it, scan headers are still read and prepared but no block
	 * data is consumed.
	 */
	public void decodeScan(SegmentReader reader, PixelFormat bounds, int firstRow, int lastRow, int scanIndex, boolean fullDecode)
	{
		// Cleared on entry so a flag left over from an interrupted earlier call cannot trigger
		// consumeData before a new scan header is read.
		hasPendingData = false;

		boolean complete = false;

		// Tables supplied ahead of time are loaded into the maps first, so segments met in the
		// stream that reuse a table id overwrite them.
		if (frameContext.getTables() != null)
		{
			if (frameContext.getTables().getHuffmanTables() != null)
			{
				for (QrCodeLocator table : frameContext.getTables().getHuffmanTables())
				{
					// The id is masked to 0..255 so a byte id that reads as negative still keys
					// the map by its unsigned value.
					frameContext.getHuffmanTableMap().set_Item(table.tableId & 0xFF, table);
				}
			}

			if (frameContext.getTables().getQuantTables() != null)
			{
				for (currentColor table : frameContext.getTables().getQuantTables())
				{
					frameContext.getQuantTableMap().set_Item(table.tableId & 0xFF, table);
				}
			}
		}

		int marker;

		// Process markers until the end of the image
		while (complete == false)
		{
			// Checked before reading the next marker so the entropy-coded data right after a scan
			// header is consumed from the stream position the header left.
			if (fullDecode && hasPendingData)
			{
				consumeData(firstRow, lastRow, scanIndex, bounds.copy());
				hasPendingData = false;
				continue;
			}
			else
			{
				// The marker is narrowed to a byte for the switch, so the cases below are written
				// as signed values.
				marker = frameContext.getStream().readMarker();
			}

			switch ((byte)marker)
			{
				case -64: // baseline frame
				case -63: // extended sequential frame
				{
					// Read scan frame and continue on
					frameContext.setInfo(FrameInfo.read(frameContext.getStream(), (byte)-64));
					// Both sequential frame markers are read with the same marker argument, so
					// they take one code path; only the progressive marker passes its own value.
					frameContext.setProgressive(false);
					startDecoding(frameContext);
					break;
				}
				case -62: // progressive frame
				{
					// Read progressive scan frame and continue on
					frameContext.setInfo(FrameInfo.read(frameContext.getStream(), (byte)-62));
					frameContext.setProgressive(true);
					startDecoding(frameContext);
					break;
				}
				case -60: // Huffman table
				{
					// Read Huffman table and add it to collection
					for (QrCodeLocator table : QrCodeLocator.read(frameContext.getStream()))
					{
						frameContext.getHuffmanTableMap().set_Item(table.tableId & 0xFF, table);
					}

					break;
				}
				case -39: // end of image
				{
					// Exit main loop
					complete = true;
					raiseScanReady(new ScanRangeEventArgs(firstRow, lastRow));
					break;
				}
				case -40: // start of image
				{
					break;
				}
				case -38: // start of scan
				{
					// Start scan decoding
					frameContext.setScanInfo(ScanHeader.read(frameContext.getStream(), frameContext.getInfo()));
					// A scan counts as partial when it names fewer components than the frame has,
					// or when isLastScan reports true.
					getFrameContext().setPartialScan(getFrameContext().getScanInfo().componentIds.length < getFrameContext().getInfo().getComponents().length || getFrameContext().isLastScan());

					// Must run after the scan header is stored, because it reads the scan's
					// component ids to build the index list the entropy decoder prepares from.
					prepareComponentOrder();

					// Defers the block decoding to the top of the loop, where consumeData runs
					// only if fullDecode is set.
					hasPendingData = true;
					break;
				}
				case -37: // quantisation table
				{
					// Read quantisation table and add it to collection
					for (currentColor table : currentColor.readTables(frameContext.getStream()))
					{
						frameContext.getQuantTableMap().set_Item(table.tableId & 0xFF, table);
					}

					break;
				}
				case -36:
				{
					throw new NotSupportedException("This feature is not supported yet.");
				}
				case -35: // restart interval
				{
					// Read restart interval
					MemoryStream memoryStream = MemoryStream.read(frameContext.getStream());
					// The new interval replaces any earlier one for the rest of the stream.
					frameContext.setRestartInterval(memoryStream.getValue());
					break;
				}
				// When the stream is exhausted the loop ends here; otherwise control falls through
				// into default and the bytes are treated as a length-prefixed segment to skip.
				case 1:
				{
					if (!frameContext.getStream().hasMore())
					{
						complete = true;
						break;
					}
				}
				// more data follows: skip this segment
				default:
				{
					int position;
					position = 0;
					int[] tempRef_position2 = new int[]{
							position
					};
					getFrameContext().getStream().readInto(tempRef_position2);
					position = tempRef_position2[0];
					// The same length rule as the static readers: the value includes its own two
					// bytes and must be at least 2.
					int segmentLength = position;

					if (segmentLength < 2)
					{
						throw new DecodeException(StringFormatter.DEFAULT_MESSAGE, new DecodeDetail("Corrupted Jpeg segment length. Cannot load image."));
					}

					getFrameContext().getStream().skip(segmentLength - 2);
					break;
				}
			}
		}
	}

	// 
	// Starts decoding with specified frame data that has already been read and prepared.
	//
	// <param name="value">The frame context.</param>
	//
	// 
	public void startDecoding(FrameContext value)
	{
		// The context passed in becomes the decoder's frame context, so a call from outside
		// decodeScan can switch frames.
		setFrameContext(value);

		// Establish decoder
		if (getFrameContext().getInfo().isArithmeticCoded())
		{
			// The entropy decoder is rebuilt for every frame, picking ModuleContext for
			// arithmetic-coded frames and HuffmanDecoder otherwise, both bound to the same frame
			// context.
			setEntropyDecoder(new ModuleContext(getFrameContext()));
		}
		else
		{
			setEntropyDecoder(new HuffmanDecoder(getFrameContext()));
		}

		AxisElement[] frameComponents = getFrameContext().getInfo().getComponents();
		// A null component list or one larger than Limits.MAX_COMPONENTS is rejected before
		// anything indexes the per-component arrays, which are sized to that limit.
		if (frameComponents == null || frameComponents.length > Limits.MAX_COMPONENTS)
		{
			throw new DecodeException(StringFormatter.DEFAULT_MESSAGE, new DecodeDetail("Corrupted Jpeg frame component count. Cannot load image."));
		}

		for (AxisElement component : frameComponents)
		{
			// Zero sampling factors are rejected here because the modulo operations below divide
			// by them and would otherwise throw ArithmeticException.
			if ((component.getHorizontalSampling() & 0xFF) == 0 || (component.getVerticalSampling() & 0xFF) == 0)
			{
				throw new DecodeException(StringFormatter.DEFAULT_MESSAGE, new DecodeDetail("Corrupted Jpeg component sampling definition. Cannot load image."));
			}
		}

		// Load size and sampling information from each component into frameinfo
		for (AxisElement component : getFrameContext().getInfo().getComponents())
		{
			// Folds each component's horizontal factor into the frame through MathUtil.max against
			// getSampleBytes, and the vertical factor against getComponentBytes; those two getters
			// supply the divisors used in the block counts below.
			getFrameContext().getInfo().setMaxHorizontalSampling(MathUtil.max(component.getHorizontalSampling() & 0xFF, getFrameContext().getInfo().getSampleBytes()));
			getFrameContext().getInfo().setMaxVerticalSampling(MathUtil.max(component.getVerticalSampling() & 0xFF, getFrameContext().getInfo().getComponentBytes()));
		}

		for (AxisElement component : frameContext.getInfo().getComponents())
		{
			// blocksAcross is taken from the height and setBlocksDown from the width, each scaled
			// by the component's factor and passed to FixedPointMath.roundUp with eight times the
			// frame value as divisor.
			component.blocksAcross = FixedPointMath.roundUp((getFrameContext().getInfo().getHeight() & 0xFFFF) * (component.getHorizontalSampling() & 0xFF), getFrameContext().getInfo().getSampleBytes() * 8);
			component.setBlocksDown(FixedPointMath.roundUp((getFrameContext().getInfo().getWidth() & 0xFFFF) * (component.getVerticalSampling() & 0xFF), getFrameContext().getInfo().getComponentBytes() * 8));

			// Number of blocks in the last partial group across. For example, with 13 blocks
			// across and a horizontal factor of 2 the remainder is 1; with 12 blocks the remainder
			// 0 becomes 2, meaning the last group is full.
			int lastColumn = component.blocksAcross % (component.getHorizontalSampling() & 0xFF);

			if (lastColumn == 0)
			{
				lastColumn = (component.getHorizontalSampling() & 0xFF);
			}

			component.setLastColumn(lastColumn);

			// The same rule for the bottom edge, using getBlockCount: a remainder of 0 means the
			// last group is full, so it is replaced by the whole vertical factor.
			int lastRowCount = component.getBlockCount() % (component.getVerticalSampling() & 0xFF);

			if (lastRowCount == 0)
			{
				lastRowCount = (component.getVerticalSampling() & 0xFF);
			}

			component.setLastRow(lastRowCount);
		}

		// Runs after the block counts are set, since it only stamps the masked image size and the
		// 8 by 8 block size onto the frame and components.
		applyImageSize();
		onDecodeComplete();

		// Every frame shares the one static table set from getCachedTables rather than building
		// its own.
		frameContext.setScratchBuffer(getCachedTables());
		// Ensure buffers hold enough information for all components
		upperCoefficients = new CoefficientBlock[Limits.MAX_COMPONENTS][][];
		// Only the outer per-component level is allocated here; the decode loops create each
		// component's rows and columns lazily, sized for the requested band.
		lowerCoefficients = new CoefficientBlock[Limits.MAX_COMPONENTS][][];

		// Create resampler
		setResampler(new Resampler(value.getInfo(), getFrameContext().getInfo().getComponents(), getFrameContext().getInfo().getSampleBytes(), frameContext.getInfo().getComponentBytes()));
	}

	/**
	 * For a single-component scan, one block at a time is the unit and the column count is the
	 * component's own blocksAcross. For an interleaved scan, the component index is repeated once
	 * per block it contributes. For example, if the scan's components resolve to frame indices 0,
	 * 1 and 2 with getBlocksPerRow values 4, 1 and 1, the list becomes 0,0,0,0,1,2 with a count of
	 * 6.
	 */
	public void prepareComponentOrder()
	{
		if (getFrameContext().getScanInfo().componentIds.length == 1)
		{
			int componentIndex = findComponentIndex(getFrameContext().getScanInfo().componentIds[0]);

			AxisElement component = getFrameContext().getInfo().getComponents()[componentIndex];

			// A non-interleaved scan treats each block as its own MCU, so the sampling factors are
			// overridden with 1 for this scan.
			component.setMcuColumns(1);
			component.setMcuRows(1);
			component.setBlockCount(1);

			frameContext.setColumnsInScan(component.blocksAcross);

			getFrameContext().getScanInfo().setComponentIndices(new int[]{componentIndex});
			getFrameContext().getScanInfo().setCount(1);
		}
		else
		{
			// Interleaved scans count MCU columns across the whole frame rather than per
			// component.
			frameContext.setColumnsInScan(FixedPointMath.roundUp(frameContext.getInfo().getHeight() & 0xFFFF, frameContext.getInfo().getSampleBytes() * 8));
			frameContext.getScanInfo().setCount(0);

			for (int c1 = 0; c1 < getFrameContext().getScanInfo().componentIds.length; c1++)
			{
				int componentIndex = findComponentIndex(getFrameContext().getScanInfo().componentIds[c1]);
				AxisElement component = getFrameContext().getInfo().getComponents()[componentIndex];
				component.setBlockCount((component.getHorizontalSampling() & 0xFF) * (component.getVerticalSampling() & 0xFF));
				component.setMcuColumns(component.getHorizontalSampling() & 0xFF);
				component.setMcuRows(component.getVerticalSampling() & 0xFF);

				// Writes into the existing index array from ScanHeader, so that array must already
				// hold at least the total of getBlocksPerRow over the scan's components.
				int i = component.getBlocksPerRow();
				while (i-- > 0)
				{
					int index = getFrameContext().getScanInfo().getCount();
					getFrameContext().getScanInfo().setCount(index + 1);
					getFrameContext().getScanInfo().getComponentIndices()[index] = componentIndex;
				}
			}
		}

		// Called last, once both the index list and the count are final.
		getEntropyDecoder().prepare();
	}

	// Update JPEG scan values such as render window
	// 
	public void updateScanMetrics()
	{
		// Recomputed before every scan's data is consumed, because rowsPerScan depends on whether
		// the current scan is interleaved.
		getFrameContext().setWidthInScan(FixedPointMath.roundUp(getFrameContext().getInfo().getWidth() & 0xFFFF, getFrameContext().getInfo().getComponentBytes() * 8));

		if (frameContext.getScanInfo().componentIds.length > 1)
		{
			frameContext.setRowsPerScan(1);
		}
		else
		{
			// Uses the index list built by prepareComponentOrder, so that method must have run for
			// this scan first.
			int componentOrder = frameContext.getScanInfo().getComponentIndices()[0];
			AxisElement component = frameContext.getInfo().getComponents()[componentOrder];
			frameContext.setRowsPerScan(component.getVerticalSampling() & 0xFF);
		}
	}

	// Decodes scan data from a new region read in from progressive jpeg
	//  
	// <param name="firstRow">The first row.</param>
	// <param name="lastRow">The last row.</param>
	// <param name="scanIndex">Index of the scan.</param>
	// <param name="bounds">The bounds.</param>
	//  
	public void decodeRegion(int firstRow, int lastRow, int scanIndex, PixelFormat bounds)
	{
		// Reset cache of compressed blocks.
		cache.clear();
		// Both block caches are emptied so blocks from an earlier region are not shared into this
		// one.
		rawBlockCache.clear();

		// Reset coefficients each time a decode region is requested
		for (int a = 0; a < Limits.MAX_COMPONENTS; a++)
		{
			// Nulling the per-component arrays makes the decode loops allocate new ones sized for
			// this call's rowSpan; arrays kept from a region of a different size would be indexed
			// out of range.
			upperCoefficients[a] = (CoefficientBlock[][])null;
			lowerCoefficients[a] = (CoefficientBlock[][])null;
		}
		// The stream is reset before decodeScan reads markers again, so every region request goes
		// through all frame, table and scan markers from the beginning.
		getFrameContext().getStream().reset();

		// Assembles component rows as soon as they are ready.
		EventHandler<RowsEventArgs> handler = new EventHandler<RowsEventArgs>()
		{
			@Override
			public void invoke(Object sender, RowsEventArgs value)
			{
				assembleBlocks(sender, value);
			}
		};
		// Any handler already in the rowsReady slot is replaced, so only assembleBlocks sees rows
		// during this call.
		rowsReadyEvent.add(handler);

		try
		{
			// Always a full decode, so every scan header is followed by consumeData.
			decodeScan(getFrameContext().getStream(), bounds.copy(), firstRow, lastRow, scanIndex, true);
		}
		finally
		{
			// Runs even when decoding throws, leaving the rowsReady slot empty after the call.
			rowsReadyEvent.remove(handler);
		}
	}

	/**
	 * Linear search over the frame components that returns the index of the first component whose
	 * masked getQuantIndex equals the given scan id; no match throws a DecodeException instead of
	 * returning a sentinel.
	 */
	private int findComponentIndex(int component)
	{
		int c;
		boolean found = false;
		for (c = 0; c < getFrameContext().getInfo().getComponents().length; c++)
		{
			if ((getFrameContext().getInfo().getComponents()[c].getQuantIndex() & 0xFF) == component)
			{
				found = true;
				break;
			}
		}

		if (found == false)
		{

			throw new DecodeException(StringFormatter.DEFAULT_MESSAGE, new DecodeDetail("Corrupted Jpeg scan component id definition. Cannot load image."));
		}

		// After a break, c is the matching index; without a match the exception above means c is
		// never returned as the component count.
		return c;
	}

	/**
	 * Builds one byte array of 1408 entries. It records 256 as the length, writes the values 0 to
	 * 255 at offsets 256 to 511, writes 255 at offsets 512 to 895, lets ArrayFactory.initialize
	 * fill 384 entries from offset 896, and leaves offsets 0 to 255 zero.
	 */
	private static ScratchBuffer createSharedTables()
	{
		ScratchBuffer tables = new ScratchBuffer();

		final int CacheBlock = 1024 + 256 + 128;
		byte[] allocation = new byte[CacheBlock];
		int offset = 256;

		tables.setLength(offset);

		for (int i = 0; i <= 255; i++)
		{
			allocation[offset + i] = (byte)i;
		}

		// After this step offset is 384, so the loop below, starting i at 128, writes from 512
		// onward, directly after the ascending run.
		offset += 128;

		int i = 128;
		while (i < 512)
		{
			allocation[offset + i] = (byte)255;
			i += 1;
		}

		// The region starting at 896 runs to the end of the 1408-byte array: 896 plus 384 is 1280,
		// leaving the last 128 entries as zero.
		ArrayFactory.initialize(allocation, offset + 512, 512 - 128);

		tables.setBuffer(allocation);

		return tables;
	}

	/**
	 * The cache
	 */
	private Map<BlockKey, short[]> cache = new HashMap<BlockKey, short[]>();
	/**
	 * The raw_cache
	 */
	private Map<BlockKey, short[]> rawBlockCache = new HashMap<BlockKey, short[]>();
	/**
	 * The raw_cache_by_offset
	 */
	private Dictionary2<Long, short[]> rawBlockCacheByOffset = new Dictionary2<Long, short[]>();

	/**
	 * The cache_by_offset
	 */
	private Dictionary2<Long, short[]> cacheByOffset = new Dictionary2<Long, short[]>();
	/**
	 * Returns a stored form of the block's data and reports in isCompressed[0] whether that form
	 * came from BlockCodec.tryCompress (true) or from BlockCodec.compress after tryCompress failed
	 * (false). Equal data always yields the same cached array instance, so callers share it and
	 * must not modify it.
	 */
	private short[] getDecodedBlock(QrSymbol block, boolean[] isCompressed)
	{
		// Defaults to true so the cache hit from the compressed map needs no further write.
		isCompressed[0] = true;

		// Check if this block has already been decoded
		BlockKey key = new BlockKey(block.getData());
		// Both maps are keyed by content, and a given key lands in only one of them, depending on
		// which path first stored it.
		if (cache.containsKey(key) || rawBlockCache.containsKey(key))
		{
			short[] samples;

			if (cache.containsKey(key))
			{
				samples = cache.get(key);
			}
			else
			{
				samples = rawBlockCache.get(key);
				isCompressed[0] = false;
			}

			return samples;
		}
		else
		{
			short[][] tempRef_compressed = new short[][]{
					null
			};
			// A false result from tryCompress means the block is taken through the raw path below
			// instead.
			boolean isNotCompressedAnyMore = !BlockCodec.tryCompress(block.getData(), tempRef_compressed);
			short[] compressed = tempRef_compressed[0];

			if (isNotCompressedAnyMore)
			{
				// Create new decompressed block and add it to cache
				short[] decompressed = new short[Limits.BLOCK_LENGTH];

				// Copies into a block of Limits.BLOCK_LENGTH, so shorter data is zero-padded; data
				// longer than that makes arraycopy throw.
				System.arraycopy(block.getData(), 0, decompressed, 0, block.getData().length);

				compressed = BlockCodec.compress(decompressed);

				// Stored under the key built from the original data, so a later block with the
				// same data hits this entry without compressing again.
				rawBlockCache.put(key, compressed);

				isCompressed[0] = false;

				return compressed;
			}
			else
			{
				// The successful tryCompress result is cached, so equal blocks later in this
				// region reuse it.
				cache.put(key, compressed);
				return compressed;
			}
		}
	}

	/**
	 * The upper_coefficients
	 */
	private CoefficientBlock[][][] upperCoefficients;
	/**
	 * The lower_coefficients
	 */
	private CoefficientBlock[][][] lowerCoefficients;
	/**
	 * The block_builder
	 */
	private ComponentBuffers blockBuilder;

	/**
	 * The pending flag guards against consuming with no scan header read, which would leave no
	 * scan info to decode against. The arithmetic-coded variants differ from the others in that
	 * they feed blocks stored earlier back into the decoder and also keep blocks outside the
	 * requested rows.
	 */
	private void consumeData(int firstRow, int lastRow, int scanIndex, PixelFormat bounds)
	{
		if (!hasPendingData)
		{
			throw new DecodeException(StringFormatter.DEFAULT_MESSAGE, new DecodeDetail("Cannot consume data. No data to consume."));
		}

		// Must run first, because rowsPerScan and widthInScan belong to the scan header just read.
		updateScanMetrics();

		if (frameContext.getScanInfo().componentIds.length == 1)
		{
			if (getFrameContext().getInfo().isArithmeticCoded())
			{
				decodeSingleComponentWithNeighbors(firstRow, lastRow, scanIndex, bounds.copy());
			}
			else
			{
				decodeSingleComponent(firstRow, lastRow, scanIndex, bounds.copy());
			}
		}
		else
		{
			if (getFrameContext().getInfo().isArithmeticCoded())
			{
				decodeInterleavedBlocksWithNeighbors(firstRow, lastRow, scanIndex, bounds.copy());
			}
			else
			{
				decodeInterleavedBlocks(firstRow, lastRow, scanIndex, bounds.copy());
			}

		}
	}

	/**
	 * Decodes every MCU of an interleaved scan in raster order, keeps only blocks whose block row
	 * falls inside the requested band, and raises rows-ready once all blocks of one MCU row are
	 * stored. Blocks outside the band are still decoded and then dropped.
	 */
	private void decodeInterleavedBlocks(int firstRow, int lastRow, int scanIndex, PixelFormat bounds)
	{
		int[] componentOrder = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] rowFirst = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] rowLast = new int[getFrameContext().getScanInfo().componentIds.length];
		// Band length in MCU rows, inclusive at both ends; firstRow 2 and lastRow 3 give 2, which
		// sizes rowCounts and the coefficient rows.
		int rowSpan = lastRow - firstRow + 1;
		long totalCount = 0;
		// One counter per MCU row of the band, counting stored blocks across all scan components.
		long[] rowCounts = new long[rowSpan];
		int c;
		for (c = 0; c < getFrameContext().getScanInfo().componentIds.length; c++)
		{
			int component = findComponentIndex(getFrameContext().getScanInfo().componentIds[c]);

			componentOrder[c] = component;

			AxisElement component1 = frameContext.getInfo().getComponents()[component];

			if (upperCoefficients[component] == null)
			{
				// Rows hold vertical factor times rowSpan block rows and columns hold horizontal
				// factor times MCU columns; a factor of 2 over 2 band rows gives 4 block rows,
				// addressed relative to rowFirst.
				upperCoefficients[component] = ScalingAwareElement.createBlocks((component1.getVerticalSampling() & 0xFF) * rowSpan, (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns());
			}

			// Blocks one full MCU row holds across all scan components; for factors 2x2, 1x1 and
			// 1x1 with 10 MCU columns this is 40 + 10 + 10 = 60, the count that marks a row
			// complete.
			totalCount += (component1.getVerticalSampling() & 0xFF) * (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns();

			// Store component range
			int startRow = component1.getVerticalSampling() & 0xFF;
			// Band limits in this component's block rows: with firstRow 2, lastRow 3 and a
			// vertical factor of 2, rows 4 to 7 are kept.
			rowFirst[c] = firstRow * (component1.getVerticalSampling() & 0xFF);
			// startRow here is just the vertical factor again, so this is the last block row of
			// MCU row lastRow.
			rowLast[c] = lastRow * (component1.getVerticalSampling() & 0xFF) + startRow - 1;
		}

		int mcuY;
		int mcuX;
		for (mcuY = 0; mcuY < frameContext.getMcuRows(); mcuY++)
		{
			for (mcuX = 0; mcuX < frameContext.getMcuColumns(); mcuX++)
			{
				// Sized by the count prepareComponentOrder set, which equals the number of symbols
				// filled below, one per block of the MCU.
				BlockBuffer context = new BlockBuffer(getFrameContext().getScanInfo().getCount());

				int i = 0;
				for (c = 0; c < componentOrder.length; c++)
				{
					AxisElement component = frameContext.getInfo().getComponents()[componentOrder[c]];

					int y;
					for (y = 0; y < component.getMcuBlockRows(); y++)
					{
						int x;
						for (x = 0; x < component.getMcuBlockColumns(); x++, i++)
						{
							// Symbols are created in scan component order and row-major within
							// each component, and the second pass walks the same order so that i
							// matches each block to its own symbol.
							QrSymbol block = new QrSymbol();

							context.getSymbols()[i] = block;
						}
					}
				}

				// A false result stops the whole scan here, so rows not yet complete never raise a
				// rows-ready event.
				if (!entropyDecoder.decodeBlock(context))
				{
					return;
				}

				i = 0;
				for (c = 0; c < componentOrder.length; c++)
				{
					AxisElement component1 = frameContext.getInfo().getComponents()[componentOrder[c]];
					int y;
					for (y = 0; y < component1.getMcuBlockRows(); y++)
					{
						int x;
						for (x = 0; x < component1.getMcuBlockColumns(); x++, i++)
						{
							// Block row within the component: with an MCU stride of 1 and a
							// vertical factor of 2, MCU row 3 covers block rows 6 and 7.
							int actualRow = (mcuY * frameContext.getMcuStride() * component1.getMcuBlockRows()) + y;
							int actualColumn = (x + (mcuX * component1.getMcuBlockColumns()));
							// Compare it to component range
							if (actualRow < rowFirst[c] || (actualRow > rowLast[c]))
							{
								// Ignore this data point of out-of-range
								continue;
							}

							QrSymbol buffer = new QrSymbol();

							// Copied out because getDecodedBlock keys its caches on the array it
							// is given, and the key must not share storage with the decoder's
							// symbol.
							System.arraycopy(context.getSymbols()[i].getData(), 0, buffer.getData(), 0, buffer.getData().length);

							int channel = 0;
							CoefficientBlock coefficients = new CoefficientBlock();
							boolean[] tempRef_isCompressed = new boolean[]{
									false
							};
							// isCompressed comes back through a one-element array; the stored flag
							// tells the readers whether to call expand or decompress on the
							// samples.
							coefficients.setSamples(getDecodedBlock(buffer, tempRef_isCompressed));
							coefficients.setCompressed(tempRef_isCompressed[0]);
							// The row is made relative to rowFirst, matching how the array was
							// sized for the band.
							upperCoefficients[componentOrder[c]][(actualRow - rowFirst[c])][actualColumn] = coefficients;

							// Block accounting
							int index = (actualRow - rowFirst[c]) / (component1.getVerticalSampling() & 0xFF);

							// Each component's block rows divided by its own vertical factor give
							// the same MCU row index, so all components count into one slot.
							rowCounts[index] += 1;

							// Fires once per MCU row, when its last block arrives; a counter only
							// reaches totalCount when every block of that row is in.
							if (rowCounts[index] >= totalCount)
							{
								int renderedRow = (int)(actualRow / (component1.getVerticalSampling() & 0xFF));

								// Pixel height of one MCU row, eight times the value from
								// getComponentBytes.
								int totalSamples = getFrameContext().getInfo().getComponentBytes() * 8;
								// Clips the row to the requested bounds. With 16-pixel MCU rows,
								// bounds from y 20 to end 70 and scanIndex 4: row 1 starts at 20
								// with height 32 - 20 = 12, row 2 is 32 with height 16, and row 4
								// starts at 64 with height 70 - 64 = 6.
								int startY = renderedRow == (bounds.getY() / totalSamples) ? bounds.getY() : renderedRow * totalSamples;
								int rowHeight = totalSamples;

								// scanIndex is treated as the final MCU row, whose bottom is cut
								// at bounds.getEndY(); when that row is also the first, the height
								// is simply end minus start.
								if (renderedRow == scanIndex)
								{
									if (renderedRow == bounds.getY() / totalSamples)
									{
										rowHeight = bounds.getEndY() - bounds.getY();
									}
									else
									{
										rowHeight = bounds.getEndY() - (renderedRow * totalSamples);
									}
								}
								else
								{
									// A first row that is not the final one keeps its bottom at
									// the MCU boundary and only loses the part above
									// bounds.getY().
									if (renderedRow == bounds.getY() / totalSamples)
									{
										rowHeight = ((renderedRow + 1) * totalSamples) - bounds.getY();
									}
								}

								PixelFormat rowBounds = new PixelFormat(bounds.getX(), startY, bounds.getWidth(), rowHeight);

								// rowFirst here is in scan component order, and assembleBlocks
								// reads it by frame component index.
								raiseRowsReady(new RowsEventArgs(renderedRow, rowFirst, renderedRow == scanIndex, rowBounds.copy()));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Arithmetic-coded variant of the interleaved loop: before each decode it seeds every symbol
	 * with the block stored at that position by an earlier scan of this region, from
	 * upperCoefficients for rows in the band and lowerCoefficients for rows outside it. After
	 * decoding it stores every block, in band or not, so later scans can build on them.
	 */
	private void decodeInterleavedBlocksWithNeighbors(int firstRow, int lastRow, int scanIndex, PixelFormat bounds)
	{
		int[] componentOrder = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] rowFirst = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] rowLast = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] lowerFirst = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] lowerLast = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] neighborFirst = new int[getFrameContext().getScanInfo().componentIds.length];
		int[] neighborLast = new int[getFrameContext().getScanInfo().componentIds.length];
		int rowSpan = lastRow - firstRow + 1;
		long totalCount = 0;
		long[] rowCounts = new long[rowSpan];
		// Band start per frame component rather than per scan component, so assembleBlocks can
		// index it by frame component.
		int[] frameRowFirst = new int[frameContext.getInfo().getComponents().length];
		for (int f = 0; f < frameRowFirst.length; f++)
		{
			frameRowFirst[f] = firstRow * (frameContext.getInfo().getComponents()[f].getVerticalSampling() & 0xFF);
		}
		int c;
		for (c = 0; c < getFrameContext().getScanInfo().componentIds.length; c++)
		{
			int component = findComponentIndex(getFrameContext().getScanInfo().componentIds[c]);

			componentOrder[c] = component;

			AxisElement component1 = frameContext.getInfo().getComponents()[component];

			if (upperCoefficients[component] == null)
			{
				upperCoefficients[component] = ScalingAwareElement.createBlocks((component1.getVerticalSampling() & 0xFF) * rowSpan, (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns());
			}

			if (lowerCoefficients[component] == null)
			{
				// Holds the block rows outside the band, sized by the MCU rows left over once the
				// band's rowSpan is subtracted, times the vertical factor.
				lowerCoefficients[component] = ScalingAwareElement.createBlocks((component1.getVerticalSampling() & 0xFF) * (frameContext.getMcuRows() - rowSpan), (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns());
			}

			totalCount += (component1.getVerticalSampling() & 0xFF) * (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns();

			// Store component range
			int startRow = component1.getVerticalSampling() & 0xFF;
			rowFirst[c] = firstRow * (component1.getVerticalSampling() & 0xFF);
			rowLast[c] = lastRow * (component1.getVerticalSampling() & 0xFF) + startRow - 1;
			// Last block row above the band, or rowFirst itself when the band starts at row 0.
			neighborFirst[c] = rowFirst[c] > 0 ? rowFirst[c] - 1 : rowFirst[c];
			// First block row below the band, used to pack rows below directly after those above.
			// With rowFirst 4, rowLast 7, scanIndex 5 and a vertical factor of 2, the limit is 11,
			// so lowerFirst is 8.
			lowerFirst[c] = rowLast[c] < (scanIndex * (component1.getVerticalSampling() & 0xFF) + startRow - 1) ? rowLast[c] + 1 : rowLast[c];
			lowerLast[c] = scanIndex * (component1.getVerticalSampling() & 0xFF) + startRow - 1;
		}

		int mcuY;
		int mcuX;
		for (mcuY = 0; mcuY < frameContext.getMcuRows(); mcuY++)
		{
			for (mcuX = 0; mcuX < frameContext.getMcuColumns(); mcuX++)
			{
				BlockBuffer context = new BlockBuffer(getFrameContext().getScanInfo().getCount());

				int i = 0;
				for (c = 0; c < componentOrder.length; c++)
				{
					AxisElement component = frameContext.getInfo().getComponents()[componentOrder[c]];

					int y;
					for (y = 0; y < component.getMcuBlockRows(); y++)
					{
						int x;
						for (x = 0; x < component.getMcuBlockColumns(); x++, i++)
						{
							int actualRow = (mcuY * frameContext.getMcuStride() * component.getMcuBlockRows()) + y;
							int actualColumn = (x + (mcuX * component.getMcuBlockColumns()));

							// Compare it to component range
							QrSymbol block = new QrSymbol();

							if (actualRow < rowFirst[c] || (actualRow > rowLast[c]))
							{
								// get data from neighbor
								int neighborRow = actualRow <= neighborFirst[c] ? 0 : lowerFirst[c];

								// Rows at or above neighborFirst keep their own index; rows below
								// shift to start at rowFirst. Continuing the example, row 3 maps
								// to 3, row 8 to 4 and row 9 to 9 - 8 + 4 = 5.
								neighborRow = actualRow <= neighborFirst[c] ? actualRow - neighborRow : actualRow - neighborRow + rowFirst[c];

								// A position never stored leaves the symbol's default data, so the
								// first scan to reach it starts from an empty block.
								if (lowerCoefficients[componentOrder[c]][neighborRow][actualColumn] != null)
								{
									CoefficientBlock coefficients = lowerCoefficients[componentOrder[c]][neighborRow][actualColumn];

									short[] done;

									// Set block data.
									if (coefficients.isCompressed())
									{
										done = null;
										short[][] tempRef_done = new short[][]{
												done
										};
										// Compressed blocks are restored with expand, the others
										// with decompress to Limits.BLOCK_LENGTH, mirroring the
										// two ways getDecodedBlock stored them.
										BlockCodec.expand(coefficients.getSamples(), tempRef_done);
										done = tempRef_done[0];
									}
									else
									{
										done = BlockCodec.decompress(coefficients.getSamples(), Limits.BLOCK_LENGTH);
									}

									block.setData(done);
								}
							}
							else
							{
								// The same seeding for rows inside the band, read from
								// upperCoefficients at the row relative to rowFirst.
								if (upperCoefficients[componentOrder[c]][(actualRow - rowFirst[c])][actualColumn] != null)
								{
									CoefficientBlock coefficients = upperCoefficients[componentOrder[c]][(actualRow - rowFirst[c])][actualColumn];

									short[] done;

									// Set block data.
									if (coefficients.isCompressed())
									{
										done = null;
										short[][] tempRef_done2 = new short[][]{
												done
										};
										BlockCodec.expand(coefficients.getSamples(), tempRef_done2);
										done = tempRef_done2[0];
									}
									else
									{
										done = BlockCodec.decompress(coefficients.getSamples(), Limits.BLOCK_LENGTH);
									}

									block.setData(done);
								}
							}

							// Buffer actual data or with data from neighbor
							context.getSymbols()[i] = block;
						}
					}
				}

				// As in the non-arithmetic loop, a false result ends the scan, and blocks already
				// stored for this MCU row stay in the arrays.
				if (!entropyDecoder.decodeBlock(context))
				{
					return;
				}

				i = 0;
				for (c = 0; c < componentOrder.length; c++)
				{
					AxisElement component1 = frameContext.getInfo().getComponents()[componentOrder[c]];
					int y;
					for (y = 0; y < component1.getMcuBlockRows(); y++)
					{
						int x;
						for (x = 0; x < component1.getMcuBlockColumns(); x++, i++)
						{
							int actualRow = (mcuY * frameContext.getMcuStride() * component1.getMcuBlockRows()) + y;
							int actualColumn = (x + (mcuX * component1.getMcuBlockColumns()));
							// Compare it to component range
							QrSymbol buffer = new QrSymbol();

							// Copied out before caching so the cache key does not share storage
							// with the decoder's symbol.
							System.arraycopy(context.getSymbols()[i].getData(), 0, buffer.getData(), 0, buffer.getData().length);

							int channel = 0;
							CoefficientBlock coefficients = new CoefficientBlock();
							boolean[] tempRef_isCompressed2 = new boolean[]{
									false
							};
							coefficients.setSamples(getDecodedBlock(buffer, tempRef_isCompressed2));
							coefficients.setCompressed(tempRef_isCompressed2[0]);
							// Rows outside the band go back into lowerCoefficients under the same
							// packed index used for seeding, so the next scan finds them there.
							if (actualRow < rowFirst[c] || (actualRow > rowLast[c]))
							{
								int neighborRow = actualRow <= neighborFirst[c] ? 0 : lowerFirst[c];

								neighborRow = actualRow <= neighborFirst[c] ? actualRow - neighborRow : actualRow - neighborRow + rowFirst[c];

								lowerCoefficients[componentOrder[c]][neighborRow][actualColumn] = coefficients;
							}
							else
							{
								// Only in-band blocks take part in the row accounting; blocks
								// outside the band never raise events.
								upperCoefficients[componentOrder[c]][(actualRow - rowFirst[c])][actualColumn] = coefficients;
								// Block accounting
								int index = (actualRow - rowFirst[c]) / (component1.getVerticalSampling() & 0xFF);

								rowCounts[index] += 1;
								if (rowCounts[index] >= totalCount)
								{
									int renderedRow = (int)(actualRow / (component1.getVerticalSampling() & 0xFF));

									int totalSamples = getFrameContext().getInfo().getComponentBytes() * 8;
									int startY = renderedRow == (bounds.getY() / totalSamples) ? bounds.getY() : renderedRow * totalSamples;
									int rowHeight = totalSamples;

									if (renderedRow == scanIndex)
									{
										if (renderedRow == bounds.getY() / totalSamples)
										{
											rowHeight = bounds.getEndY() - bounds.getY();
										}
										else
										{
											rowHeight = bounds.getEndY() - (renderedRow * totalSamples);
										}
									}
									else
									{
										if (renderedRow == bounds.getY() / totalSamples)
										{
											rowHeight = ((renderedRow + 1) * totalSamples) - bounds.getY();
										}
									}

									PixelFormat rowBounds = new PixelFormat(bounds.getX(), startY, bounds.getWidth(), rowHeight);

									// Passes the per-frame-component band starts built at the top,
									// not the scan-order rowFirst.
									raiseRowsReady(new RowsEventArgs(renderedRow, frameRowFirst, renderedRow == scanIndex, rowBounds.copy()));
								}

							}

						}

					}
				}
			}
		}
	}

	/**
	 * Non-interleaved scan: one block per decode, walking block rows up to the component's
	 * getBlockCount and columns up to blocksAcross. Blocks outside the band are decoded and
	 * dropped, and decodeBlock's result is not checked, so the loop always runs to the end.
	 */
	private void decodeSingleComponent(int firstRow, int lastRow, int scanIndex, PixelFormat bounds)
	{
		int[] componentOrder = new int[getFrameContext().getInfo().getComponents().length];
		int[] rowFirst = new int[getFrameContext().getInfo().getComponents().length];
		int i;
		// The single scan component as prepareComponentOrder resolved it.
		int samplingComponent = frameContext.getScanInfo().getComponentIndices()[0];
		int samplingComponentId = 0;
		Object mcuBlockMask = null;
		for (i = 0; i < getFrameContext().getInfo().getComponents().length; i++)
		{
			int component = i;

			componentOrder[i] = component;

			if (component == samplingComponent)
			{
				samplingComponentId = i;
			}

			// Band start for every frame component, computed with each one's own vertical factor,
			// because the event carries all of them.
			rowFirst[i] = firstRow * (frameContext.getInfo().getComponents()[component].getVerticalSampling() & 0xFF);
		}

		int rowSpan = lastRow - firstRow + 1;
		// Expected block counts per MCU row, since in a single-component scan only this component
		// contributes to a row.
		long[] rowLimits = new long[rowSpan];
		long[] rowCounts = new long[rowSpan];

		AxisElement component1 = frameContext.getInfo().getComponents()[samplingComponent];

		int row;
		for (row = firstRow; row <= lastRow; row++)
		{
			// Full rows need vertical factor times blocksAcross blocks; the final row, scanIndex,
			// uses getEdgeBlocks instead. With 10 blocks across and a factor of 2 that is 20, or
			// 10 if getEdgeBlocks returns 1.
			rowLimits[row - firstRow] = row == scanIndex ? component1.getEdgeBlocks() * component1.blocksAcross : (component1.getVerticalSampling() & 0xFF) * component1.blocksAcross;
		}

		if (upperCoefficients[samplingComponent] == null)
		{
			// Allocated on the first scan of this component in the region and reused by later
			// scans.
			upperCoefficients[samplingComponent] = ScalingAwareElement.createBlocks((component1.getVerticalSampling() & 0xFF) * rowSpan, (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns());
		}

		int startRow = component1.getVerticalSampling() & 0xFF;
		rowFirst[samplingComponentId] = firstRow * (component1.getVerticalSampling() & 0xFF);
		int rowLast = lastRow * (component1.getVerticalSampling() & 0xFF) + startRow - 1;

		int rowY;
		// Here the MCU position is the block position, so actualRow and actualColumn are simply
		// rowY and rowX.
		for (rowY = 0; rowY < component1.getBlockCount(); rowY++)
		{
			int rowX;
			for (rowX = 0; rowX < component1.blocksAcross; rowX++)
			{
				// Decode block
				BlockBuffer context = new BlockBuffer(1);
				int mcuX = rowX;
				int mcuY = rowY;
				int actualRow = mcuY;
				int actualColumn = (int)mcuX;

				QrSymbol block = new QrSymbol();

				context.getSymbols()[0] = block;

				// The return value is ignored in this loop, unlike the interleaved one.
				entropyDecoder.decodeBlock(context);

				// Compare it to component range
				if (actualRow < rowFirst[samplingComponentId] || (actualRow > rowLast))
				{
					// Ignore this data point of out-of-range
					continue;
				}

				QrSymbol buffer = new QrSymbol();

				// Copied out before caching so the cache key does not share storage with the
				// decoder's symbol.
				System.arraycopy(context.getSymbols()[0].getData(), 0, buffer.getData(), 0, buffer.getData().length);

				int channel = 0;
				CoefficientBlock coefficients = new CoefficientBlock();
				boolean[] tempRef_isCompressed = new boolean[]{
						false
				};
				coefficients.setSamples(getDecodedBlock(buffer, tempRef_isCompressed));
				coefficients.setCompressed(tempRef_isCompressed[0]);
				// Overwrites any block a previous scan stored at this position.
				upperCoefficients[samplingComponent][actualRow - rowFirst[samplingComponentId]][actualColumn] = coefficients;

				// Block accounting
				int index = (actualRow - rowFirst[samplingComponentId]) / (component1.getVerticalSampling() & 0xFF);

				// Same MCU row slot as in the interleaved loop, the block row divided by the
				// vertical factor.
				rowCounts[index] += 1;

				// Compared with this row's own limit, so a shorter final row still fires once its
				// edge blocks are in.
				if (rowCounts[index] >= rowLimits[index])
				{
					int renderedRow = (int)(actualRow / (component1.getVerticalSampling() & 0xFF));

					int totalSamples = getFrameContext().getInfo().getComponentBytes() * 8;
					int startY = renderedRow == (bounds.getY() / totalSamples) ? bounds.getY() : renderedRow * totalSamples;
					int rowHeight = totalSamples;

					if (renderedRow == scanIndex)
					{
						if (renderedRow == bounds.getY() / totalSamples)
						{
							rowHeight = bounds.getEndY() - bounds.getY();
						}
						else
						{
							rowHeight = bounds.getEndY() - (renderedRow * totalSamples);
						}
					}
					else
					{
						if (renderedRow == bounds.getY() / totalSamples)
						{
							rowHeight = ((renderedRow + 1) * totalSamples) - bounds.getY();
						}
					}

					PixelFormat rowBounds = new PixelFormat(bounds.getX(), startY, bounds.getWidth(), rowHeight);

					// The rows array holds band starts for every frame component, indexed by frame
					// component.
					raiseRowsReady(new RowsEventArgs(renderedRow, rowFirst, renderedRow == scanIndex, rowBounds.copy()));
				}

			}
		}
	}

	/**
	 * Arithmetic-coded variant of the single-component loop: each block is seeded from what an
	 * earlier scan stored at that position, decoded, and stored back into upperCoefficients inside
	 * the band or lowerCoefficients outside it. Only in-band blocks count toward rows-ready.
	 */
	private void decodeSingleComponentWithNeighbors(int firstRow, int lastRow, int scanIndex, PixelFormat bounds)
	{
		int[] componentOrder = new int[getFrameContext().getInfo().getComponents().length];
		int[] rowFirst = new int[getFrameContext().getInfo().getComponents().length];
		int i;
		int samplingComponent = frameContext.getScanInfo().getComponentIndices()[0];
		int samplingComponentId = 0;
		Object mcuBlockMask = null;
		for (i = 0; i < getFrameContext().getInfo().getComponents().length; i++)
		{
			int component = i;

			componentOrder[i] = component;

			if (component == samplingComponent)
			{
				samplingComponentId = i;
			}

			rowFirst[i] = firstRow * (frameContext.getInfo().getComponents()[component].getVerticalSampling() & 0xFF);
		}

		int rowSpan = lastRow - firstRow + 1;
		long[] rowLimits = new long[rowSpan];
		long[] rowCounts = new long[rowSpan];

		AxisElement component1 = frameContext.getInfo().getComponents()[samplingComponent];

		int row;
		for (row = firstRow; row <= lastRow; row++)
		{
			rowLimits[row - firstRow] = row == scanIndex ? component1.getEdgeBlocks() * component1.blocksAcross : (component1.getVerticalSampling() & 0xFF) * component1.blocksAcross;
		}

		if (upperCoefficients[samplingComponent] == null)
		{
			upperCoefficients[samplingComponent] = ScalingAwareElement.createBlocks((component1.getVerticalSampling() & 0xFF) * rowSpan, (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns());
		}

		if (lowerCoefficients[samplingComponent] == null)
		{
			// Rows outside the band are sized from scanIndex + 1 - rowSpan MCU rows, times the
			// vertical factor.
			lowerCoefficients[samplingComponent] = ScalingAwareElement.createBlocks((component1.getVerticalSampling() & 0xFF) * (scanIndex + 1 - rowSpan), (component1.getHorizontalSampling() & 0xFF) * frameContext.getMcuColumns());
		}

		int startRow = component1.getVerticalSampling() & 0xFF;
		rowFirst[samplingComponentId] = firstRow * (component1.getVerticalSampling() & 0xFF);
		int rowLast = lastRow * (component1.getVerticalSampling() & 0xFF) + startRow - 1;
		int lowerFirst = 0;
		int lowerLast = 0;
		// Last block row above the band, or rowFirst when the band starts at 0.
		int neighborFirst = rowFirst[samplingComponentId] > 0 ? rowFirst[samplingComponentId] - 1 : rowFirst[samplingComponentId];
		// First block row below the band, or rowLast itself when the band already reaches the last
		// row of scanIndex; it plays the role lowerFirst has in the interleaved variant.
		int neighborLast = rowLast < (scanIndex * (component1.getVerticalSampling() & 0xFF) + startRow - 1) ? rowLast + 1 : rowLast;

		lowerLast = scanIndex * (component1.getVerticalSampling() & 0xFF) + startRow - 1;

		int rowY;
		for (rowY = 0; rowY < component1.getBlockCount(); rowY++)
		{
			int rowX;
			for (rowX = 0; rowX < component1.blocksAcross; rowX++)
			{
				BlockBuffer context = new BlockBuffer(1);
				int mcuX = rowX;
				int mcuY = rowY;
				int actualRow = mcuY;
				int actualColumn = (int)mcuX;

				// Compare it to component range
				QrSymbol block = new QrSymbol();

				// Rows outside the band are read from lowerCoefficients, rows inside it from
				// upperCoefficients.
				if (actualRow < rowFirst[samplingComponentId] || (actualRow > rowLast))
				{
					// get data from neighbor
					int neighborRow = actualRow <= neighborFirst ? 0 : neighborLast;

					// Rows above the band keep their index and rows below are packed after them
					// starting at rowFirst; with rowFirst 4 and neighborLast 8, row 9 maps to 5.
					neighborRow = actualRow <= neighborFirst ? actualRow - neighborRow : actualRow - neighborRow + rowFirst[samplingComponentId];

					if (lowerCoefficients[samplingComponent][neighborRow][actualColumn] != null)
					{
						CoefficientBlock coefficients = lowerCoefficients[samplingComponent][neighborRow][actualColumn];

						short[] done;

						// Set block data.
						if (coefficients.isCompressed())
						{
							done = null;
							short[][] tempRef_done = new short[][]{
									done
							};
							BlockCodec.expand(coefficients.getSamples(), tempRef_done);
							done = tempRef_done[0];
						}
						else
						{
							done = BlockCodec.decompress(coefficients.getSamples(), Limits.BLOCK_LENGTH);
						}

						block.setData(done);
					}
				}
				else
				{
					if (upperCoefficients[samplingComponent][actualRow - rowFirst[samplingComponentId]][actualColumn] != null)
					{
						CoefficientBlock coefficients = upperCoefficients[samplingComponent][actualRow - rowFirst[samplingComponentId]][actualColumn];

						short[] done;

						// Set block data.
						if (coefficients.isCompressed())
						{
							done = null;
							short[][] tempRef_done2 = new short[][]{
									done
							};
							BlockCodec.expand(coefficients.getSamples(), tempRef_done2);
							done = tempRef_done2[0];
						}
						else
						{
							done = BlockCodec.decompress(coefficients.getSamples(), Limits.BLOCK_LENGTH);
						}

						block.setData(done);

					}
				}

				// Buffer actual data or with data from neighbor
				context.getSymbols()[0] = block;

				// The return value is ignored, so decoding continues over every block position.
				entropyDecoder.decodeBlock(context);

				QrSymbol buffer = new QrSymbol();

				System.arraycopy(context.getSymbols()[0].getData(), 0, buffer.getData(), 0, buffer.getData().length);

				int channel = 0;
				CoefficientBlock coefficients = new CoefficientBlock();
				boolean[] tempRef_isCompressed = new boolean[]{
						false
				};
				coefficients.setSamples(getDecodedBlock(buffer, tempRef_isCompressed));
				coefficients.setCompressed(tempRef_isCompressed[0]);

				// Stored back under the same index used for seeding, so the next scan sees this
				// result.
				if (actualRow < rowFirst[samplingComponentId] || (actualRow > rowLast))
				{
					int neighborRow = actualRow <= neighborFirst ? 0 : neighborLast;

					neighborRow = actualRow <= neighborFirst ? actualRow - neighborRow : actualRow - neighborRow + rowFirst[samplingComponentId];

					lowerCoefficients[samplingComponent][neighborRow][actualColumn] = coefficients;
				}
				else
				{
					// Only in-band blocks advance rowCounts; when a row reaches its limit the same
					// clipping rules as the other loops set its pixel bounds.
					upperCoefficients[samplingComponent][actualRow - rowFirst[samplingComponentId]][actualColumn] = coefficients;
					// Block accounting
					int index = (actualRow - rowFirst[samplingComponentId]) / (component1.getVerticalSampling() & 0xFF);

					rowCounts[index] += 1;

					if (rowCounts[index] >= rowLimits[index])
					{
						int renderedRow = (int)(actualRow / (component1.getVerticalSampling() & 0xFF));

						int totalSamples = getFrameContext().getInfo().getComponentBytes() * 8;
						int startY = renderedRow == (bounds.getY() / totalSamples) ? bounds.getY() : renderedRow * totalSamples;
						int rowHeight = totalSamples;

						if (renderedRow == scanIndex)
						{
							if (renderedRow == bounds.getY() / totalSamples)
							{
								rowHeight = bounds.getEndY() - bounds.getY();
							}
							else
							{
								rowHeight = bounds.getEndY() - (renderedRow * totalSamples);
							}
						}
						else
						{
							if (renderedRow == bounds.getY() / totalSamples)
							{
								rowHeight = ((renderedRow + 1) * totalSamples) - bounds.getY();
							}
						}

						PixelFormat rowBounds = new PixelFormat(bounds.getX(), startY, bounds.getWidth(), rowHeight);

						raiseRowsReady(new RowsEventArgs(renderedRow, rowFirst, renderedRow == scanIndex, rowBounds.copy()));
					}
				}
			}
		}
	}

	/**
	 * The slot is read once into a local so a removal between the null check and the call cannot
	 * turn into a NullPointerException.
	 */
	private void raiseRowsReady(RowsEventArgs args)
	{
		EventHandler<RowsEventArgs> handler = rowsReady;
		if (handler != null)
		{
			handler.invoke(this, args);
		}
	}

	// Builds the component sample rows from the decoded blocks of a ready row.
	private void assembleBlocks(Object sender, RowsEventArgs e)
	{
		// Builds byte planes for one ready MCU row: every frame component gets a buffer, every
		// block of the row is restored and run through the component's sampler, and the resulting
		// pixel rows are copied into place. The component event is raised only if every block was
		// present.
		blockBuilder = new ComponentBuffers(getFrameContext());

		byte[][] componentBlocks = new byte[Limits.MAX_COMPONENTS][];
		// Row stride for all component planes, the image height aligned up with
		// FixedPointMath.alignUp to eight times the getSampleBytes value.
		int actualRowSamples = FixedPointMath.alignUp(getFrameContext().getInfo().getHeight() & 0xFFFF, 8 * getFrameContext().getInfo().getSampleBytes());
		// Pixel rows per MCU row, so each plane holds exactly one MCU row of data.
		int scanLinesPerRow = 8 * getFrameContext().getInfo().getComponentBytes();

		int c;
		for (c = 0; c < getFrameContext().getInfo().getComponents().length; c++)
		{
			// Every frame component gets a plane, even those not in the current scan, so a missing
			// component shows up as a missing block below.
			componentBlocks[c] = new byte[actualRowSamples * scanLinesPerRow];
		}

		AxisElement component;
		for (c = 0; c < getFrameContext().getInfo().getComponents().length; c++)
		{
			// If the event carries fewer band starts than the frame has components, the method
			// returns without raising componentReady.
			if (c >= e.getLowerRows().length)
			{
				return;
			}

			component = getFrameContext().getInfo().getComponents()[c];

			// A sampler is created per component per call, using the shared frame context and this
			// component.
			Sampler sampler = SamplerFactory.create(frameContext, component);

			int blockRow = component.getVerticalSampling() & 0xFF;
			// First block row of this MCU row in this component; b then steps through the vertical
			// factor's block rows.
			int actualRow = e.getRowIndex() * (component.getVerticalSampling() & 0xFF);

			int b;
			for (b = 0; b < blockRow; b++)
			{
				// Converts to the band-relative row used when the block was stored, subtracting
				// the band start for this component.
				int row = (actualRow + b) - e.getLowerRows()[c];

				// Block rows past the component's getBlockCount are skipped, which happens in the
				// last MCU row of a component with a vertical factor above 1.
				if (actualRow + b >= component.getBlockCount())
				{
					break;
				}

				int column;
				for (column = 0; column < component.blocksAcross; column++)
				{
					// Any missing block abandons the whole row: no partial planes are published.
					if (upperCoefficients[c] == null || upperCoefficients[c][row] == null || upperCoefficients[c][row][column] == null)
					{
						return;
					}

					short[] actualBlock;

					short[] source;
					// The stored flag picks the restore path: expand for blocks kept from
					// tryCompress, decompress to Limits.BLOCK_LENGTH for the rest.
					if (upperCoefficients[c][row][column].isCompressed())
					{
						source = null;
						short[][] tempRef_source = new short[][]{
								source
						};
						BlockCodec.expand(upperCoefficients[c][row][column].getSamples(), tempRef_source);
						source = tempRef_source[0];
					}
					else
					{
						source = BlockCodec.decompress(upperCoefficients[c][row][column].getSamples(), Limits.BLOCK_LENGTH);
					}

					actualBlock = source;

					// The component's masked quant index is passed to the sampler, and
					// splitToBytes returns one byte row per pixel row.
					byte[][] bytes = ScalingAwareElement.splitToBytes(sampler.sample(actualBlock, component.getQuantIndex() & 0xFF));

					int x = 8 * column;
					int y = 8 * b;

					int i;
					int xOffset;
					for (i = 0; i < bytes.length; i++)
					{
						// Offset within the plane: for column 3, b 1, i 2 and a stride of 112,
						// this is (8 + 2) * 112 + 24 = 1144.
						xOffset = ((y + i) * actualRowSamples) + x;
						ArrayCopier.copy(bytes[i], 0, componentBlocks[c], xOffset, bytes[i].length);
					}

				}

			}

		}

		// The MCU row index goes into the argument that ComponentDataEventArgs stores as
		// componentIndex.
		raiseComponentReady(new ComponentDataEventArgs(componentBlocks, e.getRegion().copy(), e.getRowIndex()));
	}

	private void raiseComponentReady(ComponentDataEventArgs e)
	{
		EventHandler<ComponentDataEventArgs> handler = componentReady;
		if (handler != null)
		{
			handler.invoke(this, e);
		}
	}

	private void raiseScanReady(ScanRangeEventArgs e)
	{
		EventHandler<ScanRangeEventArgs> handler = scanReady;
		if (handler != null)
		{
			handler.invoke(this, e);
		}
	}

	/**
	 * Writes back the width and height masked to 16 bits, so values stored as signed shorts become
	 * 0 to 65535, and fixes the block size at 8 by 8 for the frame and each component.
	 */
	private void applyImageSize()
	{
		FrameInfo info = getFrameContext().getInfo();
		info.height = getFrameContext().getInfo().getHeight() & 0xFFFF;
		info.width = getFrameContext().getInfo().getWidth() & 0xFFFF;
		info.blockWidth = 8;
		info.blockHeight = 8;

		for (AxisElement component1 : frameContext.getInfo().getComponents())
		{
			component1.blockWidth = info.blockWidth;
			component1.blockHeight = info.blockHeight;

		}
	}

	private void onDecodeComplete()
	{
	}

	/**
	 * Content-based map key for coefficient data, so equal blocks share one cached entry.
	 */
	private static class BlockKey
	{
		/**
		 * The samples
		 */
		private short[] samples;

		public BlockKey(short[] samples)
		{
			this.samples = samples;
			// The hash is computed once from the array as passed, and the array is kept by
			// reference, so its contents must not change while the key is in a map or lookups will
			// miss.
			this.hash = Arrays.hashCode(samples);
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			BlockKey blockKey = (BlockKey)o;

			// Equality compares every element, so two keys match only when the data arrays have
			// the same length and values.
			return Arrays.equals(samples, blockKey.samples);

		}

		/**
		 * The hash
		 */
		private final int hash;

		@Override
		public int hashCode()
		{
			return hash;
		}
	}

	/**
	 * Scan ready event args.
	 */
	public static class ScanRangeEventArgs extends Band
	{
		private int startRow;

		/**
		 * Sets the start row.
		 *
		 * @param value The start row.
		 */
		private void setStartRow(int value)
		{
			startRow = value;
		}

		private int endRow;
		/**
		 * Gets the end row.
		 *
		 * @return The end row.
		 */
		public int getEndRow()
		{
			return endRow;
		}

		/**
		 * Sets the end row.
		 *
		 * @param value The end row.
		 */
		private void setEndRow(int value)
		{
			endRow = value;
		}

		/**
		 * Carries the first and last row passed to decodeScan when end of image is reached; only
		 * the end row can be read back.
		 */
		public ScanRangeEventArgs(int startRow, int endRow)
		{
			setStartRow(startRow);
			setEndRow(endRow);
		}


	}

	// Arguments for a row of decoded blocks that is ready to be assembled.
	// <param name="rowIndex">Index of the row.</param>
	// <param name="lowerRows">The lower rows.</param>
	// <param name="lastRow">Whether this is the last row.</param>
	// <param name="region">The region of the row.</param>
	static class RowsEventArgs extends Band
	{
		private int rowIndex;
		public int getRowIndex()
		{
			return rowIndex;
		}

		private void setRowIndex(int value)
		{
			rowIndex = value;
		}

		private int[] lowerRows;
		public int[] getLowerRows()
		{
			return lowerRows;
		}

		/**
		 * Sets the lower rows.
		 *
		 * @param value The lower rows.
		 */
		private void setLowerRows(int[] value)
		{
			lowerRows = value;
		}

		private boolean lastRow;
		/**
		 * Sets a value indicating whether this instance is last row.
		 *
		 * @param value A value indicating whether this instance is last row.
		 */
		private void setLastRow(boolean value)
		{
			lastRow = value;
		}

		private PixelFormat region = new PixelFormat();
		/**
		 * Gets the rectangle.
		 *
		 * @return The rectangle.
		 */
		public PixelFormat getRegion()
		{
			// Returns a copy, so a handler changing the result leaves the event's region
			// untouched.
			return region.copy();
		}

		/**
		 * Sets the rectangle.
		 *
		 * @param value The rectangle.
		 */
		private void setRegion(PixelFormat value)
		{
			region = value.copy();
		}

		/**
		 * Both lowerRows and region are copied, so a decode loop reusing its arrays or bounds
		 * cannot change an event already handed out; a null lowerRows throws
		 * ArgumentNullException.
		 */
		public RowsEventArgs(int rowIndex, int[] lowerRows, boolean lastRow, PixelFormat region)
		{
			if (lowerRows == null)
			{
				throw new ArgumentNullException("lowerRows");
			}

			setRowIndex(rowIndex);
			setLowerRows(new int[lowerRows.length]);
			System.arraycopy(lowerRows, 0, getLowerRows(), 0, lowerRows.length);
			setLastRow(lastRow);
			setRegion(new PixelFormat(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
		}
	}

	// Initializes a new instance of the <see cref="ComponentDataEventArgs"/> class.
	// <param name="blocks">The blocks.</param>
	// <param name="region">The region.</param>
	// <param name="componentIndex">Index of the component.</param>
	public static class ComponentDataEventArgs extends Band
	{
		private byte[][] blocks;
		/**
		 * Gets the blocks.
		 *
		 * @return The blocks.
		 */
		public byte[][] getBlocks()
		{
			return blocks;
		}

		/**
		 * Sets the blocks.
		 *
		 * @param value The blocks.
		 */
		private void setBlocks(byte[][] value)
		{
			blocks = value;
		}

		private PixelFormat region = new PixelFormat();
		/**
		 * Gets the rectangle.
		 *
		 * @return The rectangle.
		 */
		public PixelFormat getRegion()
		{
			return region.copy();
		}

		/**
		 * Sets the rectangle.
		 *
		 * @param value The rectangle.
		 */
		private void setRegion(PixelFormat value)
		{
			region = value.copy();
		}

		private int componentIndex;
		/**
		 * Gets the index of the component.
		 *
		 * @return The index of the component.
		 */
		public int getComponentIndex()
		{
			return componentIndex;
		}

		/**
		 * Sets the index of the component.
		 *
		 * @param value The index of the component.
		 */
		private void setComponentIndex(int value)
		{
			componentIndex = value;
		}

		/**
		 * The region is copied but the blocks array is kept by reference, so the handler receives
		 * the same planes assembleBlocks filled.
		 */
		public ComponentDataEventArgs(byte[][] blocks, PixelFormat region, int componentIndex)
		{
			setBlocks(blocks);
			setRegion(new PixelFormat(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
			setComponentIndex(componentIndex);
		}
	}
}

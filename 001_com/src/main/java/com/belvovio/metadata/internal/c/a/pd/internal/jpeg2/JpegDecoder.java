/*
 * Reads JPEG marker segments and entropy-coded scans into per-component arrays of DCT coefficient
 * blocks, and turns stored blocks back into sample planes. decodeScans drives the work: a frame
 * marker calls prepareFrame, which picks a sequential or progressive block decoder and sizes each
 * component in blocks. A scan marker calls setupScanComponents, and the next loop pass runs
 * updateMcuLayout and then one of the two scan decoders. The decode state carries tables, frame,
 * scan and MCU counts between these calls. blockCoefficients lasts across the scans of a frame, so
 * later scans refine the same blocks, and writeOutput reads it to fill sample planes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.jpeg2;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ArrayCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.PixelRowSource;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegutil.JpegConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegutil.JpegMath;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.JpegArrays;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.FrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ComponentInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegdata.DecodeState;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.MacroBlockGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.OutputSink;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegdata.RangeLimitTables;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegdata.JpegStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.ScanInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTableEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.DctBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.jpeg3.HuffmanTable;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegdata.BufferCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegdata.RestartIntervalSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg.HuffmanDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg.HuffmanDecoderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.progressivejpeg.ProgressiveDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.scanoutput.ScanWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.dequant.CoefficientDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imageerrors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imageerrors.InvalidImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

public class JpegDecoder
{

	/**
	 * The block decoders are built from this same object in prepareFrame, so both sides see the
	 * same tables, frame and scan.
	 */
	private DecodeState decodeState;
	/**
	 * Built on the first getSharedTables call and reused by every instance afterwards.
	 */
	private static RangeLimitTables sharedTables;
	private HuffmanDecoderBase blockDecoder;
	private CoefficientDecoder coefficientDecoder;
	/**
	 * Indexed by component index, then block row, then block column. prepareFrame resets it for
	 * each frame, and the scan decoders allocate each component's matrix on first use.
	 */
	private DctBlock[][][] blockCoefficients;
	private int restartInterval;
	private long streamPosition;
	private ScanWriter scanWriter;
	private PixelRowSource imageHeader;

	public int getRestartInterval()
	{
		return restartInterval;
	}

	public void setRestartInterval(int restartInterval)
	{
		this.restartInterval = restartInterval;
	}

	public DecodeState getDecodeState()
	{
		return decodeState;
	}

	public void setDecodeState(DecodeState decodeState)
	{
		this.decodeState = decodeState;
	}

	public HuffmanDecoderBase getBlockDecoder()
	{
		return blockDecoder;
	}

	public void setBlockDecoder(HuffmanDecoderBase blockDecoder)
	{
		this.blockDecoder = blockDecoder;
	}

	public long getStreamPosition()
	{
		return streamPosition;
	}

	public void setStreamPosition(long streamPosition)
	{
		this.streamPosition = streamPosition;
	}

	public PixelRowSource getImageHeader()
	{
		return imageHeader;
	}

	public void setImageHeader(PixelRowSource imageHeader)
	{
		this.imageHeader = imageHeader;
	}

	public ScanWriter getScanWriter()
	{
		return scanWriter;
	}

	public void setScanWriter(ScanWriter scanWriter)
	{
		this.scanWriter = scanWriter;
	}

	public static RangeLimitTables getSharedTables()
	{
		RangeLimitTables tables = sharedTables;
		if (tables == null)
		{
			tables = sharedTables = createSharedTables();
		}

		return tables;
	}

	public static HuffmanTable[] readHuffmanTables(OutputSink stream)
	{
		// Walks the marker segments, collecting every table from each Huffman-table segment. It
		// stops at end of image or when data runs out, and skips all other segments by their
		// length.
		JpegStreamReader dataStream = new JpegStreamReader(stream);
		GenericList<HuffmanTable> tables = new GenericList<HuffmanTable>();
		while (dataStream.hasMoreData())
		{
			// find the next marker in the dataStream (the markers should begin immediately)
			int[] samples = new int[] { 0 };
			dataStream.readUInt16(samples);
			// Only the low byte of the 16-bit marker is kept. As signed bytes, 0xD9 is -39, 0xD8
			// is -40 and 0xC4 is -60.
			byte marker = (byte)samples[0];
			if (marker == -39)
			{
				// end of image
				break;
			}

			else if (marker == -40)
			{
				// start of image has no segment to skip
				continue;
			}

			if (marker != -60)
			{
				// skip any segment other than a Huffman table definition
				int[] lengths = new int[] { 0 };
				dataStream.readUInt16(lengths);
				// The length field counts its own two bytes, so a length of 16 skips 14 more
				// bytes.
				dataStream.skip(lengths[0] - 2);
				
				continue;
			}

			tables.addRange(ManagedArray.asGenericList(HuffmanTable.read(dataStream)));
		}

		return tables.toArray(new HuffmanTable[0]);
	}

	public static HuffmanTableEntry[] readQuantTables(OutputSink stream)
	{
		// Same walk as readHuffmanTables, except it keeps the quantization-table segments (marker
		// -37).
		JpegStreamReader dataStream = new JpegStreamReader(stream);
		GenericList<HuffmanTableEntry> tables = new GenericList<HuffmanTableEntry>();
		while (dataStream.hasMoreData())
		{
			// find the next marker in the dataStream (the markers should begin immediately)
			int[] samples = new int[] { 0 };
			dataStream.readUInt16(samples);
			byte marker = (byte)samples[0];
			if (marker == -39)
			{
				// end of image
				break;
			}

			else if (marker == -40)
			{
				// start of image has no segment to skip
				continue;
			}

			if (marker != -37)
			{
				// skip any segment other than a quantization table definition
				int[] lengths = new int[] { 0 };
				dataStream.readUInt16(lengths);
				dataStream.skip(lengths[0] - 2);
				
				continue;
			}

			tables.addRange(ManagedArray.asGenericList(HuffmanTableEntry.read(dataStream)));
		}

		return tables.toArray(new HuffmanTableEntry[0]);
	}

	/// Decode the entropy coded data.
	public void decodeScans(JpegStreamReader stream, ImageRectangle parsingState)
	{
		// Set by a start-of-scan marker, so that the next loop pass decodes that scan's data
		// before any further marker is read.
		boolean prepareNextScan = false;
		// Preloaded tables go into the maps first, so a table defined later in the stream with the
		// same id replaces them.
		if (this.decodeState.getPreloadedTables() != null)
		{
			// preloaded tables overwrite the stored ones
			if (this.decodeState.getPreloadedTables().getHuffmanTables() != null)
			{
				for (HuffmanTable table : this.decodeState.getPreloadedTables().getHuffmanTables())
				{
					this.decodeState.getHuffmanTableMap().set_Item(table.tableId & 0xff, table);
				}
			}

			if (this.decodeState.getPreloadedTables().getQuantTables() != null)
			{
				for (HuffmanTableEntry table : this.decodeState.getPreloadedTables().getQuantTables())
				{
					this.decodeState.getQuantTableMap().set_Item(table.tableId & 0xff, table);
				}
			}
		}

		boolean metaData = false;
		while (!metaData)
		{
			// handle the new scan by parsing all the scan data
			if (prepareNextScan)
			{
				// Must run after setupScanComponents, because for a single-component scan it reads
				// the membership entry set there.
				this.updateMcuLayout();
				if (this.getDecodeState().getScan().componentIds.length == 1)
				{
					this.decodeSingleComponentScan();
				}

				else
				{
					this.decodeInterleavedScan();
				}

				prepareNextScan = false;
				continue;
			}

			// A frame marker has to come before any scan marker, because setupScanComponents calls
			// startScan on the block decoder that prepareFrame creates.
			switch (this.decodeState.getReader().readMarker())
			{
				case -64:
				case -63:
					{
						// baseline Huffman encoded
						this.decodeState.setFrame(FrameHeader.read(this.decodeState.getReader(),
								(byte)-64));
						this.decodeState.setProgressive(false);
						this.prepareFrame(this.decodeState);
						break;
					}

				case -62:
					{
						// progressive Huffman encoded
						this.decodeState.setFrame(FrameHeader.read(this.decodeState.getReader(),
								(byte)-62));
						this.decodeState.setProgressive(true);
						this.prepareFrame(this.decodeState);
						break;
					}

				case -60:
					{
						// define one or more Huffman tables
						HuffmanTable[] tables = HuffmanTable.read(this.decodeState.getReader());
						for (HuffmanTable table : tables)
						{
							this.decodeState.getHuffmanTableMap().set_Item(table.tableId & 0xff, table);
						}

						break;
					}

				case -40:
					{
						// start of image
						break;
					}

				case -39:
					{
						// end of image
						metaData = true;
						break;
					}

				case -38:
					{
						// start a scan
						this.decodeState.setScan(ScanInfo.read(this.decodeState.getReader(), this.decodeState.getFrame()));
						// A scan covering fewer components than the frame, for example 1 of 3,
						// sets buffered, and once set the flag stays set.
						this.getDecodeState().setBuffered(this.getDecodeState().getScan().componentIds.length < this.getDecodeState().getFrame().getComponents().length || this.getDecodeState().isBuffered());
						this.setupScanComponents();
						prepareNextScan = true;
						break;
					}

				case -37:
					{
						// define one or more quantization tables
						HuffmanTableEntry[] vars = HuffmanTableEntry.read(this.decodeState.getReader());
						for (HuffmanTableEntry v : vars)
						{
							this.decodeState.getQuantTableMap().set_Item(v.tableId & 0xff, v);
						}

						break;
					}

				case -36:
					{
						// define number of lines
						throw new NotSupportedException2("This feature is not supported yet.");
					}

				case -35:
					{
						// define the restart interval
						RestartIntervalSegment restartSegment = RestartIntervalSegment.read(this.decodeState.getReader());
						// Keeps the low 16 bits as an unsigned count, so all bits set reads as
						// 65535, not -1.
						this.decodeState.setRestartInterval(restartSegment.getInterval() & 0xffff);
						break;
					}

				default:
					{
						// skip the segment
						int cl = 0;
						int[] samples = new int[] { cl };
						this.getDecodeState().getReader().readUInt16(samples);
						cl = samples[0];
						// The segment length includes its own two bytes, hence the minus 2.
						this.getDecodeState().getReader().skip(cl - 2);
						break;
					}
			}
		}
	}

	public void prepareFrame(DecodeState decodeState)
	{
		// Takes the given state for this frame and chooses the block decoder from the frame's
		// progressive flag. It then validates sampling factors, sizes each component in blocks,
		// and resets coefficient storage and the scan writer.
		this.setDecodeState(decodeState);
		if (this.getDecodeState().getFrame().isProgressive())
		{
			this.setBlockDecoder(new ProgressiveDecoder(this.getDecodeState()));
		}

		else
		{
			this.setBlockDecoder(new HuffmanDecoder(this.getDecodeState()));
		}

		// Analyze subsampling rate of each channel
		for (ComponentInfo component : this.getDecodeState().getFrame().getComponents())
		{
			int horizontalFactor = component.getHorizontalFactor() & 0xff;
			int verticalFactor = component.getVerticalFactor() & 0xff;
			// Factors outside 1..4 fail the image before any size is derived from them.
			if (horizontalFactor < 1 || horizontalFactor > 4 || verticalFactor < 1 || verticalFactor > 4)
			{
				throw new ImageException2(StringHelper.Empty, new InvalidImageException("Corrupted Jpeg sampling factor definition. Cannot load image."));
			}

			// The maxima start from the values the frame already holds, so this loop can only
			// raise them.
			this.getDecodeState().getFrame().setMaxHorizontalFactor(MathHelper.max(component.getHorizontalFactor() & 0xff, this.getDecodeState().getFrame().getMaxHorizontalFactor()));
			this.getDecodeState().getFrame().setMaxVerticalFactor(MathHelper.max(component.getVerticalFactor() & 0xff, this.getDecodeState().getFrame().getMaxVerticalFactor()));
		}

		for (ComponentInfo component : decodeState.getFrame().getComponents())
		{
			// The component's dimensions in blocks are given by Ceil(ImageWidth * (HorizontalSamplingFactor / MaxSamplingFactor)) x Ceil(ImageHeight * (VerticalSamplingFactor / MaxSamplingFactor))
			component.widthInBlocks = JpegMath.divideRoundUp(
				(this.getDecodeState().getFrame().getWidth() & 0xffff) *
				(component.getHorizontalFactor() & 0xff),
				this.getDecodeState().getFrame().getMaxHorizontalFactor() * JpegConstants.BLOCK_SIZE);
			component.setHeightInBlocks(JpegMath.divideRoundUp(
				(this.getDecodeState().getFrame().getHeight() & 0xffff) *
				(component.getVerticalFactor() & 0xff),
				this.getDecodeState().getFrame().getMaxVerticalFactor() * JpegConstants.BLOCK_SIZE));
			// Block columns the component has in its last MCU column. With factor 2, 7 blocks
			// leave 1, while 8 blocks give 0, which is replaced by the full 2.
			int lastColumnWidth = component.widthInBlocks % (component.getHorizontalFactor() & 0xff);
			if (lastColumnWidth == 0)
			{
				lastColumnWidth = component.getHorizontalFactor() & 0xff;
			}

			component.setLastColumnWidth(lastColumnWidth);
			// The same rule applied to block rows in the last MCU row.
			int lastRowHeight = component.getHeightInBlocks() % (component.getVerticalFactor() & 0xff);
			if (lastRowHeight == 0)
			{
				lastRowHeight = component.getVerticalFactor() & 0xff;
			}

			component.setLastRowHeight(lastRowHeight);
		}

		decodeState.setRangeLimitTables(getSharedTables());
		// Dropping the previous arrays means the first scan of each frame allocates fresh
		// coefficient matrices.
		this.blockCoefficients = new DctBlock[JpegConstants.MAX_COMPONENTS][][];
		this.setScanWriter(new ScanWriter(this.getDecodeState().getFrame().getComponents(), this.getDecodeState().getFrame().getMaxHorizontalFactor(), decodeState.getFrame().getMaxVerticalFactor()));
	}

	public void setupScanComponents()
	{
		// Lays out one MCU for the current scan, records which component owns each block slot, and
		// then starts the block decoder on the scan.
		if (this.getDecodeState().getScan().componentIds.length == 1)
		{
			int componentIndex = this.findComponentIndex(this.getDecodeState().getScan().componentIds[0]);
			ComponentInfo currentComponent = this.getDecodeState().getFrame().getComponents()[componentIndex];
			// A single-component scan is not interleaved: each MCU is one block, and a row holds
			// as many MCUs as the component has block columns.
			currentComponent.setMcuWidth(1);
			currentComponent.setMcuHeight(1);
			currentComponent.setBlocksPerMcu(1);
			this.decodeState.setMcuColumnCount(currentComponent.widthInBlocks);
			this.getDecodeState().getScan().setMcuMembership(new int[] { componentIndex });
			this.getDecodeState().getScan().setBlocksInMcu(1);
		}

		else
		{
			// Interleaved MCU columns come from the frame width and the largest horizontal factor.
			// 100 pixels with factor 2 and block size 8 give 7.
			this.decodeState.setMcuColumnCount(JpegMath.divideRoundUp(
				this.decodeState.getFrame().getWidth() & 0xffff,
				this.decodeState.getFrame().getMaxHorizontalFactor() * JpegConstants.BLOCK_SIZE));
			this.decodeState.getScan().setBlocksInMcu(0);
			for (int i = 0; i < this.getDecodeState().getScan().componentIds.length; i++)
			{
				int componentIndex = this.findComponentIndex(this.getDecodeState().getScan().componentIds[i]);
				ComponentInfo currentComponent = this.getDecodeState().getFrame().getComponents()[componentIndex];
				currentComponent.setBlocksPerMcu((currentComponent.getHorizontalFactor() & 0xff) * (currentComponent.getVerticalFactor() & 0xff));
				currentComponent.setMcuWidth(currentComponent.getHorizontalFactor() & 0xff);
				currentComponent.setMcuHeight(currentComponent.getVerticalFactor() & 0xff);
				// Each component claims h times v consecutive slots. Y at 2x2 plus two 1x1
				// components gives membership [0,0,0,0,1,2] and blocksInMcu 6.
				int count = currentComponent.getBlocksPerMcu();
				while (count-- > 0)
				{
					int index = this.getDecodeState().getScan().getBlocksInMcu();
					// A scan asking for more slots than the membership array holds throws here
					// rather than writing past the array.
					if (index >= this.getDecodeState().getScan().getMcuMembership().length)
					{
						throw new ImageException2(StringHelper.Empty, new InvalidImageException("Corrupted Jpeg scan block count. Cannot load image."));
					}

					this.getDecodeState().getScan().setBlocksInMcu(index + 1);
					this.getDecodeState().getScan().getMcuMembership()[index] = componentIndex;
				}
			}
		}

		this.getBlockDecoder().startScan();
	}

	public void updateMcuLayout()
	{
		// 100 rows with maximum vertical factor 2 and block size 8 give ceil(100 / 16) = 7 MCU
		// rows.
		this.decodeState.setMcuRowCount(JpegMath.divideRoundUp(
			this.getDecodeState().getFrame().getHeight() & 0xffff,
			this.getDecodeState().getFrame().getMaxVerticalFactor() * JpegConstants.BLOCK_SIZE));
		if (this.decodeState.getScan().componentIds.length > 1)
		{
			// more than one component in the current scan
			this.decodeState.setBlockRowsPerMcu(1);
		}

		else
		{
			// Membership slot 0 was filled by setupScanComponents for this scan.
			int componentIndex = this.decodeState.getScan().getMcuMembership()[0];
			ComponentInfo currentComponent = this.decodeState.getFrame().getComponents()[componentIndex];
			this.decodeState.setBlockRowsPerMcu(currentComponent.getVerticalFactor() & 0xff);
		}
	}

	public void writeOutput(byte[][][] channels, int row, boolean isFullRow)
	{
		// Converts every component's blocks in one MCU row into pixel rows of
		// channels[0][component]. isFullRow chooses between the lastRowHeight count of block rows
		// and the full vertical factor.
		this.coefficientDecoder = new CoefficientDecoder(this.getDecodeState());
		// Row stride of each output plane: the width rounded up to whole MCUs. 100 pixels with
		// maximum factor 2 and block size 8 give 112.
		int widthRemaining = JpegMath.roundUpToMultiple(
			this.decodeState.getFrame().getWidth() & 0xffff,
			JpegConstants.BLOCK_SIZE * this.decodeState.getFrame().getMaxHorizontalFactor());
		for (int compNum = 0; compNum < this.getDecodeState().getFrame().getComponents().length; compNum++)
		{
			ComponentInfo component = this.getDecodeState().getFrame().getComponents()[compNum];
			int compHeightBlocks = isFullRow
				? component.getLastRowHeight()
				: component.getVerticalFactor() & 0xff;
			// All blocks in a certain row belonging to a certain color component
			for (int blockRow = 0; blockRow < compHeightBlocks; blockRow++)
			{
				for (int block = 0; block < component.widthInBlocks; block++)
				{
					// The source block row is row times the vertical factor plus blockRow. The
					// component id is passed along with the coefficients.
					byte[][] blockBuffer = JpegArrays.splitBytesToMatrix(this.coefficientDecoder.decode(
							this.blockCoefficients[compNum][row * (component.getVerticalFactor() & 0xff) + blockRow][block].getCoefficients(),
							component.getId() & 0xff));
					int stride = JpegConstants.BLOCK_SIZE * block;
					// Example with block size 8: row 2, vertical factor 2, blockRow 1 gives pixel
					// row 40, and block 3 adds 24, so y 0 is written at 40 * 112 + 24 = 4504.
					int yBlockOffset = JpegConstants.BLOCK_SIZE * (blockRow + row * (component.getVerticalFactor() & 0xff));
					for (int y = 0; y < blockBuffer.length; y++)
					{
						int yOffset = yBlockOffset + y;
						BufferCopier.copy(
							blockBuffer[y],
							0,
							channels[0][compNum],
							yOffset * widthRemaining + stride,
							blockBuffer[y].length);
					}
				}
			}
		}
	}

	/// Finds the component index for the given component ID.
	private int findComponentIndex(int id)
	{
		// Stays null until a match, so "not found" is distinct from index 0. The first component
		// whose low id byte matches wins.
		Integer componentIndex = null;
		for (int ic = 0; ic < this.getDecodeState().getFrame().getComponents().length; ic++)
		{
			if ((this.getDecodeState().getFrame().getComponents()[ic].getId() & 0xff) == id)
			{
				componentIndex = ic;
				break;
			}
		}

		if (componentIndex == null)
		{
			throw new ImageException2(StringHelper.Empty, new InvalidImageException("Corrupted Jpeg scan component id definition. Cannot load image."));
		}

		return componentIndex;
	}

	/// Creates the shared tables.
	private static RangeLimitTables createSharedTables()
	{
		// Builds a 1408-byte table read from offset 256. Index 256..511 maps to itself, 512..895
		// holds 255, 896..1279 holds 0, and 1280..1407 holds 0..127. Indexes below 256 keep Java's
		// default 0.
		RangeLimitTables shared = new RangeLimitTables();
		byte[] tables = new byte[1408];
		int offset = 256;
		shared.setTableOffset(offset);
		for (int j = 0; j <= 255; j++)
		{
			tables[offset + j] = (byte)(j);
		}

		// Moving the offset to 384 makes the loop below, which starts at j = 128, write from index
		// 512, right after the identity run.
		offset += 128;
		for (int j = 128; j < 512; j++)
		{
			tables[offset + j] = (byte)(255);
		}

		// Clears indexes 896..1279.
		ArrayCloner.clear(
			tables,
			offset + 512,
			384);

		for (int j = 0; j < 128; j++)
		{
			tables[offset + 896 + j] = (byte)(j);
		}
		shared.setTable(tables);
		return shared;
	}

	/// Decodes the interleaved scan.
	private void decodeInterleavedScan()
	{
		// Maps each scan component id to its frame index and allocates missing coefficient
		// matrices sized v times MCU rows by h times MCU columns.
		int[] usedComponents = new int[this.getDecodeState().getScan().componentIds.length];
		for (int i = 0; i < this.getDecodeState().getScan().componentIds.length; i++)
		{
			int componentIndex = this.findComponentIndex(this.getDecodeState().getScan().componentIds[i]);
			usedComponents[i] = componentIndex;
			ComponentInfo c = this.decodeState.getFrame().getComponents()[componentIndex];

			// Allocate memory for further access
			if (this.blockCoefficients[componentIndex] == null)
			{
				this.blockCoefficients[componentIndex] = JpegArrays.createBlockMatrix(
					(c.getVerticalFactor() & 0xff) * this.decodeState.getMcuRowCount(),
					(c.getHorizontalFactor() & 0xff) * this.decodeState.getMcuColumnCount());
			}
		}

		for (int mcuRow = 0; mcuRow < this.decodeState.getMcuRowCount(); mcuRow++)
		{
			for (int mcuCol = 0; mcuCol < this.decodeState.getMcuColumnCount(); mcuCol++)
			{
				// Blocks are gathered in the same component, row, column order that
				// setupScanComponents used to fill the membership, so slot k lines up with what
				// the decoder expects.
				MacroBlockGroup mcu = new MacroBlockGroup(this.decodeState.getScan().getBlocksInMcu());
				int k = 0;
				for (int i = 0; i < usedComponents.length; i++)
				{
					ComponentInfo c = this.decodeState.getFrame().getComponents()[usedComponents[i]];
					for (int v = 0; v < c.getMcuHeight(); v++)
					{
						for (int h = 0; h < c.getMcuWidth(); h++)
						{
							// With blockRowsPerMcu 1 for interleaved scans, Y at 2x2 in MCU row 3,
							// v 1 reads block row 7, and MCU column 4, h 1 reads block column 9.
							DctBlock block = this.blockCoefficients[usedComponents[i]][mcuRow * this.decodeState.getBlockRowsPerMcu() * c.getMcuHeight() + v][h + mcuCol * c.getMcuWidth()];
							if (block == null)
							{
								block = new DctBlock();
							}

							mcu.getBlocks()[k] = block;
							k++;
						}
					}
				}

				// A false result returns at once, skipping the copy-back for this MCU. Blocks
				// stored from earlier MCUs stay in place.
				if (!this.blockDecoder.decodeMcu(mcu))
				{
					return;
				}

				k = 0;
				for (int i = 0; i < usedComponents.length; i++)
				{
					ComponentInfo c = this.decodeState.getFrame().getComponents()[usedComponents[i]];
					for (int v = 0; v < c.getMcuHeight(); v++)
					{
						for (int h = 0; h < c.getMcuWidth(); h++)
						{
							// Writing back keeps any freshly created block, so later scans refine
							// it.
							this.blockCoefficients[usedComponents[i]][mcuRow * this.decodeState.getBlockRowsPerMcu() * c.getMcuHeight() + v][h + mcuCol * c.getMcuWidth()] = mcu.getBlocks()[k];
							k++;
						}
					}
				}
			}
		}
	}

	/// Decodes the single component scan.
	private void decodeSingleComponentScan()
	{
		// Visits only the component's real heightInBlocks by widthInBlocks blocks, one block per
		// MCU. Padding blocks that an interleaved MCU would cover are not visited.
		int componentIndex = this.decodeState.getScan().getMcuMembership()[0];
		ComponentInfo c = this.decodeState.getFrame().getComponents()[componentIndex];

		// Allocate memory for further access
		if (this.blockCoefficients[componentIndex] == null)
		{
			this.blockCoefficients[componentIndex] = JpegArrays.createBlockMatrix(
				(c.getVerticalFactor() & 0xff) * this.decodeState.getMcuRowCount(),
				(c.getHorizontalFactor() & 0xff) * this.decodeState.getMcuColumnCount());
		}

		for (int v = 0; v < c.getHeightInBlocks(); v++)
		{
			for (int h = 0; h < c.widthInBlocks; h++)
			{
				MacroBlockGroup mcu = new MacroBlockGroup(1);
				DctBlock block = this.blockCoefficients[componentIndex][v][h];
				if (block == null)
				{
					block = new DctBlock();
				}

				mcu.getBlocks()[0] = block;
				this.blockDecoder.decodeMcu(mcu);

				// Stores the block, including a newly created one, so the next scan of this
				// component continues from it.
				this.blockCoefficients[componentIndex][v][h] = mcu.getBlocks()[0];
			}
		}
	}
}

/*
 * Decodes JPEG marker segments and entropy-coded scans into per-component sample buffers, writing
 * only a band of MCU rows (rowStart to rowEnd) and caching the coefficients of every other block.
 * decodeScan reads markers and, on a frame header, calls initDecoder, which derives block
 * geometry. On a scan header it calls prepareScan to build the MCU layout, then hands the scan to
 * consumeScanData, which picks one of four decode loops. Progressive loops keep coefficients in
 * innerBlocks (rows in the band) and outerBlocks (rows outside it) so later scans can refine them.
 * They pass finished stripes to the IDCT writer and notify listeners.
 */
package com.aspose.tasks.private_.jpeg3;

import com.aspose.tasks.exceptions.UnsupportedFormatException;
import com.aspose.tasks.private_.bits.BitFlags;
import com.aspose.tasks.private_.collections.Dictionary2;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.ObjectUtils;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.errors.InnerException;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.idct.IdctWriter;
import com.aspose.tasks.private_.jpeg2.ProgressiveScanDecoder;
import com.aspose.tasks.private_.jpeg2.ScanDecoder;
import com.aspose.tasks.private_.jpegmodel.BlockAllocator;
import com.aspose.tasks.private_.jpegmodel.BlockKeys;
import com.aspose.tasks.private_.jpeg4.ComponentInfo;
import com.aspose.tasks.private_.jpeg4.FrameHeader;
import com.aspose.tasks.private_.jpeg4.JpegContext;
import com.aspose.tasks.private_.jpegmodel.JpegReader;
import com.aspose.tasks.private_.jpeg4.JpegWriter;
import com.aspose.tasks.private_.jpeg4.QuantTable;
import com.aspose.tasks.private_.jpeg4.QuantTable2;
import com.aspose.tasks.private_.jpegmodel.RestartIntervalSegment;
import com.aspose.tasks.private_.jpeg4.ScanHeader;
import com.aspose.tasks.private_.jpeg4.TileEncoder;
import com.aspose.tasks.private_.jpegscan.BaselineScanDecoder;
import com.aspose.tasks.private_.layout.BlockLayoutMapper;
import com.aspose.tasks.private_.numerics.BitUtil;
import com.aspose.tasks.private_.runtime.ColorRounding;

/**
 * Decodes baseline and progressive JPEG scans into per-component sample
 * buffers, optionally limited to a band of block rows. Coefficients of blocks
 * outside the band are cached so that later progressive scans can refine them.
 */
public class JpegScanDecoder extends JpegDecoderBase {
	/**
	 * Shared layout options for 8-bit samples; writeBlock and emitStoredBlocks take their byte
	 * table and offset from here, so every instance uses the same table.
	 */
	private static LayoutOptions primaryPool = CodeTables.createByteTable().getShared();
	/**
	 * Shared layout options for 12-bit samples; the Secondary write and emit methods take their
	 * short table from here.
	 */
	private static LayoutOptions secondaryPool = CodeTables.createShortTable().getShared();

	/**
	 * Deduplicates stored coefficient blocks by BlockKeys.computeKey: blocks RowPacker.splitRows
	 * accepted go here, and identical blocks share one array. decodeRegion clears it before each
	 * pass.
	 */
	private final Dictionary2<Long, short[]> directBlocks = new Dictionary2<Long, short[]>();
	/**
	 * Holds blocks stored in RowPacker.packRows form, under the same key scheme as directBlocks; a
	 * key is looked up in directBlocks first.
	 */
	private final Dictionary2<Long, short[]> convertedBlocks = new Dictionary2<Long, short[]>();
	/**
	 * Set after a scan header has been parsed and prepared, and cleared once its data is consumed;
	 * while set, decodeScan must consume the scan before it reads the next marker.
	 */
	private boolean awaitingScan = false;
	/**
	 * Per frame component index: stored coefficients of block rows inside the band, indexed [block
	 * row − rowMin][block column]. A null slot means that block has no stored coefficients yet.
	 */
	private short[][][][] innerBlocks;
	/**
	 * Per component and band row: a bit per column, set when the stored block is in split (direct)
	 * form and so must be read back with spreadRow rather than unpackTo.
	 */
	private BitFlags[][] innerFlags;
	/**
	 * Per frame component index: stored coefficients of block rows outside the band, so
	 * progressive refinement scans can continue from them.
	 */
	private short[][][][] outerBlocks;
	/**
	 * Bits telling which stored form each outerBlocks entry uses, as innerFlags does for
	 * innerBlocks.
	 */
	private BitFlags[][] outerFlags;

	/**
	 * Output sample buffers indexed by frame component index; row offsets written into them are
	 * relative to the first block row of the band.
	 */
	private byte[][] rawData;

	/**
	 * Entropy decoder for the current frame; initDecoder replaces it with a progressive or
	 * baseline one on each frame header.
	 */
	private ScanDecoder huffmanDecoder;

	private IdctWriter idctWriter;
	/**
	 * Listeners get progress and end-of-image notifications; access is guarded by locking this
	 * list.
	 */
	private ItemList<TileEncoder> listeners = new ItemList<TileEncoder>();
	/**
	 * Frame width aligned up to 8 × max horizontal sampling by BitUtil.alignUp, computed once in
	 * initDecoder and passed to every IDCT write.
	 */
	private int scaleShift;
	/**
	 * Makes initDecoder derive frame geometry and block layouts only once; later frame headers
	 * keep the first header and only rebuild decoders and caches.
	 */
	private boolean initialized = false;

	/// <summary>
	/// Gets the raw data.
	/// </summary>
	public final byte[][] getRawData() {
		return rawData;
	}

	/// <summary>
	/// Sets the raw data.
	/// </summary>
	public final void setRawData(byte[][] value) {
		rawData = value;
	}

	public final ScanDecoder getHuffmanDecoder() {
		return huffmanDecoder;
	}

	public final void setHuffmanDecoder(ScanDecoder value) {
		huffmanDecoder = value;
	}

	/// <summary>
	/// Gets the layout options used for 8-bit samples.
	/// </summary>
	public static LayoutOptions getPrimaryPool() {
		return primaryPool;
	}

	/// <summary>
	/// Gets the layout options used for 12-bit samples.
	/// </summary>
	public static LayoutOptions getSecondaryPool() {
		return secondaryPool;
	}

	/**
	 * Walks a marker stream and collects every Huffman table, stopping at EOI or when data runs
	 * out. The whole two-byte marker is read as UInt16 and cast to byte, so only its low byte is
	 * compared, as a signed value (0xC4 for DHT gives −60).
	 */
	public static QuantTable2[] readHuffmanTables(JpegWriter writer) {
		JpegReader reader = new JpegReader(writer);
		ItemList<QuantTable2> huffmanTables = new ItemList<QuantTable2>();
		while (reader.hasData()) {
			int[] tempRef_b = new int[] { 0 };
			reader.readUInt16(tempRef_b);
			byte mark = (byte) tempRef_b[0];
			// Every other marker, unless it is SOI, is taken to carry a length field that counts
			// its own two bytes, hence the skip of length − 2.
			if (mark == -60) { // DHT
				huffmanTables.addRange(SystemArray.<QuantTable2>asList(QuantTable2.readTables(reader)));
			} else if (mark == -40) { // SOI
				;
			} else if (mark == -39) { // EOI
				break;
			} else {
				int[] tempRef_b2 = new int[] { 0 };
				reader.readUInt16(tempRef_b2);
				int length = tempRef_b2[0];
				reader.skip(length - 2);
			}
		}
		return huffmanTables.toArray(new QuantTable2[0]);
	}

	/**
	 * Works like readHuffmanTables, but collects quantization tables from DQT segments and skips
	 * everything else by its length field.
	 */
	public static QuantTable[] readQuantTables(JpegWriter writer) {
		JpegReader reader = new JpegReader(writer);
		ItemList<QuantTable> quantTables = new ItemList<QuantTable>();
		while (reader.hasData()) {
			int[] tempRef_b = new int[] { 0 };
			reader.readUInt16(tempRef_b);
			byte mark = (byte) tempRef_b[0];
			if (mark == -37) { // DQT
				quantTables.addRange(SystemArray.<QuantTable>asList(QuantTable.readTables(reader)));
			} else if (mark == -40) { // SOI
				;
			} else if (mark == -39) { // EOI
				break;
			} else {
				int[] tempRef_b2 = new int[] { 0 };
				reader.readUInt16(tempRef_b2);
				int length = tempRef_b2[0];
				reader.skip(length - 2);
			}
		}
		return quantTables.toArray(new QuantTable[0]);
	}

	/// Adds the specified listener.
	/// <param name="listener">The listener.</param>
	public final void addListener(TileEncoder listener) {
		// Adds a listener only if it is absent, so a listener registered twice is notified once
		// per event.
		synchronized (listeners) {
			if (!listeners.containsItem(listener)) {
				listeners.addItem(listener);
			}
		}
	}

	/// Removes the specified listener.
	/// <param name="listener">The listener.</param>
	public final void removeListener(TileEncoder listener) {
		synchronized (listeners) {
			if (listeners.containsItem(listener)) {
				listeners.removeItem(listener);
			}
		}
	}

	/**
	 * Drives decoding marker by marker until EOI. Tables and restart intervals go into the shared
	 * context, frame headers call initDecoder, and scan headers call prepareScan and set
	 * awaitingScan. When consume is false, the method returns with the scan still pending. A later
	 * call that consumes can then resume from it, unless its reader is exactly a JpegReader, which
	 * clears the pending flag.
	 */
	public final void decodeScan(JpegReader reader, Rectangle2 window, int rowStart, int rowEnd, int lastRow,
			boolean consume) {
		// Only an exact JpegReader clears a pending scan; a reader of a subclass keeps
		// awaitingScan as left by an earlier call.
		if (ObjectUtils.getType(reader) == ColorRounding.toType(JpegReader.class)) {
			awaitingScan = false;
		}

		// Preset tables are loaded before any marker, so a stream whose scans omit DHT or DQT can
		// still decode; tables later read from the stream replace them under the same id.
		// Quantization tables are copied and Huffman tables stored as given.
		if (context.getPresetTables() != null) {
			if (context.getPresetTables().getHuffmanTables() != null) {
				for (QuantTable2 t : context.getPresetTables().getHuffmanTables()) {
					context.getHuffmanTableMap().set_Item(t.tableId & 0xFF, t);
				}
			}
			if (context.getPresetTables().getQuantTables() != null) {
				for (QuantTable t : context.getPresetTables().getQuantTables()) {
					context.getQuantTableMap().set_Item(t.tableId & 0xFF, t.copy());
				}
			}
		}

		boolean endOfImage = false;
		while (endOfImage == false) {
			// The pending scan is consumed at the top of the next pass, before the following
			// marker is read, because the entropy-coded data lies right after the scan header.
			if (awaitingScan) {
				if (consume) {
					// Output rows restart at 0 for each scan because emitStoredBlocks advances
					// each component's output row by 8 per block row it writes.
					ComponentInfo[] comps = context.getFrameHeader().getComponents();
					for (ComponentInfo comp : comps) {
						comp.setOutputRow(0);
					}
					consumeScanData(rowStart, rowEnd, lastRow, window.copy());
					awaitingScan = false;
				} else {
					return;
				}
			}

			byte marker = context.getReader().readMarker();
			switch (marker) {
			case -40: { // SOI
				break;
			}
			case -37: { // DQT
				QuantTable[] qArr = QuantTable.readTables(context.getReader());
				for (QuantTable t : qArr) {
					context.getQuantTableMap().set_Item(t.tableId & 0xFF, t.copy());
				}
				break;
			}
			case -60: { // DHT
				QuantTable2[] hArr = QuantTable2.readTables(context.getReader());
				for (QuantTable2 t : hArr) {
					context.getHuffmanTableMap().set_Item(t.tableId & 0xFF, t);
				}
				break;
			}
			case -35: { // DRI
				RestartIntervalSegment restartIntervalSegment = RestartIntervalSegment
						.read(context.getReader());
				context.setRestartInterval(restartIntervalSegment.getInterval() & 0xFFFF);
				break;
			}
			// Restart and TEM markers have no length field, so nothing is skipped for them.
			case -48: // RST0 .. RST7
			case -47:
			case -46:
			case -45:
			case -44:
			case -43:
			case -42:
			case -41:
			case 1: // TEM
				break;
			case -38: { // SOS
				context.setScanHeader(ScanHeader.read(context.getReader(), context.getFrameHeader()));

				// A scan counts as multi-scan when it covers fewer components than the frame, or
				// when the frame is progressive.
				getContext().setMultiScan(getContext().getScanHeader().componentIds.length < getContext()
						.getFrameHeader().getComponents().length || getContext().isProgressiveMode());

				prepareScan();
				awaitingScan = true;
				break;
			}
			case -39: { // EOI
				endOfImage = true;
				// Listeners learn the end of the image with rowEnd as the last completed row, even
				// if the band ended earlier.
				notifyScanFinished(rowEnd);
				break;
			}
			case -64: // SOF0
			case -63: { // SOF1
				if (initialized == false) {
					// SOF0 and SOF1 are both read with the SOF0 marker value and decoded as
					// non-progressive.
					context.setFrameHeader(FrameHeader.read(context.getReader(), (byte) -64));
					context.setProgressiveMode(false);
				}
				initDecoder(context);
				break;
			}
			case -62: { // SOF2
				if (initialized == false) {
					context.setFrameHeader(FrameHeader.read(context.getReader(), (byte) -62));
					context.setProgressiveMode(true);
				}
				initDecoder(context);
				break;
			}
			default: {
				// skip the segment using its length field
				int[] tempRef_b = new int[] { 0 };
				getContext().getReader().readUInt16(tempRef_b);
				int segmentLength = tempRef_b[0];

				getContext().getReader().skip(segmentLength - 2);
				break;
			}
			}
		}
	}

	/**
	 * Sets the context, picks a progressive or baseline entropy decoder, and recreates the
	 * coefficient caches and IDCT writer; this runs on every frame header. On the first call only,
	 * it also derives each component's block geometry. Example: width 100, maxH 2, h 2 gives
	 * blocksPerLine = ceil(200/16) = 13, and the last MCU column width is 13 % 2 = 1.
	 */
	public final void initDecoder(JpegContext jpg) {

		setContext(jpg);
		if (getContext().getFrameHeader().isProgressive()) {
			// Progressive version
			setHuffmanDecoder(new ProgressiveScanDecoder(getContext()));
		} else {
			// Baseline or extended with possible progressive elements
			setHuffmanDecoder(new BaselineScanDecoder(getContext()));
		}

		// Room for ten components: validateFrameComponents rejects frames with more, and cached
		// coefficients from any earlier frame header are dropped here.
		this.innerBlocks = new short[10][][][];
		this.innerFlags = new BitFlags[10][];
		this.outerBlocks = new short[10][][][];
		this.outerFlags = new BitFlags[10][];

		idctWriter = new IdctWriter(getContext());

		// Validation runs before the initialized check, so every frame header is checked even when
		// geometry is not recomputed.
		validateFrameComponents();

		if (initialized) {
			return;
		}

		context.setLayoutOptions(getPrimaryPool().getShared());

		for (ComponentInfo comp : getContext().getFrameHeader().getComponents()) {
			getContext().getFrameHeader().setMaxHorizontalSampling(MathUtil.max(comp.getHorizontalSampling() & 0xFF,
					getContext().getFrameHeader().getMaxHorizontalSampling()));
			getContext().getFrameHeader().setMaxVerticalSampling(MathUtil.max(comp.getVerticalSampling() & 0xFF,
					getContext().getFrameHeader().getMaxVerticalSampling()));
		}

		// scaleShift depends on maxHorizontalSampling, so it must follow the loop above.
		this.scaleShift = BitUtil.alignUp(getContext().getFrameHeader().getWidth() & 0xFFFF,
				8 * getContext().getFrameHeader().getMaxHorizontalSampling());

		// recalculate context for image level
		for (ComponentInfo c : context.getFrameHeader().getComponents()) {
			c.blocksPerLine = BitUtil.ceilDiv((getContext().getFrameHeader().getWidth() & 0xFFFF)
					* (c.getHorizontalSampling() & 0xFF),
					getContext().getFrameHeader().getMaxHorizontalSampling() * 8);
			c.setBlocksPerColumn(BitUtil.ceilDiv((getContext().getFrameHeader().getHeight() & 0xFFFF)
					* (c.getVerticalSampling() & 0xFF),
					getContext().getFrameHeader().getMaxVerticalSampling() * 8));

			// A remainder of 0 means the last MCU column is full, so the width becomes h rather
			// than 0; the row height below works the same way.
			int paddingb = (c.blocksPerLine % (c.getHorizontalSampling() & 0xFF));
			if (paddingb == 0) {
				paddingb = (c.getHorizontalSampling() & 0xFF);
			}
			c.setLastMcuColumnWidth(paddingb);
			int paddingr = (c.getBlocksPerColumn() % (c.getVerticalSampling() & 0xFF));
			if (paddingr == 0) {
				paddingr = (c.getVerticalSampling() & 0xFF);
			}

			c.setLastMcuRowHeight(paddingr);
			// Component size in samples after subsampling: width 100, h 1, maxH 2 gives
			// ceil(100/2) = 50.
			c.setScaledWidth(BitUtil.ceilDiv((getContext().getFrameHeader().getWidth() & 0xFFFF)
					* (c.getHorizontalSampling() & 0xFF),
					context.getFrameHeader().getMaxHorizontalSampling()));
			c.setScaledHeight(BitUtil.ceilDiv((getContext().getFrameHeader().getHeight() & 0xFFFF)
					* (c.getVerticalSampling() & 0xFF),
					context.getFrameHeader().getMaxVerticalSampling()));
		}

		// Block layouts are built once all components have their block counts, since the mapper
		// receives the whole component array.
		BlockLayoutMapper mapper = new BlockLayoutMapper(getContext().getFrameHeader().getComponents(),
				getContext().getFrameHeader().getMaxHorizontalSampling(),
				context.getFrameHeader().getMaxVerticalSampling());

		for (ComponentInfo c : getContext().getFrameHeader().getComponents()) {
			c.setBlockLayout(mapper.map(c));
		}

		initialized = true;
	}

	/**
	 * Builds the MCU layout of the current scan and then starts the entropy decoder, which needs
	 * the layout. A single-component scan treats each block as its own MCU across blocksPerLine
	 * columns. An interleaved scan lists, in MCU order, the frame component index of every block.
	 * Example: Y 2×2, Cb 1×1 and Cr 1×1 give [0,0,0,0,1,2] and a block count of 6.
	 */
	public final void prepareScan() {
		if (getContext().getScanHeader().componentIds.length == 1) {
			int index = findComponentIndex(getContext().getScanHeader().componentIds[0]);
			ComponentInfo component = getContext().getFrameHeader().getComponents()[index];
			component.setMcuWidth(1);
			component.setMcuHeight(1);
			component.setBlocksInMcu(1);
			context.setMcusPerLine(component.blocksPerLine);
			getContext().getScanHeader().setBlockComponents(new int[] { index });
			getContext().getScanHeader().setBlockCount(1);
		} else {

			context.setMcusPerLine(BitUtil.ceilDiv(context.getFrameHeader().getWidth() & 0xFFFF,
					context.getFrameHeader().getMaxHorizontalSampling() * 8));

			context.getScanHeader().setBlockCount(0);
			for (int j = 0; j < getContext().getScanHeader().componentIds.length; j++) {
				int index = findComponentIndex(getContext().getScanHeader().componentIds[j]);
				ComponentInfo component = getContext().getFrameHeader().getComponents()[index];
				component.setBlocksInMcu((component.getHorizontalSampling() & 0xFF)
						* (component.getVerticalSampling() & 0xFF));

				component.setMcuWidth(component.getHorizontalSampling() & 0xFF);
				component.setMcuHeight(component.getVerticalSampling() & 0xFF);
				int repeats = component.getBlocksInMcu();
				while (repeats-- > 0) {
					int blockCount = getContext().getScanHeader().getBlockCount();
					// Stops a scan whose components add up to more blocks than blockComponents can
					// hold, instead of writing past the array.
					if (blockCount >= getContext().getScanHeader().getBlockComponents().length) {
						throw new ImageException2(
								StringFormatter.empty,
								new InnerException("Corrupted Jpeg scan block count. Cannot load image."));
					}
					getContext().getScanHeader().setBlockCount(blockCount + 1);
					getContext().getScanHeader().getBlockComponents()[blockCount] = index;
				}
			}
		}

		getHuffmanDecoder().startScan();
	}

	/**
	 * Sets the MCU row count from frame height (height 100 with maxV 2 gives ceil(100/16) = 7) and
	 * how many block rows one MCU row covers per component. Interleaved scans use 1, because their
	 * loops multiply by each component's MCU height themselves.
	 */
	public final void setScanDimensions() {
		getContext().setMcuRows(
				BitUtil.ceilDiv(getContext().getFrameHeader().getHeight() & 0xFFFF,
						getContext().getFrameHeader().getMaxVerticalSampling() * 8));
		if (context.getScanHeader().componentIds.length > 1) {
			context.setMcuBlockRows(1);
		} else {
			int c = context.getScanHeader().getBlockComponents()[0];
			ComponentInfo component = context.getFrameHeader().getComponents()[c];
			context.setMcuBlockRows(component.getVerticalSampling() & 0xFF);
		}
	}

	/**
	 * Re-decodes the whole stream from the start for one band, holding the reader's sync root
	 * throughout. Block caches and stored coefficients are cleared first, so nothing left from an
	 * earlier band leaks into this one.
	 */
	public final void decodeRegion(int rowStart, int rowEnd, int lastRow,
			Rectangle2 window) {
		synchronized (getContext().getReader().getSyncRoot()) {
			directBlocks.clear();
			convertedBlocks.clear();

			for (int i = 0; i < this.innerBlocks.length; i++) {
				this.innerBlocks[i] = null;
				this.outerBlocks[i] = null;
			}

			getContext().getReader().reset();
			decodeScan(getContext().getReader(), window.copy(), rowStart, rowEnd, lastRow, true);
		}
	}

	/**
	 * Each listener gets its own copy of the window, so one listener changing it does not affect
	 * the others.
	 */
	public final void notifyProgress(int lastCompletedRow, Rectangle2 partialWindow) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.getItem(i).onRowsDecoded(this, lastCompletedRow, partialWindow.copy());
			}
		}
	}

	public final void notifyScanFinished(int lastCompletedRow) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.getItem(i).onScanFinished(this, lastCompletedRow);
			}
		}
	}

	/**
	 * Rejects frames with no components, more components than the cache arrays hold, or a sampling
	 * factor outside 1..4. The MCU and block arithmetic that follows relies on these limits.
	 */
	private void validateFrameComponents() {
		ComponentInfo[] components = getContext().getFrameHeader().getComponents();
		if (components == null || components.length == 0 || components.length > innerBlocks.length) {
			throw new ImageException2(
					StringFormatter.empty,
					new InnerException("Corrupted Jpeg frame component count. Cannot load image."));
		}
		for (ComponentInfo comp : components) {
			int h = comp.getHorizontalSampling() & 0xFF;
			int v = comp.getVerticalSampling() & 0xFF;
			if (h < 1 || h > 4 || v < 1 || v > 4) {
				throw new ImageException2(
						StringFormatter.empty,
						new InnerException("Corrupted Jpeg sampling factor definition. Cannot load image."));
			}
		}
	}

	/**
	 * Maps a scan component id to its position in the frame's component array, the index used for
	 * rawData and the caches. An id that is not in the frame throws.
	 */
	private int findComponentIndex(int componentId) {
		int index = 0;
		boolean found = false;
		for (int i = 0; i < getContext().getFrameHeader().getComponents().length; i++) {
			final int id = getContext().getFrameHeader().getComponents()[i].getId() & 0xFF;
			if (id == componentId) {
				index = i;
				found = true;
				break;
			}
		}
		if (!found) {
			throw new ImageException2(
					StringFormatter.empty,
					new InnerException("Corrupted Jpeg scan component id definition. Cannot load image."));
		}
		return index;
	}

	// Returns a shared stored form of the block; isDirect tells which stored form was chosen.
	private short[] resolveBlock(short[] currentBlock, boolean[] isDirect) {
		long k = BlockKeys.computeKey(currentBlock);
		short[] shortCoeffs;
		if (this.directBlocks.containsKey(k) || this.convertedBlocks.containsKey(k)) {
			if (this.directBlocks.containsKey(k)) {
				shortCoeffs = this.directBlocks.get_Item(k);
				isDirect[0] = true;
			} else {
				shortCoeffs = this.convertedBlocks.get_Item(k);
				isDirect[0] = false;
			}
		} else {
			short[][] directBlockRef = new short[][] { null };
			boolean notSplit = !RowPacker.splitRows(currentBlock, directBlockRef);
			short[] directBlock = directBlockRef[0];
			if (notSplit) {
				short[] packed = RowPacker.packRows(currentBlock);
				this.convertedBlocks.addItem(k, packed);
				shortCoeffs = packed;
				isDirect[0] = false;
			} else {
				this.directBlocks.addItem(k, directBlock);
				shortCoeffs = directBlock;
				isDirect[0] = true;
			}
		}
		return shortCoeffs;
	}

	/**
	 * Requires a prepared scan. It sets the scan dimensions and then dispatches on component count
	 * (single versus interleaved) and the frame's progressive flag.
	 */
	private void consumeScanData(int rowStart, int rowEnd, int lastRow, Rectangle2 window) {
		if (!awaitingScan) {
			throw new ImageException2(
					StringFormatter.empty,
					new InnerException("Cannot consume data. No data to consume."));
		}

		setScanDimensions();

		if (context.getScanHeader().componentIds.length == 1) {
			// not interleaved
			if (getContext().getFrameHeader().isProgressive()) {
				// progressive
				this.decodeSingleProgressive(rowStart, rowEnd, lastRow, window.copy());
			} else {
				this.decodeSingleBaseline(rowStart, rowEnd, lastRow, window.copy());
			}
		} else // interleaved scan
		{
			if (getContext().getFrameHeader().isProgressive()) {
				// progressive
				this.decodeInterleavedProgressive(rowStart, rowEnd, lastRow, window.copy());
			} else {
				// baseline or extended
				this.decodeInterleavedBaseline(rowStart, rowEnd, lastRow, window.copy());
			}
		}
	}

	/**
	 * Decodes an interleaved sequential scan MCU by MCU and runs the IDCT right away on blocks in
	 * the band. rowMin and rowMax hold band limits in block rows per component: rowStart 2, rowEnd
	 * 3, v 2 give 4..7. Blocks outside the band are still decoded so the bitstream stays in step.
	 * Decoding stops early when decodeMcu returns −1.
	 */
	private void decodeInterleavedBaseline(int rowStart, int rowEnd, int lastRow, Rectangle2 window) {
		ComponentInfo[] componentInfos = context.getFrameHeader()
				.getComponents();
		short[][] fdctCoeffs = null;
		int[] scanComponentIds = context.getScanHeader().componentIds;
		int[] compIndex = null;
		int[] rowMin = null;
		int[] rowMax = null;
		compIndex = new int[scanComponentIds.length];
		rowMin = new int[scanComponentIds.length];
		rowMax = new int[scanComponentIds.length];

		int rowCount = rowEnd - rowStart + 1;
		int mcuBlockRows = context.getMcuBlockRows();
		int mcuRows = context.getMcuRows();
		int mcusPerLine = context.getMcusPerLine();

		for (int index = 0; index < scanComponentIds.length; index++) {
			int id = scanComponentIds[index];
			int i = findComponentIndex(id);

			compIndex[index] = i;
			ComponentInfo comp = componentInfos[i];
			rowMin[index] = rowStart * (comp.getVerticalSampling() & 0xFF);
			rowMax[index] = ((rowEnd + 1)
					* (comp.getVerticalSampling() & 0xFF))
					- 1;
		}

		fdctCoeffs = new short[context.getScanHeader().getBlockCount()][];

		for (int i = 0; i < fdctCoeffs.length; i++) {
			fdctCoeffs[i] = new short[64];
		}

		int decodedBlocks = -1;

		int bitsPerSample = context.getFrameHeader().getBitsPerSample() & 0xFF;

		for (int y = 0; y < mcuRows; y++) // MCU rows
		{
			for (int x = 0; x < mcusPerLine; x++) // MCUs in a row
			{
				// Only the slots filled by the previous MCU get fresh zeroed arrays, so
				// coefficients never carry over between MCUs.
				if (decodedBlocks > 0) {
					// clear the blocks filled by the previous MCU
					for (int i = 0; i < decodedBlocks; i++) {
						fdctCoeffs[i] = new short[64];
					}
				}

				decodedBlocks = huffmanDecoder.decodeMcu(fdctCoeffs);

				if (decodedBlocks == -1) {
					return;
				}

				int tileComp = 0; // block index inside the MCU
				for (int c = 0; c < compIndex.length; c++) {
					int compIndx = compIndex[c];
					ComponentInfo comp;

					// output of the whole component
					byte[] compData;

					int curMinRow;
					int curMaxRow;
					int mcuHeight, mcuWidth;

					comp = componentInfos[compIndx];
					compData = rawData[compIndx];
					curMinRow = rowMin[c];
					curMaxRow = rowMax[c];
					mcuHeight = comp.getMcuHeight();
					mcuWidth = comp.getMcuWidth();

					int curRow = y * mcuBlockRows * mcuHeight;

					int curCol = x * mcuWidth;

					for (int tileRow = 0; tileRow < mcuHeight; tileRow++) {
						int currCol = curCol;
						for (int tileCol = 0; tileCol < mcuWidth; tileCol++) {
							// tileComp still advances for skipped blocks so the index stays
							// matched to the block order in blockComponents.
							if ((curRow < curMinRow) || (curRow > curMaxRow)) {
								tileComp++;
								continue;
							}

							// get next block
							short[] currentBlock = fdctCoeffs[tileComp];
							++tileComp;

							if (bitsPerSample == 8) {
								writeBlock(currentBlock, curRow, currCol, curMinRow, comp, compData);
							} else if (bitsPerSample == 12) {
								writeBlockSecondary(currentBlock, curRow, currCol, curMinRow, comp, compData);
							} else {
								throw new UnsupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
							}

							currCol++;
						}

						curRow++;
					}
				}
			}
		}

		return;
	}

	/**
	 * Decodes one interleaved progressive scan. For each block it loads the coefficients earlier
	 * scans stored, lets the decoder refine them, and stores them back through resolveBlock,
	 * either in the band cache or the outside cache. It counts band blocks per stripe, and once a
	 * stripe has all its blocks it emits that stripe.
	 */
	private void decodeInterleavedProgressive(int rowStart, int rowEnd, int lastRow, Rectangle2 window) {
		short[][] fdctCoeffs;
		int[] compIndex;

		// first block row of the band per component
		int[] rowMin;

		// last block row of the band per component
		int[] rowMax;

		// cached rows above the band end here
		int[] rowMinAggr;

		// cached rows below the band start here
		int[] rowMaxAggr;
		// The final row index for each component, in block rows.
		int[] rowExtendFactor;
		int rowHeightToUse = rowEnd - rowStart + 1;
		long totalCount = 0;
		// Counts per band stripe how many of its blocks this scan has stored; compared against
		// totalCount.
		long[] currentCounts = new long[rowHeightToUse];
		compIndex = new int[getContext().getScanHeader().componentIds.length];
		rowMin = new int[getContext().getScanHeader().componentIds.length];
		rowMax = new int[getContext().getScanHeader().componentIds.length];
		rowMinAggr = new int[getContext().getScanHeader().componentIds.length];
		rowMaxAggr = new int[getContext().getScanHeader().componentIds.length];
		rowExtendFactor = new int[getContext().getScanHeader().componentIds.length];

		for (int scanIndex = 0; scanIndex < getContext().getScanHeader().componentIds.length; scanIndex++) {
			int scanCompId = getContext().getScanHeader().componentIds[scanIndex];
			int i = findComponentIndex(scanCompId);

			compIndex[scanIndex] = i;
			ComponentInfo comp = context.getFrameHeader().getComponents()[i];
			// allocations
			short[][][] inner = innerBlocks[i];
			BitFlags[] innerFlag = innerFlags[i];
			if (inner == null) {
				short[][][][] tempRef_inner = new short[][][][] { inner };
				BitFlags[][] tempRef_innerFlag = new BitFlags[][] { innerFlag };
				BlockAllocator.allocate((comp.getVerticalSampling() & 0xFF) * rowHeightToUse,
						(comp.getHorizontalSampling() & 0xFF) * context.getMcusPerLine(), tempRef_inner,
						tempRef_innerFlag);
				inner = tempRef_inner[0];
				innerFlag = tempRef_innerFlag[0];
				innerBlocks[i] = inner;
				innerFlags[i] = innerFlag;
			}

			short[][][] outer = outerBlocks[i];
			BitFlags[] outerFlag = outerFlags[i];
			if (outer == null) {
				short[][][][] tempRef_outer = new short[][][][] { outer };
				BitFlags[][] tempRef_outerFlag = new BitFlags[][] { outerFlag };
				// The outside cache has a row for every block row of the image that is not in the
				// band.
				BlockAllocator.allocate((comp.getVerticalSampling() & 0xFF) * (context.getMcuRows() - rowHeightToUse),
						(comp.getHorizontalSampling() & 0xFF) * context.getMcusPerLine(), tempRef_outer,
						tempRef_outerFlag);
				outer = tempRef_outer[0];
				outerFlag = tempRef_outerFlag[0];

				outerBlocks[i] = outer;
				outerFlags[i] = outerFlag;
			}

			// full tile stripe to process
			totalCount += (comp.getVerticalSampling() & 0xFF) * (comp.getHorizontalSampling() & 0xFF)
					* context.getMcusPerLine();

			// calculate rowMin and rowMax for component
			int factor = comp.getVerticalSampling() & 0xFF;
			rowMin[scanIndex] = rowStart * (comp.getVerticalSampling() & 0xFF);
			rowMax[scanIndex] = ((rowEnd * (comp.getVerticalSampling() & 0xFF)) + factor)
					- 1;
			// rowMinAggr is the last cached row above the band (or row 0). rowMaxAggr is the first
			// row below it, unless the band already ends at lastRow.
			rowMinAggr[scanIndex] = (rowMin[scanIndex] > 0) ? (rowMin[scanIndex] - 1) : rowMin[scanIndex];
			rowMaxAggr[scanIndex] = (rowMax[scanIndex] < (((lastRow * (comp.getVerticalSampling() & 0xFF))
					+ factor) - 1))
							? (rowMax[scanIndex] + 1) : rowMax[scanIndex];
			rowExtendFactor[scanIndex] = ((lastRow * (comp.getVerticalSampling() & 0xFF)) +
					factor) - 1;
		}

		fdctCoeffs = new short[context.getScanHeader().getBlockCount()][];

		for (int i = 0; i < fdctCoeffs.length; i++) {
			fdctCoeffs[i] = new short[64];
		}

		int bitsPerSample = context.getFrameHeader().getBitsPerSample() & 0xFF;
		int blocksCount = -1;

		// MCU rows
		for (int y = 0; y < context.getMcuRows(); y++) {
			// MCUs in a row
			for (int x = 0; x < context.getMcusPerLine(); x++) {
				if (blocksCount > 0) {
					for (int i = 0; i < blocksCount; i++) {
						fdctCoeffs[i] = new short[64];
					}
				}

				int blockComp = 0;

				// restore the coefficients decoded by earlier scans
				for (int c = 0; c < compIndex.length; c++) {
					int i = compIndex[c];
					ComponentInfo comp = context.getFrameHeader().getComponents()[i];
					int blocksHeight = comp.getMcuHeight();
					int blocksWidth = comp.getMcuWidth();
					int currentPendingMinRow = rowMin[c];
					int currentPendingMaxRow = rowMax[c];

					// mcuBlockRows is 1 for interleaved scans, so this is y × MCU height in block
					// rows.
					int currentCompBlockRow = y * context.getMcuBlockRows() * blocksHeight + 0;
					int currentCompBlockCol = x * blocksWidth + 0;

					int comprow = currentCompBlockRow;

					// blocks height
					for (int j = 0; j < blocksHeight; j++) {
						int compcol = currentCompBlockCol;
						// block width
						for (int k = 0; k < blocksWidth; k++) {
							short[] block = fdctCoeffs[blockComp];
							++blockComp;

							if ((comprow >= currentPendingMinRow) && (comprow <= currentPendingMaxRow)) {

								short[] dequantChunk = innerBlocks[i][comprow - rowMin[c]][compcol];

								if (dequantChunk != null) {
									if (innerFlags[i][comprow - rowMin[c]].get(compcol)) {
										RowPacker.spreadRow(dequantChunk, block);
									} else {
										RowPacker.unpackTo(dequantChunk,
												64,
												block);
									}
								}
								// else do not do anything, block is empty
							} else {
								// Rows at or above rowMinAggr are stored at their own index, and
								// rows below the band are shifted down. Example: rowMin 0, rowMax
								// 3 and rowMaxAggr 4 put block rows 4 and 5 at cache rows 0 and 1.
								int rowLimit = (comprow <= rowMinAggr[c]) ? 0 : rowMaxAggr[c];
								// row in the cache of rows outside the band
								int row = (comprow <= rowMinAggr[c])
										? (comprow - rowLimit)
										: ((comprow - rowLimit) + rowMinAggr[c]);

								if (outerBlocks[i][row][compcol] != null) {
									if (outerFlags[i][row].get(compcol)) {
										RowPacker
												.spreadRow(outerBlocks[i][row][compcol],
														block);
									} else {
										RowPacker
												.unpackTo(
														outerBlocks[i][row][compcol],
														64,
														block);
									}
								}
							}

							compcol++;
						}

						comprow++;
					}
				}

				// The decoder refines the restored coefficients in place; −1 means no scan data is
				// left, and blocks of this MCU are then not stored.
				if (huffmanDecoder.decodeMcu(fdctCoeffs) == -1) {
					return; // all context is read
				}

				blocksCount = blockComp;
				blockComp = 0;

				// store the refined coefficients
				for (int c = 0; c < compIndex.length; c++) {
					int i = compIndex[c];
					ComponentInfo comp = context.getFrameHeader().getComponents()[i];

					int blocksRows = comp.getMcuHeight();
					int blocksCols = comp.getMcuWidth();
					int currentBlockMinRow = rowMin[c];
					int currentBlockMaxRow = rowMax[c];

					int currentCompBlockRow = y * context.getMcuBlockRows() * blocksRows + 0;
					int currentCompBlockCol = x * blocksCols + 0;

					int comprow = currentCompBlockRow;

					for (int j = 0; j < blocksRows; j++) {
						int compcol = currentCompBlockCol;
						// block width
						for (int k = 0; k < blocksCols; k++) {
							short[] block = fdctCoeffs[blockComp];
							++blockComp;
							boolean direct = false;
							boolean[] tempRef_direct = new boolean[] { direct };
							short[] ret = resolveBlock(block, tempRef_direct);
							direct = tempRef_direct[0];
							// blocks inside the band are kept for output, the others are only cached
							if ((comprow >= currentBlockMinRow) && (comprow <= currentBlockMaxRow)) {
								innerBlocks[i][comprow - rowMin[c]][compcol] = ret;
								innerFlags[i][comprow - rowMin[c]].set(compcol, direct);
								// check if we reach threshold of this chunk (stripe in multicomponent case)
								int rowIndex = (comprow - rowMin[c]) / (comp.getVerticalSampling() & 0xFF);
								currentCounts[rowIndex] = currentCounts[rowIndex] + 1;
								if (currentCounts[rowIndex] >= totalCount) {
									// do decode all accumulated rows
									int stripeIndex = (comprow / (comp.getVerticalSampling() & 0xFF));
									// The partial window clips the stripe to the requested window.
									// Example: window Y 20, bottom 100, maxV 2 give a step of 16
									// and starting stripe 1. Stripe 1 gets Y 20 and height 32 − 20
									// = 12, stripe 3 gets Y 48 and height 16, and a last stripe of
									// 6 gets height 100 − 96 = 4.
									int heightStep = 8 *
											getContext().getFrameHeader().getMaxVerticalSampling();
									int startingStripe = window.getY() / heightStep;
									int realY = stripeIndex == startingStripe ? window.getY()
											: (stripeIndex * heightStep);
									int height = heightStep;
									if (stripeIndex == lastRow) {
										if (stripeIndex == startingStripe) {
											height = window.getBottom() - realY;
										} else {
											height = window.getBottom() - (stripeIndex * heightStep);
										}
									} else {
										if (stripeIndex == startingStripe) {
											height = ((stripeIndex + 1) * heightStep) - window.getY();
										}
									}

									Rectangle2 partialWindow = new Rectangle2(
											window.getX(),
											realY,
											window.getWidth(),
											height);
									if (bitsPerSample == 8) {
										emitStoredBlocks(rowMin, stripeIndex, partialWindow.copy());
									} else if (bitsPerSample == 12) {
										emitStoredBlocksSecondary(rowMin, stripeIndex, partialWindow.copy());
									} else {
										throw new UnsupportedFormatException(
												"Jpeg DCT supports only 8 or 12 bits per sample.");
									}
								}

								compcol++;
							} else // it is for caching
							{
								int rowLimit = (comprow <= rowMinAggr[c])
										? 0 : rowMaxAggr[c];
								// row in the cache of rows outside the band
								int row = (comprow <= rowMinAggr[c])
										? (comprow - rowLimit)
										: ((comprow - rowLimit) + rowMinAggr[c]);

								outerBlocks[i][row][compcol] = ret;
								outerFlags[i][row].set(compcol, direct);
							}
						}

						comprow++;
					}
				}
			}
		}
	}

	/**
	 * Decodes a single-component sequential scan one block at a time across every block row of the
	 * component, so the bitstream position stays right. Only rows from rowStart × v to rowEnd × v
	 * + v − 1 reach the IDCT, written relative to the band's first row.
	 */
	private void decodeSingleBaseline(int rowStart, int rowEnd, int lastRow, Rectangle2 window) {
		int i = context.getScanHeader().getBlockComponents()[0];
		ComponentInfo comp = context.getFrameHeader().getComponents()[i];
		byte[] output = rawData[i];
		int minMCU = rowStart * (comp.getVerticalSampling() & 0xFF);
		int maxMCU = ((rowEnd * (comp.getVerticalSampling() & 0xFF)) + (comp.getVerticalSampling() & 0xFF)) - 1;

		int x, y;
		int bitsPerSample = context.getFrameHeader().getBitsPerSample() & 0xFF;

		short[][] fdctCoeffs;
		fdctCoeffs = new short[1][];
		short[] pcoeffs;

		int total = comp.getBlocksPerColumn();
		int blocksPerLine = comp.blocksPerLine;

		for (y = 0; y < total; y++) {
			for (x = 0; x < blocksPerLine; x++) {
				pcoeffs = new short[64];
				fdctCoeffs[0] = pcoeffs;

				huffmanDecoder.decodeMcu(fdctCoeffs);

				if ((y < minMCU) || (y > maxMCU)) {
					// this row does not fit, decoded but not used
					continue;
				} else {

					if (bitsPerSample == 8) {
						writeBlock(pcoeffs, y, x, minMCU, comp, output);
					} else if (bitsPerSample == 12) {
						writeBlockSecondary(pcoeffs, y, x, minMCU, comp, output);
					} else {
						throw new UnsupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
					}
				}
			}
		}
	}

	/**
	 * Single-component progressive counterpart of decodeInterleavedProgressive. rowMin is filled
	 * for every frame component, because emitStoredBlocks loops over all components and needs each
	 * one's band start. Each decoded block is stored back in the band or outside cache, and a
	 * stripe is emitted once this scan has stored all of its blocks.
	 */
	private void decodeSingleProgressive(int rowStart, int rowEnd, int lastRow, Rectangle2 window) {
		int[] compIndex = new int[getContext().getFrameHeader().getComponents().length];
		int currentIndex = 0;
		int[] rowMin = new int[getContext().getFrameHeader().getComponents().length];
		int i = context.getScanHeader().getBlockComponents()[0];
		for (int index = 0; index < compIndex.length; index++) {
			int v = index;
			compIndex[index] = v;
			if (v == i) {
				currentIndex = index;
			}

			rowMin[index] = rowStart * (context.getFrameHeader().getComponents()[v].getVerticalSampling() & 0xFF);
		}

		int rowCount = rowEnd - rowStart + 1;

		long[] totalCount = new long[rowCount];
		long[] currentCounts = new long[rowCount];
		ComponentInfo component = context.getFrameHeader().getComponents()[i];

		// A stripe's expected block count is v × blocksPerLine. The last image row uses
		// lastMcuRowHeight instead of v, since it may hold fewer block rows: blocksPerLine 13 and
		// v 2 give 26, or 13 when the last row has height 1.
		for (int j = rowStart; j <= rowEnd; j++) {
			totalCount[j - rowStart] = ((j == lastRow)
					? (long) (component.getLastMcuRowHeight() * component.blocksPerLine)
					: (component.getVerticalSampling() & 0xFF) * component.blocksPerLine);
		}

		short[][][] inner = innerBlocks[i];
		BitFlags[] innerFlag = innerFlags[i];
		if (inner == null) {
			short[][][][] tempRef_inner = new short[][][][] { inner };
			BitFlags[][] tempRef_innerFlag = new BitFlags[][] { innerFlag };
			BlockAllocator.allocate((component.getVerticalSampling() & 0xFF) * rowCount,
					(component.getHorizontalSampling() & 0xFF) * context.getMcusPerLine(), tempRef_inner,
					tempRef_innerFlag);
			inner = tempRef_inner[0];
			innerFlag = tempRef_innerFlag[0];
			innerBlocks[i] = inner;
			innerFlags[i] = innerFlag;
		}

		short[][][] outer = outerBlocks[i];
		BitFlags[] outerFlag = outerFlags[i];
		if (outer == null) {
			short[][][][] tempRef_outer = new short[][][][] { outer };
			BitFlags[][] tempRef_outerFlag = new BitFlags[][] { outerFlag };
			// The outside cache holds the block rows of the stripes up to lastRow that are not in
			// the band, v rows per stripe.
			BlockAllocator.allocate((component.getVerticalSampling() & 0xFF) * ((lastRow + 1) - rowCount),
					(component.getHorizontalSampling() & 0xFF)
							* context.getMcusPerLine(), tempRef_outer, tempRef_outerFlag);
			outer = tempRef_outer[0];
			outerFlag = tempRef_outerFlag[0];
			outerBlocks[i] = outer;
			outerFlags[i] = outerFlag;
		}

		// calculate rowMin and rowMax for component
		int factor = component.getVerticalSampling() & 0xFF;
		rowMin[currentIndex] = rowStart * (component.getVerticalSampling() & 0xFF);
		int rowMax = ((rowEnd * (component.getVerticalSampling() & 0xFF)) + factor) - 1;
		int rowMinAggr = (rowMin[currentIndex] > 0) ? (rowMin[currentIndex] - 1) : rowMin[currentIndex];
		int rowMaxAggr = (rowMax < (((lastRow * (component.getVerticalSampling() & 0xFF)) + factor)
				- 1)) ? (rowMax + 1) : rowMax;
		int rowExtendFactor = ((lastRow * (component.getVerticalSampling() & 0xFF)) +
				factor) - 1;
		short[] source = null;
		short[] block = null;
		short[][] fdctCoeffs = new short[1][];
		fdctCoeffs[0] = null;
		int bitsPerSample = context.getFrameHeader().getBitsPerSample() & 0xFF;

		// rows
		int blocksRows = component.getBlocksPerColumn();

		// cols
		int blocksCols = component.blocksPerLine;

		for (int y = 0; y < blocksRows; y++) {
			for (int x = 0; x < blocksCols; x++) {
				block = new short[64];
				fdctCoeffs[0] = block;

				// restore the coefficients decoded by earlier scans
				if ((y >= rowMin[currentIndex]) && (y <= rowMax)) {
					short[] dequantChunk = innerBlocks[i][y - rowMin[currentIndex]][x];

					if (dequantChunk != null) {
						if (innerFlags[i][y - rowMin[currentIndex]].get(x)) {
							RowPacker.spreadRow(dequantChunk, block);
						} else {
							RowPacker.unpackTo(dequantChunk, 64, block);
						}
					}
					// block was not fully decoded yet, continue with quantized coeffs
				} else {
					int rowLimit = (y <= rowMinAggr) ? 0 : rowMaxAggr;
					// row in the cache of rows outside the band
					int row = (y <= rowMinAggr) ? (y - rowLimit) : ((y - rowLimit) + rowMinAggr);

					if (outerBlocks[i][row][x] != null) {
						if (outerFlags[i][row].get(x)) {
							RowPacker.spreadRow(outerBlocks[i][row][x],
									block);
						} else {
							RowPacker.unpackTo(outerBlocks[i][row][x], 64,
									block);
						}
					}
				}

				// Unlike the interleaved loop, the return value is ignored, so every block of the
				// component is visited and stored.
				huffmanDecoder.decodeMcu(fdctCoeffs);

				block = fdctCoeffs[0];

				boolean isDirect = false;
				boolean[] tempRef_isDirect = new boolean[] { isDirect };
				source = resolveBlock(block, tempRef_isDirect);
				isDirect = tempRef_isDirect[0];
				// blocks inside the band are kept for output, the others are only cached
				if ((y >= rowMin[currentIndex]) && (y <= rowMax)) {
					innerBlocks[i][y - rowMin[currentIndex]][x] = source;
					innerFlags[i][y - rowMin[currentIndex]].set(x, isDirect);

					// check if we reach the threshold of this chunk
					int rowIndex12 = (y - rowMin[currentIndex]) / (component.getVerticalSampling() & 0xFF);
					currentCounts[rowIndex12] = currentCounts[rowIndex12] + 1;
					// currentCounts is local to this call, so every progressive scan that
					// completes a stripe emits it again with the refined coefficients.
					if (currentCounts[rowIndex12] >= totalCount[rowIndex12]) {
						// do decode all accumulated rows
						// 'yreal' is row position on image
						int yreal = (y / (component.getVerticalSampling() & 0xFF));
						int heightStep = 8 *
								getContext().getFrameHeader().getMaxVerticalSampling();
						int startingStripe = window.getY() / heightStep;
						int realY = yreal == startingStripe ? window.getY() : (yreal * heightStep);
						int height = heightStep;
						if (yreal == lastRow) {
							if (yreal == startingStripe) {
								height = window.getBottom() - realY;
							} else {
								height = window.getBottom() - (yreal * heightStep);
							}
						} else {
							if (yreal == startingStripe) {
								height = ((yreal + 1) * heightStep) - window.getY();
							}
						}
						Rectangle2 partialWindow12 = new Rectangle2(window.getX(),
								realY, window.getWidth(), height);
						if (bitsPerSample == 8) {
							emitStoredBlocks(rowMin, yreal, partialWindow12.copy());
						} else if (bitsPerSample == 12) {
							emitStoredBlocksSecondary(rowMin, yreal, partialWindow12.copy());
						} else {
							throw new UnsupportedFormatException("Jpeg DCT supports only 8 or 12 bits per sample.");
						}
					}
				} else // chunk is not fully completed yet
				{
					int rowLimit = (y <= rowMinAggr) ? 0 : rowMaxAggr;
					// row in the cache of rows outside the band
					int row = (y <= rowMinAggr) ? (y - rowLimit) : ((y - rowLimit) + rowMinAggr);
					outerBlocks[i][row][x] = source;
					outerFlags[i][row].set(x, isDirect);
				}
			}
		}
	}

	/**
	 * Runs the IDCT on the stored band coefficients of one stripe (yreal) for each component and
	 * writes 8-bit samples at the component's current output row. Each of a component's v block
	 * rows advances that row by 8. If it finds a missing block within the component's height, it
	 * returns without notifying, so the stripe waits for a later emission. Listeners are notified
	 * only after all components are written.
	 */
	private void emitStoredBlocks(int[] decodingStatus, int yreal, Rectangle2 toDecode) {
		LayoutOptions pool = getPrimaryPool().getShared();
		int src = pool.getTableOffset();
		IdctWriter idct = idctWriter;
		int scaleShift = this.scaleShift;
		byte[] dest = pool.getByteTable();
		for (int c = 0; c < decodingStatus.length; c++) {
			byte[] compData;
			ComponentInfo comp;
			int currentComp;

			compData = rawData[c];
			comp = getContext().getFrameHeader().getComponents()[c];
			// first block row held in the cache
			currentComp = decodingStatus[c];

			int toDecodeCount = (comp.getVerticalSampling() & 0xFF);
			int current = (yreal * (comp.getVerticalSampling() & 0xFF));
			short[][][] decodebuffer = innerBlocks[c];
			BitFlags[] innerFlag = innerFlags[c];

			for (int i = 0; i < toDecodeCount; i++) {
				// Converts the stripe's image block row into a cache row by subtracting the band
				// start stored in decodingStatus for this component.
				int comprow = ((current + i) - currentComp);
				int compcol = 0;

				for (int k = 0; k < comp.blocksPerLine; k++) {
					if (decodebuffer != null && decodebuffer[comprow] != null && decodebuffer[comprow][k] != null) {
						// Stored arrays may be shared through the block dictionaries, so
						// coefficients are expanded into a fresh block rather than used in place.
						short[] block = new short[64];

						int[] workBuffer = new int[64];
						short[] coeffBuffer = decodebuffer[comprow][k];

						if (innerFlag[comprow].get(k)) {
							RowPacker.spreadRow(coeffBuffer, block);
						} else {
							RowPacker.unpackTo(coeffBuffer, 64, block);
						}
						idct.writeSamples8(block, (comp.getId() & 0xFF),
								compData, comp.getOutputRow(),
								compcol, scaleShift, dest, src,
								workBuffer);
					}
					// if there is no block decoded from cache, maybe there is some more data to decode later, so just exit
					else if (comprow < comp.getBlocksPerColumn()) {
						return;
					}

					compcol += 8;
				}
				comp.setOutputRow(comp.getOutputRow() + 8);
			}
		}

		notifyProgress(yreal, toDecode.copy());
	}

	/**
	 * Runs the IDCT on one block and writes 8-bit samples at pixel row (rowMCU − rowMin) × 8 and
	 * column colMCU × 8, relative to the band's first block row. Example: row 5 with rowMin 4 goes
	 * to sample row 8.
	 */
	private void writeBlock(short[] block, int rowMCU, int colMCU, int rowMin, ComponentInfo component, byte[] output) {
		LayoutOptions pool = getPrimaryPool().getShared();
		int src = pool.getTableOffset();

		int compcol = colMCU * 8;
		int comprow = (rowMCU - rowMin) * 8;

		int[] workBuffer = new int[64];

		byte[] tempVar4 = pool.getByteTable();
		idctWriter.writeSamples8(block, (component.getId() & 0xFF),
				output, comprow,
				compcol, scaleShift, tempVar4,
				src,
				workBuffer);
	}

	/**
	 * 12-bit counterpart of writeBlock, using the shared short table from the secondary pool and
	 * writeSamples12.
	 */
	private void writeBlockSecondary(short[] block, int rowMCU, int colMCU, int rowMin, ComponentInfo component,
			byte[] output) {
		LayoutOptions pool = getSecondaryPool().getShared();

		int src = pool.getTableOffset();

		int compcol = colMCU * 8;
		int comprow = (rowMCU - rowMin) * 8;

		int[] workBuffer = new int[64];

		short[] tempVar4 = pool.getShortTable();
		idctWriter.writeSamples12(block, (component.getId() & 0xFF), output,
				comprow, compcol, scaleShift,
				tempVar4, src, workBuffer);
	}

	/**
	 * 12-bit counterpart of emitStoredBlocks, with the same early return on a missing block and
	 * the same advance of output rows.
	 */
	private void emitStoredBlocksSecondary(int[] decodingStatus, int yreal, Rectangle2 toDecode) {
		LayoutOptions pool = getSecondaryPool().getShared();
		int src = pool.getTableOffset();
		IdctWriter idct = idctWriter;
		int scaleShift = this.scaleShift;
		short[] dest = pool.getShortTable();
		for (int c = 0; c < decodingStatus.length; c++) {
			byte[] compData;
			ComponentInfo comp;
			int currentComp;

			compData = rawData[c];
			comp = getContext().getFrameHeader().getComponents()[c];
			currentComp = decodingStatus[c];

			int toDecodeCount = (comp.getVerticalSampling() & 0xFF);
			int current = (yreal * (comp.getVerticalSampling() & 0xFF));
			short[][][] decodebuffer = innerBlocks[c];
			BitFlags[] innerFlag = innerFlags[c];

			for (int i = 0; i < toDecodeCount; i++) {
				int comprow = ((current + i) - currentComp);
				int compcol = 0;

				for (int k = 0; k < comp.blocksPerLine; k++) {
					if (decodebuffer != null && decodebuffer[comprow] != null && decodebuffer[comprow][k] != null) {
						short[] block = new short[64];

						int[] workBuffer = new int[64];
						short[] coeffBuffer = decodebuffer[comprow][k];

						if (innerFlag[comprow].get(k)) {
							RowPacker.spreadRow(coeffBuffer, block);
						} else {
							RowPacker.unpackTo(coeffBuffer, 64, block);
						}

						idct.writeSamples12(block, (comp.getId() & 0xFF),
								compData, comp.getOutputRow(),
								compcol, scaleShift, dest, src,
								workBuffer);
					} else if (comprow < comp.getBlocksPerColumn()) {
						return;
					}

					compcol += 8;
				}
				comp.setOutputRow(comp.getOutputRow() + 8);
			}
		}

		notifyProgress(yreal, toDecode.copy());
	}
}

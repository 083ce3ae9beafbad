/*
 * Decodes the entropy-coded scans of a JPEG stream into per-component grids of compacted
 * coefficient blocks, and turns the requested rows into pixel blocks that are delivered through
 * events. decodeRegion clears the caches, hooks emitBlocks onto the scan-lines event and runs
 * decodeScan, which walks the markers. Frame headers go through decodeFrame, which sizes the
 * components and picks the entropy decoder. Scan headers go through initScanComponents, and the
 * data after each one is read by one of four consume methods, chosen by interleaving and
 * progressive mode. When every block of a requested MCU line is stored, a scan-lines event is
 * raised, and its handler emitBlocks transforms the blocks and raises a block-data event. The
 * frame context, the coefficient grids and the two block caches are shared by all of these steps,
 * so decodeFrame must have run before decodeRegion is called or any scan is consumed.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers;

import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.List2;
import com.belvovio.metadata.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.ms.System.DocumentPart;
import com.belvovio.metadata.internal.c.a.ms.System.BlockReader;
import com.belvovio.metadata.internal.c.a.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.ms.System.EncodingDataMissingException;
import com.belvovio.metadata.internal.c.a.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.System.ArrayBase;
import com.belvovio.metadata.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.support.ms.lang.EventRegistry;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.ArrayFactory;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageErrorDetail;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.BlockWriter;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientBlock2;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.DnlMarker;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.DctMath;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.dct.QuantTableCache;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.EntropyDecoder;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.HuffmanDecoder;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.HuffmanDecoder2;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Arrays2;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegContext;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImageInfo;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.Mcu;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.SharedTables;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ByteReader;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ModuleMapper;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegInputStream;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientCodec;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.CoefficientData;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.jpeg.imaging.dct.IdctFactory;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.jpeg.imaging.dct.IdctTransform;
import com.belvovio.metadata.internal.runtime.ms.core.System.Drawing.imagecodecs.jpeg.imaging.samplers.SamplerSelector;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScanDecoder
{
    /**
     * Static, so one table built by getSharedTables serves every ScanDecoder instance; decodeFrame
     * hands it to each frame as its reader.
     */
    private static SharedTables sharedTables;

    /**
     * Maps block contents to the compacted array for blocks that CoefficientCodec reports as
     * compactable. One cached array can be handed to many grid cells at once, so a cached array
     * must never be altered after it is stored. decodeRegion clears this map at the start of every
     * region.
     */
    private Map<ShortArrayKey, short[]> blockCache = new HashMap<ShortArrayKey, short[]>();
    /**
     * Uses the same content key but holds compact() results for blocks that were not compactable.
     * getDecodedBlock flags entries from here as not shared, so readers restore them with
     * CoefficientCodec.expand rather than expandInto.
     */
    private Map<ShortArrayKey, short[]> secondaryBlockCache = new HashMap<ShortArrayKey, short[]>();
    private Dictionary<Long, short[]> longKeyedCache = new Dictionary<Long, short[]>();
    private Dictionary<Long, short[]> secondaryLongKeyedCache = new Dictionary<Long, short[]>();
    /**
     * Set true when an SOS header has been read and its data not yet consumed. decodeScan checks
     * it at the top of each loop pass, and consumeData refuses to run while it is false.
     */
    private boolean pendingConsume = false;

    public int getScanIndex()
    {
        return scanIndex;
    }

    public void setScanIndex(int value)
    {
        this.scanIndex = value;
    }

    private int scanIndex;

    public JpegContext getFrame()
    {
        return this.frame;
    }

    public void setFrame(JpegContext value)
    {
        this.frame = value;
    }

    private JpegContext frame;

    /**
     * Indexed as [frame component index][block row counted from the first row of the requested
     * lines][block column]; each filled cell holds the result of getDecodedBlock. decodeFrame
     * allocates the outer array with MAX_COMPONENTS slots, decodeRegion nulls every slot, and the
     * consume methods size a grid for a slot only when it is null.
     */
    private CoefficientData[][][] coefficients;
    /**
     * Used only by progressive scans. It keeps blocks from rows outside the requested window, so
     * that later scans of the same component can refine them before they are dropped.
     */
    private CoefficientData[][][] pendingCoefficients;
    /**
     * Chosen in decodeFrame and reset by initScanComponents for every scan. decodeBlock fills all
     * blocks of an Mcu, and the multi-component consume methods stop the scan when it returns
     * false.
     */
    private EntropyDecoder entropyDecoder;
    /**
     * Replaced with a new QuantTableCache on each emitBlocks call.
     */
    private QuantTableCache dctProcessor;
    private long position;

    public PixelBuffer getDataSource()
    {
        return this.dataSource;
    }

    public void setDataSource(PixelBuffer value)
    {
        this.dataSource = value;
    }

    private PixelBuffer dataSource;


    public SamplerSelector getSampler()
    {
        return this.sampler;
    }

    public void setSampler(SamplerSelector value)
    {
        this.sampler = value;
    }

    private SamplerSelector sampler;

    public static SharedTables getSharedTables()
    {
        // The static field is read once into a local, so the null check and the return use the
        // same reference; the table is built on the first call and reused after that.
        SharedTables tables = ScanDecoder.sharedTables;
        if (tables == null)
        {
            tables = ScanDecoder.sharedTables = createSharedTables();
        }
        return tables;
    }

    /**
     * Walks a stream marker by marker without a frame context. It collects every table found in
     * DHT segments and skips every other segment by its length field. It stops at EOI, or when the
     * reader runs out, and returns the tables found so far in stream order, or an empty array if
     * there were none; tables that share an id are all kept.
     */
    public static HuffmanTable[] readHuffmanTables(JpegInputStream inputStream)
    {
        ByteReader byteReader = new ByteReader(inputStream);
        List2<HuffmanTable> huffmanTables = new List2<HuffmanTable>();

        while (byteReader.hasMore())
        {
            // A one-element int array is the out parameter that readByteInto fills; the same
            // pattern is used for every out value in this class.
            int[] b = {0};
            byteReader.readByteInto(b);
            // Casting to byte makes marker codes signed, which is why the case labels are negative
            // numbers; the int read as it stands would match none of them.
            byte markerType = (byte)b[0];

            switch (markerType)
            {
                case -39: // EOI
                    return huffmanTables.toArray(new HuffmanTable[0]);

                case -40: // SOI
                    // SOI carries no length field, so it breaks out of the switch without reaching
                    // the default length skip.
                    break;

                case -60: // DHT
                    // One DHT segment can hold several tables; HuffmanTable.read returns them all
                    // and every one is appended.
                    huffmanTables.addRangeEnumerable(ArrayBase.<HuffmanTable>asGenericList(HuffmanTable.read(byteReader)));
                    break;
                default:

                    // All non-required marker data segments contain 16-bit length field representing the number of bytes in this segment (including the 2 bytes of the field itself)
                    int[] segmentLength = {0};
                    byteReader.readByteInto(segmentLength);

                    // skip non - huffman table segment
                    byteReader.skip(segmentLength[0] - 2);
                    break;
            }
        }

        return huffmanTables.toArray(new HuffmanTable[0]);
    }


    /**
     * Runs the same marker walk as readHuffmanTables, but collects the tables from DQT segments
     * and skips DHT along with everything else.
     */
    public static CoefficientBlock[] readQuantizationTables(JpegInputStream inputStream)
    {
        ByteReader byteReader = new ByteReader(inputStream);
        List2<CoefficientBlock> quantizationTables = new List2<CoefficientBlock>();

        while (byteReader.hasMore())
        {
            int[] b = {0};
            byteReader.readByteInto(b);
            byte markerType = (byte)b[0];

            switch (markerType)
            {
                case -39: // EOI
                    return quantizationTables.toArray(new CoefficientBlock[0]);

                case -40: // SOI
                    break;

                case -37: // DQT

                    // CoefficientBlock.read can return several tables from one segment; all of
                    // them are appended in order.
                    quantizationTables.addRangeEnumerable(ArrayBase.<CoefficientBlock>asGenericList(CoefficientBlock.read(byteReader)));
                    break;


                default:
                    int[] segmentLength = {0};
                    byteReader.readByteInto(segmentLength);
                    byteReader.skip(segmentLength[0] - 2);
                    break;
            }
        }
        return quantizationTables.toArray(new CoefficientBlock[0]);
    }

    /**
     Decode scan image data from stream.
     */

    public void decodeScan(ByteReader reader, FrameContext extracted, int startLine, int endLine, int lastLine, boolean continueFromPrevious)
    {

        // Clearing the flag first means a scan header left unconsumed by an earlier call is never
        // consumed here; data is only read after an SOS seen in this call.
        pendingConsume = false;

        // copy marker arrays, if they are present.
        if (getFrame().getLoadOptions() != null)
        {
            if (getFrame().getLoadOptions().getHuffmanTableArray() != null)
            {
                for (HuffmanTable table : getFrame().getLoadOptions().getHuffmanTableArray())
                {
                    getFrame().getHuffmanTables().set_Item(table.tableId & 0xff, table);
                }
            }
            if (getFrame().getLoadOptions().getQuantizationTableArray() != null)
            {
                for (CoefficientBlock marker : getFrame().getLoadOptions().getQuantizationTableArray())
                {
                    getFrame().getQuantizers().set_Item(marker.tableId & 0xff, marker);
                }
            }
        }

        boolean stop = false;

        while (!stop)
        {

            // The SOS case only sets pendingConsume, so the scan data is read on the following
            // pass, and only when continueFromPrevious is true; otherwise the loop goes straight
            // on to the next marker. After consuming, the loop resumes reading markers that come
            // after the scan data.
            if (continueFromPrevious && pendingConsume)
            {
                consumeData(startLine, endLine, lastLine, extracted.copy());
                pendingConsume = false;
                continue;
            }
            byte marker = this.getFrame().getBitStream().readMarker();
            switch (marker)
            {
                // SOF0 and SOF1 are both parsed with the SOF0 code and decoded in non-progressive
                // mode. Using continue rather than break keeps the generic length skip at the end
                // of the loop away from a segment that has already been parsed.
                case -64: // SOF0
                case -63: // SOF1
                    // initialize frame default state but set baseline mode
                    getFrame().setScanInfo(JpegImageInfo.read(getFrame().getBitStream(), (byte)-64));
                    getFrame().setProgressive(false);
                    decodeFrame(getFrame());
                    continue;
                case -62: // SOF2
                    // initialize frame default state but set progressive mode
                    getFrame().setScanInfo(JpegImageInfo.read(getFrame().getBitStream(), (byte)-62));
                    getFrame().setProgressive(true);
                    decodeFrame(getFrame());
                    continue;
                // DHT tables replace any earlier table with the same id, including those from the
                // load options.
                case -60: // DHT
                    // update values
                    for (HuffmanTable item : HuffmanTable.read(getFrame().getBitStream()))
                        getFrame().getHuffmanTables().set_Item(item.tableId & 0xff, item);
                    continue;
                case -40: // SOI
                    continue;
                // EOI ends the loop after the restart event is raised with the line range passed
                // in.
                case -39: // EOI
                    stop = true;
                    onRestart(new LineRangeEventArgs(startLine, endLine));
                    continue;
                case -38: // SOS
                    // The scan header is read against the frame's component list and
                    // initScanComponents needs the entropy decoder, so a frame header must come
                    // before the first SOS.
                    getFrame().setComponent(ModuleMapper.read(getFrame().getBitStream(), getFrame().getScanInfo()));

                    getFrame().setBaseline(
                            ((getFrame().getComponent().componentIds.length < getFrame().getScanInfo().getComponents().length) || getFrame().isProgressive()));


                    initScanComponents();
                    this.pendingConsume = true;

                    continue;
                case -37: // DQT
                    // update values
                    for (CoefficientBlock item : CoefficientBlock.read(getFrame().getBitStream()))
                        getFrame().getQuantizers().set_Item(item.tableId & 0xff, item);
                    continue;
                // Any restart-interval definition ends decoding with EncodingDataMissingException.
                case -36: // DRI
                    throw new EncodingDataMissingException("This feature is not supported yet.");
                case -35: // DNL
                {
                    DnlMarker parse = DnlMarker.parse(getFrame().getBitStream());
                    getFrame().setMcuColumn(parse.getLineCount());
                    continue;
                }
                // When the stream has no bytes left, TEM ends the loop quietly; otherwise it falls
                // through to the length skip below, like an unknown marker.
                case 0x01: // TEM
                    if (!getFrame().getBitStream().hasMore())
                    {
                        stop = true;
                        continue;
                    }
                    break;
                default:
                    break;
            }

            // Decoder does not support that marker, skip its segment data.
            int[] segmentLength = {0};
            getFrame().getBitStream().readByteInto(segmentLength);
            int l = segmentLength[0];
            getFrame().getBitStream().skip(l - 2);
        }

    }

    /**
     * Prepares the decoder for a new frame: it chooses the entropy decoder, checks the sampling
     * factors and records their maxima, derives each component's block counts, and allocates fresh
     * outer coefficient arrays and a new sampler. After setFrame, the parameter frame and
     * getFrame() refer to the same object.
     */
    public void decodeFrame(JpegContext frame)
    {
        setFrame(frame);

        // control unit
        if (getFrame().getScanInfo().isProgressive())
            setEntropyDecoder(new HuffmanDecoder2(getFrame()));
        else
            setEntropyDecoder(new HuffmanDecoder(getFrame()));

        // Calculate max sampling factor
        for (JpegComponent component : getFrame().getScanInfo().getComponents())
        {
            int horizontalSampling = component.getHorizontalSampling() & 0xff;
            int verticalSampling = component.getVerticalSampling() & 0xff;
            // Factors outside 1 to 4 abort with ImageException before any value is derived from
            // them, so the later divisions and remainders by the vertical factor never see zero.
            if (horizontalSampling < 1 || horizontalSampling > 4 || verticalSampling < 1 || verticalSampling > 4)
                throw new ImageException(StringHelper.EMPTY, new ImageErrorDetail("Corrupted Jpeg sampling factor definition. Cannot load image."));
            // Each maximum is compared with what scanInfo already holds, so these values can only
            // grow.
            getFrame().getScanInfo().setMaxHorizontalSampling(MathHelper.max(component.getHorizontalSampling() & 0xff, getFrame().getScanInfo().getMaxHorizontalSampling()));
            getFrame().getScanInfo().setMaxVerticalSampling(MathHelper.max(component.getVerticalSampling() & 0xff, getFrame().getScanInfo().getMaxVerticalSampling()));
        }

        // fill computational values
        for (JpegComponent component : frame.getScanInfo().getComponents())
        {
            // Worked example for width 100, height 75 and maximum factors 2x2: a 2x2 component
            // gets componentIndex ceilDiv(200, 16) = 13 and dcPredictor ceilDiv(150, 16) = 10,
            // while a 1x1 component gets ceilDiv(100, 16) = 7 and ceilDiv(75, 16) = 5.
            component.componentIndex = DctMath.ceilDiv((getFrame().getScanInfo().getX() & 0xffff) * (component.getHorizontalSampling() & 0xff),
                    (getFrame().getScanInfo().getMaxHorizontalSampling() * 8));
            component.setDcPredictor(DctMath.ceilDiv((getFrame().getScanInfo().getY() & 0xffff) * (component.getVerticalSampling() & 0xff),
                    (getFrame().getScanInfo().getMaxVerticalSampling() * 8)));

            // The remainder by the vertical factor, with zero replaced by the factor itself, keeps
            // the value between 1 and v; for example, 13 % 2 gives 1, and any 1x1 component gets
            // 1.
            int eobrun = component.componentIndex % (component.getVerticalSampling() & 0xff);
            if (eobrun == 0)
                eobrun = component.getVerticalSampling() & 0xff;
            component.setEobRun(eobrun);

            // Same rule applied to dcPredictor: 10 % 2 is 0, so the value stored is 2.
            int restartCount = component.getDcPredictor() % (component.getVerticalSampling() & 0xff);
            if (restartCount == 0)
                restartCount = component.getVerticalSampling() & 0xff;
            component.setRestartCount(restartCount);
        }


        this.setupFrameDimensions();
        this.resetState();

        // initialize reader
        frame.setReader(ScanDecoder.getSharedTables());

        // The outer arrays are allocated empty here; decodeRegion loops over every slot, so it
        // needs them to exist.
        this.coefficients = new CoefficientData[JpegConstants.MAX_COMPONENTS][][];
        this.pendingCoefficients = new CoefficientData[JpegConstants.MAX_COMPONENTS][][];
        // The sampler is built from the final maximum factors, so it has to come after the loops
        // above.
        this.setSampler(new SamplerSelector(frame.getScanInfo(), getFrame().getScanInfo().getComponents(), getFrame().getScanInfo().getMaxHorizontalSampling(), getFrame().getScanInfo().getMaxVerticalSampling()));

    }

    /**
     * Builds the byte table held in SharedTables and records 256 as its offset. Indices below the
     * offset are never written and keep Java's zero default.
     */
    private static SharedTables createSharedTables()
    {
        SharedTables tables = new SharedTables();

        byte[] buf = new byte[1408];

        int off = 256;
        tables.setOffset(off);

        // identity range 0 - 255
        for (int i = 0; i <= 255; i++)
            buf[off + i] = (byte)i;

        // Moving the offset to 384 makes the loop below write indices 512 to 895, directly after
        // the identity run that ends at 511.
        off += 128;

        // values above the range are clamped to 255
        for (int i = 128; i < 512; i++)
        {
            buf[off + i] = (byte)0xff;
        }

        // This fill starts at index 896 and covers 384 entries, ending at index 1279.
        ArrayFactory.fillClamped(buf, off + 512, 384);

        // The last run writes 0 to 127 into indices 1280 to 1407, which fills the buffer to its
        // end.
        for (int i = 0; i < 128; i++)
            buf[off + 896 + i] = (byte)i;

        // done
        tables.setTable(buf);

        return tables;
    }

    /**
     * Returns the stored form of a block, reusing the result for any earlier block with equal
     * values. isShared[0] is true for compactable forms, which callers restore with expandInto,
     * and false for compact() results, which callers restore with expand. For example, the first
     * compactable block is stored in blockCache and returned with the flag true; a later block
     * with equal values gets the very same array back.
     */
    private short[] getDecodedBlock(CoefficientBlock2 block, boolean[] isShared)
    {
        isShared[0] = true;
        ShortArrayKey key = new ShortArrayKey(block.getValues());
        // Lookups go by content through ShortArrayKey, so two distinct blocks holding equal
        // coefficients hit the same entry.
        if (blockCache.containsKey(key) || secondaryBlockCache.containsKey(key))
        {
            if (blockCache.containsKey(key))
            {
                return blockCache.get(key);
            }
            else
            {
                short[] result = secondaryBlockCache.get(key);
                isShared[0] = false;
                return result;
            }
        }
        else
        {
            // compactedRef is filled by isCompactable, and its value is used only when the answer
            // is true.
            short[][] compactedRef = {null};
            boolean isCompactable = CoefficientCodec.isCompactable(block.getValues(), compactedRef);
            short[] compacted = compactedRef[0];
            if (!isCompactable)
            {
                // The values are copied into a BLOCK_SIZE array, so compact always receives
                // full-length input even if the block's array is shorter.
                short[] expanded = new short[JpegConstants.BLOCK_SIZE];
                System.arraycopy(block.getValues(), 0, expanded, 0, block.getValues().length);
                short[] result = CoefficientCodec.compact(expanded);
                secondaryBlockCache.put(key, result);
                isShared[0] = false;
                return result;
            }
            else
            {
                blockCache.put(key, compacted);
                return compacted;
            }
        }
    }

    /**
     * Throws unless an SOS has set pendingConsume. computeScanHeight runs first because every
     * consume method reads the MCU row count and the frame width it sets.
     */
    private void consumeData(int startLine, int endLine, int lastLine, FrameContext rect)
    {
        if (!this.pendingConsume)
        {
            throw new ImageException(StringHelper.EMPTY, new ImageErrorDetail("Cannot consume data. No data to consume."));
        }

        // compute current scan height
        this.computeScanHeight();

        // A scan with one component is non-interleaved and is walked block by block; a scan with
        // more components is walked MCU by MCU.
        if (getFrame().getComponent().componentIds.length == 1)
        {
            // simple case
            // single component in scan
            if (getFrame().getScanInfo().isProgressive())
                consumeSingleComponentProgressive(startLine, endLine, lastLine, rect.copy());
            else
                consumeSingleComponent(startLine, endLine, lastLine, rect.copy());
        }
        else
        {
            if (getFrame().getScanInfo().isProgressive())
                this.consumeMultiComponentProgressive(startLine, endLine, lastLine, rect.copy());
            else
                this.consumeMultiComponent(startLine, endLine, lastLine, rect.copy());

        }

    }

    /**
     * Reads every MCU of a non-progressive interleaved scan, keeps only the blocks whose block
     * rows fall inside the requested MCU lines, and raises a scan-lines event as each of those
     * lines becomes complete. Lines from startLine to endLine are inclusive; for example, 2 to 3
     * gives heightInMCU 2. Blocks outside the window are still decoded, so the entropy stream
     * stays aligned.
     */
    private void consumeMultiComponent(int startLine, int endLine, int lastLine, FrameContext rect)
    {
        int[] componentIds = new int[getFrame().getComponent().componentIds.length];
        int[] topRows = new int[getFrame().getComponent().componentIds.length];
        int[] bottomRows = new int[getFrame().getComponent().componentIds.length];
        int heightInMCU = endLine - startLine + 1;
        long componentMCUBlockCount = 0;
        long[] lineMCUBlockCount = new long[heightInMCU];

        for (int idx = 0; idx < getFrame().getComponent().componentIds.length; idx++)
        {
            int componentId = getFrame().getComponent().componentIds[idx];
            int componentIdx = findComponentIndex(componentId);

            componentIds[idx] = componentIdx;
            JpegComponent component = frame.getScanInfo().getComponents()[componentIdx];

            // A grid is sized only for the window: v block rows per requested line and h columns
            // per MCU column.
            if (this.coefficients[componentIdx] == null)
                this.coefficients[componentIdx] = Arrays2.createCoefficientGrid((component.getVerticalSampling() & 0xff) * heightInMCU, (component.getHorizontalSampling() & 0xff) * frame.getHeight());

            // Sums h*v*MCU columns over the scan's components, which is the number of blocks in a
            // full MCU line. For a 100 px wide frame with components 2x2, 1x1 and 1x1, there are 7
            // MCU columns, so the total is 28 + 7 + 7 = 42.
            componentMCUBlockCount += (long)((component.getVerticalSampling() & 0xff) * (component.getHorizontalSampling() & 0xff) * frame.getHeight());

            int v = component.getVerticalSampling() & 0xff;

            // Block-row window for this component: with startLine 2, endLine 3 and v 2, it spans
            // rows 4 to 7.
            topRows[idx] = startLine * (component.getVerticalSampling() & 0xff);
            bottomRows[idx] = endLine * (component.getVerticalSampling() & 0xff) + v - 1;
        }

        // Decoding starts at MCU row zero even when startLine is later, because the entropy data
        // of earlier rows must be read to reach the requested ones.
        for (int row = 0; row < frame.getMcuRow(); row++)
        {

            // decode mcu
            for (int column = 0; column < frame.getHeight(); column++)
            {
                // Blocks are laid out in the order built by initScanComponents: for each scan
                // component in turn, v rows of h blocks.
                Mcu mcu = new Mcu(getFrame().getComponent().getBlockCount());
                int index = 0;

                // prepare mcu, read for all components of this scan
                for (int idx = 0; idx < componentIds.length; idx++)
                {
                    JpegComponent component = frame.getScanInfo().getComponents()[componentIds[idx]];
                    // multiple block rows for "block row" for 1-dimension MCU.
                    for (int k = 0; k < component.getLastDc(); k++)
                    {
                        for (int j = 0; j < component.getAcPredictor(); j++)
                        {
                            // allocate new block
                            CoefficientBlock2 emptyBlock = new CoefficientBlock2();
                            mcu.getBlocks()[index] = emptyBlock;

                            index++;
                        }
                    }
                }

                // read mcu
                if (!this.entropyDecoder.decodeBlock(mcu))
                    return;

                // apply blocks to image
                int blockIndex = 0;
                for (int idx = 0; idx < componentIds.length; idx++)
                {
                    JpegComponent component = frame.getScanInfo().getComponents()[componentIds[idx]];

                    for (int vc = 0; vc < component.getLastDc(); vc++)
                    {
                        for (int hc = 0; hc < component.getAcPredictor(); hc++)
                        {
                            int x = hc + column * component.getAcPredictor();
                            // getWidth() is 1 for interleaved scans, so y is the absolute block
                            // row vc + row*v; for row 3, v 2 and vc 1, y is 7.
                            int y = vc + row * frame.getWidth() * component.getLastDc();
                            int startY = topRows[idx];
                            if ((y >= startY) && (y <= bottomRows[idx]))
                            {
                                CoefficientBlock2 rented = new CoefficientBlock2();
                                System.arraycopy(mcu.getBlocks()[blockIndex].getValues(), 0, rented.getValues(), 0, rented.getValues().length);
                                CoefficientData uncompacted = new CoefficientData();
                                boolean[] shared = {false};
                                uncompacted.setValues(getDecodedBlock(rented, shared));
                                uncompacted.setShared(shared[0]);

                                this.coefficients[componentIds[idx]][y - startY][x] = uncompacted;
                                int idxline = (y - startY) / (component.getVerticalSampling() & 0xff);
                                lineMCUBlockCount[idxline]++;

                                // check count of read mcu component
                                if (lineMCUBlockCount[idxline] >= componentMCUBlockCount)
                                {
                                    int localLine = y / (component.getVerticalSampling() & 0xff);

                                    int mcuHeightInPixels = 8 * frame.getScanInfo().getMaxVerticalSampling();
                                    int rectStartLine = rect.getY() / mcuHeightInPixels;

                                    // if it's first scanline then shift the Y to crop area start Y pos
                                    int targetY = rectStartLine == localLine ? rect.getY() : localLine * mcuHeightInPixels;

                                    int mcuHeight = mcuHeightInPixels;
                                    if (localLine == lastLine)
                                    {
                                        // if it's last mcu, then the mcuHeight stand for crop area end to start of this mcu
                                        if (localLine == rectStartLine)
                                            mcuHeight = rect.getBottom() - rect.getY();
                                        else
                                            mcuHeight = rect.getBottom() - localLine * mcuHeightInPixels;
                                    }
                                    else
                                    {
                                        // if it is first process then substr the Y position of crop area from next mcu position
                                        if (localLine == rectStartLine)
                                        {
                                            mcuHeight = ((localLine + 1) * mcuHeightInPixels) - rect.getY();
                                        }
                                    }
                                    FrameContext r = new FrameContext(rect.getX(), targetY, rect.getWidth(), mcuHeight);

                                    this.onScanLines(new ScanLinesEventArgs(localLine, topRows, localLine == lastLine, r.copy()));
                                }

                                blockIndex++;
                            }
                            else
                            {
                                // auxiliary block
                                blockIndex++;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Progressive counterpart of consumeMultiComponent. Before each MCU is decoded, every block is
     * loaded with the coefficients stored by earlier scans, so the decoder refines them instead of
     * starting from zero. Afterwards every block is stored again: blocks inside the window go to
     * coefficients and the others go to pendingCoefficients.
     */
    private void consumeMultiComponentProgressive(int startLine, int endLine, int lastLine, FrameContext rect)
    {
        int[] componentIds = new int[getFrame().getComponent().componentIds.length];
        // real index of y pos in block mem array of component
        int[] startRowIndicies = new int[getFrame().getComponent().componentIds.length];
        int[] endRowIndicies = new int[getFrame().getComponent().componentIds.length];

        int[] startRowIndiciesPending = new int[getFrame().getComponent().componentIds.length];
        int[] endRowIndiciesPending = new int[getFrame().getComponent().componentIds.length];

        int[] startRowIndiciesPrevLine = new int[getFrame().getComponent().componentIds.length];
        int[] endRowIndiciesNextLine = new int[getFrame().getComponent().componentIds.length];

        int heightInMCU = endLine - startLine + 1;
        long componentMCUBlockCount = 0;
        long[] lineMCUBlockCount = new long[heightInMCU];

        for (int pos = 0; pos < getFrame().getComponent().componentIds.length; pos++)
        {
            int componentId = getFrame().getComponent().componentIds[pos];
            int componentIdx = findComponentIndex(componentId);

            componentIds[pos] = componentIdx;
            JpegComponent component = frame.getScanInfo().getComponents()[componentIdx];

            // build coefficients array
            if (this.coefficients[componentIdx] == null)
                this.coefficients[componentIdx] = Arrays2.createCoefficientGrid((component.getVerticalSampling() & 0xff) * heightInMCU, (component.getHorizontalSampling() & 0xff) * frame.getHeight());

            // build pendingCoefficients array
            if (this.pendingCoefficients[componentIdx] == null)
                this.pendingCoefficients[componentIdx] = Arrays2.createCoefficientGrid((component.getVerticalSampling() & 0xff) * (frame.getMcuRow() - heightInMCU), (component.getHorizontalSampling() & 0xff) * frame.getHeight());

            componentMCUBlockCount += (long)((component.getVerticalSampling() & 0xff) * (component.getHorizontalSampling() & 0xff) * frame.getHeight());


            int v = component.getVerticalSampling() & 0xff;
            startRowIndicies[pos] = startLine * (component.getVerticalSampling() & 0xff);
            endRowIndicies[pos] = endLine * (component.getVerticalSampling() & 0xff) + v - 1;

            // The row index just above the window, or the window's own top row when the window
            // starts at row zero.
            startRowIndiciesPrevLine[pos] = (startRowIndicies[pos] > 0) ? (startRowIndicies[pos] - 1) : startRowIndicies[pos];
            // The row index just below the window, unless the window already ends at the last
            // block row of lastLine.
            endRowIndiciesNextLine[pos] = (endRowIndicies[pos] < (lastLine * (component.getVerticalSampling() & 0xff) + v - 1)) ? (endRowIndicies[pos] + 1) : endRowIndicies[pos];

            endRowIndiciesPending[pos] = lastLine * (component.getVerticalSampling() & 0xff) + v - 1;
        }

        // block iteration index
        for (int row = 0; row < frame.getMcuRow(); row++)
        {
            // decode block
            for (int column = 0; column < frame.getHeight(); column++)
            {
                Mcu mcu = new Mcu(getFrame().getComponent().getBlockCount());
                int index = 0;

                // prepare mcu, restore the coefficients read by earlier scans
                for (int pos = 0; pos < componentIds.length; pos++)
                {
                    JpegComponent component = frame.getScanInfo().getComponents()[componentIds[pos]];

                    // multiple block rows for "block row" for 1-dimension MCU.
                    for (int vc = 0; vc < component.getLastDc(); vc++)
                    {
                        for (int hc = 0; hc < component.getAcPredictor(); hc++)
                        {
                            int x = hc + column * component.getAcPredictor();
                            int y = vc + row * frame.getWidth() * component.getLastDc();
                            int startY = startRowIndicies[pos];

                            // allocate new block
                            CoefficientBlock2 emptyBlock = new CoefficientBlock2();

                            if ((y >= startY) && (y <= endRowIndicies[pos]))
                            {
                                if (this.coefficients[componentIds[pos]][y - startY][x] != null)
                                {
                                    short[] coeffs = null;
                                    // The shared flag records which form getDecodedBlock stored,
                                    // and so it decides which expansion restores the full
                                    // coefficient array.
                                    if (this.coefficients[componentIds[pos]][y - startY][x].isShared())
                                    {
                                        short[][] expandedRef = {null};
                                        CoefficientCodec.expandInto(this.coefficients[componentIds[pos]][y - startY][x].getValues(), expandedRef);
                                        coeffs = expandedRef[0];
                                    }
                                    else
                                    {
                                        coeffs = CoefficientCodec.expand(this.coefficients[componentIds[pos]][y - startY][x].getValues(), JpegConstants.BLOCK_SIZE);
                                    }

                                    // restore coefficients
                                    emptyBlock.setValues(coeffs);
                                }
                            }
                            else
                            {
                                // Rows at or above the row just before the window keep their own
                                // index; rows after the window are packed starting at that
                                // previous-line index. For example, with startLine 0, endLine 1,
                                // lastLine 4 and v 2, the window holds rows 0 to 3 and row 4 lands
                                // in pending row 0.
                                int iStartY = y <= startRowIndiciesPrevLine[pos] ? startRowIndiciesPending[pos] : endRowIndiciesNextLine[pos];
                                int pendingY = y <= startRowIndiciesPrevLine[pos] ? y - iStartY : y - iStartY + startRowIndiciesPrevLine[pos];
                                if (this.pendingCoefficients[componentIds[pos]][pendingY][x] != null)
                                {
                                    short[] coeffs = null;
                                    if (this.pendingCoefficients[componentIds[pos]][pendingY][x].isShared())
                                    {
                                        short[][] expandedRef = {null};
                                        CoefficientCodec.expandInto(this.pendingCoefficients[componentIds[pos]][pendingY][x].getValues(), expandedRef);
                                        coeffs = expandedRef[0];
                                    }
                                    else
                                    {
                                        coeffs = CoefficientCodec.expand(this.pendingCoefficients[componentIds[pos]][pendingY][x].getValues(), JpegConstants.BLOCK_SIZE);
                                    }

                                    // restore coefficients, pending
                                    emptyBlock.setValues(coeffs);
                                }
                            }
                            mcu.getBlocks()[index] = emptyBlock;

                            index++;
                        }
                    }
                }

                // read mcu
                if (!this.entropyDecoder.decodeBlock(mcu))
                    return;

                // apply blocks to image
                int blockIndex = 0;
                for (int pos = 0; pos < componentIds.length; pos++)
                {
                    JpegComponent component = frame.getScanInfo().getComponents()[componentIds[pos]];

                    for (int vc = 0; vc < component.getLastDc(); vc++)
                    {
                        for (int hc = 0; hc < component.getAcPredictor(); hc++)
                        {
                            int x = hc + column * component.getAcPredictor();
                            int y = vc + row * frame.getWidth() * component.getLastDc();
                            int startY = startRowIndicies[pos];

                            // Every decoded block is compacted and stored, inside or outside the
                            // window, so the next scan can restore it.
                            CoefficientBlock2 rented = new CoefficientBlock2();
                            System.arraycopy(mcu.getBlocks()[blockIndex].getValues(), 0, rented.getValues(), 0, rented.getValues().length);
                            CoefficientData uncompacted = new CoefficientData();
                            boolean[] shared = {false};
                            uncompacted.setValues(getDecodedBlock(rented, shared));
                            uncompacted.setShared(shared[0]);

                            if ((y >= startY) && (y <= endRowIndicies[pos]))
                            {
                                this.coefficients[componentIds[pos]][y - startY][x] = uncompacted;
                                // successfully restore state
                                int idxline = (y - startY) / (component.getVerticalSampling() & 0xff);
                                lineMCUBlockCount[idxline]++;

                                // check count of read mcu component
                                if (lineMCUBlockCount[idxline] >= componentMCUBlockCount)
                                {
                                    int localLine = y / (component.getVerticalSampling() & 0xff);

                                    int mcuHeightInPixels = 8 * frame.getScanInfo().getMaxVerticalSampling();
                                    int rectStartLine = rect.getY() / mcuHeightInPixels;

                                    // if it's first scanline then shift the Y to crop area start Y pos
                                    int targetY = rectStartLine == localLine ? rect.getY() : localLine * mcuHeightInPixels;

                                    int mcuHeight = mcuHeightInPixels;
                                    if (localLine == lastLine)
                                    {
                                        // if it's last mcu, then the mcuHeight stand for crop area end to start of this mcu
                                        if (localLine == rectStartLine)
                                            mcuHeight = rect.getBottom() - rect.getY();
                                        else
                                            mcuHeight = rect.getBottom() - (localLine * mcuHeightInPixels);
                                    }
                                    else
                                    {
                                        // if it is first scanline then substr the Y position of crop area from next mcu position
                                        if (localLine == rectStartLine)
                                        {
                                            mcuHeight = ((localLine + 1) * mcuHeightInPixels) - rect.getY();
                                        }
                                    }
                                    FrameContext r = new FrameContext(rect.getX(), targetY, rect.getWidth(), mcuHeight);

                                    this.onScanLines(new ScanLinesEventArgs(localLine, startRowIndicies, localLine == lastLine, r.copy()));
                                }

                                blockIndex++;
                            }
                            else
                            {
                                int iStartY = y <= startRowIndiciesPrevLine[pos] ? startRowIndiciesPending[pos] : endRowIndiciesNextLine[pos];
                                int pendingY = y <= startRowIndiciesPrevLine[pos] ? y - iStartY : y - iStartY + startRowIndiciesPrevLine[pos];

                                // add it to pending array, auxiliary
                                this.pendingCoefficients[componentIds[pos]][pendingY][x] = uncompacted;

                                // auxiliary block
                                blockIndex++;
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Reads a non-progressive scan that holds one component, one block per MCU, over the
     * component's own block grid, and stores the blocks that lie in the requested lines. A line is
     * reported once its expected block count has been reached.
     */
    private void consumeSingleComponent(int startLine, int endLine, int lastLine, FrameContext rect)
    {

        int[] componentIds = new int[this.getFrame().getScanInfo().getComponents().length];
        // real index of y pos in block mem array of component
        int[] startRowIndicies = new int[getFrame().getScanInfo().getComponents().length];


        // initScanComponents stores the frame component index here, not the component id.
        int componentId = getFrame().getComponent().getBlockComponents()[0];
        int pos = 0;
        JpegComponent component = null;
        // Row starts are filled for every frame component and indexed by component index, because
        // emitBlocks reads lowerRows that way; the loop also leaves pos equal to componentId.
        for (int idx = 0; idx < this.getFrame().getScanInfo().getComponents().length; idx++)
        {
            componentIds[idx] = idx;
            if (idx == componentId)
                pos = idx;

            startRowIndicies[idx] = startLine * (getFrame().getScanInfo().getComponents()[idx].getVerticalSampling() & 0xff);
        }


        // compute MCU count of single component
        int lineCount = endLine - startLine + 1;
        long[] lineComponentMcuCount = new long[lineCount];
        long[] lineMcuReadCount = new long[lineCount];

        component = this.getFrame().getScanInfo().getComponents()[componentId];
        for (int line = startLine; line <= endLine; line++)
        {
            // Mcu count of line for this component
            lineComponentMcuCount[line - startLine] = (line == lastLine)
                    ? (long)(component.getLastRowBlockCount() * component.componentIndex)
                    : (component.getVerticalSampling() & 0xff) * component.componentIndex;
        }

        // build buffer for coefficients of single component
        if (this.coefficients[componentId] == null)
            this.coefficients[componentId] = Arrays2.createCoefficientGrid((component.getVerticalSampling() & 0xff) * lineCount, (component.getHorizontalSampling() & 0xff) * frame.getHeight());


        // real index of y pos in block mem array of component
        int v = component.getVerticalSampling() & 0xff;

        // set lineindex for component
        startRowIndicies[pos] = startLine * (component.getVerticalSampling() & 0xff);
        int endRowIndex = endLine * (component.getVerticalSampling() & 0xff) + v - 1;

        // Simple case:
        // single component in scan
        // x position starts at left of line ( == 0)
        // cycle restricted by blocCountY, blockCountX
        // scan line index in context can start from value different from left crop rect y position
        for (int y = 0; y < component.getDcPredictor(); y++)
        {
            // The loops cover dcPredictor block rows by componentIndex block columns, the grid
            // computed for this component in decodeFrame.
            for (int x = 0; x < component.componentIndex; x++)
            {

                // restore scan line block, y is a line index in real image size
                // check is y position in line?
                Mcu mcu = new Mcu(1);
                int newY = y;
                int newX = x;
                int newStartRowIndex = startRowIndicies[pos];

                // allocate new block
                CoefficientBlock2 emptyBlock = new CoefficientBlock2();

                mcu.getBlocks()[0] = emptyBlock;

                // the block is read even if it is out of the requested lines
                this.entropyDecoder.decodeBlock(mcu);

                // apply components for y block line
                if ((newY >= startRowIndicies[pos]) && (newY <= endRowIndex))
                {

                    CoefficientBlock2 rented = new CoefficientBlock2();
                    System.arraycopy(mcu.getBlocks()[0].getValues(), 0, rented.getValues(), 0, rented.getValues().length);
                    CoefficientData uncompacted = new CoefficientData();
                    boolean[] shared = {false};
                    uncompacted.setValues(getDecodedBlock(rented, shared));
                    uncompacted.setShared(shared[0]);
                    this.coefficients[componentId][newY - startRowIndicies[pos]][newX] = uncompacted;

                    // successfully restore state
                    int idxline = (newY - startRowIndicies[pos]) / (component.getVerticalSampling() & 0xff);
                    lineMcuReadCount[idxline]++;

                    // check count of read mcu component
                    if (lineMcuReadCount[idxline] >= lineComponentMcuCount[idxline])
                    {
                        // Dividing the absolute block row by v gives the absolute MCU line, which
                        // is compared against lastLine and against the rect's first line.
                        int localLine = newY / (component.getVerticalSampling() & 0xff);

                        int mcuHeightInPixels = 8 * frame.getScanInfo().getMaxVerticalSampling();
                        int rectStartLine = rect.getY() / mcuHeightInPixels;

                        // if it's first scanline then shift the Y to crop area start Y pos
                        int targetY = rectStartLine == localLine ? rect.getY() : localLine * mcuHeightInPixels;

                        int mcuHeight = mcuHeightInPixels;
                        if (localLine == lastLine)
                        {
                            // if it's last mcu, then the mcuHeight stand for crop area end to start of this mcu
                            if (localLine == rectStartLine)
                                mcuHeight = rect.getBottom() - rect.getY();
                            else
                                mcuHeight = rect.getBottom() - (localLine * mcuHeightInPixels);
                        }
                        else
                        {
                            // if it is first scanline then substr the Y position of crop area from next mcu position
                            if (localLine == rectStartLine)
                            {
                                mcuHeight = ((localLine + 1) * mcuHeightInPixels) - rect.getY();
                            }
                        }
                        FrameContext r = new FrameContext(rect.getX(), targetY, rect.getWidth(), mcuHeight);

                        this.onScanLines(new ScanLinesEventArgs(localLine, startRowIndicies, localLine == lastLine, r.copy()));
                    }
                }
            }
        }
    }

    /**
     * Progressive counterpart of consumeSingleComponent. Each block is first loaded with the
     * coefficients stored by earlier scans, from coefficients inside the window or from
     * pendingCoefficients outside it. The block is then decoded on top of those values and stored
     * back, and lines inside the window raise scan-lines events once their block counts are
     * reached.
     */
    private void consumeSingleComponentProgressive(int startLine, int endLine, int lastLine, FrameContext rect)
    {
        int[] componentIds = new int[this.getFrame().getScanInfo().getComponents().length];
        // real index of y pos in block mem array of component
        int[] startRowIndicies = new int[getFrame().getScanInfo().getComponents().length];

        int componentId = getFrame().getComponent().getBlockComponents()[0];
        int pos = 0;
        JpegComponent component = null;
        for (int idx = 0; idx < this.getFrame().getScanInfo().getComponents().length; idx++)
        {
            componentIds[idx] = idx;
            if (idx == componentId)
                pos = idx;

            startRowIndicies[idx] = startLine * (getFrame().getScanInfo().getComponents()[idx].getVerticalSampling() & 0xff);
        }


        // compute MCU count of single component
        int lineCount = endLine - startLine + 1;
        long[] lineComponentMcuCount = new long[lineCount];
        long[] lineMcuReadCount = new long[lineCount];

        component = this.getFrame().getScanInfo().getComponents()[componentId];
        for (int line = startLine; line <= endLine; line++)
        {
            // Mcu count of line for this component
            lineComponentMcuCount[line - startLine] = (line == lastLine) ?
                    (long)(component.getLastRowBlockCount() * component.componentIndex) : (component.getVerticalSampling() & 0xff) * component.componentIndex;
        }

        // build buffer for coefficients of single component
        if (this.coefficients[componentId] == null)
            this.coefficients[componentId] = Arrays2.createCoefficientGrid((component.getVerticalSampling() & 0xff) * lineCount, (component.getHorizontalSampling() & 0xff) * frame.getHeight());

        // build pendingCoefficients array
        if (this.pendingCoefficients[componentId] == null)
            this.pendingCoefficients[componentId] = Arrays2.createCoefficientGrid((component.getVerticalSampling() & 0xff) * (lastLine + 1 - lineCount), (component.getHorizontalSampling() & 0xff) * frame.getHeight());

        // real index of y pos in block mem array of component
        int v = component.getVerticalSampling() & 0xff;

        // set lineindex for component
        startRowIndicies[pos] = startLine * (component.getVerticalSampling() & 0xff);
        int endRowIndex = endLine * (component.getVerticalSampling() & 0xff) + v - 1;

        // Held at zero, so rows above the window keep their absolute index in the pending grid.
        int startRowIndicesPending = 0;

        // index in block mem array of component
        int startRowIndicesPrevLine = (startRowIndicies[pos] > 0) ? (startRowIndicies[pos] - 1) : startRowIndicies[pos];
        // Rows after the window map to index minus this value plus the previous-line index, which
        // packs them after the rows above the window.
        int endRowIndicesNextLine = (endRowIndex < (lastLine * (component.getVerticalSampling() & 0xff) + v - 1)) ? (endRowIndex + 1) : endRowIndex;

        int endRowIndicesPending = lastLine * (component.getVerticalSampling() & 0xff) + v - 1;

        // Simple case:
        // single component in scan
        // x position starts at left of line ( == 0)
        // cycle restricted by blocCountY, blockCountX
        // scan line index in context can start from value different from left crop rect y position
        for (int y = 0; y < component.getDcPredictor(); y++)
        {
            for (int x = 0; x < component.componentIndex; x++)
            {

                // restore scan line block, y is a line index in real image size
                // check is y position in line?
                Mcu mcu = new Mcu(1);
                int newY = y;
                int newX = x;
                int newStartRowIndex = startRowIndicies[pos];

                // allocate new block
                CoefficientBlock2 emptyBlock = new CoefficientBlock2();

                // restore it if it is exists
                if ((newY >= newStartRowIndex) && (newY <= endRowIndex))
                {
                    if (this.coefficients[componentId][newY - startRowIndicies[pos]][newX] != null)
                    {
                        short[] coeffs = null;
                        if (this.coefficients[componentId][newY - startRowIndicies[pos]][newX].isShared())
                        {
                            short[][] expandedRef = {null};
                            CoefficientCodec.expandInto(this.coefficients[componentId][newY - startRowIndicies[pos]][newX].getValues(), expandedRef);
                            coeffs = expandedRef[0];
                        }
                        else
                        {
                            coeffs = CoefficientCodec.expand(this.coefficients[componentId][newY - startRowIndicies[pos]][newX].getValues(), JpegConstants.BLOCK_SIZE);
                        }

                        // restore coefficients
                        emptyBlock.setValues(coeffs);
                    }
                }
                else
                {
                    int iStartY = newY <= startRowIndicesPrevLine ? startRowIndicesPending : endRowIndicesNextLine;
                    int pendingY = newY <= startRowIndicesPrevLine ? newY - iStartY : newY - iStartY + startRowIndicesPrevLine;
                    if (this.pendingCoefficients[componentId][pendingY][newX] != null)
                    {
                        short[] coeffs = null;
                        if (this.pendingCoefficients[componentId][pendingY][newX].isShared())
                        {
                            short[][] expandedRef = {null};
                            CoefficientCodec.expandInto(this.pendingCoefficients[componentId][pendingY][newX].getValues(), expandedRef);
                            coeffs = expandedRef[0];
                        }
                        else
                        {
                            coeffs = CoefficientCodec.expand(this.pendingCoefficients[componentId][pendingY][newX].getValues(), JpegConstants.BLOCK_SIZE);
                        }

                        // restore coefficients, pending
                        emptyBlock.setValues(coeffs);
                    }
                }
                mcu.getBlocks()[0] = emptyBlock;

                // read the block on top of the restored coefficients
                this.entropyDecoder.decodeBlock(mcu);

                // apply restored blocks to image
                CoefficientBlock2 rented = new CoefficientBlock2();
                // Every block is compacted before the window test, because the ones outside the
                // window are also kept, in pendingCoefficients.
                System.arraycopy(mcu.getBlocks()[0].getValues(), 0, rented.getValues(), 0, rented.getValues().length);
                CoefficientData uncompacted = new CoefficientData();
                boolean[] shared = {false};
                uncompacted.setValues(getDecodedBlock(rented, shared));
                uncompacted.setShared(shared[0]);

                // apply components for y block line
                if ((newY >= startRowIndicies[pos]) && (newY <= endRowIndex))
                {
                    this.coefficients[componentId][newY - startRowIndicies[pos]][newX] = uncompacted;

                    // successfully restore state
                    int idxline = (newY - startRowIndicies[pos]) / (component.getVerticalSampling() & 0xff);
                    lineMcuReadCount[idxline]++;

                    // check count of read mcu component
                    if (lineMcuReadCount[idxline] >= lineComponentMcuCount[idxline])
                    {
                        int localLine = newY / (component.getVerticalSampling() & 0xff);

                        int mcuHeightInPixels = 8 * frame.getScanInfo().getMaxVerticalSampling();
                        int rectStartLine = rect.getY() / mcuHeightInPixels;

                        // if it's first scanline then shift the Y to crop area start Y pos
                        int targetY = rectStartLine == localLine ? rect.getY() : localLine * mcuHeightInPixels;
                        int mcuHeight = mcuHeightInPixels;
                        if (localLine == lastLine)
                        {
                            // if it's last mcu, then the mcuHeight stand for crop area end to start of this mcu
                            if (localLine == rectStartLine)
                                mcuHeight = rect.getBottom() - rect.getY();
                            else
                                mcuHeight = rect.getBottom() - (localLine * mcuHeightInPixels);
                        }
                        else
                        {
                            // if it is first scanline then substr the Y position of crop area from next mcu position
                            if (localLine == rectStartLine)
                            {
                                mcuHeight = ((localLine + 1) * mcuHeightInPixels) - rect.getY();
                            }
                        }
                        FrameContext r = new FrameContext(rect.getX(), targetY, rect.getWidth(), mcuHeight);

                        this.onScanLines(new ScanLinesEventArgs(localLine, startRowIndicies, localLine == lastLine, r.copy()));
                    }
                }
                else
                {
                    int iStartY = newY <= startRowIndicesPrevLine ? startRowIndicesPending : endRowIndicesNextLine;
                    int pendingY = newY <= startRowIndicesPrevLine ? newY - iStartY : newY - iStartY + startRowIndicesPrevLine;

                    // add it to pending array, auxiliary
                    this.pendingCoefficients[componentId][pendingY][newX] = uncompacted;
                }
            }
        }
    }

    /**
     * Wraps a short array so HashMap lookups compare contents rather than references. The hash is
     * computed once at construction, so the array must not change while the key sits in a map, or
     * lookups will miss it.
     */
    private static class ShortArrayKey
    {
        private short[] values;
        private final int hash;

        public ShortArrayKey(short[] values)
        {
            this.values = values;
            this.hash = Arrays.hashCode(values);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ShortArrayKey that = (ShortArrayKey)o;
            // Arrays.equals treats two null arrays as equal and compares the elements in order.
            return Arrays.equals(values, that.values);
        }

        @Override
        public int hashCode()
        {
            return hash;
        }
    }

    /**
     * Sets up the per-scan block layout used by the consume methods and by computeScanHeight, then
     * resets the entropy decoder. It rewrites the scan's componentIds, so it must run exactly once
     * per scan header, after decodeFrame has chosen the decoder.
     */
    public void initScanComponents()
    {
        // init scan component
        /*
         * 1 component: noninterleaved order
         * >1 component: interleaved order
         */

        if (getFrame().getComponent().componentIds.length == 1)
        {
            // noninterleaved scan
            int componentIndex = findComponentIndex(getFrame().getComponent().componentIds[0]);

            JpegComponent component = getFrame().getScanInfo().getComponents()[componentIndex];

            component.setAcPredictor(1);
            component.setLastDc(1);

            component.setMcuCount(1);
            // A non-interleaved scan codes one block per MCU, so the MCU column count becomes the
            // component's block column count, for example 13.
            frame.setHeight(component.componentIndex);
            // From here on, componentIds and blockComponents[0] hold the frame component index;
            // consume methods and computeScanHeight read it as an index.
            getFrame().getComponent().setComponentIds(new int[] {componentIndex});
            getFrame().getComponent().getBlockComponents()[0] = componentIndex;
            getFrame().getComponent().setBlockCount(1);
        }
        else
        {
            // MCU columns for an interleaved scan: 100 px with a maximum horizontal factor of 2
            // gives ceilDiv(100, 16) = 7.
            frame.setHeight(DctMath.ceilDiv(frame.getScanInfo().getX() & 0xffff, frame.getScanInfo().getMaxHorizontalSampling() * 8));

            getFrame().getComponent().setBlockCount(0);

            for (int idx = 0; idx < getFrame().getComponent().componentIds.length; idx++)
            {
                int componentIndex = findComponentIndex(getFrame().getComponent().componentIds[idx]);
                JpegComponent component = getFrame().getScanInfo().getComponents()[componentIndex];

                //initialize MCU counter for each component
                component.setMcuCount((component.getHorizontalSampling() & 0xff) * (component.getVerticalSampling() & 0xff));

                // interleaved blocks must be stored in right order, so build the order;
                // this order contains only components of the scan, in scan order
                // set reserved count of mcu and block count for fast access

                component.setAcPredictor(component.getHorizontalSampling() & 0xff);
                component.setLastDc(component.getVerticalSampling() & 0xff);
                int blockCount = component.getMcuCount();

                // Each component adds its index h*v times, so components 2x2, 1x1 and 1x1 at
                // indices 0, 1 and 2 produce blockComponents [0, 0, 0, 0, 1, 2] with a block count
                // of 6.
                while (blockCount-- > 0)
                {
                    // add all interleaved blocks
                    int index = getFrame().getComponent().getBlockCount();
                    // A scan asking for more blocks than blockComponents can hold is rejected as
                    // corrupt instead of overflowing the array.
                    if (index >= getFrame().getComponent().getBlockComponents().length)
                        throw new ImageException(StringHelper.EMPTY, new ImageErrorDetail("Corrupted Jpeg scan component definition. Cannot load image."));
                    getFrame().getComponent().setBlockCount(index + 1);

                    getFrame().getComponent().getBlockComponents()[index] = componentIndex;
                }
            }
        }
        // Resetting here gives each scan a fresh entropy-decoder state; this needs decodeFrame to
        // have set the decoder.
        this.getEntropyDecoder().reset();
    }

    /**
     * Sets the MCU row count and the per-MCU block-row multiplier that the consume methods use.
     * For height 75 and a maximum vertical factor of 2, the row count is ceilDiv(75, 16) = 5; the
     * width is 1 for interleaved scans, and the component's vertical factor for a single-component
     * scan.
     */
    public void computeScanHeight()
    {
        getFrame().setMcuRow(DctMath.ceilDiv(getFrame().getScanInfo().getY() & 0xffff, (getFrame().getScanInfo().getMaxVerticalSampling() * 8)));

        if (frame.getComponent().componentIds.length > 1)
        {
            frame.setWidth(1);
        }
        else
        {
            int componentIndex = frame.getComponent().getBlockComponents()[0];
            JpegComponent component = frame.getScanInfo().getComponents()[componentIndex];
            frame.setWidth(component.getVerticalSampling() & 0xff);
        }
    }

    /**
     Decode image from start line to last line

     @param startLine start
     @param lastLine  last

     */

    public void decodeRegion(int startLine,
                             int endLine,
                             int lastLine,
                             FrameContext rect)
    {
        // clear block caches
        this.blockCache.clear();
        // The caches are cleared together with the grids, so no compacted array from an earlier
        // region is shared into this one.
        this.secondaryBlockCache.clear();

        // clear cached coefficients
        for (int i = 0; i < JpegConstants.MAX_COMPONENTS; i++)
        {
            // This loop needs the outer arrays that decodeFrame allocates; emptying every slot
            // makes the consume methods size new grids for this region's window.
            this.coefficients[i] = (CoefficientData[][])null;
            this.pendingCoefficients[i] = (CoefficientData[][])null;
        }

        // start scan/frame/..marker processing
        // init stream position
        this.getFrame().getBitStream().startScan();

        // decoded scan lines are turned into pixel blocks
        BlockReader<ScanLinesEventArgs> onData = new BlockReader<ScanLinesEventArgs>()
        {
            // Every completed MCU line is turned into pixel blocks by emitBlocks while the grids
            // still hold its coefficients.
            @Override
            public void invoke(Object sender, ScanLinesEventArgs e)
            {
                emitBlocks(sender, e);
            }
        };
        // The handler is registered before decoding starts, so block-data events are raised during
        // this call.
        this.scanLinesHandlers.add(onData);

        // decode markers body
        try
        {
            // Passing true makes decodeScan consume the data after each SOS.
            decodeScan(this.getFrame().getBitStream(), rect.copy(), startLine, endLine, lastLine, true);
        }
        finally
        {
            // Removing the handler in finally keeps handlers from piling up across calls, even
            // when decoding throws.
            this.scanLinesHandlers.remove(onData);
        }
    }


    /**
     * Returns the position of the component whose unsigned id matches, scanning the frame's list
     * in order. For ids [1, 2, 3] and the id 2, it returns 1; an id with no match throws
     * ImageException.
     */
    private int findComponentIndex(int componentID)
    {
        // position of the component with the given id in the frame's component list

        int componentIndex = 0;
        boolean found = false;

        for (int i = 0; i < getFrame().getScanInfo().getComponents().length; i++)
        {
            if ((getFrame().getScanInfo().getComponents()[i].getComponentId() & 0xff) == componentID)
            {
                componentIndex = i;
                found = true;
                break;
            }
        }

        if (!found)
            throw new ImageException(StringHelper.EMPTY, new ImageErrorDetail("Corrupted Jpeg scan component id definition. Cannot load image."));
        return componentIndex;
    }

    /**
     * Payload of the block-data event: one byte plane per frame component, the output rectangle
     * and the MCU line index.
     */
    public static class BlockDataEventArgs extends DocumentPart
    {
        public byte[][] getBlocks()
        {
            return this.bytes;
        }

        private void setBlocks(byte[][] value)
        {
            this.bytes = value;
        }

        private byte[][] bytes;


        public FrameContext getRect()
        {
            return this.rect.copy();
        }

        private void setRect(FrameContext value)
        {
            this.rect = value.copy();
        }

        private FrameContext rect;


        public int getRowIndex()
        {
            return this.rowIndex;
        }

        private void setRowIndex(int value)
        {
            this.rowIndex = value;
        }

        private int rowIndex;


        public BlockDataEventArgs(byte[][] block, FrameContext rect, int rowIndex)
        {
            // The rect field gets a placeholder first, and setRect then stores copy() of a
            // FrameContext rebuilt from the caller's coordinates.
            this.rect = new FrameContext();
            this.setBlocks(block);
            this.setRect(new FrameContext(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
            this.setRowIndex(rowIndex);
        }
    }

    /**
     * Payload of the restart event raised at EOI, carrying the line range that was passed to
     * decodeScan.
     */
    public static class LineRangeEventArgs extends DocumentPart
    {
        public int getEndLine()
        {
            return this.endLine;
        }

        private void setEndLine(int value)
        {
            this.endLine = value;
        }

        private int endLine;


        private void setStartLine(int value)
        {
            this.startLine = value;
        }

        private int startLine;


        public LineRangeEventArgs(int start, int end)
        {
            this.setStartLine(start);
            this.setEndLine(end);
        }
    }

    /**
     * Payload of the scan-lines event: the absolute MCU line, the first window block row for each
     * component (lowerRows), a last-line flag and the output rectangle.
     */
    static class ScanLinesEventArgs extends DocumentPart
    {
        public int getRowIndex()
        {
            return this.rowIndex;
        }

        private void setRowIndex(int value)
        {
            this.rowIndex = value;
        }

        private int rowIndex;


        public int[] getLowerRows()
        {
            return this.lowerRows;
        }

        private void setLowerRows(int[] value)
        {
            this.lowerRows = value;
        }

        private int[] lowerRows;


        private void setLastRow(boolean value)
        {
            this.lastRow = value;
        }

        private boolean lastRow;


        public FrameContext getRect()
        {
            return this.rect.copy();
        }

        private void setRect(FrameContext value)
        {
            this.rect = value.copy();
        }

        private FrameContext rect;


        public ScanLinesEventArgs(int rowIndex, int[] lowerRows, boolean lastRow, FrameContext rect)
        {
            this.rect = new FrameContext();
            // A null row array is rejected before any field is set.
            if (lowerRows == null)
            {
                throw new ArgumentNullException("lowerRows");
            }

            this.setRowIndex(rowIndex);
            // lowerRows is copied into a new array, so later writes to the caller's array do not
            // reach the event.
            this.setLowerRows(new int[lowerRows.length]);
            System.arraycopy(lowerRows, 0, this.getLowerRows(), 0, lowerRows.length);
            this.setLastRow(lastRow);
            this.setRect(new FrameContext(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        }
    }


    /**
     * Assigned by the instance initializer of the registry declared below, which runs when that
     * field is initialized. This field has no initializer of its own, so the assignment is not
     * overwritten.
     */
    private BlockReader<ScanLinesEventArgs> scanLinesHandler;
    private final EventRegistry<BlockReader<ScanLinesEventArgs>> scanLinesHandlers = new EventRegistry<BlockReader<ScanLinesEventArgs>>()
    {
        {
            scanLinesHandler = new BlockReader<ScanLinesEventArgs>()
            {
                @Override
                public void invoke(Object sender, ScanLinesEventArgs e)
                {
                    // The registry's handler list is read each time the event is raised, so
                    // handlers added or removed between events take effect.
                    for (BlockReader<ScanLinesEventArgs> h : handlers)
                        h.invoke(sender, e);
                }
            };
        }
    };

    /**
     * Set by the initializer of blockDataHandlers; it dispatches to every handler registered
     * there.
     */
    private BlockReader<BlockDataEventArgs> blockDataHandler;
    public final EventRegistry<BlockReader<BlockDataEventArgs>> blockDataHandlers = new EventRegistry<BlockReader<BlockDataEventArgs>>()
    {
        {
            blockDataHandler = new BlockReader<BlockDataEventArgs>()
            {
                @Override
                public void invoke(Object sender, BlockDataEventArgs e)
                {
                    for (BlockReader<BlockDataEventArgs> h : handlers)
                        h.invoke(sender, e);
                }
            };
        }
    };

    /**
     * Set by the initializer of restartHandlers and raised through onRestart when EOI is read.
     */
    private BlockReader<LineRangeEventArgs> restartHandler;
    public final EventRegistry<BlockReader<LineRangeEventArgs>> restartHandlers = new EventRegistry<BlockReader<LineRangeEventArgs>>()
    {
        {
            restartHandler = new BlockReader<LineRangeEventArgs>()
            {
                @Override
                public void invoke(Object sender, LineRangeEventArgs e)
                {
                    for (BlockReader<LineRangeEventArgs> h : handlers)
                        h.invoke(sender, e);
                }
            };
        }
    };

    private void onScanLines(ScanLinesEventArgs e)
    {
        // The dispatcher is assigned during construction, so it is present whenever decoding runs.
        if (this.scanLinesHandler != null)
        {
            this.scanLinesHandler.invoke(this, e);
        }
    }

    /**
     * Turns one completed MCU line into byte planes, one per frame component. Each stored block is
     * expanded, passed through the component's transform from IdctFactory, and written at its 8x8
     * position; then a block-data event is raised with the line's rectangle.
     */
    private void emitBlocks(Object sender, ScanLinesEventArgs e)
    {
        this.dctProcessor = new QuantTableCache(getFrame());
        byte[][] data = new byte[JpegConstants.MAX_COMPONENTS][];
        // Row stride of each plane, in bytes.
        int blockWidth = DctMath.ceilDivRows(getFrame().getScanInfo().getX() & 0xffff, 8 * getFrame().getScanInfo().getMaxHorizontalSampling());
        int blockHeight = 8 * getFrame().getScanInfo().getMaxVerticalSampling();

        for (int idx = 0; idx < getFrame().getScanInfo().getComponents().length; idx++)
        {
            data[idx] = new byte[blockWidth * blockHeight];
        }

        for (int idx = 0; idx < getFrame().getScanInfo().getComponents().length; idx++)
        {
            // If there are more components than entries in lowerRows, the method ends here and no
            // block-data event is raised for this line.
            if (idx >= e.getLowerRows().length)
                return;

            JpegComponent component = getFrame().getScanInfo().getComponents()[idx];
            IdctTransform transform = IdctFactory.create(frame, component);

            int v = component.getVerticalSampling() & 0xff;

            // The absolute first block row of the MCU line: rowIndex 3 with v 2 gives 6, and
            // subtracting the window top from lowerRows gives the grid row.
            int lineIndex = e.getRowIndex() * (component.getVerticalSampling() & 0xff);

            for (int i = 0; i < v; i++)
            {
                int y = lineIndex + i - e.getLowerRows()[idx];

                // Stops at the component's last block row; with dcPredictor 10, row 10 and beyond
                // are skipped.
                if (lineIndex + i >= component.getDcPredictor())
                    break;

                // process component
                for (int x = 0; x < component.componentIndex; x++)
                {


                    // A single missing block ends the method, so no block-data event is raised for
                    // a line that is not fully stored.
                    if ((this.coefficients[idx] == null)
                            || (this.coefficients[idx][y] == null)
                            || (this.coefficients[idx][y][x] == null))
                        return;

                    short[] coeffs = null;
                    if (this.coefficients[idx][y][x].isShared())
                    {
                        short[][] expandedRef = {null};
                        CoefficientCodec.expandInto(this.coefficients[idx][y][x].getValues(), expandedRef);
                        coeffs = expandedRef[0];
                    }
                    else
                    {
                        coeffs = CoefficientCodec.expand(this.coefficients[idx][y][x].getValues(), JpegConstants.BLOCK_SIZE);
                    }

                    byte[][] bytes = Arrays2.toByteRows(transform.transform(coeffs, component.getComponentId() & 0xff));

                    // Block (x, i) lands in plane columns 8x onward and rows 8i onward, so each
                    // output row starts at (8i + row) * blockWidth + 8x.
                    int xStart = 8 * x;
                    int yStart = 8 * i;

                    for (int row = 0; row < bytes.length; row++)
                    {
                        BlockWriter.write(bytes[row], 0, data[idx], (yStart + row) * blockWidth + xStart, bytes[row].length);
                    }
                }
            }
        }

        // The event gets the line's rectangle and its MCU line index; listeners run before the
        // consume loop goes on to the next block.
        this.onBlockData(new BlockDataEventArgs(data, e.getRect().copy(), e.getRowIndex()));
    }

    private void onBlockData(BlockDataEventArgs e)
    {
        if (this.blockDataHandler != null)
        {
            this.blockDataHandler.invoke(this, e);
        }
    }

    private void onRestart(LineRangeEventArgs e)
    {
        if (this.restartHandler != null)
        {
            this.restartHandler.invoke(this, e);
        }
    }

    /**
     * Records the pixel dimensions as unsigned 16-bit values and fixes the block size at 8x8, both
     * on the scan info and on every component.
     */
    private void setupFrameDimensions()
    {
        JpegImageInfo scanInfo = getFrame().getScanInfo();
        scanInfo.pixelWidth = getFrame().getScanInfo().getX() & 0xffff;
        scanInfo.pixelHeight = getFrame().getScanInfo().getY() & 0xffff;
        scanInfo.blockWidth = 8;
        scanInfo.blockHeight = 8;

        for (JpegComponent component : frame.getScanInfo().getComponents())
        {
            component.mcuX = scanInfo.blockWidth;
            component.mcuY = scanInfo.blockHeight;
        }
    }

    private void resetState()
    {
    }

    /**
     * Set only by decodeFrame during decoding; initScanComponents reads it through this getter.
     */
    public EntropyDecoder getEntropyDecoder()
    {
        return this.entropyDecoder;
    }

    public void setEntropyDecoder(EntropyDecoder value)
    {
        this.entropyDecoder = value;
    }

    public void setPosition(long value)
    {
        this.position = value;
    }
}

/*
 * Decodes a JPEG stream's segments into per-component grids of coefficient blocks, then turns
 * those grids into sample planes. decodeSegments walks the markers and stores Huffman and
 * quantization tables into the context's maps. On each frame header it calls initialize; on each
 * scan header it calls computeMcuLayout and then configureMcuRows before handing MCUs to the
 * McuDecoder that initialize chose. The coefficientBlocks grids are shared state: each is created
 * the first time a scan touches its component and kept across scans, so later progressive scans
 * refine the same blocks, and copyToOutput reads them one MCU row at a time. readHuffmanTables and
 * readQuantTables are standalone scanners that only collect tables.
 */
package com.belvovio.metadata.internal.c.a.n.internal.bo;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageHeaderInfo;
import com.belvovio.metadata.internal.arrays2.ArrayExtensions;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringConstants;
import com.belvovio.metadata.internal.c.a.n.internal.bc.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.n.internal.bc.ImageFormatException;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ArrayHelper;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ByteArrays;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.CoefficientBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.HuffmanTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.JpegDecoderContext;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.JpegInput;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.JpegReader;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.McuBlock;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.RangeLimitTable;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.RestartInterval;
import com.belvovio.metadata.internal.shaded.imaging.port.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.c.a.n.internal.bl.BlockMath;
import com.belvovio.metadata.internal.c.a.n.internal.bl.JpegConstants;
import com.belvovio.metadata.internal.c.a.n.internal.bn.BlockTransformer;
import com.belvovio.metadata.internal.jpeg.codec2.BaselineMcuDecoder;
import com.belvovio.metadata.internal.jpeg.codec2.McuDecoder;
import com.belvovio.metadata.internal.jpeg.codec2.ProgressiveMcuDecoder;
import com.belvovio.metadata.internal.c.a.n.internal.bq.ScanState;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.NotSupportedException;

public class JpegFrameDecoder
{
    /**
     * Shared by every instance; getRangeLimitTable builds it on first use.
     */
    private static RangeLimitTable rangeLimitTable;

    private int mode;
    private JpegDecoderContext context;
    private BlockTransformer transformer;
    private McuDecoder decoder;
    private long position;
    private ImageHeaderInfo frameHeader;
    private ScanState scanState;

    /**
     * Indexed by the component's position in the frame header, then block row, then block column.
     * Only initialize clears it, so blocks from earlier scans of the same frame stay in place for
     * later scans to refine.
     */
    private CoefficientBlock[][][] coefficientBlocks;

    public int getMode()
    {
        return this.mode;
    }

    public void setMode(int value)
    {
        this.mode = value;
    }

    public JpegDecoderContext getContext()
    {
        return this.context;
    }

    public void setContext(JpegDecoderContext value)
    {
        this.context = value;
    }

    public McuDecoder getDecoder()
    {
        return this.decoder;
    }

    public void setDecoder(McuDecoder value)
    {
        this.decoder = value;
    }

    public long getPosition()
    {
        return this.position;
    }

    public void setPosition(long value)
    {
        this.position = value;
    }

    public ImageHeaderInfo getFrameHeader()
    {
        return this.frameHeader;
    }

    public void setFrameHeader(ImageHeaderInfo value)
    {
        this.frameHeader = value;
    }

    public ScanState getScanState()
    {
        return this.scanState;
    }

    public void setScanState(ScanState value)
    {
        this.scanState = value;
    }

    public static RangeLimitTable getRangeLimitTable()
    {
        // The first call builds the table and caches it in the static field; later calls return
        // that same object.
        RangeLimitTable result = rangeLimitTable;
        if (result == null)
        {
            rangeLimitTable = (result = buildRangeLimitTable());
        }
        return result;
    }

    /**
     * Each 16-bit marker is narrowed to its low byte, so 0xFFC4 compares as 0xC4. Scanning stops
     * at end-of-image or when input runs out. Start-of-image has no length field and is passed
     * over, each DHT segment may yield several tables, and every other segment is skipped.
     */
    public static HuffmanTable[] readHuffmanTables(JpegInput lookup)
    {
        JpegReader reader = new JpegReader(lookup);
        List<HuffmanTable> tables = new List<HuffmanTable>();
        while (reader.hasData())
        {
            byte marker = 0;
            int[] tempRef_marker = new int[]{marker};
            reader.readUInt16(tempRef_marker);
            marker = (byte)tempRef_marker[0];
            if (marker == (byte) 0xD9)
            {
                break;
            }
            if (marker == (byte) 0xD8)
            {
                continue;
            }
            if (marker == (byte) 0xC4)
            {
                tables.addRange(ArrayExtensions.asGenericList(HuffmanTable.read(reader)));
                continue;
            }
            // Skip any other segment by its length field
            int length = 0;
            // The length field counts its own two bytes, which are already read, so a length of 16
            // skips 14 payload bytes.
            int[] tempRef_length = new int[]{length};
            reader.readUInt16(tempRef_length);
            length = tempRef_length[0];
            reader.skip(length - 2);
        }
        return tables.toArray(new HuffmanTable[0]);
    }

    /**
     * Same marker walk as readHuffmanTables, but it keeps DQT (0xDB) segments and skips DHT along
     * with everything else.
     */
    public static QuantizationTable[] readQuantTables(JpegInput lookup)
    {
        JpegReader reader = new JpegReader(lookup);
        List<QuantizationTable> tables = new List<QuantizationTable>();
        while (reader.hasData())
        {
            byte marker = 0;
            int[] tempRef_marker = new int[]{marker};
            reader.readUInt16(tempRef_marker);
            marker = (byte)tempRef_marker[0];
            if (marker == (byte) 0xD9)
            {
                break;
            }
            if (marker == (byte) 0xD8)
            {
                continue;
            }
            if (marker == (byte) 0xDB)
            {
                tables.addRange(ArrayExtensions.asGenericList(QuantizationTable.read(reader)));
                continue;
            }
            // Skip any other segment by its length field
            int length = 0;
            // As above, the two length bytes are already consumed, hence length - 2.
            int[] tempRef_length = new int[]{length};
            reader.readUInt16(tempRef_length);
            length = tempRef_length[0];
            reader.skip(length - 2);
        }
        return tables.toArray(new QuantizationTable[0]);
    }

    /**
     * Tables are stored by the low byte of their id, so a table in the stream replaces a preset or
     * earlier table with the same id. initialize must run on a frame marker before any 0xDA
     * marker, because computeMcuLayout resets the decoder and the decode methods fill
     * coefficientBlocks, both of which initialize creates.
     */
    public void decodeSegments(JpegReader reader, ByteSink sink)
    {
        boolean decoding = false;
        boolean stop = false;
        // Preset tables are loaded before any marker is read, so tables in the stream take
        // precedence over them.
        if (getContext().getPresetTables() != null)
        {
            if (getContext().getPresetTables().getHuffmanTables() != null)
            {
                for (HuffmanTable table : getContext().getPresetTables().getHuffmanTables())
                {
                    getContext().getFrameMap().set_Item((table.tableId & 255), table);
                }
            }
            if (getContext().getPresetTables().getQuantizationTables() != null)
            {
                for (QuantizationTable table2 : getContext().getPresetTables().getQuantizationTables())
                {
                    getContext().getBlockMap().set_Item((table2.tableId & 255), table2);
                }
            }
        }
        // The loop alternates between marker reading and scan decoding: a 0xDA marker sets
        // decoding, and the next pass decodes that scan's entropy data before marker reading
        // resumes.
        while (!stop)
        {
            if (decoding)
            {
                configureMcuRows();
                // A scan naming one component is decoded block by block over that component's real
                // extent; otherwise whole MCUs are decoded.
                if (getContext().getScanInfo().componentIds.length == 1)
                {
                    decodeNonInterleaved();
                }
                else
                {
                    decodeInterleaved();
                }

                decoding = false;
                continue;
            }
            switch (getContext().getReader().readMarker())
            {
                case (byte) 0xDB:
                    for (QuantizationTable table2 : QuantizationTable.read(getContext().getReader()))
                    {
                        getContext().getBlockMap().set_Item((table2.tableId & 255), table2);
                    }
                    break;
                case (byte) 0xD8:
                    break;
                case (byte) 0xD9:
                    stop = true;
                    break;
                case (byte) 0xC4:
                    for (HuffmanTable table : HuffmanTable.read(getContext().getReader()))
                    {
                        getContext().getFrameMap().set_Item((table.tableId & 255), table);
                    }
                    break;
                // Both frame types are parsed with 0xC0 as the type and leave flagged cleared; the
                // 0xC2 case below sets flagged instead.
                case (byte) 0xC0:
                case (byte) 0xC1:
                    getContext().setHeader(FrameHeader.parseHeader(getContext().getReader(), (byte) 0xC0));
                    getContext().setFlagged(false);
                    initialize(getContext());
                    break;
                case (byte) 0xC2:
                    getContext().setHeader(FrameHeader.parseHeader(getContext().getReader(), (byte) 0xC2));
                    getContext().setFlagged(true);
                    initialize(getContext());
                    break;
                case (byte) 0xDC:
                    throw new NotSupportedException("This feature is not supported yet.");
                case (byte) 0xDD:
                    RestartInterval restart = RestartInterval.read(getContext().getReader());
                    // The interval is masked to its unsigned 16-bit value before being stored with
                    // setLastPass.
                    getContext().setLastPass(restart.getInterval() & 65535);
                    break;
                case (byte) 0xDA:
                    // ready is true when the scan covers fewer components than the frame or the
                    // frame is flagged. For example, a luma-only scan of a three-component frame
                    // sets it.
                    getContext().setScanInfo(ScanHeader.read(getContext().getReader(), getContext().getHeader()));
                    getContext().setReady(getContext().getScanInfo().componentIds.length < getContext().getHeader().getComponents().length || getContext().isFlagged());
                    computeMcuLayout();
                    decoding = true;
                    // continue skips the trailing break so the next loop pass decodes the scan.
                    continue;
                default:
                    {
                        // Unknown segments are skipped by their length field.
                        int length = 0;
                        int[] tempRef_length = new int[]{length};
                        getContext().getReader().readUInt16(tempRef_length);
                        length = tempRef_length[0];
                        getContext().getReader().skip(length - 2);
                    }
                    break;
            }
        }
    }

    /**
     * Picks the progressive or baseline MCU decoder from the header, validates the component count
     * and sampling factors, and derives each component's block extent. It also resets
     * coefficientBlocks and the ScanState, so a second frame marker discards all blocks decoded so
     * far.
     */
    public void initialize(JpegDecoderContext ctx)
    {
        setContext(ctx);
        if (getContext().getHeader().isProgressive())
        {
            setDecoder(new ProgressiveMcuDecoder(getContext()));
        }
        else
        {
            setDecoder(new BaselineMcuDecoder(getContext()));
        }
        if (getContext().getHeader().getComponents().length > JpegConstants.MAX_COMPONENTS)
        {
            throw new ImageDecodeException(StringConstants.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg frame component count. Cannot load image."));
        }
        for (ComponentInfo component : getContext().getHeader().getComponents())
        {
            // The horizontal factor is the packed high value and the vertical factor is the packed
            // low nibble; a factor of 0 or 5 throws.
            int horizontal = component.getPackedHigh() & 255;
            int vertical = component.getPackedLowNibble() & 255;
            if (horizontal < 1 || horizontal > 4 || vertical < 1 || vertical > 4)
            {
                throw new ImageDecodeException(StringConstants.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg component sampling factors. Cannot load image."));
            }
        }
        for (ComponentInfo component : getContext().getHeader().getComponents())
        {
            // The header's spectralStart and sampleHeight are reused to hold the largest
            // horizontal and vertical factors; every layout computation below divides by them.
            getContext().getHeader().setSpectralStart(MathUtils.max(component.getPackedHigh() & 255, getContext().getHeader().getSpectralStart()));
            getContext().getHeader().setSampleHeight(MathUtils.max(component.getPackedLowNibble() & 255, getContext().getHeader().getSampleHeight()));
        }
        for (ComponentInfo component : getContext().getHeader().getComponents())
        {
            // index is the component's block columns and highState its block rows, both rounded
            // up. For example, tileWidth 100 with a factor of 1 and a maximum of 2 gives ceil(100
            // / (2 * BLOCK_SIZE)) columns.
            component.index = BlockMath.divideCeiling((getContext().getHeader().getTileWidth() & 65535) * (component.getPackedHigh() & 255), getContext().getHeader().getSpectralStart() * JpegConstants.BLOCK_SIZE);
            component.setHighState(BlockMath.divideCeiling((getContext().getHeader().getTileHeight() & 65535) * (component.getPackedLowNibble() & 255), getContext().getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE));

            // The remainder is taken modulo the vertical factor, with 0 meaning a full band: index
            // 7 with factor 2 gives 1, and index 8 gives 2.
            int count = component.index % (component.getPackedLowNibble() & 255);
            if (count == 0)
            {
                count = component.getPackedLowNibble() & 255;
            }
            component.setCount(count);
            // offset is the number of block rows in the final MCU row band, which copyToOutput
            // uses when last is true. For example, highState 13 with factor 2 leaves 1 row, and
            // highState 12 leaves 2.
            count = component.getHighState() % (component.getPackedLowNibble() & 255);
            if (count == 0)
            {
                count = component.getPackedLowNibble() & 255;
            }
            component.setOffset(count);
        }
        getContext().setSample(getRangeLimitTable());
        // One slot per possible component; each grid is allocated later by the decode methods.
        coefficientBlocks = new CoefficientBlock[JpegConstants.MAX_COMPONENTS][][];
        setScanState(new ScanState(getContext().getHeader().getComponents(), getContext().getHeader().getSpectralStart(), getContext().getHeader().getSampleHeight()));
    }

    /**
     * Runs for each scan after ScanInfo is set. It records which frame component owns each block
     * slot of an MCU, and stores MCUs per row in the context's tileHeight.
     */
    public void computeMcuLayout()
    {
        if (getContext().getScanInfo().componentIds.length == 1)
        {
            int score = findComponentIndex(getContext().getScanInfo().componentIds[0]);
            ComponentInfo component = getContext().getHeader().getComponents()[score];
            // A single-component scan puts one block in each MCU, and its MCUs per row equal the
            // component's own block columns.
            component.setHeight(1);
            component.setWidth(1);
            component.setStride(1);
            getContext().setTileHeight(component.index);
            getContext().getScanInfo().setMcuMembership(new int[]{score});
            getContext().getScanInfo().setBlocksInMcu(1);
        }
        else
        {
            // In an interleaved scan, MCUs per row come from the widest horizontal factor.
            getContext().setTileHeight(BlockMath.divideCeiling(getContext().getHeader().getTileWidth() & 65535, getContext().getHeader().getSpectralStart() * JpegConstants.BLOCK_SIZE));
            getContext().getScanInfo().setBlocksInMcu(0);
            for (int index = 0; index < getContext().getScanInfo().componentIds.length; index++)
            {
                int score = findComponentIndex(getContext().getScanInfo().componentIds[index]);
                ComponentInfo component = getContext().getHeader().getComponents()[score];
                // stride is h*v blocks per MCU; height takes h and width takes v, and
                // decodeInterleaved uses width for block rows and height for block columns. For
                // example, Y at 2x2 with Cb and Cr at 1x1 gives membership [0,0,0,0,1,2] and
                // blocksInMcu 6.
                component.setStride((component.getPackedHigh() & 255) * (component.getPackedLowNibble() & 255));
                component.setHeight(component.getPackedHigh() & 255);
                component.setWidth(component.getPackedLowNibble() & 255);
                int count = component.getStride();
                while (count-- > 0)
                {
                    int slot = getContext().getScanInfo().getBlocksInMcu();
                    // Throws when the factors' products exceed the membership array's capacity,
                    // instead of writing past it.
                    if (slot >= getContext().getScanInfo().getMcuMembership().length)
                    {
                        throw new ImageDecodeException(StringConstants.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg MCU block layout. Cannot load image."));
                    }
                    getContext().getScanInfo().setBlocksInMcu(slot + 1);
                    getContext().getScanInfo().getMcuMembership()[slot] = score;
                }
            }
        }
        // The decoder is reset after each layout so every scan starts from a fresh decoder state.
        getDecoder().reset();
    }

    public void configureMcuRows()
    {
        // pass is the number of MCU rows, rounded up against the largest vertical factor.
        getContext().setPass(BlockMath.divideCeiling(getContext().getHeader().getTileHeight() & 65535, getContext().getHeader().getSampleHeight() * JpegConstants.BLOCK_SIZE));
        if (getContext().getScanInfo().componentIds.length > 1)
        {
            // decodeInterleaved computes the block row as MCU row times tileWidth times width, so
            // 1 here makes the step equal to the component's vertical factor.
            getContext().setTileWidth(1);
        }
        else
        {
            int score = getContext().getScanInfo().getMcuMembership()[0];
            ComponentInfo component = getContext().getHeader().getComponents()[score];
            getContext().setTileWidth(component.getPackedLowNibble() & 255);
        }
    }

    /**
     * start is the MCU row band to emit. When last is true, only the rows recorded by initialize
     * in offset are copied, so padding rows past the image are not read. Each component's blocks
     * are transformed into sample rows and written into the plane target[0][index].
     */
    public void copyToOutput(byte[][][] target, int start, boolean last)
    {
        this.transformer = new BlockTransformer(getContext());
        // d is the output row stride: the tile width rounded up to whole MCUs of the widest
        // component.
        int d = BlockMath.roundUp(getContext().getHeader().getTileWidth() & 65535, JpegConstants.BLOCK_SIZE * getContext().getHeader().getSpectralStart());
        for (int index = 0; index < getContext().getHeader().getComponents().length; index++)
        {
            ComponentInfo component = getContext().getHeader().getComponents()[index];
            // Band height in block rows: the full vertical factor, or offset for the final band.
            int some = last ? component.getOffset() : component.getPackedLowNibble() & 255;
            for (int srcX = 0; srcX < some; srcX++)
            {
                for (int srcY = 0; srcY < component.index; srcY++)
                {
                    // The block's coefficients and the component's getLastCode value are passed to
                    // the transformer, and the result is split into rows.
                    byte[][] src = ArrayHelper.toRows(this.transformer.transform(coefficientBlocks[index][start * (component.getPackedLowNibble() & 255) + srcX][srcY].getCoefficients(), component.getLastCode() & 255));
                    int posX = JpegConstants.BLOCK_SIZE * srcY;
                    // Block row srcX of band start sits at pixel row BLOCK_SIZE * (srcX + start *
                    // v). For example, start 2, v 2 and srcX 1 give BLOCK_SIZE * 5.
                    int posY = JpegConstants.BLOCK_SIZE * (srcX + start * (component.getPackedLowNibble() & 255));
                    for (int j = 0; j < src.length; j++)
                    {
                        // Each transformed row lands at d * (posY + j) + posX in the component's
                        // plane.
                        ByteArrays.copy(src[j], 0, target[0][index], d * (posY + j) + posX, src[j].length);
                    }
                }
            }
        }
    }

    /**
     * Maps a scan component id to a frame component position by comparing it with each component's
     * getLastCode low byte. The first match wins, and an id with no match throws.
     */
    private int findComponentIndex(int componentIndex)
    {
        int index = 0;
        boolean found = false;
        for (int i = 0; i < getContext().getHeader().getComponents().length; i++)
        {
            if ((getContext().getHeader().getComponents()[i].getLastCode() & 255) == componentIndex)
            {
                index = i;
                found = true;
                break;
            }
        }
        if (!found)
        {
            throw new ImageDecodeException(StringConstants.DEFAULT_MESSAGE, new ImageFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }
        return index;
    }

    // Identity range, then saturated 0xFF values, then a zeroed tail
    private static RangeLimitTable buildRangeLimitTable()
    {
        // Entries are read at offset 256 plus a value x. x from -256 to -1 reads 0; 0 to 255 maps
        // to itself; 256 to 639 reads 0xFF; 640 to 1023 reads 0; and 1024 to 1151 reads 0 to 127.
        // For example, 300 reads index 556, which holds 0xFF.
        RangeLimitTable table = new RangeLimitTable();
        byte[] buffer = new byte[1408];
        table.setOffset(256);
        for (int i = 0; i <= 255; i++)
        {
            buffer[256 + i] = (byte) i;
        }
        // With sub at 384, the loop writes indices 512 through 895.
        int sub = 256 + 128;
        for (int i = 128; i < 512; i++)
        {
            buffer[sub + i] = (byte) 0xFF;
        }
        // Clears indices 896 through 1279.
        ArrayUtils.clearRange(buffer, sub + 512, 384);

        for (int i = 0; i < 128; i++)
        {
            // Fills the last 128 entries, 1280 through 1407, with 0 to 127.
            buffer[sub + 896 + i] = (byte) i;
        }
        table.setData(buffer);
        return table;
    }

    private void decodeInterleaved()
    {
        // indices holds the frame position of each scan component, in scan order.
        int[] indices = new int[getContext().getScanInfo().componentIds.length];
        for (int index = 0; index < getContext().getScanInfo().componentIds.length; index++)
        {
            int score = findComponentIndex(getContext().getScanInfo().componentIds[index]);
            indices[index] = score;
            ComponentInfo component = getContext().getHeader().getComponents()[score];
            if (coefficientBlocks[score] == null)
            {
                // Sized to the full MCU grid, v * pass block rows by h * MCUs-per-row block
                // columns. A grid allocated by an earlier scan is reused as is.
                coefficientBlocks[score] = ArrayHelper.createBlockGrid((component.getPackedLowNibble() & 255) * getContext().getPass(), (component.getPackedHigh() & 255) * getContext().getTileHeight());
            }
        }
        for (int i = 0; i < getContext().getPass(); i++)
        {
            for (int j = 0; j < getContext().getTileHeight(); j++)
            {
                // Blocks are gathered by component in scan order, then block row, then block
                // column. This must match the membership order that computeMcuLayout built, or the
                // decoder would apply one component's tables to another's blocks.
                McuBlock block = new McuBlock(getContext().getScanInfo().getBlocksInMcu());
                int blockIndex = 0;
                for (int k = 0; k < indices.length; k++)
                {
                    ComponentInfo component = getContext().getHeader().getComponents()[indices[k]];
                    for (int n = 0; n < component.getWidth(); n++)
                    {
                        for (int l = 0; l < component.getHeight(); l++)
                        {
                            CoefficientBlock coeff = coefficientBlocks[indices[k]][i * getContext().getTileWidth() * component.getWidth() + n][l + j * component.getHeight()];
                            // A slot no earlier scan has filled gets a fresh block.
                            if (coeff == null)
                            {
                                coeff = new CoefficientBlock();
                            }
                            block.getBlocks()[blockIndex] = coeff;
                            blockIndex++;
                        }
                    }
                }
                // A false result ends this scan, leaving unvisited MCUs unchanged; MCUs already
                // decoded have already been written back.
                if (!getDecoder().decode(block))
                {
                    return;
                }
                // Written back in the same order, because the decoder may put different block
                // objects into the MCU.
                blockIndex = 0;
                for (int k = 0; k < indices.length; k++)
                {
                    ComponentInfo component = getContext().getHeader().getComponents()[indices[k]];
                    for (int n = 0; n < component.getWidth(); n++)
                    {
                        for (int l = 0; l < component.getHeight(); l++)
                        {
                            coefficientBlocks[indices[k]][i * getContext().getTileWidth() * component.getWidth() + n][l + j * component.getHeight()] = block.getBlocks()[blockIndex];
                            blockIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Visits only the component's real highState by index blocks rather than the padded MCU grid.
     * The decode result is ignored, so every block in that range is passed to the decoder.
     */
    private void decodeNonInterleaved()
    {
        int score = getContext().getScanInfo().getMcuMembership()[0];
        ComponentInfo component = getContext().getHeader().getComponents()[score];
        if (coefficientBlocks[score] == null)
        {
            // The grid size uses the MCU counts, which for this scan computeMcuLayout set to the
            // component's own block columns; it covers the ranges looped below.
            coefficientBlocks[score] = ArrayHelper.createBlockGrid((component.getPackedLowNibble() & 255) * getContext().getPass(), (component.getPackedHigh() & 255) * getContext().getTileHeight());
        }
        for (int i = 0; i < component.getHighState(); i++)
        {
            for (int j = 0; j < component.index; j++)
            {
                McuBlock block = new McuBlock(1);

                CoefficientBlock coeff = coefficientBlocks[score][i][j];
                if (coeff == null)
                {
                    coeff = new CoefficientBlock();
                }
                block.getBlocks()[0] = coeff;
                getDecoder().decode(block);

                // Stored back, since the decoder may replace the block object.
                coefficientBlocks[score][i][j] = block.getBlocks()[0];
            }
        }
    }
}

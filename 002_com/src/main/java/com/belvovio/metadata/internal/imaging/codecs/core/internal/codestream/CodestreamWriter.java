/*
 * Turns an image description and its coding parameters into a codestream, written to an output
 * stream in stages. create makes a writer with a 1000-byte scratch payload. setupCodingParams
 * fills its SectionInfo with the tile grid and the per-tile, per-component coding styles. encode
 * copies the image description and writes the main header, encodeTiles writes each tile part, and
 * finish appends the end marker. The writer's fields carry state between these calls: tileCoder
 * and the tile data buffer exist only after encode, and tileIndex advances as tiles are written,
 * so the calls must follow this order.
 */
package com.belvovio.metadata.internal.imaging.codecs.core.internal.codestream;

import com.belvovio.metadata.internal.shaded.imaging.core.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.buffer.proxy.BufferProxy;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.bufferproxy.BufferStream;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.codingflags.CodingFlags;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.binary.EndianBinaryWriter;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.binary.EndianBitConverter;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.BitLength;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.ClutBase;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.CodingStyle;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.Dimensions;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.MemoryStream;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.PacketInfo;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.QrSymbol;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.RowGrid;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.jpeg2000model.TileCodingParams;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.packets.PacketState;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.precincts.PrecinctPlanner;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.tilecoder.MathUtil2;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.wavelet.WaveletTransform;
import com.belvovio.metadata.internal.shaded.imaging.core.system.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.ByteStream;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.Stream;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Instances carry only state; every operation is a static method that reads and mutates the writer
 * passed to it.
 */
public class CodestreamWriter {
    /**
     * Tile grid, global flags and one TileCodingParams per tile. Filled by setupCodingParams and
     * read by the header writers, the rate finalisation and the tile coder setup.
     */
    private SectionInfo codingParams;
    /**
     * Index of the next tile to emit. isTileReady accepts only this tile and writeTilePart
     * increments it, so tiles are written strictly in order from 0. While the main header is
     * written it is still 0, so the header writers use tile 0's parameters.
     */
    private long tileIndex;
    /**
     * Writer-owned copy of the image description, made in encode. Tile bounds, component
     * precisions and buffer budgets are all taken from it.
     */
    private RowGrid imageInfo;
    /**
     * Created by createTileCoder at the end of writeMainHeader; it is null until encode has run.
     */
    private MathUtil2 tileCoder;
    /**
     * Shared scratch state. The payload is a byte array used to build small marker segments, and
     * the timestamp records its capacity. Size, offset, crc and data hold the per-tile state and
     * the tile data buffer whose byte budget finalizeRates stores in crc.
     */
    private EntryInfo buffer;

    /**
     * Inclusive range check: 3, 4, 5 and 6 pass, while 2 and 7 do not.
     */
    public static boolean isValidMode(long mode) {
        return mode >= 3 && mode <= 6;
    }

    public static CodestreamWriter create() {
        CodestreamWriter result = new CodestreamWriter();
        result.codingParams = new SectionInfo(false, new CodingFlags());
        result.buffer = new EntryInfo();
        // The payload starts at 1000 bytes and the timestamp records that capacity. Marker writers
        // compare a segment's size against the timestamp and grow the payload with Arrays.copyOf
        // only when the segment would not fit.
        result.buffer.setPayload(new byte[1000]);
        result.buffer.setTimestamp(1000);

        return result;
    }

    /**
     * Returns without changes if any argument is null. Otherwise it derives the rates, copies the
     * global flags and the tile geometry, builds one TileCodingParams per tile, and fills one
     * CodingStyle per component in each tile. Param's rate array or rate count may be rewritten in
     * place as a side effect.
     */
    public static void setupCodingParams(CodestreamWriter writer, Dimensions param, RowGrid image) {
        if (writer == null || param == null || image == null) {
            return;
        }

        SectionInfo codingParams = writer.codingParams;
        // Defaults to a single tile, a one-by-one grid. The tiled branch below replaces both
        // counts.
        codingParams.setSize(1);
        codingParams.setCount(1);

        // With no byte cap, the rate count itself is replaced. It becomes the integer square root
        // of the raw image bits divided by the last rate times 8 times component 0's subsampling.
        // Example: 3 components of 100x100 at 8 bits gives 240000 bits; a last rate of 10 with
        // subsampling 1 gives 240000/80 = 3000, and sqrt(3000) truncates to 54.
        if (param.getMaxBytes() <= 0) {
            if (param.getRateCount() > 0 && param.getRates()[param.getRateCount() - 1] > 0) {
                param.setRateCount((int) Math.sqrt((float) (image.getComponentCount()
                        * image.getComponents()[0].getWidth()
                        * image.getComponents()[0].getHeight()
                        * image.getComponents()[0].getBitDepth())
                        / (param.getRates()[param.getRateCount() - 1] * 8.0f
                        * (float) image.getComponents()[0].getSubsamplingX()
                        * (float) image.getComponents()[0].getSubsamplingY())));
            } else {
                // No byte cap and no positive last rate: the count is zeroed, so the tiles get no
                // layer rates copied below.
                param.setRateCount(0);
            }
        } else {
            // With a byte cap, maxCompratio is the raw image bits divided by the cap in bits, and
            // every rate below it is raised to it. Example: 240000 bits and a cap of 3000 bytes
            // (24000 bits) at subsampling 1 give 10, so a rate of 5 becomes 10 while a rate of 20
            // stays.
            float maxCompratio = 0;
            maxCompratio = (float) (image.getComponentCount() * image.getComponents()[0].getWidth()
                    * image.getComponents()[0].getHeight() * image.getComponents()[0].getBitDepth())
                    / ((param.getMaxBytes() & 0xFFFFFFFFL) * 8L
                    * image.getComponents()[0].getSubsamplingX()
                    * image.getComponents()[0].getSubsamplingY());

            int i = 0;
            for (i = 0; i < param.getRateCount(); i++) {
                if (param.getRates()[i] < maxCompratio) {
                    param.getRates()[i] = maxCompratio;
                }
            }
        }

        CodingFlags owner = codingParams.getOwner();

        // The & 0xFFFFFFFFL masks here and below read the int parameters as unsigned 32-bit
        // values. The size limit set now is overridden if param has a rate limit.
        owner.setSizeLimit(param.getMaxBytes() & 0xFFFFFFFFL);
        codingParams.setType(param.getSectionType());
        owner.setSopEnabled(((param.getSopFlags() & 1) != 0 ? true : false));
        owner.setEphEnabled(((param.getEphFlags() & 1) != 0 ? true : false));
        owner.setPrecinctsEnabled(((param.getPrecinctFlags() & 1) != 0 ? true : false));
        // Start and end act as the tile width and height, and offset and length as the tile grid
        // origin. finalizeRates computes tile bounds as offset + column * start and length + row *
        // end.
        codingParams.setStart(param.getStart() & 0xFFFFFFFFL);
        codingParams.setEnd(param.getEnd() & 0xFFFFFFFFL);
        codingParams.setOffset(param.getOffset() & 0xFFFFFFFFL);
        codingParams.setLength(param.getLength() & 0xFFFFFFFFL);
        codingParams.setNames(param.getNames());

        // Tiled: the column count comes from BitLength.ceilDiv of the width left after the origin
        // (X1 - offset) by the tile width, and the row count likewise from the height. Untiled:
        // one tile spans from the origin to X1 and Y1.
        if (param.isTiled()) {
            codingParams.setSize((BitLength
                    .ceilDiv((int) (image.getX1() - codingParams.getOffset()), (int) codingParams.getStart()))
                    & 0xFFFFFFFFL);
            codingParams.setCount((BitLength
                    .ceilDiv((int) (image.getY1() - codingParams.getLength()), (int) codingParams.getEnd()))
                    & 0xFFFFFFFFL);
        } else {
            codingParams.setStart(image.getX1() - codingParams.getOffset());
            codingParams.setEnd(image.getY1() - codingParams.getLength());
        }

        // A rate limit replaces the byte cap set above and switches the limit on.
        if (param.hasRateLimit()) {
            owner.setSizeLimit(param.getRateLimit());
            owner.setLimitEnabled(true);
        }

        // Tile count is columns times rows. Every slot in the array is filled before the loop that
        // configures the tiles reads them.
        long tile = codingParams.getSize() * codingParams.getCount();
        TileCodingParams[] tileParams = null;

        tileParams = new TileCodingParams[(int) tile];

        codingParams.setChildren(tileParams);
        for (int i = 0; i < tile; i++) {
            tileParams[i] = new TileCodingParams();
        }

        for (int t = 0; t < tile; t++) {
            TileCodingParams tparam = codingParams.getChildren()[t];
            // Each tile copies the global rates. It takes the reversible values when the owner
            // flags are reversible and the float rates otherwise, one entry per rate counted by
            // tparam.
            tparam.setLayers(param.getRateCount() & 0xFFFFFFFFL);

            for (int i = 0; i < tparam.getRateCount(); i++) {
                if (owner.isReversible()) {
                    tparam.getReversibleRates()[i] = param.getReversibleValues()[i];
                } else {
                    tparam.getRates()[i] = param.getRates()[i];
                }
            }

            // The codeblock style is kept to its low 8 bits.
            tparam.setCodingFlags(param.getCodingFlags() & 0xFFFFFFFFL);
            tparam.setProgressionOrder(param.getProgressionOrder());
            tparam.setCodeblockStyle(param.getCodeblockStyle() & 0xFFL);

            long spacing = 0;
            tparam.setUsesStreams(false);

            // Tile stream entries are matched by a 1-based tile number, so entry index t + 1
            // belongs to tile t. Matches are copied in order into consecutive stream slots.
            // Example: entries with indices 1, 2, 1 put two streams on tile 0 and one on tile 1.
            // The stored stream count is the match count minus one.
            if (param.getTileParamCount() > 0) {
                tparam.setUsesStreams(true);
                for (int i = 0; i < param.getTileParamCount(); i++) {
                    if (t + 1 == param.getTileParams()[i].getIndex()) {
                        MemoryStream stream = tparam.getStreams()[(int) spacing];
                        stream.setStart(param.getTileParams()[i].getStart());
                        stream.setEnd(param.getTileParams()[i].getEnd());
                        stream.setLength(param.getTileParams()[i].getLength());
                        stream.setOffset(param.getTileParams()[i].getOffset());
                        stream.setFlags(param.getTileParams()[i].getFlags());
                        stream.setSize(param.getTileParams()[i].getSize());
                        stream.setIndex(param.getTileParams()[i].getIndex());
                        spacing++;
                    }
                }
                tparam.setStreamCount(spacing - 1);
            } else {
                tparam.setStreamCount(0);
            }

            // One CodingStyle per image component; all are created before any of them is
            // configured.
            tparam.setCodingStyles(new CodingStyle[(int) image.getComponentCount()]);

            for (int i = 0; i < image.getComponentCount(); i++) {
                tparam.getCodingStyles()[i] = new CodingStyle();
            }

            for (int i = 0; i < image.getComponentCount(); i++) {
                CodingStyle style = tparam.getCodingStyles()[i];
                ClutBase comp = image.getComponents()[i];
                // Unsigned components get a half range of 2^(depth - 1), for example 128 at 8
                // bits. Signed components keep the CodingStyle default.
                if (comp.getSignedFlag() == 0) {
                    style.setHalfRange(1 << (int) (comp.getBitDepth() - 1));
                }
            }

            for (int i = 0; i < image.getComponentCount(); i++) {
                CodingStyle style = tparam.getCodingStyles()[i];
                // The transform flag is bit 0 of the coding flags. Codeblock and precinct sizes
                // are stored through BitLength.bitLength rather than as the given sizes.
                style.setTransform(param.getCodingFlags() & 1 & 0xFFFFFFFFL);
                style.setCodeblockWidthExp(BitLength.bitLength(param.getCodeblockWidthExp()) & 0xFFFFFFFFL);
                style.setCodeblockHeightExp(
                        BitLength.bitLength(param.getCodeblockHeightExp()) & 0xFFFFFFFFL);
                style.setPrecinctWidthExp(BitLength.bitLength(param.getPrecinctWidthExp()) & 0xFFFFFFFFL);
                style.setGuardBits(param.getGuardBits() & 0xFFFFFFFFL);
                // Bypass on gives bypass flag 0 and reset flag 0x02. Bypass off gives bypass flag
                // 1 and reset flag 0.
                style.setBypassFlag(((param.isBypass() == true) ? 0 : 1) & 0xFFFFFFFFL);
                style.setResetFlag(((param.isBypass() == true) ? 0x02 : 0) & 0xFFFFFFFFL);
                style.setTermination(2L);
                // Only the component named by the override index receives the override value as
                // its quantisation shift; all others get 0.
                style.setQuantShift(i == param.getOverrideComponent() ? param.getOverrideValue() : 0);

                // When coding flag bit 0 is set, precinct sizes are filled from the highest level
                // index down (k) while reading the given sizes upward (j). Levels past the given
                // ones reuse the last given size, halved once per extra level. Example: 2 given
                // levels with a last width of 64; at j = 3 the width is 64 >> 2 = 16. Any value
                // below 1 is stored as 1.
                if ((param.getCodingFlags() & 1) != 0) {
                    int j = 0;
                    for (int k = (int) style.getLevels() - 1; k >= 0; k--) {
                        if (j < param.getPrecinctLevels()) {
                            if (param.getPrecinctWidths()[j] < 1) {
                                style.getWidths()[k] = 1;
                            } else {
                                style.getWidths()[k]
                                        = BitLength.bitLength(param.getPrecinctWidths()[j]) & 0xFFFFFFFFL;
                            }

                            if (param.getPrecinctHeights()[j] < 1) {
                                style.getHeights()[k] = 1;
                            } else {
                                style.getHeights()[k]
                                        = BitLength.bitLength(param.getPrecinctHeights()[j]) & 0xFFFFFFFFL;
                            }
                        } else {
                            int pWidth = param.getPrecinctWidths()[param.getPrecinctLevels() - 1];
                            pWidth >>= (j - (param.getPrecinctLevels() - 1));

                            int pHeight = param.getPrecinctHeights()[param.getPrecinctLevels() - 1];
                            pHeight >>= (j - (param.getPrecinctLevels() - 1));

                            if (pWidth < 1) {
                                style.getWidths()[k] = 1;
                            } else {
                                style.getWidths()[k] = BitLength.bitLength(pWidth) & 0xFFFFFFFFL;
                            }

                            if (pHeight < 1) {
                                style.getHeights()[k] = 1;
                            } else {
                                style.getHeights()[k] = BitLength.bitLength(pHeight) & 0xFFFFFFFFL;
                            }
                        }

                        j++;
                    }
                } else {
                    // Without that flag, every level gets 15 for both width and height.
                    for (int j = 0; j < style.getLevels(); j++) {
                        style.getWidths()[j] = 15;
                        style.getHeights()[j] = 15;
                    }
                }

                // Gains are computed only after all fields of the style are set, because they
                // depend on the completed style and the component bit depth.
                WaveletTransform.computeGains(style, image.getComponents()[i].getBitDepth());
            }
        }

        return;
    }

    /**
     * A null writer or output makes this a no-op. After copying the image description, it writes
     * every main header segment and builds the tile coder and the tile data buffer.
     */
    public static void encode(CodestreamWriter writer, RowGrid imageInfo, Stream output, ImageOptions imageOptions) {
        if (writer == null || output == null) {
            return;
        }

        writer.imageInfo = new RowGrid();
        RowGrid.copyTo(imageInfo, writer.imageInfo);

        // System.arraycopy copies the component references, so the writer's array ends up holding
        // the caller's ClutBase objects, not copies of them.
        ClutBase[] comps = writer.imageInfo.getComponents();
        System.arraycopy(imageInfo.getComponents(), 0, comps, 0, imageInfo.getComponents().length);

        writeMainHeader(writer, output, imageOptions);

        return;
    }

    /**
     * Total tiles is count times size. Each tile is prepared, its length computed by the tile
     * coder, and then written as a tile part. The loop stops at the first tile isTileReady
     * rejects. tileIndex advances only inside writeTilePart, so one failed preparation also ends
     * every later tile.
     */
    public static void encodeTiles(CodestreamWriter writer, Stream output, ImageOptions imageOptions) {
        long est = 1000;
        long tileLen = 0;
        long tileNum = writer.codingParams.getCount() * writer.codingParams.getSize();

        for (int i = 0; i < tileNum; i++) {
            if (!isTileReady(writer, i, imageOptions)) {
                break;
            }

            tileLen = MathUtil2.computeTileLength(writer.tileCoder);
            if (tileLen > est) {
                est = tileLen;
            }

            writeTilePart(writer, i, tileLen, output, imageOptions);
        }
    }

    /**
     * Budget and capacity both start at the tile buffer size stored in crc. count = capacity -
     * (budget - pos) therefore equals pos, the bytes produced. Example: crc 5000 and 1200 bytes
     * encoded give 1200. Those bytes are copied segment by segment from the start of the buffer
     * proxy to the output.
     */
    private static void writeTilePart(CodestreamWriter writer, int tileNumber, long tileLength, Stream stream, ImageOptions imageOptions) {
        MathUtil2 tileCoder = writer.tileCoder;
        long budget = writer.buffer.getCrc();
        long capacity = budget;
        MathUtil2.assignTile(tileCoder, tileNumber, tileLength);

        long[] pos = {0};

        BufferProxy buffer = writer.buffer.getData();

        encodeTilePayload(writer, buffer, pos, capacity, imageOptions);

        long count = capacity - (budget - pos[0]);
        Iterable<BufferSegment> segments = buffer.getRegion(0, (int) count, true, false);
        Iterator<BufferSegment> iterator = segments.iterator();

        try {
            while (iterator.hasNext()) {
                BufferSegment segment = iterator.next();
                stream.write(segment.asByteArray(), (int) segment.offset, (int) segment.length);
            }
        }
        finally {
            // The segment iterator is disposed if it implements Disposable, even when a write
            // throws.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Advancing here is what lets isTileReady accept the next tile number.
        writer.tileIndex++;
    }

    /**
     * Resets the tile coder's start position and the buffer offset, then writes the 12-byte tile
     * header and the tile data after it. The data's capacity is reduced by the header bytes. The
     * final end position becomes both the caller's byte count and the length patched into the
     * header.
     */
    private static void encodeTilePayload(CodestreamWriter encoder, BufferProxy buffer, long[] position, long capacity, ImageOptions imageOptions) {
        MathUtil2 tileCoder = encoder.tileCoder;

        tileCoder.setStartPosition(0);
        encoder.buffer.setOffset(0);

        long[] pos = {0};

        writeTileStart(encoder, buffer, pos);

        encodeTileData(encoder, tileCoder, buffer, pos, capacity - pos[0], imageOptions);

        position[0] = pos[0];

        // Patch the tile-part length into the tile header
        Stream s = new BufferStream(buffer);
        try {
            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                // Byte 6 is the int placeholder writeTileStart wrote after the marker, the length
                // and the tile index. It now receives the total tile-part length, header included.
                w.seek(6, 0);
                w.writeUInt(position[0]);
            }
            finally {
                w.dispose();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Continues at the cursor left by the tile header (12). It writes the 2-byte data marker, then
     * hands the tile coder the cursor past that marker and the capacity minus 4 as its remaining
     * budget. The tile coder advances the cursor through the shared array.
     */
    private static void encodeTileData(CodestreamWriter writer, MathUtil2 tileCoder, BufferProxy buffer, long[] cursor, long capacity,
            ImageOptions imageOptions) {
        PacketState packetState = new PacketState();
        Stream s = new BufferStream(buffer);
        try {
            EndianBinaryWriter writer2 = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                writer2.seek((int) cursor[0], 0);
                // Start of data marker
                writer2.writeUShort(65427);

                long remaining = capacity - 4L;
                // The tile coder picks up the current buffer offset and size. An empty buffer also
                // zeroes the size of its first header entry.
                tileCoder.setDataOffset(writer.buffer.getOffset());
                tileCoder.setDataSize(writer.buffer.getSize());

                if (writer.buffer.getSize() == 0) {
                    tileCoder.getHeaderInfo().getEntries()[0].setSize(0);
                }

                // Steps the cursor past the 2-byte marker, keeping it in the unsigned 32-bit
                // range.
                cursor[0] = (cursor[0] & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL;

                MathUtil2.encodeTileBody(tileCoder, writer.tileIndex, buffer, cursor, remaining, packetState,
                        imageOptions);
            }
            finally {
                writer2.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Writes the tile header at the start of the buffer: marker (2), the value 10 (2), the low 16
     * bits of the tile index (2), a zero int placeholder (4), and two single bytes for the buffer
     * size and the tile's bit planes. That totals 12 bytes, the value reported through length.
     */
    private static void writeTileStart(CodestreamWriter writer, BufferProxy buffer, long[] length) {
        Stream s = new BufferStream(buffer);
        try {
            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                // Start of tile marker
                w.writeUShort(65424);
                w.writeShort((short) 10);
                w.writeShort((short) (writer.tileIndex & 0xFFFF));
                w.writeInt(0);
                w.writeByte((byte) (writer.buffer.getSize() & 0xFF));
                w.writeByte((byte) (writer.codingParams
                        .getChildren()[(int) writer.tileIndex].getBitPlanes() & 0xFF));

                length[0] = 12;
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Rejects any tile other than the expected next one. It clears the buffer's size and offset
     * before delegating, so leftover tile state never carries into the next tile.
     */
    private static boolean isTileReady(CodestreamWriter writer, int tileNumber, ImageOptions imageOptions) {
        if (tileNumber != writer.tileIndex) {
            return false;
        }

        writer.buffer.setSize(0);// Clear
        writer.buffer.setOffset(0);

        return MathUtil2.prepareTile(writer.tileCoder, writer.tileIndex, imageOptions);
    }

    /**
     * Segment order follows the call order. Bit 0x100 of the section type adds the tile-part
     * marker segments to the main header. finalizeRates runs last because it reads the output
     * position, which is the main header's byte length, and sizes the tile buffer from it.
     */
    private static void writeMainHeader(CodestreamWriter writer, Stream output, ImageOptions imageOptions) {
        initTileDataLength(writer);

        writeSoc(writer, output);
        writeSiz(writer, output);
        writeCod(writer, output);
        writeQcd(writer, output);
        writeComponentOverrides(writer, output);
        writeComments(writer, output);

        if (((writer.codingParams.getType() & 0x100)) > 0) {
            writeTilePartHeader(writer, output);
        }

        createTileCoder(writer);
        finalizeRates(writer, output, imageOptions);
    }

    /**
     * The buffer flags are saved and restored around computeBlockCounts.
     */
    private static void initTileDataLength(CodestreamWriter state) {
        long flags = state.buffer.getFlags();
        computeBlockCounts(state.codingParams, state.imageInfo);
        state.buffer.setFlags(flags);
    }

    /**
     * The 2-byte marker is encoded into the start of the shared payload, and only those two bytes
     * go to the output.
     */
    private static void writeSoc(CodestreamWriter state, Stream output) {
        byte[] buffer = state.buffer.getPayload();

        ByteStream s = new ByteStream(buffer);
        try {
            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                // Start of codestream marker
                w.writeUShort(65359);
                output.write(buffer, 0, 2);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Writes straight to the output, not through the payload. Size = 40 + 3 per component, for
     * example 49 for 3 components. The 40 bytes are marker, length and type (2 each), eight 4-byte
     * values, and a 2-byte component count. The length field excludes the marker, so it is size -
     * 2.
     */
    private static void writeSiz(CodestreamWriter state, Stream output) {
        RowGrid image = state.imageInfo;
        SectionInfo params = state.codingParams;

        long components = image.getComponentCount();
        long size = 40 + (3 * components);

        ClutBase[] comps = image.getComponents();

        // Resize buffer if required
        if (size > state.buffer.getTimestamp()) {
            byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), (int) size);

            state.buffer.setPayload(newBuffer);
            state.buffer.setTimestamp(size);
        }

        EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), output, false);
        try {
            long position = output.getPosition();

            // Image and tile size marker
            w.writeUShort(65361);
            w.writeUShort((int) (size - 2));
            w.writeUShort(params.getType());

            w.writeUInt(image.getX1());
            w.writeUInt(image.getY1());
            w.writeUInt(image.getX0());
            w.writeUInt(image.getY0());

            w.writeUInt(params.getStart());
            w.writeUInt(params.getEnd());
            w.writeUInt(params.getOffset());
            w.writeUInt(params.getLength());

            w.writeUShort((int) components);

            for (int i = 0; i < components; i++) {
                // Precision (bit depth - 1).
                long code = comps[i].getBitDepth() - 1L;

                // Sign bit in the top bit.
                code += comps[i].getSignedFlag() << 7;

                w.writeByte((byte) code);
                w.writeByte((byte) comps[i].getSubsamplingX());
                w.writeByte((byte) comps[i].getSubsamplingY());
            }

            // Moves the output to just past the segment, measured from where it began.
            output.setPosition(position + (size & 0xFFFFFFFFL));
        }
        finally {
            w.dispose();
        }
    }

    /**
     * Converts each tile's compression ratios into byte targets and then adjusts them for the
     * header bytes already written. post = 8 * dx * dy and prea = components * depth, both taken
     * from component 0. len is the header bytes shared per tile; for example, 200 bytes over 4
     * tiles gives 50.
     */
    private static void finalizeRates(CodestreamWriter state, Stream output, ImageOptions imageOptions) {
        SectionInfo params = state.codingParams;
        RowGrid image = state.imageInfo;
        TileCodingParams[] tile = params.getChildren();
        long post = 0;
        long prea = 0;
        post = 8L * image.getComponents()[0].getSubsamplingX()
                * image.getComponents()[0].getSubsamplingY();
        prea = image.getComponentCount() * image.getComponents()[0].getBitDepth();

        float len = output.getPosition() / (float) (params.getCount() * params.getSize());

        for (int j = 0; j < params.getCount(); j++) {
            for (int unionComp = 0; unionComp < params.getSize(); unionComp++) {
                int tileIndex = (int) (j * params.getSize() + unionComp);
                float slope = 0.0f;
                // slope is (bit planes - 1) * 14 / rate count when rate allocation is on, and 0
                // otherwise.
                if (params.getOwner().isRateAllocated()) {
                    slope = (float) ((tile[tileIndex].getBitPlanes() - 1L) * 14L)
                            / tile[tileIndex].getRateCount();
                }

                // Tile bounds come from the grid origin plus the column or row index times the
                // tile size, and are then passed through BitLength.max and min against the image
                // bounds.
                int x0 = (int) (params.getOffset() + unionComp * params.getStart());
                int y0 = (int) (params.getLength() + j * params.getEnd());
                int x1 = (int) (params.getOffset() + (unionComp + 1) * params.getStart());
                int y1 = (int) (params.getLength() + (j + 1) * params.getEnd());

                x0 = BitLength.max(x0, (int) image.getX0());
                y0 = BitLength.max(y0, (int) image.getY0());
                x1 = BitLength.min(x1, (int) image.getX1());
                y1 = BitLength.min(y1, (int) image.getY1());

                float[] rate = tile[tileIndex].getRates();
                int k = 0;

                // trate is the tile's raw bits. Example: 3 components at 8 bits over a 256x256
                // tile gives 24 * 65536 = 1572864. A ratio of 10 at subsampling 1 then becomes
                // 1572864 / 80 = 19660.8, minus slope.
                float trate = prea * (x1 - x0 & 0xFFFFFFFFL) * (y1 - y0 & 0xFFFFFFFFL);

                if (rate[0] > 0) {
                    // Turns a compression ratio into a bit target for the tile, trate / (ratio * 8
                    // * dx * dy), minus the slope. A rate is converted only when it is positive.
                    rate[k] = trate / (rate[k] * post) - slope;
                }
                k++;

                long bitPlanes = tile[tileIndex].getRateCount();
                for (int bI = 1; bI < bitPlanes; bI++) {
                    if (rate[k] > 0) {
                        rate[k] = trate / (rate[k] * post) - slope;
                    }
                    k++;
                }
            }
        }

        // Second pass: the first rate loses len and is raised to at least 30. Each middle rate
        // loses len, and if it falls within 10 of the previous rate it is set to the previous plus
        // 20. The middle rates are adjusted only while the first rate is positive.
        TileCodingParams[] tileParam = params.getChildren();

        for (int j = 0; j < params.getCount(); j++) {
            for (int unionComp = 0; unionComp < params.getSize(); unionComp++) {
                int k = 0;
                int tileIndex = (int) (j * params.getSize() + unionComp);
                float[] rate = tileParam[tileIndex].getRates();
                if (rate[0] > 0) {
                    rate[k] -= len;
                    if (rate[k] < 30) {
                        rate[k] = 30;
                    }
                }
                k++;

                long l = (tileParam[tileIndex].getRateCount() >= 1L) ? (tileParam[tileIndex].getRateCount() - 1L) : 0L;
                for (int bI = 1; bI < l; bI++) {
                    if (rate[0] > 0) {
                        rate[k] -= len;
                        if (rate[k] < rate[k - 1] + 10) {
                            rate[k] = rate[k - 1] + 20;
                        }
                    }
                    k++;
                }

                // For a rate count n of 2 or more, k here is n - 1. The last layer loses len + 2
                // and is kept ahead of its predecessor by the same rule.
                if (rate[k] > 0) {
                    rate[k] -= len + 2;
                    if (rate[k] < rate[k - 1] + 10) {
                        rate[k] = rate[k - 1] + 20;
                    }
                }
            }
        }

        ClutBase[] comps = image.getComponents();

        long sot = 0;

        // Budget per component: ceilDivLong of the tile size by the subsampling in each direction,
        // times the bit depth, scaled by 0.1625 and truncated. Example: 256x256, 3 components, 8
        // bits gives 1572864 * 0.1625 = 255590.
        for (int i = 0; i < image.getComponentCount(); i++) {
            sot += BitLength.ceilDivLong(params.getStart(), comps[i].getSubsamplingX())
                    * BitLength.ceilDivLong(params.getEnd(), comps[i].getSubsamplingY()) * comps[i].getBitDepth();
        }
        sot = (int) (0.1625 * sot);

        long tlm = computeHeaderSize(state);

        sot += tlm;

        // The header estimate is added to the budget. The total is stored in crc, which
        // writeTilePart reads as the tile capacity, and a byte stream of that size becomes the
        // tile data buffer.
        state.buffer.setCrc(sot);
        state.buffer.setData(imageOptions.createByteStream(sot));
    }

    /**
     * The estimate is the quantisation size plus the packet header size. When the section type is
     * 0, it also adds (components - 1) times both the segment size and the payload size.
     */
    private static long computeHeaderSize(CodestreamWriter state) {
        long maxIndex = state.imageInfo.getComponentCount() - 1;
        long tlm = computeQuantSize(state);

        if (state.codingParams.getType() == 0) {
            tlm += maxIndex * computeSegmentSize(state);
            tlm += maxIndex * computePayloadSize(state);
        }

        tlm += computePacketHeaderSize(state);

        return tlm;
    }

    /**
     * Same value as computeSegmentSize.
     */
    private static long computePayloadSize(CodestreamWriter state) {
        return computeSegmentSize(state);
    }

    /**
     * 6 plus the largest headerLength over every tile and component pair, for example 6 + 5 = 11
     * when no style has flag bit 0 set.
     */
    private static long computeSegmentSize(CodestreamWriter state) {
        long count = state.codingParams.getSize() * state.codingParams.getCount();
        long maxComponents = state.imageInfo.getComponentCount();

        long max = 0;

        for (long tile = 0; tile < count; tile++) {
            for (long component = 0; component < maxComponents; component++) {
                max = BitLength.maxLong(max, headerLength(state, tile, component));
            }
        }

        return 6 + max;
    }

    /**
     * 4 + 9 * (largest packet count + 1), for example 103 for a maximum of 10 packets.
     */
    private static long computePacketHeaderSize(CodestreamWriter state) {
        TileCodingParams[] tileParams = state.codingParams.getChildren();
        long tiles = state.codingParams.getCount() * state.codingParams.getSize();
        long maxBody = 0;

        for (int idx = 0; idx < tiles; idx++) {
            maxBody = BitLength.maxLong(maxBody, tileParams[idx].getPacketCount());
        }

        return 4 + 9 * (maxBody + 1);
    }

    /**
     * 12 bytes for each bit plane of the tile with the most bit planes.
     */
    private static long computeQuantSize(CodestreamWriter state) {
        TileCodingParams[] tileParams = state.codingParams.getChildren();
        long tiles = state.codingParams.getSize() * state.codingParams.getCount();
        long planes = 0; // bit planes
        for (int idx = 0; idx < tiles; idx++) {
            planes = BitLength.maxLong(planes, tileParams[idx].getBitPlanes());
        }

        return 12 * planes;
    }

    /**
     * Needs the finished codingParams and imageInfo. encodeTiles depends on the coder created
     * here.
     */
    private static void createTileCoder(CodestreamWriter state) {
        state.tileCoder = MathUtil2.newInstance(false);
        MathUtil2.setup(state.tileCoder, state.imageInfo, state.codingParams);
    }

    /**
     * Uses the tile at tileIndex, which is 0 while the main header is written. It emits the
     * component info, then one segment per precinct and per symbol up to their stated counts, then
     * the symbol index list.
     */
    private static void writeTilePartHeader(CodestreamWriter state, Stream output) {
        writeComponentInfo(state, output);

        TileCodingParams tileParams = state.codingParams.getChildren()[(int) state.tileIndex];
        PacketInfo[] precincts = tileParams.getPrecincts();

        for (int i = 0; i < tileParams.getPrecinctCount(); i++) {
            writePrecinctHeader(state, precincts[i], output);
        }
        QrSymbol[] tileComponents = tileParams.getSymbols();

        for (int i = 0; i < tileParams.getSymbolCount(); i++) {
            writeTileComponent(state, tileComponents[i], output);
        }

        writeTileComponents(state, output);
    }

    /**
     * Size is 5 + symbol count: marker, length, a 1-byte count, then one index byte per symbol.
     * Example: 3 symbols give 8 bytes. The count and indices keep only their low 8 bits.
     */
    private static void writeTileComponents(CodestreamWriter state, Stream output) {
        TileCodingParams tileParams = state.codingParams.getChildren()[(int) state.tileIndex];
        long tileCompSize = tileParams.getSymbolCount();

        int size = (int) (5 + tileCompSize);

        // Resize buffer if required
        if (size > state.buffer.getTimestamp()) {
            byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), size);

            state.buffer.setPayload(newBuffer);
            state.buffer.setTimestamp(size);
        }

        ByteStream s = new ByteStream(state.buffer.getPayload());
        try {
            BinaryWriter w = new BinaryWriter(s);
            try {
                w.writeUShort(65399);
                w.writeUShort(size - 2);
                w.writeByte((byte) (tileCompSize & 0xFF));

                for (int i = 0; i < tileCompSize; i++) {
                    w.writeByte((byte) (tileParams.getSymbols()[i].getIndex() & 0xFF));
                }

                output.write(state.buffer.getPayload(), 0, (int) size);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Counts above 255 switch to the wide form: the 0x8000 flag goes on both counts, and each
     * offset is written as an int instead of a byte. Example: 300 symbols give size 19 + 2 * 300 *
     * 2 = 1219 and a count field of 0x8000 | 300.
     */
    private static void writeTileComponent(CodestreamWriter state, QrSymbol param, Stream output) {
        long modeMask = 0;
        long modeBits = 1; // one byte per offset

        // More than 255 offsets: two bytes per offset and the 0x8000 flag on the counts
        if (param.getCount() > 255) {
            modeMask = 0x8000;
            modeBits *= 2;
        }

        int size = (int) (19 + modeBits * param.getCount() * 2);

        // Resize buffer if required
        if (size > (int) state.buffer.getTimestamp()) {
            byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), size);

            state.buffer.setPayload(newBuffer);
            state.buffer.setTimestamp(size);
        }

        ByteStream s = new ByteStream(state.buffer.getPayload());
        try {
            BinaryWriter w = new BinaryWriter(s);
            try {
                w.writeUShort(65397);
                w.writeUShort(size - 2);

                w.writeInt(0);
                // Tile-component index
                w.writeByte((byte) (param.getIndex() & 0xFF));
                w.writeInt(0);
                w.writeInt(1);

                w.writeByte((byte) 1);
                // First offset count
                w.writeInt((int) (modeMask | param.getCount()));

                // The offsets written are simply the sequence 0 .. count - 1, in both lists.
                for (int i = 0; i < param.getCount(); i++) {
                    if (modeBits == 1) {
                        w.writeByte((byte) (i & 0xFF));
                    } else {
                        w.writeInt(i);
                    }
                }

                // Second offset count
                w.writeInt((int) (modeMask | param.getCount()));
                for (int i = 0; i < param.getCount(); i++) {
                    if (modeBits == 1) {
                        w.writeByte((byte) (i & 0xFF));
                    } else {
                        w.writeInt(i);
                    }
                }

                // Final mask
                long mask = ((param.hasOffsets() ? 1L : 0L) & 1L) << 16;

                if (param.getPrimaryOffsets() != null) {
                    mask |= param.getPrimaryOffsets()[0].getValue();
                }

                if (param.getSecondaryOffsets() != null) {
                    mask |= ((long) param.getSecondaryOffsets()[0].getValue()) << 8;
                }

                w.writeLong(mask);
                output.write(state.buffer.getPayload(), 0, (int) size);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Size is 10 plus the precinct's length. The second int packs the precinct into its low 8
     * bits, the resolution from bit 8 and the subband from bit 10. Example: precinct 5, resolution
     * 2, subband 1 give 5 | 512 | 1024 = 1541.
     */
    private static void writePrecinctHeader(CodestreamWriter state, PacketInfo param, Stream output) {
        int size = 10 + (int) param.getLength();

        // Resize buffer if required
        if (size > (int) state.buffer.getTimestamp()) {
            byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), size);

            state.buffer.setPayload(newBuffer);
            state.buffer.setTimestamp(size);
        }

        ByteStream s = new ByteStream(state.buffer.getPayload());
        try {
            BinaryWriter w = new BinaryWriter(s);
            try {
                w.writeUShort(65396);
                w.writeUShort(size - 2);

                w.writeInt(0);
                w.writeInt((((int) param.getPrecinct() & 0xFF) | (param.getResolution() << 8) | (param
                        .getSubband() << 10)));
                w.writeInt(0);
                w.writeInt(param.getLayer());
                w.writeInt(65396);

                output.write(state.buffer.getPayload(), 0, size);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Size is 6 + component count: marker, length, a 2-byte count, then one byte per component.
     * Example: 3 components give 9.
     */
    private static void writeComponentInfo(CodestreamWriter state, Stream output) {
        RowGrid image = state.imageInfo;

        int size = (int) (6 + state.imageInfo.getComponentCount());

        // Resize buffer if required
        if (size > (int) state.buffer.getTimestamp()) {
            byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), size);

            state.buffer.setPayload(newBuffer);
            state.buffer.setTimestamp(size);
        }

        ByteStream s = new ByteStream(state.buffer.getPayload());
        try {
            BinaryWriter w = new BinaryWriter(s);
            try {
                w.writeUShort(65400);
                w.writeUShort(size - 2);

                long components = image.getComponentCount();

                w.writeUShort((int) components);
                for (int i = 0; i < components; i++) {
                    // Sign bit.
                    long code = image.getComponents()[i].getSignedFlag() << 7;

                    // Precision (bit depth - 1).
                    code |= (image.getComponents()[i].getBitDepth() - 1);
                    w.writeByte((byte) code);
                }

                output.write(state.buffer.getPayload(), 0, size);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * A null array writes nothing and null entries are skipped. Each comment becomes its own
     * segment written straight to the output. The length field uses the string's char count + 4,
     * which covers the 2-byte value 1 and the string.
     */
    private static void writeComments(CodestreamWriter state, Stream output) {
        String[] comments = state.codingParams.getNames();
        if (comments == null) {
            return;
        }

        for (String param : comments) {
            if (param == null) {
                continue;
            }

            int count = param.length();
            int size = count + 6;

            // Resize buffer if required
            if (size > (int) state.buffer.getTimestamp()) {
                byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), size);

                state.buffer.setPayload(newBuffer);
                state.buffer.setTimestamp(size);
            }

            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), output, false);
            try {
                // Comment marker
                w.writeUShort(65380);
                w.writeUShort(size - 2);
                w.writeUShort(1);
                w.writeString(param);
            }
            finally {
                w.dispose();
            }
        }
    }

    /**
     * Size is 9 + headerLength for the current tile's component 0, for example 14 without precinct
     * sizes. The segment is built in a fresh buffer, and the reserved count starts at the header
     * length. The segment reaches the output only if writeCodeBlockInfo consumes exactly that many
     * bytes, leaving 0.
     */
    private static void writeCod(CodestreamWriter state, Stream output) {
        TileCodingParams tileParams = state.codingParams.getChildren()[(int) state.tileIndex];

        int size = (int) (9 + headerLength(state, state.tileIndex, 0));
        int temp = size;

        if (size > (int) state.buffer.getTimestamp()) {
            byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), size);

            state.buffer.setPayload(newBuffer);
            state.buffer.setTimestamp(size);
        }
        byte[] buf = new byte[size];

        ByteStream s = new ByteStream(buf);
        try {
            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                // Marker
                w.writeUShort(65362);
                // Length of marker segment
                w.writeUShort(size - 2);
                // Coding style
                w.writeByte((byte) tileParams.getMarkerFlags());

                w.writeByte((byte) tileParams.getTileParts());
                w.writeUShort((int) tileParams.getRateCount());
                w.writeByte((byte) tileParams.getComponentIndex());

                long[] position = {(temp - 9) & 0xFFFFFFFFL};

                writeCodeBlockInfo(state, state.tileIndex, 0, position, w);

                if ((int) position[0] != 0) {
                    return;
                }

                output.write(buf, 0, size);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Size is 4 + bodyLength for component 0. Example: mode 2 with 4 levels gives 3 * 4 - 2 = 10
     * step values, a body of 21 bytes and a size of 25. As in writeCod, output happens only when
     * writePacketBody uses the whole reserved body.
     */
    private static void writeQcd(CodestreamWriter state, Stream output) {
        int size = (int) (4 + bodyLength(state, state.tileIndex, 0));
        int temp = size;

        if (size > (int) state.buffer.getTimestamp()) {
            byte[] newBuffer = Arrays.copyOf(state.buffer.getPayload(), size);

            state.buffer.setPayload(newBuffer);
            state.buffer.setTimestamp(size);
        }
        byte[] buf = new byte[size];

        ByteStream s = new ByteStream(buf);
        try {
            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                // Marker
                w.writeUShort(65372);
                // Length of marker segment
                w.writeUShort(size - 2);

                long[] position = {(temp - 4) & 0xFFFFFFFFL};

                writePacketBody(state, state.tileIndex, 0, position, w);

                if ((int) position[0] != 0) {
                    return;
                }

                output.write(buf, 0, size);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * Mode 1 writes one step value; other modes write 3 * levels - 2. The first byte is the mode
     * plus the shift shifted left by 5. Mode 0 uses one byte per step (exponent << 3), and other
     * modes use a 16-bit value (exponent << 11 plus mantissa). If the reservation is too small,
     * nothing is written and position stays unchanged.
     */
    private static void writePacketBody(CodestreamWriter state, long index,
            long c, long[] position, EndianBinaryWriter w) {
        CodingStyle style = state.codingParams.getChildren()[(int) index].getCodingStyles()[(int) c];

        long indices = (style.getMode() == 1L) ? 1 : (3 * style.getLevels() - 2);
        CodingStyle.Slot[] params = style.getSlots();
        long out;

        if (style.getMode() == 0) {
            out = 1L + indices;
            if (position[0] < out) {
                return;
            }

            w.writeByte((byte) (style.getMode() + (style.getShift() << 5)));

            for (int i = 0; i < indices; i++) {
                // Step value.
                w.writeByte((byte) ((params[i].exponent & 0xFFFFFFFFL) << 3));
            }
        } else {
            out = 1L + 2L * indices;
            if (position[0] < out) {
                return;
            }

            w.writeByte((byte) (style.getMode() + (style.getShift() << 5)));

            for (int i = 0; i < indices; i++) {
                // Step value.
                w.writeUShort((int) (((params[i].exponent & 0xFFFFFFFFL) << 11)
                        + (params[i].mantissa & 0xFFFFFFFFL)));
            }
        }

        position[0] -= out;
    }

    /**
     * Writes 5 fixed bytes: levels - 1, the codeblock width and height exponents minus 2, and the
     * precinct width and height exponents. When flag bit 0 is set, one byte per level follows,
     * with the width in the low nibble and the height in the high one; width 7 and height 8 give
     * 135. Each part is skipped whole if the remaining reservation is short.
     */
    private static void writeCodeBlockInfo(CodestreamWriter param, long tile,
            long unionComp, long[] position, EndianBinaryWriter w) {
        CodingStyle codingStyle = param.codingParams.getChildren()[(int) tile].getCodingStyles()[(int) unionComp];

        if (position[0] < 5L) {
            return;
        }

        long levels = codingStyle.getLevels();
        // Number of decomposition levels
        w.writeByte((byte) (levels - 1));
        // Code block width
        w.writeByte((byte) (codingStyle.getCodeblockWidthExp() - 2));
        // Code block height
        w.writeByte((byte) (codingStyle.getCodeblockHeightExp() - 2));
        w.writeByte((byte) codingStyle.getPrecinctWidthExp());
        w.writeByte((byte) codingStyle.getPrecinctHeightExp());
        position[0] -= 5L;

        if ((codingStyle.getFlags() & 0x01L) > 0) {
            if (position[0] < levels) {
                return;
            }

            long[] widths = codingStyle.getWidths();
            long[] heights = codingStyle.getHeights();
            for (int i = 0; i < levels; i++) {
                w.writeByte((byte) (widths[i] + (heights[i] << 4)));
            }
            position[0] -= levels;
        }
    }

    /**
     * Mirrors the byte count of writeCodeBlockInfo, which is what lets writeCod's reservation
     * reach exactly zero.
     */
    private static long headerLength(CodestreamWriter state, long tile, long component) {
        CodingStyle style = state.codingParams.getChildren()[(int) tile].getCodingStyles()[(int) component];

        if ((style.getFlags() & 0x01) > 0) {
            return 5 + style.getLevels();
        }

        return 5;
    }

    /**
     * Mirrors the byte count of writePacketBody for the same style.
     */
    private static long bodyLength(CodestreamWriter state, long tile, long component) {
        CodingStyle style = state.codingParams.getChildren()[(int) tile].getCodingStyles()[(int) component];

        long indices = (style.getMode() == 1) ? 1 : (3 * style.getLevels() - 2);

        if (style.getMode() == 0) {
            return 1 + indices;
        } else {
            return 1 + 2 * indices;
        }
    }

    /**
     * Only tile 0's styles are checked, and componentIndex advances in step with c. Each component
     * with a positive override gets its own segment, which is told the total component count.
     */
    private static void writeComponentOverrides(CodestreamWriter writer, Stream output) {
        int componentIndex = 0;
        CodingStyle[] parameters = writer.codingParams.getChildren()[(int) 0].getCodingStyles();
        long components = writer.imageInfo.getComponentCount();

        for (long c = 0; c < components; c++) {
            if (parameters[componentIndex].getOverride() > 0) {
                writeCoc(writer, 0, c, components, output);
            }

            componentIndex++;
        }
    }

    /**
     * Length is 7 when there are at most 256 components and 8 otherwise, because the component
     * number widens from one byte to two. The segment is built at the start of the shared payload
     * and only that many bytes are written out.
     */
    private static void writeCoc(CodestreamWriter state, long tile,
            long component, long S, Stream output) {
        CodingStyle style = state.codingParams.getChildren()[(int) tile].getCodingStyles()[(int) component];
        long length = (6 + (S <= 256 ? 1 : 2)) & 0xFFFFFFFFL;

        ByteStream s = new ByteStream(state.buffer.getPayload());
        try {
            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                // Marker
                w.writeUShort(65374);
                // Length of marker segment
                w.writeUShort((int) (length - 2));
                // Component number: one byte up to 256 components, two bytes otherwise
                if (S <= 256) {
                    w.writeByte((byte) component);
                } else {
                    w.writeUShort((int) component);
                }
                // Coding style for the component
                w.writeByte((byte) 0x00);
                w.writeByte((byte) style.getOverride());

                output.write(state.buffer.getPayload(), 0, (int) length);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }

    /**
     * For each tile, it runs PrecinctPlanner.plan and then stores count + 1 unit costs as the
     * tile's total cost. With a unit cost of 1, a tile with 10 packets gets 11.
     */
    private static void computeBlockCounts(SectionInfo param, RowGrid image) {
        long tiles = param.getSize() * param.getCount();
        TileCodingParams[] tparams = param.getChildren();

        long total = 0;
        long sum = 0;

        for (long t = 0; t < tiles; t++) {
            sum = 0;
            PrecinctPlanner.plan(image, param, t);

            final long count = tparams[(int) t].getPacketCount();

            for (int i = 0; i <= count; i++) {
                final long intermediate = unitCost();
                total += intermediate;
                sum += intermediate;
            }

            tparams[(int) t].setTotalCost(sum);
        }
    }

    private static long unitCost() {
        return 1;
    }

    /**
     * Must follow encodeTiles; it only appends the closing marker.
     */
    public static void finish(CodestreamWriter state, Stream output) {
        writeEoc(state, output);
    }

    /**
     * Like writeSoc, it encodes the 2-byte marker into the start of the shared payload and writes
     * just those two bytes.
     */
    private static void writeEoc(CodestreamWriter state, Stream output) {
        byte[] buf = state.buffer.getPayload();
        ByteStream s = new ByteStream(buf);
        try {
            EndianBinaryWriter w = new EndianBinaryWriter(EndianBitConverter.getInstance(), s, true);
            try {
                // End of codestream marker
                w.writeUShort(65497);
                output.write(buf, 0, 2);
            }
            finally {
                w.close();
            }
        }
        finally {
            s.dispose();
        }
    }
}

/*
 * Walks a RIFF-style container chunk by chunk, recursing into RIFF, RIFX and LIST bodies and
 * routing leaf chunks by their four-byte id to readers that fill the shared LayerContext cache.
 * "info" entries become BitmapInfo items through the ChunkHandler callbacks, and later "data" and
 * "mask" chunks decode bitmap or "RI" image payloads into the newest item, so entries must be read
 * before their data. A "cont" chunk supplies image-wide properties and absolute offsets to
 * embedded compressed blocks and a layer chunk list, which are visited by seeking away and back.
 * Each chunk ends with a seek to its computed end, so a reader that consumes too little or too
 * much does not shift the next chunk.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.riff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.XfTriggerFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.AliasMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.SourceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.StreamUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip.DeflateCompressor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.ChunkHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsers.ChunkParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.bitmaps.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class RiffImageParser extends BlockDecoder implements ChunkHandler<ObjectList<BitmapInfo>> {
    /**
     * Built with a callback that runs seekPastChunk; parseImageHeader calls decode on it after
     * seeking to the layer offset.
     */
    private final ChunkDecoder chunkHandler;

    public RiffImageParser() {
        this.chunkHandler = new ChunkDecoder(new Descriptor<LayerContext>() {
            @Override
            public void invoke(LayerContext context) {
                RiffImageParser.this.seekPastChunk(context);
            }
        });
    }

    /**
     * Accepts a CMX3 signature at once, or a RIFF/RIFX header whose form type is "CDRX" or starts
     * with "CMX" in either case. The stream is left wherever reading stopped, so a caller that
     * needs its position back must restore it.
     */
    public static boolean isSupportedHeader(BinaryReader reader) {
        DataStream stream = reader.getStream();
        // Twelve bytes cover signature, size and form type; fewer cannot hold a full header.
        if (stream.getLength() - stream.getPosition() < 12) {
            return false;
        }
        long signature = reader.readUInt32();
        // "CMX3"
        if ((signature & 0xFFFFFFFFL) == 861424963L) {
            return true;
        }
        // "RIFF" or "RIFX"
        if ((signature & 0xFFFFFFFFL) != 1179011410L && (signature & 0xFFFFFFFFL) != 1481001298L) {
            return false;
        }
        // Skips the four-byte size field to reach the form type.
        stream.seek(4, 1);
        int formType = reader.readInt32();
        // "CDRX"
        if (formType == 1481786435) {
            return true;
        }
        // Rewinds to compare the form type byte by byte; only its first three characters are
        // checked, so the fourth may be anything.
        stream.seek(-4, 1);
        char ch = XfTriggerFunction.toChar2(reader.readByte());
        if (ch != 'C' && ch != 'c') {
            return false;
        }
        ch = XfTriggerFunction.toChar2(reader.readByte());
        if (ch != 'M' && ch != 'm') {
            return false;
        }
        ch = XfTriggerFunction.toChar2(reader.readByte());
        return ch == 'X' || ch == 'x';
    }

    public final boolean parseAll(LayerContext context) {
        return this.parseWithLimit(context, -1L);
    }

    /**
     * Parses consecutive chunks until the stream ends or the position reaches start plus
     * maxLength; zero or less means no bound. At position 100 with maxLength 50 the loop stops
     * once the position is 150 or more, but a chunk straddling that bound is still read whole. The
     * first failing chunk returns false.
     */
    public final boolean parseWithLimit(LayerContext context, long maxLength) {
        long endPosition = context.getSourceStream().getPosition() + maxLength;
        if (maxLength <= 0L) {
            endPosition = -1L;
        }
        while (!StreamUtil.isEndOfStream(context.getSourceStream())) {
            if (endPosition >= 0L && context.getSourceStream().getPosition() >= endPosition) {
                break;
            }
            if (!this.parseChunk(context)) {
                return false;
            }
        }
        return true;
    }

    @Override
    @AliasMarker
    public final void onEntry(LayerContext context, ObjectList<BitmapInfo> items) {
        RiffImageParser.addFrameEntry(context, items);
    }

    @Override
    @AliasMarker
    public final void onEntry(LayerContext context, ObjectList<BitmapInfo> items, byte _fourCCKey, int _startPos) {
        if (_fourCCKey == 1) {
            RiffImageParser.addFrameEntry(context, items);
        }
    }

    @Override
    @AliasMarker
    public final void onEntryEnd(LayerContext context, ObjectList<BitmapInfo> items, int _fourCCKey) {
    }

    /**
     * A false result from skipToEnd counts as success with nothing read; false is returned only
     * when a container is too short to hold its form type or its children fail.
     */
    private boolean parseChunk(LayerContext context) {
        if (!this.skipToEnd(context)) {
            return true;
        }
        long chunkId = context.getSource().readUInt32();
        // "CMX3"
        if ((chunkId & 0xFFFFFFFFL) == 861424963L) {
            new ChunkParser().parse(context);
            return true;
        }
        long chunkSize = context.getSource().readUInt32();
        chunkSize = chunkSize & 0xFFFFFFFFL;
        long remaining = StreamUtil.getRemaining(context.getSourceStream());
        // Clamping keeps chunkEnd inside the stream: a declared size of 1000 with 600 bytes left
        // puts chunkEnd 600 bytes ahead.
        if (chunkSize > remaining) {
            chunkSize = remaining;
        }
        long chunkEnd = context.getSourceStream().getPosition() + chunkSize;
        // "RIFF", "RIFX" and "LIST" hold nested chunks
        if (chunkId == 1179011410L || chunkId == 1481001298L || chunkId == 1414744396L) {
            if (chunkSize < 4) {
                return false;
            }
            long formType = context.getSource().readUInt32();
            boolean isCdrx = (formType & 0xFFFFFFFFL) == 1481786435L;
            // The flag is set before the children are parsed, so nested chunks see the value of
            // their nearest enclosing container.
            context.getSource().setFormatFlag(isCdrx);
            // The form type already used four bytes of the body, hence size minus four.
            if (!this.parseWithLimit(context, chunkSize - 4)) {
                return false;
            }
        } else {
            this.dispatchChunk(context, chunkId, chunkSize);
        }
        // Realigns to the chunk end however much the body consumed.
        StreamUtil.seekTo(context.getSourceStream(), chunkEnd);
        return true;
    }

    /**
     * Handles the chunk at the layer offset: only a LIST of type "imag" has its children parsed,
     * through the same parseWithLimit loop; any other chunk returns with only its header, or
     * header and list type, consumed.
     */
    private void seekPastChunk(LayerContext context) {
        if (!this.skipToEnd(context)) {
            return;
        }
        long chunkId = context.getSource().readUInt32();
        long chunkSize = context.getSource().readUInt32();
        long remaining = StreamUtil.getRemaining(context.getSourceStream());
        if ((chunkSize & 0xFFFFFFFFL) > remaining) {
            chunkSize = remaining & 0xFFFFFFFFL;
        }
        long chunkEnd = context.getSourceStream().getPosition() + (chunkSize & 0xFFFFFFFFL);
        // "LIST"
        if ((chunkId & 0xFFFFFFFFL) != 1414744396L) {
            return;
        }
        long listType = context.getSource().readUInt32();
        // "imag"
        if ((listType & 0xFFFFFFFFL) != 1734438249L) {
            return;
        }
        // Subtracts the four list-type bytes already read; the result is kept to 32 bits.
        if (!this.parseWithLimit(context, (chunkSize & 0xFFFFFFFFL) - 4 & 0xFFFFFFFFL)) {
            return;
        }
        // Seeks only forward, so children that ran past the list end are not pulled back.
        if (context.getSourceStream().getPosition() < chunkEnd) {
            context.getSourceStream().seek(chunkEnd, 0);
        }
    }

    /**
     * Unknown ids are ignored. The end is computed before the handler runs and restored
     * afterwards, so reads of any length inside a handler are realigned.
     */
    private void dispatchChunk(LayerContext context, long chunkId, long chunkSize) {
        long chunkEnd = context.getSourceStream().getPosition() + chunkSize;
        // The int cast keeps the low 32 bits, which is all a four-byte id has.
        int n = (int)chunkId;
        switch (n) {
            // "data"
            case 1635017060: {
                this.parseFrameHeader(context);
                break;
            }
            // "mask"
            case 1802723693: {
                this.handleAnimFrame(context);
                break;
            }
            // "info"
            case 1868983913: {
                // Passes this parser as the handler, so entry records reach onEntry and are
                // appended to the cache list.
                readEntries(context, context.getCache().getItems(), this, 0);
                break;
            }
            // "cont"
            case 1953394531: {
                this.parseImageHeader(context);
            }
        }
        StreamUtil.seekTo(context.getSourceStream(), chunkEnd);
    }

    /**
     * Fields are read in fixed order: width, height, alpha indicator, colour mode, bits per
     * sample, planes, a compression marker and scale, then after twelve skipped bytes a layer
     * offset, an unused value, a nested-block offset and a duration. Nested blocks are visited
     * first because they may attach the layer the second branch decodes.
     */
    private void parseImageHeader(LayerContext context) {
        context.getCache().setWidth(context.getSource().readBits(32));
        context.getCache().setHeight(context.getSource().readBits(16));
        int value = IntegerFormatter.toInt(context.getSource().readBits(4));
        // A value of 4 turns alpha on; other values leave the setting as it was.
        if (value == 4) {
            context.getSource().setHasAlpha(true);
        }
        value = IntegerFormatter.toInt(context.getSource().readBits(2));
        // Value 4 maps to colour mode 2, value 2 to mode 1, anything else to 0.
        switch (value) {
            case 4: {
                context.getSource().setColorMode(2);
                break;
            }
            case 2: {
                context.getSource().setColorMode(1);
                break;
            }
            default: {
                context.getSource().setColorMode(0);
            }
        }
        value = IntegerFormatter.toInt(context.getSource().readBits(4));
        context.getCache().setBitsPerSample(value);
        value = IntegerFormatter.toInt(context.getSource().readBits(4));
        context.getCache().setPlanes(value);
        // Only a 16-bit value of exactly 35 sets the compression flag.
        boolean isCompressed = (context.getSource().readInt16() & 0xFFFF) == 35;
        double scale = context.getSource().readDouble();
        context.getSource().setCompressionFlag(isCompressed ? 1 : 0);
        context.getSource().setScale((float)scale);
        context.getSourceStream().seek(12, 1);
        long layerOffset = context.getSource().readUInt32();
        // Read only to move past it.
        context.getSource().readUInt32();
        long nestedOffset = context.getSource().readUInt32();
        context.getCache().setDuration(context.getSource().readUInt64());
        // 0xFFFFFFFF marks a missing offset
        if ((nestedOffset & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            DataStream _positionStream = context.getSourceStream();
            long startPos = _positionStream.getPosition();
            _positionStream.seek(nestedOffset & 0xFFFFFFFFL, 0);
            if (context.getSource().hasNestedChunks()) {
                this.parseNestedChunks(context);
            }
            _positionStream.seek(startPos, 0);
        }
        if ((layerOffset & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            // The enabled flag brackets only this decode, and the attached layer is detached once
            // consumed; this branch does not restore the position.
            if (context.hasLayer()) {
                context.setEnabled(true);
                context.getSourceStream().seek(layerOffset & 0xFFFFFFFFL, 0);
                this.chunkHandler.decode(context);
                context.setEnabled(false);
                context.detachLayer();
            } else {
                // With no layer, the chunk list is read from the main stream and the position
                // restored afterwards.
                DataStream _positionStream = context.getSourceStream();
                long startPos = _positionStream.getPosition();
                _positionStream.seek(layerOffset & 0xFFFFFFFFL, 0);
                this.chunkHandler.decode(context);
                _positionStream.seek(startPos, 0);
            }
        }
    }

    /**
     * A "pack" block is decompressed and attached as the layer together with the offset of its id;
     * any other block is skipped by its length. Recursion continues while more than four bytes
     * remain, so it runs to the stream end rather than to a block count.
     */
    private void parseNestedChunks(LayerContext context) {
        int blockId = context.getSource().readInt32();
        DataStream stream = context.getSourceStream();
        // "pack"
        if (blockId == 1_801_675_120) {
            // Minus four points back at the id just read.
            long offset = stream.getPosition() - 4;
            DataStream imageStream = RiffImageParser.extractPayloadStream(context);
            context.attachLayer(imageStream, offset);
        } else {
            RiffImageParser.skipPayload(context);
        }
        if (stream.getLength() - stream.getPosition() > 4) {
            parseNestedChunks(context);
        }
    }

    /**
     * A length of zero or less moves nothing beyond the length field itself; larger lengths are
     * clamped to the bytes left.
     */
    private static void skipPayload(LayerContext context) {
        SourceReader reader = context.getSource();
        long payloadLen = reader.readInt32();
        if (payloadLen > 0) {
            DataStream ds = reader.getStream();
            long remainingLen = ds.getLength() - ds.getPosition();
            if (payloadLen > remainingLen) {
                payloadLen = remainingLen;
            }
            ds.seek(payloadLen, 1);
        }
    }

    /**
     * After the length field expects another four-byte value, a fixed 32-bit tag, and 16-bit
     * fields equal to 1 and 4; any mismatch returns null with the stream just past the failing
     * field. On a match, inflates from the current position into memory in 8 KB reads until a read
     * returns nothing.
     */
    private static DataStream extractPayloadStream(LayerContext context) {
        long startPos = context.getSourceStream().getPosition();
        int payloadLen = context.getSource().readInt32();
        context.getSource().readInt32();
        if (context.getSource().readInt32() != 1_735_282_755) {
            return null;
        }
        if (context.getSource().readUInt16() != 1) {
            return null;
        }
        if (context.getSource().readUInt16() != 4) {
            return null;
        }
        // The end comes from the declared length, not from how far inflation read: a length field
        // at 200 holding 1000 gives 1204.
        long payloadEnd = startPos + 4 + (long)payloadLen;
        MemoryStream2 decompressedStream = new MemoryStream2();
        byte[] buffer = new byte[8192];
        DeflateCompressor deflateStream = new DeflateCompressor(context.getSourceStream(), 1);
        try {
            int bytesRead;
            while ((bytesRead = deflateStream.read(buffer, 0, buffer.length)) > 0) {
                decompressedStream.write(buffer, 0, bytesRead);
            }
        } finally {
            // Disposing in finally releases the decompressor even if a read throws.
            deflateStream.dispose();
        }
        // Rewound so the caller reads the decompressed data from its start.
        decompressedStream.setPosition(0);
        context.getSourceStream().setPosition(payloadEnd);
        return decompressedStream;
    }

    /**
     * Each entry record is twelve bytes: two 16-bit values, then unsigned 32-bit data offset and
     * size; new items start as not the last frame.
     */
    private static void addFrameEntry(LayerContext context, ObjectList<BitmapInfo> items) {
        BitmapInfo ico = new BitmapInfo();
        ico.setLastFrame(false);
        SourceReader reader = context.getSource();
        ico.setDepth(reader.readInt16());
        ico.setOffsetY(reader.readInt16());
        ico.setDataOffset(reader.readUInt32());
        ico.setDataSize(reader.readUInt32());
        items.addItem(ico);
    }

    /**
     * With no items it reads nothing; otherwise the newest item is marked last and the image data
     * after three skipped bytes is decoded into it.
     */
    private void handleAnimFrame(LayerContext context) {
        ObjectList<BitmapInfo> items = context.getCache().getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        items.get_Item(items.size() - 1).setLastFrame(true);
        context.getSource().getStream().seek(3, 1);
        this.parseImageData(context);
    }

    /**
     * With colour type 2 and item depth 16, walks blocks of a one-byte tag and a 32-bit size
     * counted from the tag, decoding those tagged 2 and stopping at tag -1 or size zero. Colour
     * type 1 or any depth other than 16 decodes directly; any other type with depth 16 reads
     * nothing.
     */
    private void parseFrameHeader(LayerContext context) {
        ObjectList<BitmapInfo> items = context.getCache().getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        BitmapInfo current = items.get_Item(items.size() - 1);
        SourceReader reader = context.getSource();
        if (reader.readColorType() == 2 && (current.getDepth() & 0xFFFFL) == 16L) {
            DataStream ds = context.getSourceStream();
            byte tag;
            do {
                long blockStart = ds.getPosition();
                tag = reader.readByte();
                if (tag == -1) {
                    return;
                }
                long blockSize = reader.readUInt32();
                if ((blockSize & 0xFFFFFFFFL) == 0) {
                    return;
                }
                if (tag == 2) {
                    this.parseImageData(context);
                }
                // Seeking from the block start finds the next tag whatever parseImageData
                // consumed.
                ds.seek(blockStart + (blockSize & 0xFFFFFFFFL), 0);
            } while (tag != -1);
        } else if (reader.readColorType() == 1 || (current.getDepth() & 0xFFFFL) != 16L) {
            this.parseImageData(context);
        }
    }

    /**
     * Any signature other than "BM" or "RI" reads nothing further.
     */
    private void parseImageData(LayerContext context) {
        long fileSize;
        byte first = context.getSource().readByte();
        byte second = context.getSource().readByte();
        // "BM" bitmap header
        if ((first & 0xFF) == 66 && (second & 0xFF) == 77) {
            fileSize = context.getSource().readUInt32();
            // Skips the rest of the 14-byte file header; the size minus 14 is the length from the
            // info header on, e.g. 1078 gives 1064.
            context.getSourceStream().seek(8, 1);
            RiffImageParser.parseBitmapInfo(context, (fileSize & 0xFFFFFFFFL) - 14 & 0xFFFFFFFFL);
            return;
        }
        // "RI" header
        if ((first & 0xFF) == 82 && (second & 0xFF) == 73) {
            context.getSourceStream().seek(12, 1);
            this.parseLossyFrame(context);
        }
    }

    /**
     * Requires a 40-byte info header and a 16-bit value of 1 before storing pixels; width and
     * height reach the newest item even when a later check stops. Pixels are taken as the last
     * bytesAvailable bytes of dataLength.
     */
    private static void parseBitmapInfo(LayerContext context, long dataLength) {
        long bytesAvailable;
        SourceReader reader = context.getSource();
        long headerSize = reader.readUInt32();
        if ((headerSize & 0xFFFFFFFFL) != 40L) {
            return;
        }
        ObjectList<BitmapInfo> items = context.getCache().getItems();
        BitmapInfo current = items.get_Item(items.size() - 1);
        current.setWidth(reader.readUInt32());
        current.setHeight(reader.readUInt32());
        DataStream ds = context.getSourceStream();
        ds.seek(2, 1);
        if ((reader.readInt16() & 0xFFFF) != 1) {
            return;
        }
        ds.seek(4, 1);
        bytesAvailable = reader.readUInt32();
        if ((bytesAvailable & 0xFFFFFFFFL) == 0) {
            return;
        }
        // After 24 bytes of the info header, this lands at its start plus dataLength minus
        // bytesAvailable: dataLength 1064 and bytesAvailable 1000 skip 40 bytes.
        ds.seek(((dataLength & 0xFFFFFFFFL) - (bytesAvailable & 0xFFFFFFFFL) & 0xFFFFFFFFL) - 24 & 0xFFFFFFFFL, 1);
        long remaining = StreamUtil.getRemaining(ds);
        if ((bytesAvailable & 0xFFFFFFFFL) > remaining) {
            bytesAvailable = remaining;
        }
        byte[] pixelBytes = reader.readBytes((int)bytesAvailable);
        current.setPixelData(pixelBytes);
    }

    private void parseLossyFrame(LayerContext context) {
        ObjectList<BitmapInfo> items = context.getCache().getItems();
        BitmapInfo current = items.get_Item(items.size() - 1);
        SourceReader reader = context.getSource();
        current.setFileSize(reader.readUInt32());
        DataStream ds = context.getSourceStream();
        ds.seek(4, 1);
        current.setWidth(reader.readUInt32());
        current.setHeight(reader.readUInt32());
        ds.seek(4, 1);
        current.setCompression(reader.readUInt32());
        current.setImageSize(reader.readUInt32());
        long dataLength = reader.readUInt32();
        ds.seek(32, 1);
        // A palette follows only when the row stride is below 24 and compression is neither 5 nor
        // 6.
        if ((current.getRowStride() & 0xFFFFFFFFL) < 24
                && (current.getCompression() & 0xFFFFFFFFL) != 5
                && (current.getCompression() & 0xFFFFFFFFL) != 6) {
            ds.seek(2, 1);
            int colorCount = reader.readInt16();
            int[] count = {colorCount};
            // The one-element array lets clampLength replace the count; three bytes are read per
            // entry below.
            clampLength(context, count, 3);
            int paletteSize = count[0];
            int[] palette = new int[paletteSize & 0xFFFF];
            current.setPalette(palette);
            // Each entry becomes opaque ARGB: bytes 0x10, 0x20, 0x30 give 0xFF302010.
            for (int i = 0; (i & 0xFFFF) < (paletteSize & 0xFFFF); ++i) {
                byte b = reader.readByte();
                byte g = reader.readByte();
                // entries are stored as blue, green, red
                palette[i] = (int)((0xFF000000L | (reader.readByte() & 0xFF) << 16 | (g & 0xFF) << 8) & 0xFFFFFFFFL | b & 0xFF);
            }
        }
        // A zero data length leaves the pixel data unset.
        if ((dataLength & 0xFFFFFFFFL) == 0) {
            return;
        }
        long remaining = StreamUtil.getRemaining(ds);
        if ((dataLength & 0xFFFFFFFFL) > remaining) {
            dataLength = remaining;
        }
        byte[] pixelBytes = reader.readBytes((int)dataLength);
        current.setPixelData(pixelBytes);
    }
}

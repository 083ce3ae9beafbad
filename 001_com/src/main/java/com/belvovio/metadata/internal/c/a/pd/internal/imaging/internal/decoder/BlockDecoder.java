/*
 * Base for record readers that decode a versioned binary stream reached through a LayerContext.
 * readWith drives a ChunkHandler. Version 1 records are read in one call to readRecord, and
 * version 2 records as a run of tagged chunks, each passed to readChunk. The filled object is then
 * handed to store under its record id. The clampLength overloads cap a 16-bit element count by the
 * bytes left in the stream, and readColorTable uses them before it allocates its point array.
 * Every helper reads through the same context reader, so each call moves the shared stream
 * position forward.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.StreamUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.structures.BezierPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public abstract class BlockDecoder {
    protected final boolean isSeekAt(LayerContext context, long address) {
        return context.getSource().getPosition() == address;
    }

    /**
     * Reads bytes until one is non-zero or the stream ends. Returns false when the stream is at
     * its end after that scan; otherwise it seeks back one byte, so the next read returns that
     * non-zero byte.
     */
    protected final boolean skipToEnd(LayerContext context) {
        DataStream stream = context.getSourceStream();
        BinaryReader reader = context.getSource();

        // skip zero padding bytes
        do {
            if (StreamUtil.isAtEnd(stream))
                break;
        } while (reader.readByte() == 0x00);

        if (StreamUtil.isAtEnd(stream))
            return false;

        // step back onto the first non-zero byte
        reader.getStream().seek(-1, 1);
        return true;
    }

    /**
     * Caps length[0], taken as unsigned 16-bit, at the number of whole items of constraint bytes
     * left in the stream. For example, 40 bytes left and a constraint of 9 give 4, so a count of
     * 10 becomes 4. Constraint must be non-zero, since the long division would throw on zero.
     */
    protected final void clampLength(LayerContext context, int[] length, int constraint) {
        long maxLength = StreamUtil.getRemaining(context.getSourceStream()) / constraint;
        if ((length[0] & 0xffff) > maxLength) {
            length[0] = (int)maxLength;
        }
    }

    protected final void clampLength(LayerContext context, int[] length, int version1Size, int version2Size) {
        int constraint = 1;
        // Versions other than 1 and 2 keep a constraint of 1, so the count is capped by the plain
        // remaining byte count.
        if (context.getSource().getVersion() == 0x01) {
            constraint = version1Size;
        } else if (context.getSource().getVersion() == 0x02) {
            constraint = version2Size;
        }

        clampLength(context, length, constraint);
    }

    protected final void clampLength(LayerContext context, int[] length, int version1Size, int minBlockSize,
            int baseUnitSize) {
        // The version 2 item size is minBlockSize + 3 * baseUnitSize + 1; for example, 2 and 4
        // give 15.
        clampLength(context, length, version1Size, minBlockSize + 3 * baseUnitSize + 1);
    }

    protected final int readBlockSize(LayerContext context) {
        int blockSize = context.getSource().readUShort();
        // Each chunk header is a token byte plus this 2-byte size, so sizes under 3 are raised to
        // 3. The payload passed on as size - 3 then stays non-negative, and readWith always moves
        // past the header.
        if ((blockSize & 0xffff) < 3) {
            blockSize = 3;
        }
        return blockSize;
    }

    protected final <TCmxObject> TCmxObject createAndRead(Class<?> streamType, LayerContext context,
            ChunkHandler<TCmxObject> handler, int recordId) {
        return readWith(context, Instantiator.createInstance(ValueConverter.getTypeDescriptor(streamType), new Object[0]),
                handler, recordId);
    }

    protected final <TCmxObject> TCmxObject readWith(LayerContext context, TCmxObject targetObject,
            ChunkHandler<TCmxObject> handler, int recordId) {
        // For an unknown version the object is returned without calling store.
        switch (context.getSource().getVersion()) {
            case 0x01:
                handler.readRecord(context, targetObject);
                break;
            case 0x02:
                byte token;
                do {
                    long blockStart = context.getSourceStream().getPosition();

                    token = context.getSource().readByte();

                    // A token byte of 0xff reads as -1 and ends the chunk run.
                    if (token == -1) {
                        // 0xff is end of data
                        break;
                    }

                    int chunkWordSize = readBlockSize(context);
                    // A chunk is read only if it ends before the stream length. For example,
                    // blockStart 100 and size 12 need a length above 112. The handler gets 9
                    // payload bytes, and the stream is then set to 112 however much the handler
                    // consumed, so handlers may ignore tokens or read less.
                    if (context.getSourceStream().getLength() > blockStart + (chunkWordSize & 0xffff)) {

                        // actual data block is chunkLength - 3 bytes
                        handler.readChunk(context, targetObject, token, (chunkWordSize & 0xffff) - 3);
                        context.getSourceStream().seek(blockStart + (chunkWordSize & 0xffff), 0);
                    } else
                        break;
                } while (token != -1);
                break;
            default:
                return targetObject;
        }

        handler.store(context, targetObject, recordId);
        return targetObject;
    }

    /**
     * Layout is a 16-bit count, then that many X/Y coordinate pairs, then one flag byte per point.
     * itemSize is the byte cost per point used to clamp the count before allocation.
     */
    protected final BezierPoint[] readColorTable(LayerContext context, int itemSize) {
        int length = context.getSource().readUShort();
        int[] arrLength = new int[] {length};
        clampLength(context, arrLength, itemSize);
        length = arrLength[0];
        BezierPoint[] colorTable = new BezierPoint[length & 0xffff];

        for (int i = 0; i < (length & 0xffff); i++) {
            colorTable[i] = new BezierPoint();
            colorTable[i].setX(context.getSource().readCoordinate());
            colorTable[i].setY(context.getSource().readCoordinate());
        }

        for (int i = 0; i < (length & 0xffff); i++) {
            // Flags 0x9C, for instance, give closed true from bit 3, node type 2 from bits 6-7 and
            // segment type 1 from bits 4-5.
            short byteFlags = (short)(context.getSource().readByte() & 0xff);
            BezierPoint colorRef = colorTable[i];
            colorRef.setClosed((short)(byteFlags & 0x08) > 0);
            colorRef.setNodeType((byteFlags & 0xc0) >> 6);
            colorRef.setSegmentType((byteFlags & 0x30) >> 4);
        }

        return colorTable;
    }
}

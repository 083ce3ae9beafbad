/*
 * Decodes a fixed ten-byte record into width, height, bit depth, alpha, compression, ratio and
 * mode; of these, only width, height and ratio can be read back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.chunks;

import com.belvovio.metadata.internal.c.a.i.fileformats.djvu.DjvuDocument;
import com.belvovio.metadata.internal.c.a.i.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.i.internal.types.ChunkType;

public class HeaderChunk extends DjvuChunk {

    public HeaderChunk(DataStream stream, DjvuChunk parent, DjvuDocument document) {
        super(stream, parent, document);
    }

    @Override
    public int getChunkType() {
        return ChunkType.HEADER;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        if (width != value) {
            width = value;
        }
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        if (height != value) {
            height = value;
        }
    }

    private byte bitDepth;

    private void setBitDepth(byte value) {
        if (bitDepth != value) {
            bitDepth = value;
        }
    }

    private int compression;

    private void setCompression(int value) {
        if (compression != value) {
            compression = value;
        }
    }

    private byte alpha;

    private void setAlpha(byte value) {
        if (alpha != value) {
            alpha = value;
        }
    }

    private float ratio;
    public float getRatio() {
        return ratio;
    }

    private void setRatio(float value) {
        if (this.ratio != value) {
            this.ratio = value;
        }
    }

    private int mode;

    private void setMode(int value) {
        if (mode != value) {
            mode = value;
        }
    }

    @Override
    protected void parse(DataStream stream) {
        // Fields are read in stream order and each read moves the position, so reordering these
        // calls would shift every later value.
        setWidth(stream.readUInt16());
        setHeight(stream.readUInt16());

        setBitDepth(stream.readByte());
        setAlpha(stream.readByte());

        // Compression is the only field read with the little-endian variant. The ratio read that
        // follows masks its byte to unsigned, so 0x96 gives 150 and a ratio of 15.0 rather than a
        // negative value.
        setCompression(stream.readUInt16LittleEndian());

        // Multiply by 0.1 to get numeric value
        setRatio((stream.readSignedByte() & 0xFF) / 10.0f);

        // Keeps only the low three bits, so 0x0D yields 5 and mode always lies in 0 to 7.
        setMode(stream.readByte() & 7);
    }
}

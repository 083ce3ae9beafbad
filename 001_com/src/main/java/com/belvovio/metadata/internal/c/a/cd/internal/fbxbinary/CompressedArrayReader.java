/*
 * Iterates an array whose elements are read through a ChecksumStream laid over the source stream,
 * and checks the stored checksum when disposed. The constructor switches the FbxBinaryStream onto
 * the checksum stream, so every element factory read passes through it and is counted. dispose
 * switches the original stream back, reads the four checksum bytes at the end of the block,
 * compares them and seeks past the block. Because only bytes actually read are summed, dispose
 * belongs after the elements have been taken.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.compression.DecompressionException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ElementReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxcommon.ElementFactory;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class CompressedArrayReader<T> implements ElementReader<T> {
    @Override
    public final int getIndex() {
        return index;
    }
    private void setIndex(int value) {
        index = value;
    }
    private int index;
    @Override
    public final int getCount() {
        return count;
    }
    private void setCount(int value) {
        count = value;
    }
    private int count;
    private final long end;
    private final FbxBinaryStream source;
    private final Stream stream;

    private final ChecksumStream checksum;
    private final ElementFactory<T> elementReader;

    public CompressedArrayReader(FbxBinaryStream source, int count, int compressedLength, ElementFactory<T> elementReader) {
        stream = source.getStream();
        // The position is taken before the two-byte readInt16 below, so end is counted from where
        // the compressed block starts.
        this.end = stream.getPosition() + compressedLength;
        this.checksum = new ChecksumStream(source.getStream(), 1, true);
        setCount(count);
        // These two bytes are consumed from the underlying stream before the switch, so they are
        // not part of the checksum.
        source.readInt16();
        this.source = source;
        this.source.setStream(this.checksum);
        this.elementReader = elementReader;
    }

    @Override
    public final T next() {
        if (getIndex() >= getCount()) {
            throw new FbxImageException("There are 0 elements left in source array");
        }

        try {
            int index = getIndex();
            setIndex(index + 1);
            return this.elementReader.getElement(index);
        } catch (DecompressionException ex) {
            throw new FbxImageException("Unable to decompress array");
        }
    }

    @Override
    public final void dispose() {
        {
            this.source.setStream(this.stream);
            int checksumSize = 4;
            // The checksum occupies the last four bytes of the block; for example, a block
            // starting at 100 with length 50 holds it at 146 to 149.
            this.source.getStream().setPosition(this.end - checksumSize);
            this.source.fillBuffer(checksumSize, false);

            // stored checksum is big-endian
            int referenceChecksum = 0;
            for (int i = 0; i < checksumSize; i++) {
                referenceChecksum = (referenceChecksum << 8) + (this.source.getBuffer()[i] & 0xFF);
            }

            if (referenceChecksum != this.checksum.getChecksum()) {
                throw new FbxImageException("Compressed data has invalid checksum");
            }

            this.source.getStream().seek(this.end, 0);
        }

    }
}

/*
 * Encodes typed numeric arrays into a byte buffer that the caller supplies for writing TIFF data.
 * The integer overrides place each element at its fixed byte offset with ArrayWriter, while float
 * and double arrays are copied in a single TableReader call. The buffer's size is set by the
 * caller and is not checked in this class.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiffio;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.conversion.TableReader;

/**
 * Specialized DataWriter with the processWriteData... methods for numeric arrays implemented.
 */
public final class TiffDataWriter extends DataWriter {
    public TiffDataWriter(RandomAccessStream stream) {
        super(stream);
    }

    @Override
    protected void processWriteDataLong(int[] interData, byte[] memberData) {
        for (int i = 0; i < interData.length; i++) {
            // Element i occupies bytes 4*i through 4*i+3; with three values the last starts at
            // offset 8, so memberData needs at least 12 bytes.
            ArrayWriter.writeInt32(interData[i], memberData, i * 4);
        }
    }

    @Override
    protected void processWriteDataULong(long[] interData, byte[] memberData) {
        for (int i = 0; i < interData.length; i++) {
            // Unsigned 32-bit values arrive as long, yet each still takes four bytes.
            ArrayWriter.writeUInt32(interData[i], memberData, i * 4);
        }
    }

    @Override
    protected void processWriteDataShort(short[] interData, byte[] memberData) {
        for (int i = 0; i < interData.length; i++) {
            ArrayWriter.writeInt16(interData[i], memberData, i * 2);
        }
    }

    @Override
    protected void processWriteDataUShort(int[] interData, byte[] memberData) {
        for (int i = 0; i < interData.length; i++) {
            ArrayWriter.writeUInt16(interData[i], memberData, i * 2);
        }
    }

    @Override
    protected void processWriteDataFloat(float[] interData, byte[] memberData) {
        TableReader.INSTANCE.copyToBytes(interData, memberData);
    }

    @Override
    protected void processWriteDataDouble(double[] interData, byte[] memberData) {
        TableReader.INSTANCE.copyToBytes(interData, memberData);
    }
}

/*
 * Serializes a box as a big-endian header followed by the contents that the subclass returns from
 * getBytes, with the type code taken from getBoxType. The header is a 32-bit length covering
 * header plus contents, then the type. The contents are written straight to the stream after the
 * header writer has been disposed.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.boxes;

import com.belvovio.metadata.internal.c.a.cd.internal.binaryio.EndianBinaryWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.binaryio.EndianBitConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public abstract class Box {

    protected abstract int getBoxType();
    protected abstract void setBoxType(int value);

    public void write(Stream stream, boolean isLast) {
        byte[] contents = getBytes();
        // This is 2^32, so contents of up to 2^32 − 8 bytes take the short header below.
        long maxsize = (long)(4294967295L) + 1;

        // The 8 counts the length and type fields: 100 content bytes give a length field of 108.
        long boxLen = contents.length + 8;
        long boxLength = boxLen & 0xffffffffL;
        // A last box gets length 0, which in the box format means the box runs to the end of the
        // file.
        if (isLast) {
            boxLength = 0;
        }

        if (boxLen <= maxsize) {
            boolean disposeWriter = false;
            EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), stream, disposeWriter);
            try {
                writer.writeUInt32(boxLength & 0xffffffffL);
                writer.write(getBoxType());
            }
            finally {
                writer.dispose();
            }
        } 
        else {
            boolean disposeWriter = false;
            EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndian(), stream, disposeWriter);
            try {
                if (isLast) {
                    writer.writeUInt32(boxLength & 0xffffffffL);
                    writer.write(getBoxType());
                }
                else {
                    // length field 1 marks a 64-bit length written after the type
                    writer.writeUInt32(1L);
                    writer.write(getBoxType());
                    writer.write(boxLength & 0xffffffffL);
                }
            } 
            finally {
                writer.dispose();
            }
        }
        stream.write(contents, 0, contents.length);
    }

    protected abstract byte[] getBytes();
}

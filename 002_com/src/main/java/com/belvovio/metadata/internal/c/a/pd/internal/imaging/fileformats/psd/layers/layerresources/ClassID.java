/*
 * Holds an identifier as a byte array and writes it in length-prefixed form. The constructors take
 * the bytes as given, the bytes of an int or long, or the ASCII bytes of a non-empty string. save
 * writes a four-byte prefix, all zeros when fourBytes is set and the array length otherwise, then
 * the bytes; getLength is therefore 4 plus the array length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;

public class ClassID {
    private final byte[] bytes;

    /**
     * This defaults to true; only the byte-array, long and string constructors recompute it from
     * the length.
     */
    private boolean fourBytes = true;

    public ClassID(byte[] classID) {
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }

        // Kept by reference, not copied, so later changes to the caller's array show through
        // getBytes and save.
        this.bytes = classID;
        this.fourBytes = this.bytes.length == 4;
    }

    /**
     * Leaves fourBytes at its default of true, whatever the array length.
     */
    public ClassID(int classID) {
        this.bytes = BitConverter.getBytes(classID);
    }

    public ClassID(long length) {
        this.bytes = BitConverter.getBytes(length);
        this.fourBytes = this.bytes.length == 4;
    }

    public ClassID(String classID) {
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }
        if (classID.length() == 0) {
            throw new ArgumentOutOfRangeException("classID", "Must have at least one symbol.");
        }

        this.bytes = EncodingFactory.getDefaultAsciiEncoding().getBytes(classID);
        this.fourBytes = this.bytes.length == 4;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Stops at the first zero byte: the bytes 'n','u','l','l' give "null", while a zero at index 2
     * keeps only the first two characters.
     */
    public String getClassName() {
        int count = bytes.length;
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                count = i;
                break;
            }
        }

        return EncodingFactory.getDefaultAsciiEncoding().getString(bytes, 0, count);
    }

    public int getLength() {
        return 4 + bytes.length;
    }

    /**
     * For "Brgh" the output is four zero bytes and then the name; for "useLegacy" it is the length
     * 9 and then the nine bytes, and getLength gives 13.
     */
    public void save(StreamContainer streamContainer) {
        if (this.fourBytes) {
            streamContainer.write(new byte[4]);
        } else {
            streamContainer.write(BitConverter.getBytes(bytes.length));
        }
        streamContainer.write(bytes);
    }
}

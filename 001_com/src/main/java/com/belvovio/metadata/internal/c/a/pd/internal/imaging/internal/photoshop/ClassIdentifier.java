/*
 * Wraps a byte key that is written after a four-byte prefix: four zero bytes when the key is
 * flagged as four bytes long, otherwise its big-endian length. Keys come from raw bytes, an int, a
 * long or an ASCII string. getClassName reads a key back as ASCII text up to the first zero byte.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DxfTextSink;

/**
 * ClassID implementation
 */
public class ClassIdentifier {

    private final byte[] classIdBytes;
    /**
     * Chooses the prefix in writeTo. The byte and string constructors set it by whether the key
     * has exactly four bytes; the int and long constructors leave it at true.
     */
    private boolean isFourBytes = true;

    public ClassIdentifier(byte[] classID) {
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }

        // Stores the caller's array itself, so later changes to that array show through getClassId
        // and writeTo.
        this.classIdBytes = classID;
        this.isFourBytes = this.classIdBytes.length == 4;
    }

    public ClassIdentifier(byte[] classID, boolean isFourBytes) {
        if (classID == null) {
            throw new ArgumentNullException("classID");
        }

        this.classIdBytes = classID;
        this.isFourBytes = isFourBytes;
    }

    public ClassIdentifier(int classId) {
        this.classIdBytes = BigEndianConverter.toBytes(classId);
    }

    public ClassIdentifier(long longKey) {
        this.classIdBytes = BigEndianConverter.toUInt32Bytes(longKey);
    }

    public ClassIdentifier(String classId) {
        if (classId == null) {
            throw new ArgumentNullException("classID");
        }
        if (classId.length() == 0) {
            throw new ArgumentOutOfRangeException("classID", "Must have at least one symbol.");
        }

        this.classIdBytes = EncodingFactory.getEncoding("us-ascii").getBytes(classId);
        this.isFourBytes = this.classIdBytes.length == 4;
    }

    public byte[] getClassId() {
        return classIdBytes;
    }

    public String getClassName() {
        // Only a zero byte ends the name, so "Lab " keeps its trailing space; with no zero byte
        // the whole array is decoded.
        int nullPos = this.classIdBytes.length;
        for (int i = 0; i < this.classIdBytes.length; i++) {
            if ((classIdBytes[i] & 0xff) == 0) {
                nullPos = i;
                break;
            }
        }

        return EncodingFactory.getEncoding("us-ascii").getString(this.classIdBytes, 0, nullPos);
    }

    public int getEncodedSize() {
        // Matches writeTo in both cases: "Vrsn" gives 4 + 4 = 8 bytes, and "useLegacy" gives 4 + 9
        // = 13 bytes with prefix 00 00 00 09.
        return 4 + classIdBytes.length;
    }

    public void writeTo(DxfTextSink writer) {
        if (isFourBytes) {
            writer.write(new byte[4]);
        } else {
            writer.write(BigEndianConverter.toBytes(classIdBytes.length));
        }
        writer.write(classIdBytes);
    }
}

/*
 * Writes an ExtendedInfo record: four unsigned 32-bit values, then the 36-byte endpoint matrix
 * through MatrixWriter, then the red, green and blue gamma values as signed 32-bit. A profile name
 * may follow.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.ExtendedInfo;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ExtendedInfoWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        ExtendedInfo eblInfo = (ExtendedInfo) recordData;
        writer.writeUInt32(eblInfo.getValue1() & 4294967295L);
        writer.writeUInt32(eblInfo.getValue2() & 4294967295L);
        writer.writeUInt32(eblInfo.getValue3() & 4294967295L);
        writer.writeUInt32(eblInfo.getValue4() & 4294967295L);
        new MatrixWriter().write(writer, eblInfo.getEndpoints());
        writer.writeInt32(eblInfo.getGammaRed());
        writer.writeInt32(eblInfo.getGammaGreen());
        writer.writeInt32(eblInfo.getGammaBlue());
        // The name is written only when it is non-null and non-empty, encoded as Unicode. No
        // length or terminator is written here, so the record ends right after the gamma values or
        // after the name bytes.
        if (!StringHelper.isNullOrEmpty(eblInfo.getProfileName())) {
            writer.writeBytes(CodePageEncoding.getUnicode().encodeString(eblInfo.getProfileName()));
        }
    }
}

/*
 * Writes a LogColorSpace as signature, version, size and intent, each unsigned 32-bit. The 36-byte
 * endpoint matrix follows through MatrixWriter, then the three gamma values as signed 32-bit. An
 * optional file name comes last.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imagerecords;

import com.belvovio.metadata.internal.c.a.s.internal.common.RecordData;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.records.LogColorSpace;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ExtendedPaletteWriter extends RecordWriter {
    public void write(BinaryWriter writer, RecordData recordData) {
        LogColorSpace eblProfile = (LogColorSpace) recordData;
        writer.writeUInt32(eblProfile.getSignature() & 4294967295L);
        writer.writeUInt32(eblProfile.getVersion() & 4294967295L);
        writer.writeUInt32(eblProfile.getSize() & 4294967295L);
        writer.writeUInt32(eblProfile.getIntent() & 4294967295L);
        new MatrixWriter().write(writer, eblProfile.getEndpoints());
        writer.writeInt32(eblProfile.getGammaRed());
        writer.writeInt32(eblProfile.getGammaGreen());
        writer.writeInt32(eblProfile.getGammaBlue());
        // The file name is written only when it is non-null and non-empty, as US-ASCII bytes with
        // no length or terminator; otherwise nothing follows the gamma values.
        if (!StringHelper.isNullOrEmpty(eblProfile.getFilename())) {
            writer.writeBytes(CodePageEncoding.getUsAscii().encodeString(eblProfile.getFilename()));
        }
    }
}

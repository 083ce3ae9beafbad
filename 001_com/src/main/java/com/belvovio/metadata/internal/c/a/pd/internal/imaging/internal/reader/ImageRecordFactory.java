/*
 * Reads a path-like payload: version signature, count, short flags and length. It then reads count
 * coordinate entries, one descriptor byte per entry, and padding up to a 4-byte boundary. The
 * flags decide the coordinate format and the descriptor class, and the padding depends on the
 * underlying stream's absolute position.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.constants.EmfPlusPathFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.Descriptor;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.ExtendedDescriptor;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PackedVersion;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Payload;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.SimpleDescriptor;
import com.belvovio.metadata.internal.core.common.pd.internal.system.EnumBase;

public class ImageRecordFactory {

    public static Payload createImage(BinaryReader Bfr) {
        PackedVersion version;
        Payload record = new Payload();
        version = new PackedVersion();
        version.setSignature(Bfr.readInt());
        record.setVersion(version);
        record.setCount(Bfr.readInt());
        // The flags are kept as a short and tested bit by bit below, so they drive every later
        // read.
        short flags = Bfr.readInt16();
        record.setFlags(flags);
        record.setLength(Bfr.readInt16());

        // Any bit outside 2, 8 and 16 that leaves the masked value positive writes a diagnostic
        // line. Parsing goes on regardless.
        if ((flags & ~((short) 26)) > 0) {
            Trace.writeLine(StringHelper.concatAll(new String[]{"Damage EmfPlusPath flags = ",
                    EnumBase.getName(EmfPlusPathFlags.class, flags)}));
        }

        SystemArray temp = null;
        // Bit 2048 takes priority and reads short pairs. Otherwise bit 16384 reads int pairs, else
        // plain pairs are read, always getCount() entries.
        if ((flags & 2048) > 0) {
            temp = SystemArray.wrap((Object)ShortPairReader.readShortPairs(record.getCount(), Bfr));
        } else if ((flags & 16384) > 0) {
            temp = SystemArray.wrap((Object)IntPairReader.readIntPairs(record.getCount(), Bfr));
        } else {
            temp = SystemArray.wrap((Object)PairReader.readPairs(record.getCount(), Bfr));
        }
        record.setData(temp);

        Descriptor[] descriptors = null;
        // Both branches read exactly one byte per entry and convert it the same way. Only the
        // array's element class differs, chosen by bit 4096.
        if ((flags & 4096) > 0) {
            descriptors = new ExtendedDescriptor[record.getCount()];
            for (int m = 0; m < descriptors.length; m++) {
                ExtendedDescriptor b = new ExtendedDescriptor();
                b.setValue(ValueConverter.toInt(Bfr.readByte(), 6));
                descriptors[m] = b;
            }
        } else {
            descriptors = new SimpleDescriptor[record.getCount()];
            for (int m = 0; m < descriptors.length; m++) {
                SimpleDescriptor b = new SimpleDescriptor();
                b.setValue(ValueConverter.toInt(Bfr.readByte(), 6));
                descriptors[m] = b;
            }
        }

        record.setDescriptors(descriptors);
        // bytes needed to reach the next 4-byte boundary
        int padding = 4 - (int)Bfr.getBaseStream().getPosition() & 3;
        // Position 6 gives (4 - 6) & 3 = 2 bytes, and position 8 gives 0, so nothing is read when
        // the stream is already aligned.
        if (padding > 0) {
            record.setPadding(Bfr.readBytes(padding));
        }
        return record;
    }
}

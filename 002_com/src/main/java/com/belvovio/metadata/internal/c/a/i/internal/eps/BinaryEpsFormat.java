/*
 * Reads the binary-header EPS form. A 30-byte header at the start of the file gives the offset and
 * length of a PostScript section, the offsets and lengths of two optional binary sections, and a
 * checksum. parse reads the header fields in order and checks them against the stream length and
 * the checksum. It then passes the PostScript section to the shared comment reader and attaches
 * the other two sections as raw bytes. The stream position moves several times, so every read is
 * preceded by an explicit seek.
 */
package com.belvovio.metadata.internal.c.a.i.internal.eps;

import com.belvovio.metadata.internal.c.a.i.fileformats.eps.EpsDocument;
import com.belvovio.metadata.internal.c.a.i.fileformats.eps.PsDocument;
import com.belvovio.metadata.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.c.a.i.internal.signatures.EpsSignatures;
import com.belvovio.metadata.internal.c.a.i.internal.types.TypeUtils;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

public class BinaryEpsFormat extends EpsFormat {
    @Override
    public byte[] getSignature() {
        return EpsSignatures.BINARY_SIGNATURE;
    }

    @Override
    protected PsDocument parse(Stream2 stream) {
        BinaryReader reader = new BinaryReader(stream);
        long length = stream.getLength();

        // Bytes 0–3 hold the signature checked by matchesSignature. The six 32-bit fields follow
        // at offsets 4, 8, 12, 16, 20 and 24.
        stream.setPosition(4);
        int offset = reader.readInt32();

        if (offset < 30)
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2("EPS Binary PostScript offset is less than header size");

        int psLength = reader.readInt32();

        // A length that runs past the end is cut to what remains: a 5000-byte file with offset 32
        // and length 6000 gives 4968.
        if (length < (long) offset + psLength)
            psLength = (int) (length - offset);

        int wmfOff = reader.readInt32();
        int wmfLength = reader.readInt32();

        // A section that is out of range is kept as an empty section, and the load goes on.
        if (wmfOff < 0 || wmfLength < 0 || length < (long) wmfOff + wmfLength)
            wmfLength = 0;

        int preOffset = reader.readInt32();
        int preLength = reader.readInt32();

        if (preOffset < 0 || preLength < 0 || length < (long) preOffset + preLength)
            preLength = 0;

        // computeChecksum rewinds to 0 and leaves the position at 28, so it must run after all
        // header fields are in locals.
        int checksum = computeChecksum(reader);

        stream.setPosition(28);
        int readChecksum = reader.readUInt16();

        // 0xFFFF and 0 mean the header carries no checksum
        if ((readChecksum & 0xffff) != (checksum & 0xffff) && (readChecksum & 0xffff) != 0xffff && (readChecksum & 0xffff) != 0)
            throw new com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException("EPS Binary header checksum is invalid");

        EpsDocument doc = null;

        if (psLength > 0)
        {
            // readDocument reads lines from here to the end of the stream; the section length is
            // only recorded through setRange.
            stream.setPosition(offset);
            doc = TypeUtils.castTo(readDocument(stream, EpsDocument.create()), EpsDocument.class);

            if (doc == null)
                return null;

            // The offset goes in the high 32 bits and the length in the low 32 bits: offset 32 and
            // length 1000 give 0x00000020000003E8.
            doc.setRange((long) offset << 32 | psLength);
        }

        byte[] wmBytes = new byte[wmfLength];

        if (wmfLength > 0)
        {
            stream.setPosition(wmfOff);
            stream.read(wmBytes, 0, wmfLength);
        }

        byte[] prBytes = new byte[preLength];

        if (preLength > 0)
        {
            stream.setPosition(preOffset);
            stream.read(prBytes, 0, preLength);
        }

        // With no PostScript section, an empty document still carries the two binary sections.
        if (doc == null)
            doc = EpsDocument.create();

        doc.setSections(doc.getVersion(), wmBytes, prBytes);

        return doc;
    }

    // XOR of the first fourteen 16-bit words of the header
    private static int computeChecksum(BinaryReader reader) {
        // The fourteen words cover bytes 0–27 of the header.
        reader.getBaseStream().setPosition(0);
        int checksum = 0;

        for (int i = 0; i < 28; i += 2)
            checksum = (checksum & 0xffff ^ reader.readUInt16() & 0xffff) & 0xffff;

        return checksum;
    }
}

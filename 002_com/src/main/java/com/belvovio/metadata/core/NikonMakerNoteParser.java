/*
 * Recognises and reads Nikon maker notes. canParse checks, from the stream start, for "Nikon"
 * followed by a three-byte short signature or a five-byte pattern, leaving the stream just after
 * the matched bytes. parsePackage reads IFDs from the current position, loads the value of each
 * entry in the first IFD and maps the entries to tags for a NikonMakerNotePackage.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

class NikonMakerNoteParser extends MakerNoteParserBase {
    public static final byte[] shortSignature = new byte[]{0x00, 0x01, 0x00};
    public static final byte[] signature0200 = new byte[]{0x00, 0x02, 0x00, 0x00, 0x00};
    public static final byte[] signature0201 = new byte[]{0x00, 0x02, 0x01, 0x00, 0x00};
    public static final byte[] signature0211 = new byte[]{0x00, 0x02, 0x11, 0x00, 0x00};
    public static final byte[] signature0210 = new byte[]{0x00, 0x02, 0x10, 0x00, 0x00};

    public NikonMakerNoteParser(boolean isBigEndian, byte[] mainSignature, long bodyOffset) {
        super(isBigEndian, mainSignature, bodyOffset);
    }

    @Override
    public boolean canParse() {
        getStream().seek(0L, 0);
        if (!"Nikon".equals(getReader().readString(getStream(), 5))) {
            return false;
        }
        long startPos = getStream().getPosition();
        if (ByteArrays.areEqual(getReader().readBytes(getStream(), 3), shortSignature)) {
            return true;
        } else {
            // Rewinds to just after "Nikon" so the longer signature is read from the same start as
            // the short one.
            getStream().seek(startPos, 0);
            final byte[] tempSign = getReader().readBytes(getStream(), 5);
            // Only bytes 0, 1, 3 and 4 are tested, so byte 2 may hold any value.
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(tempSign[0]), 6) == 0 &&
                    com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(tempSign[1]), 6) == 2 &&
                    com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(tempSign[3]), 6) == 0 &&
                    com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(tempSign[4]), 6) == 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected MakerNotePackage parsePackage() {
        // IFD reading starts wherever the stream now stands, just past the signature when canParse
        // has matched it.
        final long startPos = getStream().getPosition();
        final IfdTiffReader reader = new IfdTiffReader(getStream(), startPos);
        final Ifd[] ifds = reader.getIfds();
        // A null or empty IFD list means there is no readable maker note body.
        if (ifds == null || ifds.length == 0) {
            throw new InvalidFormatException("Invalid NIKON maker notes");
        }
        // Only the first IFD is used; the reader loads every entry's value before this same list
        // is mapped to tags.
        final com.belvovio.metadata.internal.c.a.ms.e.a.a.l items = ifds[0].getEntries().toList();

        Iterator iterator = items.hEV();
        try {
            while (iterator.hasNext()) {
                reader.loadTagValue((MakerNoteItem) iterator.next());
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        final TiffTagMapper tiffTagMapper = new TiffTagMapper(isBigEndian());
        final TiffTag[] tags = tiffTagMapper.toTags(items);

        return new NikonMakerNotePackage(tags);
    }
}

package com.belvovio.metadata.legacy;

/**
 * Base of the TIFF metadata sources: they read the tags of IFD0, and write by appending a new
 * IFD0 (with its EXIF and GPS IFDs) at the end of the file and pointing the header at it. The
 * image data and the following IFDs stay where they are.
 */
abstract class TiffSource {
    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    TiffSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        attachStream(stream);
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return stream;
    }

    public final void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p value) {
        iK.g(value, "stream");
        stream = value;
    }

    /**
     * Gets the value of a tag of IFD0 as bytes, or null when the tag is absent.
     */
    final byte[] readTagBytes(int tagId) {
        TiffReader reader = new TiffReader(stream);
        boolean bigEndian = reader.getByteOrder() == ByteOrder.BigEndian;
        ImageFileDirectory[] ifds = reader.readIfdChain();
        IfdEntry entry = ifds.length == 0 ? null : ifds[0].findById(tagId);
        if (entry == null || !(entry.getTag() instanceof TiffArrayTag)) {
            return null;
        }
        Object[] values = ((TiffArrayTag<?>) entry.getTag()).getTagValue();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        for (Object value : values) {
            // IPTC is often stored as LONG: each value holds four bytes in the file's byte order.
            if (value instanceof Long) {
                long number = (Long) value;
                for (int i = 0; i < 4; i++) {
                    bytes.write((int) (number >> (bigEndian ? 24 - 8 * i : 8 * i)));
                }
            } else {
                bytes.write((Byte) value);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Gets the tags of IFD0.
     */
    final java.util.List<TiffTag> readIfd0Tags() {
        ImageFileDirectory[] ifds = new TiffReader(stream).readIfdChain();
        return new java.util.ArrayList<TiffTag>(java.util.Arrays.asList(TiffReader.toTags(ifds[0].getEntries())));
    }

    /**
     * Replaces a tag of IFD0 (a null tag only removes it) and writes the new IFD0.
     * @return Whether the tag was there.
     */
    final boolean replaceTag(int tagId, TiffTag tag) {
        java.util.List<TiffTag> tags = readIfd0Tags();
        boolean found = tags.removeIf(t -> t.getTagId() == tagId);
        if (tag != null) {
            tags.add(tag);
        }
        appendIfd0(tags, new TiffTag[0], new TiffTag[0]);
        return found;
    }

    /**
     * Appends IFD0 with the given tags (and the EXIF and GPS IFDs when not empty) at the end of
     * the file, keeping the link to the next IFD, and points the header at it. The old IFD0, and
     * the EXIF and GPS IFDs that the new one no longer points at, are overwritten with zeros.
     */
    final void appendIfd0(java.util.List<TiffTag> ifd0, TiffTag[] exifTags, TiffTag[] gpsTags) {
        TiffReader reader = new TiffReader(stream);
        boolean bigEndian = reader.getByteOrder() == ByteOrder.BigEndian;
        ImageFileDirectory old = reader.readIfdChain()[0];
        long nextIfdOffset = old.getNextIfdOffset();
        // The EXIF and GPS IFD pointers.
        for (int pointer : new int[] {34665, 34853}) {
            long offset = TiffExifCodec.firstValue(old, pointer);
            if (offset > 0 && ifd0.stream().noneMatch(tag -> tag.getTagId() == pointer)) {
                blank(reader.readIfd(offset));
            }
        }
        blank(old);
        // IFDs start on a word boundary.
        long start = (stream.getLength() + 1) & ~1L;
        java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
        TiffExifCodec.Writer writer = new TiffExifCodec.Writer(output, bigEndian);
        TiffExifCodec.writeIfds(writer, ifd0, exifTags, gpsTags, start, nextIfdOffset);
        stream.setLength(start);
        stream.seek(start, 0);
        byte[] bytes = output.toByteArray();
        stream.write(bytes, 0, bytes.length);
        output.reset();
        writer.number(start, 4);
        stream.seek(4, 0);
        stream.write(output.toByteArray(), 0, 4);
    }

    /**
     * Overwrites an IFD and the values of its entries with zeros.
     */
    private void blank(ImageFileDirectory ifd) {
        fill(ifd.getOffset(), 2 + 12L * ifd.getEntries().size() + 4);
        for (IfdEntry entry : ifd.getEntries()) {
            if (entry.getValueOffset() >= 0) {
                fill(entry.getValueOffset(), entry.getCount() * TiffReader.getValueSize(entry.getType()));
            }
        }
    }

    private void fill(long offset, long length) {
        stream.seek(offset, 0);
        stream.write(new byte[(int) length], 0, (int) length);
    }
}

/*
 * Serializes an ExifPackage into TIFF-structured bytes and reads one back from a stream, using the
 * IFD handling of IfdTiffReader in both directions. Writing first builds an IfdEditor through
 * TiffTagCollector and lays out the IFDs with TagWriter. A second pass then writes each offset
 * entry's data. Reading collects the Exif and GPS sub-IFDs and the root IFD into one package.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class ExifWriter extends IfdTiffReader {
    public ExifWriter(p stream) {
        super(stream);
    }

    public ExifWriter(p stream, long baseOffset) {
        super(stream, baseOffset);
    }

    /**
     * Private, so only toBytesAtOffset fixes the byte order, and it does so on a writer it creates
     * itself.
     */
    private ExifWriter(p stream, long baseOffset, ByteOrder byteOrder) {
        super(stream, baseOffset, byteOrder);
    }

    public static byte[] toBytes(ExifPackage exifPackage, ByteOrder byteOrder) {
        return toBytesAtOffset(exifPackage, byteOrder, 0L);
    }

    /**
     * baseOffset goes to the IfdTiffReader constructor; toBytes is this call with baseOffset 0.
     * The finally block disposes s even when writing throws.
     */
    public static byte[] toBytesAtOffset(ExifPackage exifPackage, ByteOrder byteOrder, long baseOffset) {
        m s = new m();
        try {
            ExifWriter w = new ExifWriter(s, baseOffset, byteOrder);

            w.writeExifData(exifPackage, byteOrder);

            return s.toArray();
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    /**
     * Sub-IFDs are looked up before the root IFD is loaded. A missing Exif or GPS sub-IFD yields
     * an empty package of that kind rather than null, so the result always holds both parts.
     */
    public final ExifPackage readExifPackage() {
        // Read Exif and GPS IFDs
        ExifIfdPackage exifIfdPackage = null;
        ExifGpsPackage exifGpsPackage = null;

        SubIfd subIfd = findSubIfd(TiffTagID.ExifIfd, true);
        if (subIfd != null) {
            exifIfdPackage = new ExifIfdPackage(getByteOrderContext().toTags(subIfd.getIfd().getEntries()));
        }

        subIfd = findSubIfd(TiffTagID.GpsIfd, true);
        if (subIfd != null) {
            exifGpsPackage = new ExifGpsPackage(getByteOrderContext().toTags(subIfd.getIfd().getEntries()));
        }

        // Read the root IFD
        Ifd ifd0 = getIfds()[0];
        // Indexing getIfds()[0] throws if no IFD was found; the root entries are read only after
        // loadIfd has been called on it.
        loadIfd(ifd0);

        // Combine loaded IFDs into Exif package
        ExifPackage package1 = new ExifPackage(exifGpsPackage != null ? exifGpsPackage : new ExifGpsPackage(), exifIfdPackage != null ? exifIfdPackage : new ExifIfdPackage());
        package1.addTags(j.toList(getByteOrderContext().toTags(ifd0.getContent().getEntries())));

        return package1;
    }

    /**
     * The editor receives both the requested byte order and the writer's own getByteOrder; the
     * offsets read back later use the writer's.
     */
    private void writeExifData(ExifPackage exifPackage, ByteOrder byteOrder) {
        IfdEditor ifdEditor = TiffTagCollector.createIfdEditor(
            exifPackage,
            byteOrder,
            getStream(),
            getByteOrder(),
            getByteOrderContext());

        TagWriter tagWriter = new TagWriter(ifdEditor, getStream(), getByteOrder());
        tagWriter.write();

        // Rewrite the data of offset entries at the positions they point to
        Iterator iterator = tagWriter.getSubIfds().getEnumerator();
        try {
            while (iterator.hasNext()) {
                // Every entry of a sub-IFD is cast to MakerNoteItem, so any other entry type ends
                // the write with a ClassCastException.
                SubIfd subIfd = (SubIfd) iterator.next();
                Iterator itemIterator = subIfd.getIfd().getEntries().getEnumerator();
                try {
                    while (itemIterator.hasNext()) {
                        MakerNoteItem item = (MakerNoteItem) itemIterator.next();
                        if (item.isOffset()) {
                            // The entry's stored value is read as an integer in the writer's byte
                            // order and used as the stream position where its data is then
                            // written.
                            long offset = TiffTagUtils.readIntValue(item, getByteOrder());

                            getStream().seek(c.castToInt64(offset, 10), 0);
                            getStream().write(item.getData(), 0, c.castToInt32(item.getDataSize(), 10));
                        }
                    }
                } finally {
                    // Each iterator is disposed only when it is an R instance, and in a finally
                    // block, so a failed write still reaches this step.
                    if (c.is(itemIterator, R.class)) {
                        ((R) itemIterator).dispose();
                    }
                }
            }
        } finally {
            if (c.is(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }
}

/*
 * Lays out a TIFF structure for an ExifPackage and returns it as an IfdEditor whose nodes are
 * sorted by offset. The structure holds the header, the root IFD, out-of-line tag values, and
 * optional EXIF and GPS sub-IFDs, each at an absolute offset. Root tags other than the two IFD
 * pointer tags are mapped to entries. A pointer entry is appended only when its sub-package has
 * tags. Offsets grow in this order: root IFD after the header, root external values, EXIF IFD with
 * its values, then the GPS IFD. writeSubIfd fills each pointer entry with the start offset of its
 * sub-IFD.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.s;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.aB;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

class TiffTagCollector {
    public static IfdEditor serialize(ExifPackage rootPackage, ByteOrder byteOrder, p stream, BinaryStreamHelper binaryWriter, TiffTagMapper mapper) {
        // Stays 0, so the header sits at the stream start and the root IFD at offset 8.
        long rootIfdOffset = 0L;
        ReadOnlyList<TiffTag> rootTags = new ReadOnlyList<>();

        for (MetadataProperty tag : rootPackage) {
            TiffTag tiffTag = c.k(tag, TiffTag.class);
            // Any pointer tags already in the package are dropped here. Fresh pointer entries are
            // built below from the sub-packages instead.
            if (tiffTag != null && tiffTag.getTagID() != TiffTagID.ExifIfd && tiffTag.getTagID() != TiffTagID.GpsIfd) {
                rootTags.addItem2(tiffTag);
            }
        }

        MakerNoteItem[] mnItemList = mapper.toEntries(rootTags);
        IfdEntry2 mnReader = new IfdEntry2(stream, binaryWriter, new l<>(j.s(mnItemList)));
        // the root IFD follows the 8-byte TIFF header
        Ifd rootIfd = new Ifd(c.V(c.V(rootIfdOffset, 10) + c.V(8L, 10), 10), 0, mnReader);

        MakerNoteItem exifIfdItem = null;
        MakerNoteItem gpsIfdItem = null;

        if (rootPackage.getExifIfdPackage().getCount() > 0) {
            exifIfdItem = new MakerNoteItem(TiffTagID.ExifIfd, TiffTagType.Long);
            mnReader.getEntries().addItem(exifIfdItem);
        }
        if (rootPackage.getGpsPackage().getCount() > 0) {
            gpsIfdItem = new MakerNoteItem(TiffTagID.GpsIfd, TiffTagType.Long);
            mnReader.getEntries().addItem(gpsIfdItem);
        }

        l<IfdNode> tiffTree = new l<>();
        // Example: with rootIfdOffset 0 and a root IFD length of 90, external root values start at
        // 8 + 90 = 98.
        long offset = c.V(c.V(c.V(rootIfdOffset, 10) + c.V(8L, 10), 10) + c.V(rootIfd.getLength(), 10), 10);

        Iterator iterator = rootIfd.getEntryReader().getEntries().hEV();
        try {
            while (iterator.hasNext()) {
                MakerNoteItem mnItem = (MakerNoteItem) iterator.next();
                // Each external value gets a TagRecord at the running offset. For example, a
                // 16-byte value placed at 98 moves the offset to 114.
                if (mnItem.isExternal()) {
                    TagRecord node = new TagRecord(offset, mnItem.getByteSize(), rootIfd, mnItem);
                    node.setData(mnItem.getValueBytes());
                    node.setBinaryHelper(binaryWriter);
                    tiffTree.addItem(node);
                    offset = c.V(c.V(offset, 10) + c.V(mnItem.getByteSize(), 10), 10);
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // The EXIF IFD starts where the root external values end. The GPS IFD starts after the
        // full length of the EXIF IFD, values included.
        if (exifIfdItem != null) {
            SubIfd exifIfd = writeSubIfd(mapper.toEntries(rootPackage.getExifIfdPackage().toList()), stream, binaryWriter, rootIfd, exifIfdItem, offset);
            tiffTree.addItem(exifIfd);
            offset = c.V(c.V(offset, 10) + c.V(exifIfd.getLength(), 10), 10);
        }

        if (gpsIfdItem != null) {
            SubIfd gpsIfd = writeSubIfd(mapper.toEntries(rootPackage.getGpsPackage().toList()), stream, binaryWriter, rootIfd, gpsIfdItem, offset);
            tiffTree.addItem(gpsIfd);
        }

        // The header node is listed first, and the sort below then orders all nodes by offset so
        // the list follows file order.
        l<IfdNode> tiffTreeList = new l<>();
        tiffTreeList.addItem(new IfdHeaderEntry(rootIfdOffset, rootIfd, byteOrder));
        tiffTreeList.addItem(rootIfd);
        tiffTreeList.e(tiffTree);

        // order the nodes by their offsets
        tiffTreeList.a(new s() {
            public int compare(IfdNode a, IfdNode b) {
                return aB.aa(a.getOffset(), b.getOffset());
            }

            @Override
            public int invoke(Object left, Object right) {
                return compare((IfdNode) left, (IfdNode) right);
            }
        });

        return new IfdEditor(tiffTreeList, binaryWriter);
    }

    /**
     * Lays out one sub-IFD at parentTagOffset, writes the offsets of its external values, and
     * points the parent entry at it.
     */
    private static SubIfd writeSubIfd(MakerNoteItem[] mnItemList, p stream, BinaryStreamHelper binaryWriter, Ifd parent, MakerNoteItem mnParent, long parentTagOffset) {
        long offset = parentTagOffset;
        long startOffset = offset;

        // external values are placed right after the IFD
        offset = c.V(c.V(offset, 10) + c.V(TiffTagUtils.getIfdSize(c.T(mnItemList.length, 9)), 10), 10);

        for (MakerNoteItem mnItem : mnItemList) {
            if (mnItem.isExternal()) {
                // Each external entry gets the running offset as its value, and the offset then
                // advances by the entry's byte size.
                TiffTagUtils.writeIntValue(mnItem, binaryWriter, offset);
                offset = c.V(c.V(offset, 10) + c.V(mnItem.getByteSize(), 10), 10);
            }
        }

        IfdEntry2 mnReader = new IfdEntry2(stream, binaryWriter, new l<>(j.s(mnItemList)));
        long ifdOffset = IfdReader.computeIfd(startOffset, mnReader, binaryWriter);
        SubIfd subIfd = new SubIfd(startOffset, ifdOffset, parent, mnParent, mnReader);
        subIfd.setEmbedded(true);

        // The parent pointer entry becomes a 4-byte inline value holding the start offset of this
        // sub-IFD, which links the root IFD to it.
        mnParent.setCountFromByteSize(4L);
        mnParent.setInlineValue(binaryWriter.toUInt32Bytes(startOffset));

        return subIfd;
    }
}

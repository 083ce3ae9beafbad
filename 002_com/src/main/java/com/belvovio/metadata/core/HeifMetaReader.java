/*
 * Reads and rewrites one metadata item inside a HEIF file's top-level 'meta' box. Box headers are
 * scanned sibling by sibling and mapped to typed boxes by their four-character type. A lookup runs
 * through 'iinf' entries to find a matching item and then through its 'iloc' entry to find the
 * extents holding its bytes. Saving first removes every matching item, then appends the new bytes
 * in a trailing 'mdat' box and records them in the meta box. Last, the meta box is rewritten in
 * place, with the data after it shifted by the change in size. All methods share one stream and
 * move its position, so each one seeks before it reads or writes.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.o;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.f;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

/**
 * Represents an universal reader/writer for accessing metadata in HEIF/HEIFS/HEIC/HEICS containers.
 */
class HeifMetaReader extends Mp4BoxContainer {
    /**
     * Brand codes returned by getBrands; the constructor fills in six of them.
     */
    private l<String> compatibleBrands = new l<String>();

    HeifMetaReader(p stream) {
        super(stream);
        compatibleBrands.addItem("mif1");
        compatibleBrands.addItem("msf1");
        compatibleBrands.addItem("heic");
        compatibleBrands.addItem("heix");
        compatibleBrands.addItem("hevc");
        compatibleBrands.addItem("hevx");
    }
    
	/**
	 * Gets the item type.
	 * 
	 */
    protected String getItemType() {
        // Here this throws aa, yet matchesItem and saveMetadata call it to learn which item holds
        // the metadata.
        throw new aa();
    }
	/**
	 * Gets the item content type.
	 * 
	 */
    protected String getItemContentType() {
        throw new aa();
    }	

    @Override
    protected l<String> getBrands() {
        return compatibleBrands;
    }

    final byte[] getMetadataBytes() {
        MetaBox metaBox = getMetaBox();
        long itemId = findMetadataItemId(metaBox);
        if (itemId < 0) {
            return null;
        }

        // Construction method 0 reads from absolute file offsets, and method 1 reads from offsets
        // relative to the 'idat' payload; any higher method is refused.
        ItemLocationEntry ile = metaBox.getItemLocation().getItem(c.toUInt32(itemId, 11));
        if (ile != null) {
            if (ile.getConstructionMethod() >= 2) {
                throw new aa("The construction method used for a metadata block is not supported yet");
            }
            long baseOffset = 0;
            if (ile.getConstructionMethod() == 1) {
                if (metaBox.getItemData() == null) {
                    throw new InvalidFormatException("The 'idat' box is missing");
                }
                baseOffset = metaBox.getItemData().getDataOffset();
            } else if (c.toUInt16(Integer.valueOf(ile.getDataReferenceIndex()), 8) != 0) {
                throw new aa("Extracting metadata from external files is not supported");
            }
            // The extents are read in order and joined together. For example, with 'idat' data at
            // 500, a base offset of 0 and extents (10, 4) and (20, 6), this reads 4 bytes at 510
            // and 6 bytes at 520, giving a 10-byte result.
            baseOffset += ile.getBaseOffset();

            m buffer = new m();
            try {
                Iterator iterator = ile.getExtents().iterator();
                try {
                    while (iterator.hasNext()) {
                        ItemLocationExtent extent = (ItemLocationExtent) iterator.next();
                        // The bounds are checked before the int cast below, so a corrupt extent
                        // fails with a format error instead of seeking out of the file.
                        checkExtentBounds(baseOffset + extent.getExtentOffset(), extent.getExtentLength());
                        getStream().seek(baseOffset + extent.getExtentOffset(), 0);
                        byte[] bytes = getReader().readBytes(getStream(), (int)extent.getExtentLength());
                        buffer.write(bytes, 0, bytes.length);
                    }
                } finally {
                    if (c.is(iterator, R.class)) {
                        ((R) iterator).dispose();
                    }
                }
                return buffer.toArray();
            } finally {
                buffer.dispose();
            }
        }
        return null;
    }

    final void saveMetadata(byte[] contents) {
        MetaBox metaBox = getMetaBox();
        // Without a meta box there is nowhere to record the item, so this throws before the stream
        // is touched.
        if (metaBox == null) {
            throw new aa("Images with missing MetaBox are not supported");
        }
        // Old matching items are removed first, so findMetadataItemId later finds only the new
        // one.
        removeMetadataItems(metaBox);
        long metaValueOffset = 0;
        long metaValueSize = 0;
        {
            getStream().seek(getStream().getLength(), 0);
            // The value starts 8 bytes past the current end of the stream, after the size and type
            // fields of the new 'mdat' box.
            metaValueOffset = getStream().getPosition() + 8;
            metaValueSize = contents.length;
            writeBox(getStream(), "mdat", contents);
        }
        // A content type is passed only for 'mime' items, matching the rule in matchesItem.
        metaBox.updateMetadataItem(getItemType(), "mime".equals(getItemType()) ? getItemContentType() : null, metaValueOffset, metaValueSize);
        saveMetaBox(metaBox);
    }

    final boolean clearItems() {
        MetaBox metaBox = getMetaBox();
        // Returns whether anything was removed, but the meta box is rewritten in either case.
        boolean hasUpdated = removeMetadataItems(metaBox);
        saveMetaBox(metaBox);
        return hasUpdated;
    }

    final MetaBox getMetaBox() {
        // Searches only the top level, so peek returns the single 'meta' box found there; the box
        // is loaded before it is returned.
        o<HeifBox> boxPath = findPath("meta");
        MetaBox result = null;
        if (boxPath.size() > 0) {
            result = (MetaBox)boxPath.peek();
            result.load();
        }
        return result;
    }

    protected HeifBox createBox2(long offset, long size, String boxType, boolean largeSize) {
        // The case numbers follow the order of boxTypes, so 'idat' at index 6 becomes a FontEntry,
        // and any type not in the list becomes a plain HeifBox.
        switch (boxTypes.indexOf(boxType)) {
            case 0:
                return new MetaBox(offset, size, boxType, largeSize, this);
            case 1:
                return new ItemInfoBox(offset, size, boxType, largeSize, this);
            case 2:
                return new ItemInfoEntry(offset, size, boxType, largeSize, this);
            case 3:
                return new ItemLocationBox(offset, size, boxType, largeSize, this);
            case 4:
                return new ItemReferenceBox(offset, size, boxType, largeSize, this);
            case 5:
                return new PrimaryItemBox(offset, size, boxType, largeSize, this);
            case 6:
                return new FontEntry(offset, size, boxType, largeSize, this);
            default:
                return new HeifBox(offset, size, boxType, largeSize, this);
        }
    }

    private boolean matchesItem(ItemInfoEntry entry) {
            // The item types must be equal. A 'mime' entry must also have the same content type
            // unless this reader's content type is empty. For example, a 'mime' entry with another
            // content type is skipped, while non-'mime' entries match on type alone.
            return au.equalsStrings(entry.getItemType(), getItemType()) && (!"mime".equals(entry.getContentType()) || au.isNullOrEmpty(getItemContentType()) || au.equalsStrings(entry.getContentType(), getItemContentType()));
    
    }

    private long findMetadataItemId(MetaBox metaBox) {
        if (metaBox != null && metaBox.getItemInfo() != null && metaBox.getItemLocation() != null) {
            Iterator iterator = metaBox.getItemInfo().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    ItemInfoEntry itemInfo = (ItemInfoEntry) iterator.next();
                    if (matchesItem(itemInfo)) {
                        // Takes the first match when there is no 'pitm' or 'iref' box, when the
                        // item has a 'cdsc' reference to the primary item, or when nothing
                        // references it.
                        if (metaBox.getPrimaryItem() == null || metaBox.getItemReferences() == null || metaBox.getItemReferences().hasReference(itemInfo.getItemId(), metaBox.getPrimaryItem().getItemId(), "cdsc") || !metaBox.getItemReferences().isReferenced(itemInfo.getItemId())) {
                            return c.toInt64(itemInfo.getItemId(), 10);
                        }
                    }
                }
            } finally {
                if (c.is(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }
        return -1;
    }

    private void saveMetaBox(MetaBox metaBox) {
        // The new size is measured by writing the box into a scratch buffer. For example, a meta
        // box at 32 growing from 200 to 230 bytes gives a difference of 30, so the bytes from 232
        // move to 262 before the box is written at 32.
        int sizeDiff = (int)(getBoxSize(metaBox) - metaBox.getLongSize());
        metaBox.adjustSize(sizeDiff);
        // The shift must come before the write, or a larger box would overwrite the start of the
        // data that follows it.
        getReader().shiftData(getStream(), (metaBox.getOffset() + metaBox.getLongSize()), (metaBox.getOffset() + metaBox.getLongSize() + sizeDiff));
        getStream().seek(metaBox.getOffset(), 0);
        metaBox.writeBox(getStream());
    }

    private long getBoxSize(MetaBox metaBox) {
        m buffer = new m();
        try {
            metaBox.writeBox(buffer);
            return buffer.getLength();
        } finally {
            buffer.dispose();
        }
    }

    private boolean removeMetadataItems(MetaBox metaBox) {
        boolean result = false;
        long itemId = findMetadataItemId(metaBox);
        // The search repeats after each removal and stops once no entry matches, so duplicate
        // items are all cleared.
        while (itemId >= 0) {
            removeItemData(c.toUInt32(Long.valueOf(itemId), 11), metaBox);
            metaBox.removeLocation(c.toUInt32(Long.valueOf(itemId), 11));
            itemId = findMetadataItemId(metaBox);
            result = true;
        }
        return result;
    }

    private void removeItemData(long itemId, MetaBox metaBox) {
        ItemLocationEntry ile = metaBox.getItemLocation().getItem(itemId);
        // Only items stored at absolute offsets in this same file have their bytes removed.
        if (ile != null && ile.getConstructionMethod() == 0 && c.toUInt16(Integer.valueOf(ile.getDataReferenceIndex()), 8) == 0) {
            // A single extent filling the trailing 'mdat' box lets the file be truncated instead
            if (ile.getExtents().getCount() == 1) {
                ItemLocationExtent extent = (ItemLocationExtent) ile.getExtents().get_Item(0);
                long extentOffset = ile.getBaseOffset() + extent.getExtentOffset();
                // For example, with a file length of 5000, an extent at 4900 with length 100, and
                // a last 'mdat' holding exactly those 100 bytes in a 108-byte box, the length is
                // cut to 4892.
                if (extentOffset + extent.getExtentLength() == getStream().getLength()) {
                    l<HeifBox> mdatBoxes = findBoxes("mdat", 0, getStream().getLength());
                    if (mdatBoxes.size() > 0) {
                        HeifBox mdatBox = mdatBoxes.get_Item(mdatBoxes.size() - 1);
                        if (mdatBox.getDataOffset() == extentOffset && mdatBox.getDataSize() == extent.getExtentLength()) {
                            getStream().setLength(getStream().getLength() - mdatBox.getLongSize());
                            return;
                        }
                    }
                }
            }
            // Otherwise the item data is overwritten with zeros
            Iterator iterator = ile.getExtents().iterator();
            try {
                while (iterator.hasNext()) {
                    ItemLocationExtent extent = (ItemLocationExtent) iterator.next();
                    // Each extent is bounds-checked before the zero-filled array of the same
                    // length is written over it.
                    checkExtentBounds(ile.getBaseOffset() + extent.getExtentOffset(), extent.getExtentLength());
                    getStream().seek(ile.getBaseOffset() + extent.getExtentOffset(), 0);
                    byte[] bytes = new byte[(int)extent.getExtentLength()];
                    getStream().write(bytes, 0, bytes.length);
                }
            } finally {
                if (c.is(iterator, R.class)) {
                    ((R) iterator).dispose();
                }
            }
        }
    }

    private void checkExtentBounds(long offset, long length) {
        // Compares the offset with the length minus the extent size instead of adding them, so
        // large values cannot overflow. For example, with a length of 1000, an offset of 990 and a
        // size of 20, the check 990 > 980 throws.
        if (offset < 0 || length < 0 || length > Integer.MAX_VALUE || offset > getStream().getLength() - length) {
            throw new InvalidFormatException("The item extent lies outside the file");
        }
    }

    HeifBox readBox2() {
        long offset = getStream().getPosition();
        // The 32-bit size is masked to unsigned. A size of 0 means the box runs to the end of the
        // stream, and a size of 1 means a 64-bit size follows the type field.
        long boxSize = getReader().readUInt32(getStream(), 4) & 0xFFFFFFFFL;
        if (boxSize == 0) {
            boxSize = getStream().getLength() - offset;
        }

        String boxType = getReader().readString(getStream(), 4);
        boolean largeSize = false;
        if (boxSize == 1) {
            boxSize = getReader().readUInt64(getStream(), 8);
            largeSize = true;
        }
        // The stream is left just after the header, and callers seek past the box using its size.
        return createBox2(offset, boxSize, boxType, largeSize);
    }

    @Override
    o<HeifBox> findPath(String... boxTypes) {
        o<HeifBox> result = new o<HeifBox>();
        long parentStart = 0;
        long parentSize = getStream().getLength();
        // Descends one level for each type and keeps the first match at each level; any missing
        // level empties the path.
        for (int i = 0; i < boxTypes.length; i++) {
            String boxType = boxTypes[i];
            l<HeifBox> resultBoxes = findBoxes(boxType, parentStart, parentSize);
            if (resultBoxes.size() == 0) {
                result.clear();
                return result;
            }
            HeifBox boxInfo = resultBoxes.get_Item(0);
            result.push(boxInfo);
            parentStart = getContentOffset(boxInfo);
            parentSize = getContentSize(boxInfo);
        }
        return result;
    }

    @Override
    l<HeifBox> findBoxes(String boxType, long parentStart, long parentSize) {
        getStream().seek(parentStart, 0);

        l<HeifBox> result = new l<HeifBox>();
        long position = parentStart;
        // The border leaves room for an 8-byte size and type header. For example, a parent at 0
        // with size 100 reads a box starting at 92 but not one starting at 93.
        long border = parentStart + parentSize - 4 - 4;
        while (position <= border) {
            HeifBox bi = readBox2();
            // A null or empty type collects every sibling box.
            if (au.isNullOrEmpty(boxType) || au.equalsStrings(bi.getType(), boxType)) {
                result.addItem(bi);
            }
            getStream().seek(bi.getOffset() + bi.getLongSize(), 0);

            position = getStream().getPosition();
        }
        return result;
    }

    @Override
	IAtomHeader readBox()
	{
		// Adapters that satisfy the IAtomHeader contract by delegating to readBox2 and createBox2.
		return readBox2();
	}

    @Override
	protected IAtomHeader createBox(long offset, long size, String type, boolean largeSize)
	{
		return createBox2(offset, size, type, largeSize);
	}

    /**
     * The order of this list fixes the case numbers in createBox2.
     */
    private static final f boxTypes = new f("meta", "iinf", "infe", "iloc", "iref", "pitm", "idat");
}

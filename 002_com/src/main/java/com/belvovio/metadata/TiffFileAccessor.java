/*
 * Reads and edits the directory structure of a TIFF stream that may start at a nonzero offset
 * inside a larger file. Reading follows the chain of image file directories from the header's
 * first-directory pointer and caches them in a list tied to the parse mode they were loaded in.
 * Edit-mode loading also passes every entry through an offset updater. Tag removal fixes the
 * stored offsets of other entries, rewrites embedded pointer tags, cuts the entry and its value
 * bytes out of the stream, moves the directory offset, and resets the mode so the next load
 * re-reads the changed stream. Callers must load directories before findTag, which reads only the
 * cached list.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.D;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.m.w;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.HashSet;
import java.util.Set;

class TiffFileAccessor extends TiffStreamBase {
    static final r DEFAULT_ENCODING = new w();
    /**
     * Int constants that record which kind of load the cached directory list came from; Reset
     * matches no load, so it forces the next loadIfds call to re-read.
     */
    protected static final class ParseMode extends D {
        public static final int Reset = 0;
        public static final int Read = 1;
        public static final int Edit = 2;

        static {
            register(new D.e(ParseMode.class, Integer.class) {
                {
                    addConstant("Reset", Reset);
                    addConstant("Read", Read);
                    addConstant("Edit", Edit);
                }
            });
        }

        /**
         * Private, so the class serves only as a holder of its int constants.
         */
        private ParseMode() {
        }
    }

    /**
     * Mode of the last successful loadIfds; any change to the stream sets it back to Reset.
     */
    private int currentMode = ParseMode.Reset;
    /**
     * Directories of the chain in file order, refilled by loadIfds; readIfd may append to it
     * without clearing it.
     */
    private final ObjectList<TiffIfd> ifds = new ObjectList<TiffIfd>();
    private final TagConverter tagConverter;
    /**
     * Start of the TIFF header within the stream; every directory offset read from the file is
     * added to it before seeking.
     */
    private final long tiffOffset;
    private boolean hasTiffOffset;
    /**
     * Applied to each entry in edit mode and by updateTag, over a seekable view of the file
     * stream.
     */
    private final TagUpdater offsetUpdater;

    public TiffFileAccessor(p fileStream) {
        this(fileStream, 0);
    }

    public TiffFileAccessor(p fileStream, long offset) {
        super(fileStream, DEFAULT_ENCODING, TiffStreamFactory.create(fileStream, offset));
        // isBigEndian is read from the base class, so this must come after the super call.
        this.tagConverter = new TagConverter(isBigEndian());
        this.tiffOffset = offset;
        this.hasTiffOffset = tiffOffset > 0;

        p seekableStream = StreamHelper.toSeekable(fileStream);
        this.offsetUpdater = new OffsetTagUpdater(tiffOffset, seekableStream, tiffIo);
    }

    public final p getStream() {
        return getBaseStream();
    }

    @Override
    public void setStream(p value) {
        super.setStream(value);
        // The cached directories describe the old stream, so the mode is reset to force a re-read.
        currentMode = ParseMode.Reset;
    }

    /**
     * Reads one directory at an offset relative to the TIFF start, then continues along the chain
     * from it, appending later directories to the cached list. Returns null if the pointer or the
     * entry count is zero.
     */
    public final TiffIfd readIfd(int offset, boolean edit) {
        // an offset of 0 means: read the IFD offset from the current stream position
        if (offset == 0) {
            // Reads the 4-byte pointer at the current position; a stored zero means the chain has
            // ended.
            offset = tiffIo.readUInt32(stream, 4);
            if (offset == 0)
                return null;
        }
        if (offset > stream.getLength()) {
            throw new BelvoVioException(au.concat("Invalid IFD offset: ", com.belvovio.metadata.internal.c.a.ms.e.X.toString(offset)));
        }
        // Offsets stored in the file are relative to the TIFF header, hence the added tiffOffset.
        stream.seek(offset + tiffOffset, 0);
        int tagCount = c.castToInt32(tiffIo.readUInt16(stream, 2), 8);
        if (tagCount == 0) {
            return null;
        }
        // The third argument is 0 here, whereas readIfdChain passes the position of the pointer
        // that led to the directory; relocateValue later writes a moved directory offset at that
        // position.
        TiffIfd ifd = new TiffIfd(offset, tagCount, 0);
        IfdEntryReader entryReader = new IfdEntryReader(stream, tiffIo);
        // Reading stops at the declared count or at end of stream, so a truncated directory is
        // returned with fewer entries.
        while (stream.getPosition() < stream.getLength()) {
            ifd.addEntry(entryReader.readEntry());
            if (ifd.getCount() == tagCount) {
                // After the last entry the stream sits on the next-directory pointer, so the chain
                // is read from here; the mode is reset because the list was not cleared first and
                // no longer matches a full load.
                currentMode = ParseMode.Reset;
                readIfdChain();
                break;
            }
        }

        if (edit) {
            for (IfdEntry entry : (IfdEntry[]) ifd.getEntries().toArray(new IfdEntry[0])){
                offsetUpdater.update(entry);
            }
        }

        return ifd;
    }

    public final void updateTag(IfdEntry tag) {
        offsetUpdater.update(tag);
    }

    /**
     * Loads in read mode, reusing the cache if it was already loaded that way, and returns a new
     * array of the directories.
     */
    public final TiffIfd[] getImageFileDirectories() {
        loadIfds(ParseMode.Read);
        return ifds.toArray(new TiffIfd[0]);
    }

    public final TiffTag[] getTags(TiffIfd ifd) {
        if (ifd == null) {
            throw new g_2("ifd");
        }

        ObjectList<IfdEntry> entries = ifd.getEntries();
        return tagConverter.convert(entries.toArray(new IfdEntry[0]));
    }

    /**
     * Returns the cached list when it was last loaded in the same mode; otherwise clears it and
     * re-reads the whole chain, so switching between Read and Edit always re-reads. If a check
     * below throws, the list stays cleared or partial and the mode is not updated.
     */
    protected final ObjectList<TiffIfd> loadIfds(int mode) {
        if (currentMode == mode)
            return ifds;

        ifds.clear();

        // The TIFF header holds a 2-byte byte-order mark and a 2-byte version number before the
        // 4-byte offset of the first directory, so this positions the stream on that offset.
        stream.seek(tiffOffset + 4, 0);

        readIfdChain();
        if (mode == ParseMode.Edit) {
            updateAllTags();
        }

        if (ifds.getCount() == 0) {
            throw new XmpContainerException("At least one IFD should be presented");
        }

        // readIfdChain can add a directory whose entries were cut off by the end of the stream; an
        // empty first directory is rejected here.
        if (ifds.get_Item(0).getCount() == 0) {
            throw new XmpContainerException("At least one entry should be presented inside IFD");
        }

        // Set only after all checks pass.
        currentMode = mode;

        return ifds;
    }

    /**
     * Replaces the stream with tiffIo's result; the count is narrowed to an unsigned 16-bit value,
     * the size of a directory's count field.
     */
    protected final void resizeStream(long startOffset, int ifdEntryCount) {
        this.stream = tiffIo.resize(stream, startOffset, c.castToUInt16(ifdEntryCount, 9));
    }

    /**
     * Returns the directory's offset after the tag's out-of-line value is removed. Only a value
     * stored before the directory moves it: a directory at 1000 and a value at 500 of length 20
     * give 980, which is stored at the position of the pointer that led to the directory. An
     * embedded value, or one at or after the directory, leaves the offset unchanged.
     */
    protected final long relocateValue(TiffIfd ifd, IfdEntry tag) {
        if (!tag.getNewValue().hasValue()) {
            return ifd.getOffset();
        }

        if (!tag.getNewValue().hasValue() || ifd.getOffset() <= tag.getNewValue().getValueOrDefault(int.class)) {
            return ifd.getOffset();
        }

        // the IFD moves back by the length of the removed value
        long newOffset = ifd.getOffset() - c.castToInt64(tag.getValueLength(), 10);
        long relocateFrom = ifd.getStreamPosition();
        stream = tiffIo.shift(this.stream, relocateFrom, (int) newOffset);

        return newOffset;
    }

    /**
     * Serializes an entry as tag id and data type as 16-bit values and the value length as a
     * 32-bit count, then either the embedded data bytes or the 32-bit offset of the out-of-line
     * value.
     */
    protected final byte[] toBytes(IfdEntry tag) {
        if (tag == null) {
            throw new g_2("tag");
        }
        m buffer = new m();
        try {
            tiffIo.writeUInt16(buffer, tag.getTagId());
            tiffIo.writeUInt16(buffer, tag.getDataType());
            tiffIo.writeUInt32(buffer, c.castToInt32(tag.getValueLength(), 10));
            if (!tag.getNewValue().hasValue()) {
                tiffIo.writeBytes(buffer, tag.getData());
            } else {
                tiffIo.writeUInt32(buffer, tag.getNewValue().getValue());
            }
            return buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }
        }
    }

    protected final void writeNewValue(IfdEntry tag) {
        if (tag == null) {
            throw new g_2("entry");
        }
        writeOffset(tag, tag.getNewValue().getValue());
    }

    /**
     * In a TIFF directory entry the value or value-offset field starts 8 bytes in, after the
     * 2-byte tag, 2-byte type and 4-byte count, so the offset goes there and the stream is
     * replaced by the result.
     */
    protected final void writeOffset(IfdEntry tag, int offset) {
        if (tag == null) {
            throw new g_2("entry");
        }
        this.stream = tiffIo.shift(this.stream, tag.getOffset() + 8, offset);
    }

    /**
     * Searches only the directories already cached; if several contain the tag, the last one in
     * chain order wins. The entry is returned only if its field type appears in tagFormats, so an
     * empty array yields null.
     */
    protected final IfdEntry findTag(int tagId, int[] tagFormats) {
        IfdEntry tag = null;
        for (TiffIfd ifd : ifds.toArray(new TiffIfd[0])){
            if (ifd.has(tagId)) {
                tag = ifd.getEntry(tagId);
            }
        }

        if (tag == null)
            return null;

        for (int format : tagFormats) {
            if (tag.getFieldType() == format) {
                return tag;
            }
        }

        return null;
    }

    /**
     * Order matters: the entry is taken out of the directory first, so the adjustment passes skip
     * it. Pointers are rewritten at their current positions before any bytes are cut, since the
     * cut moves everything after it.
     */
    protected final void removeTag(TiffIfd ifd, IfdEntry deletingTag) {
        if (ifd == null) {
            throw new g_2("ifd");
        }
        if (deletingTag == null) {
            throw new g_2("deletingTag");
        }
        boolean isEmbedded = !deletingTag.getNewValue().hasValue();
        // Tag 700 holds the XMP packet; its entry must carry an out-of-line value offset to be
        // removed.
        if (c.castToUInt16(deletingTag.getTagId(), 8) == c.castToUInt16(c.castToUInt16(700, 8), 8) && isEmbedded) {
            throw new f_2("Data offset is not presented for XMP stream");
        }
        ifd.remove(deletingTag.getTagId());
        adjustEntries(ifd, deletingTag);
        shiftOffsets(ifd, deletingTag, true);

        // removing tag value from the TIFF stream
        if (deletingTag.getNewValue().hasValue()) {
            // the block that lies further in the stream is removed first, so the other position stays valid
            if (deletingTag.getNewValue().hasValue() && deletingTag.getNewValue().getValueOrDefault(int.class) > deletingTag.getOffset()) {
                this.stream = tiffIo.removeBytes(this.stream, deletingTag.getNewValue().getValue() - 1, c.castToInt64(deletingTag.getValueLength(), 10));
                this.stream = tiffIo.removeBytes(this.stream, deletingTag.getOffset() - 1, 12);
            } else {
                this.stream = tiffIo.removeBytes(this.stream, deletingTag.getOffset() - 1, 12);
                this.stream = tiffIo.removeBytes(this.stream, deletingTag.getNewValue().getValue() - 1, c.castToInt64(deletingTag.getValueLength(), 10));
            }
        } else {
            // An embedded value lives inside the 12-byte entry, so only the entry is removed.
            this.stream = tiffIo.removeBytes(this.stream, deletingTag.getOffset() - 1, 12);
        }

        // The directory's offset moves back when the removed value lay before it, and the stored
        // offset is updated to match.
        long tagValueOffset = relocateValue(ifd, deletingTag);
        ifd.setOffset(tagValueOffset);

        resizeStream(tagValueOffset, ifd.getCount());

        // The cache no longer matches the stream, so the next load re-reads it.
        currentMode = ParseMode.Reset;
    }

    /**
     * Follows the chain from the pointer at the current stream position, appending each directory
     * with the position of the pointer that led to it. The chain ends on a zero pointer, a zero
     * entry count, or a directory cut short by the end of the stream; an out-of-range or repeated
     * offset throws.
     */
    private void readIfdChain() {
        Set<Integer> visitedOffsets = new HashSet<Integer>();
        while (true) {
            long offsetOfOffset = stream.getPosition();
            int ifdOffset = tiffIo.readUInt32(stream, 4);
            if (ifdOffset == 0) {
                return;
            }
            if (ifdOffset > stream.getLength()) {
                throw new BelvoVioException(au.concat("Invalid IFD offset: ", com.belvovio.metadata.internal.c.a.ms.e.X.toString(ifdOffset)));
            }
            // Offsets seen in this call are remembered, so a chain that loops back throws instead
            // of running forever.
            if (!visitedOffsets.add(ifdOffset)) {
                throw new BelvoVioException(au.concat("Circular IFD reference at offset: ", com.belvovio.metadata.internal.c.a.ms.e.X.toString(ifdOffset)));
            }
            stream.seek(ifdOffset + tiffOffset, 0);

            int tagCount = c.castToInt32(tiffIo.readUInt16(stream, 2), 8);
            if (tagCount == 0) {
                return;
            }

            TiffIfd ifd = new TiffIfd(ifdOffset, tagCount, offsetOfOffset);
            ifds.add(ifd);
            IfdEntryReader entryReader = new IfdEntryReader(stream, tiffIo);
            boolean complete = false;
            // A full directory leaves the stream on its next-directory pointer: a directory at 8
            // with 3 entries has its count at 8 and its entries at 10 to 45, so the next pointer
            // is read at 46.
            while (stream.getPosition() < stream.getLength()) {
                ifd.addEntry(entryReader.readEntry());
                if (ifd.getCount() == tagCount) {
                    complete = true;
                    break;
                }
            }
            if (!complete) {
                // A directory cut off by end of stream stays in the list, but reading stops.
                return;
            }
        }
    }

    /**
     * Passes every entry of every cached directory through the offset updater, as edit-mode
     * loading requires.
     */
    private void updateAllTags() {
        for (TiffIfd ifd : ifds.toArray(new TiffIfd[0])){
            for (IfdEntry entry : (IfdEntry[])ifd.getEntries().toArray(new IfdEntry[0])){
                offsetUpdater.update(entry);
            }
        }
    }

    /**
     * Moves back the value offsets of the remaining out-of-line entries: by 12 when past the
     * removed entry, then by the removed value's length when past that value. With the removed
     * entry at 100 and its value at 300 of length 20, an offset of 400 becomes 388, then 368.
     * Changed offsets are written to the stream.
     */
    private void adjustEntries(TiffIfd ifd, IfdEntry deletingTag) {
        if (ifd == null) {
            throw new g_2("ifd");
        }
        boolean isEmbedded = !deletingTag.getNewValue().hasValue();
        if (c.castToUInt16(deletingTag.getTagId(), 8) == c.castToUInt16(c.castToUInt16(700, 8), 8) && isEmbedded) {
            throw new f_2("XMP tag does not contain data offset", "deletingTag");
        }

        for (IfdEntry entry : (IfdEntry[])ifd.getEntries().toArray(new IfdEntry[0])){
            // process only tags whose value is stored at an offset
            boolean isEmbeddedEntry = !entry.getNewValue().hasValue();
            if (isEmbeddedEntry) {
                continue;
            }

            boolean shouldWrite = false;
            // offsets pointing past the removed entry or its value are moved back
            if (entry.getNewValue().hasValue() && entry.getNewValue().getValueOrDefault(int.class) > deletingTag.getOffset()) {
                entry.setNewValue((entry.getNewValue().hasValue() ? new ag<Integer>(entry.getNewValue().getValueOrDefault(int.class) - 12) : new ag<Integer>()).cFc());
                shouldWrite = true;
            }
            // The comparison uses the offset already reduced by 12 above.
            if (entry.getNewValue().hasValue() && deletingTag.getNewValue().hasValue() && entry.getNewValue().getValueOrDefault(int.class) > deletingTag.getNewValue().getValueOrDefault(int.class)) {
                entry.setNewValue((entry.getNewValue().hasValue() ? new ag<Integer>(entry.getNewValue().getValueOrDefault(int.class) - c.castToInt32(deletingTag.getValueLength(), 10)) : new ag<Integer>()).cFc());
                shouldWrite = true;
            }

            if (shouldWrite) {
                writeNewValue(entry);
            }
        }
    }

    /**
     * Rewrites pointers held inside the embedded values of strip-offset, EXIF and GPS directory
     * tags. With removeTag false, the same thresholds add 12 and the value length instead,
     * matching an inserted entry.
     */
    protected final void shiftOffsets(TiffIfd ifd, IfdEntry deletingTag, boolean removeTag) {
        for (IfdEntry entry : (IfdEntry[])ifd.getEntries().toArray(new IfdEntry[0])){
            // process only tags with embedded values
            boolean isEmbeddedEntry = !entry.getNewValue().hasValue();
            if (!isEmbeddedEntry) {
                continue;
            }
            boolean isOffsetTag;
            int tagType = c.castToUInt16(entry.getTagId(), 8);
            switch (tagType) {
                case 273:   // strip offsets
                case 34665: // EXIF IFD pointer
                case 34853: // GPS IFD pointer
                    isOffsetTag = true;
                    break;
                default:
                    isOffsetTag = false;
                    break;
            }
            if (!isOffsetTag) {
                continue;
            }

            int originalOffset;
            // In TIFF, type 3 is a 16-bit SHORT and type 4 a 32-bit LONG; any other type for these
            // tags throws.
            switch (entry.getFieldType()) {
                case 3:
                    originalOffset = tiffIo.readShort(entry.getData());
                    break;
                case 4:
                    originalOffset = tiffIo.readInt(entry.getData());
                    break;
                default:
                    throw new aa(au.concat("Tag ", D.getName(TiffTagIdEnum.class, tagType), " has invalid type: ", D.getName(TiffTagType.class, entry.getFieldType())));
            }

            int newOffset = originalOffset;
            boolean shouldWrite = false;
            // For a removal with the entry at 100 and its value at 300 of length 20, a stored
            // offset of 500 becomes 488, then 468.
            if (removeTag) {
                if (newOffset > deletingTag.getOffset()) {
                    newOffset -= 12;
                    shouldWrite = true;
                }
                if (deletingTag.getNewValue().hasValue() && newOffset > deletingTag.getNewValue().getValueOrDefault(int.class)) {
                    newOffset -= c.castToInt32(deletingTag.getValueLength(), 10);
                    shouldWrite = true;
                }
            } else {
                if (newOffset > deletingTag.getOffset()) {
                    newOffset += 12;
                    shouldWrite = true;
                }
                if (deletingTag.getNewValue().hasValue() && newOffset > deletingTag.getNewValue().getValueOrDefault(int.class)) {
                    newOffset += c.castToInt32(deletingTag.getValueLength(), 10);
                    shouldWrite = true;
                }
            }

            if (shouldWrite) {
                writeOffset(entry, newOffset);
            }
        }
    }

}

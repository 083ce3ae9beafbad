/*
 * Reads TIFF directories from a stream whose TIFF data begins at baseOffset, with byte order
 * either given or detected at that offset. An IfdReader and the IFD array are built lazily on
 * first use and cached; attaching a new stream or releasing resources clears both, so the next
 * call reads them again. Tag values stored out of line are loaded by seeking to baseOffset plus
 * the stored pointer, and sub-IFDs are read together with all their values. applyEdit hands an
 * EditAction to an IfdEditor and writes the result only when something changed.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class IfdTiffReader extends BaseTiffReader {
    private final long baseOffset;
    private final TiffTagMapper byteOrderContext;
    private IfdReader ifdReader;
    private Ifd[] ifds;

    public IfdTiffReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this(stream, 0L);
    }

    public IfdTiffReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, long baseOffset, ByteOrder byteOrderOverride) {
        super(stream, TiffTagUtils.defaultEncoding, byteOrderOverride);
        this.baseOffset = baseOffset;
        byteOrderContext = new TiffTagMapper(isBigEndian());
    }

    public IfdTiffReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, long baseOffset) {
        super(stream, TiffTagUtils.defaultEncoding, ByteOrderUtils.detectByteOrder(stream, baseOffset));
        this.baseOffset = baseOffset;
        byteOrderContext = new TiffTagMapper(isBigEndian());
    }

    public final TiffTagMapper getByteOrderContext() {
        return byteOrderContext;
    }

    @Override
    public void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super.attachStream(stream);
        reset();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        reset();
    }

    public final Ifd[] getIfds() {
        if (ifds == null) {
            ifds = getIfdReader().readIfds();
        }
        return ifds;
    }

    public final IfdEntry2 readEntryAt(long offset) {
        return getIfdReader().readEntry(offset);
    }

    public final MakerNoteItem findTag(TiffTagID tagId, boolean eager) {
        MakerNoteItem tag = findTagInIfds(getIfds(), tagId);
        // The lookup returns the tag from the first IFD that holds it; its value is loaded only
        // when eager is true.
        if (tag != null && eager) {
            loadTagValue(tag);
        }
        return tag;
    }

    public final void loadTagValue(MakerNoteItem tag) {
        if (tag.isValueOffset()) {
            // The stored pointer is relative to the TIFF start, so baseOffset is added. Example:
            // baseOffset 12, pointer 100, size 8 and stream length 115 give offset 112 with only 3
            // bytes left, so the check below throws.
            long valueOffset = baseOffset + c.toInt64(TiffTagUtils.readIntValue(tag, getStreamHelper()), 10);
            long valueSize = tag.getValueSize();
            // Rejects negative positions, sizes too large for an int array and values that run
            // past the end of the stream, all before any read.
            if (valueOffset < 0 || valueSize < 0 || valueSize > Integer.MAX_VALUE || valueSize > getStream().getLength() - valueOffset) {
                throw new BelvoVioMetadataException(com.belvovio.metadata.internal.support.emulation.ms.System.StringHelper.concat("Invalid tag value size: ", tag.getTagId().name()));
            }
            getStream().seek(valueOffset, 0);
            byte[] buffer = new byte[(int) valueSize];
            getStream().read(buffer, 0, buffer.length);
            tag.setRawValue(buffer);
        }
    }

    public final SubIfd findSubIfd(TiffTagID tagId, boolean allowInconsistency) {
        MakerNoteItem tag = findTag(tagId, false);
        if (tag == null) {
            return null;
        }
        return openSubIfd(tag, allowInconsistency);
    }

    public final long loadTagsFrom(IfdSource ifdSource) {
        // Returns the farthest stream position reached after loading each tag, or 0 when the
        // source has no tags; openSubIfd compares it with the sub-IFD end.
        long endPosition = 0;
        Iterator<MakerNoteItem> iterator = ifdSource.getTags().toList().iterateItems();
        try {
            while (iterator.hasNext()) {
                loadTagValue(iterator.next());
                endPosition = com.belvovio.metadata.internal.support.emulation.ms.System.MathHelper.max(endPosition, getStream().getPosition());
            }
        } finally {
            if (c.isInstance2(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        return endPosition;
    }

    protected final void applyEdit(EditAction editAction) {
        IfdEditor editor = getIfdReader().createEditor();
        // Edit type 0 is passed, so the editor does not reject the edit by type; the writer runs
        // only when tryApplyEdit reports a change.
        if (editor.tryApplyEdit(editAction, 0)) {
            TagWriter writer = new TagWriter(editor, getStream(), getStreamHelper());
            writer.write();
        }
    }

    private static MakerNoteItem findTagInIfds(Ifd[] ifds, TiffTagID tagId) {
        for (Ifd ifd : ifds) {
            MakerNoteItem tag = ifd.getTags().getByTagId(tagId);
            if (tag != null) {
                return tag;
            }
        }
        return null;
    }

    private SubIfd openSubIfd(MakerNoteItem tag, boolean allowPartial) {
        // Only tags marked as private IFD pointers may be opened as sub-IFDs; any other tag throws
        // here.
        Throw.ifFalse(tag.isPrivateIfd(), "tag.IsPrivateIfd");
        SubIfd subIfd = getIfdReader().readSubIfd(null, tag);
        // Every value in the sub-IFD is loaded. When allowPartial is false, the call throws if any
        // value ends past the sub-IFD's end offset (shifted by baseOffset).
        if (loadTagsFrom(subIfd) > baseOffset + c.toInt64(subIfd.getEndOffset(), 10) && !allowPartial) {
             throw new BelvoVioMetadataException(com.belvovio.metadata.internal.support.emulation.ms.System.StringHelper.concat("Invalid SubIfd: ", tag.getTagId().name()));
        }
        return subIfd;
    }

    private IfdReader getIfdReader() {
        if (ifdReader == null) {
            ifdReader = new IfdReader(baseOffset, getStream(), getStreamHelper());
        }
        return ifdReader;
    }

    private void reset() {
        ifdReader = null;
        ifds = null;
    }
}

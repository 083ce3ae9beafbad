/*
 * Applies one tag edit to an ordered set of IFD nodes that describe a TIFF layout, then keeps
 * their recorded offsets consistent. tryApplyEdit turns an EditAction into ChangeItems (remove,
 * edit or insert), applyChanges performs them in order, and each step calls shiftOffsets so the
 * nodes after the changed point move by the size difference. Once all changes are in,
 * refreshDependents lets offset-holding nodes rewrite their pointers through the shared
 * BinaryStreamHelper. The entries are mutated in place, so getEntries shows the edited layout
 * afterwards.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class IfdEditor {
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<IfdNode> entries;
    private final BinaryStreamHelper fileContext;

    public IfdEditor(com.belvovio.metadata.internal.c.a.ms.e.a.a.l<IfdNode> entries, BinaryStreamHelper fileContext) {
        this.entries = entries;
        this.fileContext = fileContext;
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<IfdNode> getEntries() {
        return entries;
    }

    /**
     * Edit types 1 and 2 always throw, and any other value proceeds. Action kind 0 removes every
     * record of the target tag, kind 1 sets its data, and other kinds throw. Offsets are refreshed
     * and true is returned only when at least one change was built, so removing a tag that is
     * absent leaves everything untouched.
     */
    public final boolean tryApplyEdit(EditAction action, int editType) {
        switch (editType) {
            case 1:
            case 2:
                throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
            default:
                com.belvovio.metadata.internal.c.a.ms.e.a.a.l<ChangeItem> changes;
                switch (action.getKind().intValue()) {
                    case 0:
                        changes = findEntriesByTag(action.getTarget());
                        break;
                    case 1:
                        changes = buildEditList(action.getTarget(), c.cast(action.getData(), byte[].class));
                        break;
                    default:
                        throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
                }
                if (changes != null && changes.size() > 0) {
                    applyChanges(changes);
                    // Must follow applyChanges so dependent nodes write the final, fully shifted
                    // offsets.
                    refreshDependents();
                    return true;
                }
                return false;
        }
    }

    private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<ChangeItem> findEntriesByTag(MakerNoteItem tag) {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<ChangeItem> changes = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<ChangeItem>();
        Iterator<IfdNode> iterator = entries.iterateItems();
        try {
            while (iterator.hasNext()) {
                IfdNode entry = iterator.next();
                // Only nodes of type 2 are cast to TagRecord; each matching record gets a kind 0
                // (remove) item, so copies of the tag in several IFDs are all removed.
                if (entry.getType() == 2 && ((TagRecord) entry).getTag().getTagId() == tag.getTagId()) {
                    changes.addItem(new ChangeItem(0, entry));
                }
            }
        } finally {
            if (c.isInstance2(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        return changes;
    }

    /**
     * The first matching record in IFD index 0 keeps its place and gets the new data (kind 1);
     * every other matching record, before or after it, is removed (kind 0). Example: matches in
     * IFD 1, IFD 0 and IFD 0 give remove, edit, remove. With no match in IFD 0, a kind 2 item
     * inserts the tag with the data instead.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<ChangeItem> buildEditList(MakerNoteItem tag, byte[] data) {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<ChangeItem> changes = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<ChangeItem>();
        boolean editApplied = false;
        Iterator<IfdNode> iterator = entries.iterateItems();
        try {
            while (iterator.hasNext()) {
                IfdNode entry = iterator.next();
                TagRecord tagRecord = c.cast(entry, TagRecord.class);
                if (tagRecord != null && tagRecord.getTag().getTagId() == tag.getTagId()) {
                    if (!editApplied) {
                        if (tagRecord.getIfd().getIndex() == 0) {
                            changes.addItem(new ChangeItem(1, entry, data));
                            editApplied = true;
                        } else {
                            changes.addItem(new ChangeItem(0, entry));
                        }
                    } else {
                        changes.addItem(new ChangeItem(0, entry));
                    }
                }
            }
        } finally {
            if (c.isInstance2(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        if (!editApplied) {
            changes.addItem(new ChangeItem(2, tag, data));
        }
        return changes;
    }

    private void applyChanges(Iterable<ChangeItem> changeList) {
        Iterator<ChangeItem> iterator = changeList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ChangeItem change = iterator.next();
                Object dataObj = change.getTarget();
                switch (change.getKind().intValue()) {
                    case 0: // Remove
                        TagRecord tagToRemove = (TagRecord) dataObj;
                        // Removing a value shrinks the layout by its length, so the shift is
                        // negative; it starts at tagIndex, which after removeAt holds the node
                        // that followed the removed one.
                        int removedLength = -c.toInt32(tagToRemove.getLength(), 10);
                        int tagIndex = entries.indexOf(tagToRemove);
                        entries.removeAt(tagIndex);
                        shiftOffsets(removedLength, tagIndex);

                        // Dropping the tag from its IFD also removes one 12-byte directory entry,
                        // so nodes after that IFD move back 12 more.
                        int headerLengthRemoved = -c.toInt32(12L, 10);
                        int headerIndex = entries.indexOf(tagToRemove.getIfd()) + 1;
                        tagToRemove.getIfd().getTags().remove(tagToRemove.getTag());
                        shiftOffsets(headerLengthRemoved, headerIndex);
                        break;
                    case 1: // Edit
                        TagRecord tagToEdit = (TagRecord) dataObj;
                        // New length minus old length: an 8-byte value replaced by 20 bytes shifts
                        // later nodes by 12, while a 4-byte replacement shifts them by -4. The
                        // edited node itself does not move.
                        int changeLength = (int) (c.checkedCast(change.getData(), byte[].class).length - c.toInt64(tagToEdit.getLength(), 10));
                        int editIndex = entries.indexOf(tagToEdit);
                        int nextIndex = editIndex + 1;
                        tagToEdit.setData(c.checkedCast(change.getData(), byte[].class));
                        shiftOffsets(changeLength, nextIndex);
                        break;
                    case 2: // Insert
                        MakerNoteItem newTag = (MakerNoteItem) change.getTarget();
                        byte[] insertData = c.checkedCast(change.getData(), byte[].class);
                        // The new value is appended after the last node's end offset, passed
                        // through OffsetUtils.align.
                        long shiftValue = OffsetUtils.align(entries.get_Item(entries.size() - 1).getEndOffset());
                        long dataLength = c.toUInt32(insertData.length, 9);
                        newTag.setValueSize(dataLength);
                        // The tag's pointer is set to the appended position before the tag joins
                        // the first IFD held by node 0.
                        TiffTagUtils.writeIntValue(newTag, fileContext, shiftValue);

                        Ifd header = ((TiffHeaderNode) entries.get_Item(0)).getFirstIfd();
                        header.getTags().add(newTag);

                        TagRecord newRecord = new TagRecord(shiftValue, dataLength, header, newTag);
                        newRecord.setData(insertData);
                        entries.addItem(newRecord);

                        // The first IFD grows by one 12-byte entry, so every node after it moves
                        // forward 12.
                        int insertIndex = entries.indexOf(header) + 1;
                        shiftOffsets(c.toInt32(12L, 10), insertIndex);
                        break;
                    default:
                        throw new com.belvovio.metadata.internal.c.a.ms.e.aa();
                }
            }
        } finally {
            if (c.isInstance2(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
    }

    /**
     * Each node from startIndex on is shifted by the running total, and the size applyShift
     * returns is added before the next node, so one node's change carries to those after it.
     * Example: bias -12 and a first node returning 4 shift the second node by -8. A startIndex at
     * or past the end does nothing.
     */
    private void shiftOffsets(int bias, int startIndex) {
        int accumulatedShift = bias;
        int currentIndex = startIndex;
        while (currentIndex < this.entries.size()) {
            IfdNode entry = this.entries.get_Item(currentIndex);
            long resultSize = entry.applyShift(accumulatedShift);
            int intSize = c.toInt32(resultSize, 8);
            accumulatedShift += intSize;
            currentIndex++;
        }
    }

    /**
     * Nodes that are not OffsetUpdatable are skipped.
     */
    private void refreshDependents() {
        Iterator<IfdNode> iterator = entries.iterateItems();
        try {
            while (iterator.hasNext()) {
                OffsetUpdatable updatableNode = c.cast(iterator.next(), OffsetUpdatable.class);
                if (updatableNode != null) {
                    updatableNode.updateOffsets(fileContext);
                }
            }
        } finally {
            if (c.isInstance2(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
    }
}

/*
 * Collects draw items behind an EMF header, which the constructor adds as the first item. It joins
 * consecutive closed AngleRange items into one. add merges an incoming closed range into the last
 * item when that item is itself a closed range, appending the incoming bytes after their first 4.
 * finishAllComplete calls close on each closed range it holds. getNestedRecord looks into the
 * second item's children, and createIterator returns a RecordIterator over this same list.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.records;

import com.belvovio.metadata.internal.file.formats.psd.internal.metafile.DrawItem;
import com.belvovio.metadata.internal.file.formats.psd.internal.blocks.AngleRange;
import com.belvovio.metadata.internal.core.imaging.psd.internal.emf.EmfHeader;
import com.belvovio.metadata.internal.file.formats.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.file.formats.psd.internal.objects.SectionObject;

import java.util.List;

public class RecordList2 extends ClutBase {
    private EmfHeader source;

    public RecordList2(EmfHeader emfHeader) {
        this.source = emfHeader;
        // The header goes through the overridden add. The list is still empty, so getLastRecord is
        // null and the header becomes the first item.
        add(emfHeader);
    }

    public void finishAllComplete() {
        for (DrawItem next : this.items) {
            if (isClosedRange(next)) {
                ((AngleRange) next).close();
            }
        }
    }

    public EmfHeader getSource() {
        return this.source;
    }

    /**
     * @return the first nested object of the second record if it is a section object, otherwise null
     */
    public SectionObject getNestedRecord() {
        // Index 1 is the first item after the header that the constructor adds.
        if (items.size() > 1 && items.get(1) instanceof AngleRange) {
            List<PsdObject> psdObjects = ((AngleRange) items.get(1)).getChildren();
            if (null != psdObjects) {
                if (psdObjects.size() > 0) {
                    if (psdObjects.get(0) instanceof SectionObject) {
                        return (SectionObject) psdObjects.get(0);
                    }
                }
            }
        }
        return null;
    }

    public RecordCursor createIterator() {
        return new RecordIterator(this);
    }

    @Override
    public void add(DrawItem drawItem) {
        AngleRange lastRange = getLastRecord();
        // Either the list does not end in a closed range or the new item is not one, so the item
        // is kept on its own.
        if (lastRange == null || !isClosedRange(drawItem)) {
            super.add(drawItem);
        } else {
            // The incoming range object is dropped, and only its bytes survive inside the earlier
            // range.
            mergeInto((AngleRange) drawItem, lastRange);
        }
    }

    private AngleRange getLastRecord() {
        AngleRange result = null;
        if (this.items.size() > 0) {
            DrawItem drawItem = this.items.get(this.items.size() - 1);
            if (isClosedRange(drawItem)) {
                result = (AngleRange) drawItem;
            }
        }
        return result;
    }

    private boolean isClosedRange(DrawItem drawItem) {
        return (drawItem instanceof AngleRange) && ((AngleRange) drawItem).isClosed();
    }

    private void mergeInto(AngleRange what, AngleRange angleRange2) {
        byte[] bytes = what.getBytes();
        byte[] bytes2 = angleRange2.getBytes();
        byte[] bArr;
        // The appended data drops its first 4 bytes
        bArr = new byte[(bytes2.length + bytes.length) - 4];
        // For a 10-byte existing range and a 6-byte incoming one, the result has 10 + 6 - 4 = 12
        // bytes: all 10 old bytes, then incoming bytes 4 and 5.
        System.arraycopy(bytes2, 0, bArr, 0, bytes2.length);
        System.arraycopy(bytes, 4, bArr, bytes2.length, bytes.length - 4);
        angleRange2.setBytes(bArr);
        // The length is set to the new array size, so the recorded length stays equal to the
        // merged byte count.
        angleRange2.setLength(bArr.length);
    }
}

/*
 * Parses a list entry with type code 1449938035 from a DataStream into a ListDescriptor. canRead
 * skips the key and compares the type code after it. readEntry then reads the key, an element type
 * code and a big-endian item count, and fills the list one item at a time. Each item goes first to
 * DescriptorFactory.tryRead; when that returns null, the item's own type code picks a fallback,
 * and object items recurse through readNestedBlocks, which reads a name, a class identifier and
 * its own counted list. Every count is checked against the bytes left before an array is
 * allocated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BinaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.RawBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class ArrayBlockParser extends BlockParserBase {
    @Override
    public boolean canRead(DataStream dataStream) {
        // Both helpers advance the stream: isValidBlock consumes the key, so readTypeCode reads
        // the four bytes right after it, and a short read yields 0, which never equals 1449938035.
        return isValidBlock(dataStream) && readTypeCode(dataStream) == 1449938035;
    }

    @Override
    public DescriptorItem readEntry(DataStream dataStream) {
        // The key is read here without readBlockBody, so no type code is checked against an
        // expected value; the element type read next is used only to build fallback identifiers.
        ClassIdentifier key = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
        int elementType = readTypeCode(dataStream);
        ListDescriptor listDescriptor = new ListDescriptor(key);
        final int count = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
        // Rejects a negative count and any count larger than the bytes remaining, which bounds the
        // array allocation; with 10 bytes left, a count of 11 throws and a count of 10 is
        // accepted.
        if (count < 0 || count > dataStream.getLength() - dataStream.getPosition()) {
            throw new ImageFormatException("The item count exceeds the available data");
        }
        final DescriptorItem[] items = new DescriptorItem[count];
        for (int i = 0; i < count; i++) {
            // A null result sends the item to the fallback decoding below.
            DescriptorItem item = DescriptorFactory.tryRead(dataStream.getBaseStream());
            if (item == null) {
                ClassIdentifier typeIdentifier = new ClassIdentifier(elementType);
                // List elements have no key of their own: their identifier comes from the list's
                // element type, and only a four-byte type code is read before the payload.
                int typeCode = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
                if (typeCode == 1331849827) {
                    String[] nameRef = {null};
                    ClassIdentifier[] classIdRef = {null};
                    // readNestedBlocks fills nameRef and classIdRef, and both are then passed with
                    // the items to ObjectBlock.
                    DescriptorItem[] nestedItems = readNestedBlocks(dataStream, nameRef, classIdRef);
                    item = new ObjectBlock(typeIdentifier, classIdRef[0], nameRef[0], nestedItems);
                } else if (typeCode == 1685026146) {
                    // Double items are keyed by their position in the list, formatted by
                    // IntFormatter, and take an eight-byte big-endian value; the element type is
                    // not used for them.
                    final DoubleBlock descriptorItem = new DoubleBlock(new ClassIdentifier(IntFormatter.format(i)));
                    descriptorItem.setValue(BigEndianConverter.readDouble(StreamStringHelper.readBytes(dataStream, 8L), 0));
                    item = descriptorItem;
                } else if (typeCode == 1651470188) {
                    final RawBlock rawBlock = new RawBlock(typeIdentifier, typeCode);
                    // Type code 1651470188 has a one-byte payload, kept as raw data.
                    rawBlock.setData(StreamStringHelper.readBytes(dataStream, 1L));
                    item = rawBlock;
                } else {
                    // Any other type code consumes no payload bytes, so the next item starts right
                    // after the type code.
                    item = new RawBlock(typeIdentifier, typeCode);
                }
            }
            items[i] = item;
        }
        listDescriptor.setItems(items);
        return listDescriptor;
    }

    /**
     * Reads an object body: a UTF-16 name, a class identifier and a counted list of keyed items.
     * The name and class identifier come back through the one-element arrays so the caller can
     * hand them to the ObjectBlock constructor next to the items. It calls itself for nested
     * objects, one stack frame per nesting level.
     */
    private static DescriptorItem[] readNestedBlocks(DataStream dataStream, String[] nameRef, ClassIdentifier[] classIdRef) {
        DescriptorItem[] items;
        nameRef[0] = StreamStringHelper.readLengthPrefixedUtf16(dataStream);
        classIdRef[0] = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
        final int count = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
        if (count < 0 || count > dataStream.getLength() - dataStream.getPosition()) {
            throw new ImageFormatException("The item count exceeds the available data");
        }
        items = new DescriptorItem[count];
        for (int i = 0; i < count; i++) {
            DescriptorItem item = DescriptorFactory.tryRead(dataStream.getBaseStream());
            if (item == null) {
                // Unlike list elements, each nested item starts with its own length-prefixed key
                // before its type code.
                final ClassIdentifier itemKey = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(dataStream));
                int typeCode = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
                if (typeCode == 1952740449) {
                    final BinaryDataBlock binaryDataBlock = new BinaryDataBlock(itemKey);
                    // The payload is a big-endian length followed by that many bytes; the length
                    // is checked against the remaining bytes, so with 8 bytes left a length of 5
                    // is read and a length of 9 throws.
                    int dataLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(dataStream, 4L), 0);
                    if (dataLength < 0 || dataLength > dataStream.getLength() - dataStream.getPosition()) {
                        throw new ImageFormatException("The data length exceeds the available data");
                    }
                    binaryDataBlock.setData(StreamStringHelper.readBytes(dataStream, (long) dataLength));
                    item = binaryDataBlock;
                } else if (typeCode == 1331849827) {
                    String[] nestedNameRef = {null};
                    ClassIdentifier[] nestedClassIdRef = {null};
                    // Nested objects are read by the same method, and their name and class
                    // identifier come back through fresh arrays so the outer ones are not
                    // overwritten.
                    DescriptorItem[] nestedItems = readNestedBlocks(dataStream, nestedNameRef, nestedClassIdRef);
                    item = new ObjectBlock(itemKey, nestedClassIdRef[0], nestedNameRef[0], nestedItems);
                } else if (typeCode == 1651470188) {
                    final RawBlock rawBlock = new RawBlock(itemKey, typeCode);
                    rawBlock.setData(StreamStringHelper.readBytes(dataStream, 1L));
                    item = rawBlock;
                } else {
                    item = new RawBlock(itemKey, typeCode);
                }
            }
            items[i] = item;
        }
        return items;
    }
}

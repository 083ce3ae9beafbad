/*
 * Holds one ASN.1 node, made of a one-byte tag, its raw value bytes and an optional list of child
 * nodes, and converts between that tree and tag-length-value bytes. The byte-array constructor
 * parses a whole encoding. When the tag's constructed bit 0x20 is set, it walks the value with
 * decodeChildren and readTagAndLength to build children recursively. getBytes goes the other way:
 * it encodes the children, or the raw value when there are none, and prefixes the tag and a short-
 * or long-form length. It also caches the joined child bytes in value when value was null, which
 * getValue relies on for nodes built only from children.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Security.Cryptography;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ArrayRef;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Atan2Function;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.ObjectList;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.DateValueFunction;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.ExceptionDetail;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.RectangleF2;
import com.belvovio.metadata.internal.compat.dotnet.ms.System.Text.StringBuilder2;

import java.util.Iterator;

public class Asn1Element {

    private byte tag;
    /**
     * Raw content bytes. This may be null for nodes built from a tag alone; getLength then reports
     * 0, and getBytes fills it from the children.
     */
    private byte[] value;
    /**
     * Created lazily by addChild; null means no children, which getCount reports as zero.
     */
    private ObjectList children;

    public Asn1Element() {
        this((byte) 0, null);
    }

    public Asn1Element(byte tag) {
        this(tag, null);
    }

    public Asn1Element(byte tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    /**
     * Parses array as one element starting at index 0. Example: 30 03 02 01 05 gives tag 0x30 and
     * value 02 01 05. Because 0x30 has bit 0x20 set, that value is also decoded into one INTEGER
     * child with value 05.
     */
    public Asn1Element(byte[] array) {
        this.tag = array[0];

        int lengthAdjustment = 0;
        // A second byte above 0x80 is long form: its low bits count the following big-endian
        // length bytes. For 82 01 00, lengthAdjustment becomes 2 and valueLength becomes 256.
        int valueLength = array[1] & 0xFF;
        if (valueLength > 0x80) {
            // Value length is encoded using long form
            lengthAdjustment = valueLength - 0x80;
            valueLength = 0;

            for (int i = 0; i < lengthAdjustment; i++) {
                valueLength = valueLength * 0x100 + (array[i + 2] & 0xFF);
            }
        } else if (valueLength == 0x80) {
            // Indefinite-length encoding is not supported.
            throw new ExceptionDetail("Undefined length encoding.");
        }

        // array.length - 2 - lengthAdjustment is the number of bytes left after the header. A
        // four-byte long-form length with its top bit set turns negative in an int, which the
        // first test catches.
        if (valueLength < 0 || valueLength > array.length - 2 - lengthAdjustment) {
            throw new ExceptionDetail("Invalid length encoding.");
        }

        this.value = new byte[valueLength];

        DateValueFunction.copy(ArrayRef.wrap(array ), (2 + lengthAdjustment), ArrayRef.wrap(this.value ), 0, valueLength);

        // Only constructed tags get children. The value copy is kept as well, so getValue returns
        // the raw content either way.
        if ((this.tag & (byte) 0xFF & (byte) 0x20) == (byte) 0x20) {
            // The position is a one-element array so decodeChildren can advance it in place. The
            // end index points just past this element's content.
            int position[] = { 2 + lengthAdjustment };
            this.decodeChildren(array, position, 2 + lengthAdjustment + valueLength);
        }
    }

    public int getCount() {
        if (this.children == null) {
            return 0;
        }

        return this.children.size();
    }

    public byte getTag() {
        return this.tag;
    }

    public int getLength() {
        if (this.value != null) {
            return this.value.length;
        } else {
            return 0;
        }
    }

    /**
     * When value is null, getBytes is called only to fill value from the children. A node with
     * neither value nor children still yields an empty array. Callers get a clone, so changing it
     * leaves the element unchanged.
     */
    public byte[] getValue() {
        if (this.value == null) {
            this.getBytes();
        }

        return this.value == null ? new byte[0] : (byte[]) this.value.clone();
    }

    /**
     * Null is ignored and the old value is kept; a non-null array is cloned, so later changes by
     * the caller do not reach this element.
     */
    public void setValue(byte[] value) {
        if (value != null) {
            this.value = (byte[]) value.clone();
        }
    }

    /**
     * Lengths are compared first, then bytes in order, returning false at the first difference.
     */
    private boolean bytesEqual(byte[] a, byte[] b) {
        boolean result = (a.length == b.length);

        if (result) {
            for (int i = 0; i < a.length; i++) {
                if ((a[i] != b[i])) {
                    return false;
                }
            }
        }

        return result;
    }

    /**
     * Compares against the stored value directly, not against the bytes getValue might build from
     * children.
     */
    public boolean equalsValue(byte[] value) {
        return this.bytesEqual(this.value, value);
    }

    /**
     * A null child is skipped and returned as given. The same instance can be added twice, and
     * getBytes then encodes it twice.
     */
    public Asn1Element addChild(Asn1Element child) {
        if (child != null) {
            if (this.children == null) {
                this.children = new ObjectList();
            }

            this.children.addItem(child);
        }

        return child;
    }

    /**
     * Children take precedence over value: each child is encoded recursively, and the results are
     * concatenated in insertion order. A node with no children and a null value encodes as its tag
     * followed by a zero length byte.
     */
    public byte[] getBytes() {
        byte[] childrenBytes = null;

        if (this.getCount() > 0) {
            int childrenLength = 0;
            ObjectList byteContainers = new ObjectList();

            Iterator iterator = this.children.iterator();
            while (iterator.hasNext()) {
                byte[] bytes = ((Asn1Element) iterator.next()).getBytes();
                byteContainers.addItem(bytes);
                childrenLength = childrenLength + bytes.length;
            }

            childrenBytes = new byte[childrenLength];
            int position = 0;

            for (int i = 0; i < this.children.size(); i++) {
                byte[] item = (byte[]) byteContainers.get_Item(i);
                DateValueFunction.copy(ArrayRef.wrap(item), 0, ArrayRef.wrap(childrenBytes), position, item.length);
                position = position + item.length;
            }
        } else if (this.value != null) {
            childrenBytes = this.value;
        }

        byte[] result;
        int valueLength = 0;

        if (childrenBytes != null) {
            valueLength = childrenBytes.length;

            // Up to 0x7F bytes use the one-byte short form. Longer content uses 0x81 to 0x84
            // followed by that many big-endian length bytes. Example: 300 bytes gives the header
            // tag, 82, 01, 2C, with content starting at index 4.
            if (valueLength > 0x7F) {
                if (valueLength <= 0xFF) {
                    result = new byte[3 + valueLength];
                    DateValueFunction.copy(ArrayRef.wrap(childrenBytes), 0, ArrayRef.wrap(result), 3, valueLength);
                    result[2] = (byte) valueLength;
                    // From here on, valueLength holds the byte written to result[1], not the
                    // content length.
                    valueLength = 0x81;
                } else if (valueLength <= 0xFFFF) {
                    result = new byte[4 + valueLength];
                    DateValueFunction.copy(ArrayRef.wrap(childrenBytes), 0, ArrayRef.wrap(result), 4, valueLength);
                    result[2] = (byte) (valueLength >> 8);
                    result[3] = (byte) valueLength;
                    valueLength = 0x82;
                } else if (valueLength <= 0xFFFFFF) {
                    result = new byte[5 + valueLength];
                    DateValueFunction.copy(ArrayRef.wrap(childrenBytes), 0, ArrayRef.wrap(result), 5, valueLength);
                    result[2] = (byte) (valueLength >> 16);
                    result[3] = (byte) (valueLength >> 8);
                    result[4] = (byte) valueLength;
                    valueLength = 0x83;
                } else {
                    result = new byte[6 + valueLength];
                    DateValueFunction.copy(ArrayRef.wrap(childrenBytes), 0, ArrayRef.wrap(result), 6, valueLength);
                    result[2] = (byte) (valueLength >> 24);
                    result[3] = (byte) (valueLength >> 16);
                    result[4] = (byte) (valueLength >> 8);
                    result[5] = (byte) valueLength;
                    valueLength = 0x84;
                }
            } else {
                result = new byte[2 + valueLength];
                DateValueFunction.copy(ArrayRef.wrap(childrenBytes), 0, ArrayRef.wrap(result), 2, valueLength);
            }

            // The encoded children are cached only when value is empty, so a value set by a
            // constructor or setValue is kept.
            if (this.value == null) {
                this.value = childrenBytes;
            }
        } else {
            result = new byte[2];
        }

        result[0] = this.tag;
        result[1] = (byte) valueLength;

        return result;
    }

    /**
     * Reads consecutive child elements from position up to end and adds each as a child.
     * Constructed children are decoded recursively with their own cursor, so this loop can then
     * skip their whole content by adding length.
     */
    protected void decodeChildren(byte[] array, int[] position, int end) {
        byte tag = 0;
        int length = 0;
        byte[] value = null;

        // The end - 1 bound stops the loop once fewer than two bytes remain, since a tag and
        // length byte need two.
        while (position[0] < end - 1) {
            byte[] refTag = { tag };
            int[] length1 = { length };
            byte[][] value1 = { value };
            this.readTagAndLength(array, position, refTag, length1, value1);
            tag = refTag[0];
            length = length1[0];
            value = value1[0];

            // A zero tag adds no child. Because continue skips the advance below, only its header
            // bytes are consumed; for a 00 00 pair, that is exactly the pair.
            if (tag == 0) {
                continue;
            }

            Asn1Element child = this.addChild(new Asn1Element(tag, value));

            if ((child.tag & (byte) 0xFF & (byte) 0x20) == (byte) 0x20) {
                int position1[] = { position[0] };
                child.decodeChildren(array, position1, position[0] + length);
            }

            position[0] = position[0] + length;
        }
    }

    /**
     * Reads one header at position and moves position past the tag and length bytes but not past
     * the content, which is copied into refValue. Unlike the constructor, a bare 0x80 here is read
     * as long form with no length bytes, giving length 0.
     */
    protected void readTagAndLength(byte[] array, int[] position, byte[] refTag, int[] refLength, byte[][] refValue) {
        refTag[0] = array[position[0]++];
        refLength[0] = array[position[0]++] & 0xFF;

        if (0 != ((refLength[0] & 0x80))) {
            int lengthBytes = refLength[0] & 0x7F;
            refLength[0] = 0;

            for (int i = 0; i < lengthBytes; i++) {
                refLength[0] = refLength[0] * 0x100 + (array[position[0]++] & 0xFF);
            }
        }

        // The check is against bytes left in the whole array after the header, not against the
        // parent's end.
        if (refLength[0] < 0 || refLength[0] > array.length - position[0]) {
            throw new ExceptionDetail("Invalid length encoding.");
        }

        refValue[0] = new byte[refLength[0]];
        DateValueFunction.copy(ArrayRef.wrap(array), position[0], ArrayRef.wrap(refValue[0]), 0, refLength[0]);
    }

    /**
     * Returns null when there are no children or the index is at or past the end. An
     * ArgumentException2 raised by ObjectList for other indexes also yields null.
     */
    public Asn1Element getChild(int index) {

        try {
            if (this.children == null || index >= this.children.size()) {
                return null;
            }

            return (Asn1Element) children.get_Item(index);
        } catch (ArgumentException2 ex) {
            return null;
        }
    }

    /**
     * Like getChild, but it also returns null when the child at index has a different tag, so
     * position and type are tested in one call.
     */
    public Asn1Element getChildWithTag(int index, byte tag) {
        try {
            if (this.children == null || index >= this.children.size()) {
                return null;
            }

            Asn1Element child = (Asn1Element) children.get_Item(index);

            if (child.getTag() != tag) {
                return null;
            }

            return child;
        } catch (ArgumentException2 ex) {
            return null;
        }
    }

    /**
     * Builds a readable dump: the tag as two hex digits, the value length, then the value bytes in
     * hex, sixteen per line. Each getValue call clones the value, so the loop makes a fresh copy
     * for every byte.
     */
    @Override
    public String toString() {
        StringBuilder2 builder = new StringBuilder2();
        // Tag
        StringBuilder2.appendFormat(builder, "Tag: {0} {1}", Atan2Function.formatNumber(this.tag , "X2"), RectangleF2.newLine);

        // Asn1Element Length
        StringBuilder2.appendFormat(builder, "Length: {0} {1}", this.getValue().length, RectangleF2.newLine);

        // Hex dump
        builder.append("Value: ");
        builder.append(RectangleF2.newLine);

        for (int index = 0; index < this.getValue().length; index++) {
            StringBuilder2.appendFormat(builder, "{0} ", Atan2Function.formatNumber(this.getValue()[index] , "X2"));

            if ((index + 1) % 16 == 0) {
                StringBuilder2.appendFormat(builder, RectangleF2.newLine);
            }
        }

        return builder.toString();
    }

}

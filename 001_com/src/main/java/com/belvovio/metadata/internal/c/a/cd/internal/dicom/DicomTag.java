/*
 * Represents one DICOM attribute tag as a group and element number with its value representation
 * and keyword, gives it a packed int key, and orders tags by group first and element second.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dicom;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntHelper;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Defines DICOM tag
 */
public class DicomTag implements Comparable {
    public final int group;
    public final int element;
    public final ValueRepresentation vr;
    public final String keyword;

    public DicomTag(int group, int element, ValueRepresentation vr, String keyword) {
        this.group = group;
        this.element = element;
        this.vr = vr;
        this.keyword = keyword;
    }

    public final int key() {
        // Both halves are masked to 16 bits, with the group high and the element low: group 0x0010
        // with element 0x0020 gives 0x00100020, and a group of 0x8000 or more yields a negative
        // key.
        return (int)(((long)((long)(group & 0xffff) << 0x10)) | ((long)(element & 0xffff)));
    }

    @Override
    public final int compareTo(Object other) {
		if (other == null)	throw new ArgumentNullException("other");
		DicomTag otherTag = TypeConverter.cast(other, DicomTag.class);
		if (otherTag == null)	throw new ArgumentException(StringHelper.format("Expected {0}", new Object[]{ObjectEquality.getType(other).getName()}), "other");
		// Elements are compared only when the groups are equal.
		return this.group == otherTag.group ? IntHelper.compare(this.element, otherTag.element) : IntHelper.compare(this.group, otherTag.group);
	}

}

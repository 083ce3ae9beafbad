/*
 * Identifies a tag by group and element, along with its value type and name. Ordering uses group
 * and then element, while equality also requires the same name and value type.
 */
package com.belvovio.metadata.internal.dicom.tags;

import com.belvovio.metadata.internal.core.raster.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.raster.imaging.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.raster.imaging.internal.arrays.UInt32Utils;

public class DicomTag implements Comparable {

    public final int group;
    public final int element;
    public final DicomValueType vr;
    public final String name;

    public DicomTag(int group, int element, DicomValueType vr, String name) {
        this.group = group;
        this.element = element;
        this.vr = vr;
        this.name = name;
    }

    public final int packedKey() {
        // Group goes in the high 16 bits and element in the low 16 bits: group 0x0028 and element
        // 0x0010 give 0x00280010.
        return ((group & 0xFFFF) << 16) | (element & 0xFFFF);
    }

    /**
     * Elements only break ties between equal groups.
     */
    public final int compareTags(DicomTag other) {
        if (other == null)
            throw new ArgumentNullException("other");

        if (group == other.group) {
            return UInt32Utils.compare(element, other.element);
        }

        return UInt32Utils.compare(group, other.group);
    }

    @Override
    public int hashCode() {
        // The name must be non-null here; equal tags hash alike because group, element and name
        // all match.
        return packedKey() | name.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof DicomTag)) return false;

        DicomTag other = (DicomTag) object;
        return group == other.group && element == other.element &&
                AnnotationTypeMatcher.areEqual(name, other.name) && AnnotationTypeMatcher.areEqual(vr, other.vr);
    }

    @Override
    public int compareTo(Object o) {
        // A non-DicomTag argument throws ClassCastException; null reaches compareTags and throws
        // ArgumentNullException.
        return compareTags((DicomTag) o);
    }
}

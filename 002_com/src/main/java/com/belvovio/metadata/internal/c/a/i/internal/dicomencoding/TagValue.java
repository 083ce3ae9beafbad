/*
 * Pairs a DICOM tag with a non-null value, checking that the value's type matches the tag's VR
 * type. The check passes when either the annotation type of the value or the descriptor of its
 * mapped class equals the VR type. With skipValidation set, only the type check is skipped; a null
 * tag or value still throws.
 */
package com.belvovio.metadata.internal.c.a.i.internal.dicomencoding;

import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.dicom.tags.DicomTag;
import com.belvovio.metadata.internal.core.adapters.imaging.internal.types.TypeMapper;

public class TagValue {
    private final DicomTag tag;
    private final Object value;

    public TagValue(DicomTag tag, Object value) {
        this(tag, value, false);
    }

    public TagValue(DicomTag tag, Object value, boolean skipValidation) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }

        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (!skipValidation
                && tag.vr.valueType != AnnotationTypeMatcher.typeOf(value)
                && tag.vr.valueType != ObjectConverter.getTypeDescriptor(TypeMapper.map(value.getClass()))) {
            throw new ArgumentException(StringHelper.format("Expected {0}", tag.vr.valueType.getName()), "value");
        }

        this.tag = tag;
        this.value = value;
    }

    public final DicomTag getTag() {
        return tag;
    }

    public final Object getValue() {
        return value;
    }
}

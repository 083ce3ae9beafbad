/*
 * Describes a value type by its two-character code, the Java type its values map to and a
 * long-length flag. Construction rejects a code that is null, empty or not two characters long,
 * and a null type.
 */
package com.belvovio.metadata.internal.dicom.tags;

import com.belvovio.metadata.internal.core.raster.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.raster.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.raster.imaging.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;

public class DicomValueType {

    public final String code;
    public final int packedCode;
    public final TypeDescriptor valueType;
    public final boolean hasLongLength;

    public DicomValueType(String code, TypeDescriptor valueType, boolean hasLongLength) {
        if (StringHelper.isNullOrEmpty(code)) {
            throw new ArgumentException("name");
        }

        if (code.length() != 2) {
            throw new ArgumentException("Expected 2 chars", "name");
        }

        if (valueType == null) {
            throw new ArgumentNullException("valueType");
        }

        // Packs the two characters with the first in the high byte: "OB" gives 79 * 256 + 66 =
        // 20290.
        packedCode = ((int)code.charAt(0) << 8) + (int)code.charAt(1);
        this.code = code;
        this.valueType = valueType;
        this.hasLongLength = hasLongLength;
    }
}

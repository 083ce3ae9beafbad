/*
 * Describes a DICOM value representation by its two-character name, the Java type info of its
 * values and a short-length flag, and packs the name into an int code.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dicom;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.TypeInfo2;

/**
 * Defines data type of DICOM data value
 */
public class ValueRepresentation {

    public final int code;
    public final String name;
    public final TypeInfo2 valueType;
    public final boolean hasShortLength;

    public ValueRepresentation(String name, TypeInfo2 valueType, boolean hasShortLength) {
		// The empty check comes first so the length test never runs on null; any name other than
		// exactly two chars is rejected.
		if (StringHelper.isNullOrEmpty(name))	throw new ArgumentException("name");
		if (name.length() != 2)	throw new ArgumentException("Expected 2 chars", "name");
		if (valueType == null)	throw new ArgumentNullException("valueType");
		// The first char is the high byte: "AE" gives 65 * 256 + 69 = 16709 (0x4145).
		this.code = (int)((int)((int)name.charAt(0) << 8) + (int)name.charAt(1));
		this.name = name;
		this.valueType = valueType;
		this.hasShortLength = hasShortLength;
	}
}

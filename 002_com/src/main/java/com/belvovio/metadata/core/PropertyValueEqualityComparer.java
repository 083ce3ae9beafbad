/*
 * Defines content-based equality and a hash for PropertyValue. equals narrows step by step:
 * identity, nulls, the fK result of each side, the type tag, then the raw values. Array types are
 * compared element by element and scalar types by their own equals. hashCode mixes the type tag,
 * the fK result, and either a length or the raw value's hashCode.
 */
package com.belvovio.metadata.core;

/// 
/// Tests to determine whether two instances of the <see cref="PropertyValue" /> class are equivalent.
/// 
public class PropertyValueEqualityComparer {
	public final boolean equals(PropertyValue x, PropertyValue y) {
		if (x == y) {
			return true;
		}

		if (x == null || y == null) {
			return false;
		}

		if (com.belvovio.metadata.internal.c.a.ms.e.ai.fK(x) != com.belvovio.metadata.internal.c.a.ms.e.ai
				.fK(y)) {
			return false;
		}

		if (x.getType() != y.getType()) {
			return false;
		}

		// The same reference, including both null, counts as equal. This is also the only way Empty
		// values, which fall to the default branch, compare equal.
		if (x.getRawValue() == y.getRawValue()) {
			return true;
		}

		// Exactly one raw value is null here, since equal references, including two nulls, were
		// accepted above.
		if (x.getRawValue() == null || y.getRawValue() == null) {
			return false;
		}

		switch (x.getType()) {
		case ByteArray:
		case StringArray:
		case DoubleArray:
		case IntegerArray:
		case LongArray:
		case MetadataArray:
		case PropertyValueArray: {
			// Both raw values are obtained as j, whose length and anq elements drive the
			// comparison; a length mismatch ends it before any element is read.
			com.belvovio.metadata.internal.c.a.ms.e.j xArray = com.belvovio.metadata.internal.c.a.ms.lang.c
					.o(x.getRawValue(), com.belvovio.metadata.internal.c.a.ms.e.j.class);
			com.belvovio.metadata.internal.c.a.ms.e.j yArray = com.belvovio.metadata.internal.c.a.ms.lang.c
					.o(y.getRawValue(), com.belvovio.metadata.internal.c.a.ms.e.j.class);
			if (xArray.getLength() != yArray.getLength()) {
				return false;
			}

			for (int i = 0; i < xArray.getLength(); i++) {
				// Elements are compared pairwise with ai.equals, stopping at the first difference.
				if (!com.belvovio.metadata.internal.c.a.ms.e.ai.equals(xArray.anq(i), yArray.anq(i))) {
					return false;
				}
			}

			return true;
		}
		case Boolean:
		case Double:
		case Integer:
		case Long:
		case String:
		case Metadata:
			return x.getRawValue().equals(y.getRawValue());
		case DateTime:
			return x.getRawValue().equals(y.getRawValue());
		case TimeSpan:
		case Guid:
			return x.getRawValue().equals(y.getRawValue());
		default:
			// Any other tag, such as Empty, is unequal at this point; raw values with the same
			// reference were already accepted above.
			return false;
		}
	}

	public final int hashCode(PropertyValue obj) {
		// Unlike equals, which returns false for a null argument, this rejects null through
		// Throw.ifNull.
		Throw.ifNull(obj, "obj");

		int hashCode = (obj.getType().getRawValue() * 397)
				^ com.belvovio.metadata.internal.c.a.ms.e.ai.fK(obj).hashCode();
		if (obj.getRawValue() == null) {
			return hashCode;
		}

		// When hLw holds for the raw value, only the length from j is mixed in, so element
		// contents do not affect the hash.
		if (com.belvovio.metadata.internal.c.a.ms.e.ai.fK(obj.getRawValue()).hLw()) {
			return hashCode ^ com.belvovio.metadata.internal.c.a.ms.lang.c
					.o(obj.getRawValue(), com.belvovio.metadata.internal.c.a.ms.e.j.class).getLength();
		}

		return hashCode ^ obj.getRawValue().hashCode();
	}
}

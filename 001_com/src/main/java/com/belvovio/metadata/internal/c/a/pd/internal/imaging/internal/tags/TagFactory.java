/*
 * Maps a tag type signature to a new, unread tag object of the matching class, which the caller
 * then fills by calling read. Signatures without a case throw NotSupportedException naming the
 * type. Lut8Tag and LutBtoATag rely on the curv and para cases when building their curves.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;

final class TagFactory {
	private TagFactory() {}
	public static Tag create(int tagType) {

		switch (tagType) {
			case IccTagTypes.curveType:
				return new CurveTag();

			case IccTagTypes.parametricCurveType:
				return new ParametricCurve();

			case IccTagTypes.lutAtoBType:
				return new LutAtoBTag();

			case IccTagTypes.lutBtoAType:
				return new LutBtoATag();

			case IccTagTypes.lut8Type:
				return new Lut8Tag();

			case IccTagTypes.lut16Type:
				return new Lut16Tag();

			case IccTagTypes.s15Fixed16ArrayType:
			// Both signatures produce a MatrixTag, whose checkType still decides which type the
			// data may begin with.
			case IccTagTypes.chromaticAdaptationType:
				return new MatrixTag();

			case IccTagTypes.xyzType:
				return new XyzTag();

			case IccTagTypes.signatureType:
				return new SignatureTag();

			default:
				throw new NotSupportedException(StringHelper.format("Tag type {0} is not supported", new Object[]{IccUtils.tagTypeName(tagType)}));
		}
	}
}

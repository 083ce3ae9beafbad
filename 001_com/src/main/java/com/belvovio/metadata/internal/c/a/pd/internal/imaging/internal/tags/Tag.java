/*
 * Base for every tag reader: read consumes the tag from an IccReader, checkType rejects a wrong
 * signature, and createTag picks the subclass through TagFactory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;

public abstract class Tag {
	/**
	 * The first four bytes of the tag, compared by checkType against an IccTagTypes constant.
	 */
	protected int typeSignature;
	protected long reserved;

	public static Tag createTag(int typeSignature) {
		return TagFactory.create(typeSignature);
	}

	public abstract void read(IccReader reader);

	protected abstract void checkType();
}

/*
 * Abstract base that forwards guid.copy() and size to AsfObject's constructor.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;

abstract class AsfObjectBase extends AsfObject {
	protected AsfObjectBase(M guid, long size) {
		super(guid.copy(), size);
	}
}

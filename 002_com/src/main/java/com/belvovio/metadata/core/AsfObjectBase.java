package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.Guid;

abstract class AsfObjectBase extends AsfObject {
	protected AsfObjectBase(Guid guid, long size) {
		super(guid.copy(), size);
	}
}

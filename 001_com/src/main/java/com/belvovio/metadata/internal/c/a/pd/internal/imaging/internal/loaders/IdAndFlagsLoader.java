/*
 * Reads resource 1009 as an unsigned 32-bit id at offset 0 and unsigned 16-bit flags at offset 4,
 * and stores both in an IdAndFlagsResource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.IdAndFlagsResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.IdValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ResourceLoader;

public class IdAndFlagsLoader implements ResourceLoader {
	@Override
	public final int getResourceId() {
		return 1009;
	}

	@Override
	public final ImageResourceBlock load(byte[] data) {
		// The mask keeps the id as an unsigned value in 0..4294967295 inside a long. It then
		// passes through IdValue and is read back with getValue before being stored.
		long idValue = BigEndianConverter.readUInt32(data, 0) & 4294967295L;
		IdValue id = new IdValue(idValue);
		int flags = BigEndianConverter.readUInt16(data, 4) & 65535;
		IdAndFlagsResource result = new IdAndFlagsResource();
		result.setId(id.getValue());
		result.setFlags(flags);
		return result;
	}
}

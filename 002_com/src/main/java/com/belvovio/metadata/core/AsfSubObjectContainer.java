/*
 * Reads a container object whose payload holds nested sub-objects. After two discarded header
 * values it reads a 64-bit data size and takes that many bytes from the outer reader. A separate
 * AsfObjectReader then parses those bytes as children, which are copied into an AsfSubObject array
 * in the order returned.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.m;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfSubObjectContainer extends AsfObjectBase {
	public static final M subObjectContainerId = new M(
			"5FBF03B5-A92E-11CF-8EE3-00C00C205365");

	@Override
	public M getGuid() {
		return subObjectContainerId;
	}

	private long dataSize;

	public final long getDataSize() {
		return dataSize;
	}

	private void setDataSize(long value) {
		dataSize = value;
	}

	private AsfSubObject[] subObjects;

	public final AsfSubObject[] getSubObjects() {
		return subObjects;
	}

	private void setSubObjects(AsfSubObject[] value) {
		subObjects = value;
	}

	public AsfSubObjectContainer(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		// These values are discarded, but reading them still advances the reader so the size is
		// taken from the right offset.
		reader.readGuid();
		reader.readInt32();
		setDataSize(reader.readInt64());
		// The nested objects are parsed from an in-memory copy of the data.
		byte[] bytes = reader.readBytes(c
				.toInt64Checked(getDataSize(), 10));
		m stream = new m(bytes);
		l subObjects = new AsfObjectReader(stream)
				.readChildObjects();
		AsfSubObject[] list = new AsfSubObject[subObjects.size()];
		int i = 0;
		Iterator iterator = subObjects.iterator();
		try {
			while (iterator.hasNext()) {
				AsfObject subObject = (AsfObject) iterator.next();
				// A child that is not an AsfSubObject throws ClassCastException, and the finally
				// block still runs.
				list[i++] = (AsfSubObject) subObject;
			}
		} finally {
			// When the iterator is an R, its dispose is called even if a cast above threw.
			if (c.isInstance2(iterator, R.class)) {
				((R) iterator).dispose();
			}
		}
		setSubObjects(list);
	}

}

package com.belvovio.metadata.core;

import java.util.Iterator;

import com.belvovio.metadata.internal.compat.api.ms.System.Disposable;
import com.belvovio.metadata.internal.compat.api.ms.System.Guid;
import com.belvovio.metadata.internal.compat.api.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.compat.api.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.compat.api.ms.lang.ValueConverter;

class AsfSubObjectContainer extends AsfObjectBase {
	public static final Guid subObjectContainerId = new Guid(
			"5FBF03B5-A92E-11CF-8EE3-00C00C205365");

	@Override
	public Guid getGuid() {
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

	public AsfSubObjectContainer(Guid guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		reader.readGuid();
		reader.readInt32();
		setDataSize(reader.readInt64());
		// The nested objects are parsed from an in-memory copy of the data.
		byte[] bytes = reader.readBytes(ValueConverter
				.toInt64Checked(getDataSize(), 10));
		MemoryStream stream = new MemoryStream(bytes);
		List subObjects = new AsfObjectReader(stream)
				.readChildObjects();
		AsfSubObject[] list = new AsfSubObject[subObjects.size()];
		int i = 0;
		Iterator iterator = subObjects.iterator();
		try {
			while (iterator.hasNext()) {
				AsfObject subObject = (AsfObject) iterator.next();
				list[i++] = (AsfSubObject) subObject;
			}
		} finally {
			if (ValueConverter.isInstance2(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		setSubObjects(list);
	}

}

package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.Guid;
import com.belvovio.metadata.internal.compat.api.ms.lang.ValueConverter;

class AsfDescriptorList extends AsfObjectBase {
	public static final Guid descriptorListId = new Guid(
			"D2D0A440-E307-11D2-97F0-00A0C95EA850");

	@Override
	public Guid getGuid() {
		return descriptorListId;
	}

	private int descriptorCount;

	public final int getDescriptorCount() {
		return descriptorCount;
	}

	private void setDescriptorCount(int value) {
		descriptorCount = value;
	}

	private AsfDescriptor[] descriptors;

	public final AsfDescriptor[] getDescriptors() {
		return descriptors;
	}

	private void setDescriptors(AsfDescriptor[] value) {
		descriptors = value;
	}

	public AsfDescriptorList(Guid guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setDescriptorCount(reader.readInt32());
		AsfDescriptor[] list = new AsfDescriptor[ValueConverter.toUInt16(
				getDescriptorCount(), 8)];
		for (int i = 0; i < list.length; i++) {
			list[i] = AsfDescriptor.read(reader);
		}
		setDescriptors(list);
	}
}

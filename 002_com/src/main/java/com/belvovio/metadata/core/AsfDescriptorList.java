/*
 * Reads a descriptor list as a 32-bit count followed by that many AsfDescriptor records. Each
 * record is read in turn from the same AsfDataReader, so one record ends where the next begins.
 * The parsed count and array are exposed through getters.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfDescriptorList extends AsfObjectBase {
	public static final M descriptorListId = new M(
			"D2D0A440-E307-11D2-97F0-00A0C95EA850");

	@Override
	public M getGuid() {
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

	public AsfDescriptorList(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		setDescriptorCount(reader.readInt32());
		AsfDescriptor[] list = new AsfDescriptor[c.toUInt16(
				getDescriptorCount(), 8)];
		// With three descriptors this makes three AsfDescriptor.read calls in stream order, and a
		// computed length of 0 stores an empty array.
		for (int i = 0; i < list.length; i++) {
			list[i] = AsfDescriptor.read(reader);
		}
		setDescriptors(list);
	}
}

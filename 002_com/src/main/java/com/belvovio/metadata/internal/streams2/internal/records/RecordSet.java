/*
 * Collects EMF records, starting with the EmfHeader root, and merges runs of deferred
 * ContainerRecords (those with pending data) into one. When both the last stored item and the
 * incoming record are deferred, add appends the new data to the stored one instead of storing a
 * new item. flushPending later flushes every container still pending, and iterator walks the list
 * with a RecordCursor.
 */
package com.belvovio.metadata.internal.streams2.internal.records;

import com.belvovio.metadata.internal.streams2.internal.emf.EmfHeader;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.containers.ContainerRecord;
import com.belvovio.metadata.internal.streams2.internal.objects.DeviceInfo;

import java.util.List;

public class RecordSet extends ClutBase {

	private EmfHeader root;

	public RecordSet(EmfHeader h) {
		root = h;
		this.add(h);
	}

	public void flushPending() {
		for (MetafileRecord rec : items) {
			if (isDeferred(rec)) {
				((ContainerRecord) rec).flush();
			}
		}
	}

	public EmfHeader getRoot() {
		return root;
	}

	public DeviceInfo getHeaderRecord() {
		// DeviceInfo is sought only as the first child of the second item, the one right after the
		// header.
		if (items.size() > 1 && items.get(1) instanceof ContainerRecord) {
			List children = ((ContainerRecord) items.get(1)).getChildren();
			if (children != null && children.size() > 0 && children.get(0) instanceof DeviceInfo) {
				return (DeviceInfo) children.get(0);
			}
		}
		return null;
	}

	public RecordIterator iterator() {
		return new RecordCursor(this);
	}

	@Override
	public void add(MetafileRecord rec) {
		ContainerRecord last = getLastPending();
		if (last != null && isDeferred(rec)) {
			mergeData((ContainerRecord) rec, last);
		} else {
			super.add(rec);
		}
	}

	private ContainerRecord getLastPending() {
		if (items.size() > 0) {
			MetafileRecord rec = items.get(items.size() - 1);
			if (isDeferred(rec)) {
				return (ContainerRecord) rec;
			}
		}
		return null;
	}

	private boolean isDeferred(MetafileRecord rec) {
		return (rec instanceof ContainerRecord) && ((ContainerRecord) rec).hasPending();
	}

	private void mergeData(ContainerRecord source, ContainerRecord dest) {
		final byte[] srcData = source.getData();
		final byte[] dstData = dest.getData();
		// The source's first 4 bytes are dropped: a 20-byte destination and a 12-byte source give
		// 28 bytes, and the destination's data size is set to match.
		byte[] newData = new byte[dstData.length + srcData.length - 4];
		System.arraycopy(dstData, 0, newData, 0, dstData.length);
		System.arraycopy(srcData, 4, newData, dstData.length, srcData.length - 4);
		dest.setData(newData);
		dest.setDataSize(newData.length);
	}

}

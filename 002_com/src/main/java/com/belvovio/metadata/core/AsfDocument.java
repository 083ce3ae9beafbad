/*
 * Gives read, write and removal access to the XMP packet in a little-endian stream of AsfObjects.
 * Every query rewinds the stream and rereads all top-level objects through AsfObjectReader. No
 * parsed state is kept between calls, so each call sees the stream's current bytes. Header data
 * comes from an AsfHeaderParser built over that list. XMP edits find the object whose guid equals
 * AsfXmpObject.XMP_GUID, remove its byte range through the editor and append a new object at the
 * stream's end.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.e.ao;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfDocument extends BaseTiffReader implements Id3XmpAccessor {
	public AsfDocument(p stream) {
		super(stream, r.cIK(), ByteOrder.LittleEndian);
	}

	public final AsfPackage getAsfPackage() {
		return parseHeader().getPackage();
	}

	@Override
	public final XmpPacketWrapper getXmpPacket() {
		String xmp = parseHeader().getXmpText();
		// No wrapper is built when au.isNullOrEmpty holds for the XMP text; null is returned
		// instead.
		return au.isNullOrEmpty(xmp) ? null : new XmpPacketParser(xmp)
				.toWrapper();
	}

	@Override
	public final boolean removeXmpPacket() {
		AsfXmpObject xmpObject = findXmpObject();
		// A missing XMP object counts as success, so the method returns true on both paths.
		if (xmpObject == null)
			return true;
		getEditor().removeRange(getStream(),
				xmpObject.getPosition() + xmpObject.getSize(),
				xmpObject.getPosition());
		return true;
	}

	@Override
	public final void setXmpPacket(XmpPacketWrapper wrapper) {
		String xmp = wrapper.getXmpRepresentation();
		AsfXmpObject xmpObject = findXmpObject();
		if (xmpObject != null)
			getEditor().removeRange(getStream(),
					xmpObject.getPosition() + xmpObject.getSize(),
					xmpObject.getPosition());
		// The new XMP object is appended at the end of the stream.
		xmpObject = new AsfXmpObject(xmp);
		// The position is read after the removal step, so it uses the stream length at that
		// moment.
		xmpObject.setPosition(getStream().getLength());
		new AsfObjectWriter(getStream()).write(xmpObject);
	}

	private l<AsfObject> readObjectList() {
		// Rewind to the beginning of the stream.
		getStream().seek(0L, 0);
		return new AsfObjectReader(getStream()).readObjects();
	}

	private AsfHeaderParser parseHeader() {
		l<AsfObject> objects = readObjectList();
		return new AsfHeaderParser(objects);
	}

	private AsfXmpObject findXmpObject() {
		l<AsfObject> objects = readObjectList();
		return (AsfXmpObject) c
				.cast((AsfObject) objects.find(new ao() {
					public boolean matches(AsfObject a) {
						return M.equals(a.getGuid(), AsfXmpObject.XMP_GUID);
					}

					@Override
					public boolean invoke(Object a) {
						return matches((AsfObject) a);
					}
				}), AsfXmpObject.class);
	}
}

package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.Guid;
import com.belvovio.metadata.internal.compat.api.ms.System.Predicate;
import com.belvovio.metadata.internal.compat.api.ms.System.StringHelper;
import com.belvovio.metadata.internal.compat.api.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.compat.api.ms.System.IO.Stream;
import com.belvovio.metadata.internal.compat.api.ms.System.Text.EncodingBase;
import com.belvovio.metadata.internal.compat.api.ms.lang.ValueConverter;

class AsfDocument extends BaseTiffReader implements Id3XmpAccessor {
	public AsfDocument(Stream stream) {
		super(stream, EncodingBase.getUtf8Encoding(), ByteOrder.LittleEndian);
	}

	public final AsfPackage getAsfPackage() {
		return parseHeader().getPackage();
	}

	@Override
	public final XmpPacketWrapper getXmpPacket() {
		String xmp = parseHeader().getXmpText();
		return StringHelper.isNullOrEmpty(xmp) ? null : new XmpPacketParser(xmp)
				.toWrapper();
	}

	@Override
	public final boolean removeXmpPacket() {
		AsfXmpObject xmpObject = findXmpObject();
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
		xmpObject.setPosition(getStream().getLength());
		new AsfObjectWriter(getStream()).write(xmpObject);
	}

	private List<AsfObject> readObjectList() {
		// Rewind to the beginning of the stream.
		getStream().seek(0L, 0);
		return new AsfObjectReader(getStream()).readObjects();
	}

	private AsfHeaderParser parseHeader() {
		List<AsfObject> objects = readObjectList();
		return new AsfHeaderParser(objects);
	}

	private AsfXmpObject findXmpObject() {
		List<AsfObject> objects = readObjectList();
		return (AsfXmpObject) ValueConverter
				.cast((AsfObject) objects.find(new Predicate() {
					public boolean matches(AsfObject a) {
						return Guid.equals(a.getGuid(), AsfXmpObject.XMP_GUID);
					}

					@Override
					public boolean invoke(Object a) {
						return matches((AsfObject) a);
					}
				}), AsfXmpObject.class);
	}
}

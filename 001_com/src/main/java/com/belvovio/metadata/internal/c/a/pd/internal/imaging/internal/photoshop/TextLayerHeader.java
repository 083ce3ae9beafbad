/*
 * Holds the header fields of a text layer record and serializes them big-endian to a DataStream:
 * kind and id first, then name, label and description as Pascal strings, then flags, offset and
 * size. getByteLength predicts how many bytes write emits from the same fields, so both must
 * change together when a field is added or resized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class TextLayerHeader {
	private short kind;
	private int id;
	private String name;
	private String label;
	private String description;
	private short flags;
	private int offset;
	private int size;

	public short getKind() {
		return kind;
	}

	public void setKind(short value) {
		kind = value;
	}

	public int getId() {
		return id;
	}

	public void setId(int value) {
		id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		label = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short value) {
		flags = value;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int value) {
		offset = value;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = value;
	}

	/**
	 * 6 is the short kind plus the int id (2 + 4) and 10 is flags, offset and size (2 + 4 + 4);
	 * each Pascal string adds its own encoded size, and the sum does not depend on the order the
	 * strings are listed in.
	 */
	public int getByteLength() {
		return 6 + StreamStringHelper.pascalStringByteSize(label) + StreamStringHelper.pascalStringByteSize(name) + StreamStringHelper.pascalStringByteSize(description) + 10;
	}

	public void write(DataStream stream) {
		if (stream == null) {
			throw new ArgumentNullException("streamContainer");
		}
		stream.write(BigEndianConverter.toBytes(kind));
		stream.write(BigEndianConverter.toBytes(id));

		// Strings go out as name, label, description; a reader must consume them in this order.
		StreamStringHelper.writePascalString(stream, name);
		StreamStringHelper.writePascalString(stream, label);
		StreamStringHelper.writePascalString(stream, description);

		stream.write(BigEndianConverter.toBytes(flags));
		stream.write(BigEndianConverter.toBytes(offset));
		stream.write(BigEndianConverter.toBytes(size));
	}
}

/*
 * Resource block for a text descriptor that keeps two required class identifiers, text strings,
 * shape numbers, a six-value transform and two lists of descriptor items, and serializes them
 * through writeData. getLength predicts the payload size from a fixed base plus string sizes,
 * class identifier sizes and the sizes of non-null descriptor items, rounded up with
 * AlignmentUtils. writeData emits the inherited header, then every field in a fixed order, then
 * padding measured from the position after the header. findTextIndex reads a value back out of the
 * paragraph runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class Txt2Descriptor extends ResourceBlock {
	private ClassIdentifier classId;
	private ClassIdentifier warpClassId;
	private String text;
	private int orientation;
	private short warpStyle;
	private double[] warpTransform;
	private int warpRotate;
	private int bounds;
	private int top;
	private int left;
	private short bottom;
	private int right;
	private short antiAlias;
	private String warpBounds;
	private DescriptorItem[] styleRuns;
	private DescriptorItem[] paragraphRuns;

	/**
	 * Both identifiers must be non-null; the constructor and the two setters enforce it, which
	 * lets getLength and writeData call getEncodedSize and writeTo without checks.
	 */
	public Txt2Descriptor(ClassIdentifier classID, ClassIdentifier warpClassID) {
		if (classID == null) {
			throw new ArgumentNullException("classID");
		}
		if (warpClassID == null) {
			throw new ArgumentNullException("warpClassID");
		}
		classId = classID;
		warpClassId = warpClassID;
	}

	public DescriptorItem[] getStyleRuns() {
		return styleRuns;
	}

	public void setStyleRuns(DescriptorItem[] value) {
		styleRuns = value;
	}

	public String getText() {
		return warpBounds;
	}

	public void setText(String value) {
		warpBounds = value;
	}

	public ClassIdentifier getWarpClassId() {
		return warpClassId;
	}

	public void setWarpClassId(ClassIdentifier value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		warpClassId = value;
	}

	public short getWarpTransform() {
		return antiAlias;
	}

	public void setAntiAlias(short value) {
		antiAlias = value;
	}

	public int getBottom() {
		return right;
	}

	public void setBottom(int value) {
		right = value;
	}

	public short getLeft() {
		return bottom;
	}

	public void setLeft(short value) {
		bottom = value;
	}

	public int getTop() {
		return left;
	}

	public void setTop(int value) {
		left = value;
	}

	public int getRight() {
		return top;
	}

	public void setRight(int value) {
		top = value;
	}

	public int getOrientation() {
		return bounds;
	}

	public void setOrientation(int value) {
		bounds = value;
	}

	public int getAntiAlias() {
		return warpRotate;
	}

	public void setWarpRotate(int value) {
		warpRotate = value;
	}

	public double[] getWarpBounds() {
		return warpTransform;
	}

	public void setWarpBounds(double[] value) {
		warpTransform = value;
	}

	public short getWarpRotate() {
		return warpStyle;
	}

	public void setWarpStyle(short value) {
		warpStyle = value;
	}

	public int getOrientationValue() {
		return orientation;
	}

	public void setOrientationValue(int value) {
		orientation = value;
	}

	public String getTextContent() {
		return text;
	}

	public void setTextContent(String value) {
		text = value;
	}

	public ClassIdentifier getClassId() {
		return classId;
	}

	public void setClassId(ClassIdentifier value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		classId = value;
	}

	@Override
	public int getSignature() {
		return 0x3842494D;
	}

	@Override
	public int getId() {
		return CLASS_TYPE_ID;
	}

	@Override
	public int getLength() {
		int length = 78;
		length += StreamStringHelper.pascalStringSize(text); // Text
		length += 4; // Class ID length
		length += classId.getEncodedSize(); // Class ID value
		length += StreamStringHelper.pascalStringSize(warpBounds); // Warp ID
		length += 4; // Warp Class ID length
		length += warpClassId.getEncodedSize(); // Warp Class ID

		// Null arrays add nothing and null entries are skipped, so a list of three items with one
		// null contributes only two sizes.
		if ((getParagraphRuns() != null)) {
			for (DescriptorItem descriptorItem : getParagraphRuns()) {
				if ((descriptorItem != null)) {
					length += descriptorItem.getSize();
				}
			}
		}

		if ((getStyleRuns() != null)) {
			for (DescriptorItem descriptorItem : getStyleRuns()) {
				if ((descriptorItem != null)) {
					length += descriptorItem.getSize();
				}
			}
		}
		// The running total is rounded up by AlignmentUtils.alignUp, the same helper class whose
		// writePadding closes writeData.
		length = AlignmentUtils.alignUp(length);
		return length;
	}

	@Override
	public int getDataSize() {
		return 6;
	}

	public static final int CLASS_TYPE_ID = 0x54795368;

	/**
	 * Walks the paragraph runs in order and returns the value of the first LongDescriptor whose
	 * class name is "TextIndex"; items of other types fail the cast and are skipped. Returns -1
	 * when none matches, and the paragraph runs must be set, since a for-each over a null array
	 * throws NullPointerException.
	 */
	public final int findTextIndex() {
		int index = -1;
		for (DescriptorItem item : getParagraphRuns()) {
			LongDescriptor longItem = ValueConverter.tryCast(item, LongDescriptor.class);
			if ((longItem != null) && "TextIndex".equals(longItem.getClassIdentifier().getClassName())) {
				index = longItem.getValue();
				break;
			}
		}
		return index;
	}

	public DescriptorItem[] getParagraphRuns() {
		return paragraphRuns;
	}

	public void setParagraphRuns(DescriptorItem[] value) {
		paragraphRuns = value;
	}

	@Override
	public void writeData(DataStream stream, int maxLength) {
		write(stream);
		// start position used for the final padding
		long offset = stream.getPosition();
		// The short bottom field is the first data value, taking 2 bytes.
		byte[] buffer = BigEndianConverter.toBytes(bottom);
		stream.write(buffer);

		// Write the six transform values, or zeros when they are missing
		if (getWarpBounds() != null && getWarpBounds().length == 6) {
			for (double value : getWarpBounds()) {
				buffer = BigEndianConverter.toBytes(value);
				stream.write(buffer);
			}
		} else {
			// Writing 48 zero bytes (6 doubles of 8 bytes each) keeps every later field at the
			// same position as a full transform; a null array and an array of five values both
			// take this branch.
			stream.write(new byte[6 * 8]);
		}

		buffer = BigEndianConverter.toBytes(warpStyle);
		stream.write(buffer);

		buffer = BigEndianConverter.toBytes(orientation);
		stream.write(buffer);

		// The text is written with writeUtf16String, followed by the first class identifier and
		// the paragraph runs.
		StreamStringHelper.writeUtf16String(stream, text);

		classId.writeTo(stream);
		// A null list writes a 4-byte zero count, which reads back as an empty list; otherwise the
		// count is the array length and the items follow in array order.
		if (getParagraphRuns() != null) {
			buffer = BigEndianConverter.toBytes(getParagraphRuns().length);
			stream.write(buffer);
			for (DescriptorItem item : getParagraphRuns()) {
				item.write(stream);
			}
		} else {
			stream.write(new byte[4]);
		}

		buffer = BigEndianConverter.toBytes(antiAlias);
		stream.write(buffer);

		buffer = BigEndianConverter.toBytes(right);
		stream.write(buffer);

		StreamStringHelper.writeUtf16String(stream, warpBounds);

		warpClassId.writeTo(stream);

		// Style runs follow the same count-then-items layout as the paragraph runs.
		if (getStyleRuns() != null) {
			buffer = BigEndianConverter.toBytes(getStyleRuns().length);
			stream.write(buffer);
			for (DescriptorItem item : getStyleRuns()) {
				item.write(stream);
			}
		} else {
			stream.write(new byte[4]);
		}

		// Four ints close the data: left, top, bounds and warpRotate, 4 bytes each.
		buffer = BigEndianConverter.toBytes(left);
		stream.write(buffer);

		buffer = BigEndianConverter.toBytes(top);
		stream.write(buffer);

		buffer = BigEndianConverter.toBytes(bounds);
		stream.write(buffer);

		buffer = BigEndianConverter.toBytes(warpRotate);
		stream.write(buffer);
		// Padding is measured from the offset recorded after the header, not from the start of the
		// stream.
		AlignmentUtils.writePadding(stream, offset);
	}
}

/*
 * Reads and edits nested MP4-style boxes in the shared stream, with box objects supplied by a
 * subclass through createBox. Boxes are located by type paths with findPath and findBoxes, and
 * edits shift or cut bytes in place. After an insert or removal, each ancestor on the path has its
 * size rewritten, switching to the 64-bit size form when needed. insertBox and removeBox pop the
 * Stack paths they receive, so those paths end up empty.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.legacy.ByteOrder;

import java.util.Stack;

public abstract class Mp4BoxContainer<TBox extends IAtomHeader> extends BaseTiffReader
{
	private static final com.belvovio.metadata.internal.c.a.ms.e.m.r textEncoding =
			new com.belvovio.metadata.internal.c.a.ms.e.m.Utf8Encoding();


	public Mp4BoxContainer(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		super(stream, textEncoding, ByteOrder.BigEndian);
	}

	protected abstract GenericList<String> getBrands();

	protected abstract TBox createBox(long offset, long size, String type, boolean hasExtendedSize);

	public final boolean isCompatibleFileType()
	{
		this.getStream().seek(0, 0);

		Stack<TBox> fileTypeBoxes = this.findPath("ftyp");
		if (fileTypeBoxes.size() > 0)
		{
			TBox box = fileTypeBoxes.pop();
			// In the ISO base media layout the first 8 content bytes of ftyp hold the major brand
			// and minor version, so only the compatible brand list is compared.
			this.getStream().seek(getContentOffset(box) + 8, 0);
			long end = box.getOffset() + box.getLongSize();
			while (this.getStream().getPosition() < end)
			{
				String brand = this.getStreamHelper().readString(this.getStream(), 4);
				if (this.getBrands().contains(brand))
				{
					return true;
				}
			}
		}

		// no matching brand: accept files that have a movie box
		return findPath("moov").size() > 0;
	}

	final void insertBox(String boxType, byte[] content, Stack<TBox> parentPath, int index)
	{
		if (parentPath == null || parentPath.size() == 0)
			throw new com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException("Inserting root level boxes is not supported");

		this.checkBoxType(boxType);

		TBox parentBox = parentPath.peek();

		// Index 0 puts the new box first in the parent content; any other index appends it at the
		// end of the parent.
		long offset = index == 0
				? getContentOffset(parentBox)
				: (parentBox.getOffset() + parentBox.getLongSize());

		final int headerSize = 4 + 4; // box size and type fields
		// For example, 20 content bytes make a 28-byte box, and every ancestor on the path then
		// grows by 28.
		long size = (headerSize + content.length);

		this.getStreamHelper().shiftData(this.getStream(), offset,
				offset + size);

		this.getStream().setPosition(offset);
		this.getStreamHelper().writeInt32(this.getStream(), (int) size);
		this.getStreamHelper().writeString(this.getStream(), boxType);
		this.getStreamHelper().writeBytes(this.getStream(), content);

		this.updateBoxSizes(parentPath, size);
	}

	final void writeBox(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, String boxType, byte[] content)
	{
		this.checkBoxType(boxType);

		final int headerSize = 4 + 4; // box size and box type fields
		long boxSize = (headerSize + content.length);
		this.getStreamHelper().writeInt32(stream, (int) boxSize);
		this.getStreamHelper().writeString(stream, boxType);
		this.getStreamHelper().writeBytes(stream, content);
	}

	final void removeBox(Stack<TBox> path)
	{
		if (path == null || path.size() <= 0)
			return;

		TBox lastBox = path.pop();
		this.getStreamHelper().removeBytes(this.getStream(), lastBox.getOffset(), lastBox.getLongSize());
		// The entries left on the path are the ancestors, and each shrinks by the removed size.
		this.updateBoxSizes(path, -lastBox.getLongSize());
	}

	Stack<TBox> findPath(String... boxTypes)
	{
		Stack<TBox> path = new Stack<>();

		long start = 0;
		long end = this.getStream().getLength();
		for (int i = 0; i < boxTypes.length; i++)
		{
			// Each level is searched only within the content of the box found at the previous
			// level, and the first match is taken; a missing level returns an empty stack.
			GenericList<TBox> boxes = this.findBoxes(boxTypes[i], start, end);
			if (boxes.size() == 0)
			{
				path.clear();
				return path;
			}

			TBox box = boxes.get_Item(0);
			path.push(box);
			start = getContentOffset(box);
			// The content size is passed on as a length, which is what findBoxes expects; for a
			// 100-byte box at offset 0 the next search covers offsets 8 to 100.
			end = getContentSize(box);
		}
		return path;
	}

	public GenericList<TBox> findBoxes(String boxType, long start, long size)
	{
		this.getStream().seek(start, 0);

		GenericList<TBox> results = new GenericList<>();

		// With start 8 and size 92 the limit is 92, so reading stops once fewer than 8 bytes
		// remain in the range; a null or empty type matches every box.
		long end = start + size - 4 - 4; // last position where a box header fits
		while (this.getStream().getPosition() <= end)
		{
			TBox box = readBox();
			if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(boxType) ||
					com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(box.getType(), boxType))
			{
				results.addItem(box);
			}

			this.getStream().seek(box.getOffset() + box.getLongSize(), 0);
		}
		return results;
	}

	final void freeBox(TBox box)
	{
		// A box that already ends at the end of the stream is left in place. Otherwise the box is
		// copied to the end of the stream and its old bytes stay behind retyped as free, so no
		// following offsets shift.
		if (box.getOffset() + box.getLongSize() < this.getStream().getLength())
		{
			this.getStream().seek(box.getOffset(), 0);
			byte[] content = this.getStreamHelper().readBytes(this.getStream(), (int) box.getLongSize());

			this.getStream().seek(box.getOffset() + 4, 0);
			this.getStreamHelper().writeString(this.getStream(), "free");

			this.getStream().seek(this.getStream().getLength(), 0);
			this.getStream().write(content, 0, content.length);
		}
	}

	static long getContentOffset(IAtomHeader box)
	{
		return box.getOffset() + getHeaderSize(box);
	}

	static long getContentSize(IAtomHeader box)
	{
		return box.getLongSize() - getHeaderSize(box);
	}

	static int getHeaderSize(IAtomHeader box)
	{
		final int normalHeaderSize = 8;
		final int extendedSizeBoxHeaderSize = normalHeaderSize + 8;
		return box.hasExtendedSize() ? extendedSizeBoxHeaderSize : normalHeaderSize;
	}

	TBox readBox()
	{
		long offset = this.getStream().getPosition();
		long size = (this.getStreamHelper().readUnsigned(this.getStream(), 4));
		if (size == 0) // box extends to end of file
		{
			size = this.getStream().getLength() - offset;
		}

		String type = this.getStreamHelper().readString(this.getStream(), 4);

		boolean hasExtendedSize = false;
		if (size == 1) // 64-bit box size
		{
			size = this.getStreamHelper().readUnsigned(this.getStream(), 8);
			hasExtendedSize = true;
		}

		return createBox(offset, size, type, hasExtendedSize);
	}

	private void updateBoxSizes(Stack<TBox> parentsPath, long delta)
	{
		while (parentsPath.size() > 0)
		{
			TBox parent = parentsPath.pop();
			// The one-element array lets updateBoxSize raise the delta by 8 when a box gains an
			// extended size field, and every outer ancestor then receives the larger delta.
			long[] deltaContainer = new long[] {delta};
			updateBoxSize(parent, deltaContainer);
			delta = deltaContainer[0];
		}
	}

	/**
	 * Adjust size of the data associated with the provided box
	 *
	 * @param box         the box
	 * @param deltaHolder holds difference between old data size and new data size
	 */
	private void updateBoxSize(TBox box, long[] deltaHolder)
	{
		long boxSize = box.getLongSize() + deltaHolder[0];
		if (box.hasExtendedSize())
		{
			this.getStream().setPosition(box.getOffset() + 4 + 4);
			// The extended size sits after the 4-byte size field and the 4-byte type, written as
			// two 32-bit halves with the high half first.
			this.getStreamHelper().writeInt32(this.getStream(), (int) (boxSize >>> 32));
			this.getStreamHelper().writeInt32(this.getStream(), (int) boxSize);
		}
		else
		{
			// When the 32-bit size would overflow, the size field becomes 1 and 8 bytes are opened
			// after the type for a 64-bit size, so the box grows by those 8 bytes as well.
			if (boxSize > 4294967295L)
			{
				long newBoxSize = 1;
				this.getStream().setPosition(box.getOffset());
				this.getStreamHelper().writeInt32(this.getStream(), (int) newBoxSize);
				long sizePosition = this.getStream().getPosition() + 4;
				this.getStreamHelper().shiftData(this.getStream(), sizePosition, sizePosition + 8);
				this.getStream().setPosition(sizePosition); // box size including the extended size field
				// For example, a 4294967290-byte box that gains 10 bytes gets 4294967308 stored,
				// and its outer ancestors receive a delta of 18.
				this.getStreamHelper().writeInt32(this.getStream(), (int) ((boxSize + 8) >>> 32));
				this.getStreamHelper().writeInt32(this.getStream(), (int) (boxSize + 8));
				deltaHolder[0] += 8;
			}
			else
			{
				this.getStream().setPosition(box.getOffset());
				this.getStreamHelper().writeInt32(this.getStream(), (int) boxSize);
			}
		}
	}

	private void checkBoxType(String boxType)
	{
		if (boxType.length() != 4)
			throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("Invalid box type length");
	}
}

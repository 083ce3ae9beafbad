/*
 * Gives low-level access to the top-level boxes of a JPEG 2000 file held in the shared stream. It
 * scans box headers, finds uuid boxes by their 16-byte identifier and reads their content. It also
 * inserts new uuid boxes before the first jp2c box and cuts boxes out. Every lookup rescans from
 * offset 0 through readBoxes, so offsets found earlier go stale after any insert or removal.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

import com.belvovio.metadata.legacy.ByteOrder;
import com.belvovio.metadata.legacy.InvalidFormatException;

import java.util.Iterator;

/**
 * Provides low-level access to the boxes of a JPEG2000 file
 */
class Jp2BoxContainer extends BaseTiffReader
{
	private static final com.belvovio.metadata.internal.c.a.ms.e.m.r encoding =
			com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK();

	/**
	 * Initializes a new instance of the JP2BoxContainer class.
	 *
	 * @param stream file stream
	 */
	public Jp2BoxContainer(com.belvovio.metadata.internal.c.a.ms.e.g.p stream)
	{
		super(stream, encoding, ByteOrder.BigEndian);
	}

	/**
	 * Reads all top level boxes
	 *
	 * @return the list of boxes
	 */
	final GenericList<Mp4Box> readBoxes()
	{
		GenericList<Mp4Box> result = new GenericList<>();
		long offset;

		this.getStream().seek(0, 0);

		while (this.getStream().getPosition() < this.getStream().getLength())
		{
			offset = this.getStream().getPosition();
			// The size is measured from the start of the box, so the next box begins at offset
			// plus size; a 20-byte box at offset 32 is followed by one at 52.
			long size = this.getStreamHelper().readUnsigned(this.getStream(), 4);
			String type = this.getStreamHelper().readString(this.getStream(), 4);

			if (size == 0) // box extends to end of file
			{
				// For example, a zero-size box at offset 40 in a 100-byte file gets size 60, which
				// also ends the loop.
				size = this.getStream().getLength() - offset;
			}
			else if (size == 1) // 64-bit box size
			{
				// Only the size is kept, and Mp4Box later derives the header length from that
				// value.
				size = this.getStreamHelper().readUnsigned(this.getStream(), 8);
			}

			result.addItem(new Mp4Box(type, offset, size));
			this.getStream().seek(offset + size, 0);
		}

		return result;
	}

	/**
	 * Gets content of the uuid-box based on box's identifier
	 *
	 * @param uuid box's identifier
	 * @return byte array or null if uuid-box wasn't found
	 */
	final byte[] getUuidContent(com.belvovio.metadata.internal.c.a.ms.e.Guid uuid)
	{
        Mp4Box box = this.findUuidBox(uuid.copyGuid());
        if (box != null)
        {
        	// Content begins after the header and the 16-byte identifier: a 40-byte box at offset
        	// 100 with an 8-byte header has its content at 124, and that content is 16 bytes long.
        	this.getStream().seek(box.getDataOffset() + 16, 0);
        	long contentSize = box.getDataSize() - 16;
        	long available = this.getStream().getLength() - this.getStream().getPosition();
        	// Sizes that are negative, run past the end of the stream or exceed the int range are
        	// rejected as malformed instead of being read.
        	if (contentSize < 0 || contentSize > available || contentSize > Integer.MAX_VALUE)
        	{
        		throw new InvalidFormatException("Invalid uuid box size");
        	}
        	return this.getStreamHelper().readBytes(this.getStream(), (int) contentSize);
        }
		return null;
	}

	/**
	 * Inserts a uuid-box with the given identifier and content before the first jp2c box
	 *
	 * @param uuid uuid box's identifier
	 * @param content new box's content
	 */
	protected final void setUuidContent(com.belvovio.metadata.internal.c.a.ms.e.Guid uuid, byte[] content)
	{
        Mp4Box box = this.findBox("jp2c");
        if (box == null)
        {
            throw new InvalidFormatException("No jp2c boxes have been found");
        }

        // The new box always uses an 8-byte header, followed by the 16-byte identifier and the
        // content, so 100 bytes of content give a 124-byte box.
        int uuidBoxSize = 8 + 16 + content.length;
        // Moving everything from the jp2c box onward by the new box size opens a gap at the jp2c
        // offset, which the header and content then fill.
        this.getStreamHelper().shiftData(this.getStream(), box.getOffset(), box.getOffset() + uuidBoxSize);

        this.getStream().seek(box.getOffset(), 0);
        this.getStreamHelper().writeInt32(this.getStream(), uuidBoxSize);
        this.getStreamHelper().writeString(this.getStream(), "uuid");
        this.getStreamHelper().writeBytes(this.getStream(), uuid.toByteArray());
        this.getStreamHelper().writeBytes(this.getStream(), content);
	}

	/**
	 * Finds uuid-box based on identifier
	 *
	 * @param uuid uuid-box's identifier
	 * @return the box or null if box wasn't found
	 */
	protected final Mp4Box findUuidBox(com.belvovio.metadata.internal.c.a.ms.e.Guid uuid)
	{
		GenericList<Mp4Box> boxList = this.readBoxes();
		Iterator iterator = boxList.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				Mp4Box box = (Mp4Box) iterator.next();
				// Only uuid boxes longer than the header plus the identifier are examined, so a
				// uuid box with empty content is never matched.
				if ("uuid".equals(box.getType()) && box.getSize() > box.getHeaderSize() + 16)
				{
					this.getStream().seek(box.getDataOffset(), 0);
					byte[] boxUuidBytes = this.getStreamHelper().readBytes(this.getStream(), 16);
					com.belvovio.metadata.internal.c.a.ms.e.Guid boxUuid = new com.belvovio.metadata.internal.c.a.ms.e.Guid(boxUuidBytes);
					if (uuid.equals(boxUuid.copyGuid()))
					{
						return box;
					}
				}
			}
			return null;
		}
		finally
		{
			if (com.belvovio.metadata.internal.c.a.ms.c.c.is(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class))
			{
				((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
			}
		}
	}

	/**
	 * Remove uuid-box based on identifier
	 *
	 * @param uuid  uuid-box's identifier
	 * @return true if box was found and removed, otherwise false
	 */
	protected final boolean removeUuidBox(com.belvovio.metadata.internal.c.a.ms.e.Guid uuid)
	{
        Mp4Box box = this.findUuidBox(uuid.copyGuid());
        if (box == null)
        {
            return false;
        }
        // Only the first box with this identifier is removed; any duplicates remain.
        this.removeBox(box);
        return true;
	}

	/**
	 * Removes the box.
	 *
	 * @param box the box
	 */
	private void removeBox(Mp4Box box)
	{
		this.getStreamHelper().removeBytes(this.getStream(), box.getOffset(), box.getSize());
	}

	/**
	 * Finds a first box by jp2 box's type.
	 *
	 * @param type the type of the box
	 * @return the box if found, null if not found
	 */
	private Mp4Box findBox(String type)
	{
		GenericList<Mp4Box> boxList = this.readBoxes();
		for (int i = 0; i < boxList.size(); i++)
		{
			if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.equals(boxList.get_Item(i).getType(), type))
			{
				return boxList.get_Item(i);
			}
		}

		return null;
	}
}

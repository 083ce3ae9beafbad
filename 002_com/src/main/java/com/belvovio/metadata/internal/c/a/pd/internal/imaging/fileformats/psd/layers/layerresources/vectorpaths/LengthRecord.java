/*
 * Wraps an open or closed subpath length record. The constructor keeps the raw bytes and turns
 * selector 0 or 3 into the closed flag. toBytes rebuilds the selector from that flag and copies
 * bytes 2-25 unchanged from the stored data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.vectorpaths;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.BitConverter;

public class LengthRecord extends VectorPathRecord
{
	private boolean closed;

	public LengthRecord(byte[] data)
	{
		this.data = data;
		/*
				Selector value		Length record description
				Open subpath length record 							3
				Closed subpath length record 						0
		*/
		short type = BitConverter.readInt16(data, 0);
		// Any selector other than the two length values throws, so knot or fill rule bytes are
		// never accepted here.
		if (type == VectorPathType.ClosedSubpathLengthRecord)
			closed = true;
		else if (type == VectorPathType.OpenSubpathLengthRecord)
			closed = false;
		else
			throw new PsdImageArgumentException("Incorrect data for LengthRecord creation");

	}

	public final boolean isClosed()
	{
		return closed;
	}

	public final void setClosed(boolean value)
	{
		closed = value;
	}

	public final boolean isOpen()
	{
		return !closed;
	}

	public final void setOpen(boolean value)
	{
		closed = !value;
	}

	@Override
	public short getType()
	{
		if (isClosed())
			return VectorPathType.ClosedSubpathLengthRecord;
		return VectorPathType.OpenSubpathLengthRecord;
	}

	@Override
	public byte[] toBytes()
	{
		byte[] bytes = new byte[getSize()];
		//leave the first byte empty
		bytes[1] = (byte)(closed ? VectorPathType.ClosedSubpathLengthRecord : VectorPathType.OpenSubpathLengthRecord);
		// This copies bytes.length - 2 = 24 bytes starting at index 2, so the stored data must be
		// at least 26 bytes long or arraycopy throws.
		System.arraycopy(this.data, 2, bytes, 2, bytes.length - 2);

		return bytes;
	}
}

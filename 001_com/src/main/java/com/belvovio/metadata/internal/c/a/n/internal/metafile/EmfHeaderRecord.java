/*
 * Reads and rewrites the metafile header record. It checks the signature and captures bounds,
 * frame, version, counts, an optional UTF-16LE description, and device and millimetre sizes. Bytes
 * between the fixed fields and the description are kept in extraBytes, and bytes after the
 * description in trailingBytes, so write reproduces them verbatim and getSize counts them with the
 * 80 fixed bytes. render seeds the renderer's object table, viewport, clip, units-per-millimetre
 * scale and page sizes from these values, then delegates to the base render.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EmfHeaderRecord extends EmfDataRecord
{
	public Rectangle bounds;
	public Rectangle frame;
	public int version;
	public int byteCount;
	public int recordCount;
	public short handleCount;
	public String description;
	public int paletteEntryCount;
	public Dimension deviceSize;
	public Dimension millimeterSize;
	
	byte[] extraBytes = null;
	byte[] trailingBytes = null;
	String[] lines = new String[3];
	
	@Override
	public void read(byte[] emf, int payloadPosition, int payloadLength) throws MetafileException, IOException
	{
		int recordPosition = payloadPosition - 8;
		
		// Here payloadLength is used as an absolute end index, as endPosition shows below. At
		// least 80 payload bytes are required.
		if (payloadLength - payloadPosition < 80)
			throw new MetafileException("This is not EMF file");
		int endPosition = payloadLength;

		bounds = BinaryCodec.readRectangle(emf, payloadPosition);
		payloadPosition += 16;
		frame = BinaryCodec.readRectangle(emf, payloadPosition);
		payloadPosition += 16;
		int signature = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		
		// " EMF" signature
		if (signature != 1179469088)
			throw new MetafileException("This is not EMF file");
		
		version = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		byteCount = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		recordCount = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		// Only a short is read, but the position advances 4 so as to skip the 2 reserved bytes
		// that write emits as zero.
		handleCount = BinaryCodec.readShort(emf, payloadPosition);
		payloadPosition += 4;
		
		// The description length counts UTF-16 characters, and its offset is relative to the
		// record start.
		int datLength = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		int datOffset = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		
		int endTextPosition = endPosition;
		// A description is taken only if it is nonempty, starts at or beyond 88 (header plus fixed
		// fields) and ends by payloadLength. For example, with the record at 0, offset 108 and
		// length 10 cover bytes 108 to 128.
		if (datLength > 0 && datOffset >= 88 && ((datOffset + recordPosition) + datLength * 2) <= payloadLength)
		{
			description = new String(emf, datOffset + recordPosition, datLength * 2, "UTF-16LE");
			// Narrowing endPosition makes extraBytes stop where the text begins. Without a
			// description, endTextPosition stays at payloadLength and no trailingBytes are kept.
			endPosition = datOffset + recordPosition;
			endTextPosition = datOffset + recordPosition + datLength * 2;
		}
		
		paletteEntryCount = BinaryCodec.readInt(emf, payloadPosition);
		payloadPosition += 4;
		deviceSize = BinaryCodec.readDimension(emf, payloadPosition);
		payloadPosition += 8;
		millimeterSize = BinaryCodec.readDimension(emf, payloadPosition);
		payloadPosition += 8;

		if (payloadPosition < endPosition)
		{
			extraBytes = new byte[endPosition - payloadPosition];
			System.arraycopy(emf, payloadPosition, extraBytes, 0, extraBytes.length);
		}
		
		if (endTextPosition < payloadLength)
		{
			trailingBytes = new byte[payloadLength - endTextPosition];
			System.arraycopy(emf, endTextPosition, trailingBytes, 0, trailingBytes.length);
		}
	}
	
	@Override
	public int getType()
	{
		return 1;
	}
	
	@Override
	public int getSize()
	{
		// The description costs 2 bytes per char, matching its UTF-16LE encoding.
		return 
			80 + 
			(extraBytes != null ? extraBytes.length : 0) + 
			(description != null ? description.length() * 2 : 0) + 
			(trailingBytes != null ? trailingBytes.length : 0);
	}
	
	@Override
	public int write(byte[] buffer, int offset)
	{
		BinaryCodec.writeRectangle(buffer, offset, bounds);
		offset += 16;
		BinaryCodec.writeRectangle(buffer, offset, frame);
		offset += 16;
		BinaryCodec.writeInt(buffer, offset, 1179469088);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, version);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, byteCount);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, recordCount);
		offset += 4;
		BinaryCodec.writeShort(buffer, offset, handleCount);
		offset += 2;
		BinaryCodec.writeShort(buffer, offset, (short) 0); // Reserved
		offset += 2;

		byte[] descriptionBytes = null;

		try
		{
			if (description != null)
				descriptionBytes = description.getBytes("UTF-16LE");
		}
		catch (UnsupportedEncodingException ex)
		{
		}

		// Description follows the header and any extra bytes
		int datOffset = 88 + (extraBytes != null ? extraBytes.length : 0); 

		// The length is written in characters, not bytes, mirroring how read multiplies it by 2.
		BinaryCodec.writeInt(buffer, offset, descriptionBytes != null ? description.length() : 0);
		offset += 4;
		BinaryCodec.writeInt(buffer, offset, descriptionBytes != null ? datOffset : 0);
		offset += 4;

		BinaryCodec.writeInt(buffer, offset, paletteEntryCount);
		offset += 4;
		BinaryCodec.writeDimension(buffer, offset, deviceSize);
		offset += 8;
		BinaryCodec.writeDimension(buffer, offset, millimeterSize);
		offset += 8;

		if (extraBytes != null)
		{
			System.arraycopy(extraBytes, 0, buffer, offset, extraBytes.length);
			offset += extraBytes.length;
		}

		if (description != null)
		{
			System.arraycopy(descriptionBytes, 0, buffer, offset, descriptionBytes.length);
			offset += descriptionBytes.length;
		}

		if (trailingBytes != null)
		{
			System.arraycopy(trailingBytes, 0, buffer, offset, trailingBytes.length);
			offset += trailingBytes.length;
		}
		return offset;
	}

	@Override
	public void render(Java2DRenderer target, Metafile metafile, int headerSize) throws MetafileException
	{
		// Set initial viewport and clipping regions
		
		target.objectTable.ensureCapacity(handleCount);
		
		// The viewport covers the device size from the origin. The clip starts as a separate copy,
		// so changing the clip later leaves the viewport intact.
		target.state.viewport = new Rectangle(0,
			0, deviceSize.width,
			deviceSize.height);
		target.state.clip = (Rectangle) target.state.viewport.clone();

		// Device units per millimetre
		
		target.dpiX = deviceSize.getWidth() / millimeterSize.getWidth();
		target.dpiY = deviceSize.getHeight() / millimeterSize.getHeight();

		target.pageSize = deviceSize;
		target.pageSizeScaled = millimeterSize;

		// Call base render implementation
		super.render(target, metafile, headerSize);
	}
}

package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.internal.lang.ObjectExt;
import com.belvovio.metadata.internal.c.a.s.internal.lang.Struct;
import com.belvovio.metadata.internal.c.a.s.ms.System.Buffer;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 Builder of the glyf and loca tables.
 
 The glyph outlines are rebuilt together with their instructions.
*/
public class GlyphTableBuilder
{
	// The indexed glyph data.
	private byte[] glyfBytes;
	private byte[] pushBytes;
	private byte[] instrBytes;

	private BinaryReader glyfReader;
	private BinaryReader pushReader;
	private BinaryReader instrReader;

	/**
	 A public constructor of the builder.
	 
	 @param glyphData The glyph data.
	 @param pushData The push buffer.
	 @param instructionData The instruction buffer.
	*/
	public GlyphTableBuilder(byte[] glyphData, byte[] pushData, byte[] instructionData)
	{
		glyfBytes = (byte[])glyphData;
		pushBytes = (byte[])pushData;
		instrBytes = (byte[])instructionData;

		//init binary readers
		glyfReader = new BinaryReader(glyphData);
		pushReader = new BinaryReader(pushData);
		instrReader = new BinaryReader(instructionData);
	}

	/**
	 Builds the binary contents of the glyf table and loca table with the associated data.
	 
	 @param numGlyphs The total numbers of the glyphs.
	 @param metrics The horizontal metrics.
	 @return The description of the generated tables.
	*/
	public final GlyphTableResult buildTable(int numGlyphs, HorizontalMetrics metrics)
	{
        //read all available glyphs, i.e. glyph data
		Glyph[] glyphs = (Glyph[])readGlyphs(numGlyphs);

		// Choose long or short format of the loca table.
		boolean useLongLoca = false;
		long at = 0;
		for (int i = 0; i < numGlyphs; i++)
		{
			// The short loca format stores offset/2 in 16 bits, so once a start offset exceeds
			// 0xFFFF*2 the long format is required; the check runs before adding and once more
			// after the loop for the end offset, matching the offsets buildLocaTable writes.
			if ((at / 2) > 0xFFFF)
			{
				useLongLoca = true;
				break;
			}
			// Each glyph is padded up to a 4-byte boundary, e.g. a 13-byte glyph takes 16 bytes,
			// so every loca offset stays even and divisible by two for the short format.
			at += (long)(((glyphs[i].dataSize() + 3) & (~3)));
		}
		if ((at / 2) > 0xFFFF)
		{
			useLongLoca = true;
		}

        //basing on glyph data and horizontal metrics, assemble the tables
		return assembleTable(glyphs, useLongLoca, metrics);
	}

	/**
	 * Generates the glyf and loca tables.
	 * @param glyphs The glyphs data.
	 * @param useLongLoca The value which determines the long or short format of the loca table.
	 * @param metrics The glyphs metrics.
	 * @return The description of the tables.
	 */
	private GlyphTableResult assembleTable(Glyph[] glyphs, boolean useLongLoca, HorizontalMetrics metrics)
	{
		Glyph h0 = glyphs[0];

        //fill out values
		GlyphTableResult result = new GlyphTableResult();
			
		result.glyfData = serializeGlyphs(glyphs);
		result.useLongLoca = useLongLoca;
		result.locaData = buildLocaTable(useLongLoca, glyphs);
		
		//set initial values basing on data for first glyph
		result.xMax = h0.xMax;
		result.yMax = h0.yMax;
		result.xMin = h0.xMin;
		result.yMin = h0.yMin;
		// maxInstructionSize is kept as an unsigned 16-bit value, matching the 16-bit length
		// written before each instruction block.
		result.maxInstructionSize = (int)(h0.instructions.length & (int)(0xffff));
		SimpleGlyph simpleGlyph = ObjectExt.safeCast(h0, SimpleGlyph.class);
		if (simpleGlyph != null)
		{
			result.maxPoints = simpleGlyph.pointCount;
		}
		//get metric data for first glyph
		short lsb = metrics.getLsb(0);
		int advance = metrics.getAdvance(0);
		// Right side bearing is advance minus lsb minus glyph width, e.g. advance 600, lsb 50,
		// width 500 gives 50.
		short rsb = (short)(((advance & (int)(0xffff)) - lsb) - (h0.xMax - h0.xMin));
		// Extent is lsb plus width, the rightmost inked position.
		short extent = (short)(lsb + (h0.xMax - h0.xMin));
		result.minLsb = lsb;
		result.maxAdvance = advance;
		result.minRsb = rsb;
		result.maxExtent = extent;
		
		//update values for rest of glyphs
		for (int i = 1; i < glyphs.length; i++)
		{
			Glyph h = glyphs[i];
			if (h.xMax > result.xMax)
			{
				result.xMax = h.xMax;
			}
			if (h.yMax > result.yMax)
			{
				result.yMax = h.yMax;
			}
			if (h.xMin < result.xMin)
			{
				result.xMin = h.xMin;
			}
			if (h.yMin < result.yMin)
			{
				result.yMin = h.yMin;
			}
			if ((result.maxInstructionSize & (int)(0xffff)) < h.instructions.length)
			{
				result.maxInstructionSize = (int)(h.instructions.length & (int)(0xffff));
			}

			if (ObjectExt.isInstanceOf(h, SimpleGlyph.class))
			{
				// maxPoints keeps the largest simple glyph's count.
				result.maxPoints = Math.max(result.maxPoints, ((SimpleGlyph) h).pointCount);
			}

			short lsbH = metrics.getLsb(i);
			int advanceH = metrics.getAdvance(i);
			short rsbH = (short)(((advanceH & (int)(0xffff)) - lsbH) - (h.xMax - h.xMin));
			short extentH = (short)(lsbH + (h.xMax - h.xMin));
			if (lsbH < result.minLsb)
			{
				result.minLsb = lsbH;
			}
			if (rsbH < result.minRsb)
			{
				result.minRsb = rsbH;
			}
			if ((advanceH & (int)(0xffff)) > (result.maxAdvance & (int)(0xffff)))
			{
				result.maxAdvance = advanceH;
			}
			if (extentH > result.maxExtent)
			{
				result.maxExtent = extentH;
			}
		}

		return result;
	}

	/**
	 Writes the binary content of all glyphs.
	 @param glyphs The set of the glyphs to write.
	 @return The raw binary data with all glyphs included.
	*/
	private static byte[] serializeGlyphs(Glyph[] glyphs)
	{
		int glyphsDataSize = 0;
		for (Glyph g : glyphs)
		{
			// The size computed here must match the padding used in buildLocaTable and buildTable,
			// or loca offsets will not point at glyph starts.
			glyphsDataSize += ((g.dataSize() + 3) & (~3));
		}

		byte[] serializedGlyphs = new byte[glyphsDataSize];

		BinaryWriter writer = new BinaryWriter(serializedGlyphs);
		for (Glyph g : glyphs)
		{
			g.writeTo(writer);
			// Skips the padding bytes without writing them; the array is freshly allocated, so the
			// gap stays zero.
			int freeSpace = ((g.dataSize() + 3) & (~3)) - g.dataSize();
			writer.setPosition(writer.getPosition() + freeSpace);
		}

		return serializedGlyphs;
	}

	/**
	 Builds the binary content of the loca table.
	 
	 @param useLongLoca The value indicating the format of the loca table.
	 @param glyphs The glyphs data.
	 @return The loca table data.
	*/
	private static byte[] buildLocaTable(boolean useLongLoca, Glyph[] glyphs)
	{
		byte[] locaTableData = new byte[(glyphs.length + 1) * (useLongLoca ? 4 : 2)];

		BinaryWriter writer = new BinaryWriter(locaTableData);

		long at = 0;
		// Writes glyphs.length + 1 entries; the extra final entry holds the end offset so the size
		// of the last glyph can be derived.
		for (int i = 0; i <= glyphs.length; i++)
		{
			if (useLongLoca)
			{
				writer.writeUInt32(at);
			}
			else
			{
				// Short entries hold half the byte offset; this relies on every padded size being
				// a multiple of four, as computed in serializeGlyphs.
				writer.writeUInt16((int)((at / 2) & (int)(0xffff)));
			}

			long skiptext = (i < glyphs.length) ? ((long)(((glyphs[i].dataSize() + 3) & (~3)))) : 0;
			at += skiptext;
		}

		return locaTableData;
	}

	/**
	 Reads contents of all avaiable glyphs using set buffers.
	 
	 @param numGlyphs The total numbers of the glyphs.
	 @return The set of the glyph item of the specified length.
	*/
	private Glyph[] readGlyphs(int numGlyphs)
	{
		// Read glyph headers.
		Glyph[] glyphs = new Glyph[numGlyphs];
		for (int i = 0; i < numGlyphs; i++)
		{
			// A negative count selects readSimpleGlyph and a non-negative one selects
			// readCompositeGlyph; the names do not follow the usual sign meaning of
			// numberOfContours, so go by this branch.
			short len = glyfReader.readInt16();
			if (len < 0)
			{
				glyphs[i] = readSimpleGlyph();
			}
			else
			{
				glyphs[i] = readCompositeGlyph(len);
			}
		}

		// Ensure we read all data correctly.
		if (glyfReader.getPosition() != glyfReader.getLength())
		{
			throw new InvalidOperationException("Invalid length of glyph data array");
		}

		if (pushReader.getPosition() != pushReader.getLength())
		{
			throw new InvalidOperationException("Invalid length of glyph push data array");
		}

		if (instrReader.getPosition() != instrReader.getLength())
		{
			throw new InvalidOperationException("Invalid length of glyph instructions array");
		}
		
		// Reset the readers.
		glyfReader.setPosition(0);
		pushReader.setPosition(0);
		instrReader.setPosition(0);

		return glyphs;
	}

	/**
	 Reads a single simple glyph.
	 
	 @return The simple glyph item.
	*/
	private SimpleGlyph readSimpleGlyph()
	{
		SimpleGlyph glyph = new SimpleGlyph();

		glyph.xMin = glyfReader.readInt16();
		glyph.yMin = glyfReader.readInt16();
		glyph.xMax = glyfReader.readInt16();
		glyph.yMax = glyfReader.readInt16();

		int flags;
		// Records the start of the entry records so they can be copied verbatim into body.
		int at = glyfReader.getPosition();
		do
		{
			glyph.pointCount++;
			flags = glyfReader.readUInt16();
			// Each entry record begins with a 16-bit flag word followed by a fixed 2-byte field.
			glyfReader.setPosition(glyfReader.getPosition() + 2);

			// Flag bit 0x1 selects a 4-byte argument pair, otherwise a 2-byte one.
			if ((flags & (int)(1)) == 1)
			{
				glyfReader.setPosition(glyfReader.getPosition() + 4);
			}
			else
			{
				glyfReader.setPosition(glyfReader.getPosition() + 2);
			}

			// Bits 0x8, 0x40 and 0x80 add 2, 4 or 8 trailing bytes; only the first set bit in that
			// order is honoured.
			if ((flags & (int)(8)) == 8)
			{
				glyfReader.setPosition(glyfReader.getPosition() + 2);
			}
			else if ((flags & (int)(0x40)) == 0x40)
			{
				glyfReader.setPosition(glyfReader.getPosition() + 4);
			}
			else if ((flags & (int)(0x80)) == 0x80)
			{
				glyfReader.setPosition(glyfReader.getPosition() + 8);
			}
		} while ((flags & (int)(32)) == 32); // flag 0x20 marks a following entry

		glyph.body = new byte[glyfReader.getPosition() - at];
		Buffer.blockCopy(SystemArray.boxing(glyfBytes), at, SystemArray.boxing(glyph.body), 0, glyph.body.length);

		// Instructions are present only when the last entry's flag word has bit 0x100 set.
		if ((flags & (int)(256)) == 256)
		{
			readInstructions(glyph);
		}

		return glyph;
	}

	/**
	 Reads a single composite glyph.
	 @param len The length to use.
	 @return The read glyph.
	*/
	private CompositeGlyph readCompositeGlyph(short len)
	{
		Offset min = new Offset();
		// Min starts at the largest short and max at the smallest so the first point always
		// replaces both.
		min.dx = 0x7fff;
		min.dy = 0x7fff;

		Offset max = new Offset();
		max.dx = (short)0x8000;
		max.dy = (short)0x8000;

		boolean fBoxValues = false;
		// 0x7FFF is an escape: the real count follows, then an explicit bounding box that replaces
		// the one computed from the points.
		if (len == 0x7fff)
		{
			len = glyfReader.readInt16();
			min.dx = glyfReader.readInt16();
			min.dy = glyfReader.readInt16();
			max.dx  = glyfReader.readInt16();
			max.dy = glyfReader.readInt16();
			fBoxValues = true;
		}

		CompositeGlyph glyph = new CompositeGlyph();

		int endPtsOfContours = 0;
		glyph.numberOfContours = len;
		glyph.endPoints = new int[len];

		for (int i = 0; i < len; i++)
		{
			// End points are delta-coded; each value adds to the previous one and wraps at 16
			// bits, e.g. deltas 3, 4 give end points 3, 7.
			endPtsOfContours = (int)((endPtsOfContours & (int)(0xffff)) + (readPackedUShort(glyfReader) & (int)(0xffff)) & (int)(0xffff));
			glyph.endPoints[i] = endPtsOfContours;
		}

		// The point count is one past the last end point, e.g. last end point 7 gives 8 points;
		// with no contours it stays zero.
		if ((endPtsOfContours & (int)(0xffff)) > 0 || len > 0)
		{
			endPtsOfContours++; //the point count is one past the last end point
		}

		glyph.body = new byte[endPtsOfContours & (int)(0xffff)];
		glyph.xCoords = new short[endPtsOfContours & (int)(0xffff)];
		glyph.yCoords = new short[endPtsOfContours & (int)(0xffff)];

		byte[] flags = new byte[endPtsOfContours & (int)(0xffff)];

		for (int i = 0; i < (endPtsOfContours & (int)(0xffff)); i++)
		{
			flags[i] = glyfReader.readByte();
		}

        //rebuild offsets data
		Offset offset = new Offset();
		for (int i = 0; i < (endPtsOfContours & (int)(0xffff)); i++)
		{
			byte[] inOutflags = { (byte)(0) };

			Offset tempOffset = readComponentOffset(flags[i], inOutflags).copy();
			
			byte opFlag = inOutflags[0];
			glyph.body[i] = opFlag;
			glyph.xCoords[i] = (short)tempOffset.dx;
			glyph.yCoords[i] = (short)tempOffset.dy;
            
			// Offsets are relative to the previous point, so the running sum gives the absolute
			// position used for the bounding box.
			offset.dx += tempOffset.dx;
			offset.dy += tempOffset.dy;

			// When an explicit box was read, the running offsets do not alter it.
			if (!fBoxValues)
			{
				if (min.dx > offset.dx) { min.dx = offset.dx; }
				if (min.dy > offset.dy) { min.dy = offset.dy; }
				if (max.dx < offset.dx) { max.dx = offset.dx; }
				if (max.dy < offset.dy) { max.dy = offset.dy; }
			}
		}

		glyph.xMin = (short)min.dx;
		glyph.yMin = (short)min.dy;
		glyph.xMax = (short)max.dx;
		glyph.yMax = (short)max.dy;

		// Only glyphs with at least one contour carry instructions.
		if (len > 0)
		{
			readInstructions(glyph);
		}

		return glyph;
	}

	/**
	 Reads instructions for a single glyph item using prepeared buffers.
	 @param glyph The glyph item.
	*/
	private void readInstructions(Glyph glyph)
	{
		int pushCount = readPackedUShort(glyfReader);
		int instrCount = readPackedUShort(glyfReader);


		byte[] instructions;

		// Push values are turned back into push instructions and placed before the remaining
		// instruction bytes, so the final length is encoded push size plus instrCount.
		if ((pushCount & (int)(0xffff)) > 0)
		{
			short[] pushData = readPushValues(pushCount & (int)(0xffff));
			byte[] pushBytes = (byte[])encodePushData(pushData);

			instructions = new byte[pushBytes.length + (instrCount & (int)(0xffff))];
				
			int i;
			for (i = 0; i < pushBytes.length; i++)
			{
				instructions[i] = pushBytes[i];
			}
			for (; i < instructions.length; i++)
			{
				instructions[i] = instrReader.readByte();
			}
		}
		else
		{
			instructions = new byte[(instrCount & (int)(0xffff))];
			for (int i = 0; i < (instrCount & (int)(0xffff)); i++)
			{
				instructions[i] = instrReader.readByte();
			}
		}

		glyph.instructions = instructions;
	}

	/**
	 Encodes last set of pushed values into a dynamicially sized list.
	 
	 @param pushData The push values.
	 @return The encoded values.
	*/
	private byte[] encodePushData(short[] pushData)
	{
		ItemList<Byte> instructions = new ItemList<Byte>();

		int[] p = { 0 };

		while (p[0] < pushData.length)
		{
			instructions.addItems(SystemArray.toEnumerable(SystemArray.boxing(encodePushRun(p, pushData))));
		}

		return ByteArrays.toByteArray(instructions);
	}

	/**
	 Encodes the last set of pushed values into a particular NPUSHB, PUSHB or PUSHW instruction.
	 
	 @param p The pointer to the last push value to encode.
	 @param pushData The set of the push values.
	 @return The encoded value or values.
	*/
	private byte[] encodePushRun(int[] p, short[] pushData)
	{
		int NPUSHB = 0x40;
		byte NPUSHW = 0x41;

		int PUSHB1 = 0xB0;
		int PUSHB8 = 0xB8;

		ItemList<Byte> buffer;
		int startIndex = p[0];

		int opCode = NPUSHB;

		buffer = new ItemList<Byte>(pushData.length * 2);

		// A run grows while values keep one width; a byte run ends at the first wider value, a
		// word run at the first value in 0..255.
		for (; p[0] < pushData.length; p[0]++)
		{
			if (p[0] - startIndex == 255)
			{
				break;
			}
			if (opCode == NPUSHB)
			{
				if (pushData[p[0]] >= 0 && pushData[p[0]] <= 255)
				{
					appendByte(buffer, (byte)pushData[p[0]]);
				}
				else if (startIndex == p[0])
				{
					opCode = NPUSHW;
					appendShort(buffer, pushData[p[0]]);
				}
				else
				{
					break;
				}
			}
			else if (pushData[p[0]] >= 0 && pushData[p[0]] <= 255)
			{
				break;
			}
			else
			{
				appendShort(buffer, pushData[p[0]]);
			}
		}

		// The count fits in a byte only when a run holds at most 255 values.
		byte count = (byte)((p[0] - startIndex));


		if (opCode == NPUSHW)
		{
			// Runs of up to 8 values use the one-byte short forms, e.g. three byte values give
			// 0xB0 + 2 = 0xB2; longer runs use the counted form with an explicit count byte.
			opCode = (count & (int)(0xff)) <= 8 ? (byte)(PUSHB8 + (count & (int)(0xff)) - 1) : NPUSHW;
		}
		else
		{
			opCode = (count & (int)(0xff)) <= 8 ? (byte)(PUSHB1 + (count & (int)(0xff)) - 1) : NPUSHB;
		}

		buffer.insertItem(0, (byte)opCode);

		if ((count & (int)(0xff)) > 8)
		{
			buffer.insertItem(1, count);
		}

		return (byte[])ByteArrays.toByteArray(buffer);
	}

	/**
	 Appends byte value to the dynamically sized list.
	 @param toBytes The resulting byte set.
	 @param value The value to append to list.
	*/
	private static void appendByte(ItemList<Byte> toBytes, byte value)
	{
		toBytes.addItem(value);
	}

	/**
	 Appends short value as two bytes, high byte first, to the dynamically sized list.
	 @param toBytes The resulting byte set.
	 @param value The value to append to list.
	*/
	private static void appendShort(ItemList<Byte> toBytes, short value)
	{
		toBytes.addItem((byte)((value >> 8) & 0xff));
		toBytes.addItem((byte)((value & 0xff)));
	}

	/**
	 Reads push values previsously saved in the related buffer.
	 @param count The count of the values to read.
	 @return The set of the push values.
	*/
	private short[] readPushValues(int count)
	{
		short[] values = new short[count];

		int i = 0;
		while (i < count)
		{
			//take next set of values and repeat to match requested count
			byte opcode = pushBytes[pushReader.getPosition()];

			// Opcodes 0xFB and 0xFC repeat the value two positions back around one or two newly
			// read values; they need at least two earlier values and enough room left in the
			// array.
			if (opcode == (byte)(0xfb))
			{
				short v = values[i - 2];
				pushReader.setPosition(pushReader.getPosition() + 1);
				values[i++] = v;
				values[i++] = readPackedShort(pushReader);
				values[i++] = v;
			}
			else if (opcode == (byte)(0xfc))
			{
				short v = values[i - 2];
				pushReader.setPosition(pushReader.getPosition() + 1);
				values[i++] = v;
				values[i++] = readPackedShort(pushReader);
				values[i++] = v;
				values[i++] = readPackedShort(pushReader);
				values[i++] = v;
			}
			else
			{
				values[i++] = readPackedShort(pushReader);
			}
		}

		return values;
	}
		
	/**
	 Helper function to read a component offset from the glyph data.
	 
	 @param flags The flags of the data item.
	 @param resultFlags Receives the flag byte of the point.
	 @return The component offset.
	*/
	private Offset readComponentOffset(byte flags, byte[] resultFlags)
	{
		resultFlags[0] = 0;

		// A clear high bit marks the point with flag 1 in the output flag byte.
		if (((flags & (int)(0xff)) & (int)(0x80)) == 0)
		{
			resultFlags[0] = (byte)((resultFlags[0] & (int)(0xff)) | (int)(1));
		}

		// The low seven bits index the table; the entry gives total byte length, including the
		// flag byte, plus bit widths, bases and signs.
		WordCodeTable.WordCodeEntry wc_entry = WordCodeTable.find((flags & (byte)(0xff)) & 0x7f).toEntry();

		byte byteCount = (byte)((wc_entry.byteCount & 0xff) - 1);

		int val = 0;

		for (int i = 0; i < (byteCount & 0xff); i++)
		{
			val = (int)(val << 8) | (int)(glyfReader.readByte() & 0xff);
		}

        // The x field takes the top xBits of the packed value and the y field the next yBits below
        // it.
        int dx = (int)val >> (int)(((byteCount & 0xff) * 8) - (wc_entry.xBits & 0xff)) & (int)((1 << (wc_entry.xBits & 0xff)) - 1);
        int dy = (int)val >> (int)((((byteCount & 0xff) * 8) - (wc_entry.xBits & 0xff)) - (wc_entry.yBits & 0xff)) & (int)((1 << (wc_entry.yBits & 0xff)) - 1);

        dx += (wc_entry.xBase & 0xffff);
        dy += (wc_entry.yBase & 0xffff);

		if (wc_entry.negateX)
		{
			dx = -dx;
		}

		if (wc_entry.negateY)
		{
			dy = -dy;
		}

		return new Offset((short)dx, (short)dy);
	}

	/**
	 Reads the unsigned interger value using the binary reader.
	 @param r The binary reader.
	 @return The result read from buffer.
	*/
	private static int readPackedUShort(BinaryReader r)
	{
		int result = 0;

		byte c1 = (byte)(r.readByte());

		// Marker 0xFD is followed by a big-endian 16-bit value; 0xFF and 0xFE add 253 or 506 to
		// the next byte; any other byte is the value itself.
		if (c1 == (byte)(0xfd))
		{
			result = ((((((r.readByte() & (0xff)) & (int)(0xffff)) << 8) & (int)(0xffff)) & (int)(0xffff)) | (r.readByte() & (0xff))) & (int)(0xffff);
		}
		else if (c1 == (byte)(0xff))
		{
			result = (r.readByte() & (0xff)) + 253 & (int)(0xffff);
		}
		else if (c1 == (byte)(0xfe))
		{
			result = (r.readByte() & (0xff)) + (506) & (int)(0xffff);
		}
		else
		{
			result = (c1 & (0xff));
		}

		return result;
	}

	/**
	 Reads the signed value (short) from buffer using set binary reader.
	 @param reader The binary reader.
	 @return The value read.
	*/
	private static short readPackedShort(BinaryReader reader)
	{
		byte b1 = (byte)(reader.readByte());

		short result;

		if (b1 == (byte)(0xfd))
		{
			result = (short)((((((reader.readByte() & (0xff)) & (int)(0xffff)) << 8) & (int)(0xffff)) & (int)(0xffff)) | (reader.readByte() & (0xff)));
		}
		else
		{
			short sign = 1;
			// A leading 0xFA negates the following value; the 0xFD word form bypasses that sign
			// handling.
			if (b1 == (byte)(0xfa))
			{
				sign = -1;
				b1 = (byte)(reader.readByte());
			}

			short value;

			if (b1 == (byte)(0xff))
			{
				value = (short)((reader.readByte() & (0xff)) + (250));
			}
			else if (b1 == (byte)(0xfe))
			{
				value = (short)((reader.readByte() & (0xff)) + (500));
			}
			else
			{
				value = (short)(b1 & (0xff));
			}

			result = (short)(value * sign);
		}

		return result;
	}

	private static class SimpleGlyph extends Glyph
	{
		public int pointCount;

		public SimpleGlyph()
		{
			numberOfContours = -1;
		}

		@Override
		public void writeTo(BinaryWriter writer)
		{
			writer.writeInt16(numberOfContours);
			writer.writeInt16(xMin);
			writer.writeInt16(yMin);
			writer.writeInt16(xMax);
			writer.writeInt16(yMax);

			for (int i = 0; i < body.length; i++)
			{
				writer.writeByte(body[i]);
			}

			writer.writeUInt16(instructions.length & (int)(0xffff));
			for (int i = 0; i < instructions.length; i++)
			{
				writer.writeByte(instructions[i]);
			}
		}
	}

	private static class CompositeGlyph extends Glyph
	{
		public int[] endPoints;
		public short[] xCoords;
		public short[] yCoords;

		@Override
		public int dataSize()
		{
			// A composite with no contours writes nothing and reports size zero, which yields an
			// empty loca slot.
			return numberOfContours > 0 ? (10 + (endPoints.length * 2) + 2 + instructions.length + body.length + (2 * xCoords.length) + (2 * yCoords.length)) : 0;
		}

		@Override
		public void writeTo(BinaryWriter writer)
		{
			if (numberOfContours > 0)
			{
				writer.writeInt16(numberOfContours);
				writer.writeInt16(xMin);
				writer.writeInt16(yMin);
				writer.writeInt16(xMax);
				writer.writeInt16(yMax);

				for (int i = 0; i < endPoints.length; i++)
				{
					writer.writeUInt16(endPoints[i]);
				}

				writer.writeUInt16(instructions.length & (int)(0xffff));
				for (int i = 0; i < instructions.length; i++)
				{
					writer.writeByte(instructions[i]);
				}

				for (int i = 0; i < body.length; i++)
				{
					writer.writeByte(body[i]);
				}

				for (int i = 0; i < xCoords.length; i++)
				{
					writer.writeInt16(xCoords[i]);
				}

				for (int i = 0; i < yCoords.length; i++)
				{
					writer.writeInt16(yCoords[i]);
				}
			}
		}
	}

	private abstract static class Glyph
	{
		public short numberOfContours;

		public short xMin;
		public short yMin;
		public short xMax;

		public short yMax;

		public byte[] body;

		/**
		 * Starts empty so glyphs without instructions still write a zero length and report a
		 * correct size.
		 */
		public byte[] instructions = Glyph.EMPTY_BYTES;
		private static final byte[] EMPTY_BYTES = new byte[0];

		public int dataSize()
		{
			return 10 + body.length + 2 + instructions.length;
		}

		protected Glyph()
		{
		}

		public abstract void writeTo(BinaryWriter writer);
	}

	private static class Offset extends Struct
	{
		public short dx;
		public short dy;

		public Offset()
		{
		}

		public Offset(short dx, short dy)
		{
			this.dx = dx;
			this.dy = dy;
		}

		public void copyTo(Offset dst)
		{
			dst.dx = dx;
			dst.dy = dy;
		}

		public Offset copy()
		{
			Offset clone = new Offset();
			copyTo(clone);
			return clone;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean sameAs(Offset other)
		{
			return other.dx == dx && other.dy == dy;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (ObjectUtil.referenceEquals(null, obj))
			{
				return false;
			}
			if (ObjectUtil.referenceEquals(this, obj))
			{
				return true;
			}
			if (!(obj instanceof Offset))
			{
				return false;
			}
			return sameAs((Offset)obj);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}
	}

	public static class GlyphTableResult
	{
		public byte[] glyfData;
		public boolean useLongLoca;
		public byte[] locaData;
		public short xMax;
		public short yMax;
		public short xMin;
		public short yMin;
		public int maxInstructionSize;
		public int maxPoints;
		public short minLsb;
		public short minRsb;
		public int maxAdvance;
		public short maxExtent;
	}
}

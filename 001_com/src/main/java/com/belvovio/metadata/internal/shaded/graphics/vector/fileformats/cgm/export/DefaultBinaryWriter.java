package com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.export;

import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.CgmFile;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.IBinaryWriter;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.Message;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.classes.CgmColor;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.classes.CgmPoint;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.classes.StructuredDataRecord;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.classes.VC;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.classes.ViewportPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.ColourSelectionMode;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.Precision;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cgm.commands.VdcType;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.enums.ClassCode;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.enums.Severity;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.enums.SpecificationMode;
import com.belvovio.metadata.internal.shaded.graphics.vector.fileformats.cgm.imp.DefaultBinaryReader;
import com.belvovio.metadata.internal.shaded.graphics.vector.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.graphics.vector.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.shaded.graphics.vector.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.graphics.vector.internal.runtime.GarbageCollector;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.graphics.vector.internal.bytes.ByteList;
import com.belvovio.metadata.internal.shaded.graphics.vector.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.shaded.graphics.vector.internal.arrays.ArrayConverter;
import com.belvovio.metadata.internal.shaded.graphics.vector.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.shaded.graphics.vector.system.collections.Generic.List;
import com.belvovio.metadata.internal.shaded.graphics.vector.system.io.MemoryStream;
import com.belvovio.metadata.internal.shaded.graphics.vector.system.io.Stream;

import java.awt.Color;
import java.io.InputStream;
import java.util.Iterator;

public class DefaultBinaryWriter implements IBinaryWriter, Disposable
{
	private Stream outputStream;
	private ByteList buffer = new ByteList();

	private int bitOffset = 0;
	private boolean disposed;


	public IGenericEnumerable<Message> getMessages()
	{
		return this.messages;
	}
	private final List<Message> messages = new List<Message>();


	private final CgmFile cgmFile;

	private Command currentCommand;

	public DefaultBinaryWriter(InputStream inputStream, CgmFile cgmFile)
	{
		this(Stream.fromJava(inputStream),cgmFile);
	}


	DefaultBinaryWriter(Stream outputStream, CgmFile cgmFile)
	{
		this.outputStream = outputStream;
		this.cgmFile = cgmFile;
	}


	/** Releases all resources used by this writer.
	 */
	@Override
	public final void dispose()
	{
		dispose(true);
		// This object has been cleaned up here, so it is taken off the finalization queue.
		GarbageCollector.suppressFinalize(this);
	}


	/** Releases the resources used by this writer.
	 * @param disposing true to also release managed resources; otherwise, false.
	 */
	protected void dispose(boolean disposing)
	{
		if (this.disposed)
		{
			return;
		}

		// The stream is only dropped here, not closed; whoever passed it in keeps it. Any later
		// write fails because the stream reference is null.
		if (disposing)
		{
			outputStream = null;
		}
		this.disposed = true;
	}


	/// <summary>
	/// Writes a string.
	/// </summary>
	@Override
	public final void writeString(String s)
	{
		// A null string fails here on length(). An empty string is written as a single zero length
		// byte with no characters.
		if (s.length() > 0)
		{
			writeLength(s.length());
			buffer.appendString(s);
		}
		else
		// write a zero length byte.
		{
			buffer.addItem((byte)0);
		}
	}

	/// <summary>
	/// Writes length into the Buffer
	/// </summary>
	/// <param name="length">Length</param>
	private void writeLength(int length)
	{
		// A length below 255 takes one byte. Otherwise 0xFF is followed by 16-bit words; for
		// example, 300 is written as FF 01 2C.
		if (length >= 255)
		{
			writeUInt8(0xff);

			int i = length, s = i;
			while (s > 0)
			{
				// A chunk above 32767 is written as two words, 0x7FFF and 0xFFFF, and 32767 is
				// subtracted from the remaining length.
				if (s > 32767)
				{
					writeUInt16(0x7fff);
					writeUInt16(0xffff);
					i -= 32767;
				}
				else
				{
					writeUInt16(s);
					i = 0;
				}

				s = i;
			}
		}
		else
		{
			writeUInt8(length);
		}
	}


	/// <summary>
	/// Writes a fixed length string.
	/// </summary>
	@Override
	public final void writeFixedString(String s)
	{
		// Fixed strings use the same length-prefixed encoding as writeString.
		writeString(s);

	}

	/// <summary>
	/// Writes an integer.
	/// </summary>
	@Override
	public final void writeInt(int i)
	{
		writeIntWithPrecision(i, cgmFile.getIntegerPrecision());
	}

	/// <summary>
	/// Writes a enum value.
	/// </summary>
	/// <param name="value">Enum value</param>
	@Override
	public final void writeEnum(int value)
	{
		// Enums and booleans are always written as 16-bit values, whatever the integer precision.
		writeInt16(value);
	}

	/// <summary>
	/// Write a boolean value.
	/// </summary>
	@Override
	public final void writeBool(boolean b)
	{
		writeEnum(b ? 1 : 0);
	}

	/// <summary>
	/// Writes a Index Value
	/// </summary>
	/// <param name="s">Index unsigned int</param>
	@Override
	public final void writeIndex(int s)
	{
		writeIntWithPrecision(s, cgmFile.getIndexPrecision());
	}

	/// <summary>
	/// Writes a name
	/// </summary>
	/// <param name="i">Name</param>
	@Override
	public final void writeName(int i)
	{
		writeIntWithPrecision(i, cgmFile.getNamePrecision());
	}

	/// <summary>
	/// Writes a raw byte
	/// </summary>
	/// <param name="b">Byte</param>
	@Override
	public final void writeByte(byte b)
	{
		buffer.addItem(b);
	}

	/// <summary>
	/// Writes a Colour
	/// </summary>
	/// <param name="clr">
	/// Colour
	/// </param>
	@Override
	public final void writeColor(CgmColor clr)
	{
		writeColor(clr, -1);
	}

	/// <summary>
	/// Writes a Colour
	/// </summary>
	/// <param name="clr">
	/// Colour
	/// </param>
	/// <param name="precision">
	/// Colour index precision
	/// </param>
	@Override
	public final void writeColor(CgmColor clr, int precision)
	{
		// With any selection mode other than DIRECT or INDEXED, no colour bytes are written.
		if (cgmFile.getColourSelectionMode() == ColourSelectionMode.Type.DIRECT)
		{
			writeDirectColor(clr.getColor().copy());
		}
		else if (cgmFile.getColourSelectionMode() == ColourSelectionMode.Type.INDEXED)
		{
			writeColorIndex(clr.getColorIndex(), precision);
		}
	}

	/// <summary>
	/// Writes a cgmpoint Value
	/// </summary>
	/// <param name="point">cgmpoint Value</param>
	@Override
	public final void writePoint(CgmPoint point)
	{
		writeVdc(point.getX());
		writeVdc(point.getY());
	}

	/// <summary>
	/// Writes a real Value
	/// </summary>
	/// <param name="v">real Value</param>
	@Override
	public final void writeReal(double v)
	{
		Precision realPrecision = cgmFile.getRealPrecision();
		if (realPrecision == Precision.Fixed_32)
		{
			writeFixed32(v);
		}
		else if (realPrecision == Precision.Fixed_64)
		{
			writeFixed64(v);
		}
		else if (realPrecision == Precision.Floating_32)
		{
			writeFloatingPoint32(v);
		}
		else if (realPrecision == Precision.Floating_64)
		{
			writeFloatingPoint64(v);
		}
		else
		{
			throw new NotSupportedException(String.format("unsupported RealPrecision %s!", Command.formatName(realPrecision.toString())));
		}
	}

	/// <summary>
	/// Writes a floating point Value
	/// </summary>
	/// <param name="v">float Value</param>
	@Override
	public final void writeFloatingPoint(double v)
	{
		if (cgmFile.getRealPrecision() == Precision.Floating_64)
		{
			writeFloatingPoint64(v);
		}
		else
		{
			writeFloatingPoint32(v);
		}
	}

	/// <summary>
	/// Writes a Structured Data Record (SDR)
	/// </summary>
	/// <param name="record">Structured Data Record</param>
	@Override
	public final void writeSDR(StructuredDataRecord record)
	{
		// Members are written into a fresh buffer so their total byte count is known before it is
		// written as a length prefix. The outer buffer is restored before that prefix is written.
		// Nested records (type 1) recurse and repeat the same swap.
		ByteList outerBuffer = buffer;
		buffer = new ByteList();

		int l = record.getMembers().size();

		Iterator sizeIterator = record.getMembers().iterator();
		try
		{
			while (sizeIterator.hasNext())
			{
				l += 2 + ((StructuredDataRecord.Member)sizeIterator.next()).getData().size(); //data type must be written again!
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(sizeIterator, Disposable.class))
			{
				((Disposable)sizeIterator).dispose();
			}
		}

		Iterator memberIterator = record.getMembers().iterator();
		try
		{
			while (memberIterator.hasNext())
			{
				StructuredDataRecord.Member member = (StructuredDataRecord.Member)memberIterator.next();
				// Each member is written as its type index, then its count, then its values; type
				// 7 writes no values.
				writeIndex(member.getType());
				writeInt(member.getCount());
				Iterator dataIterator = member.getData().iterator();
				try
				{
					while (dataIterator.hasNext())
					{
						Object data = dataIterator.next();
						switch (member.getType())
						{
							case 1:
								writeSDR((StructuredDataRecord)data);
								break;

							case 2:
								writeColorIndex(TypeConverter.<Integer>requireValue(data, int.class), cgmFile.getColourIndexPrecision());
								break;

							case 3:
								writeDirectColor(TypeConverter.<Color2>requireValue(data, Color2.class).copy());
								break;

							case 4:
								writeName(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 5:
								writeEnum(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 6:
								writeInt(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 7:
								//nothing to do here
								break;

							case 8:
								writeInt8(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 9:
								writeInt16(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 10:
								writeInt32(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 11:
								writeIndex(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 12:
								writeReal(TypeConverter.<Double>requireValue(data, double.class));
								break;

							case 13:
								writeString((String)data);
								break;

							case 14:
								writeFixedString((String)data);
								break;

							case 15:
								writeVc((VC)data);
								break;

							case 16:
								writeVdc(TypeConverter.<Double>requireValue(data, double.class));
								break;

							case 17:
								writeDirectColor(TypeConverter.<Color2>requireValue(data, Color2.class).copy());
								break;

							case 18:
								writeUInt8(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 19:
								writeUInt32(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							case 20:
								buffer.addRange(SystemArray.toGenericList(SystemArray.wrap((Object)TypeConverter.<byte[]>checkedCast(data, byte[].class))));
								break;

							case 21:
								throw new NotImplementedException("Write SDR color list");

							case 22:
								writeUInt16(TypeConverter.<Integer>requireValue(data, int.class));
								break;

							default:
								throw new NotSupportedException(String.format("Data type %s is not supported by WriteSDR", Command.getEnumName(StructuredDataRecord.StructuredDataType.class, member.getType())));
						}
					}
				}
				finally
				{
					if (TypeConverter.isInstanceOf(dataIterator, Disposable.class))
					{
						((Disposable)dataIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeConverter.isInstanceOf(memberIterator, Disposable.class))
			{
				((Disposable)memberIterator).dispose();
			}
		}
		// The swap must be undone before writeLength, or the prefix would land inside the member
		// data.
		ByteList dataFields = buffer;
		buffer = outerBuffer;
		writeLength(dataFields.size());
		buffer.addRange(dataFields);
	}

	/// <summary>
	/// Fills up to word buffer.
	/// </summary>
	/// <remarks>When a bit field is not an even number 
	/// of bytes in length, it is padded with bit values
	/// of 0 at the most significant end of the octet.</remarks>
	@Override
	public final void fillToWord()
	{
		// Partial bits in a byte at an even size: the first zero byte pads the current word and
		// the second keeps the size even. An odd size needs one zero byte to reach the word
		// boundary.
		if (buffer.size() % 2 == 0 && bitOffset > 0)
		{
			buffer.addItem((byte)0);
			buffer.addItem((byte)0);
			bitOffset = 0;
		}
		else if (buffer.size() % 2 == 1)
		{
			buffer.addItem((byte)0);
			bitOffset = 0;
		}
	}

	/// <summary>
	/// Writes a Viewport Value.
	/// </summary>
	@Override
	public final void writeViewportPoint(ViewportPoint viewPort)
	{
		writeVc(viewPort.getFirstPoint());
		writeVc(viewPort.getSecondPoint());
	}

	/// <summary>
	/// Writes a Specification Mode Value.
	/// </summary>
	/// <param name="size">Size</param>
	/// <param name="specificationMode">Specification Mode</param>
	@Override
	public final void writeSizeSpecification(double size, SpecificationMode specificationMode)
	{
		if (specificationMode == SpecificationMode.ABS)
		{
			writeVdc(size);
		}
		else
		{
			writeReal(size);
		}
	}

	/**
	 Writes a command to the outputstream
	 */
	public final void writeCommand(Command cmd)
	{
		// The previous command is restored afterwards, so nested writes leave currentCommand
		// pointing at the outer command. unsupported() relies on it to tag its messages.
		Command previousCommand = currentCommand;
		currentCommand = cmd;
		// Parameters must be buffered before writeHeader, which measures the buffer to pick the
		// short or long form and the partition sizes.
		cmd.writeAsBinary(this);
		writeHeader(cmd);
		// The pad byte is added after the header has been written, so it is not included in the
		// encoded parameter length.
		if (buffer.size() % 2 == 1)
		{
			//pad to word
			buffer.addItem((byte)0);
		}

		buffer.writeTo(outputStream);
		// The buffer is cleared after every command, so it only ever holds the parameters of the
		// command being written.
		buffer.clear();

		currentCommand = previousCommand;
	}

	/// <summary>
	/// Appends an unsupported message to the writer messages
	/// </summary>
	/// <param name="message">Unsupported message</param>
	@Override
	public final void unsupported(String message)
	{
		if (currentCommand != null)
		{
			messages.add(new Message(Severity.Unsupported, currentCommand.getElementClass(), currentCommand.getElementId(), message, currentCommand.toString()));
		}
		else
		{
			// With no current command, the message is tagged with the first class code and id 0.
			messages.add(new Message(Severity.Unsupported, ClassCode.values()[0],0, message, ""));
		}
	}


	/// <summary>
	/// Writes an embedded command.
	/// </summary>
	@Override
	public final void writeEmbeddedCommand(Command embeddedCommand)
	{
		// The embedded command is written through its own writer and stream. That way its header,
		// partitions and padding are built as for a top-level command, and this writer's buffer,
		// which the outer command is still filling, is left untouched.
		MemoryStream tempStream = new MemoryStream();
		try
		{
			DefaultBinaryWriter tempWriter = new DefaultBinaryWriter(tempStream, this.cgmFile);
			try
			{
				tempWriter.writeCommand(embeddedCommand);
			}
			finally
			{
				tempWriter.dispose();
			}

			// The complete encoded embedded command, header included, becomes raw parameter bytes
			// of the enclosing command.
			buffer.addRange(SystemArray.toGenericList(SystemArray.wrap(tempStream.toArray())));
		}
		finally
		{
			tempStream.dispose();
		}
	}

	private void writeIntWithPrecision(int value, int bits)
	{
		if (bits == 8)
		{
			writeInt8(value);
		}
		else if (bits == 16)
		{
			writeInt16(value);
		}
		else if (bits == 24)
		{
			writeInt24(value);
		}
		else if (bits == 32)
		{
			writeInt32(value);
		}
		else
		{
			throw new NotSupportedException(String.format("Precision of %d is not supported!", bits));
		}
	}

	private void writeInt8(int image)
	{
		bitOffset = 0;
		buffer.addItem((byte)image);
	}

	private void writeInt16(int value)
	{
		bitOffset = 0;
		// Integers are written big-endian. Only the low 16 bits are kept, so larger values are
		// truncated without notice.
		int msb = (value >> 8) & 0xFF;
		int lsb = value & 0xFF;
		buffer.addItem((byte)msb);
		buffer.addItem((byte)lsb);
	}

	/**
	 * Insertion shifts every later buffer byte right by two. writeHeader uses this to place
	 * partition headers inside data that is already buffered.
	 */
	private void insertInt16(int value, int index)
	{
		bitOffset = 0;
		int msb = (value >> 8) & 0xFF;
		int lsb = value & 0xFF;
		buffer.insertItem(index, (byte)msb);
		buffer.insertItem(index + 1, (byte)lsb);
	}

	private void writeInt24(int value)
	{
		bitOffset = 0;
		int msb = (value >> 16) & 0xFF;
		int smsb = (value >> 8) & 0xFF;
		int lsb = value & 0xFF;
		buffer.addItem((byte)msb);
		buffer.addItem((byte)smsb);
		buffer.addItem((byte)lsb);
	}

	private void writeInt32(int value)
	{
		bitOffset = 0;
		int msb = (value >> 24) & 0xFF;
		int smsb = (value >> 16) & 0xFF;
		int slsb = (value >> 8) & 0xFF;
		int lsb = value & 0xFF;
		buffer.addItem((byte)msb);
		buffer.addItem((byte)smsb);
		buffer.addItem((byte)slsb);
		buffer.addItem((byte)lsb);

	}

	/// <summary>
	/// Writes a UInt+precision value into the Buffer
	/// </summary>
	/// <param name="value">Value to write</param>
	/// <param name="bits">Format precision</param>
	@Override
	public final void writeUInt(int value, int bits)
	{
		if (bits == 1)
		{
			writeUInt1(value);
		}
		else if (bits == 2)
		{
			writeUInt2(value);
		}
		else if (bits == 4)
		{
			writeUInt4(value);
		}
		else if (bits == 8)
		{
			writeUInt8(value);
		}
		else if (bits == 16)
		{
			writeUInt16(value);
		}
		else if (bits == 24)
		{
			writeUInt24(value);
		}
		else if (bits == 32)
		{
			writeUInt32(value);
		}
		else
		{
			throw new NotSupportedException(String.format("UInt Precision %d not supported!", bits));
		}
	}

	private void writeUInt32(int value)
	{
		writeInt32(value);
	}

	private void writeUInt24(int value)
	{
		writeInt24(value);
	}

	private void writeUInt16(int value)
	{
		writeInt16(value);
	}

	private void writeUInt8(int value)
	{
		writeInt8(value);
	}

	private void writeUInt4(int value)
	{
		writeBits(value, 4);
	}

	private void writeUInt2(int value)
	{
		writeBits(value, 2);
	}

	private void writeUInt1(int value)
	{
		writeBits(value, 1);
	}

	// Packs a value of the given bit width into the last byte of the buffer, starting a new byte when needed.
	private void writeBits(int value, int width)
	{
		// A bitOffset of 0 means the last byte is full or was written by a whole-byte writer, so a
		// new zero byte is started. Every writeInt* resets bitOffset to 0 for exactly this reason.
		if (buffer.size() == 0 || bitOffset == 0)
		{
			buffer.addItem((byte)0);
			bitOffset = 0;
		}

		// Fields are packed from the most significant bit down. For example, two 4-bit values land
		// at shifts 4 and then 0 within the same byte.
		int shiftWidth = 8 - width - bitOffset;
		byte current = buffer.get_Item(buffer.size() - 1);
		// Bits of value above width are not masked, so callers must pass values that fit in width
		// bits.
		buffer.set_Item(buffer.size() - 1, (byte)(current | (byte)(value << shiftWidth)));

		bitOffset += width;
		// Once a byte is exactly filled, the offset wraps to 0 so the next field opens a new byte.
		if ((bitOffset % 8) == 0)
		{
			bitOffset = 0;
		}
	}

	/**
	 * setBit helps to fill a bit sequence with higher-order bits that can be
	 * recognized by checkBitSet.
	 * @param value byte to process
	 * @param bitNr bit-index [min,max]=[0,7]
	 * @return the byte with the bit set
	 */
	public static byte setBit(byte value, int bitNr)
	{
		if (bitNr < 8 && bitNr > -1)
		{
			return value |= (byte)(1 << bitNr);
		}
		else
		{
			throw new InvalidOperationException(String.format("The value for (bitNumber) '%d' was not is the valid range! (BitNumber = (min)0 - (max)7))", bitNr));
		}
	}

	/**
	 * checkBitSet checks a bit-sequence, see setBit.
	 * The shifting here is from right to left.
	 * Thus, selecting bitNr 0 will check the right-most bit.
	 * @param value byte to process
	 * @param bitNr bit-index [min,max]=[0,7]
	 * @return 0 if false, anything else true
	 */
	public static int checkBitSet(byte value, int bitNr)
	{
		if (bitNr < 8 && bitNr > -1)
		{
			return value & (1 << bitNr);
		}
		else
		{
			throw new InvalidOperationException(String.format("The value for (bitNumber) '%d' was not is the valid range!  (BitNumber = (min)0 - (max)7)", bitNr));
		}
	}

	// Writes the command header to the output stream; the long form is used when the
	// parameter data has 31 bytes or more, and large data is split into partitions.
	public final void writeHeader(Command cmd)
	{
		// The header word packs the element class into bits 15-12, the element id into bits 11-5
		// and the parameter length into bits 4-0. The value 31 in the low bits marks the long
		// form, so short-form lengths only run from 0 to 30.
		long shiftedIdentifierValue = (cmd.getElementClass().ordinal() & 0xFFFFFFFFL) << (12) & 0xFFFFFFFFL;
		long shiftedIdValue = (cmd.getElementId() & 0xFFFFFFFFL) << (5) & 0xFFFFFFFFL;
		// The length is taken from the buffer, which at this point holds only the parameter data
		// already written by writeAsBinary. This is why writeCommand must fill the buffer before
		// calling this method.
		boolean isLongForm = buffer.size() >= 31;
		int bits = (int)(shiftedIdentifierValue | shiftedIdValue | (isLongForm ? 31 : buffer.size() & 0xFFFFFFFFL));
		// The header goes straight to the output stream, ahead of the buffered data, so it never
		// counts toward the buffer length.
		writeRawInt16(bits);
		if (isLongForm)
		{
			int i = buffer.size();
			int s = i;
			int j = 0;

			// A long-form length word holds at most 15 bits, and its top bit (0x8000) flags that
			// another partition follows. 0xFD20 is that flag plus 32032, and 0xFD00 is the flag
			// plus 32000. For example, 40000 data bytes give a flagged first word of 32032, then
			// an unflagged 7968 inserted at buffer index 32032.
			if (s > 32032)
			{
				writeRawInt16(0xFD20);
				j += 32032;
				i -= 32032;
				while (i > 32000)
				{
					// Each later partition header is inserted into the buffer itself. j moves past
					// 32000 data bytes plus the 2 header bytes just inserted, so every insertion
					// lands at the start of its partition.
					insertInt16(0xFD00, j);
					i -= 32000;
					j += 32002;
				}
				// The last partition length is written without the continuation flag, which ends
				// the sequence.
				insertInt16(i, j);
			}
			else
			{
				writeRawInt16(i);
			}
		}
	}

	private void writeRawInt16(int value)
	{
		int msb = (value >> 8) & 0xFF;
		int lsb = value & 0xFF;
		outputStream.writeByte((byte)msb);
		outputStream.writeByte((byte)lsb);
	}

	/**
	 Writes a color using the color model and color precision.
	 */
	@Override
	public final void writeDirectColor(Color clr)
	{
		writeDirectColor(Color2.fromColor(clr));
	}

	/**
	 Writes a color using the color model and color precision.
	 */
	@Override
	public final void writeDirectColor(Color2 clr)
	{
		int colourPrecision = cgmFile.getColourPrecision();
		int cm = cgmFile.getColourModel();
		// Only colour model 1 writes anything. Models 2 to 5 throw, and any other value writes
		// nothing.
		if (cm == 1)
		{
			int[] rgb = quantizeColor(clr.getR() & 0xFF, clr.getG() & 0xFF, clr.getB() & 0xFF);
			writeUInt(rgb[0], colourPrecision);
			writeUInt(rgb[1], colourPrecision);
			writeUInt(rgb[2], colourPrecision);
		}

		if (cm == 2)
		{
			throw new NotImplementedException("WriteDirectColor CIELAB");
		}

		if (cm == 3)
		{
			throw new NotImplementedException("WriteDirectColor CIELUV");
		}

		if (cm == 4)
		{
			throw new NotImplementedException("WriteDirectColor CMYK");
		}

		if (cm == 5)
		{
			throw new NotImplementedException("WriteDirectColor RGB_RELATED");
		}
	}

	/**
	 Writes color using the model, precision and index.
	 * @param clrIndex
	 */
	@Override
	public final void writeColorIndex(int clrIndex)
	{
		writeColorIndex(clrIndex, cgmFile.getColourIndexPrecision());
	}

	/**
	 Writes color using the model, precision and index.
	 * @param clrIndex
	 * @param precision
	 */
	@Override
	public final void writeColorIndex(int clrIndex, int precision)
	{
		// A precision of 0 or below, such as the -1 passed by writeColor(CgmColor), falls back to
		// the file's colour index precision.
		writeUInt(clrIndex, precision <= 0 ? cgmFile.getColourIndexPrecision() : precision);
	}

	/**
	 Quantizes the specified color.
	 */
	private int[] quantizeColor(int r, int g, int b)
	{
		int[] cvemincv = cgmFile.getColourValueExtentMinimumColorValueRGB();
		int[] cvemaxcv = cgmFile.getColourValueExtentMaximumColorValueRGB();

		// Each component is clamped to the colour value extent before scaling.
		int rn = normalizeComponent(r, cvemincv[0], cvemaxcv[0]);
		int gn = normalizeComponent(g, cvemincv[1], cvemaxcv[1]);
		int bn = normalizeComponent(b, cvemincv[2], cvemaxcv[2]);

		int[] qclr = new int[3];

		qclr[0] = scaleComponent(rn, cvemincv[0], cvemaxcv[0]);
		qclr[1] = scaleComponent(gn, cvemincv[1], cvemaxcv[1]);
		qclr[2] = scaleComponent(bn, cvemincv[2], cvemaxcv[2]);

		return qclr;
	}

	private int scaleComponent(int c, int min, int max)
	{
		// With the full range min 0 and max 255 this returns c unchanged: 255 * c / 255 = c.
		return (max + min) * (c + min) / 255;
	}

	private int normalizeComponent(int c, int min, int max)
	{
		return MathUtils.max(MathUtils.min(c, max), min);
	}

	private void writeVc(VC vc)
	{
		switch (cgmFile.getDeviceViewportSpecificationMode())
		{
			// Viewport coordinates are written as integers in MM and PHYDEVCOORD modes and as
			// reals in every other mode.
			case MM:
			case PHYDEVCOORD:
				writeInt(vc.getValueInt());
				break;
			default:
				writeReal(vc.getValueReal());
				break;
		}
	}

	
	/// <summary>
	/// Writes a VDC based on the cgmfile values.
	/// </summary>
	/// <param name="vdcValue">VDC Value</param>
	@Override
	public final void writeVdc(double vdcValue)
	{
		if (cgmFile.getVDCType() == VdcType.Type.Real)
		{
			Precision vdrp = cgmFile.getVDCRealPrecision();

			if (vdrp == Precision.Fixed_32)
			{
				writeFixed32(vdcValue);
			}
			else if (vdrp == Precision.Fixed_64)
			{
				writeFixed64(vdcValue);
			}
			else if (vdrp == Precision.Floating_32)
			{
				writeFloatingPoint32(vdcValue);
			}
			else if (vdrp == Precision.Floating_64)
			{
				writeFloatingPoint64(vdcValue);
			}
			else
			{
				throw new NotSupportedException(String.format("Unsupported VDCRealPrecision %s!", Command.formatName(vdrp.toString())));
			}
		}
		else
		{
			int vdip = cgmFile.getVDCIntegerPrecision();
			if (vdip == 16)
			{
				// The VDC value is converted to an integer first, then written at the file's VDC
				// integer precision.
				writeInt16(TypeConverter.toInt32(vdcValue));
			}
			else if (vdip == 24)
			{
				writeInt24(TypeConverter.toInt32(vdcValue));
			}
			else if (vdip == 32)
			{
				writeInt32(TypeConverter.toInt32(vdcValue));
			}
			else
			{
				throw new NotSupportedException(String.format("Unsupported VDCIntegerPrecision %d!", vdip));
			}
		}
	}

	private void writeFixed32(double value)
	{
		int wholePart = MetafileRecord.integerPart(value);
		double fraction = MetafileRecord.fractionPart(value);

		// This decrement makes the whole part round down instead of toward zero for negative
		// non-integers, so the unsigned fraction word is added to a lower whole part.
		if (value < 0.0 && fraction != 0.0)
		{
			wholePart--;
		}

		writeInt16(wholePart); //near, int
		// The fraction is scaled by the reader's constant, so a writer/reader round trip uses the
		// same fixed-point scale.
		writeUInt16(TypeConverter.toInt32(fraction * DefaultBinaryReader.fixed32FractionScale)); //far, uint
	}

	private void writeFixed64(double value)
	{
		int wholePart = MetafileRecord.integerPart(value);
		double fraction = MetafileRecord.fractionPart(value);
		// Same downward rounding of the whole part as in writeFixed32, here with 32-bit halves.
		if (value < 0.0 && fraction != 0.0)
		{
			wholePart--;
		}

		writeInt32(wholePart); //near, int
		writeUInt32(TypeConverter.toInt32(fraction * DefaultBinaryReader.fixed64FractionScale)); //far, uint
	}

	/// <summary>
	/// Writes a 32-bit floating point value. (32 bits)
	/// </summary>
	/// <param name="value">Floating point value value</param>
	@Override
	public final void writeFloatingPoint32(double value)
	{
		byte[] result = ByteConverter.floatToBytes((float) value);
		// The bytes are reversed before they are appended, so the most significant byte comes
		// first, the same order writeInt16 and writeInt32 use.
		ArrayConverter.reverse(result);
		buffer.addRange(SystemArray.toGenericList(SystemArray.wrap(result)));
	}

	/// <summary>
	/// Writes a 64-bit floating point value. (64 bits)
	/// </summary>
	/// <param name="value">Floating point value</param>
	private void writeFloatingPoint64(double value)
	{
		// The raw IEEE 754 bit pattern of the double is written, reversed into
		// most-significant-first order like the 32-bit form.
		byte[] result = ByteConverter.longToBytes(ByteConverter.doubleToLongBits(value));
		ArrayConverter.reverse(result);
		buffer.addRange(SystemArray.toGenericList(SystemArray.wrap(result)));
	}
}

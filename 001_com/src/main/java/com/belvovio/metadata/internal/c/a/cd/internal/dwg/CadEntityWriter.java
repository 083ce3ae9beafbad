/*
 * Serialises entity fields into a shared BitStream. Each write method wraps the current buffer in
 * a new codec or accessor for that one call and lets it encode the value, so nothing is cached
 * between calls and replaceBuffer redirects every later write. Version-dependent encodings come
 * from DwgObjectFactory or CadEntityFactory on each call, based on the current settings, so
 * settings must be set before those writes. A pending ChunkReader bit state is merged into the
 * buffer by commitBitState, and advanceRecord uses that merge to record the next position.
 * prepareWrite and write are empty hooks for subclasses to override.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwg;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.BitConverter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ChunkReader;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.DwgObjectFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter.CadEntityFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.BitWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.entities.EntityBitWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.filestructure.DwgSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.primitives.EncodedValue;
import com.belvovio.metadata.internal.c.a.cd.internal.primitives.OptionalPoint3D;
import com.belvovio.metadata.internal.cd.internal.xdata.BitPairCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.BitSelectWriter;
import com.belvovio.metadata.internal.cd.internal.xdata.ByteAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.CompressedNumber;
import com.belvovio.metadata.internal.cd.internal.xdata.CompressedValueStream;
import com.belvovio.metadata.internal.cd.internal.xdata.DefaultDoubleCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.DoubleAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.DoubleCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.DoubleHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.EntityHandler;
import com.belvovio.metadata.internal.cd.internal.xdata.IntAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.IntCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.LongCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.OptionalPoint3DCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.Point2DCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.Point3DCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.PrefixedString;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.ShortStream;
import com.belvovio.metadata.internal.cd.internal.xdata.SimpleCompressedNumber;
import com.belvovio.metadata.internal.cd.internal.xdata.StringAccessor;
import com.belvovio.metadata.internal.cd.internal.xdata.StringPairWriter;

/**
 * Base class for entity writers. Provides write primitives (bit, text, numeric, point
 * and metadata helpers) and manages internal state such as the output buffer.
 */
public class CadEntityWriter
{
    /**
     * Set only by advanceRecord, to the buffer length plus one, so a length of 40 gives 41.
     */
    private long position;

    private long getPosition()
    {
        return this.position;
    }

    private void setPosition(long value)
    {
        this.position = value;
    }

	/**
	 * The version-dependent writers read this at call time, so a change made through setSettings
	 * affects only writes made afterwards.
	 */
	protected DwgSettings settings;
	/**
	 * Every write method targets this buffer, and each codec is built around whatever it holds
	 * when the call is made.
	 */
	private BitStream buffer;
	/**
	 * Stays null until setBitState is called. commitBitState and advanceRecord dereference it, so
	 * it must be set before either of them runs.
	 */
	private ChunkReader bitState;
	protected final BitWriter bitWriter;

	public CadEntityWriter(DwgSettings sourceSettings)
	{
		settings = sourceSettings;
		setBuffer(new BitStream());
		// The buffer is already assigned at this point, so the EntityBitWriter receives a writer
		// whose getBuffer does not return null.
		bitWriter = new EntityBitWriter(this);
	}

	/**
	 * Gets the underlying entity buffer.
	 */
	public final BitStream getBuffer()
	{
		return buffer;
	}

	protected final void setBuffer(BitStream value)
	{
		buffer = value;
	}

	/**
	 * Gets the current temporary bit state.
	 */
	public final ChunkReader getBitState()
	{
		return bitState;
	}

	public final void setBitState(ChunkReader value)
	{
		bitState = value;
	}

	public final DwgSettings getSettings()
	{
		return settings;
	}

	public final void setSettings(DwgSettings value)
	{
		settings = value;
	}

	public final void replaceBuffer(BitStream newBuffer)
	{
		setBuffer(newBuffer);
	}

	protected void prepareWrite()
	{
	}

	// Flushes a pending bit state into the buffer, keeping its flag.
	protected final void commitBitState()
	{
        // Nothing is appended when the state reports that it is already flushed.
        if (!getBitState().isFlushed())
        {
            // The flag is read before flush and set back after it, so the state keeps the flag it
            // had before flush. The bits appended are the ones the state holds after flush.
            boolean p4 = getBitState().getState().getFlag();
            getBitState().flush();
            getBitState().getState().setFlag(p4);
            getBuffer().append(getBitState().getState().getBits());
        }
    }

    protected void advanceRecord()
    {
        this.commitBitState();
        // The pending bits are committed first so that the length, and therefore the position,
        // includes them.
        setPosition(getBuffer().getLength() + 1L);
    }

    /**
     * Empty here; subclasses build the entity layout on top of the primitives below.
     */
    public void write()
    {

    }

	public final void writeBit(boolean bit)
	{
		getBuffer().writeBit(bit);
	}

	public final void writeBitFlag(boolean value)
	{
		BitPairCodec codec = new BitPairCodec(getBuffer());
		// The bit-pair codec receives 1 for true and 0 for false.
		codec.writeBitPair(value ? 1 : 0);
	}

	public final void writeBitShort(short value)
	{
		BitPairCodec codec = new BitPairCodec(getBuffer());
		codec.writeBitShort(value);
	}

	public final void writeBytes(byte[] values)
	{
		// Bytes are written one at a time in array order, each through its own ByteAccessor. An
		// empty array writes nothing, and a null array throws NullPointerException.
		for (byte val : values)
		{
			this.writeByte(val);
		}
	}

	public final void writeByte(byte value)
	{
		ByteAccessor byteAccessor = new ByteAccessor(getBuffer());
		byteAccessor.writeByte(value);
	}

	public final void writeModularShort(short value)
	{
		ShortStream stream = new ShortStream(getBuffer());
		stream.writeModularShort(value);
	}

	public final void writeUnsignedShort(short value)
	{
		ShortCodec codec = new ShortCodec(getBuffer());
		codec.writeShort(value);
	}

	public void writeShortValue(short value)
	{
		ShortAccessor shortAccessor = new ShortAccessor(getBuffer());
		shortAccessor.writeShort(value);
	}

	public final void write2DPoint(Cad2DPoint point)
	{
		Point2DCodec.writePoint2D(point, getBuffer());
	}

	public final void write3DPoint(Cad3DPoint point)
	{
		Point3DCodec.writePoint3D(point, getBuffer());
	}

	public void writeBitLong(int value)
	{
		IntAccessor longAccessor = new IntAccessor(getBuffer());
		longAccessor.writeInt(value);
	}

	/**
	 * Writes the first four bytes of a long value bit by bit.
	 * @param value The value.
	 */
	public final void writeLongBytes(long value)
	{
		// The long is converted to its byte form and cut to the range that starts at 0 with length
		// 4. The resulting bits are then written one by one in index order, with no codec
		// encoding.
		BitArray2 bits = new BitArray2(ByteConverter.copyRange(new BitArray2(BitConverter.getBytes(value)), 0L, 4));
		for (long i = 0; i < bits.getCount(); ++i)
		{
			getBuffer().writeBit(bits.get(i));
		}
	}

	public void writeIntValue(int value)
	{
		IntCodec longCodec = new IntCodec(getBuffer());
		longCodec.writeInt(value);
	}

	public void writeLongBits(long value)
	{
		IntAccessor longAccessor = new IntAccessor(getBuffer());
		longAccessor.writeUInt(value);
	}

	public void writeBitLongAlt(long value)
	{
		IntAccessor longAccessor = new IntAccessor(getBuffer());
		longAccessor.writeLong(value);
	}

	public void writeRawLong(long value)
	{
		LongCodec inst = new LongCodec(getBuffer());
		inst.writeLong(value);
	}

	public final void writeDouble(double value)
	{
		DoubleCodec doubleCodec = new DoubleCodec(getBuffer());
		doubleCodec.writeDouble(value);
	}

	/**
	 * Writes a double value relative to a default value.
	 * @param firstValue The value.
	 * @param secondValue The default value.
	 */
	public final void write2RawDoubles(double firstValue, double secondValue)
	{
		// The default goes to the codec's constructor and the value goes to the write call; the
		// codec decides how the pair is encoded.
		DefaultDoubleCodec defaultDoubleCodec = new DefaultDoubleCodec(getBuffer(), secondValue);
		defaultDoubleCodec.writeDefaultDouble(firstValue);
	}

	public final void writeRawDouble(double value)
	{
		DoubleAccessor doubleAccessor = new DoubleAccessor(getBuffer());
		doubleAccessor.writeDouble(value);
	}

	/**
	 * Writes a raw 2D point.
	 * @param point X,Y - Point coordinates.
	 */
	public final void writeRaw2DPoint(Cad2DPoint point)
	{
		// X is written before Y, each as a raw double through one accessor. write2DPoint, by
		// contrast, leaves the layout to Point2DCodec.
		DoubleAccessor doubleAccessor = new DoubleAccessor(getBuffer());
		doubleAccessor.writeDouble(point.getX());
		doubleAccessor.writeDouble(point.getY());
	}

	/**
	 * Writes a raw 3D point.
	 * @param point X,Y,Z - Point coordinates.
	 */
	public final void writeRaw3DPoint(Cad3DPoint point)
	{
		// X, Y and Z are written in that order as raw doubles. write3DPoint, by contrast, leaves
		// the layout to Point3DCodec.
		DoubleAccessor doubleAccessor = new DoubleAccessor(getBuffer());
		doubleAccessor.writeDouble(point.getX());
		doubleAccessor.writeDouble(point.getY());
		doubleAccessor.writeDouble(point.getZ());
	}

	public void writeText(CodePages codePage, String value)
	{
		// Shortcut for writeTextWithFlag with 16-bit characters turned off.
		writeTextWithFlag(codePage, value, false);
	}

	public void writeTextWithFlag(CodePages codePage, String value, boolean is16BitChar)
	{
		StringPairWriter stringPairWriter = new StringPairWriter(getBuffer());
		stringPairWriter.writeText(value, is16BitChar, codePage);
	}

	/**
	 * Writes string value with respect to the writer settings.
	 * @param value The value.
	 */
	public void writeTextValue(String value)
	{
		// Uses the writer's own settings; writeTextWithSettings does the same with settings
		// supplied by the caller.
		StringPairWriter stringPairWriter = new StringPairWriter(getBuffer(), settings);
		stringPairWriter.writeVersionedText(value);
	}

	public void writeTextWithSettings(String value, DwgSettings writerSettings)
	{
		StringPairWriter stringPairWriter = new StringPairWriter(getBuffer(), writerSettings);
		stringPairWriter.writeVersionedText(value);
	}

	public final void writeTextRaw(String value)
	{
		// Unlike the StringPairWriter methods, this goes through StringAccessor with the writer's
		// settings.
		StringAccessor stringAccessor = new StringAccessor(getBuffer(), settings);
		stringAccessor.writeString(value);
	}

	// Pads with '\0' or truncates the text to exactly maxLength characters.
	public final void writeFixedText(String val, int maxLength)
	{
		// Example: "AB" with maxLength 4 becomes "AB" plus two NUL characters, and "ABCDE" with
		// maxLength 3 becomes "ABC". A string whose length already equals maxLength is left
		// unchanged.
		int strLength = val.length();
		if (strLength < maxLength)
		{
			while (strLength < maxLength)
			{
				val = StringHelper.concat(val, '\0');
				strLength = val.length();
			}
		}
		else if (strLength > maxLength)
		{
			val = StringHelper.substring(val, 0, maxLength);
		}

		// PrefixedString writes the adjusted string, not the caller's original.
		PrefixedString stringHandler = new PrefixedString(getBuffer(), val, settings);
		stringHandler.writeString();
	}

	public void writeEncodedText(CodePages codePage, String value)
	{
		// Shortcut for writeEncodedTextFlag with 16-bit characters turned off.
		writeEncodedTextFlag(codePage, value, false);
	}

	public void writeEncodedTextFlag(CodePages codePage, String value, boolean is16BitChar)
	{
		StringPairWriter stringPairWriter = new StringPairWriter(getBuffer());
		stringPairWriter.writeUnicodeText(value, is16BitChar, codePage);
	}

	public void writeStringDefault(String value)
	{
		// Shortcut for writeStringWithFlag with unicode turned off.
		writeStringWithFlag(value, false);
	}

	public void writeStringWithFlag(String value, boolean unicode)
	{
		StringPairWriter stringPairWriter = new StringPairWriter(getBuffer());
		stringPairWriter.writeDefaultText(value, unicode);
	}

	/**
	 * Writes a metadata value of short type.
	 * @param dxf The DXF code.
	 */
	public final void writeEntityCode(int dxf)
    {
		// The handler is built by a version-specific factory from the current settings and bit
		// state. It is then pointed at this writer's buffer before anything is written.
		EntityHandler entityHandler = DwgObjectFactory.forVersion(settings).createHandleReader(null, 0L, getBitState(), 0, settings);
		entityHandler.setBuffer(this.getBuffer());
		// The DXF code is narrowed to a short, so values above 32767 wrap; 40000 is written as
		// -25536.
		entityHandler.writeShort((short)dxf);
    }

	/**
	 * Writes two metadata values of string type.
	 * @param dxf The DXF code.
	 * @param gid The first string.
	 * @param value The second string.
	 */
	public final void writeEntityStrings(int dxf, String gid, String value)
    {
		EntityHandler entityHandler = DwgObjectFactory.forVersion(settings).createHandleReader(null, 0L, getBitState(), 0, settings);
		entityHandler.setBuffer(getBuffer());
		// The code, group name and value must all be set before writeEntry, which writes them as
		// one entry.
		entityHandler.setCode(Integer.valueOf(dxf));
		entityHandler.setGroupName(gid);
		entityHandler.setValue(value);
		entityHandler.writeEntry();
    }

	// The parameter value is parsed as a hexadecimal number.
	public void writeParameter(CadParameter parameter)
	{
		// Any parameter that is not a CadStringParameter makes this cast throw ClassCastException.
		CadStringParameter hexParameter = (CadStringParameter)parameter;
		CompressedNumber compressedNumber = new CompressedNumber(getBuffer());
		// Example: the value "1F" is parsed as 31 and written as a compressed value with 0 as its
		// first argument.
		compressedNumber.writeCompressedValue(0, NumericConverter.parseNumber(hexParameter.getValue(), 16));
	}

	public void writeCompressedInfo(EncodedValue info)
	{
		// The EncodedValue is passed whole to CompressedNumber.writeInfo; writeSimpleCompressed
		// does the same through SimpleCompressedNumber.
		CompressedNumber compressedNumber = new CompressedNumber(getBuffer());
		compressedNumber.writeInfo(info);
	}

	/**
	 * Writes a metadata double value.
	 * @param value The value.
	 */
	public final void writeEntityDouble(double value)
    {
		// As in writeEntityCode, the codec comes from the version factory and is then redirected
		// to this writer's buffer.
		DoubleHandler doubleHandler = DwgObjectFactory.forVersion(settings).createObjectMapReader(null, 0L);
		doubleHandler.setBuffer(getBuffer());
		doubleHandler.writeDouble(value);
    }

	public final void writeSolidPoint(Cad3DPoint solidPoint)
	{
		// A null point writes nothing, so this method produces no marker for an absent point.
		if (solidPoint == null)
		{
			return;
		}

		OptionalPoint3DCodec optionalPoint = DwgObjectFactory.forVersion(settings).createSectionMapReader(null, 0L);
		optionalPoint.setBuffer(getBuffer());
		// The coordinates are copied into an OptionalPoint3D because that is the type the codec
		// writes.
		OptionalPoint3D optionalPoint3D = new OptionalPoint3D();
		optionalPoint3D.setX(solidPoint.getX());
		optionalPoint3D.setY(solidPoint.getY());
		optionalPoint3D.setZ(solidPoint.getZ());

		optionalPoint.writeOptionalPoint3D(optionalPoint3D);
	}

	/**
	 * Writes xdata container.
	 * @param data The data.
	 */
	public final void writeXdata(CadXdataContainer data)
    {
		// The xdata writer is chosen by settings.getAcadVersion() and writes straight into the
		// current buffer.
		CadEntityFactory.forVersion(settings.getAcadVersion())
				.createXdataEntity(getBuffer(), data, settings).write();
    }

	public void writeSimpleCompressed(EncodedValue flags)
	{
		SimpleCompressedNumber raw = new SimpleCompressedNumber(getBuffer());
		raw.writeInfo(flags);
	}

	/**
	 * Writes one of two values.
	 * @param firstValue The value written when shouldWriteSecond is false.
	 * @param secondValue The value written when shouldWriteSecond is true.
	 * @param shouldWriteSecond Whether to write the second value.
	 */
	public final void writeBitSelect(int firstValue, int secondValue, boolean shouldWriteSecond)
    {
		// The codec is built from the current settings, and only one of the two values reaches the
		// buffer.
		BitSelectWriter bitDecoder = DwgObjectFactory.forVersion(settings).createDataReader(getBuffer());
		if (shouldWriteSecond)
		{
			bitDecoder.writeSecond(secondValue);
		}
		else
		{
			bitDecoder.writeFirst(firstValue);
		}
    }

	public final void writeIntegerPair(int code, Integer longValue1, Integer longValue2, boolean isNegative)
	{
		BitSelectWriter bitDecoder = DwgObjectFactory.forVersion(settings).createDataReader(getBuffer());
		bitDecoder.writeIntegerPair(code, longValue1, longValue2, isNegative);
	}

	public final void writeHandle(long handle)
	{
		// The handle goes through CompressedValueStream with both flags false;
		// DwgSectionDataWriter uses other flag combinations of the same class.
		CompressedValueStream compressedValueStream = new CompressedValueStream(this.getBuffer(), false, false);
		compressedValueStream.writeValue(handle);
	}
}

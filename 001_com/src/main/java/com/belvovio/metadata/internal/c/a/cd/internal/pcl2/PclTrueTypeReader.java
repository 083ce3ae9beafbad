/*
 * Parses TrueType soft-font data from PCL byte streams into TrueTypeFontHeader and SoftGlyph
 * objects. readSegment walks the header's fixed fields in stream order, keeps the rest of the
 * declared length as glyph data, and then reads id-tagged table segments until an end marker.
 * readGlyph and readCharacter fill a glyph's data buffer, possibly over several calls.
 * lastGlyphIndex carries the code of a glyph left incomplete from one readGlyph call to the next,
 * so calls for one glyph must arrive in stream order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.IO.IOException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ShortFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.Encoding;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.FontValueConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.SoftGlyph;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.TrueTypeFontHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.FontCharacterClass;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.GlyphBase;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.FontHeaderBase;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.FontCache2;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class PclTrueTypeReader extends FontSegmentReader 
{
	/**
	 * Sentinel glyph index and char code meaning "no character": the largest unsigned 16-bit
	 * value. PclFontManager uses it to mark a record that continues the current glyph.
	 */
	public static final int NO_CHARACTER = 65535;
	private static final int SEGMENT_TYPE_A = 17219;
	private static final int SEGMENT_TYPE_B = 17232;
	private static final int SEGMENT_TYPE_C = 18260;
	private static final int SEGMENT_TYPE_D = 18758;
	private static final int SEGMENT_TYPE_E = 20545;
	private static final int SEGMENT_TYPE_F = 22618;

	/**
	 * Marks that no char code has been found yet. readGlyph rejects it before reading data.
	 */
	private static final int UNSET = -1;
	/**
	 * Char code of the glyph left incomplete by the last readGlyph, used when the next call
	 * resumes a deferred glyph. It resets to 0 once a glyph completes.
	 */
	private int lastGlyphIndex = UNSET;

    @Override
    void readSegment(BinaryReader reader, FontHeaderBase fontHeader, int segmentLength)
    {
        // Every read below advances the stream, so the fields must be read in exactly this order;
        // dropping or reordering one shifts every later value.
        TrueTypeFontHeader ttfFontHeader = (TrueTypeFontHeader)fontHeader;
        applyMetrics(FontValueConverter.toFontFamily(reader.readByte() & 0xFF), fontHeader);
        byte[] styleBytes = new byte[2];
        styleBytes[0] = reader.readByte();
        reader.readByte();
        fontHeader.setMajorVersion((short)reader.readUInt16());
        fontHeader.setMinorVersion((short)reader.readUInt16());
        fontHeader.setFontRevision((short)reader.readUInt16());
        
        fontHeader.setFlags(FontValueConverter.toPitchValue(reader.readByte() & 0xFF));
        // The boolean byte is stored inverted. The later setFlagValue call from the 16-byte name
        // field overwrites it.
        fontHeader.setFlagValue(!reader.readBoolean());
        fontHeader.setFontWeight(FontValueConverter.toFontWeight(reader.readUInt16() & 0xFFFF));

        fontHeader.setUnitsPerEm((short)reader.readUInt16());
        fontHeader.setLeadingMetric((short)reader.readUInt16());
        fontHeader.pitchValue = (short)reader.readUInt16();
        fontHeader.setSpacingKind(FontValueConverter.toSpacingKind(reader.readUInt32()));
		
        // the style word is made of the byte read after the format and this one
        styleBytes[1] = reader.readByte();
        // The two saved bytes are decoded together as one 16-bit value.
        applyStyleFlags(new BinaryReader(new MemoryStream(styleBytes)).readInt16(),fontHeader);
        
        fontHeader.setWeightClass(FontValueConverter.toWeightClass(reader.readUInt32()));
        byte first = reader.readByte();
        byte second = reader.readByte();
        applyFamilyName(new byte[] { first, second }, fontHeader);
		
        fontHeader.setSlant(FontValueConverter.toSlantKind(reader.readByte() & 0xFF));
        fontHeader.setStrokeWeight(FontValueConverter.toStrokeKind(reader.readByte() & 0xFF));
        fontHeader.setPitch(FontValueConverter.toPitchKind(reader.readUInt32()));

		fontHeader.setMaxWidth((short) reader.readUInt32());     
        fontHeader.setItalicAngle((short)(reader.readByte() & 0xFF));
        fontHeader.setUnderlinePosition((short)reader.readUInt16());
        fontHeader.setAscent((short)reader.readUInt16());
		
        // Two 16-bit fields are read only to move past them.
        reader.readUInt16();
        reader.readUInt16();
        fontHeader.setDescent((short)(reader.readByte() & 0xFF));
        fontHeader.setLineGap((short)(reader.readByte() & 0xFF));
        fontHeader.setAdvanceCount((short)reader.readUInt16());

        applyCharFlags((int)reader.readInt64(), fontHeader);

		// The flag is true when the 16-byte field still holds text after its NUL bytes are
		// removed.
		fontHeader.setFlagValue(StringHelper.isNotEmpty(stripNulls(Encoding.getDefault().getString(reader.readBytes(16)))));
		ttfFontHeader.setIndexToLocFormat((short)reader.readUInt16());
		ttfFontHeader.setChecksumValue(reader.readInt32());
		ttfFontHeader.setItalicAngle((short)reader.readUInt16());

		reader.readByte(); // Reserved field

		ttfFontHeader.setHeadFlags((short)(reader.readByte() & 0xFF));
		
		try{
			// Whatever remains up to segmentLength is kept as raw glyph data. In loadFont the
			// position counts from the start of the segment, including the length and format bytes
			// the caller already read; with a length of 80 and position 72, this keeps 8 bytes.
			ttfFontHeader.setGlyphData(reader.readBytes((int)(segmentLength - reader.getBaseStream().getPosition())));	
		
			// read the tagged segments until the end marker or the end of the stream
			while ((readSegmentById(reader, ttfFontHeader) != -1) && (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength()))
			{
			
			}

			reader.readByte(); // Reserved field
			ttfFontHeader.setLastRecord((short)(reader.readByte() & 0xFF));
		}catch(IOException e)
			{
			throw new SystemException("Error in reading segmented data of TTF header from PCL file.");
		}
    }

    @Override
    void readSegmentByTag(BinaryReader reader, FontHeaderBase fontHeader,
			String tag){
        TrueTypeFontHeader ttfFontHeader = (TrueTypeFontHeader)fontHeader;
		// The declared length must not be negative or exceed the bytes left, which also keeps the
		// int cast below from overflowing.
		long declaredLength = reader.readInt64();
		long remainingLength = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
		if ((declaredLength < 0L) || (declaredLength > remainingLength))
		{
			throw new SystemException("Invalid segment length in PCL6 TrueType Font Header.");
		}
		int glyphDataLen = (int)declaredLength;
		byte[] glyphData = reader.readBytes(glyphDataLen);
		// The tag chooses which table receives the bytes. Any tag outside tagOf(1) to tagOf(6) is
		// rejected with NotSupportedException.
		if (StringHelper.equalStrings(BitOrFunction.tagOf(1), tag))
			ttfFontHeader.setGlyphTable(glyphData);
		else if (StringHelper.equalStrings(BitOrFunction.tagOf(2), tag))
			ttfFontHeader.setLocaTable(glyphData);
		else if (StringHelper.equalStrings(BitOrFunction.tagOf(3), tag))
			ttfFontHeader.setHmtxTable(glyphData);
		else if (StringHelper.equalStrings(BitOrFunction.tagOf(4), tag))
			ttfFontHeader.setHheaTable(glyphData);
		else if (StringHelper.equalStrings(BitOrFunction.tagOf(5), tag))
			ttfFontHeader.setPostTable(glyphData);
		else if (StringHelper.equalStrings(BitOrFunction.tagOf(6), tag))
			ttfFontHeader.setOs2Table(glyphData);
		else
			throw new NotSupportedException(StringHelper.concat(new String[]{"Unsupported segment in PCL6 TureType Font Header: ", tag}));
    }
	
    @Override
    void readGlyph(BinaryReader reader, GlyphBase fontCharacter)
    {
        // Three cases pick where data goes. Position 0 starts a new glyph and reads its header. A
        // deferred glyph resumes the entry for lastGlyphIndex in its pending map. Otherwise the
        // glyph's own buffer is continued.
        SoftGlyph trueTypeFontCharacter = (SoftGlyph)fontCharacter;
		byte[] characterData = null;
		int charCode = UNSET;

		if (trueTypeFontCharacter.getPosition() == 0)
		{
			int characterClassDataLength = reader.readByte() & 0xFF;
			reader.readByte();
			// The class data length counts its own two bytes, so only the rest is skipped.
			reader.readBytes(characterClassDataLength - 2); // Skip Character class data
			short charDataLen = (short)reader.readUInt16();
			// The buffer excludes 4 bytes of the declared length; a declared length of 104 gives a
			// 100-byte buffer.
			trueTypeFontCharacter.setDataLength((short)(charDataLen - 4));
			characterData = new byte[charDataLen - 4];
			charCode = reader.readUInt16() & 0xFFFF;
		}
		else if (trueTypeFontCharacter.isDeferred())
		{
			charCode = this.lastGlyphIndex;
			characterData = TypeConverter.castAs(trueTypeFontCharacter.getPendingMap().get_Item(Integer.valueOf(charCode)), byte[].class);
		}
		else
		{
			characterData = trueTypeFontCharacter.getData();
			charCode = trueTypeFontCharacter.getCharacterCode();
		}

		if ((characterData == null) || (charCode == UNSET))
		{
			throw new SystemException(StringHelper.concat(new String[]{"Invalid Character: ", IntFormatter.toText(charCode)}));
		}
		try{
			// Reads as much as the stream holds, up to the buffer, but leaves the last 2 bytes,
			// which are read at the end of this method. With a 50-byte stream at position 10, up
			// to 38 bytes are read.
			int readBytesCount = reader.readInto(characterData, trueTypeFontCharacter.getPosition(), (int)(reader.getBaseStream().getLength() - reader.getBaseStream().getPosition() - 2L));
			trueTypeFontCharacter.setPosition(trueTypeFontCharacter.getPosition() + readBytesCount);
			// A finished glyph resets its position so the next call starts a new one. An
			// unfinished glyph records its code for the next deferred call.
			if (trueTypeFontCharacter.isComplete())
			{ // Character description has whole data
				trueTypeFontCharacter.setPosition(0);
				this.lastGlyphIndex = 0;
			}
			else
			{ // Waits for additional data
				this.lastGlyphIndex = charCode;
			}

			if (trueTypeFontCharacter.isDeferred())
				trueTypeFontCharacter.setDataAt(charCode, characterData);
			else
			{
				trueTypeFontCharacter.setData(characterData);
				trueTypeFontCharacter.setCharacterCode(charCode);
			}
		}catch(IOException e)
		{
			throw new SystemException("Error in reading character data of TTF font character from PCL file.");
		}
		
		// The first trailing byte is skipped and the second becomes the character class.
		reader.readByte();
		trueTypeFontCharacter.setCharacterClass(reader.readByte());
    }
	
    @Override
    void readCharacter(BinaryReader reader, GlyphBase fontCharacter, GlyphBase currentCharacter)
    {
		SoftGlyph trueTypeCharacter = (SoftGlyph)fontCharacter;
		SoftGlyph trueTypeCurrentCharacter = (SoftGlyph)currentCharacter;

		// The length counts its own two bytes, so the remaining header size starts at that length
		// minus 2 and shrinks as fields are consumed. Class code 0 is rejected. Code 6 sets class
		// 6, and every other code reads a char code and font index, with code 8 also reading a
		// glyph index.
		int characterClass = reader.readByte() & 0xFF;
		short characterClassDataLength = (short)reader.readUInt16();
		trueTypeCharacter.setDataLength(characterClassDataLength);

		int charHeaderLen = characterClassDataLength - 2;
		if (characterClass == FontCharacterClass.classCode(6))
		{
			trueTypeCharacter.setCharacterClass(6);
		}
		else if (characterClass > 0)
		{
			trueTypeCharacter.setCharacterClass(7);
			trueTypeCharacter.setCharacterCode(reader.readInt32());
			charHeaderLen -= 2;
			trueTypeCharacter.setFontIndex(reader.readUInt16() & 0xFFFF);
			charHeaderLen -= 2;

			if (characterClass == FontCharacterClass.classCode(8))
			{
				trueTypeCharacter.setCharacterClass(8);
				trueTypeCharacter.setGlyphIndex(reader.readInt32());
				charHeaderLen -= 2;
			}
		}
		else
		{
			throw new NotSupportedException(StringHelper.concat(new String[]{"Only character classes 0, 1 and 2 are supported in PCL6 TrueType soft font's characters, but it is ", IntFormatter.toText(characterClass)}));
		}

		// A real char code gives the glyph index through FontCache2.shiftCode; NO_CHARACTER leaves
		// it for the deferred case below.
		if (trueTypeCharacter.characterCode != NO_CHARACTER)
		{
			trueTypeCharacter.setGlyphIndex(FontCache2.shiftCode(trueTypeCharacter.getCharCode()));
		}

		// Cast to short, so the value 0xFFFF becomes -1 and is rejected as invalid.
		short glyphCode = (short)(reader.readUInt16() & 0xFFFF);
		charHeaderLen -= 2;

		byte[] glyphData = reader.readBytes(charHeaderLen);

		if ((glyphData == null) || (glyphCode == -1))
		{
			throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(StringHelper.concat(new String[]{"Invalid Character: ", ShortFormatter.toText(glyphCode)}));
		}

		// A NO_CHARACTER record continuing a deferred glyph stores its data in that glyph's
		// pending map under glyphCode. Otherwise the data and code go on this character itself.
		if ((trueTypeCharacter.characterCode == NO_CHARACTER)
								&& (trueTypeCurrentCharacter != null) && trueTypeCurrentCharacter.isDeferred())
		{ // retrieve character code from Current character
			trueTypeCharacter.setGlyphIndex(trueTypeCurrentCharacter.getCharCode());
			trueTypeCurrentCharacter.setDataAt(glyphCode, glyphData);
		}
		else
		{
			trueTypeCharacter.setData(glyphData);
			trueTypeCharacter.setCharacterCode((int)glyphCode);
		}	
    }

    private static int readSegmentById(BinaryReader reader, TrueTypeFontHeader fontHeader)
    {
        // The id is cast to short, so 0xFFFF becomes -1, the end marker readSegment stops on.
        // Unknown ids still have their data consumed and are otherwise ignored.
        short segmentId = (short)(reader.readUInt16());
		byte[] segmentData = reader.readBytes(reader.readUInt16() & 0xFFFF);
        switch (segmentId)
        {
            case SEGMENT_TYPE_A:
                fontHeader.setHeadTable(segmentData);
                break;
            case SEGMENT_TYPE_B:
                fontHeader.setCmapTable(segmentData);
                break;
            case SEGMENT_TYPE_C:
                fontHeader.setLocaTable(segmentData);
                break;
            case SEGMENT_TYPE_E:
                fontHeader.setMaxpTable(segmentData);
                break;
            case SEGMENT_TYPE_F:
                fontHeader.setNameTable(segmentData);
                break;
            default:
                break;
        }
        return (int)segmentId;
    }
}

/*
 * Keeps a registry of fonts loaded from PCL font segments and the per-character records defined
 * against them. loadFont reads the segment's length and format byte, picks a bitmap or TrueType
 * header parser, and stores the resulting font's metrics under the current fontId. readGlyph then
 * feeds glyph data into the current font, carrying a half-read glyph across calls in currentGlyph.
 * The fontId, characterId and glyphIndex setters must be called first, because every loading
 * method keys its result on those current values. findFont scores the stored fonts against a
 * requested name, size and style.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pcl2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.SystemException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.FontStyleKind;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.FontFamilyKind;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.FontFormatCodes;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.SoftGlyph;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.SoftFontDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.TrueTypeFontHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.FontCharacterRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.Canvas2;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.GlyphBase;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.BitmapGlyph;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.BitmapFontBinding;
import com.belvovio.metadata.internal.c.a.cd.internal.pclfont.BitmapFontHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.FontTables;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

import java.util.Iterator;

public class PclFontManager {
	/**
	 * Render context whose font factory supplies the default font; copy hands the same context to
	 * the new manager.
	 */
	protected RenderContext2 fontReader;
	private int fontId;
	private int characterId;
	/**
	 * Index that readGlyph gives to the next new glyph. In the TrueType path,
	 * PclTrueTypeReader.NO_CHARACTER means "continue the current glyph" instead.
	 */
	protected int glyphIndex;
	/**
	 * Font metrics keyed by font id. loadFont and putFont fill it, and findFont and setFontId read
	 * it. A copy shares the same instance.
	 */
	private Dictionary<Integer, FontMetrics2> fonts;
	/**
	 * Font that readGlyph adds glyphs to. It is set by loadFont, or resolved by setFontId from the
	 * stored metrics.
	 */
	Canvas2 currentFont;
	private Dictionary<Integer, FontCharacterRecord> characters;
	FontCharacterRecord currentCharacter;
	/**
	 * Glyph whose data has not all arrived yet. The next continuation record in readGlyph resumes
	 * it.
	 */
	GlyphBase currentGlyph;
	/**
	 * Parser for the current font format. loadFont and readGlyph replace it whenever the format
	 * changes.
	 */
	protected FontSegmentReader reader;

    public PclFontManager(RenderContext2 renderContext){
        fontReader = renderContext;
	
        initialize();
    }
	
	private void initialize(){
		this.fonts = new Dictionary<Integer, FontMetrics2>();
		this.characters = new Dictionary<Integer, FontCharacterRecord>();
	}
	
	public int getFontId(){
		return this.fontId;
	}
	/**
	 * The lookup runs only when the id actually changes. Setting the same id again keeps whatever
	 * currentFont already holds, and an id with no stored font clears it to null.
	 */
	public void setFontId(int value){
		if(this.fontId != value){
			if(this.fonts.containsKey(value))
				this.currentFont = this.fonts.get_Item(value).getSoftFont();
			else
				this.currentFont = null;
		}
		this.fontId = value;
	}
	public int getCharacterId(){
		return this.characterId;
	}
	/**
	 * As with setFontId, currentCharacter is re-resolved only on a change of id, so addCharacter
	 * under the current id does not update it.
	 */
	public void setCharacterId(int value){
		if(this.characterId != value){
			if(this.characters.containsKey(value))
				this.currentCharacter = this.characters.get_Item(value);
			else
				this.currentCharacter = null;
		}
		this.characterId = value;
	}
	public int getGlyphIndex(){
		return this.glyphIndex;
	}
	public void setGlyphIndex(int value) {
		this.glyphIndex = value;
	}

	public void setFontReader(FontSegmentReader reader)
	{
		this.reader = reader;
	}
	
	/**
	 * A fresh reader over segmentData is used here; it shadows the reader field, which this method
	 * replaces with the parser for the format found.
	 */
	public void loadFont(byte[] segmentData){

        BinaryReader reader = new BinaryReader(new MemoryStream(segmentData));


        // The segment's declared header length. It is passed on so the header parser knows where
        // the fixed header ends.
        int headerLength = reader.readUInt16() & 0xFFFF;
        int fontFormatCode = reader.readByte() & 0xFF;
        // Format codes 0, 1 and 4 are loaded (4 as TrueType, 0 and 1 as bitmap), codes 2 and 3 are
        // rejected by name, and anything else is rejected with its raw number.
        if ((((fontFormatCode == FontFormatCodes.toFormatCode(0)) || (fontFormatCode == FontFormatCodes.toFormatCode(1))) || (fontFormatCode == FontFormatCodes.toFormatCode(4))))
        {
            if((fontFormatCode == FontFormatCodes.toFormatCode(4))){
                TrueTypeFontHeader fontHeader = new TrueTypeFontHeader(4);
                SoftFontDescriptor font = new SoftFontDescriptor(fontHeader, this.fontId);
                this.reader = new PclTrueTypeReader();
                this.reader.readSegment(reader, fontHeader, headerLength);
                this.currentFont = font;
            }
			else{
                int fontFormat;
                if (fontFormatCode == FontFormatCodes.toFormatCode(0))
                    fontFormat = 0;
                else 
                    fontFormat = 1;

                BitmapFontHeader fontHeader = new BitmapFontHeader(fontFormat);
                BitmapFontBinding font = new BitmapFontBinding(fontHeader, this.fontId);
                this.reader = new BitmapFontReader();
                this.reader.readSegment(reader, fontHeader, headerLength);
                this.currentFont = font;

            }
        }
        else if ((fontFormatCode == FontFormatCodes.toFormatCode(2)) || (fontFormatCode == FontFormatCodes.toFormatCode(3)))
        {
            int fontFormat;
            if (fontFormatCode == FontFormatCodes.toFormatCode(2))
                fontFormat = 2;
            else
                fontFormat = 3;
            throw new NotSupportedException(StringHelper.format("{0} fonts are not supported.", new Object[]{FontFormatCodes.getFormatName(fontFormat)}));
        }
        else
        {
            throw new NotSupportedException(StringHelper.format("Font format {0} is not supported.", new Object[]{Integer.valueOf(fontFormatCode)}));
        }

        FontMetrics2 fontMetrics;
        if (this.currentFont == null)
        {
            fontMetrics = new FontMetrics2(this.fontReader.getFontFactory().createFont("Courier New", 12.0F, FontStyleKind.REGULAR));
        }
        else
        {
            fontMetrics = new FontMetrics2(this.currentFont);
        }
		
        // Any font already stored under this id is replaced, not duplicated.
        this.putFont(this.fontId, fontMetrics);
        int[] fontIdentifier = new int[] {0};
        // When the font's name parses as an integer, that number is registered in FontTables as an
        // alias for the name. A name such as "12" registers under 12, while a non-numeric name
        // registers nothing.
        boolean parsed = IntFormatter.tryParse(this.currentFont.getDescriptor().getFontName(),fontIdentifier);
        int idx = fontIdentifier[0];
        if (parsed)
        {
            FontTables.registerFontName(idx, this.currentFont.getDescriptor().getFontName());
        }

	}
	

    /**
     * The first byte is the glyph's format code and the second is the continuation flag. Records
     * of formats 2 and 3, or of a family other than the current font's, are silently dropped.
     */
    public void readGlyph(byte[] glyphData){
        BinaryReader streamReader = new BinaryReader(new MemoryStream(glyphData));


        int glyphFontFamily = (int)(streamReader.readByte() & 0xFF);
        if ((glyphFontFamily == FontFormatCodes.toCharCode(2)) || (glyphFontFamily == FontFormatCodes.toCharCode(3)))
        {
            return;
        }
        boolean isContinuation = streamReader.readBoolean();
        if (glyphFontFamily != FontFormatCodes.toCharCode(this.currentFont.getDescriptor().getFamilyCode()))
        {
            return;
        }

        if ((EnumExtensions.equals(FontFamilyKind.class, this.currentFont.getDescriptor().getFamilyCode(), FontFamilyKind.class, 0L)) || (EnumExtensions.equals(FontFamilyKind.class, this.currentFont.getDescriptor().getFamilyCode(), FontFamilyKind.class, 1L)))
        {
            BitmapGlyph glyph = null;
            if (isContinuation)
            {
                // A continuation must follow an incomplete glyph, otherwise there is nowhere to
                // append its data.
                if (this.currentGlyph == null)
                {
                    throw new SystemException("Character continuation for unknown character has met.");
                }
                glyph = (BitmapGlyph)this.currentGlyph;
            }
            else
            {
                glyph = new BitmapGlyph(this.currentFont.getDescriptor().getFamilyCode());
                glyph.setGlyphIndex((int)this.glyphIndex);
                // A glyph whose char code is 32 is moved to index 255 instead of the index given
                // by glyphIndex.
                if (glyph.getCharCode() == 32)
                {
                    glyph.setGlyphIndex(255);
                }
                ((BitmapFontBinding)this.currentFont).addGlyph(glyph, this.glyphIndex);
            }
            // The parser is swapped only when it is the wrong kind, so a reader that already holds
            // state is kept.
            if (!(this.reader instanceof BitmapFontReader))
                this.reader = new BitmapFontReader();
            this.reader.readGlyph(streamReader, glyph);
            // An incomplete glyph stays in currentGlyph so that the next continuation record can
            // finish it.
            if (glyph.isComplete())
            {
                this.currentGlyph = null;
            }
            else
            {
                this.currentGlyph = glyph;
            }
        }
        else if (glyphFontFamily == FontFormatCodes.toCharCode(4))
        {
            SoftGlyph glyph3 = null;
            if (isContinuation)
            {
                glyph3 = (SoftGlyph)this.currentGlyph;
            }
            else if (this.glyphIndex == PclTrueTypeReader.NO_CHARACTER)
            {
                // A glyph index of NO_CHARACTER means the data belongs to the glyph already in
                // progress, which is marked as a continuation.
                glyph3 = (SoftGlyph)this.currentGlyph;
                glyph3.setContinuation(true);
            }
            else
            {
                glyph3 = new SoftGlyph(this.currentFont.getDescriptor().getFamilyCode());
                ((SoftFontDescriptor)this.currentFont).addGlyph(glyph3, this.glyphIndex);
                glyph3.setGlyphIndex((int)this.glyphIndex);
                if (glyph3.getCharCode() == 32)
                {
                    glyph3.setGlyphIndex(255);
                }
            }
            if (!(this.reader instanceof PclTrueTypeReader))
                this.reader = new PclTrueTypeReader();
            this.reader.readGlyph(streamReader, glyph3);
            // currentGlyph moves only for real glyph indexes, so a run of NO_CHARACTER records
            // keeps appending to the same glyph.
            if (this.glyphIndex != PclTrueTypeReader.NO_CHARACTER)
            {
                this.currentGlyph = glyph3;
            }
        }
    }

	/**
	 * Parses a character record from glyphDesc and stores it under the current characterId.
	 */
	public final void addCharacter(byte[] glyphDesc)
	{
        BinaryReader reader = new BinaryReader(new MemoryStream(glyphDesc));
		FontCharacterRecord character = new FontCharacterRecord(reader);
		this.characters.addItem(this.characterId, character);
	}
	public final void clearCharacters()
	{
		this.characters.clear();
	}
	/**
	 * Removes every record whose flag equals permanent. Keys are gathered in a first pass and
	 * deleted in a second, so the key collection is not changed while it is being walked.
	 */
	public final void removeCharacters(boolean permanent){
		IGenericList list = new List();
		{
			Iterator enumerator = this.characters.getKeys().iterator();
			try {
				while (enumerator.hasNext()) {
					int key = ((int) TypeConverter.requireValue(enumerator.next(), int.class));
					if (this.characters.get_Item(key).isFlagged() == permanent) {
						list.addItem(key);
					}
				}
			} finally {
				Iterator iteratorToDispose = enumerator;
				if (TypeConverter.isIteratorOf(iteratorToDispose, Disposable.class)) {
					((Disposable) iteratorToDispose).dispose();
				}
			}
		}
		{
			Iterator enumerator2 = list.iterator();
			try {
				while (enumerator2.hasNext()) {
					int char1 = ((int) TypeConverter.requireValue(enumerator2.next(), int.class));
					this.characters.removeItemByKey(char1);
				}
			} finally {
				Iterator iteratorToDispose = enumerator2;
				if (TypeConverter.isIteratorOf(iteratorToDispose, Disposable.class)) {
					((Disposable) iteratorToDispose).dispose();
				}
			}
		}
		
	}
	public final void removeCurrentCharacter() {
		this.characters.removeItemByKey(this.characterId);
	}
	public final void setCharacterFlag(boolean flagState) {
		this.characters.get_Item(this.characterId).setFlag(flagState);
	}
	
	/**
	 * Absolute size difference, rounded to an int. A result of 0 counts as a size match in
	 * findFont; 12 against 14 gives 2, which does not match.
	 */
	private static int scoreSizeDifference(float size1, float size2) {
		return TypeConverter.toInt32((MathUtils.round(MathUtils.abs(size1 - size2))));
	}
	/**
	 * Family class values above 7 count as bold.
	 */
	private static boolean isBoldWeight(int fontClass) {
		return fontClass > 7;
	}
	/**
	 * Style codes 1 and 2 count as italic.
	 */
	private static boolean isItalicStyle(int fontStyle) {
		return (fontStyle == 1) || (fontStyle == 2);
	}
	
	/**
	 * Returns null when no font is stored under key.
	 */
	public FontMetrics2 getFont(int key){
		if(this.fonts.containsKey(key))
			return this.fonts.get_Item(key);
		return null;
	}
	public void putFont(int key, FontMetrics2 font){
		if(this.fonts.containsKey(key))
			this.fonts.set_Item(key, font);
		else
			this.fonts.addItem(key, font);
	}
	
	/**
	 * Scores each stored font and returns the best one, or null. A name match gives 16, and a
	 * matching size (or a family code above 1) adds 8. Only after both does matching italic add 4,
	 * bold add 1 and underline add 2. For example, same name and size with wrong italic gives
	 * 16+8+1+2 = 27.
	 */
	public FontMetrics2 findFont(String fontName, boolean isBold, boolean isItalic,
			float fontSize, boolean underlined){
		FontMetrics2 result = null;
		int score = 0, i=0;
        int key = 0, weight = 0;
		{
			Iterator enumerator = this.fonts.getKeys().iterator();
			try {
				while (enumerator.hasNext()) {
					int key1 = ((int) TypeConverter.requireValue(enumerator.next(), int.class));
					FontMetrics2 font = this.fonts.get_Item(key1);
					if (StringHelper.equalStrings(font.getSourceFont().getDescriptor().getFontName(), fontName)){
						score += 16;
						if ((font.getSourceFont().getDescriptor().getFamilyCode() > 1)
								|| (PclFontManager.scoreSizeDifference(font.getSize(), fontSize) == 0)) {
							score += 8;
							if (PclFontManager.isItalicStyle(font.getSourceFont().getDescriptor().getStyleCode()) == isItalic) {
								score += 4;
								if (PclFontManager.isBoldWeight(font.getSourceFont().getDescriptor().getFamilyClass()) == isBold) {
									score++;
									if(font.getSourceFont().getDescriptor().isUnderlined() == underlined)
										score += 2;
								} else
								if(font.getSourceFont().getDescriptor().isUnderlined() == underlined)
									score += 2;
								
							} else
							if (PclFontManager.isBoldWeight(font.getSourceFont().getDescriptor().getFamilyClass()) == isBold) {
								score++;
								if(font.getSourceFont().getDescriptor().isUnderlined() == underlined)
									score += 2;			
							} else
							if(font.getSourceFont().getDescriptor().isUnderlined() == underlined)
								score += 2;
						}
					}
					
					// The first font always seeds the best score, even at 0. Later fonts replace
					// it only on a strictly higher score, so on a tie the one seen first is kept.
					if (i == 0) {
						weight = score;
						key = key1;
					} else
					if (score > weight) {
						weight = score;
						key = key1;
					}
					score = 0;
					++i;
				}
			} finally {
				Iterator iteratorToDispose = enumerator;
				if (TypeConverter.isIteratorOf(iteratorToDispose, Disposable.class)) {
					((Disposable) iteratorToDispose).dispose();
				}
			}
		}
		// A score of 24 or more requires both the name and the size tier. With no stored fonts,
		// weight stays 0 and the method returns null.
		if (weight >= 24) {
			result = this.fonts.get_Item(key);
		
		}
		return result;
		
	}
	final void setCurrentFont(Canvas2 font) {
		this.currentFont = font;
	}
	final Canvas2 getCurrentFont(){
		return this.currentFont;
	}
	/**
	 * The copy shares the fonts dictionary, reader and current font with this manager. Its
	 * character records start empty, and its characterId starts at 0, because the constructor
	 * builds a new dictionary.
	 */
	final Object copy(){
		PclFontManager manager = new PclFontManager(this.fontReader);
		manager.currentGlyph = this.currentGlyph;
		manager.glyphIndex = this.glyphIndex;
		manager.currentFont = this.currentFont;
		manager.fontId = this.fontId;
		manager.reader = this.reader;
		manager.fonts = this.fonts;
		return manager;
	}
}

/*
 * Describes a font to load: its type, its name and family name held both as strings and as
 * NameRecordList records, and the ParagraphStyle file definitions that carry its source data. The
 * static open method picks how to build one from the font type. Every public constructor funnels
 * into one of the two four-argument forms, which set every field. FontLoader and FontStreamWriter
 * read only the first file definition.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.io.FileSource;
import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;

/**
 * Font definition provided by font loader
 */
public class FontDefinition {
	FontType type;
	/**
	 * Index 0 is the entry the loader and writer read; the single-definition constructors wrap
	 * their argument in a one-element array.
	 */
	ParagraphStyle[] fileDefinitions;
	NameRecordList nameRecord;
    NameRecordList familyRecord;
    String name;
    String familyName;

	public static FontDefinition open(String fontPath, FontType fontType) {
		// Type1 and every type other than CFF are parsed by a reader over a file stream; CFF is
		// only wrapped in a file definition over a FileSource, with no parsing here.
		switch (fontType) {
			case Type1:
				FileStreamSource source = new FileStreamSource(fontPath);
				return (new Type1FontReader()).read(source);
			case CFF:
				return new FontDefinition(fontType,
						new ParagraphStyle(new FileSource(fontPath)));
			default:
				// Reuses the source variable declared in the Type1 case, since the cases of a
				// switch block share one scope.
				source = new FileStreamSource(fontPath);
				return (new GenericFontReader()).read(source);
		}
	}

	FontDefinition() {
	}

	public FontDefinition(FontType type, String fileName, StreamSource source) {
		this(type, new ParagraphStyle(fileName, source));
	}

	public FontDefinition(FontType type, StreamSource source) {
		this(type, new ParagraphStyle(source));
	}

	public FontDefinition(FontType type, ParagraphStyle fileDefinition) {
		this(type, new ParagraphStyle[]{fileDefinition});
	}

	public FontDefinition(String name, String familyName, FontType type, ParagraphStyle fileDefinition) {
		this(name, familyName, type, new ParagraphStyle[]{fileDefinition});
	}

	public FontDefinition(FontType type, ParagraphStyle[] fileDefinitions) {
		// Definitions built without names get StringConcat.EMPTY for both name and family name.
		this(StringConcat.EMPTY, StringConcat.EMPTY, type, fileDefinitions);
	}

	public FontDefinition(
            String name, String familyName, FontType type, ParagraphStyle[] fileDefinitions) {
		nameRecord = new NameRecordList(name);
		this.name = name;
		familyRecord = new NameRecordList(familyName);
		this.familyName = familyName;
		this.type = type;
		this.fileDefinitions = fileDefinitions;
	}

	public FontDefinition(NameRecordList nameRecord, NameRecordList familyRecord, FontType type, ParagraphStyle fileDefinition) {
		this(nameRecord, familyRecord, type, new ParagraphStyle[]{fileDefinition});
	}

	public FontDefinition(NameRecordList nameRecord, NameRecordList familyRecord, FontType type, ParagraphStyle[] fileDefinitions) {
		this.nameRecord = nameRecord;
		this.familyRecord = familyRecord;
        // The plain names are read from the records, so both records must be non-null here.
        this.name = nameRecord.getValue();
        this.familyName = familyRecord.getValue();
		this.type = type;
		this.fileDefinitions = fileDefinitions;
	}

    public String getName() {
        return this.name;
    }

	public FontType getFontType() {
		return this.type;
	}

    public ParagraphStyle[] getFileDefinitions() {
		return this.fileDefinitions;
	}
}

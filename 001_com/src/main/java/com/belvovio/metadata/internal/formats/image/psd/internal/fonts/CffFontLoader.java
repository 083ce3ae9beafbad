/*
 * Reads the start of a CFF font: it skips the header, reads the Name INDEX only to move past it,
 * then parses the Top DICT INDEX data into a FontDictionary. isValid depends on the one entry that
 * dictionary looks up, and writeTo always throws.
 */
package com.belvovio.metadata.internal.formats.image.psd.internal.fonts;

import com.belvovio.metadata.internal.formats.image.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.formats.image.psd.internal.fontutils.FontReader;
import com.belvovio.metadata.internal.formats.image.psd.internal.fontutils.FontWriter;

class CffFontLoader extends FontTable {

    private CffDataReader reader;
    private final CffIndex topIndex;
    private final FontDictionary fontDictionary;
    
    CffFontLoader(FontReader reader) {
        this.reader = new CffDataReader(reader);

        // Each read starts where the previous one ended, so this order must match the CFF layout.
        this.parseHeader();
        //Parse Name Index
        this.reader.readIndex();
        // Parse Top DICT INDEX
        this.topIndex = this.reader.readIndex();

        CffDictParser parser = new CffDictParser(topIndex.getData());
        //Parse Top DICT
        fontDictionary = new FontDictionary(parser.parse());
    }
    
    boolean isValid() {
        return fontDictionary.getEntry() != null;
    }
    
    /**
     * The four header bytes are read and thrown away; only the stream position they leave behind
     * matters.
     */
    private void parseHeader() {
        this.reader.readByte();
        this.reader.readByte();
        this.reader.readByte();
        this.reader.readOffSize();
    }
    
    @Override
    void writeTo(FontWriter writer) {
        throw new UnsupportedPixelFormatException("Not supposed to write CFF yet because no subsetting for CFF is implemented.");
    }
}

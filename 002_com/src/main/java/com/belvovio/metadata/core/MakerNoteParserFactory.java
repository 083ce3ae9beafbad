package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;

/**
 * Factory for creating MakerNote parsers.
 */
class MakerNoteParserFactory {
    /**
     * Lookup order matters: the index returned for a maker selects the parser in createParser.
     */
    private static final StringIndexMap knownMakers;

    static {
        knownMakers = new StringIndexMap("sony", "nikon", "nikon corporation", "canon", "panasonic");
    }

    /**
     * Parse MakerNote data byte array and extract MakerNote metadata
     *
     * @param bigEndian byte order in the TIFF header
     * @param make      Camera maker
     * @param data      Byte data from MakerNote EXIF field
     * @param offset    Offset to apply to calculated positions
     * @param tiffStart Offset of TIFF header
     * @return MakerNote package or null
     */
    public final MakerNotePackage parseMakerNote(boolean bigEndian, String make, byte[] data, long offset, long tiffStart) {
        Throw.ifNull(data, "data");

        // Unknown makers yield no parser, and the whole result is then null.
        MakerNoteParser parser1 = createParser(bigEndian, make, data, offset, tiffStart);
        if (parser1 == null) {
            return null;
        }
        MakerNoteParser parser = parser1;

        // The parser is always disposed after parsing, even if parsing throws.
        try {
            return parser.parse();
        }finally {
            if (parser != null) {
                parser.dispose();
            }
        }
    }

    /**
     * Throws on a null maker; matching is case-insensitive under the invariant culture, so "NIKON
     * CORPORATION" maps to index 2, the Nikon parser.
     */
    private MakerNoteParser createParser(boolean bigEndian, String make, byte[] data, long offset, long tiffStart)
    {
        if (make == null)
        {
            throw new ae();
        }
        StringIndexMap makes = knownMakers;
        switch (makes.indexOf(au.toLower(make, b.cHa())))
        {
            // Cases follow the order of knownMakers: 0 sony, 1 and 2 nikon, 3 canon, 4 panasonic.
            // Only Canon also receives the TIFF header offset.
            case 0:
                return new SonyMakerNoteParser(bigEndian, data, offset);
            case 1:
            case 2:
                return new NikonMakerNoteParser(bigEndian, data, offset);
            case 3:
                return new CanonMakerNoteParser(bigEndian, data, offset, tiffStart);
            case 4:
                return new PanasonicMakerNoteParser(bigEndian, data, offset);
        }
        return null;
    }

}

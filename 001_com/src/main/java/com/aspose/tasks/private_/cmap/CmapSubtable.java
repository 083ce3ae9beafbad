/*
 * Base type for one character-to-glyph subtable, holding the platform id, platform encoding id and
 * CmapEncoding it was created with. Subclasses override read to parse their data, getGlyphIndex to
 * map a code, and buildCharMap to collect mappings. The base read does nothing, and the base
 * lookups return 0 and null, so subclasses call super.read last. isNotBig5 and encodeBig5 let a
 * subclass turn a char into the byte sequence its data is keyed by.
 */
package com.aspose.tasks.private_.cmap;

import com.aspose.tasks.private_.convert.BytesConverter;
import com.aspose.tasks.private_.tables.TableReader;
import com.aspose.tasks.private_.ms.System.Text.Encoding;
import com.aspose.tasks.private_.fonts.CharMap;
import com.aspose.tasks.private_.fonts.CmapEncoding;
import com.aspose.tasks.private_.fonts.GlyphSource;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private CmapEncoding encoding;

    /// <summary>Initializes a new instance of the <see cref="CmapSubtable"/> class.</summary>
    /// <param name="encoding">Character encoding.</param>
    public CmapSubtable(CmapEncoding encoding) {
        this.encoding = encoding;
    }

    /// <summary>Initializes a new instance of the <see cref="CmapSubtable"/> class.</summary>
    /// <param name="platform">The platform id.</param>
    /// <param name="encoding">The platform encoding id.</param>
    /// <param name="format">Character encoding.</param>
    public CmapSubtable(int platform, int encoding, CmapEncoding format) {
        this(format);
        this.platformId = platform;
        this.encodingId = encoding;

    }

    /// <summary>Gets the encoding.</summary>
    /// <value>The encoding.</value>
    public final CmapEncoding getEncoding() {
        return this.encoding;
    }

    /// <summary>Gets the platform id.</summary>
    /// <value>The platform id.</value>
    public final int getPlatformId() {
        return platformId;
    }

    /// <summary>Gets the platform encoding id.</summary>
    /// <value>The platform encoding id.</value>
    public final int getEncodingId() {
        return encodingId;
    }

    /// <summary>Reads the specified reader.</summary>
    /// <param name="reader">A <see cref="TableReader"/> which reads data from the cmap table record.</param>
    public void read(TableReader reader) {
    }

    /// <summary>Builds the character map.</summary>
    /// <param name="glyphSource">A <see cref="GlyphSource"/> object which used for getting initials glyphs.</param>
    public CharMap buildCharMap(GlyphSource glyphSource) {
        return null;
    }

    /// <summary>Checks whether this subtable is not the Windows Big5 one (platform 3, encoding 4).</summary>
    public final boolean isNotBig5() {
        // Only the low 16 bits of each id are compared, so 0x10003 counts as platform 3.
        return (platformId &
                0xffff) != 3 ||
                (encodingId & 0xffff) != 4;
    }

    /// <summary>Make a character encoding conversion to "big5"</summary>
    /// <param name="code">The code.</param>
    /// <returns>
    /// A byte-array that represents a character encoded.
    /// <para/>
    /// The result is different depending on what it is.</returns>
    public final byte[] encodeBig5(char code) {
        // For platform 3, encoding 4, the char is encoded as UTF-16 with Encoding.getUnicode and
        // then converted to big5 bytes, which may be one or two bytes long.
        if ((platformId & 0xffff) == 3 && (encodingId & 0xffff) == 4) {
            Encoding coder = Encoding.getEncoding("big5");
            byte[] unicodeBytes = Encoding.getUnicode().getBytes(new char[]{code});
            return Encoding.convert(Encoding.getUnicode(), coder, unicodeBytes);
        }
        // Any other subtable gets the two bytes of the char taken as a 16-bit value, in the order
        // BytesConverter produces them.
        return BytesConverter.getBytes((short) code);
    }

    /// <summary>Gets the index of the glyph by character.</summary>
    /// <param name="code">The code.</param>
    /// <returns>The specified glyph index of the character code.</returns>
    public int getGlyphIndex(char code) {
        return 0;
    }

}

package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable.FontTableInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class FontEntry extends FormatElement {
    private FontFlags flags = new FontFlags();
    private int timestamp;
    private byte format = 1;
    private Panose panose = Panose.createEmpty();
    private byte[] indexBytes = null;
    private String fontName = "";
    private String altName = "";

    public FontEntry() {
    }

    // Maps PANOSE classification bytes to a family value
    private int detectCharset(byte[] data) {
        switch (data[3]) {
            case 9:
                return 3;
            default:
                switch (data[0]) {
                    case 2:
                        switch (data[1]) {
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                return 1;
                            case 11:
                            case 12:
                            case 13:
                                return 2;
                        }
                        break;
                    case 4:
                        return 5;
                    case 3:
                        return 4;
                }
                return 0;
        }
    }

    public FontEntry(FontTableInfo data) {
        {
            BinaryReader r = new BinaryReader(new MemoryStream2(data.tableData));
            try {
                panose.readFrom(r);
            } finally {
                if (r != null) {
                    r.dispose();
                }
            }
        }

        this.timestamp = (int) (data.timestamp & 0xffFFffFF);

        MemoryStream2 ms = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(ms);
            try {
                for (long index : data.indexes) {
                    writer.write(index);
                }

                for (long range : data.ranges) {
                    writer.write(range);
                }

                indexBytes = ms.toByteArray();
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }

        this.format = data.format;
        this.fontName = CodePageEncoding.getUnicodeLittleEndian().getString(data.idBytes);

        this.flags.setFlag(true);
        this.flags.setFamily(detectCharset(data.tableData));
        this.flags.setPitch(2);
    }

    public FontFlags getFlags() {
        return flags;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int value) {
        timestamp = value;
    }

    public byte getFormat() {
        return format;
    }

    public void setFormat(byte value) {
        format = value;
    }

    public Panose getPanose() {
        return panose;
    }

    public byte[] getIndexBytes() {
        return indexBytes;
    }

    public void setIndexBytes(byte[] value) {
        indexBytes = value;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String value) {
        fontName = value;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String value) {
        altName = value;
    }

    public short getSize() {
        return (short) (39 + (getFontName().length() * 2) + 2
                + (getAltName().length() == 0
                    ? 0
                    : (getAltName().length() * 2) + 2));
    }

    public static FontEntry createDefault() {
        FontEntry entry = new FontEntry();
        entry.setTimestamp(400);
        return entry;
    }

    @Override
    protected void read(BinaryReader i) {
        i.readByte();
        getFlags().readFrom(i);
        setTimestamp(FormatUtils.readInt32(i));
        setFormat(i.readByte());
        short cchAlt = FormatUtils.readInt16(i);
        getPanose().readFrom(i);
        setIndexBytes(i.readBytes(24));

        setFontName(readNullTerminatedString(i));

        if (cchAlt != 0) {
            setAltName(readNullTerminatedString(i));
        }
    }

    private static String readNullTerminatedString(BinaryReader i) {
        String result = "";
        while (true) {
            char c = (char) FormatUtils.readInt32(i);
            if (c == 0)
                break;
            result = StringHelper.append(result, c);
        }
        return result;
    }

    @Override
    protected void write(BinaryWriter writer) {
        FormatUtils.writeInt16(writer, getSize());
        getFlags().writeTo(writer);
        FormatUtils.writeInt32(writer, getTimestamp());
        writer.write(getFormat());
        FormatUtils.writeInt16(writer, (short) (StringHelper.isNullOrEmpty(getAltName()) ? 0 : (getFontName().length() + 1)));
        getPanose().writeTo(writer);

        writer.write(getIndexBytes());

        writer.write(CodePageEncoding.getUnicodeLittleEndian().getBytes(StringHelper.concat(new Object[]{getFontName(), Character.valueOf('\u0000')})));
        if (!StringHelper.isNullOrEmpty(getAltName())) {
            writer.write(CodePageEncoding.getUnicodeLittleEndian().getBytes(StringHelper.concat(new Object[]{getAltName(), Character.valueOf('\u0000')})));
        }
    }


    public void addCharacterSet(String s) {
        if (getIndexBytes() == null) {
            setIndexBytes(new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0
            });
        }
        setRangeBits(s, getIndexBytes());
    }

    public static void setRangeBits(String val, byte[] indexBytes) {
        final byte[] chars = CodePageEncoding.getUnicodeLittleEndian().getBytes(val);
        for (int i = 0; i < chars.length; i+=2) {
            int ch = ((chars[i+1] & 0xFF) << 8) | (chars[i] & 0xFF);

            if (ch >= 0x0000 && ch <= 0x007F) indexBytes[0] |= 0x01; //Basic Latin
            if (ch >= 0x0080 && ch <= 0x00FF) indexBytes[0] |= 0x02; //Latin-1 Supplement
            if (ch >= 0x0100 && ch <= 0x017F) indexBytes[0] |= 0x04; //Latin Extended-A
            if (ch >= 0x0180 && ch <= 0x024F) indexBytes[0] |= 0x08; //Latin Extended-B
            if (ch >= 0x0250 && ch <= 0x02AF) indexBytes[0] |= 0x10; //IPA Extensions
            if (ch >= 0x1D00 && ch <= 0x1D7F) indexBytes[0] |= 0x10; //Phonetic Extensions
            if (ch >= 0x1D80 && ch <= 0x1DBF) indexBytes[0] |= 0x10; //Phonetic Extensions Supplement
            if (ch >= 0x02B0 && ch <= 0x02FF) indexBytes[0] |= 0x20; //Spacing Modifier Letters
            if (ch >= 0xA700 && ch <= 0xA71F) indexBytes[0] |= 0x20; //Modifier Tone Letters
            if (ch >= 0x0300 && ch <= 0x036F) indexBytes[0] |= 0x40; //Combining Diacritical Marks
            if (ch >= 0x1DC0 && ch <= 0x1DFF) indexBytes[0] |= 0x40; //Combining Diacritical Marks Supplement
            if (ch >= 0x0370 && ch <= 0x03FF) indexBytes[0] |= 0x80; //Greek and Coptic
            if (ch >= 0x2C80 && ch <= 0x2CFF) indexBytes[1] |= 0x01; //Coptic
            if (ch >= 0x0400 && ch <= 0x04FF) indexBytes[1] |= 0x02; //Cyrillic
            if (ch >= 0x0500 && ch <= 0x052F) indexBytes[1] |= 0x02; //Cyrillic Supplement
            if (ch >= 0x2DE0 && ch <= 0x2DFF) indexBytes[1] |= 0x02; //Cyrillic Extended-A
            if (ch >= 0xA640 && ch <= 0xA69F) indexBytes[1] |= 0x02; //Cyrillic Extended-B
            if (ch >= 0x0530 && ch <= 0x058F) indexBytes[1] |= 0x04; //Armenian
            if (ch >= 0x0590 && ch <= 0x05FF) indexBytes[1] |= 0x08; //Hebrew
            if (ch >= 0xA500 && ch <= 0xA63F) indexBytes[1] |= 0x10; //Vai
            if (ch >= 0x0600 && ch <= 0x06FF) indexBytes[1] |= 0x20; //Arabic
            if (ch >= 0x0750 && ch <= 0x077F) indexBytes[1] |= 0x20; //Arabic Supplement
            if (ch >= 0x07C0 && ch <= 0x07FF) indexBytes[1] |= 0x40; //NKo
            if (ch >= 0x0900 && ch <= 0x097F) indexBytes[1] |= 0x80; //Devanagari
            if (ch >= 0x0980 && ch <= 0x09FF) indexBytes[2] |= 0x01; //Bengali
            if (ch >= 0x0A00 && ch <= 0x0A7F) indexBytes[2] |= 0x02; //Gurmukhi
            if (ch >= 0x0A80 && ch <= 0x0AFF) indexBytes[2] |= 0x04; //Gujarati
            if (ch >= 0x0B00 && ch <= 0x0B7F) indexBytes[2] |= 0x08; //Oriya
            if (ch >= 0x0B80 && ch <= 0x0BFF) indexBytes[2] |= 0x10; //Tamil
            if (ch >= 0x0C00 && ch <= 0x0C7F) indexBytes[2] |= 0x20; //Telugu
            if (ch >= 0x0C80 && ch <= 0x0CFF) indexBytes[2] |= 0x40; //Kannada
            if (ch >= 0x0D00 && ch <= 0x0D7F) indexBytes[2] |= 0x80; //Malayalam
            if (ch >= 0x0E00 && ch <= 0x0E7F) indexBytes[3] |= 0x01; //Thai
            if (ch >= 0x0E80 && ch <= 0x0EFF) indexBytes[3] |= 0x02; //Lao
            if (ch >= 0x10A0 && ch <= 0x10FF) indexBytes[3] |= 0x04; //Georgian
            if (ch >= 0x2D00 && ch <= 0x2D2F) indexBytes[3] |= 0x04; //Georgian Supplement
            if (ch >= 0x1B00 && ch <= 0x1B7F) indexBytes[3] |= 0x08; //Balinese
            if (ch >= 0x1100 && ch <= 0x11FF) indexBytes[3] |= 0x10; //Hangul Jamo
            if (ch >= 0x1E00 && ch <= 0x1EFF) indexBytes[3] |= 0x20; //Latin Extended Additional
            if (ch >= 0x2C60 && ch <= 0x2C7F) indexBytes[3] |= 0x20; //Latin Extended-C
            if (ch >= 0xA720 && ch <= 0xA7FF) indexBytes[3] |= 0x20; //Latin Extended-D
            if (ch >= 0x1F00 && ch <= 0x1FFF) indexBytes[3] |= 0x40; //Greek Extended
            if (ch >= 0x2000 && ch <= 0x206F) indexBytes[3] |= 0x80; //General Punctuation
            if (ch >= 0x2E00 && ch <= 0x2E7F) indexBytes[3] |= 0x80; //Supplemental Punctuation
            if (ch >= 0x2070 && ch <= 0x209F) indexBytes[4] |= 0x01; //Subscripts and Superscripts
            if (ch >= 0x20A0 && ch <= 0x20CF) indexBytes[4] |= 0x02; //Currency Symbols
            if (ch >= 0x20D0 && ch <= 0x20FF) indexBytes[4] |= 0x04; //Combining Diacritical Marks for Symbols
            if (ch >= 0x2100 && ch <= 0x214F) indexBytes[4] |= 0x08; //Letterlike Symbols
            if (ch >= 0x2150 && ch <= 0x218F) indexBytes[4] |= 0x10; //Number Forms
            if (ch >= 0x2190 && ch <= 0x21FF) indexBytes[4] |= 0x20; //Arrows
            if (ch >= 0x27F0 && ch <= 0x27FF) indexBytes[4] |= 0x20; //Supplemental Arrows-A
            if (ch >= 0x2900 && ch <= 0x297F) indexBytes[4] |= 0x20; //Supplemental Arrows-B
            if (ch >= 0x2B00 && ch <= 0x2BFF) indexBytes[4] |= 0x20; //Miscellaneous Symbols and Arrows
            if (ch >= 0x2200 && ch <= 0x22FF) indexBytes[4] |= 0x40; //Mathematical Operators
            if (ch >= 0x27C0 && ch <= 0x27EF) indexBytes[4] |= 0x40; //Miscellaneous Mathematical Symbols-A
            if (ch >= 0x2980 && ch <= 0x29FF) indexBytes[4] |= 0x40; //Miscellaneous Mathematical Symbols-B
            if (ch >= 0x2A00 && ch <= 0x2AFF) indexBytes[4] |= 0x40; //Supplemental Mathematical Operators
            if (ch >= 0x2300 && ch <= 0x23FF) indexBytes[4] |= 0x80; //Miscellaneous Technical
            if (ch >= 0x2400 && ch <= 0x243F) indexBytes[5] |= 0x01; //Control Pictures
            if (ch >= 0x2440 && ch <= 0x245F) indexBytes[5] |= 0x02; //Optical Character Recognition
            if (ch >= 0x2460 && ch <= 0x24FF) indexBytes[5] |= 0x04; //Enclosed Alphanumerics
            if (ch >= 0x2500 && ch <= 0x257F) indexBytes[5] |= 0x08; //Box Drawing
            if (ch >= 0x2580 && ch <= 0x259F) indexBytes[5] |= 0x10; //Block Elements
            if (ch >= 0x25A0 && ch <= 0x25FF) indexBytes[5] |= 0x20; //Geometric Shapes
            if (ch >= 0x2600 && ch <= 0x26FF) indexBytes[5] |= 0x40; //Miscellaneous Symbols
            if (ch >= 0x2700 && ch <= 0x27BF) indexBytes[5] |= 0x80; //Dingbats
            if (ch >= 0x3000 && ch <= 0x303F) indexBytes[6] |= 0x01; //CJK Symbols and Punctuation
            if (ch >= 0x3040 && ch <= 0x309F) indexBytes[6] |= 0x02; //Hiragana
            if (ch >= 0x30A0 && ch <= 0x30FF) indexBytes[6] |= 0x04; //Katakana
            if (ch >= 0x31F0 && ch <= 0x31FF) indexBytes[6] |= 0x04; //Katakana Phonetic Extensions
            if (ch >= 0x3100 && ch <= 0x312F) indexBytes[6] |= 0x08; //Bopomofo
            if (ch >= 0x31A0 && ch <= 0x31BF) indexBytes[6] |= 0x08; //Bopomofo Extended
            if (ch >= 0x3130 && ch <= 0x318F) indexBytes[6] |= 0x10; //Hangul Compatibility Jamo
            if (ch >= 0xA840 && ch <= 0xA87F) indexBytes[6] |= 0x20; //Phags-pa
            if (ch >= 0x3200 && ch <= 0x32FF) indexBytes[6] |= 0x40; //Enclosed CJK Letters and Months
            if (ch >= 0x3300 && ch <= 0x33FF) indexBytes[6] |= 0x80; //CJK Compatibility
            if (ch >= 0xAC00 && ch <= 0xD7AF) indexBytes[7] |= 0x01; //Hangul
            if (ch >= 0xD800 && ch <= 0xDFFF) indexBytes[7] |= 0x02; //Non-Plane
            if (ch >= 0x10900 && ch <= 0x1091F) indexBytes[7] |= 0x04; //Phoenician
            if (ch >= 0x4E00 && ch <= 0x9FFF) indexBytes[7] |= 0x08; // CJK Unified Ideographs
            if (ch >= 0x2E80 && ch <= 0x2EFF) indexBytes[7] |= 0x08; //CJK Radicals Supplement ?Part of CJK
            if (ch >= 0x2F00 && ch <= 0x2FDF) indexBytes[7] |= 0x08; //Kangxi Radicals ?Part of CJK
            if (ch >= 0x2FF0 && ch <= 0x2FFF) indexBytes[7] |= 0x08; //Ideographic Description Characters ?Part of CJK
            if (ch >= 0x3190 && ch <= 0x319F) indexBytes[7] |= 0x08; //Kanbun
            if (ch >= 0x3400 && ch <= 0x4DBF) indexBytes[7] |= 0x08; //CJK Unified Ideographs Extension A ?Part of CJK
            if (ch >= 0x20000 && ch <= 0x2A6DF) indexBytes[7] |= 0x08; //CJK Unified Ideographs Extension B ?Part of CJK
            if (ch >= 0xE000 && ch <= 0xF8FF) indexBytes[7] |= 0x10; //Private Use Area (plane 0)
            if (ch >= 0x31C0 && ch <= 0x31EF) indexBytes[7] |= 0x20; //CJK Strokes
            if (ch >= 0xF900 && ch <= 0xFAFF) indexBytes[7] |= 0x20; //CJK Compatibility Ideographs
            if (ch >= 0x2F800 && ch <= 0x2FA1F) indexBytes[7] |= 0x20; // CJK Compatibility Ideographs Supplement
            if (ch >= 0xFB00 && ch <= 0xFB4F) indexBytes[7] |= 0x40; //Alphabetic Presentation Forms
            if (ch >= 0xFB50 && ch <= 0xFDFF) indexBytes[7] |= 0x40; //Arabic Presentation Forms-A
            if (ch >= 0xFE20 && ch <= 0xFE2F) indexBytes[8] |= 0x01; //Combining Half Marks
            if (ch >= 0xFE10 && ch <= 0xFE1F) indexBytes[8] |= 0x02; //Vertical Forms
            if (ch >= 0xFE30 && ch <= 0xFE4F) indexBytes[8] |= 0x02; //CJK Compatibility Forms
            if (ch >= 0xFE50 && ch <= 0xFE6F) indexBytes[8] |= 0x04; //Small Form Variants
            if (ch >= 0xFE70 && ch <= 0xFEFF) indexBytes[8] |= 0x08; //Arabic Presentation Forms-B
            if (ch >= 0xFF00 && ch <= 0xFFEF) indexBytes[8] |= 0x10; //Halfwidth and Fullwidth Forms
            if (ch >= 0xFFF0 && ch <= 0xFFFF) indexBytes[8] |= 0x20; //Specials
            if (ch >= 0x0F00 && ch <= 0x0FFF) indexBytes[8] |= 0x40; //Tibetan
            if (ch >= 0x0700 && ch <= 0x074F) indexBytes[8] |= 0x80; //Syriac
            if (ch >= 0x0780 && ch <= 0x07BF) indexBytes[9] |= 0x01; //Thaana
            if (ch >= 0x0D80 && ch <= 0x0DFF) indexBytes[9] |= 0x02; //Sinhala
            if (ch >= 0x1000 && ch <= 0x109F) indexBytes[9] |= 0x04; //Myanmar
            if (ch >= 0x1200 && ch <= 0x137F) indexBytes[9] |= 0x08; //Ethiopic
            if (ch >= 0x1380 && ch <= 0x139F) indexBytes[9] |= 0x08; //Ethiopic Supplement
            if (ch >= 0x2D80 && ch <= 0x2DDF) indexBytes[9] |= 0x08; //Ethiopic Extended
            if (ch >= 0x13A0 && ch <= 0x13FF) indexBytes[9] |= 0x10; //Cherokee
            if (ch >= 0x1400 && ch <= 0x167F) indexBytes[9] |= 0x20; //Unified Canadian Aboriginal Syllabics
            if (ch >= 0x1680 && ch <= 0x169F) indexBytes[9] |= 0x40; //Ogham
            if (ch >= 0x16A0 && ch <= 0x16FF) indexBytes[9] |= 0x80; //Runic
            if (ch >= 0x1780 && ch <= 0x17FF) indexBytes[10] |= 0x01; //Khmer
            if (ch >= 0x19E0 && ch <= 0x19FF) indexBytes[10] |= 0x01; //Khmer Symbols
            if (ch >= 0x1800 && ch <= 0x18AF) indexBytes[10] |= 0x02; //Mongolian
            if (ch >= 0x2800 && ch <= 0x28FF) indexBytes[10] |= 0x04; //Braille Patterns
            if (ch >= 0xA000 && ch <= 0xA48F) indexBytes[10] |= 0x08; //Yi Syllables
            if (ch >= 0xA490 && ch <= 0xA4CF) indexBytes[10] |= 0x08; //Yi Radicals
            if (ch >= 0x1700 && ch <= 0x171F) indexBytes[10] |= 0x10; //Tagalog
            if (ch >= 0x1720 && ch <= 0x173F) indexBytes[10] |= 0x10; //Hanunoo
            if (ch >= 0x1740 && ch <= 0x175F) indexBytes[10] |= 0x10; //Buhid
            if (ch >= 0x1760 && ch <= 0x177F) indexBytes[10] |= 0x10; //Tagbanwa
            if (ch >= 0x10300 && ch <= 0x1032F) indexBytes[10] |= 0x20; //Old Italic
            if (ch >= 0x10330 && ch <= 0x1034F) indexBytes[10] |= 0x40; //Gothic
            if (ch >= 0x10400 && ch <= 0x1044F) indexBytes[10] |= 0x80; //Deseret
            if (ch >= 0x1D000 && ch <= 0x1D0FF) indexBytes[11] |= 0x01; //Byzantine Musical Symbols
            if (ch >= 0x1D100 && ch <= 0x1D1FF) indexBytes[11] |= 0x01; //Musical Symbols
            if (ch >= 0x1D200 && ch <= 0x1D24F) indexBytes[11] |= 0x01; //Ancient Greek Musical Notation
            if (ch >= 0x1D400 && ch <= 0x1D7FF) indexBytes[11] |= 0x02; //Mathematical Alphanumeric Symbols
            if (ch >= 0xFF000 && ch <= 0xFFFFD) indexBytes[11] |= 0x04; //Private Use (plane 15)
            if (ch >= 0x100000 && ch <= 0x10FFFD) indexBytes[11] |= 0x04; //Private Use (plane 16)
            if (ch >= 0xFE00 && ch <= 0xFE0F) indexBytes[11] |= 0x08; //Variation Selectors
            if (ch >= 0xE0100 && ch <= 0xE01EF) indexBytes[11] |= 0x08; //Variation Selectors Supplement
            if (ch >= 0xE0000 && ch <= 0xE007F) indexBytes[11] |= 0x10; //Tags
            if (ch >= 0x1900 && ch <= 0x194F) indexBytes[11] |= 0x20; //Limbu
            if (ch >= 0x1950 && ch <= 0x197F) indexBytes[11] |= 0x40; //Tai Le
            if (ch >= 0x1980 && ch <= 0x19DF) indexBytes[11] |= 0x80; //New Tai Lue
            if (ch >= 0x1A00 && ch <= 0x1A1F) indexBytes[12] |= 0x01; //Buginese
            if (ch >= 0x2C00 && ch <= 0x2C5F) indexBytes[12] |= 0x02; //Glagolitic
            if (ch >= 0x2D30 && ch <= 0x2D7F) indexBytes[12] |= 0x04; //Tifinagh
            if (ch >= 0x4DC0 && ch <= 0x4DFF) indexBytes[12] |= 0x08; //Yijing Hexagram Symbols
            if (ch >= 0xA800 && ch <= 0xA82F) indexBytes[12] |= 0x10; //Syloti Nagri
            if (ch >= 0x10000 && ch <= 0x1007F) indexBytes[12] |= 0x20; //Linear B Syllabary
            if (ch >= 0x10080 && ch <= 0x100FF) indexBytes[12] |= 0x20; //Linear B Ideograms
            if (ch >= 0x10100 && ch <= 0x1013F) indexBytes[12] |= 0x20; //Aegean Numbers
            if (ch >= 0x10140 && ch <= 0x1018F) indexBytes[12] |= 0x40; //Ancient Greek Numbers
            if (ch >= 0x10380 && ch <= 0x1039F) indexBytes[12] |= 0x80; //Ugaritic
            if (ch >= 0x103A0 && ch <= 0x103DF) indexBytes[13] |= 0x01; //Old Persian
            if (ch >= 0x10450 && ch <= 0x1047F) indexBytes[13] |= 0x02; //Shavian
            if (ch >= 0x10480 && ch <= 0x104AF) indexBytes[13] |= 0x04; //Osmanya
            if (ch >= 0x10800 && ch <= 0x1083F) indexBytes[13] |= 0x08; //Cypriot Syllabary
            if (ch >= 0x10A00 && ch <= 0x10A5F) indexBytes[13] |= 0x10; //Kharoshthi
            if (ch >= 0x1D300 && ch <= 0x1D35F) indexBytes[13] |= 0x20; //Tai Xuan Jing Symbols
            if (ch >= 0x12000 && ch <= 0x123FF) indexBytes[13] |= 0x40; //Cuneiform
            if (ch >= 0x12400 && ch <= 0x1247F) indexBytes[13] |= 0x40; //Cuneiform Numbers and Punctuation
            if (ch >= 0x1D360 && ch <= 0x1D37F) indexBytes[13] |= 0x80; //Counting Rod Numerals
            if (ch >= 0x1B80 && ch <= 0x1BBF) indexBytes[14] |= 0x01; //Sundanese
            if (ch >= 0x1C00 && ch <= 0x1C4F) indexBytes[14] |= 0x02; //Lepcha
            if (ch >= 0x1C50 && ch <= 0x1C7F) indexBytes[14] |= 0x04; //Ol Chiki
            if (ch >= 0xA880 && ch <= 0xA8DF) indexBytes[14] |= 0x08; //Saurashtra
            if (ch >= 0xA900 && ch <= 0xA92F) indexBytes[14] |= 0x10; //Kayah Li
            if (ch >= 0xA930 && ch <= 0xA95F) indexBytes[14] |= 0x20; //Rejang
            if (ch >= 0xAA00 && ch <= 0xAA5F) indexBytes[14] |= 0x40; //Cham
            if (ch >= 0x10190 && ch <= 0x101CF) indexBytes[14] |= 0x80; //Ancient Symbols
            if (ch >= 0x101D0 && ch <= 0x101FF) indexBytes[15] |= 0x01; //Phaistos Disc
            if (ch >= 0x10280 && ch <= 0x1029F) indexBytes[15] |= 0x02; //Lycian
            if (ch >= 0x102A0 && ch <= 0x102DF) indexBytes[15] |= 0x02; //Carian
            if (ch >= 0x10920 && ch <= 0x1093F) indexBytes[15] |= 0x02; //Lydian
            if (ch >= 0x1F030 && ch <= 0x1F09F) indexBytes[15] |= 0x04; //Domino Tiles
            if (ch >= 0x1F000 && ch <= 0x1F02F) indexBytes[15] |= 0x04; //Mahjong Tiles
        }
    }
}

/*
 * Converts PCL soft fonts into drawing fonts and caches them. A font source is either a TrueType
 * glyph collection or a bitmap page collection. getOrCreateFont builds a cache key from the font
 * name and source id, then looks in that key's list for an entry with matching glyphs, size and
 * style. A hit is refreshed and returned. A miss builds a new font program: glyph records go into
 * a FontInput, FontLoader turns them into a face, the face is saved to bytes, and
 * FontProgramFactory reloads those bytes. The cache and the name counter belong to each instance.
 * Static helpers shift character values and dump font data to files under relative test-output
 * paths.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.fontface.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fontface.FontInput;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontprogram.FontProgramFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PageCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.BitmapFontHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.PclFont;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftFontHelper extends BaseFontHelper
{
    /**
     * Added to each value by shiftChars and shiftValue, so 33 becomes 65.
     */
    private static final int CHAR_OFFSET = 32;
    /**
     * Keyed by font name (with "#" replaced) plus source id. Each list holds variants that share
     * that key but differ in glyphs, size or style.
     */
    private Map<String, ArrayList<FontCacheItem>> fontCache = new HashMap <String, ArrayList<FontCacheItem>> ();
    /**
     * Shared by all keys, so suffixes run 0, 1, 2 across the whole helper rather than per key.
     */
    private int nameCounter = 0;
    /**
     * Passed to the bitmap page format's toCode when bitmap glyph records are built.
     */
    private boolean pcl6 = false;
    public SoftFontHelper(ComposerContext composer)
    {
        super(composer);
    }

    public SoftFontHelper(ComposerContext composer, boolean pcl6)
    {
        super(composer);
        this.pcl6 = pcl6;
    }

    /**
     * Only soft fonts go through the cache; other fonts return their own drawing font unchanged.
     */
    public ApsFont getDrawingFont(PclFont pclFont)
    {
        if (pclFont.isFromSoftFont())
        {
            return getOrCreateFont(pclFont);
        }
        else
        {
            return pclFont.getDrawingFont();
        }
    }

    /**
     * Throws RuntimeException when the font has no source. The first entry under a key gets the
     * plain key as its name, and each later variant gets a numbered name.
     */
    public ApsFont getOrCreateFont(PclFont pclFont)
    {
        if (pclFont.getFontSource() != null)
        {
            // Example: name "#12" with source id 5 gives key "FontNum12_5".
            String key = StringHelper.format("{0}_{1}", StringHelper.replace(pclFont.getName(), "#", "FontNum"), ValueConverter.convertToString(pclFont.getFontSource().getId()));
            String origkey = key;
            if (!fontCache.containsKey(key))
            {
                fontCache.put(key, new ArrayList <FontCacheItem>());
            }

            ArrayList<FontCacheItem> cachedFonts = fontCache.get(key);
            FontCacheItem cached = null;
            // The first entry whose glyphs match and whose base size and style flags are equal
            // wins.
            for (FontCacheItem font : cachedFonts)
            {
                if (fontsMatch(pclFont, font.pclFont))
                {
                    if (pclFont.getBaseSize() == font.pclFont.getBaseSize() && pclFont.getStyleFlags() == font.pclFont.getStyleFlags())
                    {
                        cached = font;
                        // The source may have gained glyphs since the cached font was built, so
                        // the font is checked and possibly rebuilt before reuse.
                        refreshCachedFont(cached);
                        break;
                    }
                }
            }
            if (cached != null)
            {
                return cached.drawingFont;
            }
            else
            {
                // A non-empty list with no match means a different variant under the same key. It
                // gets a suffixed name such as "FontNum12_5_0", while origkey keeps "FontNum12_5".
                if (cachedFonts.size() > 0)
                {
                    origkey = key;
                    key = uniqueName(key);
                }
                // create font program
                FontDescriptor fontProgram = buildFontProgram(key, pclFont);
                // A negative base size becomes its magnitude here. The font program header still
                // receives the signed value.
                ApsFont font = new ApsFont(Math.abs(pclFont.getBaseSize()), pclFont.getStyleFlags(), fontProgram);

                // Appended so later calls with the same key scan this entry too.
                cachedFonts.add(new FontCacheItem(origkey, key, pclFont, font));

                return font;
            }
        }
        else
        {
            throw new RuntimeException("Soft font is absent");
        }
    }

    public void loadLinePrinterFont()
    {
    }

    /**
     * Rebuilds when the glyph table holds fewer entries than the source's glyph count plus one.
     * For example, a table of 10 against a source of 10 glyphs gives 10 < 11, so it rebuilds. The
     * existing drawing font is updated in place, so holders of the earlier reference see the new
     * glyphs.
     */
    private void refreshCachedFont(FontCacheItem font)
    {
        // ensure all glyphs are loaded into font
        if (font.drawingFont.getDescriptor().getGlyphTable().getCount() < font.pclFont.getFontSource().getGlyphs().size() + 1)
        {
            // Reuses the stored unique name, so the rebuilt program keeps the same font name.
            FontDescriptor fontProgram = buildFontProgram(font.uniqueName, font.pclFont);
            ApsFont newFont = new ApsFont(Math.abs(font.pclFont.getBaseSize()), font.pclFont.getStyleFlags(), fontProgram);
            font.drawingFont.update(newFont);
        }
    }

    /**
     * Any source that is not a GlyphCollection is cast to PageCollection, so other source types
     * fail with ClassCastException.
     */
    private FontDescriptor buildFontProgram(String key, PclFont pclFont)
    {
        FontInput input = new FontInput();
        if (pclFont.getFontSource() instanceof GlyphCollection)
        {
            GlyphCollection gc = (GlyphCollection)(pclFont.getFontSource());
            TrueTypeFont ttf = (TrueTypeFont)(gc.getHeader());
            java.util.List glyphs = gc.getGlyphs();
            byte[] loca = ttf.getLocaTable();
            // The header carries the key as the font name, the signed base size, symbol set,
            // descent, line gap and the loca table bytes.
            input.add(new FontInput.TrueTypeHeader(false, key, pclFont.getBaseSize(), pclFont.getFontSource().getHeader().getSymbolSet(), pclFont.getDescent(), pclFont.getLineGap(), loca));
            // glyphs
            java.util.HashMap<Integer, Integer> loaded = new java.util.HashMap <Integer, Integer>();
            if (gc.getGlyphCount() > 0)
            {
                for (Glyph glyph : (java.util.List<Glyph>) glyphs)
                {
                    // Null entries in the glyph list are skipped.
                    if (glyph != null)
                    {
                        int charCode = glyph.getCharCode();
                        int actualCharCode;
                        if (!loaded.containsKey(glyph.getDataOffset()))
                        {
                            actualCharCode = charCode;
                            loaded.put(glyph.getDataOffset(), actualCharCode);
                        }
                        else
                        {
                            actualCharCode = loaded.get(glyph.getDataOffset());
                        }
                        input.add(new FontInput.TrueTypeGlyph(actualCharCode, glyph.getDataOffset(), glyph.getData(), (short)glyph.getLength()));

                        // Segments are added only for visible glyphs. Each segment's offset is
                        // checked only against main glyph offsets registered so far, and the
                        // parent glyph's length is passed with it.
                        if (glyph.isVisible())
                        {
                            if (glyph.getSegments() != null)
                            {
                                for (int offset : glyph.getSegments().keySet())
                                {
                                    if (!loaded.containsKey(offset))
                                    {
                                        input.add(new FontInput.TrueTypeGlyph(actualCharCode, offset, (byte[]) glyph.getSegments().get(offset), (short)glyph.getLength()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            //Paged font
            PageCollection pc = (PageCollection)(pclFont.getFontSource());
            BitmapFontHeader bfh = (BitmapFontHeader)(pc.getHeader());
            java.util.List pages = pc.getGlyphs();
            //Header
            input.add(new FontInput.BitmapHeader(key, pclFont.getBaseSize(), pclFont.getFontSource().getHeader().getSymbolSet(), pclFont.getDescent(), pclFont.getLineGap(), bfh.getCellWidth(), bfh.getCellHeight()));
            //Glyphs
            java.util.HashMap<Integer, Integer> loaded = new java.util.HashMap <Integer, Integer>();
            for (Page2 page : (java.util.List<Page2>) pages)
            {
                int charCode = page.getCharCode();
                if (!loaded.containsKey(charCode))
                {
                    loaded.put(charCode,charCode);
                    // The format code depends on pcl6, and orientation is passed as its enum
                    // ordinal.
                    input.add(new FontInput.BitmapGlyph(charCode, (short)page.getFormat().toCode(this.pcl6), page.getMargin(), page.getColumns(), page.getRows(), page.getLeft(), page.getTop(), (short)page.getOrientation().ordinal(), page.getData()));
                }
                else
                {
                    charCode = loaded.get(charCode);
                }
            }
        }
        // The loaded face is written to a byte stream and read back through the factory together
        // with the face's code map, giving a descriptor independent of FontInput.
        FontFace ff = FontLoader.load(input);

        ByteArrayOutputStream fs = new ByteArrayOutputStream();
        ff.getFontProgram().save(fs);
        ByteArrayFontSource fsrc = new ByteArrayFontSource(fs.toByteArray());
        FontProgramFactory factory = new FontProgramFactory();
        FontDescriptor fp = factory.create(fsrc, ff.getCodeMap());
        return fp;
    }

    /**
     * Post-increment: the first call appends "_0" and the counter then holds 1.
     */
    private String uniqueName(String fontName)
    {
        return fontName + "_" + (nameCounter++);
    }

    /**
     * Sources match when they are the same object, or when both have the same glyph count and
     * every glyph of the first has a glyph with the same code and the same data length in the
     * second. Only lengths are compared, not bytes.
     */
    private boolean fontsMatch(PclFont font1, PclFont font2)
    {
        if (font1 == font2 || font1.getFontSource() == font2.getFontSource())
        {
            return true;
        }
        else
        {
            // check both glyph lists
            java.util.List<GlyphData> glyphs1 = font1.getFontSource().getGlyphs();
            java.util.List<GlyphData> glyphs2 = font2.getFontSource().getGlyphs();

            if (glyphs1.size() != glyphs2.size())
            {
                return false;
            }
            else
            {
                for (GlyphData red : glyphs1)
                {
                    int charCode = red.getCharCode();
                    GlyphData blue = font2.getFontSource().getGlyph(charCode);
                    // An empty branch means this glyph matches and the loop continues. Any missing
                    // code or length difference ends the check as false.
                    if (blue != null && blue.getData().length == red.getData().length)
                    {
                        // match!
                    }
                    else
                    {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Returns a new array with each value plus 32, except that 100 maps to 255. For example, {33,
     * 100} gives {65, 255}.
     */
    public static char[] shiftChars(char[] chars)
    {
        char[] result = new char[chars.length];
        for (int index = 0; index < chars.length; index++)
        {
            int charB = chars[index];
            result[index] = (char)(CHAR_OFFSET + charB);
            if (charB == 100)
            {
                result[index] = 255;
            }
        }
        return result;
    }

    /**
     * Writes an uncompressed 1-bit bitmap: a 14-byte file header, a 40-byte info header, an 8-byte
     * two-entry palette, then the data exactly as given.
     */
    private void writeBitmapFile(byte[] data, int width, int height, String fontName, int code)
    {
        FileStream2 writer = new FileStream2(StringHelper.format("../../../test/TestOut/pcl/{0}_code{1}.bmp", fontName, ValueConverter.convertToString(code)), 2);
        try
        {
            BinaryWriter bw = new BinaryWriter(writer);

            //42
            bw.write(ValueConverter.toByte(66, 9));
            //4D
            bw.write(ValueConverter.toByte(77, 9));

            // Header total 62 plus data, so 100 data bytes give 162.
            bw.writeInt(8 + 40 + 14 + data.length);// file size
            bw.write(ValueConverter.toInt16(0, 9));//reserved area
            bw.write(ValueConverter.toInt16(0, 9));//reserved area

            // Pixel data starts right after both headers and the palette, at byte 62.
            bw.writeInt(14 + 40 + 8);// start offset


            bw.writeInt(40); //info header size
            bw.writeInt(width);//width
            bw.writeInt(height);//height
            bw.write(ValueConverter.toInt16(1, 9));//planes
            bw.write(ValueConverter.toInt16(1, 9));//bits per pixel

            bw.writeInt(0);//compression

            bw.writeInt(data.length);//image size 

            bw.writeInt(0);//image horizontal pixels
            bw.writeInt(0);//image vertical pixels
            bw.writeInt(2);//color used
            bw.writeInt(2);//color important
            // Palette entries are blue, green, red, reserved, so index 0 is white and index 1 is
            // black.
            bw.write(ValueConverter.toByte(255, 9));//white
            bw.write(ValueConverter.toByte(255, 9));
            bw.write(ValueConverter.toByte(255, 9));
            bw.write(ValueConverter.toByte(0, 9));

            bw.write(ValueConverter.toByte(0, 9));//black
            bw.write(ValueConverter.toByte(0, 9));
            bw.write(ValueConverter.toByte(0, 9));
            bw.write(ValueConverter.toByte(0, 9));

            // No row padding or reordering is done here. The caller's bytes must already follow
            // the bitmap row layout.
            bw.write(data);
        }
        finally
        {
            if (writer != null)
            {
                writer.dispose();
            }
        }
    }

    /**
     * Single-value form of shiftChars: 100 gives 255, and 10 gives 42.
     */
    public static int shiftValue(int value)
    {
        return (value == 100) ? 255 : (CHAR_OFFSET + value);
    }

    private boolean saveFonts = true;

    /**
     * Static, so it counts saveFont calls across all instances, including calls made when saving
     * is off.
     */
    private static int savedFontCount;

    /**
     * Writes the face's font program as a .ttf named after the face under a relative output
     * folder.
     */
    public void saveFont(FontFace ff)
    {
        if (saveFonts)
        {
            ff.getFontProgram().saveToFile(PathHelper.getFullPath("../../test-out/pcl/afonts/" + ff.getName() + ".ttf"));
        }
        savedFontCount++;
    }

    /**
     * Inner, non-static class, so each item holds a reference to its helper. originalName is the
     * shared cache key; uniqueName is the name given to the font program and reused on rebuild.
     */
    public class FontCacheItem
    {
        public String originalName;
        public String uniqueName;
        public PclFont pclFont;
        public ApsFont drawingFont;

        public FontCacheItem(String origName, String uniqueName, PclFont pclFont, ApsFont font)
        {
            this.originalName = origName;
            this.uniqueName = uniqueName;
            this.pclFont = pclFont;
            this.drawingFont = font;
        }
    }

    /**
     * Writes a text header followed by raw bytes for a font's source. The dump folder is created
     * if needed. An existing dump file is left untouched, so only the first dump per font name is
     * kept.
     */
    public static void dumpFontData(PclFont currentFont, boolean isTT)
    {
        if (currentFont.getFontSource() != null)
        {
            String dumpFolder = PathHelper.getFullPath(StringHelper.format("{0}{1}{2}", "../../test-out/", "pcl/", "FontDumps/"));
            if (!DirectoryHelper.exists(dumpFolder))
            {
                DirectoryHelper.createDirectory(dumpFolder);
            }
            if (currentFont.getFontSource() instanceof GlyphCollection)
            {
                GlyphCollection gc = (GlyphCollection)(currentFont.getFontSource());
                TrueTypeFont ttf = ((TrueTypeFont)(gc.getHeader()));
                java.util.List glyphs = gc.getGlyphs();
                byte[] loca = ttf.getLocaTable();
                String dumpName = dumpFolder + currentFont.getName() + ".ttdata";
                //fail save if exists
                if (!FileHelper.exists(dumpName))
                {
                    Stream fs = FileHelper.create(dumpName);
                    try
                    {
                        // The header holds symbol set, base and nominal size, descent, line gap,
                        // style, space width, bounding width and loca length. The int casts drop
                        // any fraction.
                        byte[] h = CodePageEncoding.getDefault().getBytes("GT[" + ttf.getSymbolSet() + "][" + (int)currentFont.getBaseSize() + "][" + (int)currentFont.getNominalSize() + "][" + (int)currentFont.getDescent() + "][" + (int)currentFont.getLineGap() + "][" + currentFont.getStyleFlags() + "][" + (int)currentFont.getSpaceWidth() + "][" + (int)currentFont.getBoundingWidth() + "][" + loca.length + "]");
                        fs.write(h, 0, h.length);
                        fs.write(loca, 0, loca.length);
                        for (Glyph glyph : (java.util.List<Glyph>) glyphs)
                        {
                            // Each glyph record states code, offset and data length, so a reader
                            // knows how many raw bytes follow.
                            byte[] dgh = CodePageEncoding.getDefault().getBytes("CH[" + glyph.getCharCode() + "][" + glyph.getDataOffset() + "][" + glyph.getData().length + "]");
                            fs.write(dgh, 0, dgh.length);
                            fs.write(glyph.getData(), 0, glyph.getData().length);
                        }
                    }
                    catch (Exception err)
                    {
                        throw new RuntimeException(err);
                    }
                    finally
                    {
                        fs.dispose();
                    }
                }
            }
            else
            {
                //Paged font
                PageCollection pc = ((PageCollection)(currentFont.getFontSource()));
                BitmapFontHeader bfh = (BitmapFontHeader)(pc.getHeader());
                List pages = pc.getGlyphs();
                String dumpName = dumpFolder + currentFont.getName() + ".bmdata";
                //fail save if exists
                if (!FileHelper.exists(dumpName))
                {
                    Stream fs = FileHelper.create(dumpName);
                    try
                    {
                        // The bitmap header starts with cell width and height, then the symbol set
                        // and font metrics uncast.
                        byte[] h = CodePageEncoding.getDefault().getBytes("**[" + bfh.getCellWidth() + "][" + bfh.getCellHeight() + "][" + bfh.getSymbolSet() + "][" + currentFont.getBaseSize() + "][" + currentFont.getNominalSize() + "][" + currentFont.getDescent() + "][" + currentFont.getLineGap() + "][" + currentFont.getStyleFlags() + "][" + currentFont.getSpaceWidth() + "][" + currentFont.getBoundingWidth() + "]");
                        fs.write(h, 0, h.length);
                        for (Page2 page : (List<Page2>) pages)
                        {
                            // Nine fields per page, the last being the data length. isTT selects
                            // the format code, as pcl6 does for the font program.
                            byte[] dgh = CodePageEncoding.getDefault().getBytes(StringHelper.format("CH[{0}][{1}][{2}][{3}][{4}][{5}][{6}][{7}][{8}]", page.getCharCode(), ((short)page.getFormat().toCode(isTT)), page.getMargin(), page.getColumns(), page.getRows(), page.getLeft(), page.getTop(), ((short)page.getOrientation().ordinal()), page.getData().length));
                            fs.write(dgh, 0, dgh.length);
                            fs.write(page.getData(), 0, page.getData().length);
                        }
                    }
                    catch (Exception err)
                    {
                        throw new RuntimeException(err);
                    }
                    finally
                    {
                        fs.dispose();
                    }
                }
            }
        }
    }
}

package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.core.document.shapes.packaging.PackageSource;
import com.belvovio.metadata.internal.core.document.shapes.runtime.system.io.MemoryStream;

import java.util.HashMap;

/*
 * Describes general properties of a typeface.
 * Known typefaces are loaded from the embedded "typefaces.xml".
 */

abstract class FontFace {
    static final HashMap fontsByName;

    /**
     * Any failure to load the typeface list is rethrown unchecked, so the class cannot be used.
     */
    static
    {
        try
        {
            fontsByName = new HashMap();
            byte[] buf = com.belvovio.metadata.internal.security.streams.ResourceLoader.getData();
            MemoryStream ms = new MemoryStream(buf);
            try
            {
                OdfXmlReader fontlist = ChunkHeaders.openEntry(PackageSource.open(ms), "typefaces.xml", false);
                fontlist.readDeclaration();
                fontlist.readRootStart();
                while (XmlReaderHelper.readNextElement(fontlist))
                {
                    FontFace fi = new EastAsianFontFace();
                    FontFaceReader.read(fontlist, fi);
                    // A later entry with the same name replaces the earlier one.
                    fontsByName.put(fi.name, fi);
                }
            }
            finally
            {
                if (ms != null) ms.close();
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    String name;
    byte family;
    int charset = 1;
    String panose;


    /**
     * Returns the kind of this font face.
     */
    abstract int getKind();

    void copyFrom(FontFace o)
    {
        this.name = o.name;
        this.family = o.family;
        this.charset = o.charset;
        this.panose = o.panose;
    }

    /**
     * Creates a font type record for the given font.
     * @param kind The font type kind:
     * 0 - Latin
     * 1 - Asian
     * 2 - Complex script
     * 3 - Symbol
     * 4 - Other.
     * @param name The name of the font
     */
    static FontFace createNamed(int kind, String name)
    {
        // A kind outside 0 to 4 leaves ff null, so createOfKind throws a NullPointerException. A
        // null name also throws here.
        FontFace ff = createOfKind(kind, name);
        // names starting with '+' get no data from the known typefaces
        if (name.startsWith("+"))
            return ff;
        FontFace font = (FontFace)fontsByName.get(name);
        if (font != null)
            ff.copyFrom(font);
        return ff;
    }

    static FontFace createOfKind(int kind, String name)
    {
        FontFace ff = null;
        switch (kind)
        {
            case 0: ff = new LatinFontFace(); break;
            case 1: ff = new EastAsianFontFace(); break;
            case 2: ff = new ComplexScriptFontFace(); break;
            case 3: ff = new SymbolFontFace(); break;
            case 4: ff = new OtherFontFace(); break;
        }
        ff.name = name;
        return ff;
    }
}

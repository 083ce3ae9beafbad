/*
 * Builds a font descriptor from an XML element. The FontFile child supplies the font file text,
 * and attributes supply the font and family names, a charset code and four style flags. read
 * creates an empty object, reads the children and then the attributes, and returns it; the two
 * passes set different fields, so their order has no effect on the result. Unrecognised children
 * and attributes are skipped, and each pass disposes its iterator when it is Disposable. Flags and
 * the charset keep their defaults when an attribute is missing or cannot be understood.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;

import java.util.Iterator;

/// 
/// A font descriptor: the font file, the font and family names, the charset and the style flags.
/// 
public class FontDescriptor {
    /**
     * Inner text of the last FontFile child, or null when there is none.
     */
    private String fontFile;
    private String fontName;
    private String familyName;
    /**
     * Charset code from readCharset, in the range 0 to 6. The default 0 equals the symbol code, so
     * a missing Charset attribute cannot be told apart from symbol.
     */
    private int charset;
    /**
     * These four flags default to false and change only when their attribute parses as a boolean.
     */
    private boolean italic;
    private boolean bold;
    private boolean serif;
    private boolean fixedWidth;

    //Font file
    public final String getFontFile() {
        return fontFile;
    }

    /**
     * Protected, unlike the other setters, so only this package and subclasses can set the file.
     */
    protected final void setFontFile(String value) {
        fontFile = value;
    }

    //The Font name
    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String value) {
        fontName = value;
    }

    final String getFamilyName() {
        return familyName;
    }

    public final void setFamilyName(String value) {
        familyName = value;
    }

    final int getCharset() {
        return charset;
    }

    public final void setCharset(int value) {
        charset = value;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
    }

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
    }

    final boolean isSerif() {
        return serif;
    }

    public final void setSerif(boolean value) {
        serif = value;
    }

    final boolean isFixedWidth() {
        return fixedWidth;
    }

    public final void setFixedWidth(boolean value) {
        fixedWidth = value;
    }

    /**
     * Package-private entry point that returns a new descriptor on each call.
     */
    static FontDescriptor read(XmlElement element) {
        FontDescriptor fontDescriptor = new FontDescriptor();
        readChildren(element, fontDescriptor);
        readAttributes(element, fontDescriptor);
        return fontDescriptor;
    }

    private static void readChildren(XmlElement xmlElement, FontDescriptor fontDescriptor) {
        Iterator iterator = xmlElement.getChildElements().iterator();
        try {
            while (iterator.hasNext()) {
                XmlElement child = (XmlElement) iterator.next();
                // If several FontFile children appear, each overwrites the previous one, so the
                // last one's text is kept.
                if (StringExtensions.isEqualWithComparison(child.getLocalName(), "FontFile", (short) 5)) {
                    fontDescriptor.setFontFile(child.getInnerText());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps the charset name to a code in list order, so shift-jis gives 3 and unicode gives 6.
     * Unknown names leave the previous code in place.
     */
    private static void readCharset(FontDescriptor fontDescriptor, XmlAttributeNode xmlAttributeNode) {
        if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "symbol", (short) 5)) {
            fontDescriptor.setCharset(0);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "prc", (short) 5)) {
            fontDescriptor.setCharset(1);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "big5", (short) 5)) {
            fontDescriptor.setCharset(2);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "shift-jis", (short) 5)) {
            fontDescriptor.setCharset(3);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "wansung", (short) 5)) {
            fontDescriptor.setCharset(4);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "johab", (short) 5)) {
            fontDescriptor.setCharset(5);
        } else if (StringExtensions.isEqualWithComparison(xmlAttributeNode.getTextContent(), "unicode", (short) 5)) {
            fontDescriptor.setCharset(6);
        }
    }

    /**
     * Font and family names are copied as raw text without checks. Charset goes through
     * readCharset, and the flags go through a boolean try-parse.
     */
    private static void readAttributes(XmlElement xmlElement, FontDescriptor fontDescriptor) {
        Iterator iterator = xmlElement.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) iterator.next();
                if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "FontName", (short) 5)) {
                    fontDescriptor.setFontName(attribute.getTextContent());
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "FamilyName", (short) 5)) {
                    fontDescriptor.setFamilyName(attribute.getTextContent());
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Charset", (short) 5)) {
                    readCharset(fontDescriptor, attribute);
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Italic", (short) 5)) {
                    boolean value = false;
                    // One-element array used as an out parameter: tryParse writes its result into
                    // slot 0.
                    boolean[] valueRef = new boolean[]{value};
                    boolean parsed = BooleanExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    // A value that does not parse is ignored, so Italic="maybe" leaves italic
                    // false.
                    if (parsed) {
                        fontDescriptor.setItalic(value);
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Bold", (short) 5)) {
                    boolean value = false;
                    boolean[] valueRef = new boolean[]{value};
                    boolean parsed = BooleanExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        fontDescriptor.setBold(value);
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "Serif", (short) 5)) {
                    boolean value = false;
                    boolean[] valueRef = new boolean[]{value};
                    boolean parsed = BooleanExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        fontDescriptor.setSerif(value);
                    }
                } else if (StringExtensions.isEqualWithComparison(attribute.getLocalName(), "FixedWidth", (short) 5)) {
                    boolean value = false;
                    boolean[] valueRef = new boolean[]{value};
                    boolean parsed = BooleanExtensions.tryParse(attribute.getTextContent(), valueRef);
                    value = valueRef[0];
                    if (parsed) {
                        fontDescriptor.setFixedWidth(value);
                    }
                }
            }
        } finally {
            // Runs whether or not a parse or setter throws, so the iterator is always released.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}

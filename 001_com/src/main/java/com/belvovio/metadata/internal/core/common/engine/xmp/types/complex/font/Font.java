/*
 * Holds the properties of an XMP font structure and writes them as a sequence of child elements,
 * each ending in a line feed. Every field is a plain value set through its setter, and only the
 * single-argument constructor fills a field, fontFamily, up front. The child font file list is the
 * one optional part: it is written only when the array is non-null, wrapped as an rdf:Seq. Every
 * other field is always written, including null strings and composite, which is false by default.
 */
package com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.font;

import com.belvovio.metadata.internal.core.common.engine.internal.system.BooleanFormatter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.core.common.engine.internal.xmpfont.FontTags;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.ComplexTypeBase;

public final class Font extends ComplexTypeBase {
    private String[] childFontFiles;
    private boolean composite;
    private String fontFace;
    private String fontFamily;
    private String fontFileName;
    private String fontName;
    private String fontType;
    private String version;

    public Font() {
        super("stFnt", "http://ns.adobe.com/xap/1.0/sType/Font#");
    }

    public Font(String fontFamily) {
        this();
        this.fontFamily = fontFamily;
    }

    public String[] getChildFontFiles() {
        return this.childFontFiles;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show up in the
     * next serialization.
     */
    public void setChildFontFiles(String[] value) {
        this.childFontFiles = value;
    }

    public boolean isComposite() {
        return this.composite;
    }

    public void setComposite(boolean value) {
        this.composite = value;
    }

    public String getFontFace() {
        return this.fontFace;
    }

    public void setFontFace(String value) {
        this.fontFace = value;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(String value) {
        this.fontFamily = value;
    }

    public String getFontFileName() {
        return this.fontFileName;
    }

    public void setFontFileName(String value) {
        this.fontFileName = value;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String value) {
        this.fontName = value;
    }

    public String getFontType() {
        return this.fontType;
    }

    public void setFontType(String value) {
        this.fontType = value;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    @Override
    public String getXmpRepresentation() {
        TextBuilder out = new TextBuilder();

        // A null array leaves the element out entirely, whereas an empty array still produces an
        // empty <rdf:Seq></rdf:Seq> inside it.
        if (this.getChildFontFiles() != null) {
            StringBuilder files = new StringBuilder("<rdf:Seq>");
            // Each file name becomes one rdf:li in array order and is appended as given, so
            // {"a.ttf","b.ttf"} yields
            // <rdf:Seq><rdf:li>a.ttf</rdf:li><rdf:li>b.ttf</rdf:li></rdf:Seq>.
            for (String file : this.getChildFontFiles())
                files.append("<rdf:li>").append(file).append("</rdf:li>");
            files.append("</rdf:Seq>");
            out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.CHILD_FONT_FILES, files.toString(), (char) 0xA});
        }

        // The boolean goes through BooleanFormatter rather than Java's own string conversion, and
        // the remaining strings follow in a fixed order.
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.COMPOSITE, BooleanFormatter.format(this.composite), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.FONT_FACE, this.fontFace, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.FONT_FAMILY, this.fontFamily, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.FONT_FILE_NAME, this.fontFileName, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.FONT_NAME, this.fontName, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.FONT_TYPE, this.fontType, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{FontTags.VERSION, this.version, (char) 0xA});

        return out.toString();
    }
}

/*
 * Holds the paragraph-level settings of a drawing text element: scalar attributes such as margins,
 * indent, level, alignment and tri-state flags, plus optional child parts for spacing, bullets,
 * tabs, default run properties and an extension list. The reading constructor first resets every
 * scalar to its "unset" sentinel. It then fills attributes through readChildren and child elements
 * through skipUnmatched, both keyed by positions in one shared name table. write reverses this: it
 * emits only the attributes that differ from their sentinel, then each child part that is present,
 * in a fixed order. The add and create methods build the same parts by hand, and each refuses to
 * replace a part that is already set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.office.engine.shared.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.office.engine.shared.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.office.engine.shared.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.office.engine.shared.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.office.engine.shared.ms.System.MathHelper;
import com.belvovio.metadata.internal.office.engine.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

/// <summary>
/// Drawing paragraph properties.
/// </summary>
public class DrawingParagraphProperties extends ChartElementBase {
    /// <summary>
    /// Gets or sets the left margin.
    /// </summary>
    public final double getMarginLeft() {
        return marginLeft;
    }

    public final void setMarginLeft(double value) {
        marginLeft = value;
    }

    /**
     * Left margin in points, converted from EMUs on read and back to EMUs on write; NaN means the
     * attribute is absent, and write then omits it.
     */
    private double marginLeft;

    /// <summary>
    /// Gets or sets the right margin.
    /// </summary>
    public final double getMarginRight() {
        return marginRight;
    }

    public final void setMarginRight(double value) {
        marginRight = value;
    }

    /**
     * Right margin in points, with the same NaN-means-absent rule as marginLeft.
     */
    private double marginRight;

    /// <summary>
    /// Gets or sets the level.
    /// </summary>
    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    /**
     * -1 means no lvl attribute, and write skips it.
     */
    private int level;

    /// <summary>
    /// Gets or sets the indent.
    /// </summary>
    public final double getIndent() {
        return indent;
    }

    public final void setIndent(double value) {
        indent = value;
    }

    /**
     * Indent in points; NaN means absent.
     */
    private double indent;

    /// <summary>
    /// Gets or sets the alignment.
    /// </summary>
    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        alignment = value;
    }

    /**
     * Code produced by AlignmentConverter; 0 is the unset value, so write omits it.
     */
    private int alignment;

    /// <summary>
    /// Gets or sets the default tab size.
    /// </summary>
    public final double getDefaultTabSize() {
        return defaultTabSize;
    }

    public final void setDefaultTabSize(double value) {
        defaultTabSize = value;
    }

    /**
     * Default tab size in points; NaN means absent.
     */
    private double defaultTabSize;

    /// <summary>
    /// Gets or sets the right-to-left flag.
    /// </summary>
    public final byte getRtl() {
        return rtl;
    }

    public final void setRtl(byte value) {
        rtl = value;
    }

    /**
     * Tri-state byte: -1 is unset and not written, 1 is written as "1", and any other value is
     * written as "0".
     */
    private byte rtl;

    /// <summary>
    /// Gets or sets the East Asian line break flag.
    /// </summary>
    public final byte getEaLineBreak() {
        return eaLineBreak;
    }

    public final void setEaLineBreak(byte value) {
        eaLineBreak = value;
    }

    /**
     * Same tri-state encoding as rtl.
     */
    private byte eaLineBreak;

    /// <summary>
    /// Gets or sets the font alignment.
    /// </summary>
    public final int getFontAlign() {
        return fontAlign;
    }

    public final void setFontAlign(int value) {
        fontAlign = value;
    }

    /**
     * Code produced by FontAlignConverter; -1 means unset.
     */
    private int fontAlign;

    /// <summary>
    /// Gets or sets the Latin line break flag.
    /// </summary>
    public final byte getLatinLineBreak() {
        return latinLineBreak;
    }

    public final void setLatinLineBreak(byte value) {
        latinLineBreak = value;
    }

    /**
     * Same tri-state encoding as rtl.
     */
    private byte latinLineBreak;

    /// <summary>
    /// Gets or sets the hanging punctuation flag.
    /// </summary>
    public final byte getHangingPunctuation() {
        return hangingPunctuation;
    }

    public final void setHangingPunctuation(byte value) {
        hangingPunctuation = value;
    }

    /**
     * Same tri-state encoding as rtl.
     */
    private byte hangingPunctuation;

    /// <summary>
    /// Gets the line spacing.
    /// </summary>
    public final Spacing getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Null when absent; set either by reading an lnSpc element or by addLineSpacing.
     */
    private Spacing lineSpacing;

    /// <summary>
    /// Gets the space before.
    /// </summary>
    public final Spacing getSpaceBefore() {
        return spaceBefore;
    }

    private Spacing spaceBefore;

    /// <summary>
    /// Gets the space after.
    /// </summary>
    public final Spacing getSpaceAfter() {
        return spaceAfter;
    }

    private Spacing spaceAfter;

    /// <summary>
    /// Gets the color of the bullet.
    /// </summary>
    public final VmlChild getBulletColor() {
        return bulletColor;
    }

    /**
     * Holds either a buClrTx or a buClr part; the VmlChild name records which one, and write uses
     * that name to choose the type to cast its value to.
     */
    private VmlChild bulletColor;

    /// <summary>
    /// Gets the size of the bullet.
    /// </summary>
    public final VmlChild getBulletSize() {
        return bulletSize;
    }

    /**
     * Holds one of the buSzTx, buSzPct or buSzPts parts, told apart by the VmlChild name.
     */
    private VmlChild bulletSize;

    /// <summary>
    /// Gets the bullet font.
    /// </summary>
    public final VmlChild getBulletFont() {
        return bulletFont;
    }

    /**
     * Holds either a buFontTx or a buFont part, told apart by the VmlChild name.
     */
    private VmlChild bulletFont;

    /// <summary>
    /// Gets the type of the bullet.
    /// </summary>
    public final VmlChild getBulletType() {
        return bulletType;
    }

    /**
     * Holds one of the buNone, buAutoNum, buChar or buBlip parts, told apart by the VmlChild name.
     */
    private VmlChild bulletType;

    /// <summary>
    /// Gets the list of tabs.
    /// </summary>
    public final TabList getTabList() {
        return tabList;
    }

    private TabList tabList;

    /// <summary>
    /// Gets the default run properties.
    /// </summary>
    public final DefaultRunProperties getDefaultRunProps() {
        return defaultRunProps;
    }

    private DefaultRunProperties defaultRunProps;

    /**
     * Set only by the reading constructor; it has no getter or add method and is written back
     * unchanged as the last child.
     */
    private ExtensionList3 extList;

    /**
     * Positions in this table drive every switch in the class: 0 to 10 are attributes and 11 to 27
     * are child elements, with the bullet groups at 14-15, 16-18, 19-20 and 21-24. Inserting or
     * reordering an entry shifts every case label after it.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "marL",
            "marR",
            "lvl",
            "indent",
            "algn",
            "defTabSz",
            "rtl",
            "eaLnBrk",
            "fontAlgn",
            "latinLnBrk",
            "hangingPunct",
            "lnSpc",
            "spcBef",
            "spcAft",
            "buClrTx",
            "buClr",
            "buSzTx",
            "buSzPct",
            "buSzPts",
            "buFontTx",
            "buFont",
            "buNone",
            "buAutoNum",
            "buChar",
            "buBlip",
            "tabLst",
            "defRPr",
            "extLst"
    );

    /// <summary>
    /// Initializes a new instance of the <see cref="DrawingParagraphProperties"/> class by reading XML.
    /// </summary>
    /// <param name="reader">The reader.</param>
    public DrawingParagraphProperties(XmlNodeReader reader) {
        // The sentinels must be in place before parsing, so that any attribute missing from the
        // markup stays unset.
        resetFields();
        // Attribute pass: each matched name is converted and stored, and returning false reports
        // the name as not handled here.
        readChildren(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // 12700 EMUs per point
                        marginLeft = XmlBooleanParser.parseLong(value) / 12700.0;
                        return true;
                    case 1:
                        marginRight = XmlBooleanParser.parseLong(value) / 12700.0;
                        return true;
                    case 2:
                        level = XmlBooleanParser.parseInt(value);
                        return true;
                    case 3:
                        indent = XmlBooleanParser.parseLong(value) / 12700.0;
                        return true;
                    case 4:
                        alignment = AlignmentConverter.parse(value);
                        return true;
                    case 5:
                        // Uses parseCoordinate rather than parseLong, but the same EMU-to-point
                        // division follows.
                        defaultTabSize = XmlBooleanParser.parseCoordinate(value) / 12700.0;
                        return true;
                    case 6:
                        // parseTriState yields the byte stored here; write later prints 1 as "1"
                        // and any other value except -1 as "0".
                        rtl = parseTriState(value);
                        return true;
                    case 7:
                        eaLineBreak = parseTriState(value);
                        return true;
                    case 8:
                        fontAlign = FontAlignConverter.parse(value);
                        return true;
                    case 9:
                        latinLineBreak = parseTriState(value);
                        return true;
                    case 10:
                        hangingPunctuation = parseTriState(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Element pass: each known child is built from the reader positioned on it. A second
        // element of the same bullet group replaces the one read before it, because each group has
        // a single field.
        skipUnmatched(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // The child is identified by local name only, so its namespace prefix is not
                // checked.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 11:
                        lineSpacing = new Spacing(reader);
                        break;
                    case 12:
                        spaceBefore = new Spacing(reader);
                        break;
                    case 13:
                        spaceAfter = new Spacing(reader);
                        break;
                    case 14:
                        // The VmlChild name is fixed to the table entry, so write's switch can
                        // find the same case again.
                        bulletColor = new VmlChild("buClrTx", new BulletColorText(reader));
                        break;
                    case 15:
                        bulletColor = new VmlChild("buClr", new BulletColor(reader));
                        break;
                    case 16:
                        bulletSize = new VmlChild("buSzTx", new BulletSizeText(reader));
                        break;
                    case 17:
                        bulletSize = new VmlChild("buSzPct", new BulletSizePercent(reader));
                        break;
                    case 18:
                        bulletSize = new VmlChild("buSzPts", new BulletSizePoints(reader));
                        break;
                    case 19:
                        bulletFont = new VmlChild("buFontTx", new BulletFontText(reader));
                        break;
                    case 20:
                        bulletFont = new VmlChild("buFont", new BulletFont(reader));
                        break;
                    case 21:
                        bulletType = new VmlChild("buNone", new BulletNone(reader));
                        break;
                    case 22:
                        // The buAutoNum element is read into an AnimationTiming object, and write
                        // casts it back to that same type.
                        bulletType = new VmlChild("buAutoNum", new AnimationTiming(reader));
                        break;
                    case 23:
                        bulletType = new VmlChild("buChar", new BulletChar(reader));
                        break;
                    case 24:
                        bulletType = new VmlChild("buBlip", new BulletBlip(reader));
                        break;
                    case 25:
                        tabList = new TabList(reader);
                        break;
                    case 26:
                        defaultRunProps = new DefaultRunProperties(reader);
                        break;
                    case 27:
                        extList = new ExtensionList3(reader);
                        break;

                    default:
                        return false;
                }
                // Every matched case ends here and reports the element as consumed.
                return true;
            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="DrawingParagraphProperties"/> class.
    /// </summary>
    public DrawingParagraphProperties() {
        // Builds an empty set with all scalars unset and all child parts null; callers fill it
        // through the setters and the add and create methods.
        resetFields();
    }

    /**
     * Sets the sentinels that write tests: NaN for the point-valued doubles, -1 for level,
     * fontAlign and the tri-state bytes, and 0 for alignment. Child references are not touched, so
     * they stay null in both constructors until reading or an add call sets them.
     */
    private void resetFields() {
        marginLeft = Double.NaN;
        marginRight = Double.NaN;
        level = -1;
        indent = Double.NaN;
        alignment = 0;
        defaultTabSize = Double.NaN;
        rtl = -1;
        eaLineBreak = -1;
        fontAlign = -1;
        latinLineBreak = -1;
        hangingPunctuation = -1;
    }

    /// <summary>
    /// Writes the paragraph properties XML element.
    /// </summary>
    /// <param name="prefix">The prefix.</param>
    /// <param name="writer">The writer.</param>
    /// <param name="localName">Name of the local.</param>
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        // All attributes follow the start element directly, before the first child element is
        // written.
        writer.writeStartElement(prefix, localName, null);
        if (!DoubleChecks.isNaN(marginLeft)) {
            // Converts points back to EMUs, for example 2.5 * 12700 = 31750. The result is rounded
            // and passed through TypeConverter.changeType before formatting.
            writer.writeAttributeString("marL",
                    XmlBooleanParser.formatDouble(TypeConverter.changeType(MathHelper.round(marginLeft * 12700.0), 14)));
        }
        if (!DoubleChecks.isNaN(marginRight)) {
            writer.writeAttributeString("marR",
                    XmlBooleanParser.formatDouble(TypeConverter.changeType(MathHelper.round(marginRight * 12700.0), 14)));
        }
        if (level != -1) {
            writer.writeAttributeString("lvl", XmlBooleanParser.formatInt(level));
        }
        if (!DoubleChecks.isNaN(indent)) {
            writer.writeAttributeString("indent",
                    XmlBooleanParser.formatDouble(TypeConverter.changeType(MathHelper.round(indent * 12700.0), 14)));
        }
        // An alignment whose code is 0 cannot be told apart from "not set" and is never written.
        if (alignment != 0) {
            writer.writeAttributeString("algn", AlignmentConverter.format(alignment));
        }
        if (!DoubleChecks.isNaN(defaultTabSize)) {
            writer.writeAttributeString("defTabSz",
                    XmlBooleanParser.formatDouble(TypeConverter.changeType(MathHelper.round(defaultTabSize * 12700.0), 14)));
        }
        if (rtl != -1) {
            // Only 1 prints "1"; any other value except -1 prints "0".
            writer.writeAttributeString("rtl", rtl == 1 ? "1" : "0");
        }
        if (eaLineBreak != -1) {
            writer.writeAttributeString("eaLnBrk", eaLineBreak == 1 ? "1" : "0");
        }
        if (fontAlign != -1) {
            writer.writeAttributeString("fontAlgn", FontAlignConverter.format(fontAlign));
        }
        if (latinLineBreak != -1) {
            writer.writeAttributeString("latinLnBrk", latinLineBreak == 1 ? "1" : "0");
        }
        if (hangingPunctuation != -1) {
            writer.writeAttributeString("hangingPunct", hangingPunctuation == 1 ? "1" : "0");
        }

        // Children are written in this fixed order whatever order they were read or added in, and
        // every child uses the "a" prefix rather than the prefix argument.
        if (lineSpacing != null) {
            lineSpacing.write("a", writer, "lnSpc");
        }
        if (spaceBefore != null) {
            spaceBefore.write("a", writer, "spcBef");
        }
        if (spaceAfter != null) {
            spaceAfter.write("a", writer, "spcAft");
        }

        if (bulletColor != null) {
            // The stored name picks the concrete type to cast to; a name outside cases 14 and 15
            // matches no case, so nothing is written.
            switch (attributeNames.indexOf(bulletColor.getName())) {
                case 14:
                    BulletColorText bulletColorText = (BulletColorText) bulletColor.getValue();
                    bulletColorText.write("a", writer, bulletColor.getName());
                    break;
                case 15:
                    BulletColor bulletColor2 = (BulletColor) bulletColor.getValue();
                    bulletColor2.write("a", writer, bulletColor.getName());
                    break;
            }
        }

        if (bulletSize != null) {
            // Same dispatch as for the bullet color; only names at positions 16 to 18 produce
            // output.
            switch (attributeNames.indexOf(bulletSize.getName())) {
                case 16:
                    BulletSizeText bulletSizeText = (BulletSizeText) bulletSize.getValue();
                    bulletSizeText.write("a", writer, bulletSize.getName());
                    break;
                case 17:
                    BulletSizePercent bulletSizePercent = (BulletSizePercent) bulletSize.getValue();
                    bulletSizePercent.write("a", writer, bulletSize.getName());
                    break;
                case 18:
                    BulletSizePoints bulletSizePoints = (BulletSizePoints) bulletSize.getValue();
                    bulletSizePoints.write("a", writer, bulletSize.getName());
                    break;
            }
        }

        if (bulletFont != null) {
            // Only names at positions 19 and 20 produce output.
            switch (attributeNames.indexOf(bulletFont.getName())) {
                case 19:
                    BulletFontText bulletFontText = (BulletFontText) bulletFont.getValue();
                    bulletFontText.write("a", writer, bulletFont.getName());
                    break;
                case 20:
                    BulletFont bulletFont2 = (BulletFont) bulletFont.getValue();
                    bulletFont2.write("a", writer, bulletFont.getName());
                    break;
            }
        }

        if (bulletType != null) {
            // Only names at positions 21 to 24 produce output; position 22 is cast to
            // AnimationTiming, matching how it was read.
            switch (attributeNames.indexOf(bulletType.getName())) {
                case 21:
                    BulletNone bulletNone = (BulletNone) bulletType.getValue();
                    bulletNone.write("a", writer, bulletType.getName());
                    break;
                case 22:
                    AnimationTiming animationTiming = (AnimationTiming) bulletType.getValue();
                    animationTiming.write("a", writer, bulletType.getName());
                    break;
                case 23:
                    BulletChar bulletChar = (BulletChar) bulletType.getValue();
                    bulletChar.write("a", writer, bulletType.getName());
                    break;
                case 24:
                    BulletBlip bulletBlip = (BulletBlip) bulletType.getValue();
                    bulletBlip.write("a", writer, bulletType.getName());
                    break;
            }
        }

        if (tabList != null) {
            tabList.write("a", writer, "tabLst");
        }
        if (defaultRunProps != null) {
            defaultRunProps.write("a", writer, "defRPr");
        }

        // extList, when it was read, is emitted last, just before the element is closed.
        if (extList != null) {
            extList.write("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates the line spacing child on demand. A second call, or a call after an lnSpc element
     * was read, throws DuplicateElementException instead of replacing the existing part.
     */
    public final Spacing addLineSpacing() {
        if (lineSpacing != null) {
            throw new DuplicateElementException("Only one <lnSpc> element can be added.");
        }

        lineSpacing = new Spacing();
        return lineSpacing;
    }

    /**
     * Same one-time rule as addLineSpacing, applied to spcBef.
     */
    public final Spacing addSpaceBefore() {
        if (spaceBefore != null) {
            throw new DuplicateElementException("Only one <spcBef> element can be added.");
        }

        spaceBefore = new Spacing();
        return spaceBefore;
    }

    /**
     * Same one-time rule as addLineSpacing, applied to spcAft.
     */
    public final Spacing addSpaceAfter() {
        if (spaceAfter != null) {
            throw new DuplicateElementException("Only one <spcAft> element can be added.");
        }

        spaceAfter = new Spacing();
        return spaceAfter;
    }

    /**
     * Same one-time rule, applied to the tab list.
     */
    public final TabList addTabList() {
        if (tabList != null) {
            throw new DuplicateElementException("Only one <tabLst> element can be added.");
        }

        tabList = new TabList();
        return tabList;
    }

    /**
     * Same one-time rule, applied to the default run properties.
     */
    public final DefaultRunProperties addDefaultRunProps() {
        if (defaultRunProps != null) {
            throw new DuplicateElementException("Only one <defRPr> element can be added.");
        }

        defaultRunProps = new DefaultRunProperties();
        return defaultRunProps;
    }

    /**
     * name must be buNone, buAutoNum, buChar or buBlip. The existing-part check runs first, so a
     * second call throws even with a bad name. An unknown name also raises
     * DuplicateElementException, with the "Wrong element" message.
     */
    public final VmlChild createBulletType(String name) {
        if (bulletType != null) {
            throw new DuplicateElementException("TextBullet already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 21:
                bulletType = new VmlChild("buNone", new BulletNone());
                break;
            case 22:
                bulletType = new VmlChild("buAutoNum", new AnimationTiming());
                break;
            case 23:
                bulletType = new VmlChild("buChar", new BulletChar());
                break;
            case 24:
                bulletType = new VmlChild("buBlip", new BulletBlip());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        return bulletType;
    }

    /**
     * Accepts only buClrTx or buClr, with the same order of checks as createBulletType.
     */
    public final VmlChild createBulletColor(String name) {
        if (bulletColor != null) {
            throw new DuplicateElementException("TextBulletColor already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 14:
                bulletColor = new VmlChild("buClrTx", new BulletColorText());
                break;
            case 15:
                bulletColor = new VmlChild("buClr", new BulletColor());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        return bulletColor;
    }

    /**
     * Accepts only buSzTx, buSzPct or buSzPts; anything else throws after the existing-part check.
     */
    public final VmlChild createBulletSize(String name) {
        if (bulletSize != null) {
            throw new DuplicateElementException("TextBulletSize already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 16:
                bulletSize = new VmlChild("buSzTx", new BulletSizeText());
                break;
            case 17:
                bulletSize = new VmlChild("buSzPct", new BulletSizePercent());
                break;
            case 18:
                bulletSize = new VmlChild("buSzPts", new BulletSizePoints());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        return bulletSize;
    }

    /**
     * Accepts only buFontTx or buFont; both an existing font and an unknown name throw
     * DuplicateElementException.
     */
    public final VmlChild createBulletFont(String name) {
        if (bulletFont != null) {
            throw new DuplicateElementException("TextBulletTypeface already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 19:
                bulletFont = new VmlChild("buFontTx", new BulletFontText());
                break;
            case 20:
                bulletFont = new VmlChild("buFont", new BulletFont());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        return bulletFont;
    }
}

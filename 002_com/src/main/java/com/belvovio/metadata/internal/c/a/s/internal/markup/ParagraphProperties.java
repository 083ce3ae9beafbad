/*
 * Models paragraph formatting attributes with fo:, style: and text: names, plus tab-stops,
 * drop-cap and background-image child elements and any other child elements, read from an
 * XmlNodeReader and written back through a MarkupWriter. initDefaults puts each non-string
 * attribute at an unset marker: -1 for tri-state bytes, 0 for enumerated ints and 0xFFFFFFFFL for
 * unsigned counts, while strings start as null. write omits any attribute still unset or null, so
 * absent input attributes stay absent in the output. The reader constructor fills attributes
 * through a matcher, then walks child nodes up to the element's own end tag. addElement and the
 * accessors let callers change the object before writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import java.util.Iterator;

/**
 * Represents paragraph properties.
 *
 * @see ChartElementBase
 */
public class ParagraphProperties extends ChartElementBase {
    /**
     * Attribute.
     */
    private String lineHeight;

    /**
     * Attribute.
     */
    private String lineHeightAtLeast;

    /**
     * Attribute.
     */
    private String lineSpacing;

    /**
     * Attribute.
     */
    private byte fontIndependentLineSpacing;

    /**
     * Attribute.
     */
    private int textAlign;

    /**
     * Attribute.
     */
    private int textAlignLast;

    /**
     * Attribute.
     */
    private byte justifySingleWord;

    /**
     * Attribute.
     */
    private int keepTogether;

    /**
     * Attribute.
     */
    private long widows;

    /**
     * Attribute.
     */
    private long orphans;

    /**
     * Attribute.
     */
    private String tabStopDistance;

    /**
     * Attribute.
     */
    private int hyphenationKeep;

    /**
     * Attribute.
     */
    private String hyphenationLadderCount;

    /**
     * Attribute.
     */
    private byte registerTrue;

    /**
     * Attribute.
     */
    private String marginLeft;

    /**
     * Attribute.
     */
    private String marginRight;

    /**
     * Attribute.
     */
    private String textIndent;

    /**
     * Attribute.
     */
    private byte autoTextIndent;

    /**
     * Attribute.
     */
    private String marginTop;

    /**
     * Attribute.
     */
    private String marginBottom;

    /**
     * Attribute.
     */
    private String margin;

    /**
     * Attribute.
     */
    private int breakBefore;

    /**
     * Attribute.
     */
    private int breakAfter;

    /**
     * Attribute.
     */
    private String backgroundColor;

    /**
     * Attribute.
     */
    private String border;

    /**
     * Attribute.
     */
    private String borderTop;

    /**
     * Attribute.
     */
    private String borderBottom;

    /**
     * Attribute.
     */
    private String borderLeft;

    /**
     * Attribute.
     */
    private String borderRight;

    /**
     * Attribute.
     */
    private String borderLineWidth;

    /**
     * Attribute.
     */
    private String borderLineWidthTop;

    /**
     * Attribute.
     */
    private String borderLineWidthBottom;

    /**
     * Attribute.
     */
    private String borderLineWidthLeft;

    /**
     * Attribute.
     */
    private String borderLineWidthRight;

    /**
     * Attribute.
     */
    private String padding;

    /**
     * Attribute.
     */
    private String paddingTop;

    /**
     * Attribute.
     */
    private String paddingBottom;

    /**
     * Attribute.
     */
    private String paddingLeft;

    /**
     * Attribute.
     */
    private String paddingRight;

    /**
     * Attribute.
     */
    private String shadow;

    /**
     * Attribute.
     */
    private int keepWithNext;

    /**
     * Attribute.
     */
    private boolean numberLines;

    /**
     * Attribute.
     */
    private long lineNumber;

    /**
     * Attribute.
     */
    private int textAutospace;

    /**
     * Attribute.
     */
    private int punctuationWrap;

    /**
     * Attribute.
     */
    private int lineBreak;

    /**
     * Attribute.
     */
    private int verticalAlign;

    /**
     * Attribute.
     */
    private int writingMode;

    /**
     * Attribute.
     */
    private byte writingModeAutomatic;

    /**
     * Attribute.
     */
    private byte snapToLayoutGrid;

    /**
     * Attribute.
     */
    private String pageNumber;

    /**
     * Attribute.
     */
    private String backgroundTransparency;

    /**
     * Element list.
     */
    private ItemList<VmlChild> elements;

    /**
     * Children.
     */
    private ItemList<CellStyleChild> children;

    /**
     * Attribute names.
     */
    private final static AttributeNameTable attributeNames = new AttributeNameTable("fo:line-height", "style:line-height-at-least", "style:line-spacing", "style:font-independent-line-spacing", "fo:text-align", "fo:text-align-last", "style:justify-single-word", "fo:keep-together", "fo:widows", "fo:orphans", "style:tab-stop-distance", "fo:hyphenation-keep", "fo:hyphenation-ladder-count", "style:register-true", "fo:margin-left", "fo:margin-right", "fo:text-indent", "style:auto-text-indent", "fo:margin-top", "fo:margin-bottom", "fo:margin", "fo:break-before", "fo:break-after", "fo:background-color", "fo:border", "fo:border-top", "fo:border-bottom", "fo:border-left", "fo:border-right", "style:border-line-width", "style:border-line-width-top", "style:border-line-width-bottom", "style:border-line-width-left", "style:border-line-width-right", "fo:padding", "fo:padding-top", "fo:padding-bottom", "fo:padding-left", "fo:padding-right", "style:shadow", "fo:keep-with-next", "text:number-lines", "text:line-number", "style:text-autospace", "style:punctuation-wrap", "style:line-break", "style:vertical-align", "style:writing-mode", "style:writing-mode-automatic", "style:snap-to-layout-grid", "style:page-number", "style:background-transparency", "tab-stops", "drop-cap", "background-image");

    /**
     * Initializes a new instance of the <see cref="ParagraphProperties"/> class.
     *
     * @param reader The XML reader.
     */
    public ParagraphProperties(final XmlNodeReader reader) {
        // The markers and both lists are set before parsing, so attributes missing from the input
        // stay unset and the child loop has lists to append to.
        this.initDefaults();

        // The matcher stores each recognized attribute and returns true. Case numbers 0 to 51
        // follow the order of the attribute names in attributeNames.
        this.skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        lineHeight = value;
                        return true;
                    }
                    case 1: {
                        lineHeightAtLeast = value;
                        return true;
                    }
                    case 2: {
                        lineSpacing = value;
                        return true;
                    }
                    case 3: {
                        // The byte returned here is what write later compares with -1 to skip the
                        // attribute and with 1 to write "true". Every other tri-state field is
                        // filled the same way.
                        fontIndependentLineSpacing = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 4: {
                        // Enumerated attributes are kept as ints from each type's parse method.
                        // write turns them back with the matching format method and skips the
                        // value 0.
                        textAlign = TextAlign.parse(value);
                        return true;
                    }
                    case 5: {
                        textAlignLast = TextAlignLast.parse(value);
                        return true;
                    }
                    case 6: {
                        justifySingleWord = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 7: {
                        keepTogether = KeepTogether.parse(value);
                        return true;
                    }
                    case 8: {
                        // A long holds the parsed unsigned count. write skips 0xFFFFFFFFL, the
                        // value initDefaults uses to mean unset.
                        widows = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 9: {
                        orphans = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 10: {
                        tabStopDistance = value;
                        return true;
                    }
                    case 11: {
                        hyphenationKeep = HyphenationKeep.parse(value);
                        return true;
                    }
                    case 12: {
                        // The ladder count is kept as the raw string rather than parsed as a
                        // number, so write emits exactly the text that was read.
                        hyphenationLadderCount = value;
                        return true;
                    }
                    case 13: {
                        registerTrue = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 14: {
                        marginLeft = value;
                        return true;
                    }
                    case 15: {
                        marginRight = value;
                        return true;
                    }
                    case 16: {
                        textIndent = value;
                        return true;
                    }
                    case 17: {
                        autoTextIndent = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 18: {
                        marginTop = value;
                        return true;
                    }
                    case 19: {
                        marginBottom = value;
                        return true;
                    }
                    case 20: {
                        margin = value;
                        return true;
                    }
                    case 21: {
                        breakBefore = BreakBefore.parse(value);
                        return true;
                    }
                    case 22: {
                        breakAfter = BreakAfter.parse(value);
                        return true;
                    }
                    case 23: {
                        backgroundColor = value;
                        return true;
                    }
                    case 24: {
                        border = value;
                        return true;
                    }
                    case 25: {
                        borderTop = value;
                        return true;
                    }
                    case 26: {
                        borderBottom = value;
                        return true;
                    }
                    case 27: {
                        borderLeft = value;
                        return true;
                    }
                    case 28: {
                        borderRight = value;
                        return true;
                    }
                    case 29: {
                        borderLineWidth = value;
                        return true;
                    }
                    case 30: {
                        borderLineWidthTop = value;
                        return true;
                    }
                    case 31: {
                        borderLineWidthBottom = value;
                        return true;
                    }
                    case 32: {
                        borderLineWidthLeft = value;
                        return true;
                    }
                    case 33: {
                        borderLineWidthRight = value;
                        return true;
                    }
                    case 34: {
                        padding = value;
                        return true;
                    }
                    case 35: {
                        paddingTop = value;
                        return true;
                    }
                    case 36: {
                        paddingBottom = value;
                        return true;
                    }
                    case 37: {
                        paddingLeft = value;
                        return true;
                    }
                    case 38: {
                        paddingRight = value;
                        return true;
                    }
                    case 39: {
                        shadow = value;
                        return true;
                    }
                    case 40: {
                        keepWithNext = TextParagraph.parse(value);
                        return true;
                    }
                    case 41: {
                        // Unlike the tri-state fields, numberLines is a plain boolean. write
                        // therefore cannot tell a parsed false from the default, and it emits the
                        // attribute only when the value is true.
                        numberLines = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 42: {
                        // lineNumber uses the same unsigned parse and 0xFFFFFFFFL unset marker as
                        // widows and orphans.
                        lineNumber = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 43: {
                        textAutospace = TextAutospace.parse(value);
                        return true;
                    }
                    case 44: {
                        punctuationWrap = PunctuationWrap.parse(value);
                        return true;
                    }
                    case 45: {
                        lineBreak = LineBreak.parse(value);
                        return true;
                    }
                    case 46: {
                        verticalAlign = VerticalAlign.parse(value);
                        return true;
                    }
                    case 47: {
                        writingMode = WritingMode.parse(value);
                        return true;
                    }
                    case 48: {
                        writingModeAutomatic = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 49: {
                        snapToLayoutGrid = ChartElementBase.parseTriState(value);
                        return true;
                    }
                    case 50: {
                        pageNumber = value;
                        return true;
                    }
                    case 51: {
                        backgroundTransparency = value;
                        return true;
                    }
                    // Unknown attributes return false and leave every field unchanged.
                    default: {
                        return false;
                    }
                }
            }
        });

        // A self-closing element has no children and no end tag, so the loop below would otherwise
        // read on into the nodes that follow it.
        if (reader.isEmptyElement()) {
            return;
        }

        // The name is captured before the reader moves, so the loop can find this element's own
        // end tag.
        final String name = reader.getName();
        boolean next = false;

        // A child read by a nested constructor already stands on the next node, so no read is needed then.
        while ((next && !reader.isEOF()) || reader.read()) {
            // next is cleared on every pass, so only the pass right after a CellStyleChild is
            // built skips the read.
            next = false;

            // Node type 15: end element.
            if ((reader.getNodeType() == 15) && StringHelper.areEqual(reader.getName(), name)) {
                // Requiring the same name keeps an end tag with a different name from stopping the
                // loop.
                break;
            }

            // Node type 1: element.
            if (reader.getNodeType() != 1) {
                // Text, whitespace and other non-element nodes between children are passed over.
                continue;
            }

            // Only indices 52 to 54 name known children. Every other element name falls to the
            // default branch, including a name that matches an attribute entry (0 to 51).
            switch (attributeNames.indexOf(reader.getName())) {
                case 52: {
                    TabStops tabStops = new TabStops(reader);
                    // Each known child is wrapped with its fixed name, so write can pick its type
                    // again by looking the same name up.
                    elements.addItem(new VmlChild("tab-stops", tabStops));
                    break;
                }
                case 53: {
                    DropCap dropCap = new DropCap(reader);
                    elements.addItem(new VmlChild("drop-cap", dropCap));
                    break;
                }
                case 54: {
                    BackgroundImage backgroundImage = new BackgroundImage(reader);
                    elements.addItem(new VmlChild("background-image", backgroundImage));
                    break;
                }
                default: {
                    CellStyleChild cellStyleChild = new CellStyleChild(reader);
                    children.addItem(cellStyleChild);
                    // The next pass tests the node that the CellStyleChild constructor left the
                    // reader on, instead of reading past it. The three known-child branches leave
                    // next false and read again.
                    next = true;
                    break;
                }
            }
        }
    }

    /**
     * Initializes a new instance of the <see cref="ParagraphProperties"/> class.
     */
    public ParagraphProperties() {
        // Gives an object with every attribute unset and both lists empty, so write emits only the
        // start and end of an empty element.
        this.initDefaults();
    }

    /**
     * Initializes the defaults.
     */
    private void initDefaults() {
        // -1 marks a tri-state byte as unset. write maps 1 to "true" and any other value to
        // "false".
        this.fontIndependentLineSpacing = -1;
        // 0 marks an enumerated int as unset, and write leaves it out.
        this.textAlign = 0;
        this.textAlignLast = 0;
        this.justifySingleWord = -1;
        this.keepTogether = 0;
        // 0xFFFFFFFFL marks an unsigned count as unset. write compares it after masking to 32
        // bits.
        this.widows = 0xFFFFFFFFL;
        this.orphans = 0xFFFFFFFFL;
        this.hyphenationKeep = 0;
        this.registerTrue = -1;
        this.autoTextIndent = -1;
        this.breakBefore = 0;
        this.breakAfter = 0;
        this.keepWithNext = 0;
        this.numberLines = false;
        this.lineNumber = 0xFFFFFFFFL;
        this.textAutospace = 0;
        this.punctuationWrap = 0;
        this.lineBreak = 0;
        this.verticalAlign = 0;
        this.writingMode = 0;
        this.writingModeAutomatic = -1;
        this.snapToLayoutGrid = -1;
        // Both lists are created here, so the constructors, addElement and write never meet a null
        // list.
        this.elements = new ItemList<VmlChild>();
        this.children = new ItemList<CellStyleChild>();
    }

    /**
     * Writes element to XML.
     *
     * @param prefix The namespace prefix.
     * @param writer The markup writer.
     * @param name   The element name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // Attributes are written first, in the order of attributeNames, because they belong to the
        // start tag. The named children follow, then the other children, then the end tag.
        writer.writeStartElement(prefix, name, null);

        if (this.lineHeight != null) {
            writer.writeAttribute("fo:line-height", this.lineHeight);
        }

        if (this.lineHeightAtLeast != null) {
            writer.writeAttribute("style:line-height-at-least", this.lineHeightAtLeast);
        }

        if (this.lineSpacing != null) {
            writer.writeAttribute("style:line-spacing", this.lineSpacing);
        }

        // For example, a stored 1 writes "true", 0 writes "false", and the default -1 writes
        // nothing.
        if (this.fontIndependentLineSpacing != -1) {
            writer.writeAttribute("style:font-independent-line-spacing", (this.fontIndependentLineSpacing == 1) ? "true" : "false");
        }

        // Enumerated values pass through the type's format method only when they are not 0, so a
        // default object adds none of these attributes.
        if (this.textAlign != 0) {
            writer.writeAttribute("fo:text-align", TextAlign.format(this.textAlign));
        }

        if (this.textAlignLast != 0) {
            writer.writeAttribute("fo:text-align-last", TextAlignLast.format(this.textAlignLast));
        }

        if (this.justifySingleWord != -1) {
            writer.writeAttribute("style:justify-single-word", (this.justifySingleWord == 1) ? "true" : "false");
        }

        if (this.keepTogether != 0) {
            writer.writeAttribute("fo:keep-together", KeepTogether.format(this.keepTogether));
        }

        // Masking compares only the low 32 bits. The default 0xFFFFFFFFL is skipped, while a
        // parsed count such as 2 is written.
        if ((this.widows & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("fo:widows", XmlBooleanParser.format(this.widows));
        }

        if ((this.orphans & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("fo:orphans", XmlBooleanParser.format(this.orphans));
        }

        if (this.tabStopDistance != null) {
            writer.writeAttribute("style:tab-stop-distance", this.tabStopDistance);
        }

        if (this.hyphenationKeep != 0) {
            writer.writeAttribute("fo:hyphenation-keep", HyphenationKeep.format(this.hyphenationKeep));
        }

        if (this.hyphenationLadderCount != null) {
            writer.writeAttribute("fo:hyphenation-ladder-count", this.hyphenationLadderCount);
        }

        if (this.registerTrue != -1) {
            writer.writeAttribute("style:register-true", (this.registerTrue == 1) ? "true" : "false");
        }

        if (this.marginLeft != null) {
            writer.writeAttribute("fo:margin-left", this.marginLeft);
        }

        if (this.marginRight != null) {
            writer.writeAttribute("fo:margin-right", this.marginRight);
        }

        if (this.textIndent != null) {
            writer.writeAttribute("fo:text-indent", this.textIndent);
        }

        if (this.autoTextIndent != -1) {
            writer.writeAttribute("style:auto-text-indent", (this.autoTextIndent == 1) ? "true" : "false");
        }

        if (this.marginTop != null) {
            writer.writeAttribute("fo:margin-top", this.marginTop);
        }

        if (this.marginBottom != null) {
            writer.writeAttribute("fo:margin-bottom", this.marginBottom);
        }

        if (this.margin != null) {
            writer.writeAttribute("fo:margin", this.margin);
        }

        if (this.breakBefore != 0) {
            writer.writeAttribute("fo:break-before", BreakBefore.format(this.breakBefore));
        }

        if (this.breakAfter != 0) {
            writer.writeAttribute("fo:break-after", BreakAfter.format(this.breakAfter));
        }

        if (this.backgroundColor != null) {
            writer.writeAttribute("fo:background-color", this.backgroundColor);
        }

        if (this.border != null) {
            writer.writeAttribute("fo:border", this.border);
        }

        if (this.borderTop != null) {
            writer.writeAttribute("fo:border-top", this.borderTop);
        }

        if (this.borderBottom != null) {
            writer.writeAttribute("fo:border-bottom", this.borderBottom);
        }

        if (this.borderLeft != null) {
            writer.writeAttribute("fo:border-left", this.borderLeft);
        }

        if (this.borderRight != null) {
            writer.writeAttribute("fo:border-right", this.borderRight);
        }

        if (this.borderLineWidth != null) {
            writer.writeAttribute("style:border-line-width", this.borderLineWidth);
        }

        if (this.borderLineWidthTop != null) {
            writer.writeAttribute("style:border-line-width-top", this.borderLineWidthTop);
        }

        if (this.borderLineWidthBottom != null) {
            writer.writeAttribute("style:border-line-width-bottom", this.borderLineWidthBottom);
        }

        if (this.borderLineWidthLeft != null) {
            writer.writeAttribute("style:border-line-width-left", this.borderLineWidthLeft);
        }

        if (this.borderLineWidthRight != null) {
            writer.writeAttribute("style:border-line-width-right", this.borderLineWidthRight);
        }

        if (this.padding != null) {
            writer.writeAttribute("fo:padding", this.padding);
        }

        if (this.paddingTop != null) {
            writer.writeAttribute("fo:padding-top", this.paddingTop);
        }

        if (this.paddingBottom != null) {
            writer.writeAttribute("fo:padding-bottom", this.paddingBottom);
        }

        if (this.paddingLeft != null) {
            writer.writeAttribute("fo:padding-left", this.paddingLeft);
        }

        if (this.paddingRight != null) {
            writer.writeAttribute("fo:padding-right", this.paddingRight);
        }

        if (this.shadow != null) {
            writer.writeAttribute("style:shadow", this.shadow);
        }

        if (this.keepWithNext != 0) {
            writer.writeAttribute("fo:keep-with-next", TextParagraph.format(this.keepWithNext));
        }

        // The ternary always yields "true" here, because this branch runs only when numberLines is
        // true.
        if (this.numberLines) {
            writer.writeAttribute("text:number-lines", this.numberLines ? "true" : "false");
        }

        // lineNumber follows the same mask-and-skip rule as widows and orphans.
        if ((this.lineNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("text:line-number", XmlBooleanParser.format(this.lineNumber));
        }

        if (this.textAutospace != 0) {
            writer.writeAttribute("style:text-autospace", TextAutospace.format(this.textAutospace));
        }

        if (this.punctuationWrap != 0) {
            writer.writeAttribute("style:punctuation-wrap", PunctuationWrap.format(this.punctuationWrap));
        }

        if (this.lineBreak != 0) {
            writer.writeAttribute("style:line-break", LineBreak.format(this.lineBreak));
        }

        if (this.verticalAlign != 0) {
            writer.writeAttribute("style:vertical-align", VerticalAlign.format(this.verticalAlign));
        }

        if (this.writingMode != 0) {
            writer.writeAttribute("style:writing-mode", WritingMode.format(this.writingMode));
        }

        if (this.writingModeAutomatic != -1) {
            writer.writeAttribute("style:writing-mode-automatic", (this.writingModeAutomatic == 1) ? "true" : "false");
        }

        if (this.snapToLayoutGrid != -1) {
            writer.writeAttribute("style:snap-to-layout-grid", (this.snapToLayoutGrid == 1) ? "true" : "false");
        }

        if (this.pageNumber != null) {
            writer.writeAttribute("style:page-number", this.pageNumber);
        }

        if (this.backgroundTransparency != null) {
            writer.writeAttribute("style:background-transparency", this.backgroundTransparency);
        }

        // Named children are written before the other children, each under the "style" prefix and
        // with the name stored when it was read or added.
        Iterator<VmlChild> iterator = this.elements.iterator();
        try {
            while (iterator.hasNext()) {
                VmlChild child = iterator.next();

                // The stored name picks the cast. Entries come only from the constructor or
                // addElement, which use only these three names, so each cast matches the object
                // stored with it.
                switch (attributeNames.indexOf(child.getName())) {
                    case 52:
                        ((TabStops) child.getElement()).write("style", writer, child.getName());
                        break;
                    case 53:
                        ((DropCap) child.getElement()).write("style", writer, child.getName());
                        break;
                    case 54:
                        ((BackgroundImage) child.getElement()).write("style", writer, child.getName());
                        break;
                }

            }
        } finally {
            // Disposal sits in finally, so it also runs if a child's write throws, and only when
            // the iterator passes the Disposable check.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The other children come after the named ones, in the order they were read.
        Iterator<CellStyleChild> iterator0 = this.children.iterator();
        try {
            while (iterator0.hasNext()) {
                CellStyleChild child = iterator0.next();
                // Unlike the named children, these get an empty prefix and an empty name.
                child.write("", writer, "");
            }
        } finally {
            if (TypeConverter.isIterator(iterator0, Disposable.class)) {
                ((Disposable) iterator0).dispose();
            }
        }

        // Closes the element opened at the start of write, after every attribute and child has
        // been written.
        writer.writeEndElement();
    }

    /**
     * Adds new element.
     *
     * @param name The element name.
     * @return Created element.
     */
    public final VmlChild addElement(String name) {
        VmlChild child;

        // Only tab-stops, drop-cap and background-image are accepted. The new child is built with
        // its type's no-argument constructor and stored under its fixed name.
        switch (attributeNames.indexOf(name)) {
            case 52: {
                child = new VmlChild("tab-stops", new TabStops());
                break;
            }
            case 53: {
                child = new VmlChild("drop-cap", new DropCap());
                break;
            }
            case 54: {
                child = new VmlChild("background-image", new BackgroundImage());
                break;
            }
            default: {
                // Any other name throws, including attribute names, and nothing is added to the
                // list.
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
            }
        }

        // Each call appends, so two calls with the same name give two entries, which write emits
        // in order. The returned wrapper gives the caller access to the new element through
        // getElement.
        this.elements.addItem(child);
        return child;
    }

    /**
     * Gets the line height.
     */
    public final String getLineHeight() {
        // Returns the string as read or set; null means the attribute is absent.
        return lineHeight;
    }

    /**
     * Set the line height.
     * May be null, null is ignored.
     */
    public final void setLineHeight(String value) {
        // A null value clears the attribute, so write leaves it out.
        lineHeight = value;
    }

    /**
     * Gets the font independent line spacing. Acceptable values of the enumeration type <see langword="true"/> or <see langword="false"/>.
     */
    public final byte getFontIndependentLineSpacing() {
        return fontIndependentLineSpacing;
    }

    /**
     * Set the font independent line spacing. Acceptable values of the enumeration type <see langword="true"/> or <see langword="false"/>.
     */
    public final void setFontIndependentLineSpacing(byte value) {
        // Pass 1 to write "true", -1 to leave the attribute out, and any other value to write
        // "false".
        fontIndependentLineSpacing = value;
    }

    /**
     * Gets the text align.
     */
    public final int getTextAlign() {
        return textAlign;
    }

    /**
     * Set the text align.
     * Should be one from the enumeration <see cref="TextAlign"/>.
     */
    public final void setTextAlign(int value) {
        // 0 leaves fo:text-align out of the output; any other value goes through TextAlign.format.
        textAlign = value;
    }

    /**
     * Set the tab stop distance.
     */
    public final void setTabStopDistance(String value) {
        // Null leaves style:tab-stop-distance out of the output.
        tabStopDistance = value;
    }

    /**
     * Gets the margin left.
     */
    public final String getMarginLeft() {
        return marginLeft;
    }

    /**
     * Set the margin left.
     * May be null, null is ignored.
     */
    public final void setMarginLeft(String value) {
        // Null leaves fo:margin-left out of the output.
        marginLeft = value;
    }

    /**
     * Gets the margin right.
     */
    public final String getMarginRight() {
        return marginRight;
    }

    /**
     * Set the margin right.
     * May be null, null is ignored.
     */
    public final void setMarginRight(String value) {
        marginRight = value;
    }

    /**
     * Gets the text indent.
     */
    public final String getTextIndent() {
        return textIndent;
    }

    /**
     * Set text indent.
     * May be null, null is ignored.
     */
    public final void setTextIndent(String value) {
        // Null leaves fo:text-indent out of the output.
        textIndent = value;
    }

    /**
     * Gets the margin top.
     */
    public final String getMarginTop() {
        return marginTop;
    }

    /**
     * Set the margin top.
     * May be null, null is ignored.
     */
    public final void setMarginTop(String value) {
        marginTop = value;
    }

    /**
     * Gets the margin bottom.
     */
    public final String getMarginBottom() {
        return marginBottom;
    }

    /**
     * Set the margin bottom.
     * May be null, null is ignored.
     */
    public final void setMarginBottom(String value) {
        marginBottom = value;
    }

    /**
     * Gets the border.
     */
    public final String getBorder() {
        return border;
    }

    /**
     * Gets the border top.
     */
    public final String getBorderTop() {
        return borderTop;
    }

    /**
     * Set the border top.
     * May be null, null is ignored.
     */
    public final void setBorderTop(String value) {
        // Null leaves fo:border-top out of the output.
        borderTop = value;
    }

    /**
     * Gets the border bottom.
     */
    public final String getBorderBottom() {
        return borderBottom;
    }

    /**
     * Set the border bottom.
     * May be null, null is ignored.
     */
    public final void setBorderBottom(String value) {
        borderBottom = value;
    }

    /**
     * Gets the border left.
     */
    public final String getBorderLeft() {
        return borderLeft;
    }

    /**
     * Set the border left.
     * May be null, null is ignored.
     */
    public final void setBorderLeft(String value) {
        borderLeft = value;
    }

    /**
     * Gets the border right.
     */
    public final String getBorderRight() {
        return borderRight;
    }

    /**
     * Set the border right.
     * May be null, null is ignored.
     */
    public final void setBorderRight(String value) {
        borderRight = value;
    }

    /**
     * Gets the padding top.
     */
    public final String getPaddingTop() {
        return paddingTop;
    }

    /**
     * Gets the padding bottom.
     */
    public final String getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Gets the padding left.
     */
    public final String getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * Gets the padding right.
     */
    public final String getPaddingRight() {
        return paddingRight;
    }

    /**
     * Gets the punctuation wrap.
     */
    public final int getPunctuationWrap() {
        return punctuationWrap;
    }

    /**
     * Set the punctuation wrap.
     * May be one from the enumeration <see cref="PunctuationWrap"/>.
     */
    public final void setPunctuationWrap(int value) {
        // 0, the default set by initDefaults, leaves style:punctuation-wrap out; other values go
        // through PunctuationWrap.format.
        punctuationWrap = value;
    }

    /**
     * Gets the vertical align.
     */
    public final int getVerticalAlign() {
        return verticalAlign;
    }

    /**
     * Set the vertical align.
     * May be one from the enumeration <see cref="VerticalAlign"/>.
     */
    public final void setVerticalAlign(int value) {
        // 0 leaves style:vertical-align out; other values go through VerticalAlign.format.
        verticalAlign = value;
    }

    /**
     * Gets the writing mode.
     */
    public final int getWritingMode() {
        return writingMode;
    }

    /**
     * Set the writing mode.
     * May be one from the enumeration <see cref="WritingMode"/>.
     */
    public final void setWritingMode(int value) {
        // 0 leaves style:writing-mode out; other values go through WritingMode.format.
        writingMode = value;
    }
}

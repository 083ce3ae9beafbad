/*
 * Models an inline-container element: bindProperties copies a fixed set of values from a
 * ParseContext into fields, and plain getters return them. The font getters read from a
 * FontProperties built from one integer property. While parsing, startElement and endOfNode check
 * the element's children in the XSL-FO namespace: markers must come before block-level content,
 * and at least one block-level child is required. Before bindProperties runs, the getters return
 * null or zero, and getLengthValue and the font getters throw NullPointerException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.flow;

import com.belvovio.metadata.internal.c.a.pd.internal.datatypes.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.datatypes.Numeric2;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.Direction;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontSelector;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.LineElement;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;
import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.values.BlockAlignProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Filter;
import com.belvovio.metadata.internal.c.a.pd.internal.values.HyphenationProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Structure;
import com.belvovio.metadata.internal.c.a.pd.internal.values.TextAlignProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.ValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The parent passed to the constructor goes straight to ParseOptions; the no-argument constructor
 * passes null.
 */
public class InlineContainer extends ParseOptions {
    // -- Properties
    private Length2 spaceBefore;
    private int keepTogether;
    private Length2 spaceAfter;
    private Structure wrapOption;
    private BlockAlignProperties blockAlign;
    private TextAlignProperties textAlign;
    private int columnCount;
    private int zIndex;
    private int startIndent;
    private int endIndent;
    private Structure keepTogetherOption;
    private Filter lineHeight;
    private ValueParser inlineDirection;
    private int overflow;
    private Numeric2 lengthValue;
    private FontProperties fontProperties;
    private int orphans;
    private int widows;
    private HyphenationProperties hyphenation;
    /**
     * Becomes true when the first block-level child arrives. From then on a marker is out of
     * order, and endOfNode's check passes.
     */
    private boolean hasMarker = false;

    public InlineContainer(LineElement parent) {
        super(parent);
    }

    public InlineContainer() {
        super(null);
    }

    @Override
    public void bindProperties(ParseContext parseContext) {
        // Binds the inherited properties first. Each line below reads one value from parseContext
        // and fills one field.
        super.bindProperties(parseContext);
        spaceBefore = parseContext.getProperty(3).getLength();
        keepTogether = parseContext.getProperty(4).getIntValue();
        spaceAfter = parseContext.getProperty(15).getLength();
        wrapOption = parseContext.getProperty(17).getStructure();
        blockAlign = parseContext.getBlockAlignProperties();
        textAlign = parseContext.getTextAlignProperties();
        columnCount = parseContext.getProperty(71).getIntValue();
        startIndent = parseContext.getProperty(87).getIntValue();
        endIndent = parseContext.getProperty(88).getIntValue();
        keepTogetherOption = parseContext.getProperty(127).getStructure();
        lineHeight = parseContext.getProperty(131).getFilter();
        inlineDirection = parseContext.getProperty(144).getValueParser();
        overflow = parseContext.getProperty(169).getIntValue();
        zIndex = parseContext.getOwnProperty(257).getIntValue();
        lengthValue = parseContext.getProperty(197).getNumeric();
        // The integer property is turned into a FontSelector, and all six font getters delegate to
        // the FontProperties built from it.
        fontProperties = new FontProperties(FontSelector.fromValue(parseContext.getProperty(267).getIntValue()));
        orphans = parseContext.getOwnProperty(95).getIntValue();
        widows = parseContext.getProperty(303).getIntValue();
        hyphenation = parseContext.getHyphenationProperties();
    }

    @Override
    public void startElement(XmlReader reader, String namespaceUri, String localName) {
        // Elements outside the XSL-FO namespace pass through with no check at all.
        if (StringHelper.isEqualOrdinal("http://www.w3.org/1999/XSL/Format", namespaceUri)) {
            if (StringHelper.isEqualOrdinal(localName, "marker")) {
                // A marker is legal only before any block child; for example, the sequence block,
                // marker reports the marker as out of order.
                if (hasMarker) {
                    reportNodesOutOfOrder(reader, "fo:marker", "(%block;)");
                }
            } else {
                // Any non-marker XSL-FO child must be block content; the first valid one sets
                // hasMarker.
                if (!isBlockContent(namespaceUri, localName)) {
                    reportInvalidChild(reader, namespaceUri, localName);
                } else {
                    hasMarker = true;
                }
            }
        }
    }

    @Override
    public void endOfNode() {
        // An element with only markers, or with no children, is reported here.
        if (!hasMarker) {
            reportMissingChildren("marker* (%block;)+");
        }
    }

    public Length2 getSpaceBefore() {
        return spaceBefore;
    }

    public int getKeepTogether() {
        return keepTogether;
    }

    public Length2 getSpaceAfter() {
        return spaceAfter;
    }

    public Structure getWrapOption() {
        return wrapOption;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public BlockAlignProperties getBlockAlign() {
        return blockAlign;
    }

    public TextAlignProperties getTextAlign() {
        return textAlign;
    }

    public int getStartIndent() {
        return startIndent;
    }

    public HyphenationProperties getHyphenation() {
        return hyphenation;
    }

    public int getZIndex() {
        return zIndex;
    }

    public int getWidows() {
        return widows;
    }

    public int getEndIndent() {
        return endIndent;
    }

    public int getOrphans() {
        return orphans;
    }

    public Filter getLineHeight() {
        return lineHeight;
    }

    public Structure getKeepTogetherOption() {
        return keepTogetherOption;
    }

    public ValueParser getInlineDirection() {
        return inlineDirection;
    }

    public int getOverflow() {
        return overflow;
    }

    /**
     * Narrows the stored Numeric2 to an int.
     */
    public int getLengthValue() {
        return lengthValue.intValue();
    }

    public Direction getFontFamily() {
        return fontProperties.getFontFamily();
    }

    public Direction getFontSize() {
        return fontProperties.getFontSize();
    }

    public Direction getFontWeight() {
        return fontProperties.getFontWeight();
    }

    public Direction getFontStretch() {
        return fontProperties.getFontStretch();
    }

    public Direction getFontVariant() {
        return fontProperties.getFontVariant();
    }

    public FontSelector getFontSelector() {
        return fontProperties.getFontSelector();
    }

    @Override
    public String getName() {
        return "inline-container";
    }

    @Override
    public int getNameId() {
        return 36;
    }

    @Override
    public boolean isSupported(int value) {
        return false;
    }
}

/*
 * Reads glyph run data from one XML element: the glyph text from a child element and three integer
 * counts from attributes. load first runs fillGlyphs over the child elements, then fillCodes over
 * the attributes. Each pass iterates with an enumerator that is disposed in a finally block when
 * it is disposable. Missing or unparseable values leave the defaults, which are null text and zero
 * counts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout15;

import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Contains glyph information read from an XML element.
/// </summary>
public class GlyphInfo {
    /**
     * Remains null when no Glyphs child is present.
     */
    private String glyphs;
    /**
     * This and the two counts below default to 0, which cannot be told apart from an explicit "0"
     * attribute.
     */
    private int codePosition;
    private int codeCount;
    private int glyphCount;

    final String getGlyphs() {
        return this.glyphs;
    }

    final void setGlyphs(String value) {
        this.glyphs = value;
    }

    final int getCodePosition() {
        return this.codePosition;
    }

    final void setCodePosition(int value) {
        this.codePosition = value;
    }

    final int getCodeCount() {
        return this.codeCount;
    }

    final void setCodeCount(int value) {
        this.codeCount = value;
    }

    final int getGlyphCount() {
        return this.glyphCount;
    }

    final void setGlyphCount(int value) {
        this.glyphCount = value;
    }

    /// <summary>
    /// Loads a <see cref="T:com.belvovio.metadata.internal.c.a.pd.internal.layout15.GlyphInfo" /> from an XML element.
    /// </summary>
    /// <param name="element">An XML element.</param>
    /// <returns>A <see cref="T:com.belvovio.metadata.internal.c.a.pd.internal.layout15.GlyphInfo" /> object.</returns>
    public static GlyphInfo load(XmlElement element) {
        GlyphInfo glyphInfo = new GlyphInfo();
        fillGlyphs(element, glyphInfo);
        fillCodes(element, glyphInfo);
        return glyphInfo;
    }

    /**
     * Scans every child element; each Glyphs match replaces the text, so the last one wins, and
     * other children are ignored.
     */
    private static void fillGlyphs(XmlElement bindableElement, GlyphInfo item) {
        Iterator enumerator = bindableElement.getChildNodes().iterator();
        try {
            while (enumerator.hasNext()) {
                XmlElement childElement = (XmlElement) enumerator.next();
                if (StringHelper.isEqualWithComparison(childElement.getLocalName(), "Glyphs", (short) 5))
                    item.setGlyphs(childElement.getContent());
            }
        } finally {
            // Runs in a finally block, so the enumerator is released even when a cast or read
            // throws.
            if (ValueConverter.isInstanceOf(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Matches the attributes CodePosition, CodeCount and GlyphCount by local name and ignores all
     * others.
     */
    private static void fillCodes(
            XmlElement bindableElement,
            GlyphInfo item) {
        Iterator attributeEnumerator = bindableElement.getAttributes().iterator();
        try {
            while (attributeEnumerator.hasNext()) {
                XmlAttributeNode attribute = (XmlAttributeNode) attributeEnumerator.next();
                // Reset to 0 for each attribute; the one-element array around it acts as the
                // out-parameter that tryParse writes into.
                int localResultUint32 = 0;
                if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "CodePosition", (short) 5)) {
                    int[] vlocalResultUint32 = {localResultUint32};
                    // A failed parse leaves the field as it was, so CodeCount="x" keeps 0 or the
                    // value of an earlier CodeCount attribute.
                    boolean isLocalResult = IntFormatter.tryParse(attribute.getTextContent(), vlocalResultUint32);
                    localResultUint32 = vlocalResultUint32[0];
                    if (isLocalResult)
                        item.setCodePosition(localResultUint32);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "CodeCount", (short) 5)) {
                    int[] vlocalResultUint32 = {localResultUint32};
                    boolean isLocalResult = IntFormatter.tryParse(attribute.getTextContent(), vlocalResultUint32);
                    localResultUint32 = vlocalResultUint32[0];
                    if (isLocalResult)
                        item.setCodeCount(localResultUint32);
                } else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "GlyphCount", (short) 5)) {
                    int[] vlocalResultUint32 = {localResultUint32};
                    boolean isLocalResult = IntFormatter.tryParse(attribute.getTextContent(), vlocalResultUint32);
                    localResultUint32 = vlocalResultUint32[0];
                    if (isLocalResult)
                        item.setGlyphCount(localResultUint32);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(attributeEnumerator, Disposable.class))
                ((Disposable) attributeEnumerator).dispose();
        }
    }
}

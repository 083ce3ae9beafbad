/*
 * Builds the style for a tagged-structure element by merging styles into a fresh
 * StructureTreeRoot. collectStyle climbs from the element through its StructureElement ancestors,
 * using ElementFinder.findAncestorElement, and merges each one's style. It then merges a per-type
 * default style, which createTypeStyle builds from the top-most element's type, and finally the
 * style of the element's parent. getStyleParams and getStyleMargins each run this merge and return
 * one part of the result. createDefaultStyle is separate and takes no part in the merge.
 */
package com.belvovio.metadata.internal.pd.internal.tagstyle;

import com.belvovio.metadata.internal.pdf.FontRegistry;
import com.belvovio.metadata.internal.pdf.Margins;
import com.belvovio.metadata.internal.pdf.Matrix3;
import com.belvovio.metadata.internal.pdf.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.LogicalStructureType;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureBase;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureParent;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.elements.StructureTreeRoot;

public class StyleResolver {
    /**
     * Merges the styles of the element and all its ancestor elements, the type style of the top-most element
     * and the style of the element's parent.
     */
    static StructureTreeRoot collectStyle(StructureElement element) {
        StructureTreeRoot style = new StructureTreeRoot();
        StructureElement currentElement = element; // used as iterator
        StructureElement topElement = element;
        // Each pass merges the current element's style, then steps to the nearest StructureElement
        // ancestor. topElement keeps the last non-null ancestor: for element → section → document
        // it ends at document, and with no ancestor it stays the element itself.
        while (currentElement != null) {
            style.merge(currentElement.getStructureTreeRoot());
            currentElement = ElementFinder.findAncestorElement(CastHelper.castTo(currentElement, StructureBase.class));
            if (currentElement != null) {
                topElement = currentElement;
            }
        }
        // The default style comes from the type of topElement, not from the element's own type,
        // and it is merged after all element and ancestor styles.
        style.merge(collectElementStyle(CastHelper.castTo(topElement, StructureParent.class)));
        // The parent element's style is dereferenced without a null check, so the element must
        // have a parent element here.
        style.merge(CastHelper.castTo(element, StructureBase.class).getParentElement().getStructureTreeRoot());
        return style;
    }

    /**
     * Gets the text format resolved for the given element.
     */
    public static TextFormat getStyleParams(StructureElement element) {
        // Nothing is cached, so every call repeats the full ancestor walk and merge, as
        // getStyleMargins does too.
        StructureTreeRoot style = collectStyle(element);
        return style.getTextFormat();
    }

    /**
     * Gets the margins resolved for the given element.
     */
    public static Margins getStyleMargins(StructureElement element) {
        return collectStyle(element).getMargins();
    }

    /**
     * Gets the default style for the type of the given element.
     */
    static StructureTreeRoot collectElementStyle(StructureParent element) {
        // Only the element's type is used, so any two elements of the same type get equal default
        // styles.
        StructureTreeRoot elementStyle = createTypeStyle(element.getType());
        return elementStyle;
    }

    /**
     * Creates the default style for the given structure type: headings use Arial with a size and margins
     * depending on the level, everything else uses 12pt Times New Roman.
     */
    public static StructureTreeRoot createTypeStyle(LogicalStructureType elementType) {
        StructureTreeRoot elementStyle = new StructureTreeRoot();
        // All seven heading types share the embedded Arial font, the gray color 0.3/0.3/0.3 and
        // alignment 1; only size and margins differ below.
        if (elementType == LogicalStructureType.H || elementType == LogicalStructureType.H1 || elementType == LogicalStructureType.H2 || elementType == LogicalStructureType.H3 || elementType == LogicalStructureType.H4 || elementType == LogicalStructureType.H5 || elementType == LogicalStructureType.H6) {
            elementStyle.setFont(FontRegistry.forName("Arial"));
            elementStyle.getFontSpec().setEmbedded(true);
            elementStyle.setColor(new Matrix3(new double[] { 0.3, 0.3, 0.3 }));
            elementStyle.setAlignment(1);
            // Sizes fall from 18 at H1 to 9 at H6, and the nonzero margin values from 9 to 3;
            // plain H takes H2's 16pt size with H1's 9-point margins.
            if (elementType == LogicalStructureType.H) {
                elementStyle.setFontSize(16F);
                elementStyle.setMargins(new Margins(0.0D, 9D, 0.0D, 9D));
            } else if (elementType == LogicalStructureType.H1) {
                elementStyle.setFontSize(18F);
                elementStyle.setMargins(new Margins(0.0D, 9D, 0.0D, 9D));
            } else if (elementType == LogicalStructureType.H2) {
                elementStyle.setFontSize(16F);
                elementStyle.setMargins(new Margins(0.0D, 7D, 0.0D, 7D));
            } else if (elementType == LogicalStructureType.H3) {
                elementStyle.setFontSize(14F);
                elementStyle.setMargins(new Margins(0.0D, 6D, 0.0D, 6D));
            } else if (elementType == LogicalStructureType.H4) {
                elementStyle.setFontSize(12F);
                elementStyle.setMargins(new Margins(0.0D, 5D, 0.0D, 5D));
            } else if (elementType == LogicalStructureType.H5) {
                elementStyle.setFontSize(10F);
                elementStyle.setMargins(new Margins(0.0D, 4D, 0.0D, 4D));
            } else if (elementType == LogicalStructureType.H6) {
                elementStyle.setFontSize(9F);
                elementStyle.setMargins(new Margins(0.0D, 3D, 0.0D, 3D));
            }
        } else {
            // Every non-heading type, and a null type since every comparison above fails, gets
            // black 12pt Times New Roman, alignment 0 and margins of 2.
            elementStyle.setFont(FontRegistry.forName("Times New Roman"));
            elementStyle.getFontSpec().setEmbedded(true);
            elementStyle.setColor(new Matrix3(new double[] { 0.0D, 0.0D, 0.0D }));
            elementStyle.setAlignment(0);
            elementStyle.setFontSize(12F);
            elementStyle.setMargins(new Margins(0.0D, 2D, 0.0D, 2D));
        }
        return elementStyle;
    }

    /**
     * Creates the default style.
     * 
     * @return The default style
     */
    public static StructureTreeRoot createDefaultStyle() {
        // Only the color and the expanded flag are set here; unlike createTypeStyle, no font,
        // size, alignment or margins are given.
        StructureTreeRoot style = new StructureTreeRoot();
        style.setColor(Matrix3.defaultColor());
        style.setExpanded(new Boolean(true));
        return style;
    }
}

/*
 * Builds the effective StyleDefinition for a structure node by merging styles along its chain of
 * StructureNode ancestors, then kind-based defaults, then the root element's style. The font and
 * margin getters read from that combined result. Kind defaults come from a fixed table: headings
 * share a font family, a gray color and per-level size and margin, and every other kind gets a
 * common body style.
 */
package com.belvovio.metadata.internal.core.api.pd.internal.support;

import com.belvovio.metadata.internal.core.api.pd.ColorRgb;
import com.belvovio.metadata.internal.core.api.pd.FontFactory;
import com.belvovio.metadata.internal.core.api.pd.FontInfo;
import com.belvovio.metadata.internal.core.api.pd.Thickness;
import com.belvovio.metadata.internal.core.api.pd.internal.lang.ValueConverter;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.StructureKind;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.StructureNode;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.LogicalElement;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.StyleDefinition;

public class StructStyleFactory {

    /**
     * Merges the node's own style first, then each StructureNode ancestor's style up the chain, so
     * merge sees the nearest styles first. prevCandidate ends on the outermost StructureNode
     * found, so kind defaults come from that node's kind rather than from structureElement's,
     * unless it has no such ancestor. The root element's style is merged last.
     */
    static StyleDefinition buildElementStyle(StructureNode structureElement) {
        StyleDefinition result = new StyleDefinition();
        StructureNode candidate = structureElement;
        StructureNode prevCandidate = structureElement;
        while (candidate != null) {
            result.merge(candidate.getStyle());
            candidate = StructElementLookup.findParentStructure(ValueConverter.castTo(candidate, StructureElement.class));
            if (candidate != null) {
                prevCandidate = candidate;
            }
        }
        result.merge(buildStyleForKind(ValueConverter.castTo(prevCandidate, LogicalElement.class)));
        result.merge(ValueConverter.castTo(structureElement, StructureElement.class).getRootElement().getStyle());
        return result;
    }

    /**
     * Rebuilds the full merged style on each call; getElementMargin does the same, so reading both
     * walks the ancestor chain twice.
     */
    public static FontInfo getElementFont(StructureNode structureElement) {
        return buildElementStyle(structureElement).getFont();
    }

    public static Thickness getElementMargin(StructureNode structureElement) {
        return buildElementStyle(structureElement).getMargin();
    }

    static StyleDefinition buildStyleForKind(LogicalElement result) {
        return buildStyleForKind(result.getKind());
    }

    /**
     * Heading kinds H through H6 share the font, a 0.3 gray and font style 1, and differ only in
     * size and in the second and fourth margin values; for example, H3 gives size 14 with margins
     * of 6. H takes H1's margin of 9 but H2's size of 16. Any other kind, including null, gets the
     * body style.
     */
    public static StyleDefinition buildStyleForKind(StructureKind structureKind) {
        StyleDefinition style = new StyleDefinition();
        if ((structureKind == StructureKind.H) || (structureKind == StructureKind.H1) || (structureKind == StructureKind.H2) ||
                (structureKind == StructureKind.H3) || (structureKind == StructureKind.H4) || (structureKind == StructureKind.H5) ||
                (structureKind == StructureKind.H6)) {
            style.setFont(FontFactory.findFont("Arial"));
            style.getFontSettings().setActive(true);
            style.setColor(new ColorRgb(new double[]{0.3, 0.3, 0.3}));
            style.setFontStyle(1);
            if (structureKind == StructureKind.H) {
                style.setFontSize(16.0F);
                style.setMargin(new Thickness(0.0, 9.0, 0.0, 9.0));
            } else if (structureKind == StructureKind.H1) {
                style.setFontSize(18.0F);
                style.setMargin(new Thickness(0.0, 9.0, 0.0, 9.0));
            } else if (structureKind == StructureKind.H2) {
                style.setFontSize(16.0F);
                style.setMargin(new Thickness(0.0, 7.0, 0.0, 7.0));
            } else if (structureKind == StructureKind.H3) {
                style.setFontSize(14.0F);
                style.setMargin(new Thickness(0.0, 6.0, 0.0, 6.0));
            } else if (structureKind == StructureKind.H4) {
                style.setFontSize(12.0F);
                style.setMargin(new Thickness(0.0, 5.0, 0.0, 5.0));
            } else if (structureKind == StructureKind.H5) {
                style.setFontSize(10.0F);
                style.setMargin(new Thickness(0.0, 4.0, 0.0, 4.0));
            } else if (structureKind == StructureKind.H6) {
                style.setFontSize(9.0F);
                style.setMargin(new Thickness(0.0, 3.0, 0.0, 3.0));
            }
        } else {
            // Body style: black, font style 0, size 12 and margins of 2.
            style.setFont(FontFactory.findFont("Times New Roman"));
            style.getFontSettings().setActive(true);
            style.setColor(new ColorRgb(new double[]{0.0, 0.0, 0.0}));
            style.setFontStyle(0);
            style.setFontSize(12.0F);
            style.setMargin(new Thickness(0.0, 2.0, 0.0, 2.0));
        }
        return style;
    }

    /**
     * Sets only the default color and the enabled flag; font, size and margin are left unset.
     */
    public static StyleDefinition createDefaultStyle() {
        StyleDefinition result = new StyleDefinition();

        result.setColor(ColorRgb.getDefault());
        result.setEnabled(new Boolean(true));

        return result;
    }
}

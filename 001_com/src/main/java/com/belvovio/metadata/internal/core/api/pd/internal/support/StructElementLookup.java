/*
 * Helpers over the logical structure tree that find or append a span child carrying a content id
 * (optionally with radius, sector and strand bounds) and that walk up parent links to the nearest
 * ancestor of a given type.
 */
package com.belvovio.metadata.internal.core.api.pd.internal.support;

import com.belvovio.metadata.internal.core.api.pd.internal.lang.ValueConverter;
import com.belvovio.metadata.internal.core.api.pd.tagged.StructElementFactory;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.StructureElement;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.StructureNode;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.StructureSpan;
import com.belvovio.metadata.internal.core.api.pd.tagged.logicalstructure.elements.LogicalElement;

public class StructElementLookup {

    /**
     * Scans every child, so when several spans have attached content the last one wins. Each child
     * must be a StructureElement, because the cast is unchecked. With no match, a new span is
     * built for the parent's document and appended; with a match, only its content id is replaced.
     */
    public static StructureSpan findOrCreateElement(LogicalElement parent, String contentId) {
        StructureSpan result = null;
        for (Object child : parent.getChildren()) {
            StructureElement element = (StructureElement) child;
            if (ValueConverter.isInstanceOf(element, StructureSpan.class)) {
                if (ValueConverter.castTo(element, StructureSpan.class).getAttachedContent() != null) {
                    result = ValueConverter.castTo(element, StructureSpan.class);
                }
            }
        }
        if (result == null) {
            result = ValueConverter.castTo(
                    parent.appendChild(
                            StructElementFactory.createSpan(parent.getTaggedContent().getDocument(), contentId)),
                    StructureSpan.class
            );
        } else {
            result.setContentId(contentId);
        }

        return result;
    }

    /**
     * Same search as findOrCreateElement, but a new span is created as a bounded span. Radius,
     * sector and strand are written on both a new and a reused span, replacing any earlier values.
     */
    public static StructureSpan findOrCreateElementWithBounds(LogicalElement parent, String contentId, Double[] radius, Double[] sector, Double[] strand) {
        StructureSpan result = null;
        for (Object child : parent.getChildren()) {
            StructureElement logicalElement = (StructureElement) child;
            if (ValueConverter.isInstanceOf(logicalElement, StructureSpan.class)) {
                if (ValueConverter.castTo(logicalElement, StructureSpan.class).getAttachedContent() != null) {
                    result = ValueConverter.castTo(logicalElement, StructureSpan.class);
                }
            }
        }
        if (result == null) {
            result = ValueConverter.castTo(
                    parent.appendChild(
                            StructElementFactory.createBoundedSpan(parent.getTaggedContent().getDocument(), contentId)
                    ), StructureSpan.class);
        } else {
            result.setBoundedContentId(contentId);
        }
        result.setRadius(radius);
        result.setSector(sector);
        result.setStrand(strand);
        return result;
    }

    /**
     * Starts at the parent rather than at element itself and climbs until castTo yields a match.
     * The loop relies on castTo giving null for a non-matching element, and it stops when the
     * chain runs out, returning null.
     */
    public static <T extends LogicalElement> T findAncestorOfType(Class<T> type, StructureElement element) {
        StructureElement candidate = element.getParentElement();
        LogicalElement result = ValueConverter.castTo(candidate, type);
        while (result == null) {
            candidate = candidate.getParentElement();
            result = ValueConverter.castTo(candidate, type);
            if (candidate == null) {
                break;
            }
        }
        return ValueConverter.castTo(result, type);
    }

    /**
     * Same climb as findAncestorOfType, fixed to StructureNode; StructStyleFactory uses it to walk
     * style ancestors.
     */
    public static StructureNode findParentStructure(StructureElement element) {
        StructureElement candidate = element.getParentElement();
        StructureNode result = ValueConverter.castTo(candidate, StructureNode.class);
        while (result == null) {
            candidate = candidate.getParentElement();
            result = ValueConverter.castTo(candidate, StructureNode.class);
            if (candidate == null) {
                break;
            }
        }
        return result;
    }
}

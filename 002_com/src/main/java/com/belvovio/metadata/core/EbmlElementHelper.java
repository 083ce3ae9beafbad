/*
 * Copies typed EBML element values into packages as named properties, replaces master elements in
 * a list by their direct children, and gathers master elements with a given id down to a depth
 * limit. Every walk takes its iterator from hEV and disposes it in a finally block when it is an
 * R, so disposal still runs if a step in the loop throws.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import java.util.Iterator;

class EbmlElementHelper {
    /**
     * Elements whose data type has no case in toPropertyValue are skipped, so fewer properties
     * than elements can be added; each added property is named by the element's own name.
     */
    public static void populateProperties(MatroskaBasePackage mbp, l<EbmlElement> elements) {
        Iterator iterator = elements.hEV();
        try {
            while (iterator.hasNext()) {
                var element = (EbmlElement) iterator.next();
                var propertyValue = toPropertyValue(element);
                if (propertyValue != null) {
                    mbp.addProperty(element.getName(), propertyValue);
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    /**
     * Flattens one level only: when blockElement is non-null, its direct children are added in its
     * place and in their order, and any masters among those children are kept whole rather than
     * opened further.
     */
    public static l<EbmlElement> flattenElements(l<EbmlElement> elements) {
        var flatElements = new l<EbmlElement>();

        Iterator iterator = elements.hEV();
        try {
            while (iterator.hasNext()) {
                var element = (EbmlElement) iterator.next();
                var blockElement = c.k(element, EbmlMasterElement.class);
                if (blockElement != null) {
                    flatElements.e(blockElement.getChildren());
                } else {
                    flatElements.addItem(element);
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return flatElements;
    }

    /**
     * Depth 0 is the root's direct children and recursion continues while depth is below maxDepth,
     * so maxDepth 3 searches depths 0 to 3, four levels below the root; the root itself is never
     * tested against id.
     */
    public static l<EbmlMasterElement> findDescendants(EbmlMasterElement rootElement, long id, int maxDepth) {
        var elements = new l<EbmlMasterElement>();
        collectDescendants(rootElement, id, maxDepth, 0, elements);
        return elements;
    }

    /**
     * Depth-first pre-order: a match is added before its own descendants, so results follow
     * document order, and matches are still searched into, so nested elements with the same id are
     * returned too.
     */
    private static void collectDescendants(EbmlMasterElement rootElement, long id, int maxDepth, int depth, l<EbmlMasterElement> elements) {
        Iterator iterator = rootElement.getChildren().hEV();
        try {
            while (iterator.hasNext()) {
                var masterElement = c.k((EbmlElement) iterator.next(), EbmlMasterElement.class);
                if (masterElement == null) {
                    continue;
                }

                if (masterElement.getId() == id) {
                    elements.addItem(masterElement);
                }

                if (depth < maxDepth) {
                    collectDescendants(masterElement, id, maxDepth, depth + 1, elements);
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    /**
     * The casts trust getDataType to agree with the element's class. Code 6, which
     * MatroskaDocumentReader uses for master elements, and any unlisted code return null, which
     * populateProperties treats as skip.
     */
    private static PropertyValue toPropertyValue(EbmlElement element) {
        switch (element.getDataType()) {
            case 0:
                return new PropertyValue(((EbmlIntElement) element).getNumericValue().longValue());
            case 1:
                return new PropertyValue(((EbmlUIntElement) element).getNumericValue().longValue());
            case 2:
                return new PropertyValue(((EbmlFloatElement) element).getDoubleValue().doubleValue());
            case 3:
                return new PropertyValue(((EbmlStringElement) element).getValue());
            case 4:
                return new PropertyValue(((EbmlUtf8Element) element).getValue());
            case 5:
                return new PropertyValue(v.z(((EbmlBinaryElement) element).getBinaryValue()));
            case 7:
                return new PropertyValue(((EbmlBlockElement) element).getValue());
            default:
                return null;
        }
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.xpslinks;

import com.belvovio.metadata.internal.xps.LinkTarget;
import com.belvovio.metadata.internal.xps.LinkedElement;
import com.belvovio.metadata.internal.xps.XpsDocument;
import com.belvovio.metadata.internal.xps.XpsElement;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Class ElementCollector.
 */
public class ElementCollector {

    private ElementCollector() {
    }

    /**
     * Collect.
     *
     * @param document the document
     * @return the collection
     */
    public static Collection<LinkedElement> collect(XpsDocument document) {
        // Passing LinkTarget itself matches every element that has any link.
        return collectOfType(document, LinkTarget.class);
    }

    /**
     * Collect of type.
     *
     * @param <T>      the generic type
     * @param document the document
     * @param targetType the target type
     * @return the collection
     */
    public static <T extends LinkTarget> Collection<LinkedElement> collectOfType(XpsDocument document, Class<T> targetType) {
        Collection<LinkedElement> result = new ArrayList<LinkedElement>();
        // Only the current page is searched, not the whole document.
        collectRecursive(document.getCurrentPage(), result, targetType);
        return result;
    }

    /**
     * Collect recursive.
     *
     * @param <T>    the generic type
     * @param element the element
     * @param collection the collection
     * @param targetType the target type
     */
    private static <T extends LinkTarget> void collectRecursive(XpsElement element, Collection<LinkedElement> collection,
                                                                Class<T> targetType) {
        for (int i = 0; i < element.getChildCount(); i++) {
            LinkTarget link = element.getChild(i).getLink();
            // The class must match exactly; subclasses of the target type are not collected.
            if (!(link == null) && ((targetType == LinkTarget.class) || (link.getClass() == targetType))) {
                collection.add(element.getChild(i));
            }

            // Depth-first walk, so parents are collected before their descendants.
            if (element.getChild(i).getChildCount() > 0) {
                collectRecursive(element.getChild(i), collection, targetType);
            }
        }
    }

}

/*
 * Finds an annotation's position in the inherited element list, first setting the annotation's
 * context parent to this indexer's source section.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.core.shapes.digest.bridge.system.collections.ListSearch;

public class AnnotationIndexer extends ElementCollection {
    private SectionContext source;

    AnnotationIndexer(SectionContext sectionContext) {
        this.source = sectionContext;
    }

    public int indexOf(Annotation annotation) {
        annotation.getContext().setParent(source);
        return ListSearch.indexOf(getList(), annotation);
    }
}

/*
 * Holds feature nodes as XPS metadata, built from given nodes, from spool attributes plus a
 * stream, or by taking over another metadata object's features.
 */
package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

import com.belvovio.metadata.internal.common.printticket.pd.internal.ms.System.IO.Stream;

public final class PageFeatureList extends XpsMetadata {

    public PageFeatureList(FeatureAware... nodes) {
        super(nodes);
    }

    PageFeatureList(String spoolAttributes, Stream contents) {
        super(spoolAttributes, contents);
    }

    PageFeatureList(XpsMetadata source) {
        super(source.getFeatures());

        // The source's features are set to null after being passed up, so they are handed over
        // instead of being left on both objects.
        source.setFeatures(null);
    }

    public void add(FeatureAware... nodes) {
        super.add(nodes);
    }
}

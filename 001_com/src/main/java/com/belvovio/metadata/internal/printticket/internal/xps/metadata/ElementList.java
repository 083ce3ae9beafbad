package com.belvovio.metadata.internal.printticket.internal.xps.metadata;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * Container of page feature sets, built from features or from a named stream.
 */
public final class ElementList extends XpsMetadata {

    public ElementList(PageFeatureSet... features) {
        super(features);
    }

    ElementList(String name, Stream stream) {
        super(name, stream);
    }

    ElementList(XpsMetadata element) {
        super(element.getName(), element.getStream());
        // Detaches the stream of the source element; its name and stream are carried into the new list.
        element.setStream(null);
    }

    public void add(PageFeatureSet... features) {
        super.add(features);
    }
}

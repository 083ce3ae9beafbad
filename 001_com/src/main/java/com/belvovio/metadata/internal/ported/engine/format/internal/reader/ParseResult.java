/*
 * Immutable holder for the three results of DocumentParser.parse: the root format, the layout
 * revision map and the property map. The fields are public and final, and they are also exposed
 * through getters.
 */
package com.belvovio.metadata.internal.ported.engine.format.internal.reader;

import com.belvovio.metadata.internal.ported.engine.format.internal.model.PropertyMap;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.RevisionMap;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.RootFormat;

public class ParseResult {
    public final RootFormat format;
    public final RevisionMap layout;
    public final PropertyMap properties;

    public ParseResult(RootFormat format, RevisionMap layout, PropertyMap properties) {
        this.format = format;
        this.layout = layout;
        this.properties = properties;
    }

    public final RootFormat getFormat() {
        return this.format;
    }

    public final RevisionMap getLayout() {
        return this.layout;
    }

    public final PropertyMap getProperties() {
        return this.properties;
    }
}

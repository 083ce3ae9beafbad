/*
 * Holds the name table shared by the documents this factory creates: the no-argument constructor
 * supplies a DefaultNameTable, and createContext passes the factory itself to each new Document.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.core.imaging.psd.internal.collections.StringCollection;

public class ContextFactory {
    NameTable nameTable;

    public ContextFactory() {
        this(new DefaultNameTable());
    }

    public ContextFactory(NameTable nt) {
        nameTable = nt;
    }

    public Document createContext() {
        return new Document(this);
    }

    private static final StringCollection supportedVersions =
            new StringCollection("1.0", "2.0");
}

package com.belvovio.metadata.internal.arabic.internal;

/**
 * Implements reading of {@link InkSource} instances from XML.
 */
public final class InkSourceReader extends XmlElementReader {
    private static final NameTable ELEMENT_NAMES
            = new NameTable("context");

    private InkSourceReader(XmlReader xmlReader) {
        super(xmlReader);
    }

    public static InkSource create(XmlReader xmlReader) {
        InkSourceReader instance = new InkSourceReader(xmlReader);
        return instance.read();
    }

    private InkSource read() {
        InkSource inkSource = new InkSource();

        // A non-empty id is required; the source is registered under it before its children are
        // read, and a missing id throws.
        String id = elementReader().getAttribute("id", "");
        if (!StringUtils2.isNullOrEmpty(id)) {
            xmlReader().getInkSources().put(id, inkSource);
        } else {
            throw new IllegalStateException();
        }

        while (elementReader().hasChildElement("context")) {
            // Only the "context" entry of the name table is handled here; other names are
            // skipped and the loop continues.
            switch (ELEMENT_NAMES.indexOf(elementReader().getLocalName())) {
                case 0: // context
                    inkSource.add(ContextFactory.create(xmlReader()));
                    break;
            }
        }
        return inkSource;
    }
}

/*
 * Produces the core-properties XML (the docProps/core.xml part of an OpenXML package). The
 * producer name is written as both creator and last modifier, and the current clock time as both
 * the created and modified timestamps. buildCoreXml is also reachable by the member name "getXML",
 * and each call builds a fresh string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.docprops;

import com.belvovio.metadata.internal.c.a.pd.internal.converter.ExportOptions;

/**
 * Class of core properties
 */
public class CoreProperties extends com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase {
    /**
     * Only this constructor runs the empty initialize hook; the Context overload ignores its
     * argument.
     */
    public CoreProperties()
    {
        initialize(this);
    }
    public CoreProperties(com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context context) {
    }

    // Initialization hook called by the default constructor; nothing to set up here
    protected static void initialize(CoreProperties instance) {
    }

    /**
     * Get XML.
     *
     * @return Returns core properties XML
     */
    public String buildCoreXml() {
        // Declares the cp, dc, dcterms, dcmitype and xsi prefixes; the body below uses all of them
        // except dcmitype.
        final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\" "
                + "xmlns:dcmitype=\"http://purl.org/dc/dcmitype/\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
        final String XML_TAIL = "</cp:coreProperties>";

        // The time is read once, so created and modified always carry the same value, formatted to
        // whole seconds.
        String timestamp = com.belvovio.metadata.internal.c.a.pd.internal.common.DateFormatter.format(com.belvovio.metadata.internal.c.a.pd.internal.common.ClockSource.now(), "%Y-%m-%dT%H:%M:%S");
        String creator = "<dc:creator>" + ExportOptions.producerName + "</dc:creator>";
        String modifier = "<cp:lastModifiedBy>" + ExportOptions.producerName + "</cp:lastModifiedBy>";
        // Children follow a fixed order: creator, lastModifiedBy, created, modified, each date
        // tagged with the W3CDTF xsi:type.
        return XML_HEAD + creator + modifier
                + "<dcterms:created xsi:type=\"dcterms:W3CDTF\">" + timestamp + "</dcterms:created>"
                + "<dcterms:modified xsi:type=\"dcterms:W3CDTF\">" + timestamp + "</dcterms:modified>"
                + XML_TAIL;
    }

    @Override
    public Object getPropertyAccessor(String memberName, boolean isProperty, boolean isMethod, boolean flag) {
        if (memberName != null) {
            switch (memberName) {
                case "getXML":
                    return new com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor(this, memberName);

                default:
                    break;
            }
        }
        return super.getPropertyAccessor(memberName, isProperty, isMethod, flag);
    }

    @Override
    public Object invokeMethod(String memberName, Object[] args) {
        if (memberName != null) {
            switch (memberName) {
                case "getXML":
                    return buildCoreXml();

                default:
                    break;
            }
        }
        return super.invokeMethod(memberName, args);
    }
}

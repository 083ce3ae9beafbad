package com.belvovio.metadata.core;

/**
 * Represents an XMP header processing instruction.
 * Syntax: [ <?xpacket begin="bom_chars" id="id_string"?> ] ?>
 */
public final class XmpHeaderPI implements IXmpType {

    private String guid;

    /**
     * Uses the fixed xpacket id string as the default guid.
     */
    public XmpHeaderPI() {
        this("W5M0MpCehiHzreSzNTczkc9d");
    }

    /*default*/ XmpHeaderPI(String guid) {
        setGuid(guid);
    }

    /**
     * Gets GUID used in the processing instruction.
     */
    public final String getGuid() {
        return guid;
    }

    private void setGuid(String value) {
        guid = value;
    }

    @Override
    public final String getXmpRepresentation() {
        // The id is always the fixed default string, not the guid field, and the begin attribute
        // is written empty.
        return com.belvovio.metadata.internal.shared.runtime.ms.System.StringHelper.format(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "<?{0} begin=\"\" id=\"{1}\"?>", "xpacket", "W5M0MpCehiHzreSzNTczkc9d");
    }
}

package com.belvovio.metadata.legacy;

/**
 * Represents Agent name XMP tag. Represents the value of AgentName.
 */
@Deprecated
public final class XmpAgentName extends XmpText {
    /**
     * Initializes a new instance of the XmpAgentName class with specified string
     * */
    public XmpAgentName(String value) {
        // Stores the name as plain XMP text, with nothing added beyond XmpText.
        super(value);
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

/**
 * Represents a generic notation from the XML definition.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "Notation")
public class Notation extends Node {
    private String name;
    private String publicId;
    private String systemId;
    
    /**
     * Creates a notation with the given name and identifiers.
     * 
     * @param name The name.
     * @param publicId The public identifier.
     * @param systemId The system identifier.
     * @param doc The document to create the notation for.
     */
    public Notation(String name, String publicId, String systemId, HtmlDocument doc) {
        super(doc);
        // The name is interned through the document's name table, so notations with equal names
        // share one string instance.
        this.name = doc.getNameTable().add(name);
        setPublicId(publicId);
        setSystemId(systemId);
    }
    
    /**
     * Gets the public identifier for this notation.
     * 
     * @return The public identifier.
     */
    @DOMNameAttribute(name= "publicId")
    public String getPublicId() {
        return this.publicId;
    }
    
    /**
     * The identifiers are private-settable, so they cannot change after construction.
     */
    @DOMNameAttribute(name= "publicId")
    private void setPublicId(String value) {
        this.publicId = value;
    }
    
    /**
     * Gets the system identifier for this notation.
     * 
     * @return The system identifier.
     */
    @DOMNameAttribute(name= "com.belvovio.metadata.internal.c.a.pd.internal.html.internal.systemId")
    public String getSystemId() {
        return this.systemId;
    }
    
    @DOMNameAttribute(name= "com.belvovio.metadata.internal.c.a.pd.internal.html.internal.systemId")
    private void setSystemId(String value) {
        this.systemId = value;
    }

    @Override
    public String getNodeName() {
        // Node name is the notation name itself, not a fixed label.
        return this.name;
    }

    @Override
    public int getNodeType() {
        // notation node type
        return 12;
    }
}

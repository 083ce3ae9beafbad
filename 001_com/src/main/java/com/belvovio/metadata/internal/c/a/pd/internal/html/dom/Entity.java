/*
 * Holds a named DOM entity node whose identifier and encoding strings are fixed at construction.
 * The constructor interns the name through the document's name table and sends every other value
 * through a private setter, so no code outside the class can change them. getNodeName returns the
 * interned name, and getNodeType reports 6, the DOM node type for entities.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;

@DOMObjectAttribute
@DOMNameAttribute(name = "Entity")
public class Entity extends Node {
    /**
     * Entity name after interning in the document's name table, returned as the node name.
     */
    private String name;
    private String auto_PublicId;
    private String auto_SystemId;
    private String auto_NotationName;
    private String auto_InputEncoding;
    private String auto_XmlEncoding;
    private String auto_XmlVersion;

    /**
     * Every value except name is stored exactly as passed, null included. Only name is interned.
     */
    public Entity(String name, String publicId, String systemId, String notationName, String inputEncoding, String xmlEncoding,String xmlVersion, HtmlDocument doc) {
        super(doc);
        this.name = doc.getNameTable().intern(name);
        setPublicId(publicId);
        setSystemId(systemId);
        setNotationName(notationName);
        setInputEncoding(inputEncoding);
        setXmlEncoding(xmlEncoding);
        setXmlVersion(xmlVersion);

    }

    @DOMNameAttribute(name = "publicId")
    public  String getPublicId(){
        return this.auto_PublicId;
    }
    @DOMNameAttribute(name = "publicId")
    private void setPublicId(String value){
        this.auto_PublicId=value;
    }

    @DOMNameAttribute(name = "com.belvovio.metadata.internal.c.a.pd.internal.html.internal.systemId")
    public  String getSystemId(){
        return this.auto_SystemId;
    }
    @DOMNameAttribute(name = "com.belvovio.metadata.internal.c.a.pd.internal.html.internal.systemId")
    private void setSystemId(String value){
        this.auto_SystemId=value;
    }


    @DOMNameAttribute(name = "notationName")
    public  String getNotationName(){
        return this.auto_NotationName;
    }
    @DOMNameAttribute(name = "notationName")
    private void setNotationName(String value){
        this.auto_NotationName=value;
    }

    @DOMNameAttribute(name = "inputEncoding")
    public  String getInputEncoding(){
        return this.auto_InputEncoding;
    }
    @DOMNameAttribute(name = "inputEncoding")
    private void setInputEncoding(String value){
        this.auto_InputEncoding=value;
    }

    @DOMNameAttribute(name = "xmlEncoding")
    public  String getXmlEncoding(){
        return this.auto_XmlEncoding;
    }
    @DOMNameAttribute(name = "xmlEncoding")
    private void setXmlEncoding(String value){
        this.auto_XmlEncoding=value;
    }

    @DOMNameAttribute(name = "xmlVersion")
    public  String getXmlVersion(){
        return this.auto_XmlVersion;
    }
    @DOMNameAttribute(name = "xmlVersion")
    private void setXmlVersion(String value){
        this.auto_XmlVersion=value;
    }

    @Override
    @DOMNameAttribute(name = "NodeName")
    public String getNodeName(){
        return this.name;
    }
    @Override
    public int getNodeType(){
        return 6;
    }
}

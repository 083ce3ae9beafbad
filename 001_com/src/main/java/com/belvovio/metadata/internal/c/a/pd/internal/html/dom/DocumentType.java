package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/// The document type object is an object containing information about the
/// document type, such as its name, public identifier, system identifier, etc.
@DOMObjectAttribute
@DOMNameAttribute(name = "DocumentType")
public class DocumentType extends Node {

    /**
     * All four fields are final and set once in the constructor; any of them may be null, as
     * toString checks publicId and systemId for that.
     */
    private final String name;
    private final String publicId;
    private final String systemId;
    private final String internalSubset;
    /**
     * Creates a new document type instance.
     *
     * @param name     The title of the document type.
     * @param publicId The public identifier of the document type.
     * @param systemId The system identifier of the document type.
     */
    public DocumentType(String name, String publicId, String systemId, String internalSubset, HtmlDocument doc) {
        super(doc);
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        this.internalSubset = internalSubset;
    }



    /**
     * Gets the name of the document type.
     */
    @DOMNameAttribute(name = "name")
    public String getName() {
        return name;
    }

    /**
     * Gets the public identifier of the document type.
     */
    @DOMNameAttribute(name = "publicId")
    public String getPublicId() {
        return publicId;
    }

    /**
     * Gets the system identifier of the document type.
     */
    @DOMNameAttribute(name = "com.belvovio.metadata.internal.c.a.pd.internal.html.internal.systemId")
    public String getSystemId() {
        return systemId;
    }

    /**
     * Gets the internalSubset attribute.
     */
    @DOMNameAttribute(name = "internalSubset")
    public String getInternalSubset() {
        return internalSubset;
    }
    /**
     * Returns the name of the document type.
     *
     * @return The name of the doc type.
     */
    @Override
    public String getNodeName() {
        // For a doctype the node name is the doctype name, for example html for a plain HTML5
        // declaration.
        return getName();
    }

    /**
     * Returns always the document type node type (10).
     *
     * @return The document type node type is always returned.
     */
    @Override
    public int getNodeType() {
        return 10;
    }

    /**
     * The doc type can be stringified to the corresponding DOCTYPE definition.
     *
     * @return The DOCTYPE declaration.
     */
    @Override
    public String toString() {
        TextBuilder output = new TextBuilder();
        // The name is always written, even when it is null or empty.
        output.appendFormat("<!DOCTYPE {0}", new Object[]{name});

        // The PUBLIC part is written only when publicId has text; for example, publicId "x" with
        // systemId "y" gives <!DOCTYPE html PUBLIC "x" "y">.
        if (!StringHelper.isNullOrEmpty(publicId)) {
            output.appendFormat(" PUBLIC \"{0}\"", new Object[]{publicId});
        }

        // SYSTEM is written before systemId only when no PUBLIC identifier came before it.
        if (!StringHelper.isNullOrEmpty(systemId)) {
            output.appendFormat(StringHelper.isNullOrEmpty(publicId) ? " SYSTEM \"{0}\"" : " \"{0}\"", new Object[]{systemId});
        }

        // The internal subset is never written, so it is missing from this string form.
        output.append(">");
        return output.toString();
    }
}

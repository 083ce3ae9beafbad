/*
 * Models a signature object element with an optional Id attribute and at most one each of a
 * manifest, signature properties and qualifying properties child. Reading stores each recognised
 * child in its field. The create methods add an empty child only when that slot is empty and
 * return it for the caller to fill. write outputs Id and then the present children in a fixed
 * order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.bundled.document.engine.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.document.engine.internal.writer.MarkupWriter;

/// <summary>
/// Signature object element holding an optional manifest, signature properties and qualifying properties.
/// </summary>
public class SignatureObject extends ChartElementBase {
    private String elementId;
    private SignatureReferenceCollection manifest;
    private SignatureProperties signatureProperties;
    private QualifyingProperties qualifyingProperties;

    /**
     * Index 0 is the attribute name and 1 to 3 are child names; the attribute matcher accepts only
     * 0 and the child handler only 1 to 3, so an attribute named Manifest or a child named Id is
     * not taken.
     */
    private static final AttributeNameTable childNames =
            new AttributeNameTable("Id", "Manifest", "SignatureProperties", "QualifyingProperties");

    public SignatureObject(XmlNodeReader reader) {
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        elementId = value;
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // A repeated child replaces the one read before it, since each case assigns its
                // field without checking it.
                switch (childNames.indexOf(reader.getName())) {
                    case 1:
                        manifest = new SignatureReferenceCollection(reader);
                        return true;
                    case 2:
                        signatureProperties = new SignatureProperties(reader);
                        return true;
                    case 3:
                        qualifyingProperties = new QualifyingProperties(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public SignatureObject() {
    }

    @Override
    public void write(String elementName, MarkupWriter writer, String ns) {
        writer.startElement(elementName, ns, null);
        // Id is written only when non-null, which covers reading without an Id attribute and an
        // object built with the no-argument constructor.
        if (elementId != null) {
            writer.attribute("Id", elementId);
        }
        // Children follow the order Manifest, SignatureProperties, QualifyingProperties whatever
        // order they had in the input, each passed "" as the first argument of write.
        if (manifest != null) {
            manifest.write("", writer, "Manifest");
        }

        if (signatureProperties != null) {
            signatureProperties.write("", writer, "SignatureProperties");
        }

        if (qualifyingProperties != null) {
            qualifyingProperties.write("", writer, "QualifyingProperties");
        }

        writer.endElement();
    }

    /**
     * Throws DuplicateElementException if a manifest already exists, whether read or created;
     * otherwise stores a new empty collection and returns it.
     */
    public final SignatureReferenceCollection createManifest() {
        if (manifest != null) {
            throw new DuplicateElementException("Only one <manifest> element can be added.");
        }

        manifest = new SignatureReferenceCollection();
        return manifest;
    }

    public final SignatureProperties createSignatureProperties() {
        if (signatureProperties != null) {
            throw new DuplicateElementException("Only one <signatureProperties> element can be added.");
        }

        signatureProperties = new SignatureProperties();
        return signatureProperties;
    }

    public final QualifyingProperties createQualifyingProperties() {
        if (qualifyingProperties != null) {
            throw new DuplicateElementException("Only one <qualifyingProperties> element can be added.");
        }

        qualifyingProperties = new QualifyingProperties();
        return qualifyingProperties;
    }

    public final String getId() {
        return elementId;
    }

    public final void setId(String value) {
        elementId = value;
    }

    public final SignatureReferenceCollection getManifest() {
        return manifest;
    }

    public final SignatureProperties getSignatureProperties() {
        return signatureProperties;
    }
}

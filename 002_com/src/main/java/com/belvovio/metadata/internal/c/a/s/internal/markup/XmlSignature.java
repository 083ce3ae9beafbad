/*
 * Models a signature element with an Id attribute, SignedInfo, SignatureValue, an optional KeyInfo
 * and any number of Object children. The reading constructor fills these from the input. The
 * no-argument constructor starts with empty SignedInfo and SignatureValue and lets callers add
 * KeyInfo once and Objects repeatedly. write emits the element in the XML digital signature
 * namespace with no prefix, binds the mdssi and xd prefixes when the writer lacks them, and writes
 * children in a fixed order. SignedInfo and SignatureValue are written without null checks, so
 * they must be present.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class XmlSignature extends ChartElementBase {
    private String id;
    private SignedInfo signedInfo;
    private SignatureValue signatureValue;
    private KeyInfo keyInfo;
    private ItemList<SignatureObject> objects;

    /**
     * Index 0 is matched only as an attribute name and 1 to 4 only as child names.
     */
    private static final AttributeNameTable signatureAttrNames =
            new AttributeNameTable("Id", "SignedInfo", "SignatureValue", "KeyInfo", "Object");

    public XmlSignature(XmlNodeReader reader) {
        initFields();

        readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (signatureAttrNames.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                // A repeated SignedInfo, SignatureValue or KeyInfo replaces the earlier one, while
                // each Object is appended.
                switch (signatureAttrNames.indexOf(reader.getLocalName())) {
                    case 1:
                        signedInfo = new SignedInfo(reader);
                        break;
                    case 2:
                        signatureValue = new SignatureValue(reader);
                        break;
                    case 3:
                        keyInfo = new KeyInfo(reader);
                        break;
                    case 4:
                        SignatureObject signatureObject = new SignatureObject(reader);
                        objects.addItem(signatureObject);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public XmlSignature() {
        initFields();
        this.signedInfo = new SignedInfo();
        this.signatureValue = new SignatureValue();
    }

    private void initFields() {
        this.objects = new ItemList<SignatureObject>();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        writer.writeStartElement("", name, "http://www.w3.org/2000/09/xmldsig#");

        // Binds mdssi and xd on this element only if the writer cannot already resolve their
        // namespaces, so the prefixes are in scope for the content below.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/package/2006/digital-signature") == null) {
            writer.writeAttributeString("xmlns", "mdssi", null, "http://schemas.openxmlformats.org/package/2006/digital-signature");
        }

        if (writer.lookupPrefix("http://uri.etsi.org/01903/v1.3.2#") == null) {
            writer.writeAttributeString("xmlns", "xd", null, "http://uri.etsi.org/01903/v1.3.2#");
        }

        // Id is optional and omitted while null.
        if (id != null) {
            writer.writeAttributeString("Id", id);
        }

        // Output order is fixed as SignedInfo, SignatureValue, KeyInfo, then Objects, whatever
        // order the input used.
        signedInfo.write("", writer, "SignedInfo");
        signatureValue.write("", writer, "SignatureValue");

        if (keyInfo != null) {
            keyInfo.write("", writer, "KeyInfo");
        }

        // Objects go out last, in the order they were read or added.
        Iterator objectIterator = objects.getEnumerator();
        try {
            while (objectIterator.hasNext()) {
                SignatureObject obj = (SignatureObject) objectIterator.next();
                obj.write("", writer, "Object");
            }
        }
        finally {
            if (TypeConverter.is(objectIterator, Disposable.class))
            {
                ((Disposable) objectIterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final KeyInfo createKeyInfo() {
        if (keyInfo != null) {
            // At most one KeyInfo is allowed here; a second call throws instead of replacing the
            // existing one.
            throw new InvalidOperationException("Only one <keyInfo> element can be added.");
        }

        keyInfo = new KeyInfo();
        return keyInfo;
    }

    /**
     * Appends a new empty object and returns it for the caller to fill.
     */
    public final SignatureObject addObject() {
        SignatureObject obj = new SignatureObject();
        objects.addItem(obj);
        return obj;
    }

    public final void setId(String value) {
        id = value;
    }

    public final SignedInfo getSignedInfo() {
        return signedInfo;
    }

    public final SignatureValue getSignatureValue() {
        return signatureValue;
    }

    public final KeyInfo getKeyInfo() {
        return keyInfo;
    }

    /**
     * Returns the objects as an array built from the list.
     */
    public final SignatureObject[] getObjects() {
        return objects.toArray(new SignatureObject[0]);
    }
}

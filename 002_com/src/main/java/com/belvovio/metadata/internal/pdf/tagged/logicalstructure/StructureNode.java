package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.pdf.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.objects.AppearanceStream;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfName2;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.objects.TextConverter;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfLeaf;
import com.belvovio.metadata.internal.pdf.internal.lang.CastHelper;
import com.belvovio.metadata.internal.pdf.tagged.PdfTagger;

/**
 * Structure node.
 */
public class StructureNode {
    private final PdfTagger document; // document instance
    private PdfDictionary element; // structure element object
    private PdfReference dictionary; // node structure indirect dictionary
    private final PdfName2 type; // type of element

    /**
     * @return the document
     */
    public final PdfTagger getDocument() {
        return document;
    }

    /**
     * @return the structure element
     */
    public final PdfDictionary getElement() {
        return element;
    }

    public final void setElement(PdfDictionary element) {
        this.element = element;
    }

    /**
     * @return the dictionary
     */
    public final PdfReference getDictionary() {
        return dictionary;
    }

    /**
     * @return the attributes
     */
    public final PdfDictionary3 getAttributes() {
        // Null for a local leaf, which has no dictionary. The getters and setters below call
        // getAttributes without a check, so they need a node backed by a dictionary.
        return dictionary != null ? dictionary.toDictionary() : null;
    }

    /**
     * @return the type
     */
    public final PdfName2 getType() {
        return type;
    }

    /**
     * Initializes a new instance of the StructureNode class.
     * 
     * @param inDocument
     *            document instance
     * @param inType
     *            type of element
     * @param inElement
     *            structure element or null
     */
    public StructureNode(PdfTagger inDocument, PdfName2 inType,
            PdfDictionary inElement) {
        // set document
        this.document = inDocument;

        // set type
        this.type = inType;

        // settle in dictionary
        this.element = inElement;

        // The first matching branch decides. Afterwards element points at the indirect dictionary
        // in every case but the leaf. An existing reference is reused as is, with no new object
        // number.
        if (CastHelper.isInstance(element, PdfReference.class)) { // it is reference
            dictionary = element.toReference();
            this.element = dictionary;
        } else if (CastHelper.isInstance(element, PdfDictionary3.class)) { // it is attributes dictionary
            // An attributes dictionary is wrapped as a new indirect object under the number from
            // nextObjectNumber, with generation 0.
            dictionary = PdfObjectFactory.create(this.document.getDocumentCatalog(),
                    this.document.getDocumentCatalog().getXref().nextObjectNumber(), 0,
                    element.toDictionary());
            this.element = dictionary;
        } else if (element == null) { // it is a new element
            // create a new dictionary and register it as indirect object
            PdfDictionary2 newDictionary = new PdfDictionary2(document.getDocumentCatalog());
            // A new empty dictionary is registered under the number from nextObjectNumber, with
            // generation 0.
            dictionary = PdfObjectFactory.create(document.getDocumentCatalog(),
                    document.getDocumentCatalog().getXref().nextObjectNumber(), 0, newDictionary);
            this.element = dictionary;
        } else if (CastHelper.isInstance(element, PdfLeaf.class)) { // it is local leaf
            // Leaf: there is no dictionary, element becomes the unwrapped content, and no Type is
            // written.
            dictionary = null;
            this.element = element.unwrap();
        }

        // Type is written only when there is a dictionary. If inElement matched no branch,
        // dictionary stays null and element is kept as given.
        if (dictionary != null) {
            dictionary.toDictionary().set("Type", type);
        }
    }

    /**
     * Returns dictionary attribute as indirect dictionary.
     * 
     * @param key
     *            key name
     * @return indirect dictionary
     */
    public final PdfReference getSubDictionary(String key) {
         PdfReference result = null;
        if (getAttributes().containsKey(key)) {
            // An absent key gives null, not an exception.
            result = getAttributes().get(key).toReference();
        }
        return result;
    }

    /**
     * Sets dictionary attribute as indirect dictionary.
     * 
     * @param key
     *            key name
     * @param value
     *            indirect dictionary
     */
    public final void setSubDictionary(String key, PdfReference value) {
        getAttributes().set(key, value);
    }

    /**
     * Returns dictionary attribute as name.
     * 
     * @param key
     *            key name
     * @return name object
     */
    public final PdfName2 getName(String key) {
         PdfName2 result = null;
        if (getAttributes().containsKey(key)) {
            result = getAttributes().get(key).toName();
        }
        return result;
    }

    /**
     * Sets dictionary attribute as name.
     * 
     * @param key
     *            key name
     * @param value
     *            name object
     */
    public final void setName(String key, PdfName2 value) {
        getAttributes().set(key, value);
    }

    /**
     * Returns dictionary attribute as string.
     * 
     * @param key
     *            key name
     * @return value string
     */
    public final String getText(String key) {
        String result = null;
        if (getAttributes().containsKey(key)) {
            // An absent key gives null. A present entry is read through TextConverter rather than
            // used directly.
            result = TextConverter.convert(getAttributes().get(key));
        }
        return result;
    }

    /**
     * Sets dictionary attribute as string.
     * 
     * @param key
     *            key name
     * @param value
     *            string object
     */
    public final void setText(String key, String value) {
        // The value is stored as an AppearanceStream built from the string, not as a plain string
        // object.
        getAttributes().set(key, new AppearanceStream(document.getDocumentCatalog(), value, 12));
    }
}

package com.belvovio.metadata.internal.core.imaging.psd.internal.xml;

import com.belvovio.metadata.internal.core.imaging.psd.internal.io.StringTextReader;

import java.util.Iterator;

/**
 * Represents a node containing a document type declaration (DTD).
 */
public class DocumentType2 extends LinkedNode {

    /**
     * The parsed definition that names, IDs, the internal subset and the entity and notation maps
     * are all read from.
     */
    private DtdDefinition docTypeData;
    NamedNodeMap entities;
    NamedNodeMap notations;

    /**
     * Initializes a new instance of the {@code DocumentType2} class.
     *
     * @param name        Name of the document type.
     * @param publicId    Document Type Definition (DTD) public ID, or {@code null}.
     * @param systemId    Document Type Definition (DTD) system ID, or {@code null}.
     * @param internalDtd The internal portion of the Document Type Definition (DTD), or {@code null}.
     * @param doc         The document for which the node was created.
     */
    protected DocumentType2(String name, String publicId, String systemId, String internalDtd, Document doc) {
        super(doc);
        // The reader over an empty string supplies no extra input, so the declaration comes only
        // from the name, IDs and internal subset passed to parse.
        DtdParser builder = new DtdParser(
                getBaseUri(),
                new StringTextReader(""),
                doc.getNameTable());
        // Set before parse so the parse can use the document's resolver.
        builder.setResolver(doc.getResolver());
        builder.parse(name, publicId, systemId, internalDtd);
        docTypeData = builder.getDefinition();

        // Must run after docTypeData is set, because initialize reads the entity and notation
        // declarations from it.
        initialize();
    }

    /**
     * Takes an already parsed definition without reparsing; cloneNode relies on this.
     */
    DocumentType2(DtdDefinition definition, Document doc) {
        super(doc);
        docTypeData = definition;

        initialize();
    }

    private void initialize() {
        entities = new NamedNodeMap(this);
        notations = new NamedNodeMap(this);
        // Builds one Entity node per entity declaration. Their content is not read here; an Entity
        // loads its children on first access.
        for (Iterator i = getDocTypeData().getEntities().getValues().iterator(); i.hasNext(); ) {
            EntityDeclaration entity = (EntityDeclaration) i.next();
            Entity xmlEntity = new Entity(entity.getName(), entity.getPublicId(), entity.getNotationName(), entity.getSystemId(), getDocument());
            entities.setNamedItem(xmlEntity);
        }

        // Notations are kept in their own map, apart from entities.
        for (Iterator i = getDocTypeData().getNotations().getValues().iterator(); i.hasNext(); ) {
            NotationDeclaration notation = (NotationDeclaration) i.next();
            Notation xmlNotation = new Notation(notation.getName(), notation.getPrefix(), notation.getPublicId(), notation.getSystemId(), getDocument());
            notations.setNamedItem(xmlNotation);
        }
    }

    /**
     * Gets the internal document type definition (DTD).
     */
    DtdDefinition getDocTypeData() {
        return docTypeData;
    }

    /**
     * Gets a list containing the entities for the Document Type Definition (DTD).
     */
    public NamedNodeMap getEntities() {
        return entities;
    }

    /**
     * Gets the internal subset on the Document Type Definition (DTD).
     */
    public String getInternalSubset() {
        return docTypeData.getInternalSubset();
    }

    /**
     * Gets a value indicating whether the node is read-only.
     */
    @Override
    public boolean isReadOnly() {
        // A document type is always reported as read-only.
        return true;
    }

    /**
     * Gets the local name of the node.
     */
    @Override
    public String getLocalName() {
        return docTypeData.getName();
    }

    /**
     * Gets the qualified name of the node.
     */
    @Override
    public String getName() {
        return docTypeData.getName();
    }

    /**
     * Gets the type of the node.
     */
    @Override
    public int getNodeType() {
        // DOM node type code for a document type.
        return 10;
    }

    /**
     * Gets the Document Type Definition (DTD) public ID.
     */
    public String getPublicId() {
        return docTypeData.getPublicId();
    }

    /**
     * Gets the Document Type Definition (DTD) system ID.
     */
    public String getSystemId() {
        return docTypeData.getSystemId();
    }

    /**
     * Creates a duplicate of this node.
     *
     * @param deep Ignored; the document type is always copied with its definition.
     * @return The cloned node.
     */
    @Override
    public Node cloneNode(boolean deep) {
        // The clone shares this node's definition object, and its entity and notation nodes are
        // built again by initialize.
        return new DocumentType2(docTypeData, getDocument());
    }

    /**
     * Saves the child nodes to the specified writer; a document type writes none.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeContentTo(XmlWriter writer) {
    }

    /**
     * Saves the node to the specified writer.
     *
     * @param writer The writer to save to.
     */
    @Override
    public void writeTo(XmlWriter writer) {
        writer.writeDocType(getName(), getPublicId(), getSystemId(), getInternalSubset());
    }
}

/*
 * Holds the shared state of one schema parse: the source, a set of lookup tables, a lazily built
 * reader and caches, an error list, and the current namespace, line and column. The constructor
 * builds each table with a back-reference to this object, so tables and caches can reach each
 * other through it. Entities are looked up in the attribute table. The three entity lookups differ
 * in how they treat a missing name: one records an error, and the other two return null. Errors
 * carry the line and column set most recently, so the position set beforehand is what a reported
 * error shows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Xml.XmlSchemaException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

import java.util.Iterator;

class ExpressionContext {
    public static final int DEFAULT_LIMIT = 256;
    private final SchemaNameTable nameTable;
    private final ParticleTable particleTable;
    private final EntityTable attributeTable;
    private final ElementTable elementTable;
    private final GroupTable groupTable;
    private final DxfTableCollection nodeFactory;
    private SchemaReader schemaReader;
    private TypeCache typeCache;
    private AttributeCache attributeCache;
    private SimpleTypeCache simpleTypeCache;
    private final ItemList errors;
    private String namespaceUri;
    private boolean strict;
    private boolean validating;
    private String schemaLocation;
    private String systemId;
    private final SchemaSource source;
    private String publicId;
    private String baseUri;
    private int line;
    private int column;
    private UriResolverBase pendingSchema;
    private final ObjectMap nameIndex;

    /**
     * The source is stored before the tables are built, so a table constructor that asks this
     * context for its source already gets it.
     */
    public ExpressionContext(SchemaSource source) {
        this.source = source;
        this.nameTable = new SchemaNameTable(this);
        this.particleTable = new ParticleTable(this);
        this.attributeTable = new EntityTable(this);
        this.elementTable = new ElementTable(this);
        this.groupTable = new GroupTable(this);
        this.nodeFactory = new DxfTableCollection(this);
        this.errors = new ItemList();
        this.nameIndex = new ObjectMap();
    }

    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    public void setNamespaceUri(String value) {
        this.namespaceUri = value;
    }

    public boolean isStrict() {
        return this.strict;
    }

    public void setStrict(boolean value) {
        this.strict = value;
    }

    public String getSchemaLocation() {
        return this.schemaLocation;
    }

    public void setSchemaLocation(String value) {
        this.schemaLocation = value;
    }

    public SchemaSource getSource() {
        return this.source;
    }

    public String getBaseUri() {
        return this.baseUri;
    }

    public void setBaseUri(String value) {
        this.baseUri = value;
    }

    public String getSystemId() {
        return this.systemId;
    }

    public void setSystemId(String value) {
        this.systemId = value;
    }

    public String getPublicId() {
        return this.publicId;
    }

    public void setPublicId(String value) {
        this.publicId = value;
    }

    public boolean isValidating() {
        return this.validating;
    }

    public void setValidating(boolean value) {
        this.validating = value;
    }

    public int getLine() {
        return this.line;
    }

    public void setLine(int value) {
        this.line = value;
    }

    public int getColumn() {
        return this.column;
    }

    public void setColumn(int value) {
        this.column = value;
    }

    /**
     * Copies namespace, line and column, then adds the content of each name table entry in
     * iteration order; every entry must be a SchemaNode or the cast throws ClassCastException.
     */
    ResultInfo buildResultInfo() {
        ResultInfo resultInfo = new ResultInfo();
        resultInfo.setNamespaceUri(this.getNamespaceUri());
        resultInfo.setLine(this.getLine());
        resultInfo.setColumn(this.getColumn());
        Iterator iterator = this.getNameTable().getEntries().iterator();

        while(iterator.hasNext()) {
            SchemaItem item = (SchemaItem)iterator.next();
            resultInfo.getItems().add(((SchemaNode)item).getContent());
        }

        return resultInfo;
    }

    public String resolveEntityValue(String name) {
        EntityDeclaration declaration;
        if ((declaration = this.getAttributeTable().find(name)) == null) {
            // A missing entity is recorded as an error at the current line and column instead of
            // being thrown, and the caller gets a single space as the value.
            this.addError(new XmlSchemaException("Required entity was not found.", this.getLine(), this.getColumn(), null, this.getNamespaceUri(), null));
            return " ";
        } else {
            return declaration.getValue();
        }
    }

    UriResolverBase getPendingSchema() {
        return this.pendingSchema;
    }

    public void setPendingSchema(UriResolverBase value) {
        this.pendingSchema = value;
    }

    ObjectMap getNameIndex() {
        return this.nameIndex;
    }

    public DxfTableCollection getNodeFactory() {
        return this.nodeFactory;
    }

    /**
     * Looks the node up in the name table by the current schema location, so the result follows
     * later calls to setSchemaLocation.
     */
    public SchemaNode getCurrentNode() {
        return this.getNameTable().find(this.getSchemaLocation());
    }

    public SchemaNameTable getNameTable() {
        return this.nameTable;
    }

    public ParticleTable getParticleTable() {
        return this.particleTable;
    }

    public EntityTable getAttributeTable() {
        return this.attributeTable;
    }

    public ElementTable getElementTable() {
        return this.elementTable;
    }

    public GroupTable getGroupTable() {
        return this.groupTable;
    }

    /**
     * The reader is built on the first call with the schema location of that moment; later changes
     * to the location do not reach the cached reader.
     */
    public Expression getSchemaReader() {
        if (this.schemaReader == null) {
            this.schemaReader = new SchemaReader(this, this.getSchemaLocation());
        }

        return this.schemaReader;
    }

    /**
     * TypeCache, AttributeCache and SimpleTypeCache follow the same pattern: each is created on
     * first request and then reused for the life of this context.
     */
    public TypeCache getTypeCache() {
        if (this.typeCache == null) {
            this.typeCache = new TypeCache(this);
        }

        return this.typeCache;
    }

    public AttributeCache getAttributeCache() {
        if (this.attributeCache == null) {
            this.attributeCache = new AttributeCache(this);
        }

        return this.attributeCache;
    }

    public SimpleTypeCache getSimpleTypeCache() {
        if (this.simpleTypeCache == null) {
            this.simpleTypeCache = new SimpleTypeCache(this);
        }

        return this.simpleTypeCache;
    }

    public XmlSchemaException[] getErrors() {
        // Converts the error list to a typed XmlSchemaException array; if the unwrapped result is
        // not such an array, null is returned.
        Object result = SystemArray.unwrap(this.errors.toArray(ValueConverter.fromClass(XmlSchemaException.class)));
        return result instanceof XmlSchemaException[] ? (XmlSchemaException[])((XmlSchemaException[])result) : null;
    }

    public void addError(XmlSchemaException value) {
        this.errors.add(value);
    }

    /**
     * Quiet variant of resolveEntityValue: a missing entity gives null and records no error.
     */
    String lookupEntityValue(String name) {
        EntityDeclaration declaration;
        return (declaration = this.getAttributeTable().find(name)) == null ? null : declaration.getValue();
    }

    /**
     * Returns null for an unknown name. An entity with a system id is read from an external stream
     * only when a pending schema resolver is set. In every other case, including a system id with
     * no resolver, the declared value is read as text.
     */
    EntityReader resolveEntity(String name, ParserContext context) {
        EntityDeclaration declaration;
        if ((declaration = this.getAttributeTable().find(name)) == null) {
            return null;
        } else if (declaration.getSystemId() != null && this.pendingSchema != null) {
            // A base URI equal to StringHelper.empty gives no base; any other value is wrapped in
            // a DataSource.
            DataSource entityBase = StringHelper.equalsNullSafe(declaration.getBaseUri(), StringHelper.empty) ? null : new DataSource(declaration.getBaseUri());
            // The resolver turns the system id into a full location against that base and fetches
            // it as a DataStream; a result of any other type leaves stream null, which is passed
            // to EntityReader as is.
            Object entity = this.pendingSchema.getEntity(this.pendingSchema.resolveUri(entityBase, declaration.getSystemId()), null, ValueConverter.fromClass(DataStream.class));
            DataStream stream = entity instanceof DataStream ? (DataStream)entity : null;

            return new EntityReader(stream, 1, context);
        } else {
            return new EntityReader(declaration.getValue(), 1, context);
        }
    }
}

package com.belvovio.metadata.legacy;

/**
 * Looks element definitions up in a schema and creates the elements they define.
 */
final class EbmlElementFactory {
    private EbmlElementFactory() {
    }

    static EbmlElementDefinition findDefinition(EbmlSchema schema, long id) {
        return schema == null ? null : schema.get(id);
    }

    static EbmlElement createElement(EbmlElementDefinition definition) {
        return definition.getDataType() == 6 ? new EbmlElement(definition) : new EbmlDataElement(definition);
    }
}

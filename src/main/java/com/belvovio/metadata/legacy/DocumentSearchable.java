package com.belvovio.metadata.legacy;

/**
 * The document properties of a format, searched by their formatted values. A replace sets the
 * values through the format's own setProperties and saves through its own save, so a format that
 * refuses either unlicensed refuses the replace.
 */
final class DocumentSearchable {
    private final DocumentFormat format;

    DocumentSearchable(DocumentFormat format) {
        this.format = format;
    }

    DocumentSearchResult search(DocumentSearchRequest request) {
        return new DocumentSearchResult(new MetadataPropertyCollection(find(request).toArrayOf(new MetadataProperty[0])));
    }

    DocumentReplaceResult replace(DocumentReplaceRequest request) {
        ItemList<MetadataProperty> replaced = new ItemList<MetadataProperty>();
        for (MetadataProperty property : find(request)) {
            replaced.add(new MetadataProperty(property.getName(), request.getReplacement()));
        }
        int count = format.setProperties(new MetadataPropertyCollection(replaced.toArrayOf(new MetadataProperty[0])));
        FormatHelper.save(format, request.getOutputPath());
        return new DocumentReplaceResult(count);
    }

    /**
     * Hands each property to the handler: a property for which it returns true is removed, one
     * whose value it changed is set; the document is saved to the handler's output path.
     */
    DocumentReplaceResult replace(IReplaceHandler<MetadataProperty> handler) {
        DocumentMetadata metadata = format.getDocumentProperties();
        ItemList<MetadataProperty> replaced = new ItemList<MetadataProperty>();
        int removed = 0;
        for (MetadataProperty property : metadata.getCollection().toArray()) {
            PropertyValue value = property.getValue();
            if (handler.handle(property)) {
                metadata.remove(property.getName());
                removed++;
            } else if (property.getValue() != value) {
                replaced.add(property);
            }
        }
        int count = format.setProperties(new MetadataPropertyCollection(replaced.toArrayOf(new MetadataProperty[0])));
        FormatHelper.save(format, handler.getOutputPath());
        return new DocumentReplaceResult(removed + count);
    }

    private ItemList<MetadataProperty> find(DocumentSearchRequest request) {
        MetadataProperty[] properties = format.getDocumentProperties().getCollection().toArray();
        ItemList<MetadataProperty> found = new ItemList<MetadataProperty>();
        for (int i = request.getStartIndex(); i < properties.length && (request.getLimit() == 0 || found.size() < request.getLimit()); i++) {
            PropertyValue value = properties[i].getValue();
            if ((request.getValueType() == 0 || value != null && value.getType() == request.getValueType())
                    && FormatHelper.matches(request.getPattern(), properties[i].getFormattedValue())) {
                found.add(properties[i]);
            }
        }
        return found;
    }
}

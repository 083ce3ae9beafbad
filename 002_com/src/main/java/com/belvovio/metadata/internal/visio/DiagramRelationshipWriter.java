/*
 * Fills a relationship collection for the root part. populate adds six fixed targets under
 * Documents\1 and docProps, then one ShapeGraphic entry per page. Each add numbers its id from the
 * collection's current size.
 */
package com.belvovio.metadata.internal.visio;

/**
 * Contains logic for writing relationships to the root part.
 */
class DiagramRelationshipWriter extends GraphicsWriter {

    private Diagram diagram;

    private RelationshipCollection relationships;

    public DiagramRelationshipWriter(Diagram diagram, RelationshipCollection relationships) {
        this.diagram = diagram;
        this.relationships = relationships;
    }

    @Override
    public void populate() {
        // Targets are joined with backslashes, so this one becomes Documents\1\DataGraphic.xml.
        addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("{0}\\{1}\\{2}", "Documents", "1", "DataGraphic.xml"));
        addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("{0}\\{1}\\{2}", "Documents", "1", "DataGraphicDefinition.xml"));
        addRelationship("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("{0}\\{1}","docProps","core.xml"));
        addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties", com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("{0}\\{1}","docProps","app.xml"));
        addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("{0}\\{1}\\{2}", "Documents", "1", "DataBinding.xml"));
        addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("{0}\\{1}\\{2}", "Documents", "1", "DataConnection.xml"));

        // Pages are numbered from 1: with two pages the loop adds
        // Documents\Pages\ShapeGraphic1.xaml and Documents\Pages\ShapeGraphic2.xaml, and a diagram
        // with no pages adds none.
        for (int i = 0; i < diagram.getPages().getCount(); i++) {
            String path = com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("ShapeGraphic{0}.xaml", new Object[] { Integer.valueOf(i + 1) });
            addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("{0}\\{1}\\{2}", "Documents", "Pages", path));
        }
    }

    private void addRelationship(String type, String target) {
        // The id is the current count plus one. Starting from an empty collection, the six fixed
        // entries get rId1 to rId6 and the first page gets rId7; a collection that already holds
        // three entries would start at rId4 instead.
        String id = com.belvovio.metadata.internal.visio.system.lang.StringHelper.format("rId{0}", new Object[] { Integer.valueOf(relationships.getCount() + 1) });
        Relationship relationship = new Relationship(id, type, target);
        relationships.add(relationship);
    }
}

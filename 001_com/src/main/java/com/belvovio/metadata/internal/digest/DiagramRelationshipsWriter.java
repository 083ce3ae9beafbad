/*
 * Fills a RelationshipCollection with the package relationships for a diagram. Fixed targets under
 * Documents\1 and docProps come first, followed by one ShapeGraphic target per page under
 * Documents\Pages. Every entry goes through addRelationship, which derives its id from the
 * collection's current size, so ids follow the order of the calls in build.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.system.core.MessageFormatter;

class DiagramRelationshipsWriter extends RelationshipWriterBase {
	private Diagram diagram;
	private RelationshipCollection relationships;

	public DiagramRelationshipsWriter(Diagram diagram, RelationshipCollection relationshipCollection) {
		this.diagram = diagram;
		relationships = relationshipCollection;
	}

	@Override
	public void build() {
		String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
		addRelationship(rel, MessageFormatter.format("{0}\\{1}\\{2}", "Documents", "1", "DataGraphic.xml"));
		addRelationship(rel, MessageFormatter.format("{0}\\{1}\\{2}", "Documents", "1", "DataGraphicDefinition.xml"));
		addRelationship("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties",
				MessageFormatter.format("{0}\\{1}", new Object[] { "docProps", "core.xml" }));
		addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties",
				MessageFormatter.format("{0}\\{1}", new Object[] { "docProps", "app.xml" }));
		rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
		addRelationship(rel, MessageFormatter.format("{0}\\{1}\\{2}", "Documents", "1", "DataBinding.xml"));
		addRelationship(rel, MessageFormatter.format("{0}\\{1}\\{2}", "Documents", "1", "DataConnection.xml"));
		// Page file numbers are 1-based: a diagram with 3 pages yields ShapeGraphic1.xaml,
		// ShapeGraphic2.xaml and ShapeGraphic3.xaml.
		int i = 0;
		while (i < diagram.getPages().getCount()) {
			String pageName = MessageFormatter.format("ShapeGraphic{0}.xaml", new Object[] { Integer.valueOf(i + 1) });
			addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties", MessageFormatter.format("{0}\\{1}\\{2}", "Documents", "Pages", pageName));
			i++;
		}
	}

	private void addRelationship(String type, String target) {
		// The id is count + 1 at call time. Starting from an empty collection, the first
		// relationship is rId1 and the sixth is rId6. A collection that already holds entries
		// continues from its count.
		String id = MessageFormatter.format("rId{0}", new Object[] { Integer.valueOf(relationships.getCount() + 1) });
		Relationship relationship = new Relationship(id, type, target);
		relationships.add(relationship);
	}
}

/*
 * Reads a diagram's data-connections element into a shared DataConnectionCollection.
 * readAttributes restores the collection's NextID counter, keeping the current value when the
 * attribute is absent. readChildren walks the child elements and passes each "DataConnection"
 * child to readDataConnection; other child names are skipped.
 */
package com.belvovio.metadata.internal.digest;

class DataConnectionsReader extends ShapeRecordReader {

	private Diagram diagram;
	private DataConnectionCollection connections;

	public DataConnectionsReader(Diagram diagram, DataConnectionCollection connections, LoadContext context) {
		super(diagram.getRootNode(), context);
		this.diagram = diagram;
		this.connections = connections;
	}

	@Override
	protected void readChildren() throws Exception {
		AttributeScanner scanner = new AttributeScanner();
		scanner.setName("");
		while (navigator.moveToNextChild(scanner, getCurrentElement().getName())) {
			if ("DataConnection".equals(scanner.getName())) {
				readDataConnection();
			}
		}
	}

	@Override
	protected void registerHandlers() throws Exception {
		getHandlers().add("DataConnection", new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadDataConnection")});
	}

	@Override
	protected void readAttributes() {
		connections.setNextID(getContext().getIntAttribute("NextID", connections.getNextID()));
	}

	public void readDataConnection() throws Exception {
		// The connection is parented to the collection's parent and fully read before it is added,
		// so a read that throws adds nothing to the collection.
		DataConnection connection = new DataConnection(connections.getParent());
		DataConnectionReader reader = new DataConnectionReader(diagram, connection, getContext());
		reader.read();
		connections.add(connection);
	}
}

/*
 * Fills a DataRecordSetCollection from XML. readAttributes copies NextID and ActiveRecordsetID
 * onto the collection and keeps the current values when those attributes are absent. applyChildren
 * walks the child elements, hands each DataRecordSet element to a per-set loader and appends the
 * result.
 */
package com.belvovio.metadata.internal.visio;

class DataRecordSetsLoader extends ShapeLoader
{
	private Diagram diagram;
	private DataRecordSetCollection recordSets;

	public DataRecordSetsLoader(Diagram diagram, DataRecordSetCollection recordSets, LoadContext context)
	{
		super(diagram.getStorage(), context);
		this.diagram = diagram;
		this.recordSets = recordSets;
	}

	@Override
	protected void applyChildren() throws Exception
	{
		XmlElementCursor cursor = new XmlElementCursor();
		cursor.reset("");
		while (this.reader.advance(cursor, getOwner().getFlags()))
			if ("DataRecordSet".equals(cursor.getName()))
				this.loadDataRecordSet();
	}

	@Override
	protected void readChildren() throws Exception
	{
		getAttributes().register("DataRecordSet", new ElementHandler[]{new ElementHandler(this, "LoadDataRecordSet")});
	}

	@Override
	protected void readAttributes()
	{
		this.recordSets.setNextId(getShapeState().getString("NextID", this.recordSets.getNextId()));
		this.recordSets.setActiveRecordSetId(getShapeState().getString("ActiveRecordsetID", this.recordSets.getActiveRecordSetId()));
	}

	public void loadDataRecordSet() throws Exception
	{
		// The new set is built over the collection's current items before add, so it exists before
		// it joins the collection. The per-set loader gets this loader's shape state, so it reads
		// from the same position.
		DataRecordSet recordSet = new DataRecordSet(this.recordSets.getItems());
		(new DataRecordSetLoader(this.diagram, recordSet, this.getShapeState())).load();
		this.recordSets.add(recordSet);
	}
}

/*
 * Loads a diagram's record-set collection from the package form by handing the DataRecordSets
 * element to DataRecordSetsContentMapperVsdx, which also receives the diagram.
 */
package com.belvovio.metadata.internal.c.a.d;

class DataRecordsetsMapperVsdx extends AbstractVsdxMapper
{
	private DataRecordSetCollection recordSets;
	private Diagram diagram;

    public DataRecordsetsMapperVsdx(Diagram diagram, DataRecordSetCollection recordSets, VsdxMapperContext context) throws Exception
	{
		super(recordSets.getNode(), context);
		
		this.diagram = diagram;
		this.recordSets = recordSets;
		
		registerMappings();
	}

	@Override
	protected void registerMappings() throws Exception
	{
		getKeyFunc().register("DataRecordSets", new MethodBinding[] {new MethodBinding(this, "LoadDataRecordSets")});
	}

	/**
	 * Left empty because no attributes of the collection element are read at this level.
	 */
	@Override
	protected void loadAttributes()
	{	
	}
	
	public void loadDataRecordSets() throws Exception
	{
		new DataRecordSetsContentMapperVsdx(diagram, recordSets, getXmlHelperR()).load();
	}
}

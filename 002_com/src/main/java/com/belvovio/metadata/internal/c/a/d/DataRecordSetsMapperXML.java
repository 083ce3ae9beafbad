/*
 * Reads the record-set collection element of the XML document form: its NextID and
 * ActiveRecordsetID attributes go onto the collection, and each DataRecordSet child becomes a new
 * record set appended to it.
 */
package com.belvovio.metadata.internal.c.a.d;

class DataRecordSetsMapperXML extends AbstractXmlMapper
{
	private DataRecordSetCollection recordSets;
	
	public DataRecordSetsMapperXML(DataRecordSetCollection recordSets, XmlMapperContext context) throws Exception
	{
		super(recordSets.getNode(), context);
		this.recordSets = recordSets;
	}

	@Override
	protected void registerMappings() throws Exception
	{
		getKeyFunc().register("DataRecordSet", new MethodBinding[] {new MethodBinding(this, "LoadDataRecordSet")});
	}

	@Override
	protected void loadAttributes()
	{
		recordSets.setNextId(getXmlHelperR().readAttribute("NextID", recordSets.getNextId()));
		recordSets.setActiveRecordsetId(getXmlHelperR().readAttribute("ActiveRecordsetID", recordSets.getActiveRecordsetId()));		
	}

	public void loadDataRecordSet() throws Exception
	{
		// The set is appended only after its own mapper finishes, so a load that throws leaves the
		// collection unchanged.
		DataRecordSet set = new DataRecordSet(recordSets.getNode());
		new DataRecordSetMapperXML(set, getXmlHelperR()).load();
		recordSets.append(set);
	}
}

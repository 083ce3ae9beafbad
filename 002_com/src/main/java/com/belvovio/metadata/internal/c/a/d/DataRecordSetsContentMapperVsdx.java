/*
 * Reads a DataRecordSets element. NextID and ActiveRecordsetID are copied onto the collection, and
 * each DataRecordSet child gets a new DataRecordSet that a DataRecordSetMapperVsdx fills before it
 * is appended.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Reads data from an DataRecordSetCollection object.
/// </summary>
///
class DataRecordSetsContentMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;
    private DataRecordSetCollection dataRecordSets;

    public DataRecordSetsContentMapperVsdx(Diagram diagram, DataRecordSetCollection dataRecordSetCollection, VsdxMapperContext context) throws Exception {
        super(diagram.getNode(), context);
        this.diagram = diagram;
        this.dataRecordSets = dataRecordSetCollection;
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
		getKeyFunc().add("DataRecordSet", new MethodBinding[] { new MethodBinding(this, "LoadDataRecordSet") });
    }

    @Override
    protected void loadAttributes() {
        // Both attributes pass the collection's current values as fallback, so missing attributes
        // keep them unchanged.
        this.dataRecordSets.setNextID(getXmlHelperR().readAttribute("NextID", this.dataRecordSets.getNextID()));
        this.dataRecordSets.setActiveRecordsetID(getXmlHelperR().readAttribute("ActiveRecordsetID", this.dataRecordSets.getActiveRecordsetID()));
    }

    public void loadDataRecordSet() throws Exception {
        // The record set is bound to the collection's node and added only after its mapper has
        // loaded it, so a load that throws adds nothing.
        DataRecordSet dataRecordSet = new DataRecordSet(this.dataRecordSets.getNode());
		DataRecordSetMapperVsdx mapper = new DataRecordSetMapperVsdx(this.diagram, dataRecordSet, getXmlHelperR());
        mapper.load();
        this.dataRecordSets.add(dataRecordSet);
    }
}

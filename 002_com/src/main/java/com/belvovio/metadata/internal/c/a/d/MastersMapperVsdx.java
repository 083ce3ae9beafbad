package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Masters import from Vsdx
/// </summary>
class MastersMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;

    public MastersMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception {
        super(diagram.getMasters().getNode(), context);
        this.diagram = diagram;

        configureBindings();
    }

    ///  <summary>
    ///  Configure linking between elements and object properties
    ///  </summary>
    @Override
    protected void configureBindings() throws Exception {
        getKeyFunc().put("Master", new MethodBinding[]{new MethodBinding(this, "NewMaster")});
    }

    ///  <summary>
    ///  Map Master element
    ///  </summary>
    public void newMaster() throws Exception {
        // Each Master element creates a new master on the masters node.
        Master master = new Master(getNode());

        new MasterMapperVsdx(diagram, master, getXmlHelperR()).load();

        // The master is added only after its load returns, so a load that throws leaves the
        // collection unchanged.
        diagram.getMasters().add(master);
    }

}

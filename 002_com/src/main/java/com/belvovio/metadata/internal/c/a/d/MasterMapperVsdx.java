/*
 * Loads a master from a VSDX master element: attributes go straight onto the master, and the
 * PageSheet, Rel and Icon child elements are dispatched through the key bindings to their
 * handlers. Only loading is implemented here.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Master export/import document structure data from/to VSDX
/// </summary>
class MasterMapperVsdx extends AbstractVsdxMapper {
    private Master master;
    private Diagram diagram;

    public MasterMapperVsdx(Diagram diagram, Master master, VsdxMapperContext context) throws Exception {
        super(master.getNode(), context);
        this.master = master;
        this.diagram = diagram;

        configureBindings();
    }

    ///  <summary>
    ///  Map attributes
    ///  </summary>
    @Override
    protected void loadAttributes() {
        // Each attribute is read with the master's current value as default, so an absent
        // attribute leaves that property unchanged; unlike the XML mapper this one also reads
        // MasterType.
        master.setID(getXmlHelperR().readInt("ID", master.getID()));

        master.setBaseID(getXmlHelperR().readString("BaseID", master.getBaseID()));

        master.setUniqueID(getXmlHelperR().readString("UniqueID", master.getUniqueID()));

        master.setMatchByName(getXmlHelperR().readBool("MatchByName", master.getMatchByName()));

        master.setName(getXmlHelperR().readString("Name", master.getName()));

        master.setNameU(getXmlHelperR().readString("NameU", master.getNameU()));

        master.setIconSize(getXmlHelperR().readInt("IconSize", master.getIconSize()));

        master.setPatternFlags(getXmlHelperR().readInt("PatternFlags", master.getPatternFlags()));

        master.setPrompt(getXmlHelperR().readString("Prompt", master.getPrompt()));

        master.setHidden(getXmlHelperR().readBool("Hidden", master.getHidden()));

        master.setIconUpdate(getXmlHelperR().readBool("IconUpdate", master.getIconUpdate()));

        master.setAlignName(getXmlHelperR().readInt("AlignName", master.getAlignName()));

        master.setMasterType(getXmlHelperR().readInt("MasterType", master.getMasterType()));
    }

    ///  <summary>
    ///  Configure linking between elements and object properties
    ///  </summary>
    @Override
    protected void configureBindings() throws Exception {
        getKeyFunc().put("PageSheet", new MethodBinding[]{new MethodBinding(this, "LoadPageSheet")});

        getKeyFunc().put("Rel", new MethodBinding[]{new MethodBinding(this, "LoadRelId")});

        getKeyFunc().put("Icon", new MethodBinding[]{new MethodBinding(this, "LoadIcon")});
    }

    ///  <summary>
    ///  Map PageSheet element
    ///  </summary>
    public void loadPageSheet() throws Exception {
        // The page sheet mapper is given this mapper's reader rather than a new one.
        new PageSheetMapperVsdx(diagram, master.getPageSheet(), getXmlHelperR()).load();
    }

    ///  <summary>
    ///  Map Icon element
    ///  </summary>
    public void loadIcon() throws Exception {
        // Icon content is read as binary from the element and replaces any icon already set.
        master.setIcon(getXmlHelperR().readBinary());
    }

    ///  <summary>
    ///  Map Rel element
    ///  </summary>
    public void loadRelId() {
        // An absent r:id attribute yields an empty string, which still overwrites the relation id.
        master.setRelId(getXmlHelperR().readString("r:id", ""));
    }

}

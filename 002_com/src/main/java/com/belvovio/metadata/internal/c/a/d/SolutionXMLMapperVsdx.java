/*
 * Loads one solution entry from VSDX markup. Its Name attribute goes onto the SolutionXML, and a
 * Rel child supplies the relationship id through its r:id attribute.
 */
package com.belvovio.metadata.internal.c.a.d;

class SolutionXMLMapperVsdx extends AbstractVsdxMapper {
    private SolutionXML solution;

    public SolutionXMLMapperVsdx(Diagram diagram, SolutionXML solution, VsdxMapperContext context) throws Exception {
        super(solution.getNode(), context);
        this.diagram = diagram;
        this.solution = solution;
        registerMappings();
    }

    private Diagram diagram;

    @Override
    protected void registerMappings() throws Exception {
        getKeyFunc().add("Rel", new MethodBinding[]{new MethodBinding(this, "LoadRelId")});
    }

    @Override
    protected void loadAttributes() {
        // The current name is passed as the default for the Name read.
        this.solution.setName(getXmlHelperR().readString("Name", this.solution.getName()));
    }

    public void loadRelId() {
        // A missing r:id gives an empty string, and that empty string replaces any relId set
        // earlier.
        this.solution.setRelId(getXmlHelperR().readString("r:id", ""));
    }
}

/*
 * Loads the SolutionXML element of a VSDX solution. It does not map individual fields: it keeps
 * the markup that readXml returns for that element on the SolutionXML object.
 */
package com.belvovio.metadata.internal.c.a.d;

class SolutionMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;
    private SolutionXML solution;

    public SolutionMapperVsdx(Diagram diagram, SolutionXML solution, VsdxMapperContext context) throws Exception {
        super(solution.getNode(), context);
        this.diagram = diagram;
        this.solution = solution;
        registerMappings();
    }

    @Override
    protected void registerMappings() throws Exception {
        getKeyFunc().add("SolutionXML", new MethodBinding[]{new MethodBinding(this, "LoadName")});
    }

    public void loadName() throws Exception {
        // The markup is stored as read, so this mapper neither checks nor reshapes its contents.
        this.solution.setSolutionXml(getXmlHelperR().readXml("SolutionXML"));
    }
}

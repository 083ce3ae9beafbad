/*
 * Loads a diagram's list of solutions from VSDX. Each Solution element creates a new SolutionXML,
 * loads it with a SolutionXMLMapperVsdx, and appends it to the diagram's solutions.
 */
package com.belvovio.metadata.internal.c.a.d;

class SolutionsMapperVsdx extends AbstractVsdxMapper {
    private Diagram diagram;

    public SolutionsMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception {
        super(diagram.getSolutions().getNode(), context);
        this.diagram = diagram;
        registerMappings();
    }

    @Override
    protected void registerMappings() throws Exception {
        getKeyFunc().add("Solution", new MethodBinding[]{new MethodBinding(this, "NewSolution")});
    }

    public void newSolution() throws Exception {
        // The solution is fully loaded before it is added, so an exception during its load keeps
        // it out of the diagram's list.
        SolutionXML solution = new SolutionXML(this.getNode());
        new SolutionXMLMapperVsdx(this.diagram, solution, this.getXmlHelperR()).load();
        this.diagram.getSolutions().add(solution);
    }
}

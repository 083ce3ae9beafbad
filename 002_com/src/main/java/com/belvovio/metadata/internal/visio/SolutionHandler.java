/*
 * Reads Solution child elements. Each one becomes a SolutionXML that SolutionXmlLoader loads
 * before it is added to the diagram's SolutionXmls.
 */
package com.belvovio.metadata.internal.visio;

class SolutionHandler extends ShapeLoader {

  private Diagram diagram;

  public SolutionHandler(Diagram diagram, LoadContext context) {
    super(diagram.getSolutionXmls().getNode(), context);
    this.diagram = diagram;
  }

  @Override
  protected void applyChildren() throws Exception {
    ElementCursor cursor = new ElementCursor();
    // Starting from an empty cursor name, the loop reads the owner element's children and handles
    // only those named Solution.
    for (cursor.setName(""); this.shapeState.readNextElement(cursor, this.getOwner().getLocalName()); ) {
      if ("Solution".equals(cursor.getName()))
        this.readSolution();
    }
  }

  @Override
  protected void readChildren() throws Exception {
    this.getAttributes().register("Solution", new ElementHandler[]{new ElementHandler(this, "NewSolution")});
  }

  public void readSolution() throws Exception {
    SolutionXML xml = new SolutionXML(this.getOwner());
    SolutionXmlLoader solutionLoader = new SolutionXmlLoader(this.diagram, xml, this.getShapeState());
    // The entry is loaded before it is added, so a load that throws leaves it out of the diagram's
    // list.
    solutionLoader.load();
    this.diagram.getSolutionXmls().add(xml);
  }
}

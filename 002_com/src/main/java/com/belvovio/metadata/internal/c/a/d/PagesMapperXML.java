/*
 * Reads and writes the diagram's pages in XML. Each Page element is loaded into a new Page,
 * appended, and then has its connectors routed; after all elements are read, the page collection's
 * finishLoading runs. Saving writes pages in index order.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Pages mapper XML
 */
class PagesMapperXML extends AbstractXmlMapper {
    private Diagram diagram;
    private MapperXMLFactory factory;

    public PagesMapperXML(Diagram diagram, XmlMapperContext context, MapperXMLFactory factory) throws Exception {
        super(diagram.getPages().getNode(), context);
        this.diagram = diagram;
        this.factory = factory;
    }

    @Override
    protected void registerHandlers() throws Exception {
        getBindings().add("Page", new MethodBinding[]{new MethodBinding(this, "LoadPage")});
    }

    @Override
    protected void loadElements() throws Exception {
        // finishLoading runs once, after super.loadElements has loaded every Page element.
        super.loadElements();
        this.diagram.getPages().finishLoading();
    }

    @Override
    protected void saveElements() throws Exception {
        int iCount = this.diagram.getPages().getCount();
        // With five pages and isFirstPageOnly set, only page 0 is written.
        if (this.diagram.isFirstPageOnly()) {
            iCount = 1;
        }
        for (int i = 0; i < iCount; i++) {
            new PageMapperXML(this.diagram, this.diagram.getPages().get(i), getXmlHelperW(), factory).save();
        }
    }

    public void loadPage() throws Exception {
        Page item = new Page(this.diagram.getPages().getNode());

        new PageMapperXML(diagram, item, getXmlHelperR(), factory).load();
        diagram.getPages().add(item);

        // Route connectors glued at both ends that have no geometry of their own
        for (Connect connect : (Iterable<Connect>) item.getConnects()) {
            Shape sourceShape = item.getShapes().getById(connect.getFromSheet());
            // Looks up the connect for the connector's other end; routing needs that connect and
            // the source shape, because the shapes at the two targets become the route's
            // endpoints.
            Connect connectEx = item.getConnects().getOtherConnect(connect.getFromSheet(), connect.getToSheet());
            if (connectEx != null && sourceShape != null) {
                // A 1D transform with values is required as well; a shape with any geometry
                // section keeps its own path.
                if (sourceShape.getXForm1D().hasValues() && sourceShape.getGeoms().getCount() == 0) {
                    ConnectorRouter.route(
                        item.getShapes().getById(connect.getToSheet()),
                        item.getShapes().getById(connectEx.getToSheet()),
                        sourceShape,
                        item);
                }
            }
        }
    }
}

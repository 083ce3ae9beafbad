/*
 * Reads a shape collection: each Shape element under the collection's node calls newShape, which
 * loads one shape with a ShapeMapperVsdx and appends it.
 */
package com.belvovio.metadata.internal.c.a.d;

class ShapesMapperVsdx extends AbstractVsdxMapper {
    private ShapeCollection shapes;
    private Diagram diagram;
    private Shape parentShape;
    /**
     * Zero-based position of the next shape, passed to each mapper and raised only after that
     * shape loads and is added.
     */
    private int index = 0;

    public ShapesMapperVsdx(Shape parentShape, Diagram diagram, ShapeCollection shapes, VsdxMapperContext context)
            throws Exception {
        super(shapes.getNode(), context);
        this.parentShape = parentShape;
        this.shapes = shapes;
        this.diagram = diagram;
        registerMappers();
    }

    @Override
    protected void registerMappers() throws Exception {
        getKeyFunc().register("Shape", new MethodBinding[]{new MethodBinding(this, "NewShape")});
    }

    public void newShape() throws Exception {
        Shape newShape = new Shape(getNode());
        ShapeMapperVsdx mapper = new ShapeMapperVsdx(parentShape, this.index, this.diagram, newShape, getXmlHelperR());
        mapper.load();
        shapes.add(newShape);
        this.index += 1;
    }
}

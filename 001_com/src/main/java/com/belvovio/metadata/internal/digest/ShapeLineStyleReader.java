/*
 * Reads lineStyle child elements into LineStyleModel objects, fills each one through ChunkWriter,
 * and adds it to the ShapeDocument, storing the returned index on the model.
 */
package com.belvovio.metadata.internal.digest;

class ShapeLineStyleReader extends ShapeRecordReader {
    private ShapeDocument shapeSource;

    public ShapeLineStyleReader(ShapeDocument shapeSource, LoadContext context) {
        super(shapeSource.getParent(), context);
        this.shapeSource = shapeSource;
    }

    @Override
    protected void readChildren() throws Exception {
        AttributeScanner scanner = new AttributeScanner();
        scanner.setName("");
        // Loops while readNext finds another element below the current depth; elements with any
        // other name are passed over.
        while (elementReader.readNext(scanner, getXmlReader().getDepth())) {
            if ("lineStyle".equals(scanner.getName())) {
                readLineStyle();
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        getHandlers().register("lineStyle", new ElementLoadHandler[]{new ElementLoadHandler(this, "NewLineStyle")});
    }

    public void readLineStyle() throws Exception {
        LineStyleModel lineStyleModel = new LineStyleModel(getXmlReader());
        // The model is filled before it is added, so the document receives a populated model.
        new ChunkWriter(lineStyleModel, getAttributeReader()).read();
        lineStyleModel.setIndex(shapeSource.addLineStyle(lineStyleModel));
    }
}

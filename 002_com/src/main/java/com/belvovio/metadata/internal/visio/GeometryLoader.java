/*
 * Passes the shape data buffer, the help node and the constant 30 to the base loader, then works
 * on the help's title and description in two hooks. onBeforeLoad calls readPathCoordinates on the
 * title with 0, 0 and on the description with 4, 1. onAfterLoad calls readSegments on their values
 * with 0 and 1.
 */
package com.belvovio.metadata.internal.visio;

class GeometryLoader extends BaseShapeLoader {

    private Help helpSource;
    private FormatRecord shapeData;
    private byte[] buffer;

    public GeometryLoader(SerialContext context, Help helpSource, FormatRecord shapeData) {
        super(context, shapeData.getData(), helpSource.getNode(), 30);
        this.helpSource = helpSource;
        this.shapeData = shapeData;
        this.buffer = shapeData.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception {
        readSegments(helpSource.getTitle().getValue(), 0);
        readSegments(helpSource.getDescription().getValue(), 1);
    }

    @Override
    protected void onBeforeLoad() {
        initEvaluator();
        initSheetContext();
    }

    private void initEvaluator() {
        readPathCoordinates(helpSource.getTitle(), 0, 0);
    }

    private void initSheetContext() {
        readPathCoordinates(helpSource.getDescription(), 4, 1);
    }

}

/*
 * Collects the text of a diagram as plain delimited text by acting as a visitor over content
 * operations. exportDiagram opens a text writer on the output stream with the default encoding and
 * lets the operation call back into this object, then flushes. visitText writes each run's string
 * where the output currently stands. visitShapeEnd moves a row/column cursor (lastY, lastX) to the
 * shape's cell, writing a line break per row advanced and a comma per column advanced. All other
 * callbacks do nothing, so pages, images and paths add no output.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.digest.Diagram;
import com.belvovio.metadata.internal.thirdparty.engine.diagram.Encoding;
import com.belvovio.metadata.internal.digest.Shape;
import com.belvovio.metadata.internal.thirdparty.engine.diagram.SourceDocument;
import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.io.ImageSource;
import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.io.TextStreamWriter;

/**
 * The Class DiagramTextExporter.
 */
public class DiagramTextExporter extends TiffTagListHelper {

    /** The source document. */
    private SourceDocument source;

    /** The writer. */
    private TextStreamWriter writer;

    /** The diagram. */
    private Diagram diagram;

    /** The scale. */
    private float scale = 1;

    /** The visible. */
    private boolean visible = true;

    /** The zoom. */
    private float zoom = 1;

    /** The current shape. */
    private Shape currentShape = null;

    /** The last y. */
    private int lastY = 0;

    /** The last x. */
    private int lastX = 0;

    /**
     * Instantiates a new diagram text exporter.
     *
     * @param source
     *            the source document
     */
    public DiagramTextExporter(SourceDocument source) {
        this.source = source;
    }

    /**
     * Exports the text of the diagram.
     *
     * @param diagram
     *            the diagram
     * @param operation
     *            the operation
     * @param outputStream
     *            the output stream
     * @throws Exception
     *             the exception
     */
    public void exportDiagram(Diagram diagram, ContentOperation operation, ImageSource outputStream)
            throws Exception {

        // The writer has to exist before accept runs, because the text and shape callbacks write
        // through it. The flush afterwards pushes out whatever is still buffered.
        this.writer = new TextStreamWriter(outputStream, Encoding.getDefault());
        this.diagram = diagram;
        operation.accept(this);
        this.writer.flush();
    }

    @Override
    public void visitPage(OffsetAnchor offsetAnchor) {

    }

    @Override
    public void endPage(OffsetAnchor offsetAnchor) {
    }

    @Override
    public void visitShapeStart(ShapeBlock shapeStart) {

    }

    @Override
    public void visitShapeEnd(ShapeBlock shapeEnd) throws Exception {
        currentShape = shapeEnd.getShape();
        // Shapes that are null or have a negative ID leave the cursor and the output untouched.
        if (currentShape != null && currentShape.getID() >= 0) {
            // Separate cells by commas and rows by line breaks
            for (int y = this.lastY; y < currentShape.getRow(); y++) {
                this.writer.write("\r\n");
                this.lastX = 0;
            }
            for (int x = this.lastX; x < currentShape.getColumn(); x++) {
                this.writer.write(",");
            }
            this.lastX = currentShape.getColumn();
            this.lastY = currentShape.getRow();
        }
        currentShape = null;
    }

    @Override
    public void visitText(TextRun text) throws Exception {
        writeText(text, text.getText());
    }

    private void writeText(TextRun text, String str) throws Exception {
        // Null and empty strings are dropped, so they neither write nothing-strings nor fail on
        // null.
        if (str == null || str.length() == 0) {
            return;
        }
        this.writer.write(str);
    }

    @Override
    public void visitImage(ImageOperation operationBase) {}

    @Override
    public void visitPath(PathOperation path) {}

    @Override
    public void endPath(PathOperation path) {}
}

/*
 * Records vector paths while a shape tree is visited. Each effect gets a fresh canvas, and the
 * enclosing canvas is saved on a stack. When the effect ends, its canvas is transformed and added
 * to the recorded path, and the saved canvas is restored. Inner effects therefore reach the
 * recorded path before the effects that enclose them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.recording;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.DrawingPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.MatrixData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.MultiByteEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MatrixConverter;

/**
 * The recording path.
 */
public class RecordingPath extends PathRenderer {
    private final ObjectStack<DrawingPath> snapshots = new ObjectStack<DrawingPath>();
    private MultiByteEncoding recordedPath;

    /**
     * Gets the recorded path.
     *
     * @return The recorded path.
     */
    public MultiByteEncoding getRecordedPath() {
        return recordedPath;
    }

    /**
     * Visits the vector paths effect.
     *
     * @param element The object to visit.
     */
    @Override
    public void visitEffect(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath element) {
        if (getCanvas() != null)
            snapshots.push(getCanvas());

        super.visitEffect(element);
    }

    @Override
    public void endVisitEffect(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath element) {
        DrawingPath canvas = getCanvas();

        if (element.getTransform() != null) {
            MatrixData matrix = MatrixConverter.toMatrixData(element.getTransform());
            try {
                canvas.transform(matrix);
            } finally {
                matrix.dispose();
            }
        }

        // Example: for effect A holding effect B, B ends first, so B's canvas creates the recorded
        // path. A's canvas is then appended only if its bounds are not empty.
        if (recordedPath == null)
            recordedPath = new MultiByteEncoding(canvas);
        else if (!canvas.getBounds().isEmpty())
            recordedPath.append(canvas);

        // Restores the enclosing effect's canvas. For the outermost effect the stack is empty, so
        // the current canvas stays as it is.
        if (this.snapshots.size() != 0)
            setCanvas(snapshots.pop());
    }
}

/*
 * Maps a line-join attribute onto the canvas graphics state and writes it back as attribute plus
 * operator byte. execute stores the attribute, and applyState later reads it as an integer code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphicsoperators;

import com.belvovio.metadata.internal.c.a.pd.internal.hpgl.LineJoin;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.Attribute2;
import com.belvovio.metadata.internal.c.a.pd.internal.attribute.AttributeName;
import com.belvovio.metadata.internal.pcl.composer.ComposerCanvas;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import java.io.DataOutput;
import java.io.IOException;

public class LineJoinOperator extends AttributeOperation {
    public static final int operatorCode = 0x72;

    private Attribute2 lineJoinStyle;

    @Override
    public void applyState(ComposerContext c) {
        ComposerCanvas context = (ComposerCanvas) c;

        if (lineJoinStyle != null) {
            // The integer code is compared with each LineJoin's code. An unmatched code leaves the
            // current join unchanged, and if several joins shared a code, the last one in
            // allValues would be the one kept.
            int code = asInt(lineJoinStyle);
            for (LineJoin join : LineJoin.allValues()) {
                if (join.getCode() == code) {
                    context.getGraphicsState().setLineJoin(join);
                }
            }
        }
    }

    @Override
    public String getName() {
        return toHex(0x72);
    }

    @Override
    public void write(DataOutput w) throws IOException {
        // The attribute is written before the operator byte 0x72, matching the postfix layout the
        // other operators use.
        writeAttribute(lineJoinStyle, w);
        w.writeByte(0x72);
    }

    @Override
    protected void execute(Attribute2 a) {
        if (a.getName().equals(AttributeName.LineJoinStyle)) {
            lineJoinStyle = a;
        }
    }

    public Attribute2 getLineJoinStyle() {
        return lineJoinStyle;
    }

    public void setLineJoinStyle(Attribute2 lineJoinStyle) {
        this.lineJoinStyle = lineJoinStyle;
    }
}

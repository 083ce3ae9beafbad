/*
 * Fills a PathSpec with an optional fill style and its node array, then adds it to the output as a
 * path. Both read paths resolve the style index against the fill table held in the context's
 * object table, so that entry must already be there. read passes 5 to readObjectArray, while the
 * tag-2 branch passes 9.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.specs.PathSpec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cmxstyle.ObjectStyleReader;

/**
 * Reads path specifications.
 */
public class GroupHandler extends ObjectStyleReader implements RecordCodec<PathSpec> {

    @Override
    public final void read(ReadContext context, PathSpec value) {
        int styleIndex = this.readStyleIndex(context);
        // A negative index means no fill, and the spec keeps its default filled state and fill
        // style. For example, an index of 3 marks the path filled and casts entry 3 of the fill
        // table to FillStyle.
        if (styleIndex > -1) {
            value.setFilled(true);
            value.setFillStyle((FillStyle) context.getObjects().getFillTable().getItem(styleIndex));
        }
        value.setNodes(this.readObjectArray(context, 5));
    }

    @Override
    public final void readTag(ReadContext context, PathSpec value, byte id, int index) {
        // Tag 1 carries only the style index and tag 2 only the nodes; other ids are ignored.
        if (id == 1) {
            int styleIndex = this.readStyleIndex(context);
            if (styleIndex > -1) {
                value.setFilled(true);
                value.setFillStyle((FillStyle) context.getObjects().getFillTable().getItem(styleIndex));
            }
        } else if (id == 2) {
            value.setNodes(this.readObjectArray(context, 9));
        }
    }

    @Override
    public final void store(ReadContext context, PathSpec value, int index) {
        context.getOutput().addPath(value);
    }
}

/*
 * Writes a whole element tree into an array named "Aps". Each element is written by the handler
 * the context chooses for it, group children are written depth-first inside their parent's
 * dictionary, and that dictionary is closed only after the children. The context's resource table
 * is finished once the tree is done, before the array closes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCheck;

public class ApsWriter {
    static final String apsTag = "Aps";
    /**
     * Shared context supplying the writer node, the handler lookup and the resource table.
     */
    private SerializationContext writer;

    public ApsWriter(SerializationContext writer) {
        this.writer = writer;
    }

    public void writeAps(DrawingElement element) {
        writer.getWriterNode().beginArray(apsTag);
        writeElement(element);
        // finish runs only after the whole tree is written, so resources registered by handlers
        // during writeElement are added before it.
        writer.getResourceTable().finish();
        writer.getWriterNode().endArray();
    }

    /**
     * The handler's write leaves its dictionary open; children are nested in it before the
     * endDictionary below closes it.
     */
    public void writeElement(DrawingElement element) {
        (writer.getHandler(element)).write(element, writer);
        GroupShape gp = TypeCheck.tryCast(element, GroupShape.class);
        if (gp != null) {
            writeChildren(gp);
        }
        writer.getWriterNode().endDictionary();
    }

    private void writeChildren(GroupShape group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            writeElement(group.getChild(i));
        }
    }
}

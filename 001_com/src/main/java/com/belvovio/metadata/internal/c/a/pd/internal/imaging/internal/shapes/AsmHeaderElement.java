/*
 * Holds a header element whose text is a list of lines. Setting the lines also rebuilds the
 * element name by joining them. The wrapped output is a copy of those lines with a closing marker
 * on the last one, in place of the base class's 255-character splitting.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 The header element.
 **/
public class AsmHeaderElement extends ShapeElement {

    /**
     Sets the lines.
     **/
    private ObjectList<String> lines = new ObjectList<String>();

    /**
     * Keeps the given list itself, appends the current name to it as its last line, then rebuilds
     * the name by joining every line in order; e.g. lines [a, b] with name c give lines [a, b, c]
     * and name abc.
     */
    public final void setLines(ObjectList<String> value) {
        this.lines = value;
        lines.addItem(this.name);
        name = StringHelper.empty;
        lines.forEach(new ElementConsumer<String>() {
            @Override
            public void accept(String s) {
                name = StringHelper.concat2(name, s);
            }
        });
    }

    /**
     Gets the type name.
     **/
    @Override
    public String getTypeName() {
        return "asmheader";
    }

    /**
     Gets the wrapped content lines.
     **/
    @Override
    public ObjectList<String> getWrappedLines() {
        final ObjectList<String> wrappedLines = new ObjectList<String>((IntegerCollection) lines);
        // After setLines the list holds at least the added name, so a last line exists; e.g. last
        // line x becomes x #.
        wrappedLines.set_Item(wrappedLines.size() - 1, wrappedLines.get_Item(wrappedLines.size() - 1) + " #");
        return wrappedLines;
    }
}

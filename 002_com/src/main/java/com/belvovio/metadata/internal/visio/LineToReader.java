/*
 * Reads and writes a LineTo row: IX and Del as attributes and the X and Y coordinates as child
 * cells. Each write method mirrors its read counterpart through the base class's readCell and
 * writeCell.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.util.lookup.KeywordIndex;

class LineToReader extends PagePropsHandlerBase {

    private LineTo source;
    private static final KeywordIndex TAGS = new KeywordIndex("X","Y");

    public LineToReader(LineTo value, ElementContext context) throws Exception {
        super(value.getNode(), context);
        source=value;
    }

    @Override
    protected void readChildren() throws Exception {
        ElementCursor cursor = new ElementCursor();
        // Walks the children of the LineTo element; names other than X and Y match no case and are
        // skipped.
        while(getReader().nextChild(cursor, "LineTo")) {
            switch (TAGS.indexOf(cursor.getName())) {
                case 0:
                    loadX();
                    break;
                case 1:
                    loadY();
                    break;
            }
        }
    }

    @Override
    protected void writeChildren() throws Exception {
        // Keys are passed in explicitly, so X is always written before Y.
        saveX("X");
        saveY("Y");
    }

    @Override
    protected void readAttributes() {
        // IX and Del fall back to the row's current values when the attributes are missing.
        source.setIndex(getReader().getInt("IX", source.getIndex()));
        source.setDel(getReader().getBool("Del", source.getDel()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeInt("IX", source.getIndex());
        getWriter().writeBool("Del", source.getDel());
    }

    public void loadX() throws Exception {
        readCell(source.getX());
    }

    public void loadY() throws Exception {
        readCell(source.getY());
    }

    public void saveX(String key) throws Exception {
        writeCell(key, source.getX());
    }

    public void saveY(String key) throws Exception {
        writeCell(key, source.getY());
    }
}

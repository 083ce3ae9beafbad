/*
 * Loads a RelQuadBezTo from its element. loadAttributes copies IX and Del, and readRows walks the
 * Row children, sending the X, Y, A and B rows to the matching cell loaders. registerLoaders binds
 * the same four names to handler entries identified by string.
 */
package com.belvovio.metadata.internal.digest;

class GeometryRowLoader extends RowRecordReader {
    private RelQuadBezTo source;

    public GeometryRowLoader(RelQuadBezTo source, LoadContext context) {
        super(source.getElement(), context);
        this.source = source;
    }

    @Override
    protected void readRows() throws Exception {
        AttributeScanner scanner = new AttributeScanner();
        scanner.setName(""); //$NON-NLS-1$
        while (reader.readNext(scanner, "Row")) { //$NON-NLS-1$
            // Rows with any other name are passed over without error.
            if ("X".equals(scanner.getName())) { //$NON-NLS-1$
                loadRowX();
            } else if ("Y".equals(scanner.getName())) { //$NON-NLS-1$
                loadRowY();
            } else if ("A".equals(scanner.getName())) { //$NON-NLS-1$
                loadRowA();
            } else if ("B".equals(scanner.getName())) { //$NON-NLS-1$
                loadRowB();
            }
        }
    }

    @Override
    protected void registerLoaders() throws Exception {
        getLoaders().register("X", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadX")}); //$NON-NLS-1$
        getLoaders().register("Y", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadY")}); //$NON-NLS-1$
        getLoaders().register("A", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadA")}); //$NON-NLS-1$
        getLoaders().register("B", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadB")}); //$NON-NLS-1$
    }

    @Override
    protected void loadAttributes() {
        // Both attributes default to the current values, so an element lacking IX or Del leaves
        // the index or the deletion flag unchanged.
        source.setIndex(getAttributes().getInt("IX", source.getIndex())); //$NON-NLS-1$
        source.setDeleted(getAttributes().getBool("Del", source.getDeleted())); //$NON-NLS-1$
    }

    /**
     * Each loadRow method hands one cell of the source to the base load.
     */
    public void loadRowX() {
        load(source.getX());
    }

    public void loadRowY() {
        load(source.getY());
    }

    public void loadRowA() {
        load(source.getA());
    }

    public void loadRowB() {
        load(source.getB());
    }
}

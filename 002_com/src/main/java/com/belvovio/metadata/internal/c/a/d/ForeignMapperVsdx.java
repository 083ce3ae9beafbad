/*
 * Loads a foreign object's placement from the package XML. It reads the Del attribute and four
 * child cells: image offset X and Y, width and height. Each cell is read with loadCell into the
 * matching cell on Foreign. Every handler has a single load binding, so this mapper only reads.
 */
package com.belvovio.metadata.internal.c.a.d;

class ForeignMapperVsdx extends AbstractVsdxMapper {
    private Foreign foreign;

    public ForeignMapperVsdx(Foreign clImg,
            VsdxMapperContext context) throws Exception {
        super(clImg.getNode(), context);

        this.foreign = clImg;

        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("ImgOffsetX", new MethodBinding[] {
                new MethodBinding(this, "LoadImgOffsetX")});
        getKeyFunc().add("ImgOffsetY", new MethodBinding[] {
                new MethodBinding(this, "LoadImgOffsetY")});
        getKeyFunc().add("ImgWidth", new MethodBinding[] {
                new MethodBinding(this, "LoadImgWidth")});
        getKeyFunc().add("ImgHeight", new MethodBinding[] {
                new MethodBinding(this, "LoadImgHeight")});
    }

    @Override
    protected void loadAttributes() {
        // The current flag is passed as the default value for the Del attribute.
        foreign.setDeleted(getXmlHelperR().readBoolAttribute("Del",
                foreign.isDeleted()));
    }

    /**
     * Each handler loads into the cell object the Foreign already holds, rather than creating a
     * new one.
     */
    public void loadImgOffsetX() {
        loadCell(foreign.getImgOffsetX());
    }

    public void loadImgOffsetY() {
        loadCell(foreign.getImgOffsetY());
    }

    public void loadImgWidth() {
        loadCell(foreign.getImgWidth());
    }

    public void loadImgHeight() {
        loadCell(foreign.getImgHeight());
    }
}

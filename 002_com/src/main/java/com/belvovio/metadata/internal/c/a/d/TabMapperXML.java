/*
 * Reads and writes one Tab row as XML. IX and Del are attributes, while Position, Alignment and
 * Leader are child cells handled through the base class cell helpers.
 */
package com.belvovio.metadata.internal.c.a.d;

class TabMapperXML extends AbstractParaXmlMapper {
    private Tab tab;

    public TabMapperXML(Tab tab, XmlMapperContext context) throws Exception {
        super(tab.getNode(), context);
        this.tab = tab;
    }

    @Override
    protected void registerHandlers() throws Exception {
        this.getHandlers().register("Position", new MethodBinding[]{new MethodBinding(this, "LoadPosition"), new MethodBinding(this, "SavePosition")});
        this.getHandlers().register("Alignment", new MethodBinding[]{new MethodBinding(this, "LoadAlignment"), new MethodBinding(this, "SaveAlignment")});
        this.getHandlers().register("Leader", new MethodBinding[]{new MethodBinding(this, "LoadLeader"), new MethodBinding(this, "SaveLeader")});
    }

    @Override
    protected void loadAttributes() {
        // A missing IX or Del attribute keeps the tab's current value, and saving always writes
        // both.
        this.tab.setIX(this.getXmlHelperR().readInt("IX", this.tab.getIX()));
        this.tab.setDel(this.getXmlHelperR().readBool("Del", this.tab.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        this.getXmlHelperW().writeInt("IX", this.tab.getIX());
        this.getXmlHelperW().writeBool("Del", this.tab.getDel());
    }

    public void loadPosition() throws Exception {
        this.loadCell(this.tab.getPosition());
    }

    public void loadAlignment() throws Exception {
        // Alignment keeps a cell and a separate value: the cell is loaded first, then the
        // element's value is read into the alignment, and saving writes both in one element
        // through saveCellValue.
        this.loadCell(this.tab.getAlignment().getCell());
        this.tab.getAlignment().setValue(this.getXmlHelperR().readValue());
    }

    public void loadLeader() throws Exception {
        this.loadCell(this.tab.getLeader());
    }

    public void savePosition(String elementName) throws Exception {
        this.saveCell(elementName, this.tab.getPosition());
    }

    public void saveAlignment(String elementName) throws Exception {
        this.saveCellValue(elementName, this.tab.getAlignment().getCell(), this.tab.getAlignment().getValue());
    }

    public void saveLeader(String elementName) throws Exception {
        this.saveCell(elementName, this.tab.getLeader());
    }
}

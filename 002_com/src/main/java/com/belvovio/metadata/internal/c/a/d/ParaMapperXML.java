/*
 * Reads and writes one paragraph-format row in XML: IX and Del as attributes, and fourteen cell
 * elements, each bound to a load and a save method. Most cells go through loadCell and saveCell
 * directly. HorzAlign, Bullet and LocalizeBulletFont are wrappers that hold a cell plus a separate
 * value. For these, load fills the cell and then stores readValue in the wrapper, and save passes
 * both the cell and that value to saveCell.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Para mapper XML
 */
class ParaMapperXML extends AbstractParaXmlMapper {
    /**
     * The row being mapped; its node is the one the base mapper reads from and writes to.
     */
    private Para para;

    public ParaMapperXML(Para para, XmlMapperContext context) throws Exception {
        super(para.getNode(), context);
        this.para = para;
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each element name gets a pair: loader first, saver second.
        getBindings().add("IndFirst", new MethodBinding[]{new MethodBinding(this, "LoadIndFirst"), new MethodBinding(this, "SaveIndFirst")});
        getBindings().add("IndLeft", new MethodBinding[]{new MethodBinding(this, "LoadIndLeft"), new MethodBinding(this, "SaveIndLeft")});
        getBindings().add("IndRight", new MethodBinding[]{new MethodBinding(this, "LoadIndRight"), new MethodBinding(this, "SaveIndRight")});
        getBindings().add("SpLine", new MethodBinding[]{new MethodBinding(this, "LoadSpLine"), new MethodBinding(this, "SaveSpLine")});
        getBindings().add("SpBefore", new MethodBinding[]{new MethodBinding(this, "LoadSpBefore"), new MethodBinding(this, "SaveSpBefore")});
        getBindings().add("SpAfter", new MethodBinding[]{new MethodBinding(this, "LoadSpAfter"), new MethodBinding(this, "SaveSpAfter")});
        getBindings().add("HorzAlign", new MethodBinding[]{new MethodBinding(this, "LoadHorzAlign"), new MethodBinding(this, "SaveHorzAlign")});
        getBindings().add("Bullet", new MethodBinding[]{new MethodBinding(this, "LoadBullet"), new MethodBinding(this, "SaveBullet")});
        getBindings().add("BulletStr", new MethodBinding[]{new MethodBinding(this, "LoadBulletStr"), new MethodBinding(this, "SaveBulletStr")});
        getBindings().add("BulletFont", new MethodBinding[]{new MethodBinding(this, "LoadBulletFont"), new MethodBinding(this, "SaveBulletFont")});
        getBindings().add("LocalizeBulletFont", new MethodBinding[]{new MethodBinding(this, "LoadLocalizeBulletFont"), new MethodBinding(this, "SaveLocalizeBulletFont")});
        getBindings().add("BulletFontSize", new MethodBinding[]{new MethodBinding(this, "LoadBulletFontSize"), new MethodBinding(this, "SaveBulletFontSize")});
        getBindings().add("TextPosAfterBullet", new MethodBinding[]{new MethodBinding(this, "LoadTextPosAfterBullet"), new MethodBinding(this, "SaveTextPosAfterBullet")});
        getBindings().add("Flags", new MethodBinding[]{new MethodBinding(this, "LoadFlags"), new MethodBinding(this, "SaveFlags")});
    }

    @Override
    protected void loadAttributes() {
        // Absent IX or Del attributes keep the row's current values.
        para.setIX(getXmlHelperR().readInt("IX", para.getIX()));
        para.setDel(getXmlHelperR().readBool("Del", para.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Both attributes are always written, even when they hold default values.
        getXmlHelperW().writeInt("IX", this.para.getIX());
        getXmlHelperW().writeBool("Del", this.para.getDel());
    }

    /**
     * Loads the IndFirst cell in place; the Para object owns the cell, so nothing is created.
     */
    public void loadIndFirst() throws Exception {
        loadCell(this.para.getIndFirst());
    }

    public void loadIndLeft() throws Exception {
        loadCell(this.para.getIndLeft());
    }

    public void loadIndRight() throws Exception {
        loadCell(this.para.getIndRight());
    }

    public void loadSpLine() throws Exception {
        loadCell(this.para.getSpLine());
    }

    public void loadSpBefore() throws Exception {
        loadCell(this.para.getSpBefore());
    }

    public void loadSpAfter() throws Exception {
        loadCell(this.para.getSpAfter());
    }

    public void loadHorzAlign() throws Exception {
        // The cell's own data is read first, then readValue supplies the typed value kept beside
        // it in the wrapper, which saveHorzAlign passes back to saveCell.
        loadCell(this.para.getHorzAlign().getCell());
        this.para.getHorzAlign().setValue(getXmlHelperR().readValue());
    }

    public void loadBullet() throws Exception {
        loadCell(this.para.getBullet().getCell());
        // Same cell-then-value order as loadHorzAlign.
        this.para.getBullet().setValue(getXmlHelperR().readValue());
    }

    public void loadBulletStr() throws Exception {
        // BulletStr, BulletFontSize, TextPosAfterBullet and Flags are plain cells with no separate
        // value.
        loadCell(this.para.getBulletStr());
    }

    public void loadBulletFont() throws Exception {
        // BulletFont is read as a plain cell here; no font-name lookup happens on this path.
        loadCell(this.para.getBulletFont());
    }

    public void loadLocalizeBulletFont() throws Exception {
        loadCell(this.para.getLocalizeBulletFont().getCell());
        this.para.getLocalizeBulletFont().setValue(getXmlHelperR().readValue());
    }

    public void loadBulletFontSize() throws Exception {
        loadCell(this.para.getBulletFontSize());
    }

    public void loadTextPosAfterBullet() throws Exception {
        loadCell(this.para.getTextPosAfterBullet());
    }

    public void loadFlags() throws Exception {
        loadCell(this.para.getFlags());
    }

    public void saveIndFirst(String name) throws Exception {
        // name is the element name from the binding, so the written element carries the name it
        // was registered under.
        saveCell(name, this.para.getIndFirst());
    }

    public void saveIndLeft(String name) throws Exception {
        saveCell(name, this.para.getIndLeft());
    }

    public void saveIndRight(String name) throws Exception {
        saveCell(name, this.para.getIndRight());
    }

    public void saveSpLine(String name) throws Exception {
        saveCell(name, this.para.getSpLine());
    }

    public void saveSpBefore(String name) throws Exception {
        saveCell(name, this.para.getSpBefore());
    }

    public void saveSpAfter(String name) throws Exception {
        saveCell(name, this.para.getSpAfter());
    }

    public void saveHorzAlign(String name) throws Exception {
        // The three-argument saveCell writes the wrapper's value along with its cell.
        saveCell(name, this.para.getHorzAlign().getCell(), this.para.getHorzAlign().getValue());
    }

    public void saveBullet(String name) throws Exception {
        saveCell(name, this.para.getBullet().getCell(), this.para.getBullet().getValue());
    }

    public void saveBulletStr(String name) throws Exception {
        saveCell(name, this.para.getBulletStr());
    }

    public void saveBulletFont(String name) throws Exception {
        saveCell(name, this.para.getBulletFont());
    }

    public void saveLocalizeBulletFont(String name) throws Exception {
        saveCell(name, this.para.getLocalizeBulletFont().getCell(), this.para.getLocalizeBulletFont().getValue());
    }

    public void saveBulletFontSize(String name) throws Exception {
        saveCell(name, this.para.getBulletFontSize());
    }

    public void saveTextPosAfterBullet(String name) throws Exception {
        saveCell(name, this.para.getTextPosAfterBullet());
    }

    public void saveFlags(String name) throws Exception {
        saveCell(name, this.para.getFlags());
    }
}

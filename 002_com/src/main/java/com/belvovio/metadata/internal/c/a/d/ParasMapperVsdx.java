/*
 * Reads a VSDX paragraph section, where each Row element selects the current Para and the cell
 * elements that follow load into it. newPara either picks an existing row with the same IX or
 * creates and appends one. Every cell handler writes into that row through the shared para field.
 * BulletFont is handled differently: its text can be a font ID or a font name, and names are
 * resolved through the diagram's font table.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Paras mapper VSDX
 */
class ParasMapperVsdx extends AbstractVsdxCollectionMapper {
    private ParaCollection paras;
    /**
     * The row most recently selected by newPara; the cell handlers depend on it, so cell elements
     * must follow a Row element.
     */
    private Para para;
    /**
     * Provides the font table used to turn a bullet font name into an ID.
     */
    private Diagram diagram;

    public ParasMapperVsdx(ParaNode paraNode, ParaCollection paras, Diagram diagram, VsdxMapperContext context) throws Exception {
        super(paraNode, context);
        this.paras = paras;
        this.diagram = diagram;
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewPara")});
        getKeyFunc().add("IndFirst", new MethodBinding[]{new MethodBinding(this, "LoadIndFirst")});
        getKeyFunc().add("IndLeft", new MethodBinding[]{new MethodBinding(this, "LoadIndLeft")});
        getKeyFunc().add("IndRight", new MethodBinding[]{new MethodBinding(this, "LoadIndRight")});
        getKeyFunc().add("SpLine", new MethodBinding[]{new MethodBinding(this, "LoadSpLine")});
        getKeyFunc().add("SpBefore", new MethodBinding[]{new MethodBinding(this, "LoadSpBefore")});
        getKeyFunc().add("SpAfter", new MethodBinding[]{new MethodBinding(this, "LoadSpAfter")});
        getKeyFunc().add("HorzAlign", new MethodBinding[]{new MethodBinding(this, "LoadHorzAlign")});
        getKeyFunc().add("Bullet", new MethodBinding[]{new MethodBinding(this, "LoadBullet")});
        getKeyFunc().add("BulletStr", new MethodBinding[]{new MethodBinding(this, "LoadBulletStr")});
        getKeyFunc().add("BulletFont", new MethodBinding[]{new MethodBinding(this, "LoadBulletFont")});
        getKeyFunc().add("LocalizeBulletFont", new MethodBinding[]{new MethodBinding(this, "LoadLocalizeBulletFont")});
        getKeyFunc().add("BulletFontSize", new MethodBinding[]{new MethodBinding(this, "LoadBulletFontSize")});
        getKeyFunc().add("TextPosAfterBullet", new MethodBinding[]{new MethodBinding(this, "LoadTextPosAfterBullet")});
        getKeyFunc().add("Flags", new MethodBinding[]{new MethodBinding(this, "LoadFlags")});
    }

    public void newPara() {
        // A missing IX reads as Integer.MIN_VALUE and is used as the key like any other value.
        int id = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);

        // Two Row elements with IX 0 load into the same Para, so later cells overwrite earlier
        // ones; a new row is given the read IX before it is added.
        if (paras.isExist(id)) {
            para = paras.getByIX(id);
        } else {
            para = new Para(getNode());
            para.setIX(id);
            paras.add(para);
        }
    }

    public void loadIndFirst() {
        loadCell(para.getIndFirst());
    }

    public void loadIndLeft() {
        loadCell(para.getIndLeft());
    }

    public void loadIndRight() {
        loadCell(para.getIndRight());
    }

    public void loadSpLine() {
        loadCell(para.getSpLine());
    }

    public void loadSpBefore() {
        loadCell(para.getSpBefore());
    }

    public void loadSpAfter() {
        loadCell(para.getSpAfter());
    }

    public void loadHorzAlign() {
        loadCell(para.getHorzAlign().getCell());
        // The V attribute is read as an int; if it is missing, the value becomes
        // Integer.MIN_VALUE.
        para.getHorzAlign().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadBullet() {
        loadCell(para.getBullet().getCell());
        para.getBullet().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadBulletStr() {
        loadCell(para.getBulletStr());
    }

    public void loadBulletFont() {
        loadCell(para.getBulletFont().getCell());

        // loadCell runs a second time, into a MutableString, to capture the cell's raw text
        // separately from the cell itself.
        MutableString value = new MutableString("");
        loadCell(value);

        // The value is either a font ID or a font name
        if (StringHelper.isInteger(value.getValue()))
            para.getBulletFont().setValue(Integer.parseInt(value.getValue()));
        else {
            Font font = null;
            // An empty string skips the lookup, leaving font null.
            if (value.getValue().length() > 0) {
                font = diagram.getFonts().getByName(value.getValue());
            }

            // For V="3" the value becomes 3; for a known name the found font's ID is stored; for
            // an unknown or empty name the previous value is kept.
            para.getBulletFont().setValue(font != null ? font.getID() : para.getBulletFont().getValue());
        }
    }

    public void loadLocalizeBulletFont() {
        loadCell(para.getLocalizeBulletFont().getCell());
        para.getLocalizeBulletFont().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadBulletFontSize() {
        loadCell(para.getBulletFontSize());
    }

    public void loadTextPosAfterBullet() {
        loadCell(para.getTextPosAfterBullet());
    }

    public void loadFlags() {
        loadCell(para.getFlags());
    }

}

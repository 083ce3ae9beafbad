/*
 * Builds a PropCollection from VSDX rows. A Row key starts a new current Prop, or switches to an
 * existing one with the same name. The cell keys that follow load into that current Prop through
 * the prop field. Rows must therefore come before their cells, since a cell key reached before any
 * Row would find prop still null. Type, LangID and Calendar also parse an integer from attribute V
 * beside their cells.
 */
package com.belvovio.metadata.internal.c.a.d;

class PropsMapperVsdx extends AbstractVsdxCollectionMapper {
    /**
     * The Prop that the cell loads currently write into; each newProp call replaces it.
     */
    private Prop prop;
    private PropCollection propCollection;

    public PropsMapperVsdx(ParaNode paraNode, PropCollection propCollection, VsdxMapperContext vsdxMapperContext) throws Exception {
        super(paraNode, vsdxMapperContext);
        this.propCollection = propCollection;
        registerFunctions();
    }

    @Override
    protected void registerFunctions() throws Exception {
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewProp")});
        getKeyFunc().add("Value", new MethodBinding[]{new MethodBinding(this, "LoadValue")});
        getKeyFunc().add("Prompt", new MethodBinding[]{new MethodBinding(this, "LoadPrompt")});
        getKeyFunc().add("Label", new MethodBinding[]{new MethodBinding(this, "LoadLabel")});
        getKeyFunc().add("Format", new MethodBinding[]{new MethodBinding(this, "LoadFormat")});
        getKeyFunc().add("SortKey", new MethodBinding[]{new MethodBinding(this, "LoadSortKey")});
        getKeyFunc().add("Type", new MethodBinding[]{new MethodBinding(this, "LoadType")});
        getKeyFunc().add("Invisible", new MethodBinding[]{new MethodBinding(this, "LoadInvisible")});
        getKeyFunc().add("Verify", new MethodBinding[]{new MethodBinding(this, "LoadVerify")});
        getKeyFunc().add("LangID", new MethodBinding[]{new MethodBinding(this, "LoadLangID")});
        getKeyFunc().add("Calendar", new MethodBinding[]{new MethodBinding(this, "LoadCalendar")});
    }

    public void newProp() {
        // The new Prop takes its para node from this mapper's node.
        this.prop = new Prop(getNode());
        this.prop.setName(getXmlHelperR().readString("LocalName", this.prop.getName()));
        // Del is held in a local and applied only at the end, so it also lands on an existing Prop
        // that replaces the new one.
        int del = getXmlHelperR().readFlag("Del", this.prop.getDel());
        this.prop.setNameU(getXmlHelperR().readString("N", this.prop.getNameU()));
        // A row with only N gets N as its Name too. For example, N="Cost" with no LocalName gives
        // the Name "Cost", so the lookup below matches by that name.
        if (this.prop.getNameU().length() > 0 && (this.prop.getName() == null || this.prop.getName().length() == 0)) {
            this.prop.setName(this.prop.getNameU());
        }
        // Reuse a property with the same name if one exists, otherwise add this one
        Prop prop = this.propCollection.getByName(this.prop.getName());
        if (prop != null) {
            this.prop = prop;
        } else {
            // The ID is one more than what add returns; for example, a return of 0 gives ID 1.
            this.prop.setID(this.propCollection.add(this.prop) + 1);
        }
        this.prop.setDel(del);
    }

    public void loadValue() {
        loadCell(this.prop.getPropValue().getCell());
        // Skip reading the value when the cell has no formula and a zero value
        if (!"No Formula".equals(this.prop.getPropValue().getCell().getFormula()) || !"0".equals(this.prop.getPropValue().getCell().getValueText())) {
            // The current value text is the default, so a missing V leaves it as it was.
            this.prop.getPropValue().setVal(getXmlHelperR().readString("V", this.prop.getPropValue().getVal()));
        }
    }

    public void loadPrompt() {
        loadCell(this.prop.getPrompt());
    }

    public void loadLabel() {
        loadCell(this.prop.getLabel());
    }

    public void loadFormat() {
        loadCell(this.prop.getFormat());
    }

    public void loadSortKey() {
        loadCell(this.prop.getSortKey());
    }

    public void loadType() {
        loadCell(this.prop.getType().getCell());
        // V is read as text with an empty default, so an absent attribute can be detected before
        // parsing.
        String s = getXmlHelperR().readString("V", "");
        if (StringHelper.isNotEmpty(s)) {
            // The value is parsed as an integer type code.
            this.prop.getType().setValue(StringHelper.toInt(s));
        }
    }

    public void loadInvisible() {
        loadCell(this.prop.getInvisible());
    }

    public void loadVerify() {
        loadCell(this.prop.getVerify());
    }

    public void loadLangID() {
        loadCell(this.prop.getLangID().getCell());
        String s = getXmlHelperR().readString("V", "");
        // The integer is set with no emptiness check, unlike Type and Calendar.
        this.prop.getLangID().setValue(StringHelper.toInt(s));
    }

    public void loadCalendar() {
        loadCell(this.prop.getCalendar().getCell());
        String s = getXmlHelperR().readString("V", "");
        if (StringHelper.isNotEmpty(s)) {
            // An empty or missing V leaves the calendar value unchanged.
            this.prop.getCalendar().setValue(StringHelper.toInt(s));
        }
    }
}

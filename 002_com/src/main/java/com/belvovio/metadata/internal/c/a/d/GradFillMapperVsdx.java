/*
 * Loads a gradient fill from VSDX XML. The attributes set flip and rotWithShape, and the child
 * gsLst and lin elements are read into the fill by their own mappers.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.bundled.office.diagram.common.text.lookup.NameIndex;

class GradFillMapperVsdx extends AbstractVsdxMapper {
    private GradientFill fill;

    public GradFillMapperVsdx(GradientFill fill, VsdxMapperContext context) throws Exception {
        super(fill.getOwner(), context);
        this.fill = fill;
        registerHandlers();
    }

    @Override
    protected void loadAttributes() {
        // A missing flip reads as "none", which is not one of flipKeys, so mapFlip returns 0.
        String flip = getXmlHelperR().readString("flip", "none");
        fill.setFlip(mapFlip(flip));
        fill.setRotWithShape(getXmlHelperR().readBool("rotWithShape", 2));
    }

    // Maps the flip attribute to 1 (x), 2 (y), 3 (xy) or 0 for anything else.
    private int mapFlip(String flip) {
        // The keys come in lower- and upper-case pairs, so "y" and "Y" (positions 2 and 3) both
        // give 2, and "XY" (position 5) gives 3.
        switch (flipKeys.indexOf(flip)) {
            case 0x00:
            case 0x01:
                return 1;

            case 0x02:
            case 0x03:
                return 2;

            case 0x04:
            case 0x05:
                return 3;
        }
        return 0;
    }

    @Override
    protected void registerHandlers() throws Exception {
        getKeyFunc().add("gsLst", new MethodBinding[]{new MethodBinding(this, "LoadGsLst")});
        getKeyFunc().add("lin",   new MethodBinding[]{new MethodBinding(this, "LoadLin")});
    }

    public void loadGsLst() throws Exception {
        new GsLstMapperVsdx(fill.getGsLst(), getXmlHelperR()).load();
    }

    public void loadLin() throws Exception {
        // A new LinDefinition is set before its mapper loads into it, so a later lin element
        // replaces an earlier one.
        fill.setLin(new LinDefinition(getNode()));
        new LinMapperVsdx(fill.getLin(), getXmlHelperR()).load();
    }

    /**
     * Each lower- and upper-case pair must stay adjacent and in this order for mapFlip's cases.
     */
    private static final NameIndex flipKeys = new NameIndex("x", "X", "y", "Y", "xy", "XY");
}

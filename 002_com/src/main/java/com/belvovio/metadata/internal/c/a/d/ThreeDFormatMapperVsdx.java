/*
 * Fills the 3-D format object from VSDX cells: the constructor keeps the format and then
 * registers, for each of nineteen cell names, the handler method that loads it. Each handler works
 * on the cell the reader is on and writes into one part of the format. Plain cells are passed
 * whole to the inherited a(...) helper. The five type cells (bevel bottom, bevel top, bevel
 * lighting, bevel material and rotation) pass only their boH() part there, and then take their V
 * attribute as an integer.
 */
package com.belvovio.metadata.internal.c.a.d;

class ThreeDFormatMapperVsdx extends aex {
    private eT format;

    public ThreeDFormatMapperVsdx(eT format, afd context) throws Exception {
        super(format.a(), context);
        this.format = format;

        a();
    }

    @Override
    protected void a() throws Exception {
        // Handlers are named by string, so the compiler does not check that a key still leads to
        // an existing method; renaming a load method means updating its string here as well.
        getKeyFunc().a("BevelBottomHeight", new ua[]{new ua(this, "LoadBevelBottomHeight")});
        getKeyFunc().a("BevelBottomType", new ua[]{new ua(this, "LoadBevelBottomType")});
        getKeyFunc().a("BevelBottomWidth", new ua[]{new ua(this, "LoadBevelBottomWidth")});
        getKeyFunc().a("BevelContourColor", new ua[]{new ua(this, "LoadBevelContourColor")});
        getKeyFunc().a("BevelContourSize", new ua[]{new ua(this, "LoadBevelContourSize")});
        getKeyFunc().a("BevelDepthColor", new ua[]{new ua(this, "LoadBevelDepthColor")});
        getKeyFunc().a("BevelDepthSize", new ua[]{new ua(this, "LoadBevelDepthSize")});
        getKeyFunc().a("BevelLightingAngle", new ua[]{new ua(this, "LoadBevelLightingAngle")});
        getKeyFunc().a("BevelLightingType", new ua[]{new ua(this, "LoadBevelLightingType")});
        getKeyFunc().a("BevelMaterialType", new ua[]{new ua(this, "LoadBevelMaterialType")});
        getKeyFunc().a("BevelTopHeight", new ua[]{new ua(this, "LoadBevelTopHeight")});
        getKeyFunc().a("BevelTopType", new ua[]{new ua(this, "LoadBevelTopType")});
        getKeyFunc().a("BevelTopWidth", new ua[]{new ua(this, "LoadBevelTopWidth")});
        getKeyFunc().a("DistanceFromGround", new ua[]{new ua(this, "LoadDistanceFromGround")});
        getKeyFunc().a("Perspective", new ua[]{new ua(this, "LoadPerspective")});
        getKeyFunc().a("RotationType", new ua[]{new ua(this, "LoadRotationType")});
        getKeyFunc().a("RotationXAngle", new ua[]{new ua(this, "LoadRotationXAngle")});
        getKeyFunc().a("RotationYAngle", new ua[]{new ua(this, "LoadRotationYAngle")});
        getKeyFunc().a("RotationZAngle", new ua[]{new ua(this, "LoadRotationZAngle")});
    }

    public void loadBevelBottomHeight() {
        // Plain cells are handed over whole, and the inherited a(...) does the reading into them.
        a(format.bAL());
    }

    public void loadBevelBottomType() {
        a(format.bAM().boH());
        // The fallback given with V is Integer.MIN_VALUE rather than the current value, so an
        // absent attribute replaces whatever the type held before.
        format.bAM().setValue(getXmlHelperR().b("V", Integer.MIN_VALUE));
    }

    public void loadBevelBottomWidth() {
        a(format.bAN());
    }

    public void loadBevelContourColor() {
        a(format.bAO());
    }

    public void loadBevelContourSize() {
        a(format.bAP());
    }

    public void loadBevelDepthColor() {
        a(format.bAQ());
    }

    public void loadBevelDepthSize() {
        a(format.bAR());
    }

    public void loadBevelMaterialType() {
        // Same two-step read as the bottom type: the boH() part goes through a(...) first, then V
        // is read as an integer.
        a(format.bAU().boH());
        format.bAU().setValue(getXmlHelperR().b("V", Integer.MIN_VALUE));
    }

    public void loadBevelLightingAngle() {
        a(format.bAS());
    }

    public void loadBevelLightingType() {
        // Same two-step read: the boH() part first, then V with Integer.MIN_VALUE as the fallback.
        a(format.bAT().boH());
        format.bAT().setValue(getXmlHelperR().b("V", Integer.MIN_VALUE));
    }

    public void loadBevelTopHeight() {
        a(format.bAV());
    }

    public void loadBevelTopWidth() {
        a(format.bAW());
    }

    public void loadBevelTopType() {
        // Same two-step read as the other type cells.
        a(format.bAX().boH());
        format.bAX().setValue(getXmlHelperR().b("V", Integer.MIN_VALUE));
    }

    public void loadDistanceFromGround() {
        a(format.bAY());
    }

    public void loadPerspective() {
        a(format.bAZ());
    }

    public void loadRotationType() {
        a(format.bBa().boH());
        // Same two-step read as the bevel type cells.
        format.bBa().setValue(getXmlHelperR().b("V", Integer.MIN_VALUE));
    }

    public void loadRotationXAngle() {
        a(format.bBb());
    }

    public void loadRotationYAngle() {
        a(format.bBc());
    }

    public void loadRotationZAngle() {
        a(format.bBd());
    }
}

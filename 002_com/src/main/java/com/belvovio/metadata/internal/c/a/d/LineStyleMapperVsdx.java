/*
 * Loads one line style: its only mapped child, lineEx, is handed to LineExMapperVsdx, which fills
 * the object returned by getLineEx.
 */
package com.belvovio.metadata.internal.c.a.d;

class LineStyleMapperVsdx extends AbstractVsdxMapper {
    private LineStyle lineStyle;

    public LineStyleMapperVsdx(LineStyle lineStyle, VsdxMapperContext context) throws Exception {
        super(lineStyle.getNode(), context);
        this.lineStyle = lineStyle;
        registerKeyFunctions();
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFunc().add("lineEx", new MethodBinding[]{new MethodBinding(this, "LoadLineEx")});
    }

    public void loadLineEx() throws Exception {
        new LineExMapperVsdx(lineStyle.getLineEx(), getXmlHelperR()).load();
    }

}

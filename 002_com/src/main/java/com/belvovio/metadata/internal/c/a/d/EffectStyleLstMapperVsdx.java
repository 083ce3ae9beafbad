/*
 * Loads a list of effect styles: each effectStyle key builds a new style from the current node,
 * fills it through EffectStyleMapperVsdx, then adds it to the list.
 */
package com.belvovio.metadata.internal.c.a.d;

class EffectStyleLstMapperVsdx extends AbstractVsdxMapper
{
  private EffectStyleList styleList;

  public EffectStyleLstMapperVsdx(EffectStyleList styleList, VsdxMapperContext context) throws Exception
  {
    super(styleList.getOwner(), context);
    this.styleList = styleList;
    this.initHandlers();
  }

  @Override
  protected void initHandlers() throws Exception
  {
    this.getKeyFunc().registerKey("effectStyle", new MethodBinding[]{new MethodBinding(this, "NewEffectStyle")});
  }

  public void newEffectStyle() throws Exception
  {
    EffectStyle style = new EffectStyle(this.getNode());
    (new EffectStyleMapperVsdx(style, this.getXmlHelperR())).load();
    // The style is added only after it has loaded, and the value add returns is stored as the
    // style's index.
    style.setIndex(this.styleList.add(style));
  }
}

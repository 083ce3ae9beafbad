/*
 * Loads one effect style from package XML; only the outerShdw key is handled, and its content goes
 * into the style's existing outer-shadow object through OuterShdwMapperVsdx rather than into a new
 * one.
 */
package com.belvovio.metadata.internal.c.a.d;

class EffectStyleMapperVsdx extends AbstractVsdxMapper
{
  private EffectStyle style;

  public EffectStyleMapperVsdx(EffectStyle style, VsdxMapperContext context) throws Exception
  {
    super(style.getOwner(), context);
    this.style = style;
    this.initHandlers();
  }

  @Override
  protected void initHandlers() throws Exception
  {
    this.getKeyFunc().registerKey("outerShdw", new MethodBinding[]{new MethodBinding(this, "LoadOuterShdw")});
  }

  public void loadOuterShdw() throws Exception
  {
    (new OuterShdwMapperVsdx(this.style.getOuterShadow(), this.getXmlHelperR())).load();
  }
}

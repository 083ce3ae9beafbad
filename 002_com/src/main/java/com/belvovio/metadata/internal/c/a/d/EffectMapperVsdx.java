/*
 * Loads glow settings for one effect from package XML: the constructor registers three keys, and
 * each key's handler passes the matching cell of the effect's properties to the base loadCell.
 */
package com.belvovio.metadata.internal.c.a.d;

class EffectMapperVsdx extends AbstractVsdxMapper
{
  /**
   * The effect whose property cells the three handlers fill.
   */
  private Effect effect;

  public EffectMapperVsdx(Effect effect, VsdxMapperContext context) throws Exception
  {
    super(effect.getOwner(), context);
    this.effect = effect;
    this.initHandlers();
  }

  @Override
  protected void initHandlers() throws Exception
  {
    this.getKeyFunc().registerKey("GlowColor", new MethodBinding[]{new MethodBinding(this, "LoadGlowColor")});
    this.getKeyFunc().registerKey("GlowColorTrans", new MethodBinding[]{new MethodBinding(this, "LoadGlowColorTrans")});
    this.getKeyFunc().registerKey("GlowSize", new MethodBinding[]{new MethodBinding(this, "LoadGlowSize")});
  }

  public void loadGlowColor()
  {
    this.loadCell(this.effect.getProperties().getGlowColor());
  }

  public void loadGlowColorTrans()
  {
    this.loadCell(this.effect.getProperties().getGlowColorTrans());
  }

  public void loadGlowSize()
  {
    this.loadCell(this.effect.getProperties().getGlowSize());
  }
}

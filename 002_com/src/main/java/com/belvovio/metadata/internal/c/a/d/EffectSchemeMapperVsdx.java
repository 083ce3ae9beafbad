/*
 * Loads an effect scheme from package XML: its name comes from the lowercase name attribute, and
 * four child lists are routed by key to list mappers. The fill and background fill lists share one
 * mapper type but target different collections on the scheme; the line and effect style lists each
 * have their own mapper. Handlers are registered in the constructor, so the key table is ready
 * before any load runs.
 */
package com.belvovio.metadata.internal.c.a.d;

class EffectSchemeMapperVsdx extends AbstractVsdxMapper
{
  private EffectScheme scheme;

  public EffectSchemeMapperVsdx(EffectScheme scheme, VsdxMapperContext context) throws Exception
  {
    super(scheme.getOwner(), context);
    this.scheme = scheme;
    this.initHandlers();
  }

  @Override
  protected void loadAttributes()
  {
    this.scheme.setName(this.getXmlHelperR().getStringAttribute("name", this.scheme.getName()));
  }

  @Override
  protected void initHandlers() throws Exception
  {
    this.getKeyFunc().registerKey("fillStyleLst", new MethodBinding[]{new MethodBinding(this, "LoadFillStyleLst")});
    // The key lnStyleLst is bound to LoadLineStyleLst, so the handler names do not mirror the keys
    // letter for letter.
    this.getKeyFunc().registerKey("lnStyleLst", new MethodBinding[]{new MethodBinding(this, "LoadLineStyleLst")});
    this.getKeyFunc().registerKey("effectStyleLst", new MethodBinding[]{new MethodBinding(this, "LoadEffectStyleLst")});
    this.getKeyFunc().registerKey("bgFillStyleLst", new MethodBinding[]{new MethodBinding(this, "LoadBgFillStyleLst")});
  }

  public void loadFillStyleLst() throws Exception
  {
    (new FillStyleLstMapperVsdx(this.scheme.getFillStyles(), this.getXmlHelperR())).load();
  }

  public void loadBgFillStyleLst() throws Exception
  {
    (new FillStyleLstMapperVsdx(this.scheme.getBgFillStyles(), this.getXmlHelperR())).load();
  }

  public void loadLineStyleLst() throws Exception
  {
    (new LineStyleLstMapperVsdx(this.scheme.getLineStyles(), this.getXmlHelperR())).load();
  }

  public void loadEffectStyleLst() throws Exception
  {
    (new EffectStyleLstMapperVsdx(this.scheme.getEffectStyles(), this.getXmlHelperR())).load();
  }
}

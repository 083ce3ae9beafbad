/*
 * Reads and writes the document-wide settings object in XML. Five integer values travel as
 * attributes of the settings element. Glue and snap values, snap angles, the dynamic-grid and
 * protection flags, the custom menu and toolbar file strings and the attached-toolbar bytes travel
 * as child elements. initHandlers pairs each child element name with a load method and, for all
 * but SnapAngle, a save method, and hands these pairs to the base mapper's handler table. Every
 * method reads from or writes to the one settings object given to the constructor, through the
 * base class's reader and writer helpers.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.Iterator;

class DocumentSettingMapperXML extends AbstractXmlMapper
{
  /**
   * The settings object that every load method fills and every save method reads; its owner is
   * what the base mapper is constructed with.
   */
  private DocumentSettings settings;

  public DocumentSettingMapperXML(DocumentSettings settings, XmlMapperContext context) throws Exception
  {
    super(settings.getOwner(), context);
    this.settings = settings;
  }

  // Load and save handlers are bound by method name.
  @Override
  protected void initHandlers() throws Exception
  {
    // Each entry pairs an element name with its load binding first and its save binding second.
    getHandlers().register("GlueSettings", new MethodBinding[]{new MethodBinding(this, "LoadGlueSettings"), new MethodBinding(this, "SaveGlueSettings")});
    getHandlers().register("SnapSettings", new MethodBinding[]{new MethodBinding(this, "LoadSnapSettings"), new MethodBinding(this, "SaveSnapSettings")});
    getHandlers().register("SnapExtensions", new MethodBinding[]{new MethodBinding(this, "LoadSnapExtensions"), new MethodBinding(this, "SaveSnapExtensions")});
    getHandlers().register("SnapAngles", new MethodBinding[]{new MethodBinding(this, "LoadSnapAngles"), new MethodBinding(this, "SaveSnapAngles")});
    // SnapAngle has only a load binding because angles are written by saveSnapAngles through a
    // direct call to saveSnapAngle, so no separate save entry is needed.
    getHandlers().register("SnapAngle", new MethodBinding[]{new MethodBinding(this, "LoadSnapAngle")});
    getHandlers().register("DynamicGridEnabled", new MethodBinding[]{new MethodBinding(this, "LoadDynamicGridEnabled"), new MethodBinding(this, "SaveDynamicGridEnabled")});
    getHandlers().register("ProtectStyles", new MethodBinding[]{new MethodBinding(this, "LoadProtectStyles"), new MethodBinding(this, "SaveProtectStyles")});
    getHandlers().register("ProtectShapes", new MethodBinding[]{new MethodBinding(this, "LoadProtectShapes"), new MethodBinding(this, "SaveProtectShapes")});
    getHandlers().register("ProtectMasters", new MethodBinding[]{new MethodBinding(this, "LoadProtectMasters"), new MethodBinding(this, "SaveProtectMasters")});
    getHandlers().register("ProtectBkgnds", new MethodBinding[]{new MethodBinding(this, "LoadProtectBkgnds"), new MethodBinding(this, "SaveProtectBkgnds")});
    getHandlers().register("CustomMenusFile", new MethodBinding[]{new MethodBinding(this, "LoadCustomMenusFile"), new MethodBinding(this, "SaveCustomMenusFile")});
    getHandlers().register("CustomToolbarsFile", new MethodBinding[]{new MethodBinding(this, "LoadCustomToolbarsFile"), new MethodBinding(this, "SaveCustomToolbarsFile")});
    getHandlers().register("AttachedToolbars", new MethodBinding[]{new MethodBinding(this, "LoadAttachedToolbars"), new MethodBinding(this, "SaveAttachedToolbars")});
  }

  @Override
  protected void loadAttributes()
  {
    // Each attribute read passes the current setting as the fallback, so an attribute absent from
    // the element leaves that value as it was rather than resetting it.
    this.settings.setTopPage(this.getXmlHelperR().getIntAttribute("TopPage", this.settings.getTopPage()));
    this.settings.setDefaultTextStyle(this.getXmlHelperR().getIntAttribute("DefaultTextStyle", this.settings.getDefaultTextStyle()));
    this.settings.setDefaultLineStyle(this.getXmlHelperR().getIntAttribute("DefaultLineStyle", this.settings.getDefaultLineStyle()));
    this.settings.setDefaultFillStyle(this.getXmlHelperR().getIntAttribute("DefaultFillStyle", this.settings.getDefaultFillStyle()));
    this.settings.setDefaultGuideStyle(this.getXmlHelperR().getIntAttribute("DefaultGuideStyle", this.settings.getDefaultGuideStyle()));
  }

  @Override
  protected void saveAttributes() throws Exception
  {
    // All five attributes are written on every save with no default check, so a saved file carries
    // them even though loading tolerates their absence.
    this.getXmlHelperW().writeIntAttribute("TopPage", this.settings.getTopPage());
    this.getXmlHelperW().writeIntAttribute("DefaultTextStyle", this.settings.getDefaultTextStyle());
    this.getXmlHelperW().writeIntAttribute("DefaultLineStyle", this.settings.getDefaultLineStyle());
    this.getXmlHelperW().writeIntAttribute("DefaultFillStyle", this.settings.getDefaultFillStyle());
    this.getXmlHelperW().writeIntAttribute("DefaultGuideStyle", this.settings.getDefaultGuideStyle());
  }

  public void loadGlueSettings() throws Exception
  {
    // Reads the element's content as an integer and stores it unchanged; the other single-value
    // elements below follow the same pattern with readBoolValue, readStringValue or
    // readBytesValue.
    this.settings.setGlueSettings(this.getXmlHelperR().readIntValue());
  }

  public void loadSnapSettings() throws Exception
  {
    this.settings.setSnapSettings(this.getXmlHelperR().readIntValue());
  }

  public void loadSnapExtensions() throws Exception
  {
    this.settings.setSnapExtensions(this.getXmlHelperR().readIntValue());
  }

  /**
   * Reads nothing itself: the angle values sit in nested SnapAngle elements, and loadSnapAngle
   * handles each of them.
   */
  public void loadSnapAngles()
  {
  }

  public void loadSnapAngle() throws Exception
  {
    // Each SnapAngle element makes one addAngle call, so two SnapAngle elements give two calls;
    // nothing here clears the list first.
    double angle = this.getXmlHelperR().readDoubleValue();
    this.settings.getSnapAngles().addAngle(angle);
  }

  public void loadDynamicGridEnabled() throws Exception
  {
    this.settings.setDynamicGridEnabled(this.getXmlHelperR().readBoolValue());
  }

  public void loadProtectStyles() throws Exception
  {
    this.settings.setProtectStyles(this.getXmlHelperR().readBoolValue());
  }

  public void loadProtectShapes() throws Exception
  {
    this.settings.setProtectShapes(this.getXmlHelperR().readBoolValue());
  }

  public void loadProtectMasters() throws Exception
  {
    this.settings.setProtectMasters(this.getXmlHelperR().readBoolValue());
  }

  public void loadProtectBkgnds() throws Exception
  {
    this.settings.setProtectBkgnds(this.getXmlHelperR().readBoolValue());
  }

  public void loadCustomMenusFile() throws Exception
  {
    this.settings.setCustomMenusFile(this.getXmlHelperR().readStringValue());
  }

  public void loadCustomToolbarsFile() throws Exception
  {
    this.settings.setCustomToolbarsFile(this.getXmlHelperR().readStringValue());
  }

  public void loadAttachedToolbars() throws Exception
  {
    this.settings.setAttachedToolbars(this.getXmlHelperR().readBytesValue());
  }

  public void saveGlueSettings(String name) throws Exception
  {
    // Writes the value under the name the caller passes in, using the int writer that pairs with
    // readIntValue on the load side.
    this.getXmlHelperW().writeIntElement(name, this.settings.getGlueSettings());
  }

  public void saveSnapSettings(String name) throws Exception
  {
    this.getXmlHelperW().writeIntElement(name, this.settings.getSnapSettings());
  }

  public void saveSnapExtensions(String name) throws Exception
  {
    this.getXmlHelperW().writeIntElement(name, this.settings.getSnapExtensions());
  }

  public void saveSnapAngles(String name) throws Exception
  {
    // An empty angle list writes no SnapAngles element at all, so on reload loadSnapAngle is never
    // called and the list keeps whatever it held before.
    if (!this.settings.getSnapAngles().isEmpty())
    {
      // The wrapper name is fixed here rather than taken from the name argument, and the child
      // name SnapAngle matches the key registered for loading single angles.
      this.getXmlHelperW().startElement("SnapAngles");
      this.saveSnapAngle("SnapAngle");
      this.getXmlHelperW().endElement();
    }
  }

  public void saveSnapAngle(String name) throws Exception
  {
    // Writes one SnapAngle element per stored angle in iteration order; with angles 15.0 and 45.0
    // the wrapper gets two children, 15.0 then 45.0.
    Iterator iterator = this.settings.getSnapAngles().iterator();

    while (iterator.hasNext())
    {
      double angle = (Double)iterator.next();
      this.getXmlHelperW().writeDoubleElement(name, angle);
    }
  }

  public void saveDynamicGridEnabled(String name) throws Exception
  {
    // The grid and protection flags are written with the boolean writer that pairs with
    // readBoolValue in their load methods.
    this.getXmlHelperW().writeBoolElement(name, this.settings.getDynamicGridEnabled());
  }

  public void saveProtectStyles(String name) throws Exception
  {
    this.getXmlHelperW().writeBoolElement(name, this.settings.getProtectStyles());
  }

  public void saveProtectShapes(String name) throws Exception
  {
    this.getXmlHelperW().writeBoolElement(name, this.settings.getProtectShapes());
  }

  public void saveProtectMasters(String name) throws Exception
  {
    this.getXmlHelperW().writeBoolElement(name, this.settings.getProtectMasters());
  }

  public void saveProtectBkgnds(String name) throws Exception
  {
    this.getXmlHelperW().writeBoolElement(name, this.settings.getProtectBkgnds());
  }

  public void saveCustomMenusFile(String name) throws Exception
  {
    this.getXmlHelperW().writeStringElement(name, this.settings.getCustomMenusFile());
  }

  public void saveCustomToolbarsFile(String name) throws Exception
  {
    this.getXmlHelperW().writeStringElement(name, this.settings.getCustomToolbarsFile());
  }

  public void saveAttachedToolbars(String name) throws Exception
  {
    byte[] toolbars = this.settings.getAttachedToolbars();
    this.getXmlHelperW().writeBytesElement(name, toolbars);
  }
}

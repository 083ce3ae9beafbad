/*
 * Loads the document sheet from package XML. Attributes supply its names, unique id and style
 * links. Child keys are routed through the key-function table that registerHandlers fills during
 * construction. That table takes every key a document-properties mapper registers, so those
 * elements are handled at sheet level. It also gets a User key that loads the sheet's users from
 * the current node.
 */
package com.belvovio.metadata.internal.c.a.d;

class DocumentSheetMapperVsdx extends ShapeMapperBase
{
  private Diagram diagram;
  private DocumentSheet sheet;

  public DocumentSheetMapperVsdx(Diagram diagram, VsdxMapperContext context) throws Exception
  {
    super(diagram.getDocumentSheet().getOwner(), context);
    this.diagram = diagram;
    this.sheet = diagram.getDocumentSheet();
    this.registerHandlers();
  }

  protected void registerHandlers() throws Exception
  {
    this.getKeyFunc().registerAll((new DocPropsMapperVsdx(this.sheet.getDocProps(), this.context)).getKeyFunc());
    this.getKeyFunc().registerKey("User", new MethodBinding[]{new MethodBinding(this, "LoadUsers")});
  }

  @Override
  protected void loadAttributes()
  {
    // Names and unique id fall back to their current values, but the three style ids fall back to
    // -1 and are always looked up, so an absent style attribute replaces the current style with
    // whatever getStyleById returns for -1.
    this.sheet.setName(this.getXmlHelperR().getStringAttribute("Name", this.sheet.getName()));
    this.sheet.setNameU(this.getXmlHelperR().getStringAttribute("NameU", this.sheet.getNameU()));
    this.sheet.setUniqueId(this.getXmlHelperR().getGuidAttribute("UniqueID", this.sheet.getUniqueId()));
    int fillStyleId = this.getXmlHelperR().getIntAttribute("FillStyle", -1);
    int lineStyleId = this.getXmlHelperR().getIntAttribute("LineStyle", -1);
    int textStyleId = this.getXmlHelperR().getIntAttribute("TextStyle", -1);
    this.sheet.setFillStyle(this.diagram.getStyles().getStyleById(fillStyleId));
    this.sheet.setLineStyle(this.diagram.getStyles().getStyleById(lineStyleId));
    this.sheet.setTextStyle(this.diagram.getStyles().getStyleById(textStyleId));
  }

  public void loadUsers() throws Exception
  {
    (new UsersMapperVsdx(this.getNode(), this.sheet.getUsers(), this.context)).load();
  }
}

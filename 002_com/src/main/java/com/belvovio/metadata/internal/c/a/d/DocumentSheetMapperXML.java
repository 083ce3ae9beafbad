/*
 * Reads and writes the document sheet in XML. initHandlers pairs each child element name with a
 * load and a save method. Each load finds or builds one child object and fills it through a
 * dedicated child mapper. Each save walks the matching collection and lets a fresh child mapper
 * write every entry. Attributes carry the sheet's names, unique id and three style ids, which are
 * resolved against the diagram's style table on load and written back as ids on save. Scratch,
 * user and prop entries are matched to existing ones by index or id, while connections, ABCD
 * connections, hyperlinks, reviewers and annotations are always appended.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.Iterator;

class DocumentSheetMapperXML extends AbstractXmlMapper
{
  private Diagram diagram;
  private DocumentSheet sheet;
  /**
   * The same context given to the base class, kept so child mappers can be constructed with it.
   */
  private XmlMapperContext helper;

  public DocumentSheetMapperXML(Diagram diagram, XmlMapperContext helper) throws Exception
  {
    super(diagram.getDocumentSheet().getOwner(), helper);
    this.diagram = diagram;
    this.sheet = diagram.getDocumentSheet();
    this.helper = helper;
  }

  // Load and save handlers are bound by method name.
  @Override
  protected void initHandlers() throws Exception
  {
    getHandlers().register("DocProps", new MethodBinding[]{new MethodBinding(this, "LoadDocProps"), new MethodBinding(this, "SaveDocProps")});
    getHandlers().register("Scratch", new MethodBinding[]{new MethodBinding(this, "LoadScratch"), new MethodBinding(this, "SaveScratch")});
    getHandlers().register("Connection", new MethodBinding[]{new MethodBinding(this, "LoadConnection"), new MethodBinding(this, "SaveConnection")});
    getHandlers().register("ConnectionABCD", new MethodBinding[]{new MethodBinding(this, "LoadConnectionABCD"), new MethodBinding(this, "SaveConnectionABCD")});
    getHandlers().register("User", new MethodBinding[]{new MethodBinding(this, "LoadUser"), new MethodBinding(this, "SaveUser")});
    getHandlers().register("Prop", new MethodBinding[]{new MethodBinding(this, "LoadProp"), new MethodBinding(this, "SaveProp")});
    getHandlers().register("Hyperlink", new MethodBinding[]{new MethodBinding(this, "LoadHyperlink"), new MethodBinding(this, "SaveHyperlink")});
    getHandlers().register("Reviewer", new MethodBinding[]{new MethodBinding(this, "LoadReviewer"), new MethodBinding(this, "SaveReviewer")});
    getHandlers().register("Annotation", new MethodBinding[]{new MethodBinding(this, "LoadAnnotation"), new MethodBinding(this, "SaveAnnotation")});
    getHandlers().register("ForeignData", new MethodBinding[]{new MethodBinding(this, "LoadForeignData"), new MethodBinding(this, "SaveForeignData")});
  }

  @Override
  protected void loadAttributes()
  {
    // Names and unique id fall back to their current values; the style ids fall back to -1 and are
    // looked up regardless, so a missing style attribute replaces the current style with the
    // lookup result for -1.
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

  @Override
  protected void saveAttributes() throws Exception
  {
    // Name, NameU and UniqueID are written on every save.
    this.getXmlHelperW().writeStringAttribute("Name", this.sheet.getName());
    this.getXmlHelperW().writeStringAttribute("NameU", this.sheet.getNameU());
    this.getXmlHelperW().writeGuidAttribute("UniqueID", this.sheet.getUniqueId());
    // A style is written only when one is set, and -1 is passed as the default, matching the -1
    // that loadAttributes uses when the attribute is absent.
    if (this.sheet.getFillStyle() != null)
    {
      this.getXmlHelperW().writeAttributeIfNotDefault("FillStyle", this.sheet.getFillStyle().getID(), -1);
    }

    if (this.sheet.getLineStyle() != null)
    {
      this.getXmlHelperW().writeAttributeIfNotDefault("LineStyle", this.sheet.getLineStyle().getID(), -1);
    }

    if (this.sheet.getTextStyle() != null)
    {
      this.getXmlHelperW().writeAttributeIfNotDefault("TextStyle", this.sheet.getTextStyle().getID(), -1);
    }

  }

  /**
   * Document properties load into the sheet's existing object in place.
   */
  public void loadDocProps() throws Exception
  {
    (new DocPropsMapperXML(this.sheet.getDocProps(), this.helper)).load();
  }

  public void loadScratch() throws Exception
  {
    // The IX attribute selects the scratch slot, with Integer.MIN_VALUE as the fallback when it is
    // absent.
    int index = this.getXmlHelperR().getIntAttribute("IX", -2147483648);
    Scratch scratch;
    // An existing scratch at that index is loaded again in place, so the new values merge into it;
    // otherwise a new one is appended before loading, unlike the connection-style loaders, which
    // append after.
    if (this.sheet.getScratches().isExist(index))
    {
      scratch = this.sheet.getScratches().getScratch(index);
    }
    else
    {
      scratch = new Scratch(this.sheet.getOwner());
      this.sheet.getScratches().addScratch(scratch);
    }

    (new ScratchMapperXML(scratch, this.helper)).load();
  }

  public void loadConnection() throws Exception
  {
    // Connections, ABCD connections, hyperlinks, reviewers and annotations have no key: each
    // element makes a new object, appended only after its mapper finishes, so two identical
    // elements give two entries.
    Connection connection = new Connection(this.sheet.getOwner());
    (new ConnectionMapperXML(connection, this.helper)).load();
    this.sheet.getConnections().addConnection(connection);
  }

  public void loadConnectionABCD() throws Exception
  {
    ConnectionABCD abcd = new ConnectionABCD(this.sheet.getOwner());
    (new ConnectionABCDMapperXML(abcd, this.helper)).load();
    this.sheet.getConnectionsABCD().addConnectionABCD(abcd);
  }

  public void loadUser() throws Exception
  {
    // Users are matched by ID. An element with ID 3 reloads the user that already holds ID 3. An
    // element whose ID matches nothing, including one with no ID unless some user holds
    // Integer.MIN_VALUE, creates and appends a new user before loading it.
    int id = this.getXmlHelperR().getIntAttribute("ID", -2147483648);
    User user = this.sheet.getUsers().getUserById(id);
    if (user == null)
    {
      user = new User(this.sheet.getOwner());
      this.sheet.getUsers().addUser(user);
    }

    (new UserMapperXML(user, this.helper)).load();
  }

  public void loadProp() throws Exception
  {
    // Props follow the same ID lookup and the same create-then-load order as users.
    int id = this.getXmlHelperR().getIntAttribute("ID", -2147483648);
    Prop prop = this.sheet.getProps().getPropById(id);
    if (prop == null)
    {
      prop = new Prop(this.sheet.getOwner());
      this.sheet.getProps().addProp(prop);
    }

    (new PropMapperXML(prop, this.helper)).load();
  }

  public void loadHyperlink() throws Exception
  {
    Hyperlink hyperlink = new Hyperlink(this.sheet.getOwner());
    (new HyperlinkMapperXML(hyperlink, this.helper)).load();
    this.sheet.getHyperlinks().addHyperlink(hyperlink);
  }

  public void loadReviewer() throws Exception
  {
    Reviewer reviewer = new Reviewer(this.sheet.getOwner());
    (new ReviewerMapperXML(reviewer, this.helper)).load();
    this.sheet.getReviewers().addReviewer(reviewer);
  }

  public void loadAnnotation() throws Exception
  {
    Annotation annotation = new Annotation(this.sheet.getOwner());
    (new AnnotationMapperXML(annotation, this.helper)).load();
    this.sheet.getAnnotations().addAnnotation(annotation);
  }

  /**
   * Foreign data, like document properties, is a single object filled in place.
   */
  public void loadForeignData() throws Exception
  {
    (new ForeignDataMapperXML(this.sheet.getForeignData(), this.helper)).load();
  }

  /**
   * Single objects save through one mapper; the collection saves below write one entry per element
   * in iteration order, and an empty collection writes nothing.
   */
  public void saveDocProps(String name) throws Exception
  {
    (new DocPropsMapperXML(this.sheet.getDocProps(), this.helper)).save();
  }

  public void saveScratch(String name) throws Exception
  {
    // Each scratch, and likewise each connection, user, prop and other entry in the methods below,
    // gets its own fresh mapper for the save.
    Iterator iterator = this.sheet.getScratches().iterator();

    while (iterator.hasNext())
    {
      Scratch scratch = (Scratch)iterator.next();
      (new ScratchMapperXML(scratch, this.helper)).save();
    }

  }

  public void saveConnection(String name) throws Exception
  {
    Iterator iterator = this.sheet.getConnections().iterator();

    while (iterator.hasNext())
    {
      Connection connection = (Connection)iterator.next();
      (new ConnectionMapperXML(connection, this.helper)).save();
    }

  }

  public void saveConnectionABCD(String name) throws Exception
  {
    Iterator iterator = this.sheet.getConnectionsABCD().iterator();

    while (iterator.hasNext())
    {
      ConnectionABCD abcd = (ConnectionABCD)iterator.next();
      (new ConnectionABCDMapperXML(abcd, this.helper)).save();
    }

  }

  public void saveUser(String name) throws Exception
  {
    Iterator iterator = this.sheet.getUsers().iterator();

    while (iterator.hasNext())
    {
      User user = (User)iterator.next();
      (new UserMapperXML(user, this.helper)).save();
    }

  }

  public void saveProp(String name) throws Exception
  {
    Iterator iterator = this.sheet.getProps().iterator();

    while (iterator.hasNext())
    {
      Prop prop = (Prop)iterator.next();
      (new PropMapperXML(prop, this.helper)).save();
    }

  }

  public void saveHyperlink(String name) throws Exception
  {
    Iterator iterator = this.sheet.getHyperlinks().iterator();

    while (iterator.hasNext())
    {
      Hyperlink hyperlink = (Hyperlink)iterator.next();
      (new HyperlinkMapperXML(hyperlink, this.helper)).save();
    }

  }

  public void saveReviewer(String name) throws Exception
  {
    Iterator iterator = this.sheet.getReviewers().iterator();

    while (iterator.hasNext())
    {
      Reviewer reviewer = (Reviewer)iterator.next();
      (new ReviewerMapperXML(reviewer, this.helper)).save();
    }

  }

  public void saveAnnotation(String name) throws Exception
  {
    Iterator iterator = this.sheet.getAnnotations().iterator();

    while (iterator.hasNext())
    {
      Annotation annotation = (Annotation)iterator.next();
      (new AnnotationMapperXML(annotation, this.helper)).save();
    }

  }

  /**
   * Mirrors loadForeignData by writing the existing single foreign-data object.
   */
  public void saveForeignData(String name) throws Exception
  {
    (new ForeignDataMapperXML(this.sheet.getForeignData(), this.helper)).save();
  }
}

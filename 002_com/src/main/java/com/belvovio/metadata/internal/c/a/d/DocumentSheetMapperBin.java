/*
 * Loads the document sheet from a binary record by walking its chunks in order and dispatching
 * each one, by chunk type, to a load method. Single-instance parts, such as the sheet styles,
 * unique id, document properties and foreign data, are written into objects the sheet already
 * holds. Repeating parts, such as scratch entries, connections, users, props, hyperlinks,
 * reviewers and annotations, are each built as a new object, filled by a type-specific loader,
 * then appended to the sheet's collection. Type 201 chunks carry string references: loadStringRefs
 * either takes the sheet's own names from them or adds them to the shared stringRefs table passed
 * to several loaders.
 */
package com.belvovio.metadata.internal.c.a.d;

class DocumentSheetMapperBin extends BinMasterMapper
{
  private Diagram diagram;
  private DocumentSheet sheet;
  /**
   * Shared binary context; its string table backs stringRefs, and it is handed to the sub-loaders.
   */
  private BinContext context;
  /**
   * String-reference table built up during the dispatch loop; each time a loader runs, it holds
   * only the string-reference chunks met earlier in the chunk order.
   */
  private BinWriter stringRefs;
  /**
   * Loader over the record's whole chunk list, passed to the collection loaders alongside their
   * own chunk.
   */
  private DataStreamLoader recordList;

  public DocumentSheetMapperBin(Diagram diagram, BinRecord record, BinContext context) throws Exception
  {
    super(diagram.getDocumentSheet().getOwner(), record);
    this.diagram = diagram;
    this.sheet = diagram.getDocumentSheet();
    this.context = context;
    this.stringRefs = new BinWriter(context.getStringTable());
    this.recordList = new DataStreamLoader(this.getRecord().getChunks());
  }

  // Record handlers are bound by method name and keyed by chunk type.
  @Override
  protected void initRecordHandlers() throws Exception
  {
    this.getRecordHandlers().registerRecord(79, new MethodBinding[]{new MethodBinding(this, "LoadDocumentSheet")});
    this.getRecordHandlers().registerRecord(66, new MethodBinding[]{new MethodBinding(this, "LoadGuid")});
    this.getRecordHandlers().registerRecord(188, new MethodBinding[]{new MethodBinding(this, "LoadDocProps")});
    this.getRecordHandlers().registerRecord(158, new MethodBinding[]{new MethodBinding(this, "LoadScratch")});
    this.getRecordHandlers().registerRecord(153, new MethodBinding[]{new MethodBinding(this, "LoadConnection")});
    this.getRecordHandlers().registerRecord(185, new MethodBinding[]{new MethodBinding(this, "LoadConnectionWithName")});
    this.getRecordHandlers().registerRecord(180, new MethodBinding[]{new MethodBinding(this, "LoadUser")});
    this.getRecordHandlers().registerRecord(182, new MethodBinding[]{new MethodBinding(this, "LoadProp")});
    this.getRecordHandlers().registerRecord(196, new MethodBinding[]{new MethodBinding(this, "LoadHyperlink")});
    this.getRecordHandlers().registerRecord(197, new MethodBinding[]{new MethodBinding(this, "LoadReviewer")});
    this.getRecordHandlers().registerRecord(198, new MethodBinding[]{new MethodBinding(this, "LoadAnnotation")});
    this.getRecordHandlers().registerRecord(152, new MethodBinding[]{new MethodBinding(this, "LoadForeign")});
    this.getRecordHandlers().registerRecord(12, new MethodBinding[]{new MethodBinding(this, "LoadForeignData")});
    this.getRecordHandlers().registerRecord(201, new MethodBinding[]{new MethodBinding(this, "LoadStringRefs")});
  }

  @Override
  protected void dispatchRecords() throws Exception
  {
    // Chunks are handled strictly in list order, and each chunk leads to one handler call.
    for (int i = 0; i < this.getRecord().getChunks().getCount(); ++i)
    {
      BinChunk chunk = this.getRecord().getChunks().getChunk(i);
      if (chunk.getType() == 201)
      {
        // String references also get their position in the chunk list.
        this.getRecordHandlers().invokeWithIndex(chunk.getType(), 0L, chunk, i);
      }
      else
      {
        this.getRecordHandlers().invoke(chunk.getType(), 0L, chunk);
      }
    }
  }

  public void loadDocumentSheet(BinChunk chunk)
  {
    // Style ids are read as integers at byte offsets 42, 34 and 50 of the chunk data and resolved
    // through getStyleById at this moment, so the result depends on what the style table holds
    // when this chunk is dispatched.
    int lineStyleId = BinUtil.readInt(chunk.getData(), 42);
    int fillStyleId = BinUtil.readInt(chunk.getData(), 34);
    int textStyleId = BinUtil.readInt(chunk.getData(), 50);
    this.sheet.setLineStyle(this.diagram.getStyles().getStyleById(lineStyleId));
    this.sheet.setFillStyle(this.diagram.getStyles().getStyleById(fillStyleId));
    this.sheet.setTextStyle(this.diagram.getStyles().getStyleById(textStyleId));
  }

  public void loadGuid(BinChunk chunk)
  {
    // The unique id is the GUID read from the start of the chunk data, wrapped as cell data.
    this.sheet.setUniqueId(new com.belvovio.metadata.internal.office.visio.document.binary.types.BinCellData(BinUtil.readGuid(chunk.getData(), 0)));
  }

  /**
   * Fills the sheet's existing document-properties object in place rather than adding a new one.
   */
  public void loadDocProps(BinChunk chunk) throws Exception
  {
    (new DocPropsLoader(this.context, this.sheet.getDocProps(), chunk)).load();
  }

  public void loadScratch(BinChunk chunk) throws Exception
  {
    // The new object is appended only after its loader returns, so a loader that throws leaves the
    // collection unchanged; the collection loaders below follow the same order.
    Scratch scratch = new Scratch(this.sheet.getOwner());
    (new ScratchLoader(this.context, scratch, chunk, this.recordList)).load();
    this.sheet.getScratches().addScratch(scratch);
  }

  public void loadConnection(BinChunk chunk) throws Exception
  {
    Connection connection = new Connection(this.sheet.getOwner());
    (new ConnectionLoader(this.context, connection, chunk, this.recordList)).load();
    this.sheet.getConnections().addConnection(connection);
  }

  public void loadConnectionWithName(BinChunk chunk) throws Exception
  {
    Connection connection = new Connection(this.sheet.getOwner());
    (new NamedConnectionLoader(this.context, connection, chunk, this.stringRefs, this.recordList)).load();
    this.sheet.getConnections().addConnection(connection);
  }

  public void loadUser(BinChunk chunk) throws Exception
  {
    User user = new User(this.sheet.getOwner());
    (new UserLoader(this.context, user, chunk, this.recordList, this.stringRefs)).load();
    this.sheet.getUsers().addUser(user);
  }

  public void loadProp(BinChunk chunk) throws Exception
  {
    Prop prop = new Prop(this.sheet.getOwner());
    (new PropLoader(this.context, prop, chunk, this.recordList, this.stringRefs)).load();
    this.sheet.getProps().addProp(prop);
  }

  public void loadHyperlink(BinChunk chunk) throws Exception
  {
    Hyperlink hyperlink = new Hyperlink(this.sheet.getOwner());
    (new HyperlinkLoader(this.context, hyperlink, chunk, this.recordList, this.stringRefs)).load();
    this.sheet.getHyperlinks().addHyperlink(hyperlink);
  }

  public void loadReviewer(BinChunk chunk) throws Exception
  {
    Reviewer reviewer = new Reviewer(this.sheet.getOwner());
    (new ReviewerLoader(this.context, reviewer, chunk, this.recordList)).load();
    this.sheet.getReviewers().addReviewer(reviewer);
  }

  public void loadAnnotation(BinChunk chunk) throws Exception
  {
    Annotation annotation = new Annotation(this.sheet.getOwner());
    (new AnnotationLoader(this.context, annotation, chunk, this.recordList)).load();
    this.sheet.getAnnotations().addAnnotation(annotation);
  }

  public void loadForeign(BinChunk chunk) throws Exception
  {
    (new ForeignLoader(this.context, this.sheet.getForeign(), chunk)).load();
  }

  public void loadForeignData(BinChunk chunk) throws Exception
  {
    (new ForeignDataLoader(this.sheet.getForeignData(), chunk, this.getRecord().getChunks())).load();
  }

  public void loadStringRefs(BinChunk chunk, int index)
  {
    // index now points at the chunk after this one; a string-reference chunk that is last in the
    // record returns without being recorded anywhere.
    ++index;
    if (index >= this.getRecord().getChunks().getCount())
    {
      return;
    }

    // When the next chunk has type 72, the first entry holds the sheet's names.
    if (this.getRecord().getChunks().getChunk(index).getType() == 72)
    {
      // A separate table is built from just this chunk, so sheet-name entries never enter the
      // shared stringRefs. Example: chunks [201, 72] with the 201 at index 0 give index 1, which
      // has type 72, so entry 0's Name and NameU are copied onto the sheet; if entry 0 is null,
      // the names stay as they were.
      BinWriter refs = new BinWriter(chunk, this.context.getStringTable());
      StringRef ref = refs.getEntry(0L);
      if (ref != null)
      {
        this.sheet.setName(ref.getName());
        this.sheet.setNameU(ref.getNameU());
      }
    }
    else
    {
      // Every other string-reference chunk is added to the shared table that later loaders
      // receive.
      this.stringRefs.addChunk(chunk, true);
    }

  }
}

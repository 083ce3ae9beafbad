/*
 * Maps a diagram to and from its XML document form. read first checks that the root element has
 * the expected name and then hands over to the base class. readChildElements sends each child
 * element name through ELEMENT_INDEX to a read method, which fills model objects through
 * per-element mappers and adds them to the diagram. write emits the root element, its attributes
 * and the sections in the fixed order of writeChildElements, and several sections are skipped when
 * their collection is empty. The diagram, the context and a version-dependent mapper factory are
 * shared by all these methods; the factory is chosen while attributes are read or written and is
 * passed on to the style sheet, master and page mappers.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.runtime.extensions.lookup.FieldKeyIndex;
import com.belvovio.metadata.internal.digest.runtime.system.io.MemoryStream;
import com.belvovio.metadata.internal.digest.support.util.DataUtil;

import java.util.Iterator;

class DocumentReader extends BaseDocumentReader {
    private Diagram diagram;
    private ParserContext context;
    /**
     * Chosen from the document version in readAttributes and writeAttributes, and null until one
     * of them runs; the style sheet, master and page mappers receive whatever it holds at that
     * moment.
     */
    private MapperXMLFactory factory;
    // Child element names in the order of the cases in readChildElements.
    private static final FieldKeyIndex ELEMENT_INDEX = new FieldKeyIndex("DocumentProperties", "DocumentSettings",
            "ColorEntry", "FaceName", "StyleSheets", "DocumentSheet", "Master", "MasterShortcut", "Pages",
            "Windows", "Window", "EventList", "EventItem", "HeaderFooter", "VBProjectData", "EmailRoutingData",
            "SolutionXML",
            "DataConnections", "DataConnection", "DataRecordSet", "RibbonX", "UserCustomUI", "Validation");

    public DocumentReader(Diagram diagram, ParserContext context) throws Exception {
        // The base reader is built on the diagram's target, while the diagram and the context are
        // kept here for the mappers.
        super(diagram.getTarget(), context);
        this.diagram = diagram;
        this.context = context;
    }

    @Override
    protected void readChildElements() throws Exception {
        // Holds the name of the element the reader stops on; it starts empty and is checked after
        // each readNextElement call.
        AttributeScanner scanner = new AttributeScanner();
        scanner.setValue("");

        // Container names (Windows, DataConnections) and item names (Window, DataConnection) are
        // both listed, so the loop handles a container's attributes and each of its items as it
        // meets them; any index outside 0 to 22 matches no case and that element gets no action.
        while (this.getReader().readNextElement(scanner)) {
            switch (ELEMENT_INDEX.indexOf(scanner.getValue())) {
                case 0:
                    this.readDocumentProperties();
                    break;
                case 1:
                    this.readDocumentSettings();
                    break;
                case 2:
                    this.readColorEntry();
                    break;
                case 3:
                    this.readFaceName();
                    break;
                case 4:
                    this.readStyleSheets();
                    break;
                case 5:
                    this.readDocumentSheet();
                    break;
                case 6:
                    this.readMaster();
                    break;
                case 7:
                    this.readMasterShortcut();
                    break;
                case 8:
                    this.readPages();
                    break;
                case 9:
                    this.readWindowDimensions();
                    break;
                case 10:
                    this.readWindow();
                    break;
                // EventList itself needs no action here, because its EventItem children arrive
                // through case 12.
                case 11:
                    this.skipEventList();
                    break;
                case 12:
                    this.readEventItem();
                    break;
                case 13:
                    this.readHeaderFooter();
                    break;
                case 14:
                    this.readVBProjectData();
                    break;
                case 15:
                    this.readEmailRoutingData();
                    break;
                case 16:
                    this.readSolutionXML();
                    break;
                // For DataConnections only the NextID counter is read; each DataConnection child
                // is read under case 18.
                case 17:
                    this.readNextDataConnectionId();
                    break;
                case 18:
                    this.readDataConnection();
                    break;
                case 19:
                    this.readDataRecordSet();
                    break;
                case 20:
                    this.readRibbonX();
                    break;
                case 21:
                    this.readUserCustomUI();
                    break;
                case 22:
                    this.readValidation();
            }
        }

    }

    @Override
    public void read() throws Exception {
        try {
            AttributeScanner scanner = new AttributeScanner();
            scanner.setValue("");
            // Raises the noexpelem error when there is no first element or its name differs,
            // before the base class reads anything.
            if (!this.getReader().readNextElement(scanner) || !"VisioDocument".equals(scanner.getValue())) {
                ErrorHelper.raise(Messages.getString("noexpelem", "VisioDocument"));
            }
            super.read();
        } finally {
            this.getReader().close();
        }

    }

    @Override
    protected void writeChildElements() throws Exception {
        // Sections are written in this fixed order, whatever order they were read in.
        this.writeDocumentProperties("DocumentProperties");
        this.writeDocumentSettings("DocumentSettings");
        this.writeColors("Colors");
        this.writeFaceNames("FaceNames");
        this.writeStyleSheets("StyleSheets");
        this.writeDocumentSheet("DocumentSheet");
        this.writeMasters("Masters");
        this.writePages("Pages");
        this.writeWindows("Windows");
        this.writeEventList("EventList");
        this.writeHeaderFooter("HeaderFooter");
        this.writeVBProjectData("VBProjectData");
        this.writeEmailRoutingData("EmailRoutingData");
        this.writeSolutionXML("SolutionXML");
        this.writeDataConnections("DataConnections");
        this.writeDataRecordSets("DataRecordSets");
        this.writeRibbonX("RibbonX");
        this.writeUserCustomUI("UserCustomUI");
        this.writeValidation("Validation");
    }

    @Override
    public void write() throws Exception {
        try {
            // Starts the document and opens the root element named by the descriptor; an empty
            // descriptor gives a root element with no attributes and no children.
            this.getWriter().writeStartDocument();
            this.getWriter().writeStartElement(this.getDescriptor().getElementName());
            if (!this.getDescriptor().isEmpty()) {
                this.writeAttributes();
                this.writeChildElements();
            }

            this.getWriter().writeEndElement();
        } finally {
            this.getWriter().close();
        }

    }

    @Override
    protected void readAttributes() throws Exception {
        // Each attribute falls back to the diagram's current value when it is absent, so a missing
        // attribute leaves the model unchanged.
        this.diagram.setStart(this.getReader().readNumber("start", this.diagram.getStart()));
        this.diagram.setKey(this.getReader().readString("key", this.diagram.getKey()));
        this.diagram.setMetric(this.getReader().readFlag("metric", this.diagram.getMetric()));
        this.diagram.setBuildNumber(this.getReader().readNumber("buildnum", this.diagram.getBuildNumber()));
        this.diagram.setXmlns(this.getReader().readString("xmlns", this.diagram.getXmlns()));
        this.diagram.setVersion(this.getReader().readString("version", this.diagram.getVersion()));
        // The factory follows the version just read, so the version must be read before this line.
        this.factory = this.createFactory(this.diagram.getVersion());
        this.diagram.setDocLangId(this.getReader().readInt("DocLangID", this.diagram.getDocLangId()));
        // The numeric language id, narrowed to a short, is turned into a language name on the
        // document properties; writeAttributes maps the name back to an id.
        this.diagram
                .getDocumentProperties()
                .setLanguage(
                        com.belvovio.metadata.internal.digest.support.util.LanguageCodes.getName((short) this.diagram.getDocLangId()));
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each element name is bound to handler method names given as strings: sections get a load
        // handler and a save handler, while single items such as ColorEntry or Window get only a
        // load handler.
        this.getHandlers().register("DocumentProperties",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDocumentProperties"),
                        new ElementLoadHandler(this, "SaveDocumentProperties") });
        this.getHandlers().register("DocumentSettings",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDocumentSettings"), new ElementLoadHandler(this, "SaveDocumentSettings") });
        this.getHandlers().register("Colors", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadColors"), new ElementLoadHandler(this, "SaveColors") });
        this.getHandlers().register("ColorEntry", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadColorEntry") });
        this.getHandlers().register("FaceNames", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadFaceNames"), new ElementLoadHandler(this, "SaveFaceNames") });
        this.getHandlers().register("FaceName", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadFaceName") });
        this.getHandlers().register("StyleSheets", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadStyleSheets"), new ElementLoadHandler(this, "SaveStyleSheets") });
        this.getHandlers().register("DocumentSheet", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDocumentSheet"), new ElementLoadHandler(this, "SaveDocumentSheet") });
        this.getHandlers().register("Masters", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadMasters"), new ElementLoadHandler(this, "SaveMasters") });
        this.getHandlers().register("Master", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadMaster") });
        this.getHandlers().register("MasterShortcut", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadMasterShortcut") });
        this.getHandlers().register("Pages", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadPages"), new ElementLoadHandler(this, "SavePages") });
        this.getHandlers().register("Windows", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadWindows"), new ElementLoadHandler(this, "SaveWindows") });
        this.getHandlers().register("Window", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadWindow") });
        this.getHandlers().register("EventList", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadEventList"), new ElementLoadHandler(this, "SaveEventList") });
        this.getHandlers().register("EventItem", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadEventItem") });
        this.getHandlers().register("HeaderFooter", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadHeaderFooter"), new ElementLoadHandler(this, "SaveHeaderFooter") });
        this.getHandlers().register("VBProjectData",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadVBProjectData"),
                        new ElementLoadHandler(this, "SaveVBProjectData") });
        this.getHandlers().register("EmailRoutingData",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadEmailRoutingData"),
                        new ElementLoadHandler(this, "SaveEmailRoutingData") });
        this.getHandlers().register("SolutionXML",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadSolutionXML"), new ElementLoadHandler(this, "SaveSolutionXML") });
        this.getHandlers().register("DataConnections",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDataConnections"),
                        new ElementLoadHandler(this, "SaveDataConnections") });
        this.getHandlers().register("DataConnection", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDataConnection") });
        this.getHandlers().register("DataRecordSets",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDataRecordSets"),
                        new ElementLoadHandler(this, "SaveDataRecordSets") });
        this.getHandlers().register("DataRecordSet", new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadDataRecordSet") });
        this.getHandlers().register("RibbonX",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadRibbonX"), new ElementLoadHandler(this, "SaveRibbonX") });
        this.getHandlers().register("UserCustomUI",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadUserCustomUI"), new ElementLoadHandler(this, "SaveUserCustomUI") });
        this.getHandlers().register("Validation",
                new ElementLoadHandler[] { new ElementLoadHandler(this, "LoadValidation"), new ElementLoadHandler(this, "SaveValidation") });
    }

    @Override
    protected void writeAttributes() throws Exception {
        this.getWriter().writeAttribute("start", this.diagram.getStart());
        this.getWriter().writeFlagAttribute("metric", this.diagram.getMetric());
        this.getWriter().writeAttribute("buildnum", this.diagram.getBuildNumber());
        this.getWriter().writeAttribute("version", this.diagram.getVersion());
        this.getWriter().writeAttribute("xml:space", "preserve");
        // The factory is rebuilt here too, so it matches the version even when no read came first.
        this.factory = this.createFactory(this.diagram.getVersion());
        // Only a language that is set and is not en-us replaces DocLangID; when no language is
        // set, or it is en-us, the stored id is written unchanged.
        if (this.diagram.getDocumentProperties().getLanguage() != null && !"en-us".equals(this.diagram.getDocumentProperties().getLanguage())) {
            this.diagram
                    .setDocLangId(
                            com.belvovio.metadata.internal.digest.support.util.LanguageCodes
                                    .getId(this.diagram.getDocumentProperties().getLanguage()));
        }

        this.getWriter().writeIntAttribute("DocLangID", this.diagram.getDocLangId());
        this.getWriter().writeAttribute("xmlns", this.diagram.getXmlns());
        this.getWriter().writeAttribute("xmlns:vx", "http://schemas.microsoft.com/visio/2006/extension");
        this.getWriter().writeAttribute("xmlns:v14", "http://schemas.microsoft.com/office/visio/2010/extension");
    }

    // Picks the mapper factory from the major version number at the start of the version string.
    private MapperXMLFactory createFactory(String version) throws Exception {
        if (version != null && version.length() != 0) {
            int position = 0;
            MapperXMLFactory mapperFactory = null;

            try {
                int major;
                // A one-character version is parsed whole, and a longer one by its first two
                // characters; for example, "12.0" gives 12 and "6" gives 6.
                if (version.length() == 1) {
                    major = com.belvovio.metadata.internal.digest.runtime.system.KeyEncoder.parse(version);
                } else {
                    major = com.belvovio.metadata.internal.digest.runtime.system.KeyEncoder.parse(version.substring(0, 2));
                }

                // Major versions below 11 are refused, except 6.
                if (major < 11 && major != 6) {
                    ErrorHelper.raise(Messages.getString("versionerr2"));
                }

                // 6 and 14 use the default factory, 11 depends on usesExtendedMapping, 12 has its
                // own factory, and any other major that passed the check above falls to the
                // default.
                switch(major) {
                    case 6:
                    case 14:
                        mapperFactory = new DefaultMapperXMLFactory();
                        break;
                    case 11:
                        if (this.diagram.usesExtendedMapping()) {
                            mapperFactory = new DefaultMapperXMLFactory();
                        } else {
                            mapperFactory = new MapperXMLFactory();
                        }
                        break;
                    case 12:
                        mapperFactory = new MapperXMLFactory12();
                        break;
                    default:
                        mapperFactory = new DefaultMapperXMLFactory();
                }
            } catch (Exception exception) {
                // Any exception thrown while parsing or choosing leads to ErrorHelper.raise with
                // the versionerr message.
                ErrorHelper.raise(Messages.getString("versionerr"));
            }

            return mapperFactory;
        } else {
            // A null or empty version gives the default factory without any parsing.
            return new DefaultMapperXMLFactory();
        }
    }

    public void readDocumentProperties() throws Exception {
        new DocumentPropertiesMapper(this.diagram.getDocumentProperties(), this.context).read();
    }

    public void readDocumentSettings() throws Exception {
        new DocumentSettingsMapper(this.diagram.getDocumentSettings(), this.context).read();
    }

    public void readColorEntry() throws Exception {
        // Each item is built with its collection's parent, filled by its mapper, and only then
        // added, so a mapper that throws adds nothing.
        ColorEntry entry = new ColorEntry(this.diagram.getColors().getParent());
        (new ColorEntryMapper(entry, this.context)).read();
        this.diagram.getColors().add(entry);
    }

    public void readFaceName() throws Exception {
        Font font = new Font(this.diagram.getFaceNames().getParent());
        (new FaceNameMapper(font, this.context)).read();
        this.diagram.getFaceNames().add(font);
    }

    public void readStyleSheets() throws Exception {
        (new StyleSheetsMapper(this.diagram.getStyleSheets(), this.context, this.factory)).read();
        // complete is called on the collection once the mapper has read every style sheet.
        this.diagram.getStyleSheets().complete();
    }

    public void readDocumentSheet() throws Exception {
        (new DocumentSheetMapper(this.diagram, this.context)).read();
    }

    public void readMaster() throws Exception {
        this.diagram.refresh();
        Master master = new Master(this.diagram.getMasters().getParent());
        (new MasterMapper(this.diagram, master, this.context, this.factory)).read();
        this.diagram.getMasters().add(master);
    }

    public void readMasterShortcut() throws Exception {
        // Shortcuts go into the masters' own shortcut list, not into the master list.
        MasterShortcut shortcut = new MasterShortcut(this.diagram.getMasters().getParent());
        (new MasterShortcutMapper(shortcut, this.context)).read();
        this.diagram.getMasters().getShortcuts().add(shortcut);
    }

    public void readPages() throws Exception {
        this.diagram.refresh();
        (new PagesMapper(this.diagram, this.context, this.factory)).read();
    }

    public void readWindowDimensions() throws Exception {
        this.diagram.refresh();
        // Reads the size attributes of the Windows element and keeps the current values when they
        // are absent.
        this.diagram.getWindows().setClientWidth(this.getReader().readInt("ClientWidth", this.diagram.getWindows().getClientWidth()));
        this.diagram.getWindows().setClientHeight(this.getReader().readInt("ClientHeight", this.diagram.getWindows().getClientHeight()));
    }

    public void readWindow() throws Exception {
        Window window = new Window(this.diagram.getWindows().getParent());
        (new WindowMapper(this.diagram, window, this.context)).read();
        this.diagram.getWindows().add(window);
    }

    public void skipEventList() {
    }

    public void readEventItem() throws Exception {
        EventItem item = new EventItem(this.diagram.getEventList().getParent());
        (new EventItemMapper(item, this.context)).read();
        this.diagram.getEventList().add(item);
    }

    public void readHeaderFooter() throws Exception {
        (new HeaderFooterMapper(this.diagram.getHeaderFooter(), this.context)).read();
    }

    public void readVBProjectData() throws Exception {
        // The raw bytes are kept on the diagram and also parsed into vbaProject;
        // writeVBProjectData writes from vbaProject, not from these bytes.
        this.diagram.setVbProjectData(this.getReader().readBinary());
        VbaProjectReader projectReader = new VbaProjectReader(new MemoryStream(this.diagram.getVbProjectData()));
        this.diagram.vbaProject = new VbaProject(this.diagram, projectReader.read(), null);
    }

    public void readEmailRoutingData() throws Exception {
        this.diagram.setEmailRoutingData(this.getReader().readBinary());
    }

    public void readSolutionXML() throws Exception {
        // Name defaults to an empty string and is read before the element's inner XML, which is
        // kept as text.
        String name = this.getReader().readString("Name", "");
        String xmlValue = this.getReader().readInnerXml("SolutionXML");
        SolutionXML solutionXml = new SolutionXML(name, xmlValue);
        this.diagram.getSolutionXMLs().add(solutionXml);
    }

    public void readNextDataConnectionId() {
        // NextID keeps the current counter when the attribute is absent.
        this.diagram.getDataConnections().setNextId(this.getReader().readInt("NextID", this.diagram.getDataConnections().getNextId()));
    }

    public void readDataConnection() throws Exception {
        DataConnection connection = new DataConnection(this.diagram.getDataConnections().getParent());
        (new DataConnectionMapper(connection, this.context)).read();
        this.diagram.getDataConnections().add(connection);
    }

    public void readDataRecordSet() throws Exception {
        DataRecordSet recordSet = new DataRecordSet(this.diagram.getDataRecordSets().getParent());
        (new DataRecordSetMapper(recordSet, this.context)).read();
        this.diagram.getDataRecordSets().add(recordSet);
    }

    public void readRibbonX() throws Exception {
        // Stored as the element's text content; writeRibbonX writes it back as a content element
        // with flag 1.
        this.diagram.setRibbonX(this.getReader().readElementContent("RibbonX"));
    }

    public void readUserCustomUI() throws Exception {
        this.diagram.setUserCustomUI(this.getReader().readElementContent("UserCustomUI"));
    }

    public void readValidation() throws Exception {
        (new ValidationMapper(this.diagram.getValidation(), this.context)).read();
    }

    public void writeDocumentProperties(String name) throws Exception {
        (new DocumentPropertiesMapper(this.diagram.getDocumentProperties(), this.context)).write();
    }

    public void writeDocumentSettings(String name) throws Exception {
        (new DocumentSettingsMapper(this.diagram.getDocumentSettings(), this.context)).write();
    }

    public void writeColors(String name) throws Exception {
        // No Colors element is written at all when there are no color entries.
        if (!this.diagram.getColors().isEmpty()) {
            this.getWriter().writeStartElement(name);
            this.writeColorEntries();
            this.getWriter().writeEndElement();
        }

    }

    public void writeColorEntries() throws Exception {
        Iterator<ColorEntry> iterator = ((Iterable<ColorEntry>) this.diagram.getColors()).iterator();

        while (iterator.hasNext()) {
            ColorEntry entry = iterator.next();
            (new ColorEntryMapper(entry, this.context)).write();
        }

    }

    public void writeFaceNames(String name) throws Exception {
        if (!this.diagram.getFaceNames().isEmpty()) {
            this.getWriter().writeStartElement("FaceNames");
            this.writeFaceNameEntries();
            this.getWriter().writeEndElement();
        }

    }

    public void writeFaceNameEntries() throws Exception {
        Iterator<Font> iterator = ((Iterable<Font>) this.diagram.getFaceNames()).iterator();

        while (iterator.hasNext()) {
            Font font = iterator.next();
            (new FaceNameMapper(font, this.context)).write();
        }

    }

    public void writeStyleSheets(String name) throws Exception {
        if (!this.diagram.getStyleSheets().isEmpty()) {
            this.getWriter().writeStartElement(name);
            this.writeStyleSheetEntries();
            this.getWriter().writeEndElement();
        }

    }

    public void writeStyleSheetEntries() throws Exception {
        Iterator<StyleSheet> iterator = ((Iterable<StyleSheet>) this.diagram.getStyleSheets()).iterator();

        while (iterator.hasNext()) {
            StyleSheet sheet = iterator.next();
            (new StyleSheetMapper(sheet, this.context, this.factory)).write();
        }

    }

    public void writeDocumentSheet(String name) throws Exception {
        (new DocumentSheetMapper(this.diagram, this.context)).write();
    }

    public void writeMasters(String name) throws Exception {
        // The Masters element is written when there is at least one master or at least one
        // shortcut, with masters placed before shortcuts inside it.
        if (!this.diagram.getMasters().isEmpty() || !this.diagram.getMasters().getShortcuts().isEmpty()) {
            this.getWriter().writeStartElement(name);
            this.writeMasterEntries();
            this.writeMasterShortcutEntries();
            this.getWriter().writeEndElement();
        }

    }

    public void writeMasterEntries() throws Exception {
        Iterator<Master> iterator = ((Iterable<Master>) this.diagram.getMasters()).iterator();

        while (iterator.hasNext()) {
            Master master = iterator.next();
            (new MasterMapper(this.diagram, master, this.context, this.factory)).write();
            this.diagram.refresh();
        }

    }

    public void writeMasterShortcutEntries() throws Exception {
        Iterator<MasterShortcut> iterator = ((Iterable<MasterShortcut>) this.diagram.getMasters().getShortcuts()).iterator();

        while (iterator.hasNext()) {
            MasterShortcut shortcut = iterator.next();
            (new MasterShortcutMapper(shortcut, this.context)).write();
        }

    }

    public void writePages(String name) throws Exception {
        (new PagesMapper(this.diagram, this.context, this.factory)).write();
    }

    public void writeWindows(String name) throws Exception {
        // ClientWidth and ClientHeight are written only when there is at least one window;
        // readWindowDimensions reads the same two attributes.
        if (!this.diagram.getWindows().isEmpty()) {
            this.getWriter().writeStartElement(name);
            this.getWriter().writeIntAttribute("ClientWidth", this.diagram.getWindows().getClientWidth());
            this.getWriter().writeIntAttribute("ClientHeight", this.diagram.getWindows().getClientHeight());
            this.writeWindowEntries();
            this.getWriter().writeEndElement();
        }

    }

    public void writeWindowEntries() throws Exception {
        Iterator<Window> iterator = ((Iterable<Window>) this.diagram.getWindows()).iterator();

        while (iterator.hasNext()) {
            Window window = iterator.next();
            this.diagram.refresh();
            (new WindowMapper(this.diagram, window, this.context)).write();
        }

    }

    public void writeEventList(String name) throws Exception {
        if (!this.diagram.getEventList().isEmpty()) {
            this.getWriter().writeStartElement(name);
            this.writeEventItems();
            this.getWriter().writeEndElement();
        }

    }

    public void writeEventItems() throws Exception {
        Iterator<EventItem> iterator = ((Iterable<EventItem>) this.diagram.getEventList()).iterator();

        while (iterator.hasNext()) {
            EventItem item = iterator.next();
            (new EventItemMapper(item, this.context)).write();
        }

    }

    public void writeHeaderFooter(String name) throws Exception {
        (new HeaderFooterMapper(this.diagram.getHeaderFooter(), this.context)).write();
    }

    public void writeVBProjectData(String name) throws Exception {
        VbaProject project;
        // Nothing is written when there is no VBA project or when saving it returns no stream.
        if ((project = this.diagram.vbaProject) == null) {
            return;
        }

        com.belvovio.metadata.internal.digest.runtime.system.io.Stream stream;
        if ((stream = project.save((VbaProjectReader) null)) == null) {
            return;
        }

        // The saved stream is turned into bytes and written as one binary element with the given
        // name.
        byte[] bytes = DataUtil.toByteArray(stream);
        this.getWriter().writeBinaryElement(name, bytes);
    }

    public void writeEmailRoutingData(String name) throws Exception {
        byte[] bytes;
        if ((bytes = this.diagram.getEmailRoutingData()) != null) {
            this.getWriter().writeStartElement(name);
            // Size holds the byte count, so 40 bytes of routing data give Size 40, and it is
            // written before the binary content.
            this.getWriter().writeIntAttribute("Size", bytes.length);
            this.getWriter().writeBinary(bytes);
            this.getWriter().writeEndElement();
        }

    }

    public void writeSolutionXML(String name) throws Exception {
        // Writes one SolutionXML element per entry with no wrapping element, and the stored XML
        // goes to writeRaw unchanged.
        Iterator<SolutionXML> iterator = ((Iterable<SolutionXML>) this.diagram.getSolutionXMLs()).iterator();

        while (iterator.hasNext()) {
            SolutionXML solutionXml = iterator.next();
            this.getWriter().writeStartElement(name);
            this.getWriter().writeAttribute("Name", solutionXml.getName());
            this.getWriter().writeRaw(solutionXml.getXmlValue());
            this.getWriter().writeEndElement();
        }

    }

    public void writeDataConnections(String name) throws Exception {
        if (!this.diagram.getDataConnections().isEmpty()) {
            // Written with flag 1 and a NextID counter, and only when there is at least one
            // connection.
            this.getWriter().writeStartElementWithFlags(name, 1);
            this.getWriter().writeNumberAttribute("NextID", this.diagram.getDataConnections().getNextId());
            this.writeDataConnectionEntries();
            this.getWriter().writeEndElement();
        }

    }

    public void writeDataConnectionEntries() throws Exception {
        Iterator<DataConnection> iterator = ((Iterable<DataConnection>) this.diagram.getDataConnections()).iterator();

        while (iterator.hasNext()) {
            DataConnection connection = iterator.next();
            (new DataConnectionMapper(connection, this.context)).write();
        }

    }

    public void writeDataRecordSets(String name) throws Exception {
        if (!this.diagram.getDataRecordSets().isEmpty()) {
            this.getWriter().writeStartElementWithFlags(name, 1);
            // NextID and ActiveRecordsetID both come from the record set collection.
            this.getWriter().writeAttribute("NextID", this.diagram.getDataRecordSets().getNextId());
            this.getWriter().writeAttribute("ActiveRecordsetID", this.diagram.getDataRecordSets().getActiveRecordsetId());
            this.writeDataRecordSetEntries();
            this.getWriter().writeEndElement();
        }

    }

    public void writeDataRecordSetEntries() throws Exception {
        Iterator<DataRecordSet> iterator = ((Iterable<DataRecordSet>) this.diagram.getDataRecordSets()).iterator();

        while (iterator.hasNext()) {
            DataRecordSet recordSet = iterator.next();
            (new DataRecordSetMapper(recordSet, this.context)).write();
        }

    }

    public void writeRibbonX(String name) throws Exception {
        // RibbonX and UserCustomUI use the same content element form with flag 1.
        this.getWriter().writeContentElement(name, this.diagram.getRibbonX(), 1);
    }

    public void writeUserCustomUI(String name) throws Exception {
        this.getWriter().writeContentElement(name, this.diagram.getUserCustomUI(), 1);
    }

    public void writeValidation(String name) throws Exception {
        (new ValidationMapper(this.diagram.getValidation(), this.context)).write();
    }
}

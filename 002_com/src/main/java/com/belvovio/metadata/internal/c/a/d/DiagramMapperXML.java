/*
 * Reads a diagram from its XML document form and writes it back. load requires the root element to
 * be VisioDocument and then lets the base mapper continue; loadAttributes copies the root
 * attributes and picks a mapper factory from the version. registerMappings binds each child
 * element name to a load method and, for most, a save method. The factory field must be set by
 * loadAttributes or saveAttributes before style sheets, masters and pages are handled, because
 * their mappers receive it. The reader or writer is closed however load or save ends.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.formats.office.diagram.common.conversion.LanguageCodes;
import com.belvovio.metadata.internal.formats.office.diagram.common.conversion.StreamConverter;
import com.belvovio.metadata.internal.formats.office.diagram.runtime.core.BooleanParser;
import com.belvovio.metadata.internal.formats.office.diagram.runtime.core.io.DataStream;
import com.belvovio.metadata.internal.formats.office.diagram.runtime.core.io.MemoryDataStream;

class DiagramMapperXML extends AbstractXmlMapper
{
	/**
	 * The model being filled on load and read on save; every load and save method works on this
	 * one instance.
	 */
	private Diagram diagram;
    /**
     * Passed to each child mapper created below, so nested elements are read and written through
     * the same context.
     */
    private XmlMapperContext context;
	/**
	 * Null until createFactory runs from loadAttributes or saveAttributes; style sheet, master and
	 * page mappers receive it, so those elements must be handled after the root attributes.
	 */
	private MapperXMLFactory factory;
	
	public DiagramMapperXML(Diagram diagram, XmlMapperContext context) throws Exception
	{
		super(diagram.getNode(), context);
		this.diagram = diagram;
		this.context = context;
	}
	
	@Override
	public void load() throws Exception
	{
		try
        {
	        XmlElementName elementName = new XmlElementName();
	        elementName.setName("");
	        // readStartElement fills in the name; a missing start element or any root other than
	        // VisioDocument is reported through Errors.raise with the noexpelem message.
	        if (!getXmlHelperR().readStartElement(elementName) || !"VisioDocument".equals(elementName.getName()))
	        {
	            Errors.raise(ResourceStrings.format("noexpelem", "VisioDocument"));
	        }
	        
	        super.load();
        }
        finally
        {
        	// Closing in finally releases the reader even when the root check or a child mapper
        	// fails.
        	getXmlHelperR().close();
        }
	}
	
	@Override
	public void save() throws Exception
	{
	    try
	    {
	        getXmlHelperW().writeStartDocument();
	        getXmlHelperW().writeStartElement(getNode().getName());
	        // An empty node still gets its root element, with no attributes or children; the end
	        // element is written in both cases.
	        if (!getNode().isEmpty())
	        {
	            saveAttributes();
	            saveChildren();
	            
	        }
	        getXmlHelperW().writeEndElement();
	    }
	    finally
	    {
	        // The writer is closed even when writing an attribute or child fails.
	        getXmlHelperW().close();
	    }
	}
	
	@Override
	protected void loadAttributes() throws Exception
	{
		// Each attribute is read with the current model value as its default, so an attribute
		// missing from the file leaves that value unchanged.
		diagram.setStart(getXmlHelperR().readAttribute("start", diagram.getStart()));
		diagram.setKey(getXmlHelperR().readAttribute("key", diagram.getKey()));
		diagram.setMetric(getXmlHelperR().readBoolAttribute("metric", diagram.getMetric()));
		diagram.setBuildNumber(getXmlHelperR().readAttribute("buildnum", diagram.getBuildNumber()));
		diagram.setXmlns(getXmlHelperR().readAttribute("xmlns", diagram.getXmlns()));
		diagram.setVersion(getXmlHelperR().readAttribute("version", diagram.getVersion()));
		
		// The version must be read before the factory is chosen, and the factory must exist before
		// any style sheet, master or page element is loaded.
		factory = createFactory(diagram.getVersion());
		
		// Set Language
		diagram.setDocLangId(getXmlHelperR().readIntAttribute("DocLangID", diagram.getDocLangId()));
		// The id is narrowed to short before the lookup, so an id outside the short range wraps;
		// 65537, for example, becomes 1.
		diagram.getDocumentProperties().setLanguage(LanguageCodes.toLanguageName((short) diagram.getDocLangId()));
	}
	
	@Override
	protected void registerMappings() throws Exception
	{	
		// The first binding of each pair loads the element and the second, where present, saves
		// it. Entry elements such as ColorEntry, FaceName, Master, Window and DataRecordSet have
		// only a load binding because their container's save method writes them by iterating the
		// collection.
		getKeyFunc().register("DocumentProperties", new MethodBinding[] {new MethodBinding(this, "LoadDocumentProperties"),new MethodBinding(this, "SaveDocumentProperties")});
		getKeyFunc().register("DocumentSettings", new MethodBinding[] {new MethodBinding(this, "LoadDocumentSettings"), new MethodBinding(this, "SaveDocumentSettings")});
		getKeyFunc().register("Colors", new MethodBinding[] {new MethodBinding(this, "LoadColors"), new MethodBinding(this, "SaveColors")});
		getKeyFunc().register("ColorEntry", new MethodBinding[] {new MethodBinding(this, "LoadColorEntry")});
		getKeyFunc().register("FaceNames", new MethodBinding[] {new MethodBinding(this, "LoadFaceNames"), new MethodBinding(this, "SaveFaceNames")});
		getKeyFunc().register("FaceName", new MethodBinding[] {new MethodBinding(this, "LoadFaceName")});
		getKeyFunc().register("StyleSheets", new MethodBinding[] {new MethodBinding(this, "LoadStyleSheets"),new MethodBinding(this, "SaveStyleSheets")});
		getKeyFunc().register("DocumentSheet", new MethodBinding[] {new MethodBinding(this, "LoadDocumentSheet"), new MethodBinding(this, "SaveDocumentSheet")});
		getKeyFunc().register("Masters", new MethodBinding[] {new MethodBinding(this, "LoadMasters"), new MethodBinding(this, "SaveMasters")});
		getKeyFunc().register("Master", new MethodBinding[] {new MethodBinding(this, "LoadMaster")});
		getKeyFunc().register("MasterShortcut", new MethodBinding[] {new MethodBinding(this, "LoadMasterShortcut")});
		getKeyFunc().register("Pages", new MethodBinding[] {new MethodBinding(this, "LoadPages"), new MethodBinding(this, "SavePages")});
		getKeyFunc().register("Windows", new MethodBinding[] {new MethodBinding(this, "LoadWindows"), new MethodBinding(this, "SaveWindows")});
		getKeyFunc().register("Window", new MethodBinding[] {new MethodBinding(this, "LoadWindow")});
		getKeyFunc().register("EventList", new MethodBinding[] {new MethodBinding(this, "LoadEventList"), new MethodBinding(this, "SaveEventList")});
		getKeyFunc().register("EventItem", new MethodBinding[] {new MethodBinding(this, "LoadEventItem")});
		getKeyFunc().register("HeaderFooter", new MethodBinding[] {new MethodBinding(this, "LoadHeaderFooter"), new MethodBinding(this, "SaveHeaderFooter")});
		getKeyFunc().register("VBProjectData", new MethodBinding[] {new MethodBinding(this, "LoadVBProjectData"), new MethodBinding(this, "SaveVBProjectData")});
		getKeyFunc().register("EmailRoutingData", new MethodBinding[] {new MethodBinding(this, "LoadEmailRoutingData"), new MethodBinding(this, "SaveEmailRoutingData")});
		getKeyFunc().register("SolutionXML", new MethodBinding[] {new MethodBinding(this, "LoadSolutionXML"), new MethodBinding(this, "SaveSolutionXML")});
		getKeyFunc().register("DataConnections", new MethodBinding[] {new MethodBinding(this, "LoadDataConnections"), new MethodBinding(this, "SaveDataConnections")});
		getKeyFunc().register("DataConnection", new MethodBinding[] {new MethodBinding(this, "LoadDataConnection")});
		getKeyFunc().register("DataRecordSets", new MethodBinding[] {new MethodBinding(this, "LoadDataRecordSets"), new MethodBinding(this, "SaveDataRecordSets")});
		getKeyFunc().register("DataRecordSet", new MethodBinding[] {new MethodBinding(this, "LoadDataRecordSet")});
		getKeyFunc().register("RibbonX", new MethodBinding[] {new MethodBinding(this, "LoadRibbonX"), new MethodBinding(this, "SaveRibbonX")});
		getKeyFunc().register("UserCustomUI", new MethodBinding[] {new MethodBinding(this, "LoadUserCustomUI"), new MethodBinding(this, "SaveUserCustomUI")});
		getKeyFunc().register("Validation", new MethodBinding[] {new MethodBinding(this, "LoadValidation"), new MethodBinding(this, "SaveValidation")});
	}
	
	@Override protected void saveAttributes() throws Exception
	{
	    getXmlHelperW().writeAttribute("start", diagram.getStart());
	    getXmlHelperW().writeBooleanAttribute("metric", diagram.getMetric());
	    getXmlHelperW().writeAttribute("buildnum", diagram.getBuildNumber());
	    getXmlHelperW().writeAttribute("version", diagram.getVersion());
	    // xml:space is always written as preserve, whatever the loaded file held.
	    getXmlHelperW().writeAttribute("xml:space", "preserve");
	    
	    // The factory is chosen again from the model's version, so save works on a diagram that
	    // was never loaded and follows a version changed since loading.
	    factory = createFactory(diagram.getVersion());
	    
	    // DocLangID is recomputed from the language name only when a language is set and it is not
	    // en-us; otherwise the stored id is written as it is.
	    if (diagram.getDocumentProperties().getLanguage() != null && !"en-us".equals(diagram.getDocumentProperties().getLanguage()))
	    {
	        diagram.setDocLangId(LanguageCodes.toLanguageId(diagram.getDocumentProperties().getLanguage()));
	    }
	    getXmlHelperW().writeIntAttribute("DocLangID", diagram.getDocLangId());
	    
	    getXmlHelperW().writeAttribute("xmlns", diagram.getXmlns());
	    // The two extension namespace declarations are constants, written whatever the document's
	    // own xmlns value is.
	    getXmlHelperW().writeAttribute("xmlns:vx", "http://schemas.microsoft.com/visio/2006/extension");
	    getXmlHelperW().writeAttribute("xmlns:v14", "http://schemas.microsoft.com/office/visio/2010/extension");
	}
	
	private MapperXMLFactory createFactory(String version) throws Exception
	{
		MapperXMLFactory factory = null;
    	
	    // A null or empty version selects the default factory without any parsing.
	    if (version != null && version.length() != 0)
	    {
	        try
	        {
	            int majorVer;
	            // The major version comes from the first one or two characters: "6" gives 6, and
	            // "12.0" gives "12" and so 12.
	            if (version.length() == 1)
	            {
	                majorVer = BooleanParser.parse(version);
	            }
	            else
	            {
	                majorVer = BooleanParser.parse(version.substring(0, 2));
	            }
	            
	            // Majors below 11 are rejected except 6; 11, 12, 14 and any higher value go on to
	            // the switch.
	            if ((majorVer < 11) && (majorVer != 6))
	            {
	                Errors.raise(ResourceStrings.get("versionerr2"));
	            }
	            
	            // 14, 6 and any unlisted major use DefaultMapperXMLFactory; 12 uses
	            // LegacyMapperXMLFactory; 11 uses the default factory only when the diagram asks
	            // for it and the base MapperXMLFactory otherwise.
	            switch (majorVer)
	            {
	                case 14:
	                case 6:
	                    factory = new DefaultMapperXMLFactory();
	                    break;
	                case 11:
	                    if (diagram.useDefaultFactory())
	                    {
	                        factory = new DefaultMapperXMLFactory();
	                    }
	                    else
	                    {
	                        factory = new MapperXMLFactory();
	                    }
	                    break;
	                case 12:
	                    factory = new LegacyMapperXMLFactory();
	                    break;
	                default:
	                    factory = new DefaultMapperXMLFactory();
	                    break;
	            }
	        }
	        catch (Exception e)
	        {
	            // Any exception inside the try, including a failure to parse the version text, is
	            // reported with the versionerr message.
	            Errors.raise(ResourceStrings.get("versionerr"));
	        }
	    }
	    else
	    {
	        factory = new DefaultMapperXMLFactory();
	    }
	    
	    return factory;
	}
	
	public void loadDocumentProperties() throws Exception
	{
		new DocumentPropertyMapperXML(diagram.getDocumentProperties(), context).load();
	}
	
	public void loadDocumentSettings() throws Exception
	{
		new DocumentSettingMapperXML(diagram.getDocumentSettings(), context).load();
	}
	
	/**
	 * The Colors element carries nothing read here; each ColorEntry child comes through its own
	 * binding.
	 */
	public void loadColors() 
	{ 
		// do nothing
	}
	
	public void loadColorEntry() throws Exception
	{
		// The entry is created on the colors node and added only after its mapper has loaded it
		// without failing.
		ColorEntry entry = new ColorEntry(diagram.getColors().getNode());
		new ColorEntryMapperXML(entry, context).load();
		diagram.getColors().add(entry);
	}
	
	/**
	 * FaceNames, like Masters and EventList below, carries nothing read here; its entries have
	 * their own bindings.
	 */
	public void loadFaceNames() 
	{ 
		// do nothing
	}
	
	public void loadFaceName() throws Exception
	{
		Font font = new Font(diagram.getFaceNames().getNode());
		new FontMapperXML(font, context).load();
		diagram.getFaceNames().add(font);
	}
	
	public void loadStyleSheets() throws Exception
	{
		new StyleSheetsMapperXML(diagram.getStyleSheets(), context, factory).load();
		// afterLoad runs once StyleSheetsMapperXML has read every style sheet into the collection.
		diagram.getStyleSheets().afterLoad();
	}
	
	public void loadDocumentSheet() throws Exception
	{
		new DocumentSheetMapperXML(diagram, context).load();
	}
	
	public void loadMasters() 
	{ 
		// do nothing
	}
	
	public void loadMaster() throws Exception
	{
		Master master = new Master(diagram.getMasters().getNode());
		// Master mappers receive the diagram as well as the factory chosen from the version.
		new MasterMapperXML(diagram, master, context, factory).load();
		diagram.getMasters().append(master);
	}
	
	public void loadMasterShortcut() throws Exception
	{
		// Shortcuts are kept in the masters collection's own shortcut list, not among the masters.
		MasterShortcut shortcut = new MasterShortcut(diagram.getMasters().getNode());
		new MasterShortcutMapperXML(shortcut, context).load();
		diagram.getMasters().getShortcuts().add(shortcut);
	}
	
	public void loadPages() throws Exception
	{
		new PagesMapperXML(diagram, context, factory).load();
	}
	
	public void loadWindows()
	{
		// Only the client size is read from the Windows element; each Window child is loaded by
		// loadWindow with the diagram passed to its mapper.
		diagram.getWindows().setClientWidth(getXmlHelperR().readIntAttribute("ClientWidth", diagram.getWindows().getClientWidth()));
		diagram.getWindows().setClientHeight(getXmlHelperR().readIntAttribute("ClientHeight", diagram.getWindows().getClientHeight()));
	}
	
	public void loadWindow() throws Exception
	{
		Window window = new Window(diagram.getWindows().getNode());
		new WindowMapperXML(diagram, window, context).load();
		diagram.getWindows().add(window);
	}
	
	public void loadEventList() 
	{ 
		// do nothing
	}
	
	public void loadEventItem() throws Exception
	{
		EventItem item = new EventItem(diagram.getEventList().getNode());
		new EventItemMapperXML(item, context).load();
		diagram.getEventList().add(item);
	}
	
	public void loadHeaderFooter() throws Exception
	{
		new HeaderFooterMapperXML(diagram.getHeaderFooter(), context).load();
	}
	
	public void loadVBProjectData() throws Exception
	{
		// The raw bytes are stored before parsing, so they stay on the diagram even if reading the
		// project fails; saving serializes the parsed project, not these bytes.
		diagram.setVbProjectData(getXmlHelperR().readBinaryContent());
	    VbaProjectLoader loader = new VbaProjectLoader(new MemoryDataStream(diagram.getVbProjectData()));
	    diagram.vbaProject = new VbaProject(diagram, loader.read(), null);
	}
	
	public void loadEmailRoutingData() throws Exception
	{
		diagram.setEmailRoutingData(getXmlHelperR().readBinaryContent());
	}
	
	public void loadSolutionXML() throws Exception
	{
		// Name defaults to empty; the element's XML is kept as one string and written back by
		// saveSolutionXML through writeRaw.
		String name = getXmlHelperR().readAttribute("Name", "");
	    String solutionXml = getXmlHelperR().readElementXml("SolutionXML");
	    SolutionXML solution = new SolutionXML(name, solutionXml);
	    diagram.getSolutionXMLs().append(solution);
	}
	
	public void loadDataConnections() 
	{
		// Only NextID is read here; each DataConnection child is loaded by loadDataConnection.
		diagram.getDataConnections().setNextId(getXmlHelperR().readIntAttribute("NextID", diagram.getDataConnections().getNextId()));
	}
	
	public void loadDataConnection() throws Exception
	{
		DataConnection connection = new DataConnection(diagram.getDataConnections().getNode());
		new DataConnectionXmlMapper(connection, context).load();
		diagram.getDataConnections().add(connection);
	}
	
	public void loadDataRecordSets()
	{
		// Missing attributes keep the collection's current values; the record sets themselves
		// arrive through the DataRecordSet binding.
		diagram.getDataRecordSets().setNextId(getXmlHelperR().readAttribute("NextID", diagram.getDataRecordSets().getNextId()));
	    diagram.getDataRecordSets().setActiveRecordsetId(getXmlHelperR().readAttribute("ActiveRecordsetID", diagram.getDataRecordSets().getActiveRecordsetId()));		
	}
	
	public void loadDataRecordSet() throws Exception
	{
		DataRecordSet set = new DataRecordSet(diagram.getDataRecordSets().getNode());
		new DataRecordSetMapperXML(set, context).load();
		diagram.getDataRecordSets().append(set);
	}
	
	public void loadRibbonX() throws Exception
	{
		// The element's content is stored as a string and written back by saveRibbonX through
		// writeElementXml.
		diagram.setRibbonX(getXmlHelperR().readElementContent("RibbonX"));
	}
	
	public void loadUserCustomUI() throws Exception
	{
		diagram.setUserCustomUI(getXmlHelperR().readElementContent("UserCustomUI"));
	}
	
	public void loadValidation() throws Exception
	{
	    new ValidationMapperXML(diagram.getValidation(), context).load();
	}
	
	// SAVE METHODS
	public void saveDocumentProperties(String elementName) throws Exception
	{
		// Delegating save methods such as this one leave elementName to the child mapper.
		new DocumentPropertyMapperXML(diagram.getDocumentProperties(), context).save();
	}
	
	public void saveDocumentSettings(String elementName) throws Exception
	{
		new DocumentSettingMapperXML(diagram.getDocumentSettings(), context).save();
	}
	
	public void saveColors(String elementName) throws Exception
	{
	    // An empty collection writes no Colors element at all, not an empty one.
	    if (!diagram.getColors().isEmpty())
	    {
	        getXmlHelperW().writeStartElement(elementName);
	        saveColorEntry();
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	/**
	 * Runs inside the Colors element opened by saveColors and writes one entry per color in
	 * collection order.
	 */
	public void saveColorEntry() throws Exception
	{
	    for (ColorEntry entry : (Iterable<ColorEntry>) diagram.getColors())
	    {
	        new ColorEntryMapperXML(entry, context).save();
	    }
	}
	
	public void saveFaceNames(String elementName) throws Exception
	{
	    if (!diagram.getFaceNames().isEmpty())
	    {
	        // The name is written as the literal FaceNames, which matches the name registered for
	        // this binding.
	        getXmlHelperW().writeStartElement("FaceNames");
	        saveFaceName();
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveFaceName() throws Exception
	{
	    for (Font font : (Iterable<Font>) diagram.getFaceNames())
	    {
	        new FontMapperXML(font, context).save();
	    }
	}
	
	public void saveStyleSheets(String elementName) throws Exception
	{
	    if (!diagram.getStyleSheets().isEmpty())
	    {
	        getXmlHelperW().writeStartElement(elementName);
	        saveStyleSheet();
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveStyleSheet() throws Exception
	{
	    for (StyleSheet sheet : (Iterable<StyleSheet>) diagram.getStyleSheets())
	    {
	        new StyleSheetMapperXML(sheet, context, factory).save();
	    }
	}
	
	public void saveDocumentSheet(String elementName) throws Exception
	{
		new DocumentSheetMapperXML(diagram, context).save();
	}
	
	public void saveMasters(String elementName) throws Exception
	{
	    // The Masters element is written when either masters or shortcuts exist, with all masters
	    // before all shortcuts.
	    if (!diagram.getMasters().isEmpty() || !diagram.getMasters().getShortcuts().isEmpty())
	    {
	        getXmlHelperW().writeStartElement(elementName);
	        saveMaster();
	        saveMasterShortcut();
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveMaster() throws Exception
	{
	    for (Master master : (Iterable<Master>) diagram.getMasters())
	    {
	        new MasterMapperXML(diagram, master, context, factory).save();
	    }
	}
	
	public void saveMasterShortcut() throws Exception
	{
	    for (MasterShortcut shortcut : (Iterable<MasterShortcut>) diagram.getMasters().getShortcuts())
	    {
	        new MasterShortcutMapperXML(shortcut, context).save();
	    }
	}
	
	public void savePages(String elementName) throws Exception
	{
		new PagesMapperXML(diagram, context, factory).save();
	}
	
	public void saveWindows(String elementName) throws Exception
	{
	    if (!diagram.getWindows().isEmpty())
	    {
	        getXmlHelperW().writeStartElement(elementName);
	         
	        // ClientWidth and ClientHeight are written only inside a non-empty collection, so with
	        // no windows the client size is not saved.
	        getXmlHelperW().writeIntAttribute("ClientWidth", diagram.getWindows().getClientWidth());
	        getXmlHelperW().writeIntAttribute("ClientHeight", diagram.getWindows().getClientHeight());
	        saveWindow();
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveWindow() throws Exception
	{
	    for (Window window : (Iterable<Window>) diagram.getWindows())
	    {
	        new WindowMapperXML(diagram, window, context).save();
	    }
	}
	
	public void saveEventList(String elementName) throws Exception
	{
	    if (!diagram.getEventList().isEmpty())
	    {
	        getXmlHelperW().writeStartElement(elementName);
	        saveEventItem();
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveEventItem() throws Exception
	{
	    for (EventItem item : (Iterable<EventItem>) diagram.getEventList())
	    {
	        new EventItemMapperXML(item, context).save();
	    }
	}
	
	public void saveHeaderFooter(String elementName) throws Exception
	{
		new HeaderFooterMapperXML(diagram.getHeaderFooter(), context).save();
	}
	
	public void saveVBProjectData(String elementName) throws Exception
	{
		VbaProject vbaProject = diagram.vbaProject;
	    // Nothing is written when there is no project or its save returns no stream; otherwise the
	    // stream's bytes go out as one base64 element.
	    if (vbaProject == null)
	    {
	        return;
	    }
	    
	    DataStream data = vbaProject.save((VbaProjectLoader) null);
	    if (data == null)
	    {
	        return;
	    }
	    
	    byte[] bytes = StreamConverter.toByteArray(data);
		getXmlHelperW().writeBase64Element(elementName, bytes);
	}
	
	public void saveEmailRoutingData(String elementName) throws Exception
	{
		byte[] bytes = diagram.getEmailRoutingData();
	    if (bytes != null)
	    {
	        getXmlHelperW().writeStartElement(elementName);
	        // Size holds the raw byte count, not the encoded length: 3 bytes give Size 3 and four
	        // base64 characters.
	        getXmlHelperW().writeIntAttribute("Size", bytes.length);
	        getXmlHelperW().writeBase64(bytes);
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveSolutionXML(String elementName) throws Exception
	{
		// Each stored solution gets its own element under the same name, holding its Name and its
		// saved XML.
		for (SolutionXML solution : (Iterable<SolutionXML>) diagram.getSolutionXMLs())
	    {
	        getXmlHelperW().writeStartElement(elementName);
	        getXmlHelperW().writeAttribute("Name", solution.getName());
	        getXmlHelperW().writeRaw(solution.getXmlValue());
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveDataConnections(String elementName) throws Exception
	{
	    if (!diagram.getDataConnections().isEmpty())
	    {
	        // The element and its NextID are written only when at least one connection exists.
	        getXmlHelperW().writeStartElementWithOptions(elementName, 1);
	        getXmlHelperW().writeNumericAttribute("NextID", diagram.getDataConnections().getNextId());
	        saveDataConnection();
	        getXmlHelperW().writeEndElement();
	    }
	}
	
	public void saveDataConnection() throws Exception
	{
	    for (DataConnection connection : (Iterable<DataConnection>) diagram.getDataConnections())
	    {
	        new DataConnectionXmlMapper(connection, context).save();
	    }
	}
	
	public void saveDataRecordSets(String elementName) throws Exception
	{
		if (!diagram.getDataRecordSets().isEmpty())
	    {
	        getXmlHelperW().writeStartElementWithOptions(elementName, 1);
	        // As with connections, NextID and ActiveRecordsetID are written only when the
	        // collection holds record sets.
	        getXmlHelperW().writeAttribute("NextID", diagram.getDataRecordSets().getNextId());
	        getXmlHelperW().writeAttribute("ActiveRecordsetID", diagram.getDataRecordSets().getActiveRecordsetId());
	        saveDataRecordSet();
	        getXmlHelperW().writeEndElement();
	    }		
	}

	public void saveDataRecordSet() throws Exception
	{
	    for (DataRecordSet set : (Iterable<DataRecordSet>) diagram.getDataRecordSets())
	    {
	        new DataRecordSetMapperXML(set, context).save();
	    }
	}
	
	public void saveRibbonX(String elementName) throws Exception
	{
	    getXmlHelperW().writeElementXml(elementName, diagram.getRibbonX(), 1);
	}
	
	public void saveUserCustomUI(String elementName) throws Exception
	{
	    getXmlHelperW().writeElementXml(elementName, diagram.getUserCustomUI(), 1);
	}
	
	public void saveValidation(String elementName) throws Exception
	{
	    new ValidationMapperXML(diagram.getValidation(), context).save();
	}
}

/*
 * Builds a Diagram from a binary record tree. onLoad visits child records of the root under fixed
 * type numbers in a set order, handing each section to its own loader or filling the diagram
 * directly. The version is stored as a string first because later steps branch on it. Styles are
 * named once before and once after the style sheets are loaded, masters are loaded before pages,
 * and pages are sorted before their links are resolved. Embedded XML parts are wrapped in a
 * namespaced root and read with VisioXmlReader. finishSettings runs last, marking the load status
 * and setting the language.
 */
package com.belvovio.metadata.internal.visio;

import java.util.Iterator;

/**
 * Loads a Diagram from the records of a binary Visio stream.
 */
class VisioDocumentLoader extends DocumentLoaderBase {
	/**
	 * Every step fills this in place; the loaders below receive it or one of its collections.
	 */
	private Diagram diagram;
	/**
	 * Supplies the top-level records, the version number and the sparse array used to build name
	 * entries.
	 */
	private SerialContext context;
    
    public  VisioDocumentLoader(Diagram diagram, SerialContext context) throws Exception {
        super(diagram.getSource(), null);
        this.diagram = diagram;
        this.context = context;
    }

    @Override
    protected void onLoad() throws Exception
    {
        // beginLoad is called before any version or record is read from the context.
        this.context.beginLoad();
        // The numeric version becomes a string, and the later checks compare it with "3" and "6".
        this.diagram.setVersion(com.belvovio.metadata.internal.visio.runtime.system.IntUtil.toString(this.context.getVersion()));

        // This runs before loadStyleDefinitions creates style sheets, so its name entries can only
        // reach sheets already in the diagram; loadStyleDefinitions calls loadStyles again with
        // its own records.
        loadStyles(this.context.getRecords());
        loadWindowData(); 

        loadLegacyData(); 
       
        loadColors(); 
        loadFonts(); 

        loadStyleDefinitions(); 

        loadDataObjects(); 

        loadMasters(); 
        loadPages();

        loadComments(); 
        loadRevisions(); 

        loadBackground();
        
        loadEvents(); 
        loadProtection();

        loadXmlParts(); 

        finishSettings();
    }

    private void loadLegacyData() throws Exception {
        // Document settings are skipped for version "3" and when the root record carries no bytes.
        if ("3".equals(this.diagram.getVersion()))
        	return;
        if (this.getRoot().getRecord().getBytes().length <= 0)
        	return;
    	new DocumentSettingsLoader(this.diagram.getDocumentSettings(), this.getRoot()).load();
	}

	private void loadWindowData() throws Exception {
        new SummaryInfoLoader(this.diagram, this.context).load();
	}

	private void loadColors() throws Exception {
        RecordNode record = this.getRoot().getChild(22);
        if (record != null) {
        	new ColorsLoader(this.diagram.getColors(), record).load();
        }
	}

	private void loadFonts() throws Exception {
		RecordNode record = null;
        // Fonts sit under child 24 in version "6" and under child 216 otherwise; the loader also
        // receives the version string.
        if ("6".equals(this.diagram.getVersion()))
        {
            record = this.getRoot().getChild(24);
            if (record != null)
            	new FontsLoader(this.diagram.getFonts(), record, this.diagram.getVersion()).load();
        }
        else
        {
            record = this.getRoot().getChild(216);
            if (record != null)
                new FontsLoader(this.diagram.getFonts(), record, this.diagram.getVersion()).load();
        }
	}

	private void loadStyleDefinitions() throws Exception {
        RecordNode record = this.getRoot().getChild(26);
        if (record != null)
        {
            // The sheets must exist before loadStyles runs on the same records, because names are
            // applied by looking sheets up by id.
            loadStyleSheets(record.getRecords());
            loadStyles(record.getRecords());
        }
	}

	private void loadStyles(RecordList recordList) throws Exception {
		FormatRecord recStyleSheets = recordList.findRecord(201);
        if (recStyleSheets != null) {
            {
                // This return leaves loadStyles, so for version 5 the four fixed names below are
                // not set either.
                if (this.context.getVersion() == 5) {
                	// version 5 records are not read
                	return;
				} else {
	            	SparseArray sparseArray = this.context.getSparseArray();
	                NameEntryCollection collection = new NameEntryCollection(recStyleSheets, sparseArray, this.context.getVersion());
	                NameEntry defaultStyles = null;
	                
	                // Entries whose id matches no sheet are ignored; a matching sheet takes both
	                // its name and its universal name.
	                for (Iterator<NameEntry> iterator = collection.iterator(); iterator.hasNext();) {
	                	defaultStyles = iterator.next();
	                    { 
		                	StyleSheet style = this.diagram.getStyleSheets().getById(defaultStyles.getId());
		                    if (style != null) {
		                    	style.setName(defaultStyles.getName());
		                    	style.setNameUniversal(defaultStyles.getNameUniversal());
		                    }
					    }
					} // End foreach
				} 
			} 
        }
        
        // With four or more sheets, the first four get fixed names from Resources ("name0" to
        // "name3"), and each Name is copied from its NameUniversal, overwriting any name taken
        // from the record. This block also runs when no 201 record is found.
        if (this.diagram.getStyleSheets().getCount() >= 4) {
        	this.diagram.getStyleSheets().get(0).setNameUniversal(Resources.getString("name0"));
        	this.diagram.getStyleSheets().get(0).setName(this.diagram.getStyleSheets().get(0).getNameUniversal());
        	this.diagram.getStyleSheets().get(1).setNameUniversal(Resources.getString("name1"));
        	this.diagram.getStyleSheets().get(1).setName(this.diagram.getStyleSheets().get(1).getNameUniversal());
        	this.diagram.getStyleSheets().get(2).setNameUniversal(Resources.getString("name2"));
        	this.diagram.getStyleSheets().get(2).setName(this.diagram.getStyleSheets().get(2).getNameUniversal());
        	this.diagram.getStyleSheets().get(3).setNameUniversal(Resources.getString("name3"));
        	this.diagram.getStyleSheets().get(3).setName(this.diagram.getStyleSheets().get(3).getNameUniversal());
        }
	}

	private void loadStyleSheets(RecordList input) throws Exception {
		int nextIndex;
        // Records are split into runs that start at each record matched by 74 and end before the
        // next match or at the end of the list; records before the first match are not used. For
        // types [74, a, b, 74, c], the runs are [74, a, b] and [74, c].
        int targetIndex = input.findFirst(74);
        // One SharedResources instance serves every StyleSheetLoader and is disposed only after
        // all sheets are loaded.
        SharedResources resources = new SharedResources();
    	while (targetIndex != -1) {
    		RecordList recordList = new RecordList();
    		nextIndex = input.findNext(targetIndex + 1, 74);

            int index = targetIndex;
            for (; index < (nextIndex == -1 ? input.getCount() : nextIndex); index++) {
				recordList.add(input.get(index));
            }
            StyleSheet style = new StyleSheet(
					this.diagram.getStyleSheets().getParent());

            new StyleSheetLoader(style, recordList, this.context, resources, this.diagram).load();
            // Sheets are added in the order their runs appear in the records.
            this.diagram.getStyleSheets().add(style);
            targetIndex = nextIndex;
    	} // End while

        // This runs once after the loop, when every sheet is already in the collection.
        this.diagram.getStyleSheets().resolveParents();
        this.diagram.getStyleSheets().updateIndexes();
		resources.dispose();
	}

	private void loadMasters() throws Exception {
        this.diagram.prepare();

        // Masters are stored under root child 29 as its type 30 children.
        RecordNode primaryNode = this.getRoot().getChild(29);
        if (primaryNode != null)
        {
            RecordNodeList currentNode = primaryNode.getChildren(30);

            for (int index = 0; index < currentNode.getCount(); index++) {
                RecordNode child = currentNode.get(index);

                // Each Master is added to the collection before MasterLoader fills it, so
                // collection positions follow the order of type 30 children that applyMasterStyles
                // counts later.
                Master master = new Master(this.diagram.getMasters().getParent());
                this.diagram.getMasters().add(master);

                new MasterLoader(this.diagram, master, child, this.context).load();
            }

            loadMasterShortcuts(primaryNode);

            {
                applyMasterStyles(primaryNode);
            }
        }
	}

	private void loadMasterShortcuts(RecordNode primaryNode) throws Exception {
		// Shortcuts come from type 206 children and are added in record order, which is the order
		// applyMasterStyles relies on.
		RecordNodeList currentNode = primaryNode.getChildren(206);
        for (Iterator<RecordNode> iterator = currentNode.iterator(); iterator.hasNext();) {
        	RecordNode child = iterator.next();
			
                MasterShortcut shortcut = new MasterShortcut(this.diagram.getMasters().getParent());
                new MasterShortcutLoader(shortcut, child).load();

                this.diagram.getMasters().getShortcuts().add(shortcut);
        } // End foreach
	}

	private void applyMasterStyles(RecordNode primaryNode) throws Exception {
		RecordNode recStyleSheets = null;
        // Version 3 keeps these names under child 63 and later versions under 201; version 5 names
        // are not read.
        if (this.context.getVersion() == 3)
            recStyleSheets = primaryNode.getChild(63);
        else
            recStyleSheets = primaryNode.getChild(201);

        if (recStyleSheets != null) {
			if (this.context.getVersion() == 5) {
				// version 5 records are not read
			} else {
	        	SparseArray sparseArray = this.context.getSparseArray();
                NameEntryCollection collection = new NameEntryCollection(recStyleSheets, sparseArray, this.context.getVersion());
                NameEntry defaultStyles = null;
                
                // index counts every child of any type, so the id passed to setMode and findById
                // is a child's position among all children, while pageIndex and masterIndex count
                // only masters and shortcuts. For children of types [30, 206, 30], master 0 gets
                // id 0, shortcut 0 gets id 1 and master 1 gets id 2.
                int index = 0;
                int pageIndex = 0;
                int masterIndex = 0;

                for (RecordNode child : (Iterable<RecordNode>) primaryNode.getChildren()) {
                    if (child.getType() == 30) {
                        this.diagram.getMasters().get(pageIndex).setMode(index);

                        defaultStyles = collection.findById(index);
                        if (defaultStyles != null) {
                        	this.diagram.getMasters().get(pageIndex).setName(defaultStyles.getName());
                        	this.diagram.getMasters().get(pageIndex).setNameUniversal(defaultStyles.getNameUniversal());
                        }

                        pageIndex++;
                    }
                    if (child.getType() == 206) {
                    	this.diagram.getMasters().getShortcuts().get(masterIndex).setMode(index);

                        defaultStyles = collection.findById(index);
                        if (defaultStyles != null) {
                        	this.diagram.getMasters().getShortcuts().get(masterIndex).setName(defaultStyles.getName());
                        	this.diagram.getMasters().getShortcuts().get(masterIndex).setNameUniversal(defaultStyles.getNameUniversal());
                        }

                        masterIndex++;
                    }

                    index++;
                }
            }
        }
	}

	private void loadPages() throws Exception {
        this.diagram.prepare();

        RecordNode masterNode = this.getRoot().getChild(39);
        if (masterNode != null)
        {

            RecordNodeList pageNode = masterNode.getChildren(21);
            // With first-page-only set, only the first page record is loaded, although the page
            // list below is still read.
            int pageCount = pageNode.getCount();

            if (pageCount > 0) {
                if (this.diagram.isFirstPageOnly())
                	pageCount = 1;
                for (int pIndex = 0; pIndex < pageCount; pIndex++) {
                	RecordNode child = pageNode.get(pIndex);

                    Page page = new Page(this.diagram.getPages().getParent());
                    // The page is in the collection before loadPageSize runs, which fetches it by
                    // the same position, pIndex.
                    this.diagram.getPages().add(page);
                    loadPageSize(masterNode, pIndex);

                    page.setParent(this.diagram.getPages());
                    new PageLoader(this.diagram, page, child, this.context).load();

                    // A header id of 210 marks the page as type 2; every other page, including one
                    // without a header, is type 1.
                    if (child.getHeader() != null && child.getHeader().getId() == 210)
                    	page.setPageType(2);
                    else
                    	page.setPageType(1);
                }

                {
                	byte[] listBuffer = masterNode.getRecord().getBytes();
                	
                	// The 32-bit count at offset 16 gives the number of page ids, which are stored
                	// four bytes each at the end of the buffer. For a 40-byte buffer holding 3
                	// ids, the ids are read at offsets 28, 32 and 36.
                	int numListItems = TabMath.readInt(listBuffer, 16);
                	int listDataOffset = listBuffer.length - (numListItems * 4);

                    int effectivePageCount = 0;
                    // The list is applied only when it holds no more ids than the number of pages
                    // loaded.
                    if (numListItems <= this.diagram.getPages().getCount()) {
                    	effectivePageCount = pageCount;

		                for (int idx = 0; idx < numListItems; idx++) {
			                int listPageId = TabMath.readInt(listBuffer, listDataOffset);
 
		                    // A found id gives its page the list position as its index; otherwise
		                    // the page at position idx becomes type 2 with index pageCount + idx.
		                    Page page = this.diagram.getPages().getById(listPageId);
		                    if (page != null) {
		                    	// by listPageId
		                    	
		                    	page.setIndex(idx);
		                    } else {
		                    	// by idx
								
								Page pageFallback = this.diagram.getPages().get(idx);
		                        pageFallback.setPageType(2);
		                        pageFallback.setIndex(pageCount + idx); 
		                    }
		                    listDataOffset += 4;
		                }

                        // When the list count and the page count differ, pages whose index is
                        // still Integer.MAX_VALUE get pageCount + pIndex.
                        if (effectivePageCount != numListItems) {
                        	for (int pIndex = 0; pIndex < effectivePageCount; pIndex++) {
								Page page = this.diagram.getPages().get(pIndex);
		                        if (page.getIndex() == Integer.MAX_VALUE)
		                            page.setIndex(pageCount + pIndex);
		                    }
		                }
                    }
                }
                // Sorting happens only after every index is set, and linkPages then works on the
                // sorted collection.
                this.diagram.getPages().sort();
                linkPages();
            }
        } 
    }

    /// Resolves the page references of every page and marks referenced background pages.
    private void linkPages()
    {
        for (Iterator<Page> iterator = this.diagram.getPages().iterator(); iterator.hasNext();) {
        	Page page = iterator.next();
        	
			// Back and linked pages are looked up by id in the full collection, so they are set
			// only once all pages exist.
			page.setBackPage(this.diagram.getPages().getById(page.getBackPageId()));
			page.setLinkedPage(this.diagram.getPages().getById(page.getLinkedPageId()));

            if (page.getPageSheet() != null) { 
                // A page named as the background by another page's sheet becomes type 2, replacing
                // the type set in loadPages.
                Page bp = this.diagram.getPages().getById(page.getPageSheet().getBackgroundId());
                if (bp != null)
                	bp.setPageType(2);
            } 
        }
    }

    private void loadPageSize(RecordNode masterNode, int pageNumber) throws Exception {
        // A new NameEntryCollection is built from record 201 on each call, once per page.
        RecordNode recStyleSheets = masterNode.getChild(201);
        if (recStyleSheets != null) { 
			if (this.context.getVersion() == 5) {
				// Version 5 names are not read; the page's mode is simply its position.
				this.diagram.getPages().get(pageNumber).setMode(pageNumber);
			} else {
	        	SparseArray sparseArray = this.context.getSparseArray();
                NameEntryCollection collection = new NameEntryCollection(recStyleSheets, sparseArray, this.context.getVersion());

				// The entry at the page's position supplies its mode (the entry id) and both
				// names; pages past the last entry keep their current values.
				if (pageNumber < collection.getCount()) {
					NameEntry style = collection.get(pageNumber);

					this.diagram.getPages().get(pageNumber).setMode(style.getId());
					this.diagram.getPages().get(pageNumber).setName(style.getName());
					this.diagram.getPages().get(pageNumber).setNameUniversal(style.getNameUniversal());
                }
            }
        }
    }

    private void loadDataObjects() throws Exception {
        // Each optional section from here on is loaded only when the root has a child of its type;
        // a missing child leaves that part of the diagram untouched.
        RecordNode record = this.getRoot().getChild(49);
        if (record != null)
        	new DiagramContentReader(this.diagram, record, this.context).load();
    }

    private void loadComments() throws Exception {
        RecordNode record = this.getRoot().getChild(41);
        if (record != null)
        	new DiagramWindowsSerializer(this.diagram, record).load();
    }

    private void loadRevisions() throws Exception {
        RecordNode record = this.getRoot().getChild(46);
        if (record != null)
        	new RevisionsLoader(this.diagram.getRevisions(), record, this.context.getVersion()).load();
    }

    private void loadBackground() throws Exception {
        RecordNode record = this.getRoot().getChild(203);
        if (record != null)
        	new BackgroundLoader(this.diagram, record).load();
    }

    private void loadEvents() throws Exception {
        RecordNode record = this.getRoot().getChild(13);
        if (record != null) {
        	// Any exception from EventsLoader is caught and dropped, so the rest of the load
        	// continues.
        	try {
        		new EventsLoader(this.diagram, record).load();
        	} catch (Exception e) {}
        }
    }

    private void loadProtection() {
        RecordNode record = this.getRoot().getChild(48);
        // Protection is stored as the raw bytes of record 48, without being parsed.
        if (record != null)
        	this.diagram.setProtection(record.getRecord().getBytes());
    }

    private void loadXmlParts() throws Exception
    { 
        this.diagram.prepare();

        // Each type 209 child of the root holds a list of strings starting at byte 20 of its
        // record.
        for (RecordNode xmlPartsListRec : (Iterable<RecordNode>) this.getRoot().getChildren(209))
        { 
            byte[] listBuffer = xmlPartsListRec.getRecord().getBytes();
            String xmlInfo;

            // each entry is a zero-terminated two-byte string
            for (int listDataOffset = 20; listDataOffset < listBuffer.length; listDataOffset += (xmlInfo.length() + 1) * 2)
            { 
                // The loop step moves past each entry's characters and its terminator, at two
                // bytes each: a three-character entry advances the offset by 8 bytes.
                if ("6".equals(this.diagram.getVersion()))
                	xmlInfo = TabMath.readString(listBuffer, 8);
                else
                	xmlInfo = TabMath.readZeroTerminatedString(listBuffer, listDataOffset);

                // Markers are tested in a fixed order. For the first one found, the text from the
                // marker onward is loaded, and the break ends this record's entries, so later
                // entries in it are not read. Other 209 records are still scanned.
                int xmlRootPos = xmlInfo.indexOf("<SolutionXML");
				if (xmlRootPos != -1) {
					loadSolutionXml(xmlInfo.substring(xmlRootPos));
					break;
				} 

                xmlRootPos = xmlInfo.indexOf("<vx:DataConnections");
				if (xmlRootPos != -1) {
					loadDataConnectionsXml(xmlInfo.substring(xmlRootPos));
					break;
				} 

                xmlRootPos = xmlInfo.indexOf("<vx:DataRecordSets");
				if (xmlRootPos != -1) {
					loadDataRecordSetsXml(xmlInfo.substring(xmlRootPos));
					break;
				} 

                xmlRootPos = xmlInfo.indexOf("<v14:Validation");
				if (xmlRootPos != -1) {
					loadValidationXml(xmlInfo.substring(xmlRootPos));
					break;
				} 

                xmlRootPos = xmlInfo.indexOf("<v14:RibbonX");
				if (xmlRootPos != -1) {
					loadRibbonXml(xmlInfo.substring(xmlRootPos));
					break;
				} 

                xmlRootPos = xmlInfo.indexOf("<v14:UserCustomUI");
				if (xmlRootPos != -1) {
					loadUserCustomUiXml(xmlInfo.substring(xmlRootPos));
					break;
				} 
            } 
        } 
    }
    
    	/**
	 * Loads the SolutionXML element from the given XML fragment.
	 * 
	 * @param content
	 * @throws Exception 
	 */
	private void loadSolutionXml(String content) throws Exception {
        // The fragment is wrapped in a VisioDocument root that declares the default, vx and v14
        // namespaces, so prefixed element names inside it can be parsed; each XML part loader
        // below uses the same wrapper.
        byte[] byteContent = TabMath.toBytes(com.belvovio.metadata.internal.visio.runtime.system.StringHelper.format("<VisioDocument xmlns:vx=\"http://schemas.microsoft.com/visio/2006/extension\" xmlns:v14=\"http://schemas.microsoft.com/office/visio/2010/extension\" xmlns=\"http://schemas.microsoft.com/visio/2003/core\">{0}</VisioDocument>", new Object[]{content}));
		
		com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer stream = new com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer(byteContent);
        
        VisioXmlReader reader = new VisioXmlReader(stream);
        
        { 
            // If no SolutionXML element is found, nothing is added; otherwise its Name attribute
            // (or the supplied default) and its element XML become a new SolutionXML entry.
            if (reader.readToElement("SolutionXML"))
            {
                String name = reader.getAttribute("Name", "");
                String xml = reader.readElementXml("SolutionXML");
                SolutionXML solutionXml = new SolutionXML(name, xml);
                
                this.diagram.getSolutionXMLs().add(solutionXml);
                
            }
        }
	}

	/**
	 * Loads the DataConnections element from the given XML fragment.
	 * 
	 * @param content
     * @throws Exception 
	 */
	private void loadDataConnectionsXml(String content) throws Exception {
        byte[] texts4 = TabMath.toBytes(com.belvovio.metadata.internal.visio.runtime.system.StringHelper.format("<VisioDocument xmlns:vx=\"http://schemas.microsoft.com/visio/2006/extension\" xmlns:v14=\"http://schemas.microsoft.com/office/visio/2010/extension\" xmlns=\"http://schemas.microsoft.com/visio/2003/core\">{0}</VisioDocument>", new Object[]{content}));

        // load Data Connections
        com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer stream = new com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer(texts4);
        VisioXmlReader reader = new VisioXmlReader(stream);
        {
            // DataConnectionsLoader reads from the reader positioned on the element and fills the
            // diagram's collection.
            if (reader.readToElement("DataConnections"))
            {
                new DataConnectionsLoader(this.diagram.getDataConnections(), reader).load();
            }
        } 
    }
	
	/// <summary>
	/// Loads the DataRecordSets element from the given XML fragment.
	/// </summary>
	/// <param name="content"></param>
	private void loadDataRecordSetsXml(String content) throws Exception {
        byte[] texts5 = TabMath.toBytes(com.belvovio.metadata.internal.visio.runtime.system.StringHelper.format("<VisioDocument xmlns:vx=\"http://schemas.microsoft.com/visio/2006/extension\" xmlns:v14=\"http://schemas.microsoft.com/office/visio/2010/extension\" xmlns=\"http://schemas.microsoft.com/visio/2003/core\">{0}</VisioDocument>", new Object[]{content}));

        // load DataRecordSets
        com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer stream = new com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer(texts5);
        VisioXmlReader reader = new VisioXmlReader(stream);
        {
            // When the element is absent, the diagram's record sets stay as they were.
            if (reader.readToElement("DataRecordSets"))
            {
                new DataRecordSetsLoader(this.diagram.getDataRecordSets(), reader).load();
            }
        }
	}

	/// <summary>
	/// Loads the Validation element from the given XML fragment.
	/// </summary>
	/// <param name="content"></param>
	private void loadValidationXml(String content) throws Exception {
        byte[] texts6 = TabMath.toBytes(com.belvovio.metadata.internal.visio.runtime.system.StringHelper.format("<VisioDocument xmlns:vx=\"http://schemas.microsoft.com/visio/2006/extension\" xmlns:v14=\"http://schemas.microsoft.com/office/visio/2010/extension\" xmlns=\"http://schemas.microsoft.com/visio/2003/core\">{0}</VisioDocument>", new Object[]{content}));
        // load Validation
        com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer stream = new com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer(texts6);
        VisioXmlReader reader = new VisioXmlReader(stream);
        {
            if (reader.readToElement("Validation"))
            {
                new ValidationLoader(this.diagram.getValidation(), reader).load();
            }
        } 
	}

	/// <summary>
	/// Loads the RibbonX element from the given XML fragment.
	/// </summary>
	/// <param name="content"></param>
	private void loadRibbonXml(String content) throws Exception {
        byte[] texts7 = TabMath.toBytes(com.belvovio.metadata.internal.visio.runtime.system.StringHelper.format("<VisioDocument xmlns:vx=\"http://schemas.microsoft.com/visio/2006/extension\" xmlns:v14=\"http://schemas.microsoft.com/office/visio/2010/extension\" xmlns=\"http://schemas.microsoft.com/visio/2003/core\">{0}</VisioDocument>", new Object[]{content}));
        // copy ribbon xml to document
        com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer stream = new com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer(texts7);
        VisioXmlReader reader = new VisioXmlReader(stream);
        {
            if (reader.readToElement("RibbonX"))
            {
                // The RibbonX and UserCustomUI parts are kept on the diagram as element XML
                // strings rather than parsed.
                this.diagram.setRibbonXml(reader.readElementXml("RibbonX"));
            }
        } 
	}

	/// <summary>
	/// Loads the UserCustomUI element from the given XML fragment.
	/// </summary>
	/// <param name="content"></param>
	private void loadUserCustomUiXml(String content) throws Exception {
        byte[] texts8 = TabMath.toBytes(com.belvovio.metadata.internal.visio.runtime.system.StringHelper.format("<VisioDocument xmlns:vx=\"http://schemas.microsoft.com/visio/2006/extension\" xmlns:v14=\"http://schemas.microsoft.com/office/visio/2010/extension\" xmlns=\"http://schemas.microsoft.com/visio/2003/core\">{0}</VisioDocument>", new Object[]{content}));
        // copy custom UI xml to document
        com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer stream = new com.belvovio.metadata.internal.visio.runtime.system.io.DataBuffer(texts8);
        VisioXmlReader reader = new VisioXmlReader(stream);
        {
            if (reader.readToElement("UserCustomUI"))
            {
                this.diagram.setUserCustomUI(reader.readElementXml("UserCustomUI"));
            }
        } 
	}
    
    /**
    * Sets the load status and the document language.
    */
    private void finishSettings()
    {
    	this.diagram.setLoadStatus(1);
    	// The language id comes from the document sheet's DocLangID value, and the same value,
    	// cast to short, selects the language stored in the document properties.
    	this.diagram.setLanguageId(this.diagram.getDocumentSheet().getDocProps().getDocLangID().getValue());

        this.diagram.getDocumentProperties().setLanguage(com.belvovio.metadata.internal.visio.globalization.culture.LanguageTable.getLanguage((short) this.diagram.getLanguageId())); 
    }
}

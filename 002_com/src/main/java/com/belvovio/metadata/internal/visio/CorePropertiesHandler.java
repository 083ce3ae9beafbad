/*
 * Reads a document's core and extended properties from XML into a DocumentProperties object. load
 * checks that the root element is Properties or coreProperties, then walks its children. Each
 * child whose name is in elementNames goes to a matching read method, which takes the element's
 * text from the shared reader and stores it through a DocumentProperties setter. readChildren
 * separately registers a handler name for each of the same fourteen element names. The reader is
 * closed when load returns or throws.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.libs.office.visio.common.collections.lookup.KeywordIndex;

class CorePropertiesHandler extends ShapeLoader {
    /**
     * Target of every read method; each one writes a single field here.
     */
    private DocumentProperties documentProperties;

    /**
     * A name's position in this list is its case number in load's switch, so the list and the
     * cases must change together; for example, moving "created" ahead of "lastPrinted" would send
     * creation dates to readLastPrinted.
     */
    private static final KeywordIndex elementNames = new KeywordIndex("title", "subject", "creator", "keywords",
            "lastPrinted", "created", "modified", "category",
            "language", "description", "Template", "Manager", "Company", "HyperlinkBase");

    /**
     * The base class is built from the properties' owner and the load context; the properties
     * object itself is kept for the setters.
     */
    public CorePropertiesHandler(DocumentProperties documentProperties, LoadContext loadContext) {
        super(documentProperties.getOwner(), loadContext);
        this.documentProperties = documentProperties;
    }

    /**
     * Each registration ties an element name to a one-entry handler array naming a load routine;
     * no save handlers are registered here.
     */
    @Override
    protected void readChildren() throws Exception {
        getHandlers().register("title", new ElementHandler[]{new ElementHandler(this, "LoadTitle")});
        getHandlers().register("subject", new ElementHandler[]{new ElementHandler(this, "LoadSubject")});
        getHandlers().register("creator", new ElementHandler[]{new ElementHandler(this, "LoadCreator")});
        getHandlers().register("keywords", new ElementHandler[]{new ElementHandler(this, "LoadKeywords")});
        getHandlers().register("lastPrinted", new ElementHandler[]{new ElementHandler(this, "LoadTimePrinted")});
        getHandlers().register("created", new ElementHandler[]{new ElementHandler(this, "LoadTimeCreated")});
        getHandlers().register("modified", new ElementHandler[]{new ElementHandler(this, "LoadTimeSaved")});
        getHandlers().register("category", new ElementHandler[]{new ElementHandler(this, "LoadCategory")});
        getHandlers().register("language", new ElementHandler[]{new ElementHandler(this, "LoadLanguage")});
        getHandlers().register("description", new ElementHandler[]{new ElementHandler(this, "LoadDesc")});
        getHandlers().register("Template", new ElementHandler[]{new ElementHandler(this, "LoadTemplate")});
        getHandlers().register("Manager", new ElementHandler[]{new ElementHandler(this, "LoadManager")});
        getHandlers().register("Company", new ElementHandler[]{new ElementHandler(this, "LoadCompany")});
        getHandlers().register("HyperlinkBase", new ElementHandler[]{new ElementHandler(this, "LoadHyperlinkBase")});
    }

    @Override
    public void load() throws Exception {
        try {
            ElementCursor elementCursor = new ElementCursor();
            elementCursor.setName("");
            // Either root name is accepted. If no start element is read, or its name is neither,
            // an error built from the noexpelem resource string with Properties as its argument is
            // handed to ErrorThrower.
            if (!getReader().readStartElement(elementCursor) || (!"Properties".equals(elementCursor.getName()) && !"coreProperties".equals(elementCursor.getName()))) {
                ErrorThrower.raise(ResourceStrings.format("noexpelem", "Properties"));
            }
            // Each pass moves the cursor to the next child, bounded by the context's current
            // depth, and the loop ends when nextChild returns false.
            while (ElementMatcher.nextChild(elementCursor, getContext().getDepth())) {
                // A child whose index falls outside 0 to 13 matches no case and the loop moves on,
                // so unknown elements are skipped without error.
                switch (elementNames.indexOf(elementCursor.getName())) {
                    case 0:
                        readTitle();
                        continue;
                    case 1:
                        readSubject();
                        continue;
                    case 2:
                        readCreator();
                        continue;
                    case 3:
                        readKeywords();
                        continue;
                    case 4:
                        readLastPrinted();
                        continue;
                    case 5:
                        readCreated();
                        continue;
                    case 6:
                        readModified();
                        continue;
                    case 7:
                        readCategory();
                        continue;
                    case 8:
                        readLanguage();
                        continue;
                    case 9:
                        readDescription();
                        continue;
                    case 10:
                        readTemplate();
                        continue;
                    case 11:
                        readManager();
                        continue;
                    case 12:
                        readCompany();
                        continue;
                    case 13:
                        readHyperlinkBase();
                        continue;
                }
            }
        } finally {
            // Closing in finally releases the reader even when the root check or a read method
            // throws.
            getReader().close();
        }
    }

    /**
     * Like the other string readers, takes the current element's text from the reader and stores
     * it unchanged.
     */
    public void readTitle() throws Exception {
        this.documentProperties.setTitle(getReader().readString());
    }

    public void readSubject() throws Exception {
        this.documentProperties.setSubject(getReader().readString());
    }

    public void readCreator() throws Exception {
        this.documentProperties.setCreator(getReader().readString());
    }

    public void readManager() throws Exception {
        this.documentProperties.setManager(getReader().readString());
    }

    public void readLanguage() throws Exception {
        this.documentProperties.setLanguage(getReader().readString());
    }

    public void readCompany() throws Exception {
        this.documentProperties.setCompany(getReader().readString());
    }

    public void readCategory() throws Exception {
        this.documentProperties.setCategory(getReader().readString());
    }

    /**
     * Keywords are kept as one string; they are not split into separate words here.
     */
    public void readKeywords() throws Exception {
        this.documentProperties.setKeywords(getReader().readString());
    }

    /**
     * The HyperlinkBase element is stored through setHyperlinkBaseValue.
     */
    public void readHyperlinkBase() throws Exception {
        this.documentProperties.setHyperlinkBaseValue(getReader().readString());
    }

    public void readTemplate() throws Exception {
        this.documentProperties.setTemplate(getReader().readString());
    }

    /**
     * The property's existing created date is passed to readDate and the returned date replaces
     * it; the modified and last-printed readers follow the same pattern.
     */
    public void readCreated() throws Exception {
        this.documentProperties.setCreatedDate(getReader().readDate(this.documentProperties.getCreatedDate()));
    }

    public void readModified() throws Exception {
        this.documentProperties.setModifiedDate(getReader().readDate(this.documentProperties.getModifiedDate()));
    }

    /**
     * The lastPrinted element maps to the printed date.
     */
    public void readLastPrinted() throws Exception {
        this.documentProperties.setPrintedDate(getReader().readDate(this.documentProperties.getPrintedDate()));
    }

    /**
     * The description element is stored through setDescriptionValue.
     */
    public void readDescription() throws Exception {
        this.documentProperties.setDescriptionValue(getReader().readString());
    }
}

/*
 * Reads document summary properties from a VSDX properties part into a DocumentProperties object;
 * the mapper only loads and has no save handlers. The constructor registers fourteen element keys,
 * each bound to one handler that reads a string or a date into the matching setter. load first
 * checks the root element name, then defers to the base load, which works from the registered
 * keys. The reader is ended afterwards whether loading succeeds or fails.
 */
package com.belvovio.metadata.internal.c.a.d;

class DocumentPropertiesMapperVsdx extends AbstractVsdxMapper {
    private DocumentProperties properties;

    public DocumentPropertiesMapperVsdx(DocumentProperties props, VsdxMapperContext context) throws Exception {
        super(props.getDocument(), context);
        this.properties = props;
        // Keys are registered only after the properties field is set, because every bound handler
        // writes into it.
        registerKeys();
    }

    /**
     * Several keys differ from the setter they feed: lastPrinted goes to TimePrinted, modified to
     * TimeSaved, and description to Desc. Key casing also varies between lower and upper initials.
     */
    @Override
    protected void registerKeys() throws Exception {
        (this).getKeyFunc().add("title", new MethodBinding[]{new MethodBinding(this, "LoadTitle")});
        (this).getKeyFunc().add("subject", new MethodBinding[]{new MethodBinding(this, "LoadSubject")});
        (this).getKeyFunc().add("creator", new MethodBinding[]{new MethodBinding(this, "LoadCreator")});
        (this).getKeyFunc().add("keywords", new MethodBinding[]{new MethodBinding(this, "LoadKeywords")});
        (this).getKeyFunc().add("lastPrinted", new MethodBinding[]{new MethodBinding(this, "LoadTimePrinted")});
        (this).getKeyFunc().add("created", new MethodBinding[]{new MethodBinding(this, "LoadTimeCreated")});
        (this).getKeyFunc().add("modified", new MethodBinding[]{new MethodBinding(this, "LoadTimeSaved")});
        (this).getKeyFunc().add("category", new MethodBinding[]{new MethodBinding(this, "LoadCategory")});
        (this).getKeyFunc().add("language", new MethodBinding[]{new MethodBinding(this, "LoadLanguage")});
        (this).getKeyFunc().add("description", new MethodBinding[]{new MethodBinding(this, "LoadDesc")});
        (this).getKeyFunc().add("Template", new MethodBinding[]{new MethodBinding(this, "LoadTemplate")});
        (this).getKeyFunc().add("Manager", new MethodBinding[]{new MethodBinding(this, "LoadManager")});
        (this).getKeyFunc().add("Company", new MethodBinding[]{new MethodBinding(this, "LoadCompany")});
        (this).getKeyFunc().add("HyperlinkBase", new MethodBinding[]{new MethodBinding(this, "LoadHyperlinkBase")});
    }

    @Override
    public void load() throws Exception {
        try {
            XmlElementName name = new XmlElementName();
            name.setName("");
            // Because && binds tighter than ||, this fails when no element name could be read, or
            // when the name is neither "Properties" nor "coreProperties". For example, a root
            // named "coreProperties" passes, and one named "Props" fails with the "noexpelem"
            // message.
            if (!(this).getXmlHelperR().readElementName(name) || !"Properties".equals(name.getName()) &&
                    !"coreProperties".equals(name.getName()))
                Errors.fail(ResourceStrings.format("noexpelem", "Properties"));

            super.load();
        } finally {
            (this).getXmlHelperR().endRead();
        }
    }

    public void loadTitle() throws Exception {
        // String elements are read as text and stored as they are; the other string handlers below
        // follow the same pattern.
        properties.setTitle((this).getXmlHelperR().readString());
    }

    public void loadSubject() throws Exception {
        properties.setSubject((this).getXmlHelperR().readString());
    }

    public void loadCreator() throws Exception {
        properties.setCreator((this).getXmlHelperR().readString());
    }

    public void loadManager() throws Exception {
        properties.setManager((this).getXmlHelperR().readString());
    }

    public void loadLanguage() throws Exception {
        properties.setLanguage((this).getXmlHelperR().readString());
    }

    public void loadCompany() throws Exception {
        properties.setCompany((this).getXmlHelperR().readString());
    }

    public void loadCategory() throws Exception {
        properties.setCategory((this).getXmlHelperR().readString());
    }

    public void loadKeywords() throws Exception {
        properties.setKeywords((this).getXmlHelperR().readString());
    }

    public void loadHyperlinkBase() throws Exception {
        properties.setHyperlinkBase((this).getXmlHelperR().readString());
    }

    public void loadTemplate() throws Exception {
        properties.setTemplate((this).getXmlHelperR().readString());
    }

    public void loadTimeCreated() throws Exception {
        // The stored time is passed to readCoreDateTime as its fallback; the saved and printed
        // times use the same pattern.
        properties.setTimeCreated((this).getXmlHelperR().readCoreDateTime(properties.getTimeCreated()));
    }

    public void loadTimeSaved() throws Exception {
        properties.setTimeSaved((this).getXmlHelperR().readCoreDateTime(properties.getTimeSaved()));
    }

    public void loadTimePrinted() throws Exception {
        properties.setTimePrinted((this).getXmlHelperR().readCoreDateTime(properties.getTimePrinted()));
    }

    public void loadDesc() throws Exception {
        properties.setDesc((this).getXmlHelperR().readString());
    }
}

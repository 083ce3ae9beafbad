/*
 * Reads and writes one Window's settings as XML. Attributes of the window element go through
 * loadAttributes and saveAttributes. Each child element named in registerHandlers maps to a load
 * method that sets one Window property and a save method that writes it back under the element
 * name it is given. Page and Master are stored as integer IDs and resolved through the diagram's
 * page and master collections on load. Snap angles are the one list-valued setting: a SnapAngles
 * wrapper holds one SnapAngle element per value.
 */
package com.belvovio.metadata.internal.c.a.d;

import java.util.Iterator;

class WindowMapperXML extends AbstractXmlMapper
{
    /**
     * The window being filled on load or written on save; every handler and attribute method in
     * this class reads or writes this one object.
     */
    private Window window;
    /**
     * Used only to resolve the Master and Page IDs into objects from the diagram's master and page
     * collections.
     */
    private Diagram diagram;

    public WindowMapperXML(Diagram diagram, Window window, XmlMapperContext context) throws Exception
    {
        // The base mapper is built on the window's parent, not on the window itself.
        super(window.getParent(), context);
        this.diagram = diagram;
        this.window = window;
    }

    // Element handlers are bound to the load/save methods below by name.
    @Override
    protected void registerHandlers() throws Exception
    {
        getHandlerMap().register("StencilGroup", new MethodBinding[]{new MethodBinding(this, "LoadStencilGroup"),
                new MethodBinding(this, "SaveStencilGroup")});

        getHandlerMap().register("StencilGroupPos", new MethodBinding[]{new MethodBinding(this, "LoadStencilGroupPos"),
                new MethodBinding(this, "SaveStencilGroupPos")});

        getHandlerMap().register("ShowRulers", new MethodBinding[]{new MethodBinding(this, "LoadShowRulers"),
                new MethodBinding(this, "SaveShowRulers")});

        getHandlerMap().register("ShowGrid", new MethodBinding[]{new MethodBinding(this, "LoadShowGrid"),
                new MethodBinding(this, "SaveShowGrid")});

        getHandlerMap().register("ShowPageBreaks", new MethodBinding[]{new MethodBinding(this, "LoadShowPageBreaks"),
                new MethodBinding(this, "SaveShowPageBreaks")});

        getHandlerMap().register("ShowGuides", new MethodBinding[]{new MethodBinding(this, "LoadShowGuides"),
                new MethodBinding(this, "SaveShowGuides")});

        getHandlerMap().register("ShowConnectionPoints", new MethodBinding[]{new MethodBinding(this, "LoadShowConnectionPoints"),
                new MethodBinding(this, "SaveShowConnectionPoints")});

        getHandlerMap().register("GlueSettings", new MethodBinding[]{new MethodBinding(this, "LoadGlueSettings"),
                new MethodBinding(this, "SaveGlueSettings")});

        getHandlerMap().register("SnapSettings", new MethodBinding[]{new MethodBinding(this, "LoadSnapSettings"),
                new MethodBinding(this, "SaveSnapSettings")});

        getHandlerMap().register("SnapExtensions", new MethodBinding[]{new MethodBinding(this, "LoadSnapExtensions"),
                new MethodBinding(this, "SaveSnapExtensions")});

        getHandlerMap().register("SnapAngles", new MethodBinding[]{new MethodBinding(this, "LoadSnapAngles"),
                new MethodBinding(this, "SaveSnapAngles")});

        // SnapAngle has only a load binding; on save the angles are written only through
        // saveSnapAngles, which calls saveSnapAngle itself.
        getHandlerMap().register("SnapAngle", new MethodBinding[]{new MethodBinding(this, "LoadSnapAngle")});

        getHandlerMap().register("DynamicGridEnabled", new MethodBinding[]{new MethodBinding(this, "LoadDynamicGridEnabled"),
                new MethodBinding(this, "SaveDynamicGridEnabled")});

        getHandlerMap().register("TabSplitterPos", new MethodBinding[]{new MethodBinding(this, "LoadTabSplitterPos"),
                new MethodBinding(this, "SaveTabSplitterPos")});
    }

    @Override
    protected void loadAttributes() throws Exception
    {
        // Most reads in this method pass the window's current value as the fallback, so a missing
        // attribute leaves that field as it was; Master and Page are the exceptions.
        window.setID(getXmlHelperR().readIntAttribute("ID", window.getID()));

        // The window type travels as a string: the current type is converted to its string form as
        // the fallback, and whatever string is read is then parsed back into a type.
        String s = getXmlHelperR().readStringAttribute("WindowType",
                BuildNumberConverter.toWindowTypeString(window.getWindowType()));

        window.setWindowType(BuildNumberConverter.parseWindowType(s));

        window.setWindowState(getXmlHelperR().readIntAttribute("WindowState", window.getWindowState()));
        window.setDocumentPath(getXmlHelperR().readStringAttribute("Document", window.getDocumentPath()));
        window.setWindowLeft(getXmlHelperR().readIntAttribute("WindowLeft", window.getWindowLeft()));
        window.setWindowTop(getXmlHelperR().readIntAttribute("WindowTop", window.getWindowTop()));
        window.setWindowWidth(getXmlHelperR().readDoubleAttribute("WindowWidth", window.getWindowWidth()));
        window.setWindowHeight(getXmlHelperR().readDoubleAttribute("WindowHeight", window.getWindowHeight()));
        // Master falls back to -1 rather than to the current master, so when the attribute is
        // missing the window gets whatever getById returns for -1, not its previous master.
        window.setMaster(diagram.getMasters().getById(getXmlHelperR().readIntAttribute("Master", -1)));

        // Same string round trip as WindowType, using the container-type conversions.
        String s1 = getXmlHelperR().readStringAttribute("ContainerType",
                BuildNumberConverter.toContainerTypeString(window.getContainerType()));

        window.setContainerType(BuildNumberConverter.parseContainerType(s1));

        window.setContainer(getXmlHelperR().readIntAttribute("Container", window.getContainer()));
        window.setSheet(getXmlHelperR().readIntAttribute("Sheet", window.getSheet()));
        window.setReadOnly(getXmlHelperR().readBoolAttribute("ReadOnly", window.isReadOnly()));
        window.setParentWindow(getXmlHelperR().readIntAttribute("ParentWindow", window.getParentWindow()));
        // Like Master, Page is looked up by ID with -1 as the fallback, replacing any page already
        // set.
        window.setPage(diagram.getPages().getById(getXmlHelperR().readIntAttribute("Page", -1)));
        window.setViewScale(getXmlHelperR().readDoubleAttribute("ViewScale", window.getViewScale()));
        window.setViewCenterX(getXmlHelperR().readDoubleAttribute("ViewCenterX", window.getViewCenterX()));
        window.setViewCenterY(getXmlHelperR().readDoubleAttribute("ViewCenterY", window.getViewCenterY()));
    }

    @Override
    protected void saveAttributes() throws Exception
    {
        // Attributes are written in the same order they are read in loadAttributes.
        getXmlHelperW().writeIntAttribute("ID", window.getID());
        getXmlHelperW().writeStringAttribute("WindowType",
                BuildNumberConverter.toWindowTypeString(window.getWindowType()));

        getXmlHelperW().writeIntAttribute("WindowState", window.getWindowState());
        getXmlHelperW().writeStringAttribute("Document", window.getDocumentPath());
        getXmlHelperW().writeIntAttribute("WindowLeft", window.getWindowLeft());
        getXmlHelperW().writeIntAttribute("WindowTop", window.getWindowTop());
        getXmlHelperW().writeDoubleAttribute("WindowWidth", window.getWindowWidth());
        getXmlHelperW().writeDoubleAttribute("WindowHeight", window.getWindowHeight());

        // Master and Page are written only when set; on load, their absence means an ID of -1 is
        // looked up.
        if (window.getMaster() != null)
            getXmlHelperW().writeIntAttribute("Master", window.getMaster().getID());

        getXmlHelperW().writeStringAttribute("ContainerType",
                BuildNumberConverter.toContainerTypeString(window.getContainerType()));

        getXmlHelperW().writeIntAttribute("Container", window.getContainer());
        getXmlHelperW().writeIntAttribute("Sheet", window.getSheet());
        getXmlHelperW().writeBoolAttribute("ReadOnly", window.isReadOnly());
        // ParentWindow and the three view values go through the optional writers with -1 and 0.0
        // as their defaults, while the other attributes are written unconditionally.
        getXmlHelperW().writeOptionalIntAttribute("ParentWindow", window.getParentWindow(), -1);

        if (window.getPage() != null)
            getXmlHelperW().writeIntAttribute("Page", window.getPage().getID());

        getXmlHelperW().writeOptionalDoubleAttribute("ViewScale", window.getViewScale(), 0.0);
        getXmlHelperW().writeOptionalDoubleAttribute("ViewCenterX", window.getViewCenterX(), 0.0);
        getXmlHelperW().writeOptionalDoubleAttribute("ViewCenterY", window.getViewCenterY(), 0.0);
    }

    public void loadStencilGroup() throws Exception
    {
        window.setStencilGroup(getXmlHelperR().readStringValue());
    }

    public void loadStencilGroupPos() throws Exception
    {
        window.setStencilGroupPos(getXmlHelperR().readIntValue());
    }

    public void loadShowRulers() throws Exception
    {
        window.setShowRulers(getXmlHelperR().readBoolValue());
    }

    public void loadShowGrid() throws Exception
    {
        window.setShowGrid(getXmlHelperR().readBoolValue());
    }

    public void loadShowPageBreaks() throws Exception
    {
        window.setShowPageBreaks(getXmlHelperR().readBoolValue());
    }

    public void loadShowGuides() throws Exception
    {
        window.setShowGuides(getXmlHelperR().readBoolValue());
    }

    public void loadShowConnectionPoints() throws Exception
    {
        window.setShowConnectionPoints(getXmlHelperR().readBoolValue());
    }

    public void loadGlueSettings() throws Exception
    {
        window.setGlueSettings(getXmlHelperR().readIntValue());
    }

    public void loadSnapSettings() throws Exception
    {
        window.setSnapSettings(getXmlHelperR().readIntValue());
    }

    public void loadSnapExtensions() throws Exception
    {
        window.setSnapExtensions(getXmlHelperR().readIntValue());
    }

    /**
     * The SnapAngles wrapper carries no value of its own; its SnapAngle children are handled one
     * by one by loadSnapAngle.
     */
    public void loadSnapAngles() { }

    public void loadSnapAngle() throws Exception
    {
        // Each SnapAngle element appends to the window's list without clearing it first, so the
        // list keeps any angles it already held before loading.
        double g = getXmlHelperR().readDoubleValue();
        window.getSnapAngles().add(g);
    }

    public void loadDynamicGridEnabled() throws Exception
    {
        window.setDynamicGridEnabled(getXmlHelperR().readBoolValue());
    }

    public void loadTabSplitterPos() throws Exception
    {
        window.setTabSplitterPos(getXmlHelperR().readDoubleValue());
    }

    /**
     * Each save method receives the element name under which its value is written; the last
     * argument of an optional writer is the default passed for that setting, such as "0" here, 0
     * for the integers and 1 for the boolean flags.
     */
    public void saveStencilGroup(String s) throws Exception
    {
        getXmlHelperW().writeOptionalStringElement(s, window.getStencilGroup(), "0");
    }

    public void saveStencilGroupPos(String s) throws Exception
    {
        getXmlHelperW().writeOptionalIntElement(s, window.getStencilGroupPos(), 0);
    }

    public void saveShowRulers(String s) throws Exception
    {
        getXmlHelperW().writeOptionalBoolElement(s, window.getShowRulers(), 1);
    }

    public void saveShowGrid(String s) throws Exception
    {
        getXmlHelperW().writeOptionalBoolElement(s, window.getShowGrid(), 1);
    }

    public void saveShowPageBreaks(String s) throws Exception
    {
        getXmlHelperW().writeOptionalBoolElement(s, window.getShowPageBreaks(), 1);
    }

    public void saveShowGuides(String s) throws Exception
    {
        getXmlHelperW().writeOptionalBoolElement(s, window.getShowGuides(), 1);
    }

    public void saveShowConnectionPoints(String s) throws Exception
    {
        getXmlHelperW().writeOptionalBoolElement(s, window.getShowConnectionPoints(), 1);
    }

    public void saveGlueSettings(String s) throws Exception
    {
        getXmlHelperW().writeOptionalIntElement(s, window.getGlueSettings(), 0);
    }

    public void saveSnapSettings(String s) throws Exception
    {
        getXmlHelperW().writeOptionalIntElement(s, window.getSnapSettings(), 0);
    }

    public void saveSnapExtensions(String s) throws Exception
    {
        getXmlHelperW().writeOptionalIntElement(s, window.getSnapExtensions(), 0);
    }

    public void saveSnapAngles(String s) throws Exception
    {
        // An empty angle list writes no SnapAngles element at all, and on load an absent wrapper
        // adds nothing, so the list stays empty.
        if (!window.getSnapAngles().isEmpty())
        {
            getXmlHelperW().writeStartElement(s);
            // The child name is fixed here rather than taken from s, which names only the wrapper;
            // for angles 90.0 and 45.0 this writes two SnapAngle elements inside one SnapAngles
            // element.
            saveSnapAngle("SnapAngle");
            getXmlHelperW().writeEndElement();
        }
    }

    public void saveSnapAngle(String s) throws Exception
    {
        Iterator iterator = window.getSnapAngles().iterator();
        while (iterator.hasNext())
        {
            // The raw iterator's items are cast to Double and unboxed, so the list must hold only
            // non-null Double values; anything else throws here.
            double doubleValue = (Double) iterator.next();
            getXmlHelperW().writeDoubleElement(s, doubleValue);
        }
    }

    public void saveDynamicGridEnabled(String s) throws Exception
    {
        getXmlHelperW().writeOptionalBoolElement(s, window.getDynamicGridEnabled(), 1);
    }

    public void saveTabSplitterPos(String s) throws Exception
    {
        getXmlHelperW().writeOptionalDoubleElement(s, window.getTabSplitterPos(), 0.0);
    }
}

/*
 * Maps a Reviewer element to and from XML. The IX index and Del flag are attributes, and five
 * child elements (Name, Initials, Color, ReviewerID and CurrentIndex) are each bound by name to a
 * load method and a save method. The load methods pass a Reviewer property to the inherited
 * loadValue, and the save methods pass the element name and the same property to saveValue, so
 * reading and writing stay symmetric.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// XML mapper for Reviewer element
/// </summary>
class ReviewerMapperXML extends AbstractParaXmlMapper {
    /**
     * The Reviewer that all bindings act on; it is set once in the constructor.
     */
    private Reviewer reviewer;

    /// <summary>
    /// Creates instance of mapper for Reviewer element
    /// </summary>
    /// <param name="reviewer">Reviewer element for current context</param>
    /// <param name="context">Mapper context for reading and writing XML</param>
    public ReviewerMapperXML(Reviewer reviewer, XmlMapperContext context) throws Exception {
        super(reviewer.getDocument(), context);
        this.reviewer = reviewer;
    }

    /// <summary>
    /// Initializes mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // Each child element name gets a two-entry binding array with load first and save second.
        // A new child needs a registration here plus both methods below.
        getElementFunctions().register("Name", new MethodBinding[] { new MethodBinding(this, "LoadName"), new MethodBinding(this, "SaveName") });
        getElementFunctions().register("Initials", new MethodBinding[] { new MethodBinding(this, "LoadInitials"), new MethodBinding(this, "SaveInitials") });
        getElementFunctions().register("Color", new MethodBinding[] { new MethodBinding(this, "LoadColor"), new MethodBinding(this, "SaveColor") });
        getElementFunctions().register("ReviewerID", new MethodBinding[] { new MethodBinding(this, "LoadReviewerID"), new MethodBinding(this, "SaveReviewerID") });
        getElementFunctions().register("CurrentIndex", new MethodBinding[] { new MethodBinding(this, "LoadCurrentIndex"), new MethodBinding(this, "SaveCurrentIndex") });
    }

    /// <summary>
    /// Reads Reviewer properties from XML
    /// </summary>
    @Override
    protected void loadAttributes() {
        // The current IX and Del values are passed as fallbacks, so an element without these
        // attributes keeps its existing values.
        reviewer.setIX(getXmlHelperR().readInt("IX", reviewer.getIX()));
        reviewer.setDel(getXmlHelperR().readFlag("Del", reviewer.getDel()));
    }

    /// <summary>
    /// Writes Reviewer properties to XML
    /// </summary>
    @Override
    protected void saveAttributes() throws Exception {
        // Writes the same two attributes that loadAttributes reads, in the same order, so a
        // document that is loaded and then saved keeps IX and Del.
        getXmlHelperW().writeIntAttribute("IX", reviewer.getIX());
        getXmlHelperW().writeFlag("Del", reviewer.getDel());
    }

    /**
     * The Name element maps to getNameValue rather than to a getter named after the element.
     */
    public void loadName() throws Exception {
        loadValue(reviewer.getNameValue());
    }

    public void loadInitials() throws Exception {
        loadValue(reviewer.getInitials());
    }

    public void loadColor() throws Exception {
        loadValue(reviewer.getColor());
    }

    public void loadReviewerID() throws Exception {
        loadValue(reviewer.getReviewerID());
    }

    public void loadCurrentIndex() throws Exception {
        loadValue(reviewer.getCurrentIndex());
    }

    /**
     * Save methods take the element name s from their caller and pass it with the property to
     * saveValue. The property used must match the one in the corresponding load method.
     */
    public void saveName(String s) throws Exception {
        saveValue(s, reviewer.getNameValue());
    }

    public void saveInitials(String s) throws Exception {
        saveValue(s, reviewer.getInitials());
    }

    public void saveColor(String s) throws Exception {
        saveValue(s, reviewer.getColor());
    }

    public void saveReviewerID(String s) throws Exception {
        saveValue(s, reviewer.getReviewerID());
    }

    public void saveCurrentIndex(String s) throws Exception {
        saveValue(s, reviewer.getCurrentIndex());
    }
}

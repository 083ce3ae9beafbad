/*
 * Maps a RuleSet element to and from XML. Five attributes are read and written directly, a
 * RuleSetFlags child carries the Hidden flag, and each Rule child is handed to its own
 * RuleMapperXML. On load, each Rule element creates and fills a new Rule that is appended to the
 * set's list. On save, the whole list is walked and each rule writes itself. save writes the start
 * element, attributes, children and end element in that order, and writes nothing for an empty
 * node.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Mapper between RuleSet and its XML
/// </summary>
class RuleSetMapperXML extends AbstractXmlMapper {
    private RuleSet ruleSet;
    /**
     * Kept so that the nested RuleMapperXML instances share this mapper's context.
     */
    private XmlMapperContext context;

    /// <summary>
    /// Creates instance of mapper for RuleSet element
    /// </summary>
    /// <param name="ruleSet">RuleSet element</param>
    /// <param name="context">Mapper context for reading and writing XML</param>
    public RuleSetMapperXML(RuleSet ruleSet, XmlMapperContext context) throws Exception {
        super(ruleSet.getDocument(), context);
        this.ruleSet = ruleSet;
        this.context = context;
    }

    /// <summary>
    /// Initializes mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // RuleSetFlags and Rule are each bound to a load method and a save method. Rule's load
        // binding runs once per Rule element read.
        getElementFunctions().register("RuleSetFlags", new MethodBinding[] { new MethodBinding(this, "LoadRuleSetFlags"), new MethodBinding(this, "SaveRuleSetFlags") });
        getElementFunctions().register("Rule", new MethodBinding[] { new MethodBinding(this, "LoadRule"), new MethodBinding(this, "SaveRule") });
    }

    @Override
    protected void loadAttributes() {
        ruleSet.setID(getXmlHelperR().readString("ID", ruleSet.getID()));
        ruleSet.setNameU(getXmlHelperR().readString("NameU", ruleSet.getNameU()));
        ruleSet.setName(getXmlHelperR().readString("Name", ruleSet.getName()));
        ruleSet.setDescription(getXmlHelperR().readString("Description", ruleSet.getDescription()));
        ruleSet.setEnabled(getXmlHelperR().readFlag("Enabled", ruleSet.getEnabled()));
    }

    /// <summary>
    /// Write XML data from RuleSet
    /// </summary>
    @Override
    public void save() throws Exception {
        if (getNode().isEmpty()) {
            return;
        }

        getXmlHelperW().writeStartElement(getNode().getName(), 2);
        saveAttributes();
        saveChildren();
        getXmlHelperW().writeEndElement();
    }

    /// <summary>
    /// Writes properties of RuleSet
    /// </summary>
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeAttribute("ID", ruleSet.getID());
        getXmlHelperW().writeAttribute("NameU", ruleSet.getNameU());
        getXmlHelperW().writeAttribute("Name", ruleSet.getName());
        getXmlHelperW().writeAttribute("Description", ruleSet.getDescription());
        getXmlHelperW().writeFlag("Enabled", ruleSet.getEnabled());
    }

    public void loadRuleSetFlags() {
        ruleSet.setHidden(getXmlHelperR().readFlag("Hidden", ruleSet.getHidden()));
    }

    /**
     * Each Rule element yields a new Rule on the set's document. It is loaded by its own mapper
     * with the shared context and then appended, so repeated Rule elements all add entries in
     * document order.
     */
    public void loadRule() throws Exception {
        Rule rule = new Rule(ruleSet.getDocument());

        new RuleMapperXML(rule, context).load();

        // The rule is added only after its mapper has finished loading, so an exception during
        // load leaves the list without it.
        ruleSet.getRules().add(rule);
    }

    public void saveRuleSetFlags(String s) throws Exception {
        // The flags element is written only when Hidden is nonzero. With Hidden 0, no RuleSetFlags
        // element appears, and on reload the fallback keeps the current value.
        if (ruleSet.getHidden() != 0) {
            getXmlHelperW().writeStartElement(s, 2);
            getXmlHelperW().writeFlag("Hidden", ruleSet.getHidden());
            getXmlHelperW().writeEndElement();
        }
    }

    /**
     * The element name s is not used here. Every rule in the list is written by a new
     * RuleMapperXML, whose save skips rules with an empty node.
     */
    public void saveRule(String s) throws Exception {
        for (Rule rule : (Iterable<Rule>) ruleSet.getRules()) {
            new RuleMapperXML(rule, context).save();
        }
    }
}

/*
 * Maps a Rule element to and from XML. Five properties come from attributes, and the RuleFilter
 * and RuleTest children each hold a Formula attribute plus text content. save is overridden to
 * write the start element, the attributes, the children and then the end element. Child element
 * writers skip RuleFilter or RuleTest when its text value is the empty string. RuleSetMapperXML
 * creates one of these mappers for each Rule it loads or saves.
 */
package com.belvovio.metadata.internal.c.a.d;

/// <summary>
/// Mapper between Rule and its XML
/// </summary>
class RuleMapperXML extends AbstractXmlMapper {
    private Rule rule;

    /// <summary>
    /// Creates an instance of mapper for Rule element
    /// </summary>
    /// <param name="rule">Rule element</param>
    /// <param name="context">Mapper context for reading and writing XML</param>
    public RuleMapperXML(Rule rule, XmlMapperContext context) throws Exception {
        super(rule.getDocument(), context);
        this.rule = rule;
    }

    /// <summary>
    /// Initializes mapper
    /// </summary>
    @Override
    protected void initialize() throws Exception {
        // Two child elements are registered, each with a load binding followed by a save binding.
        getElementFunctions().register("RuleFilter", new MethodBinding[] { new MethodBinding(this, "LoadRuleFilter"), new MethodBinding(this, "SaveRuleFilter") });
        getElementFunctions().register("RuleTest", new MethodBinding[] { new MethodBinding(this, "LoadRuleTest"), new MethodBinding(this, "SaveRuleTest") });
    }

    @Override
    protected void loadAttributes() {
        // Every attribute read uses the Rule's current value as the fallback. ID, NameU, Category
        // and Description are strings, RuleTarget is an int and Ignored is a flag.
        rule.setID(getXmlHelperR().readString("ID", rule.getID()));
        rule.setNameU(getXmlHelperR().readString("NameU", rule.getNameU()));
        rule.setCategory(getXmlHelperR().readString("Category", rule.getCategory()));
        rule.setDescription(getXmlHelperR().readString("Description", rule.getDescription()));
        rule.setRuleTarget(getXmlHelperR().readInt("RuleTarget", rule.getRuleTarget()));
        rule.setIgnored(getXmlHelperR().readFlag("Ignored", rule.getIgnored()));
    }

    /// <summary>
    /// Write XML data from Rule
    /// </summary>
    @Override
    public void save() throws Exception {
        // An empty node writes nothing at all, not even an empty element.
        if (getNode().isEmpty()) {
            return;
        }

        // The start element uses the node's own name. Attributes must be written before
        // saveChildren opens any child element, and writeEndElement closes what was opened here.
        getXmlHelperW().writeStartElement(getNode().getName(), 2);
        saveAttributes();
        saveChildren();
        getXmlHelperW().writeEndElement();
    }

    /// <summary>
    /// Writes properties of Rule
    /// </summary>
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeAttribute("ID", rule.getID());
        getXmlHelperW().writeAttribute("NameU", rule.getNameU());
        getXmlHelperW().writeAttribute("Category", rule.getCategory());
        getXmlHelperW().writeAttribute("Description", rule.getDescription());
        getXmlHelperW().writeIntAttribute("RuleTarget", rule.getRuleTarget());
        getXmlHelperW().writeFlag("Ignored", rule.getIgnored());
    }

    /**
     * Reads the Formula attribute first, using the current formula as the fallback, and then takes
     * the element's text as the filter value.
     */
    public void loadRuleFilter() throws Exception {
        rule.ruleFilter.setFormula(getXmlHelperR().readString("Formula", rule.ruleFilter.getFormula()));
        rule.ruleFilter.setValue(getXmlHelperR().readText());
    }

    public void loadRuleTest() throws Exception {
        rule.ruleTest.setFormula(getXmlHelperR().readString("Formula", rule.ruleTest.getFormula()));
        rule.ruleTest.setValue(getXmlHelperR().readText());
    }

    /**
     * The element is written only when the filter value differs from the empty string; a null
     * value is not equal to the empty string, so it does not take this skip. When written, the
     * element carries the Formula attribute and the value as text.
     */
    public void saveRuleFilter(String s) throws Exception {
        if (!"".equals(rule.ruleFilter.getValue())) {
            getXmlHelperW().writeStartElement(s, 2);
            getXmlHelperW().writeAttribute("Formula", rule.ruleFilter.getFormula());
            getXmlHelperW().writeText(rule.ruleFilter.getValue());
            getXmlHelperW().writeEndElement();
        }
    }

    /**
     * Same rule as saveRuleFilter, applied to ruleTest: an empty-string value produces no element.
     */
    public void saveRuleTest(String s) throws Exception {
        if (!"".equals(rule.ruleTest.getValue())) {
            getXmlHelperW().writeStartElement(s, 2);
            getXmlHelperW().writeAttribute("Formula", rule.ruleTest.getFormula());
            getXmlHelperW().writeText(rule.ruleTest.getValue());
            getXmlHelperW().writeEndElement();
        }
    }
}

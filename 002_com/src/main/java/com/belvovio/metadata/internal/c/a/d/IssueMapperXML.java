package com.belvovio.metadata.internal.c.a.d;

/**
 This class maps an issue
 */
class IssueMapperXML extends AbstractXmlMapper {

    /**
     * The issue whose ID, Ignored flag, target and rule info are mapped.
     */
    private Issue issue;

    /**
     Initializes new class instance with respective parameters value.
     @param issue - An instance of the respective class
     @param context - Context instance which consists properties for solving mapping problems.
     */
    public IssueMapperXML(Issue issue, XmlMapperContext context) throws Exception {
        super(issue.getNode(), context);
        this.issue = issue;
    }

    /**
     Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // These keys read and write child elements through their attributes, not through cells.
        getKeyActions().add("IssueTarget", new MethodBinding[]{new MethodBinding(this, "LoadIssueTarget"), new MethodBinding(this, "SaveIssueTarget")});
        getKeyActions().add("RuleInfo", new MethodBinding[]{new MethodBinding(this, "LoadRuleInfo"), new MethodBinding(this, "SaveRuleInfo")});
    }

    /**
     Read element attributes
     */
    @Override
    protected void readAttributes(){
        issue.setID(getXmlHelperR().readStringAttribute("ID", issue.getID()));
        issue.setIgnored(getXmlHelperR().readBoolAttribute("Ignored", issue.isIgnored()));
    }

    /**
     Writes the element with its attributes and children unless the node is empty
     */
    @Override
    public void save() throws Exception {
        // An empty node is skipped entirely: no start tag, attributes or children are written.
        if (!getNode().isEmpty()) {
            this.getXmlHelperW().writeStartElement(getNode().getElementName(), 2);
            writeAttributes();
            saveChildren();
            getXmlHelperW().writeEndElement();
        }
    }

    /**
     Write element attributes
     */
    @Override
    protected void writeAttributes() throws Exception {
        getXmlHelperW().writeStringAttribute("ID", issue.getID());
        getXmlHelperW().writeBoolAttribute("Ignored", issue.isIgnored());
    }

    /**
     Load the IssueTarget
     */
    public void loadIssueTarget(){
        // Missing PageID or ShapeID attributes leave the current values in place.
        issue.getIssueTarget().setPageID(getXmlHelperR().readStringAttribute("PageID", issue.getIssueTarget().getPageID()));
        issue.getIssueTarget().setShapeID(getXmlHelperR().readStringAttribute("ShapeID", issue.getIssueTarget().getShapeID()));
    }

    /**
     Load the RuleInfo
     */
    public void loadRuleInfo(){
        issue.getRuleInfo().setRuleSetID(getXmlHelperR().readStringAttribute("RuleSetID", issue.getRuleInfo().getRuleSetID()));
        issue.getRuleInfo().setRuleID(getXmlHelperR().readStringAttribute("RuleID", issue.getRuleInfo().getRuleID()));
    }

    /**
     Save the IssueTarget
     */
    public void saveIssueTarget(String tmp) throws Exception {
        // The IssueTarget element is written only when the target is not empty; the tmp argument
        // is not used.
        if (!issue.getIssueTarget().isEmpty()) {
            getXmlHelperW().writeStartElement("IssueTarget", 2);
            getXmlHelperW().writeStringAttribute("PageID", issue.getIssueTarget().getPageID());
            getXmlHelperW().writeStringAttribute("ShapeID", issue.getIssueTarget().getShapeID());
            getXmlHelperW().writeEndElement();
        }
    }

    /**
     Save the RuleInfo
     */
    public void saveRuleInfo(String tmp) throws Exception {
        // The RuleInfo element is written only when it is not empty; the tmp argument is not used.
        if (!issue.getRuleInfo().isEmpty()) {
            getXmlHelperW().writeStartElement("RuleInfo", 2);
            getXmlHelperW().writeStringAttribute("RuleSetID", issue.getRuleInfo().getRuleSetID());
            getXmlHelperW().writeStringAttribute("RuleID", issue.getRuleInfo().getRuleID());
            getXmlHelperW().writeEndElement();
        }
    }
}

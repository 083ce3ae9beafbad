/*
 * Reads and writes a validation block as XML. On load, each child element is sent to a handler.
 * The properties element sets fields on the validation's property object, and each RuleSet or
 * Issue element is loaded by its own nested mapper into a new object, which is then added to the
 * matching collection. On save, the properties, rule sets and issues are each written only under
 * their own condition.
 */
package com.belvovio.metadata.internal.c.a.d;

class ValidationMapperXML extends afq {
    private Validation validation;
    private afn context;


    public ValidationMapperXML(Validation validation, afn context) throws Exception {
        super(validation.a(), context);
        this.validation = validation;
        this.context = context;
    }

    @Override
    protected void a() throws Exception {
        f().a("ValidationProperties", new ua[]{new ua(this, "LoadValidationProperties"), new ua(this, "SaveValidationProperties")});
        f().a("RuleSets", new ua[]{new ua(this, "LoadRuleSets"), new ua(this, "SaveRuleSets")});
        // RuleSet and Issue have only load handlers; writing them is done by the loops in
        // saveRuleSet and saveIssue.
        f().a("RuleSet", new ua[]{new ua(this, "LoadRuleSet")});
        f().a("Issues", new ua[]{new ua(this, "LoadIssues"), new ua(this, "SaveIssues")});
        f().a("Issue", new ua[]{new ua(this, "LoadIssue")});
    }

    @Override
    public void save()
            throws Exception {
        // Opens the element at level 2, writes attributes via c() before child content via e(),
        // then closes it. The whole element is skipped when getNode().a() is true.
        if (!getNode().a()) {
            getXmlHelperW().a(getNode().f(), 2);
            c();
            e();
            getXmlHelperW().b();
        }
    }

    public void loadValidationProperties()
            throws Exception {
        validation.bBl().l(getXmlHelperR().a("LastValidated", validation.bBl().bBm()));
        validation.bBl().tt(getXmlHelperR().c("ShowIgnored", validation.bBl().bBn()));
    }

    /**
     * The RuleSets wrapper itself carries nothing; its RuleSet children are sent to loadRuleSet.
     */
    public void loadRuleSets() {

    }

    public void loadRuleSet()
            throws Exception {
        // The rule set is fully loaded before it is added to the collection.
        RuleSet ruleSet = new RuleSet(this.validation.bBj().a());
        RuleSetMapperXML mapper = new RuleSetMapperXML(ruleSet, context);
        mapper.load();
        this.validation.bBj().a(ruleSet);
    }

    public void loadIssues() {

    }

    public void loadIssue()
            throws Exception {
        Issue issue = new Issue(this.validation.bBk().a());
        IssueMapperXML mapper = new IssueMapperXML(issue, context);
        mapper.load();
        this.validation.bBk().a(issue);
    }

    public void saveValidationProperties(String prefix)
            throws Exception {
        aK date = validation.bBl().bBm();
        int showIgnored = validation.bBl().bBn();

        // Written only when something differs from the defaults
        if ((!aK.a(date, aal.a)) || showIgnored != 0) {
            getXmlHelperW().a(prefix, 2);
            getXmlHelperW().b("LastValidated", date);
            getXmlHelperW().e("ShowIgnored",showIgnored);
            getXmlHelperW().b();
        }
    }

    public void saveRuleSets(String prefix)
            throws Exception {
        // The wrapper element is written only when bBj().b() is false, and saveRuleSet then writes
        // one element per rule set inside it.
        if (!validation.bBj().b()) {
            getXmlHelperW().a(prefix, 2);
            saveRuleSet();
            getXmlHelperW().b();
        }
    }

    public void saveRuleSet() throws Exception {
        for (RuleSet item : (Iterable<RuleSet>) validation.bBj()) {
            RuleSetMapperXML mapper = new RuleSetMapperXML(item, context);
            mapper.save();
        }
    }

    public void saveIssues(String prefix)
            throws Exception {
        if (!validation.bBk().b()) {
            getXmlHelperW().a(prefix, 2);
            saveIssue();
            getXmlHelperW().b();
        }
    }

    public void saveIssue() throws Exception {
        for (Issue item : (Iterable<Issue>) validation.bBk()) {
            IssueMapperXML mapper = new IssueMapperXML(item, context);
            mapper.save();
        }
    }
}

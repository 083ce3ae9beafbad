/*
 * Loads and saves a Rule element: its attributes (ID, NameU, Category, Description, RuleTarget,
 * Ignored) plus optional RuleFilter and RuleTest children that each hold a formula attribute and a
 * text value. Handlers pair a load and a save method by name for each child. save writes nothing
 * when the element is marked skipped. Each child is written only when its value is not the empty
 * string.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.collections.lookup.KeywordIndex;

class RuleLoader extends BaseMapper
{
	private Rule rule;

	public RuleLoader(Rule rule, ElementContext parent) throws Exception
	{
		super(rule.getParent(), parent);
		this.rule = rule;
	}

	@Override
	protected void registerHandlers() throws Exception
	{
		// Each child name is registered with a load handler followed by a save handler.
		getHandlers().register("RuleFilter",
				new ElementHandler[] { new ElementHandler(this, "LoadRuleFilter"), new ElementHandler(this, "SaveRuleFilter") });
		getHandlers().register("RuleTest",
				new ElementHandler[] { new ElementHandler(this, "LoadRuleTest"), new ElementHandler(this, "SaveRuleTest") });
	}

	@Override
	protected void loadChildren() throws Exception
	{
		ElementCursor cursor = new ElementCursor();
		while (getReader().readNext(cursor, "Rule"))
		{
			// The indexes follow ruleKeys, so 0 is RuleFilter and 1 is RuleTest; any other child
			// gives -1 and is ignored.
			switch (ruleKeys.indexOf(cursor.getName()))
			{
			case 0:
				loadRuleFilter();
				break;
			case 1:
				loadRuleTest();
				break;
			}
		}
	}

	@Override
	protected void saveChildren() throws Exception
	{
		writeRuleFilter("RuleFilter");
		writeRuleTest("RuleTest");
	}

	@Override
	protected void loadAttributes()
	{
		// Each read passes the rule's current value as the default, so an attribute that is absent
		// leaves that field as it was.
		rule.setID(getReader().readAttribute("ID", rule.getID()));
		rule.setNameU(getReader().readAttribute("NameU", rule.getNameU()));
		rule.setCategory(getReader().readAttribute("Category", rule.getCategory()));
		rule.setDescription(getReader().readAttribute("Description", rule.getDescription()));
		rule.setRuleTarget(getReader().readIntAttribute("RuleTarget", rule.getRuleTarget()));
		rule.setIgnored(getReader().readBoolAttribute("Ignored", rule.isIgnored()));
	}

	@Override
	public void save() throws Exception
	{
		// A skipped element writes nothing at all, not even its start and end tags.
		if (!getElement().isSkipped())
		{
			getWriter().startElement(getElement().getName(), 2);
			saveAttributes();
			saveChildren();
			getWriter().endElement();
		}
	}

	@Override
	protected void saveAttributes() throws Exception
	{
		getWriter().writeAttribute("ID", rule.getID());
		getWriter().writeAttribute("NameU", rule.getNameU());
		getWriter().writeAttribute("Category", rule.getCategory());
		getWriter().writeAttribute("Description", rule.getDescription());
		getWriter().writeIntAttribute("RuleTarget", rule.getRuleTarget());
		getWriter().writeBoolAttribute("Ignored", rule.isIgnored());
	}

	public void loadRuleFilter() throws Exception
	{
		(rule.getRuleFilter()).setFormula(getReader().readAttribute("Formula", (rule.getRuleFilter()).getFormula()));
		(rule.getRuleFilter()).setValue(getReader().readText());
	}

	public void loadRuleTest() throws Exception
	{
		(rule.getRuleTest()).setFormula(getReader().readAttribute("Formula", (rule.getRuleTest()).getFormula()));
		(rule.getRuleTest()).setValue(getReader().readText());
	}

	public void writeRuleFilter(String elementName) throws Exception
	{
		// An empty-string value leaves out the whole element. A null value is not equal to "", so
		// it still writes an element.
		if (!"".equals((rule.getRuleFilter()).getValue()))
		{
			getWriter().startElement(elementName, 2);
			getWriter().writeAttribute("Formula", (rule.getRuleFilter()).getFormula());
			getWriter().writeText((rule.getRuleFilter()).getValue());
			getWriter().endElement();
		}
	}

	public void writeRuleTest(String elementName) throws Exception
	{
		// Same rule as writeRuleFilter: the element is written unless its value equals "".
		if (!"".equals((rule.getRuleTest()).getValue()))
		{
			getWriter().startElement(elementName, 2);
			getWriter().writeAttribute("Formula", (rule.getRuleTest()).getFormula());
			getWriter().writeText((rule.getRuleTest()).getValue());
			getWriter().endElement();
		}
	}

	/**
	 * The order sets the switch cases in loadChildren, so inserting a name here shifts those
	 * indexes.
	 */
	private static final KeywordIndex ruleKeys = new KeywordIndex(new String[] { "RuleFilter", "RuleTest" });
}

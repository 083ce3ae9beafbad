/*
 * Writes one Rule as a "Rule" element through the PropWriter. writeRule opens the element, writes
 * the rule's ID and Ignored attributes and its name, category, description and priority child
 * elements, adds the optional filter and set, and then closes the element.
 */
package com.belvovio.metadata.internal.visio;

// CSOFF: PackageJavadoc

class RuleWriter {
    private PropWriter writer;
    private Rule rule;

    RuleWriter(Rule rule, PropWriter writer) {
        this.rule = rule;
        this.writer = writer;
    }

    void writeRule() throws Exception {
        writer.beginElement("Rule");
        writeRuleProperties();
        writeRuleFilter();
        writeRuleSet();
        writer.endElement();
    }

    void writeRuleProperties() throws Exception {
        writer.writeAttribute("ID", rule.getID());
        writer.writeElement("NameU", rule.getName());
        writer.writeElement("Category", rule.getCategory());
        writer.writeElement("Description", rule.getDescription());
        writer.writeElement("RuleTarget", rule.getPriority());
        writer.writeAttribute("Ignored", rule.getFlags());
    }

    void writeRuleFilter() throws Exception {
        // The filter is omitted only when the left bound's value is exactly the empty string. A
        // null value fails this test, so it is still written.
        if (!"".equals(rule.getLeftBound().getValue())) {
            writer.beginElement("RuleFilter");
            writer.writeElement("Formula", rule.getLeftBound().getFormula());
            writer.writeText(rule.getLeftBound().getValue());
            writer.endElement();
        }
    }

    void writeRuleSet() throws Exception {
        // This mirrors writeRuleFilter for the right bound, and the same empty-string-only test
        // applies.
        if (!"".equals(rule.getRightBound().getValue())) {
            writer.beginElement("RuleSet");
            writer.writeElement("Formula", rule.getRightBound().getFormula());
            writer.writeText(rule.getRightBound().getValue());
            writer.endElement();
        }
    }
}

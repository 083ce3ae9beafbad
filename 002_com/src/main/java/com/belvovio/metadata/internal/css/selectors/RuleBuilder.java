/*
 * Builds a stylesheet object tree from parser callbacks. startStyleRule creates the sheet held in
 * currentRule and has to run first. Each rule-opening callback then makes a rule through the
 * parser's rule factory, with the innermost open rule as its parent, and pushes it onto ruleStack.
 * endRuleBlock pops a rule and attaches it to the sheet or to an enclosing media rule.
 * currentStyle holds the declaration block that setProperty writes into, and only style, page and
 * page margin rules set it.
 */
package com.belvovio.metadata.internal.css.selectors;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.markup.engine.core.internal.containers.BooleanBuffer;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.CssEnvironment;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.CssRuleBase;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.CssRuleSet;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.DeclarationBlock;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.ImportRule;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.MediaQueryList;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.MediaRule;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.PageMarginContainer;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.PageRule;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.RuleCollection;
import com.belvovio.metadata.internal.markup.engine.core.internal.cssom.StyleRule;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.CssNode;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.CssRule;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.CssValue;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.PageMarginRule;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.ResourceStore;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.SelectorRule;
import com.belvovio.metadata.internal.markup.engine.core.internal.dom.TextRule;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.markup.engine.core.internal.media.SelectorValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.ShorthandPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.color.TimePropertyBase;
import com.belvovio.metadata.internal.markup.engine.core.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.markup.engine.core.internal.selectors.SelectorBase;
import com.belvovio.metadata.internal.markup.engine.core.internal.selectors.SelectorNode;
import com.belvovio.metadata.internal.markup.engine.core.system.collections.Generic.IndexedList;

import java.util.Iterator;

class RuleBuilder implements IStylesheetBuilder {
    /**
     * Open rules with the innermost on top. Its top is the parent for new rules and the target for
     * selectors and embedded sheets.
     */
    private final BooleanBuffer<CssRule> ruleStack;
    /**
     * The sheet being built; endRuleBlock adds top-level rules to its rule list.
     */
    private CssRuleSet currentRule;
    /**
     * Declaration block that setProperty writes to. It stays null until a style, page or page
     * margin rule sets it, and endRuleBlock clears it when a type 1 rule ends.
     */
    private DeclarationBlock currentStyle;
    private final CssEnvironment sheetInfo;
    private final ICssParser factory;
    private final ResourceLoader context;

    public RuleBuilder(ICssParser factory, CssEnvironment sheetInfo, ResourceLoader context) {
        this.factory = factory;
        this.sheetInfo = sheetInfo;
        this.context = context;
        ruleStack = new BooleanBuffer<CssRule>();
    }


    public CssNode getRule() {
        return this.currentRule;
    }

    public CssRule peekRule() {
        // An empty stack gives null, which the factory receives as the parent of top-level rules.
        if (this.ruleStack.size() == 0)
            return null;
        return this.ruleStack.peek();
    }

    public void pushRule(CssRule rule) {
        this.ruleStack.push(rule);
    }

    @Override
    public void startStyleRule() {
        // With a loader, the sheet is made through the document's implementation, otherwise
        // directly. Either way it is then initialized with the environment and the loader.
        if (this.context != null)
            this.currentRule = (CssRuleSet) ((ResourceStore) this.context.getDocument().getImplementation()).createStyleSheet(StringHelper.empty, "all");
        else
            this.currentRule = new CssRuleSet();
        this.currentRule.initialize(this.sheetInfo, this.context);
    }

    @Override
    public void onIgnoredBlock() {
    }

    @Override
    public void startDeclarationBlock() {
        // The type 1 rule is cast to StyleRule. It is pushed before the peek, so the new rule's
        // style becomes currentStyle.
        this.pushRule(this.factory.getRuleFactory().createRule((short) 1, this.currentRule, this.peekRule()));
        this.currentStyle = (DeclarationBlock) ((StyleRule) this.peekRule()).getStyle();
    }

    @Override
    public void endRuleBlock() {
        // Pops the innermost rule. If no rule is left open it joins the sheet's top-level list,
        // and if the enclosing rule has type 4 it joins that MediaRule's list. Under any other
        // parent, nothing is added here.
        CssRule rule = this.ruleStack.pop();
        if (this.ruleStack.size() == 0)
            ((RuleCollection) this.currentRule.getCssRules()).add(rule);
        else {
            CssRule top = this.peekRule();
            if (top.getType() == 4)
                ((RuleCollection) ((MediaRule) top).getCssRules()).add(rule);
        }
        // Ending a style rule clears currentStyle, while ending a page or page margin rule leaves
        // it set.
        if (rule.getType() == 1)
            this.currentStyle = null;
    }

    @Override
    public void appendTerms(IndexedList<SelectorValue> terms) {
        // Type 4 rule, filled with the given media terms in order before it is pushed.
        MediaRule rule = (MediaRule) this.factory.getRuleFactory().createRule((short) 4, this.currentRule, this.peekRule());
        MediaQueryList list = rule.getMedia();
        Iterator iterator = terms.getEnumerator();
        while (iterator.hasNext())
            list.add((SelectorValue) iterator.next());
        this.pushRule(rule);
    }

    @Override
    public void startPageRule() {
        CssRule rule = this.factory.getRuleFactory().createRule((short) 5, this.currentRule, this.peekRule());
        // currentStyle is taken from the page rule before the rule is pushed.
        this.currentStyle = (DeclarationBlock) ((PageRule) rule).getStyleDeclaration();
        this.pushRule(rule);
    }

    @Override
    public void setAttribute(String name, String value) {
        // Needs startStyleRule to have run, because currentRule is dereferenced.
        this.currentRule.getAttributes().set(name, value);
    }

    @Override
    public void startCharset(String charset) {
        // Type 11 rule whose name is the charset text. It is pushed like a block rule, so it stays
        // the parent of later rules until endRuleBlock pops it.
        CssRuleBase rule = (CssRuleBase) this.factory.getRuleFactory().createRule((short) 11, this.currentRule, this.peekRule());
        rule.setName(charset);
        this.pushRule(rule);
    }

    @Override
    public void startMediaRule(String name) {
        // Type 2 rule, cast to TextRule, carrying name as its text.
        TextRule rule = (TextRule) this.factory.getRuleFactory().createRule((short) 2, this.currentRule, this.peekRule());
        rule.setText(name);
        this.pushRule(rule);
    }

    @Override
    public void addFunction(String name, IndexedList<SelectorValue> terms) {
        // Type 3 import rule: name becomes the href and terms fill its media list.
        ImportRule rule = (ImportRule) this.factory.getRuleFactory().createRule((short) 3, this.currentRule, this.peekRule());
        rule.setHref(name);
        MediaQueryList list = rule.getMediaList();
        Iterator iterator = terms.getEnumerator();
        while (iterator.hasNext())
            list.add((SelectorValue) iterator.next());
        this.pushRule(rule);
    }

    @Override
    public void startPageMargin() {
        // Type 6 rule; its style becomes currentStyle.
        PageMarginRule rule = (PageMarginRule) this.factory.getRuleFactory().createRule((short) 6, this.currentRule, this.peekRule());
        this.currentStyle = (DeclarationBlock) rule.getStyle();
        this.pushRule(rule);
    }

    @Override
    public void startSelector(String selectorText) {
        // Type 0 rule holding the raw selector text.
        SelectorRule rule = (SelectorRule) this.factory.getRuleFactory().createRule((short) 0, this.currentRule, this.peekRule());
        rule.setSelectorText(selectorText);
        this.pushRule(rule);
    }

    @Override
    public void appendRule(CssNode rule) {
        // The parent sheet is set whether or not the embedding succeeds. The sheet is attached
        // only when the open rule is an import rule; otherwise an error is reported that carries
        // the open rule's type code.
        ImportRule importrule = ObjectConverter.castTo(this.peekRule(), ImportRule.class);
        ((CssRuleSet) rule).setParentStyleSheet(this.currentRule);
        if (importrule == null)
            this.sheetInfo.getErrorHandler().report(new CssException(StringHelper.format("CSS Rule '{0}' is not supported embedded stylesheets.", new Object[]{Short.valueOf(this.peekRule().getType())})));
        else {
            ((CssRuleSet) rule).setOwnerRule(this.peekRule());
            importrule.setStyleSheet(rule);
        }
    }

    @Override
    public void addDeclarations(SelectorBase[] declarations) {
        CssRule rule = this.peekRule();
        // Each selector goes to a type 1 style rule or to a type 6 page margin container. For any
        // other open rule, nothing is added.
        for (SelectorBase b : declarations) {
            SelectorNode id = (SelectorNode) b;
            if (rule.getType() == 1)
                ((StyleRule) rule).getSelectors().add(id);
            else if (rule.getType() == 6)
                ((PageMarginContainer) rule).getSelectors().add(id);
        }
    }

    @Override
    public void setProperty(String name, ValueNode value, boolean important) {
        // The lowercased name is looked up in the environment's property table. An id of -1 means
        // the name is unknown, and that is reported rather than thrown.
        int id = this.sheetInfo.indexOfProperty(StringHelper.toLowerInvariant(name));
        if (id != -1) {
            TimePropertyBase property = this.sheetInfo.getProperty(id);
            if (!this.sheetInfo.isShorthand(id)) {
                CssValue cssValue = property.parse(value, this.sheetInfo);
                // Only a parsed value of value type 2 may have nodes after the first. Any other
                // value type with a following node throws invalidPropertyValue.
                if (cssValue.getValueType() != 2 && value.getNext() != null)
                    throw CssErrors.invalidPropertyValue(name);
                // currentStyle must have been set by an open style, page or page margin rule.
                this.currentStyle.setProperty(id, cssValue, important);
            } else {
                // A shorthand is passed to the property's expand method, with this builder as the
                // target, instead of being stored here.
                ObjectConverter.castTo(property, ShorthandPropertyBase.class).expand(this.sheetInfo, this, value, important);
            }
        } else
            this.sheetInfo.getErrorHandler().report(new CssException(StringHelper.format("Invalid property name '{0}'.", new Object[]{name})));
    }
}

/*
 * Builds selector objects. Each method constructs and returns a new selector instance, passing its
 * arguments straight to the constructor, and nothing is cached or shared between calls. Attribute,
 * class, id and element selectors are returned as AttributeSelectorType. Pseudo-classes,
 * pseudo-elements and the plain type selector are returned as PseudoClassType.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nth.NthExpression;

public class SelectorFactory2 {
    /**
     * A new factory is made on each call. The factory has no fields, so any instance behaves like
     * any other.
     */
    public static SelectorFactory2 getInstance() {
        return new SelectorFactory2();
    }

    /**
     * ClassSelector fixes the attribute name to "class", so only the namespace and the class name
     * are taken here. A class name containing a space yields a selector that never matches.
     */
    public AttributeSelectorType createClassSelector(String namespace, String value) {
        return new ClassSelector(namespace, value);
    }

    /**
     * IdSelector fixes the attribute name to "id", so only the namespace and the id value are
     * taken.
     */
    public AttributeSelectorType createIdSelector(String namespace, String value) {
        return new IdSelector(namespace, value);
    }

    public AttributeSelectorType createElementSelector(String namespace, String value) {
        return new ElementSelector(namespace, value);
    }

    public AttributeSelectorType createAttributeExists(String namespace, String localName, String value) {
        return new AttributeEqualsSelector(namespace, localName, value);
    }

    /**
     * Like the other attribute methods, this forwards the namespace, the attribute local name and
     * the value unchanged and in that order.
     */
    public AttributeSelectorType createAttributeWord(String namespace, String localName, String value) {
        return new AttributeWordSelector(namespace, localName, value);
    }

    public AttributeSelectorType createAttributeDashMatch(String namespace, String localName, String value) {
        return new AttributeDashMatchSelector(namespace, localName, value);
    }

    public AttributeSelectorType createAttributePrefix(String namespace, String localName, String value) {
        return new AttributePrefixSelector(namespace, localName, value);
    }

    public AttributeSelectorType createAttributeContains(String namespace, String localName, String value) {
        return new AttributeContainsSelector(namespace, localName, value);
    }

    public AttributeSelectorType createAttributeEndsWith(String namespace, String localName, String value) {
        return new AttributeEndsWithSelector(namespace, localName, value);
    }

    public PseudoClassType createFirstChild() {
        return new FirstChildSelector();
    }

    public PseudoClassType createLastChild() {
        return new LastChildPseudoClass();
    }

    public PseudoClassType createEmpty() {
        return new OnlyChildPseudoClass();
    }

    public PseudoClassType createRoot() {
        return new RootPseudoClass();
    }

    public PseudoClassType createOnlyChild() {
        return new LastOfTypePseudoClass();
    }

    public PseudoClassType createFirstOfType() {
        return new OnlyOfTypePseudoClass();
    }

    public PseudoClassType createLastOfType() {
        return new LastOfTypeSelector();
    }

    public PseudoClassType createOnlyOfType() {
        return new OnlyOfTypeSelector();
    }

    /**
     * The NthExpression is passed unchanged to the constructor. The four nth methods differ only
     * in the class they create.
     */
    public PseudoClassType createNthChild(NthExpression argument) {
        return new NthChildSelector(argument);
    }

    public PseudoClassType createNthLastChild(NthExpression argument) {
        return new NthLastChildSelector(argument);
    }

    public PseudoClassType createNthOfType(NthExpression argument) {
        return new NthOfTypeSelector(argument);
    }

    public PseudoClassType createNthLastOfType(NthExpression argument) {
        return new NthLastOfTypeSelector(argument);
    }

    /**
     * The list of strings is forwarded to the constructed selector as given.
     */
    public PseudoClassType createListed(ElementList<String> commands) {
        return new LangPseudoClass(commands);
    }

    /**
     * The wrapped selector receives its owning rule later, when NotSelector.setStyleSheet
     * propagates it.
     */
    public PseudoClassType createNot(Selector2 selector) {
        return new NotSelector(selector);
    }

    public PseudoClassType createChecked() {
        return new EnabledSelector();
    }

    public PseudoClassType createDisabled() {
        return new DisabledPseudoClass();
    }

    public PseudoClassType createEnabled() {
        return new EnabledPseudoClass();
    }

    public PseudoClassType createNotPseudo() {
        return new NotPseudoClass();
    }

    public PseudoClassType createFocus() {
        return new IndeterminatePseudoClass();
    }

    public PseudoClassType createHover() {
        return new ValidPseudoClass();
    }

    public PseudoClassType createActive() {
        return new InvalidPseudoClass();
    }

    public PseudoClassType createVisited() {
        return new VisitedPseudoClass();
    }

    public PseudoClassType createLink() {
        return new LinkPseudoClass();
    }

    public PseudoClassType createTarget() {
        return new InRangePseudoClass();
    }

    public PseudoClassType createLang() {
        return new OutOfRangePseudoClass();
    }

    /**
     * The before and after objects are returned through the same PseudoClassType return type as
     * the pseudo-classes.
     */
    public PseudoClassType createBefore() {
        return new BeforePseudoElement();
    }

    public PseudoClassType createAfter() {
        return new AfterPseudoElement();
    }

    /**
     * The single name is the only argument; unlike createElementSelector, no namespace is taken.
     */
    public PseudoClassType createTypeSelector(String name) {
        return new SimpleTypeSelector(name);
    }
}

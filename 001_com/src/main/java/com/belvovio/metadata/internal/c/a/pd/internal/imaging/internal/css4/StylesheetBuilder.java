/*
 * Receives parser callbacks and assembles a StyleSheet from them. beginStylesheet must run first,
 * because it creates the sheet that later callbacks use. Callbacks that open a rule create a node
 * through the factory's creator, with the currently open node as parent, and push it on nodeStack;
 * endRule pops it and attaches it to the sheet when it was outermost, or to an enclosing media
 * rule. The declaration field holds the block that addProperty writes into while a style,
 * keyframes or font-face rule is open.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CounterStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssNodeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.DeclarationBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.FontFaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.ImportRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.MediaQueryList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.MediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.PageRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleSheet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaCondition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dom.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.DxfBlockTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.FontFaceRuleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.NamespaceRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ParentRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.StyleSheetFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ValueReaderBase;
import com.belvovio.metadata.internal.imaging.internal.selectors.Selectable;
import com.belvovio.metadata.internal.imaging.internal.selectors.Selector2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;

class StylesheetBuilder implements StylesheetHandler {
    private final ObjectStack<ParentRule> nodeStack;
    private final StyleResolver context;
    private final NodeFactory factory;
    private final DocumentNode resourceLoader;
    private StyleSheet stylesheet;
    /**
     * Target of the token-based addProperty; set when a rule with a block is opened and cleared
     * when a rule of type 1 is closed.
     */
    private DeclarationBlock declaration;

    public StylesheetBuilder(NodeFactory factory, StyleResolver context, DocumentNode resourceLoader) {
        this.factory = factory;
        this.context = context;
        this.resourceLoader = resourceLoader;
        this.nodeStack = new ObjectStack<ParentRule>();
    }

    public StyleRule getStylesheet() {
        return stylesheet;
    }

    /**
     * Returns null on an empty stack, so rules opened at the top level are created with a null
     * parent.
     */
    public ParentRule peekNode() {
        if (nodeStack.size() == 0) {
            return null;
        }

        return nodeStack.peek();
    }

    public void pushNode(ParentRule node) {
        nodeStack.push(node);
    }

    @Override
    public void beginStylesheet() {
        if (resourceLoader != null) {
            // With a document, the sheet comes from the document's own factory, called with an
            // empty first argument and "all"; without one, a bare StyleSheet is made. Either way
            // its owner is then set to the resolver and the document.
            StyleSheetFactory resourceLoaderView = (StyleSheetFactory) resourceLoader.getFactory().getImplementation();
            stylesheet = (StyleSheet) (resourceLoaderView.createStyleSheet(StringHelper.empty, "all"));
        } else {
            stylesheet = new StyleSheet();
        }

        stylesheet.setOwnerDocument(context, resourceLoader);
    }

    @Override
    public void endStylesheet() {
    }

    @Override
    public void beginRule() {
        // The rule is pushed before its style block is read, because the block is taken from the
        // top of the stack.
        pushNode(factory.getCreator().create((short) 1, stylesheet, peekNode()));
        declaration = (DeclarationBlock) ((CssStyleRule) peekNode()).getStyle();
    }

    @Override
    public void endRule() {
        // There are only two destinations: the sheet's rule list when the stack is now empty, or
        // the rules of a parent of type 4. A rule closed inside any other kind of parent is popped
        // without being added to it. Each callback here that pushes a rule needs one endRule to
        // take it off the stack.
        ParentRule node = nodeStack.pop();
        if (nodeStack.size() == 0) {
            ((CssNodeCollection) stylesheet.getRules()).add(node);
        } else {
            ParentRule parent = peekNode();

            if (parent.getRuleType() == 4) //Media
            {
                ((CssNodeCollection) ((MediaRule) parent).getRules()).add(node);
            }
        }

        // Closing a style rule ends property writes to its block; closing any other rule type
        // leaves declaration unchanged.
        if (node.getRuleType() == 1) {
            declaration = null;
        }
    }

    @Override
    public void addMedia(ElementList<MediaCondition> commands) {
        // Each media condition is copied into the new rule's query list before the rule is pushed.
        MediaRule rule = (MediaRule) factory.getCreator().create((short) 4, stylesheet, peekNode());
        MediaQueryList mediaList = rule.getMediaListImpl();

        for (MediaCondition command : commands) {
            mediaList.addMediaQuery(command);
        }

        pushNode(rule);
    }

    @Override
    public void addKeyframes() {
        ParentRule rule = factory.getCreator().create((short) 5, stylesheet, peekNode());
        declaration = (DeclarationBlock) ((FontFaceRule) rule).getBlock();
        pushNode(rule);
    }

    @Override
    public void addFontFace() {
        FontFaceRuleValue rule = (FontFaceRuleValue) factory.getCreator().create((short) 6, stylesheet, peekNode());
        declaration = (DeclarationBlock) rule.getBlock();
        pushNode(rule);
    }

    @Override
    public void addProperty(String name, String value) {
        // This overload does not touch the open rule; it records a name and value pair in the
        // sheet's value context.
        stylesheet.getValueContext().addEntry(name, value);
    }

    @Override
    public void addCharset(String name) {
        CounterStyleRule rule = (CounterStyleRule) factory.getCreator().create((short) 11, stylesheet, peekNode());
        rule.setName(name);
        pushNode(rule);
    }

    @Override
    public void addNamespace(String uri) {
        NamespaceRule rule = (NamespaceRule) factory.getCreator().create((short) 2, stylesheet, peekNode());
        rule.setUri(uri);
        pushNode(rule);
    }

    @Override
    public void addSelectorValues(String name, ElementList<MediaCondition> commands) {
        // Kind 3 yields an ImportRule whose URL is the given name and whose query list receives
        // each condition in the order given.
        ImportRule rule = (ImportRule) factory.getCreator().create((short) 3, stylesheet, peekNode());
        rule.setUrl(name);
        MediaQueryList mediaList = rule.getRuleList();
        for (MediaCondition command : commands) {
            mediaList.addMediaQuery(command);
        }

        pushNode(rule);
    }

    @Override
    public void addImport(String text) {
        DxfBlockTable block = (DxfBlockTable) factory.getCreator().create((short) 0, stylesheet, peekNode());
        block.setUrl(text);
        pushNode(block);
    }

    @Override
    public void addNestedRule(StyleRule rule) {
        // The nested sheet is linked to this one either way, but it is only attached when the open
        // node is an ImportRule; otherwise the open node's rule type is reported. Both branches
        // read peekNode, so a rule must be open here.
        ImportRule importRule = ValueConverter.tryCast(peekNode(), ImportRule.class);
        ((StyleSheet) rule).setParentStyleSheet(stylesheet);
        if (importRule == null) {
            context.getSettings().report(
                    new CssSyntaxException(StringHelper.format("CSS Rule '{0}' is not supported embedded stylesheets.", peekNode().getRuleType())));
        } else {
            ((StyleSheet) rule).setRootRule(peekNode());
            importRule.setMedia(rule);
        }
    }

    @Override
    public void addRuleValues(Selectable[] selectors) {
        // Selectors go to the open rule only when its type is 1 or 6; for any other type they are
        // dropped.
        ParentRule rule = peekNode();
        for (Selectable selectable : selectors) {
            Selector2 selector = (Selector2) selectable;
            if (rule.getRuleType() == 1) {
                ((CssStyleRule) rule).getSelectors().add(selector);
            } else if (rule.getRuleType() == 6) {
                ((PageRule) rule).getSelectors().add(selector);
            }
        }
    }

    @Override
    public void addProperty(String name, CssToken value, boolean important) {
        // Properties are looked up by lowercased name in the resolver's table; an unknown name is
        // reported, not thrown.
        int index = context.getIndexByName(StringHelper.toLowerInvariant(name));
        if (index != -1) {
            ValueReaderBase reader = context.getValueByIndex(index);

            // A property the resolver does not mark as inherited is read into one value and stored
            // at its index with the important flag. Any other property is handed to its reader as
            // a property writer, which is given this builder to write through.
            if (!context.isInherited(index)) {
                CssValue cssValue = reader.readValue(value, context);

                // A value of type 2 may span several tokens; a value of any other type must be the
                // only token, e.g. a second token after it throws invalidPropertyValue.
                if (cssValue.getValueType() != 2 && (value.getNext() != null)) {
                    throw CssExceptions.invalidPropertyValue(name);
                }

                declaration.setEntry(index, cssValue, important);
            } else {
                PropertyWriterBase propertyWriter = ValueConverter.tryCast(reader, PropertyWriterBase.class);
                propertyWriter.writeProperty(context, this, value, important);
            }
        } else {
            context.getSettings().report(new CssSyntaxException(StringHelper.format("Invalid property name '{0}'.", name)));
        }
    }
}

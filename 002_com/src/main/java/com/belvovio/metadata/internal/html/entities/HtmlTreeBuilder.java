/*
 * Builds a DOM tree from the tokens of an HtmlTokenizer by handing each token to an insertion
 * mode, which calls back into this builder to insert nodes, move through the stack of open
 * elements and keep the list of active formatting elements. The current insertion mode decides how
 * a token is handled, unless the adjusted current node lies outside the XHTML namespace, in which
 * case the foreign-content mode takes it. The open-element stack, the formatting list, the
 * template-mode stack and the head and form pointers are shared state read and changed by all
 * these helpers. parse must run first, because it creates the stacks and the tokenizer that nearly
 * every other method uses, and it loops until a mode calls stopParsing.
 */
package com.belvovio.metadata.internal.html.entities;

import com.belvovio.metadata.internal.core.markup.runtime.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.c.a.s.internal.iterator.ListItemIterator;
import com.belvovio.metadata.internal.core.markup.runtime.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.markup.runtime.internal.dom.DomError;
import com.belvovio.metadata.internal.core.markup.runtime.internal.dom.DomLocator;
import com.belvovio.metadata.internal.core.markup.runtime.internal.dom.DomNode;
import com.belvovio.metadata.internal.core.markup.runtime.internal.dom.HtmlDocument;
import com.belvovio.metadata.internal.core.markup.runtime.internal.dom.HtmlNames;
import com.belvovio.metadata.internal.xmldom.Node2;
import com.belvovio.metadata.internal.core.markup.runtime.internal.dom.QualifiedName;
import com.belvovio.metadata.internal.core.markup.runtime.internal.dom.TemplateContent;
import com.belvovio.metadata.internal.xmldom.XhtmlDocumentLoader;
import com.belvovio.metadata.internal.core.markup.runtime.internal.elements.FormAssociatedElement;
import com.belvovio.metadata.internal.core.markup.runtime.internal.elements.FormElement;
import com.belvovio.metadata.internal.core.markup.runtime.internal.elements.TemplateElement;
import com.belvovio.metadata.internal.core.markup.runtime.internal.io.InputReader;
import com.belvovio.metadata.internal.core.markup.runtime.internal.modes.InsertionMode;
import com.belvovio.metadata.internal.core.markup.runtime.internal.nodes.AttributeNode;
import com.belvovio.metadata.internal.core.markup.runtime.internal.nodes.CommentNode;
import com.belvovio.metadata.internal.core.markup.runtime.internal.nodes.Element;
import com.belvovio.metadata.internal.core.markup.runtime.internal.nodes.ErrorHandler;
import com.belvovio.metadata.internal.core.markup.runtime.internal.nodes.ParserContext;
import com.belvovio.metadata.internal.core.markup.runtime.internal.nodes.TextNode;
import com.belvovio.metadata.internal.core.markup.runtime.internal.nodes.XmlNode;
import com.belvovio.metadata.internal.core.markup.runtime.internal.scripting.ScriptException;
import com.belvovio.metadata.internal.core.markup.runtime.internal.tags.ElementLists;
import com.belvovio.metadata.internal.core.markup.runtime.internal.tokenization.TokenizerState;
import com.belvovio.metadata.internal.core.markup.runtime.internal.util.NameMatcher;
import com.belvovio.metadata.internal.core.markup.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.core.markup.runtime.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.core.markup.runtime.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.core.markup.runtime.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Represents implementation of DomBuilder.
 */
public class HtmlTreeBuilder {
    /**
     * Source of tokens; parse creates a fresh one on each call, so getTokenizer, the tokenizer
     * switch methods and both error reports need parse to have started.
     */
    private HtmlTokenizer tokenizer;
    /**
     * The loader passed to the constructor, handed back unchanged by getDocumentLoader.
     */
    private XhtmlDocumentLoader document;
    /**
     * The document that creates every node inserted here and that parse returns when the loop
     * ends.
     */
    private ParserContext domDocument;
    /**
     * Set by insertion modes through setHeadElement; resetInsertionMode reads it to choose between
     * BEFORE_HEAD and AFTER_HEAD when it reaches an html element.
     */
    private DomNode headElement;
    /**
     * While non-null, createElement(NameToken, String) links newly created reassociatable form
     * controls to this element.
     */
    private DomNode formElement;
    /**
     * The token being processed, stored by processToken so that runAdoptionAgency,
     * parseRawTextElement, reportUnexpectedToken and toString can read it.
     */
    private MarkupNode currentToken;
    private InsertionMode insertionMode;
    /**
     * One saved mode only: saveInsertionMode overwrites it and restoreInsertionMode copies it
     * back, so saves do not nest.
     */
    private InsertionMode originalInsertionMode;
    private boolean framesetOk;
    /**
     * Stack of open elements; its top is the current node that insertions target, and the scope
     * checks and pop helpers walk it.
     */
    private OpenElementStack openElements;
    private TemplateModeStack templateModes;
    /**
     * List of active formatting elements, in which a null entry acts as a marker that ends
     * searches, duplicate counting and clearing.
     */
    private SourceItemList activeFormattingElements;
    private ErrorHandler errorHandler;
    /**
     * Table character buffer, null until resetPendingTableCharacters is first called.
     */
    private PendingCharacters pendingCharacters;
    /**
     * When true, getAppropriateInsertionPlace redirects insertions whose target is one of the
     * foster-parenting target elements.
     */
    private boolean fosterParenting;
    /**
     * Returned as the adjusted current node in place of the only open element, and used by
     * resetInsertionMode in the fragment case, but only while inFragmentContext is true.
     */
    private DomNode fragmentContext;
    private boolean inFragmentContext = false;
    private boolean scriptingEnabled = true;
    /**
     * Loop condition of parse; stopParsing clears it.
     */
    private boolean running = false;

    /**
     * Initializes a new instance of the {@link HtmlTreeBuilder} class using the specified
     * document loader.
     *
     * @param loader The document loader.
     */
    public HtmlTreeBuilder(XhtmlDocumentLoader loader) {
        this.document = loader;
        domDocument = loader.getDocument();
        // The handler comes from the DOM implementation's "error-handler" parameter; if the cast
        // gives null, both report methods skip reporting instead of failing.
        errorHandler = TypeConverter.castTo(domDocument.getDomImplementation().getParameter("error-handler"), ErrorHandler.class);
    }

    /**
     * Parses the specified reader.
     *
     * @param reader The reader.
     * @return The parsed document.
     */
    public final ParserContext parse(InputReader reader) {
        // Fresh stacks, formatting list and INITIAL mode on every call let one builder parse
        // several inputs in turn.
        openElements = new OpenElementStack();
        templateModes = new TemplateModeStack();
        activeFormattingElements = new SourceItemList();
        insertionMode = InsertionMode.INITIAL;
        tokenizer = new HtmlTokenizer(reader, errorHandler);
        running = true;
        // Tokens are pulled and processed one at a time; the only way out of this loop is an
        // insertion mode calling stopParsing while processing a token.
        while (running) {
            processToken(tokenizer.nextToken());
        }

        return domDocument;
    }

    /**
     * Processes the token.
     *
     * @param token The token.
     * @return true if a token process
     */
    public final boolean processToken(MarkupNode token) {
        // Stored before dispatch so the helpers a mode calls back into see the token being
        // handled.
        currentToken = token;
        DomNode node = this.getAdjustedCurrentNode();

        // The current insertion mode handles the token when the stack is empty or when the
        // adjusted current node's namespace URI equals the XHTML URI; a node with any other
        // namespace, or with a null namespace, sends the token to IN_FOREIGN_CONTENT instead.
        if ((node == null) || (node.getNamespaceURI() != null && ObjectUtil.areEqual(node.getNamespaceURI(),"http://www.w3.org/1999/xhtml"))) {
            return insertionMode.process(token, this);
        }
        else {
            return InsertionMode.IN_FOREIGN_CONTENT.process(token, this);
        }
    }

    // factory methods

    public final DomNode insertElementByName(String tagName) {
        // Creates an element from its name alone, with no namespace argument and no attributes,
        // then places it and pushes it like any other insert; reconstructActiveFormattingElements
        // relies on this to reopen formatting elements.
        DomNode element = (DomNode)domDocument.createElement(tagName);
        insertElement(element);
        return element;
    }

    /**
     * The comment goes where the resolved insertion place says, so foster parenting and template
     * content apply: a null reference child means append to the parent, otherwise the comment goes
     * right before that child.
     */
    public final XmlNode insertComment(TagBuffer token) {
        CommentNode textNode = domDocument.createComment(token.getText());
        RangePair location = getAppropriateInsertionPlace().resolve();
        if (location.getReferenceChild() == null) {
            location.getParent().appendChild(textNode);
        } else {
            location.getParent().insertBefore(textNode, location.getReferenceChild());
        }
        return textNode;
    }

    /**
     * Appends the comment as the last child of the given node, with no insertion-place logic and
     * no foster parenting.
     */
    public final XmlNode insertComment(TagBuffer token, XmlNode sibling) {
        CommentNode textNode = domDocument.createComment(token.getText());
        sibling.appendChild(textNode);
        return textNode;
    }

    /**
     * Appends the comment to the document node itself, after any children it already has.
     */
    public final XmlNode insertCommentIntoDocument(TagBuffer token) {
        CommentNode textNode = domDocument.createComment(token.getText());
        domDocument.appendChild(textNode);
        return textNode;
    }

    /**
     * Inserts the characters, appending them to a preceding text node if there is one.
     *
     * @param token The token.
     */
    public final void insertCharacters(StringToken token) {
        // The place is resolved first so that foster parenting and template content decide where
        // the text lands.
        RangePair location = getAppropriateInsertionPlace().resolve();
        TextNode append = null;

        // Characters are never inserted directly into the document node.
        if (location.getParent().getNodeType() == 9)
            return;

        // Node type 3 is a DOM text node: when the parent already ends in text the data is
        // appended to it, so inserting "b" after a text node holding "a" leaves one text node "ab"
        // instead of two.
        if (location.getParent().getLastChild() != null && location.getParent().getLastChild().getNodeType() == 3) {
            ((TextNode)location.getParent().getLastChild()).appendData(token.getData());
        } else {
            // Otherwise a new text node is made and placed like an element, appended when there is
            // no reference child and inserted before it when there is one.
            append = domDocument.createTextNode(token.getData());
            if (location.getReferenceChild() == null)
                location.getParent().appendChild(append);
            else
                location.getParent().insertBefore(append, location.getReferenceChild());
        }
    }

    /**
     * Creates the element.
     *
     * @param tagName   Name of the tag.
     * @param namespace The namespace.
     * @return The element.
     */
    public final DomNode createElement(NameToken tagName, String namespace) {
        // Creates the element in the given namespace and copies each token attribute onto it by
        // name and value through setAttribute.
        DomNode element = (DomNode)domDocument.createElementNS(namespace, tagName.getName());
        for (MarkupTag.Attribute attribute : tagName.getAttributes()) {
            element.setAttribute(attribute.getName(), attribute.getValue());
        }

        // Only an element whose local name is in the reassociatable form-associated list, created
        // while a form pointer is set, is linked to that form; castTo gives null for elements that
        // are not FormAssociatedElement, and those are left unlinked.
        if (NameMatcher.isOneOf(tagName.getQualifiedTagName().getLocalPart(), HtmlNames.Categories.FormAssociated.REASSOCIATABLE) && getFormElement() != null) {
            FormAssociatedElement formAssociatedElement = TypeConverter.castTo(element, FormAssociatedElement.class);

            if (formAssociatedElement != null) {
                formAssociatedElement.setForm((FormElement) getFormElement());
            }
        }

        return element;
    }

    /**
     * Creates an element with no namespace argument; unlike the namespaced overload it links
     * nothing to the form pointer and adds attributes as attribute nodes through addChild.
     */
    public final DomNode createElement(NameToken tagName) {
        // add missing namespaces
        for (MarkupTag.Attribute attr : tagName.getAttributes()) {
            // Each attribute is turned into a scratch attribute node only to read its prefix; the
            // first one whose prefix is "xmlns" is copied onto the document element under its
            // local name, and the scan stops there, so a later xmlns-prefixed attribute on the
            // same tag is not copied.
            AttributeNode namespatteAttr = domDocument.createAttribute(attr.getName());
            if (StringHelper.equalsOrdinal(namespatteAttr.getPrefix(), "xmlns")) {
                // This cast requires the document to be an HtmlDocument; any other ParserContext
                // makes it throw ClassCastException.
                HtmlDocument d = (HtmlDocument)domDocument;
                d.getDocumentElement().setAttribute(namespatteAttr.getLocalName(), attr.getValue());
                break;
            }
        }


        // Every token attribute, including an xmlns one already copied above, also becomes an
        // attribute node on the new element.
        DomNode element = (DomNode)domDocument.createElement(tagName.getName());
        for (MarkupTag.Attribute attr : tagName.getAttributes()) {
            AttributeNode attribute = domDocument.createAttribute(attr.getName());
            attribute.setValue(attr.getValue());
            element.addChild(attribute);
        }
        return element;
    }

    /**
     * Creates the element through the namespace-less overload, then places it and pushes it onto
     * the open-element stack.
     */
    public final DomNode insertElement(NameToken tagName) {
        DomNode element = createElement(tagName);
        insertElement(element);
        return element;
    }

    /**
     * Creates the element in the given namespace, which also links form controls, then places it
     * and pushes it.
     */
    public final DomNode insertElement(NameToken tagName, String namespace) {
        DomNode element = createElement(tagName, namespace);
        insertElement(element);
        return element;
    }

    /**
     * Placing the element in the tree and pushing it onto the stack happen together, so the
     * inserted element is always the new current node afterwards.
     */
    public final DomNode insertElement(DomNode element) {
        RangePair location = getAppropriateInsertionPlace().resolve();

        if (location.getReferenceChild() == null)
            location.getParent().appendChild(element);
        else
            location.getParent().insertBefore(element, location.getReferenceChild());

        openElements.push(element);
        return element;
    }

    /**
     * Pushes the element onto the stack without attaching it anywhere in the tree.
     */
    public final void pushOpenElement(DomNode element) {
        openElements.push(element);
    }


    public final Element popCurrentElement() {
        return openElements.pop();
    }

    public final OpenElementStack getOpenElements() {
        return openElements;
    }

    /**
     * Pops until an element whose local name is in names has been popped, that element included;
     * with html, body, p, b open and names {"p"}, b and p are popped, true is returned and body is
     * current. An emptied stack with no match gives false.
     */
    public final boolean popUntilAnyOf(String... names) {
        // While the stack of open elements is not empty
        while (openElements.getCount() != 0) {

            // Pop the current node off the stack.
            Element element = openElements.pop();

            if (NameMatcher.isOneOf(element.getQualifiedName().getLocalPart(), names))
                return true;
        }

        return false;
    }

    /**
     * Same as popUntilAnyOf with one name, compared by ordinal string equality of the local name.
     */
    public final boolean popUntilTag(String name) {

        // While the stack of open elements is not empty
        while (openElements.getCount() != 0) {

            // Pop the current node off the stack.
            Element element = openElements.pop();

            if (StringHelper.equalsOrdinal(element.getQualifiedName().getLocalPart(), name))
                return true;
        }

        return false;
    }

    /**
     * Pops through the given element, matched by identity rather than by name; returns false after
     * emptying the stack if that exact object was never open.
     */
    public final boolean popUntilElement(Element clearUpto) {

        // While the stack of open elements is not empty
        while (openElements.getCount() != 0) {

            // Pop the current node off the stack.
            Element element = openElements.pop();

            if (element == clearUpto)
                return true;
        }

        return false;
    }

    /**
     * Unlike the popUntil helpers, the matching element stays on the stack: with html, table,
     * tbody, tr open and "table" in the list, tr and tbody are popped and table becomes current.
     */
    public final boolean clearStackBackTo(String... clearUpto) {
        // While the stack of open elements is not empty
        while (openElements.getCount() != 0) {
            if (NameMatcher.isOneOf(openElements.peek().getQualifiedName().getLocalPart(), clearUpto))
                return true;

            openElements.pop();
        }

        return false;
    }

    /**
     * Pops elements until the top one has the XHTML namespace URI; elements with any other
     * namespace or a null one are popped, and an emptied stack gives false.
     */
    public final boolean popUntilHtmlNamespace() {
        // While the stack of open elements is not empty
        while (openElements.getCount() != 0) {
            if (ObjectUtil.areEqual(openElements.peek().getNamespaceURI(), "http://www.w3.org/1999/xhtml"))
                return true;

            openElements.pop();
        }

        return false;
    }

    /**
     * The current node is whatever the open-element stack's peek returns; insertions and most
     * checks use it when no other target is given.
     */
    public final DomNode getCurrentNode() {
        return openElements.peek();
    }

    /**
     * Only in fragment parsing and only while exactly one element is open does the fragment
     * context stand in for the current node.
     */
    public final DomNode getAdjustedCurrentNode() {
        if (getOpenElements().getCount() == 1 && isInFragmentContext())
            return fragmentContext;

        return getCurrentNode();
    }

    public final ParserContext getDocument() {
        return domDocument;
    }

    public final HtmlTokenizer getTokenizer() {
        return tokenizer;
    }

    public final void setInsertionMode(InsertionMode newState) {
        insertionMode = newState;
    }

    /**
     * Saves into a single slot, so calling it twice loses the first saved mode.
     */
    public final void saveInsertionMode() {
        originalInsertionMode = insertionMode;
    }

    public final void restoreInsertionMode() {
        insertionMode = originalInsertionMode;
    }

    public final boolean isFramesetOk() {
        return framesetOk;
    }

    public final void setFramesetOk(boolean value) {
        framesetOk = value;
    }

    final public DomNode getHeadElement() {
        return headElement;
    }

    final public void setHeadElement(DomNode element) {
        headElement = element;
    }

    final public DomNode getFormElement() {
        return formElement;
    }

    final public void setFormElement(DomNode element) {
        formElement = element;
    }

    final public InsertionMode getInsertionMode() {
        return insertionMode;
    }

    /**
     * Default scope: the search for tagName stops at an element in the DEFAULT_SCOPE list.
     */
    public final boolean hasElementInScope(String tagName) {
        return hasElementInScope(tagName, null);
    }

    public final boolean hasAnyElementInScope(String[] tagNames) {
        return hasAnyElementInScope(tagNames, null);
    }

    /**
     * The second list adds extra stop names on top of DEFAULT_SCOPE; a null list adds nothing.
     */
    public final boolean hasElementInScope(String tagName, String[] stopTagNamesList) {
        return hasElementInSpecificScope(tagName, ElementLists.Html.DEFAULT_SCOPE, stopTagNamesList);
    }

    public final boolean hasAnyElementInScope(String[] tagNames, String[] stopTagNamesList) {
        return hasAnyElementInSpecificScope(tagNames, ElementLists.Html.DEFAULT_SCOPE, stopTagNamesList);
    }

    /**
     * List-item scope is the default scope with the LIST_ITEM_SCOPE names as added stops.
     */
    public final boolean hasElementInListItemScope(String tagName) {
        return hasElementInScope(tagName, ElementLists.Html.LIST_ITEM_SCOPE);
    }

    /**
     * Table scope uses TABLE_SCOPE as the only stop list, without the default scope names.
     */
    public final boolean hasAnyElementInTableScope(String... tagNames) {
        return hasAnyElementInSpecificScope(tagNames, ElementLists.Html.TABLE_SCOPE, null);
    }

    public final boolean hasElementInTableScope(String tagName) {
        return hasElementInSpecificScope(tagName, ElementLists.Html.TABLE_SCOPE, null);
    }

    /**
     * Button scope is the default scope with the BUTTON_SCOPE names as added stops.
     */
    public final boolean hasElementInButtonScope(String tagName) {
        return hasElementInScope(tagName, ElementLists.Html.BUTTON_SCOPE);
    }

    /**
     * With both stop lists null nothing stops the search, so this is true whenever a select is
     * anywhere on the open-element stack.
     */
    public final boolean hasSelectInScope() {
        return hasElementInSpecificScope("select", null, null);
    }

    /**
     * Compares only the local name against the SPECIAL list, so the namespace plays no part.
     */
    public final boolean isSpecial(DomNode element) {
        return NameMatcher.isOneOf(element.getQualifiedName().getLocalPart(), ElementLists.Html.SPECIAL);
    }

    // Helper methods.

    private boolean hasElementInSpecificScope(String tagName, String[] stopTagNamesList1, String[] stopTagNamesList2) {
        // Wraps the single name in a one-element array so one loop serves both the single and the
        // multi-name checks.
        return hasAnyElementInSpecificScope(new String[] {tagName}, stopTagNamesList1, stopTagNamesList2);
    }

    /**
     * Each element is tested against the targets before the stop lists, so a name in both counts
     * as found; the first enumerated element that matches a target gives true, the first that
     * matches either non-null stop list gives false, and running out of elements gives false.
     */
    private boolean hasAnyElementInSpecificScope(String[] tagNameList, String[] stopTagNamesList1, String[] stopTagNamesList2) {
        Enumerator openElementsEnum = getOpenElements().getEnumerator();

        while (openElementsEnum.hasNext()) {
            DomNode element = (DomNode) openElementsEnum.next();

            // If node is the target node, terminate in a match state.
            String tagName = element.getQualifiedName().getLocalPart();
            if (NameMatcher.isOneOf(tagName, tagNameList))
                return true;

            // If node is the HTML element, terminate in a failure state.
            // If node is an element in the list of scope elements specific
            // to the algorithm, terminate in a failure state as well.
            // Otherwise continue the loop.
            if (stopTagNamesList1 != null && NameMatcher.isOneOf(tagName, stopTagNamesList1))
                return false;

            if (stopTagNamesList2 != null && NameMatcher.isOneOf(tagName, stopTagNamesList2))
                return false;
        }
        return false;
    }

    /**
     * Pushes the element onto the list of active formatting elements.
     * If the list already contains elements than up to 3 identical elemets
     * are placed in the list.
     *
     * @param element the element pushed to the list
     */
    public final void pushActiveFormattingElement(DomNode element) {
        // Counts entries equal to the new element under isSameElement until the first marker; on
        // reaching the third such entry, that entry is removed before the new one is added, so a
        // list with three identical b class="x" entries still holds three after a fourth is
        // pushed.
        int identicalElementCount = 0;
        Enumerator elements = activeFormattingElements.getEntryEnumerator();

        while (elements.hasNext()) {
            DomNode current = (DomNode) elements.next();

            if (current == null)
                break;

            if (isSameElement(element, current))
                identicalElementCount++;

            if (identicalElementCount == 3) {
                activeFormattingElements.removeItem(current);
                break;
            }
        }

        activeFormattingElements.addItem(element);
    }

    /**
     * Two elements match when their qualified names match, their attribute counts are equal and
     * each attribute of a has one of the same name in b with an ordinally equal value; attribute
     * order does not matter.
     */
    private boolean isSameElement(DomNode a, DomNode b) {
        // Check tag name
        if (!a.getQualifiedName().matches(b.getQualifiedName()))
            return false;

        // Check for attributes
        if (a.getAttributes().getLength() != b.getAttributes().getLength())
            return false;

        Iterator attributes = a.getAttributes().iterator();

        try {
            while(attributes.hasNext()) {
                AttributeNode attribute = (AttributeNode)attributes.next();
                AttributeNode other = b.getAttributeNode(attribute.getName());
                if (other == null) {
                    return false;
                }

                if (!StringHelper.equalsOrdinal(attribute.getValue(), other.getValue())) {
                    return false;
                }
            }
        } finally {
            // Runs on every exit path, early false returns included, so an iterator that is
            // Disposable is always released.
            if (TypeConverter.isInstanceOf(attributes, Disposable.class)) {
                ((Disposable)attributes).dispose();
            }

        }

        return true;
    }

    /**
     * Reconstructs the active formatting elements.
     */
    public final void reconstructActiveFormattingElements() {
        // Nothing to reopen when the list is empty, when its last entry is a marker, or when that
        // entry is still open.
        if (activeFormattingElements.size() == 0) {
            return;
        }

        DomNode element = activeFormattingElements.getLastEntry();
        if (element == null || isOpenElement(element)) {
            return;
        }

        // Walks back from the last entry until it finds a marker or an open element, leaving i on
        // it; the second loop then moves forward from there. Reaching index 0 sets skip so that
        // entry 0 itself gets reopened without i moving first.
        int i = activeFormattingElements.size() - 1;
        boolean skip = false;

        // Trace for [b, i] with neither open: i starts at 1, entry 0 is b and neither a marker nor
        // open, then i is 0 so skip is set; b is cloned into slot 0, then i becomes 1, i is cloned
        // into slot 1 and the method returns because 1 is the last index.
        while (true) {
            if (i == 0) {
                skip = true;
                break;
            } else {
                element = activeFormattingElements.get_Item(--i);
                if (element == null || isOpenElement(element)) {
                    break;
                }
            }
        }

        while(true) {
            if (!skip) {
                element = activeFormattingElements.get_Item(++i);
            }

            skip = false;

            // The clone is inserted and pushed by name alone, then each attribute is copied as a
            // new attribute node made by the original's owner document.
            DomNode clone = insertElementByName(element.getQualifiedName().getLocalPart());
            Iterator attributes = element.getAttributes().iterator();

            try {
                while(attributes.hasNext()) {
                    AttributeNode attribute = (AttributeNode)attributes.next();
                    AttributeNode copy = element.getOwnerDocument().createAttribute(attribute.getName());
                    copy.setValue(attribute.getValue());
                    clone.getAttributeNodes().add(copy);
                }
            } finally {
                if (TypeConverter.isInstanceOf(attributes, Disposable.class)) {
                    ((Disposable)attributes).dispose();
                }

            }

            // The list entry is replaced by the clone so later formatting checks refer to the
            // element that is now open.
            activeFormattingElements.set_Item(i, clone);

            // Stops once the last entry has been reopened; with [marker, b] the walk breaks at
            // index 0 and only b, at index 1, is cloned.
            if (i == activeFormattingElements.size() - 1) {
                return;
            }
        }
    }

    /**
     * Clears up the list of all active formatting elements up to the last
     * marker in the list.
     */
    public final void clearActiveFormattingElementsToLastMarker() {
        // Removes each enumerated entry by its current index and stops right after removing a
        // marker, so the marker goes too; the cast requires the entry enumerator to be a
        // ListItemIterator.
        ListItemIterator elements = (ListItemIterator)activeFormattingElements.getEntryEnumerator();
        while (elements.hasNext()) {
            DomNode current = (DomNode) elements.next();
            activeFormattingElements.removeAt(elements.getCurrentIndex());

            if (current == null)
                break;
        }
    }

    /**
     * Removes the specified element from the list of active formatting
     * elements.
     *
     * @param element The formatting element to remove.
     * @return true if the element was found and removed
     */
    public final boolean removeActiveFormattingElement(DomNode element) {
        // Returns whatever the list's removeItem reports about finding and removing the element.
        return activeFormattingElements.removeItem(element);
    }

    /**
     * Checks for presence of an element in the list of active formatting
     * elements.
     *
     * @param element The element to find.
     * @return true if the element was found.
     */
    public final boolean isActiveFormattingElement(DomNode element) {
        // Compares by identity and, unlike the other searches, keeps going past markers over every
        // entry.
        Enumerator elements = activeFormattingElements.getEntryEnumerator();

        while (elements.hasNext()) {
            Object current = elements.next();

            if (current == element)
                return true;
        }

        return false;
    }

    /**
     * Find the Node by qualified name in the list of active formatting
     * elements.
     *
     * @param tagName The qualified name.
     * @return The Node by qualified name
     */
    public final DomNode findActiveFormattingElement(String tagName) {
        // Stops at the first marker reached, so entries beyond it are never returned; the first
        // entry whose qualified name matches the parsed tag name wins, and null means none was
        // found before a marker or the end.
        Enumerator elements = activeFormattingElements.getEntryEnumerator();
        QualifiedName qualifiedName = QualifiedName.parse(tagName);

        while (elements.hasNext()) {
            DomNode current = (DomNode) elements.next();

            if (current == null)
                break;

            if (current.getQualifiedName().matches(qualifiedName))
                return current;
        }

        return null;
    }

    /**
     * Pushes a marker on the stack of active formatting elements.
     */
    public final void pushMarker() {
        // A null entry is the marker that stops searches, duplicate counting and clearing.
        activeFormattingElements.addItem(null);
    }

    /**
     * Returns a value indicating whether the element is present on the open
     * elements stack.
     *
     * @param tagName The name of the element to find.
     * @return true if the element was found.
     */
    public final boolean hasOpenElement(String tagName) {
        // Matches by local name with ordinal comparison anywhere on the stack, ignoring namespace.
        Enumerator elements = openElements.getEnumerator();

        while(elements.hasNext()) {
            DomNode current = (DomNode) elements.next();
            if (StringHelper.equalsOrdinal(current.getQualifiedName().getLocalPart(), tagName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches by object identity, so a different element with the same name does not count.
     */
    public final boolean isOpenElement(Element element) {
        Enumerator elements = openElements.getEnumerator();

        while(elements.hasNext()) {
            Object current = elements.next();
            if (current == element) {
                return true;
            }
        }

        return false;
    }

    /**
     * Closes the current element of the specified name.
     *
     * @param tagName     Name of the tag.
     */
    public final void generateImpliedEndTags(String tagName) {
        // Pops while the current node's local name is in IMPLIED_END_TAGS and differs from
        // tagName, so the excluded element stays on the stack; with a null tagName every current
        // node in the list is popped until one is not.
        if (tagName != null) {
            while (!StringHelper.equalsOrdinal(this.getCurrentNode().getQualifiedName().getLocalPart(), tagName) && NameMatcher.isOneOf(this.getCurrentNode().getQualifiedName().getLocalPart(), ElementLists.Html.IMPLIED_END_TAGS)) {
                this.popCurrentElement();
            }
        } else {
            while(NameMatcher.isOneOf(this.getCurrentNode().getQualifiedName().getLocalPart(), ElementLists.Html.IMPLIED_END_TAGS)) {
                this.popCurrentElement();
            }
        }
    }

    /**
     * Closes implied end tags except p, reports an error if the current node is still not p, then
     * pops through the nearest p.
     */
    public final void closePElement() {
            String p = "p";
            this.generateImpliedEndTags(p);
            if (!StringHelper.equalsOrdinal(this.getCurrentNode().getQualifiedName().getLocalPart(), p)) {
                this.reportUnexpectedToken(this.insertionMode);
            }

            this.popUntilTag(p);
    }

    public final void generateImpliedEndTags() {
        generateImpliedEndTags(null);
    }

    /**
     * Handles an end tag for a formatting element named subject by restructuring the tree around
     * the formatting element and the nearest special element below it, returning false when
     * nothing was changed after an error or on the fast path.
     */
    public final boolean runAdoptionAgency(String subject) {
        // Fast path: when the current node already has the subject name, popUntilElement on it
        // pops just that node, which is then dropped from the formatting list.
        if (StringHelper.equalsOrdinal(getCurrentNode().getQualifiedName().getLocalPart(), subject)) {
            DomNode node = this.getCurrentNode();
            popUntilElement(node);
            if (isActiveFormattingElement(node)) {
                removeActiveFormattingElement(node);
            }

            return false;
        }

        // At most eight passes; each pass either returns or finishes one restructuring, after
        // which the search for the formatting element starts again.
        int outerLoop = 0;
        while(outerLoop < 8) {
            ++outerLoop;

            DomNode formattingElement = findActiveFormattingElement(subject);
            if (formattingElement == null) {
                // With no formatting element of that name before a marker, the end tag is handed
                // to the current mode as an ordinary end tag and its result returned.
                return insertionMode.processAnyOtherEndTag(currentToken, this);
            }
            // A formatting element that is no longer open is reported and dropped from the list;
            // true is returned with the stack untouched.
            if (isOpenElement(formattingElement) == false) {
                this.reportUnexpectedToken(this.insertionMode);
                removeActiveFormattingElement(formattingElement);
                return true;
            }

            // Not in default scope: report and return false with nothing changed.
            if (hasElementInScope(formattingElement.getQualifiedName().getLocalPart()) == false) {
                this.reportUnexpectedToken(this.insertionMode);
                return false;
            }

            // Not being the current node is only reported; processing continues.
            if (!getCurrentNode().equals(formattingElement)) {
                this.reportUnexpectedToken(this.insertionMode);
            }

            DomNode furthestBlock = null;
            // Scans the stack from the formatting element's own index by increasing index and
            // takes the first special element as the furthest block.
            int formattingElementIndex = openElements.indexOf(formattingElement);
            int elementIndex = formattingElementIndex;
            while (elementIndex < openElements.getCount()) {
                DomNode elementInStack = openElements.get(elementIndex);
                if (isSpecial(elementInStack)) {
                    furthestBlock = elementInStack;
                    break;
                }
                elementIndex++;
            }

            // Without a furthest block the formatting element is simply popped, with everything
            // above it, and removed from the list.
            if (furthestBlock == null) {
                popUntilElement(formattingElement);
                removeActiveFormattingElement(formattingElement);
                return true;
            }

            // The element at the index just below the formatting element; this requires the
            // formatting element not to be at index 0.
            DomNode commonAncestor = openElements.get(formattingElementIndex - 1);

            // The formatting element's list position, where its replacement is put back so the
            // list order is kept.
            int bookmark = activeFormattingElements.indexOf(formattingElement);
            DomNode node = furthestBlock;
            DomNode lastNode = furthestBlock;
            int innerLoopCounter = 0;
            // Holds the element that was above a node removed from the stack, so the walk can
            // still move on after that removal.
            DomNode removedAbove = null;

            while (true) {
                innerLoopCounter++;

                // Move to the element above node on the stack.
                if (isOpenElement(node))
                    node = openElements.getAbove(node);
                else
                    node = removedAbove;

                // Reaching the formatting element ends the inner loop: lastNode goes to the
                // insertion place worked out for the common ancestor, so foster parenting can
                // apply.
                if (node == formattingElement) {
                    RangePair aboveElement = getAppropriateInsertionPlace(commonAncestor).resolve();
                    if (aboveElement.getReferenceChild() != null) {
                        aboveElement.getParent().insertBefore(lastNode, aboveElement.getReferenceChild());
                    } else {
                        aboveElement.getParent().appendChild(lastNode);
                    }

                    // Recreate the formatting element and move the furthest block's children into it.
                    DomNode replacement = (DomNode)this.domDocument.createElement(formattingElement.getQualifiedName().getLocalPart());
                    Iterator attributes = formattingElement.getAttributes().iterator();

                    try {
                        while(attributes.hasNext()) {
                            AttributeNode attribute = (AttributeNode)attributes.next();
                            replacement.setAttribute(attribute.getName(), attribute.getValue());
                        }
                    } finally {
                        if (TypeConverter.isInstanceOf(attributes, Disposable.class)) {
                            ((Disposable)attributes).dispose();
                        }

                    }

                    // The loop ends only because adding the first child to the replacement
                    // detaches it from the furthest block, as DOM node moves do.
                    while(furthestBlock.hasChildNodes()) {
                        replacement.addChild(furthestBlock.getFirstChild());
                    }

                    furthestBlock.addChild(replacement);
                    removeActiveFormattingElement(formattingElement);
                    // The old entry is removed and the replacement put at the bookmark, so it
                    // takes the same list slot.
                    activeFormattingElements.insertItem(bookmark, replacement);
                    openElements.remove(formattingElement);
                    // The replacement goes directly after the furthest block in the stack's index
                    // order.
                    openElements.insertAt(openElements.indexOf(furthestBlock) + 1, replacement);
                    break;
                }

                // After the third inner step, formatting elements met on the walk are dropped from
                // the list, which sends them into the removal branch below.
                if (innerLoopCounter > 3 && isActiveFormattingElement(node)) {
                    removeActiveFormattingElement(node);
                }

                // The element above is recorded before removal, because once removed the node has
                // no position on the stack to step from.
                if (!isActiveFormattingElement(node)) {
                    removedAbove = openElements.getAbove(node);
                    getOpenElements().remove(node);
                } else {
                    // Replace node with a fresh copy in both lists.
                    DomNode replacement = (DomNode)this.domDocument.createElement(node.getQualifiedName().getLocalPart());
                    // The copy takes the node's attributes, is appended to the common ancestor,
                    // swaps in for the node in both lists, and then receives lastNode as its
                    // child, moved out of its old parent first, so the chain grows one level per
                    // step.
                    Iterator attributes = node.getAttributes().iterator();

                    try {
                        while(attributes.hasNext()) {
                            AttributeNode attribute = (AttributeNode)attributes.next();
                            replacement.setAttribute(attribute.getName(), attribute.getValue());
                        }
                    } finally {
                        if (TypeConverter.isInstanceOf(attributes, Disposable.class)) {
                            ((Disposable)attributes).dispose();
                        }

                    }

                    commonAncestor.addChild(replacement);
                    activeFormattingElements.set_Item(activeFormattingElements.indexOf(node), replacement);
                    openElements.replaceAt(openElements.indexOf(node), replacement);
                    node = replacement;
                    if (lastNode.getParentNode() != null) {
                        lastNode.getParentNode().removeChild(lastNode);
                    }

                    node.addChild(lastNode);
                    lastNode = node;
                }
            }
        }

        return true;
    }

    public final RangePair getAppropriateInsertionPlace() {
        return getAppropriateInsertionPlace(null);
    }

    /**
     * Gives the parent and optional reference child where the next node goes: the target is the
     * common ancestor if given, else the current node, and the result is redirected when foster
     * parenting applies or the place is a template.
     */
    public final RangePair getAppropriateInsertionPlace(DomNode commonAncestor) {
        DomNode target;
        if (commonAncestor != null) {
            target = commonAncestor;
        } else {
            target = getCurrentNode();
        }

        Node2 adjustedInsertionLeaction = null;

        // Foster parenting applies only while the flag is set and the target's local name is a
        // foster-parenting target.
        if (isFosterParenting() && NameMatcher.isOneOf(target.getQualifiedName().getLocalPart(), ElementLists.Html.FOSTER_PARENTING_TARGETS)) {
            DomNode lastTemplate = getOpenElements().findLast(HtmlNames.Elements.TEMPLATE);
            DomNode lastTable = getOpenElements().findLast(HtmlNames.Elements.TABLE);
            // A template later in the stack's index order than the last table, or a template with
            // no table, sends the node into that template's content.
            if (lastTemplate != null && (lastTable == null || getOpenElements().indexOf(lastTemplate) > getOpenElements().indexOf(lastTable))) {
                TemplateContent content = ((TemplateElement)lastTemplate).getContent();
                RangePair location = new RangePair(content);
                return location;
            }
            else if (lastTable == null) {
                target = openElements.getFirst();
                RangePair location;
                location = new RangePair(target);
                return location;
            }
            else if (lastTable.getParentNode() != null) {
                RangePair location = new RangePair(lastTable.getParentNode(), lastTable);
                return location;
            }
            else {
                // A table without a parent falls back to the element above it on the stack, which
                // then goes through the template check below.
                DomNode previousElement = getOpenElements().getAbove(lastTable);
                adjustedInsertionLeaction = previousElement;
            }
        } else {
            adjustedInsertionLeaction = target;
        }

        // A template receives its children in its content.
        TemplateElement template = TypeConverter.castTo(adjustedInsertionLeaction, TemplateElement.class);
        // castTo gives null for anything that is not a TemplateElement, so only templates are
        // redirected to their content.
        if (template != null)
            adjustedInsertionLeaction = template.getContent();

        return new RangePair(adjustedInsertionLeaction);
    }

    public final void switchTokenizerToRcdata() {
            // Requires parse to have created the tokenizer.
            tokenizer.switchToRcdata();
    }

    public final void resetPendingTableCharacters() {
        // Replaces the buffer with an empty one; anything collected before is discarded.
        pendingCharacters = new PendingCharacters();
    }

    public final PendingCharacters getPendingTableCharacters() {
        return pendingCharacters;
    }

    public final boolean isFosterParenting() {
        return fosterParenting;
    }

    public final void setFosterParenting(boolean value) {
        fosterParenting = value;
    }

    public final boolean isInFragmentContext() {
        return inFragmentContext;
    }

    public final boolean isScriptingEnabled() {
        return scriptingEnabled;
    }

    public final TemplateModeStack getTemplateModes() {
        return templateModes;
    }

    public final InsertionMode getCurrentTemplateMode() {
        // Null when no template mode has been pushed, which resetInsertionMode then sets as the
        // mode unchanged.
        if (templateModes.size() == 0)
            return null;
        return templateModes.peek();
    }

    public final XhtmlDocumentLoader getDocumentLoader() {
        return document;
    }

    /**
     * The save must come before the switch to TEXT, or restoreInsertionMode would bring back TEXT
     * instead of the mode active when the raw text element began.
     */
    public final void parseRawTextElement(TokenizerState fragmentContext) {
        insertElement(currentToken.getStartTag());
        tokenizer.setState(fragmentContext);
        saveInsertionMode();
        setInsertionMode(InsertionMode.TEXT);
    }

    public final void clearStackBackToTableContext() {
        // The TABLE_SCOPE names serve as stop names; the element that matches stays current.
        clearStackBackTo(ElementLists.Html.TABLE_SCOPE);
    }

    /**
     * Walks the open elements in enumerator order and sets the mode from the first element whose
     * local name decides it; if none does, the mode stays as it was.
     */
    public final void resetInsertionMode(boolean isFragmentCase) {

        boolean templateFound = false;
        Enumerator listEnum = openElements.getEnumerator();

        DomNode templateDescendant = openElements.getFirst();
        while (listEnum.hasNext()) {
            DomNode node = (DomNode) listEnum.next();

            // Once the walk reaches the stack's first element, templateFound is set and, in the
            // fragment case, the fragment context is tested in its place.
            if (node == templateDescendant) {
                templateFound = true;

                // If the parser was originally created for the HTML
                // fragment parsing algorithm, then act as described
                // in the "as if there were an ancestor template"
                // step. (fragment case)
                if (isFragmentCase) {
                    node = fragmentContext;
                }
            }

            String nodeName = node.getQualifiedName().getLocalPart();
            if (StringHelper.equalsOrdinal("select", nodeName)) {
                // Past the first element a select gives IN_SELECT at once; otherwise its ancestors
                // are checked.
                if (templateFound) {
                    setInsertionMode(InsertionMode.IN_SELECT);
                    return;
                }

                // Steps one index down each time: reaching the first element or a template gives
                // IN_SELECT, a table gives IN_SELECT_IN_TABLE. With table, tr, td, select at
                // rising indexes, the walk passes td and tr and stops at table.
                DomNode ancestor = node;

                while (true) {
                    if (ancestor == templateDescendant) {
                        setInsertionMode(InsertionMode.IN_SELECT);
                        return;
                    }

                    ancestor = openElements.get(openElements.indexOf(ancestor) - 1);

                    if (ancestor.getQualifiedName().matches(HtmlNames.Elements.TEMPLATE)) {
                        setInsertionMode(InsertionMode.IN_SELECT);
                        return;
                    }
                    if (StringHelper.equalsOrdinal(ancestor.getQualifiedName().getLocalPart(), "table")) {
                        setInsertionMode(InsertionMode.IN_SELECT_IN_TABLE);
                        return;
                    }
                }
            }
            // A td or th gives IN_CELL only before the first element has been reached; past it the
            // name falls through to the later checks.
            if (NameMatcher.isOneOf(nodeName,"td", "th")) {
                if (templateFound == false) {
                    // Switch the insertion mode to "in cell" and abort these steps.
                    setInsertionMode(InsertionMode.IN_CELL);
                    return;
                }
            }
            if (StringHelper.equalsOrdinal("tr", nodeName)) {
                setInsertionMode(InsertionMode.IN_ROW);
                return;
            }
            if (NameMatcher.isOneOf(nodeName,"tbody", "thead", "tfoot")) {
                setInsertionMode(InsertionMode.IN_TABLE_BODY);
                return;
            }
            if (StringHelper.equalsOrdinal("caption", nodeName)) {
                setInsertionMode(InsertionMode.IN_CAPTION);
                return;
            }
            if (StringHelper.equalsOrdinal("colgroup", nodeName)) {
                setInsertionMode(InsertionMode.IN_COLUMN_GROUP);
                return;
            }
            if (StringHelper.equalsOrdinal("table", nodeName)) {
                setInsertionMode(InsertionMode.IN_TABLE);
                return;
            }
            if (StringHelper.equalsOrdinal("template", nodeName)) {
                // A template takes the mode on top of the template-mode stack, or null if that
                // stack is empty.
                InsertionMode mode = getCurrentTemplateMode();
                setInsertionMode(mode);
                return;
            }
            else if (StringHelper.equalsOrdinal("head", nodeName)) {
                // A head past the first element gives IN_BODY; otherwise IN_HEAD.
                if (templateFound) {
                    setInsertionMode(InsertionMode.IN_BODY);
                    return;
                } else {
                    setInsertionMode(InsertionMode.IN_HEAD);
                    return;
                }
            }
            if (StringHelper.equalsOrdinal("body", nodeName)) {
                setInsertionMode(InsertionMode.IN_BODY);
                return;
            }
            if (StringHelper.equalsOrdinal("frameset", nodeName)) {
                setInsertionMode(InsertionMode.IN_FRAMESET);
                return;
            }
            if (StringHelper.equalsOrdinal("html", nodeName)) {
                // An html element gives BEFORE_HEAD until a head pointer has been set, AFTER_HEAD
                // after.
                if (getHeadElement() == null) {
                    setInsertionMode(InsertionMode.BEFORE_HEAD);
                } else {
                    setInsertionMode(InsertionMode.AFTER_HEAD);
                }
                return;
            }
            // Past the first element, a name none of the checks above matched gives IN_BODY.
            if (templateFound) {
                setInsertionMode(InsertionMode.IN_BODY);
                return;
            }
        }
    }

    public final void clearStackBackToTableBodyContext() {
        // Pops until a table section, template or html element is current; that element stays on
        // the stack.
        clearStackBackTo("tbody", "tfoot", "thead", HtmlNames.Elements.TEMPLATE.getLocalPart(), HtmlNames.Elements.HTML.getLocalPart());
    }

    public final void clearStackBackToTableRowContext() {
        // Pops until a tr, template or html element is current; that element stays on the stack.
        clearStackBackTo("tr", HtmlNames.Elements.TEMPLATE.getLocalPart(), "html");
    }

    /**
     * Closes the open cell: implied end tags, an error if the current node is not a cell, popping
     * through the nearest td or th, clearing formatting entries up to the last marker, then
     * switching to IN_ROW.
     */
    public final void closeCell() {
        this.generateImpliedEndTags();
        if (!NameMatcher.isOneOf(this.getCurrentNode().getQualifiedName().getLocalPart(), "td", "th")) {
            this.reportUnexpectedToken(this.insertionMode);
        }

        this.popUntilAnyOf("td", "th");
        this.clearActiveFormattingElementsToLastMarker();
        this.setInsertionMode(InsertionMode.IN_ROW);
    }

    /**
     * Each attribute is renamed in place to what Report.normalizeAttributeName returns, only when
     * that differs; the same token is returned.
     */
    public final MarkupNode adjustAttributeNames(MarkupNode token) {
        for(MarkupTag.Attribute attr : token.getTag().getAttributes()) {
            String currentName = attr.getName();
            String correctAttrName = Report.normalizeAttributeName(currentName);

            if (!ObjectUtil.areEqual(currentName, correctAttrName))
                attr.setName(correctAttrName);
        }

        return token;
    }

    /**
     * Returns the token unchanged.
     */
    public final MarkupNode adjustForeignAttributes(MarkupNode token) {

        return token;
    }

    /**
     * Renames the tag in place to what Report.normalizeTagName returns when that differs, and
     * returns the same token.
     */
    public final MarkupNode adjustTagName(MarkupNode token) {
        MarkupTag tag = token.getTag();
        String currentName = tag.getName();
        String correctTagName = Report.normalizeTagName(currentName);

        if (!ObjectUtil.areEqual(currentName, correctTagName))
            tag.setName(correctTagName);

        return token;
    }

    /**
     * Returns the token unchanged.
     */
    public final MarkupNode adjustMathMlAttributes(MarkupNode token) {

        return token;
    }

    public final void stopParsing() {

        // Only clears the loop flag, so parse returns after the token being processed has been
        // fully handled.
        running = false;
    }

    /**
     * Does nothing.
     */
    public final void flushPendingInsertions() {
    }

    public final void reportScriptError(ScriptException se) {
        // Sends a DomError with code 1, the exception's message and the tokenizer source's
        // location; skipped when there is no handler.
        if (errorHandler != null)
            errorHandler.handleError(new DomError((byte) 1, se.getMessage(), "", null, null, new DomLocator(-1L, -1L, tokenizer.getSource().getLocation(), -1L, null, null)));
    }

    public final void reportUnexpectedToken(InsertionMode m) {
        // The message names the current token's type through the Item enum and the mode's type
        // name, with code 2 and the tokenizer source's location; skipped when there is no handler.
        if (errorHandler != null)
            errorHandler.handleError(new DomError((byte) 2, StringHelper.format("Unexpected token [{0}] when in state [{1}]", new Object[]{EnumHelper2.getName(Item.class, currentToken.getType()), ObjectUtil.getType(m).getTypeName()}), "", null, null, new DomLocator(-1L, -1L, tokenizer.getSource().getLocation(), -1L, null, null)));
    }

    public final void switchTokenizerToRawText() {
        tokenizer.switchToRawText();
    }

    public final void switchTokenizerToScriptData() {
        tokenizer.switchToScriptData();
    }

    public final void setTokenizerEndTag(String rcdata) {
        // Passes the end tag name on to the tokenizer.
        tokenizer.setEndTag(rcdata);
    }

    @Override
    public String toString() {
        // Shows the current token and the type name of the insertion mode.
        return StringHelper.format("DOMBuilder{{currentToken={0}, state={1}}}", this.currentToken, ObjectUtil.getType(this.insertionMode).getTypeName());
    }
}

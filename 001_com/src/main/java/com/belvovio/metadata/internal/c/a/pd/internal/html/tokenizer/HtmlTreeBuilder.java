/*
 * Builds a DOM document, or a fragment under a context element, from the tokens an HtmlTokenizer
 * yields. parse and parseFragment reset the stack of open elements, the stack of template
 * insertion modes and the list of active formatting elements. They then call processToken in a
 * loop until stop clears the running flag. processToken hands each token to foreign-content
 * handling when the adjusted current node is outside the HTML namespace, and otherwise to the
 * current InsertionMode, which calls back into the insertion, scope, formatting and mode helpers
 * here. Every insertion goes through getInsertionPoint, which honours the foster-parenting flag
 * and template contents, and several helpers with query-like names pop the open-element stack
 * while they search.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.html.IDocumentFragmentElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.IFormAssociatedElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.IHTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.html.collections.IndexedEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMException;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DocumentFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.constants.MimeTypes;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.constants.Namespaces;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.constants.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.ErrorEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.function.ScriptException;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.input.InputSource;
import com.belvovio.metadata.internal.c.a.pd.internal.input.ParseErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.treebuilder.InsertionMode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.util.Iterator;

/**
 * Relies on state inherited from TreeBuilder: document is the tree being built and is replaced by
 * parseFragment, parser supplies the active document's content type, and getErrorHandler and
 * reportError carry parse errors. None of the stacks exist until parse or parseFragment runs, so
 * the helpers below are only usable while one of those loops is driving processToken.
 */
public class HtmlTreeBuilder extends TreeBuilder {
    /**
     * Replaced by a fresh tokenizer on every parse or parseFragment call; insertion modes reach it
     * through getTokenizer to switch its state.
     */
    private HtmlTokenizer tokenizer;
    /**
     * Read by resetInsertionMode: when the walk reaches an html element, a null head gives
     * BEFORE_HEAD and a recorded head gives AFTER_HEAD.
     */
    private Element headElement;
    /**
     * Set by parseFragment from the nearest form ancestor of the context; createForeignElement
     * uses it to associate the listed control elements with that form.
     */
    private Element formElement;
    /**
     * The current token being processed by the tree construction.
     */
    private HtmlToken currentToken;
    /**
     * The current insertion mode.
     */
    private InsertionMode insertionMode2;
    /**
     * The previous insertion mode, to support the switch in/out of text.
     */
    private InsertionMode originalInsertionMode;
    /**
     * Only stored and returned through its accessors; nothing in this class reads it.
     */
    private boolean ignoreNextLineFeed;

    /**
     * Stack of open elements; peek gives the current node, root gives the bottom entry, and lower
     * indexes lie nearer the root, which resetInsertionMode and runAdoptionAgency rely on when
     * they step to index minus one.
     */
    private OpenElementStack openElements2;
    /**
     * Stack of insertion modes for template content; its top is what resetInsertionMode picks when
     * it meets a template element.
     */
    private TemplateModeStack templateModes;
    /**
     * Active formatting elements, where a null entry is a marker; findActiveFormatting,
     * pushActiveFormatting and clearFormattingList all stop at the first null they meet, while
     * containsActiveFormatting does not.
     */
    private ActiveFormattingList activeFormatting;
    /**
     * Only created by initTableContext0 and handed out by getTableContext.
     */
    private TableContext tableContext;
    /**
     * When true, getInsertionPoint redirects insertions aimed at table, tbody, tfoot, thead or tr
     * elements.
     */
    private boolean fosterParenting;
    /**
     * Set only by parseFragment and never cleared here; while true, adjustedCurrentNode
     * substitutes fragmentContext when just one element is open.
     */
    private boolean fragmentParsing = false;
    /**
     * The element passed to parseFragment; adjustedCurrentNode and resetInsertionMode(true)
     * examine it in place of the synthetic root.
     */
    private Element fragmentContext;
    /**
     * Both parse loops run while this is true; stop is the only method that clears it, so some
     * handler must call stop to end parsing.
     */
    private boolean running = false;

    /**
     * Matches html, table and template, the same three tags as stoppingScopeTags; it is the
     * boundary for hasScopeMatchWithStop.
     */
    private final PropertyGetter<InternedName, Boolean> tableScopeStop = new PropertyGetter<InternedName, Boolean>() {
        @Override
        public Boolean invoke(InternedName tagName) {
            return ObjectUtils.areEqual(TagNames.HTML, tagName)
                    || ObjectUtils.areEqual(TagNames.TABLE, tagName)
                    || ObjectUtils.areEqual(TagNames.TEMPLATE, tagName);
        }
    };
    /**
     * Extra boundary for hasElementInButtonScope, on top of the html, table and template boundary.
     */
    private final PropertyGetter<InternedName, Boolean> buttonScopeStop = new PropertyGetter<InternedName, Boolean>() {
        @Override
        public Boolean invoke(InternedName tagName) {
            return ObjectUtils.areEqual(TagNames.BUTTON, tagName);
        }
    };
    /**
     * Extra boundary for hasElementInListItemScope, so an ol or ul ends the scan.
     */
    private final PropertyGetter<InternedName, Boolean> listScopeStop = new PropertyGetter<InternedName, Boolean>() {
        @Override
        public Boolean invoke(InternedName tagName) {
            return ObjectUtils.areEqual(TagNames.OL, tagName)
                    || ObjectUtils.areEqual(TagNames.UL, tagName);
        }
    };
    /**
     * Boundary shared by hasScopeMatch and hasScopeMatchWithExtra: reaching html, table or
     * template ends the scan with false.
     */
    private final PropertyGetter<InternedName, Boolean> stoppingScopeTags = new PropertyGetter<InternedName, Boolean>() {
        @Override
        public Boolean invoke(InternedName tagName) {
            return ObjectUtils.areEqual(TagNames.HTML, tagName)
                    || ObjectUtils.areEqual(TagNames.TABLE, tagName)
                    || ObjectUtils.areEqual(TagNames.TEMPLATE, tagName);
        }
    };
    /**
     * Used as the target, not as a boundary, by hasElementInTableScope, which therefore reports
     * whether a tbody, thead or tfoot is reachable.
     */
    private final PropertyGetter<InternedName, Boolean> tableStopTags = new PropertyGetter<InternedName, Boolean>() {
        @Override
        public Boolean invoke(InternedName tagName) {
            return ObjectUtils.areEqual(TagNames.TBODY, tagName)
                    || ObjectUtils.areEqual(TagNames.THEAD, tagName)
                    || ObjectUtils.areEqual(TagNames.TFOOT, tagName);
        }
    };
    /**
     * Used as the target by hasElementInSelectScope, which therefore reports whether a td or th is
     * reachable.
     */
    private final PropertyGetter<InternedName, Boolean> formStopTags = new PropertyGetter<InternedName, Boolean>() {
        @Override
        public Boolean invoke(InternedName tagName) {
            return ObjectUtils.areEqual(TagNames.TD, tagName)
                    || ObjectUtils.areEqual(TagNames.TH, tagName);
        }
    };
    /**
     * Matches the six heading tags; hasElementInDefaultScope uses it as the target.
     */
    private final PropertyGetter<InternedName, Boolean> specialTags = new PropertyGetter<InternedName, Boolean>() {
        @Override
        public Boolean invoke(InternedName tagName) {
            return ObjectUtils.areEqual(TagNames.H1, tagName)
                    || ObjectUtils.areEqual(TagNames.H2, tagName)
                    || ObjectUtils.areEqual(TagNames.H3, tagName)
                    || ObjectUtils.areEqual(TagNames.H4, tagName)
                    || ObjectUtils.areEqual(TagNames.H5, tagName)
                    || ObjectUtils.areEqual(TagNames.H6, tagName);
        }
    };

    /**
     * Only wires the context into TreeBuilder; all parse state is created later by parse or
     * parseFragment.
     */
    public HtmlTreeBuilder(DomContext context) {
        super(context);
    }

    /**
     * Starts a full-document parse into the inherited document, beginning in INITIAL mode with
     * empty stacks, and returns that same document once the loop ends.
     */
    @Override
    public HtmlDocument parse(InputSource input) {
        openElements2 = new OpenElementStack();
        templateModes = new TemplateModeStack();
        activeFormatting = new ActiveFormattingList();
        insertionMode2 = InsertionMode.INITIAL;
        tokenizer = new HtmlTokenizer(input, getErrorHandler());
        running = true;
        // Plain-text and raw-text documents get a synthetic pre start tag before any input is
        // read; the content type is fetched and converted separately for each comparison.
        if (MimeTypes.PLAIN_TEXT.equals(MimeType.to_MimeType(parser.getActiveDocument().getContentType()))
                || MimeTypes.RAW_TEXT.equals(MimeType.to_MimeType(parser.getActiveDocument().getContentType()))) {
            // The synthetic tag goes through processToken like a real one, so the INITIAL mode and
            // whatever modes follow handle it and build the tree around it.
            processToken((HtmlToken) HtmlToken.startTag(TagNames.PRE.getName()));
            // Set after the synthetic tag is processed, so this state wins over any state the
            // insertion mode chose while handling that tag.
            getTokenizer().setState(63);
        }
        // The boolean from processToken is ignored; the loop ends only when some handler calls
        // stop.
        while (running) {
            processToken(tokenizer.nextToken());
        }

        return document;
    }

    /**
     * Parses into a new document created from the current one's implementation with its URI, and
     * carries over its location, its content type and, when the context has an owning document,
     * that document's quirks mode. The new document stays in the document field after this
     * returns. With a context, the result is a synthesized root html element whose children are
     * the parsed nodes; without one, the new document itself is returned.
     */
    @Override
    public Node parseFragment(InputSource input, Element context) {
        HtmlDocument doc = document.getImplementation().createDocument(document.getDocumentURI(), null, null);
        doc.setLocation(document.getLocation());

        if (context != null && context.nodeDocument != null) {
            doc.setQuirksMode(context.nodeDocument.getQuirksMode());
        }
        doc.setContentType(document.getContentType());
        // Every create and insert call below targets the new document from this point on.
        document = doc;
        openElements2 = new OpenElementStack();
        templateModes = new TemplateModeStack();
        activeFormatting = new ActiveFormattingList();
        insertionMode2 = InsertionMode.INITIAL;
        fragmentParsing = true;
        fragmentContext = context;
        running = true;
        tokenizer = new HtmlTokenizer(input, getErrorHandler());
        Element element = null;
        // Without a context the tokenizer keeps its default state, the stack starts empty and
        // parsing runs from INITIAL as for a whole document.
        if (context != null) {
            InternedName tagName = context._Tag;
            // The tokenizer's starting state follows the context's tag, so content under title or
            // textarea, under script, or under the iframe group each starts in its own state.
            if (ObjectUtils.areEqual(TagNames.TITLE, tagName) || ObjectUtils.areEqual(TagNames.TEXTAREA, tagName)) {
                tokenizer.setState(40);
            } else if (ObjectUtils.areEqual(TagNames.IFRAME, tagName) || ObjectUtils.areEqual(TagNames.NOEMBED, tagName)
                    || ObjectUtils.areEqual(TagNames.NOFRAMES, tagName) || ObjectUtils.areEqual(TagNames.STYLE, tagName)
                    || ObjectUtils.areEqual(TagNames.XMP, tagName)) {
                tokenizer.setState(62);
            } else if (ObjectUtils.areEqual(TagNames.SCRIPT, tagName)) {
                tokenizer.setState(44);
            } else if (ObjectUtils.areEqual(TagNames.NOSCRIPT, tagName)) {
                // noscript, plaintext and every other tag all start in the same state as the final
                // branch.
                tokenizer.setState(0);
            } else if (ObjectUtils.areEqual(TagNames.PLAINTEXT, tagName)) {
                tokenizer.setState(0);
            } else {
                tokenizer.setState(0);
            }
            // The synthetic root takes the context's namespace URI with the html local name; it
            // sits alone on the stack, where adjustedCurrentNode makes the context stand in for
            // it.
            element = document.createElementNS(context.getNamespaceURI(), TagNames.HTML.getName());
            document.appendChild(element);
            openElements2.push(element);
            // Pushing IN_TEMPLATE gives getCurrentTemplateMode a value, which resetInsertionMode
            // uses when the context's tag is template.
            if (ValueConverter.isInstanceOf(context, IDocumentFragmentElement.class)) {
                getTemplateModes().push(InsertionMode.IN_TEMPLATE);
            }
            // Only the root is open, and with fragmentCase true it is swapped for the context, so
            // the starting mode follows the context's tag. For example, a table context gives
            // IN_TABLE, while a td context skips the cell branch because the root has been reached
            // and ends in IN_BODY.
            resetInsertionMode(true);
            // Walks up from the context through parents until the cast yields null, stopping at
            // the first element that casts to IHTMLFormElement.
            for (Element current = context; current != null; current = ValueConverter.castTo(current.getParentNode(), Element.class)) {
                IHTMLFormElement form = ValueConverter.castTo(current, IHTMLFormElement.class);
                if (form != null) {
                    setFormElement((Element) form);
                    break;
                }
            }
        }

        while (running) {
            processToken(tokenizer.nextToken());
        }
        // The root element is returned rather than the document, so the caller gets the parsed
        // nodes as its children.
        if (context != null) {
            return element;
        } else {
            return document;
        }
    }

    /**
     * Records the token as currentToken, which reportUnexpectedToken, runAdoptionAgency and
     * recoverAtCharacter read later, and returns whatever the chosen mode returns.
     */
    public boolean processToken(HtmlToken token) {
        currentToken = token;
        Element current = adjustedCurrentNode();
        // tokens for elements outside the HTML namespace go to foreign content
        if (current != null && !ObjectUtils.areEqual(current.getNamespaceURI(), Namespaces.HTML)) {
            // A null adjusted current node, or one in the HTML namespace, falls through to the
            // current mode.
            return InsertionMode.IN_FOREIGN_CONTENT.process(token, this);
        }
        return insertionMode2.process(token, this);
    }

    /**
     * Creates an HTML element by name with no attributes, inserts it at the current insertion
     * point and pushes it, so it becomes the new current node.
     */
    public Element insertElementByName(String name) {
        Element element = document.createElement(name);
        insertAdjustedElement(element);
        return element;
    }

    /**
     * Keeps the token's bogus flag on the node and places it before the insertion point's
     * reference node when there is one, otherwise at the end of the parent.
     */
    public Node insertComment(HtmlToken.CommentToken comment) {
        Comment node = document.createComment(comment.getData());
        node.setBogus(comment.bogus);
        NodePair point = getInsertionPoint().copy();
        if (point.getSecond() == null) {
            point.getFirst().appendChild(node);
        } else {
            point.getFirst().insertBefore(node, point.getSecond());
        }
        return node;
    }

    /**
     * Appends straight to the given parent, bypassing the insertion point and foster parenting.
     */
    public Node insertCommentInto(HtmlToken.CommentToken comment, Node parent) {
        Comment node = document.createComment(comment.getData());
        node.setBogus(comment.bogus);
        parent.appendChild(node);
        return node;
    }

    /**
     * Appends at document level, after any existing document children.
     */
    public Node insertCommentToDocument(HtmlToken.CommentToken comment) {
        Comment node = document.createComment(comment.getData());
        node.setBogus(comment.bogus);
        document.appendChild(node);
        return node;
    }

    /**
     * Adds character data at the current insertion point, merging runs so that two consecutive
     * tokens "a" and "b" become a single Text node "ab".
     */
    public void insertCharacters(HtmlToken.CharacterToken token) {
        NodePair point = getInsertionPoint().copy();
        // 9: document node
        if (point.getFirst().getNodeType() == 9) {
            return;
        }

        // 3: text node
        if (point.getFirst().getLastChild() != null && point.getFirst().getLastChild().getNodeType() == 3) {
            ((Text) point.getFirst().getLastChild()).appendData(token.getData());
        } else {
            // A new Text node is created only when the parent's last child isn't text.
            Text text = document.createTextNode(token.getData());
            if (point.getSecond() == null) {
                point.getFirst().appendChild(text);
            } else {
                point.getFirst().insertBefore(text, point.getSecond());
            }
        }
    }

    /**
     * Builds an element in the given namespace from a start tag and copies attributes with
     * setAttribute; unlike createHtmlElement, any exception from an attribute propagates. When a
     * form element is set and the tag is one of the listed controls, the element is tied to that
     * form if it implements IFormAssociatedElement.
     */
    public Element createForeignElement(HtmlToken.StartTagToken token, String namespace) {
        Element element = document.createElementNS(namespace, token.getTagName());

        for (HtmlToken.TagToken.Attribute attr : token.attributes) {
            element.setAttribute(attr.name.toString(), attr.value.toString());
        }

        InternedName tagName = token.getQualifiedName();

        // The tag match uses the token's qualified name, not the tag name used to create the
        // element.
        if ((ObjectUtils.areEqual(TagNames.BUTTON, tagName)
                || ObjectUtils.areEqual(TagNames.FIELDSET, tagName)
                || ObjectUtils.areEqual(TagNames.INPUT, tagName)
                || ObjectUtils.areEqual(TagNames.KEYGEN, tagName)
                || ObjectUtils.areEqual(TagNames.LABEL, tagName)
                || ObjectUtils.areEqual(TagNames.OBJECT, tagName)
                || ObjectUtils.areEqual(TagNames.OUTPUT, tagName)
                || ObjectUtils.areEqual(TagNames.SELECT, tagName)
                || ObjectUtils.areEqual(TagNames.TEXTAREA, tagName)
                || ObjectUtils.areEqual(TagNames.IMG, tagName))
                && getFormElement() != null) {
            IFormAssociatedElement formAssociated = ValueConverter.castTo(element, IFormAssociatedElement.class);
            if (formAssociated != null) {
                formAssociated.setForm(getFormElement());
            }
        }

        return element;
    }

    /**
     * Builds an HTML-namespace element and sets each attribute as an Attr node. An attribute whose
     * creation or assignment throws a DOMException with code 5 or 14 is dropped and the remaining
     * ones are still added; any other code propagates and no element is returned.
     */
    public Element createHtmlElement(HtmlToken.StartTagToken token) {
        Element element = document.createElement(token.getTagName());
        for (HtmlToken.TagToken.Attribute attr : token.attributes) {
            try {
                Attr attribute = document.createAttribute(attr.name.toString());
                attribute.setValue(attr.value.toString());
                element.setAttributeNode(attribute);
            } catch (DOMException ex) {
                // attributes rejected with codes 5 and 14 are skipped
                if ((ex.getCode() & 0xFFFFFFFFL) == 5L || (ex.getCode() & 0xFFFFFFFFL) == 14L) {
                    continue;
                }
                throw ex;
            }
        }
        return element;
    }

    /**
     * Same as insertForeignElement but for the HTML namespace; the new element also becomes the
     * current node.
     */
    public Element insertElementFromToken(HtmlToken.StartTagToken token) {
        Element element = createHtmlElement(token);
        insertAdjustedElement(element);
        return element;
    }

    public Element insertForeignElement(HtmlToken.StartTagToken token, String namespace) {
        Element element = createForeignElement(token, namespace);
        insertAdjustedElement(element);
        return element;
    }

    /**
     * Places an already created element at the current insertion point, before the reference node
     * if the point has one, and makes it the current node.
     */
    public Element insertAdjustedElement(Element element) {
        NodePair point = getInsertionPoint().copy();
        if (point.getSecond() == null) {
            point.getFirst().appendChild(element);
        } else {
            point.getFirst().insertBefore(element, point.getSecond());
        }
        // Must come after the insertion: getInsertionPoint reads the current node, so pushing
        // first would make the element its own parent.
        openElements2.push(element);
        return element;
    }

    public void pushOpenElement(Element element) {
        openElements2.push(element);
    }

    public Element popOpenElement() {
        return openElements2.pop();
    }

    public OpenElementStack getOpenElements2() {
        return openElements2;
    }

    /**
     * Pops open elements until one with one of the given names has been popped.
     */
    public boolean hasOpenElementIn(InternedName... names) {
        // Pops until an element with one of the names has been popped or the stack is empty. For
        // stack [html, body, p, b] and names {p}, it pops b, then p, returns true and leaves
        // [html, body]; with no p open it pops every element and returns false.
        while (openElements2.size() != 0) {
            if (ManagedArray.arrayIndexOf(names, openElements2.pop()._Tag) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops open elements until the given element has been popped.
     */
    public boolean isOnOpenStack(Element element) {
        // Matches by identity, not by tag name; an element that isn't open leaves the stack empty
        // and returns false.
        while (openElements2.size() != 0) {
            if (openElements2.pop() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops open elements until the current node has one of the given names.
     */
    public boolean hasOpenElementInScopeOf(InternedName... names) {
        // Unlike hasOpenElementIn, the matching element stays open as the current node. For [html,
        // table, tbody, tr, td] and names {tr, template, html}, it pops td and stops with tr on
        // top.
        while (openElements2.size() != 0) {
            if (ManagedArray.arrayIndexOf(names, openElements2.peek()._Tag) != -1) {
                return true;
            }
            openElements2.pop();
        }
        return false;
    }

    /**
     * Pops open elements until the current node is in the HTML namespace.
     */
    public boolean hasForeignElementOpen() {
        // Foreign elements above the first HTML-namespace element are popped; an empty stack
        // yields false.
        while (openElements2.size() != 0) {
            if (ObjectUtils.areEqual(openElements2.peek().getNamespaceURI(), Namespaces.HTML)) {
                return true;
            }
            openElements2.pop();
        }
        return false;
    }

    /**
     * Top of the open-element stack.
     */
    public Element currentNode() {
        return openElements2.peek();
    }

    /**
     * In fragment parsing, the context element stands in while only the synthetic root is open;
     * processToken uses this so that a context outside the HTML namespace sends the first tokens
     * to foreign content.
     */
    public Element adjustedCurrentNode() {
        if (getOpenElements2().size() == 1 && isFragmentParsing()) {
            return fragmentContext;
        } else {
            return currentNode();
        }
    }

    public HtmlTokenizer getTokenizer() {
        return tokenizer;
    }

    public void setInsertionMode(InsertionMode mode) {
        insertionMode2 = mode;
    }

    /**
     * Keeps one saved mode only, so a second save before a restore overwrites the first.
     * recoverAtCharacter saves here before switching to TEXT, letting restoreInsertionMode return
     * to the mode that met the start tag.
     */
    public void saveInsertionMode() {
        originalInsertionMode = insertionMode2;
    }

    /**
     * Restores whatever was last saved; before any save the field is null, so the mode becomes
     * null.
     */
    public void restoreInsertionMode() {
        insertionMode2 = originalInsertionMode;
    }

    public boolean isIgnoreNextLineFeed() {
        return ignoreNextLineFeed;
    }

    public void setIgnoreNextLineFeed(boolean ignoreNextLineFeed) {
        this.ignoreNextLineFeed = ignoreNextLineFeed;
    }

    public Element getHeadElement() {
        return headElement;
    }

    public void setHeadElement(Element headElement) {
        this.headElement = headElement;
    }

    public Element getFormElement() {
        return formElement;
    }

    public void setFormElement(Element formElement) {
        this.formElement = formElement;
    }

    public InsertionMode getInsertionMode() {
        return insertionMode2;
    }

    /**
     * True when an element named name is met in the scan before any html, table or template
     * boundary; a search for table itself succeeds because the target test runs before the
     * boundary test.
     */
    public boolean hasElementInScope(final InternedName name) {
        return hasScopeMatch(new PropertyGetter<InternedName, Boolean>() {
            @Override
            public Boolean invoke(InternedName tagName) {
                return ObjectUtils.areEqual(name, tagName);
            }
        });
    }

    /**
     * Classifies each tag: a match is the target, html, table or template ends the scan, and
     * anything else lets it go on.
     */
    private boolean hasScopeMatch(final PropertyGetter<InternedName, Boolean> test) {
        return scanOpenElements(new PropertyGetter<InternedName, Integer>() {
            @Override
            public Integer invoke(InternedName tagName) {
                if (test.invoke(tagName)) {
                    return ScopeKind.IN_TARGET;
                }
                if (stoppingScopeTags.invoke(tagName)) {
                    return ScopeKind.IN_EXTRA;
                }
                return ScopeKind.NONE;
            }
        });
    }

    /**
     * Same classification as hasScopeMatch plus a second set of boundary tags; the target test
     * still comes first, so a searched tag that is also in extra counts as found.
     */
    private boolean hasScopeMatchWithExtra(final PropertyGetter<InternedName, Boolean> test, final PropertyGetter<InternedName, Boolean> extra) {
        return scanOpenElements(new PropertyGetter<InternedName, Integer>() {
            @Override
            public Integer invoke(InternedName tagName) {
                if (test.invoke(tagName)) {
                    return ScopeKind.IN_TARGET;
                }
                if (stoppingScopeTags.invoke(tagName)) {
                    return ScopeKind.IN_EXTRA;
                }
                if (extra.invoke(tagName)) {
                    return ScopeKind.IN_EXTRA;
                }
                return ScopeKind.NONE;
            }
        });
    }

    /**
     * Button scope: a button element also ends the scan.
     */
    public boolean hasElementInButtonScope(final InternedName name) {
        return hasScopeMatchWithExtra(new PropertyGetter<InternedName, Boolean>() {
            @Override
            public Boolean invoke(InternedName tagName) {
                return ObjectUtils.areEqual(name, tagName);
            }
        }, buttonScopeStop);
    }

    /**
     * Takes no name: true when a tbody, thead or tfoot is reached before html, table or template.
     */
    public boolean hasElementInTableScope() {
        return hasScopeMatchWithStop(tableStopTags);
    }

    /**
     * True when any h1 to h6 is reached before html, table or template.
     */
    public boolean hasElementInDefaultScope() {
        return hasScopeMatchWithStop(specialTags);
    }

    /**
     * True when a td or th is reached before html, table or template.
     */
    public boolean hasElementInSelectScope() {
        return hasScopeMatchWithStop(formStopTags);
    }

    /**
     * Same boundary as hasElementInScope but built on hasScopeMatchWithStop; ol and ul don't end
     * this scan, unlike hasElementInListItemScope.
     */
    public boolean hasElementInListScope(final InternedName name) {
        return hasScopeMatchWithStop(new PropertyGetter<InternedName, Boolean>() {
            @Override
            public Boolean invoke(InternedName tagName) {
                return ObjectUtils.areEqual(name, tagName);
            }
        });
    }

    /**
     * Uses tableScopeStop as the boundary; the target test runs first.
     */
    private boolean hasScopeMatchWithStop(final PropertyGetter<InternedName, Boolean> test) {
        return scanOpenElements(new PropertyGetter<InternedName, Integer>() {
            @Override
            public Integer invoke(InternedName tagName) {
                if (test.invoke(tagName)) {
                    return ScopeKind.IN_TARGET;
                }
                if (tableScopeStop.invoke(tagName)) {
                    return ScopeKind.IN_EXTRA;
                }
                return ScopeKind.NONE;
            }
        });
    }

    /**
     * An ol or ul ends the scan in addition to html, table and template.
     */
    public boolean hasElementInListItemScope(final InternedName name) {
        return hasScopeMatchWithExtra(new PropertyGetter<InternedName, Boolean>() {
            @Override
            public Boolean invoke(InternedName tagName) {
                return ObjectUtils.areEqual(name, tagName);
            }
        }, listScopeStop);
    }

    /**
     * Has no boundary at all, so any open select anywhere in the stack gives true.
     */
    public boolean hasOpenSelect() {
        return scanOpenElements(new PropertyGetter<InternedName, Integer>() {
            @Override
            public Integer invoke(InternedName tagName) {
                if (ObjectUtils.areEqual(TagNames.SELECT, tagName)) {
                    return ScopeKind.IN_TARGET;
                }
                return ScopeKind.NONE;
            }
        });
    }

    /**
     * Walks the open elements until the scope reports a target (true) or a boundary (false).
     */
    private boolean scanOpenElements(PropertyGetter<InternedName, Integer> scope) {
        // The scope result decides each step: IN_TARGET returns true, IN_EXTRA leaves the loop and
        // returns false, and NONE moves on; running out of elements also gives false.
        IEnumerator2 iterator = getOpenElements2().iterator();
        try {
            int result;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                Element element = (Element) iterator.next();
                result = scope.invoke(element._Tag).intValue();
                if (result == ScopeKind.IN_TARGET) {
                    return true;
                }
            }
            while (result != ScopeKind.IN_EXTRA);
            return false;
        } finally {
            // The enumerator is disposed on every exit path, including the early returns.
            if (iterator != null) {
                iterator.dispose();
            }
        }
    }

    /**
     * Decides by tag name only, ignoring namespace; runAdoptionAgency uses it to find the furthest
     * block above a formatting element.
     */
    public boolean isSpecialElement(Element element) {
        InternedName tagName = element._Tag;
        return ObjectUtils.areEqual(TagNames.ADDRESS, tagName) || ObjectUtils.areEqual(TagNames.APPLET, tagName) || ObjectUtils.areEqual(TagNames.AREA, tagName) || ObjectUtils.areEqual(TagNames.ARTICLE, tagName)
                || ObjectUtils.areEqual(TagNames.ASIDE, tagName) || ObjectUtils.areEqual(TagNames.BASE, tagName) || ObjectUtils.areEqual(TagNames.BASEFONT, tagName) || ObjectUtils.areEqual(TagNames.BGSOUND, tagName) || ObjectUtils.areEqual(TagNames.BLOCKQUOTE, tagName) || ObjectUtils.areEqual(TagNames.BODY, tagName) || ObjectUtils.areEqual(TagNames.BR, tagName) || ObjectUtils.areEqual(TagNames.BUTTON, tagName) || ObjectUtils.areEqual(TagNames.CAPTION, tagName) || ObjectUtils.areEqual(TagNames.CENTER, tagName)
                || ObjectUtils.areEqual(TagNames.COL, tagName) || ObjectUtils.areEqual(TagNames.COLGROUP, tagName) || ObjectUtils.areEqual(TagNames.COMMAND, tagName) || ObjectUtils.areEqual(TagNames.DD, tagName) || ObjectUtils.areEqual(TagNames.DETAILS, tagName) || ObjectUtils.areEqual(TagNames.DIR, tagName) || ObjectUtils.areEqual(TagNames.DIV, tagName)
                || ObjectUtils.areEqual(TagNames.DL, tagName) || ObjectUtils.areEqual(TagNames.DT, tagName) || ObjectUtils.areEqual(TagNames.EMBED, tagName) || ObjectUtils.areEqual(TagNames.FIELDSET, tagName) || ObjectUtils.areEqual(TagNames.FIGCAPTION, tagName) || ObjectUtils.areEqual(TagNames.FIGURE, tagName) || ObjectUtils.areEqual(TagNames.FOOTER, tagName)
                || ObjectUtils.areEqual(TagNames.FORM, tagName) || ObjectUtils.areEqual(TagNames.FRAME, tagName) || ObjectUtils.areEqual(TagNames.FRAMESET, tagName) || ObjectUtils.areEqual(TagNames.H1, tagName) || ObjectUtils.areEqual(TagNames.H2, tagName) || ObjectUtils.areEqual(TagNames.H3, tagName)
                || ObjectUtils.areEqual(TagNames.H4, tagName) || ObjectUtils.areEqual(TagNames.H5, tagName) || ObjectUtils.areEqual(TagNames.H6, tagName) || ObjectUtils.areEqual(TagNames.HEAD, tagName) || ObjectUtils.areEqual(TagNames.HEADER, tagName) || ObjectUtils.areEqual(TagNames.HGROUP, tagName) || ObjectUtils.areEqual(TagNames.HR, tagName)
                || ObjectUtils.areEqual(TagNames.HTML, tagName) || ObjectUtils.areEqual(TagNames.IFRAME, tagName) || ObjectUtils.areEqual(TagNames.IMG, tagName) || ObjectUtils.areEqual(TagNames.INPUT, tagName) || ObjectUtils.areEqual(TagNames.ISINDEX, tagName) || ObjectUtils.areEqual(TagNames.LI, tagName) || ObjectUtils.areEqual(TagNames.LINK, tagName)
                || ObjectUtils.areEqual(TagNames.LISTING, tagName) || ObjectUtils.areEqual(TagNames.MARQUEE, tagName) || ObjectUtils.areEqual(TagNames.MENU, tagName) || ObjectUtils.areEqual(TagNames.META, tagName) || ObjectUtils.areEqual(TagNames.NAV, tagName) || ObjectUtils.areEqual(TagNames.NOEMBED, tagName) || ObjectUtils.areEqual(TagNames.NOFRAMES, tagName)
                || ObjectUtils.areEqual(TagNames.NOSCRIPT, tagName) || ObjectUtils.areEqual(TagNames.OBJECT, tagName) || ObjectUtils.areEqual(TagNames.OL, tagName) || ObjectUtils.areEqual(TagNames.P, tagName) || ObjectUtils.areEqual(TagNames.PARAM, tagName) || ObjectUtils.areEqual(TagNames.PLAINTEXT, tagName) || ObjectUtils.areEqual(TagNames.PRE, tagName)
                || ObjectUtils.areEqual(TagNames.SCRIPT, tagName) || ObjectUtils.areEqual(TagNames.SECTION, tagName) || ObjectUtils.areEqual(TagNames.SELECT, tagName) || ObjectUtils.areEqual(TagNames.STYLE, tagName) || ObjectUtils.areEqual(TagNames.SUMMARY, tagName) || ObjectUtils.areEqual(TagNames.TABLE, tagName) || ObjectUtils.areEqual(TagNames.TBODY, tagName)
                || ObjectUtils.areEqual(TagNames.TD, tagName) || ObjectUtils.areEqual(TagNames.TEMPLATE, tagName) || ObjectUtils.areEqual(TagNames.TEXTAREA, tagName) || ObjectUtils.areEqual(TagNames.TFOOT, tagName) || ObjectUtils.areEqual(TagNames.TH, tagName)
                || ObjectUtils.areEqual(TagNames.THEAD, tagName) || ObjectUtils.areEqual(TagNames.TITLE, tagName) || ObjectUtils.areEqual(TagNames.TR, tagName) || ObjectUtils.areEqual(TagNames.UL, tagName) || ObjectUtils.areEqual(TagNames.WBR, tagName) || ObjectUtils.areEqual(TagNames.XMP, tagName);
    }

    /**
     * Results of a scope callback for scanOpenElements; the int constants must match the numbers
     * registered below, since the registration maps each name to those values.
     */
    private static final class ScopeKind extends EnumUtils {
        public static final int NONE = 0;
        public static final int IN_TARGET = 1;
        public static final int IN_EXTRA = 2;

        static {
            EnumUtils.register(new EnumUtils.SimpleEnum(ScopeKind.class, Integer.class) {
                {
                    addConstant("None", 0L);
                    addConstant("InTarget", 1L);
                    addConstant("InExtra", 2L);
                }
            });
        }
    }

    /**
     * Appends an element to the active formatting list after trimming duplicates. Only entries met
     * before the first marker are counted; when the third entry with the same tag and attributes
     * is found it is removed, so at most three such entries remain after the append.
     */
    public void pushActiveFormatting(Element element) {
        int count = 0;

        IEnumerator2 enumerator = activeFormatting.getEnumerator();
        while (enumerator.hasNext()) {
            Element entry = (Element) enumerator.next();
            if (entry == null) {
                // marker
                break;
            }

            if (hasSameTagAndAttributes(element, entry)) {
                count++;
            }
            // Checked after each entry, but count only changes on a match, so the removed entry is
            // always the third match met.
            if (count == 3) {
                activeFormatting.removeItem(entry);
                break;
            }
        }
        activeFormatting.addItem(element);
    }

    /**
     * Equal tags and equal attribute counts are required first; then each attribute of a must
     * exist in b by name with an ordinally equal value, which together with equal counts means
     * both carry the same attributes.
     */
    private boolean hasSameTagAndAttributes(Element a, Element b) {
        if (!ObjectUtils.areEqual(a._Tag, b._Tag)) {
            return false;
        }
        if (a.getAttributes().getLength() != b.getAttributes().getLength()) {
            return false;
        }

        Iterator iterator = a.getAttributes().iterator();
        try {
            while (iterator.hasNext()) {
                Attr attr = (Attr) iterator.next();
                Attr other = b.getAttributeNode(attr.getName());
                if (other == null) {
                    return false;
                }
                if (!StringHelper.isEqualOrdinal(attr.getValue(), other.getValue())) {
                    return false;
                }
            }
            return true;
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reopens formatting elements that were closed since they were recorded. Nothing happens when
     * the list is empty or the entry returned by peek is a marker or still open.
     */
    public void reconstructActiveFormatting() {
        if (activeFormatting.size() == 0) {
            return;
        }
        Element element = activeFormatting.peek();
        if (element == null || containsOpenElement(element)) {
            return;
        }

        // Steps back from the last entry to the nearest marker or still-open entry, or to index
        // zero; L records that index zero was reached, so the entry there is itself reopened
        // rather than skipped.
        int i = activeFormatting.size() - 1;
        boolean L = false;

        while (true) {
            if (i == 0) {
                L = true;
                break;
            }
            element = activeFormatting.get_Item(--i);
            if (element == null || containsOpenElement(element)) {
                break;
            }
        }

        // Walks forward from the stopping point, reopening each entry up to the last. For [marker,
        // b, i] with b and i closed, the back step stops at 0 with L false, so b at 1 and then i
        // at 2 are recreated; for [b, i] it stops at 0 with L true, and b at 0 is recreated first.
        do {
            if (!L) {
                element = activeFormatting.get_Item(++i);
            }

            L = false;
            // Each clone is inserted at the current insertion point and pushed, so each later
            // clone nests inside the one before it.
            Element clone = insertElementByName(element._Tag.getName());
            Iterator iterator = element.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    Attr attr = (Attr) iterator.next();
                    // Attributes are copied onto the clone through fresh Attr nodes created by the
                    // original's document.
                    Attr attribute = element.nodeDocument.createAttribute(attr.getName());
                    attribute.setValue(attr.getValue());
                    clone.getAttributes().setNamedItem(attribute);
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The clone replaces the list entry, so the next call sees it as open and stops there.
            activeFormatting.set_Item(i, clone);
        } while (i != activeFormatting.size() - 1);

    }

    public void clearFormattingList() {
        // Removes entries as they are enumerated, up to and including the first marker; with no
        // marker the whole list is cleared.
        IndexedEnumerator enumerator = (IndexedEnumerator) activeFormatting.getEnumerator();
        while (enumerator.hasNext()) {
            Element element = (Element) enumerator.next();
            activeFormatting.removeAt(enumerator.getIndex());
            if (element == null) {
                break;
            }
        }
    }

    public boolean removeActiveFormatting(Element element) {
        return activeFormatting.removeItem(element);
    }

    /**
     * Compares by identity across the whole list, markers included, unlike findActiveFormatting.
     */
    public boolean containsActiveFormatting(Element element) {
        IEnumerator2 enumerator = activeFormatting.getEnumerator();
        while (enumerator.hasNext()) {
            if (enumerator.next() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry named name before a marker, or null if there is none.
     */
    public Element findActiveFormatting(InternedName name) {
        IEnumerator2 enumerator = activeFormatting.getEnumerator();
        while (enumerator.hasNext()) {
            Element element = (Element) enumerator.next();
            // stop at the last marker
            if (element == null) {
                break;
            }
            if (ObjectUtils.areEqual(element._Tag, name)) {
                return element;
            }
        }
        return null;
    }

    /**
     * A null entry is the marker that findActiveFormatting, pushActiveFormatting and
     * clearFormattingList stop at.
     */
    public void pushFormattingMarker() {
        activeFormatting.addItem(null);
    }

    /**
     * No scope boundary applies: any open element with this tag name counts.
     */
    public boolean hasOpenElementOfTag(InternedName name) {
        IEnumerator2 enumerator = openElements2.iterator();
        while (enumerator.hasNext()) {
            if (ObjectUtils.areEqual(((Element) enumerator.next())._Tag, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Identity check over the whole stack.
     */
    public boolean containsOpenElement(Element element) {
        IEnumerator2 enumerator = openElements2.iterator();
        while (enumerator.hasNext()) {
            if (enumerator.next() == element) {
                return true;
            }
        }
        return false;
    }

    /**
     * With a null name, pops the current node while it is dd, dt, li, optgroup, option, p, rp or
     * rt. With a name, pops the same tags but stops once the current node has that name: for [ul,
     * li, p] and name li, p is popped and li stays.
     */
    public void generateImpliedEndTags(InternedName name) {
        if (name == null) {
            while (ObjectUtils.areEqual(TagNames.DD, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.DT, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.LI, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.OPTGROUP, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.OPTION, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.P, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.RP, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.RT, currentNode()._Tag)) {
                popOpenElement();
            }
            return;
        }

        while (true) {
            if (ObjectUtils.areEqual(currentNode()._Tag, name)) {
                return;
            }
            if (!(ObjectUtils.areEqual(TagNames.DD, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.DT, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.LI, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.OPTGROUP, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.OPTION, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.P, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.RP, currentNode()._Tag) || ObjectUtils.areEqual(TagNames.RT, currentNode()._Tag))) {
                break;
            }
            popOpenElement();
        }
    }

    /**
     * Closes implied elements other than p, reports an error when the current node then isn't p,
     * and pops up to and including the nearest p.
     */
    public void generateAllImpliedEndTags() {
        generateImpliedEndTags(TagNames.P);
        if (!ObjectUtils.areEqual(currentNode()._Tag, TagNames.P)) {
            reportUnexpectedToken(insertionMode2);
        }
        hasOpenElementIn(new InternedName[]{TagNames.P});
    }

    /**
     * Only generates implied end tags with no exception; tableContext is created by
     * initTableContext0, not here.
     */
    public void initTableContext() {
        generateImpliedEndTags((InternedName) null);
    }

    /**
     * Handles an end tag for a formatting element by rebuilding misnested formatting around the
     * furthest block. The fast path pops the current node when it already has this name, drops it
     * from the formatting list and returns false. Otherwise up to eight outer passes run; each may
     * return early, may delegate to the mode's generic end-tag handling when no formatting element
     * is found, or restructures the tree and loops.
     */
    public boolean runAdoptionAgency(InternedName name) {
        if (ObjectUtils.areEqual(currentNode()._Tag, name)) {
            Element current = currentNode();
            // isOnOpenStack pops up to and including this element, which here is just the top.
            isOnOpenStack(current);
            if (containsActiveFormatting(current)) {
                removeActiveFormatting(current);
            }
            return false;
        }

        int i = 0;
        // The counter is bumped first, so at most eight passes run before returning true.
        while (i < 8) {
            i++;
            Element formatting = findActiveFormatting(name);
            if (formatting == null) {
                return insertionMode2.processAnyOtherEndTag(currentToken, this);
            }
            // A formatting element that is no longer open is dropped from the list with an error,
            // and the token counts as handled.
            if (!containsOpenElement(formatting)) {
                reportUnexpectedToken(insertionMode2);
                removeActiveFormatting(formatting);
                return true;
            }
            // Out of scope: the error is reported and both the stack and the list stay untouched.
            if (!hasElementInScope(formatting._Tag)) {
                reportUnexpectedToken(insertionMode2);
                return false;
            }

            // Misnesting is only reported here; the algorithm still goes on.
            if (!currentNode().equals(formatting)) {
                reportUnexpectedToken(insertionMode2);
            }

            Element furthest = null;
            // The search for the furthest block starts at the formatting element's own index and
            // moves toward the current node, taking the first special element.
            int formattingIndex = openElements2.indexOf(formatting);
            for (int index = formattingIndex; index < openElements2.size(); index++) {
                Element candidate = openElements2.get(index);
                if (isSpecialElement(candidate)) {
                    furthest = candidate;
                    break;
                }
            }
            // No special element above it: pop up to and including the formatting element and
            // forget it, which simply closes it.
            if (furthest == null) {
                isOnOpenStack(formatting);
                removeActiveFormatting(formatting);
                return true;
            }

            // The element just below the formatting element on the stack becomes the parent for
            // the rebuilt chain.
            Element commonAncestor = openElements2.get(formattingIndex - 1);
            // Remembers the list position so that the formatting element's clone can be put back
            // in the same place.
            int bookmark = activeFormatting.indexOf(formatting);
            Element node = furthest;
            Element lastNode = furthest;

            int innerCounter = 0;
            int removedIndex = -1;
            // Climbs from the furthest block toward the formatting element. Open nodes step via
            // above; after a removal, removedIndex minus one picks the element now at the index
            // just below the removed slot. Nodes not in the formatting list are dropped from the
            // stack; others are cloned, the clone replaces them in both structures, and lastNode
            // is moved under the clone, building a chain up from the furthest block.
            while (true) {
                innerCounter++;
                if (containsOpenElement(node)) {
                    node = openElements2.above(node);
                } else if (removedIndex != -1) {
                    node = openElements2.elementAt(removedIndex - 1);
                    removedIndex = -1;
                }
                if (node == formatting)
                    break;

                // From the fourth pass on, a node still in the list is dropped from it, so the
                // check below then removes it from the stack as well.
                if (innerCounter > 3 && containsActiveFormatting(node)) {
                    removeActiveFormatting(node);
                }
                if (!containsActiveFormatting(node)) {
                    removedIndex = getOpenElements2().indexOf(node);
                    getOpenElements2().remove(node);
                    continue;
                }
                Element clone = document.createElement(node._Tag.getName());
                Iterator iterator = node.getAttributes().iterator();
                try {
                    while (iterator.hasNext()) {
                        Attr attr = (Attr) iterator.next();
                        clone.setAttribute(attr.getName(), attr.getValue());
                    }
                } finally {
                    if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // The clone is appended to the common ancestor here, and lastNode is then
                // reparented into it.
                commonAncestor.appendChild(clone);
                activeFormatting.set_Item(activeFormatting.indexOf(node), clone);
                openElements2.set(openElements2.indexOf(node), clone);

                node = clone;
                if (lastNode.getParentNode() != null) {
                    lastNode.getParentNode().removeChild(lastNode);
                }
                node.appendChild(lastNode);
                lastNode = node;
            }

            // The finished chain goes under the common ancestor, or is foster-parented when that
            // ancestor is a table or table-section element and the flag is on.
            NodePair point = getInsertionPoint(commonAncestor).copy();
            if (point.getSecond() != null) {
                point.getFirst().insertBefore(lastNode, point.getSecond());
            } else {
                point.getFirst().appendChild(lastNode);
            }
            // A fresh copy of the formatting element takes over all children of the furthest block
            // and becomes its only child.
            Element clone = document.createElement(formatting._Tag.getName());

            Iterator iterator = formatting.getAttributes().iterator();
            try {
                while (iterator.hasNext()) {
                    Attr attr = (Attr) iterator.next();
                    clone.setAttribute(attr.getName(), attr.getValue());
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            while (furthest.hasChildNodes()) {
                clone.appendChild(furthest.getFirstChild());
            }
            furthest.appendChild(clone);

            // The formatting entry is replaced by its clone at the bookmark, and on the stack the
            // clone goes at the index just after the furthest block.
            removeActiveFormatting(formatting);
            activeFormatting.insertItem(bookmark, clone);
            openElements2.remove(formatting);

            openElements2.insert(openElements2.indexOf(furthest) + 1, clone);
        }
        // Reached after all eight passes.
        return true;
    }

    /**
     * Insertion point for the current node.
     */
    public NodePair getInsertionPoint() {
        return getInsertionPoint(null);
    }

    /**
     * Returns where a new node should go: the pair's first part is the parent and its second, when
     * not null, is the node to insert before. Foster parenting applies only when the flag is on
     * and the target is a table, tbody, tfoot, thead or tr.
     */
    public NodePair getInsertionPoint(Element target) {
        Element element = (target != null) ? target : currentNode();

        Node node;
        if (isFosterParenting() && (ObjectUtils.areEqual(TagNames.TABLE, element._Tag) || ObjectUtils.areEqual(TagNames.TBODY, element._Tag)
                || ObjectUtils.areEqual(TagNames.TFOOT, element._Tag) || ObjectUtils.areEqual(TagNames.THEAD, element._Tag) || ObjectUtils.areEqual(TagNames.TR, element._Tag))) {
            Element template = getOpenElements2().find(TagNames.TEMPLATE);
            Element table = getOpenElements2().find(TagNames.TABLE);

            // When find locates a template at a higher stack index than the located table, or
            // finds no table at all, the node goes into that template's content fragment.
            if (template != null && (table == null || getOpenElements2().indexOf(template) > getOpenElements2().indexOf(table))) {
                DocumentFragment content = ((IDocumentFragmentElement) template).getContent();
                return new NodePair(content);
            } else if (table == null) {
                // No table or template open: the stack's root becomes the parent.
                Element root = openElements2.root();
                return new NodePair(root);
            } else if (table.getParentNode() != null) {
                // Inserts before the table in its parent: for body containing a table, with foster
                // parenting on and target tr, the result is (body, table), so new nodes land just
                // before the table.
                return new NodePair(table.getParentNode(), table);
            } else {
                // A table with no parent hands over to the element above it on the stack.
                node = getOpenElements2().above(table);
            }

        } else {
            node = element;
        }

        // Any IDocumentFragmentElement target is swapped for its content fragment, so children of
        // a template go into that fragment rather than into the element.
        IDocumentFragmentElement fragment = ValueConverter.castTo(node, IDocumentFragmentElement.class);
        if (fragment != null) {
            node = fragment.getContent();
        }
        return new NodePair(node);
    }

    public void resetTokenizer() {
        tokenizer.reset();
    }

    /**
     * Each call replaces any earlier table context with a new one.
     */
    public void initTableContext0() {
        tableContext = new TableContext();
    }

    public TableContext getTableContext() {
        return tableContext;
    }

    public boolean isFosterParenting() {
        return fosterParenting;
    }

    public void setFosterParenting(boolean fosterParenting) {
        this.fosterParenting = fosterParenting;
    }

    public boolean isFragmentParsing() {
        return fragmentParsing;
    }

    public TemplateModeStack getTemplateModes() {
        return templateModes;
    }

    /**
     * Null when no template mode has been pushed.
     */
    public InsertionMode getCurrentTemplateMode() {
        if (templateModes.size() == 0) {
            return null;
        }
        return templateModes.peek();
    }

    public DomContext getParser() {
        return parser;
    }

    /**
     * Requires the current token to be a start tag, since it is cast as one. Inserts that element,
     * moves the tokenizer to the given state and enters TEXT, saving the mode first so
     * restoreInsertionMode returns to the caller's mode.
     */
    public void recoverAtCharacter(int state) {
        insertElementFromToken((HtmlToken.StartTagToken) currentToken);
        tokenizer.setState(state);
        saveInsertionMode();
        setInsertionMode(InsertionMode.TEXT);
    }

    /**
     * Only reports the error; parsing continues until stop is called.
     */
    public void processEndOfFile() {
        reportError(ParseErrors.Messages.UNEXPECTED_END_OF_FILE);
    }

    /**
     * Chooses the insertion mode from the open elements, taking the first entry the enumerator
     * yields whose tag decides a mode. When the enumerator reaches the stack's root it sets
     * reachedRoot, and with fragmentCase the context element is examined in its place. If no entry
     * decides, the mode is left as it was.
     */
    public void resetInsertionMode(boolean fragmentCase) {
        boolean reachedRoot = false;
        IEnumerator2 enumerator = openElements2.iterator();
        Element last = openElements2.root();
        while (enumerator.hasNext()) {
            Element node = (Element) enumerator.next();

            if (node == last) {
                reachedRoot = true;
                if (fragmentCase) {
                    node = fragmentContext;
                }
            }

            InternedName tagName = node._Tag;
            // A select checks its ancestors: reaching the root or a template gives IN_SELECT, and
            // a table gives IN_SELECT_IN_TABLE. For the select at the top of [html, body, table,
            // tr, td, select], the walk goes td, tr, table and picks IN_SELECT_IN_TABLE; for
            // [html, body, select] it reaches html and picks IN_SELECT.
            if (ObjectUtils.areEqual(TagNames.SELECT, tagName)) {
                if (!reachedRoot) {
                    Element ancestor = node;
                    do {
                        if (ancestor == last) {
                            setInsertionMode(InsertionMode.IN_SELECT);
                            return;
                        }
                        // Index minus one is the element just below on the stack, closer to the
                        // root.
                        ancestor = openElements2.get(openElements2.indexOf(ancestor) - 1);
                        if (ObjectUtils.areEqual(ancestor._Tag, TagNames.TEMPLATE)) {
                            setInsertionMode(InsertionMode.IN_SELECT);
                            return;
                        }
                    } while (!(ObjectUtils.areEqual(ancestor._Tag, TagNames.TABLE)));
                    setInsertionMode(InsertionMode.IN_SELECT_IN_TABLE);
                    return;
                } else {
                    setInsertionMode(InsertionMode.IN_SELECT);
                    return;
                }
            } else if ((ObjectUtils.areEqual(TagNames.TD, tagName) || ObjectUtils.areEqual(TagNames.TH, tagName)) && !reachedRoot) {
                // Cells count only below the root; a td or th examined at the root, as a fragment
                // context, falls through to IN_BODY.
                setInsertionMode(InsertionMode.IN_CELL);
                return;
            } else if (ObjectUtils.areEqual(TagNames.TR, tagName)) {
                setInsertionMode(InsertionMode.IN_ROW);
                return;
            } else if (ObjectUtils.areEqual(TagNames.TBODY, tagName) || ObjectUtils.areEqual(TagNames.THEAD, tagName) || ObjectUtils.areEqual(TagNames.TFOOT, tagName)) {
                setInsertionMode(InsertionMode.IN_TABLE_BODY);
                return;
            } else if (ObjectUtils.areEqual(TagNames.CAPTION, tagName)) {
                setInsertionMode(InsertionMode.IN_CAPTION);
                return;
            } else if (ObjectUtils.areEqual(TagNames.COLGROUP, tagName)) {
                setInsertionMode(InsertionMode.IN_COLUMN_GROUP);
                return;
            } else if (ObjectUtils.areEqual(TagNames.TABLE, tagName)) {
                setInsertionMode(InsertionMode.IN_TABLE);
                return;
            } else if (ObjectUtils.areEqual(TagNames.TEMPLATE, tagName)) {
                // Takes the top of the template-mode stack, which is null when that stack is
                // empty.
                setInsertionMode(getCurrentTemplateMode());
                return;
            } else if (ObjectUtils.areEqual(TagNames.HEAD, tagName)) {
                // A head found at the root gives IN_BODY rather than IN_HEAD.
                if (reachedRoot) {
                    setInsertionMode(InsertionMode.IN_BODY);
                    return;
                } else {
                    setInsertionMode(InsertionMode.IN_HEAD);
                    return;
                }
            } else if (ObjectUtils.areEqual(TagNames.BODY, tagName)) {
                setInsertionMode(InsertionMode.IN_BODY);
                return;
            } else if (ObjectUtils.areEqual(TagNames.FRAMESET, tagName)) {
                setInsertionMode(InsertionMode.IN_FRAMESET);
                return;
            } else if (ObjectUtils.areEqual(TagNames.HTML, tagName)) {
                // Whether a head element has been recorded decides between BEFORE_HEAD and
                // AFTER_HEAD.
                if (getHeadElement() == null) {
                    setInsertionMode(InsertionMode.BEFORE_HEAD);
                } else {
                    setInsertionMode(InsertionMode.AFTER_HEAD);
                }
                return;
            } else if (reachedRoot) {
                // Any other tag at the root falls back to IN_BODY; elsewhere the walk just moves
                // on.
                setInsertionMode(InsertionMode.IN_BODY);
                return;
            }
        }
    }

    /**
     * Pops until the current node is tbody, tfoot, thead, template or html, leaving that element
     * open.
     */
    public void handleHeadTags() {
        hasOpenElementInScopeOf(TagNames.TBODY, TagNames.TFOOT, TagNames.THEAD, TagNames.TEMPLATE, TagNames.HTML);
    }

    /**
     * Pops until the current node is tr, template or html, leaving that element open.
     */
    public void handleTableChildTags() {
        hasOpenElementInScopeOf(TagNames.TR, TagNames.TEMPLATE, TagNames.HTML);
    }

    /**
     * Closes the open cell: generates implied end tags, reports when the current node isn't a td
     * or th, pops through the nearest td or th, clears formatting entries up to the marker and
     * returns to IN_ROW.
     */
    public void handleOptionGroup() {
        initTableContext();
        if (!ObjectUtils.areEqual(TagNames.TD, currentNode()._Tag)
                && !ObjectUtils.areEqual(TagNames.TH, currentNode()._Tag)) {
            reportUnexpectedToken(insertionMode2);
        }
        hasOpenElementIn(TagNames.TD, TagNames.TH);
        clearFormattingList();
        setInsertionMode(InsertionMode.IN_ROW);
    }

    /**
     * Rewrites attribute names in place on the token's own name buffers when ForeignNames maps
     * them to another spelling; the same token is returned.
     */
    public HtmlToken adjustAttributeNames(HtmlToken token) {
        for (HtmlToken.TagToken.Attribute attribute : ((HtmlToken.TagToken) token).attributes) {
            String name = attribute.name.toString();
            String adjusted = ForeignNames.adjustAttributeName(name);
            if (!ObjectUtils.areEqual(name, adjusted)) {
                attribute.name.setLength(0);
                attribute.name.append(adjusted);
            }
        }
        return token;
    }

    /**
     * Returns the token unchanged.
     */
    public HtmlToken adjustMathMlAttributes(HtmlToken token) {
        return token;
    }

    /**
     * Replaces the tag name only when ForeignNames gives a different spelling; the token is
     * changed in place and returned.
     */
    public HtmlToken adjustTagName(HtmlToken token) {
        HtmlToken.TagToken tagToken = (HtmlToken.TagToken) token;
        String name = tagToken.getTagName();
        String adjusted = ForeignNames.adjustTagName(name);
        if (!ObjectUtils.areEqual(name, adjusted)) {
            tagToken.setTagName(adjusted);
        }
        return token;
    }

    /**
     * Returns the token unchanged.
     */
    public HtmlToken adjustForeignAttributes(HtmlToken token) {
        return token;
    }

    /**
     * Clears the flag read by both parse loops; the token being processed still finishes first.
     */
    @Override
    public void stop() {
        running = false;
    }

    public void noop() {
    }

    /**
     * Wraps the script exception in an ErrorEvent and dispatches it on the current document.
     */
    public void dispatchErrorEvent(ScriptException exception) {
        getDocument().dispatchEvent(new ErrorEvent(exception));
    }

    /**
     * Builds the message from currentToken's type name and the mode's runtime class name, so
     * processToken must already have set currentToken.
     */
    public void reportUnexpectedToken(InsertionMode mode) {
        reportError(StringHelper.format("Unexpected token [{0}] when in state [{1}]",
                new Object[]{EnumHelper.getName(TokenType.class, currentToken.getType()), ObjectUtils.getType(mode).getName()}));
    }

    /**
     * Only flushes the tokenizer; no token is processed here.
     */
    public void processTokenFromSelf() {
        tokenizer.flush();
    }

    public void suspendTokenizer() {
        tokenizer.suspend();
    }

    @Override
    public void processText(String s) {
        tokenizer.write(s);
    }

    @Override
    public String toString() {
        // Shows the current token and the runtime class name of the current insertion mode.
        return StringHelper.format("DOMBuilder{{currentToken={0}, state={1}}}", new Object[]{currentToken, ObjectUtils.getType(insertionMode2).getName()});
    }
}

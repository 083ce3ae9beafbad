/*
 * Represents an element of the styled node tree that carries its own style information and
 * computes its style data on demand. accept drives a depth-first walk: it reports the element to a
 * ModuleContext, walks its children through visitChildren, then reports leaving, with root
 * elements using enterStyledElement/leaveStyledElement and others enterElement/leaveElement. Style
 * data is built on first use and cached in fields: the style sheet comes from the owner document,
 * the declaration is parsed from the style attribute, and layout info, font metrics and formatting
 * are computed through that style sheet, so getFormatting forces getLayoutInfo and both need
 * getStyleSheet. Named styles sit in a dictionary keyed by normalized name.
 */
package com.belvovio.metadata.internal.css.internal.dom;

import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.api.shared.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.core.api.shared.internal.info.StyleInfo;
import com.belvovio.metadata.internal.core.api.shared.internal.model.CssNode;
import com.belvovio.metadata.internal.core.api.shared.internal.model.CssSibling;
import com.belvovio.metadata.internal.core.api.shared.internal.nodes.ChildNodeList;
import com.belvovio.metadata.internal.core.api.shared.internal.nodes.ElementNode;
import com.belvovio.metadata.internal.core.api.shared.internal.nodes.Node2;
import com.belvovio.metadata.internal.core.api.shared.internal.nodes.TextNode;
import com.belvovio.metadata.internal.core.api.shared.internal.pipeline.BitStream;
import com.belvovio.metadata.internal.core.api.shared.internal.style.CssComputedStyle;
import com.belvovio.metadata.internal.core.api.shared.internal.style.CssComputedStyleList;
import com.belvovio.metadata.internal.core.api.shared.internal.style.CssExpression;
import com.belvovio.metadata.internal.core.api.shared.internal.style.CssFontMetrics;
import com.belvovio.metadata.internal.core.api.shared.internal.style.CssRule;
import com.belvovio.metadata.internal.core.api.shared.internal.style.StyleSheetOwner;
import com.belvovio.metadata.internal.core.api.shared.internal.validation.CssValidityCheck;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

public class StyledElement extends HtmlElementAttributes implements CssExpression {
    public String name = null;

    private BitStream styleSheet;
    /**
     * Chooses which visitor pair accept calls; the two-argument constructor sets it true, the
     * three-argument one takes it from the caller.
     */
    private boolean isRoot;
    private CssFontMetrics fontMetrics;
    private CssComputedStyle layoutInfo;
    private CssComputedStyle styleDeclaration;

    /**
     * Keys are normalized names; a null or empty name is stored under defaultStyleName, so all
     * such calls share one entry.
     */
    private Dictionary2<String, CssValidityCheck> namedStyles = new Dictionary2<String, CssValidityCheck>();
    private String defaultStyleName = "DEFAULT_STYLE";
    private CssRule formatting;
    /**
     * Filled on the first getStyleInfo call and reused after that.
     */
    private StyleInfo styleInfo = null;

    /**
     * The walk order is enter, then children, then leave, so a visitor sees every descendant
     * between the enter and leave calls of this element.
     */
    public void accept(final ModuleContext visitor) {
        // Without style info nothing is reported, neither this element nor anything below it.
        if (getStyleInfo() == null) {
            return;
        }

        // elements of kind 21 are not visited at all
        if (getStyleInfo().getKind().getCode() == 21) {
            return;
        }

        // A root element is announced through enterStyledElement; StyleVisitorBase leaves that
        // hook empty, so only an overriding visitor reacts to the root.
        if (isRoot) {
            visitor.enterStyledElement(this);
        } else {
            visitor.enterElement(this);
        }

        this.visitChildren(visitor);

        if (isRoot) {
            visitor.leaveStyledElement(this);
        } else {
            visitor.leaveElement(this);
        }
    }

    /**
     * StyledElement children recurse through their own accept, text nodes go to visitTextNode, and
     * any other child node is passed over without a callback.
     */
    public final void visitChildren(final ModuleContext visitor) {
        // kinds 6 and 7 do not descend when their owner is of kind 8 to 15
        if ((getStyleInfo().getKind().getCode() == 6 || getStyleInfo().getKind().getCode() == 7) &&
                getOwner() != null) {
            // The owner is cast to StyledElement, so for kinds 6 and 7 a non-null owner of any
            // other type throws ClassCastException. Example: kind 6 with an owner of kind 12
            // returns without visiting children, while an owner of kind 16 lets the loop run.
            switch (((StyledElement) getOwner()).getStyleInfo().getKind().getCode()) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    return;
                default:
                    break;
            }
        }
        for (Node2 n = getFirstChild(); n != null; n = n.getNextSibling()) {
            final StyledElement ise = TypeConverter.castTo(n, StyledElement.class);
            if (ise != null) {
                ise.accept(visitor);
            } else {
                final TextNode bnt = TypeConverter.castTo(n, TextNode.class);
                if (bnt != null) {
                    visitor.visitTextNode(bnt);
                }
            }
        }
    }

    /**
     * A StyleInfo is created once and cached; if StyleInfo.create gives null, the field stays null
     * and the next call tries again.
     */
    public final StyleInfo getStyleInfo() {
        if (styleInfo == null) {
            styleInfo = StyleInfo.create(this);
            return styleInfo;
        } else {
            return styleInfo;
        }

    }

    public final StyledElement getParentElement() {
        return TypeConverter.castTo(getParentNode(), StyledElement.class);
    }

    /**
     * The search starts at the parent, so this element itself never matches, and it ends as soon
     * as getParentElement yields null.
     */
    public final <Q> Q findAncestorOfType(Class<Q> type1) {
        StyledElement current = getParentElement();
        while (current != null) {
            final Q result = (Q) TypeConverter.castTo(current, type1);
            if (result != null) {
                return result;
            }
            current = current.getParentElement();
        }

        return null;
    }

    /**
     * Unlike findAncestorOfType, the owner itself is tested first, and the walk then climbs
     * through getParent.
     */
    public final <Q> Q findOwnerOfType(Class<Q> type1) {
        CssNode current = getOwner();
        while (current != null) {
            final Q result = (Q) TypeConverter.castTo(current, type1);
            if (result != null) {
                return result;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Returns the zero-based position of this element among the enumerated siblings, compared with
     * equals. Example: for [a, this, b], a raises idx to 0 and this to 1, so 1 is returned. A null
     * entry ends the scan and gives -1, as does a list without this element.
     */
    protected final int indexOfChild(Enumerable<CssSibling> children) {
        int idx = -1;
        final Enumerator<CssSibling> enumerator = children.iterator();
        while (enumerator.hasNext()) {

            final CssSibling current = enumerator.next();
            if (current == null) {
                break;
            }

            idx += 1;
            if (current.equals(this)) {
                return idx;
            }
        }

        return -1;
    }

    /**
     * Adds only when absent and removes only when present, so repeating a call with the same
     * arguments leaves the class list unchanged.
     */
    protected final void toggleStyleClass(String name, boolean activate) {
        if (activate && !getClassList().contains(name)) {
            getClassList().add(name);
        } else if (!activate && getClassList().contains(name)) {
            getClassList().remove(name);
        }

    }

    public final BitStream getStyleSheet() {
        if (styleSheet == null) {
            // The owner document must be a StyleSheetOwner, otherwise the cast throws
            // ClassCastException; the result is cached so the document is asked once.
            styleSheet = ((StyleSheetOwner) getOwnerDocument()).getStyleSheet();
            return styleSheet;
        } else {
            return styleSheet;
        }
    }

    @Override
    public final CssComputedStyle getStyleDeclaration() {
        // Parsed once; later changes to the style attribute do not reach the cached declaration.
        if (styleDeclaration == null) {
            if (!hasAttribute("style")) {
                // An element without a style attribute still gets a declaration, parsed from an
                // empty string, so callers never see null from this branch.
                styleDeclaration = getStyleSheet().parseDeclaration(StringHelper.EMPTY, this);
            } else {
                String decl = getAttributeValue("style");
                // A style attribute present but with a null value is parsed as empty text.
                decl = decl == null ? StringHelper.EMPTY : decl;
                // Only the &quot; entity is unescaped. For example, font-family:&quot;Arial&quot;
                // becomes font-family:"Arial". The indexOf test avoids the replace when no '&' is
                // present.
                if (StringHelper.indexOf(decl, '&') != -1) {
                    decl = StringHelper.replace(decl, "&quot;", "\"");
                }
                styleDeclaration = getStyleSheet().parseDeclaration(decl, this);
            }
        }
        return styleDeclaration;
    }

    @Override
    public final CssValidityCheck getNamedStyle(String name) {
        // Null or empty names read the "DEFAULT_STYLE" entry; an absent key gives null instead of
        // throwing.
        name = StringHelper.isNullOrEmpty(name) ? defaultStyleName : StringHelper.normalize(name);
        if (namedStyles.containsKey(name)) {
            return namedStyles.get_Item(name);
        }

        return null;
    }

    @Override
    public final void setNamedStyle(String name, CssValidityCheck value) {
        name = StringHelper.isNullOrEmpty(name) ? defaultStyleName : StringHelper.normalize(name);
        // An existing entry is overwritten, so each normalized name holds one value.
        if (namedStyles.containsKey(name)) {
            namedStyles.set_Item(name, value);
        } else {
            namedStyles.addItem(name, value);
        }

    }

    @Override
    public final CssComputedStyle getLayoutInfo() {
        // Computed once through the style sheet and reused, so getFormatting and later callers
        // share one layout object.
        if (layoutInfo == null) {
            layoutInfo = getStyleSheet().computeLayout(this);
            return layoutInfo;
        } else {
            return layoutInfo;
        }
    }

    @Override
    public final CssFontMetrics getFontMetrics() {
        if (fontMetrics == null) {
            // Measured once per element and cached like the layout info.
            fontMetrics = getStyleSheet().measureFont(this);
            return fontMetrics;
        } else {
            return fontMetrics;
        }
    }

    public final CssComputedStyleList getFormatting() {
        // Building the formatting forces getLayoutInfo first, and through it getStyleSheet, so the
        // owner document must already supply a style sheet.
        if (formatting == null) {
            formatting = new CssRule(getLayoutInfo());
            return formatting;
        } else {
            return formatting;
        }
    }

    /**
     * Builds a root element, so accept reports it through enterStyledElement and
     * leaveStyledElement.
     */
    public StyledElement(ElementNode owner, ChildNodeList children) {
        this(owner, children, true);
        isRoot = true;
    }

    /**
     * Passing false makes accept report the element through enterElement and leaveElement, where
     * its kind code picks the hook.
     */
    public StyledElement(ElementNode owner, ChildNodeList children, boolean isRoot) {
        super(owner, children);
        this.isRoot = isRoot;
    }
}

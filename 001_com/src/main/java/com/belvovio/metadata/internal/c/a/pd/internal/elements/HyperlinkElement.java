/*
 * Turns an element's URL text into a link target and reports it to a visitor. resolve threads two
 * one-element slots through sibling elements: the current default link target, and the attributes
 * of the element that created it. CompositeElement runs resolve over its children before visiting
 * them when the align setting is 1. A following hyperlink with matching styling can extend the
 * shared target by appending its own text; otherwise a new target is built from a parsed URL or a
 * bare e-mail address, or the chain is cleared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.elements;

import com.belvovio.metadata.internal.c.a.pd.internal.visitors.Visitor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;

public class HyperlinkElement extends ContentElement
{
    private String url;
    private AttributeMap attributes;
    /**
     * The resolved target. It is either passed in or set by resolve, and release clears it.
     */
    private LinkTarget link;

    public HyperlinkElement(String url, AttributeMap attributes, LinkTarget link) {
        super(attributes);
        this.url = url;
        this.attributes = attributes;
        this.link = link;
    }

    @Override
    public void accept(Visitor visitor) {
        // With a link, beginLink is bracketed by setLink and endLink; without one, only beginLink
        // is called.
        if (link != null) {
            visitor.setLink(link);
        }
        visitor.beginLink(url, attributes);
        if (link != null) {
            visitor.endLink();
        }
        return;
    }

    public AttributeMap getLinkAttributes() {
        return attributes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * On a match, writes the parser's matched value into refBuf[0] and returns true; otherwise
     * refBuf is left untouched.
     */
    private static boolean tryParseUrl(String str, String[] refBuf) {
        FontShorthandResult result = FontShorthandParser.parse(str, "");
        if (result.isMatched()) {
            refBuf[0] = result.getValue();
            return true;
        }
        return false;
    }

    private static boolean isValidEmail(String email) {
        FontShorthandResult localPart = FontShorthandParser.parse(email, "", 66);
        // The match must cover the whole string, so a valid prefix followed by extra text is
        // rejected.
        return localPart.isMatched() && localPart.getValue().length() == email.length();
    }

    @Override
    public void resolve(LinkTarget[] refLinkDefaultTarget, AttributeMap[] selectorAttributes) {
        // An element that already has a link ends the chain. Both slots are cleared so the next
        // sibling starts fresh.
        if (link != null) {
            refLinkDefaultTarget[0] = null;
            selectorAttributes[0] = null;
            return;
        }
        String mailTo = null;
        // Continues the previous link when the style matches it.
        if (refLinkDefaultTarget[0] != null && selectorAttributes[0] != null &&
                selectorAttributes[0].getAttribute(23).equals(attributes.getAttribute(23)) &&
                selectorAttributes[0].hasAttribute(21) &&
                Color2.isEqual((Color2) selectorAttributes[0].getAttribute(21), Color2.getDefault()) &&
                selectorAttributes[0].getAttribute(21).equals(attributes.getAttribute(21))) {
            // The joined text is the previous target's text followed by this element's trimmed
            // url.
            String target = StringHelper.concat(new String[]{refLinkDefaultTarget[0].getTarget(),
                    StringHelper.trim(StringHelper.trimEnd(url,
                    new char[0]))});
            // The value tryParseUrl extracts is not kept here; the joined text itself becomes the
            // target. If neither test passes, control falls through to the e-mail test on this
            // element's url alone.
            if (tryParseUrl(target, new String[]{mailTo}) || target.length() > 7 &&
                    StringHelper.isEqualCurrentCulture(target,
                    "mailto:") &&
                    isValidEmail(StringHelper.substring(target, 7))) {
                // The element adopts the same target object as the earlier element, so setting its
                // text also changes the earlier element's link.
                link = refLinkDefaultTarget[0];
                refLinkDefaultTarget[0].setTarget(target);
                return;
            }
        } else {
            // Without a matching previous link, the trimmed url is parsed on its own. A match
            // creates a zero-bounds target from the parsed value and makes it, together with this
            // element's attributes, the chain's new default.
            String target = StringHelper.trim(StringHelper.trimEnd(url, new char[0]));
            String[] refMailTo = {mailTo};
            if (tryParseUrl(target, refMailTo)) {
                String parsed = refMailTo[0];
                refLinkDefaultTarget[0] = (link = new LinkTarget(RectangleF2.ZERO.getBounds(), parsed));
                selectorAttributes[0] = attributes;
                return;
            }
        }
        // Fallback: a url that is wholly an e-mail address gets a mailto: target. Anything else
        // clears both slots and breaks the chain.
        String email = StringHelper.trim(StringHelper.trimEnd(url, new char[0]));
        if (isValidEmail(email)) {
            refLinkDefaultTarget[0] = (link = new LinkTarget(RectangleF2.ZERO.getBounds(),
                    StringHelper.concat(new String[]{"mailto:", email})));
            selectorAttributes[0] = attributes;
        } else {
            refLinkDefaultTarget[0] = null;
            selectorAttributes[0] = null;
        }

    }

    @Override
    void release() {
        // The same map was passed to the superclass constructor; dispose empties it and nulls its
        // storage.
        if (attributes != null) {
            attributes.dispose();
        }
        attributes = null;
        link = null;
        super.release();
    }
}

/*
 * Holds a piece of text that may become a hyperlink; render wraps drawString in beginLink and
 * endLink only when a link is set. resolveLinks works during an in-order walk that shares
 * one-element arrays across all nodes. links[0] and attributes[0] carry the previous text's link
 * and its attributes, so text split over consecutive, equally styled nodes can extend one address.
 */
package com.belvovio.metadata.internal.c.a.n.internal.scene;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.render.Renderer;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.engine.net.internal.matching.CategoryFunction;
import com.belvovio.metadata.internal.core.engine.net.internal.matching.ParseResult;

public class LinkNode extends SceneNode {
    private String url;
    private AttributeSet2 target;
    private Effect link;

    public LinkNode(String url, AttributeSet2 target, Effect link) {
        super(target);
        this.url = url;
        this.target = target;
        this.link = link;
    }

    @Override
    public void render(Renderer renderer) {
        if (this.link != null) {
            renderer.beginLink(this.link);
        }

        renderer.drawString(this.url, this.target);
        if (this.link != null) {
            renderer.endLink();
        }

    }

    public AttributeSet2 getTarget() {
        return this.target;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private static boolean tryParseAddress(String text, String[] result) {
        // Returns true and puts the parsed value into result[0] only when the parser accepts the
        // text.
        ParseResult parsed = CategoryFunction.parseAddress(text, "");
        if (parsed.isValid()) {
            result[0] = parsed.getValue();
            return true;
        } else {
            return false;
        }
    }

    private static boolean isValidAddress(String text) {
        ParseResult parsed = CategoryFunction.parseAddressWithFlags(text, "", 66);
        // The parsed value must be as long as the whole input, so a match covering only part of
        // the text fails.
        return parsed.isValid() && parsed.getValue().length() == text.length();
    }

    @Override
    public void resolveLinks(Effect[] links, AttributeSet2[] attributes) {
        // A node that already has a link ends any chain by clearing the carried state.
        if (this.link != null) {
            links[0] = null;
            attributes[0] = null;
            return;
        }

        String address = null;
        // Continuing requires a carried link, equal attribute 23, and attribute 21 present, equal
        // to the default color and equal on both nodes.
        if (links[0] != null && attributes[0] != null
                && attributes[0].getAttribute(23).equals(this.target.getAttribute(23))
                && attributes[0].hasAttribute(21)
                && Color2.sameColor((Color2) attributes[0].getAttribute(21), Color2.defaultColor())
                && attributes[0].getAttribute(21).equals(this.target.getAttribute(21))) {
            // same styling as the previous link: try to continue its address with this text
            String href = StringUtils.concat(new String[] {links[0].getHref(),
                    StringUtils.trim(StringUtils.trimChars(this.url, new char[] {}))});
            // The joined text counts if it parses, or if it starts with the 7-character mailto:
            // prefix, has more after it, and that remainder is a full valid address. On success
            // the shared Effect's href grows, so earlier nodes holding it show the longer address
            // too.
            if (tryParseAddress(href, new String[] {address}) || href.length() > 7
                    && StringUtils.startsWith(href, "mailto:") && isValidAddress(StringUtils.substring(href, 7))) {
                this.link = links[0];
                links[0].setHref(href);
                return;
            }
        } else {
            String text = StringUtils.trim(StringUtils.trimChars(this.url, new char[] {}));
            String[] parsed = {address};
            // Without a link to continue, text that parses on its own starts a new link, and that
            // link is carried to the next node.
            if (tryParseAddress(text, parsed)) {
                String value = parsed[0];
                Effect created = new Effect(FloatRectangle.EMPTY.copy(), value);
                this.link = created;
                links[0] = created;
                attributes[0] = this.target;
                return;
            }
        }

        String trimmed = StringUtils.trim(StringUtils.trimChars(this.url, new char[] {}));
        // Also reached after a failed continuation; a full valid address gets a mailto: prefix and
        // is carried onward.
        if (isValidAddress(trimmed)) {
            links[0] = this.link = new Effect(FloatRectangle.EMPTY.copy(),
                    StringUtils.concat(new String[] {"mailto:", trimmed}));
            attributes[0] = this.target;
            return;
        }

        links[0] = null;
        attributes[0] = null;
    }

    @Override
    void release() {
        if (this.target != null) {
            this.target.release();
        }

        this.target = null;
        this.link = null;

        super.release();
    }
}

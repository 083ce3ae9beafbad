/*
 * Represents one page and requires attributes 6 and 7, which it passes as width and height to
 * moveTo and returns from getSize. render opens the page, may merge neighbouring Holder children,
 * renders every child in order and closes with endPage. resolveLinks passes the shared link state
 * through the children in order.
 */
package com.belvovio.metadata.internal.c.a.n.internal.scene;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.render.Renderer;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.core.engine.net.system.exceptions.ArgumentException;

import java.util.Iterator;

public class PageNode extends SceneNode {
    public PageNode(AttributeSet2 attributes) {
        super(attributes);
    }

    @Override
    public void render(Renderer renderer) {
        // Without both attributes 6 and 7, nothing reaches the renderer and an ArgumentException
        // naming this node is thrown.
        if (this.getAttributes().hasAttribute(6) && this.getAttributes().hasAttribute(7)) {
            // Attribute 4 only selects the moveTo overload that also receives the whole attribute
            // set.
            if (this.getAttributes().hasAttribute(4)) {
                renderer.moveTo((Float) this.getAttributes().getAttribute(6), (Float) this.getAttributes().getAttribute(7),
                        this.getAttributes());
            } else {
                renderer.moveTo((Float) this.getAttributes().getAttribute(6), (Float) this.getAttributes().getAttribute(7));
            }

            // Runs before the loop below, so any absorbing is finished by the time the children
            // render.
            this.linkGroups();
            Iterator iterator = this.iterator();

            while (iterator.hasNext()) {
                SceneNode child = (SceneNode) iterator.next();
                child.render(renderer);
            }

            renderer.endPage();
        } else {
            throw new ArgumentException(StringUtils
                    .concat(new String[] {"Please report exception. Page size not defined in ", this.toString()}));
        }
    }

    @Override
    public void resolveLinks(Effect[] links, AttributeSet2[] attributes) {
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            SceneNode child = (SceneNode) iterator.next();
            child.resolveLinks(links, attributes);
        }

    }

    public SizeF2 getSize() {
        if (this.getAttributes().hasAttribute(6) && this.getAttributes().hasAttribute(7)) {
            return new SizeF2((Float) this.getAttributes().getAttribute(6),
                    (Float) this.getAttributes().getAttribute(7));
        } else {
            throw new ArgumentException("Please report exception. Page does not contain size attributes.");
        }
    }

    // Offers each adjacent group to the group before it; a group that is not absorbed starts a new run.
    private void linkGroups() {
        // Does nothing unless the global settings report mode 0 and level 1.
        if ((EnvironmentConfig.getInstance().getSettings()).getMode() == 0
                && (EnvironmentConfig.getInstance().getSettings()).getLevel() == 1) {
            Holder previous = null;

            Iterator iterator = this.iterator();
            while (iterator.hasNext()) {
                SceneNode child = (SceneNode) iterator.next();
                Holder node = child instanceof Holder ? (Holder) child : null;
                // A non-Holder child resets previous to null, so runs never reach across it. For
                // children H1, H2, X, H3 where H1 absorbs H2, X breaks the run and H3 starts a new
                // one.
                if (node == null || previous == null) {
                    previous = node;
                } else if (!previous.absorb(node)) {
                    previous = node;
                }
            }

        }
    }
}

/*
 * Represents a table that accepts only RowNode children. Adding a row passes table settings down
 * to it, and rendering brackets the rows between beginTag and endTag with the table's attributes.
 * Link resolution passes the shared link state through the rows in order.
 */
package com.belvovio.metadata.internal.c.a.n.internal.scene;

import com.belvovio.metadata.internal.c.a.n.internal.render.Renderer;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.core.engine.net.system.exceptions.ArgumentException;

import java.util.Iterator;

public class TableNode extends SceneNode {
    @Override
    public void resolveLinks(Effect[] links, AttributeSet2[] attributes) {
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            SceneNode child = (SceneNode) iterator.next();
            child.resolveLinks(links, attributes);
        }

    }

    @Override
    public void addChild(SceneNode row) {
        // Any other node type is refused before anything is changed.
        if (!(row instanceof RowNode)) {
            throw new ArgumentException("Please report report exception. Table can only host rows.");
        } else {
            // rows take over the table's attribute 11
            if (this.getAttributes().hasAttribute(11)) {
                row.getAttributes().setAttribute(11, this.getAttributes().getAttribute(11));
            }

            if (!this.getAttributes().hasAttribute(2)) {
                super.addChild(row);
            } else {
                // A nonzero attribute 2 gives the row a LayoutOptions child before the row joins
                // the table; 1.5 adds LayoutOptions(1.5, false), while 0.0 or an absent attribute
                // adds nothing.
                float value = (Float) this.getAttributes().getAttribute(2);
                if (value != 0.0F) {
                    row.addChild(new LayoutOptions(value, false));
                }

                super.addChild(row);
            }
        }
    }

    @Override
    public void render(Renderer renderer) {
        renderer.beginTag(this.getAttributes());
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            SceneNode child = (SceneNode) iterator.next();
            child.render(renderer);
        }

        renderer.endTag();
    }
}

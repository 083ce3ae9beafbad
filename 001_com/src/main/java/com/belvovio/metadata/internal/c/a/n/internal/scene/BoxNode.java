/*
 * Represents a rectangular box whose bounds come from its attributes. Rendering reports the
 * bounds, renders each child in order and then calls beginFrame. Link resolution passes the shared
 * link state through the children in the same order.
 */
package com.belvovio.metadata.internal.c.a.n.internal.scene;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.render.Renderer;
import com.belvovio.metadata.internal.drawing2.Effect;

import java.util.Iterator;

public class BoxNode extends SceneNode {
    private FloatRectangle bounds = new FloatRectangle();

    public BoxNode(AttributeSet2 attributes) {
        super(attributes);

        // Attributes 0, 1, 6 and 7 are cast to Float and become x, y, width and height, replacing
        // the empty rectangle from the field initializer.
        this.bounds = new FloatRectangle((Float) attributes.getAttribute(0), (Float) attributes.getAttribute(1),
                (Float) attributes.getAttribute(6), (Float) attributes.getAttribute(7));
    }

    public void translateY(float offset) {
        // Builds a new rectangle that moves only y, so y 10 with offset 5 gives 15.
        this.bounds = new FloatRectangle(this.bounds.getX(), this.bounds.getY() + offset, this.bounds.getWidth(),
                this.bounds.getHeight());
    }

    @Override
    public void render(Renderer renderer) {
        renderer.setBounds(this.bounds.copy());
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            SceneNode child = (SceneNode) iterator.next();
            child.render(renderer);
        }

        renderer.beginFrame();
    }

    @Override
    public void resolveLinks(Effect[] links, AttributeSet2[] attributes) {
        Iterator iterator = this.iterator();

        while (iterator.hasNext()) {
            SceneNode child = (SceneNode) iterator.next();
            child.resolveLinks(links, attributes);
        }

    }
}

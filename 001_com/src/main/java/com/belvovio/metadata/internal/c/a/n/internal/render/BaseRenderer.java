/*
 * Gives Renderer implementations a common base. The core drawing and structure callbacks stay
 * abstract. The optional ones (bounds, frames, font names, runs, stroke style, images, sections,
 * finish, clip paths, patterns, flush) default to doing nothing, so a subclass overrides only what
 * its output needs. It also keeps an integer state that setState stores before calling the
 * onStateChanged hook.
 */
package com.belvovio.metadata.internal.c.a.n.internal.render;

import com.belvovio.metadata.internal.c.a.n.internal.scene.AttributeSet2;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.core.engine.net.internal.drawing.PointF2;

import java.util.LinkedList;
import java.util.Map;

public abstract class BaseRenderer implements Disposable, Renderer {
    /**
     * Holds the last value passed to setState, and 0 until setState is first called.
     */
    private int state = 0;

    protected int getState() {
        return this.state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
        this.onStateChanged();
    }

    /**
     * Empty hook for subclasses. It fires on every setState call, even when the value does not
     * change.
     */
    public void onStateChanged() {
    }

    @Override
    public void flush() {
    }

    @Override
    public abstract void moveTo(float width, float height);

    @Override
    public abstract void moveTo(float width, float height, AttributeSet2 attributes);

    @Override
    public abstract void endPage();

    @Override
    public abstract void clipRect(float x, float y, float width, float height);

    @Override
    public abstract void beginElement(AttributeSet2 attributes);

    @Override
    public abstract void endElement();

    /**
     * BoxNode calls this with its rectangle before rendering its children; the default ignores it.
     */
    @Override
    public void setBounds(FloatRectangle bounds) {
    }

    /**
     * BoxNode calls this after all of its children have rendered, so it marks the end of a box's
     * content; the default ignores it.
     */
    @Override
    public void beginFrame() {
    }

    @Override
    public void setFontName(int index, String name) {
    }

    @Override
    public void endRun() {
    }

    @Override
    public abstract void beginTag(AttributeSet2 attributes);

    @Override
    public abstract void endTag();

    @Override
    public abstract void setLineWidth(float width, AttributeSet2 attributes);

    @Override
    public abstract void endPath();

    @Override
    public abstract void beginLink(Effect link);

    @Override
    public abstract void endLink();

    @Override
    public abstract void writeLine(float value, AttributeSet2 attributes, boolean flag);

    @Override
    public abstract void endText();

    @Override
    public void setStrokeStyle(int style, AttributeSet2 attributes) {
    }

    @Override
    public abstract void drawString(String text, AttributeSet2 attributes);

    @Override
    public void drawImage(PointF2 location, SizeF2 size, byte[] data, boolean flag1, boolean flag2, boolean flag3,
                          AttributeSet2 attributes) {
    }

    @Override
    public abstract void writeResource(GroupElement element, Map<GroupNode, Integer> indices);

    @Override
    public void beginSection(AttributeSet2 attributes) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void setClipPaths(Map<Integer, LinkedList<FloatRectangle>> clipPaths) {
    }

    @Override
    public void setPatterns(Map<Integer, Map<Effect, FloatRectangle>> patterns) {
    }

    /**
     * Left abstract so each subclass defines its own cleanup for Disposable.
     */
    @Override
    public abstract void dispose();
}

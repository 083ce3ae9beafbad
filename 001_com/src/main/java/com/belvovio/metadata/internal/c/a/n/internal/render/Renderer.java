/*
 * Declares the callbacks a scene tree drives while it renders. Nodes call them in document order,
 * and several come in begin/end pairs around the calls made for a node's children. PageNode
 * brackets its children with moveTo and endPage, and TableNode with beginTag and endTag. BoxNode
 * brackets its children with setBounds and beginFrame, and LinkNode wraps drawString in beginLink
 * and endLink when it holds a link.
 */
package com.belvovio.metadata.internal.c.a.n.internal.render;

import com.belvovio.metadata.internal.c.a.n.internal.scene.AttributeSet2;
import com.belvovio.metadata.internal.drawing2.GroupElement;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.Effect;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.core.engine.net.internal.drawing.PointF2;

import java.util.LinkedList;
import java.util.Map;

public interface Renderer {
    void setState(int state);

    void flush();

    void moveTo(float width, float height);

    /**
     * PageNode uses this instead of the two-argument form when its attributes contain attribute 4,
     * so the implementation also receives the full attribute set.
     */
    void moveTo(float width, float height, AttributeSet2 attributes);

    void endPage();

    void clipRect(float x, float y, float width, float height);

    void beginElement(AttributeSet2 attributes);

    void endElement();

    void setBounds(FloatRectangle bounds);

    void beginFrame();

    void setFontName(int index, String name);

    void endRun();

    void beginTag(AttributeSet2 attributes);

    void endTag();

    void setLineWidth(float width, AttributeSet2 attributes);

    void endPath();

    void beginLink(Effect link);

    void endLink();

    void writeLine(float value, AttributeSet2 attributes, boolean flag);

    void endText();

    void setStrokeStyle(int style, AttributeSet2 attributes);

    void drawString(String text, AttributeSet2 attributes);

    void drawImage(PointF2 location, SizeF2 size, byte[] data, boolean flag1, boolean flag2, boolean flag3,
                   AttributeSet2 attributes);

    void writeResource(GroupElement element, Map<GroupNode, Integer> indices);

    void beginSection(AttributeSet2 attributes);

    void finish();

    void setClipPaths(Map<Integer, LinkedList<FloatRectangle>> clipPaths);

    void setPatterns(Map<Integer, Map<Effect, FloatRectangle>> patterns);
}

/*
 * Turns a prefixed XML element name from the draw and text namespaces into a node object attached
 * to a given parent. A static table maps each name to the descriptor of the node class to build.
 * The table is filled once when the class is initialised and is only read afterwards by the code
 * shown. create looks the name up and has Instantiator construct that class with the parent as its
 * only argument. Names not in the table produce null, so callers must check for it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ArcSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MoveTextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfConnector;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfCircle;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfCustomShape;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfEnhancedGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfEquation;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfLine;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfListItem;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfParagraph;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPath;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfRect;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Factory for draw elements
 */
public final class OdfDrawElementFactory {

    /**
     * Keyed by the whole prefixed name, so the prefix is part of the match. The values are class
     * descriptors, not instances, so the table holds no node objects itself.
     */
    private static final Dictionary2<String, TypeDescriptor> elementFactories;

    static {
        elementFactories = new Dictionary2<String, TypeDescriptor>();
        elementFactories.addItem("draw:page", ValueConverter.getTypeDescriptor(OdfPage.class));
        elementFactories.addItem("draw:custom-shape", ValueConverter.getTypeDescriptor(OdfCustomShape.class));
        elementFactories.addItem("draw:enhanced-geometry", ValueConverter.getTypeDescriptor(OdfEnhancedGeometry.class));
        elementFactories.addItem("draw:line", ValueConverter.getTypeDescriptor(OdfLine.class));
        // "draw:ellipse" builds an ArcSegment, which OdfNodeConverterFactory maps to
        // TransformOperation and OdfNodeHandlerFactory maps to EllipseConverter.
        elementFactories.addItem("draw:ellipse", ValueConverter.getTypeDescriptor(ArcSegment.class));
        elementFactories.addItem("draw:circle", ValueConverter.getTypeDescriptor(OdfCircle.class));
        elementFactories.addItem("draw:path", ValueConverter.getTypeDescriptor(OdfPath.class));
        elementFactories.addItem("draw:image", ValueConverter.getTypeDescriptor(OdfImage.class));
        elementFactories.addItem("draw:frame", ValueConverter.getTypeDescriptor(OdfFrame.class));
        elementFactories.addItem("draw:text-box", ValueConverter.getTypeDescriptor(OdfTextBox.class));
        elementFactories.addItem("text:p", ValueConverter.getTypeDescriptor(OdfParagraph.class));
        // "text:span", "text:s" and "text:a" all yield MoveTextElement, so the type-keyed lookups
        // in the other two factories treat all three alike.
        elementFactories.addItem("text:span", ValueConverter.getTypeDescriptor(MoveTextElement.class));
        elementFactories.addItem("text:s", ValueConverter.getTypeDescriptor(MoveTextElement.class));
        elementFactories.addItem("text:a", ValueConverter.getTypeDescriptor(MoveTextElement.class));
        // OdfEquation has a handler in OdfNodeHandlerFactory but no entry in
        // OdfNodeConverterFactory, so getConverter returns null for equation nodes.
        elementFactories.addItem("draw:equation", ValueConverter.getTypeDescriptor(OdfEquation.class));
        elementFactories.addItem("draw:connector", ValueConverter.getTypeDescriptor(OdfConnector.class));
        elementFactories.addItem("draw:rect", ValueConverter.getTypeDescriptor(OdfRect.class));
        elementFactories.addItem("draw:g", ValueConverter.getTypeDescriptor(OdfGroup.class));
        elementFactories.addItem("text:list", ValueConverter.getTypeDescriptor(OdfList.class));
        elementFactories.addItem("text:list-item", ValueConverter.getTypeDescriptor(OdfListItem.class));
        elementFactories.addItem("draw:measure", ValueConverter.getTypeDescriptor(OdfMeasure.class));
        elementFactories.addItem("text:measure", ValueConverter.getTypeDescriptor(OdfTextMeasure.class));
        elementFactories.addItem("draw:polygon", ValueConverter.getTypeDescriptor(OdfPolygon.class));
        elementFactories.addItem("draw:polyline", ValueConverter.getTypeDescriptor(OdfPolyline.class));
    }

    /**
     * Example: create("draw:rect", page) builds an OdfRect given page, while an absent tag such as
     * "draw:star" returns null.
     */
    public static OdfNode create(String type, OdfNode parent) {
        if (!elementFactories.containsKey(type)) {
            return null;
        }

        // The parameter-type array names OdfNode, so Instantiator is asked for a constructor whose
        // single parameter is declared as OdfNode, not as the parent's own class. Every registered
        // class needs such a constructor, and the cast requires the result to be an OdfNode.
        return (OdfNode) Instantiator.createInstance(
                elementFactories.get_Item(type),
                new Object[]{parent},
                new TypeDescriptor[]{ValueConverter.getTypeDescriptor(OdfNode.class)});
    }

    /**
     * Private and empty so the class is used only through its static table and create.
     */
    private OdfDrawElementFactory() {
    }
}

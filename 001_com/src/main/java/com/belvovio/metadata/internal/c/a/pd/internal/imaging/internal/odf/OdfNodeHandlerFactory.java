/*
 * Picks the shape-level handler for an ODF node by the node's type, in the same way
 * OdfNodeConverterFactory picks a render operation. A static table pairs node class descriptors
 * with handler class descriptors; it is filled once at class initialisation and only read
 * afterwards by the code shown. getHandler takes the descriptor ObjectUtils reports for the node,
 * looks it up, and has Instantiator build the handler with no arguments, returning it as a
 * ShapeConverter. Unlisted node types give null. Every class in OdfDrawElementFactory's tag table
 * has a key here, including OdfEquation, which OdfNodeConverterFactory lacks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers.OdfLineShapeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.CircleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.ConnectorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.EllipseConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.GroupConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.LineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.ListConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.ListItemConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.MeasureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.PageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.ParagraphConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.PolygonConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.PolylineConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.PolyShapeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.RectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.ShapeCollectionConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.ShapeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.SpanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.CustomShapeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.EnhancedGeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.EquationConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.FrameConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.TextBoxConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeconverters.TextMeasureConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.nodebase.OdfNodeBase;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.OdfNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ArcSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.MoveTextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfCircle;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfConnector;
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
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolyShape;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfPolyline;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfRect;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfShapeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.OdfTextMeasure;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/**
 * Maps ODF node types to the shape converters that handle them.
 */
public final class OdfNodeHandlerFactory {

    /**
     * Lookup is one key match with no walk up the type hierarchy in this code. The OdfNodeBase
     * entry therefore serves only nodes whose reported descriptor equals OdfNodeBase's, and a
     * subclass not listed separately is not matched by it otherwise.
     */
    private static final Dictionary2<TypeDescriptor, TypeDescriptor> handlerMap;

    static {
        // There are 25 entries: the 22 node classes OdfDrawElementFactory can build, plus
        // OdfNodeBase, OdfShapeCollection and OdfPolyShape.
        handlerMap = new Dictionary2<TypeDescriptor, TypeDescriptor>();
        // OdfLineShapeHandler comes from the handlers package rather than shapeconverters. Like
        // every other value, it must be buildable without arguments and be a ShapeConverter for
        // the cast in getHandler to pass.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfNodeBase.class), ValueConverter.getTypeDescriptor(OdfLineShapeHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfPage.class), ValueConverter.getTypeDescriptor(PageConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfCustomShape.class), ValueConverter.getTypeDescriptor(CustomShapeConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfPath.class), ValueConverter.getTypeDescriptor(PathConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfEnhancedGeometry.class), ValueConverter.getTypeDescriptor(EnhancedGeometryConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfLine.class), ValueConverter.getTypeDescriptor(LineConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfFrame.class), ValueConverter.getTypeDescriptor(FrameConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfImage.class), ValueConverter.getTypeDescriptor(ImageConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfTextBox.class), ValueConverter.getTypeDescriptor(TextBoxConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfParagraph.class), ValueConverter.getTypeDescriptor(ParagraphConverter.class));
        // MoveTextElement covers the "text:span", "text:s" and "text:a" tags from
        // OdfDrawElementFactory, so all three are handled by SpanConverter.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(MoveTextElement.class), ValueConverter.getTypeDescriptor(SpanConverter.class));
        // OdfEquation has a handler here even though getConverter returns null for equation nodes.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfEquation.class), ValueConverter.getTypeDescriptor(EquationConverter.class));
        // ArcSegment, the class built for "draw:ellipse", gets EllipseConverter, and OdfCircle
        // gets its own CircleConverter. In OdfNodeConverterFactory the two share
        // TransformOperation instead.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ArcSegment.class), ValueConverter.getTypeDescriptor(EllipseConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfCircle.class), ValueConverter.getTypeDescriptor(CircleConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfConnector.class), ValueConverter.getTypeDescriptor(ConnectorConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfShapeCollection.class), ValueConverter.getTypeDescriptor(ShapeCollectionConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfRect.class), ValueConverter.getTypeDescriptor(RectConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfGroup.class), ValueConverter.getTypeDescriptor(GroupConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfList.class), ValueConverter.getTypeDescriptor(ListConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfListItem.class), ValueConverter.getTypeDescriptor(ListItemConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfMeasure.class), ValueConverter.getTypeDescriptor(MeasureConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfTextMeasure.class), ValueConverter.getTypeDescriptor(TextMeasureConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfPolygon.class), ValueConverter.getTypeDescriptor(PolygonConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfPolyline.class), ValueConverter.getTypeDescriptor(PolylineConverter.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(OdfPolyShape.class), ValueConverter.getTypeDescriptor(PolyShapeConverter.class));
    }

    /**
     * Example: an OdfPolygon node yields a PolygonConverter built by Instantiator. A LineToSegment
     * node yields null here, although OdfNodeConverterFactory has a converter for it. The element
     * is used only to find its type.
     */
    public static ShapeConverter getHandler(OdfNode element) {
        // The descriptor is taken once for the check and again for the fetch. The check turns an
        // unlisted type into null instead of letting it reach get_Item.
        if (!handlerMap.containsKey(ObjectUtils.getTypeDescriptor(element))) {
            return null;
        }

        // No constructor arguments are passed, so every listed handler class must be buildable
        // without them. The cast throws ClassCastException for a listed class that is not a
        // ShapeConverter.
        return (ShapeConverter) Instantiator.createInstance(handlerMap.get_Item(ObjectUtils.getTypeDescriptor(element)), new Object[0]);
    }

    /**
     * Private so the class is used only through its static table and getHandler.
     */
    private OdfNodeHandlerFactory() {
    }
}

/*
 * Chooses the record reader that parses a given node. A static table built at class initialization
 * pairs each supported node model type with a reader type. findHandler creates a new reader for
 * the node's type, or returns null when that type has no entry. A node built by
 * TagRegistry.createHandler from a record tag can be passed here to obtain its reader. The two
 * tables differ, however: some node types TagRegistry can create have no reader here, so callers
 * must handle the null result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextJustificationNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextJustificationReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StreamResourceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.VersionReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ArrowReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EllipseReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ShadingFillReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.NodeGroupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.FontReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ObjectDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ConfigReader;
import com.belvovio.metadata.internal.imaging.internal.text.RecordReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.PatternReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ParagraphTextReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ObjectPropertyReader;
import com.belvovio.metadata.internal.imaging.internal.text.DibHeaderReader;
import com.belvovio.metadata.internal.imaging.internal.text.PointPairArrayReader;
import com.belvovio.metadata.internal.imaging.internal.text.BoundsRecordReader;
import com.belvovio.metadata.internal.imaging.internal.text.IndexedPointReader;
import com.belvovio.metadata.internal.imaging.internal.text.ShapeStyleReader;
import com.belvovio.metadata.internal.imaging.internal.text.ObjectIdReader;
import com.belvovio.metadata.internal.imaging.internal.text.ImageRecordReader;
import com.belvovio.metadata.internal.imaging.internal.text.CharacterRecordReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TransformReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextShapeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.BoundingBoxReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ImageNodeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.BitmapDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CurveReader;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PointPairArrayNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RasterData;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectPropertyNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectDataNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ConfigNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ParagraphTextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.VersionNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TransformNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RadialSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextStreamNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.StreamResource;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PolyPath;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RoundedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectIdNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ArrowNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.CurveNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextShapeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.EllipseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BoundingBoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BitmapData;
import com.belvovio.metadata.internal.c.a.pd.internal.model.NodeGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FontNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.GenericDictionary;

/**
 * Provides the record reader for a handled node type.
 */
public final class HandlerLookup
{
    /**
     * Values must be RecordReader types, or the cast in findHandler throws ClassCastException.
     * Several readers in the table, and RecordReader itself, are imported from the package root
     * without the c.a.pd segment, and the cast targets that RecordReader. The map is public and
     * mutable, so entries added elsewhere also take part in lookups.
     */
    public static final GenericDictionary<TypeDescriptor, TypeDescriptor> handlerMap;

    /**
     * Prevents a default instance of the {@link HandlerLookup} class from being created.
     */
    private HandlerLookup()
    {
    }

    static {
        // Filled once when the class initializes. Because findHandler only reads the map, an entry
        // added here is visible to every later call.
        handlerMap = new GenericDictionary<TypeDescriptor, TypeDescriptor>();

        // Each node type appears at most once as a key, although TagRegistry maps several tags to
        // one node type, for example two tags to ShadingFill and three to ArrowNode. All of those
        // tags therefore share one reader type.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(VersionNode.class), ValueConverter.getTypeDescriptor(VersionReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ConfigNode.class), ValueConverter.getTypeDescriptor(ConfigReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ShadingFill.class), ValueConverter.getTypeDescriptor(ShadingFillReader.class));
		handlerMap.addItem(ValueConverter.getTypeDescriptor(Pattern2.class), ValueConverter.getTypeDescriptor(PatternReader.class));
		handlerMap.addItem(ValueConverter.getTypeDescriptor(TextStyle.class), ValueConverter.getTypeDescriptor(ImageRecordReader.class));
		handlerMap.addItem(ValueConverter.getTypeDescriptor(ArrowNode.class), ValueConverter.getTypeDescriptor(ArrowReader.class));
		handlerMap.addItem(ValueConverter.getTypeDescriptor(BoundingBoxNode.class), ValueConverter.getTypeDescriptor(BoundingBoxReader.class));
        // ObjectDataNode is reached from two different tags in TagRegistry and is read by
        // ObjectDataReader in both cases.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ObjectDataNode.class), ValueConverter.getTypeDescriptor(ObjectDataReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(PolyPath.class), ValueConverter.getTypeDescriptor(IndexedPointReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(TransformNode.class), ValueConverter.getTypeDescriptor(TransformReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(EllipseNode.class), ValueConverter.getTypeDescriptor(EllipseReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(RoundedRect.class), ValueConverter.getTypeDescriptor(ShapeStyleReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(CurveNode.class), ValueConverter.getTypeDescriptor(CurveReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ObjectPropertyNode.class), ValueConverter.getTypeDescriptor(ObjectPropertyReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(PointPairArrayNode.class), ValueConverter.getTypeDescriptor(PointPairArrayReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(BitmapData.class), ValueConverter.getTypeDescriptor(BitmapDataReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ImageNode.class), ValueConverter.getTypeDescriptor(ImageNodeReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(TextStreamNode.class), ValueConverter.getTypeDescriptor(CharacterRecordReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(TextShapeNode.class), ValueConverter.getTypeDescriptor(TextShapeReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ParagraphTextNode.class), ValueConverter.getTypeDescriptor(ParagraphTextReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(FontNode.class), ValueConverter.getTypeDescriptor(FontReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ObjectIdNode.class), ValueConverter.getTypeDescriptor(ObjectIdReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(NodeGroup.class), ValueConverter.getTypeDescriptor(NodeGroupReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(RasterData.class), ValueConverter.getTypeDescriptor(DibHeaderReader.class));

        // RadialSettings, registered just below, is the node type that TagRegistry creates for tag
        // 11000.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(StreamResource.class), ValueConverter.getTypeDescriptor(StreamResourceReader.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(RadialSettings.class), ValueConverter.getTypeDescriptor(BoundsRecordReader.class));
        // TextJustificationNode is imported from the elements package, as is ImageNode; both are
        // matched by type descriptor, like the model types.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(TextJustificationNode.class), ValueConverter.getTypeDescriptor(TextJustificationReader.class));
    }

    /**
     * Creates the record reader for a specified node.
     *
     * @param handled The handled Node object.
     * @return The record reader if one is registered for the node's type; otherwise, null.
     */
    public static RecordReader findHandler(Node2 handled)
    {
        // Node types that TagRegistry can create but that have no entry here take this branch:
        // PreviewNode, FlagsNode, IccProfileNode, StyleDataNode, UserDataNode and
        // UidReferenceNode.
        if (!handlerMap.containsKey(ObjectUtils.getType(handled)))
        {
            // Null means no reader is registered. Unlike FallbackHandlerLookup there is no
            // default, so every caller must check the result before using it.
            return null;
        }
        // Looks the type up again and creates a new reader with no constructor arguments; for
        // example, a CurveNode yields a new CurveReader and an EllipseNode a new EllipseReader.
        // Readers are not cached, so a reader's instance fields are not shared between calls.
        return (RecordReader)Instantiator.createInstance(handlerMap.get_Item(ObjectUtils.getType(handled)), new Object[0]);
    }
}

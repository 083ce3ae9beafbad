/*
 * Maps node model types to render-handler types and builds a new handler for a given node, falling
 * back to a DefaultNodeHandler for any node whose type has no entry. The table is filled once in
 * the static initializer, and findHandler reads it on each call, creating the handler through
 * Instantiator from the stored type descriptor with no constructor arguments. It parallels
 * HandlerLookup, which maps node types to record readers, but unlike that class it does not return
 * null for an unregistered type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.registry;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextJustificationNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.ShapeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.ParagraphTextHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.ObjectPropertyHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.PointPairArrayHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.PolyPathHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RoundedRectHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.TextJustificationHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.DefaultNodeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.RotatedShapeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.GroupHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.ViewportHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.NodeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.BoundingBoxHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.PathHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.ImageHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render.TextShapeHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PointPairArrayNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShapeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectPropertyNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectDataNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ConfigNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ParagraphTextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.PolyPath;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RoundedRect;
import com.belvovio.metadata.internal.c.a.pd.internal.model.CurveNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextShapeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.EllipseNode;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BoundingBoxNode;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.GenericDictionary;

public final class FallbackHandlerLookup
{
    /**
     * Keyed by the type descriptor that ObjectUtils.getType returns for a node. Each value must be
     * a NodeHandler type, or the cast in findHandler throws ClassCastException. The field is
     * final, but the map itself is public and can still be changed through addItem by any caller.
     */
    public static final GenericDictionary<TypeDescriptor, TypeDescriptor> handlerMap;

    private FallbackHandlerLookup()
    {
    }

    static {
        // Runs once at class initialization, so the map is complete before findHandler can first
        // run.
        handlerMap = new GenericDictionary<TypeDescriptor, TypeDescriptor>();
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ConfigNode.class), ValueConverter.getTypeDescriptor(ViewportHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(BoundingBoxNode.class), ValueConverter.getTypeDescriptor(BoundingBoxHandler.class));
        // EllipseNode is served by RotatedShapeHandler, and ObjectDataNode further down by
        // GroupHandler, so a lookup for either node yields those handler types.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(EllipseNode.class), ValueConverter.getTypeDescriptor(RotatedShapeHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(RoundedRect.class), ValueConverter.getTypeDescriptor(RoundedRectHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ShapeNode.class), ValueConverter.getTypeDescriptor(ShapeHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(CurveNode.class), ValueConverter.getTypeDescriptor(PathHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ObjectPropertyNode.class), ValueConverter.getTypeDescriptor(ObjectPropertyHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(PointPairArrayNode.class), ValueConverter.getTypeDescriptor(PointPairArrayHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ImageNode.class), ValueConverter.getTypeDescriptor(ImageHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(TextShapeNode.class), ValueConverter.getTypeDescriptor(TextShapeHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(PolyPath.class), ValueConverter.getTypeDescriptor(PolyPathHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ObjectDataNode.class), ValueConverter.getTypeDescriptor(GroupHandler.class));
        handlerMap.addItem(ValueConverter.getTypeDescriptor(ParagraphTextNode.class), ValueConverter.getTypeDescriptor(ParagraphTextHandler.class));

        // TextJustificationNode and ImageNode come from the elements package, not the model
        // package, yet they are matched in the same way by their type descriptor.
        handlerMap.addItem(ValueConverter.getTypeDescriptor(TextJustificationNode.class), ValueConverter.getTypeDescriptor(TextJustificationHandler.class));
    }

    /**
     * Creates the node handler for a specified node, or a default handler when none is registered.
     */
    public static NodeHandler findHandler(Node2 handled)
    {
        // A node type that HandlerLookup knows but that has no entry here, such as VersionNode,
        // takes this branch.
        if (!handlerMap.containsKey(ObjectUtils.getType(handled)))
        {
            // A new default handler is created on each call, so callers always receive a non-null
            // handler.
            return new DefaultNodeHandler();
        }
        // The type is fetched a second time for the get. Each call creates a separate handler
        // instance, so handler instance fields are not shared between nodes; for example, a
        // CurveNode yields a new PathHandler.
        return (NodeHandler)Instantiator.createInstance(handlerMap.get_Item(ObjectUtils.getType(handled)), new Object[0]);
    }
}

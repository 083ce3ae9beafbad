/*
 * Chooses a handler for an OpenDocument graphic element from the element's runtime type. A static
 * table pairs each graphic type's descriptor with a handler type's descriptor, and it is filled
 * once when the class initializes. resolveHandler takes the element's type descriptor, looks it up
 * in that table, and builds an instance of the paired handler type through TileGrid. It returns
 * null when the type was never registered. The table is only read after the static block has run,
 * so callers share one fixed mapping.
 */
package com.belvovio.metadata.internal.streams2.internal.mapping;

import com.belvovio.metadata.internal.streams2.fileformats.opendocument.GraphicElement;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.AppletShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ArcPath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.CaptionShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.CircleShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ClockwiseArcPath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ClosePath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ConnectorShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ControlShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.CubicCurvePath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.CustomShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.EllipseShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.EquationShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.FloatingFrameShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.FrameShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.GraphicObject;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.GroupShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ImageShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.LinePath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.LineShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.MeasureShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.MoveToPath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.ObjectShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.PageThumbnailShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.PathShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.PluginShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.PolygonShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.PolylinePath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.PolylineShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.RectangleShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.RegularPolygonShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.SceneShape;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.SmoothCurvePath;
import com.belvovio.metadata.internal.streams2.fileformats.opendocument.objects.graphic.TextBoxShape;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.arrays.TileGrid;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;
import com.belvovio.metadata.internal.streams2.internal.handlers.GraphicHandler;
import com.belvovio.metadata.internal.streams2.internal.handlers.RectangleShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.AppletShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.ArcPathHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.CaptionShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.CircleShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.ClosePathHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.ConnectorShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.ControlShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.CubicCurvePathHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.CustomShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.EllipseShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.EquationShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.FloatingFrameShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.FrameShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.GraphicObjectHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.GroupShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.ImageShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.LinePathHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.LineShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.MeasureShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.MoveToPathHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.ObjectShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.PageThumbnailShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.PathShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.PluginShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.PolygonShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.PolylinePathHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.PolylineShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.RegularPolygonShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.SceneShapeHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.SmoothCurvePathHandler;
import com.belvovio.metadata.internal.streams2.internal.shapehandlers.TextBoxShapeHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ItemMap;

/**
 * Holds only static state and a static method. Callers use GraphicTypeMapper.resolveHandler
 * directly, and the first use triggers the static initializer that fills the table.
 */
public final class GraphicTypeMapper
{
	// Maps each OpenDocument graphic type to the handler type instantiated for it.
	private static final ItemMap<TypeDescriptor, TypeDescriptor> typeMappings = new ItemMap<TypeDescriptor, TypeDescriptor>();

	/**
	 * Runs once, when the class is first initialized, so every entry is in place before
	 * resolveHandler can be reached. Both sides of each pair are turned into TypeDescriptor values
	 * by ObjectConverter.getTypeInfo, which lets the lookup compare descriptors rather than Class
	 * objects. Each graphic type appears as a key exactly once below, so no entry overwrites
	 * another. To support a new graphic element type, add its pair here. Otherwise resolveHandler
	 * returns null for it.
	 */
	static
	{
		// RectangleShapeHandler is imported from the handlers package, while every other handler
		// in this table comes from shapehandlers. Moving either class means updating its import.
		typeMappings.addItem(ObjectConverter.getTypeInfo(RectangleShape.class), ObjectConverter.getTypeInfo(RectangleShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(EllipseShape.class), ObjectConverter.getTypeInfo(EllipseShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(CircleShape.class), ObjectConverter.getTypeInfo(CircleShapeHandler.class));
		// The path segment types (line, move-to, polyline, arc, smooth curve, cubic curve, close)
		// are registered alongside the whole-shape types. Each segment type gets its own handler,
		// so a resolveHandler call can return a handler for a single path element as well as for a
		// complete shape.
		typeMappings.addItem(ObjectConverter.getTypeInfo(LinePath.class), ObjectConverter.getTypeInfo(LinePathHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(MoveToPath.class), ObjectConverter.getTypeInfo(MoveToPathHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(PolylinePath.class), ObjectConverter.getTypeInfo(PolylinePathHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(PolygonShape.class), ObjectConverter.getTypeInfo(PolygonShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(ArcPath.class), ObjectConverter.getTypeInfo(ArcPathHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(SmoothCurvePath.class), ObjectConverter.getTypeInfo(SmoothCurvePathHandler.class));
		// ClockwiseArcPath has no handler of its own. It reuses ArcPathHandler, so the key for
		// ArcPath and the key for ClockwiseArcPath both produce that same handler type. A change
		// to ArcPathHandler affects both kinds of arc.
		typeMappings.addItem(ObjectConverter.getTypeInfo(ClockwiseArcPath.class), ObjectConverter.getTypeInfo(ArcPathHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(LineShape.class), ObjectConverter.getTypeInfo(LineShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(CubicCurvePath.class), ObjectConverter.getTypeInfo(CubicCurvePathHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(ClosePath.class), ObjectConverter.getTypeInfo(ClosePathHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(PolylineShape.class), ObjectConverter.getTypeInfo(PolylineShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(RegularPolygonShape.class), ObjectConverter.getTypeInfo(RegularPolygonShapeHandler.class));
		// PathShape and PolylineShape are mapped separately from the PolylinePath segment type
		// registered above. A shape and a path segment with similar names still resolve to
		// different handlers.
		typeMappings.addItem(ObjectConverter.getTypeInfo(PathShape.class), ObjectConverter.getTypeInfo(PathShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(ConnectorShape.class), ObjectConverter.getTypeInfo(ConnectorShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(CaptionShape.class), ObjectConverter.getTypeInfo(CaptionShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(MeasureShape.class), ObjectConverter.getTypeInfo(MeasureShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(TextBoxShape.class), ObjectConverter.getTypeInfo(TextBoxShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(ImageShape.class), ObjectConverter.getTypeInfo(ImageShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(FrameShape.class), ObjectConverter.getTypeInfo(FrameShapeHandler.class));
		// GroupShape gets its own handler entry. How that handler treats the group's children is
		// decided in GroupShapeHandler, not here.
		typeMappings.addItem(ObjectConverter.getTypeInfo(GroupShape.class), ObjectConverter.getTypeInfo(GroupShapeHandler.class));
		// GraphicObject is registered as a key with its own handler like any other type.
		// resolveHandler picks this entry only when the descriptor obtained for an element equals
		// the GraphicObject descriptor.
		typeMappings.addItem(ObjectConverter.getTypeInfo(GraphicObject.class), ObjectConverter.getTypeInfo(GraphicObjectHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(CustomShape.class), ObjectConverter.getTypeInfo(CustomShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(ControlShape.class), ObjectConverter.getTypeInfo(ControlShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(PageThumbnailShape.class), ObjectConverter.getTypeInfo(PageThumbnailShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(ObjectShape.class), ObjectConverter.getTypeInfo(ObjectShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(PluginShape.class), ObjectConverter.getTypeInfo(PluginShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(AppletShape.class), ObjectConverter.getTypeInfo(AppletShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(FloatingFrameShape.class), ObjectConverter.getTypeInfo(FloatingFrameShapeHandler.class));
		typeMappings.addItem(ObjectConverter.getTypeInfo(SceneShape.class), ObjectConverter.getTypeInfo(SceneShapeHandler.class));
		// This is the last registration. The table has 33 keys but 32 distinct handler types,
		// because two keys share ArcPathHandler.
		typeMappings.addItem(ObjectConverter.getTypeInfo(EquationShape.class), ObjectConverter.getTypeInfo(EquationShapeHandler.class));
	}

	/**
	 * Returns a handler for the given element, or null when its type has no entry. A null return
	 * is an ordinary outcome, not an error, so every caller must check for it. The handler comes
	 * from the mapped handler descriptor alone, so the element itself is not passed to the new
	 * handler here.
	 */
	public static GraphicHandler resolveHandler(GraphicElement object)
	{
		// The key is the descriptor that AnnotationTypeMatcher reports for the element. It must
		// match one of the descriptors stored by ObjectConverter.getTypeInfo in the static block,
		// or the containsKey check below fails.
		TypeDescriptor key = AnnotationTypeMatcher.getTypeOf(object);
		// Checking containsKey first keeps get_Item from being called with a missing key. For
		// example, an element whose type was never added above leaves here with null, and no
		// instance is created.
		if (!typeMappings.containsKey(key))
			return null;
		// TileGrid.createInstance builds an object from the mapped handler descriptor, and the
		// result is cast to GraphicHandler. If a handler type registered above does not implement
		// GraphicHandler, this cast throws ClassCastException at call time, not during class
		// initialization. Any handler class added to the table must therefore implement
		// GraphicHandler.
		return (GraphicHandler)TileGrid.createInstance(typeMappings.get_Item(key));
	}
}

/*
 * Builds slide shapes from parsed presentation markup elements. loadShape looks up the element
 * name in a static table of loaders, and each loader casts the element's value to its markup type,
 * adds a shape to the given collection, then applies styles, the locked flag, any transform string
 * and id registration through shared helpers. Frames pick one kind of content in a fixed priority
 * and fall back to a text shape, whose text comes from paragraphs and lists through
 * OdfTextFrameFiller and ListParagraphLoader. ChartContext2 carries the shared state: style and
 * list style lookups, the placeholder registry and an id-to-shape map that each loader writes to
 * when the element has an id. Groups recurse through loadShape for their children.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

/**
 * Holds only static members; Java class initialization runs the static block that fills loaders
 * before loadShape or loadFrameChildren can dispatch through it.
 */
class ShapeOdpDeserializer {

    /**
     * Base for the per-element loaders: each subclass returns an identifier string from
     * getDelegateId and forwards createShape to one private load method of this class, passing the
     * target collection, the element's raw value and the context unchanged.
     */
    private static abstract class ShapeLoader
            extends com.belvovio.metadata.internal.c.a.s.ms.System.ResourceBase {
        /**
         * Implementations may return null, as the group loader does; both shown call sites discard
         * the result.
         */
        public abstract ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context);
    }

    /**
     * Registry from markup element name to loader, shared by loadShape and loadFrameChildren. A
     * name missing from it is skipped by loadShape and falls through to the paragraph check in
     * loadFrameChildren. It is filled once in the static initializer and not changed afterwards in
     * the shown code.
     */
    private static final com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<String, ShapeLoader> loaders;

    static {
        // Eleven entries, keyed by plain string, so each key must match what getElementName
        // returns exactly; 'table:table' keeps its prefix while the other keys have none. One
        // loader instance serves every element of its kind and holds no state.
        loaders = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2<String, ShapeLoader>();
        loaders.set_Item("rect", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadRectShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadRectShape(shapes, shape, context);
            }
        });
        loaders.set_Item("ellipse", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadEllipseShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadEllipseShape(shapes, shape, context);
            }
        });
        loaders.set_Item("circle", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadCircleShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadCircleShape(shapes, shape, context);
            }
        });
        loaders.set_Item("frame", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadFrameShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadFrameShape(shapes, shape, context);
            }
        });
        loaders.set_Item("line", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadLineShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadLineShape(shapes, shape, context);
            }
        });
        loaders.set_Item("path", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadPathShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadPathShape(shapes, shape, context);
            }
        });
        loaders.set_Item("polygon", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadPolygonShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadPolygonShape(shapes, shape, context);
            }
        });
        loaders.set_Item("custom-shape", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadCustomShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadCustomShape(shapes, shape, context);
            }
        });
        loaders.set_Item("connector", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadConnectorShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadConnectorShape(shapes, shape, context);
            }
        });
        // The 'g' loader builds a group and loads its children back through loadShape, so groups
        // can nest to any depth.
        loaders.set_Item("g", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadGroupShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadGroupShape(shapes, shape, context);
            }
        });
        // This key goes to loadTableShape; tables held inside frames are found separately by
        // loadFrameContent and built by loadTableFrame.
        loaders.set_Item("table:table", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadTable(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public ShapeElement createShape(ShapeList2 shapes, Object shape, ChartContext2 context) {
                return loadTableShape(shapes, shape, context);
            }
        });
    }

    /**
     * Entry point for one element. A null element throws ArgumentNullException, and a name with no
     * loader returns without adding anything. Otherwise the loader adds its shape to shapes as a
     * side effect, and its return value is dropped.
     */
    public static void loadShape(ShapeList2 shapes, com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild shape, ChartContext2 context) {
        if (shape == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("shape");
        }

        if (!loaders.containsKey(shape.getElementName())) {
            return;
        }

        loaders.get_Item(shape.getElementName()).createShape(shapes, shape.getElementValue(), context);
    }

    /**
     * Same steps as the ellipse and circle loaders, which differ only in the markup class cast to
     * and the shape type code: cast, parse x/y/width/height into a RectF, add an auto shape, fill
     * its text frame, then apply graphic style, text style, locked flag, transform and id, in that
     * order. If castTo yields null, InvalidOperationException2 is raised rather than the element
     * being skipped.
     */
    private static ShapeElement loadRectShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом RectElement
        com.belvovio.metadata.internal.c.a.s.internal.markup.RectElement rect = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.RectElement.class);
        if (rect == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()).toRectF();
        // The addAutoShape result is cast to PlaceholderShape because the text-frame and style
        // helpers below take that type.
        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(5, r.getX(), r.getY(), r.getWidth(), r.getHeight(), true);

        FrameStyleInfo styleInfo = new FrameStyleInfo(rect);
        // The text frame is reset before frame styles and paragraphs are applied. The graphic and
        // text style names are applied only after the paragraphs exist, so those styles reach a
        // shape whose text is already loaded.
        OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), context);
        OdfTextFrameFiller.applyFrameStyles((TextFrame) shape.getTextFrame(), styleInfo, context);
        // A second FrameStyleInfo is built from the same element for paragraph loading, and empty
        // ConversionOptions are passed, unlike loadFrameChildren, which derives options from the
        // style names.
        loadParagraphs((TextFrame) shape.getTextFrame(), new FrameStyleInfo(rect), rect.getParagraphs(), context, ConversionOptions.getEmpty());

        applyShapeAttribute(shape, rect.getStyleName(), context);
        applyShapeAttribute(shape, rect.getTextStyleName(), context);
        applyLockedFlag(shape, rect.getPresentationClass(), context);

        // The transform string is parsed only when it has a value, and this runs after styles and
        // the locked flag have been applied.
        if (ValueParser.hasValue(rect.getTransform())) {
            applyShapeText(shape, rect.getTransform(), context);
        }

        // Registration comes last, so the id maps to a shape that has already been filled and
        // styled.
        registerShapeName(rect.getId(), shape, context);
        return shape;
    }

    /**
     * Same sequence as loadRectShape, using EllipseShape data and type code 35; the circle loader
     * passes the same code, so ellipses and circles become the same kind of auto shape.
     */
    private static ShapeElement loadEllipseShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом EllipseShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.EllipseShape ellipse = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.EllipseShape.class);
        if (ellipse == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight()).toRectF();
        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(35, r.getX(), r.getY(), r.getWidth(), r.getHeight(), true);

        FrameStyleInfo styleInfo = new FrameStyleInfo(ellipse);
        OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), context);
        OdfTextFrameFiller.applyFrameStyles((TextFrame) shape.getTextFrame(), styleInfo, context);
        loadParagraphs((TextFrame) shape.getTextFrame(), new FrameStyleInfo(ellipse), ellipse.getParagraphs(), context, ConversionOptions.getEmpty());

        applyShapeAttribute(shape, ellipse.getStyleName(), context);
        applyShapeAttribute(shape, ellipse.getTextStyleName(), context);
        applyLockedFlag(shape, ellipse.getPresentationClass(), context);

        if (ValueParser.hasValue(ellipse.getTransform())) {
            applyShapeText(shape, ellipse.getTransform(), context);
        }

        registerShapeName(ellipse.getId(), shape, context);
        return shape;
    }

    /**
     * Reads the element as the general DrawShapeElement type rather than a circle-specific one,
     * then follows the rect sequence with type code 35.
     */
    private static ShapeElement loadCircleShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом DrawShapeElement
        com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShapeElement drawShape = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.DrawShapeElement.class);
        if (drawShape == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(drawShape.getX(), drawShape.getY(), drawShape.getWidth(), drawShape.getHeight()).toRectF();
        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(35, r.getX(), r.getY(), r.getWidth(), r.getHeight(), true);

        FrameStyleInfo styleInfo = new FrameStyleInfo(drawShape);
        OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), context);
        OdfTextFrameFiller.applyFrameStyles((TextFrame) shape.getTextFrame(), styleInfo, context);
        loadParagraphs((TextFrame) shape.getTextFrame(), new FrameStyleInfo(drawShape), drawShape.getParagraphs(), context, ConversionOptions.getEmpty());

        applyShapeAttribute(shape, drawShape.getStyleName(), context);
        applyShapeAttribute(shape, drawShape.getTextStyleName(), context);
        applyLockedFlag(shape, drawShape.getPresentationClass(), context);

        if (ValueParser.hasValue(drawShape.getTransform())) {
            applyShapeText(shape, drawShape.getTransform(), context);
        }

        registerShapeName(drawShape.getId(), shape, context);
        return shape;
    }

    /**
     * Works in two stages: loadFrameContent returns a shape for the first recognised child
     * content, or null, and only then does loadFrameFallback build a plain text auto shape. Either
     * result goes through applyFrameProperties, so placeholder registration, transform and id
     * registration happen for every frame whatever its content.
     */
    private static ShapeElement loadFrameShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом FrameShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape.class);
        if (frame == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Загружаем данные, содержащиеся в фрэйме
        ShapeElement frameShape = loadFrameContent(shapes, frame, context);

        if (frameShape == null) {
            // Содержимое фрэйма не распознано: создаем автофигуру с его текстом.
            frameShape = loadFrameFallback(shapes, frame, context);
        }

        return applyFrameProperties(frameShape, frame, context);
    }

    /**
     * Placeholder registration runs before the transform and id registration. The default
     * anchoring and alignment that applyShapeProperties sets on text placeholders are therefore
     * applied after the frame text has been loaded.
     */
    private static ShapeElement applyFrameProperties(ShapeElement frameShape, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, ChartContext2 context) {
        applyShapeProperties(frame, frameShape, context);

        if (ValueParser.hasValue(frame.getTransform())) {
            applyShapeText(frameShape, frame.getTransform(), context);
        }

        registerShapeName(frame.getId(), frameShape, context);
        return frameShape;
    }

    /**
     * Parses a transform expression by wrapping the string in a CharSource, feeding it to an
     * ExpressionParser and attaching a ShapeExpressionHandler that holds the target shape and
     * context. The handler is set before parse is called. Used by every loader that reads a
     * transform attribute, and by applyFrameProperties.
     */
    private static void applyShapeText(ShapeElement frameShape, String expression, ChartContext2 context) {
        com.belvovio.metadata.internal.tablestyles.CharSource appyData = new com.belvovio.metadata.internal.tablestyles.CharSource(expression);
        com.belvovio.metadata.internal.tablestyles.ExpressionParser reader = new com.belvovio.metadata.internal.tablestyles.ExpressionParser(appyData);
        reader.setHandler(new com.belvovio.metadata.internal.tablestyles.ShapeExpressionHandler(reader, frameShape, context));
        reader.parse();
    }

    /**
     * Checks children in a fixed priority: table, then OLE object, then generic object, then
     * plugin, then image. The first kind found decides the shape even if the frame holds several;
     * for example, a frame with both an object and an image becomes a chart or object shape, and
     * the image is ignored. Returns null when none is present, which makes loadFrameShape fall
     * back to a text shape.
     */
    private static ShapeElement loadFrameContent(ShapeList2 shapes, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, ChartContext2 context) {
        // Проверяем. Если у фрэйма есть таблица, загружаем таблицу и сразу возвращаем эту таблицу
        com.belvovio.metadata.internal.c.a.s.internal.markup.TableElement table = ValueParser.findByName(com.belvovio.metadata.internal.c.a.s.internal.markup.TableElement.class, "table", frame.getChildren());
        if (table != null) {
            return loadTableFrame(shapes, frame, table, context);
        }

        // Проверяем. Если у фрэйма объект типа OLE, загружаем его объект и сразу возвращаем эту фигуру
        com.belvovio.metadata.internal.c.a.s.internal.markup.OleObjectElement oleData = ValueParser.findByName(com.belvovio.metadata.internal.c.a.s.internal.markup.OleObjectElement.class, "object-ole", frame.getChildren());
        if (oleData != null) {
            return OleObjectShapeLoader.createOleShape(shapes, frame, oleData, context.getPresentationContext());
        }

        // Проверяем. Если у фрэйма объект любого другого типа, загружаем его объект и сразу возвращаем эту фигуру
        com.belvovio.metadata.internal.c.a.s.internal.markup.ObjectElement objectData = ValueParser.findByName(com.belvovio.metadata.internal.c.a.s.internal.markup.ObjectElement.class, "object", frame.getChildren());
        if (objectData != null) {
            // A generic object first tries chart conversion. A null result sends it to
            // createObjectShape as an embedded object instead.
            ChartShape chart = OdfChartConverter.convertChartObject(shapes, frame, objectData, context.getPresentationContext());
            if (chart != null) {
                return chart;
            }

            return OleObjectShapeLoader.createObjectShape(shapes, frame, objectData, context.getPresentationContext());
        }

        // Проверяем. Если у фрэйма объект типа плагина, загружаем его и сразу возвращаем эту фигуру
        com.belvovio.metadata.internal.c.a.s.internal.markup.PluginElement pluginData = ValueParser.findByName(com.belvovio.metadata.internal.c.a.s.internal.markup.PluginElement.class, "plugin", frame.getChildren());
        if (pluginData != null) {
            // The media shape comes back as another type and is cast to ShapeElement for the
            // common return.
            return (ShapeElement) MediaFrameWriter.createMediaShape(shapes, frame, pluginData, context.getPresentationContext());
        }

        // Если у фрэйма есть изображение, загружаем его и применяем к фигуре стили фрэйма.
        com.belvovio.metadata.internal.c.a.s.internal.markup.ImageElement image = ValueParser.findByName(com.belvovio.metadata.internal.c.a.s.internal.markup.ImageElement.class, "image", frame.getChildren());
        if (image != null) {
            // Загружаем изображение
            ShapeElement imageShape = loadImageFrame(shapes, frame, image, context);

            // Picture results get the image-aware style applier, which also receives the image
            // element; any other result is cast to PlaceholderShape. Both branches apply the
            // graphic style first, then the text style.
            if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(imageShape, PictureShape.class)) {
                applyImageAttribute((PictureShape) imageShape, image, frame.getStyleName(), context);
                applyImageAttribute((PictureShape) imageShape, image, frame.getTextStyleName(), context);
            } else {
                applyShapeAttribute((PlaceholderShape) imageShape, frame.getStyleName(), context);
                applyShapeAttribute((PlaceholderShape) imageShape, frame.getTextStyleName(), context);
            }

            // Only the image branch applies styles and the locked flag here. Table frames get the
            // locked flag in loadTableFrame, while OLE, object, chart and plugin results are
            // returned without either.
            applyLockedFlag(imageShape, frame.getPresentationClass(), context);

            return imageShape;
        }

        return null;
    }

    /**
     * Builds an auto shape from the frame bounds with type code 5 and a final argument of false,
     * whereas the standalone loaders pass true. Text comes from the first text-box child found by
     * findFrameData; without one the shape stays empty but still gets styles and the locked flag.
     */
    private static ShapeElement loadFrameFallback(ShapeList2 shapes, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, ChartContext2 context) {
        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight()).toRectF();
        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(5, r.getX(), r.getY(), r.getWidth(), r.getHeight(), false);

        // Frames built this way get an explicit empty alternative text.
        shape.setAlternativeText("");

        com.belvovio.metadata.internal.c.a.s.internal.markup.TextBoxElement frameData = findFrameData(frame.getChildren());
        if (frameData != null) {
            loadFrameChildren(shapes, shape, new FrameStyleInfo(frame), frameData, frame, context);
        }

        applyShapeAttribute(shape, frame.getStyleName(), context);
        applyShapeAttribute(shape, frame.getTextStyleName(), context);

        applyLockedFlag(shape, frame.getPresentationClass(), context);

        return shape;
    }

    /**
     * Turns text-box children into frame content. The shape is marked as a text box and its text
     * frame reset once, then each child is handled by kind: lists become list paragraphs, names
     * with a registered loader become separate shapes, 'p' elements become paragraphs, and
     * anything else is skipped.
     */
    public static void loadFrameChildren(ShapeList2 shapes, PlaceholderShape frameShape, FrameStyleInfo frameProperties, com.belvovio.metadata.internal.c.a.s.internal.markup.TextBoxElement frameData, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, ChartContext2 context) {
        frameShape.setTextBox(true);
        OdfTextFrameFiller.resetTextFrame((TextFrame) frameShape.getTextFrame(), context);
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList[] items = {null};
        // collectFrameShapes fills items[0] and returns the source type passed on to list loading:
        // 1 for the children as they are, or 2 when the frame is treated as a simple list and its
        // items were flattened.
        int sourceType = collectFrameShapes(frameData, frame, context, items);
        Iterator iterator = items[0].getListIterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild ds = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild) iterator.next();
                com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement listElement = com.belvovio.metadata.internal.convert.TypeConverter.castTo(ds.getElementValue(), com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement.class);
                if (listElement != null) {
                    // Lists take options built from the graphic style name with the value 10, even
                    // when that name is empty. The graphic style is applied to the shape before
                    // the list is loaded.
                    ConversionOptions conversion = ConversionOptions.create(frameProperties.getStyleName(), 10);
                    applyShapeAttribute(frameShape, frameProperties.getStyleName(), context);
                    loadListElement(frameShape.getTextFrameInternal(), frameProperties, listElement, context, sourceType, conversion);
                    // Frames of placeholder kind 2 also get the context style from
                    // frameProperties, after the list content and before the text style.
                    if (frame.getPlaceholderKind() == 2) {
                        applyPropertiesContext(frameShape, frameProperties, context);
                    }
                    applyShapeAttribute(frameShape, frameProperties.getTextStyleName(), context);
                    // The continue keeps a list element from also being dispatched by name or read
                    // as a paragraph.
                    continue;
                }

                // Nested drawing elements are added to the shapes collection passed in, not to
                // frameShape, and the created shape is discarded.
                if (loaders.containsKey(ds.getElementName())) {
                    loaders.get_Item(ds.getElementName()).createShape(shapes, ds.getElementValue(), context);
                    continue;
                }

                // Options are chosen per paragraph: the graphic style name with 10 if it has a
                // value, else the text style name with 9, else empty options. For example, a frame
                // with only a text style name yields create(textStyleName, 9).
                if (("p".equals(ds.getElementName()))) {
                    ConversionOptions conversion = ConversionOptions.getEmpty();
                    if (ValueParser.hasValue(frameProperties.getStyleName())) {
                        conversion = ConversionOptions.create(frameProperties.getStyleName(), 10);
                    } else if (ValueParser.hasValue(frameProperties.getTextStyleName())) {
                        conversion = ConversionOptions.create(frameProperties.getTextStyleName(), 9);
                    }

                    // The paragraph is wrapped in a one-element fixed list and loaded on its own,
                    // so paragraphs and lists are processed in the order the children appear.
                    loadParagraphs((TextFrame) frameShape.getTextFrame(), frameProperties, com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray.asFixedList(new com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild[]{ds}), context, conversion);
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; the finally block runs
            // even when loading throws.
            if ((com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Variant of loadFrameChildren that fills an existing TextFrame: it resets the frame, loads
     * lists and 'p' paragraphs in order, and ignores nested shapes entirely. Lists and paragraphs
     * always use options from the graphic style name with 10, with no fallback to the text style
     * name and no style applied to a shape.
     */
    public static void loadFrameParagraphs(TextFrame frameShape, FrameStyleInfo frameProperties, com.belvovio.metadata.internal.c.a.s.internal.markup.TextBoxElement frameData, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, ChartContext2 context) {
        OdfTextFrameFiller.resetTextFrame(frameShape, context);
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList[] chartele = {null};
        int sourceType = collectFrameShapes(frameData, frame, context, chartele);
        Iterator iterator = chartele[0].getListIterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild ds = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild) iterator.next();
                com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement listElement = com.belvovio.metadata.internal.convert.TypeConverter.castTo(ds.getElementValue(), com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement.class);
                if (listElement != null) {
                    loadListElement(frameShape, frameProperties, listElement, context, sourceType, ConversionOptions.create(frameProperties.getStyleName(), 10));
                    continue;
                }

                if (("p".equals(ds.getElementName()))) {
                    loadParagraphs(frameShape, frameProperties, com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray.asFixedList(new com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild[]{ds}), context, ConversionOptions.create(frameProperties.getStyleName(), 10));
                }
            }
        } finally {
            if ((com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns through a one-element array: outList[0] first receives the text-box children and is
     * replaced by the flattened list only when OfficeListHelper.isSimpleListFrame accepts the
     * frame, given the application name from the presentation's document properties. The return
     * value tells list loading which layout it received.
     */
    private static int collectFrameShapes(com.belvovio.metadata.internal.c.a.s.internal.markup.TextBoxElement frameData, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, ChartContext2 context, com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild>[] outList) {
        int sourceType = 1;
        outList[0] = frameData.getChildren();
        if (OfficeListHelper.isSimpleListFrame(frame, frameData, context.getPresentationContext().getPresentation().getDocumentProperties().getNameOfApplication())) {
            outList[0] = OfficeListHelper.flattenListItems(outList[0]);
            sourceType = 2;
        }
        return sourceType;
    }

    /**
     * Resolves image data in two steps: inline base64 first, then the href through the
     * presentation context. A resolved image yields a picture frame with the frame bounds. An
     * unresolved one yields an empty picture frame placed by a RotatedBounds with no flips and
     * zero rotation, and set up as a link to the href.
     */
    private static ShapeElement loadImageFrame(ShapeList2 shapes, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, com.belvovio.metadata.internal.c.a.s.internal.markup.ImageElement image, ChartContext2 context) {
        ShapeElement imageShape;

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight()).toRectF();
        com.belvovio.metadata.internal.tablestyles.ImageSource imgSource = null;

        // Встроенные данные изображения имеют приоритет над ссылкой
        if (ValueParser.hasValue(image.getBinaryData())) {
            try {
                // Decoding failures are logged and swallowed, so bad inline data falls through to
                // the href lookup. A decoded array of length zero is also ignored; for example,
                // binary data that decodes to 0 bytes leaves imgSource null, and
                // resolveImage(href) is tried.
                byte[] Data = com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter.decodeBase64(image.getBinaryData());
                if (Data != null && Data.length > 0) {
                    // A decoded image is added to the presentation's image collection before the
                    // shape is created.
                    imgSource = context.getPresentationContext().getPresentation().getImages().addImage(Data);
                }
            } catch (RuntimeException ex) {
                com.belvovio.metadata.internal.c.a.s.internal.diagnostics.ExceptionLogger.log(ex);
            }
        }

        // The href is tried only when no inline image was added. resolveImage may also return
        // null, which selects the empty-frame branch below.
        if (imgSource == null) {
            imgSource = context.getPresentationContext().resolveImage(image.getHref());
        }

        if (imgSource != null) {
            imageShape = (ShapeElement) shapes.addPictureFrame(5, r.getX(), r.getY(), r.getWidth(), r.getHeight(), imgSource);
            reshapeShapeImage((PictureShape) imageShape);
        } else {
            // The empty frame gets its bounds set explicitly because addEmptyPictureFrame takes no
            // position or size.
            imageShape = shapes.addEmptyPictureFrame();
            imageShape.setFrame((ShapeBounds) new RotatedBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight(), (byte) 0, (byte) 0, 0f));
            reshapeShapeImage((PictureShape) imageShape, image);
        }

        // The frame name is copied only when present; otherwise the shape keeps the name it was
        // created with.
        if (ValueParser.hasValue(frame.getName())) {
            imageShape.setName(frame.getName());
        }

        return imageShape;
    }

    /**
     * Post-processing for a picture frame with a resolved image: clears imageCache, sets the line
     * fill type to 0 and marks the picture's image reference as linked.
     */
    private static void reshapeShapeImage(PictureShape shapeImage) {
        shapeImage.imageCache = null;
        shapeImage.getLineFormat().getFillFormat().setFillType((byte) 0);
        ((PictureInfo) shapeImage.getPictureFormat().getPicture()).getImageReference().setLinked(true);
    }

    // Изображение не загружено: фигура ссылается на него по пути из документа
    private static void reshapeShapeImage(PictureShape shapeImage, com.belvovio.metadata.internal.c.a.s.internal.markup.ImageElement image) {
        // Besides clearing imageCache and the line fill, this sets shape type 5 and picture fill
        // mode 1, then stores a link path. A file URI becomes its local path, any other URI keeps
        // its original string, and an href that makes the Uri constructor throw is stored
        // unchanged, with the exception logged afterwards.
        shapeImage.imageCache = null;
        shapeImage.setShapeType(5);
        shapeImage.getLineFormat().getFillFormat().setFillType((byte) 0);
        shapeImage.getPictureFormat().setPictureFillMode(1);
        try {
            com.belvovio.metadata.internal.c.a.s.ms.System.Uri imageUrl = new com.belvovio.metadata.internal.c.a.s.ms.System.Uri(image.getHref());
            ((PictureInfo) shapeImage.getPictureFormat().getPicture()).setLinkPath(imageUrl.isFile() ? imageUrl.getLocalPath() : imageUrl.getOriginalString());
        } catch (RuntimeException ex) {
            ((PictureInfo) shapeImage.getPictureFormat().getPicture()).setLinkPath(image.getHref());
            com.belvovio.metadata.internal.c.a.s.internal.diagnostics.ExceptionLogger.log(ex);
        }
    }

    /**
     * Table construction is left to TableShapeBuilder, which gets both the frame and the table
     * element; this method adds only the locked flag, and the result is cast to TableShape.
     */
    private static ShapeElement loadTableFrame(ShapeList2 shapes, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, com.belvovio.metadata.internal.c.a.s.internal.markup.TableElement table, ChartContext2 context) {
        // Создаем таблицу из полученных на вход парметров и данных.
        TableShape frameShape = (TableShape) TableShapeBuilder.buildTable(shapes, frame, table, context);

        applyLockedFlag(frameShape, frame.getPresentationClass(), context);
        return frameShape;
    }

    // Регистрирует фигуру как заполнитель по типу фрейма.
    private static void applyShapeProperties(com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame, ShapeElement frameShape, ChartContext2 context) {
        if (!isDrawable(frame)) {
            return;
        }

        // The frame's placeholder kind is mapped to a placeholder type through
        // FontFormatMap.placeholderTypes. That byte decides both the text defaults below and the
        // type registered for the placeholder.
        byte visible = FontFormatMap.placeholderTypes.get_Item(frame.getPlaceholderKind()).byteValue();
        boolean isVisible = (visible == 0 || visible == 3);

        // Для заполнителей типов 0 и 3 задаем выравнивание по умолчанию
        if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(frameShape, PlaceholderShape.class) && isVisible) {
            // Only values still at -1 are replaced: anchoring -1 becomes 1, and each paragraph
            // alignment of -1 becomes 1, so values already set by styles are left as they are.
            TextFrame textFrame = ((PlaceholderShape) frameShape).getTextFrameInternal();

            if (textFrame != null) {
                if (textFrame.getTextFrameFormat().getAnchoringType() == -1) {
                    textFrame.getTextFrameFormat().setAnchoringType((byte) 1);
                }

                Iterator iterator = textFrame.getParagraphs().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        Paragraph3 paragraph = (Paragraph3) iterator.next();

                        if (paragraph.getParagraphFormat().getAlignment() == -1) {
                            paragraph.getParagraphFormat().setAlignment(1);
                        }
                    }
                } finally {
                    if ((com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator).dispose();
                    }
                }
            }
        }

        PlaceholderInfo frameProperty = null;

        // Types that BlockReader.isDefaultType accepts are not registered as types, but every
        // shape that reaches this point still gets a placeholder and an id.
        if (!BlockReader.isDefaultType(visible)) {
            context.getPlaceholderRegistry().registerType(visible);
        }

        // The id is read once and used for both the PlaceholderInfo and addPlaceholder, then the
        // counter is advanced by one, so consecutive placeholder frames get consecutive ids. For
        // example, a nextId of 7 gives this shape id 7 and leaves 8 for the next.
        long id = context.getPlaceholderRegistry().getNextId();
        // PlaceholderInfo is built with orientation and size 0 and no custom prompt, and its
        // getters supply those values to addPlaceholder.
        frameProperty = (new PlaceholderInfo((byte) 0,
                (byte) 0,
                visible,
                id,
                false));

        frameShape.addPlaceholder(frameProperty.getOrientation(),
                frameProperty.getSize(),
                frameProperty.getType(),
                id,
                frameProperty.isCustomPrompt());

        context.getPlaceholderRegistry().setNextId(context.getPlaceholderRegistry().getNextId() + 1);
        // The shape is stored in the registry's placeholder map under the frame's placeholder
        // kind.
        context.getPlaceholderRegistry().getPlaceholders().set_Item(frame.getPlaceholderKind(), frameShape);
    }

    // Фреймы с типом 0 и 11 не регистрируются как заполнители.
    private static boolean isDrawable(com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frame) {
        if (frame.getPlaceholderKind() == 0 || frame.getPlaceholderKind() == 11) {
            return false;
        }

        return true;
    }

    /**
     * Lines have no width or height attributes: the box is derived from the two endpoints by
     * normalizeBounds, the auto shape gets the absolute height, and a negative height adds a
     * vertical flip. No text frame is filled and no transform is applied for lines.
     */
    private static ShapeElement loadLineShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом LineShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.LineShape line = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.LineShape.class);
        if (line == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = normalizeBounds(
                (float) ValueParser.parseLength(line.getX1()),
                (float) ValueParser.parseLength(line.getX2()),
                (float) ValueParser.parseLength(line.getY1()),
                (float) ValueParser.parseLength(line.getY2())).toRectF();

        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(1, r.getX(), r.getY(), r.getWidth(), com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper.abs(r.getHeight()), true);

        // Отрицательная высота означает линию, отраженную по вертикали
        if (r.getHeight() < 0) {
            // Only the vertical flip is set; position, size, horizontal flip and rotation are
            // copied from the frame that addAutoShape produced.
            RotatedBounds bounds = shape.getFrame();
            shape.setFrame(new RotatedBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), bounds.getFlipH(), (byte) 1, bounds.getRotation()));
        }

        applyShapeAttribute(shape, line.getStyleName(), context);
        applyShapeAttribute(shape, line.getTextStyleName(), context);
        applyLockedFlag(shape, line.getPresentationClass(), context);

        registerShapeName(line.getId(), shape, context);
        return shape;
    }

    /**
     * Called as (startX, endX, startY, endY), so parameter y1 holds the end x and x2 the start y.
     * When the start y is greater than the end y, the box starts at the end point with width
     * startX - endX; otherwise it starts at the start point with width endX - startX. Height is
     * always endY - startY. If both are negative, x moves left by the width and the width turns
     * positive. Example: (10,50) to (30,20) gives x 30, y 20, width -20, height -30, then x 10 and
     * width 20, so RectF(10,20,20,-30).
     */
    private static com.belvovio.metadata.internal.c.a.s.internal.brush.RectF normalizeBounds(float x1, float y1, float x2, float y2) {
        boolean isRotate = x2 > y2;
        float x = isRotate ? y1 : x1;
        float y = isRotate ? y2 : x2;
        float width = isRotate ? x1 - y1 : y1 - x1;
        float height = y2 - x2;

        if (height < 0 && width < 0) {
            x += width;
            width *= -1;
        }

        return new com.belvovio.metadata.internal.c.a.s.internal.brush.RectF(x, y, width, height);
    }

    /**
     * Path shapes are type 0 auto shapes whose geometry comes from
     * GeometryLoader.loadPathGeometry, which also receives the context. Geometry is loaded before
     * styles, and no text frame is filled.
     */
    private static ShapeElement loadPathShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом PathShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.PathShape path = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.PathShape.class);
        if (path == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(path.getX(), path.getY(), path.getWidth(), path.getHeight()).toRectF();
        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(0, r.getX(), r.getY(), r.getWidth(), r.getHeight(), true);

        GeometryLoader.loadPathGeometry(shape, path, context);

        applyShapeAttribute(shape, path.getStyleName(), context);
        applyShapeAttribute(shape, path.getTextStyleName(), context);

        applyLockedFlag(shape, path.getPresentationClass(), context);
        if (ValueParser.hasValue(path.getTransform())) {
            applyShapeText(shape, path.getTransform(), context);
        }

        registerShapeName(path.getId(), shape, context);
        return shape;
    }

    /**
     * Same sequence as the path loader, but with type code 1 and loadPolygonGeometry, which takes
     * no context.
     */
    private static ShapeElement loadPolygonShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом PolygonShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.PolygonShape polygon = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.PolygonShape.class);
        if (polygon == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(polygon.getX(), polygon.getY(), polygon.getWidth(), polygon.getHeight()).toRectF();
        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(1, r.getX(), r.getY(), r.getWidth(), r.getHeight(), true);

        GeometryLoader.loadPolygonGeometry(shape, polygon);

        applyShapeAttribute(shape, polygon.getStyleName(), context);
        applyShapeAttribute(shape, polygon.getTextStyleName(), context);

        applyLockedFlag(shape, polygon.getPresentationClass(), context);
        if (ValueParser.hasValue(polygon.getTransform())) {
            applyShapeText(shape, polygon.getTransform(), context);
        }

        registerShapeName(polygon.getId(), shape, context);
        return shape;
    }

    /**
     * CustomShapeLoader builds the shape; this method adds only the transform and id registration
     * and applies no locked flag itself.
     */
    private static ShapeElement loadCustomShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом DrawingObject
        com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingObject customShape = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingObject.class);
        if (customShape == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход параметров и данных
        ShapeElement shape = CustomShapeLoader.load(shapes, customShape, context);

        if (ValueParser.hasValue(customShape.getTransform())) {
            applyShapeText(shape, customShape.getTransform(), context);
        }

        registerShapeName(customShape.getId(), shape, context);
        return shape;
    }

    /**
     * Connector construction is left to ConnectorShapeFactory; this method adds the locked flag
     * and id registration and applies no transform.
     */
    private static ShapeElement loadConnectorShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом ConnectorShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.ConnectorShape connector = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.ConnectorShape.class);
        if (connector == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру соединителя
        ShapeElement shape = ConnectorShapeFactory.createConnector(shapes, connector, context);

        applyLockedFlag(shape, connector.getPresentationClass(), context);
        registerShapeName(connector.getId(), shape, context);

        return shape;
    }

    /**
     * Registers the group's id before its children are loaded, then loads each child through
     * loadShape into the group's own shape collection, so unknown child names are skipped. Returns
     * null rather than the group; both createShape call sites ignore the result.
     */
    private static ShapeElement loadGroupShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом OdfGroupShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.OdfGroupShape group = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.OdfGroupShape.class);
        if (group == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        ShapeGroup groupShape = (ShapeGroup) shapes.addGroupShape();
        registerShapeName(group.getId(), groupShape, context);

        if (ValueParser.hasValue(group.getName())) {
            groupShape.setName(group.getName());
        }

        com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild shape;
        Iterator iterator = group.getChildren().getListIterator();
        try {
            while (iterator.hasNext()) {
                shape = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild) iterator.next();

                loadShape((ShapeList2) groupShape.getShapes(), shape, context);
            }
        } finally {
            if ((com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator).dispose();
            }
        }
        return null;
    }

    /**
     * Handles the 'table:table' key by reading the value as PolygonShape data and building a type
     * 1 auto shape with polygon geometry. Only the graphic style name, the locked flag and the id
     * are applied, with no text style or transform.
     */
    private static ShapeElement loadTableShape(ShapeList2 shapes, Object shapeData, ChartContext2 context) {
        // Извлекаем данные, полученные из документа и соотнесенные с объектом PolygonShape
        com.belvovio.metadata.internal.c.a.s.internal.markup.PolygonShape table = com.belvovio.metadata.internal.convert.TypeConverter.castTo(shapeData, com.belvovio.metadata.internal.c.a.s.internal.markup.PolygonShape.class);
        if (table == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        // Создаем фигуру из полученных на вход парметров и данных.
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF r = ValueParser.parseRectangle(table.getX(), table.getY(), table.getWidth(), table.getHeight()).toRectF();
        PlaceholderShape shape = (PlaceholderShape) shapes.addAutoShape(1, r.getX(), r.getY(), r.getWidth(), r.getHeight(), true);

        GeometryLoader.loadPolygonGeometry(shape, table);

        applyShapeAttribute(shape, table.getStyleName(), context);

        applyLockedFlag(shape, table.getPresentationClass(), context);
        registerShapeName(table.getId(), shape, context);
        return shape;
    }

    /**
     * Thin wrapper over OdfTextFrameFiller.fillTextElements that passes null and 0 for its two
     * extra arguments; every paragraph load in this class goes through it.
     */
    public static void loadParagraphs(TextFrame frame, FrameStyleInfo properties, com.belvovio.metadata.internal.tablestyles.Collections.Generic.ReadOnlyList<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> paragraphsData, ChartContext2 context, ConversionOptions options) {
        OdfTextFrameFiller.fillTextElements(
                frame,
                properties,
                paragraphsData,
                null,
                0,
                context,
                options);
    }

    /**
     * Applies frame styles and looks up the list style by the element's style name, leaving it
     * null when the name is absent from context.getListStyles. It then loads the header through
     * applyListFormatting when one exists, and passes the items to ListParagraphLoader with the
     * source type from collectFrameShapes. The header is processed before the items.
     */
    private static void loadListElement(TextFrame frame, FrameStyleInfo propertiesProviderContext, com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement listElementData, ChartContext2 context, int sourceType, ConversionOptions options) {
        if (propertiesProviderContext == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("propertiesProviderContext");
        }
        if (listElementData == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("listElementData");
        }

        OdfTextFrameFiller.applyFrameStyles(frame, propertiesProviderContext, context);
        com.belvovio.metadata.internal.c.a.s.internal.markup.ListStyleElement list = null;

        if (context.getListStyles().containsKey(listElementData.getStyleName())) {
            list = (com.belvovio.metadata.internal.c.a.s.internal.markup.ListStyleElement) context.getListStyles().get_Item(listElementData.getStyleName());
        }

        if (listElementData.getListHeader() != null) {
            applyListFormatting(frame, listElementData, list, context, options);
        }

        ListParagraphLoader.load(
                frame,
                propertiesProviderContext,
                listElementData,
                list,
                sourceType,
                context,
                options);
    }

    /**
     * Creates one paragraph for each 'p' child of the list header, applies the list style at level
     * 1, then sets bullet type 1 with a space as the bullet character. listStyle may be null here
     * and is passed on as given. Throws when the header is missing or a collected entry is null,
     * and a non-OdfTextContent entry fails the cast with ClassCastException.
     */
    public static void applyListFormatting(TextFrame frame, com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement listElement, com.belvovio.metadata.internal.c.a.s.internal.markup.ListStyleElement listStyle, ChartContext2 context, ConversionOptions options) {
        if (frame == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("textFrame");
        }
        if (listElement == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException("listElement");
        }
        if (listElement.getListHeader() == null) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
        }

        com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent[] paragraphsLeaf = null;

        // collectByName returns Object[], so the entries are copied into a typed array before use.
        Object[] paragraphs = ValueParser.collectByName("p", listElement.getListHeader().getChildren());
        paragraphsLeaf = new com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent[paragraphs.length];
        for (int i = 0; i < paragraphs.length; i++) {
            paragraphsLeaf[i] = (com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent) paragraphs[i];
        }

        for (com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent paragraphData : paragraphsLeaf) {
            if (paragraphData == null) {
                throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
            }

            Paragraph3 paragraph = OdfTextFrameFiller.createParagraph(frame, paragraphData, listStyle, context, options);

            OdfTextFrameFiller.applyListStyle(paragraph, listStyle, 1, context);
            // The bullet settings are written after applyListStyle, so they replace whatever
            // bullet type and character it set.
            paragraph.getParagraphFormat().getBulletFormat().setBulletType((byte) 1);
            paragraph.getParagraphFormat().getBulletFormat().setBulletChar(' ');
        }
    }

    /**
     * Applies the context style only when frameProperties has a graphic style name;
     * loadFrameChildren calls this for placeholder kind 2.
     */
    public static void applyPropertiesContext(PlaceholderShape shape, FrameStyleInfo propertiesProviderContext, ChartContext2 context) {
        if (ValueParser.hasValue(propertiesProviderContext.getStyleName())) {
            ShapeStyleApplier2.applyContextStyle(shape, propertiesProviderContext, context);
        }
    }

    /**
     * Null or empty style names are skipped; otherwise the named style is applied through
     * ShapeStyleApplier2. Loaders call this twice per shape, graphic style first and text style
     * second.
     */
    public static void applyShapeAttribute(PlaceholderShape shape, String styleName, ChartContext2 context) {
        if (ValueParser.hasValue(styleName)) {
            ShapeStyleApplier2.applyStyle(shape, styleName, context);
        }
    }

    /**
     * Picture counterpart of applyShapeAttribute, which also passes the image element to the style
     * applier.
     */
    public static void applyImageAttribute(PictureShape imageShape, com.belvovio.metadata.internal.c.a.s.internal.markup.ImageElement image, String styleName, ChartContext2 context) {
        if (ValueParser.hasValue(styleName)) {
            ShapeStyleApplier2.applyPictureStyle(imageShape, image, styleName, context);
        }
    }

    /**
     * Locks the shape only when the presentation class names an entry in the styles context whose
     * placeholder type is 4. It never unlocks, so a shape locked earlier stays locked.
     */
    public static void applyLockedFlag(LockableShape shape, String presentationClass, ChartContext2 context) {
        if (ValueParser.hasValue(presentationClass) && context.getStylesContext().getPresentationClasses().containsKey(presentationClass)) {
            com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationClassElement presentationClassData = (com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationClassElement) context.getStylesContext().getPresentationClasses().get_Item(presentationClass);
            if (presentationClassData.getPlaceholderType() == 4) {
                shape.setLocked(true);
            }
        }
    }

    /**
     * Returns the value of the first child that casts to TextBoxElement, or null when no child
     * does or the sequence is empty; the do-while stops at the first non-null cast.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.markup.TextBoxElement findFrameData(com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> children) {
        com.belvovio.metadata.internal.c.a.s.internal.markup.TextBoxElement frameData = null;
        Iterator iterator = children.getEnumerator();
        try {
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild child = (com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild) iterator.next();
                frameData = com.belvovio.metadata.internal.convert.TypeConverter.castTo(child.getElementValue(), com.belvovio.metadata.internal.c.a.s.internal.markup.TextBoxElement.class);
            } while (frameData == null);
        } finally {
            if ((com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator).dispose();
            }
        }
        return frameData;
    }

    /**
     * Adds the shape to the context's id map only when the id has a value, so shapes without ids
     * cannot be found by id later.
     */
    private static void registerShapeName(String shapeName, ShapeElement shape, ChartContext2 context) {
        if (ValueParser.hasValue(shapeName)) {
            context.getShapesById().addItem(shapeName, shape);
        }
    }
}

/*
 * Turns a stream of scaled layout elements into page widgets while still drawing them through
 * ApsPageRenderer. render reads numbered properties from each element. Property 46 picks a widget
 * kind, which createElement builds and attaches to the current group. Property 50 feeds the
 * element's text into that widget, property 51 marks it selected, and kind 214 nests the element's
 * drawn output inside the widget. currentElement and currentType persist between calls, so
 * consecutive elements with the same destination id extend one widget. Coordinates arrive in
 * thousandths and are divided by 1000.
 */
package com.belvovio.metadata.internal.vendor.render.engine.internal.aps;

import com.belvovio.metadata.internal.vendor.render.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.render.engine.internal.drawing.Paint2;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.CaptionElement;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.ListElement;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.OptionElement;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.PageElement;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.ScalingAwareElement;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.SvgDocument;
import com.belvovio.metadata.internal.vendor.render.engine.internal.elements.ToggleElement;
import com.belvovio.metadata.internal.vendor.render.engine.internal.imaging.ImageResource;
import com.belvovio.metadata.internal.vendor.render.engine.internal.measure.Dimensions;
import com.belvovio.metadata.internal.vendor.render.engine.internal.settings.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.Scalable;
import com.belvovio.metadata.internal.c.a.s.internal.textlayout.Segment;
import com.belvovio.metadata.internal.vendor.render.engine.internal.textlayout.TextSegment;
import com.belvovio.metadata.internal.vendor.render.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.vendor.render.engine.ms.System.StringHelper;

import java.util.Iterator;

public class ApsExtendedPainter extends ApsPageRenderer {
    
    /**
     * The widget being filled, kept across render calls. It becomes null on type 39 or on a
     * zero-height 212, and is replaced whenever createElement builds a new widget.
     */
    private PageElement currentElement = null;
    /**
     * Starts at 39, the same code that clears currentElement. The text and end-marker switches in
     * render branch on this value.
     */
    private int currentType = 39;

    public ApsExtendedPainter(RenderSettings options, ItemList<SvgDocument> pages, boolean multiPage) {
        super(options, pages, multiPage);
    }

    @Override
    public String getMimeType() {
        return "application/X-fop-ex-aps";
    }

    /**
     * Pen position in page units: currentX and the vertical cursor are in thousandths, so 12500
     * becomes 12.5.
     */
    private PointF getPosition() {
        return new PointF(currentX / 1000.0f, verticalCursor.getValue() / 1000.0f);
    }

    /**
     * Width and height come from properties 48 and 49, also stored in thousandths.
     */
    private static SizeF readDimensions(Scalable element) {
        return new SizeF(TypeConverter.unbox(element.getProperty(48), int.class).intValue() / 1000f, TypeConverter.unbox(element.getProperty(49), int.class).intValue() / 1000f);
    }

    /**
     * Looks up a cached image from the Dimensions in property 3 and the integer height in property
     * 4. An element without property 3 gets no image.
     */
    private ImageResource readImage(Scalable element) {
        if (element.hasProperty(3)) {
            Dimensions dims = (Dimensions) element.getProperty(3);
            int height = TypeConverter.unbox(element.getProperty(4), int.class).intValue();
            return imageCache.find(dims, height, dims.getUnit()).getResource();
        }

        return null;
    }

    /**
     * Only x is taken from position; y is replaced so the widget is centred on the given line. For
     * example, a centre of 50 and a height of 10 put the top at 45. currentType changes even for
     * codes that build nothing.
     */
    private void createElement(int elementType, PointF position, SizeF size, ImageResource image, String id, float y) {
        currentType = elementType;
        position = new PointF(position.getX(), y - size.getHeight() / 2f);
        switch (elementType) {
            case 39:
                currentElement = null;
                break;
            case 207:
                ScalingAwareElement graphic = new ScalingAwareElement(position.copy(), id, size.copy(), false);
                graphic.setImage(image);
                currentElement = graphic;
                break;
            case 208:
                currentElement = new ToggleElement(position.copy(), id, 10f);
                break;
            case 209:
                currentElement = new OptionElement(position.copy(), id, 10f);
                break;
            case 210:
                ListElement code = new ListElement(position.copy(), id, new ItemList<String>(), 0);
                code.setImage(image);
                code.setSize(size.copy());
                currentElement = code;
                break;
            case 212:
                // A 212 element with zero height produces no widget.
                if (size.getHeight() == 0) {
                    currentElement = null;
                    break;
                }

                CaptionElement sound = new CaptionElement(position.copy(), id, size.copy());
                sound.setImage(image);
                currentElement = sound;
                break;
        }

        // for any other type the current element is kept and added again
        if (currentElement != null)
            currentGroup().addChild(currentElement);
    }

    /**
     * Joins the text of the TextSegment runs in order and skips other segment kinds. The iterator
     * is disposed in finally when it supports disposal.
     */
    private static String readText(ItemList<Segment> runs) {
        ByteStringBuilder text = new ByteStringBuilder();
        Iterator iterator = runs.getEnumerator();
        try {
            while (iterator.hasNext()) {
                TextSegment tr = TypeConverter.tryCast((Segment) iterator.next(), TextSegment.class);
                if (tr != null)
                    text.append(tr.getText());
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return text.toString();
    }

    /**
     * True when property 51 equals 149; render uses it to select toggles and options and to select
     * the last list item.
     */
    private static boolean hasEndMarker(Scalable element) {
        return element.hasProperty(51) && ((Integer) element.getProperty(51)).intValue() == 149;
    }

    @Override
    protected void render(Scalable element) {
        // id is both the name passed to beginElement and the key compared with currentElement's
        // name to decide whether a new widget is needed.
        String id = getDestination(element);
        RectF area = new RectF();
        area = new RectF(currentX / 1000f, verticalCursor.getValue() / 1000f, element.getWidth() / 1000f, element.getHeight() / 1000f);

        Paint2 style = new Paint2();
        // The element's offset shifts the area vertically before the centre line is taken from it.
        style.translate(0f, element.getOffset() / 1000f);
        style.transformRect(area.copy()).copyTo(area);

        float center = area.getTop() + area.getHeight() / 2f;

        // Opens a context that the finally block closes with popContext, even when drawing throws.
        beginElement(id, area.copy());
        try {
            if (element.hasProperty(46)) {
                int type = (Integer) element.getProperty(46);
                // Type 39 ends the current widget without building a new one.
                if (type == 39) {
                    currentElement = null;
                    currentType = type;
                } else if (type != 214) {
                    // A new widget is built only when the id changes. For example, three list
                    // lines sharing id "a" produce one ListElement with three items.
                    if (currentElement == null || !StringHelper.areEqual(currentElement.getName(), id)) {
                        PointF position = getPosition();
                        createElement(type, position.copy(), readDimensions(element).copy(), readImage(element), getDestination(element), center);
                        // For codes createElement does not handle, the previous widget is kept and
                        // renamed to id. Setting the name here is what lets the next element with
                        // this id match it.
                        if (currentElement != null)
                            currentElement.setName(id);
                    }
                }
            }

            // Where the text goes depends on currentType, which may come from an earlier element,
            // not on this element's own type.
            if (element.hasProperty(50) && ((Integer) element.getProperty(50)).intValue() == 149) {
                switch (currentType) {
                    case 207:
                        ScalingAwareElement graphic = TypeConverter.tryCast(currentElement, ScalingAwareElement.class);
                        if (graphic != null) {
                            // The first text becomes the value and later text is added on a new
                            // line, so "a" then "b" gives "a\nb".
                            if (StringHelper.isNullOrEmpty(graphic.getValue()))
                                graphic.setValue(readText(element.segments));
                            else
                                graphic.setValue(StringHelper.concat(graphic.getValue(), StringHelper.concatChar('\n', readText(element.segments))));
                        }

                        break;
                    case 208:
                        break;
                    case 209:
                        OptionElement textual = TypeConverter.tryCast(currentElement, OptionElement.class);
                        if (textual != null)
                            textual.setLabel(readText(element.segments));

                        break;
                    case 210:
                        ListElement code = TypeConverter.tryCast(currentElement, ListElement.class);
                        if (code != null) {
                            // The item list is created on first use if the widget has none.
                            if (code.getItems() == null)
                                code.setItems(new ItemList<String>());

                            String text = readText(element.segments);
                            // The placeholder "@{EMPTY_VALUE}" is stored as an empty entry.
                            if (StringHelper.areEqual(text, "@{EMPTY_VALUE}"))
                                text = StringHelper.EMPTY;

                            code.getItems().addItem(text);
                            // The entry just added becomes selected; after a third item the index
                            // is 2.
                            if (hasEndMarker(element))
                                code.setSelectedIndex(code.getItems().size() - 1);
                        }

                        break;
                    case 212:
                        CaptionElement sound = TypeConverter.tryCast(currentElement, CaptionElement.class);
                        if (sound != null)
                            sound.setCaption(readText(element.segments));

                        break;
                }
            }

            // Uses currentType as updated above, so an element can both create a widget and select
            // it.
            if (hasEndMarker(element)) {
                switch (currentType) {
                    case 208:
                        ToggleElement info = TypeConverter.tryCast(currentElement, ToggleElement.class);
                        if (info != null)
                            info.setSelected(true);

                        break;
                    case 209:
                        OptionElement textual = TypeConverter.tryCast(currentElement, OptionElement.class);
                        if (textual != null)
                            textual.setSelected(true);

                        break;
                    case 212:
                        break;
                }
            }

            // For 214, the element is drawn into a fresh group and that group is attached under
            // the current widget. After popping, the widget's content node is removed from the
            // outer group that is current again.
            if (element.hasProperty(46) && TypeConverter.unbox(element.getProperty(46), int.class).intValue() == 214) {
                pushGroup();
                super.render(element);
                currentElement.addChild(currentGroup());
                popGroup();
                currentGroup().removeChild(currentElement.getContentNode());
            } else
                super.render(element);

        } finally {
            // Closes the context opened by beginElement.
            popContext();
        }

    }
}

/*
 * Holds the attributes of a drawing page's properties element, plus an optional sound child and
 * any other child elements, and writes them back as markup. The reading constructor first sets
 * every field to its unset value through initialize. It then matches attribute names against
 * attributeNames and parses each value into a string, an int code, a tri-state byte, a count or a
 * duration. Last, it walks the child elements up to the element's end. Each field has an unset
 * value (null, 0, -1, a sentinel count or a default), and write emits an attribute only when its
 * field differs from that value, so unset and default values both come out as absent. The
 * accessors read and change a subset of the fields directly.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

public class DrawingPageProperties extends ChartElementBase
{
    /**
     * Int fields like this one hold codes from their codec's parse. 0 is the unset value, so write
     * omits the attribute when the code is 0, even if parse produced that 0.
     */
    private int fillColorCode;
    private String fillColor;
    private String secondaryFillColor;
    private String fillGradientName;

    /**
     * Stored as a long so it can hold the full unsigned 32-bit range; 4294967295 (all 32 bits set)
     * marks the count as unspecified.
     */
    private long gradientStepCount;
    private String fillHatchName;

     /**
      * In this tri-state byte and those below, write emits true for 1, skips the attribute for -1
      * and writes false for any other value.
      */
     private byte fillHatchSolid;// bool

    private String fillImageName;

    private int repeat;

    private String fillImageWidth;

    private String fillImageHeight;
    private String fillImageRefPointX;
    private String fillImageRefPointY;

    private int fillImageRefPoint;


    private String tileRepeatOffset;

    private String opacity;

    private String opacityName;

    private int fillRule;

    private int transitionType;
    private int transitionStyle;
    private int transitionSpeed;

    private String smilType;
    private String smilSubtype;
    private int smilDirection; // NOTE: default = forward

    private String fadeColor;
    /**
     * This is the instance's own TimeSpan. It is filled by copyTo in initialize and in parsing and
     * is never reassigned, so the field never holds the object referenced by defaultDuration.
     */
    private com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan duration = new com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan();
    private int visibility;
    private int backgroundSize;
     private byte backgroundObjectsVisible;// bool
    private byte backgroundVisible;// bool
    private byte displayHeader;// bool
    private byte displayFooter;// bool
    private byte displayPageNumber;// bool
    private byte displayDateTime;// bool
    private SoundElement sound;
    /**
     * Child elements other than sound, in the order they were read; write emits them after sound.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellStyleChild> children;

    /**
     * These defaults both initialize the fields and decide on write whether an attribute is
     * emitted. A direction equal to the parsed forward value, or a duration equal to zero, is left
     * out.
     */
    public static final int defaultDirection = DirectionType.parse("forward");
    public static final com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan defaultDuration = com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan.ZERO.cloneValue();

    /**
     * Each name's index is its case number in the attribute switch. The last entry, sound at index
     * 34, is matched only against child element names in the loop. An attribute named sound
     * therefore reaches the default branch and is not taken.
     */
    private static final com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable attributeNames = new com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable(
            "draw:fill",
            "draw:fill-color",
        "draw:secondary-fill-color",
        "draw:fill-gradient-name",
        "draw:gradient-step-count",
        "draw:fill-hatch-name",
        "draw:fill-hatch-solid",
        "draw:fill-image-name",
        "style:repeat",
        "draw:fill-image-width",
        "draw:fill-image-height",
        "draw:fill-image-ref-point-x",
        "draw:fill-image-ref-point-y",
        "draw:fill-image-ref-point",
        "draw:tile-repeat-offset",
        "draw:opacity",
        "draw:opacity-name",
        "svg:fill-rule",
        "presentation:transition-type",
        "presentation:transition-style",
        "presentation:transition-speed",
        "smil:type",
        "smil:subtype",
        "smil:direction",
        "smil:fadeColor",
        "presentation:duration",
        "presentation:visibility",
        "draw:background-size",
        "presentation:background-objects-visible",
        "presentation:background-visible",
        "presentation:display-header",
        "presentation:display-footer",
        "presentation:display-page-number",
        "presentation:display-date-time",
        "sound"
    );

    public DrawingPageProperties(final com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader reader)
    {
        // Fields must hold their unset values before parsing, because matches assigns only the
        // attributes that are present. Anything missing keeps its unset value and is omitted on
        // write.
        initialize();
        skipUnmatched(reader, new NameValueMatcher()
        {
            @Override
            public boolean matches(String name, String value)
            {
                // Returns true after storing a recognized attribute and false for any other name.
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        fillColorCode = FillCodec.parse(value);
                        return true;
                    case 1:
                        fillColor = value;
                        return true;
                    case 2:
                        secondaryFillColor = value;
                        return true;
                    case 3:
                        fillGradientName = value;
                        return true;
                    case 4:
                        // Read as an unsigned int into a long. An input of 4294967295 cannot be
                        // told apart from unset, so it is not written back.
                        gradientStepCount = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseUnsignedInt(value);
                        return true;
                    case 5:
                        fillHatchName = value;
                        return true;
                    case 6:
                        fillHatchSolid = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseTriState(value);
                        return true;
                    case 7:
                        fillImageName = value;
                        return true;
                    case 8:
                        repeat = RepeatCodec.parse(value);
                        return true;
                    case 9:
                        fillImageWidth = value;
                        return true;
                    case 10:
                        fillImageHeight = value;
                        return true;
                    case 11:
                        fillImageRefPointX = value;
                        return true;
                    case 12:
                        fillImageRefPointY = value;
                        return true;
                    case 13:
                        fillImageRefPoint = FillImageRefPointCodec.parse(value);
                        return true;
                    case 14:
                        tileRepeatOffset = value;
                        return true;
                    case 15:
                        opacity = value;
                        return true;
                    case 16:
                        opacityName = value;
                        return true;
                    case 17:
                        fillRule = FillRuleCodec.parse(value);
                        return true;
                    case 18:
                        transitionType = TransitionTypeCodec.parse(value);
                        return true;
                    case 19:
                        transitionStyle = TransitionStyleCodec.parse(value);
                        return true;
                    case 20:
                        transitionSpeed = SpeedType.parse(value);
                        return true;
                    case 21:
                        smilType = value;
                        return true;
                    case 22:
                        smilSubtype = value;
                        return true;
                    case 23:
                        smilDirection = DirectionType.parse(value);
                        return true;
                    case 24:
                        fadeColor = value;
                        return true;
                    case 25:
                        // The parsed TimeSpan is copied into the existing duration object instead
                        // of replacing it.
                        parseDuration(value).copyTo(duration);
                        return true;
                    case 26:
                        visibility = CellEvaluator.parse(value);
                        return true;
                    case 27:
                        backgroundSize = textFormatter.parse(value);
                        return true;
                    case 28:
                        backgroundObjectsVisible = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseTriState(value);
                        return true;
                    case 29:
                        backgroundVisible = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseTriState(value);
                        return true;
                    case 30:
                        displayHeader = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseTriState(value);
                        return true;
                    case 31:
                        displayFooter = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseTriState(value);
                        return true;
                    case 32:
                        displayPageNumber = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseTriState(value);
                        return true;
                    case 33:
                        displayDateTime = com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase.parseTriState(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no children and no end node, so without this return the loop
        // would read on into the elements that follow.
        if (reader.isEmptyElement())
            return;
        // Captured so the loop stops at the node of type 15 that carries this element's own name;
        // a node of type 15 with any other name does not end it.
        String startName = reader.getLocalName();
        // Read child elements up to the matching end element; "read" skips the next advance
        boolean read = false;
        // When read is set and the reader is not at EOF, the condition skips reader.read() and
        // examines the node the child constructor left the reader on. Otherwise the reader
        // advances, and a false return from read ends the loop.
        while (((read && !reader.isEof()) || reader.read())
                && (reader.getNodeType() != 15 || !com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.stringEquals(reader.getLocalName(), startName)))
        {
            read = false;
            // Only nodes of type 1 are dispatched; every other node is passed over by the next
            // advance.
            if (reader.getNodeType() == 1)
            {
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 34:
                        // For sound, read stays false, so the loop advances past the node where
                        // SoundElement stopped. A second sound element replaces the first.
                        sound = new SoundElement(reader);
                        continue;
                    default:
                        // Every other child element becomes a CellStyleChild, and read is set so
                        // the next pass does not advance.
                        children.addItem(new CellStyleChild(reader));
                        read = true;
                        continue;
                }
            }
        }
    }

    public DrawingPageProperties()
    {
        initialize();
    }

    private void initialize()
    {
         fillColorCode = 0;
         // Sentinel for an unspecified step count: 4294967295 equals 0xFFFFFFFF, the low 32 bits
         // all set.
         gradientStepCount = 4294967295L;
         fillHatchSolid = -1; // NOTE: -1 = not specified
        repeat = 0;
        fillImageRefPoint = 0;
         fillRule = 0;
         transitionType = 0;
         transitionStyle=0;
         transitionSpeed=0;
        smilDirection = defaultDirection;
        // Copies the default into this instance's own duration, so an unset duration equals
        // defaultDuration and write omits it.
        defaultDuration.copyTo(duration);
        visibility = 0;
        backgroundSize = 0;
        backgroundObjectsVisible = -1; // NOTE: -1 = not specified
        backgroundVisible = -1; // NOTE: -1 = not specified
        displayHeader = -1; // NOTE: -1 = not specified
        displayFooter = -1; // NOTE: -1 = not specified
        displayPageNumber = -1; // NOTE: -1 = not specified
        displayDateTime = -1; // NOTE: -1 = not specified
        children = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellStyleChild>();
    }

    @Override
    public void write(String ns, com.belvovio.metadata.internal.c.a.s.internal.output.MarkupWriter writer, String localName)
    {
        // Attributes go out before any child element, in attributeNames order, each guarded by its
        // own unset test.
        writer.writeStartElement(ns, localName, null);
        if (fillColorCode != 0)
            writer.writeAttribute("draw:fill", FillCodec.format(fillColorCode));
        if (fillColor != null)
            writer.writeAttribute("draw:fill-color", fillColor);
        if (secondaryFillColor != null)
            writer.writeAttribute("draw:secondary-fill-color", secondaryFillColor);
        if (fillGradientName != null)
            writer.writeAttribute("draw:fill-gradient-name", fillGradientName);
        // Masks to the low 32 bits before comparing, so any stored long whose low 32 bits are all
        // set counts as unset. For example, 4294967295 is skipped while 16 is formatted and
        // written.
        if ((gradientStepCount & 4294967295L) != 4294967295L)
            writer.writeAttribute("draw:gradient-step-count", com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser.format(gradientStepCount));
        if (fillHatchName != null)
            writer.writeAttribute("draw:fill-hatch-name", fillHatchName);
        if (fillHatchSolid != -1)
            writer.writeAttribute("draw:fill-hatch-solid", fillHatchSolid == 1 ? "true" : "false");
        if (fillImageName != null)
            writer.writeAttribute("draw:fill-image-name", fillImageName);
        if (repeat != 0)
            writer.writeAttribute("style:repeat", RepeatCodec.format(repeat));
        if (fillImageWidth != null)
            writer.writeAttribute("draw:fill-image-width", fillImageWidth);
        if (fillImageHeight != null)
            writer.writeAttribute("draw:fill-image-height", fillImageHeight);
        if (fillImageRefPointX != null)
            writer.writeAttribute("draw:fill-image-ref-point-x", fillImageRefPointX);
        if (fillImageRefPointY != null)
            writer.writeAttribute("draw:fill-image-ref-point-y", fillImageRefPointY);
        if (fillImageRefPoint != 0)
            writer.writeAttribute("draw:fill-image-ref-point", FillImageRefPointCodec.format(fillImageRefPoint));
        if (tileRepeatOffset != null)
            writer.writeAttribute("draw:tile-repeat-offset", tileRepeatOffset);
        if (opacity != null)
            writer.writeAttribute("draw:opacity", opacity);
        if (opacityName != null)
            writer.writeAttribute("draw:opacity-name", opacityName);
        if (fillRule != 0)
            writer.writeAttribute("svg:fill-rule", FillRuleCodec.format(fillRule));
        if (transitionType != 0)
            writer.writeAttribute("presentation:transition-type", TransitionTypeCodec.format(transitionType));
        if (transitionStyle != 0)
            writer.writeAttribute("presentation:transition-style", TransitionStyleCodec.format(transitionStyle));
        if (transitionSpeed != 0)
            writer.writeAttribute("presentation:transition-speed", SpeedType.format(transitionSpeed));
        if (smilType != null)
            writer.writeAttribute("smil:type", smilType);
        if (smilSubtype != null)
            writer.writeAttribute("smil:subtype", smilSubtype);
        // Direction is written only when it differs from the parsed forward default, so an
        // explicit forward in the input is dropped on output.
        if (smilDirection != defaultDirection)
            writer.writeAttribute("smil:direction", DirectionType.format(smilDirection));
        if (fadeColor != null)
            writer.writeAttribute("smil:fadeColor", fadeColor);
        // A duration equal to the zero default is omitted; any other duration is formatted from a
        // copy of the field.
        if (com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan.notEquals(duration, defaultDuration))
            writer.writeAttribute("presentation:duration", formatDuration(duration.cloneValue()));
        if (visibility != 0)
            writer.writeAttribute("presentation:visibility", CellEvaluator.format(visibility));
        if (backgroundSize != 0)
            writer.writeAttribute("draw:background-size", textFormatter.format(backgroundSize));
        if (backgroundObjectsVisible != -1) // NOTE: -1 = not specified
            writer.writeAttribute("presentation:background-objects-visible", backgroundObjectsVisible == 1 ? "true" : "false");
        if (backgroundVisible != -1) // NOTE: -1 = not specified
            writer.writeAttribute("presentation:background-visible", backgroundVisible == 1 ? "true" : "false");
        if (displayHeader != -1) // NOTE: -1 = not specified
            writer.writeAttribute("presentation:display-header", displayHeader == 1 ? "true" : "false");
        if (displayFooter != -1) // NOTE: -1 = not specified
            writer.writeAttribute("presentation:display-footer", displayFooter == 1 ? "true" : "false");
        if (displayPageNumber != -1) // NOTE: -1 = not specified
            writer.writeAttribute("presentation:display-page-number", displayPageNumber == 1 ? "true" : "false");
        if (displayDateTime != -1) // NOTE: -1 = not specified
            writer.writeAttribute("presentation:display-date-time", displayDateTime == 1 ? "true" : "false");
        // sound is written before the other children, whatever its position in the input.
        if (sound != null)
            sound.write("presentation", writer, "sound");
        {
            Iterator iterator_child = children.getEnumerator();
            try
            {
                while (iterator_child.hasNext())
                {
                    CellStyleChild child = (CellStyleChild) iterator_child.next();
                    // Every child gets the same empty namespace and local name, so what each one
                    // writes depends on its own write method.
                    child.write("", writer, "");
                }
            }
            finally
            {
                if (com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter.isIterator(iterator_child, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator_child).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final int getFillColorCode()
    {
        return fillColorCode;
    }

    /**
     * Setting 0 removes draw:fill on write, since 0 is the unset code.
     */
    public final void setFillColorCode(int value)
    {
        fillColorCode = value;
    }

    public final String getFillColor()
    {
        return fillColor;
    }

    /**
     * Null removes the attribute on write; any non-null string is written as the attribute value.
     */
    public final void setFillColor(String value)
    {
        fillColor = value;
    }

    public final String getFillGradientName()
    {
        return fillGradientName;
    }

    public final void setFillGradientName(String value)
    {
        fillGradientName = value;
    }

    public final String getFillImageName()
    {
        return fillImageName;
    }

    public final void setFillImageName(String value)
    {
        fillImageName = value;
    }

    public final int getRepeat()
    {
        return repeat;
    }

    /**
     * Setting 0 clears style:repeat; any other code is formatted through RepeatCodec.format on
     * write.
     */
    public final void setRepeat(int value)
    {
        repeat = value;
    }

    public final String getFillImageWidth()
    {
        return fillImageWidth;
    }

    public final void setFillImageWidth(String value)
    {
        fillImageWidth = value;
    }

    public final String getFillImageHeight()
    {
        return fillImageHeight;
    }

    public final void setFillImageHeight(String value)
    {
        fillImageHeight = value;
    }

    public final String getFillImageRefPointX()
    {
        return fillImageRefPointX;
    }

    public final void setFillImageRefPointX(String value)
    {
        fillImageRefPointX = value;
    }

    public final String getFillImageRefPointY()
    {
        return fillImageRefPointY;
    }

    public final void setFillImageRefPointY(String value)
    {
        fillImageRefPointY = value;
    }

    public final int getFillImageRefPoint()
    {
        return fillImageRefPoint;
    }

    /**
     * Setting 0 clears draw:fill-image-ref-point; any other code goes through
     * FillImageRefPointCodec.format.
     */
    public final void setFillImageRefPoint(int value)
    {
        fillImageRefPoint = value;
    }


    public final String getOpacity()
    {
        return opacity;
    }

    /**
     * Null drops draw:opacity from the output.
     */
    public final void setOpacity(String value)
    {
        opacity = value;
    }

    public final String getOpacityName()
    {
        return opacityName;
    }

    public final void setOpacityName(String value)
    {
        opacityName = value;
    }

    public final int getVisibility()
    {
        return visibility;
    }

    /**
     * Setting 0 clears presentation:visibility; any other code goes through CellEvaluator.format.
     */
    public final void setVisibility(int value)
    {
        visibility = value;
    }

    public final byte getBackgroundObjectsVisible()
    {
        return backgroundObjectsVisible;
    }

    /**
     * Tri-state setters accept any byte: -1 omits the attribute, 1 writes true and any other value
     * writes false.
     */
    public final void setBackgroundObjectsVisible(byte value)
    {
        backgroundObjectsVisible = value;
    }


    public final void setBackgroundVisible(byte value)
    {
        backgroundVisible = value;
    }


    public final void setDisplayHeader(byte value)
    {
        displayHeader = value;
    }

    public final byte getDisplayFooter()
    {
        return displayFooter;
    }

    public final void setDisplayFooter(byte value)
    {
        displayFooter = value;
    }

    public final byte getDisplayPageNumber()
    {
        return displayPageNumber;
    }

    public final void setDisplayPageNumber(byte value)
    {
        displayPageNumber = value;
    }

    public final byte getDisplayDateTime()
    {
        return displayDateTime;
    }

    /**
     * Same tri-state rule: pass -1 to drop presentation:display-date-time from the output.
     */
    public final void setDisplayDateTime(byte value)
    {
        displayDateTime = value;
    }
}

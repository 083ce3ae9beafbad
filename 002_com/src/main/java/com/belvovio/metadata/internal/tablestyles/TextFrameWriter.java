/*
 * Turns a text frame into style and markup elements: the frame's indent settings become graphic
 * properties on a style, and its paragraphs are written one by one and grouped into nested list
 * elements. Both public entry points check their arguments, obtain a style, call
 * applyGraphicProperties on it and then call addListElements with a factory that creates child
 * elements by name. addListElements records each open list element's level index in a map, and
 * findListByLevel trims that map when a paragraph steps back to a shallower level. Paragraph
 * content itself is left to ParagraphWriter.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingStyleProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;

import java.util.Iterator;

@SuppressWarnings({"rawtypes", "unchecked"})
class TextFrameWriter {

    // Uses the style registered under styleName in the context's styles, cast to StyleElement;
    // only the frame and the factory are null-checked.
    public static void addStyledTextElements(TextFrame textFrame, com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory addTextElements, String styleName, RenderContext2 ctx) {
        if (textFrame == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("textFrame");
        }
        if (addTextElements == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("addTextElements");
        }

        StyleElement shapeStyle = (StyleElement) ctx.getStyles().get_Item(styleName);
        applyGraphicProperties(textFrame, shapeStyle);

        addListElements(textFrame, addTextElements, ctx);

    }

    // Returns whether the paragraph is in a list and writes its outline level into
    // outlineLevel[0], so the caller must pass an array of at least one element. A bulleted
    // paragraph with a bullet level above zero uses that level. Any other paragraph uses its
    // list-default level, and it counts as a list only when that level is above zero.
    public static boolean getOutlineLevel(Paragraph3 para, byte[] outlineLevel) {
        if (para.getParagraphFormat().getBulletFormat().hasBullet() && para.getParagraphFormat().getBulletFormat().getLevel() > 0) {
            // Bullet paragraph.
            outlineLevel[0] = para.getParagraphFormat().getBulletFormat().getLevel();
            return true;
        }

        outlineLevel[0] = para.getParagraphFormat().getListDefaults().getLevelDefaults().getLevel();
        if (outlineLevel[0] > 0)
            return true;
        return false;
    }

    // Creates a new frame style on each call and links frameElement to it by name. It then applies
    // the frame's graphic properties to that style and writes the paragraphs as children resolved
    // through childSource.
    public static void addFrameElement(TextFrame textFrame, final com.belvovio.metadata.internal.tablestyles.internal.markup.ChildSource childSource, com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape frameElement, RenderContext2 context) {
        if (textFrame == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("textFrame");
        }
        if (frameElement == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("frameElement");
        }

        StyleElement styleElement = context.createStyle("pr", 10);
        frameElement.setStyleName(styleElement.getStyleName());

        // Unless the indent settings report none, a paragraph style is also created, and it
        // carries only font-independent line spacing.
        if (!textFrame.getLayout().getIndentSettings().isIndentNone()) {
            StyleElement paraStyle = context.createStyle("P", 2);
            frameElement.setParagraphStyleName(paraStyle.getStyleName());
            ParagraphProperties props = (ParagraphProperties) paraStyle.createProperty("paragraph-properties").getElement();
            props.setFontIndependentLineSpacing((byte) 1);
        }

        applyGraphicProperties(textFrame, styleElement);

        // The id pairs childSource's identity hash with a fixed text, so factories built over the
        // same source report the same id.
        addListElements(textFrame, new com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory() {

            @Override
            public String getDelegateId() {
                return "" + System.identityHashCode(childSource) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_TextBoxElementData.AddContentElements(System.String)";
            }

            @Override
            public com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild createChild(String name) {
                return childSource.resolveChild(name);
            }
        }, context);
    }

    // Maps values 0 to 3 onto codes 1 to 4, so 2 gives 3. Any other value gives 0, which
    // applyGraphicProperties treats as nothing to write.
    static int toAlignmentCode(byte alignment) {
        switch (alignment) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    // listLevels maps each open list element to its level index, and prevList is the list that a
    // following list paragraph continues. prevOutlineLevel starts at -1 so the first paragraph
    // never counts as an outline-level change. An empty frame writes nothing.
    private static void addListElements(TextFrame textFrame, com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory addTextElement, RenderContext2 ctx) {
        int paragraphCount = textFrame.getParagraphs().getCount();
        if (paragraphCount == 0)
            return;

        Dictionary2 listLevels = new Dictionary2();
        ListElement prevList = null;
        byte prevOutlineLevel = -1;

        boolean isGroup = com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(textFrame.getOwner(), GroupShape.class);

        Iterator<Paragraph3> iterator = textFrame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph3 para = iterator.next();

                int level = 0;
                byte[] outlineLevel = new byte[1];
                boolean isList = getOutlineLevel(para, outlineLevel);
                level = outlineLevel[0];

                short initialLevel = 0;
                // A list paragraph opens a new top-level list, and clears all recorded levels,
                // when there is no current list, the current list has no children, or the outline
                // level differs from the previous paragraph's. Example with one outline level and
                // level indexes 0 then 1, assuming the first paragraph adds an item to list A: A
                // is recorded as 0. The second paragraph sees 0 < 1, opens list B under A's last
                // child, records 1 for B and is written with level 2.
                if (isList
                        && (prevList == null
                        || 0 == prevList.getChildren().length
                        || prevOutlineLevel != -1 && level != prevOutlineLevel)) {
                    // either a new list or first iteration
                    prevList = (ListElement) addTextElement.createChild("list").getElement();
                    listLevels.clear();

                    listLevels.set_Item(prevList, para.getListInfo().getLevelIndex());
                } else if (isList) {
                    if (((Short) listLevels.get_Item(prevList)).shortValue() < para.getListInfo().getLevelIndex()) {
                        // need to create sub list
                        prevList = (ListElement) prevList.getChildren()[prevList.getChildren().length - 1].createChild("list").getElement();
                        listLevels.set_Item(prevList, para.getListInfo().getLevelIndex());
                    } else if (((Short) listLevels.get_Item(prevList)).shortValue() > para.getListInfo().getLevelIndex()) {
                        // A shallower level index returns to the open list recorded with that
                        // index and drops the deeper ones. If nothing matches, prevList becomes
                        // null and initialLevel becomes 0.
                        ListElement list = findListByLevel((short) (para.getListInfo().getLevelIndex()), listLevels);
                        prevList = list;
                    }
                    initialLevel = prevList == null ? (short) (0) : (short) (((Short) listLevels.get_Item(prevList)));
                } else {
                    prevList = null; // constructs new list on next iteration.
                }


                // increment initial level by 1
                ListElement[] pPrevList = new ListElement[]{prevList};
                // The writer may replace prevList through the one-element array. The list it
                // leaves there becomes current, and this paragraph's level index is recorded for
                // it.
                ParagraphWriter.writeParagraph(para, textFrame, isGroup, pPrevList, initialLevel + 1, addTextElement, ctx);
                prevList = pPrevList[0];

                if (prevList != null) {
                    listLevels.set_Item(prevList, para.getListInfo().getLevelIndex());
                }
                // Stored for non-list paragraphs too, because the next list paragraph compares its
                // outline level against this value.
                prevOutlineLevel = outlineLevel[0];
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
            }
        }
    }

    // Returns the list recorded with exactly this level index, or null if there is none; if
    // several match, the last one seen wins. It also removes every list recorded deeper than that
    // index, in a second pass so the map is not changed while it is being iterated. Example: {A:0,
    // B:1, C:2} with level 1 returns B and leaves A and B.
    private static ListElement findListByLevel(short level, Dictionary2 listLevels) {
        ListElement found = null;

        ItemList elements = new ItemList();
        Iterator levelIterator = listLevels.entryIterator();
        try {
            while (levelIterator.hasNext()) {
                com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2 curLevel = (com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2) levelIterator.next();

                if (((Short) (curLevel.getValue())).shortValue() == level)
                    found = (ListElement) (curLevel.getKey());
                else if (((Short) (curLevel.getValue())).shortValue() > level)
                    elements.addItem(curLevel.getKey());
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(levelIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) levelIterator).dispose();
            }
        }

        Iterator elementIterator = elements.iterator();
        try {
            while (elementIterator.hasNext()) {
                Object elementKey = elementIterator.next();
                listLevels.removeItemByKey((ListElement) elementKey);
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(elementIterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) elementIterator).dispose();
            }
        }

        return found;
    }

    // Reuses the style's existing graphic-properties entry or builds a new one. The wrap option is
    // set on both branches, so modified is true on every call and the final step always runs.
    private static void applyGraphicProperties(TextFrame textFrame, final StyleElement styleElement) {
        boolean modified = false;

        DrawingStyleProperties props = ValueParser.findByName(DrawingStyleProperties.class, "graphic-properties", styleElement.getProperties());
        if (props == null)
            props = new DrawingStyleProperties();

        IndentSettings indentSettings = textFrame.getLayout().getIndentSettings();
        int alignmentCode = toAlignmentCode(indentSettings.getVerticalAlignment());
        if (alignmentCode != 0) {
            props.setTextareaVerticalAlign(alignmentCode);
            modified = true;
        }

        double leftMargin = indentSettings.getLeftMargin();
        double topMargin = indentSettings.getTopMargin();
        double rightMargin = indentSettings.getRightMargin();
        double bottomMargin = indentSettings.getBottomMargin();

        AutoShape autoShape = com.belvovio.metadata.internal.convert.TypeConverter.castTo(textFrame.getOwner(), AutoShape.class);
        if (autoShape != null) {
            GeometryData geomData = com.belvovio.metadata.internal.convert.TypeConverter.castTo(((AutoShape) (textFrame.getOwner())).getData(), GeometryData.class);
            if (geomData != null && geomData.getGeometry() != null) {
                Vector2D start = new Vector2D();
                Vector2D end = new Vector2D();
                OleRectFlags reverseFlags = new OleRectFlags();
                Vector2D[] pStart = new Vector2D[]{start};
                Vector2D[] pEnd = new Vector2D[]{end};
                OleRectFlags[] pReverseFlags = new OleRectFlags[]{reverseFlags};
                // The one-element arrays act as out parameters, and their results are copied back
                // into the local values.
                GeometryUtil.extractEndpoints(geomData.getGeometry(), pStart, pEnd, pReverseFlags);
                pStart[0].copyTo(start);
                pEnd[0].copyTo(end);
                pReverseFlags[0].copyTo(reverseFlags);

                Bounds nominal = new Bounds();
                start.toPointF().copyTo(nominal.topLeft);
                end.toPointF().copyTo(nominal.bottomRight);
                // The endpoints' rectangle is mapped through the shape's transform. Each margin
                // then grows by how far that rectangle lies inside the shape's bounds, so shape
                // Y=50 and top-left y=60 add 10 to the top margin.
                Bounds actual = autoShape.getTransform().transform(nominal).toBounds();
                IShape shape = autoShape.getShape();
                leftMargin += actual.topLeft.x - shape.getX();
                topMargin += actual.topLeft.y - shape.getY();
                // The right and bottom insets use actual.bottomRight, which holds a corner point.
                // Example: X=0, width=100,
                // bottomRight.x=80 gives 100-80=20.
                rightMargin += shape.getX() + shape.getWidth() - actual.bottomRight.x;
                bottomMargin += shape.getY() + shape.getHeight() - actual.bottomRight.y;
            }
        }

        // A NaN margin writes no padding for that side.
        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(leftMargin)) {
            props.setPaddingLeft(ValueParser.formatInches(leftMargin));
            modified = true;
        }

        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(rightMargin)) {
            props.setPaddingRight(ValueParser.formatInches(rightMargin));
            modified = true;
        }

        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(topMargin)) {
            props.setPaddingTop(ValueParser.formatInches(topMargin));
            modified = true;
        }

        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(bottomMargin)) {
            props.setPaddingBottom(ValueParser.formatInches(bottomMargin));
            modified = true;
        }

        if (indentSettings.isWordWrap()) {
            props.setWrapOption(2);
            modified = true;
        } else {
            props.setWrapOption(1);
            modified = true;
        }

        // Text direction 1 on a frame not owned by a group sets writing mode 3 on the style's
        // paragraph properties. Those properties are created through the style if they are
        // missing.
        if (!com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(textFrame.getOwner(), GroupShape.class) && indentSettings.getTextDirection() == 1) {
            ParagraphProperties paragraphProperties = ValueParser.findOrCreate(ParagraphProperties.class, "paragraph-properties", styleElement.getProperties(), new com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory() {

                @Override
                public String getDelegateId() {
                    return "" + System.identityHashCode(styleElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_StyleElementData.AddStyleProperties(System.String)";
                }

                @Override
                public com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild createChild(String name) {
                    return styleElement.createProperty(name);
                }
            });
            paragraphProperties.setWritingMode(3);
            modified = true;
        }

        // The new entry is attached only if the style still has none, so it is never added twice.
        if (modified) {
            DrawingStyleProperties findByName = ValueParser.findByName(DrawingStyleProperties.class, "graphic-properties", styleElement.getProperties());
            if (findByName == null) {
                styleElement.addProperty(new com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild("graphic-properties", props));
            }
        }
    }
}

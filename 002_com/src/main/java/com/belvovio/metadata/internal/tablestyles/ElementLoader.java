/*
 * Loads one shape element from a context's package parts and restores its text, subset fonts,
 * hyperlinks and bounds; it also writes the drawing relation parts for a shape back into a
 * package. loadElement asks createElement for the first shape that any bound part yields and
 * attaches it to the context's frame. When the context has hyperlinks, loadElement replays the
 * stored plain text into the element's runs, using restoreFonts for subset fonts and
 * collectHyperlinks for link positions. When it has none, or that replay throws, the frame is
 * finished and the context converted through ShapeConverter. applyGeometry is the shared step that
 * turns shape properties into element bounds, while appendDrawingRelations runs on its own for
 * writing.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ShapeLoadException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.CssErrors;
import com.belvovio.metadata.internal.c.a.s.internal.markup.GroupShapeBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.ConnectorXmlPart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.DownRevXmlPart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.E2oDocXmlPart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.InkXmlPart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PictureXmlPart;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.ShapeXmlPart;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.DrawingInfo;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.HyperlinkInfo;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.IdRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptElement;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PptRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.RecordContainer;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.WarningRecord;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

/**
 * Holds only static helpers and no state, so calls share data only through the context, frame,
 * shape and property objects passed in.
 */
class ElementLoader
{
    /**
     * Returns null without touching the frame when there is no part source, when the context kind
     * is 4, or when no part yields a shape. Otherwise it returns the element even if the text
     * replay failed, because a failure only switches to the fallback path below.
     */
    static ShapeElement loadElement(ShapeContext context)
    {
        if (context.getPartSource() == null)
        {
            return null;
        }
        if (context.getKind() == 4)
        {
            return null;
        }

        ShapeElement element = createElement(context);
        if (element == null)
        {
            return null;
        }
        FrameContext frame = context.getFrame();
        frame.attach(element);
        // From here on the context's kind matches the loaded element, replacing whatever value
        // passed the check above.
        context.setKind(element.getKind());
        element.setFlags(context.getFlags());

        ShapeProperties props = frame.getShapeProperties();
        // Bounds are set here only when the element has a geometry with a path; placeholders can
        // have applyGeometry run again further down.
        if (element.hasGeometry() && element.getGeometry().getPath() != null)
        {
            applyGeometry(element, props);
        }

        // Set when the text replay throws; it sends the element down the same finishing path as a
        // context without hyperlinks.
        boolean failed = false;

        if (context.hasHyperlinks())
        {
            TextStyle3[] fonts = frame.getFonts();
            Dictionary2<String, FontReference> fontMap = new Dictionary2<String, FontReference>();
            // The replay treats the element as a placeholder shape, and its text frame properties
            // are read up front because they are also needed after the replay.
            PlaceholderShape placeholder = TypeConverter.castTo(element, PlaceholderShape.class);
            ParagraphProperties paraProps = placeholder.getTextFrame().getProperties();

            if (props.getTextBody() != null && props.getTextBody().getPlainText() != null)
            {
                // The stored plain text is consumed from the front as runs take their share, so at
                // any point it holds what is still unassigned.
                String text = props.getTextBody().getPlainText();

                // consumed counts only characters handed to runs; the carriage returns removed
                // between paragraphs are never added, so hyperlink positions are compared against
                // run characters alone.
                int consumed = 0;
                int hyperlinkIndex = 0;
                String val = "";
                ItemList<KeyValuePair2<Integer, HyperlinkInfo>> hyperlinks = collectHyperlinks(props);

                try
                {
                    for (int p = 0; p < placeholder.getTextBody().getParagraphs().getCount(); p++)
                    {
                        Paragraph3 paragraph = (Paragraph3) placeholder.getTextBody().getParagraphs().getItem(p);
                        for (int r = 0; r < paragraph.getRuns().getCount(); r++)
                        {
                            CharIndex run = (CharIndex) paragraph.getRuns().getItem(r);
                            if (TypeConverter.isInstanceOf(element.getSlideShape(), SlideShape.class))
                            {
                                // Fonts are restored only when the element's slide shape is a
                                // SlideShape. fontMap lives for the whole call, so each subset
                                // font name is resolved once across all runs.
                                restoreFonts(fonts, fontMap, run.getContainer());
                            }

                            // A run takes at most what text remains: a raw text of 8 with 5
                            // characters left gives runLength 5, and an exhausted text gives 0.
                            int runLength = MathHelper.min(run.getRawText().length(), text.length());
                            consumed += runLength;
                            if (run.getHyperlinks().getTarget() != null && hyperlinkIndex < hyperlinks.size())
                            {
                                // Hyperlinks are taken in list order: entries positioned before
                                // the running total are skipped and the first at or after it is
                                // used. With positions 3 and 10 and consumed 5, the index moves
                                // past 3 and the run gets the link at 10; the index never moves
                                // back.
                                while (hyperlinkIndex < hyperlinks.size() && hyperlinks.get_Item(hyperlinkIndex).getKey() < consumed)
                                {
                                    hyperlinkIndex++;
                                }

                                // Running out of hyperlinks for a linked run throws, and the catch
                                // below turns this into failed instead of letting it escape.
                                if (hyperlinkIndex >= hyperlinks.size())
                                {
                                    throw new DuplicateElementException("Hyperlink restoring for MetroBlob went wrong");
                                }
                                run.getHyperlinks().setLink(ShapeLinkWriter.createLink(hyperlinks.get_Item(hyperlinkIndex).getValue(), frame));
                            }

                            if (!StringHelper.isNullOrEmpty(text))
                            {
                                // A run whose text is made only of underscores and spaces is
                                // rebuilt character by character from the plain text instead of
                                // being replaced outright.
                                if (!StringHelper.isNullOrEmpty(run.getText()) &&
                                    "".equals(StringHelper.replace(StringHelper.replace(run.getText(), "_", ""), " ", "")))
                                {
                                    String crText = StringHelper.substring(text, 0, runLength);
                                    String rText = run.getText();
                                    ByteStringBuilder results = new ByteStringBuilder();
                                    // Positions where the run shows '_' go through toSpaceString
                                    // and the others through toCharString, both after
                                    // CharHelper.normalize; plain-text characters past the run's
                                    // own length are appended unchanged. For run text "_ " and
                                    // plain text "ab", 'a' goes through toSpaceString and 'b'
                                    // through toCharString.
                                    for (int c = 0; c < crText.length(); c++)
                                    {
                                        if (c < rText.length())
                                        {
                                            if (rText.charAt(c) == '_')
                                            {
                                                results.appendString(StringHelper.toSpaceString(CharHelper.normalize(crText.charAt(c))));
                                            }
                                            else
                                            {
                                                results.appendString(StringHelper.toCharString(CharHelper.normalize(crText.charAt(c))));
                                            }
                                        }
                                        else
                                        {
                                            results.appendChar(crText.charAt(c));
                                        }
                                    }

                                    run.setText(results.toString());
                                }
                                else
                                {
                                    // Otherwise the run simply takes the next runLength characters
                                    // of the plain text.
                                    run.setText(StringHelper.substring(text, 0, runLength));
                                }

                                text = StringHelper.remove(text, 0, runLength);

                                // Once the remaining text starts with a carriage return, the rest of
                                // this paragraph's runs are skipped.
                                if (text.startsWith("\r"))
                                {
                                    break;
                                }
                            }
                        }

                        if (text.startsWith("\r"))
                        {
                            // Removes one leading character, meant to be the paragraph's carriage
                            // return, before the next paragraph. This is done only when the
                            // remaining text starts with it.
                            text = StringHelper.remove(text, 0, 1);
                        }
                    }
                }
                catch (RuntimeException ex)
                {
                    // Any runtime error, including the hyperlink mismatch above, stops the replay
                    // for all remaining paragraphs; runs already updated keep their new text and
                    // links.
                    failed = true;
                }

                // Fit mode 1 with the frame's font policy enabled resets the placeholder's border
                // and notifies its listener, and resets brush and clears formatting only when
                // present. This also runs after a failed replay.
                if (paraProps.getFitMode() == 1 && frame.getFontPolicy().isEnabled())
                {
                    ((BorderFormat2) placeholder.getBorder()).reset();
                    ((ShapeListener) placeholder.getListener()).notifyChanged();

                    if (placeholder.getBrush() != null)
                    {
                        ((BrushStyle) placeholder.getBrush()).reset();
                    }

                    if (placeholder.getFormatting() != null)
                    {
                        ((ShapeFormatting) placeholder.getFormatting()).clear();
                    }
                }
            }

            // Drawing data is written into the slide only when its blob exists. A unique id the
            // slide then holds under AS_UNIQUEID is moved onto the element and removed from the
            // attributes, so the key does not stay on the slide.
            if (props != null && props.getDrawingData() != null &&
                props.getDrawingData().getBlob() != null)
            {
                ShapeDataWriter.writeData(element.getSlide(), props.getDrawingData().getBlob());
                String uniqueId = element.getSlide().getAttributes().get_Item("AS_UNIQUEID");
                if (uniqueId != null)
                {
                    element.setUniqueId(uniqueId);
                    element.getSlide().getAttributes().remove("AS_UNIQUEID");
                }
            }

            // Paragraph kind 1 clears the body, and kind 2 on a placeholder that has a body
            // recomputes its bounds; any other kind leaves both alone.
            if (paraProps.getKind() == 1)
            {
                placeholder.clearBody();
            }
            else
            {
                    if (placeholder.hasBody() && paraProps.getKind() == 2)
                    {
                        applyGeometry(placeholder, props);
                    }
            }
        }

        // Fallback path, taken for every context without hyperlinks and for a replay that threw,
        // after any changes the replay already made.
        if (!context.hasHyperlinks() || failed)
        {
            FrameHelper.finish(frame);
            PlaceholderShape placeholder =
                     TypeConverter.castTo(element, PlaceholderShape.class);
            if (placeholder != null)
            {
                // Property 191 is read as an IntProperty, and bounds are recomputed only when the
                // cast yields a value whose 0x2 bit is clear. The extra 0xFFFFFFFF masks leave
                // just flags & 0x2, so flags 0x5 recomputes and 0x6 does not.
                IntProperty intProp = TypeConverter.castTo(props.getOfficeArt().getProperties().getProperty(191), IntProperty.class);
                if (intProp != null && (intProp.getFlags() & 0xFFFFFFFFL & 0x2 & 0xFFFFFFFFL) != 0x2)
                {
                    applyGeometry(placeholder, props);
                }
            }
            // Conversion runs last, after the frame is finished and any bounds are set.
            ShapeConverter.convert(context);
        }

        return element;
    }

    /**
     * Asks ShapeLayoutHelper for the start point, end point and rectangle flags derived from the
     * shape properties, then passes start.copy(), end.copy() and the flag value to setBounds.
     */
    private static void applyGeometry(ShapeElement element, ShapeProperties props)
    {
        Vector2D start = new Vector2D();
        Vector2D end = new Vector2D();
        OleRectFlags flags = new OleRectFlags();

        // Single-element arrays carry the values back from computeEndpoints
        Vector2D[] brefStart = new Vector2D[]{start};
        Vector2D[] brefEnd = new Vector2D[]{end};
        OleRectFlags[] brefFlags = new OleRectFlags[]{flags};
        ShapeLayoutHelper.computeEndpoints(props, brefStart, brefEnd, brefFlags);
        // computeEndpoints may store new objects in the arrays, so their contents are copied back
        // into the locals before use.
        brefStart[0].copyTo(start);
        brefEnd[0].copyTo(end);
        brefFlags[0].copyTo(flags);

        element.setBounds(start.copy(), end.copy(), flags.getValue());
    }

    /**
     * Repairs the four font slots of a run's container. Each slot holding a subset font is
     * replaced by a reference that keeps the subset name and style but takes family, charset and
     * pitch from the matching document font. The font scheme is fetched at most once per call, and
     * only when a slot needs a new mapping.
     */
    private static void restoreFonts(TextStyle3[] fonts, Dictionary2<String, FontReference> fontMap, ShapeContainer container)
    {
        TextStyle3 latinFont = container.getLatinFont();
        TextStyle3 eaFont = container.getEastAsiaFont();
        TextStyle3 csFont = container.getComplexFont();
        TextStyle3 symFont = container.getSymbolFont();

        FontReference lookup;
        FontScheme scheme = null;

        if (isSubsetFont(latinFont))
        {
            // A name already in fontMap, even one mapped to null, is not resolved again; a null
            // entry makes lookupFont return null, so the slot keeps its font.
            if (!fontMap.containsKey(latinFont.getFontName()))
            {
                if (scheme == null)
                {
                    scheme = container.getFontScheme();
                }
                addFontMapping(fonts, fontMap, latinFont, scheme.getLatinFont());
            }
            if ((lookup = lookupFont(fontMap, latinFont)) != null)
            {
                container.setLatinFont(lookup);
            }
        }
        // East Asian, complex-script and symbol slots repeat the latin steps, each with the
        // scheme's matching font.
        if (isSubsetFont(eaFont))
        {
            if (!fontMap.containsKey(eaFont.getFontName()))
            {
                if (scheme == null)
                {
                    scheme = container.getFontScheme();
                }
                addFontMapping(fonts, fontMap, eaFont, scheme.getEastAsiaFont());
            }
            if ((lookup = lookupFont(fontMap, eaFont)) != null)
            {
                container.setEastAsiaFont(lookup);
            }
        }

        if (isSubsetFont(csFont))
        {
            if (!fontMap.containsKey(csFont.getFontName()))
            {
                if (scheme == null)
                {
                    scheme = container.getFontScheme();
                }
                addFontMapping(fonts, fontMap, csFont, scheme.getComplexFont());
            }
            if ((lookup = lookupFont(fontMap, csFont)) != null)
            {
                container.setComplexFont(lookup);
            }
        }

        if (isSubsetFont(symFont))
        {
            if (!fontMap.containsKey(symFont.getFontName()))
            {
                if (scheme == null)
                {
                    scheme = container.getFontScheme();
                }
                addFontMapping(fonts, fontMap, symFont, scheme.getSymbolFont());
            }
            if ((lookup = lookupFont(fontMap, symFont)) != null)
            {
                container.setSymbolFont(lookup);
            }
        }
    }

    /**
     * A subset font is non-null, has family byte 1 or charset byte 0 (both read unsigned through &
     * 0xFF), and has a '+' in its name. A name with '+' and charset 0 qualifies whatever its
     * family byte, and the font must be a FontReference or the cast throws.
     */
    private static boolean isSubsetFont(TextStyle3 font)
    {
        return font != null &&
               ((((FontReference) font).getFamilyByte() & 0xFF) == 1 ||
                (((FontReference) font).getCharsetByte() & 0xFF) == 0) &&
               StringHelper.contains(font.getFontName(), "+");
    }

    /**
     * Maps the subset name to the first font in fonts whose name equals the scheme font's name, or
     * to null when none matches, so each call adds one key. Callers check containsKey first, so
     * the same name is not added twice.
     */
    private static void addFontMapping(TextStyle3[] fonts, Dictionary2<String, FontReference> fontMap, TextStyle3 source, TextStyle3 targetFont)
    {
        for (TextStyle3 font : fonts)
        {
            if (StringHelper.equals(font.getFontName(), targetFont.getFontName()))
            {
                fontMap.addItem(source.getFontName(), (FontReference) font);
                return;
            }
        }

        fontMap.addItem(source.getFontName(), null);
    }

    /**
     * Returns a new FontReference with the run font's name and style and the mapped font's family,
     * charset and pitch; the mapped entry itself is never handed out.
     */
    private static FontReference lookupFont(Dictionary2<String, FontReference> fontMap, TextStyle3 font)
    {
        FontReference lookup = fontMap.get_Item(font.getFontName());
        if (lookup == null)
        {
            return null;
        }
        FontReference retVal = new FontReference
                (font.getFontName(), lookup.getFamilyByte(), lookup.getCharsetByte(), ((FontReference) font).getStyle(), lookup.getPitch());
        return retVal;
    }

    /**
     * Pairs hyperlink records with text positions in two passes over the same children. The first
     * pass gathers every HyperlinkInfo nested in RecordContainer children, in order. The second
     * pairs the nth IdRecord with ordinal 0 with the nth gathered HyperlinkInfo, keyed by that
     * IdRecord's position. The result keeps child order, which loadElement walks forward, and it
     * is empty when props, the text body or its hyperlink records are null.
     */
    private static ItemList<KeyValuePair2<Integer, HyperlinkInfo>> collectHyperlinks(ShapeProperties props)
    {
        ItemList<KeyValuePair2<Integer, HyperlinkInfo>> retval = new ItemList<KeyValuePair2<Integer, HyperlinkInfo>>();
        ItemList<HyperlinkInfo> hyperlinkRecords = new ItemList<HyperlinkInfo>();
        int index = 0;
        if (props != null && props.getTextBody() != null && props.getTextBody().getHyperlinkRecords() != null)
        {
            Iterator iterator = props.getTextBody().getHyperlinkRecords().getChildren().iterator();
            try
            {
                while (iterator.hasNext())
                {
                    PptElement child = (PptElement) iterator.next();
                    if (TypeConverter.isInstanceOf(child, RecordContainer.class))
                    {
                        Iterator recordIterator = ((RecordContainer) child).getRecords().iterator();
                        try
                        {
                            while (recordIterator.hasNext())
                            {
                                PptRecord record = (PptRecord) recordIterator.next();
                                if (TypeConverter.isInstanceOf(record, HyperlinkInfo.class))
                                {
                                    hyperlinkRecords.addItem((HyperlinkInfo) record);
                                }
                            }
                        }
                        finally
                        {
                            // Each explicit iterator in this class is disposed in a finally block
                            // when it implements Disposable.
                            if (TypeConverter.canCastTo(recordIterator, Disposable.class))
                            {
                                ((Disposable) recordIterator).dispose();
                            }
                        }
                    }
                }
            }
            finally
            {
                if (TypeConverter.canCastTo(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }

            Iterator elementIterator = props.getTextBody().getHyperlinkRecords().getChildren().iterator();
            try
            {
                while (elementIterator.hasNext())
                {
                    IdRecord record = TypeConverter.castTo((PptElement) elementIterator.next(), IdRecord.class);
                    if (record != null && record.getOrdinal() == 0)
                    {
                        // index advances only on a match, so IdRecords of other ordinals consume
                        // no HyperlinkInfo.
                        retval.addItem(new KeyValuePair2<Integer, HyperlinkInfo>(Integer.valueOf(record.getPosition()), hyperlinkRecords.get_Item(index++)));
                    }
                }
            }
            finally
            {
                if (TypeConverter.canCastTo(elementIterator, Disposable.class))
                {
                    ((Disposable) elementIterator).dispose();
                }
            }
        }
        return retval;
    }

    /**
     * Returns the first non-null shape ShapeFactory creates from the parts' sub-shapes, in part
     * order. A part whose binding throws ShapeLoadException is reported to CssErrors and, like a
     * part that binds to null, ends the search with null even if later parts exist. A part whose
     * children all create nothing moves on to the next part.
     */
    private static ShapeElement createElement(ShapeContext context)
    {
        DrawingSurface surface = context.getSurfaceHolder().getDrawingSurface();
        ItemList<PackagePart> parts = context.getPartSource().getPartList();
        ApplyOptions options = context.getOptionsHolder().getOptions();

        ContextBinder.bind(null, null, options.getContext());

        Iterator iterator = parts.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PackagePart part = (PackagePart) iterator.next();
                ShapeBinder binder = new ShapeBinder(part, options.getContext());
                GroupShapeBase group = null;
                try
                {
                    group = binder.bind(options);
                }
                catch (ShapeLoadException ex)
                {
                    CssErrors.report(ex);
                }
                if (group == null)
                {
                    return null;
                }

                // The part's relations are registered with the options context before any of its
                // children are handed to ShapeFactory.
                options.getContext().registerRelations(part.getRelations());
                Iterator childIterator = group.getSubShapes().iterator();
                try
                {
                    while (childIterator.hasNext())
                    {
                        DrawingElement e = ShapeFactory.create((VmlChild) childIterator.next(), surface, options);
                        if (e != null)
                        {
                            return (ShapeElement) e;
                        }
                    }
                }
                finally
                {
                    if (TypeConverter.canCastTo(childIterator, Disposable.class))
                    {
                        ((Disposable) childIterator).dispose();
                    }
                }
            }
            return null;
        }
        finally
        {
            if (TypeConverter.canCastTo(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Does nothing unless the drawing options have a root. It falls back to the default shape when
     * the context has none and picks a typed XML part for the shape, then binds it. A downrev part
     * with its relations is always added. When the context is a notes or handout context, or the
     * typed part bound, a WarningRecord built with 937 and the builder's bytes is appended.
     */
    static void appendDrawingRelations(ShapeWriteContext context)
    {
        TableCellContext cellContext = context.getContext().getTableCell();
        DrawingInfo drawingInfo = context.getDrawingInfo().getRecords();
        ShapeElement shape = context.getShape();
        if (shape == null)
        {
            shape = context.getDefaultShape();
        }

        boolean flag = false;
        ShapeElement target = shape;

        if (context.getDrawingOptions().getRoot() != null)
        {
            if (TypeConverter.isInstanceOf(context, NotesContext.class) ||
                TypeConverter.isInstanceOf(context, HandoutContext.class))
            {
                flag = true;
            }

            PackageBuilder builder = new PackageBuilder();

            context.getContext().getTableCell().getDocument().getPackage().add(builder.getParts());

            PackagePart part = null;
            // The type checks run in this order and the first match wins. A null target or a shape
            // of none of these types gets no typed part, so only the downrev part follows.
            if (target != null)
            {
                if (TypeConverter.isInstanceOf(target, PlaceholderShape.class))
                {
                    part = builder.addPart("/drs/shapexml.xml", null, new ShapeXmlPart());
                }
                else if (TypeConverter.isInstanceOf(target, GroupShape.class) ||
                         TypeConverter.isInstanceOf(target, CommentRow.class) ||
                         TypeConverter.isInstanceOf(target, OleObjectShape.class))
                {
                    part = builder.addPart("/drs/e2oDoc.xml", null, new E2oDocXmlPart());
                }
                else if (TypeConverter.isInstanceOf(target, ShapeRotatedNode.class))
                {
                    part = builder.addPart("/drs/connector.xml", null, new ConnectorXmlPart());
                }
                else if (TypeConverter.isInstanceOf(target, RenderContext4.class))
                {
                    part = builder.addPart("/drs/picturexml.xml", null, new PictureXmlPart());
                }
                else if (TypeConverter.isInstanceOf(target, ChartShape.class))
                {
                    part = builder.addPart("/drs/inkxml.xml", null, new InkXmlPart());
                }
            }

            if (part != null)
            {
                builder.getParts().add(part);
                // A failed tryBind leaves the typed part in the builder but neither removes
                // relation targets nor sets the flag.
                if (new ShapeBinder(part, cellContext.getDocument().getPackage()).tryBind(target, cellContext.getTargetFormat()))
                {
                    Iterator iterator = part.getRelations().iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            PackageRelationship packageRelationship = (PackageRelationship) iterator.next();
                            for (PackagePart packagePart : cellContext.getDocument().getPackage().getPartFactory().getParts())
                            {
                                if (StringHelper.equals(packagePart.getPartName(), packageRelationship.getTarget()))
                                {
                                    builder.remove(packagePart);
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (TypeConverter.canCastTo(iterator, Disposable.class))
                        {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    flag = true;
                }
            }

            // The downrev part is added whatever happened above, and DrawingRelWriter writes the
            // target's relations into it.
            PackagePart drPart = builder.addPart("/drs/downrev.xml", null, new DownRevXmlPart());
            builder.getParts().add(drPart);
            new DrawingRelWriter(drPart, cellContext.getDocument().getPackage()).writeRelations(target, context);
            // flag is true for notes and handout contexts or after a successful typed bind; only
            // then are the builder's bytes stored in the drawing records.
            if (flag)
            {
                WarningRecord warningRecord = new WarningRecord(937, builder.getBytes());
                drawingInfo.getRecords().add(warningRecord);
            }
        }
    }
}

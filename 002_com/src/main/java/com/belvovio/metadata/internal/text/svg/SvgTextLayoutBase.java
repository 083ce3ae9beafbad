/*
 * Lays out SVG text one character at a time, moving a pen position (currentX, currentY, rotation)
 * that persists on the instance between calls. renderTextNode collects a text node's styling
 * ancestors, applies their styles outermost first to a fresh ModuleContext, and picks a measurer
 * through resolveFont. It then calls layoutText to draw each character, and turns any underline,
 * overline or line-through into a rect passed to renderElement. layoutTextSpan sets or resets the
 * pen from a container's x, y and rotate attributes. For anchored runs it measures the text
 * through layoutChildren without drawing, then moves currentX back. renderTextNode starts from
 * whatever pen position earlier calls left, and subclasses supply the measurers and the rect
 * rendering.
 */
package com.belvovio.metadata.internal.text.svg;

import com.belvovio.metadata.internal.core.imaging.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.svg.internal.datatypes.LengthParser;
import com.belvovio.metadata.internal.core.imaging.svg.internal.datatypes.NumberList;
import com.belvovio.metadata.internal.core.imaging.svg.internal.datatypes.PointCollection;
import com.belvovio.metadata.internal.core.imaging.svg.internal.diagnostics.ErrorOptions;
import com.belvovio.metadata.internal.core.imaging.svg.internal.dom.AttributeMap;
import com.belvovio.metadata.internal.core.imaging.svg.internal.dom.ChildNodeList;
import com.belvovio.metadata.internal.core.imaging.svg.internal.dom.DomElementFactory;
import com.belvovio.metadata.internal.core.imaging.svg.internal.dom.SvgElement;
import com.belvovio.metadata.internal.core.imaging.svg.internal.fontdata.FontDescriptor;
import com.belvovio.metadata.internal.core.imaging.svg.internal.fonts.Band;
import com.belvovio.metadata.internal.core.imaging.svg.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.core.imaging.svg.internal.fonts.FontReader;
import com.belvovio.metadata.internal.core.imaging.svg.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ElementFactory;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.ResourceLoader;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.core.imaging.svg.internal.shapes.RectElement;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.CompositeStyleResolver;
import com.belvovio.metadata.internal.common.api.svg.internal.styling.LayoutElement;
import com.belvovio.metadata.internal.core.imaging.svg.internal.textcontent.TextContainer;
import com.belvovio.metadata.internal.core.imaging.svg.internal.textcontent.TextElement;
import com.belvovio.metadata.internal.core.imaging.svg.internal.textcontent.TextRootElement;
import com.belvovio.metadata.internal.core.imaging.svg.internal.textcontent.TspanElement;
import com.belvovio.metadata.internal.core.imaging.svg.ms.System.Disposable;
import com.belvovio.metadata.internal.core.imaging.svg.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.imaging.svg.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.imaging.svg.ms.System.SystemArray;

import java.util.Iterator;

public abstract class SvgTextLayoutBase {
    /**
     * Pen position, which layoutText, layoutTextSpan and applyOffsets change. It is never reset
     * between text nodes, except when layoutTextSpan meets a TextRootElement, so consecutive nodes
     * continue from where the previous one stopped.
     */
    protected float currentX = 0.0F;
    protected float currentY = 0.0F;
    /**
     * Rotation passed to drawCharacter for each character. It keeps its last value once the rotate
     * list runs out.
     */
    protected float rotation = 0.0F;
    protected final DefinitionRegistry fontRegistry;
    protected final UnitParser lengthResolver;
    protected final ElementFactory fontProvider;
    protected final ResourceLoader fontCache;
    /**
     * The order matters: resolveFont maps index 0, 1 and 2 to the generic serif, sans-serif and
     * monospace fonts.
     */
    private static final AttributeNameTable GENERIC_FAMILIES = new AttributeNameTable("serif", "sans-serif", "monospace");

    protected SvgTextLayoutBase(DefinitionRegistry registry, UnitParser lengthResolver, ElementFactory fontProvider, ResourceLoader fontCache) {
        this.lengthResolver = lengthResolver;
        this.fontRegistry = registry;
        this.fontCache = fontCache;
        this.fontProvider = fontProvider;
    }

    /**
     * Builds a measurer for a font face found in fontRegistry, after resolveFont has filtered it
     * by style, stretch and variant.
     */
    protected abstract TextMeasurerBase createTextRun(ModuleContext textState, FontSource fontSource);

    /**
     * Builds a measurer from a FontDescriptor. resolveFont uses it for embedded font data, for
     * system fonts and for the Times-Roman default.
     */
    protected abstract TableReader createFallbackRun(ModuleContext textState, FontDescriptor fontDescriptor);

    /**
     * Receives the decoration rect built in renderTextNode.
     */
    protected abstract void renderElement(RectElement element, SizeF viewport);

    public void renderTextNode(TextElement textNode, SizeF viewport) {
        try {
            String characters = this.collectText(textNode);
            // Empty text returns before any style is resolved or the pen moves.
            if (StringHelper.isNullOrEmpty(characters)) {
                return;
            }

            // insertItem(0, ...) prepends, so the list ends up ordered from the outermost ancestor
            // down to the direct parent. The direct parent is always included whatever its type,
            // while higher ancestors are included only if they are one of the three listed types.
            ItemList<SvgElement> ancestors = new ItemList();
            SvgElement ancestor = textNode.getParent();
            ancestors.insertItem(0, ancestor);

            while (ancestor.getParent() != null) {
                ancestor = ancestor.getParent();
                if (TypeConverter.isInstanceOf(ancestor, CompositeStyleResolver.class) || TypeConverter.isInstanceOf(ancestor, TextRootElement.class) || TypeConverter.isInstanceOf(ancestor, LayoutElement.class)) {
                    ancestors.insertItem(0, ancestor);
                }
            }

            // A new state for each node, so styles never leak from one text node to the next.
            ModuleContext textState = new ModuleContext(this.lengthResolver, this.fontProvider, this.fontCache, this.fontRegistry);
            Iterator iterator = ancestors.iterate();
            try {
                while (iterator.hasNext()) {
                    SvgElement element = (SvgElement) iterator.next();

                    try {
                        // With ErrorOptions.suppressErrors set, a style that throws is skipped and
                        // the remaining ancestors are still applied.
                        textState.applyStyle(element);
                    } catch (RuntimeException ex) {
                        if (!ErrorOptions.suppressErrors) {
                            throw ex;
                        }
                    }
                }
            } finally {
                // Disposes the iterator only when it implements Disposable.
                if (TypeConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            textState.text = characters;
            // Saved before layout so the decoration's width can be taken as the distance the pen
            // travelled.
            float originalX = this.currentX;
            TextMeasurer fontResolver = this.resolveFont((TextContainer) textNode.parentElement, textState);
            // ignorePositions is false, so characters are drawn and the y and dy lists are
            // honoured.
            this.layoutText(textNode, textState.text, viewport.cloneValue(), textState, fontResolver, false);
            // Only one rect is produced even when several flags are set. Underline takes priority
            // over overline, and overline over line-through.
            if (textState.hasUnderline || textState.hasOverline || textState.hasLineThrough) {
                float scale = UnitParser.getPixelScale();
                RectElement lineNode = (RectElement) DomElementFactory.createElement("rect");
                // Line thickness is fontSize/14, so a font size of 14 gives a thickness of 1.
                float fontHeight = textState.fontSize / 14.0F;
                // Stroke, stroke-width and fill are copied from decorationSource only when present
                // there. Otherwise the rect keeps its defaults.
                if (textState.decorationSource.attributes.hasAttribute("stroke")) {
                    lineNode.attributes.setAttribute("stroke", textState.decorationSource.attributes.getAttribute("stroke"));
                }

                if (textState.decorationSource.attributes.hasAttribute("stroke-width")) {
                    lineNode.attributes.setAttribute("stroke-width", textState.decorationSource.attributes.getAttribute("stroke-width"));
                }

                if (textState.decorationSource.attributes.hasAttribute("fill")) {
                    lineNode.attributes.setAttribute("fill", textState.decorationSource.attributes.getAttribute("fill"));
                }

                // Every coordinate is multiplied by UnitParser.getPixelScale() before it is
                // formatted.
                lineNode.attributes.setAttribute("x", LengthParser.formatLength(originalX * scale));
                lineNode.attributes.setAttribute("width", LengthParser.formatLength((this.currentX - originalX) * scale));
                lineNode.attributes.setAttribute("height", LengthParser.formatLength(fontHeight * scale));
                // Example with fontSize 14, currentY 100 and scale 1: underline gives y 101.2 and
                // height 1.2, overline gives y 100-11.2=88.8 and height 1, line-through gives y
                // 100-4.67+1≈96.33 and height 1.
                if (textState.hasUnderline) {
                    lineNode.attributes.setAttribute("y", LengthParser.formatLength((this.currentY + 1.2F * fontHeight) * scale));
                    lineNode.attributes.replaceAttribute("height", LengthParser.formatLength(1.2F * fontHeight * scale));
                } else if (textState.hasOverline) {
                    lineNode.attributes.setAttribute("y", LengthParser.formatLength((this.currentY - textState.fontSize * 0.8F) * scale));
                } else if (textState.hasLineThrough) {
                    lineNode.attributes.setAttribute("y", LengthParser.formatLength((this.currentY - textState.fontSize / 3.0F + fontHeight) * scale));
                }

                // The text node's transform is copied so the line follows the transformed text.
                if (textNode.attributes.hasAttribute("transform")) {
                    lineNode.attributes.setAttribute("transform", textNode.attributes.getAttribute("transform").toString());
                }

                this.renderElement(lineNode, viewport.cloneValue());
            }
        } catch (RuntimeException ex) {
            if (!ErrorOptions.suppressErrors) {
                throw ex;
            }
        }

    }

    /**
     * Tries each listed family in order, and the first that resolves wins. For each family it
     * checks, in turn, embedded font data, a system font from FontProvider with generic names
     * mapped, then registered font faces filtered by style, stretch and variant. If no family
     * resolves, it falls back to a Times-Roman descriptor.
     */
    private TextMeasurer resolveFont(TextContainer container, ModuleContext textState) {
        String families = textState.fontFamily == null ? "" : textState.fontFamily;
        // A null family becomes an empty string. The string is split on commas, CR, LF and tab.
        ItemList<String> fontFamilies = new ItemList(SystemArray.toList(StringHelper.split(families, new String[]{",", "\r", "\n", "\t"}, 1)));
        int fontWeight = textState.getFontWeight();
        float fontSize = textState.fontSize;
        Iterator iterator = fontFamilies.iterate();
        try {
            while (iterator.hasNext()) {
                // Strips surrounding whitespace and then quotes, so ` "serif"` becomes serif
                // before the generic lookup.
                String family = StringHelper.trimChars(StringHelper.trim((String) iterator.next()), '"', '\'');
                TableReader textRun;
                // Embedded fonts are checked before the generic mapping, so an embedded font
                // registered under a generic name is used as is.
                if (textState.getEmbeddedFonts().containsKey(family)) {
                    Band fontData = new Band((byte[]) textState.getEmbeddedFonts().get_Item(family));
                    FontReader fontReader = new FontReader();
                    textRun = this.createFallbackRun(textState, new FontDescriptor(fontSize, fontWeight, fontReader.read(fontData, family)));
                    return textRun;
                }

                // indexOf returns a value outside 0 to 2 for other names, which leaves the family
                // unchanged.
                switch (GENERIC_FAMILIES.indexOf(family)) {
                    case 0:
                        family = FontFamily.getGenericSerif().getName();
                        break;
                    case 1:
                        family = FontFamily.getGenericSansSerif().getName();
                        break;
                    case 2:
                        family = FontFamily.getGenericMonospace().getName();
                }

                TextMetrics fontMetrics = FontProvider.getInstance().findFont(family, fontWeight);
                if (fontMetrics != null) {
                    // This side effect stores the mapped system name back into the shared state.
                    textState.fontFamily = family;
                    textRun = this.createFallbackRun(textState, new FontDescriptor(fontSize, fontWeight, fontMetrics));
                    return textRun;
                }

                if (this.fontRegistry.getFontFaces().containsKey(family)) {
                    // The registry lookup uses the family after generic mapping.
                    ItemList<FontSource> matching = FontSource.filter((ItemList) this.fontRegistry.getFontFaces().get_Item(family), textState.fontStyle);
                    matching = FontSource.filterByStretch(matching, textState.fontStretch);
                    matching = FontSource.filter(matching, textState.fontVariant);
                    // Takes the first candidate that survives all three filters. If none survives,
                    // the next family is tried.
                    if (matching.size() > 0) {
                        return this.createTextRun(textState, (FontSource) matching.get_Item(0));
                    }
                }
            }
        } finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Reached when the list is empty or no family matched.
        return this.createFallbackRun(textState, FontProvider.getInstance().createDescriptor("Times-Roman", fontSize, fontWeight));
    }

    /**
     * The position lists come from the parent element, and index i of each list applies to the
     * i-th character of textContent. When ignorePositions is true, characters are only measured,
     * not drawn, and the y and dy lists are ignored while the x and dx lists still apply.
     */
    protected void layoutText(SvgElement element, String textContent, SizeF viewport, ModuleContext textState, TextMeasurer fontResolver, boolean ignorePositions) {
        TextContainer parent = (TextContainer) element.getParent();
        PointCollection xCoords = parent.getX();
        if (xCoords == null) {
            xCoords = new PointCollection();
        }

        PointCollection xOffsets = parent.getDx();
        if (xOffsets == null) {
            xOffsets = new PointCollection();
        }

        PointCollection yCoords = parent.getY();
        if (yCoords == null) {
            yCoords = new PointCollection();
        }

        PointCollection yOffsets = parent.getDy();
        if (yOffsets == null) {
            yOffsets = new PointCollection();
        }

        if (ignorePositions) {
            yCoords = new PointCollection();
            yOffsets = new PointCollection();
        }

        NumberList rotations = parent.getRotate();
        if (rotations == null) {
            rotations = new NumberList();
        }

        // Per-character shrink needed to fit textLength. For example, a measured width of 120 with
        // textLength 100 over 5 characters gives (120-100)/4 = 5, subtracted from each advance. It
        // is 0 when textLength is 0 or there is at most one character.
        float scaling = FloatChecks.areEqual(textState.textLength, 0.0F) || textContent.length() <= 1 ? 0.0F : (fontResolver.measureString(textContent) - textState.textLength) / (textContent.length() - 1);
        // Letter spacing is applied only when there are at least two characters.
        float letterSpacing = FloatChecks.areEqual(textState.letterSpacing, 0.0F) || textContent.length() <= 1 ? 0.0F : textState.letterSpacing;
        // dx and dy at index 0 apply before the first character. The first character's absolute x
        // and y are left to layoutTextSpan.
        this.applyOffsets(0, element, xOffsets, yOffsets, viewport.cloneValue());

        float width;
        for (int i = 0; i < textContent.length(); ++i) {
            char character = textContent.charAt(i);
            if (i > 0) {
                // An absolute x replaces the pen and skips kerning. Otherwise the kerning pair of
                // the previous and current characters is subtracted.
                if (i < xCoords.size()) {
                    this.currentX = this.lengthResolver.parseLength(xCoords.get_Item(i).toString(), "x", element, viewport.cloneValue());
                } else {
                    this.currentX -= fontResolver.getKerning(textContent.charAt(i - 1), character);
                }

                if (i < yCoords.size()) {
                    this.currentY = this.lengthResolver.parseLength(yCoords.get_Item(i).toString(), "y", element, viewport.cloneValue());
                }

                this.applyOffsets(i, element, xOffsets, yOffsets, viewport.cloneValue());
            }

            // The measuring path used by layoutChildren for anchored runs. It draws nothing but
            // still advances currentX.
            if (ignorePositions) {
                width = fontResolver.getCharWidth(character);
            } else {
                width = fontResolver.drawCharacter(element, character, this.currentX, this.currentY, this.rotation, viewport.cloneValue());
            }

            // Entry i+1 sets the rotation for the next character, so rotate[i] governs character
            // i. Past the end of the list, the last value stays in effect.
            if (i + 1 < rotations.size()) {
                this.rotation = rotations.get_Item(i + 1).floatValue();
            }

            // Advance is the glyph width minus the textLength shrink plus letter spacing.
            this.currentX += width - scaling + letterSpacing;
        }

    }

    /**
     * Sets the pen from the container's first x, y and rotate values. A text root first resets all
     * three to 0. For a text root, or a tspan with its own x, it also lays out the run, measuring
     * when the anchor needs it, and shifts currentX back to honour text-anchor.
     */
    public final void layoutTextSpan(TextContainer span, SizeF viewport) {
        AttributeMap spanAttributes = span.attributes;
        if (TypeConverter.isInstanceOf(span, TextRootElement.class)) {
            this.rotation = 0.0F;
            this.currentY = 0.0F;
            this.currentX = 0.0F;
        }

        if (spanAttributes.hasAttribute("x")) {
            // Only the first entry of each list is used here. Later entries are applied per
            // character in layoutText.
            this.currentX = this.lengthResolver.parseLength(span.getX().get_Item(0).toString(), "x", span, viewport.cloneValue());
        }

        if (spanAttributes.hasAttribute("y")) {
            this.currentY = this.lengthResolver.parseLength(span.getY().get_Item(0).toString(), "y", span, viewport.cloneValue());
        }

        if (spanAttributes.hasAttribute("rotate")) {
            this.rotation = span.getRotate().get_Item(0).floatValue();
        }

        // A text root, or a tspan with x, starts a new anchored chunk. Other tspans just keep the
        // pen where it is.
        if (TypeConverter.isInstanceOf(span, TextRootElement.class) || TypeConverter.isInstanceOf(span, TspanElement.class) && spanAttributes.hasAttribute("x")) {
            String combinedTextContent = StringHelper.EMPTY;
            int anchorType = 0;
            if (span.attributes.hasAttribute("text-anchor")) {
                // The parsed value is stored on the span and compared below: 1 shifts left by half
                // the run width, 2 by the full width, and any other value leaves the run at its
                // start.
                anchorType = AngleRange.parse(span.attributes.getAttribute("text-anchor"));
                span.setTextAnchor(anchorType);
            }

            TextContainer parent = span;
            // Start of the run, the reference point for the anchor shift.
            float anchorX = this.currentX;
            int startIndex = 0;
            // A positioned tspan is laid out together with its following siblings inside the text element
            if (TypeConverter.isInstanceOf(parent, TspanElement.class) && TypeConverter.isInstanceOf(parent.getParent(), TextRootElement.class)) {
                parent = (TextContainer) parent.getParent();

                // Finds the span's index among the root's children, so layout starts at the span
                // and continues into its following siblings.
                for (int i = 0; i < parent.getChildNodes().getLength(); ++i) {
                    if (parent.getChildNodes().item(i) == span) {
                        startIndex = i;
                        break;
                    }
                }
            }

            // One-element arrays act as out parameters for layoutChildren.
            String[] combinedTextContentRef = new String[]{combinedTextContent};
            TextContainer[] parentRef = new TextContainer[]{span};
            this.layoutChildren(parent, anchorX, anchorType, viewport.cloneValue(), startIndex, combinedTextContentRef, parentRef);
            combinedTextContent = combinedTextContentRef[0];
            parent = parentRef[0];
            // Example with anchorX 100 and a measured run ending at 160: anchor 1 gives 100-30=70,
            // anchor 2 gives 40.
            if (anchorType == 1) {
                this.currentX = anchorX - (this.currentX - anchorX) / 2.0F;
            } else if (anchorType == 2) {
                this.currentX = anchorX - (this.currentX - anchorX);
            } else {
                this.currentX = anchorX;
            }

            // parentRef[0] is span, and layoutChildren never reassigns it, so the combined text is
            // stored on the span itself.
            parent.setCombinedText(combinedTextContent);
        }

    }

    /**
     * Walks children from startIndex, appending each text node's collected text to
     * combinedTextContent[0]. When the anchor type is 1 or 2, it advances currentX by each text
     * node's measured width without drawing. Nested tspans are handled by recursion.
     */
    public final void layoutChildren(TextContainer parent, float startAnchorX, int startAnchorType, SizeF viewport, int startIndex, String[] combinedTextContent, TextContainer[] parentRef) {
        for (int i = startIndex; i < parent.getChildNodes().getLength(); ++i) {
            SvgElement child = parent.getChildNodes().item(i);
            if (TypeConverter.isInstanceOf(child, TextElement.class)) {
                String childText = this.collectText((TextElement) child);
                if (!StringHelper.isNullOrEmpty(childText)) {
                    combinedTextContent[0] = StringHelper.concat(combinedTextContent[0], childText);
                    // For other anchor types, text is only gathered and the pen does not move.
                    if (startAnchorType == 1 || startAnchorType == 2) {
                        ItemList<SvgElement> ancestors = new ItemList();
                        SvgElement ancestor = child.getParent();
                        ancestors.insertItem(0, ancestor);

                        while (ancestor.getParent() != null) {
                            ancestor = ancestor.getParent();
                            if (TypeConverter.isInstanceOf(ancestor, CompositeStyleResolver.class) || TypeConverter.isInstanceOf(ancestor, TextRootElement.class) || TypeConverter.isInstanceOf(ancestor, LayoutElement.class)) {
                                ancestors.insertItem(0, ancestor);
                            }
                        }

                        // The same ancestor-style resolution as renderTextNode, so the run is
                        // measured with the font it will be drawn in.
                        ModuleContext textState = new ModuleContext(this.lengthResolver, this.fontProvider, this.fontCache, this.fontRegistry);
                        Iterator iterator = ancestors.iterate();
                        try {
                            while (iterator.hasNext()) {
                                SvgElement element = (SvgElement) iterator.next();

                                try {
                                    textState.applyStyle(element);
                                } catch (RuntimeException ex) {
                                    if (!ErrorOptions.suppressErrors) {
                                        throw ex;
                                    }
                                }
                            }
                        } finally {
                            if (TypeConverter.canCast(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }

                        textState.text = childText;
                        TextMeasurer fontResolver = this.resolveFont((TextContainer) child.parentElement, textState);
                        // ignorePositions is true, so this only advances currentX by the text's
                        // width.
                        this.layoutText(child, textState.text, viewport.cloneValue(), textState, fontResolver, true);
                    }
                }
            } else if (TypeConverter.isInstanceOf(child, TspanElement.class)) {
                TspanElement tspanElement = TypeConverter.castAs(child, TspanElement.class);
                // A positioned tspan after the starting child begins a new chunk and stops this
                // level's walk. The return ends only the current recursion level.
                if (child.attributes.hasAttribute("x") && startIndex < i) {
                    return;
                }

                // Without its own text-anchor, a tspan takes the value of the nearest ancestor
                // that has one. If no ancestor has one, its anchor is left as is.
                if (!child.attributes.hasAttribute("text-anchor")) {
                    for (SvgElement ancestor = child.getParent(); ancestor != null; ancestor = ancestor.getParent()) {
                        if (ancestor.attributes.hasAttribute("text-anchor")) {
                            tspanElement.setTextAnchor(AngleRange.parse(ancestor.attributes.getAttribute("text-anchor")));
                            break;
                        }
                    }
                } else {
                    tspanElement.setTextAnchor(AngleRange.parse(child.attributes.getAttribute("text-anchor")));
                }

                // Recurses with startIndex 0, sharing the same anchor and accumulators.
                this.layoutChildren((TextContainer) parent.getChildNodes().item(i), startAnchorX, startAnchorType, viewport.cloneValue(), 0, combinedTextContent, parentRef);
            }
        }

    }

    /**
     * Normalizes whitespace according to the parent's xml:space attribute.
     */
    protected final String collectText(TextElement textNode) {
        String rawText = textNode.text;
        // In preserve mode, each tab, CR, LF or CRLF becomes one space, with no trimming or
        // collapsing, so "a\r\nb" becomes "a b".
        if ("preserve".equals(textNode.getParent().attributes.getAttribute("xml:space"))) {
            rawText = StringHelper.replaceChar(rawText, '\t', ' ');
            rawText = StringHelper.replaceString(rawText, "\r\n", " ");
            rawText = StringHelper.replaceChar(rawText, '\r', ' ');
            rawText = StringHelper.replaceChar(rawText, '\n', ' ');
            return rawText;
        } else {
            ChildNodeList siblings = textNode.parentElement.getChildNodes();
            boolean isFirst = siblings.item(0) == textNode;
            boolean isLast = siblings.item(siblings.getLength() - 1) == textNode;
            ByteStringBuilder result = new ByteStringBuilder();
            // Trailing line breaks are removed first. CR and LF are then each replaced separately,
            // so an inner CRLF becomes two spaces, which the loop below collapses into one.
            rawText = StringHelper.trimEnd(rawText, '\r', '\n');
            rawText = StringHelper.replaceChar(rawText, '\t', ' ');
            rawText = StringHelper.replaceString(rawText, "\r", " ");
            rawText = StringHelper.replaceString(rawText, "\n", " ");
            char previous = 0;
            // Leading spaces are trimmed only on the parent's first child, and trailing spaces
            // only on the last, so spaces between sibling tspans survive.
            if (isFirst) {
                rawText = StringHelper.trimStart(rawText, ' ');
            }

            if (isLast) {
                rawText = StringHelper.trimEnd(rawText, ' ');
            }

            // Drops zero-width and bidi control characters and collapses runs of spaces
            for (int i = 0; i < rawText.length(); ++i) {
                char character = rawText.charAt(i);
                // Keeps characters outside 8203–8207 and 8234–8238.
                if ((character <= 8202 || character >= 8208) && (character <= 8233 || character >= 8239)) {
                    // A space is dropped when the previously kept character was a space, so "a
                    // b" becomes "a b". previous tracks only kept characters, so spaces separated
                    // by a dropped character still collapse.
                    if (previous != ' ' || character != ' ') {
                        result.append(character);
                    }

                    previous = character;
                }
            }

            return result.toString();
        }
    }

    /**
     * Adds the i-th dx and dy, when present, to the pen as relative moves. Indexes beyond the
     * lists are ignored.
     */
    protected final void applyOffsets(int i, SvgElement element, PointCollection xOffsets, PointCollection yOffsets, SizeF viewport) {
        if (i < xOffsets.size()) {
            this.currentX += this.lengthResolver.parseLength(xOffsets.get_Item(i).toString(), "dx", element, viewport.cloneValue());
        }

        if (i < yOffsets.size()) {
            this.currentY += this.lengthResolver.parseLength(yOffsets.get_Item(i).toString(), "dy", element, viewport.cloneValue());
        }

    }
}

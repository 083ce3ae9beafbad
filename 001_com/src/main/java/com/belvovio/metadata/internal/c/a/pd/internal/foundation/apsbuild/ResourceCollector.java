/*
 * Walks rendered pages with a visitor and streams their content to a ResourceWriter: page bounds,
 * images, font switches, and text grouped into lines with optional links. Images and fonts are
 * deduplicated in lists kept on the collector, and their positions give the pic and font file
 * names, so numbering continues across pages. Each page gets a fresh visitor, so buffered text,
 * the current font and the pending link never carry over. Glyph runs are merged into a text buffer
 * while they stay on one line, and flushText writes that buffer before an image, at page end, or
 * when a run starts elsewhere.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ResourceCollector {

    private static class ResourceVisitor extends RenderVisitor {

        @Override
        public void visitImage(ImageNode image) {
            // Buffered text is written first so it precedes the image in the output.
            if (textOpen) {
                flushText();
            }
            ImageEntry ex = new ImageEntry(image.getImage().getKey(), new MemoryStream2(image.getData()));
            boolean found = false;
            int i = 0;
            // i stops at the matching entry or at the list size for a new image, so the name is
            // pic{i+1} either way; example: two stored images and no match give pic3.png.
            for (; i < owner.images.size(); i++) {
                if (owner.images.get(i).matches(ex)) {
                    found = true;
                    break;
                }
            }
            String ext = "png";
            // Format code 4 is named jpg; every other code gets png.
            if (image.getFormatCode() == 4) {
                ext = "jpg";
            }
            if (!found) {
                owner.images.add(ex);
            }
            String name = StringHelper.format("pic{0}.{1}", new Object[] {i + 1, ext});
            owner.output.addImage(image, name);
        }

        private ResourceCollector owner;

        public ResourceVisitor(ResourceCollector owner) {
            this.owner = owner;
        }

        private ApsFont currentFont = null;
        private DrColor currentColor = DrColor.TRANSPARENT;

        private RectangleF2 glyphBox = RectangleF2.EMPTY.copy();
        private TextBuilder textBuilder = new TextBuilder();
        private RectangleF2 lineBox = RectangleF2.EMPTY.copy();

        private boolean fontApplied = false;
        private boolean textOpen = false;
        private LinkTarget pendingLink = null;

        @Override
        public void visitPageStart(Page2 page) {
            owner.output.beginPage(page.getWidth(), page.getHeight());
        }

        @Override
        public void visitPageEnd(Page2 page) {
            if (textOpen) {
                flushText();
            }
            if (fontApplied) {
                owner.output.endFont();
            }
            owner.output.endPage();
        }

        @Override
        public void visitGlyphs(GlyphRun glyphs) {
            boolean fontChanged = false, sameText = false, sameLine = false;
            // Only the first font seen under a name is kept.
            if (!owner.fontsByName.containsKey(glyphs.getFont().getName())) {
                owner.fontsByName.put(glyphs.getFont().getName(), glyphs.getFont());
            }

            TextBuilder sb = new TextBuilder();
            int txtCount = 0;
            float spWidth;
            for (int i = 0; i < glyphs.getText().length(); i++) {
                char ch = glyphs.getText().charAt(i);
                // Spaces, carriage returns and line feeds are copied but not counted; a run made
                // only of them returns before any text or font state changes.
                if ((ch != ' ') && (ch != '\r') && (ch != '\n')) {
                    txtCount++;
                }
                sb.append(ch);
            }
            if (txtCount == 0) {
                return;
            }
            // The space width sets the line-merging tolerance below; a font reporting zero falls
            // back to half the width of 'A'.
            spWidth = glyphs.getFont().getCharWidth(' ');
            if (spWidth == 0) {
                spWidth = 0.5f * glyphs.getFont().getCharWidth('A');
            }
            if (currentFont == null
                    || !StringHelper.isEqualOrdinal(currentFont.getName(), glyphs.getFont().getName())
                    || currentFont.getStyle() != glyphs.getFont().getStyle()
                    || currentFont.getSize() != glyphs.getFont().getSize()) {
                fontChanged = true;
                currentFont = glyphs.getFont();
            }

            RectangleF2 currBox = new RectangleF2(glyphs.getPosition().getLocation(), glyphs.getSize().getSize());
            RectangleF2 boxDups = RectangleF2.intersect(currBox.copy(), glyphBox.copy()).copy();

            // A run whose intersection with glyphBox covers more than half its own area may repeat
            // the buffered text; the texts are compared while skipping spaces, so "a b" matches
            // "ab".
            if ((!boxDups.isEmpty())
                    && (boxDups.getWidth() * boxDups.getHeight() > 0.5f * currBox.getWidth() * currBox.getHeight())) {
                int i = 0, j = 0;
                String t1 = sb.toString();
                String t2 = textBuilder.toString();
                while ((i < t1.length()) && (j < textBuilder.length())) {
                    if (t1.charAt(i) == ' ') {
                        i++;
                    } else if (t2.charAt(j) == ' ') {
                        j++;
                    } else if (t1.charAt(i) != t2.charAt(j)) {
                        break;
                    } else {
                        i++;
                        j++;
                    }
                }
                sameText = (i == t1.length()) && (j == t2.length());
            }

            double vDist = currBox.getTop() - glyphBox.getBottom();
            // Example: with spWidth 4, the run joins the current line only if its top minus the
            // glyphBox bottom lies between -4 and 3, it overlaps glyphBox by more than half, and
            // the font is unchanged.
            if ((GeometryUtil.overlapRatio(glyphBox.copy(), currBox.copy()) > 0.5f) && vDist > -spWidth
                    && vDist < 0.75 * spWidth && !fontChanged) {
                sameLine = true;
            }

            // A link on this run or on the previous one blocks both line merging and duplicate
            // detection.
            sameLine &= (glyphs.getLink() == null) && (pendingLink == null);
            sameText &= (glyphs.getLink() == null) && (pendingLink == null);

            if (sameLine) {
                RectangleF2.union(glyphBox.copy(), currBox.copy()).unionWith(currBox);
            }

            if (!sameLine) {

                // A duplicate is not flushed: the buffer is cleared and refilled with the same
                // text below, so it is written once.
                if (sameText) {
                    textOpen = false;
                } else if (textOpen) {
                    flushText();
                }
            }

            currentColor = glyphs.getColor();

            // An open font is closed before the next is applied, keeping applyFont and endFont
            // calls paired.
            if (fontChanged) {
                if (fontApplied) {
                    owner.output.endFont();
                }

                FontEntry de = new FontEntry(currentFont.getSource().getFile().getPath(),
                        currentFont.getName());
                String ext = "";
                boolean found = false;
                int i = 0;
                // Example: a match at index 0 names the font font1.ttf; with two stored fonts and
                // no match, the new entry becomes font3.ttf.
                for (; i < owner.fonts.size(); i++) {
                    if (owner.fonts.get(i).matches(de)) {
                        found = true;
                        break;
                    }
                }
                String name = StringHelper.format("font{0}.ttf", new Object[] {i + 1});
                if (!found) {
                    owner.fonts.add(de);
                }
                owner.output.applyFont(currentFont.getSource(), currentFont.getStyle(), currentFont.getSize(), name);
                fontApplied = true;
            }

            if (!textOpen) {
                textBuilder.remove(0, textBuilder.length());
                RectangleF2.EMPTY.unionWith(lineBox);
            }

            textBuilder.append((Object) sb);
            textOpen = true;

            currBox.unionWith(glyphBox);
            currBox.unionWith(lineBox);
            // Remembered so the next run is kept apart and flushText can wrap the text in a link.
            pendingLink = glyphs.getLink();
        }

        private void flushText() {
            // An empty buffer returns early and leaves textOpen unchanged.
            if (textBuilder.length() == 0) {
                return;
            }
            owner.output.addText(lineBox.copy(), currentColor, textBuilder.toString());
            textOpen = false;

            // With a link pending, the same box and text are also written between addLink and
            // endLink, and the link is then consumed.
            if (pendingLink != null) {
                owner.output.addLink(pendingLink.getTarget());
                owner.output.addText(lineBox.copy(), currentColor, textBuilder.toString());
                owner.output.endLink();
                pendingLink = null;
            }
        }
    }

    private ResourceWriter output;

    private Map<String, ApsFont> fontsByName = new HashMap<String, ApsFont>();

    /**
     * Package-private lists shared by every visitor of this collector; their order fixes the pic
     * and font numbers.
     */
    List<ImageEntry> images = new LinkedList<ImageEntry>();
    List<FontEntry> fonts = new LinkedList<FontEntry>();

    public ResourceCollector(ResourceWriter output) {
        this.output = output;
    }

    public void collectPages(List<Page2> pages) {
        Page2 preview, page;
        final RenderSettings settings = new RenderSettings();

        // With underline set here, each page is re-rendered through DocumentExporter into a
        // preview page of the same size, and the preview is visited instead of the original.
        settings.setUnderline(true);
        settings.setWrap(true);
        int pageNo = 0;

        for (Page2 page2 : pages) {
            page = page2;
            ResourceVisitor collector = new ResourceVisitor(this);
            if (settings.isUnderline()) {
                preview = new Page2(page.getWidth(), page.getHeight());
                // pageNo is pre-incremented, so pages are numbered from 1.
                preview.setRoot((ApsNode) DocumentExporter.renderPageWithRetry(page, ++pageNo, settings, 2, true)
                        .getResult());

                preview.accept(collector);
            } else {
                page.accept(collector);
            }
        }
    }
}

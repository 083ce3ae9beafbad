/*
 * Lays out a single text run from font metrics. prepareLayout must run first: it resolves font
 * keys, measures the first key into metrics and creates the line linker, and every later step
 * reads metrics. buildRun makes a TextRun from the run's text, sizes it from the metrics and
 * attaches payload, settings and special data. copyRun copies size, style and properties from the
 * last result. Its private finishRun re-measures the text, records the trail and updates the font
 * manager's length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout6;

import com.belvovio.metadata.internal.c.a.pd.internal.border.AnnotationDictionaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.render.pdf.drawing.BaseElement;
import com.belvovio.metadata.internal.render.pdf.drawing.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontKey;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontManager;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.layout3.LayoutProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LayoutRunContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.layout14.LayoutContext;

import java.util.Iterator;

public class TextRunLayout extends BaseRunLayout {
    private LayoutRunContext context;
    /**
     * Null until prepareLayout runs; measureText and buildRun throw NullPointerException before
     * then.
     */
    private FontMetrics metrics;

    public TextRunLayout(LayoutRunContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public void prepareLayout() {
        FontManager manager = this.context.getTextEngine().getFontManager();
        FontKey[] keys = this.context.getFontResolver().resolveKeys(manager);
        // Only the first resolved key is used; an empty array throws
        // ArrayIndexOutOfBoundsException.
        FontKey key = keys[0];
        this.metrics = manager.measureFont(key, this.context.getFontResolver().fontSelector.select(this), key.getWeight());
        // The returned linker is not kept here.
        this.createLayoutBox(this.context.getLayoutBox());
    }

    @Override
    protected LineLinker createLayoutBox(LayoutBox box) {
        return new LineLinker(this.metrics, this.context.getLayoutTree().findNode(this).getElement().resolve(this),
                this.context.getMaxWidth(), this.context.getIndent(), this.context.getSpacing(),
                this.context.isBreakAllowed(), box.getStartIndex());
    }

    @Override
    public BaseElement buildRun(LayoutBox box) {
        TextRun run = new TextRun();
        String text = this.getRun().getText();
        // Width is the sum of per-character widths from measureText.
        int width = this.measureText(text);
        run.setText(text, 0);
        run.setWidth(width);
        // Ascent 800 and descent 200 give an offset of 600, while the height is the ascent alone.
        run.setOffset(this.metrics.getAscent() - this.metrics.getDescent());
        run.setHeight(this.metrics.getAscent());
        AnnotationDictionaryWriter.writeStyleAndWidth(run, this.metrics);
        // The payload is cloned when cloneable, so each run gets its own copy.
        run.setProperty(LayoutProperty.PAYLOAD_KEY, ValueConverter.cloneIfCloneable(this.context.getPayload()));
        AnnotationDictionaryWriter.writeNestedObject(run, this.context.getSettings());
        AnnotationDictionaryWriter.writeSpecialCodeA(run, this.context.getSpecial());
        return run;
    }

    @Override
    protected BaseElement copyRun() {
        // The cast requires result to be a TextRun, as buildRun produces.
        TextRun original = (TextRun) this.result;
        TextRun copy = new TextRun();
        AnnotationDictionaryWriter.writeNonDefaultCode(copy, this.context.getLineMode());
        copy.setWidth(original.getWidth());
        copy.setOffset(original.getOffset());
        copy.setStyle(original.getStyle());
        copy.setHeight(original.getHeight());
        // Property entries copied below are set after the payload, so an original entry under the
        // same key is written last.
        copy.setProperty(LayoutProperty.PAYLOAD_KEY, ValueConverter.cloneIfCloneable(this.context.getPayload()));
        Iterator iterator = original.getProperties().iterator();
        while (iterator.hasNext()) {
            KeyValuePair2 item = (KeyValuePair2) iterator.next();
            ((GenericDictionary) copy.getProperties()).set_Item(item.getKey(), item.getValue());
        }
        this.finishRun(copy);
        return copy;
    }

    private void finishRun(TextRun run) {
        // After the reset the text is set again from the current run, so the copy never keeps the
        // original's text.
        run.reset();
        run.setText(this.getRun().getText(), 0);
        String text = run.getText();
        int width = this.measureText(text);
        // Trail is the re-measured width minus the run's width: 520 measured against 500 gives 20.
        run.setTrail(width - run.getWidth());
        // The run's width, converted by LayoutContext.fromWidth, becomes the font manager's
        // length.
        this.fontManager.length = LayoutContext.fromWidth(run.getWidth());
    }

    private int measureText(String text) {
        int total = 0;
        // Widths are summed per UTF-16 char with no pair adjustment, so a surrogate pair counts as
        // two chars; an empty string gives 0.
        for (int index = 0; index < text.length(); ++index) {
            char ch = text.charAt(index);
            int charWidth = this.metrics.getCharWidth(ch);
            total += charWidth;
        }
        return total;
    }
}

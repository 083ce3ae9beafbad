/*
 * Holds one run of text with Refs to its paragraph and style containers, two untyped Refs, and a
 * GlyphRendering record, all registered as PropertyItems. The text is passed through TextSanitizer
 * when it is written and again when it is read. Values read through the property list are
 * therefore also sanitized. The other five fields are stored and returned as given.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.paragraph.Ref;
import com.belvovio.metadata.internal.streams2.internal.paragraph.TextSanitizer;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;

public class TextRun extends PropertyHolder {


    /**
     * After any setText, the field holds the sanitized value. A direct read may sanitize it again
     * and store that result.
     */
    private String text;

    // The stored text is normalized again on every read.
    public final String getText() {
        // The result is written back into the field before it is returned. A call to getText,
        // including one through the registered getter, changes the stored text whenever sanitizing
        // alters it.
        text = TextSanitizer.sanitize(text);
        return text;
    }

    public final void setText(String value) {
        // The raw input is never stored. Only the sanitized result reaches the field.
        text = TextSanitizer.sanitize(value);
    }

    /**
     * Refers to a ParagraphContainer through a Ref. The type info pairs Ref with
     * ParagraphContainer.
     */
    private Ref<ParagraphContainer> paragraphRun;

    public final Ref<ParagraphContainer> getParagraphRun() {
        return paragraphRun;
    }

    public final void setParagraphRun(Ref<ParagraphContainer> value) {
        paragraphRun = value;
    }


    /**
     * Refers to a StyleContainer through a Ref, in the same way as the paragraph run.
     */
    private Ref<StyleContainer> styleRun;

    public final Ref<StyleContainer> getStyleRun() {
        return styleRun;
    }

    public final void setStyleRun(Ref<StyleContainer> value) {
        styleRun = value;
    }

    /**
     * Its Ref is typed to Object, so the registered type info names Object as the argument, and
     * any value type is accepted.
     */
    private Ref<Object> kernRun;

    public final Ref<Object> getKernRun() {
        return kernRun;
    }

    public final void setKernRun(Ref<Object> value) {
        kernRun = value;
    }

    /**
     * Typed like kernRun, as a Ref of Object.
     */
    private Ref<Object> alternateGlyphRun;

    public final Ref<Object> getAlternateGlyphRun() {
        return alternateGlyphRun;
    }

    public final void setAlternateGlyphRun(Ref<Object> value) {
        alternateGlyphRun = value;
    }

    /**
     * The GlyphRendering for this run, holding the anti-alias int and the fractional-width flag.
     */
    private GlyphRendering storySheet;

    public final GlyphRendering getStorySheet() {
        return storySheet;
    }

    public final void setStorySheet(GlyphRendering value) {
        storySheet = value;
    }

    public TextRun() {
        // Registers Text, ParagraphRun, StyleRun, KernRun, AlternateGlyphRun and StorySheet in
        // that order. Each has a name and a string key.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                // Goes through getText rather than the field, so reading through the property list
                // also sanitizes and stores the text.
                return getText();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // A null value reaches setText as null. How TextSanitizer handles null decides
                // what is stored.
                setText((String) value);
            }
        }, ObjectConverter.getTypeInfo(String.class), "Text", "0"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getParagraphRun();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setParagraphRun((Ref<ParagraphContainer>) value);
            }
        }, ObjectConverter.getTypeInfo(Ref.class),
                ObjectConverter.getTypeInfo(ParagraphContainer.class), "ParagraphRun", "5"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getStyleRun();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setStyleRun((Ref<StyleContainer>) value);
            }
        }, ObjectConverter.getTypeInfo(Ref.class), ObjectConverter.getTypeInfo(StyleContainer.class), "StyleRun", "6"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getKernRun();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The cast checks only that the value is a Ref. Its Object type argument puts no
                // limit on what it holds.
                setKernRun((Ref<Object>) value);
            }
        }, ObjectConverter.getTypeInfo(Ref.class), ObjectConverter.getTypeInfo(Object.class), "KernRun", ""));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getAlternateGlyphRun();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setAlternateGlyphRun((Ref<Object>) value);
            }
        }, ObjectConverter.getTypeInfo(Ref.class), ObjectConverter.getTypeInfo(Object.class), "AlternateGlyphRun", ""));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getStorySheet();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setStorySheet((GlyphRendering) value);
            }
        }, ObjectConverter.getTypeInfo(GlyphRendering.class), "StorySheet", "10"));
    }
}

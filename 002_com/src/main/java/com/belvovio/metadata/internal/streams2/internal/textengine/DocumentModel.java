/*
 * Models a document as a holder of settings, a list of text elements and two baseline formatting
 * records, all exposed through the property list inherited from PropertyHolder. Each of the four
 * fields gets a typed getter and setter. The constructor wraps each pair in an Object-typed getter
 * and ItemHandler and registers it as a PropertyItem. This lets code that walks the property list
 * read and write every field by name and type info without knowing this class. The text elements
 * lead on to TextElement, which pairs a TextRun with a RenderModel.
 */
package com.belvovio.metadata.internal.streams2.internal.textengine;

import com.belvovio.metadata.internal.streams2.internal.functional.Supplier;
import com.belvovio.metadata.internal.streams2.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.paragraph.CharacterProperties;
import com.belvovio.metadata.internal.paragraph.ParagraphFormat;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.paragraph.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

public class DocumentModel extends PropertyHolder {

    /**
     * Null until set. The getter returns this same reference, so callers share the object rather
     * than a copy.
     */
    private StreamReader documentSettings;

    public final StreamReader getDocumentSettings() {
        return documentSettings;
    }

    public final void setDocumentSettings(StreamReader documentSettings) {
        this.documentSettings = documentSettings;
    }


    /**
     * Holds the document's TextElement entries. It stays null until setTextObjects or the
     * registered handler assigns a list.
     */
    private ObjectList<TextElement> textObjects;

    public final ObjectList<TextElement> getTextObjects() {
        return textObjects;
    }

    public final void setTextObjects(ObjectList<TextElement> value) {
        textObjects = value;
    }

    /**
     * Character formatting kept beside the paragraph formatting below. Both are plain references
     * with no derivation or validation on set.
     */
    private CharacterProperties originalNormalStyleFeatures;

    public final CharacterProperties getOriginalNormalStyleFeatures() {
        return originalNormalStyleFeatures;
    }

    public final void setOriginalNormalStyleFeatures(CharacterProperties value) {
        originalNormalStyleFeatures = value;
    }

    private ParagraphFormat originalNormalParagraphFeatures;

    public final ParagraphFormat getOriginalNormalParagraphFeatures() {
        return originalNormalParagraphFeatures;
    }

    public final void setOriginalNormalParagraphFeatures(ParagraphFormat value) {
        originalNormalParagraphFeatures = value;
    }

    /**
     * Registers the four properties in field order, each with its name and a short string key as
     * the last argument. A new property needs its own addItem call here, or the property list will
     * not see it.
     */
    public DocumentModel() {

        // The anonymous getter delegates to the public getter and the handler to the public
        // setter. Any logic later added to those accessors therefore also applies to access
        // through the property list.
        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getDocumentSettings();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object object) {
                setDocumentSettings((StreamReader) object);
            }
        }, ObjectConverter.getTypeInfo(StreamReader.class), "DocumentSettings", "0"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getTextObjects();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object object) {
                // The cast checks only that the value is an ObjectList. Its element type is erased
                // at runtime, so a list holding other types gets through here and fails later when
                // an element is read as TextElement.
                setTextObjects((ObjectList<TextElement>) object);
            }
        }, ObjectConverter.getTypeInfo(ObjectList.class),
                ObjectConverter.getTypeInfo(TextElement.class), "TextObjects", "1"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getOriginalNormalStyleFeatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object object) {
                setOriginalNormalStyleFeatures((CharacterProperties) object);
            }
        }, ObjectConverter.getTypeInfo(CharacterProperties.class),
                "OriginalNormalStyleFeatures", "2"));

        properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getOriginalNormalParagraphFeatures();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object object) {
                setOriginalNormalParagraphFeatures((ParagraphFormat) object);
            }
        }, ObjectConverter.getTypeInfo(ParagraphFormat.class),
                "OriginalNormalParagraphFeatures", "3"));
    }

}

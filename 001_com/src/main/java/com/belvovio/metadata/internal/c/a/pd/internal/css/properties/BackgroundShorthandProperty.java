/*
 * Splits the background shorthand into its five longhands: attachment, color, image, position and
 * repeat. Each expanded term is sorted into one or more per-longhand lists by its term type, and
 * identifiers are matched against the keyword maps of the longhand descriptors fetched from the
 * resolver. After all terms are sorted, color and image receive an initial token when empty, and
 * each list is written to its longhand with the same importance flag. A term that cannot be placed
 * throws before any longhand is written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.lookup.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CssValueParser;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.CssKeywordProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.propertytypes.ImageProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.LookupProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.ShorthandValueParser;

public class BackgroundShorthandProperty
    extends ShorthandValueParser {
    
    @Override
    public String getName() {
        return "background";
    }

    @Override
    public OperatorCode getCategory() {
        return OperatorCode.BACKGROUND;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyProperty(CascadeResolver resolver, StyleDeclaration cssStyle, CSSTerm term, boolean important) {
        // Each descriptor is cast to the type expected for that longhand, so a resolver that
        // registers a different type here fails with ClassCastException.
        KeywordMap<CSSValue> attachments = ((CssKeywordProperty) resolver.getPropertyDescriptor(OperatorCode.BACKGROUND_ATTACHMENT)).getKeywords();
        KeywordMap<CSSValue> colors = ((CssKeywordProperty) resolver.getPropertyDescriptor(OperatorCode.BACKGROUND_COLOR)).getKeywords();
        KeywordMap<CSSValue> images = ((ImageProperty) resolver.getPropertyDescriptor(OperatorCode.BACKGROUND_IMAGE)).getKeywords();
        KeywordMap<CSSValue> positions = ((LookupProperty) resolver.getPropertyDescriptor(OperatorCode.BACKGROUND_POSITION)).getKeywords();
        KeywordMap<CSSValue> repeats = ((CssKeywordProperty) resolver.getPropertyDescriptor(OperatorCode.BACKGROUND_REPEAT)).getKeywords();

        final GenericList<CSSTerm> attachmentValues = new GenericList<CSSTerm>();
        final GenericList<CSSTerm> colorValues = new GenericList<CSSTerm>();
        final GenericList<CSSTerm> imageValues = new GenericList<CSSTerm>();
        final GenericList<CSSTerm> positionValues = new GenericList<CSSTerm>();
        final GenericList<CSSTerm> repeatValues = new GenericList<CSSTerm>();

        // The finally block disposes the iterator when it implements IDisposable, including when
        // an unexpected term throws out of the loop.
        Iterator iterator = CssValueParser.expandTerms(term).iterator();
        try {
            while (iterator.hasNext()) {
                CSSTerm value = (CSSTerm) iterator.next();
                switch (value.getType()) {
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    // Terms keep their input order in each list, which matters for position
                    // because item order decides the axis there.
                    positionValues.addItem(value);
                    break;
                case 35:
                    // identifiers are assigned to the first sub-property that knows the keyword
                    String ident = StringHelper.concatCulture(value.getText());
                    // The checks run in a fixed order, so an identifier known to two maps goes to
                    // the earlier longhand, for example attachment before color.
                    if (attachments.get(ident) != null) {
                        attachmentValues.addItem(value);
                    } else if (colors.get(ident) != null) {
                        colorValues.addItem(value);
                    } else if (images.get(ident) != null) {
                        imageValues.addItem(value);
                    } else if (positions.get(ident) != null) {
                        positionValues.addItem(value);
                    } else if (repeats.get(ident) != null) {
                        repeatValues.addItem(value);
                    } else if ("auto".equals(ident)) {
                        // "auto" is accepted and ignored
                    } else {
                        // An unknown identifier aborts the whole shorthand; because the
                        // setValueList calls come after the loop, no longhand is set.
                        throw unexpectedTermType(value.getType());
                    }
                    break;
                case 24:
                case 41:
                case 47:
                    imageValues.addItem(value);
                    break;
                case 27:
                case 50:
                    colorValues.addItem(value);
                    break;
                case 12:
                case 51:
                    // these terms apply to every background sub-property
                    attachmentValues.addItem(value);
                    colorValues.addItem(value);
                    imageValues.addItem(value);
                    positionValues.addItem(value);
                    repeatValues.addItem(value);
                    break;

                // Type 4 terms are dropped without going to any list.
                case 4:
                    break;
                default:
                    throw unexpectedTermType(value.getType());
                }
            }
        } finally {
            if (ValueConverter.isType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Only color and image get a default; attachment, position and repeat are passed on as
        // they are, even when empty.
        if (colorValues.size() == 0) {
            colorValues.addItem(getInitialToken());
        }

        if (imageValues.size() == 0) {
            imageValues.addItem(getInitialToken());
        }

        // All five longhands are set in one pass with the same important flag.
        setValueList(cssStyle, "background-attachment", attachmentValues, important);
        setValueList(cssStyle, "background-color", colorValues, important);
        setValueList(cssStyle, "background-image", imageValues, important);
        setValueList(cssStyle, "background-position", positionValues, important);
        setValueList(cssStyle, "background-repeat", repeatValues, important);

    }

}

/*
 * Splits a background shorthand into five longhands. It fetches each longhand's reader from the
 * resolver by value kind and borrows that reader's keyword table. Each token is sorted into
 * per-longhand lists by its token type, or, for keywords, by which table knows the word. Each list
 * is then written as its own declaration with the shorthand's importance, and color falls back to
 * initial when no color is given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CssOtherPropertyBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class BackgroundShorthandProperty extends PropertyWriterBase {

    @Override
    public String getTypeName() {
        return "background";
    }

    @Override
    public CodeType getValueKind() {
        return CodeType.Background;
    }

    @Override
    public boolean isArrayType() {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList list, CssToken value, boolean isImportant) {
        // The casts require the resolver to return readers of these base types for each kind; any
        // other reader type fails here with a cast error.
        NamedTypeReader attachmentType = (NamedTypeReader) resolver.getValueByNode(CodeType.BackgroundAttachment);
        KeywordMap<CssValue> attachmentKeywords = attachmentType.getLookupTable();
        NamedTypeReader colorType = (NamedTypeReader) resolver.getValueByNode(CodeType.BackgroundColor);
        KeywordMap<CssValue> colorKeywords = colorType.getLookupTable();
        CssOtherPropertyBase backgroundImageType = (CssOtherPropertyBase) resolver.getValueByNode(CodeType.BackgroundImage);
        KeywordMap<?> backgroundImageKeywords = backgroundImageType.getLookupTable();
        CollectionTypeReader positionType = (CollectionTypeReader) resolver.getValueByNode(CodeType.BackgroundPosition);
        KeywordMap<CssValue> positionKeywords = positionType.getLookupTable();
        NamedTypeReader repeatType = (NamedTypeReader) resolver.getValueByNode(CodeType.BackgroundRepeat);
        KeywordMap<CssValue> repeatTypeKeywords = repeatType.getLookupTable();
        // One bucket per longhand; tokens keep their source order within each bucket.
        ObjectList<CssToken> attachmentValues = new ObjectList<CssToken>();
        ObjectList<CssToken> colorValues = new ObjectList<CssToken>();
        ObjectList<CssToken> backgroundImageValues = new ObjectList<CssToken>();
        ObjectList<CssToken> positionValues = new ObjectList<CssToken>();
        ObjectList<CssToken> repeatValues = new ObjectList<CssToken>();
        // Tokens are handled one at a time from the value's component list. An unknown type or
        // word throws before any declaration is written, so a bad shorthand adds nothing.
        for (CssToken token : ComponentValues.toList(value)) {
            switch (token.getType()) {
                case 4:
                    // skipped
                    continue;
                case 12:
                    // handed to every longhand
                    attachmentValues.addItem(token);
                    colorValues.addItem(token);
                    backgroundImageValues.addItem(token);
                    positionValues.addItem(token);
                    repeatValues.addItem(token);
                    break;
                // These token types go only to background-position.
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
                    positionValues.addItem(token);
                    break;
                // Types 24 and 41 go only to background-image, and type 27 only to
                // background-color.
                case 24:
                case 41:
                    backgroundImageValues.addItem(token);
                    break;
                case 27:
                    colorValues.addItem(token);
                    break;
                case 35:
                    // keyword: route it to the longhand whose table knows it
                    String key = StringHelper.toLowerInvariant((token.getValue()));
                    // Tables are checked in a fixed order: attachment, color, image, position,
                    // then repeat. A word found in more than one table goes only to the first
                    // longhand that knows it.
                    if (attachmentKeywords.get(key) != null) {
                        attachmentValues.addItem(token);
                    } else if (colorKeywords.get(key) != null) {
                        colorValues.addItem(token);
                    } else if (backgroundImageKeywords.get(key) != null) {
                        backgroundImageValues.addItem(token);
                    } else if (positionKeywords.get(key) != null) {
                        positionValues.addItem(token);
                    } else if (repeatTypeKeywords.get(key) != null) {
                        repeatValues.addItem(token);
                    } else {
                        // Auto is dropped without error when no table knows it; any other unknown
                        // word throws.
                        if ("auto".equals(key)) {
                            continue;
                        }
                        throw this.unexpectedType(token.getType());
                    }
                    break;
                default:
                    throw this.unexpectedType(token.getType());
            }
        }
        // Only color gets a fallback keyword; the other buckets can reach writeList empty.
        if (colorValues.isEmpty()) {
            colorValues.addItem(ComponentValues.createKeyword(null, "initial"));
        }
        // Longhands are written into the same declaration list in this fixed order, each carrying
        // the shorthand's importance flag.
        this.writeList(list, "background-attachment", attachmentValues, isImportant);
        this.writeList(list, "background-color", colorValues, isImportant);
        this.writeList(list, "background-image", backgroundImageValues, isImportant);
        this.writeList(list, "background-position", positionValues, isImportant);
        this.writeList(list, "background-repeat", repeatValues, isImportant);
    }
}

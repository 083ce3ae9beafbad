/*
 * Splits a "font" shorthand value into font-style, font-variant, font-weight, font-stretch,
 * font-size, font-family and line-height declarations. writeProperty first fetches keyword tables
 * from readers held by the style resolver. It then walks the component tokens once, sorting each
 * token into per-longhand lists by its type and by keyword lookups. After the loop it writes the
 * lists to the declaration list in a fixed order. Token types with no case throw, and because that
 * happens inside the loop, nothing is written for that value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

/**
 * The "font" shorthand property that sets multiple font properties at once.
 */
public class FontShorthandProperty extends PropertyWriterBase {
    /**
     * Alias name (CSS-syntax) of the declared or known property
     */
    @Override
    public String getTypeName() {
        return "font";
    }

    /**
     * Defines kind of intermediate CSS values.
     */
    @Override
    public CodeType getValueKind() {
        return CodeType.Item113;
    }

    /**
     * Gets array-type flag.
     */
    @Override
    public boolean isArrayType() {
        return true;
    }

    /**
     * Splits the shorthand value into the font longhand properties.
     *
     * @param styleList A context of style rendering for inter-property value dependency.
     * @param writer    Collection of property declarations produced by the property.
     * @param value     Shorthand property value.
     * @param trusted   Flag passed on to each written property.
     */
    @Override
    public void writeProperty(StyleResolver styleList, CssDeclarationList writer, CssToken value, boolean trusted) {
        // Each table comes from the reader the resolver returns for a value-kind code, cast to the
        // reader class expected for it. Item116, Item118 and Item119 are the codes that
        // FontSizeProperty, FontStretchProperty and FontStyleProperty report, so sizeWordMap,
        // stretchMap and styleMap are their keyword tables.
        KeywordMap styleMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item119)).getLookupTable();
        KeywordMap variantMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item126)).getLookupTable();
        KeywordMap weightMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item121)).getLookupTable();
        KeywordMap stretchMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item122)).getLookupTable();
        KeywordMap sizeMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item123)).getLookupTable();
        KeywordMap familyMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item124)).getLookupTable();
        KeywordMap otherMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item125)).getLookupTable();
        KeywordMap weightWordMap = ((CollectionTypeReader) styleList.getValueByNode(CodeType.Item127)).getLookupTable();
        KeywordMap stretchWordMap = ((NamedTypeReader) styleList.getValueByNode(CodeType.Item118)).getLookupTable();
        KeywordMap sizeWordMap = ((CollectionTypeReader) styleList.getValueByNode(CodeType.Item116)).getLookupTable();
        KeywordMap lineHeightMap = ((CollectionTypeReader) styleList.getValueByNode(CodeType.Item153)).getLookupTable();

        // One list per longhand. A single token may be placed in several lists, and line heights
        // are kept apart because they are only written when present.
        ObjectList styles = new ObjectList();
        ObjectList variants = new ObjectList();
        ObjectList weights = new ObjectList();
        ObjectList stretches = new ObjectList();
        ObjectList sizes = new ObjectList();
        ObjectList families = new ObjectList();
        ObjectList lineHeights = new ObjectList();

        ResettableIterator tokens = ComponentValues.iterate(value).iterator();
        while (tokens.hasNext()) {
            CssToken token = (CssToken) tokens.next();

            switch (token.getType()) {
                // A type-12 token is offered to five longhands at once: style, variant, weight,
                // stretch and size. It never goes to family or line height.
                case 12:
                    styles.addItem(token);
                    variants.addItem(token);
                    weights.addItem(token);
                    stretches.addItem(token);
                    sizes.addItem(token);
                    break;

                // Types 14 through 22 fall through to 23, so all ten types go to the size list
                // only.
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
                    sizes.addItem(token);
                    break;

                case 35: {

                    // The word is lowercased so that lookups match the lowercase keys in the
                    // keyword tables regardless of how the value was written.
                    String valueName = StringHelper.toLowerInvariant(token.getText());
                    // Only the first word matching styleMap becomes a style. A second match, as in
                    // "italic italic", skips this branch and goes through the checks below.
                    if (styles.size() == 0 && styleMap.get(valueName) != null) {
                        styles.addItem(token);
                    } else if (variantMap.get(valueName) != null ||
                            weightMap.get(valueName) != null ||
                            stretchMap.get(valueName) != null ||
                            sizeMap.get(valueName) != null ||
                            familyMap.get(valueName) != null ||
                            otherMap.get(valueName) != null) {
                        // The branches are tried in order and the first match wins. A word present
                        // both in one of these six tables and in weightWordMap, stretchWordMap or
                        // sizeWordMap is therefore filed as a variant.
                        variants.addItem(token);
                    } else if (weightWordMap.get(valueName) != null) {
                        weights.addItem(token);
                    } else if (stretchWordMap.get(valueName) != null) {
                        stretches.addItem(token);
                    } else if (sizeWordMap.get(valueName) != null) {
                        sizes.addItem(token);
                    } else if (styleList.getPseudoStore().containsFont(valueName)) {
                        // a named font supplies both the family and the size
                        PortableFont font = styleList.getPseudoStore().getFont(valueName);
                        // The size is built as a new token with unit type 21 and the font's size
                        // in units. No token from the value is kept for either list.
                        families.addItem(ComponentValues.create(null, font.getFamily().getFamilyKey()));
                        sizes.addItem(ComponentValues.createSized(null, (short) 21, font.getSizeInUnits()));
                    } else {
                        // Any word that no earlier branch claims is taken as a family name, so
                        // unknown keywords never throw here.
                        families.addItem(token);
                    }

                    break;
                }

                case 0:
                case 36:
                    families.addItem(token);
                    break;

                case 13:
                    // Only the nine multiples of 100 from 100 to 900 become weights. Any other
                    // number, such as 450, is dropped silently rather than rejected.
                    switch (token.getWeight()) {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            weights.addItem(token);
                            break;
                        default:
                            break;
                    }
                    break;

                // The token read here is consumed inside this case, so the outer loop never sees
                // it. If no token follows, the value is rejected.
                case 4: {
                    // the token after this one gives the line height
                    if (!tokens.hasNext()) {
                        throw unexpected(token.getType());
                    }

                    CssToken item = (CssToken) tokens.next();
                    // Types 12 through 23 are accepted as they stand. A type-35 word must be in
                    // lineHeightMap or the value is rejected. Any other type is ignored, leaving
                    // no line height.
                    switch (item.getType()) {
                        case 12:
                            lineHeights.addItem(item);
                            break;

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
                            lineHeights.addItem(item);
                            break;

                        case 35:
                            String valueName = StringHelper.toLowerInvariant(item.getText());
                            if (lineHeightMap.get(valueName) != null) {
                                lineHeights.addItem(item);
                            } else {
                                throw unexpected(item.getType());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }

                default:
                    // The exception leaves the loop before any writeList call, so the writer gets
                    // nothing from this value.
                    throw unexpected(token.getType());
            }
        }

        // These six lists are written whether empty or not, in this order. The order matters
        // because the weight default must be added before font-weight is written.
        writeList(writer, "font-style", styles, trusted);
        writeList(writer, "font-variant", variants, trusted);

        // the weight defaults to normal when a size and a family are given
        if (!sizes.isEmpty() && !families.isEmpty() && weights.isEmpty()) {
            weights.addItem(ComponentValues.createKeyword(null, "normal"));
        }

        writeList(writer, "font-weight", weights, trusted);
        writeList(writer, "font-stretch", stretches, trusted);
        writeList(writer, "font-size", sizes, trusted);
        writeList(writer, "font-family", families, trusted);

        // line-height is written only when the value held a line-height part, so a value without
        // one writes no line-height declaration.
        if (!lineHeights.isEmpty()) {
            writeList(writer, "line-height", lineHeights, trusted);
        }
    }
}

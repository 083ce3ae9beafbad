/*
 * Splits a border-image shorthand value into its five longhands: source, slice, width, outset and
 * repeat. writeProperty walks the component tokens once and sorts each into per-longhand token
 * lists by token type, by its position in the value and, for keywords, by which longhand's keyword
 * table recognizes it. The keyword tables come from the readers the StyleResolver returns for each
 * longhand code, so this class keeps no keyword list of its own. After sorting, each list is
 * written under its longhand name, and a token that fits nowhere raises the exception built by
 * unexpectedToken.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.shaded.lib.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.shaded.lib.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.KeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.ComponentValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssDeclarationList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CollectionTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.NamedTypeReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PropertyWriterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;

public class BorderImage extends PropertyWriterBase
{
    @Override
    public String getTypeName()
    {
        return "border-image";
    }

    @Override
    public CodeType getValueKind()
    {
        return CodeType.BorderImage;
    }

    @Override
    public boolean isArrayType()
    {
        return false;
    }

    @Override
    public void writeProperty(StyleResolver resolver, CssDeclarationList list, CssToken t, boolean important)
    {
        // The casts assume the resolver returns readers of exactly these base types for the four
        // codes. A different reader class ends in a ClassCastException before any token is read.
        NamedTypeReader bis = (NamedTypeReader) resolver.getValueByNode(CodeType.BorderImageSource);
        KeywordMap<CssValue> is = bis.getLookupTable();
        CollectionTypeReader cis = (CollectionTypeReader) resolver.getValueByNode(CodeType.BorderImageSlice);
        KeywordMap<CssValue> cislt = cis.getLookupTable();
        CollectionTypeReader wis = (CollectionTypeReader) resolver.getValueByNode(CodeType.BorderImageWidth);
        KeywordMap<CssValue> wislt = wis.getLookupTable();
        NamedTypeReader rts = (NamedTypeReader) resolver.getValueByNode(CodeType.BorderImageRepeat);
        KeywordMap<CssValue> rtslt = rts.getLookupTable();

        // There is one list per longhand, filled in token order so that each longhand keeps the
        // relative order of its own tokens.
        ObjectList<CssToken> isources = new ObjectList<>();
        ObjectList<CssToken> cisources = new ObjectList<>();
        ObjectList<CssToken> wisources = new ObjectList<>();
        ObjectList<CssToken> oisources = new ObjectList<>();
        ObjectList<CssToken> ristlsources = new ObjectList<>();

        ResettableIterator<CssToken> enumerator = ComponentValues.of(t).iterator();

        // state is the 1-based position of the current outer-loop token and rises once per
        // iteration. slashCount counts the type 4 tokens seen so far.
        int state = 1;
        int slashCount = 0;
        while (enumerator.hasNext())
        {
            CssToken token = enumerator.next();

            switch (token.getType())
            {
                case 4:
                    // a delimiter must be followed by a border-image-width value, a second one by an outset
                    slashCount++;
                    // A type 4 token as the last token has nothing to qualify, so it is rejected
                    // here before next() is called.
                    if (!enumerator.hasNext())
                    {
                        throw unexpectedToken(token.getType());
                    }

                    // This inner next() consumes the following token within the same iteration, so
                    // state rises only once for the pair. For tokens source, type 4, value, the
                    // value goes to width and the next outer token sees state 3.
                    CssToken next = enumerator.next();

                    switch (next.getType())
                    {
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
                            (slashCount == 1 ? wisources : oisources).addItem(next);
                            break;
                        default:
                            throw unexpectedToken(next.getType());
                    }

                    break;
                case 35:
                    // keyword: find the sub-property whose table knows it
                    String name = StringHelper.toLowerInvariant(token.getText());
                    // Tables are tried in the order source, slice, width, repeat, and the first
                    // hit wins, so a name known to two longhands goes only to the earlier one.
                    // Outset has no table here, so no keyword reaches it.
                    CssValue value1 = is.get(name);
                    if (value1 != null)
                    {
                        isources.addItem(token);
                    }
                    else
                    {
                        CssValue value2 = cislt.get(name);
                        if (value2 != null)
                        {
                            cisources.addItem(token);
                        }
                        else
                        {
                            CssValue value3 = wislt.get(name);
                            if (value3 != null)
                            {
                                wisources.addItem(token);
                            }
                            else
                            {
                                CssValue value4 = rtslt.get(name);
                                if (value4 != null)
                                {
                                    ristlsources.addItem(token);
                                }
                                else
                                {
                                    throw unexpectedToken(token.getType());
                                }
                            }
                        }
                    }
                    break;
                case 24:
                    isources.addItem(token);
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
                    // the token position decides between slice, width and outset
                    switch (state)
                    {
                        case 2:
                            cisources.addItem(token);
                            break;
                        case 3:
                            wisources.addItem(token);
                            break;
                        case 4:
                            oisources.addItem(token);
                            break;
                    }
                    break;
                case 27:
                    isources.addItem(token);
                    break;
                // A type 12 token is copied into all five lists, so every longhand receives it.
                case 12:
                    isources.addItem(token);
                    cisources.addItem(token);
                    wisources.addItem(token);
                    oisources.addItem(token);
                    ristlsources.addItem(token);
                    break;
                default:
                    throw unexpectedToken(token.getType());

            }

            state++;
        }

        // All five longhands are written in this fixed order even when a list holds no tokens,
        // each with the shorthand's important flag.
        writeList(list, "border-image-source", isources, important);
        writeList(list, "border-image-slice", cisources, important);
        writeList(list, "border-image-width", wisources, important);
        writeList(list, "border-image-outset", oisources, important);
        writeList(list, "border-image-repeat", ristlsources, important);
    }
}

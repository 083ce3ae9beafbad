/*
 * Chooses concrete handler and context objects for PDF text processing from the runtime type of a
 * font resource or program, a name looked up in a shared name set, or the document's conformance
 * level. Each factory tests its cases in order and falls back to an empty or default
 * implementation, so a recognized case is never required. The static fontNameSet is shared by
 * createType0Handler and createGlyphHandler, whose switch cases depend on its fixed positions. The
 * DocumentState-based font factories dereference state.getFont(), so a current font must be set
 * before they are called.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.text;

import com.belvovio.metadata.internal.pdf.action2.pd.RenderContext2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.document.DocumentState;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.document.ObjectEntry;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.document.ParseContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.fonts.CIDFontType2Program;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.fonts.FontFace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.EmptyFontHandler;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.FontHandler;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.FontResource;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.Type0Font;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.Type1FontFile;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.Type3Font;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.utils.AttributeNameSet;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.utils.ValueConverter;

public class LineLinker {
    // Index 0: descendant font subtype; 1-2: HelveticaNeue faces; 3-4: Symbol faces.
    private static final AttributeNameSet fontNameSet = new AttributeNameSet("CIDFontType2", "HelveticaNeue-Roman",
            "HelveticaNeue-Black", "Symbol", "SymbolMT");

    public static ParseListener createParseListener(ParseContext parseContext) {
        return new DefaultParseListener(parseContext);
    }

    public static FontHandler createCIDFontHandler(FontResource fontResource) {
        // The test is made on the resource's font program, not on the resource itself; any other
        // program type yields an EmptyFontHandler rather than null.
        if (ValueConverter.isInstanceOf(fontResource.getProgram(), CIDFontType2Program.class)) {
            return new CidFontType2Handler(ValueConverter.castTo(fontResource.getProgram(),
                    CIDFontType2Program.class));

        }
        return new EmptyFontHandler();
    }

    /**
     * Same selection as the FontResource overload, applied directly to a font face.
     */
    public static FontHandler createCIDFontHandler(FontFace fontFace) {
        if (ValueConverter.isInstanceOf(fontFace, CIDFontType2Program.class)) {
            return new CidFontType2Handler(ValueConverter.castTo(fontFace, CIDFontType2Program.class));
        }
        return new EmptyFontHandler();
    }

    /**
     * Checks run Type0, then Type3, then Type1FontFile, and the first match wins; for example, a
     * Type3Font resource gets a Type3TextHandler.
     */
    public static TextHandler createT3Handler(DocumentState state, String string) {
        if (ValueConverter.isInstanceOf(state.getFont().getResource(), Type0Font.class))
            return new Type0TextHandler(state, string);
        if (ValueConverter.isInstanceOf(state.getFont().getResource(), Type3Font.class))
            return new Type3TextHandler(state, string);
        if (ValueConverter.isInstanceOf(state.getFont().getResource(), Type1FontFile.class))
            return new Type1TextHandler(state, string);
        return new EmptyTextHandler();
    }

    /**
     * Unlike createT3Handler there is no Type1 branch, so Type1 font files fall through to
     * EmptyCharacterHandler.
     */
    public static CharacterHandler createT2Handler(DocumentState state) {
        FontResource font = state.getFont().getResource();
        if (ValueConverter.isInstanceOf(font, Type0Font.class))
            return createType0Handler(ValueConverter.castTo(font, Type0Font.class), state);
        if (ValueConverter.isInstanceOf(font, Type3Font.class))
            return new Type3CharacterHandler(state);
        return new EmptyCharacterHandler();
    }

    private static CharacterHandler createType0Handler(Type0Font type0Font, DocumentState state) {
        Type0Font f = ValueConverter.castTo(type0Font, Type0Font.class);
        // A Type0 font without a descendant gets an empty handler instead of failing on the
        // subtype lookup below.
        if (f.getDescendantFont() == null)
            return new EmptyCharacterHandler();
        // A descendant subtype of "CIDFontType2" gives index 0 and a CidFontType2CharacterHandler;
        // any other subtype, such as "CIDFontType0", gets the empty handler.
        switch (fontNameSet.indexOf(f.getDescendantFont().getSubtypeInfo().getName().toString())) {
            case 0:
                return new CidFontType2CharacterHandler(f, state);
            default:
                return new EmptyCharacterHandler();
        }
    }

    public static ObjectHandler createHandler(RenderContext2 renderContext,
            Dictionary2<Integer, ObjectEntry> objects, ParseContext parseContext) {
        return new ObjectHandler(renderContext, objects, parseContext);
    }

    public static FontContext createFontContext(DocumentState state, String baseFont) {
        // Only PDF/A-2 and PDF/A-3 levels use PdfA2FontContext; every other level gets
        // DefaultFontContext.
        switch (state.getConformance().getLevel()) {
            case PDF_A_2A:
            case PDF_A_2B:
            case PDF_A_2U:
            case PDF_A_3A:
            case PDF_A_3B:
            case PDF_A_3U:
                return new PdfA2FontContext(state, baseFont);
            default:
                return new DefaultFontContext(state, baseFont);
        }
    }

    public static StartContext createStartContext() {
        return new DefaultStartContext();
    }

    public static DocumentScope createDocumentScope(DocumentState state) {
        return new DocumentScopeImpl(state);
    }

    public static GlyphHandler createGlyphHandler(FontResource fontResource) {
        // The resource's subtype string is matched against the face names; for example, "SymbolMT"
        // gives index 4 and a SymbolGlyphHandler, while an unlisted name gets
        // StandardGlyphHandler.
        switch (fontNameSet.indexOf(fontResource.getSubtype())) {
            case 1:
            case 2:
                return new HelveticaNeueGlyphHandler(fontResource);
            case 3:
            case 4:
                return new SymbolGlyphHandler(fontResource);
            default:
                return new StandardGlyphHandler(fontResource);
        }
    }
}

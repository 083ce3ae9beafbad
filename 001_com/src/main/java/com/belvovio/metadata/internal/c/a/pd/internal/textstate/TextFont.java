/*
 * Models the Tf command, whose two operands are a font resource name and a size. execute asks
 * resolveFont for a FontResource, going first to the page's resource font map and then to
 * FontTemplateCache. When that yields no usable font, execute tries font substitution and fails
 * with InvalidOperationException2 if substitution cannot supply a program. On success, execute
 * stores the program, the resource and the size in the renderer's text state. The per-instance
 * fontCache lets repeated resolution reuse programs built for font objects that have none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textstate;

import com.belvovio.metadata.internal.c.a.pd.FontLookup;
import com.belvovio.metadata.internal.c.a.pd.FontSettings;
import com.belvovio.metadata.internal.c.a.pd.Operator;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Command;
import com.belvovio.metadata.internal.c.a.pd.internal.commands.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Converter;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fontcache.FontTemplateCache;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.ProgramlessFontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.TrueTypeFontResource;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.FontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.SimplePdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.substitution.FontSubstitution;
import com.belvovio.metadata.internal.c.a.pd.operators.SelectFont;
import com.belvovio.metadata.internal.c.a.pd.text.CategoryFunction;
import com.belvovio.metadata.internal.c.a.pd.text.LayoutBase;

import java.util.logging.Level;
import java.util.logging.Logger;

// Tf
public class TextFont extends Command {
    private static final Logger LOG = ExceptionLogger.getLogger(TextFont.class.getName());
    /**
     * Keyed by the operand name followed by the resource font space id, so F1 in font space 3 and
     * F1 in font space 4 get separate entries. It holds only programs that resolveFont had to
     * create, and it lives per command instance, not globally.
     */
    Dictionary<String, FontProgram> fontCache = new Dictionary<String, FontProgram>();

    public TextFont() {
        super("Tf", false);
    }

    public TextFont(PdfName font, PdfNumber size) {
        this(font.getName(), size.doubleValue());
    }

    /**
     * Adds the operands in the order the getters and execute read them: the name at position 0,
     * the size at position 1.
     */
    public TextFont(String font, double size) {
        this();
        addOperand(new Operand("font", PdfObjectFactory.createName(font)));
        addOperand(new Operand("size", PdfObjectFactory.createNumber(size)));
    }

    public String getFontName() {
        return ((PdfName) getOperand(0).getValue()).getName();
    }

    public double getFontSize() {
        return ((PdfNumber) getOperand(1).getValue()).doubleValue();
    }

    @Override
    protected boolean checkOperandCount() {
        // Requires exactly the two operands, name and size; every getter and execute index them by
        // position.
        return getOperandCount() == 2;
    }

    @Override
    protected void execute(PdfPageContext context) {
        FontResource font = resolveFont(context);
        // A resolved font is kept as it is when it has a program or is a ProgramlessFontResource,
        // which is accepted with a null program. Otherwise the font goes through the
        // lookup-and-substitute path below.
        if ((font == null) || ((font.getProgram() == null) && !(font instanceof ProgramlessFontResource))) {
            LayoutBase faceKey = null;

            try {
                // A one-element array serves as an out-parameter for findFont's exact-match flag;
                // a null base font name is passed when nothing was resolved.
                boolean[] isExactMatch = {false};
                String baseFontName = font == null ? null : font.getBaseFont();
                FontLookup.findFont(context, baseFontName, isExactMatch);

                Object faceKeyObj = null;

                // Substitution runs only if the document config is enabled or global FontSettings
                // allows it. It then replaces font with a TrueType resource that is loaded from
                // the substitute face.
                if (context.getPage().getDocumentContext().getConfig().isEnabled() || FontSettings.isSubstitutionEnabled()) {
                    faceKey = FontSubstitution.findSubstitute(font);

                    TrueTypeFontProgram ft = (TrueTypeFontProgram) FontLoader.load(CategoryFunction.resolve(faceKey));
                    font = new TrueTypeFontResource(context.getPage(), ft);
                }

                // This is reached with no program either when substitution was off or when it
                // produced none; the message names the substitute face if one was chosen, else the
                // raw operand name.
                if ((font == null) || (font.getProgram() == null)) {
                    throw new InvalidOperationException2(
                            "Fatal: font is not defined: " + ((faceKey != null) ? CategoryFunction.resolve(faceKey).getName() : (PdfName) getOperand(0).getValue()));
                }
            } catch (Exception e) {
                // Failures from lookup, substitution or loading are logged at INFO and become one
                // InvalidOperationException2. Its message names the substitute face, else the base
                // font, else the operand name.
                LOG.log(Level.INFO, "Exception occur, Font is absent and cannot be substituted.", e);
                throw new InvalidOperationException2("Fatal: font is not defined. The font object can't be created from the font name: "
                                                             + ((faceKey != null) ? CategoryFunction.resolve(faceKey).getName()
                                                                : (font != null ? font.getBaseFont() : (PdfName) getOperand(0).getValue())));
            }
        }

        // Past the fallback block, font is non-null. The text state receives its program, which
        // may be null for a ProgramlessFontResource, then the resource, then the operand-1 size.
        context.getRenderer().getTextState().setFontProgram(font.getProgram());
        context.getRenderer().getTextState().setFontResource(font);

        PdfNumber size = (PdfNumber) getOperand(1).getValue();
        context.getRenderer().getTextState().setFontSize(size.doubleValue());
    }

    /**
     * Returns a FontResource for operand 0, or null when the name is neither in the font map nor
     * obtainable from the template cache. A null return sends execute into its substitution path.
     */
    public FontResource resolveFont(PdfPageContext context) {
        // get font name from operations
        PdfName name = (PdfName) getOperand(0).getValue();

        // The key is taken before any Helv aliasing, so both caches store entries under the name
        // as it appears in the stream.
        String fontKey = name.toString();

        // Template caching applies only when a shared colour space exists and reports itself
        // shared; a missing one counts as not cacheable.
        boolean cacheable = (context.getSharedColorSpace() == null) ? false : context.getSharedColorSpace().isShared();

        // Helvetica aliases that are not font resources are looked up as Helv
        if (!context.getResources().getFontMap().hasFont(name)) {
            // These four names are rewritten to Helv only when they are not font resources
            // themselves; a resource named Helvetica is used directly.
            if (("Helvetica".equals(name.toString()) || "HeBO".equals(name.toString()) ||
                    "HeOb".equals(name.toString()) || "HeBo".equals(name.toString()))) {
                name = new SimplePdfName("Helv");
            }
        }

        // get font from Resource map
        if (context.getResources().getFontMap().hasFont(name)) {
            // get font object in PDF structure
            EngineObject fontObj = context.getResources().getFontMap().getFont(name);

            // get font program
            FontProgram program = fontObj.getProgram();

            // A font object without a program receives one built from the document default font
            // key. That program is attached to the object, registered with the document and
            // cached, so a later lookup of the same key skips creating and registering another.
            if (program == null) {
                String fontCacheKey = StringHelper.concat(new String[]{fontKey,
                        Converter.asString(context.getResources().getFontSpace().getId())});

                if (fontCache.containsKey(fontCacheKey)) {
                    program = fontCache.getItem(fontCacheKey);
                } else {
                    // get font program from internal storage
                    program = PdfObjectFactory.createFontProgram(context.getResources(), context.getResources().getDocument()
                            .getDefaultFontKey(), 0);

                    program.setFontObject(fontObj);

                    context.getResources().getDocument().addProgram(program);
                    fontCache.setItem(fontCacheKey, program);
                }
            }

            // A new FontResource is created on every call, even when the program comes from
            // fontCache.
            FontResource font = PdfObjectFactory.createFontResource(program);

            // When caching is disabled, every successful lookup calls FontTemplateCache.reset()
            // instead of storing the font.
            if (cacheable) {
                // save computed font to template storage
                FontTemplateCache.put(fontKey, font);
            } else {
                // disabled caching for this font
                FontTemplateCache.reset();
            }

            return font;
        } else {
            // use template font from storage
            if (cacheable) {
                // The one-element array lets resolveName replace the key, and the lookup then uses
                // the possibly rewritten name.
                String[] fmt = {fontKey};
                FontTemplateCache.resolveName(fmt[0], fmt);
                return FontTemplateCache.get(fmt[0]);
            } else {
                // disabled caching for this font
                FontTemplateCache.reset();
                // When caching is disabled and the name is not in the font map, null is returned,
                // which forces execute to try substitution.
                return null;
            }
        }
    }

    @Override
    public Object deepClone() {
        return super.deepClone();
    }

    @Override
    public Operator createOperator(int id) {
        return new SelectFont(id, this);
    }
}

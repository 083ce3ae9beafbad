/*
 * Holds a composer's primary and secondary PCL fonts and changes them as PCL font commands arrive,
 * building system fonts by name, style and size or adjusting downloaded soft fonts. Every change
 * reads the current font for the chosen slot from the composer, builds a new font or a copy, and
 * writes it back; a few methods instead change the current instance in place. Soft fonts are
 * mostly left alone when the name or style is changed. When a requested name is not installed, a
 * fallback family is chosen and the substitution is reported through the composer's error handler.
 * A static table of installed family names is built once at class load, and the setting of
 * softFontEnabled at that moment decides whether the width-ratio table is filled too.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.document.PclFont;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BaseFontHelper implements FontHelper {
    /**
     * Static and shared by every helper in the process.
     */
    static int fontSerial = 0;
    /**
     * Decides whether applyFont keeps a downloaded font as it is or swaps it for a similar
     * installed font. Because this initializer runs before the static block, the block sees true
     * and skips building the ratio table.
     */
    public static boolean softFontEnabled = true;
    /**
     * Maps each installed family name to itself, so a lookup either returns the exact name or
     * null.
     */
    protected static final Map<String, String> installedFontNames = new HashMap<String, String>();
    /**
     * Keyed by the ratio of space width to size. Two fonts with the same ratio keep only the one
     * put last.
     */
    protected static final TreeMap<Float, PclFont> installedFonts = new TreeMap<Float, PclFont>();
    static {
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        for (String familyName : graphicsEnvironment.getAvailableFontFamilyNames()) {
            // A family reported twice is recorded only once.
            if (installedFontNames.containsKey(familyName)) {
                continue;
            }

            installedFontNames.put(familyName, familyName);
            if (softFontEnabled) {
                continue;
            }

            PclFont font = new PclFont(FontInfo.createDrawingFont(familyName, 12.0f, 0));
            //Use space weight of the font as a ratio.
            Float fontRatio = font.getSpaceWidth() / font.getSize();

            // Symbol, Wingdings and Webdings families are still added to the name table but left
            // out of ratio matching.
            if (!familyName.contains("Symbol") && !familyName.contains("Wingdings") && !familyName.contains("Webdings")) {
                installedFonts.put(fontRatio, font);

                if (familyName.contains("Courier")) {
                    courierFontRatio = fontRatio;
                    courierFont = font;
                } else if (familyName.contains("Times New Roman")) {
                    timesNewRomanFontRatio = fontRatio;
                    timesNewRomanFont = font;
                }
            }
        }
    }

    protected static float courierFontRatio;
    protected static PclFont courierFont;
    protected static float timesNewRomanFontRatio;
    protected static PclFont timesNewRomanFont;
    /**
     * Tolerance for treating a ratio as equal to the Courier or Times New Roman ratio in
     * findClosestFont.
     */
    protected static float fontComparisonDeviation = 0.01f;

    private static FontDescriptor linePrinterFont;

    /**
     * Owns the current primary and secondary fonts; getCurrentFont and setCurrentFont reach them
     * only through this field.
     */
    ComposerContext composer;

    public BaseFontHelper(ComposerContext composerStrategy) {
        composer = composerStrategy;
    }

    @Override
    public void setFont(String fontName, boolean bold, boolean italic, float size, boolean overrideFont, boolean primary) {
        PclFont font = null;
        // A name that IntFormatter.parseInt accepts goes to the composer's font factory first. If
        // that yields null, or the name is not accepted, the font is built from installed system
        // fonts.
        if (IntFormatter.parseInt(fontName, new int[1])) {
            font = composer.getFontFactory().createFont(fontName, bold, italic, size, overrideFont);
        }
        if (font == null) {
            int pdfStyle = computeStyleFlags(bold, italic);
            fontName = findInstalledFontName(fontName, false, overrideFont);
            // A negative size keeps the size of the current font in the same slot.
            if (size < 0) size = getCurrentFont(primary).getSize();

            font = new PclFont(createFont(fontName, size, pdfStyle));
        }
        setCurrentFont(font, primary);
    }

    public void setFontNameAndSize(String fontName, float size) {
        // Style is taken from the name: " Bold" must have a leading space to match, while "Italic"
        // matches anywhere. The result always goes to the primary slot.
        int fontStyle = parseStyleFlags(fontName);
        fontName = findInstalledFontName(fontName, false, false);
        //If negative size is passed, the font size remains unchanged.
        if (size < 0) size = getCurrentFont(true).getSize();

        setCurrentFont(new PclFont(createFont(fontName, size, fontStyle)), true);
    }

    @Override
    public void setFontByName(String fontName, boolean primary) {
        PclFont font = getCurrentFont(primary);
        // The name is resolved before the soft-font check, so a substitution can be reported even
        // when the font is then left unchanged. A monospaced current font makes Courier New the
        // fallback.
        fontName = findInstalledFontName(fontName, false, font.isMonospaced());
        if (font.isFromSoftFont()) {
            System.out.println("Changing Soft Font by name has requested. Do nothing.");
            return;
        }

        setCurrentFont(new PclFont(createFont(fontName, font.getSize(), font.getStyleFlags())), primary);
    }

    @Override
    public void setFontStyleAndSize(boolean italic, boolean bold, float size, boolean primary) {
        int fontStyle = computeStyleFlags(bold, italic);
        PclFont font = getCurrentFont(primary);
        if (font.isFromSoftFont()) {
            System.out.println("Changing Soft Font by style and size has requested. Do nothing.");
            return;
        }

        setCurrentFont(new PclFont(createFont(font.getName(), size, fontStyle)), primary);
    }

    @Override
    public void setFontStyle(boolean italic, boolean bold, boolean primary) {
        int fontStyle = computeStyleFlags(bold, italic);
        PclFont font = getCurrentFont(primary);
        if (font.isFromSoftFont()) {
            System.out.println("Changing Soft Font by style has requested. Do nothing.");
            return;
        }

        setCurrentFont(new PclFont(createFont(font.getName(), font.getSize(), fontStyle)), primary);
    }

    @Override
    public void setBold(boolean isBold, boolean primary) {
        int pdfStyle = 0;
        PclFont font = getCurrentFont(primary);
        if (font.isFromSoftFont()) {
            System.out.println("Changing Soft Font by style has requested. Do nothing.");
            return;
        }
        // Keeps the current italic state and sets only bold. The values are the AWT style flags: 0
        // plain, 1 bold, 2 italic, 3 both.
        if (font.getDrawingFont().isItalic()) {
            pdfStyle = isBold ? 3 : 2;
        } else {
            pdfStyle = isBold ? 1 : 0;
        }

        setCurrentFont(new PclFont(createFont(font.getName(), font.getSize(), pdfStyle)), primary);
    }

    @Override
    public void setItalic(boolean isItalic, boolean primary) {
        int pdfStyle = 0;
        PclFont font = getCurrentFont(primary);
        if (font.isFromSoftFont()) {
            System.out.println("Changing Soft Font by style has requested. Do nothing.");
            return;
        }

        // Keeps the current bold state and sets only italic, using the same 0 to 3 AWT style
        // values as setBold.
        if (font.getDrawingFont().isBold()) {
            pdfStyle = isItalic ? 3 : 1;
        } else {
            pdfStyle = isItalic ? 2 : 0;
        }

        setCurrentFont(new PclFont(createFont(font.getName(), font.getSize(), pdfStyle)), primary);
    }

    @Override
    public void setFontSize(float size, boolean primary) {
        PclFont font = getCurrentFont(primary);
        // A monospaced font is resized in place with the size as given, sign included, and nothing
        // is written back through setCurrentFont.
        if (font.isMonospaced()) {
            font.setSize(size);
            return;
        }

        // A negative size means mirrored metrics. For example, -12 builds or resizes the font at
        // 12 and then calls invertMetrics below.
        float oldSize = size;
        size = Math.abs(size);

        if (!font.isFromSoftFont()) {
            font = new PclFont(createFont(font.getName(), size, font.getStyleFlags()));
        } else {
            // A TrueType soft font is copied before resizing, so the previous instance keeps its
            // size. A bitmap soft font keeps its size but still passes through invertMetrics and
            // setCurrentFont below.
            if (font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.TRUE_TYPE)) {
                font = font.copy();
                font.updateSize(size);
            } else if (font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP) ||
                    font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
                System.out.println("Changing Bitmap Font has requested. Do nothing.");
            }
        }

        if (oldSize < 0) font.invertMetrics();
        setCurrentFont(font, primary);
    }

    @Override
    public void applyFont(PclFont newFont, boolean primary) {
        // A font with no source is ignored, and the current font stays as it was.
        if (newFont.getFontSource() == null) {
            System.out.println("Font has not changed by Soft Font because Soft Font is null.");
            return;
        }
        if (newFont.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP)
                || newFont.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)
        ) {
            // Bitmap fonts need a space width derived from their character metrics. An empty
            // metric list is skipped here, which keeps the average in calculateCummulativeWidth
            // from dividing by zero.
            if (newFont.getFontSource().getCharMetrics().size() > 0)
                calculateCummulativeWidth(newFont, (List<Page2>) newFont.getFontSource().getCharMetrics());
        }

        if (softFontEnabled)
            newFont = manageSoftFont(newFont, primary);
        else {
            // The substitute installed font is given the downloaded font's source, so later
            // soft-font checks still see where it came from.
            PclFont loadedFont = adaptFont(newFont);
            loadedFont.setFontSource(newFont.getFontSource());
            newFont = loadedFont;
        }
        setCurrentFont(newFont, primary);
    }

    @Override
    public void setFontFlag(boolean useCustomEncoding) {
        // Only the primary slot is changed when the composer has one, and otherwise only the
        // secondary slot. Nothing happens when the encoding flag already matches.
        if (composer.hasPrimaryFont()) {
            if (composer.getPrimaryFont().isCustomEncoding() == useCustomEncoding) return;
            PclFont font = composer.getPrimaryFont();
            if (font.isFromSoftFont()) {
                // The font is copied or rebuilt before the flag is set, so the instance that was
                // current is not changed. A rebuilt font takes its monospaced state from the old
                // one.
                font = composer.getPrimaryFont().copy();
            } else {
                font = new PclFont(createFont(composer.getPrimaryFont().getName(), composer.getPrimaryFont().getSize(), composer.getPrimaryFont().getStyleFlags()));
                font.setMonospaced(composer.getPrimaryFont().isMonospaced());
            }

            font.setCustomEncoding(useCustomEncoding);
            composer.setPrimaryFont(font);
        } else {
            if (composer.getSecondaryFont().isCustomEncoding() == useCustomEncoding) return;
            PclFont font = composer.getSecondaryFont();
            if (font.isFromSoftFont()) {
                font = composer.getSecondaryFont().copy();
            } else {
                font = new PclFont(createFont(
                        composer.getSecondaryFont().getName(),
                        composer.getSecondaryFont().getSize(),
                        composer.getSecondaryFont().getStyleFlags()));
                font.setMonospaced(composer.getSecondaryFont().isMonospaced());
            }

            font.setCustomEncoding(useCustomEncoding);
            composer.setSecondaryFont(font);
        }

    }

    @Override
    public void toggleCourierFont(boolean overrideFont, boolean primary) {
        PclFont font = getCurrentFont(primary);
        // Switches to Courier New only when fixed pitch is requested and the font is proportional,
        // and to Times New Roman only in the opposite case. Otherwise the font stays.
        if (!font.isMonospaced() && overrideFont) {
            setFont("Courier New", font.isBold(), font.isItalic(), font.getSize(), overrideFont, primary);
        } else if (font.isMonospaced() && !overrideFont) {
            setFont("Times New Roman", font.isBold(), font.isItalic(), font.getSize(), overrideFont, primary);
        }
    }

    @Override
    public void setFontFixedPitch(boolean overrideFont, boolean primary) {
        // Changes the current font instance in place rather than making a new one.
        getCurrentFont(primary).setMonospaced(overrideFont);
    }

    @Override
    public void scaleFontPitch(float scale, boolean primary) {
        PclFont font = getCurrentFont(primary);
        // Only fixed-pitch system fonts are rescaled.
        if (!font.isMonospaced() || font.isFromSoftFont()) return;

        font.getSize();
        font.getAscent();
        // Descent and line gap are saved before the rebuild so they can be restored on the new
        // font below.
        float descent = font.getDescent();
        float lineGap = font.getLineGap();
        // The new size keeps the ratio of pitch to space width. For example, if toPoints gives 7.2
        // and the space width is 6, the factor is 1.2 and a 10-point drawing font becomes 12
        // points.
        float pSize = PCLCalculator.toPoints(scale) / font.getSpaceWidth();
        float size = font.getDrawingFont().getSize() * pSize;
        float absSize = Math.abs(size);

        if (!font.isFromSoftFont()) {
            font = new PclFont(createFont(font.getName(), absSize, font.getStyleFlags()));
        } else {
            if (font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.TRUE_TYPE)) {
                font = font.copy();
                font.updateSize(absSize);
            } else if (font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP) ||
                    font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
                System.out.println("Changing Bitmap Font has requested. Do nothing.");
            }
        }

        if (size < 0) font.invertMetrics();
        setCurrentFont(font, primary);
        //Descent and LineGap are not updated by font size.
        font.setDescent(descent);
        font.setLineGap(lineGap);
    }

    @Override
    public void setFontCode(int value, boolean primary) {
        PclValueConverter.fromCode(value).floatValue();
    }

    @Override
    public void setFontRatio(Float ratio, boolean primary) {

    }

    protected PclFont manageSoftFont(PclFont newFont, boolean primary) {
        // Bitmap soft fonts get size 0 through updateSize. Other soft fonts take the size of the
        // current font in the target slot. The passed font itself is changed and then returned.
        if (newFont.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP)
                || newFont.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
            newFont.updateSize(0);
        } else {
            float primarySize = getCurrentFont(primary).getSize();
            newFont.updateSize(primarySize);
        }
        return newFont;
    }

    private int computeStyleFlags(boolean isBold, boolean isItalic) {
        int fontStyle = 0;
        // Builds AWT style flags; both set gives Font.BOLD | Font.ITALIC, which is 3.
        if (isItalic) fontStyle |= Font.ITALIC;
        if (isBold) fontStyle |= Font.BOLD;
        return fontStyle;
    }

    private int parseStyleFlags(String fontName) {
        int fontStyle = 0;
        if (fontName.contains(" Bold")) fontStyle |= Font.BOLD;
        if (fontName.contains("Italic")) fontStyle |= Font.ITALIC;
        return fontStyle;
    }

    @Override
    public ApsFont createFont(String fontName, float size, int fontStyle) {
        ApsFont font = SystemFontProvider.getDefault().createFont(fontName, size, fontStyle);
        // A substitution is reported only when neither name is a prefix of the other. For example,
        // asking for "Arial" and getting "Arial Narrow" is not reported.
        if (!StringHelper.startsWith(font.getFamilyName(), fontName) && !StringHelper.startsWith(fontName, font.getFamilyName())) {
            reportSubstitution(fontName, font.getFamilyName());
        }
        return font;
    }

    private void reportSubstitution(String fromFont, String toFont) {
        composer.getErrorHandler().throwException("Font " + fromFont + " is absent.", " Substituted with " + toFont);
    }

    /**
     * Tries an exact match first, then the first installed name that contains the request or is
     * contained in it. HashMap order is not fixed, so with several partial matches the winner is
     * not fixed either. For example, "Arial Bold" matches an installed "Arial".
     */
    public String findInstalledFontName(String originalName, boolean extactMatchOnly, boolean overrideFont) {
        String result = installedFontNames.get(originalName);

        if (result == null) {
            for (String fontName : installedFontNames.keySet()) {
                String installedName = installedFontNames.get(fontName);
                if (installedName.contains(originalName)) {
                    return installedName;
                }
                if (originalName.contains(installedName)) {
                    return installedName;
                }
            }
            // With exactMatchOnly set, a failed lookup returns null. Otherwise Courier New is
            // returned silently when overrideFont is set, and Times New Roman is returned with a
            // substitution report when it is not.
            if (!extactMatchOnly) {
                String otherwise = "Times New Roman";
                if (overrideFont) {
                    otherwise = "Courier New";
                    result = otherwise;
                } else {
                    result = otherwise;
                    reportSubstitution(originalName, otherwise);
                }
            }
        }
        return result;
    }

    public PclFont adaptFont(PclFont font) {
        if (font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.TRUE_TYPE)) {
            // The passed font is resized in place to 12 points before its ratio is measured,
            // matching the 12-point fonts in the ratio table.
            font.updateSize(12.0f);
        }
        if (font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP)
                || font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)
                || font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.PCL_XL)) {
            // Bitmap and PCL XL fonts are not matched by ratio; they become plain Times New Roman
            // at the font's own size.
            return new PclFont(createFont("Times New Roman", font.getSize(), 0));
        }
        Float fontRatio = font.getSpaceWidth() / font.getSize();
        PclFont loadedFont = findClosestFont(fontRatio);
        if (font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP) ||
                font.getFontSource().getGlyphData().getFormat().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
            if (font.getSize() != loadedFont.getSize()) {
                loadedFont = new PclFont(createFont(loadedFont.getName(), font.getSize(), loadedFont.getStyleFlags()));
            }
        }
        return loadedFont;
    }

    public static PclFont findClosestFont(Float fontRatio) {
        // A ratio within 0.01 of the Courier ratio returns a copy of Courier, checked before Times
        // New Roman. For example, 0.6 matches a Courier ratio of 0.605.
        if (courierFontRatio >= (fontRatio - fontComparisonDeviation)
                && courierFontRatio <= (fontRatio + fontComparisonDeviation)) {
            return courierFont.copy();
        }
        if (timesNewRomanFontRatio >= (fontRatio - fontComparisonDeviation)
                && timesNewRomanFontRatio <= (fontRatio + fontComparisonDeviation)) {
            return timesNewRomanFont.copy();
        }
        // Otherwise returns the font with the smallest ratio not below the given one. The table's
        // own instance is returned, not a copy.
        return installedFonts.ceilingEntry(fontRatio).getValue();
    }

    public ApsFont createFontFor(PclFont font) {
        return createFont(font.getName(), font.getSize(), computeStyleFlags(font.isBold(), font.isItalic()));
    }

    protected PclFont getCurrentFont(boolean primary) {
        return composer.getFont(primary);
    }

    protected void setCurrentFont(PclFont font, boolean primary) {
        composer.setFont(font, primary);
    }

    protected void calculateCummulativeWidth(PclFont newFont, List<Page2> charMetrics) {
        // Only fonts marked as from a soft font get a space width.
        if (!newFont.isFromSoftFont()) return;
        // 32 is the space character code
        if (newFont.getFontSource().getCharMetric(32) != null) {
            newFont.setSpaceWidth(((Page2) newFont.getFontSource().getCharMetric(32)).getColumns());
        } else {
            float sum = 0;
            for (Page2 metric : charMetrics) {
                sum += metric.getColumns();
            }
            // With no space glyph, the width is the mean column count divided by 4. For example,
            // columns 8 and 12 give 20 / 4 / 2 = 2.5.
            newFont.setSpaceWidth(sum / 4 / charMetrics.size());
        }
    }

    private FontDescriptor loadLinePrinterFont() {
        String resourceName = "/com/belvovio/metadata/internal/c/a/pd/internal/pcl/Line_Printer.ttf";
        // Reads the bundled Line Printer TrueType file from the classpath and throws
        // IllegalStateException when it is not found.
        InputStream resourceStream = this.getClass().getResourceAsStream(resourceName);
        if (resourceStream == null)
            throw new IllegalStateException(StringHelper.format("Cannot find resource '{0}'.", new Object[]{resourceName}));

        byte[] fontData = AlignmentHelper.readAll(Stream.fromJava(resourceStream));
        return new FontLoader().load(new ByteArrayFontSource(fontData), "Line Printer");
    }

    public static void printAvailableFonts(String[] args) {
        // Writes the name, bold, italic and size of every font that AWT reports to standard
        // output.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        java.awt.Font[] fonts = ge.getAllFonts();
        for (java.awt.Font f : fonts)
            System.out.println(f.getName() + " " + f.isBold() + " " + f.isItalic() + " " + f.getSize());
    }
}

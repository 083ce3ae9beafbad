/*
 * Renders one text-output record. showText resolves the font, code page, start point and option
 * flags, then rewrites the text as needed (glyph indices, byte narrowing, mirroring). It then
 * draws either one glyph at a time using the record's advances, or the whole string at once.
 * Measuring, drawing, background fill and state save and restore are abstract hooks; showText
 * calls beginTextState before any other hook and endTextState last. When alignment bit 1 is set,
 * the current position is both the start point and the value advanced afterwards.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Graphics;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.emfobjects.EmfText;
import com.belvovio.metadata.internal.c.a.s.internal.emfobjects.LogFont;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontProvider;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.TextMetrics;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.RectL;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.HandlerContext;
import com.belvovio.metadata.internal.c.a.s.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

public abstract class TextOperatorBase extends RecordHandler {
    protected TextOperatorBase(HandlerContext context) {
        super(context);
    }

    protected abstract void offsetPosition(Rectangle2 rect, int dir, RenderOptions options);

    protected abstract PointF measureGlyphs(PointF start, String str, Font2 font, int fontStyle, float letterSpacing,
            RenderOptions options);

    protected abstract void moveToPoint(Graphics graphics, RectF rect, RenderOptions options);

    protected abstract void applyTextMatrix(Matrix matrix, RenderOptions options);

    protected abstract GraphicsState beginTextState(RenderOptions options);

    protected abstract void endTextState(GraphicsState state, RenderOptions options);

    protected abstract void setTextSpacing(int spacing, RenderOptions options);

    protected abstract void setRenderMode(int mode, RenderOptions options);

    protected abstract SizeF layoutString(String str, Font2 font, PointF point, Brush3 brush, RenderOptions options);

    protected abstract void drawStringAt(String str, Font2 font, Brush brush, RectF rect, Brush3 brush3,
            byte renderMode, long method, RenderOptions options, boolean mirrored);

    protected abstract void drawString(String str, Font2 font, Brush brush, PointF point, Brush3 brush3,
            byte renderMode, long method, RenderOptions options, boolean mirrored);

    @Override
    public boolean shouldProcess(EmfRecord currentRecord, RenderOptions options) {
        // Always false, whatever the record or options.
        return false;
    }

    /**
     * method is passed unchanged to the drawing hooks; when it is 1 and the world transform has a
     * positive first element and a negative fourth, the output is treated as mirrored.
     */
    protected final void showText(long method, EmfText info, RenderOptions options) {
        long glyphOffset = 0;
        // textState may be null, and every later use of it allows for that.
        LogFont textState = TypeConverter.asType(
                options.getObjectTable().getObject(options.getSelectedFontIndex()), LogFont.class);
        Font2 currentFont = options.getCurrentFont();
        // Code page 1200 is kept as it is; any other code page is replaced by one derived from the
        // selected font's character set.
        if (info.getCodePage() != 1200 && textState != null) {
            info.setCodePage(toCodePage(textState.getCharSet()));
        }
        Graphics graphics = new Graphics(options.getTextColor().toColor());
        float x = info.getReference().getFloatX();
        float y = info.getReference().getFloatY();
        // Bit 1 of the text alignment makes the text start at the current position instead of the
        // record's reference point.
        if ((options.getTextAlign() & 4294967295L & 1 & 4294967295L) == 1) {
            x = options.getCurrentPosition().getX();
            y = options.getCurrentPosition().getY();
        }
        PointF basePoint = new PointF(x, y);
        RectL use = info.getBounds();
        String text = info.getText();
        long flags = info.getOptions();
        GraphicsState savedState = beginTextState(options);
        if ((flags & 4) == 4) {
            offsetPosition(use.toRect().toRectangle(), 1, options);
        }
        // Flag 2 passes the bounds and background colour to moveToPoint, and it also suppresses
        // the background-mode fill further down.
        if ((flags & 2) == 2) {
            moveToPoint(new Graphics(options.getBackgroundColor().toColor()), RectF.fromRect(use.toRect()).clone(),
                    options);
        }
        if ((flags & 16) == 16) {
            // The text holds little-endian glyph indices; map them back to characters
            TextMetrics tm = FontProvider.getInstance().getMetrics(currentFont.getFontFamily().getName(),
                    options.getCurrentFont().getStyle(), null);
            // Two bytes per glyph; an odd trailing byte is dropped by the integer division.
            int[] glyphCodePoints = new int[(info.getGlyphData().length / 2)];
            char[] chars = new char[glyphCodePoints.length];
            for (int i = 0; i < glyphCodePoints.length; i++) {
                // Byte 2i+1 is the high byte, so the bytes {0x41, 0x00} give index 0x41.
                glyphCodePoints[i] = ((info.getGlyphData()[(i * 2) + 1] & 0xff) & 0xff) << 8
                        | (info.getGlyphData()[i * 2] & 0xff) & 0xff;
                chars[i] = (char) tm.getCharacterMap().getByGlyphIndex(glyphCodePoints[i]).getCharCode();
            }
            text = StringHelper.fromChars(chars);
        }
        // Flag 512 keeps only the even-index bytes of the UTF-16LE form, which are the low byte of
        // each character, and decodes them with the default code page; "AB" gives 41 00 42 00,
        // which becomes 41 42.
        if ((flags & 512) == 512) {
            byte[] utf16LEData = CodePageEncoding.getUnicode().getBytes(text);
            byte[] unicodeData = new byte[(utf16LEData.length / 2)];
            for (int i2 = 0; i2 < unicodeData.length; i2++) {
                unicodeData[i2] = utf16LEData[i2 << 1];
            }
            text = CodePageEncoding.getDefault().getString(unicodeData);
        }
        long[] advances = info.getDx();
        // Flag 128 reverses the text with brackets swapped, and reverses the advances to match, so
        // advance i still belongs to character i.
        if ((flags & 128) == 128) {
            text = mirrorBrackets(text);
            if (advances != null && advances.length > 0) {
                advances = reverseLongArray(advances);
            }
        }
        Brush3 brush = new Brush3(Brush3.getGenericTypographic());
        // Flags 1024 and 2048 request digit substitution for the current culture, with modes 1 and
        // 2 respectively.
        if ((flags & 1024) == 1024) {
            brush.setDigitSubstitution(CultureProvider.getCurrentCulture().getLcid(), 1);
        }
        if ((flags & 2048) == 2048) {
            brush.setDigitSubstitution(CultureProvider.getCurrentCulture().getLcid(), 2);
        }
        // measureGlyphs turns the base point into the actual drawing origin, and receives the low
        // 16 bits of the alignment as its style argument.
        PointF newPosition = measureGlyphs(basePoint.clone(), text, currentFont,
                (int) (65535 & options.getTextAlign()), 1.0f, options).clone();
        boolean outputLeftToRight = method == 1 && options.getWorldTransform().getElements()[3] < 0.0f
                && options.getWorldTransform().getElements()[0] > 0.0f;
        // Escapement takes precedence, and orientation is used only when escapement is zero. Both
        // are in tenths of a degree and negated, so 900 rotates by -90 degrees around the base
        // point.
        if (textState != null && textState.getEscapement() != 0) {
            Matrix matrix = new Matrix();
            matrix.rotateAt(-textState.getEscapement() / 10.0f, basePoint.clone());
            applyTextMatrix(matrix, options);
        } else if (!(textState == null || textState.getOrientation() == 0)) {
            Matrix matrix2 = new Matrix();
            matrix2.rotateAt(-textState.getOrientation() / 10.0f, basePoint.clone());
            applyTextMatrix(matrix2, options);
        }
        if (outputLeftToRight) {
            // For mirrored output the y origin becomes (newY - baseY) - baseY; for example, newY
            // 110 and baseY 100 give -90.
            newPosition.setY((newPosition.getY() - basePoint.getY()) - basePoint.getY());
        }
        // Without a selected font the quality defaults to 4; values outside 1 to 5 leave spacing
        // and render mode unchanged.
        byte textRenderMode = textState != null ? textState.getQuality() : (byte) 4;
        switch (textRenderMode) {
            case 1:
                setTextSpacing(5, options);
                break;
            case 2:
                setTextSpacing(5, options);
                break;
            case 3:
                setTextSpacing(1, options);
                setRenderMode(0, options);
                break;
            case 4:
                setTextSpacing(3, options);
                break;
            case 5:
                setTextSpacing(5, options);
                break;
        }
        if (advances != null && advances.length > 0) {
            // In background mode 2 without flag 2, a background rectangle is filled first. Its
            // width is the sum of the advances of every character except the last, plus the
            // measured width of the last character.
            if (options.getBackgroundMode() == 2 && (flags & 2) != 2) {
                PointF pt = newPosition.clone();
                float textWidth = 0.0f;
                float ft = 0.0f;
                int j = 0;
                SizeF sz = layoutString(text, currentFont, pt, brush, options).clone();
                SizeF sz2 = layoutString(CharHelper.charToString(text.charAt(text.length() - 1)), currentFont,
                        newPosition.clone(), brush, options).clone();
                int i3 = 0;
                // With flag 8192 the advances interleave x and y values, so j steps by two and the
                // y values add up in ft, which is added to the measured height.
                while (i3 < text.length() - 1) {
                    textWidth += (float) (advances[j] & 4294967295L);
                    if ((flags & 8192) == 8192) {
                        ft += (float) (advances[j + 1] & 4294967295L);
                        j++;
                    }
                    j++;
                    i3++;
                }
                SizeF textSize = new SizeF(textWidth + sz2.getWidth(), ft + sz.getHeight());
                moveToPoint(new Graphics(options.getBackgroundColor().toColor()),
                        new RectF(newPosition.clone(), textSize), options);
            }
            long total_offset_y = 0;
            int advancesCount = 0;
            // More advances than characters means a character can use several entries; the extra
            // count is that character's byte length in the record's encoding minus one.
            boolean multiGlyphSupport = advances.length > text.length();
            int i4 = 0;
            while (i4 < text.length()) {
                // Offsets accumulate as unsigned 32-bit sums, so each glyph is placed at the
                // origin plus the advances of all earlier glyphs.
                PointF glyph_position = new PointF(newPosition.getX() + (4294967295L & glyphOffset),
                        newPosition.getY() + (4294967295L & total_offset_y));
                String glyphStr = CharHelper.charToString(text.charAt(i4));
                // A surrogate pair is drawn as one glyph: the high surrogate's advance is added
                // first, and the index skips past the low surrogate.
                if (CharHelper.isHighSurrogate(text.charAt(i4))) {
                    glyphStr = CharHelper
                            .convertFromUtf32(CharHelper.convertToUtf32(text.charAt(i4), text.charAt(i4 + 1)));
                    glyphOffset = ((4294967295L & glyphOffset)
                            + (advances[advancesCount] & 4294967295L))
                            & 4294967295L;
                    advancesCount++;
                    i4++;
                }
                if (multiGlyphSupport) {
                    advancesCount += info.getEncoding().getByteCount(glyphStr) - 1;
                }
                drawString(glyphStr, currentFont, graphics, glyph_position.clone(), brush, textRenderMode, method,
                        options, outputLeftToRight);
                glyphOffset = ((4294967295L & glyphOffset) + (advances[advancesCount] & 4294967295L)) & 4294967295L;
                advancesCount++;
                // In the interleaved layout a y advance follows each x advance and shifts the next
                // glyph's y by that amount.
                if ((flags & 8192) == 8192) {
                    total_offset_y = ((4294967295L & total_offset_y) + (advances[advancesCount] & 4294967295L))
                            & 4294967295L;
                    advancesCount++;
                }
                i4++;
            }
        } else {
            if (options.getBackgroundMode() == 2 && (flags & 2) != 2) {
                PointF pt3 = newPosition.clone();
                moveToPoint(new Graphics(options.getBackgroundColor().toColor()),
                        new RectF(newPosition.clone(),
                                layoutString(text, currentFont, pt3, brush, options).clone().clone()),
                        options);
            }
            // Without advances, flag 256 draws at the measured origin; otherwise the text is laid
            // out inside the record's bounds rectangle.
            if ((flags & 256) == 256) {
                drawString(text, currentFont, graphics, newPosition.clone(), brush, textRenderMode, method, options,
                        outputLeftToRight);
            } else {
                drawStringAt(text, currentFont, graphics, RectF.fromRect(use.toRect()).clone(), brush,
                        textRenderMode, method, options, outputLeftToRight);
            }
        }
        // When the position is updated, x moves by the summed advances; without advances
        // glyphOffset stays 0, so the position does not change.
        if ((options.getTextAlign() & 4294967295L & 1 & 4294967295L) == 1) {
            options.setCurrentPosition(new IntPoint((int) (options.getCurrentPosition().getX() + (4294967295L & glyphOffset)),
                    options.getCurrentPosition().getY()));
        }
        endTextState(savedState, options);
    }

    // Reverses the string and swaps opening and closing brackets
    public static String mirrorBrackets(String str) {
        char c;
        char[] chars = StringHelper.toCharArray(str);
        char[] reversedChars = new char[chars.length];
        // Each mapped character goes to the mirrored index, so "(ab]" becomes "[ba)".
        for (int i = 0; i < chars.length; i++) {
            char c2 = chars[i];
            switch (c2) {
                case '(':
                    c = ')';
                    break;
                case ')':
                    c = '(';
                    break;
                case '[':
                    c = ']';
                    break;
                case ']':
                    c = '[';
                    break;
                case 123:
                    c = '}';
                    break;
                case 125:
                    c = '{';
                    break;
                default:
                    c = c2;
                    break;
            }
            reversedChars[(chars.length - i) - 1] = c;
        }
        return StringHelper.fromChars(reversedChars);
    }

    /**
     * The reversal is applied to the cloned array, and that clone is what is returned.
     */
    public static long[] reverseLongArray(long[] arr) {
        long[] copy = TypeConverter.castTo(SystemArray.boxArray(arr).deepClone(), long[].class);
        SystemArray.reverse(SystemArray.boxArray(copy));
        return copy;
    }

    // Maps a font character set to a code page
    private int toCodePage(byte dwCharset) {
        // The parameter is a signed byte, so character sets above 127 appear here as negative case
        // labels.
        switch (dwCharset) {
            case -128:
                return 932;
            case -127:
                return 1200;
            case -126:
                return 1361;
            case -122:
                return 936;
            case -120:
                return 950;
            case -95:
                return 737;
            case -94:
                return 857;
            case -93:
                return 1258;
            case -79:
                return 862;
            case -78:
                return 864;
            case -70:
                return 775;
            case -52:
                return 866;
            case -34:
                return 874;
            case -18:
                return 852;
            case -1:
                return 1;
            case 0:
                return 0;
            case 1:
                return 1200;
            case 2:
                return 858;
            case 77:
                return 2;
            default:
                // Unlisted character sets fall back to the code page of the Unicode encoding.
                return CodePageEncoding.getUnicode().getCodePage();
        }
    }
}

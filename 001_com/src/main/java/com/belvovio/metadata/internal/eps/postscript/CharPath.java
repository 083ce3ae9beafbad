/*
 * Builds path outlines for the characters of a string instead of painting them, in the manner of
 * PostScript charpath. The first run pops a boolean and a string and reads the current point and
 * FontMatrix. For internal fonts, or font types other than 1, 3 and 42, it draws every character
 * in one loop. Otherwise it swaps itself on the execution stack for a stepper instance that
 * handles one character per execution. showCode resolves each code to a glyph and font stored in
 * fields, which drawGlyph and the next step then read. Composite-font progress lives as
 * underscore-prefixed entries in the font dictionary and is cleared at the end of the string.
 */
package com.belvovio.metadata.internal.eps.postscript;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.Serializable;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.vendor.lib.pd.internal.output.OutputTarget;

class CharPath extends PathOperator implements Serializable {

    /**
     * Null marks the operand-reading instance; non-null marks a stepper, or the loop in progress,
     * working through this string.
     */
    private String text;
    /**
     * Index of the character being processed. -1 before the first step, so the first stepper call
     * advances nothing; the CMap branch compares it with the last index.
     */
    private int charIndex;
    /**
     * Copied from FontMatrix entries [0] and [3] in execute, and multiplied into glyph advances
     * and offsets in drawGlyph.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Pen position that drawGlyph moves by each glyph's advance; the stepper constructor sets it
     * to the start point.
     */
    private float currentX;
    private float currentY;
    /**
     * Set by showCode; a type 0 step that only switches fonts sets it to null, so drawGlyph and
     * the stepper advance skip it.
     */
    private Glyph glyph;
    /**
     * Font last resolved by showCode; drawGlyph reads internalFont, FontBBox, FontType and
     * FontMatrix from it.
     */
    private DictionaryObject font;
    /**
     * Makes drawGlyph flip the font transform vertically only once per string.
     */
    private boolean fontChanged;
    private transient GraphicsState graphicsState;
    private AffineTransform fontTransform;
    /**
     * Type of the current font during the one-pass loop, -1 otherwise; 0 together with a type 42
     * descendant selects the flipped-transform branch of drawGlyph.
     */
    private int fontType = -1;

    public CharPath() {
     }

    /**
     * charIndex starts at -1 so the first execute call skips the advance and moves to index 0.
     */
    public CharPath(String text, float scaleX, float scaleY, float currentX, float currentY) {
        this.text = text;
        this.charIndex = -1;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.currentX = currentX;
        this.currentY = currentY;
    }

    /**
     * True when the output's target is an OutputTarget; drawGlyph then leaves out the extra
     * FontBBox-based vertical offset.
     */
    protected boolean isCidFont(aborted opStack) {
        if (opStack.getOutput().getTarget() instanceof OutputTarget) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true once this call has finished the operator or reported an error, and false after
     * queuing a stepper or when characters remain.
     */
    @Override
    public boolean execute(aborted opStack) {
        GraphicsState gs = opStack.getGraphicsState();
        if (this.text == null) {
            // Operands are a string with a boolean on top; the boolean is popped and not used
            // further.
            if (!opStack.checkTypes(BooleanObject.class)) {
                this.error(opStack, new TypeCheck());
                return true;
            }
            opStack.popBoolean();

            if (!opStack.checkTypes(StringObject.class)) {
                this.error(opStack, new TypeCheck());
                return true;
            }
            // A current point is required; without one NoCurrentPoint is raised after the boolean
            // has already been popped.
            Point2D p1 = gs.getCurrentPoint();
            if (p1 == null) {
                this.error(opStack, new NoCurrentPoint());
                return true;
            }
            float X = (float)p1.getX();
            float Y = (float)p1.getY();
            String text = opStack.popString().getValue();
            // Keeps the starting Y so the final moveTo returns to the original baseline at the
            // advanced X.
            float curY = Y;
            int fontType = gs.getFont().getInt("FontType");
            float[] matrix = gs.getFont().getArray("FontMatrix").toFloatArray();
            // The translation uses the current field values, which are zero on an unconfigured or
            // freshly reset instance.
            AffineTransform fontTransform = new AffineTransform(matrix[0], matrix[1], matrix[2], matrix[3], this.currentX, this.currentY);
            scaleX = matrix[0];
            scaleY = matrix[3];
            // One-pass mode: font types other than 1, 3 and 42, or any font with an internalFont
            // entry.
            if ((fontType != 1 && fontType != 3 && fontType != 42) || gs.getFont().get("internalFont") != null) {
                this.text = text;
                this.charIndex = 0;
                this.currentX = X;
                this.currentY = Y;
                this.fontChanged = true;
                this.graphicsState = gs;
                this.fontType = fontType;
                this.fontTransform = fontTransform;
                // For each character, showChar resolves the glyph, charIndex moves past it, and
                // drawGlyph appends the outline and advances currentX/currentY.
                for(int i=0; i < text.length(); i++){
                    showChar(opStack, text.charAt(i));
                    this.charIndex++;
                    drawGlyph(opStack);
                }

                // Widens the path bounds by the line width on each side horizontally only; e.g.
                // x=10, width=50, line width 2 gives x=8, width=54.
                Rectangle2D.Float cp = (Rectangle2D.Float)gs.getPath().getBounds2D();
                Rectangle2D.Float b = new Rectangle2D.Float((float)cp.getX() - gs.getLineWidth(), (float)cp.getY(), (float)cp.getWidth() + 2 * gs.getLineWidth(), (float)cp.getHeight());
                opStack.getGraphicsState().updateBounds(b, opStack);
                opStack.getGraphicsState().getPath().moveTo(this.currentX, curY);
                // Drops composite-font selection state so the next string starts mapping from
                // scratch.
                if (gs.getFont().get("_CurrentFont") != null) {
                    gs.getFont().put("_CurrentFont", (DictionaryObject)null);
                }
                if (gs.getFont().get("_ChangeFont") != null) {
                    gs.getFont().put("_ChangeFont", (BooleanObject)null);
                }
                // Resets every field so this same instance reads operands again the next time it
                // runs.
                this.text = null;
                this.charIndex = -1;
                this.scaleY = 0F;
                this.scaleX = 0F;
                this.currentY = 0F;
                this.currentX = 0F;
                this.fontChanged = false;
                this.graphicsState = null;
                this.fontType = -1;
                this.fontTransform = null;
                return true;
            }
            // Replaces this operator with a stepper carrying the string, the FontMatrix scales and
            // the start point.
            opStack.getExecutionStack().pop();
            opStack.getExecutionStack().push(new CharPath(text, this.scaleX, this.scaleY, X, Y));
            return false;
        } else {
            // Stepper mode: first applies the advance of the glyph shown in the previous step.
            // Names containing endash or fraction get half again; e.g. advanceX 500 moves by 750.
            if (this.charIndex >= 0 && this.glyph != null) {
                float compensation = 0.0F;
                if (this.glyph.getName().contains("endash") || this.glyph.getName().contains("fraction")) {
                    compensation = this.glyph.advanceX / 2.0F;
                }
                gs.advanceCurrentPoint(this.glyph.advanceX + compensation, this.glyph.advanceY);
            }
            this.charIndex++;
            // Past the last character: extend the bounds as above, move to the final current
            // point, clear composite state and finish.
            if (this.charIndex >= this.text.length()) {
                Rectangle2D.Float cp = (Rectangle2D.Float)gs.getPath().getBounds2D();
                Rectangle2D.Float b = new Rectangle2D.Float((float)cp.getX() - gs.getLineWidth(), (float)cp.getY(), (float)cp.getWidth() + 2 * gs.getLineWidth(), (float)cp.getHeight());
                opStack.getGraphicsState().updateBounds(b, opStack);
                Point2D end = gs.getCurrentPoint();
                opStack.getGraphicsState().getPath().moveTo((float)end.getX(), (float)end.getY());
                if (gs.getFont().get("_CurrentFont") != null) {
                    gs.getFont().put("_CurrentFont", (DictionaryObject)null);
                }
                if (gs.getFont().get("_ChangeFont") != null) {
                    gs.getFont().put("_ChangeFont", (BooleanObject)null);
                }
                return true;
            }
            // Resolves the next character; for procedure-based glyphs showCode queues work on the
            // execution stack, and this method returns false.
            char ch = this.text.charAt(this.charIndex);
            this.showChar(opStack, ch);
            return false;
        }
    }

    @Override
    public String getName() {
        return "charpath";
    }

    /**
     * Only acts on OutlineGlyph glyphs and expects this.font to hold internalFont, FontBBox,
     * FontType and FontMatrix.
     */
    private void drawGlyph(aborted opStack) {
        if ((this.glyph != null) && (this.glyph instanceof OutlineGlyph)) {
            InternalFontObject attr = (InternalFontObject)this.font.get("internalFont");
            Font internalFont = attr.getFont();
            float[] fontBBox = this.font.getArray("FontBBox").toFloatArray();
            int fontType = this.font.getInt("FontType");
            Shape gl = null;
            // Type 0 root with a type 42 descendant: the glyph is drawn through the flipped font
            // transform at the plain pen position.
            if (this.fontType == 0 && fontType == 42) {
                if (this.fontChanged) {
                    this.fontTransform.scale(1, -1);
                    this.scaleY = (float)this.fontTransform.getScaleY();
                    this.fontChanged = false;
                }
                ((OutlineGlyph)this.glyph).getGlyphVector().setGlyphTransform(0, this.fontTransform);
                float offsetX = 0 * 0.01F;
                float offsetY = -Math.abs(fontBBox[1]) * this.scaleY + this.graphicsState.getBaselineOffset();
                gl = ((OutlineGlyph)this.glyph).getGlyphVector().getOutline(this.currentX - offsetX, this.currentY);
            } else {
                // Other fonts: the outline is shifted left by |FontBBox[0]|·scaleX, e.g.
                // FontBBox[0] = -100 and scaleX 0.01 gives 1 unit.
                float offsetX = Math.abs(fontBBox[0]) * this.scaleX;
                float offsetY1 = 1 * this.scaleY;
                // Non-CID targets add the internal font's Y scale times |FontBBox[1]|·scaleY to
                // the vertical offset.
                if (!isCidFont(opStack)) {
                    float offsetY2 = (float)(internalFont.getTransform().getScaleY() * Math.abs(fontBBox[1]) * this.scaleY);
                    offsetY1 += offsetY2;
                }
                gl = ((OutlineGlyph)this.glyph).getGlyphVector().getOutline(this.currentX - offsetX, this.currentY + offsetY1);
            }
            // Outlines with zero width, such as spaces, are not appended.
            if (gl != null && gl.getBounds().width != 0) {
                this.graphicsState.getPath().append(gl, false);
            }
            float fontSize = (float)internalFont.getSize();
            float[] fontMatrix = this.font.getArray("FontMatrix").toFloatArray();
            float scaleX = fontMatrix[0];
            float scaleY = fontMatrix[3];
            // Advance combines the glyph advance, the stored scale and the descendant's FontMatrix
            // scale; e.g. 600 · 0.01 · 1 moves X by 6.
            this.currentX += this.glyph.advanceX * this.scaleX * scaleX;
            this.currentY += this.glyph.advanceY * this.scaleY * scaleY;
            // The new subpath starts one font size above the pen, scaled by both Y factors.
            opStack.getGraphicsState().getPath().moveTo(this.currentX, this.currentY + fontSize * this.scaleY * scaleY);

        }
    }

    /**
     * Installs the font as current with a fresh, empty glyph cache dictionary.
     */
    protected void pushFont(aborted opStack, DictionaryObject font) {
        font.put("_CachedGlyphs", new DictionaryObject(opStack.isGlobal()));
        opStack.getGraphicsState().setFont(font);
    }

    /**
     * Returns the glyph cached under this name, creating the cache and a name-only placeholder
     * Glyph on first use. Repeated names share one instance, and the result is also recorded as
     * _CurrentGlyph.
     */
    protected Glyph getCachedGlyph(DictionaryObject dict, NameObject key, boolean isDefer) {
        Glyph glyph;
        DictionaryObject cache = dict.getDictionary("_CachedGlyphs");
        if (cache == null) {
            cache = new DictionaryObject(isDefer);
            dict.put("_CachedGlyphs", cache);
        }
        glyph = (Glyph)cache.get((DecodedStream)key);
        if (glyph == null) {
            glyph = new Glyph(key.getName(), '\0');
            cache.put(key, glyph);
        }
        dict.put("_CurrentGlyph", glyph);
        return glyph;
    }

    /**
     * Encoding maps the index to a position in FDepVector; e.g. Encoding [0 3] and index 1 select
     * FDepVector[3]. Resets _FontOffset to 0 and _ChangeFont to false.
     */
    private DictionaryObject selectFont(int index, DictionaryObject font, ArrayObject encoding, ArrayObject fdepVector) {
        DictionaryObject currentFont = fdepVector.getDictionary(encoding.getInt(index));
        font.put("_CurrentFont",currentFont);
        font.put("_FontOffset", 0);
        font.put("_ChangeFont", false);
        return currentFont;
    }

    /**
     * Resolves the code in the graphics state's current font, looking the name up through its
     * Encoding.
     */
    protected void showChar(aborted opStack, int code) {
        showCharWithName(opStack, code, null);
    }

    protected void showCharWithName(aborted opStack, int code, NameObject charName) {
        GraphicsState gs = opStack.getGraphicsState();
        DictionaryObject currentFont = gs.getFont();
        showCode(opStack,gs, currentFont, code,charName);
    }

    /**
     * Walks up the _ParentFont chain, removing _CurrentFont for FMapType 2, 4–7 and 9, so those
     * parents choose a descendant again. It stops at the first parent of any other map type or
     * with no parent.
     */
    protected void resetParentFont(DictionaryObject font){
        DictionaryObject pFont;
        pFont = (DictionaryObject)font.get("_ParentFont");
        if(pFont!=null){
            int fmaptype = pFont.getInt("FMapType");
            if(fmaptype==2 || ((fmaptype>3)&&(fmaptype<8)) || (fmaptype==9)) {
                pFont.remove("_CurrentFont");
                resetParentFont(pFont);
            }
        }
    }

    /**
     * Resolves one code to this.glyph and this.font, or queues a glyph procedure; type 0 fonts
     * recurse into the chosen descendant.
     */
    protected void showCode(aborted opStack, GraphicsState gs, DictionaryObject font, int code, NameObject charName) {
        int fontType = font.getInt("FontType");
        ArrayObject encoding = font.getArray("Encoding");
        // Type 0 fonts have no glyphs of their own, so they get a .notdef placeholder name; other
        // types look up Encoding[code].
        if (charName == null) {
            if (fontType == 0) {
                charName = new NameObject(".notdef");
            } else {
                charName = encoding.getName(code);
            }
        }

        // Runs before the switch, so the glyph stays a cache placeholder unless a case below
        // replaces it.
        this.glyph = this.getCachedGlyph(font, charName, opStack.isGlobal());
        fontTypeSwitch:
        switch (fontType) {
            case 0:
                ArrayObject fdepVector = font.getArray("FDepVector");
                this.font = font.getDictionary("_CurrentFont");
                int index = 0;
                DecodedStream fontIndex = null;
                DecodedStream charCodePart = null;
                int codeLength = 1;
                // A type 0 code that only changes state leaves no glyph to draw.
                this.glyph = null;
                switch (font.getInt("FMapType")) {
                    // Codes alternate: one selects the font, the next is shown in it and sets
                    // _ChangeFont so the following code selects again.
                    case 2: // First byte selects the font, second byte the character
                        if (this.font == null || font.getBoolean("_ChangeFont")) {
                            this.font = this.selectFont(code, font, encoding, fdepVector);
                            break fontTypeSwitch;
                        } else {
                            this.showCode(opStack, gs, this.font, code, null);
                            font.put("_ChangeFont",true);
                        }
                        break;
                    case 3: // Escape
                        // Starts in descendant 0. After an EscChar byte, the next code picks the
                        // font; e.g. EscChar 255 with codes 255, 2, 65 shows 65 in the font
                        // Encoding[2] names.
                        if (this.font == null) {
                            this.font = this.selectFont(0, font, encoding, fdepVector);
                        }
                        if (font.getBoolean("_ChangeFont")) {
                            this.font = this.selectFont(code, font, encoding, fdepVector);
                            break fontTypeSwitch;
                        }
                        if (code == font.getInt("EscChar")) {
                            font.put("_ChangeFont", true);
                            break fontTypeSwitch;
                        }
                        this.showCode(opStack, gs, this.font, code, null);
                        break;
                    case 4: // Single-byte codes
                        // The high bit picks descendant 0 or 1 and the low 7 bits the character;
                        // e.g. 0xC1 shows 0x41 in font index 1.
                        this.font = this.selectFont((code >> 7) & 1, font, encoding, fdepVector);
                        this.showCode(opStack, gs, this.font, code & 0x7f, null);
                        break;
                    case 5: // First byte sets the font offset
                        // The first code stores twice itself as an offset; the next adds its high
                        // bit, so 3 then 0x85 selects index 7 and shows 5. selectFont then clears
                        // _ChangeFont.
                        if (font.get("_ChangeFont") == null || ! font.getBoolean("_ChangeFont")) {
                            font.put("_FontOffset", (int)(code << 1));
                            font.put("_ChangeFont", true);
                            break fontTypeSwitch;
                        }
                        index = (int)(font.getInt("_FontOffset") + ((code >> 7) & 1));
                        this.font = this.selectFont(index,font, encoding, fdepVector);
                        this.showCode(opStack, gs, this.font, code & 0x7f, null);
                        break;
                    case 6: // Subs vector
                        System.err.println("Type 0 font with SubsVector Mapping ignored.");
                        break;
                    case 7: // Double escape
                        // Like escape mode, but a second EscChar sets the offset to 256; e.g. Esc,
                        // Esc, 4 selects index 260.
                        if (this.font == null) {
                            this.font = this.selectFont(0, font, encoding, fdepVector);
                        }
                        if (font.getBoolean("_ChangeFont")) {
                            if (code == font.getInt("EscChar")) {
                                font.put("_FontOffset", 256);
                            } else {
                                this.font = this.selectFont(code + ((int)font.getInt("_FontOffset")), font,encoding,fdepVector);
                            }
                            break fontTypeSwitch;
                        }
                        if (code == font.getInt("EscChar")) {
                            font.put("_ChangeFont", true);
                            break fontTypeSwitch;
                        }
                        this.showCode(opStack, gs, this.font, code, null);
                        break;
                    case 8: // Pseudo shift-in/shift-out
                        // ShiftIn and ShiftOut default to 15 and 14 when the font does not define
                        // them.
                        if (this.font == null) {
                            this.font = this.selectFont(0, font, encoding, fdepVector);
                            if (font.get("ShiftIn") == null) {
                                font.put("ShiftIn", 15);
                            }
                            if (font.get("ShiftOut") == null) {
                                font.put("ShiftOut", 14);
                            }
                        }
                        // Switch fonts on shift-in/shift-out
                        if (code == font.getInt("ShiftIn")) {
                            this.font = this.selectFont(0, font, encoding, fdepVector);
                            break fontTypeSwitch;
                        }
                        if (code == font.getInt("ShiftOut")) {
                            this.font = this.selectFont(1, font, encoding, fdepVector);
                            break fontTypeSwitch;
                        }
                        this.showCode(opStack, gs, this.font, code, null);
                        break;
                    case 9: // CMap
                        // Earlier bytes of an unfinished multi-byte code wait in _CharCodePart,
                        // most recent first, while _FontIndex remembers the descendant last
                        // selected.
                        Disposable cMap = (Disposable)font.getDictionary("CMap").get("CodeMap");
                        charCodePart = font.get("_CharCodePart");
                        fontIndex = font.get("_FontIndex");

                        int charCode = code;
                        int codePart = code;
                        if (charCodePart != null) {
                            ArrayObject charCodePartObj = (ArrayObject)charCodePart;
                            int firstByte = charCodePartObj.getInt(0);
                            // A single stored 0, left by the last-character case below, means the
                            // current code is looked up alone as a two-byte code.
                            if (charCodePartObj.size == 1 && firstByte == 0) {
                                codeLength = 2;
                                charCode = code;
                                codePart = code;
                            } else if (charCodePartObj.size == 1) {
                                codeLength = 2;
                                // The current code comes first, followed by the stored bytes, and
                                // BitConverter combines them into one integer.
                                byte[] bytes = {(byte)code, (byte)charCodePartObj.getInt(0)};
                                charCode = BitConverter.toUInt16(bytes, 0);
                                codePart = code;
                            } else if (charCodePartObj.size == 2) {
                                codeLength = 4;
                                byte[] bytes = {(byte)code, (byte)charCodePartObj.getInt(1), (byte)charCodePartObj.getInt(0), 0};
                                charCode = (int)BitConverter.toUInt32(bytes, 0);
                                codePart = code;
                            } else {
                                codeLength = 4;
                                byte[] bytes = {(byte)code, (byte)charCodePartObj.getInt(2), (byte)charCodePartObj.getInt(1), (byte)charCodePartObj.getInt(0), 0};
                                charCode = (int)BitConverter.toUInt32(bytes, 0);
                                codePart = code;
                            }

                            // prepend the actual code to the char code part
                            Disposable.CodeStep step = cMap.findCode(charCode, codeLength);
                            int[] newCodePart = charCodePartObj.toIntArray();
                            int[] updCodePart = new int[newCodePart.length + 1];
                            System.arraycopy(newCodePart, 0, updCodePart, 1, newCodePart.length);
                            updCodePart[0] = code;

                            // Unknown so far: keep collecting while the code is shorter than the
                            // CMap's longest, otherwise show .notdef; e.g. maxCodeLength 4 with
                            // one stored byte waits.
                            if (step.equals(Disposable.CodeStep.NotFoundAtAll)) {
                                // try a longer code before showing .notdef
                                if (charCodePartObj.size + 1 < cMap.maxCodeLength) {
                                    this.storeCharCodes(updCodePart, opStack, font);
                                } else {
                                    this.showNotdef(opStack, gs, fontIndex, font, this.font, encoding, fdepVector);
                                }
                            } else if (step.equals(Disposable.CodeStep.FoundButDims)) {
                                // wait for more bytes
                                this.storeCharCodes(updCodePart, opStack, font);
                            } else { // found in cmap
                                this.showCidChar(opStack, gs, cMap, charCode, codeLength,  updCodePart, fontIndex, font, this.font, encoding, fdepVector);
                            }
                            break fontTypeSwitch;
                        } else {
                            int[] arrCode = new int[] {code};
                            Disposable.CodeStep step = cMap.findCode(codePart,codeLength);
                            // 1 byte not found in cmap
                            if(step.equals(Disposable.CodeStep.NotFoundAtAll)) {
                                // try a longer code before showing .notdef
                                if(cMap.maxCodeLength==1) {
                                    this.showNotdef(opStack, gs, fontIndex, font, this.font, encoding, fdepVector);
                                } else {
                                    this.storeCharCodes(arrCode, opStack, font);
                                }
                            } else if(step.equals(Disposable.CodeStep.FoundButDims)) {
                                // wait for more bytes
                                if(this.charIndex== (this.text.length()-1)) {
                                    this.storeCharCodes(new int[] {0}, opStack, font);
                                    this.showCode(opStack, gs, font, code, null);
                                } else {
                                    this.storeCharCodes(arrCode, opStack, font);
                                }
                            } else {
                                this.showCidChar(opStack, gs, cMap, codePart, codeLength, arrCode, fontIndex, font, this.font, encoding, fdepVector);
                            }
                            break fontTypeSwitch;
                        }
                    default:
                        System.err.println("Type 0 font with invalid FMapType " + font.getInt("FMapType") + " ignored.");
                        break;
                }

                break;
            case 1:
            case 42:
                this.font = font;
                // CharStrings may hold a ready Glyph, a procedure to run, or an encrypted
                // charstring string to decode with the Private dictionary.
                DecodedStream charStringOrGlyph = font.getDictionary("CharStrings").get((DecodedStream)charName);
                if (charStringOrGlyph instanceof Glyph) {
                    this.glyph = (Glyph)charStringOrGlyph;
                   resetParentFont(font);
                } else if (charStringOrGlyph instanceof ArrayObject) {
                    // The procedure runs with the environment, font and name on the operand stack;
                    // ClearCurrentFontOperator is queued beneath it to run afterwards.
                    opStack.pushOperand(opStack.getEnvironment().getCurrent());
                    opStack.pushOperand(font);
                    opStack.pushOperand(charName);
                    opStack.getExecutionStack().push(new ClearCurrentFontOperator(font));
                    opStack.getExecutionStack().push(charStringOrGlyph);
                } else if (charStringOrGlyph instanceof StringObject) {
                    DictionaryObject privateDict = font.getDictionary("Private");
                    verbatim reader = new verbatim(opStack.getEnvironment().getCurrent(), opStack.isGlobal(), privateDict, opStack);
                    try {
                        this.glyph = reader.readGlyph((StringObject)charStringOrGlyph, charName.getName());
                    } catch (IOException e) {
                        // On a read error the cached placeholder glyph from above stays in
                        // this.glyph.
                        System.err.println("IOError while reading charstring \'" + charName + "\'.");
                    }
                    resetParentFont(font);
                } else {
                    System.err.println("Show Ignored " + charStringOrGlyph);
                }
                break;
            case 3:
                this.font = font;
                // BuildGlyph receives the font and character name; without it, BuildChar receives
                // the font and the numeric code.
                ArrayObject proc = font.getArray("BuildGlyph");
                if (proc != null) {
                    opStack.pushOperand(font);
                    opStack.pushOperand(charName);
                } else {
                    proc = font.getArray("BuildChar");
                    opStack.pushOperand(font);
                    opStack.pushOperand(code);
                }
                // Pushed in reverse, so GSave runs first, then the procedure, then GRestore, then
                // ClearCurrentFontOperator.
                opStack.getExecutionStack().push(new ClearCurrentFontOperator(font));
                opStack.getExecutionStack().push(new GRestore());
                opStack.getExecutionStack().push(proc);
                opStack.getExecutionStack().push(new GSave());
                break;
            default:
                // Any other font type pops this operator and reports InvalidFont.
                opStack.getExecutionStack().pop();
                this.error(opStack, new InvalidFont());
        }
    }

    /**
     * Replaces any earlier partial code with these bytes.
     */
    private void storeCharCodes(int[] codes, aborted opStack, DictionaryObject font) {
        font.put("_CharCodePart", new ArrayObject(codes, opStack.isGlobal()));
    }

    /**
     * Switches to descendant 0 unless _FontIndex already says 0, shows .notdef there, and drops
     * the partial code.
     */
    private void showNotdef(aborted opStack, GraphicsState gs,  DecodedStream fontIndex, DictionaryObject font, DictionaryObject _font, ArrayObject encoding, ArrayObject fdepVector) {
        if (fontIndex==null || ((IntegerObject)fontIndex).intValue() != 0) {
            _font = this.selectFontMapped(font, 0, encoding, fdepVector, gs);
        }
        this.showCode(opStack, gs, _font, -1, new NameObject(".notdef"));
        font.remove(new NameObject("_CharCodePart"));
    }

    /**
     * getCid yields a descendant index and either a glyph name or a CID number; index -1 means the
     * bytes are not a known code.
     */
    private void showCidChar(aborted opStack, GraphicsState gs, Disposable cMap, int charCode, int codeLength, int[] code, DecodedStream fontIndex, DictionaryObject font, DictionaryObject _font, ArrayObject encoding, ArrayObject fdepVector) {
        Object[] cidCharsObjArr = cMap.getCid(charCode,codeLength);
        int fontIndex2selectTo = ((Integer)cidCharsObjArr[0]);
        if(fontIndex2selectTo==-1) {
            // Two unmatched bytes are shown separately, older byte first. drawGlyph runs between
            // them because the second showCode overwrites this.glyph.
            if(code.length==2) {
                // show both glyphs
                Disposable.CodeStep step = cMap.findCode(code[1],codeLength);
                if(!step.equals(Disposable.CodeStep.Found)) {
                    this.showNotdef(opStack, gs,  fontIndex, font, _font, encoding, fdepVector);
                } else {
                    this.showCidChar(opStack, gs, cMap,code[1],codeLength,new int[] {code[1]}, fontIndex, font, _font, encoding, fdepVector);
                    this.drawGlyph(opStack);
                }
                step = cMap.findCode(code[0],codeLength);
                if(!step.equals(Disposable.CodeStep.Found)) {
                    this.showNotdef(opStack, gs,  fontIndex, font, _font, encoding, fdepVector);
                } else {
                    this.showCidChar(opStack, gs, cMap,code[0],codeLength,new int[] {code[0]}, fontIndex, font, _font, encoding, fdepVector);
                }
            } else {
                // A lone unmatched byte is stored so the next byte can complete it.
                this.storeCharCodes(code,opStack,font);
            }
        } else {
            // The descendant is selected again only when it differs from the one recorded in
            // _FontIndex.
            if (fontIndex==null || ((IntegerObject)fontIndex).intValue() != fontIndex2selectTo) {
                _font = this.selectFontMapped(font, fontIndex2selectTo, encoding, fdepVector, gs);
            }
            NameObject cidChar = null;
            int drawCid = -1;
            if (cidCharsObjArr[1] instanceof String) {
                cidChar = new NameObject((String)cidCharsObjArr[1]);
            } else {
                drawCid = (Integer)cidCharsObjArr[1];
            }

            this.showCode(opStack, gs, _font, drawCid, cidChar);

            // reset code part
            font.remove(new NameObject("_CharCodePart"));
        }
    }

    /**
     * Selects the descendant, puts its FontMatrix into the graphics state and records _FontIndex,
     * so later characters in the same font skip this.
     */
    private DictionaryObject selectFontMapped(DictionaryObject font, int fontIndex, ArrayObject encoding, ArrayObject fdepVector,GraphicsState gs){
        DictionaryObject _font;
        _font = this.selectFont(fontIndex,font, encoding, fdepVector);
        applyFontMatrix(_font,gs);
        font.put("_FontIndex", new IntegerObject(fontIndex));
        return _font;
    }

    /**
     * Only the linear part is used; the translation is set to zero.
     */
    private void applyFontMatrix(DictionaryObject newFont, GraphicsState gs) {
        double[] matrix = newFont.getArray("FontMatrix").toDoubleArray();
        gs.setFontTransform(new AffineTransform(matrix[0], matrix[1], matrix[2], matrix[3], 0.0, 0.0));
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.render2;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGTextPositioningElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumberList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.textutil.CharClassifier;
import com.belvovio.metadata.internal.c.a.pd.internal.drawingmath.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.svgproperty.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.svglayout.GraphicsContext;

import java.util.Iterator;

/**
 * Text layout for <text> element.
 */
public class TextLayout2 extends DrawingSequence {
    /**
     * Instance of fully laid out and positioned characters in TextLayout.
     */
    private CharWrapper[] chars;
    /**
     * If text is on a path.
     */
    private boolean inTextPath;
    /**
     * Keeps whether the layout goes horizontally or vertically.
     */
    private boolean horizontal;
    /**
     * Absolute character X positions set by SVG coordinate attributes.
     */
    private Float[] xPositions = null;
    /**
     * Absolute character Y positions set by SVG coordinate attributes.
     */
    private Float[] yPositions = null;
    /**
     * Relative character X offsets set by SVG coordinate attributes.
     */
    private Float[] dxOffsets = null;
    /**
     * Relative character Y offsets set by SVG coordinate attributes.
     */
    private Float[] dyOffsets = null;

    /**
     * TextLayout must be laid out before it's painted or measured.
     */
    private boolean layoutDone;

    /**
     * Constructs an instance of TextLayout.
     * 
     * @param element <text> element.
     * @param index
     * @param context
     */
    public TextLayout2(SVGElement element, int index, RenderContext2 context) {
        super(element, index, context);
    }

    /**
     * Fills TextLayout with laid out characters.
     * 
     * @param s 
     */
    private void layoutChars(GenericList<CharInfo> s) {
        // Wraps every CharInfo and renumbers its index to its position in this layout, so
        // startIndex values in collectPositions address this array.
        int length = s.size();
        this.chars = new CharWrapper[length];
        for (int i = 0; i < length; i++) {
            this.chars[i] = new CharWrapper(s.get_Item(i));
            this.chars[i].setIndex(i);
        }

        // An empty layout has no chunks, and the position arrays are left null.
        if (this.chars.length == 0) { return; }

        // Positions of the main text flow. Characters that are not placed
        // take over the position of the previous character.
        PointF2[] textFlowVector = (PointF2[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(
                ValueConverter.getTypeInfo(PointF2.class), length));

        for(PointF2 p : textFlowVector) {
            PointF2.EMPTY.copyTo(p);
        }

        this.horizontal = true;

        int i;

        // The first non-whitespace character starts the first text chunk.
        for (i = 0; i < length; i++) {
            // Only the first non-whitespace character is marked, so a text made only of whitespace
            // starts no chunk and receives no anchoring.
            if (!CharClassifier.isWhitespace(s.get_Item(i).character)) {
                this.chars[i].chunkStart = true;
                break;
            }
        }

        // Fill the text flow coordinates from CharInfo.
        for (i = 0; i < length; i++) {
            // Characters hidden by whitespace collapsing are treated as not positioned, so they
            // take over the previous flow point.
            if (!s.get_Item(i).visible) { this.chars[i].positioned = false; }

            if (this.chars[i].positioned && !this.chars[i].lineBreak) {
                textFlowVector[i] = new PointF2(this.chars[i].getX(), s.get_Item(i).yPos);
            } else if (i > 0) {
                // Index 0 has no predecessor, so an unplaced first character keeps the empty
                // point.
                textFlowVector[i - 1].copyTo(textFlowVector[i]);
            }
        }

        this.xPositions = (Float[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(
                ValueConverter.getTypeInfo(Float.class), length));
        this.yPositions = (Float[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(
                ValueConverter.getTypeInfo(Float.class), length));
        this.dxOffsets = (Float[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(
                ValueConverter.getTypeInfo(Float.class), length));
        this.dyOffsets = (Float[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(
                ValueConverter.getTypeInfo(Float.class), length));
        // Null means no attribute value was given, which differs from an explicit zero.
        for (int j = 0; j < length; j++) {
            this.xPositions[j] = null;
            this.yPositions[j] = null;
            this.dxOffsets[j] = null;
            this.dyOffsets[j] = null;
        }

        this.inTextPath = false;
        this.collectPositions(this);

        // Apply character offsets set by dx and dy attributes over text flow.
        float fdx = 0.0f;
        float fdy = 0.0f;
        // dx and dy accumulate. For example, dx values 2, 3 and none move the characters by 2, 5
        // and 5.
        for (i = 0; i < this.chars.length; i++) {
            if (this.dxOffsets[i] == null) {
                this.dxOffsets[i] = 0.0f;
            }
            if (this.dyOffsets[i] == null) {
                this.dyOffsets[i] = 0.0f;
            }
            fdx += this.dxOffsets[i];
            fdy += this.dyOffsets[i];
            this.chars[i].setX(textFlowVector[i].getX() + fdx);
            this.chars[i].setY(textFlowVector[i].getY() + fdy);
        }

        // Apply coordinates set by x, y attributes over text flow.
        fdx = fdy = 0.0f;
        for (i = 0; i < length; i++) {
            // An absolute x or y sets the difference from the flow, and that shift carries over to
            // later characters until the next absolute value.
            if (this.xPositions[i] != null)
            {
                fdx = this.xPositions[i] - textFlowVector[i].getX();
            }

            if (this.yPositions[i] != null)
            {
                fdy = this.yPositions[i] - textFlowVector[i].getY();
            }

            this.chars[i].setX(this.chars[i].getX() + fdx);
            this.chars[i].setY(this.chars[i].getY() + fdy);

            // A chunk may not start at a line break; move the start to the next character.
            if (this.chars[i].lineBreak && this.chars[i].chunkStart) {
                this.chars[i].chunkStart = false;
                if (i + 1 < length) { this.chars[i + 1].chunkStart = true; }
            }
        }

        i = 0;
        while (true) {
            // Seek for the start element of the chunk
            while (i < length && !this.chars[i].chunkStart) {
                i++;
            }

            if (i == length) { break; }

            // Seek for the end element of the chunk
            int e;
            // The chunk ends just before the next chunkStart or at the last character.
            for (e = i; e != length - 1 && !this.chars[e + 1].chunkStart; e++) {
            }

            // Find text bounds to offset them later.
            float max = Float.POSITIVE_INFINITY;
            float min = Float.NEGATIVE_INFINITY;
            for (int j = i; j <= e; j++) {
                if (this.chars[j].positioned) {
                    float coord = this.horizontal ? this.chars[j].getX() : this.chars[j].getY();
                    float adv = this.chars[j].getAdvance();
                    max = MathHelper.min(MathHelper.min(max, coord), coord + adv);
                    min = MathHelper.max(MathHelper.max(min, coord), coord + adv);
                }
            }

            // If no character in the chunk is positioned, the bounds stay infinite and no
            // anchoring offset is applied.
            if (!FloatHelper.isInfinity(max)) {
                float coord = this.horizontal ? this.chars[i].getX() : this.chars[i].getY();

                // Apply offset to anchor the text according to 'text-anchor'.
                float o;
                // The anchor is read from the chunk's first character; anything other than start
                // or end is handled as middle.
                CSSValue anchor = s.get_Item(i).textNode.getStyleContext().getDeclaration().
                        getPropertyCSSValue("text-anchor");
                if (CSSValue.op_Equality(anchor, CssValues.CSSKeywords.START)) {
                    // Here o is the distance from the leftmost edge to the chunk's start
                    // coordinate, and it is added to every character in the chunk.
                    o = coord - max;
                } else if (CSSValue.op_Equality(anchor, CssValues.CSSKeywords.END)) {
                    o = coord - min;
                }  else // CssValues.CSSKeywords.MIDDLE:
                {
                    o = coord - (max + min) / 2f;
                }

                for (int j = i; j <= e; j++) {
                    if (this.horizontal) {
                        this.chars[j].setX(this.chars[j].getX() + o);
                    } else {
                        this.chars[j].setY(this.chars[j].getY() + o);
                    }
                }
            }

            // Continue searching after this chunk; the outer loop ends when no further chunkStart
            // is found.
            i = e + 1;
        }
    }

    /**
     * The method walks DrawingSequence instances and sets character positions according to 
     * text positioning elements attributes. Character coordinates might be defined for the
     * entire sequence, also, coordinates are distributed for each text span inside.
     * 
     * @param seq
     */
    private void collectPositions(TextNode seq) {
        // Only sequences carry positioning attributes.
        if (!ValueConverter.isInstanceOf(seq, DrawingSequence.class)) { return; }

        DrawingSequence grp = ValueConverter.castTo(seq, DrawingSequence.class);

        // Check for empty sequences
        if (grp.getCharInfos().size() == 0) { return; }

        // Get the index of beginning in chars array.
        int startIndex = ((CharInfo)grp.getCharInfos().get_Item(0)).index;

        // Text positioning elements distribute their x, y, dx, dy and rotate lists
        // over the characters of the sequence.
        SVGTextPositioningElement posElem = ValueConverter.castTo(grp.getElement(), SVGTextPositioningElement.class);
        if (posElem != null) {
            applyPositions(grp, posElem.getX().getAnimVal(), posElem.getY().getAnimVal(),
                posElem.getDx().getAnimVal(), posElem.getDy().getAnimVal(), posElem.getRotate().getAnimVal());
        } else if (ValueConverter.isInstanceOf(grp.getElement(), SVGTextPathElement.class)) {
            // Mark the entering to text path to forbid x and y attributes.
            this.chars[startIndex].chunkStart = true;
            this.inTextPath = true;
        }

        for (TextNode item : grp) {
            collectPositions(item);
        }

        // Reset the flag when leaving the text path element.
        if (ValueConverter.isInstanceOf(grp.getElement(), SVGTextPathElement.class)) {
            this.inTextPath = false;
        }
    }

    /**
     * Positions characters according to SVGLengthList.
     * 
     * @param s 
     * @param x
     * @param y
     * @param dx
     * @param dy
     * @param rot
     */
    private void applyPositions(DrawingSequence s, SVGLengthList x, SVGLengthList y, SVGLengthList dx,
            SVGLengthList dy, SVGNumberList rot) {
        // Values from the attribute lists are used only by positioned characters; unpositioned
        // ones do not consume an index.
        int startIndex = ((CharInfo)s.getCharInfos().get_Item(0)).index;

        // Number of characters that start a new chunk.
        long maxLength;
        if (this.inTextPath) {
            // On a path only the coordinate along the flow starts chunks: x when horizontal, y
            // otherwise.
            maxLength = this.horizontal ? x.getLength() : y.getLength();
        } else {
            maxLength = MathHelper.maxSigned(x.getLength(), y.getLength());
        }

        // Iterate over positional attributes and apply them to coordinates
        long index = 0;
        for (int i = 0, length = s.getCharInfos().size(); i < length; i++) {
            if (this.chars[startIndex + i].positioned) {
                if (index < maxLength) { this.chars[startIndex + i].chunkStart = true; }

                // Lengths are resolved against the font context and stored in points.
                if (index < x.getLength()) {
                    this.xPositions[startIndex + i] = (float)(UnitConverter.svgLengthToNumericInContext(
                            x.get_Item(index), fontContext, "width")).getValue(UnitType.PT);
                }

                if (this.inTextPath && !this.horizontal) {
                    // If there is no x position on a vertical text on path.
                    this.xPositions[startIndex] = null;
                }

                if (index < y.getLength()) {
                    this.yPositions[startIndex + i] = (float)(UnitConverter.svgLengthToNumericInContext(
                            y.get_Item(index), fontContext, "height")).getValue(UnitType.PT);
                }

                if (this.inTextPath && this.horizontal) {
                    // If there is no y position on a horizontal text on path.
                    this.yPositions[startIndex] = null;
                }

                // Apply glyphs offsets
                if (index < dx.getLength()) {
                    this.dxOffsets[startIndex + i] = (float)(UnitConverter.svgLengthToNumericInContext(
                            dx.get_Item(index), fontContext, "width")).getValue(UnitType.PT);
                }
                if (index < dy.getLength()) {
                    this.dyOffsets[startIndex + i] = (float)(UnitConverter.svgLengthToNumericInContext(
                            dy.get_Item(index), fontContext, "height")).getValue(UnitType.PT);
                }

                // 'rotation' (degrees)
                if (index < rot.getLength()) {
                    this.chars[startIndex + i].setRotation(rot.get_Item(index).getValue());
                } else if (rot.getLength() > 0) {
                    this.chars[startIndex + i].setRotation(
                            rot.get_Item(rot.getLength() - 1).getValue());
                }
                index++;
            }
        }

    }

    /**
     * Computes horizontal spacing for char runs.
     */
    private void computeSpacing() {
        // Collapses whitespace and computes the xPos of each visible character along one line
        // before layoutChars positions them.
        GenericList<CharInfo> s = this.getCharInfos();
        if (s.size() == 0) { return; }

        // Remove whitespaces at the beginning.
        for (int i = 0; i < s.size() && CharClassifier.isWhitespace(
                (s.get_Item(i)).character); i++) {
            (s.get_Item(i)).visible = false;
        }

        // Remove whitespaces at the end.
        for (int i = s.size() - 1; i > -1 && CharClassifier.isWhitespace(
                (s.get_Item(i)).character); i--) {
            (s.get_Item(i)).visible = false;
        }

        // Reduce all whitespaces to a simple space.
        // Remove all but one whitespaces in space runs.
        boolean whitespaceFound = false;

        for (int i = 0; i < s.size(); ++i) {
            if (CharClassifier.isWhitespace((s.get_Item(i)).character)) {
                // Only the first whitespace in a run is kept and turned into a plain space; the
                // rest of the run is hidden.
                if (whitespaceFound) {
                    (s.get_Item(i)).visible = false;
                } else {
                    whitespaceFound = true;
                    (s.get_Item(i)).character = ' ';
                }
            } else {
                whitespaceFound = false;
            }
        }

        float length = 0f;
        boolean letterFound = false;

        Iterator iterator = s.iterator();
        try {
            while (iterator.hasNext()) {
                CharInfo c = (CharInfo) iterator.next();
                if (c.visible) {
                    // Letter spacing is applied only after the first letter...
                    if (letterFound && c.textNode.getStyleContext().getComputed().getLetterSpacing().getValue(
                            UnitType.PT) != 0.0) {
                        length += (float)c.textNode.getStyleContext().getComputed().getLetterSpacing().getValue(
                                UnitType.PT);
                    }

                    // ... and word spacing is applied to whitespaces.
                    if (!CharClassifier.isWhitespace(c.character)) {
                        letterFound = true;
                    } else if (c.textNode.getStyleContext().getComputed().getWordSpacing().getValue(
                        UnitType.PT) != 0.0) {
                        length += (float)c.textNode.getStyleContext().getComputed().getWordSpacing().getValue(
                            UnitType.PT);
                    }

                    // Hidden characters keep their previous xPos and do not advance the pen.
                    c.xPos = length;
                    length += c.getAdvance();
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.layoutChars(s);
    }

    /**
     * Paints the object into the provided <code>GraphicsContext</code>.
     * 
     * @param context
     */
    @Override
    public void paint(GraphicsContext context) {
        // Layout is computed lazily on first paint or bounds query and runs only once.
        if (!layoutDone) {
            computeSpacing();
            layoutDone = true;
        }

        super.paint(context);
    }

    /**
     * Returns the <code>RectangleF2</code> that represents the rectangle of
     * the object in the output coordinate space.
     * 
     * @return
     */
    @Override
    public RectangleF2 getBounds() {
        // Bounds depend on the laid out positions, so layout must run first.
        if (!layoutDone) {
            computeSpacing();
            layoutDone = true;
        }

        return super.getBounds();
    }
}

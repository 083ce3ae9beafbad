/*
 * Resolves, for one diagram shape on a page, what a renderer needs: geometry, line and fill
 * formats, characters, fields, text, image, shadow and transforms. Where the shape leaves cells
 * unset, values come from its master shape and theme. The constructor first fixes the shape and
 * text transforms, then builds a ShapeFormatting for each non-deleted child (or master child), and
 * last looks up theme properties and the theme source. Geometry, line format, fill format and text
 * block are computed on first request and kept in fields; useTheme picks either a theme-driven or
 * a cell-driven resolver for line and fill. Resolving a line whose arrow or pattern value has low
 * byte 254 can append extra child formattings for arrow and connector shapes.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.AngleConverter;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.BlendPaint;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.FloatPath;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.ForeignImage;
import com.belvovio.metadata.internal.emf.context.ImageFormatDetector;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.ImageSize;
import com.belvovio.metadata.internal.emf.context.ImageSource;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.PaintSource;
import com.belvovio.metadata.internal.emf.context.PatternKey;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.SolidFill;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.TexturePaint;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.TransformMatrix;
import com.belvovio.metadata.internal.text.support.DoubleMath;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.formats.diagram.visio.system.support.TypeHelper;
import com.belvovio.metadata.internal.drawing.ColorParser;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;

// Internal class for resolving all shape formattings
class ShapeFormatting {

    private Page page;
    private Shape shape;
    /**
     * Resolved once in the constructor; the size getters, the flip transform, the image rectangle
     * and the text bounds all read it.
     */
    private XForm xForm;
    /**
     * Text transform resolved with this instance; getShapeTransform and computeTextBounds read it,
     * and the constructor may shift its Y pin for connectors.
     */
    private TextXForm textXForm;
    /**
     * True selects the shadow-cell branches in the fill and line resolvers, keeps at most one
     * geometry and hides the child list; every child, connector and arrow formatting this class
     * creates passes false.
     */
    private boolean grouped;
    private TransformMatrix matrix;
    private ShapeList childShapes;
    /**
     * Theme picked in resolveThemeProps; it stays null when the diagram has no themes, which turns
     * off useTheme and every other branch that tests it.
     */
    private ThemeColorResolver themeSource;
    /**
     * Shape theme cells merged with the page sheet's; it is assigned before themeSource, so a
     * non-null themeSource means this assignment has already run.
     */
    private ThemePropsStore themeProps;
    private ThemeResolver themeResolver;
    private TextBlock textBlock;
    /**
     * Filled on the first call to getGeometries and returned as is afterwards; nothing in this
     * class clears it.
     */
    private GeomCollection geometries;
    /**
     * Set by resolveLine or resolveLineStyle, and null until one of them runs; both assign it
     * before calling addArrowShape, which reads its color.
     */
    private LineFormat lineStyle;
    /**
     * Rendering scale of this formatting: 1 except on arrow children, where addArrowShape
     * overwrites it with 1 / invScale after construction.
     */
    private float scale = 1;
    /**
     * Set by resolveFill or resolveFillStyle on the first getFillFormat call; both create the
     * FillFormat before filling it in.
     */
    private FillFormat fillStyle;
    /**
     * Set to true only by computeTextBounds and never reset, so isTextWidthFit means something
     * only after getTextBounds has run at least once.
     */
    private boolean textWidthFit = false;

    private ShapeFormatting() {

    }

    /**
     * Work runs in a fixed order: the shape transform, then the text transform (which receives
     * this instance, with xForm already set), then the whole child subtree, then the theme lookup.
     * Each child is constructed right here, so building a top-level formatting builds formattings
     * for every non-deleted descendant.
     */
    public ShapeFormatting(Shape shape, Page page, boolean grouped) throws Exception {
        this.page = page;
        this.shape = shape;
        this.grouped = grouped;
        this.xForm = ShapeTransformBuilder.resolveXForm(this.shape);
        this.textXForm = ShapeTransformBuilder.resolveTextXForm(this.shape, this);
        //shift the text of connectors whose local pin is at the origin
        if (shape.isConnector() && shape.getXForm().getLocPinX().getValue() == 0 && shape.getXForm().getLocPinY().getValue() == 0) {
            // The 3.05 offset goes into the Y pin of the resolved text transform, not into the
            // shape's own XForm, and only when both LocPin values read exactly 0.
            textXForm.getPinY().setValue(textXForm.getPinY().getValue() + (3.05));
        }
        // Children are built before this shape's theme lookup; each child runs its own
        // resolveThemeProps on its own shape, so none of them reads this instance's theme fields.
        this.initChildren();
        resolveThemeProps();
    }

    public FontCollection getFonts() {
        return shape.getDiagram().getFonts();
    }

    public ColorEntryCollection getColorEntries() {
        return shape.getDiagram().getColors();
    }

    public TransformMatrix getMatrix() {
        return this.matrix;
    }

    /**
     * Both size getters narrow the XForm cell values to float, in whatever units those cells hold.
     */
    public float getWidth() {
        return (float) xForm.getWidth().getValue();
    }

    public float getHeight() {
        return (float) xForm.getHeight().getValue();
    }

    public TransformMatrix getTransform() {
        return ShapeTransformBuilder.transformFromForm(this.xForm);
    }

    public TransformMatrix getInverseTransform() {
        return ShapeTransformBuilder.rotationTransform(this.xForm);
    }

    public ShapeList getChildShapes() {
        // A grouped formatting returns a new empty list on each call, so anything added to that
        // result is not kept, although childShapes itself was still built by the constructor.
        if (grouped) {
            return new ShapeList();
        }
        return this.childShapes;
    }

    private void initChildren() throws Exception {
        // The list is replaced on each call; the constructor calls this once.
        childShapes = new ShapeList();
        // Master children are used only when the shape has no children of its own; if it has any,
        // the master's children are ignored even when the shape's list is shorter.
        if (shape.getShapes().getCount() == 0 && ((shape.getMasterShape() != null))) {
            //expand the master's children for no-children shapes, otherwise expand existing children
            for (Shape child : (Iterable<Shape>) shape.getMasterShape().getShapes()) {
                // In both branches children whose deleted state is 2 are skipped; each kept child
                // gets its own formatting with grouped false, which recurses into that child's own
                // children.
                if (child.getDeletedState() != 2) {
                    ShapeFormatting formatting = new ShapeFormatting(child, page, false);
                    childShapes.add(formatting);
                }
            }
        } else {
            for (Shape child : (Iterable<Shape>) shape.getShapes()) {
                if (child.getDeletedState() != 2) {
                    ShapeFormatting formatting = new ShapeFormatting(child, page, false);
                    childShapes.add(formatting);
                }
            }
        }
    }

    /**
     * The checks run in order and the first match decides. Example: fill type 0 on a shape with a
     * parent and shadow pattern 0 returns false even with geometry, while the same fill type on a
     * top-level non-group shape with geometry passes the first check and returns true at the
     * third. Calling this resolves and caches the fill format and the geometries.
     */
    public boolean needsRender() throws Exception {
        FillFormat fillFormat = getFillFormat();
        if (fillFormat.getFillType().getValue() == 0 && (shape.getParent() != null) && (fillFormat.getShadowPattern() == 0)) {
            return false;
        }
        if (fillFormat.getFillType().getValue() == 1 && !isGroup() && (shape.getParent() == null) && (getGeometries().getCount() > 0)) {
            return true;
        }
        if (fillFormat.getFillType().getValue() == 0 && !isGroup() && getGeometries().getCount() > 0) {
            return true;
        }
        // The last check accepts any positive shadow pattern, or fill type 2 with a non-zero
        // pattern on a shape without an applied theme whose shadow foreground is set, non-empty
        // and not equal by ARGB to Color2 black.
        if ((fillFormat.getShadowPattern() > 0) || ((fillFormat.getFillType().getValue() == 2) && fillFormat.getPattern() != 0 && !shape.isThemeApplied() && (fillFormat.getShadowForeground() != null) && !fillFormat.getShadowForeground().isEmpty() && fillFormat.getShadowForeground().toArgb() != Color2.getBlack().toArgb())) {
            return true;
        }
        return false;
    }

    public boolean isGroup() {
        return grouped;
    }

    public float getScale() {
        return scale;
    }

    public boolean isPicture() throws Exception {
        // Type 3 counts only when needsRender also holds, so asking this resolves the fill format
        // as a side effect.
        return needsRender() && shape.getType() == 3;
    }

    public boolean isLocked() {
        // The shape's own lock value 2 wins; the master's lock value 2 applies only when the
        // shape's own value is 0, so any other own value, such as 1, overrides a locked master.
        if (shape.getProtection().getLock().getValue() == 2) {
            return true;
        }
        if (((shape.getMasterShape() != null)) && shape.getMasterShape().getProtection().getLock().getValue() == 2 && shape.getProtection().getLock().getValue() == 0) {
            return true;
        }
        return false;
    }

    public boolean isSelectable() {
        return shape.isSelectable();
    }

    public GeomCollection getGeometries() throws Exception {
        if (this.geometries == null) {
            //a grouped shape uses only its first geometry that is not of range 2
            if (grouped && shape.getGeoms().getCount() > 1) {
                // With a master, the first inherited geometry whose RangeZ is not 2 is kept, and
                // if every inherited one has RangeZ 2 the collection stays empty. Without a
                // master, the first own geometry is taken with no RangeZ check.
                GeomCollection geoms = new GeomCollection(null);
                if ((shape.getMasterShape() != null)) {
                    for (Geom geomInherite : (Iterable<Geom>) InheriteHelper.inheritGeoms(shape)) {
                        if (geomInherite.getRangeZ().getValue() == 2) continue;
                        geoms.add(geomInherite);
                        break;
                    }
                } else {
                    geoms.add(shape.getGeoms().get(0));
                }
                geometries = geoms;
                return geometries;
            }
            // Example: a shape with no own geometry and a master with three takes the collection
            // the master's getter returns; a shape with two own geometries and a master with none
            // keeps its own; with both non-empty, InheriteHelper.inheritGeoms decides the result.
            if (shape.getGeoms().getCount() == 0) {
                if ((shape.getMasterShape() != null)) {
                    geometries = shape.getMasterShape().getGeoms();
                } else {
                    geometries = new GeomCollection(null);
                }
            } else if (shape.getGeoms().getCount() > 0 && ((shape.getMasterShape() == null) || (shape.getMasterShape().getGeoms().getCount() == 0))) {
                geometries = shape.getGeoms();
            } else if ((shape.getMasterShape() != null)) {
                geometries = InheriteHelper.inheritGeoms(shape);
            } else {
                geometries = new GeomCollection(null);
            }
            return geometries;
        } else {
            return geometries;
        }
    }

    public LineFormat getLineFormat() throws Exception {
        // The line resolvers may call getFillFormat and getGeometries and may construct arrow or
        // connector child formattings, so the first call can do a lot; later calls return the
        // cached object.
        if (this.lineStyle == null) {
            resolveLineStyle();
        }
        return lineStyle;
    }

    public FillFormat getFillFormat() throws Exception {
        // useTheme picks resolveFill or resolveFillStyle; either way the field is assigned before
        // the resolver finishes, so a nested getFillFormat call during resolution would see a
        // partly filled object.
        if (this.fillStyle == null) {
            resolveFillStyle();
        }
        return fillStyle;
    }

    public FloatPath getPath() throws Exception {
        // Unlike line and fill, the pen is rebuilt on every call, though it is built from the
        // cached line format.
        return this.resolvePath();
    }

    public PatternKey getEffect() throws Exception {
        // The brush is rebuilt on every call from the cached fill format, with the shadow looked
        // up again each time.
        return this.resolveEffect();
    }

    public ForeignImage getImage() throws Exception {
        // Image resolution, including the crop computation, reruns on each call.
        return this.resolveImage();
    }

    public TransformMatrix getFlipTransform() {
        // The matrix maps y to -y + height * 72; for height 2 that sends y 0 to 144 and y 144 to
        // 0, while x is unchanged.
        return new TransformMatrix(1, 0, 0, -1, 0, (float) xForm.getHeight().getValue() * 72);
    }

    public TransformMatrix getShapeTransform() {
        TransformMatrix transform = ShapeTransformBuilder.textFormTransform(textXForm, xForm);
        // Every ancestor up to the root is visited and each flipped one adds its own mirror, so
        // two ancestors both flipped in X mirror the text twice.
        for (Shape current = shape.getParent(); current != null; current = current.getParent()) {
            XForm tform = current.getXForm();
            if (tform != null && (!tform.isEmpty())) {
                // The X mirror is followed by a shift of the shape's own TextXForm width times 72
                // when that width is defined, otherwise the shape width times 72; the Y mirror
                // always shifts by the shape height times 72.
                if (tform.getFlipX().getValue() == 2) ///FlipX
                {
                    transform.prepend(new TransformMatrix(-1, 0, 0, 1, 0, 0));
                    if (!this.getShape().getTextXForm().getWidth().isUndefined()) {
                        transform.translate(-((float) this.getShape().getTextXForm().getWidth().getValue()) * 72, 0);
                    } else {
                        transform.translate(-((float) xForm.getWidth().getValue()) * 72, 0);
                    }
                }
                if (tform.getFlipY().getValue() == 2) ///FlipY
                {
                    transform.prepend(new TransformMatrix(1, 0, 0, -1, 0, 0));
                    transform.translate(0, -((float) (xForm.getHeight().getValue() * 72)));
                }
            }
        }
        return transform;
    }

    public float getTextInsetLeft() throws Exception {
        // The left inset equals the left margin, or 0 when it is unset.
        TextBlock block = this.loadTextBlock();
        return (block != null && !block.getLeftMargin().isUndefined()) ? (float) block.getLeftMargin().getValue() : 0;
    }

    public Matrix getTextBounds() throws Exception {
        // Also sets textWidthFit as a side effect; see computeTextBounds.
        return this.computeTextBounds();
    }

    boolean isTextWidthFit() {
        return textWidthFit;
    }

    public Text getText() {
        // Recomputed on each call; it can be null when neither the shape nor its master supplies
        // text under the rules in resolveText.
        return this.resolveText();
    }

    public TextBlock getTextBlock() throws Exception {
        return this.loadTextBlock();
    }

    public Color2 getTextColor() throws Exception {
        // The color comes from the text block's background cell, parsed against the diagram
        // colors; an unset background or a missing text block gives transparent.
        TextBlock txtBlock = this.loadTextBlock();
        if (txtBlock != null && (!txtBlock.getBackground().isUndefined())) {
            return ValueResolver.parseTextColor(txtBlock.getBackground().getValue(), shape.getDiagram().getColors());
        } else {
            return Color2.getTransparent();
        }
    }

    public float getScaleFactor() {
        // Without a page the factor is 1; otherwise it is page scale divided by drawing scale,
        // e.g. page scale 1 and drawing scale 4 give 0.25. A drawing scale of 0 yields an infinite
        // or NaN float.
        if (page == null) {
            return 1;
        }
        return (float) (page.getPageSheet().getPageProps().getPageScale().getValue() / page.getPageSheet().getPageProps().getDrawingScale().getValue());
    }

    public TransformMatrix getOffsetTransform() throws Exception {
        return ShapeTransformBuilder.shapeTransform(this, page);
    }

    public PaintSource getShadowEffect() {
        return this.resolveShadow();
    }

    Shape getShape() {
        return shape;
    }

    Page getPage() {
        return this.page;
    }

    ThemeResolver getThemeResolver() throws Exception {
        // Created on first use and reused; useTheme reaches this only when themeSource is set, so
        // asking whether to use the theme can already build the resolver.
        if (themeResolver == null)
            themeResolver = new ThemeResolver(this.getShape());
        return themeResolver;
    }

    public boolean isPlainShape() {
        // Only group shapes qualify, and only with theme properties present: either the shape and
        // its master (if any) have no characters and the vertical-align theme cell is not 1, or
        // the fill-foreground theme cell is 37. With themeProps null the result is false.
        if (shape.isGroup() &&
                (((shape.getChars().getCount() == 0 &&
                        themeProps != null && themeProps.getVerticalAlign().getValue() != 1 &&
                        (shape.getMasterShape() == null ||
                                shape.getMasterShape().getChars().getCount() == 0)) ||
                        (themeProps != null
                                && themeProps.getFillForeground().getValue() == 37)))) {
            return true;
        }
        return false;
    }

    public Char getThemedChar(int idx) throws Exception {

        // The false flag is passed straight to InheriteHelper.inheritChar, and the Char it returns
        // is then edited in place by the steps below.
        Char ch = InheriteHelper.inheritChar(idx, this.shape, false);

        if (ch == null) {
            return null;
        }

        // A themed color is replaced by the theme resolver's text color, written back as a formula
        // string.
        if (ch.getColor().isThemed()) {
            ch.getColor().setValue(FormulaText.toFormula(getThemeResolver().getTextColor()));
        }

        // For the Asian, Latin and complex fonts alike, the literal name "Themed" is swapped for
        // the font scheme's matching face; the id is updated only when the diagram's font list
        // holds that name, otherwise the old id stays.
        if ("Themed".equals(ch.getAsianFont().getValue())) {
            ch.getAsianFont().setValue(getThemeResolver().getThemeData().getFontScheme().getEastAsianFont());
            if (shape.getDiagram() != null) {
                Font font = shape.getDiagram().getFonts().findByName(ch.getAsianFont().getValue());
                if (font != null) {
                    ch.getAsianFontId().setValue(font.getId());
                }
            }
        }
        if ("Themed".equals(ch.getFont().getValue())) {
            ch.getFont().setValue(getThemeResolver().getThemeData().getFontScheme().getLatinFont());
            if (shape.getDiagram() != null) {
                Font font = shape.getDiagram().getFonts().findByName(ch.getFont().getValue());
                if (font != null) {
                    ch.getFontId().setValue(font.getId());
                }
            }
        }
        if ("Themed".equals(ch.getComplexFont().getValue())) {
            ch.getComplexFont().setValue(getThemeResolver().getThemeData().getFontScheme().getComplexFont());
            if (shape.getDiagram() != null) {
                Font font = shape.getDiagram().getFonts().findByName(ch.getComplexFont().getValue());
                if (font != null) {
                    ch.getComplexFontId().setValue(font.getId());
                }
            }
        }

        return ch;
    }

    public Char getResolvedChar(int idx) throws Exception {
        // When the theme path applies, getThemedChar handles the char and none of the steps below
        // run.
        if (useTheme()) {
            return getThemedChar(idx);
        }

        // Records whether applyCharColor ran; the accent step needs it true, while the
        // scheme-color and themed-font steps below run only when it is false.
        boolean bThemeVal = false;
        boolean bIsTheme = isThemeMode();

        // Unlike getThemedChar, this uses the inheritChar overload without the flag.
        Char ch = InheriteHelper.inheritChar(idx, this.shape);

        // shouldApplyChar returns true only with a non-null themeSource, so the call below always
        // has a theme to use.
        if (shouldApplyChar(ch, bIsTheme, idx)) {
            themeSource.applyCharColor(ch, themeProps, bIsTheme);
            bThemeVal = true;
        }

        // Accent colors apply only after the theme color was applied and left the char exactly
        // "#000000", and only when the fill-foreground theme cell is 65535.
        if (ch != null && "#000000".equals(ch.getColor().getValue()) && themeSource != null && themeProps.getFillForeground().getValue() == 65535 && bThemeVal) {
            applyAccentToChar(ch);
        }
        if (ch != null) {
            // First special case: TextAlign and MarginTop theme cells both 101, the shape's own
            // Char at idx with an undefined color, and an inherited color that is null, "0" or
            // "Themed" give the fixed color #4F88BB. Otherwise the next branch needs a defined
            // char size, a theme source, a master text background other than #ffffff (if there is
            // a master), and either the shape's own char color missing or themed, or one of the
            // master-based cases.
            if (themeProps != null && themeProps.getTextAlign().getValue() == 101 && themeProps.getMarginTop().getValue() == 101 && shape.getChars().getCount() > idx && shape.getChars().get(idx).getColor().isUndefined() &&
                    (ch.getColor() == null || "0".equals(ch.getColor().getValue()) || "Themed".equals(ch.getColor().getValue()))) {
                ch.getColor().setValue("#4F88BB");
            } else if (((shape.getChars().getCount() > idx && (shape.getChars().get(idx) != null && (getShape().getChars().get(idx).getColor().isUndefined() || shape.getChars().get(idx).getColor().isThemed()))) || (ch.getColor().isThemed() && (shape.getMasterShape() != null) && (shape.getParent() != null)) || ((shape.getChars().getCount() == 0 && (shape.getMasterShape() != null) && (shape.getMasterShape().getChars().getCount() == 1) && shape.getLine().getColor().isUndefined() && getShape().getMasterShape().getChars().get(0).getColor().isUndefined()))) &&
                    !ch.getSize().isUndefined()
                    && ((shape.getMasterShape() == null) || (shape.getMasterShape() != null) && !"#ffffff".equals(shape.getMasterShape().getTextBlock().getBackground().getValue())) && themeSource != null) {
                //text style in grouped multi-theme shapes
                if ((((themeProps.getLineWeight().getValue() == 33) && (ch.getStyle().getValue() & 1) == 0) ||
                        ((themeProps.getLineWeight().getValue() == 65534) && (shape.getChars().getCount() > 0) && (themeSource.getThemeData().getIndex() == 33)) ||
                        (themeProps.getLineWeight().getValue() == 43) ||
                        ((themeProps.getLineWeight().getValue() == 34) && (shape.getMasterShape() != null) && shape.getMasterShape().getLayout().getStyle().getValue() != 2) ||
                        (themeProps.getLineWeight().getValue() == 35) || (themeProps.getLineWeight().getValue() == 59))
                        && !bThemeVal) {
                    // The scheme text color applies only when no theme color was applied earlier
                    // and the LineWeight theme cell is 43, 35 or 59, or 33 with style bit 1 clear,
                    // or 65534 with own characters and theme index 33, or 34 when the master's
                    // layout style is not 2.
                    Color2 color = themeSource.getColorScheme().getTextColor();
                    ch.getColor().setValue(FormulaText.toFormula(color));
                }
                if ((shape.getMasterShape() != null) && shape.getMasterShape().getChars().getCount() == 1 && shape.getMasterShape().getChars().get(0).getColor().isThemed() &&
                        shape.getUsers().getByName("BackCharColor") != null) {
                    // A BackCharColor user cell overrides the color when the master has exactly
                    // one char with a themed color; it runs after the scheme color above and so
                    // wins over it.
                    ch.getColor().setValue(shape.getUsers().getByName("BackCharColor").getValueCell().getVal());
                }
            }
        }

        // Fonts are checked against the inherited char collection, which is fetched separately
        // from the single Char resolved above.
        CharCollection sChar = InheriteHelper.inheritChars(shape);
        //if a part of char is theme dependent
        if (sChar.getCount() > idx && ch != null) {
            // The font step runs only when idx lies inside the inherited collection and a Char was
            // resolved; otherwise the fonts stay as inherited.
            Char sCh = sChar.get(idx);
            if ("Themed".equals(sCh.getAsianFont().getValue()) && "Themed".equals(sCh.getFont().getValue()) && !bThemeVal) {
                //inherit themed font
                if (themeSource != null) {
                    // With a theme, the Latin face of the font scheme is used and its id looked up
                    // by name; an unknown name leaves the old id.
                    ch.getFont().setValue(themeSource.getThemeData().getFontScheme().getLatinFont());
                    if (shape.getDiagram() != null) {
                        Font font = shape.getDiagram().getFonts().findByName(ch.getFont().getValue());
                        if (font != null) {
                            ch.getFontId().setValue(font.getId());
                        }
                    }
                } else {
                    if (shape.getDiagram() != null) {
                        //unstyled shape, using stylesheet 0 instead
                        ch.getFontId().setValue(shape.getDiagram().getStyleSheets().get(0).getChars().get(0).getFontId().getValue());
                        ch.getFont().setValue(shape.getDiagram().getStyleSheets().get(0).getChars().get(0).getFont().getValue());
                    }
                }
            } else if ("Themed".equals(ch.getFont().getValue()) /*theme dependent font*/ && (ch.getFontId().getValue() == Integer.MIN_VALUE) /*font not set in the shape*/) {
                // Example: a char with font "Themed" and id Integer.MIN_VALUE takes the id and
                // name of the char at the same index in the inherited collection, which may itself
                // still read "Themed".
                ch.getFontId().setValue(sCh.getFontId().getValue());
                ch.getFont().setValue(sCh.getFont().getValue());
            }
        }

        return ch;
    }

    public Para getParagraph(int idx) throws Exception {
        return InheriteHelper.inheritPara(idx, this.shape);
    }

    public TabCollection getTabs(int idx) throws Exception {
        return InheriteHelper.inheritTabs(idx, this.shape);
    }

    public double getMaxCharSize(float defValue) {
        // Only the shape's own Char rows are scanned, so inherited sizes are ignored; with no
        // rows, or all sizes 0 or below, defValue is returned without scaling.
        double result = 0;
        for (Char ch : (Iterable<Char>) shape.getChars()) {
            if (ch.getSize().getValue() > result) {
                result = ch.getSize().getValue();
            }
        }
        if (result == 0) {
            return defValue;
        }
        // The maximum is divided by page scale over drawing scale. Example: max 0.125 with page
        // scale 1 and drawing scale 2 gives k 0.5 and a result of 0.25.
        double k = 1;
        if (this.page != null) {
            k = 1 / this.page.getPageSheet().getPageProps().getDrawingScale().getValue() * this.page.getPageSheet().getPageProps().getPageScale().getValue();
        }
        return result / k;
    }

    public Field getField(int field) {
        // The shape's own field is returned when it has a non-empty formula result or is
        // non-empty, holds a value, and one of several value or char-format cases holds; it is
        // also returned whenever there is no master, even if null. Otherwise the lookup falls
        // through to the master.
        Field fld = shape.getFields().findByIndex(field);

        //add inherit logic when field is not set in shape, but inherited from user vars in master shape
        if (fld != null && (!StringHelper.equalsNullSafe(fld.getValueCell().getFormula().getResult(), "") || !fld.isEmpty()) &&
                fld.getValueCell().getVal() != null && (!StringHelper.equalsNullSafe(fld.getValueCell().getVal(), "") || (!"Inh".equals(fld.getValueCell().getFormula().getExpression())) ||
                (shape.getChars().getCount() != 0 && "#000000".equals(shape.getChars().get(0).getColor().getValue()) && shape.getChars().get(0).getStyle().getValue() != 34 &&
                        (!"#000000".equals(shape.getChars().get(0).getColor().getValue()) || !"Segoe UI".equals(shape.getChars().get(0).getFont().getValue()))) ||
                "null".equals(fld.getValueCell().getFormula().getResult()))
                || ((shape.getMasterShape() == null))) {
            return fld;
        }

        // Reaching here means a master exists. The shape's own field is still preferred when its
        // formula is Inh, the master's formula refers to User.ValueText and the shape's ValueText
        // user cell is an empty string; in every other case the master's field at that index,
        // possibly null, is returned.
        Field srcFld = shape.getMasterShape().getFields().findByIndex(field);
        if (srcFld != null && srcFld.getValueCell().getFormula().getExpression() != null &&
                fld != null && "Inh".equals(fld.getValueCell().getFormula().getExpression()) && srcFld.getValueCell().getFormula().getExpression().indexOf("User.ValueText") != -1) {
            User userVariable = shape.getUsers().getByName("ValueText");
            if (userVariable != null && "".equals(userVariable.getValueCell().getVal())) {
                return fld;
            }
        }

        return srcFld;
    }

    private void resolveLine() throws Exception {
        // Theme-driven line: cells marked themed take their values from the theme resolver's line
        // defaults instead of the inherited cells.
        Line ln = InheriteHelper.inheritLine(shape, false);

        ThemeDefaults def = getThemeResolver().getLineDefaults();
        lineStyle = new LineFormat();

        // A grouped shape whose fill-foreground theme cell is 65535 gets pattern 0 for a themed
        // pattern instead of the theme default.
        if (grouped && (themeProps != null) && (themeProps.getFillForeground().getValue() == 65535) && ln.getPattern().isThemed()) {
            lineStyle.setPattern(0);
        } else {
            lineStyle.setPattern(ln.getPattern().isThemed() ? def.getPattern() : ln.getPattern().getValue());
        }
        lineStyle.setRounding(ln.getRounding().getValue()); //rounding, 0 = sharp, 1 = round
        // A themed weight is the default weight divided by 914400; an explicit weight is used as
        // stored.
        lineStyle.setWeight(ln.getWeight().isThemed() ? def.getWeight() / 914400f : (float) ln.getWeight().getValue());
        // A formula containing "pt" replaces the weight with FormulaEvaluator.parseLength of the
        // whole expression, even when the weight was themed; the test reads the shape's own line
        // cell, not the inherited one.
        if (shape.getLine().getWeight().getFormula().getExpression().indexOf("pt") != -1) {
            //"GUARD(Sheet.145!LineWeight<4pt,Sheet.145!LineWeight)" like issue needs treating
            lineStyle.setWeight((float) FormulaEvaluator.parseLength(shape.getLine().getWeight().getFormula().getExpression()));
        }
        // Negative dash lengths are clamped to 0.
        lineStyle.setDashLength((float) ln.getDashLength().getValue()); //dash length
        if (lineStyle.getDashLength() < 0) {
            lineStyle.setDashLength(0);
        }
        // LineMode 2 maps to 0 and every other value to 2.
        lineStyle.setLineMode(ln.getLineMode().getValue() == 2 ? 0 : 2);//Line vs no line
        //begin arrow rel
        lineStyle.setBeginArrow(!ln.getBeginArrow().isUndefined() && !ln.getBeginArrow().isThemed() ? ln.getBeginArrow().getValue() : def.getBeginArrow());
        //end arrow rel
        lineStyle.setEndArrow(!ln.getEndArrow().isUndefined() && !ln.getEndArrow().isThemed() ? ln.getEndArrow().getValue() : def.getEndArrow());
        // Arrow ends fall back to the theme defaults when undefined or themed, while arrow sizes
        // are copied without any fallback.
        lineStyle.setBeginArrowSize(ln.getBeginArrowSize().getValue());
        lineStyle.setEndArrowSize(ln.getEndArrowSize().getValue());

        // A non-grouped line parses its own color first and then replaces a "Themed" value with
        // the theme resolver's line color.
        if (!grouped) {
            lineStyle.setColor(ValueResolver.parseColor(ln.getColor().getValue(), this.shape.getDiagram().getColors()));
            if ("Themed".equals(ln.getColor().getValue())) {
                lineStyle.setColor(getThemeResolver().getLineColor());
            }
        } else {
            //in case of grouped, line copies fill
            FillFormat fillFormat = getFillFormat();
            // Grouped lines take the fill foreground unless the fill pattern is 0, which gives
            // transparent; this makes getLineFormat depend on getFillFormat.
            lineStyle.setColor(fillFormat.getPattern() == 0 ? Color2.getTransparent() : fillFormat.getForeground());
        }

        //Render arrows
        if ((lineStyle.getBeginArrow() & 0xFF) == 254 && getGeometries().getCount() > 0 && getGeometries().get(0).getRows().getCount() > 1) {
            // Arrows are added only when the low byte of the arrow value is 254 and the first
            // geometry has more than one row; the arrow child captures the line color as it stands
            // now, before the rounding and alpha steps below.
            addArrowShape(ln, true);
        }

        if ((lineStyle.getEndArrow() & 0xFF) == 254 && getGeometries().getCount() > 0 && getGeometries().get(0).getRows().getCount() > 1) {
            addArrowShape(ln, false);
        }

        if ((lineStyle.getPattern() & 0xFF) == 254 && getGeometries().getCount() > 0 && getGeometries().get(0).getRows().getCount() > 1) {
        }

        // Rounding value 1 makes the line transparent, overriding any color chosen above.
        if (ln.getRounding().getValue() == 1) {
            this.lineStyle.setColor(Color2.getTransparent());
        }

        // Alpha is recomputed only for fully opaque colors: transparency 0.25 gives (int)(255 -
        // 63.75) = 191, and any result outside 0 to 255, e.g. 510 from transparency -1, falls back
        // to 255.
        if ((lineStyle.getColor().getA() & 0xFF) == 255) {
            int a = (int) (255 - lineStyle.getTransparency() * 255);
            if (a > 255 || a < 0) {
                a = 255;
            }
            lineStyle.setColor(Color2.fromArgb(a, lineStyle.getColor()));
        }

    }

    private boolean useTheme() throws Exception {
        // A 65535 fill-foreground theme cell without a theme of id 65535 in the diagram forces the
        // cell-driven path. Otherwise the theme path needs a theme source, an enabled resolver and
        // theme properties, tested in that order.
        if (((themeProps != null) && (themeProps.getFillForeground().getValue() == 65535)) &&
                shape.getDiagram().getThemes().findById(65535) == null) {
            return false;
        }
        return ((themeSource != null) && (getThemeResolver().isEnabled()) &&
                (themeProps != null));
    }

    private boolean shouldApplyChar(Char ch, boolean isThemed, int idx) {
        // an explicitly colored Char of the shape itself keeps its color
        if (shape.getChars().getCount() > idx && !shape.getChars().get(idx).getColor().isUndefined() && !shape.getChars().get(idx).getColor().isThemed()) {
            return false;
        }
        // Beyond that, the inherited char must exist and have an undefined, "0",
        // themed-in-theme-mode or THEMEVAL() color. Then either a master exists and its char rows,
        // layout, theme and lock cells match one of several cases, or variant style bit 2 or theme
        // mode is on, with own characters (or variant style 3) and a "0" or themed color. A theme
        // source is required in every case.
        return ch != null
                && (ch.getColor().isUndefined() || "0".equals(ch.getColor().getValue()) || isThemed && ch.getColor().isThemed()
                || "THEMEVAL()".equals(ch.getColor().getFormula().getExpression()))
                && (shape.getMasterShape() != null
                && (shape.getMasterShape().getChars().getCount() == 0 && ch.getColor().isThemed()
                || shape.getMasterShape().getChars().getCount() > idx
                && (shape.getMasterShape().getLayout().getStyle().getValue() != 2 || shape.getMasterShape().getThemeProps() == null
                || shape.getMasterShape().getThemeProps().getLineWeight().getValue() != 34)
                && (shape.getMasterShape().getChars().get(idx).getColor().isThemed()
                || themeProps != null && themeProps.getMarginTop().getValue() == 1
                || (shape.getMasterShape().getThemeProps().getVariantStyle().getValue() == 6 && shape.getMasterShape().getProtection().getGroupLock().getValue() != 8
                || shape.getFill().getFillType().getValue() == 2 && shape.getThemeProps().getMarginTop().getValue() == 1)
                && shape.getMasterShape().getChars().get(idx).getColor().isUndefined()
                || (shape.getMasterShape().getThemeProps().getVariantStyle().getValue() & 2) != 0 && shape.getMasterShape().getProtection().getThemeLock().getValue() == 2
                || "".equals(shape.getMasterShape().getChars().get(idx).getColor().getValue())
                && !shape.getMasterShape().getChars().get(idx).getFontId().isUndefined()
                && !shape.getMasterShape().getChars().get(idx).getLanguage().isUndefined()))
                || ((shape.getThemeProps().getVariantStyle().getValue() & 2) != 0 || isThemed)
                && (shape.getChars().getCount() > 0 || shape.getThemeProps().getVariantStyle().getValue() == 3)
                && ("0".equals(ch.getColor().getValue()) || ch.getColor().isThemed()))
                && themeSource != null;
    }

    /**
     * Reads lineStyle.isThemedColor, so it must run after lineStyle is assigned, as in
     * resolveLineStyle. A true result makes resolveLineStyle apply the theme line color. It needs
     * a non-grouped shape, a non-zero pattern, a themed color whose formula is empty, Inh or holds
     * THEMEVAL(), one of several fill or user-cell cases, a theme source, a LineColor theme cell
     * above 0 and not 65534, a non-plain shape, and master cells outside the excluded lock and
     * behavior combinations.
     */
    private boolean shouldApplyLine(Line ln) {
        //apply theme if explicitly set or contains THEMEVAL formula
        return ((!grouped && ((ln.getPattern().getValue() != 0) && (lineStyle.isThemedColor() || ln.getColor().isThemed()) &&
                (ln.getColor().getFormula().isEmpty() || "Inh".equals(ln.getColor().getFormula().getExpression()) || ln.getColor().getFormula().getExpression().indexOf("THEMEVAL()") != -1) &&
                (shape.getFill().getForeground().isUndefined() ||
                        (!shape.getFill().getBackground().isUndefined() && shape.getThemeProps().getSchemeIndex().isUndefined()) ||
                        ((shape.getMasterShape() != null) && ("#ffffff".equals(shape.getMasterShape().getTextBlock().getBackground().getValue()) || shape.getMasterShape().getLayout().getMode().getValue() == 2)) ||
                        (shape.getUsers().getByName("BackLineColor") != null) ||
                        ("#ffffff".equals(shape.getFill().getForeground().getValue()) && (shape.getProtection().getLockValue().getValue() == 0.01))) &&
                themeSource != null &&
                (themeProps.getLineColor().getValue() > 0) && (themeProps.getLineColor().getValue() != 65534)
                && !isPlainShape() &&
                ((((shape.getMasterShape() == null)))
                        || (shape.getMasterShape().getChars().getCount() != 1 || (shape.getParent() == null)
                        || shape.getMasterShape().getBehavior().getMode().getValue() != 2
                        || shape.getMasterShape().getThemeProps().getConnectorStyle().getValue() != 2)) &&
                (((shape.getMasterShape() == null))
                        || shape.getMasterShape().getProtection().getThemeLock().getValue() != 2))
        ));
    }

    /**
     * Only styleIndex 10, i.e. style index 11, is handled: with the flag set and an empty line
     * color, the first user cell named msvThemeAccentColor on the referenced master's first shape
     * supplies the color. Any exception, for example from a shape without a style, is caught and
     * leaves the line color as it was.
     */
    private void applyAccentColor(boolean bNotThemed) {
        try {
            String formula = themeProps.getFillForeground().getFormula().getExpression();
            int styleIndex = shape.getStyle().getIndex() - 1;
            if (formula.indexOf("USE") != -1) {
                int startIndex = formula.indexOf("{");
                int endIndex = formula.indexOf("}");
                if (startIndex != -1 && endIndex != -1) {
                    // The master id is the text strictly between the first { and the first }; e.g.
                    // a formula containing {ABC} yields ABC.
                    String masterId = formula.substring(startIndex + 1, (startIndex + 1) + ((endIndex - startIndex - 1)));
                    Master m = shape.getDiagram().getMasters().findByUniqueId(masterId);
                    if (m != null) {
                        for (User user : (Iterable<User>) m.getShapes().get(0).getUsers()) {
                            switch (styleIndex) {
                                case 10:
                                    if (bNotThemed && (lineStyle.getColor().isEmpty()) && (user.getName().equals("msvThemeAccentColor"))) {
                                        lineStyle.setColor(ColorParser.parse(user.getValueCell().getVal()));
                                        return;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException rntExc) {

        } catch (Exception e) {

        }
    }

    private void resolveLineStyle() throws Exception {
        // When useTheme holds, resolveLine replaces this whole method.
        if (useTheme()) {
            resolveLine();
            return;
        }
        // Cell-driven line: the inherited cells are copied directly and theme colors are patched
        // in afterwards.
        Line line = InheriteHelper.inheritLine(shape);
        GeomCollection geometries = getGeometries();
        lineStyle = new LineFormat();
        lineStyle.setPattern(line.getPattern().getValue());
        lineStyle.setRounding(line.getRounding().getValue()); //rounding, 0 = sharp, 1 = round

        lineStyle.setWeight((float) line.getWeight().getValue());

        // The pt formula is read from the shape's own line; without it, an undefined inherited
        // weight becomes 0.01.
        if (shape.getLine().getWeight().getFormula().getExpression().indexOf("pt") != -1) {
            //"GUARD(Sheet.145!LineWeight<4pt,Sheet.145!LineWeight)" like issue needs treating
            lineStyle.setWeight((float) FormulaEvaluator.parseLength(shape.getLine().getWeight().getFormula().getExpression()));
        } else if (line.getWeight().isUndefined()) {
            lineStyle.setWeight(0.01f);
        }
        lineStyle.setDashLength((float) line.getDashLength().getValue()); //dash length
        if (lineStyle.getDashLength() < 0) {
            lineStyle.setDashLength(0);
        }
        lineStyle.setLineMode(line.getLineMode().getValue() == 2 ? 0 : 2); //Line vs no line
        //begin arrow rel
        lineStyle.setBeginArrow(line.getBeginArrow().isUndefined() ? 0 : line.getBeginArrow().getValue());
        //end arrow rel
        lineStyle.setEndArrow(line.getEndArrow().isUndefined() ? 0 : line.getEndArrow().getValue());
        lineStyle.setBeginArrowSize(line.getBeginArrowSize().getValue());
        lineStyle.setEndArrowSize(line.getEndArrowSize().getValue());

        // LineMode 1 with both arrow values 0 gives line kind 2; other combinations leave the kind
        // unchanged.
        if (line.getLineMode().getValue() == 1 && line.getBeginArrow().getValue() == 0 && line.getEndArrow().getValue() == 0) {
            //group line
            lineStyle.setLineKind(2);
        }

        if (!grouped) {
            // Without a diagram the color is not parsed here, so it stays whatever the new
            // LineFormat holds.
            if (shape.getDiagram() != null) {
                lineStyle.setColor(ValueResolver.parseColor(line.getColor().getValue(), shape.getDiagram().getColors()));
            }
            // A "Themed" color turns black when there is no theme source, when the fill foreground
            // is white or unset over a black background, or when the shape has a theme applied.
            if ("Themed".equals(line.getColor().getValue())
                    && (themeSource == null
                    || (shape.getFill() != null && ("#ffffff".equals(shape.getFill().getForeground().getValue()) || shape.getFill().getForeground().isUndefined()) && "#000000".equals(shape.getFill().getBackground().getValue()))
                    || shape.isThemeApplied()
            )) {
                lineStyle.setColor(Color2.getBlack());
            }
        } else {//in case of grouped, line copies fill
            // Grouped lines copy the fill foreground as is, without the pattern-0 transparency
            // used in resolveLine.
            lineStyle.setColor(getFillFormat().getForeground());
        }

        // The result, true when the theme line color should apply, is also handed to
        // applyAccentColor as its flag.
        boolean bNotThemed = this.shouldApplyLine(line);
        if (bNotThemed) {
            themeSource.applyLineColor(lineStyle, themeProps, isThemeMode());
        }

        // With a 65535 fill-foreground theme cell, a color that is still themed may be replaced by
        // a master accent color.
        if (((lineStyle.isThemedColor())) && (themeSource != null) && themeProps.getFillForeground().getValue() == 65535) {
            applyAccentColor(bNotThemed);
        }
        if (grouped && themeSource != null) {
            themeSource.applyGroupLineColor(lineStyle, themeProps);
        }

        // A THEMEVAL("LineWeight" formula together with a defined vertical-align theme cell lets
        // the theme source adjust the weight from that cell's value.
        if (themeSource != null && !themeProps.getVerticalAlign().isUndefined() && line.getWeight().getFormula().getExpression().indexOf("THEMEVAL(\"LineWeight\"") != -1) {
            themeSource.applyLineWeight(lineStyle, themeProps.getVerticalAlign().getValue());
        }

        //Render arrows
        if ((lineStyle.getBeginArrow() & 0xFF) == 254 && geometries.getCount() > 0 && geometries.get(0).getRows().getCount() > 1) {
            addArrowShape(line, true);
        }

        if ((lineStyle.getEndArrow() & 0xFF) == 254 && geometries.getCount() > 0 && geometries.get(0).getRows().getCount() > 1) {
            addArrowShape(line, false);
        }
        //apply arrows as pointed lines

        if ((lineStyle.getPattern() & 0xFF) == 254 && (shape.getDiagram() != null) && (shape.getDiagram().isXmlFormat() &&
                geometries.getCount() > 0 && geometries.get(0).getRows().getCount() > 1)) {
            // Connector children along the path are added only for XML-format diagrams with
            // pattern low byte 254 and a first geometry of more than one row; see applyArrows.
            applyArrows(line);
        }

        // A solid pattern (low byte 1) with line mode 2, no own end arrow and a theme source gets
        // end arrow 4 when the master's group, move, size and rotate locks are all 2.
        if ((lineStyle.getPattern() & 0xFF) == 1 && lineStyle.getLineMode() == 2 && shape.getLine().getEndArrow().isUndefined() && themeSource != null) {
            if ((shape.getMasterShape() != null) && shape.getMasterShape().getProtection().getGroupLock().getValue() == 2 && shape.getMasterShape().getProtection().getMoveLock().getValue() == 2
                    && shape.getMasterShape().getProtection().getSizeLock().getValue() == 2 && shape.getMasterShape().getProtection().getRotateLock().getValue() == 2) {
                lineStyle.setEndArrow(4);
            }
        }

        // Rounding and the alpha step below follow the same rules as in resolveLine, including the
        // fallback to 255.
        if (line.getRounding().getValue() == 1) {
            this.lineStyle.setColor(Color2.getTransparent());
        }
        //apply transparency from stylesheet shapes
        if ((lineStyle.getColor().getA() & 0xFF) == 255) {
            int a = (int) (255 - lineStyle.getTransparency() * 255);
            if (a > 255 || a < 0) {
                a = 255;
            }
            lineStyle.setColor(Color2.fromArgb(a, lineStyle.getColor()));
        }
    }

    /**
     * Bounds are taken over every row of every geometry: MoveTo, LineTo and PolylineTo coordinates
     * directly, RelMoveTo and RelLineTo scaled by w and h. Example: a RelLineTo x of 0.5 with w 4
     * contributes 2.
     */
    private Matrix computePathBounds(float w, float h) throws Exception {
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        boolean boundsInvalid = false;
        for (Geom g : (Iterable<Geom>) this.getGeometries()) {
            for (PathSegment segment : (Iterable<PathSegment>) g.getRows()) {
                if (segment instanceof MoveTo) {
                    minY = Math.min(minY, TypeHelper.tryCast(segment, MoveTo.class).getY().getValue());
                    maxY = Math.max(maxY, TypeHelper.tryCast(segment, MoveTo.class).getY().getValue());
                    minX = Math.min(minX, TypeHelper.tryCast(segment, MoveTo.class).getX().getValue());
                    maxX = Math.max(maxX, TypeHelper.tryCast(segment, MoveTo.class).getX().getValue());
                } else if (segment instanceof LineTo) {
                    minY = Math.min(minY, TypeHelper.tryCast(segment, LineTo.class).getY().getValue());
                    maxY = Math.max(maxY, TypeHelper.tryCast(segment, LineTo.class).getY().getValue());
                    minX = Math.min(minX, TypeHelper.tryCast(segment, LineTo.class).getX().getValue());
                    maxX = Math.max(maxX, TypeHelper.tryCast(segment, LineTo.class).getX().getValue());
                } else if (segment instanceof RelLineTo) {
                    minY = Math.min(minY, TypeHelper.tryCast(segment, RelLineTo.class).getY().getValue() * h);
                    maxY = Math.max(maxY, TypeHelper.tryCast(segment, RelLineTo.class).getY().getValue() * h);
                    minX = Math.min(minX, TypeHelper.tryCast(segment, RelLineTo.class).getX().getValue() * w);
                    maxX = Math.max(maxX, TypeHelper.tryCast(segment, RelLineTo.class).getX().getValue() * w);
                } else if (segment instanceof RelMoveTo) {
                    minY = Math.min(minY, TypeHelper.tryCast(segment, RelMoveTo.class).getY().getValue() * h);
                    maxY = Math.max(maxY, TypeHelper.tryCast(segment, RelMoveTo.class).getY().getValue() * h);
                    minX = Math.min(minX, TypeHelper.tryCast(segment, RelMoveTo.class).getX().getValue() * w);
                    maxX = Math.max(maxX, TypeHelper.tryCast(segment, RelMoveTo.class).getX().getValue() * w);
                } else if (segment instanceof PolylineTo) {
                    minY = Math.min(minY, TypeHelper.tryCast(segment, PolylineTo.class).getY().getValue());
                    maxY = Math.max(maxY, TypeHelper.tryCast(segment, PolylineTo.class).getY().getValue());
                    minX = Math.min(minX, TypeHelper.tryCast(segment, PolylineTo.class).getX().getValue());
                    maxX = Math.max(maxX, TypeHelper.tryCast(segment, PolylineTo.class).getX().getValue());
                } else {
                    // Any other row type discards the collected extent and the whole-shape box is
                    // returned instead.
                    boundsInvalid = true;
                }
            }
        }
        // With no rows at all the sentinels are still in place, so the same whole-shape fallback
        // is used, where a width or height that rounds to 0 becomes 1.
        if (maxY == -Double.MAX_VALUE || minY == Double.MAX_VALUE || maxX == -Double.MAX_VALUE || minX == Double.MAX_VALUE || boundsInvalid) {
            //fall back to the whole shape
            return new Matrix(0, 0, DoubleMath.round(w, 3) == 0 ? 1 : w, DoubleMath.round(h, 3) == 0 ? 1 : h);
        }
        // A zero extent after rounding to 3 decimals becomes 1: LineTo points (0, 0) and (2, 0)
        // give x 0, y 0, width 2, height 1.
        return new Matrix(
                (float) minX,
                (float) minY,
                (DoubleMath.round(maxX - minX, 3) == 0 ? 1 : (float) (maxX - minX)),
                (DoubleMath.round(maxY - minY, 3) == 0 ? 1 : (float) (maxY - minY)));
    }

    private void applyAccentToChar(Char ch) {
        // Takes the first msvThemeAccentColor user cell of the referenced master's first shape,
        // but only for a shape without a style and a char still exactly "#000000"; the value is
        // copied as a string. Exceptions are caught and leave the char as is.
        try {
            String formula = themeProps.getFillForeground().getFormula().getExpression();
            if (formula.indexOf("USE") != -1) {
                int startIndex = formula.indexOf("{");
                int endIndex = formula.indexOf("}");
                if (startIndex != -1 && endIndex != -1) {
                    String masterId = formula.substring(startIndex + 1, (startIndex + 1) + ((endIndex - startIndex - 1)));
                    Master m = shape.getDiagram().getMasters().findByUniqueId(masterId);
                    if (m != null) {
                        for (User user : (Iterable<User>) m.getShapes().get(0).getUsers()) {
                            if (shape.getStyle() == null && ("#000000".equals(ch.getColor().getValue())) && (user.getName().equals("msvThemeAccentColor"))) {
                                ch.getColor().setValue(user.getValueCell().getVal());
                                return;
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException rntExc) {

        } catch (Exception e) {

        }
    }

    private void applyAccent2(boolean bNotThemed) {
        // styleIndex is the shape's style index minus 1; only -1, 0, 1, 2, 8 and 9 change
        // anything, each taking a numbered msvThemeAccentColor user cell from the referenced
        // master's first shape, and the first match returns.
        try {
            String formula = themeProps.getFillForeground().getFormula().getExpression();
            int styleIndex = shape.getStyle().getIndex() - 1;
            if (formula.indexOf("USE") != -1) {
                int startIndex = formula.indexOf("{");
                int endIndex = formula.indexOf("}");
                if (startIndex != -1 && endIndex != -1) {
                    String masterId = formula.substring(startIndex + 1, (startIndex + 1) + ((endIndex - startIndex - 1)));
                    Master m = shape.getDiagram().getMasters().findByUniqueId(masterId);
                    if (m != null) {
                        // Once the master is found, a negative pattern becomes 1 even if no color
                        // gets set afterwards.
                        if (fillStyle.getPattern() < 0)
                            fillStyle.setPattern(1);

                        for (User user : (Iterable<User>) m.getShapes().get(0).getUsers()) {
                            switch (styleIndex) {
                                case -1: {
                                    // The flag test runs on each user, so with the flag set and an
                                    // empty foreground the first iteration already returns the
                                    // third-to-last color entry, index 21 of 24.
                                    if (bNotThemed && (fillStyle.getForeground().isEmpty())) {
                                        fillStyle.setForeground(getColorEntries().get(getColorEntries().getCount() - 3).getColor());
                                        return;
                                    } else if ((user.getName().equals("msvThemeAccentColor3"))) {
                                        fillStyle.setForeground(ColorParser.parse(user.getValueCell().getVal()));
                                        return;
                                    }
                                    break;
                                }
                                case 0: {
                                    if ((user.getName().equals("msvThemeAccentColor"))) {
                                        fillStyle.setForeground(ColorParser.parse(user.getValueCell().getVal()));
                                        return;
                                    }

                                    break;
                                }
                                case 1:
                                case 8:
                                    if ((user.getName().equals("msvThemeAccentColor2"))) {
                                        fillStyle.setForeground(ColorParser.parse(user.getValueCell().getVal()));
                                        return;
                                    }
                                    break;
                                case 2: {
                                    if ((user.getName().equals("msvThemeAccentColor3"))) {
                                        fillStyle.setForeground(ColorParser.parse(user.getValueCell().getVal()));
                                        return;
                                    }

                                    break;
                                }
                                case 9: {
                                    // Same flag rule, taking the second-to-last entry instead,
                                    // index 22 of 24.
                                    if (bNotThemed && (fillStyle.getForeground().isEmpty())) {
                                        fillStyle.setForeground(getColorEntries().get(getColorEntries().getCount() - 2).getColor());
                                        return;
                                    } else if ((user.getName().equals("msvThemeAccentColor4"))) {
                                        fillStyle.setForeground(ColorParser.parse(user.getValueCell().getVal()));
                                        return;
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException rntExc) {
        } catch (Exception e) {

        }
    }

    private void resolveGradient(GradientFill g) throws Exception {
        // Fills only those parts of g that still hold their unset markers (range 0, end
        // -Double.MAX_VALUE, start Integer.MIN_VALUE, no stops) from stylesheet 0's gradient,
        // editing g in place; a null g or a missing stylesheet gradient leaves it untouched.
        if (g == null)
            return;
        StyleSheet style = shape.getDiagram().getStyleSheets().getById(0);
        if (style != null && (style.getFill() != null) && style.getFill().getGradientFill() != null) {
            GradientFill gstyle = style.getFill().getGradientFill();
            if (g.getGradientRange().getValue() == 0) {
                g.getGradientRange().setValue(gstyle.getGradientRange().getValue());
            }
            if (g.getGradientEnd().getValue() == -Double.MAX_VALUE) {
                g.getGradientEnd().setValue(gstyle.getGradientEnd().getValue());
            }
            if (g.getGradientStart().getValue() == Integer.MIN_VALUE) {
                g.getGradientStart().setValue(gstyle.getGradientStart().getValue());
            }
            if (g.getFillColors().getCount() == 0) {
                for (GradientStop stop : (Iterable<GradientStop>) gstyle.getFillColors()) {
                    // Stops are added as deep clones rather than shared with the stylesheet.
                    g.getFillColors().add((GradientStop) stop.deepClone());
                }
            }
        }
    }

    private void resolveFill() throws Exception {
        // Theme-driven fill: inherits with the flag false, then resolves each themed cell from the
        // theme resolver's fill definition.
        Fill fill = InheriteHelper.inheritFill(shape, false);
        fillStyle = new FillFormat();
        if (!fill.getBackground().isThemed()) {
            fillStyle.setBackground(ValueResolver.parseColor(fill.getBackground().getValue(), shape.getDiagram().getColors()));
        }
        if (!fill.getForeground().isThemed()) {
            fillStyle.setForeground(ValueResolver.parseColor(fill.getForeground().getValue(), shape.getDiagram().getColors()));
        } else {
            // A themed foreground starts as white and is replaced below only for non-grouped
            // shapes whose fill definition is linear, radial or path.
            fillStyle.setForeground(Color2.getWhite());
        }
        fillStyle.setPattern((fill.getPattern().isThemed()) ? getThemeResolver().getFillPattern() : fill.getPattern().getValue());
        // Example: the expression USE("Dots") has length 11, so substring(5, 9) gives the pattern
        // name Dots.
        if (fillStyle.getPattern() == 254) {
            String pattern = fill.getPattern().getFormula().getExpression();
            if (pattern != null && pattern.startsWith("USE(\"") && pattern.endsWith("\")")) {
                fillStyle.setPatternName(pattern.substring(5, 5 + (pattern.length() - 7)));
            }
        }
        // Non-grouped shapes resolve the fill itself; grouped shapes use the shadow cells as their
        // fill colors in the else branch.
        if (!grouped) {
            fillStyle.setGradient(InheriteHelper.inheritGradientFill(shape, false));
            FillDef fillDef = getThemeResolver().getFillDef();
            if (fillDef instanceof LinearFill) {
                LinearFill fillLinear = (LinearFill) fillDef;

                if (fill.getBackground().isThemed()) {
                    fillStyle.setBackground(getThemeResolver().resolveColor(fillLinear.getBackgroundColor(), fillLinear.getBackgroundStop()));
                }
                if (fill.getForeground().isThemed()) {
                    fillStyle.setForeground(getThemeResolver().resolveColor(fillLinear.getForegroundColor(), fillLinear.getForegroundStop()));
                }
            } else if (fillDef instanceof RadialFill) {
                RadialFill fillRadial = (RadialFill) fillDef;

                if (fill.getForeground().isThemed()) {
                    fillStyle.setForeground(getThemeResolver().resolveColor(fillRadial.getColor(), fillRadial.getStop()));
                }
            } else if (fillDef instanceof PathFill) {
                PathFill path = (PathFill) fillDef;

                GradientFill gFill = fillStyle.getGradient();
                if (gFill.getGradientEnd().isThemed()) {
                    // Rotation is in 60000ths of a degree: the default 3600000 becomes 60 degrees,
                    // which AngleConverter.toRadians converts.
                    gFill.getGradientEnd().setValue(AngleConverter.toRadians((path.getRotation() != null ? path.getRotation().getValue() : 3600000) / 60000.0));
                }
                if (gFill.getGradientRange().isThemed()) {
                    gFill.getGradientRange().setValue(2);
                }
                GradientStopList stops = getThemeResolver().resolveStops(path);
                // The loop runs over the theme stops only, so extra stops the gradient already has
                // are kept. Missing positions get cloned theme stops, existing ones have just
                // their themed value, color and alpha replaced, and the merge ends after an
                // existing stop at index 1 or later whose color value is 1.
                int stopCount = Math.max(stops.getCount(), gFill.getFillColors().getCount());
                for (int i = 0; i < stopCount && i < stops.getCount(); i++) {
                    GradientStop stop = stops.get(i);
                    if (i >= gFill.getFillColors().getCount()) {
                        gFill.getFillColors().add((GradientStop) stop.deepClone());
                    } else {
                        if (gFill.getFillColors().get(i).getStopValue().isThemed()) {
                            gFill.getFillColors().get(i).setStopValue((FormulaProp) stop.getStopValue().deepClone());
                        }
                        if (gFill.getFillColors().get(i).getStopColor().isThemed()) {
                            gFill.getFillColors().get(i).setStopColor((DoubleMeasure) stop.getStopColor().deepClone());
                        }
                        if (gFill.getFillColors().get(i).getStopAlpha().isThemed()) {
                            gFill.getFillColors().get(i).setStopAlpha((DoubleMeasure) stop.getStopAlpha().deepClone());
                        }
                        if (i >= 1 && (gFill.getFillColors().get(i).getStopColor().getValue() == 1)) {
                            break;
                        }
                    }
                }

                if (fill.getBackground().isThemed()) {
                    fillStyle.setBackground(getThemeResolver().getFillBackground());
                }
                if (fill.getForeground().isThemed()) {
                    fillStyle.setForeground(getThemeResolver().getFillStyle().getStops().get(0).getColor());
                }
                if (fill.getBackgroundTransparency().isThemed()) {
                    fillStyle.setBackgroundTransparency(0);
                }
                if (fill.getForegroundTransparency().isThemed()) {
                    fillStyle.setForegroundTransparency(0);
                }
            }
            this.resolveGradient(fillStyle.getGradient());
            fillStyle.setBounds(this.computePathBounds((float) xForm.getWidth().getValue(), (float) xForm.getHeight().getValue()));

            // Transparencies are then taken from the fill cells; a value of exactly 1 makes that
            // color fully transparent.
            fillStyle.setForegroundTransparency(fill.getForegroundTransparency().getValue());
            if (fillStyle.getForegroundTransparency() == 1) {
                fillStyle.setForeground(Color2.getTransparent());
            }
            fillStyle.setBackgroundTransparency(fill.getBackgroundTransparency().getValue());
            if (fillStyle.getBackgroundTransparency() == 1) {
                fillStyle.setBackground(Color2.getTransparent());
            }

            // Example: background transparency 0.5 gives alpha (int)127.5 = 127; an unset
            // -Double.MAX_VALUE makes the expression +Infinity, which casts to Integer.MAX_VALUE
            // and the range check turns into 255.
            int a = (int) (255 - fillStyle.getBackgroundTransparency() * 255);
            if (a > 255 || a < 0) {
                a = 255;
            }
            int b = (int) (255 - fillStyle.getForegroundTransparency() * 255);
            if (b > 255 || b < 0) {
                b = 255;
            }
            fillStyle.setBackground(Color2.fromArgb(a, fillStyle.getBackground()));
            fillStyle.setForeground(Color2.fromArgb(b, fillStyle.getForeground()));
            fillStyle.getFillType().setValue(fill.getFillType().getValue());
            fillStyle.setShadowPattern(fill.getShadowPattern().getValue());
            fillStyle.setShadowOffsetX(fill.getShadowOffsetX().getValue());
            fillStyle.setShadowOffsetY(fill.getShadowOffsetY().getValue());
            fillStyle.setShadowScale(fill.getShadowScale().getValue());
            fillStyle.setShadowAngle(fill.getShadowAngle().getValue());
            fillStyle.getShadowType().setValue(fill.getShadowType().getValue());

            // A theme shade combined with an unset shadow pattern switches shadow pattern 1 on.
            if (this.getThemeResolver().getShade() != null && fillStyle.getShadowPattern() == Integer.MIN_VALUE) {
                fillStyle.setShadowPattern(1);
            }
            if (!fill.getShadowForeground().isThemed()) {
                fillStyle.setShadowForeground(ValueResolver.parseColor(fill.getShadowForeground().getValue(), shape.getDiagram().getColors()));
            }
            if (fill.getShadowForegroundTransparency().getValue() > 0 && fillStyle.getShadowForeground() != null) {
                // Example: shadow transparency 0.4 gives alpha (int)(0.6 * 255) = 153.
                fillStyle.setShadowForeground(Color2.fromArgb((int) ((1 - fill.getShadowForegroundTransparency().getValue()) * 255), fillStyle.getShadowForeground()));
            }

            fillStyle.setShadowBackground(ValueResolver.parseColor(fill.getShadowBackground().getValue(), shape.getDiagram().getColors()));

            if (fill.getShadowBackgroundTransparency().getValue() > 0 && fillStyle.getShadowBackground() != null) {
                fillStyle.setShadowBackground(Color2.fromArgb((int) ((1 - fill.getShadowBackgroundTransparency().getValue()) * 255), fillStyle.getShadowBackground()));
            }
        } else {
            // Grouped: the shadow cells become the fill, and themed shadow offsets keep whatever
            // the new FillFormat holds.
            fillStyle.getFillType().setValue(fill.getFillType().getValue());
            fillStyle.setShadowPattern(fill.getShadowPattern().getValue());

            if (!fill.getShadowOffsetX().isThemed()) {
                fillStyle.setShadowOffsetX(fill.getShadowOffsetX().getValue());
            }
            if (!fill.getShadowOffsetY().isThemed()) {
                fillStyle.setShadowOffsetY(fill.getShadowOffsetY().getValue());
            }
            fillStyle.setShadowScale(fill.getShadowScale().getValue());
            fillStyle.setShadowAngle(fill.getShadowAngle().getValue());
            fillStyle.getShadowType().setValue(fill.getShadowType().getValue());
            fillStyle.setShadowMagnitude(fill.getShadowMagnitude().isThemed() ? 0 : fill.getShadowMagnitude().getValue());

            FillShade fillShade = getThemeResolver().getShade();
            if (fillShade != null) {
                fillShade.getBlur();
                double shadeMagnitude = fillShade.getMagnitude();
                // Shade angle is in degrees and distance is divided by 96; the offsets derived
                // from them follow below.
                double shadeAngle = (Math.PI * fillShade.getAngle() / 180.0);
                double shadeDistance = fillShade.getDistance() / 96.0;
                fillShade.getAlignment();
                ShadeStop shadeStop = fillShade.getStop();

                //set default values for missing shadow settings
                if (fillStyle.getShadowType().getValue() == 1 || fillStyle.getShadowType().getValue() == 0) {
                    // Type 0 is turned into 1, and unset cells take defaults: distance 96 at angle
                    // 0 gives offset X 1 and Y -0, angle 90 gives about 0 and -1, and the scale
                    // becomes 1.
                    fillStyle.getShadowType().setValue(1);
                    if (fillStyle.getShadowPattern() == Integer.MIN_VALUE) {
                        fillStyle.setShadowPattern(1);
                    }
                    if (fillStyle.getShadowOffsetX() == -Double.MAX_VALUE) {
                        fillStyle.setShadowOffsetX(shadeDistance * Math.cos(shadeAngle));
                    }
                    if (fillStyle.getShadowOffsetY() == -Double.MAX_VALUE) {
                        fillStyle.setShadowOffsetY(-shadeDistance * Math.sin(shadeAngle));
                    }
                    if (fillStyle.getShadowScale() == -Double.MAX_VALUE) {
                        fillStyle.setShadowScale(1);
                    }
                }

                // A themed shadow foreground takes the shade color unless it is null or the very
                // Color2 transparent instance, since the test compares references.
                if (fill.getShadowForeground().isThemed()) {
                    if (fillShade.getColor() != null && fillShade.getColor() != Color2.getTransparent()) {
                        fillStyle.setForeground(fillShade.getColor());
                    } else {
                        fillStyle.setForeground(getThemeResolver().resolveColor(Color2.getTransparent(), shadeStop));
                    }
                }

                if (fill.getShadowMagnitude().isThemed()) {
                    fillStyle.setShadowMagnitude(shadeMagnitude);
                }

                // Shade alpha is in 100000ths: 40000 gives 0.6, and an unset or themed
                // transparency is first set to 1.0, so it ends at 0.6. These writes go into the
                // Fill object returned by inheritFill.
                if (shadeStop.getAlpha() > 0) {
                    double alpha = 1 - shadeStop.getAlpha() / 100000.0;
                    if ((fill.getShadowForegroundTransparency()).isThemed() || (fill.getShadowForegroundTransparency()).getValue() == -Double.MAX_VALUE) {
                        fill.getShadowForegroundTransparency().setValue(1.0);
                    }
                    fill.getShadowForegroundTransparency().setValue(fill.getShadowForegroundTransparency().getValue() * alpha);
                }

            }

            if (!fill.getShadowForeground().isThemed()) {
                fillStyle.setForeground(ValueResolver.parseColor(fill.getShadowForeground().getValue(), shape.getDiagram().getColors()));
            } else if (fillShade == null) {
                fillStyle.setForeground(Color2.getBlack());
            }

            if (fill.getShadowForegroundTransparency().getValue() > 0) {
                fillStyle.setForeground(Color2.fromArgb((int) ((1 - fill.getShadowForegroundTransparency().getValue()) * 255), fillStyle.getForeground()));
            }

            if (!fill.getShadowBackground().isThemed()) {
                fillStyle.setBackground(ValueResolver.parseColor(fill.getShadowBackground().getValue(), shape.getDiagram().getColors()));
            }
            if (fill.getShadowBackgroundTransparency().getValue() > 0) {
                fillStyle.setBackground(Color2.fromArgb((int) ((1 - fill.getShadowBackgroundTransparency().getValue()) * 255), fillStyle.getBackground()));
            }

            // An unset or themed shadow pattern is written into the fill as 1 when the theme has a
            // shadow effect, else 0, and then used as the fill pattern unless the fill pattern is
            // 0.
            if (fill.getShadowPattern().isThemed() || fill.getShadowPattern().getValue() == Integer.MIN_VALUE) {
                if (getThemeResolver().getEffects() != null && getThemeResolver().getEffects().getShadow() != null) {
                    fill.getShadowPattern().setValue(1);
                } else {
                    fill.getShadowPattern().setValue(0);
                }
            }

            fillStyle.setPattern(fill.getPattern().getValue() == 0 ? 0 : fill.getShadowPattern().getValue());

            // By operator precedence this reads as (fill type 1 and a parent) or no geometry;
            // either gives pattern 0.
            if ((fill.getFillType().getValue() == 1) && (shape.getParent() != null) || getGeometries() == null || getGeometries().getCount() == 0) {
                fillStyle.setPattern(0);
            }

            if (fill.getForegroundTransparency().getValue() == 1 || fill.getShadowForegroundTransparency().getValue() == 1) {
                fillStyle.setForeground(Color2.getTransparent());
            }

            // A shadow distance above 3 hides the fill as well.
            if (fillStyle.getShadowDistance() > 3) {
                fillStyle.setPattern(0);
            }
        }
    }

    private void resolveFillStyle() throws Exception {
        // Cell-driven fill, used when useTheme is false.
        if (useTheme()) {
            resolveFill();
            return;
        }
        Diagram doc = shape.getDiagram();
        boolean boolFoo = false;
        Fill fill = InheriteHelper.inheritFill(shape);
        fillStyle = new FillFormat();
        if (!grouped) {
            fillStyle.setPattern(fill.getPattern().getValue());
            fillStyle.getFillType().setValue(fill.getFillType().getValue());

            if (doc != null) {
                fillStyle.setForeground(ValueResolver.parseColor(fill.getForeground().getValue(), doc.getColors()));
            } else {
                // Without a diagram, colors are parsed against the owner's color entries.
                fillStyle.setForeground(ValueResolver.parseColor(fill.getForeground().getValue(), new ColorEntryCollection(this.shape.getOwner().getColorEntries())));
            }
            if (doc != null) {
                fillStyle.setBackground(ValueResolver.parseColor(fill.getBackground().getValue(), doc.getColors()));
            } else {
                fillStyle.setBackground(ValueResolver.parseColor(fill.getBackground().getValue(), new ColorEntryCollection(this.shape.getOwner().getColorEntries())));
            }

            fillStyle.setBounds(this.computePathBounds((float) xForm.getWidth().getValue(), (float) xForm.getHeight().getValue()));

            fillStyle.setForegroundTransparency(fill.getForegroundTransparency().getValue());

            // Accent fill applies only for a color that is still themed, a 65535 fill-foreground
            // theme cell, a shape style and an unset own foreground.
            if (fillStyle.isThemedColor() && (themeSource != null) &&
                    themeProps.getFillForeground().getValue() == 65535 &&
                    (shape.getStyle() != null)) {

                if (shape.getFill().getForeground().isUndefined()) {
                    applyAccent2(boolFoo);
                }
            }

            if (fillStyle.getForegroundTransparency() == 1) {
                fillStyle.setForeground(Color2.getTransparent());
            }
            fillStyle.setBackgroundTransparency(fill.getBackgroundTransparency().getValue());
            if (fillStyle.getBackgroundTransparency() == 1) {
                fillStyle.setBackground(Color2.getTransparent());
            }

            fillStyle.setShadowPattern(fill.getShadowPattern().getValue());
            if (!fill.getShadowForeground().isThemed() && (doc != null)) {
                fillStyle.setShadowForeground(ValueResolver.parseColor(fill.getShadowForeground().getValue(), doc.getColors()));
            }
            if (fill.getShadowForegroundTransparency().getValue() > 0) {
                fillStyle.setShadowForeground(Color2.fromArgb((int) ((1 - fill.getShadowForegroundTransparency().getValue()) * 255), fillStyle.getShadowForeground()));
            }

            if (doc != null) {
                fillStyle.setShadowBackground(ValueResolver.parseColor(fill.getShadowBackground().getValue(), doc.getColors()));
            }

            if (fill.getShadowBackgroundTransparency().getValue() > 0) {
                fillStyle.setShadowBackground(Color2.fromArgb((int) ((1 - fill.getShadowBackgroundTransparency().getValue()) * 255), fillStyle.getShadowBackground()));
            }

            fillStyle.setShadowOffsetX(fill.getShadowOffsetX().getValue());
            fillStyle.setShadowOffsetY(fill.getShadowOffsetY().getValue());
            fillStyle.setShadowScale(fill.getShadowScale().getValue());
            fillStyle.setShadowAngle(fill.getShadowAngle().getValue());
            fillStyle.getShadowType().setValue(fill.getShadowType().getValue());

            // Unlike the theme path, the alpha step is skipped while the transparency still holds
            // the -Double.MAX_VALUE marker.
            if (fillStyle.getBackgroundTransparency() != -Double.MAX_VALUE) {
                int a = (int) (255 - fillStyle.getBackgroundTransparency() * 255);
                if (a > 255 || a < 0) {
                    a = 255;
                }
                fillStyle.setBackground(Color2.fromArgb(a, fillStyle.getBackground()));
            }
            if (fillStyle.getForegroundTransparency() != -Double.MAX_VALUE) {
                int b = (int) (255 - fillStyle.getForegroundTransparency() * 255);
                if (b > 255 || b < 0) {
                    b = 255;
                }
                fillStyle.setForeground(Color2.fromArgb(b, fillStyle.getForeground()));
            }

            GradientFill gradientFill = InheriteHelper.inheritGradientFill(shape);
            // A gradient is used for range 2 together with fill kind 3 or any stops. With 2 stops,
            // or 4 or more, the first two stop values override foreground and background, while 3
            // stops leave them; these overrides come after the alpha step and do not pass through
            // Color2.fromArgb.
            if (gradientFill.getGradientRange().getValue() == 2 && (fill.getFillKind() == 3 || gradientFill.getFillColors().getCount() > 0)) {
                fillStyle.gradient = new GradientFill(this.shape.getOwner());
                fillStyle.gradient = gradientFill;

                if ((gradientFill.getFillColors().getCount() == 2 || gradientFill.getFillColors().getCount() > 3) && doc != null) {
                    if (!gradientFill.getFillColors().get(0).getStopValue().isUndefined()) {
                        fillStyle.setForeground(ValueResolver.parseColor(gradientFill.getFillColors().get(0).getStopValue().getValue(), doc.getColors()));
                    }
                    if (!gradientFill.getFillColors().get(1).getStopValue().isUndefined()) {
                        fillStyle.setBackground(ValueResolver.parseColor(gradientFill.getFillColors().get(1).getStopValue().getValue(), doc.getColors()));
                    }
                }
            }

        } else {
            // Pattern 0 stays 0, otherwise the shadow pattern is used; fill type 2 with shadow
            // pattern 0 forces pattern 1.
            fillStyle.setPattern(fill.getPattern().getValue() == 0 ? 0 : fill.getShadowPattern().getValue());
            fillStyle.getFillType().setValue(fill.getFillType().getValue());

            if (fill.getFillType().getValue() == 2 && fill.getShadowPattern().getValue() == 0) {
                fillStyle.setPattern(1);
            }

            if (doc != null) {
                fillStyle.setForeground(ValueResolver.parseColor(fill.getShadowForeground().getValue(), doc.getColors()));
            }
            if (fill.getShadowForegroundTransparency().getValue() > 0) {
                fillStyle.setForeground(Color2.fromArgb((int) ((1 - fill.getShadowForegroundTransparency().getValue()) * 255), fillStyle.getForeground()));
            }
            if (fill.getForegroundTransparency().getValue() == 1) {
                fillStyle.setForeground(Color2.getTransparent());
            }

            if (doc != null) {
                fillStyle.setBackground(ValueResolver.parseColor(fill.getShadowBackground().getValue(), doc.getColors()));
            }
            if (fill.getShadowBackgroundTransparency().getValue() > 0) {
                fillStyle.setBackground(Color2.fromArgb((int) ((1 - fill.getShadowBackgroundTransparency().getValue()) * 255), fillStyle.getBackground()));
            }
            fillStyle.setShadowOffsetX(fill.getShadowOffsetX().getValue());
            fillStyle.setShadowOffsetY(fill.getShadowOffsetY().getValue());
            fillStyle.setShadowScale(fill.getShadowScale().getValue());
            fillStyle.setShadowAngle(fill.getShadowAngle().getValue());
            fillStyle.getShadowType().setValue(fill.getShadowType().getValue());
        }
    }

    private FloatPath resolvePath() throws Exception {

        // The scale is page scale over drawing scale, and dash entries are divided by it in place.
        // Example: scale 0.5 turns a dash entry of 3 into 6.
        FloatPath line = ValueResolver.createPen(this.getLineFormat());
        if (line != null) {
            double scale = 1;
            if (page != null) {
                scale = 1 / page.getPageSheet().getPageProps().getDrawingScale().getValue() * page.getPageSheet().getPageProps().getPageScale().getValue();
            }
            float invPageScaleRef = (float) scale;
            line.setScale((float) scale); //we should convert inches to pt px here
            for (int i = 0; i < line.getDashPattern().length; i++) {
                line.getDashPattern()[i] = line.getDashPattern()[i] / invPageScaleRef;
            }
        }
        // The shadow is attached as a solid fill only when both the pen and the shadow exist.
        PaintSource shadow = this.resolveShadow();
        if (line != null && shadow != null) {
            line.setShadowFill(new SolidFill(shadow));
        }

        return line;

    }

    private PatternKey resolveEffect() throws Exception {
        // The brush type decides how the shadow is attached. A solid brush gets a white shadow
        // when not grouped and the real one when grouped. Gradient and texture brushes get the
        // shadow plus a white shadow background when not grouped, but are replaced by a solid
        // shadow fill when grouped. Other types and a null shadow leave the brush as built.
        PatternKey fill = ValueResolver.createBrush(this.getFillFormat(), this);

        PaintSource shadow = this.resolveShadow();
        if (fill != null && shadow != null) {
            if (fill.getType() == 0)//FillFormat.Plain
            {
                SolidFill sf = TypeHelper.tryCast(fill, SolidFill.class);
                if (!grouped) {
                    sf.setShadow(PaintSource.fromColor(Color2.getWhite()));
                } else {
                    sf.setShadow(shadow);
                }
            } else if (fill.getType() == 1)//FillFormat.Gradient
            {
                BlendPaint paint = TypeHelper.tryCast(fill, BlendPaint.class);
                if (!grouped) {
                    paint.setShadow(shadow);
                    paint.setShadowBackground(PaintSource.fromColor(Color2.getWhite()));
                } else {
                    fill = new SolidFill(shadow);
                }
            } else if (fill.getType() == 3)//FillFormat.Texture
            {
                if (!grouped) {
                    TexturePaint paint = TypeHelper.tryCast(fill, TexturePaint.class);
                    paint.setShadow(shadow);
                    paint.setShadowBackground(PaintSource.fromColor(Color2.getWhite()));
                } else {
                    fill = new SolidFill(shadow);
                }
            }
        }

        return fill;
    }

    private PaintSource resolveShadow() {
        // The shadow pattern cell is parsed as characters against the page sheet's rows; exactly
        // one char whose color is neither empty nor "255" yields that color. Without a page, or
        // with any other count, the result is null.
        if (!StringHelper.equalsNullSafe(shape.getShadow().getPattern().getValue(), "") && (page != null)) {
            CharList ch = ValueResolver.parseChars(shape.getShadow().getPattern().getValue(), page.getPageSheet().getChars());
            if (ch.getCount() == 1 && ch.get(0).getColor().getValue() != null && !StringHelper.equalsNullSafe(ch.get(0).getColor().getValue(), "") && (!"255".equals(ch.get(0).getColor().getValue()))) {
                return PaintSource.fromColor(ValueResolver.parseColor(ch.get(0).getColor().getValue(), shape.getDiagram().getColors()));
            } else {
                return null;
            }
        }
        return null;
    }

    private ForeignImage resolveImage() throws Exception {
        // Foreign kind 2 and grouped shapes never produce an image.
        if ((shape.getForeign().getKind() == 2) || grouped) {
            return null;
        }
        ForeignData data = null;
        // Image data comes from the shape, else from the master; missing data, value or image
        // bytes end here with null.
        if (!shape.getForeignData().isEmpty()) {
            data = shape.getForeignData();
        } else if ((shape.getMasterShape() != null)) {
            if (!shape.getMasterShape().getForeignData().isEmpty()) {
                data = shape.getMasterShape().getForeignData();
            }
        }
        if (data == null || data.getValue() == null || data.getImageData() == null) {
            return null;
        }

        Foreign image = new Foreign(null);

        // Each size bound takes the master's value only when the shape's is unset
        // (-Double.MAX_VALUE) and the master's is set.
        image.getHeightBounds().setValue(shape.getForeign().getHeightBounds().getValue() == -Double.MAX_VALUE && (shape.getMasterShape() != null) && shape.getMasterShape().getForeign().getHeightBounds().getValue() != -Double.MAX_VALUE ? shape.getMasterShape().getForeign().getHeightBounds().getValue() : shape.getForeign().getHeightBounds().getValue());
        image.getWidthBounds().setValue(shape.getForeign().getWidthBounds().getValue() == -Double.MAX_VALUE && (shape.getMasterShape() != null) && shape.getMasterShape().getForeign().getWidthBounds().getValue() != -Double.MAX_VALUE ? shape.getMasterShape().getForeign().getWidthBounds().getValue() : shape.getForeign().getWidthBounds().getValue());
        // A zero or unset image size falls back to the shape size. The fallback is written into
        // the temporary image.
        if (image.getHeightBounds().getValue() == 0 || image.getWidthBounds().getValue() == 0 || image.getHeightBounds().getValue() == -Double.MAX_VALUE || image.getWidthBounds().getValue() == -Double.MAX_VALUE) {
            image.getHeightBounds().setValue(xForm.getHeight().getValue());
            image.getWidthBounds().setValue(xForm.getWidth().getValue());
        }
        if (!shape.getForeign().getXBounds().isUndefined()) {
            image.getXBounds().setValue(shape.getForeign().getXBounds().getValue());
        }
        if (!shape.getForeign().getYBounds().isUndefined()) {
            image.getYBounds().setValue(shape.getForeign().getYBounds().getValue());
        }

        // The image rectangle is clipped to the shape bounds. Example: a 2 by 2 shape with an
        // image at x -1, y 0, 4 wide and 2 high gives a 4 by 2 rectangle at (-1, 0), clipped to
        // (0, 0, 2, 2).
        Matrix rootImageRect = this.computeImageRect(image);
        Matrix shapeBounds = getImageBounds();
        Matrix destRect = Matrix.intersect(shapeBounds, rootImageRect);

        // No overlap means no image.
        if (destRect.getWidth() == 0 || destRect.getHeight() == 0) {
            return null;
        }
        double cropLeft = 0;
        double cropTop = 0;
        double cropRight = 0;
        double cropBottom = 0;

        // Crops are fractions of the image size cut from each side: in the example left and right
        // both get 1 / 4 = 0.25, and top and bottom 0.
        if (rootImageRect.getLeft() < shapeBounds.getLeft()) {
            cropLeft = (shapeBounds.getLeft() - rootImageRect.getLeft()) / rootImageRect.getWidth();
        }
        if (rootImageRect.getRight() > shapeBounds.getRight()) {
            cropRight = (rootImageRect.getRight() - shapeBounds.getRight()) / rootImageRect.getWidth();
        }
        if (rootImageRect.getTop() < shapeBounds.getTop()) {
            cropTop = (shapeBounds.getTop() - rootImageRect.getTop()) / rootImageRect.getHeight();
        }
        if (rootImageRect.getBottom() > shapeBounds.getBottom()) {
            cropBottom = (rootImageRect.getBottom() - shapeBounds.getBottom()) / rootImageRect.getHeight();
        }
        ImageSource crop = new ImageSource(cropLeft, cropRight, cropTop, cropBottom);
        ForeignImage pimage = null;
        PathPoint offset = new PathPoint(destRect.getLocation().getX(), destRect.getLocation().getY());
        Size size = new Size(destRect.getSize().getWidth(), destRect.getSize().getHeight());

        // WMF data gets a placeable header built from its detected size; other formats are passed
        // on as is.
        if ((data.getImageData() != null)
                && ImageFormatDetector.isAnyWmf(data.getImageData())) {
            ImageSize wmfSize = ImageFormatDetector.getImageSize(data.getImageData());
            byte[] wmf =
                    ImageFormatDetector.addPlaceableWmfHeader(data.getImageData(),
                            wmfSize);
            pimage =
                    new ForeignImage(offset, size, wmf, crop);
        } else {
            pimage =
                    new ForeignImage(offset, size, data.getImageData(), crop);
        }
        return pimage;
    }

    /**
     * Shape bounds used when processing an embedded image; for border mode 2
     * half of the line weight is taken off the size.
     */
    Matrix getImageBounds() throws Exception {
        Size sizeImgAre = new Size((float) xForm.getWidth().getValue(), (float) xForm.getHeight().getValue());
        // Example: a line weight of 0.02 shrinks width and height by 0.01 each, while the origin
        // stays at (0, 0).
        if ((shape.getPictureProps() != null) && shape.getPictureProps().getBorderMode() == 2) {
            sizeImgAre =
                    new Size((float) xForm.getWidth().getValue() - this.getLineFormat().getWeight() / 2.0F,
                            (float) xForm.getHeight().getValue() - this.getLineFormat().getWeight() / 2.0F);
        }
        return new Matrix(new PathPoint(0, 0), sizeImgAre);
    }

    private Matrix computeImageRect(Foreign image) {
        // Unset X and Y bounds count as 0, and Y is measured up from the bottom: a shape 3 high
        // with y 0.5 and an image 1 high puts the rectangle at 3 - 1.5 = 1.5.
        double x = image.getXBounds().isUndefined() ? 0.0 : image.getXBounds().getValue();
        double y = image.getYBounds().isUndefined() ? 0.0 : image.getYBounds().getValue();
        double x0 = ((double) x);
        double y0 = (xForm.getHeight().getValue()) -
                (((double) y) +
                        image.getHeightBounds().getValue());
        PathPoint offset = new PathPoint((float) x0, (float) y0);
        Size size = new Size((float) image.getWidthBounds().getValue(), (float) image.getHeightBounds().getValue());
        return new Matrix(offset, size);
    }

    private TextBlock loadTextBlock() throws Exception {
        // A null result is not cached, so the lookup repeats on each call until it yields a block.
        if (this.textBlock == null) {
            this.textBlock = InheriteHelper.inheritTextBlock(shape);
        }
        return this.textBlock;
    }

    private Matrix computeTextBounds() throws Exception {
        Matrix result = new Matrix();

        //Use the shape size if there is no usable text transform
        //or its width or height is not a finite number
        if (textXForm == null || (textXForm.isEmpty())
                || !NumberFormatter.isFinite(textXForm.getWidth().getValue())
                || !NumberFormatter.isFinite(textXForm.getHeight().getValue())) {
            // Falls back to the shape size; both branches narrow the cell values to float.
            result.setWidth((float) xForm.getWidth().getValue());
            result.setHeight((float) xForm.getHeight().getValue());
        } else {
            result.setWidth((float) textXForm.getWidth().getValue());
            result.setHeight((float) textXForm.getHeight().getValue());
        }

        TextBlock block = this.loadTextBlock();
        if (block != null) {
            // Margins are taken off the width only, and only while it is non-zero; the height is
            // not reduced. Example: text width 3 with left and right margins 0.1 gives 2.8.
            if (!block.getLeftMargin().isUndefined() && (result.getWidth() != 0)) {
                result.setWidth(result.getWidth() - (float) block.getLeftMargin().getValue());
            }
            if (!block.getRightMargin().isUndefined() && (result.getWidth() != 0)) {
                result.setWidth(result.getWidth() - (float) block.getRightMargin().getValue());
            }
        }
        // The flag is only ever set to true here, never cleared.
        if (textXForm != null && textXForm.getWidth().getFormula().getExpression().indexOf("TEXTWIDTH(TheText)") != -1) {
            textWidthFit = true;
        }
        return result;
    }

    private float getTextInsetRight() throws Exception {
        // Mirrors getTextInsetLeft for the right margin, returning 0 when the margin or the block
        // is missing.
        float result = 0;
        TextBlock block = this.loadTextBlock();
        if (block != null) {
            if (!block.getRightMargin().isUndefined()) {
                result = (float) block.getRightMargin().getValue();
            }
        }
        return result;
    }

    private Text resolveText() {
        // The shape's own text wins when non-empty. Otherwise the master's text is used for a
        // non-group shape with a master when one of several cases holds, such as a single field
        // whose category equals its format, a top-level type 1 shape, a child of a group parent,
        // or a top-level type 0 shape with children.
        Text text = null;
        if (!shape.getText().isEmpty()) {
            text = shape.getText();
        } else if ((shape.getMasterShape() != null) && !shape.getMasterShape().getText().isEmpty() && !shape.isGroup() && (shape.getFields().getCount() == 1
                && ((shape.getFields().get(0).getCategory().getValue()) == (shape.getFields().get(0).getFormat().getValue()) && shape.getChars().getCount() > 0 && (shape.getTextXForm().getPinX().getValue() >= 0 || ((shape.getMasterShape() != null)) && shape.getMasterShape().getTextXForm().getPinX().getValue() >= 0)) ||
                shape.getParent() == null && shape.getType() == 1
                ||
                shape.getParent() != null && (
                        (shape.getParent().isGroup() && shape.getType() == 0
                        ) ||
                                shape.getMasterShape().isGroup() && shape.getMasterShape().getChars().getCount() > 0 ||
                                (shape.getType() == 1
                                        && !shape.getParent().isGroup()) ||
                                (shape.getChars().getCount() > 0)
                ) ||
                shape.getParent() == null && shape.getType() == 0 && !shape.getShapes().isEmpty())) {
            // A top-level type 0 shape gets no text at all if any child using the same master
            // shape id is marked deleted (state 2).
            if (shape.getParent() == null && shape.getType() == 0) {
                long id = shape.getMasterShape().getID();
                for (Shape poss : (Iterable<Shape>) shape.getShapes()) {
                    if ((poss.getMasterShape() != null) && poss.getMasterShape().getID() == id && poss.getDeletedState() == 2) {
                        return null;
                    }
                }
            }
            text = shape.getMasterShape().getText();
        }
        return text;
    }

    private void applyArrows(Line ln) throws Exception {
        // Places connector children along the first geometry using the master named by the line
        // pattern formula; nothing happens without that master, or when the master's first shape
        // has variant style 4.
        Master master = findMaster(ln);
        if (master != null) {
            if (master.getShapes().getCount() > 0 && master.getShapes().get(0).getThemeProps() != null) {
                if (master.getShapes().get(0).getThemeProps().getVariantStyle().getValue() == 4) {
                    return;
                }
            }

            int vertexCount = getGeometries().get(0).getRows().getCount();
            //process first and last segment
            MoveTo ptStart = TypeHelper.tryCast(getGeometries().get(0).getRows().get(0), MoveTo.class);
            double ptStartX = 0;
            double ptStartY = 0;
            double ptEndX = 0;
            double ptEndY = 0;

            // A missing start or end row leaves its coordinates at 0.
            if (ptStart != null) {
                ptStartX = (float) ptStart.getX().getValue();
                ptStartY = (float) ptStart.getY().getValue();
            }
            LineTo ptEnd = TypeHelper.tryCast(getGeometries().get(0).getRows().get(vertexCount - 1), LineTo.class);
            if (ptEnd != null) {
                ptEndX = (float) ptEnd.getX().getValue();
                ptEndY = (float) ptEnd.getY().getValue();
            }

            //a single short line segment
            if (Math.abs(ptEndX - ptStartX + ptEndY - ptStartY) < 1 && vertexCount == 2) {
                // The short case tests the sum of the X and Y differences, not a distance: (0, 0)
                // to (0, 0.6) gives 0.6, and with equal X one connector goes at (0, 0.3).
                if (ptStartX == ptEndX) {
                    addConnector(ptStartX, (ptEndY - ptStartY) / 2, master, ptStart, ptEnd, null);
                } else {
                    addConnector(((ptEndX - ptStartX) / 2), ptStartY, master, ptStart, ptEnd, null);
                }
            }

            //Process polyline from the last vertex to the second,
            //placing connector shapes along each axis-parallel segment
            if (vertexCount > 2) {
                // lastLen carries how far the previous run overshot its segment end, so the
                // spacing continues across a corner.
                double lastLen = 0;
                //Loop from end to start
                for (int k = vertexCount - 1; k > 0; k--) {
                    // Rows are walked from the last back to index 1, pairing each with its
                    // predecessor; only segments where the later point's coordinate is below the
                    // earlier one's produce connectors, since the loops count upward.
                    LineTo last = TypeHelper.tryCast(getGeometries().get(0).getRows().get(k), LineTo.class);
                    LineTo previous = TypeHelper.tryCast(getGeometries().get(0).getRows().get(k - 1), LineTo.class);

                    if (previous == null) {
                        MoveTo movePrevious = TypeHelper.tryCast(getGeometries().get(0).getRows().get(k - 1), MoveTo.class);
                        if (movePrevious != null && last != null) {
                            if (last.getX().getValue() == movePrevious.getX().getValue()) //X is the same
                            {
                                // In this MoveTo case a vertical segment starts at last Y plus
                                // 0.25, or at last Y plus the carry when there is one.
                                double n = last.getY().getValue() + (0.25);
                                if (lastLen != 0) {
                                    n = last.getY().getValue() + lastLen;
                                }
                                while (n < movePrevious.getY().getValue()) {
                                    addConnector(last.getX().getValue(), n, master, movePrevious, last, null);
                                    n = n + (0.475);
                                }
                                lastLen = n - movePrevious.getY().getValue();
                            } else //Y is the same
                            {
                                double m = last.getX().getValue() + (0.25);
                                if (lastLen != 0) {
                                    m = m - lastLen;
                                }
                                while (m < movePrevious.getX().getValue()) {
                                    addConnector(m, last.getY().getValue(), master, movePrevious, last, null);
                                    m = m + (0.475);
                                }
                                lastLen = m - movePrevious.getX().getValue();
                            }
                        }
                        continue;
                    }
                    // Rows that are not LineTo are skipped, and segments neither vertical nor
                    // horizontal add nothing.
                    if (last == null) { continue; }
                    if (last.getX().getValue() == previous.getX().getValue()) //X coords are the same, draw parallel to Y
                    {
                        // Example: last Y 0, previous Y 1, no carry: connectors at 0.25 and 0.725;
                        // the next step, 1.2, ends the loop and leaves a carry of 0.2, which the
                        // next segment subtracts from its start.
                        double n = last.getY().getValue() + (0.25);
                        if (lastLen != 0) {
                            n = n - lastLen;
                        }
                        while (n < previous.getY().getValue()) {
                            addConnector(last.getX().getValue(), n, master, null, previous, last);
                            n = n + (0.475);
                        }
                        lastLen = n - previous.getY().getValue();
                        continue;
                    }
                    if (last.getY().getValue() == previous.getY().getValue()) //Y coords are the same, draw parallel to X
                    {
                        double m = last.getX().getValue() + (0.25);
                        if (lastLen != 0) {
                            m = m - lastLen;
                        }
                        while (m < previous.getX().getValue()) {
                            addConnector(m, last.getY().getValue(), master, null, previous, last);
                            m = m + (0.475);
                        }
                        lastLen = m - previous.getX().getValue();
                        continue;
                    }
                }
            }
        }
    }

    private void addConnector(double x, double y, Master master, MoveTo ptStart, LineTo ptEnd, LineTo arrowLine) throws Exception {
        // The new shape is flipped in X and Y, pinned at (x, y), rotated by computeArrowAngle and
        // bound to the master's first shape. Building its formatting runs initChildren, so any
        // sub-shapes of the master are expanded too. The child is added through getChildShapes, so
        // on a grouped instance it is not kept.
        Shape childShape = new Shape();
        childShape.getXForm().getFlipX().setValue(2);
        childShape.getXForm().getFlipY().setValue(2);
        childShape.getXForm().getPinX().setValue((float) x);
        childShape.getXForm().getPinY().setValue((float) y);
        childShape.getXForm().getAngle().setValue(computeArrowAngle(ptStart, ptEnd, arrowLine));

        childShape.setMaster(master);
        childShape.setMasterShape(master.getShapes().get(0));
        childShape.setDiagram(shape.getDiagram());
        master.getFlags();
        ShapeFormatting childFormatting = new ShapeFormatting(childShape, this.page, false);
        this.getChildShapes().add(childFormatting);
    }

    private void addArrowShape(Line ln, boolean isBegin) throws Exception {
        // Nothing is added when no master matches the arrow formula.
        Master master = findArrowMaster(ln, isBegin);
        float invScale = 1;
        if (master != null) {
            Shape arrow = new Shape();
            if (ln.getColor() != null) {
                // The line takes the current lineStyle color; a master fill foreground of
                // "#000000" or "0" is replaced by that color as well, with the fill pattern set to
                // 1.
                arrow.getLine().getColor().setValue(FormulaText.toFormula(lineStyle.getColor()));

                arrow.getFill().setForeground((FormulaProp) master.getShapes().get(0).getFill().getForeground().deepClone());
                if (("#000000".equals(arrow.getFill().getForeground().getValue())) || "0".equals(arrow.getFill().getForeground().getValue())) {
                    arrow.getFill().getPattern().setValue(1);
                    arrow.getFill().getForeground().setValue(FormulaText.toFormula(this.lineStyle.getColor()));

                }
            }

            // A begin arrow is flipped in X and Y and pinned at the first row if it is a MoveTo;
            // an end arrow is pinned at the last row if it is a LineTo, otherwise the pin is left
            // unset.
            if (isBegin) {
                arrow.getXForm().getFlipX().setValue(2);
                arrow.getXForm().getFlipY().setValue(2);
                MoveTo ptStart = TypeHelper.tryCast(getGeometries().get(0).getRows().get(0), MoveTo.class);
                if (ptStart != null) {
                    arrow.getXForm().getPinX().setValue((float) ptStart.getX().getValue());
                    arrow.getXForm().getPinY().setValue((float) ptStart.getY().getValue());
                }
            } else {
                LineTo ptEnd = TypeHelper.tryCast(getGeometries().get(0).getRows().get((getGeometries().get(0).getRows().getCount() - 1)), LineTo.class);
                if (ptEnd != null) {
                    arrow.getXForm().getPinX().setValue((float) ptEnd.getX().getValue());
                    arrow.getXForm().getPinY().setValue((float) ptEnd.getY().getValue());
                }
            }
            arrow.getXForm().getAngle().setValue(this.computeArrowAngleFromEnd(isBegin));
            arrow.setMaster(master);

            arrow.setMasterShape(master.getShapes().get(0));

            // With flag bit 0x400 clear, the scale is 1 over 80 times the master height and the
            // local pin moves to (0, 0): height 0.1 gives invScale 8 and scale 0.125. With the bit
            // set, the scale stays 1.
            if ((master.getFlags() & 0x400) == 0) {
                invScale = 80.0F * (float) master.getShapes().get(0).getXForm().getHeight().getValue();
                arrow.getXForm().getLocPinX().setValue(0.0);
                arrow.getXForm().getLocPinY().setValue(0.0);
            }

            arrow.setDiagram(this.shape.getDiagram());
            ShapeFormatting arrowFormatting = new ShapeFormatting(arrow, this.page, false);
            // The scale is set after construction, so the child's own constructor ran with the
            // default of 1.
            arrowFormatting.scale = 1 / invScale;
            this.getChildShapes().add(arrowFormatting);
        }
    }

    private double computeArrowAngle(MoveTo ptStart, LineTo ptEnd, LineTo ptOld) {
        // Checks run in sequence and a later match overwrites an earlier one. With a MoveTo start,
        // an upward vertical segment gives pi/2, a downward one -pi/2 and right-to-left pi;
        // otherwise the angle stays 0, e.g. (0, 0) to (1, 0). The extra slanted-segment case
        // applies only when the start's own X and Y round to the same tenth.
        double angle = 0;
        if (ptStart != null) {
            if (ptEnd != null) {
                if ((isClose(ptStart.getX().getValue(), ptEnd.getX().getValue())) &&
                        ptStart.getY().getValue() < ptEnd.getY().getValue()) {
                    angle = Math.PI / 2;
                }
                if ((isClose(ptStart.getX().getValue(), ptEnd.getX().getValue())) &&
                        ptStart.getY().getValue() > ptEnd.getY().getValue()) {
                    angle = -Math.PI / 2;
                }
                if ((isClose(ptStart.getY().getValue(), ptEnd.getY().getValue())) &&
                        ptStart.getX().getValue() > ptEnd.getX().getValue()) {
                    angle = Math.PI;
                }
                if (!(isClose(ptStart.getY().getValue(), ptEnd.getY().getValue())) &&
                        !(isClose(ptStart.getX().getValue(), ptEnd.getX().getValue())) &&
                        (isClose(ptStart.getX().getValue(), ptStart.getY().getValue()))) {
                    double dx = ptEnd.getX().getValue() - ptStart.getX().getValue();
                    double dy = ptEnd.getY().getValue() - ptStart.getY().getValue();
                    angle = (-180 + Math.asin(dx / Math.sqrt(dx * dx + dy * dy)) * 180 / Math.PI) / 180;
                }

            }
        } else if (ptEnd != null && ptOld != null) {
            //we've got an open segment
            if ((isClose(ptEnd.getX().getValue(), ptOld.getX().getValue())) &&
                    ptEnd.getY().getValue() < ptOld.getY().getValue()) {
                // Open-segment calls pass the earlier point as ptEnd and the later one as ptOld,
                // so these tests compare the earlier point to the later.
                angle = Math.PI / 2;
            }
            if ((isClose(ptEnd.getX().getValue(), ptOld.getX().getValue())) &&
                    ptEnd.getY().getValue() > ptOld.getY().getValue()) {
                angle = -Math.PI / 2;
            }
            if ((isClose(ptEnd.getY().getValue(), ptOld.getY().getValue())) &&
                    ptEnd.getX().getValue() > ptOld.getX().getValue()) {
                angle = Math.PI;
            }
        }
        return angle;
    }

    private double computeArrowAngleFromEnd(boolean isBegin) throws Exception {

        double angle = 0;
        if (isBegin) {
            MoveTo ptStart = TypeHelper.tryCast(getGeometries().get(0).getRows().get(0), MoveTo.class);
            LineTo ptEnd = TypeHelper.tryCast(getGeometries().get(0).getRows().get(1), LineTo.class);
            if (ptStart != null && ptEnd != null) {
                if ((isClose(ptStart.getX().getValue(), ptEnd.getX().getValue())) &&
                        ptStart.getY().getValue() < ptEnd.getY().getValue()) {
                    angle = Math.PI / 2;
                }
                if ((isClose(ptStart.getX().getValue(), ptEnd.getX().getValue())) &&
                        ptStart.getY().getValue() > ptEnd.getY().getValue()) {
                    angle = -Math.PI / 2;
                }
                if ((isClose(ptStart.getY().getValue(), ptEnd.getY().getValue())) &&
                        ptStart.getX().getValue() > ptEnd.getX().getValue()) {
                    angle = Math.PI;
                }
                if (!(isClose(ptStart.getY().getValue(), ptEnd.getY().getValue())) &&
                        !(isClose(ptStart.getX().getValue(), ptEnd.getX().getValue()))) {
                    if ((isClose(ptStart.getX().getValue(), ptStart.getY().getValue()))) {
                        double dx = ptEnd.getX().getValue() - ptStart.getX().getValue();
                        double dy = ptEnd.getY().getValue() - ptStart.getY().getValue();
                        angle = (-180 + Math.asin(dx / Math.sqrt(dx * dx + dy * dy)) * 180 / Math.PI) / 180;
                    }
                }
            }
        } else {
            LineTo ptStart = TypeHelper.tryCast(getGeometries().get(0).getRows().get((getGeometries().get(0).getRows().getCount() - 2)), LineTo.class);
            LineTo ptEnd = TypeHelper.tryCast(getGeometries().get(0).getRows().get((getGeometries().get(0).getRows().getCount() - 1)), LineTo.class);
            if (ptStart != null && ptEnd != null) {
                if ((isClose(ptStart.getX().getValue(), ptEnd.getX().getValue())) &&
                        ptStart.getY().getValue() < ptEnd.getY().getValue()) {
                    angle = Math.PI / 2;
                }
                if ((isClose(ptStart.getX().getValue(), ptEnd.getX().getValue())) &&
                        ptStart.getY().getValue() > ptEnd.getY().getValue()) {
                    angle = -Math.PI / 2;
                }
                if ((isClose(ptStart.getY().getValue(), ptEnd.getY().getValue())) &&
                        ptStart.getX().getValue() > ptEnd.getX().getValue()) {
                    angle = Math.PI;
                }
            }
        }

        return angle;
    }

    private static boolean isClose(double a, double b) {
        // Both values are rounded to one decimal, so 1.04 and 0.96 count as close while 0.94 and
        // 0.96, only 0.02 apart, do not.
        return DoubleMath.round(a, 1) == DoubleMath.round(b, 1);
    }

    private Master findMaster(Line line) throws Exception {
        // The master name comes from the line pattern formula; a formula containing IF is
        // evaluated to text first.
        String name;
        name = line.getPattern().getFormula().getExpression();
        if (name.indexOf("IF") != -1) {
            EvaluationContext ctx = new EvaluationContext(shape);
            name = new FormulaEvaluator(ctx).evaluateText(shape, line.getPattern().getFormula());
        }
        // name can be numeric
        if (name.length() <= 3 && (shape.getMasterShape() != null)) {
            // A name of up to 3 characters, such as a plain number, is swapped for the master
            // shape's pattern formula; without a master shape it is used as it is.
            name = shape.getMasterShape().getLine().getPattern().getFormula().getExpression();
        }
        if (name.length() > 3) {
            // Example: USE("Arrow") loses its first three characters, then the leading bracket,
            // the trailing bracket and the quotes, leaving Arrow.
            name = StringHelper.trimStartChars(name.substring(3), "(".toCharArray());
            name = StringHelper.trimEndChars(name, ")".toCharArray());
            name = StringHelper.trimChars(name, "\"".toCharArray());
        }
        // Lookup is by name, unlike findArrowMaster, which uses the universal name.
        return shape.getDiagram().getMasters().findByName(name);
    }

    private Master findArrowMaster(Line ln, boolean isBegin) throws Exception {
        String name;
        // The begin or end arrow formula supplies the name, with the same IF evaluation and
        // short-name swap as findMaster.
        name = isBegin ? ln.getBeginArrow().getFormula().getExpression() : ln.getEndArrow().getFormula().getExpression();

        if (name.indexOf("IF") != -1) {
            EvaluationContext ctx = new EvaluationContext(shape);
            FormulaEvaluator evaluator = new FormulaEvaluator(ctx);

            name = isBegin ? evaluator.evaluateText(shape, ln.getBeginArrow().getFormula()) : evaluator.evaluateText(shape, ln.getEndArrow().getFormula());
        }

        // name can be numeric
        if (name.length() <= 3 && (shape.getMasterShape() != null)) {
            name = isBegin ? shape.getMasterShape().getLine().getBeginArrow().getFormula().getExpression() : shape.getMasterShape().getLine().getEndArrow().getFormula().getExpression();
        }
        if (name.length() > 3) {
            // Example: for USE("Arrow") the first ")" in the substring is at index 11, so
            // substring(5, 10) gives Arrow.
            int startIndex = name.indexOf("USE(\"");
            if (startIndex != -1) {
                String subStr = name.substring(startIndex);
                int endIndex = subStr.indexOf(")");
                if (endIndex != -1) {
                    name = subStr.substring(5, 5 + (endIndex - 1 - 5));
                }
            } else {
                // Without USE(" the first three characters are dropped and brackets and quotes
                // trimmed, as in findMaster.
                name = StringHelper.trimStartChars(name.substring(3), "(".toCharArray());
                name = StringHelper.trimEndChars(name, ")".toCharArray());
                name = StringHelper.trimChars(name, "\"".toCharArray());
            }
        }
        return shape.getDiagram().getMasters().findByUniversalName(name);
    }

    private void resolveThemeProps() throws Exception {
        // No diagram or no themes leaves themeProps and themeSource null, which keeps useTheme
        // false and disables the theme branches.
        if (shape.getDiagram() == null || shape.getDiagram().getThemes().getCount() == 0) {
            return;
        }
        this.themeProps = InheriteHelper.inheritThemeProps(shape);
        if (this.page != null) {
            // Page sheet theme cells are merged into the inherited properties.
            InheriteHelper.inheritThemeProps(this.themeProps, this.page.getPageSheet().getThemeProps());
        }
        if (shape.getDiagram() != null) {
            // Theme choice goes in order: the theme matching these properties, then the page's
            // theme, then the diagram's first theme.
            themeSource = shape.getDiagram().getThemes().find(themeProps);
            if (themeSource == null && this.page != null) {
                themeSource = this.page.getTheme();
            }
            if (themeSource == null && shape.getDiagram().getThemes().getCount() > 0) {
                themeSource = shape.getDiagram().getThemes().get(0);
            } else if (themeSource == null && (shape.getParent() != null) && shape.getParent().getThemeProps() != null) {
                themeSource = shape.getDiagram().getThemes().find(shape.getParent().getThemeProps());
            }
        }
    }

    private boolean isThemeMode() {
        return shape.isThemeApplied();
    }
}

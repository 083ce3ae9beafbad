package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.MatrixHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.AffineTransformOp2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.awt.AlphaComposite;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import static java.awt.RenderingHints.*;

/**
 * Graphics context that draws through a Java2D {@link java.awt.Graphics2D}.
 */
class TextGraphics extends GraphicsContext {
    // ---------------------------------------------------------------------
    // Clip-/bounds handling
    // ---------------------------------------------------------------------

    private GraphicsState clipState;
    Rectangle bounds;

    // ---------------------------------------------------------------------
    // Shape & metrics helpers
    // ---------------------------------------------------------------------

    private Point2 origin = new Point2(0, 0);
    private float scale = 1F;
    private int pageUnit = 1;
    private int tabIndex = 0;
    private int textRenderingHint;
    private int alignmentMode = 4;
    ImageBase image;

    class LineInfo {
        List<TextSegment> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String result = "line: width=" + width + " tabs widthes: ";
            for (int n = 0; n < tabWidths.size(); n++) {
                result += n + "-" + tabWidths.get(n) + " ";
            }
            return result;
        }
    }

    class TextSegment {
        float x = 0;
        float y = 0;
        float advance = 0;
        float height = 0;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float nx, float ny) {
            x = nx;
            y = ny;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + advance + ", " + height + ")" + ", pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    @Override
    public RectangleF2 getClipBounds() {
        RectangleF2 clipRect;

        Shape clipShape = clipState.getClip().getShape();
        if (clipShape == null) {
            clipShape = ClipRegion.defaultRegion.getShape();
        }
        Rectangle2D shape = clipShape.getBounds2D();

        AffineTransform trans = createUserTransform();
        if (!trans.isIdentity()) {
            Matrix2 usr2dev = Matrix2.fromAffine(trans);
            usr2dev.setIdentity();
            // rescale between the clip's page unit and the device resolution
            if (clipState.getUnit() != getPageUnit() && !UnitConverter.isSupportedUnit(getPageUnit()))
                usr2dev.scale(UnitConverter.getDefaultDpiX() / getDpiX(), UnitConverter.getDefaultDpiY() / getDpiY());
            else if (clipState.getUnit() != getPageUnit() && UnitConverter.isSupportedUnit(getPageUnit()))
                usr2dev.scale(getDpiX() / UnitConverter.getDefaultDpiX(), getDpiY() / UnitConverter.getDefaultDpiY());

            shape = usr2dev.toAffine().createTransformedShape(shape).getBounds2D();
        }
        clipRect = new RectangleF2(shape);
        return clipRect;
    }

    private boolean setClipOffset(ClipRegion clip, float dx, float dy) {
        if (clip == null) {
            throw new ArgumentNullException3();
        }
        if (clip.isInfinite(this)) {
            return true;
        }

        clip.translate(dx, dy);
        return true;
    }

    boolean applyClipMatrix(ClipRegion clip, Matrix2 trans) {
        boolean applied = true;
        if (clip == null || trans == null) {
            throw new ArgumentNullException3();
        }

        if (clip.getCombineMode() == 0 && clip.getRegionType() == ClipRegion.RegionType.RegionTypeRectF) {
            return true;
        }
        if (MatrixHelper.isIdentityMatrix(trans)) {
            return true;
        }
        if (clip.isInfinite(this)) {
            return true;
        }

        if (!trans.isInvertible()) {
            try {
                trans = Matrix2.fromAffine(trans.toAffine().createInverse());
            } catch (NoninvertibleTransformException ex) {
                throw new ArgumentException2(ex.getMessage(), ex);
            }
        }

        // rotation or shear: transform the clip as a whole
        if (trans.getElements()[2] != 0 || trans.getElements()[1] != 0) {
            clip.transform(trans);
            return applied;
        }

        // only scaling and translation
        boolean canScale = !(trans.getElements()[0] == 1 && trans.getElements()[3] == 1 || clip.getRegionType() != ClipRegion.RegionType.RegionTypeRectF);
        boolean canMove = !(trans.getElements()[4] == 0 && trans.getElements()[1] == 0);
        if (canScale && clip.getRegionType() == ClipRegion.RegionType.RegionTypeRectF) {
            Matrix2 scale = new Matrix2();
            float scaleX = (float) trans.toAffine().getScaleX();
            float scaleY = (float) trans.toAffine().getScaleY();
            scale.scale(scaleX, scaleY);
            clip.transform(scale);
        }
        if (canMove && applied) {
            applied = setClipOffset(clip, (float) trans.toAffine().getTranslateX(), (float) trans.toAffine().getTranslateY());
        }
        if (!canMove && !canScale) {
            clip.transform(trans);
        }

        return applied;
    }

    private RectangleF2 currentClipRect() {
        ClipRegion activeClip = null;
        if (isClipEmpty()) {
            activeClip = clipState.getClip();
        } else {
            activeClip = clipState.getClip().duplicate();
            if (clipState.getClip().getShape() == null) {
                ClipRegion.defaultRegion.getShape();
            }

            applyClipMatrix(activeClip, Matrix2.fromAffine(createUserTransform()));
        }
        return ClipRegion.boundsOf(activeClip);
    }

    private Integer interpolationModeSetting = 3;
    private Integer interpolationMode = 3;

    @Override
    public int getCompositingMode() {
        return getGraphics2D().getComposite() == AlphaComposite.SrcOver ? 0 : 1;
    }

    @Override
    public void setCompositingMode(int value) {
        getGraphics2D().setComposite(value == 0 ? AlphaComposite.SrcOver : AlphaComposite.Src);
    }

    private Integer alphaInterpolation = 0;

    @Override
    public int getCompositingQuality() {
        return alphaInterpolation;
    }

    @Override
    public void setCompositingQuality(int value) {
        RenderingHints rh = getGraphics2D().getRenderingHints();

        switch (value) {
            case 0:
            case 3:
            case 4:
                rh.put(KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_DEFAULT);
                alphaInterpolation = value;
                break;
            case 1:
                rh.put(KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_SPEED);
                alphaInterpolation = value;
                break;
            case 2:
                rh.put(KEY_ALPHA_INTERPOLATION, VALUE_ALPHA_INTERPOLATION_QUALITY);
                alphaInterpolation = value;
                break;
            default:
                alphaInterpolation = -1;
        }
        getGraphics2D().setRenderingHints(rh);
    }

    @Override
    public float getDpiX() {
        if (image != null) return image.getHorizontalResolution();
        return UnitConverter.getDefaultDpi(); // just a default
    }

    @Override
    public float getDpiY() {
        if (image != null) return image.getVerticalResolution();
        else return UnitConverter.getDefaultDpi(); // just a default
    }

    @Override
    public int getInterpolationMode() {
        RenderingHints rh = getGraphics2D().getRenderingHints();
        if (rh.containsKey(KEY_INTERPOLATION)) {
            Object hint = rh.get(KEY_INTERPOLATION);
            if (hint == VALUE_INTERPOLATION_BILINEAR){
                if (interpolationMode == 3 || interpolationMode == 6 || interpolationMode == 2) {
                    return interpolationMode;
                } else {
                    interpolationMode = 3;
                }
            }
            else if (hint == VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode == 4 || interpolationMode == 7 || interpolationMode == 1) {
                    return interpolationMode;
                } else {
                    interpolationMode = 4;
                }
            }
            else if (hint == VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationMode = 5;
            } else {
                interpolationMode = 0;
            }
        } else {
            interpolationMode = 0;
        }
        return interpolationMode;
    }

    @Override
    public void setInterpolationMode(int value) {
        RenderingHints rh = getGraphics2D().getRenderingHints();

        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6:
                interpolationModeSetting = value;
                interpolationMode = (value == 1 || value == 0) ? 3 : value;
                rh.put(KEY_INTERPOLATION, VALUE_INTERPOLATION_BILINEAR);
                break;

            case 2:
            case 4:
            case 7:
                interpolationModeSetting = value;
                interpolationMode = value == 2 ? 7 : value;
                rh.put(KEY_INTERPOLATION, VALUE_INTERPOLATION_BICUBIC);
                break;

            case 5:
                interpolationModeSetting = value;
                interpolationMode = value;
                rh.put(KEY_INTERPOLATION, VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;

            case -1:
            default:
                throw new ArgumentException2();
        }
        getGraphics2D().setRenderingHints(rh);
    }

    @Override
    public boolean isClipEmpty() {
        return clipState.getClip().isEmpty(this);
    }

    @Override
    public boolean isVisibleClipEmpty() throws NoninvertibleTransformException {
        if (clipState.getClip().isEmpty(this)) return true;
        return getVisibleClipBounds().isEmpty();
    }

    // ---------------------------------------------------------------------
    // Page scale and unit
    // ---------------------------------------------------------------------

    @Override
    public float getPageScale() {
        return scale;
    }

    @Override
    public void setPageScale(float providedScale) {
        scale = providedScale;
    }

    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    @Override
    public void setPageUnit(int value) {
        if (value == 0) {
            throw new ArgumentException2("Bad argument", "value");
        }
        pageUnit = value;
    }

    /**
     * Creates a geometric <b>transform</b>, applicable for this graphics context.
     * The page unit and the page <b>scale</b> are taken into account when the <b>transform</b> is created.
     *
     * @return java.awt.geom.AffineTransform
     */
    AffineTransform createUserTransform() {
        return UnitConverter.applyUnitScale(getMatrix().toAffine(), getPageUnit(), getPageScale());
    }

    AffineTransform getCenteredTransform() {
        AffineTransform txTransformation = createUserTransform();
        int newX = MathHelper.max((int) ((getDpiX() / UnitConverter.getDefaultDpiX() - 1) * txTransformation.getTranslateX()), 0);
        int newY = MathHelper.max((int) ((getDpiY() / UnitConverter.getDefaultDpiY() - 1) * txTransformation.getTranslateY()), 0);
        if ((newX != 0) || (newY != 0)) {
            AffineTransform translation = AffineTransform.getTranslateInstance(newX, newY);
            translation.concatenate(txTransformation);
            txTransformation = translation;
        }
        return txTransformation;
    }

    // ---------------------------------------------------------------------
    // Measurement / layout
    // ---------------------------------------------------------------------

    @Override
    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void setTabIndex(int tabStops) {
        tabIndex = tabStops;
    }

    @Override
    public Point2 getRenderingOrigin() {
        return origin;
    }

    @Override
    public void setRenderingOrigin(Point2 nativeOrigin) {
        if (nativeOrigin == null) {
            throw new ArgumentNullException3("Argument cannot be null");
        }
        origin = nativeOrigin;
    }

    // ---------------------------------------------------------------------
    // Misc / plumbing
    // ---------------------------------------------------------------------

    @Override
    public int getSmoothingMode() {
        RenderingHints rh = getGraphics2D().getRenderingHints();
        if (rh.containsKey(KEY_ANTIALIASING)) {
            Object hint = rh.get(KEY_ANTIALIASING);
            if (hint == VALUE_ANTIALIAS_ON) {
                if (rh.containsKey(KEY_RENDERING)) {
                    Object rhint = rh.get(KEY_RENDERING);
                    if (rhint == VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (rhint == VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            }

            if (hint == VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    @Override
    public void setSmoothingMode(int qualitySmoothing) {
        RenderingHints rh = getGraphics2D().getRenderingHints();
        switch (qualitySmoothing) {
            case -1:
                throw new ArgumentException2("Invalid parameter used.");
            case 0:
                if (rh.containsKey(KEY_ANTIALIASING)) {
                    rh.remove(KEY_ANTIALIASING);
                }
                if (rh.containsKey(KEY_RENDERING)) {
                    rh.remove(KEY_RENDERING);
                }
                break;
            case 1:
                rh.put(KEY_RENDERING, VALUE_RENDER_SPEED); // falls through
            case 3:
                if (rh.containsKey(KEY_ANTIALIASING)) {
                    rh.remove(KEY_ANTIALIASING);
                }
                if (rh.containsKey(KEY_RENDERING)) {
                    rh.remove(KEY_RENDERING);
                }
                break;
            case 2:
                rh.put(KEY_RENDERING, VALUE_RENDER_QUALITY);
                break;
            default:
                break;
        }
        switch (qualitySmoothing) {
            case 0:
                rh.put(KEY_ANTIALIASING, VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                rh.put(KEY_ANTIALIASING, VALUE_ANTIALIAS_ON);
                break;
            default:
                break;
        }
        getGraphics2D().setRenderingHints(rh);
    }

    @Override
    public int getAlignmentMode() {
        return alignmentMode;
    }

    @Override
    public void setAlignmentMode(int alignmentMode) {
        this.alignmentMode = alignmentMode;
    }

    @Override
    public int getTextRenderingHint() {
        return textRenderingHint;
    }

    @Override
    public void setTextRenderingHint(int value) {
        textRenderingHint = value;
        RenderingHints rh = getGraphics2D().getRenderingHints();
        switch (value) {
            case 0:
                rh.put(KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON);
                rh.put(KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                rh.put(KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;
            case 5:
            case 2:
                rh.put(KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON);
                rh.put(KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                rh.put(KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON);
                break;
            case 4:
                rh.put(KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_ON);
                rh.put(KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON);
                break;
        }
        getGraphics2D().setRenderingHints(rh);
    }

    private void resetTextHints() {
        textRenderingHint = 0;
        RenderingHints rh = getGraphics2D().getRenderingHints();
        rh.put(KEY_TEXT_ANTIALIASING, VALUE_TEXT_ANTIALIAS_DEFAULT);
        rh.put(KEY_ANTIALIASING, VALUE_ANTIALIAS_DEFAULT);
        rh.put(KEY_FRACTIONALMETRICS, VALUE_FRACTIONALMETRICS_ON);
        getGraphics2D().setRenderingHints(rh);
    }

    @Override
    public Matrix2 getMatrix() {
        return getState().copy();
    }

    @Override
    public void setMatrix(Matrix2 matrix) {
        if (matrix == null) throw new NullPointerException("Value of 'value' cannot be null");
        if (!matrix.isValid())
            throw new ArgumentException2("Value of 'value' is invalid");

        matrix.copyTo(getState());
    }

    @Override
    public Shape getShape() {
        return bounds;
    }

    private static BitmapImage2 transformBitmap(BitmapImage2 src, Matrix2 transform, int interpolationMode) {
        BufferedImage trg = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);

        int oop = interpolationMode == 7 ? 3 : 2;
        AffineTransformOp2 op = new AffineTransformOp2(Matrix2.asAffine(transform), oop);
        trg = op.apply(BitmapImage2.getImage(src), trg);

        return BitmapImage2.fromBufferedImage(trg);
    }


    static BitmapImage2 averageBitmap(BitmapImage2 src, float width, float height) {
        float angleX = Math.abs(width);
        float angleY = Math.abs(height);
        if (angleX >= 1f && angleY >= 1f)
            return src;

        int submatrixX = 1;
        int submatrixY = 1;
        Object o = null;

        BitmapImage2 copyOfBitmap = null;
        if(ImageBase.isReadOnly(src.getPixelFormat())) {
            copyOfBitmap = new BitmapImage2(src.getWidth(), src.getHeight(), 2498570);
            GraphicsContext.create(copyOfBitmap).drawImage(src, new Point2(0, 0));
        } else {
            copyOfBitmap = (BitmapImage2) src.deepClone();
        }

        int width13 = src.getWidth();
        int height13 = src.getHeight();
        int[][][] origArr = new int[width13][height13][4];
        for (int i = 0; i < width13; i++) {
            for (int j = 0; j < height13; j++) {
                Color2 color = src.getPixel(i, j);
                origArr[i][j][0] = color.getAlpha() & 0xff;
                origArr[i][j][1] = color.getRed() & 0xff;
                origArr[i][j][2] = color.getGreen() & 0xff;
                origArr[i][j][3] = color.getBlue() & 0xff;
            }
        }

        for (int x = 0; x < width13; x++) {
            for (int y = 0; y < height13; y++) {
                int nVal = 0, alphaVal = 0, redVal = 0, greenVal = 0, blueVal = 0;
                for (int i = Math.max(0, x - submatrixX); i >= 0 && i < width13 && i < x + submatrixX; i++)
                    for (int j = Math.max(0, y - submatrixY); j >= 0 && j < height13 && j < y + submatrixY; j++) {
                        alphaVal += origArr[i][j][0];
                        redVal += origArr[i][j][1];
                        greenVal += origArr[i][j][2];
                        blueVal += origArr[i][j][3];
                        nVal++;
                    }

                copyOfBitmap.setPixel(x, y, Color2.fromArgb(alphaVal / nVal, redVal / nVal, greenVal / nVal, blueVal / nVal));
            }
        }

        return copyOfBitmap;
    }

    private static String markChars(String name, String text) {
        String[] symbolFontFamily = FontFamily.getSymbolFontFamilies();
        for (String symbol : symbolFontFamily)
            if (symbol.equalsIgnoreCase(name)) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; i++)
                    chars[i] |= 0xf000;
                return new String(chars);
            }
        return text;
    }

    private static String stripNulls(String text) {
        return text.replaceAll("\u0000", "");
    }

    private static Boolean matchesJavaVersion(String regexVersion) {
        try {
            return regexVersion.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception exc) {
        }
        return null;
    }
}

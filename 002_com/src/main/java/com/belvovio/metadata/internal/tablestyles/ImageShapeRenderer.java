/*
 * Draws a picture shape: refreshes a PNG image, skips hidden shapes and NaN bounds, finds a color
 * to build outline paths, then tries the picture renderers before drawing the parts itself. Only
 * on that fallback does render apply its mirror-and-rotate transform, call renderParts with every
 * part bit set and restore the transform; renderParts picks outline, fill and overlay steps from
 * the bits of its part argument.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Paint2;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;

class ImageShapeRenderer extends ShapeRendererBase {

    public ImageShapeRenderer(PictureShape imageShape) {
        super(imageShape);
    }

    public final PictureShape getImageNode() {
        return (PictureShape) super.getShape();
    }

    @Override
    void render(BaseCanvas graphics, GraphicsContext state, CancelToken token) {

        // Only a PNG image with non-null data is passed to updateImage, and this happens before
        // the hidden check.
        if (getImageNode().getPictureFill().getPictureSource().getImage() != null && getImageNode().getPictureFill().getPictureSource().getImage().getData() != null && "image/png".equals(getImageNode().getPictureFill().getPictureSource().getImage().getContentType()))
            getImageNode().updateImage(getImageNode().getPictureFill().getPictureSource().getImage());
        if (getShape().isHidden())
            return;

        if (getShape().getScope() != null)
            graphics.onExitScope(getShape().getScope());

        RotatedBounds b = getBounds();
        float x = b.getX();
        float y = b.getY();
        float width = b.getWidth();
        float height = b.getHeight();

        if (FloatChecks.isNaN(x) || FloatChecks.isNaN(y) || FloatChecks.isNaN(width) || FloatChecks.isNaN(height))
            return;

        // A flag equal to 1 mirrors that axis with scale -1 and an offset of twice the center,
        // e.g. flagA 1 with centerX 40 gives -1 and 80.
        Paint2 flip = new Paint2(b.getFlagA() == 1 ? -1f : 1f, 0f, 0f, b.getFlagB() == 1 ? -1f : 1f, b.getFlagA() == 1 ? b.getCenterX() * 2f : 0f, b.getFlagB() == 1 ? b.getCenterY() * 2f : 0f);
        // With exactly one axis mirrored the angle is negated, as a single reflection reverses the
        // sense of rotation.
        if (!FloatChecks.isNaN(b.getRotation()))
            flip.rotateAt(((b.getFlagA() == 1) ^ (b.getFlagB() == 1)) ? -b.getRotation() : b.getRotation(), new PointF(b.getCenterX(), b.getCenterY()), 0);

        ShapeNode[] path = getShape().getRelatedShapes();
        Color2 colors = getImageNode().getPictureColor();

        // Index -1 means no color is set; the first related AutoShape with another index supplies
        // one, and if none does nothing is drawn.
        if (colors.getIndex() == -1)
            for (int i = 0; i < path.length; i++) {
                AutoShape shape = TypeConverter.castTo(path[i], AutoShape.class);
                if (shape != null)
                    if (shape.getShapeColor().getIndex() != -1) {
                        colors = shape.getShapeColor();
                        break;
                    }
            }

        if (colors.getIndex() == -1)
            return;

        ConnectorPath[] pathes = colors.createPaths(getShape(), x, y, width, height);

        EffectList2 data = pathes.length > 0 ? getShape().getStyle().getEffectList() : null;

        // calcRTF becomes true once a picture renderer drew the shape; the picture-fill renderer
        // runs only if the direct one was skipped or returned false.
        boolean calcRTF = false;
        if (isFillVisible(data)) {
            if (PictureSupport.canRenderDirectly(getImageNode()))
                calcRTF = PictureRenderer.renderFromFill(graphics, state, getImageNode(), pathes, b, getShape().getFill(), true);
            if (!calcRTF)
                calcRTF = PictureRenderer.renderFromPictureFill(graphics, state, getImageNode(), pathes, b, getImageNode().getPictureFill());
        }

        if (!calcRTF) {
            graphics.concatTransform(flip);
            // Mask 7 sets bits 1, 2 and 4, so outlines, fill and overlay are all drawn.
            renderParts(graphics, state, pathes, b, data, (byte) 7);
        }

        if (getShape().getScope() != null)
            graphics.onPause();

        // Restored only on the fallback path, matching the concatTransform above, and only after
        // onPause.
        if (!calcRTF)
            graphics.restoreTransform();
    }


    @Override
    void renderParts(BaseCanvas g, GraphicsContext d, ConnectorPath[] p, RotatedBounds b, EffectList2 data, byte part) {
        // Bit 2 outlines both the shape fill and the picture fill, before any fill is drawn.
        if ((part & 2) != 0 && isStrokeVisible(data)) {
            drawOutline(g, d, p, b, getShape().getFill(), data, true);
            drawOutline(g, d, p, b, getImageNode().getPictureFill(), data, true);
        }
        if ((part & 1) != 0 && isFillVisible(data)) {
            // Antialiasing is turned off for images other than EMF or WMF and reset to this saved
            // value after both fills are drawn.
            boolean isAA = g.isAntialiased();
            if (getImageNode().getPictureFill().getPictureSource().getImage() != null) {
                String cType = getImageNode().getPictureFill().getPictureSource().getImage().getContentType();
                if (!"image/x-emf".equals(cType)) {
                    if (!"image/x-wmf".equals(cType))
                        g.setAntialiasing(false);
                }
            }
            // A BorderFormat2 fill lends its FillInfo; any other fill that is not a FillInfo
            // passes null.
            FillInfo lf = TypeConverter.castTo(getShape().getFill(), FillInfo.class);
            if (lf == null) {
                BorderFormat2 bf = TypeConverter.castTo(getShape().getFill(), BorderFormat2.class);
                if (bf != null)
                    lf = bf.getFillInfo();
            }
            drawFill(g, d, p, b, getShape().getFill(), lf);
            drawFill(g, d, p, b, getImageNode().getPictureFill(), getImageNode().getPictureFill());
            g.setAntialiasing(isAA);
        }

        if ((part & 4) != 0) {
            if (isStrokeVisible(data))
                drawOutline(g, d, p, b, getImageNode().getPictureFill(), data, false);
        }
        if ((part & 1) != 0) {
            if (isOverlayVisible(data))
                drawOverlay(g, d, p, b);
        }
    }
}

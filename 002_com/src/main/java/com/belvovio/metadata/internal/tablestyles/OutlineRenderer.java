/*
 * Renders an outline path as shaded 3D geometry. drawOutline runs drawOutlineSegment up to twice,
 * once with only the clip region and once with only the effect style. Each pass fills a
 * GraphicsState with start and end fills, a cloned path, flags and mode. It then builds shading
 * from that path and widens a half-size vector by the shading bounds. Finally it solves a shearing
 * matrix against the render target size and hands everything to the inherited renderShading.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.GeometryMath;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Matrix4;
import com.belvovio.metadata.internal.geometry.contour.Point2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Vector2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Vector3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.pathops.PathStroker;
import com.belvovio.metadata.internal.c.a.s.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;

class OutlineRenderer extends PathPainterBase {
    public OutlineRenderer(PainterContext context) {
        super(context);
    }

    /**
     * Renders the path once for the clip region and once for the effect style, each when present.
     */
    public final void drawOutline(RectF bounds, ClipRegion clip, EffectStyle effect, GraphicsPath path, float linewidth, float ease, LineEnds lineEnds) {
        // A clip fill type of 0 skips the clip pass, and the effect pass is decided on its own, so
        // both passes can draw the same path.
        if (clip != null && clip.getFillType() != 0) {
            this.drawOutlineSegment(this.getChartModel().getOwner(), bounds.toRectF(), clip, null, path, linewidth, ease, lineEnds);
        }

        if (effect != null && effect.isEnabled()) {
            this.drawOutlineSegment(this.getChartModel().getOwner(), bounds.toRectF(), null, effect, path, linewidth, ease, lineEnds);
        }

    }

    private void drawOutlineSegment(ChartModel4 model, RectF size, ClipRegion clip, EffectStyle effect, GraphicsPath path, float linewidth, float ease, LineEnds lineEnds) {
        // An empty path produces nothing, and no texture lookups are made.
        if (path.getPointCount() == 0) {
            return;
        }

        final TextureInfo fill = model.getFillContext().getTexture();

        // A null coordinate array for the texture's geometry ends the pass before any state is
        // built.
        final float[] arrow = this.getCoordinates(this.getGeometry(fill));
        if (arrow == null) {
            return;
        }

        final Matrix4 basis = this.getTransform(fill).toTransform();
        final Matrix4 transform = this.createTransform(arrow).toTransform();
        final GraphicsState state = new GraphicsState();

        boolean resetClip = false;
        // Fill types 0 and -1 leave the start fill unset. Type 1 uses a plain colour from the
        // clip, and any other type resolves a shape brush against the render target.
        if (clip != null && clip.getFillType() != 0 && clip.getFillType() != -1) {
            state.setStartFill(clip.getFillType() != 1 ? ShapeRenderer2.resolveShape(model.getRenderTarget(), path, clip) : ShapeRenderer2.renderPlaceholder(clip.getColor().toArgb()));

            resetClip = true;
        }

        // A resolved colour becomes the end fill; without one the end fill copies the start fill,
        // which may still be null.
        NullableValue fillEffect = this.resolveFill(clip, effect).getColorValue();

        state.setEndFill(NullableValue.hasValue(fillEffect, null) ? ShapeRenderer2.renderPlaceholder(((ColorValue) fillEffect.getValue()).toArgb()) : state.getStartFillOrDefault());


        boolean hasBorder = false;
        if (effect != null && effect.isEnabled()) {
            // An effect with a real colour fill overrides the end fill only when its colour
            // differs from DEFAULT_KIND. It also copies the end fill into an empty start fill so
            // both ends are set.
            if (effect.getColorInfo() != null && effect.getColorInfo().getFillType() != 0 && effect.getColorInfo().getFillType() != -1) {
                if (ColorValue.notEquals(effect.getColor(), ColorValue.DEFAULT_KIND)) {
                    state.setEndFill(ShapeRenderer2.renderPlaceholder(effect.getColor().toArgb()));
                }

                if (state.getStartFillOrDefault() == null) {
                    state.setStartFill(state.getEndFillOrDefault());
                }


                hasBorder = true;
            }
        }

        // With neither fill set there is nothing to paint.
        if (state.getStartFillOrDefault() == null && state.getEndFillOrDefault() == null) {
            return;
        }

        // The clone is the single item in the list, and it is what gets stroked and shaded below.
        final GraphicsPath renderPath = (GraphicsPath) path.deepClone();

        state.setItems(new ItemList<GraphicsPath>());
        state.getItems().addItem(renderPath);

        // Flags always include 4 and add 2 when a clip fill was set: 6 with a clip fill, 4
        // without.
        state.setFlags((resetClip ? 2 : 0) | 4);
        state.setMode(0);

        final Point2 anchor = new Point2(0, 0);

        // The path is stroked with the effect brush only when no clip fill was set. A non-zero
        // line width first forces dash style 0, and afterwards flag 2 is added and mode becomes 1.
        if (!resetClip && effect != null) {
            final Brush2 brush = effect.getBrush();

            if (linewidth != 0) {
                brush.setDashStyle(0);
            }

            PathStroker.apply(renderPath, brush);

            state.setDirty(true);
            state.setFlags(state.getFlagsValue() | 2);
            state.setMode(1);
        }


        // b starts as half the bounds' width and height with the line width as depth. Each axis is
        // later raised to the largest absolute bounds component. For example, width 200 with x
        // components -150 and 80 gives x = max(100, 150, 80) = 150.
        Vector3 b = new Vector3(size.getWidth() / 2, size.getHeight() / 2, linewidth);

        final Point2 center = new Point2(size.getLeft() + size.getWidth() / 2, size.getTop() + size.getHeight() / 2);

        // The anchor is the origin, so center keeps the bounds' midpoint.
        Point2.subtract(center, anchor).copyTo(center);

        state.setShading(TextureApplier.apply((GraphicsPath) state.getItems().get_Item(0), ease, linewidth, new NullableValue<Point2>(center.copy()), model.getFillContext().getType(), lineEnds).getResult());

        // Items after the first are added to the shading, and the (0,0)-(1,1) texture range is set
        // only when there is more than one item.
        for (int i = 1; i < state.getItems().size(); i++) {
            state.getShading().addPath((GraphicsPath) state.getItems().get_Item(i), ease, linewidth, state.getFlagsValue(), state.getMode(), null, false, state.getOpacity(), new NullableValue<Point2>(center.copy()));
        }

        if (state.getItems().size() > 1) {
            final Point2 p1 = new Point2(0, 0);
            final Point2 p2 = new Point2(1, 1);
            state.getShading().setTextureRange(p1, p2);
        }

        Vector3 thicknessVector = new Vector3();
        Vector3 scaleDirection = new Vector3();

        final Vector3[] arg1 = new Vector3[] {thicknessVector};
        final Vector3[] arg2 = new Vector3[] {scaleDirection};
        // The one-element arrays act as out parameters and are copied back into the locals right
        // after the call.
        state.getShading().getBounds(transform.toTransform(), arg1, arg2);

        arg1[0].copyTo(thicknessVector);
        arg2[0].copyTo(scaleDirection);

        b.setX(GeometryMath.maxOf(b.getX(),
                MathHelper.abs(thicknessVector.getX()),
                MathHelper.abs(scaleDirection.getX())
        ));

        b.setY(GeometryMath.maxOf(b.getY(),
                MathHelper.abs(thicknessVector.getY()),
                MathHelper.abs(scaleDirection.getY())
        ));

        b.setZ(GeometryMath.maxOf(b.getZ(),
                MathHelper.abs(thicknessVector.getZ()),
                MathHelper.abs(scaleDirection.getZ())
        ));

        final Vector2 texture = new Vector2(model.getRenderTarget().getWidth(), model.getRenderTarget().getHeight());

        final Vector2 sheer = new Vector2();
        float zoom = 0;

        final float[] arg5 = new float[] {zoom};
        final Vector2[] arg6 = new Vector2[] {sheer};
        // ShadingSolver returns the shearing matrix and writes the zoom and shear vector back
        // through the one-element arrays.
        final Matrix4 shearing = ShadingSolver.solve(arrow, basis.toTransform(), b.copy(), texture.getValue(), arg5, arg6).toTransform();

        zoom = arg5[0];
        arg6[0].copyTo(sheer);

        final Vector3 vector = new Vector3(0, 0, zoom);
        final Vector3 base = new Vector3(0, 0, 0);
        final Vector3 scale = new Vector3(0, 1, 0);

        // The view looks from (0, 0, zoom) toward the origin, with the y axis as up.
        final Matrix4 dir = Matrix4.createLookAt(vector.copy(), base.copy(), scale.copy()).toTransform();

        // The offset depends on the fill texture, on whether a clip fill was set, and on whether
        // the effect supplied its own colour fill.
        final Vector3 offset = this.resolveOffset(fill, resetClip, hasBorder, linewidth).copy();

        this.renderShading(state, transform.toTransform(), basis.toTransform(), dir.toTransform(), shearing.toTransform(), offset.copy(), center.copy(), sheer.getValue());
    }
}

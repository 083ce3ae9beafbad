/*
 * Turns chart format objects (fills, line formats and effect options) into renderer pens and
 * fills, and draws lines, rectangles and paths with them. Each draw entry point builds or receives
 * a GraphicsPath and resolves a stroke through createMarkerStyle and a fill through
 * createFillBrush or createFillBrushFromFormat, which both send indexed colours through
 * convertIndexedColor. It then draws a reflection, the path itself and a soft edge, in that order.
 * The variants ending in Checked, Flag or Outlined return early when no effects are given and
 * otherwise draw only the shadow pass. The one shared state is the static dpiScale, which
 * getDpiScale caches on first use; instances hold no data of their own.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.css.ErrorLog;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageMetrics;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.Paint2;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;

/**
 * 图表渲染助手
 * 
 * 为渲染引擎提供共享的样式、填充、边框和效果辅助方法
 */
@SuppressWarnings({ "unchecked", "unused" })
class ChartRenderHelper extends ChartRendererBase {

    // Lazily filled cache for getDpiScale; the value 0 means it has not been computed yet.
    private static float dpiScale;

    public ChartRenderHelper() {
    }

    /// <summary>
    /// 在两点之间绘制线段（不使用后备线条样式）。
    /// </summary>
    static void drawShape(PointF from, PointF to, ColorValue fillColor, BrushStyle style, ChartModel4 context) {
        // Passes a null fallback style, so width and colour come only from style or from the
        // defaults.
        drawShapeWithOutline(from, to, fillColor, style, context, null);
    }

    /// <summary>
    /// 在两点之间绘制线段，可指定后备线条样式。
    /// </summary>
    static void drawShapeWithOutline(PointF from, PointF to, ColorValue fillColor, BrushStyle style, ChartModel4 context, BrushStyle fallbackStyle) {
        // A fill type of 0 draws nothing, so no pen or path is built for a style whose fill has
        // type 0.
        if (style.getFill().getType() == 0) {
            return;
        }
        // Fallback width 1.0 is used only when neither style nor fallbackStyle supplies a finite
        // width.
        EffectStyle markerStyle = createMarkerStyleWithFallback(fillColor.copy(), style, context, 1.0f, fallbackStyle);
        GraphicsPath path = new GraphicsPath();
        try {
            path.addLineF(from.toPoint(), to.toPoint());
            FillStyle fillStyle = createFillBrushFromFormat(fillColor.copy(), (FillFormat)style.getFill(), context, 1.0f, path);
            // The line is drawn with the pen's own fill, which is built from the style's fill over
            // the segment's path rather than from a plain colour.
            markerStyle.fill = fillStyle;
            // The renderer gets a deep clone, so the finally block below can dispose the original
            // path once drawing returns.
            GraphicsPath clonedPath = (GraphicsPath)path.deepClone();
            // The path fill is ColorValue.EMPTY, so only the pen paints the segment.
            context.getRenderer().drawPath(clonedPath, markerStyle, new FillStyle(ColorValue.EMPTY.copy()));
        }
        finally {
            if (path != null) {
                path.dispose();
            }
        }
    }

    /// <summary>
    /// 使用状态对象中的线条、填充和效果绘制矩形。
    /// </summary>
    static void drawMarker(ColorValue markerColor, ColorValue contextColor, ChartModel4 context, RectF bounds, Brush state) {
        // Unpacks the state's fill style, border and effects, casting them to the concrete types
        // that drawLabel expects.
        drawLabel(markerColor.copy(), contextColor.copy(), context, bounds.toRectF(), (BrushStyle)state.getFillStyle(), (BorderFormat2)state.getBorder(), state.getEffects());
    }

    /// <summary>
    /// 使用状态对象绘制矩形的阴影效果。
    /// </summary>
    static void drawMarkerOption(ColorValue markerColor, ColorValue contextColor, ChartModel4 context, RectF bounds, Brush state, boolean enableFallback) {
        // Same unpacking as drawMarker, but routed to the shadow-only path, with enableFallback
        // passed through as the useFl flag.
        drawLabelChecked(markerColor.copy(), contextColor.copy(), context, bounds.toRectF(), (BrushStyle)state.getFillStyle(), (BorderFormat2)state.getBorder(), state.getEffects(), enableFallback);
    }

    /// <summary>
    /// 将形状绘制为闭合矩形。
    /// </summary>
    static void drawLabel(ColorValue fillColor, ColorValue fallbackColor, ChartModel4 context, RectF bounds, BrushStyle fillStyle, BorderFormat2 border, EffectOptions effects) {
        GraphicsPath path = new GraphicsPath();
        // The rectangle is closed before drawing, so the outline, fill and effects all treat it as
        // one closed shape.
        path.addRectangleClosedF(bounds.toRectF());
        // A scale factor of 1.0 leaves the fill colours at their given channel values.
        drawSeriesBoxScaled(fillColor.copy(), fallbackColor.copy(), context, path, fillStyle, border, effects, 1.0f);
    }

    /// <summary>
    /// 绘制矩形的阴影效果（不传递附加标志）。
    /// </summary>
    static void drawLabelDefault(ColorValue fillColor, ColorValue fallbackColor, ChartModel4 context, RectF bounds, BrushStyle fillStyle, BorderFormat2 border, EffectOptions effects) {
        // Fixes useFl to false; everything else goes to drawLabelChecked unchanged.
        drawLabelChecked(fillColor, fallbackColor, context, bounds, fillStyle, border, effects, false);
    }

    /// <summary>
    /// 效果存在时绘制矩形的阴影效果。
    /// </summary>
    static void drawLabelChecked(ColorValue fillColor, ColorValue fallbackColor, ChartModel4 context, RectF bounds, BrushStyle fillStyle, BorderFormat2 border, EffectOptions effects, boolean useFl) {
        // Without effects there is no shadow to draw, so the return comes before any path is
        // built.
        if (effects == null || effects.isNone()) {
            return;
        }
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosedF(bounds.toRectF());
        // This call draws only the shadow, not the rectangle itself, because
        // drawSeriesBoxScaledChecked ends in drawBorderFillFlag.
        drawSeriesBoxScaledChecked(fillColor.copy(), fallbackColor.copy(), context, path, fillStyle, border, effects, 1.0f, useFl);
    }

    /// <summary>
    /// 绘制无轮廓的填充矩形。
    /// </summary>
    static void drawAxisFill(ColorValue fillColor, ChartModel4 context, RectF bounds, BorderFormat2 border, EffectOptions effects) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosedF(bounds.toRectF());
        // No pen is created here; the rectangle gets only the border-derived fill plus reflection
        // and soft edge.
        drawFillNoOutline(fillColor.copy(), context, path, border, 1.0f, effects);
    }

    /// <summary>
    /// 效果存在时绘制填充矩形的阴影效果。
    /// </summary>
    static void drawAxisFillChecked(ColorValue fillColor, ChartModel4 context, RectF bounds, BorderFormat2 border, EffectOptions effects) {
        // The early return keeps this a shadow-only pass: with no effects nothing is drawn at all.
        if (effects == null || effects.isNone()) {
            return;
        }
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosedF(bounds.toRectF());
        drawFillOutlined(fillColor.copy(), context, path, border, effects);
    }

    /// <summary>
    /// 仅用轮廓绘制矩形。
    /// </summary>
    static void drawAxisLine(ColorValue lineColor, ChartModel4 context, RectF bounds, BrushStyle lineStyle, EffectOptions effects) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosedF(bounds.toRectF());
        // The effects argument is passed on, but drawOutlineOnly builds its pen with a fixed
        // fallback width of 0.75.
        drawOutlineOnly(lineColor.copy(), context, path, lineStyle, effects);
    }

    /// <summary>
    /// 使用状态对象中的线条、填充和效果绘制路径。
    /// </summary>
    static void drawSeriesWithBox(ColorValue fillColor, ColorValue fallbackColor, ChartModel4 context, GraphicsPath path, Brush state) {
        // Like drawMarker, but the caller supplies any path instead of a rectangle.
        drawSeriesBox(fillColor.copy(), fallbackColor.copy(), context, path, (BrushStyle)state.getFillStyle(), (BorderFormat2)state.getBorder(), state.getEffects());
    }

    /// <summary>
    /// 以默认缩放绘制带轮廓和填充的路径。
    /// </summary>
    static void drawSeriesBox(ColorValue markerColor, ColorValue brushColor, ChartModel4 context, GraphicsPath path, BrushStyle markerStyle, BorderFormat2 borderFormat, EffectOptions effects) {
        drawSeriesBoxScaled(markerColor.copy(), brushColor.copy(), context, path, markerStyle, borderFormat, effects, 1.0f);
    }

    /// <summary>
    /// 按缩放因子绘制带轮廓和填充的路径，并在绘制前后应用效果。
    /// </summary>
    static void drawSeriesBoxScaled(ColorValue markerColor, ColorValue brushColor, ChartModel4 context, GraphicsPath path, BrushStyle markerStyle, BorderFormat2 borderFormat, EffectOptions effects, float scaleFactor) {
        // markerStyle must be non-null here because its dimensions are read for the fallback pen
        // width.
        EffectStyle markerPen = createMarkerStyle(markerColor.copy(), markerStyle, context, (float)markerStyle.getDimensions().getWidth());
        FillStyle markerFill = createFillBrushFromFormat(markerColor.copy(), (FillFormat)markerStyle.getFill(), context, scaleFactor, path);
        markerPen.fill = markerFill;
        // The area fill comes from borderFormat, while the pen's fill on the line above comes from
        // markerStyle's own fill, so stroke and interior can differ.
        FillStyle fillStyle = createFillBrush(brushColor.copy(), borderFormat, context, scaleFactor, path);
        // The reflection is drawn before the shape so the shape paints over it.
        drawBorderEffect(context, path, fillStyle, markerPen, effects);
        context.getRenderer().drawPath(path, markerPen, fillStyle);
        // The soft-edge pass runs after the shape, because it renders on top of what is already
        // drawn.
        applyDataLabels(context, path, fillStyle, effects);
    }

    /// <summary>
    /// 绘制路径的阴影效果（不传递附加标志）。
    /// </summary>
    static void drawSeriesBoxScaledDefault(ColorValue markerColor, ColorValue brushColor, ChartModel4 context, GraphicsPath path, BrushStyle markerStyle, BorderFormat2 borderFormat, EffectOptions effects, float scaleFactor) {
        // Fixes useFl to false for callers that do not need the flag.
        drawSeriesBoxScaledChecked(markerColor, brushColor, context, path, markerStyle, borderFormat, effects, scaleFactor, false);
    }

    /// <summary>
    /// 效果存在时按缩放因子绘制路径的阴影效果。
    /// </summary>
    static void drawSeriesBoxScaledChecked(ColorValue markerColor, ColorValue brushColor, ChartModel4 context, GraphicsPath path, BrushStyle markerStyle, BorderFormat2 borderFormat, EffectOptions effects, float scaleFactor, boolean useFl) {
        // A shadow-only pass; without effects no pen or fill is built.
        if (effects == null || effects.isNone()) {
            return;
        }
        EffectStyle markerPen = createMarkerStyle(markerColor.copy(), markerStyle, context, (float)markerStyle.getDimensions().getWidth());
        FillStyle markerFill = createFillBrushFromFormat(markerColor.copy(), (FillFormat)markerStyle.getFill(), context, scaleFactor, path);
        markerPen.fill = markerFill;
        FillStyle fillStyle = createFillBrush(brushColor.copy(), borderFormat, context, scaleFactor, path);
        // The pen and fill are passed only so the shadow can take the shape's look; the shape
        // itself is not drawn here.
        drawBorderFillFlag(context, path, fillStyle, markerPen, effects, useFl);
    }

    /// <summary>
    /// 绘制仅带轮廓、不带填充的路径。
    /// </summary>
    static void drawSeriesBoxNoFormat(ColorValue markerColor, ColorValue brushColor, ChartModel4 context, GraphicsPath path, BrushStyle markerStyle, EffectOptions effects, float scaleFactor) {
        // Unlike drawSeriesBoxScaled, scaleFactor is used as the pen's fallback width, and the pen
        // fill uses a fixed colour scale of 1.0.
        EffectStyle markerPen = createMarkerStyle(markerColor.copy(), markerStyle, context, scaleFactor);
        FillStyle markerFill = createFillBrushFromFormat(markerColor.copy(), (FillFormat)markerStyle.getFill(), context, 1.0f, path);
        markerPen.fill = markerFill;
        // The reflection gets no area fill, matching the main draw below, which passes a null
        // fill.
        drawBorderEffect(context, path, null, markerPen, effects);
        context.getRenderer().drawPath(path, markerPen, (FillStyle) null);
    }

    /// <summary>
    /// 绘制无边框笔触的闭合几何图形。
    /// </summary>
    static void drawFillNoOutline(ColorValue fillColor, ChartModel4 context, GraphicsPath path, BorderFormat2 border, float scaleFactor, EffectOptions effects) {
        FillStyle fillStyle = createFillBrush(fillColor.copy(), border, context, scaleFactor, path);
        // A null pen makes the reflection and the main draw both fill-only.
        drawBorderEffect(context, path, fillStyle, null, effects);
        context.getRenderer().drawPath(path, null, fillStyle);
        applyDataLabels(context, path, fillStyle, effects);
    }

    /// <summary>
    /// 效果存在时绘制填充路径的阴影效果。
    /// </summary>
    static void drawFillOutlined(ColorValue fillColor, ChartModel4 context, GraphicsPath path, BorderFormat2 border, EffectOptions effects) {
        if (effects == null || effects.isNone()) {
            return;
        }
        // Scale 1.0 keeps the fill colour channels as given.
        FillStyle fillStyle = createFillBrush(fillColor.copy(), border, context, 1.0f, path);
        // The pen is null, so the shadow follows the fill alone.
        drawBorderFill(context, path, fillStyle, null, effects);
    }

    /// <summary>
    /// 仅用轮廓笔触绘制几何图形。
    /// </summary>
    static void drawOutlineOnly(ColorValue markerColor, ChartModel4 context, GraphicsPath path, BrushStyle markerStyle, EffectOptions effects) {
        // A width of 0.75 is used whenever markerStyle has no finite width of its own.
        EffectStyle pen = createMarkerStyle(markerColor.copy(), markerStyle, context, 0.75f);
        context.getRenderer().drawPath(path, pen, (FillStyle) null);
    }

    /// <summary>
    /// 以内部路径为填充区域创建画刷，并用它填充外部路径。
    /// </summary>
    static void drawDoubleFill(ColorValue fillColor, ChartModel4 context, GraphicsPath outerPath, GraphicsPath innerPath, BorderFormat2 border, float scaleFactor) {
        // The fill is laid out over innerPath's bounds, then painted into outerPath, so gradient
        // or picture fills are placed by the inner shape.
        FillStyle fillStyle = createFillBrush(fillColor.copy(), border, context, scaleFactor, innerPath);
        // A zero-width pen with the empty colour keeps the outer path from getting a visible
        // outline.
        context.getRenderer().drawPath(outerPath, new EffectStyle(ColorValue.EMPTY.copy(), 0.0f), fillStyle);
        // After drawing, an image fill has its transparency set to 1 on the same FillStyle object.
        if (TypeConverter.isInstanceOf(fillStyle, ImageContent.class)) {
            TypeConverter.castTo((Object)fillStyle, ImageContent.class).setTransparency(1);
        }
    }

    /// <summary>
    /// 绘制阴影效果（不传递附加标志）。
    /// </summary>
    static void drawBorderFill(ChartModel4 context, GraphicsPath path, FillStyle fillStyle, EffectStyle borderPen, EffectOptions effects) {
        // Forwards with useFl set to false.
        drawBorderFillFlag(context, path, fillStyle, borderPen, effects, false);
    }

    /// <summary>
    /// 存在阴影效果时绘制它。
    /// </summary>
    static void drawBorderFillFlag(ChartModel4 context, GraphicsPath path, FillStyle fillStyle, EffectStyle borderPen, EffectOptions effects, boolean useFl) {
        // Only the shadow effect is checked; other effects in the options do not start this pass.
        if (effects == null || effects.getShadowEffect() == null) {
            return;
        }
        ShapeEffectRenderer renderer = new ShapeEffectRenderer(effects.getShadowEffect());
        // setAlwaysDraw(true) is set before drawPathCore so the renderer draws the shadow on this
        // call.
        renderer.setAlwaysDraw(true);
        renderer.drawPathCore(context.getRenderer(), path, fillStyle, borderPen, useFl);
    }

    /// <summary>
    /// 启用且存在反射效果时绘制它。
    /// </summary>
    static void drawBorderEffect(ChartModel4 context, GraphicsPath path, FillStyle fillStyle, EffectStyle markerPen, EffectOptions effects) {
        // Three conditions must all hold: reflection is enabled on the context, options are given,
        // and they contain a reflection effect.
        if (!context.isReflectionEnabled() || effects == null || effects.getReflectionEffect() == null) {
            return;
        }
        // A new ReflectionEffect is built on each call, drawing with the same fill and pen as the
        // shape.
        new ReflectionEffect(effects.getReflectionEffect()).render(context.getRenderer(), path, fillStyle, markerPen);
    }

    /// <summary>
    /// 存在柔化边缘效果时绘制它。
    /// </summary>
    static void applyDataLabels(ChartModel4 context, GraphicsPath path, FillStyle fillStyle, EffectOptions effects) {
        // Despite the method's name, this renders the soft-edge effect and returns when none is
        // set.
        if (effects == null || effects.getSoftEdge() == null) {
            return;
        }
        // The soft edge is rendered with the shape's fill only; both trailing arguments are null.
        new SoftEdgeRenderer(effects.getSoftEdge()).render(context.getRenderer(), path, fillStyle, null, null);
    }

    /// <summary>
    /// 为矩形绘制反射效果。
    /// </summary>
    static void drawSeriesScaled(ColorValue markerColor, ColorValue brushColor, ChartModel4 context, RectF bounds, BrushStyle markerStyle, BorderFormat2 borderFormat, EffectOptions effects, float scaleFactor) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangleClosedF(bounds.toRectF());
        // The rectangle path is handed on and drawn only if drawSeriesScaledCore's conditions
        // hold.
        drawSeriesScaledCore(markerColor.copy(), brushColor.copy(), context, path, markerStyle, borderFormat, effects, scaleFactor);
    }

    /// <summary>
    /// 填充缺失或为空时，为路径绘制反射效果。
    /// </summary>
    static void drawSeriesScaledCore(ColorValue markerColor, ColorValue brushColor, ChartModel4 context, GraphicsPath path, BrushStyle markerStyle, BorderFormat2 borderFormat, EffectOptions effects, float scaleFactor) {
        // Both effects and markerStyle are required; with either missing nothing is drawn.
        if (effects == null || markerStyle == null) {
            return;
        }
        EffectStyle markerPen = createMarkerStyle(markerColor.copy(), markerStyle, context, (float)markerStyle.getDimensions().getWidth());
        FillStyle markerFill = createFillBrushFromFormat(markerColor.copy(), (FillFormat)markerStyle.getFill(), context, scaleFactor, path);
        markerPen.fill = markerFill;
        // With no border format, the reflection is drawn from the pen alone.
        if (borderFormat == null) {
            drawBorderEffect(context, path, null, markerPen, effects);
        } else {
            FillStyle fillStyle = createFillBrush(brushColor.copy(), borderFormat, context, scaleFactor, path);
            // With a border format, the reflection is drawn only when the resulting fill's kind is
            // 0 or -1; any other fill kind draws nothing, and the fill is never drawn itself.
            if (fillStyle.getKind() == 0 || fillStyle.getKind() == -1) {
                drawBorderEffect(context, path, null, markerPen, effects);
            }
        }
    }

    /// <summary>
    /// 根据线条格式创建画笔。
    /// </summary>
    static Brush2 createPaint(ColorValue markerColor, BrushStyle markerStyle, ChartModel4 context, float fallbackWidth) {
        ColorValue resolvedColor = markerColor.copy();
        // Starts from fallbackWidth and keeps it when markerStyle is null.
        float width = fallbackWidth;
        if (markerStyle != null) {
            // Non-finite widths such as NaN or infinity fall back, so only a usable number reaches
            // Brush2.
            width = DoubleChecks.isNotFinite(markerStyle.getWidth()) ? fallbackWidth : (float)markerStyle.getWidth();
            // Fill type chooses the colour source: 0 gives the empty colour, 1 an indexed colour
            // resolved through the chart source, and any other type the caller's markerColor.
            switch (markerStyle.getFill().getType()) {
                case 0:
                    ColorValue.EMPTY.assignFrom(resolvedColor);
                    break;
                case 1:
                    convertIndexedColor((AlphaColor)markerStyle.getFill().getValue(), context.getSource()).assignFrom(resolvedColor);
                    break;
                case 2:
                    markerColor.assignFrom(resolvedColor);
                    break;
                default:
                    markerColor.assignFrom(resolvedColor);
                    break;
            }
        }
        Brush2 paint = new Brush2(resolvedColor.copy(), width);
        // The dash pattern and alignment come from the same markerStyle; a null style leaves the
        // paint with its defaults.
        applyDashStyle(paint, markerStyle);
        return paint;
    }

    /// <summary>
    /// 将索引或主题颜色转换为可渲染颜色。
    /// </summary>
    static ColorValue convertIndexedColor(AlphaColor alphaColor, ChartSeriesSource source) {
        // Only colour type 3 needs lookup through the source; every other type converts directly.
        if (alphaColor.getColorType() != 3) {
            return alphaColor.toColorValue();
        }
        AlphaColor result;
        // The colour map is used only when the palette has colours and the map is enabled;
        // otherwise the colour is taken from the owner's portion at the same index.
        if (source.getPalette().hasColors() && source.getColorMap().isEnabled()) {
            // The palette first maps the stored index, and the mapped byte then selects the entry
            // in the colour table.
            byte index = source.getPalette().mapIndex(alphaColor.getIndex());
            result = new AlphaColor(source, ((AlphaColor)source.getColorMap().getColorTable().getEntries().get(index)).toColorValue().copy());
        } else {
            result = new AlphaColor(source, ((TextFrameHolder)source.getOwner()).getPortion(alphaColor.getIndex()).toColorValue().copy());
        }
        ((EffectList)result.getEffectList()).copyFrom((EffectList)alphaColor.getEffectList(), false);
        return result.toColorValue();
    }

    /// <summary>
    /// 将格式描述的虚线模式应用到绘图笔触。
    /// </summary>
    private static void applyDashStyle(Brush2 paint, StrokeStyle2 style) {
        // A null style leaves both dash and alignment as the paint already has them.
        if (style == null) {
            return;
        }

        // Format dash codes 2 to 7 all switch the paint to dash style 5 with an explicit on/off
        // pattern; for example, code 4 uses the repeating pattern 4, 3, 1, 3.
        switch (style.getDashStyle()) {
            case 0:
                paint.setDashStyle(0);
                break;
            case 2:
                paint.setDashStyle(5);
                paint.setDashPattern(new float[] { 4.0f, 3.0f });
                break;
            case 3:
                paint.setDashStyle(5);
                paint.setDashPattern(new float[] { 8.0f, 3.0f });
                break;
            case 4:
                paint.setDashStyle(5);
                paint.setDashPattern(new float[] { 4.0f, 3.0f, 1.0f, 3.0f });
                break;
            case 5:
                paint.setDashStyle(5);
                paint.setDashPattern(new float[] { 8.0f, 3.0f, 1.0f, 3.0f });
                break;
            case 6:
                paint.setDashStyle(5);
                paint.setDashPattern(new float[] { 8.0f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f });
                break;
            case 7:
                paint.setDashStyle(5);
                paint.setDashPattern(new float[] { 3.0f, 1.0f });
                break;
            // Code 8 uses a built-in dash style and also changes the line cap, unlike the
            // custom-pattern cases.
            case 8:
                paint.setDashStyle(2);
                paint.setLineCap(2);
                break;
            // Codes not listed, such as 1, leave the paint's dash settings untouched.
            default:
                break;
        }

        // Alignment codes 1 and 2 map to paint alignments 1 and 0; every other code, including 0,
        // becomes 2.
        switch (style.getAlignment()) {
            case 1:
                paint.setAlignment(1);
                break;
            case 2:
                paint.setAlignment(0);
                break;
            default:
                paint.setAlignment(2);
                break;
        }
    }

    /// <summary>
    /// 平衡颜色的 RGB 通道。
    /// </summary>
    static ColorValue balanceColorChannels(ColorValue colorData) {
        // The channels are masked with 0xFF so signed byte values read as 0 to 255.
        ColorComponent comp1 = new ColorComponent("r", colorData.getRed() & 0xFF);
        ColorComponent comp2 = new ColorComponent("g", colorData.getGreen() & 0xFF);
        ColorComponent comp3 = new ColorComponent("b", colorData.getBlue() & 0xFF);

        // If any channel is 0 the body is skipped and the colour comes back with the same
        // channels.
        if (comp1.getValue() != 0 && comp2.getValue() != 0 && comp3.getValue() != 0) {
            ItemList<ColorComponent> itemList = new ItemList<ColorComponent>();
            itemList.addItem(comp1);
            itemList.addItem(comp2);
            itemList.addItem(comp3);
            // The list is sorted so that item1, item2 and item3 can be handled by position; the
            // order depends on how ColorComponent compares.
            itemList.sort();

            ColorComponent item1 = itemList.get_Item(0);
            ColorComponent item2 = itemList.get_Item(1);
            ColorComponent item3 = itemList.get_Item(2);

            // Every component is adjusted against the first sorted item's value, which is read
            // once before the loop.
            int baseValue = item1.getValue();
            Iterator<ColorComponent> iterator = itemList.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    ColorComponent component = iterator.next();
                    component.adjust(baseValue - component.getValue());
                }
            }
            finally {
                // The iterator is disposed only when it also implements Disposable.
                if (TypeConverter.isAssignableTo(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }

            // The divisor 42 sets how many steps of reduction a given channel sum gets.
            int updatedValue = 42;
            int initialSum = (item1.getValue() + item2.getValue() + item3.getValue());
            int initialWeight = (item1.getWeight() + item2.getWeight() + item3.getWeight());
            // Example: a channel sum of 350 gives 350 / 42 ≈ 8.33, passed to roundFloat as the
            // reduction budget.
            int adjustmentBase = MathUtil.roundFloat((float)initialSum / updatedValue);

            // Sums of 30 or less leave the channels as they are.
            if (initialSum > 30) {
                // When item3 has weight 0, the budget is split evenly; a budget of 8 gives
                // roundDouble(8 / 3) ≈ 2.67 taken from every channel.
                if (item3.getWeight() == 0) {
                    int adjustment = MathUtil.roundDouble((double)adjustmentBase / 3);
                    item1.setValue(item1.getValue() - adjustment);
                    item2.setValue(item2.getValue() - adjustment);
                    item3.setValue(item3.getValue() - adjustment);
                } else {
                    // Otherwise item1 always loses 1 and the budget shrinks by 1.
                    item1.setValue(item1.getValue() - 1);
                    adjustmentBase--;

                    if (item2.getWeight() == 0) {
                        item2.setValue(item2.getValue() - 1);
                        // With item2 weightless, item2 also loses 1, and item3 takes what is left
                        // of the budget, but at least 1.
                        adjustmentBase--;
                        if (adjustmentBase > 0) {
                            item3.setValue(item3.getValue() - adjustmentBase);
                        } else {
                            item3.setValue(item3.getValue() - 1);
                        }
                    } else {
                        // Otherwise item2's share is its weight over the total weight; for
                        // example, a budget of 7 with weights 2 of 4 gives roundDouble(3.5) to
                        // item2.
                        int secAdjustment = MathUtil.roundDouble(adjustmentBase * ((float)item2.getWeight() / initialWeight));
                        item2.setValue(item2.getValue() - secAdjustment);
                        int remaining = adjustmentBase - secAdjustment;
                        if (remaining > 0) {
                            // item3 takes the rest of the budget after item2's share, or 1 when
                            // nothing positive remains.
                            item3.setValue(item3.getValue() - remaining);
                        } else {
                            item3.setValue(item3.getValue() - 1);
                        }
                    }
                }
            }
        }

        // The result is read from comp1, comp2 and comp3 in r, g, b order, not from the sorted
        // items.
        return ColorValue.fromRgb(comp1.getValue(), comp2.getValue(), comp3.getValue());
    }

    /// <summary>
    /// 根据边框颜色和格式构建标记描边画笔。
    /// </summary>
    static EffectStyle createMarkerStyle(ColorValue markerColor, BrushStyle markerStyle, ChartModel4 context, float fallbackWidthPoints) {
        // Passes no fallback format, so only markerStyle and the fallback width count.
        return createMarkerStyleWithFallback(markerColor, markerStyle, context, fallbackWidthPoints, null);
    }

    /// <summary>
    /// 构建标记描边画笔，并使用单独的格式作为后备来源。
    /// </summary>
    static EffectStyle createMarkerStyleWithFallback(ColorValue markerColor, BrushStyle markerStyle, ChartModel4 context, float fallbackWidthPoints, BrushStyle fallbackStyle) {
        // Width and colour start at the fallback values and are replaced only when at least one
        // format is given.
        ColorValue borderColor = markerColor.copy();
        float borderWidth = fallbackWidthPoints;
        if (markerStyle != null || fallbackStyle != null) {
            borderWidth = resolveWidth(markerStyle, fallbackStyle, fallbackWidthPoints);
            // Colour follows the same priority as width: markerStyle first, then fallbackStyle,
            // then the given colour.
            resolveFormatColor(markerStyle, fallbackStyle, markerColor.copy(), context).assignFrom(borderColor);
        }
        EffectStyle pen = new EffectStyle(borderColor.copy(), borderWidth);
        // The pen's dpi is fixed at 72, so widths are taken as point values.
        pen.dpi = 72.0f;

        // Line styling such as dash and cap is taken from markerStyle only, never from
        // fallbackStyle.
        applyLineStyle(pen, markerStyle);
        return pen;
    }

    /// <summary>
    /// 根据样式计算默认描边宽度。
    /// </summary>
    static float measureStyleWidth(ElementOwner styleOwner) {
        double width = ((TextMeasurer)styleOwner.getOwner().getChart().getTextRenderer()).measure(ColorValue.EMPTY.copy()).getLine(0).getWidth();

        // Style numbers pick the multiplier: up to 7 gives 3, 8 to 23 gives 5, 24 to 31 gives 7,
        // and above 31 gives 5; style 30 therefore returns 7 times the measured width.
        int scale = 3;
        if (styleOwner.getStyle() > 31) {
            scale = 5;
        } else if (styleOwner.getStyle() > 23) {
            scale = 7;
        } else if (styleOwner.getStyle() > 7) {
            scale = 5;
        }
        return (float)(width * scale);
    }

    /// <summary>
    /// 将格式填充规范化为标记前景色。
    /// </summary>
    private static ColorValue resolveFormatColorOf(BrushStyle format, ColorValue fallbackColor, ChartModel4 context) {
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        if (context == null) {
            throw new ArgumentNullException("chartRenderContext");
        }

        // Type 0 means no fill and gives the empty colour; type 1 resolves an indexed colour;
        // types 2 and above use the caller's fallback.
        switch (format.getFill().getType()) {
            case 0:
                return ColorValue.EMPTY;
            case 1:
                return convertIndexedColor((AlphaColor)format.getFill().getValue(), context.getSource());
            case 2:
                return fallbackColor;
            default:
                return fallbackColor;
        }
    }

    /// <summary>
    /// 解析标记前景色所需的格式对象。
    /// </summary>
    private static ColorValue resolveFormatColor(BrushStyle primary, BrushStyle secondary, ColorValue fallback, ChartModel4 context) {
        // A fill type of -1 counts as unset, so the next format in line is tried.
        if (primary != null && primary.getFill().getType() != -1) {
            return resolveFormatColorOf(primary, fallback.copy(), context);
        }
        if (secondary != null && secondary.getFill().getType() != -1) {
            return resolveFormatColorOf(secondary, fallback.copy(), context);
        }
        // If neither format has a set fill, the caller's colour is used unchanged.
        return fallback;
    }

    /// <summary>
    /// 根据优先级顺序解析标记描边宽度。
    /// </summary>
    private static float resolveWidth(BrushStyle primary, BrushStyle secondary, float fallback) {
        // The first finite width wins, checking primary before secondary; a NaN in primary moves
        // the choice on to secondary.
        if (primary != null && !DoubleChecks.isNotFinite(primary.getWidth())) {
            return (float)primary.getWidth();
        }
        if (secondary != null && !DoubleChecks.isNotFinite(secondary.getWidth())) {
            return (float)secondary.getWidth();
        }
        return fallback;
    }

    /// <summary>
    /// 获取从图表点到渲染像素所需的 DPI 转换倍率。
    /// </summary>
    static float getDpiScale() {
        // Computed once from a 1×1 bitmap's resolution over 96; a 144 DPI result gives 1.5. Later
        // calls return the cached value.
        if (dpiScale == 0) {
            dpiScale = ImageMetrics.getResolution(new Bitmap(1, 1)) / 96.0f;
        }
        return dpiScale;
    }

    /// <summary>
    /// 将描边格式应用于 EffectStyle 渲染对象。
    /// </summary>
    private static void applyLineStyle(EffectStyle pen, StrokeStyle2 borderFormat) {
        // Strokes whose format sits under a Series2 container start with cap style 0.
        if (borderFormat != null && TypeConverter.isInstanceOf(TypeConverter.castTo(borderFormat, DelegatingObject.class).getParentContainer(), Series2.class)) {
            pen.setCapStyle((byte)0);
        }

        if (borderFormat == null) {
            return;
        }

        // The dash style is copied as is; the miter limit is copied only for dash style 11.
        pen.setDashStyle(borderFormat.getDashStyle());
        if (borderFormat.getDashStyle() == 11) {
            pen.setMiterLimit(borderFormat.getMiterLimit());
        }
        // A cap of -1 means unset; any other cap replaces the Series2 default set above, so this
        // step must stay last.
        if (borderFormat.getCapStyle() != -1) {
            pen.setCapStyle(borderFormat.getCapStyle());
        }
    }

    /// <summary>
    /// 根据边框填充格式创建封闭路径的填充画笔。
    /// </summary>
    public static FillStyle createFillBrush(ColorValue baseColor, BorderFormat2 fillFormat,
                                                    ChartModel4 context, float factor, GraphicsPath path) {
        // With no format, the base colour is scaled per channel and the alpha is kept; factor 0.5
        // turns a red of 200 into about 100.
        if (fillFormat == null) {
            ColorValue color = ColorValue.fromArgb(
                    baseColor.getAlpha() & 0xFF,
                    TypeConverter.toInt32((baseColor.getRed() & 0xFF) * factor, 13),
                    TypeConverter.toInt32((baseColor.getGreen() & 0xFF) * factor, 13),
                    TypeConverter.toInt32((baseColor.getBlue() & 0xFF) * factor, 13)
            ).copy();
            return new FillStyle(color.copy());
        }

        // Type 1 is an indexed colour, types 2 to 4 need the path's bounds to lay out the fill,
        // type 0 is no fill, and any other type falls back to the scaled base colour.
        switch (fillFormat.getType()) {
            case 1:
                // The indexed colour is resolved first so the scale factor applies to the real RGB
                // values.
                ColorValue indexColor = convertIndexedColor((AlphaColor) fillFormat.getValue(), context.getSource()).copy();
                ColorValue.fromArgb(
                        indexColor.getAlpha() & 0xFF,
                        TypeConverter.toInt32((indexColor.getRed() & 0xFF) * factor, 13),
                        TypeConverter.toInt32((indexColor.getGreen() & 0xFF) * factor, 13),
                        TypeConverter.toInt32((indexColor.getBlue() & 0xFF) * factor, 13)
                ).assignFrom(indexColor);
                return new FillStyle(indexColor.copy());

            case 2:
            case 3:
            case 4:
                // The fill is placed in the path's bounding box with no rotation, so a gradient or
                // picture spans the drawn shape.
                RectF viewport = path.getBounds().toRectF();
                RotatedBounds viewContext = new RotatedBounds(
                        viewport.getLeft(),
                        viewport.getTop(),
                        viewport.getWidth(),
                        viewport.getHeight(),
                        (byte) 0,
                        (byte) 0,
                        0.0f
                );
                Paint2 paint = new Paint2();
                return FillStyle.fromSegment(new SegmentContext(viewContext, paint, null, context.getSource().getOwner(), null), fillFormat);

            case 0:
                // Type 0 returns a fill built with no colour, not a scaled colour.
                return new FillStyle();

            default:
                ColorValue fallbackColor = ColorValue.fromArgb(
                        baseColor.getAlpha() & 0xFF,
                        TypeConverter.toInt32((baseColor.getRed() & 0xFF) * factor, 13),
                        TypeConverter.toInt32((baseColor.getGreen() & 0xFF) * factor, 13),
                        TypeConverter.toInt32((baseColor.getBlue() & 0xFF) * factor, 13)
                ).copy();
                return new FillStyle(fallbackColor.copy());
        }
    }

    /// <summary>
    /// 根据填充格式创建渲染填充画笔。
    /// </summary>
    static FillStyle createFillBrushFromFormat(ColorValue primaryColor, FillFormat fillFormat,
                                                    ChartModel4 context, float scale, GraphicsPath path) {
        // Same rules as createFillBrush, applied to a FillFormat; scale 1.0 keeps the channels as
        // given.
        if (fillFormat == null) {
            ColorValue color = ColorValue.fromArgb(
                    primaryColor.getAlpha() & 0xFF,
                    TypeConverter.toInt32((primaryColor.getRed() & 0xFF) * scale, 13),
                    TypeConverter.toInt32((primaryColor.getGreen() & 0xFF) * scale, 13),
                    TypeConverter.toInt32((primaryColor.getBlue() & 0xFF) * scale, 13)
            ).copy();
            return new FillStyle(color.copy());
        }

        switch (fillFormat.getType()) {
            case 1:
                // Indexed colours are resolved through the chart source before the scale is
                // applied.
                ColorValue indexColor = convertIndexedColor((AlphaColor) fillFormat.getValue(), context.getSource()).copy();
                ColorValue.fromArgb(
                        indexColor.getAlpha() & 0xFF,
                        TypeConverter.toInt32((indexColor.getRed() & 0xFF) * scale, 13),
                        TypeConverter.toInt32((indexColor.getGreen() & 0xFF) * scale, 13),
                        TypeConverter.toInt32((indexColor.getBlue() & 0xFF) * scale, 13)
                ).assignFrom(indexColor);
                return new FillStyle(indexColor.copy());

            case 2:
            case 3:
            case 4:
                // The path's bounds define the area a gradient or picture fill spans.
                RectF viewport = path.getBounds().toRectF();
                RotatedBounds viewContext = new RotatedBounds(
                        viewport.getLeft(),
                        viewport.getTop(),
                        viewport.getWidth(),
                        viewport.getHeight(),
                        (byte) 0,
                        (byte) 0,
                        0.0f
                );
                Paint2 paint = new Paint2();
                return FillStyle.fromSegment(new SegmentContext(viewContext, paint, null, context.getSource().getOwner(), null), fillFormat);

            case 0:
                // Type 0 gives a fill built with no colour.
                return new FillStyle();

            default:
                // Unrecognised types fall back to the primary colour scaled by the same factor.
                ColorValue fallbackColor = ColorValue.fromArgb(
                        primaryColor.getAlpha() & 0xFF,
                        TypeConverter.toInt32((primaryColor.getRed() & 0xFF) * scale, 13),
                        TypeConverter.toInt32((primaryColor.getGreen() & 0xFF) * scale, 13),
                        TypeConverter.toInt32((primaryColor.getBlue() & 0xFF) * scale, 13)
                ).copy();
                return new FillStyle(fallbackColor.copy());
        }
    }

    /// <summary>
    /// 将矩形转换为路径后尝试使用填充和描边颜色进行绘制。
    /// </summary>
    public static boolean tryRenderPattern(RectF path, RectF bounds, ChartModel4 context, LineFormat theme,
                                           FillValue themeEntry, StrokeStyle2 defaultLabelStyle,
                                           ColorValue fill, ColorValue stroke) {
        // The rectangle is wrapped in a temporary path that the finally block disposes once
        // tryRender returns.
        GraphicsPath rectPath = new GraphicsPath();
        try {
            rectPath.addRectangleClosedF(path.toRectF());
            return tryRender(rectPath, bounds.toRectF(), context, theme, themeEntry, defaultLabelStyle, fill.copy(), stroke.copy());
        }
        finally {
            if (rectPath != null) {
                rectPath.dispose();
            }
        }
    }

    /// <summary>
    /// 尝试绘制路径；出错时记录异常并返回 false。
    /// </summary>
    public static boolean tryRender(GraphicsPath path, RectF bounds, ChartModel4 context, LineFormat theme,
                                           FillValue themeEntry, StrokeStyle2 defaultLabelStyle,
                                           ColorValue fill, ColorValue stroke) {
        try {
            // A missing theme means there is no outline to render, so false is returned before any
            // work.
            if (theme == null) {
                return false;
            }
            // Chart types the ChartTypes check marks as non-renderable also return false.
            if (ChartTypes.isNonRenderable(context.getSource().getType())) {
                return false;
            }
            // A normalized deep clone is used, so the caller's path keeps its original form; the
            // clone is disposed in the finally block.
            GraphicsPath working = (GraphicsPath)path.deepClone();
            try {
                working.normalize();
                FillStyle brush = createFillBrush(fill.copy(), (BorderFormat2)themeEntry, context, 1.0f, working);
                // A pen width of 0.75 applies when the default label style has no finite width.
                EffectStyle pen = createMarkerStyle(stroke.copy(), (BrushStyle)defaultLabelStyle, context, 0.75f);
                return new OutlineRenderer(2.0f).render(context, theme, bounds.toRectF(), brush, pen, working);
            }
            finally {
                if (working != null) {
                    working.dispose();
                }
            }
        }
        catch (RuntimeException ex) {
            ErrorLog.report(ex);
            return false;
        }
    }

    /// <summary>
    /// 在线性空间中调整颜色各分量的亮度。
    /// </summary>
    static ColorValue adjustLightness(ColorValue color, double factor) {
        int[] channels = new int[] {
            color.getRed() & 0xFF,
            color.getGreen() & 0xFF,
            color.getBlue() & 0xFF
        };

        // Each channel is converted to linear light, adjusted, and converted back to an sRGB byte.
        for (int i = 0; i < 3; i++) {
            double linear = srgbToLinear(channels[i]);
            // For positive factors this is linear × factor + (1 − factor), which moves the value
            // toward 1; factor 0.5 takes a channel of 128 (linear ≈ 0.216) to ≈ 0.608, or about
            // 205. Factors of 0 or less multiply by (2 − factor).
            linear = factor > 0 ? linear * (1 - (1 - factor)) + (1 - factor) : linear * (1 + (1 - factor));
            channels[i] = linearToSrgbByte(linear);
        }
        return ColorValue.fromRgb(channels[0], channels[1], channels[2]);
    }

    private static int linearToSrgbByte(double value) {
        // Negative values become 0 and values of 1 or more become 1 before the sRGB curve is
        // applied.
        double clamped = (value < 0)
                ? 0
                : (value <= 0.0031308 ? value * 12.92 : (value < 1.0 ? 1.055 * MathHelper.pow(value, 1 / 2.4) - 0.055 : 1));
        // The scaled value is clamped again to 0 to 255 before conversion, so rounding cannot
        // leave the byte range.
        return TypeConverter.toInt32(MathHelper.clamp(clamped * 255, 0, (short) 255), 14);
    }

    private static double srgbToLinear(int value) {
        // Masked inputs stay within 0 to 255, so v stays within 0 to 1 and the outer branches only
        // guard other inputs.
        double v = value / 255D;
        double result = 0.0;
        if (v < 0)
            result = 0;
        else if (v <= 0.04045)
            result = v / 12.92;
        else if (v <= 1)
            result = MathHelper.pow((v + 0.055) / 1.055, 2.4);
        else
            result = 1;
        return result;
    }

    /// <summary>
    /// 将当前值复制到目标实例。
    /// </summary>
    public void copyTo(ChartRenderHelper target) {
    }

    /// <summary>
    /// 创建当前实例的副本。
    /// </summary>
    public ChartRenderHelper newCopy() {
        // The copy starts as a fresh instance; copyTo copies nothing, so it matches the original
        // only because instances hold no data.
        ChartRenderHelper target = new ChartRenderHelper();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return newCopy();
    }

    private boolean sameAs(ChartRenderHelper other) {
        // Returns true for every argument, so any two instances compare equal.
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, and the reference check skips the comparison for the
        // same object.
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        // Objects of other types are never equal; any ChartRenderHelper instance is equal, through
        // sameAs.
        if (!(obj instanceof ChartRenderHelper)) {
            return false;
        }
        return sameAs((ChartRenderHelper) obj);
    }

    // Both clone and Clone return a new instance through newCopy.
    @Override
    public Object Clone() {
        return newCopy();
    }
}

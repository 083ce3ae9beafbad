package com.belvovio.metadata.internal.elements.internal.pathgradient;

import com.belvovio.metadata.internal.elements.internal.colormappers.AlphaColorMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.ColorLookup;
import com.belvovio.metadata.internal.elements.internal.colormappers.DistanceColorMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.ExpandColorMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.FlatAlphaMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.FlatColorMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.IndexedColorMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.LinearColorMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.PlainColorMapper;
import com.belvovio.metadata.internal.elements.internal.colormappers.ReflectionColorMapper;
import com.belvovio.metadata.internal.elements.internal.drawing.ColorFactory;
import com.belvovio.metadata.internal.elements.internal.drawing.PointF2;
import com.belvovio.metadata.internal.elements.internal.drawing2d.AffineMatrix;
import com.belvovio.metadata.internal.elements.internal.drawing2d.GradientSpec;
import com.belvovio.metadata.internal.elements.internal.drawing2d.PolylineData;
import com.belvovio.metadata.internal.elements.internal.drawing2d.ShadingState;
import com.belvovio.metadata.internal.elements.internal.drawing2d.Shape2;
import com.belvovio.metadata.internal.elements.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.elements.internal.pixelmapping.PixelMapper;
import com.belvovio.metadata.internal.elements.internal.segments.ClosestHit;
import com.belvovio.metadata.internal.elements.internal.segments.GradientSegment;
import com.belvovio.metadata.internal.elements.internal.segments.SegmentBase;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

//контекст растровой визуализации градиентной заливки пути
public class RasterPaintContext implements PaintContext {

    private ShadingState paintSource;
    private Shape2 pathSource;
    private PolylineData polyline;
    private PointF2 origin;

    //true - если окружающие цвета различаются
    //false - если все окружающие цвета равны
    private boolean hasColorVariation = false;

    //преобразователь пикселов
    private PixelMapper pixelMapper;

    //главный картограф цветов
    //он же стратегия рендеринга
    private ColorLookup colorMapper;

    private List<SegmentBase> segments; //сегменты пути
    private ColorFactory[] stopColors; //массив опорных цветов

    /**
     * The order of steps matters. origin and hasColorVariation must be set before buildSegments,
     * which stores origin in each segment and reads the flag. stopColors must exist before
     * buildSegments, and before createColorMapper, which can pass them on.
     */
    RasterPaintContext(ShadingState paintSource, Shape2 sourcePath,
                       AffineMatrix canvasMatrix, Shape2 preparedPath) {

        this.paintSource = paintSource;
        // pathSource holds the prepared path. The untransformed sourcePath goes only to
        // PixelMapper.
        this.pathSource = preparedPath;

        //получить полилинию пути
        this.polyline = this.pathSource.getPathData();

        //преобразованное положение центра заливки
        this.origin = GeometryUtils.transformPoint(paintSource.getCenterPoint(), canvasMatrix);

        this.hasColorVariation = hasVaryingColors(this.paintSource); //окружающие цвета различаются

        //вычислить массив опорных цветов
        this.stopColors = expandColors(this.paintSource, polyline);

        //создать сегменты
        this.segments = buildSegments(this.paintSource, this.polyline, this.stopColors);

        //создать преобразователь пикселов
        this.pixelMapper = new PixelMapper(this.paintSource, sourcePath, canvasMatrix);

        //выбрать способ вычисления цвета
        this.colorMapper = createColorMapper();
    }

    /**
     * This context holds nothing that needs releasing.
     */
    public void dispose() {
    }

    public ColorModel getColorModel() {
        // This is the default non-premultiplied ARGB model. Its compatible raster takes samples in
        // R, G, B, A order, which matches how destPixels is filled.
        return ColorModel.getRGBdefault();
    }

    public Raster getRaster(int x, int y, int w, int h) {

        // The raster always starts at (0,0). x and y only offset the points being sampled.
        WritableRaster raster = this.getColorModel().createCompatibleWritableRaster(w, h);

        //буфер выходного растра
        int[] destPixels = new int[w * h * 4]; //rgba

        //точка для поиска цвета
        PointF2 searchPoint = new PointF2();

        //цвет точки
        ColorFactory color;

        //составляющие
        int r = 0, g = 0, b = 0, alpha = 0;

        //заполнить буфер пикселами
        for (int j = 0; j < h; j++) {

            for (int i = 0; i < w; i++) {

                // Each pixel is sampled at its integer corner coordinate (x+i, y+j).
                searchPoint.setX(x + i);
                searchPoint.setY(y + j);

                color = this.sampleColor(searchPoint);

                // Masking keeps each sample in the range 0..255.
                r = color.getR() & 0xff;
                g = color.getG() & 0xff;
                b = color.getB() & 0xff;
                alpha = color.getA() & 0xff;

                // Example: w=10, j=2, i=3 gives (23)*4 = 92, the red sample of that pixel.
                int pos = (j * w + i) * 4;
                destPixels[pos] = r;
                destPixels[pos + 1] = g;
                destPixels[pos + 2] = b;
                destPixels[pos + 3] = alpha;
            }
        }

        //установить собранный буфер
        raster.setPixels(0, 0, w, h, destPixels);

        return raster;
    }

    //вернуть цвет пиксела в точке searchPoint
    private ColorFactory sampleColor(PointF2 searchPoint) {

        //скорректировать экранные координаты
        PointF2 preparedPoint = this.pixelMapper.mapPoint(searchPoint);

        //сегмент границы
        SegmentBase segment = this.findSegment(preparedPoint.getX(), preparedPoint.getY());

        //сегмент не найден - прозрачный цвет
        if (segment == null)
            return ColorFactory.fromArgbValue(0);

        //вычислить текущий цвет
        ColorFactory c = this.colorMapper.computeColor(preparedPoint.getX(), preparedPoint.getY(), segment);

        //если цвет не определен, вернуть прозрачный
        return c != null ? c : ColorFactory.fromArgbValue(0);
    }

    //проверить, различаются ли окружающие цвета
    private boolean hasVaryingColors(ShadingState paintSource) {

        ColorFactory[] pathColors = paintSource.getSurroundColors();

        int colorCount = pathColors.length;

        // With zero or one surround color the loop never runs, so the result is false.
        for (int i = 0; i < colorCount - 1; i++) {

            if (!(pathColors[i].equals(pathColors[i + 1])))
                return true;
        }
        return false;
    }

    //продлить набор опорных цветов до числа точек полилинии
    private ColorFactory[] expandColors(ShadingState paintSource, PolylineData polyline) {

        ColorFactory[] colorBuffer = new ColorFactory[polyline.getPoints().length];
        ColorFactory[] colorTable = paintSource.getSurroundColors();
        int sourceColors = colorTable.length;

        // Points beyond the supplied colors repeat the last one. For example, 3 colors and 5
        // points give c0, c1, c2, c2, c2.
        for (int i = 0; i < colorBuffer.length; i++) {

            if (i < sourceColors)
                colorBuffer[i] = colorTable[i];
            else
                colorBuffer[i] = sourceColors > 0 ? colorBuffer[sourceColors - 1] : ColorFactory.fromArgbValue(0);
        }
        return colorBuffer;
    }

    //создать сегменты
    private List<SegmentBase> buildSegments(ShadingState paintSource, PolylineData polyline,
                                            ColorFactory[] stopColors) {

        //опорные точки полилинии
        PointF2[] stopPoints = polyline.getPoints();

        List<SegmentBase> segments = new ArrayList<SegmentBase>();

        // The last point connects back to the first, so n points always produce n segments.
        for (int i = 0; i < stopPoints.length; i++) {

            //следующая опорная точка по кольцу
            int nextIndex = i < stopPoints.length - 1 ? i + 1 : 0;

            //опорные точки полилинии
            PointF2 stopPoint1 = stopPoints[i];
            PointF2 stopPoint2 = stopPoints[nextIndex];

            //если цвета различаются или фокус не задан - сегмент без учета фокуса
            if (this.hasColorVariation || !this.hasAlpha())
                segments.add(new ClosestHit(this.origin, stopPoint1,
                        stopPoint2, stopColors[i], stopColors[nextIndex]));

            else {

                //сегмент с учетом фокуса
                segments.add(new GradientSegment(this.origin, stopPoint1, stopPoint2,
                        stopColors[i], stopColors[nextIndex],
                        paintSource.getFocusScales()));
            }
        }
        return segments;
    }

    //создать стратегию рендеринга
    private ColorLookup createColorMapper() {

        // The mapper is chosen by three conditions: whether a Blend is set, whether it is the
        // default Blend, and then colour variation first, non-zero focus scales second, and
        // neither last.
        GradientSpec gradient = this.paintSource.getBlend();

        //если Blend не задан
        if (gradient == null) {

            //если окружающие цвета различаются
            if (this.hasColorVariation)
                return new FlatColorMapper(this.paintSource);

            else if (this.hasAlpha())
                return new ReflectionColorMapper(this.paintSource);

            return new PlainColorMapper(this.paintSource);
        }

        // The default Blend is exactly one position equal to 1 and one factor equal to 0.
        float[] position = gradient.getPositions();
        float[] blend = gradient.getFactors();

        //стандартный Blend
        if (position.length == 1 && position[0] == 1 && blend.length == 1 && blend[0] == 0) {

            //цвета различаются
            if (this.hasColorVariation)
                return new FlatAlphaMapper(this.paintSource);

            else if (this.hasAlpha())
                return new DistanceColorMapper(this.paintSource);

            return new IndexedColorMapper(this.paintSource, this.stopColors);
        }

        //если цвета различаются
        if (this.hasColorVariation)
            return new ExpandColorMapper(this.paintSource);

        else if (this.hasAlpha())
            return new AlphaColorMapper(this.paintSource);

        return new LinearColorMapper(this.paintSource);
    }

    //возвращает true, если заданы ненулевые FocusScales
    private boolean hasAlpha() {
        // Focus counts as set when either scale is non-zero.
        return this.paintSource.getFocusScales().getX() != 0 || this.paintSource.getFocusScales().getY() != 0;
    }

    //вернуть сегмент, содержащий точку, иначе сегмент, на границе которого лежит точка (поиск с конца списка)
    private SegmentBase findSegment(double x, double y) {

        //сегмент, который содержит точку
        SegmentBase boundSegment = null;

        //1) поискать сегмент, который содержит точку
        for (ListIterator it = this.segments.listIterator(this.segments.size()); it.hasPrevious(); ) {

            // The search runs from the end of the list, so later segments win where segments
            // overlap. Containment is always tested before boundary contact.
            SegmentBase segment = (SegmentBase) it.previous();
            if (segment.contains(x, y)) {
                //найден внутренний сегмент
                return segment;
            }
        }

        //2) поискать сегмент, на границе которого лежит точка
        for (ListIterator it = this.segments.listIterator(this.segments.size()); it.hasPrevious(); ) {

            SegmentBase segment = (SegmentBase) it.previous();
            if (segment.touchesBoundary(x, y)) {
                //найден граничный сегмент
                return segment;
            }
        }

        //не найдено
        return boundSegment;
    }
}

package com.belvovio.metadata.internal.elements.internal.pathgradient;

import com.belvovio.metadata.internal.elements.internal.drawing.BitmapImage;
import com.belvovio.metadata.internal.elements.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.elements.internal.drawing.PointF2;
import com.belvovio.metadata.internal.elements.internal.drawing.RectF;
import com.belvovio.metadata.internal.elements.internal.drawing.SizeI;
import com.belvovio.metadata.internal.elements.internal.drawing.TiledImage;
import com.belvovio.metadata.internal.elements.internal.drawing2d.AffineMatrix;
import com.belvovio.metadata.internal.elements.internal.drawing2d.ShadingState;
import com.belvovio.metadata.internal.elements.internal.drawing2d.Shape2;
import com.belvovio.metadata.internal.elements.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.e.internal.raster.RenderingKeys;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Chooses how a path gradient is painted: it either computes every device pixel directly or
 * renders one small tile and repeats it as a texture.
 */
public class TiledPaintContextFactory {

    //исходные данные заливки
    private ShadingState paintSource;

    //путь к заливке
    private Shape2 pathSource;

    /**
     * Keeps the given objects. createTiledContext deep-clones paintSource before changing it, so
     * the stored fill state is never modified here.
     */
    public TiledPaintContextFactory(ShadingState paintSource, Shape2 pathSource) {
        this.paintSource = paintSource;
        this.pathSource = pathSource;
    }
    /**
     * The canvas transform is combined with the fill transform before the path is prepared. Both
     * direct branches receive the prepared path and the combined matrix.
     */
    public PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds,
                                           Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {

        //матрица преобразования канвы
        AffineMatrix canvasMatrix = AffineMatrix.fromAffineTransform(new AffineTransform(xform));

        //добавить преобразование заливки
        canvasMatrix.multiply(paintSource.getTransform());

        //преобразованный путь
        Shape2 preparedPath = PathPreparer.prepareShape(this.pathSource, canvasMatrix);

        // если размер заполняемой области не превышает 1024x1024, выбрать RasterPaintContext
        if (hints.containsKey(RenderingKeys.GRAPHICS_KEY)) {

            //проверить размер заполняемой области
            GraphicsCanvas g = ((GraphicsCanvas) hints.get(RenderingKeys.GRAPHICS_KEY));
            // This uses the bounds of the canvas clip shape, not the exact shape.
            Rectangle target = g.getClipShape().getBounds();
            Rectangle clip = deviceBounds;
            // The device area that will actually be painted is the overlap of the clip bounds and
            // deviceBounds.
            Rectangle clipped = target.intersection(clip);

            // The limit is 1024*1024 = 1,048,576 pixels. For example, a 1000x1000 area is painted
            // pixel by pixel, but 2000x1000 is not.
            if (clipped.getWidth() * clipped.getHeight() <= 1024 * 1024)
                //вернуть набор контекста
                return new RasterPaintContext(this.paintSource, this.pathSource, canvasMatrix, preparedPath);
        }

        //при небольшом числе точек пути заливать напрямую
        if (preparedPath.getPathPoints().length <= 257)
            //вернуть набор контекста
            return new RasterPaintContext(this.paintSource, this.pathSource, canvasMatrix, preparedPath);

        //иначе отрисовать заливку на промежуточном изображении и использовать его как текстуру
        return createTiledContext(cm, deviceBounds, userBounds, hints, canvasMatrix, preparedPath);
    }

    //создать набор контекста для замощения
    private PaintContext createTiledContext(ColorModel cm, Rectangle deviceBounds,
                                            Rectangle2D userBounds, RenderingHints hints, AffineMatrix canvasMatrix, Shape2 preparedPath) {

        // gradientOrigin is in the fill's own coordinates. pathRect is measured around it, while
        // clipRect uses the same center mapped through canvasMatrix.
        PointF2 gradientOrigin = this.paintSource.getCenterPoint();

        //границы заливаемой области в координатных осях заливки
        RectF pathRect = computeTileBounds(this.pathSource, gradientOrigin);

        //границы преобразованного пути в координатных осях канвы
        RectF clipRect =
                computeTileBounds(preparedPath, GeometryUtils.transformPoint(this.paintSource.getCenterPoint(), canvasMatrix));

        //размер изображения в пикселах
        SizeI tileSize = computeTileSize(pathRect, clipRect, canvasMatrix);

        //матрица преобразования координат
        AffineMatrix textureMatrix = computeTileTransform(pathRect, tileSize);

        //подготовить данные о заливаемом пути для отрисовки на изображении
        //преобразованный путь
        Shape2 tilePath = PathPreparer.prepareShape(this.pathSource, textureMatrix);

        //центр заливки в координатах изображения
        PointF2 encodedOrigin = GeometryUtils.transformPoint(gradientOrigin, textureMatrix);

        //клонировать и привести к стандартной форме
        ShadingState tileSource = (ShadingState) this.paintSource.deepClone();
        //сбросить преобразование заливки
        tileSource.setTransform(new AffineMatrix());
        //задать новый центр
        tileSource.setCenterPoint(encodedOrigin);

        //отрисовать изображение
        BitmapImage tileBitmap = renderTile(tileSize, tileSource, tilePath);

        //изображение в виде текстуры
        return buildTileTexture(tileBitmap, textureMatrix, canvasMatrix)
                .createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
    }

    //вычислить границы заливаемого пути в координатных осях заливки
    private RectF computeTileBounds(Shape2 path, PointF2 gradientOrigin) {

        //получить границы пути
        Rectangle2D bounds = path.getBounds2D();
        // The double bounds are narrowed to float for RectF.
        RectF pathRect = new RectF((float) bounds.getX(), (float) bounds.getY(),
                (float) bounds.getWidth(), (float) bounds.getHeight());

        //границы расширяются только для режима заливки 4
        if (this.paintSource.getWrapMode() != 4)
            return pathRect;

        //расширить границы в зависимости от положения центра градиента

        //если центр левее пути, дополнить по горизонтали
        if (gradientOrigin.getX() < pathRect.getLeft()) {
            // Example: origin x=10 with path x=50 and width 100 gives x=10 and width 140, so the
            // rectangle reaches from the center to the old right edge.
            float diff = pathRect.getX() - gradientOrigin.getX();
            pathRect.setX(gradientOrigin.getX());
            pathRect.setWidth(pathRect.getWidth() + diff);
        }

        //если центр правее пути, дополнить по горизонтали
        else if (gradientOrigin.getX() > pathRect.getRight()) {
            float diff = gradientOrigin.getX() - pathRect.getRight();
            pathRect.setWidth(pathRect.getWidth() + diff);
        }

        //если центр выше пути, дополнить по вертикали
        if (gradientOrigin.getY() < pathRect.getTop()) {
            // This works the same way on the y axis, so the top edge moves up to the center.
            float diff = pathRect.getY() - gradientOrigin.getY();
            pathRect.setY(gradientOrigin.getY());
            pathRect.setHeight(pathRect.getHeight() + diff);
        }

        //если центр ниже пути, дополнить по вертикали
        else if (gradientOrigin.getY() > pathRect.getBottom()) {
            float diff = gradientOrigin.getY() - pathRect.getBottom();
            pathRect.setHeight(pathRect.getHeight() + diff);
        }

        // For wrap mode 4 the rectangle may now include the gradient center. For other modes it is
        // the plain path bounds.
        return pathRect;
    }

    //вычислить размер изображения (в пикселах)
    private SizeI computeTileSize(RectF pathRect, RectF workRect, AffineMatrix canvasMatrix) {

        //размеры изображения, которые требуется делать
        double tileWidth = 256.0; //максимально желательно 256
        // Both sides start at 256, and the shorter side is then scaled down by the aspect ratio.
        double tileHeight = 256.0;

        //подогнать ширину и высоту, чтобы ширина была не больше 256, а высота не больше 256
        double compression = pathRect.getWidth() / pathRect.getHeight(); //степень "растянутости" изображения

        // Example: a 400x100 path has compression 4 and gives 256x64. A 100x400 path has
        // compression 0.25 and gives 64x256.
        if (compression > 1)
            tileHeight /= compression;
        else
            tileWidth *= compression;

        //площадь изображения
        double tileArea = tileWidth * tileHeight;

        //площадь проекции заполняемой области на канву
        double pathArea;

        // Without shear the transformed bounds give the device area directly.
        if (canvasMatrix.getAffineTransform().getShearX() == 0 && canvasMatrix.getAffineTransform().getShearY() == 0)
            //сдвига нет - взять площадь преобразованных границ
            pathArea = workRect.getWidth() * workRect.getHeight();

        else {

            //спроецировать углы области на канву
            PointF2 origin =
                    GeometryUtils.transformPoint(new PointF2(pathRect.getLeft(), pathRect.getTop()), canvasMatrix);
            // The top-right and bottom-left corners give the two edge lengths from the top-left
            // corner, and pathArea is their product.
            PointF2 x =
                    GeometryUtils.transformPoint(new PointF2(pathRect.getRight(), pathRect.getTop()), canvasMatrix);
            PointF2 y =
                    GeometryUtils.transformPoint(new PointF2(pathRect.getLeft(), pathRect.getBottom()), canvasMatrix);
            pathArea = GeometryUtils.distance(origin, x) * GeometryUtils.distance(origin, y);
        }

        //если площадь изображения превышает площадь проекции
        if (tileArea > pathArea) {

            //превышение
            double k = tileArea / pathArea;

            //уменьшить площадь в k раз, сохраняя пропорции
            tileWidth /= Math.sqrt(k);
            // Example: a 256x64 tile (area 16384) against a pathArea of 4096 gives k=4 and
            // sqrt(k)=2, so the tile becomes 128x32. This keeps the tile from holding more pixels
            // than the area it covers.
            tileHeight /= Math.sqrt(k);
        }

        //округлить и сохранить
        return new SizeI(
                Math.max(1, (int) Math.round(tileWidth)),
                Math.max(1, (int) Math.round(tileHeight)));
    }

    //вычислить матрицу преобразования координат пути в координаты изображения с размерами tileSize
    private AffineMatrix computeTileTransform(RectF pathRect, SizeI tileSize) {

        //масштабные множители
        float kx = Math.max(tileSize.getWidth(), tileSize.getHeight()) / Math.max(pathRect.getWidth(), pathRect.getHeight());
        // One factor serves both axes, so the tile keeps the path's proportions. Example: a
        // 400x100 path on a 256x64 tile gives 256/400 = 0.64.
        float ky = kx;

        //сдвинуть левый верхний угол заполняемой области в точку (0, 0) изображения
        float dx = -pathRect.getX();
        float dy = -pathRect.getY();

        AffineMatrix textureMatrix = new AffineMatrix();
        textureMatrix.scale(kx, ky);
        // After these two steps the point (pathRect.x, pathRect.y) is meant to land at tile pixel
        // (0,0).
        textureMatrix.translate(dx, dy);

        return textureMatrix;
    }

    //отрендерить изображение для замощения
    private BitmapImage renderTile(SizeI tileSize, ShadingState tileSource, Shape2 tilePath) {

        //создать изображение
        BitmapImage tileBitmap = new BitmapImage(tileSize.getWidth(), tileSize.getHeight(),
                2498570);

        //получить канву, чтобы рисовать на отдельном изображении
        GraphicsCanvas tileCanvas = GraphicsCanvas.fromImage(tileBitmap);

        //установить заливку изображения
        tileCanvas.getGraphics2D().setPaint(new TilePaint(tileSource, tilePath));

        //залить изображение целиком
        tileCanvas.getGraphics2D().fill(new Rectangle(0, 0, tileSize.getWidth(), tileSize.getHeight()));

        // The bitmap holds the whole gradient at tile resolution. The caller then wraps it using
        // the fill's wrap mode.
        return tileBitmap;
    }

    //собрать изображение в виде текстуры
    private TiledImage buildTileTexture(BitmapImage tileBitmap, AffineMatrix textureMatrix,
                                        AffineMatrix canvasMatrix) {

        //текстуре нужна обратная матрица преобразования
        //копия матрицы
        AffineMatrix textureInverse = textureMatrix.cloneMatrix();

        //обратить
        textureInverse.invert();

        //умножить на матрицу канвы
        textureInverse.multiplyOrdered(canvasMatrix, 1);

        //создать изображение в виде текстуры
        TiledImage texture = new TiledImage(tileBitmap, this.paintSource.getWrapMode());

        //задать преобразование текстуры
        texture.multiplyTransform(textureInverse);

        // The texture carries the full tile-to-path-to-device mapping itself. This is why
        // createTiledContext passes an identity AffineTransform to createContext.
        return texture;
    }
}

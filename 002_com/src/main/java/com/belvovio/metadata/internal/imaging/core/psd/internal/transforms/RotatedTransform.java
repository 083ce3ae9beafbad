/*
 * Rotates the image by an arbitrary angle in degrees, one incoming rectangle at a time. create
 * builds a source canvas and either a target canvas enlarged to the rotated bounding size or the
 * source canvas itself. render maps the rectangle's corners forward to find the target area it can
 * reach, clipped to the canvas. It then maps each target pixel in that area back to the source and
 * copies it when it falls inside the rectangle. Pixels go to the coefficient buffer when one
 * exists, otherwise to the stream at four bytes per pixel.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.transforms;

import com.belvovio.metadata.internal.imaging.core.psd.Canvas;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteArrayConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;

/**
 * Provides a transformation operation that rotates a layer image at an arbitrary angle.
 */
public class RotatedTransform extends TransformBase {

    /**
     * forwardMapper takes source points to target points and is used only for bounding boxes;
     * inverseMapper takes target pixels back to source pixels for sampling.
     */
    private final PixelMapper forwardMapper;
    private final PixelMapper inverseMapper;

    private RotatedTransform(Canvas source, Canvas target, double angle, int command) {
        super(target, command);
        // Degrees to radians; both mappers get the same angle and canvases.
        double r = angle * Math.PI / 180;
        this.forwardMapper = new ForwardRotationMapper(source, target, r);
        this.inverseMapper = new InverseRotationMapper(source, target, r);
    }

    public static RotatedTransform create(int width, int height, float angle, boolean resize, int command) {
    	Canvas source = new Canvas(width, height);
    	// With resize the target canvas grows to hold the whole rotated image. Without it the
    	// rotation stays inside the original size, and corners that leave it are clipped in
    	// render.
    	if(resize) {
    		Canvas target = rotatedSize(width, height, angle);
    		return new RotatedTransform(source, target, angle, command);
    	}
    	return new RotatedTransform(source, source, angle, command);
    }

    @Override
    public void render(Rectangle2 rect, int[] state, ChangeSource sourceScan0, ChangeSource size) {
        // Start of each rect row inside state; for a width of 10 this is {0, 10, 20, ...}.
        int[] rows = buildRowOffsets(rect.getWidth(), rect.getHeight());
        PixelSink drawAction;
        // The sink is chosen once per call, so the pixel loop is the same for the buffer and the
        // stream.
        if (getCoefficientBuffer() != null) {
            drawAction = new PixelSink() {
            	@Override
                public void put(int x, int y, int value) {
                    writeToBuffer(x, y, value);
                }
            };
        } else {
            drawAction = new PixelSink() {
            	@Override
                public void put(int x, int y, int value) {
                    writeToStream(x, y, value);
                }
            };
        }

        // Only target pixels inside the forward-mapped box of rect, clipped to the canvas, are
        // visited.
        Rectangle2 targetRect = Rectangle2.intersect(new Rectangle2(ChangeSource.getEmpty(), this.getCanvas()), forwardMapper.boundingBox(rect));
        // One-element arrays serve as out-parameters for mapPoint.
        int[] invertedInputs = new int[] {0};
        int[] invertedOutputs = new int[] {0};
        int targetBottom = targetRect.getBottom();
        int targetRight = targetRect.getRight();
        int targetLeft = targetRect.getLeft();
        int rectTop = rect.getTop();
        int rectLeft = rect.getLeft();
        for (int y2 = targetRect.getTop(); y2 < targetBottom; y2++) {
            for (int x2 = targetLeft; x2 < targetRight; x2++) {
                inverseMapper.mapPoint(x2, y2, invertedInputs, invertedOutputs);
                int xi = invertedInputs[0];
                int yi = invertedOutputs[0];
                // Box corners map back to points outside rect, so each source point is checked;
                // the check also keeps rows[yi - rectTop] in range.
                if (rect.contains(xi, yi)) {
                    drawAction.put(x2, y2, state[rows[yi - rectTop] + xi - rectLeft]);
                }
            }
        }
    }

	/**
	 * Folds an angle into the quarter turn that gives the same rotated bounding size: 30 stays 30,
	 * 120 becomes 60, 200 becomes 160 and then 20, and 300 becomes 60.
	 */
	private static float normalizeAngle(float angle) {
		float normalizedAngle = 0;
		
		if (angle <= 180) {
			normalizedAngle = angle;
		} else {
			normalizedAngle = 360-angle;
	}
		if (normalizedAngle > 90)
			 normalizedAngle = 180 - normalizedAngle;
		
		return normalizedAngle;
	}
	
	private static Canvas rotatedSize(int width, int height, float angle){
		angle = normalizeAngle(angle);
		// Convert  angle to radians
		float rad = (float) (angle * Math.PI / 180);
		// Compute sine  and cosine  of angle to use in the formula of size
		double sa = Math.sin(rad);
		double ca = Math.cos(rad);
		// Compute spin size
		double ht = MathUtil.clamp( width * sa + height * ca);
		int h = TypeUtils.toInt(Math.round(ht)); 
		double wd = MathUtil.clamp( width * ca + height * sa);
		int w =  TypeUtils.toInt(Math.round(wd));  
		
		return new Canvas(w, h);
	}

    /**
     * Entry c holds c * tileWidth, the index of row c's first pixel in a row-major tile.
     */
    private static int[] buildRowOffsets(int tileWidth, int tileHeight) {
        int[] rows = new int[tileHeight];
        int rowOffset = 0;
        for (int c = 0; c < rows.length; c++) {
            rows[c] = rowOffset;
            rowOffset += tileWidth;
        }
        return rows;
    }

    private void writeToBuffer(int x, int y, int value) {
        int offset = y * getCanvas().getWidth() + x;
        getCoefficientBuffer().set(offset, value);
    }

    private void writeToStream(int x, int y, int value) {
        int offset = (y * getCanvas().getWidth()) + x;
        // Shifting left by 2 multiplies the pixel index by the four bytes of each int.
        getStream().seek(offset << 2, 0);
        getStream().write(ByteArrayConverter.int32ToBytes(value), 0, 4);
    }

    /**
     * Maps integer points between the source and target canvases, measured from their centers
     * through the half sizes; results come back through one-element arrays.
     */
    private static abstract class PixelMapper {

        protected final double halfSourceWidth;
        protected final double halfSourceHeight;
        protected final double halfTargetWidth;
        protected final double halfTargetHeight;

        protected PixelMapper(Canvas source, Canvas target) {
            this.halfSourceWidth = source.getWidth() / 2D;
            this.halfSourceHeight = source.getHeight() / 2D;
            this.halfTargetWidth = target.getWidth() / 2D;
            this.halfTargetHeight = target.getHeight() / 2D;
        }

        public abstract void mapPoint(int x, int y, int[] xs, int[] ys);

        /**
         * Maps the four corners of rect, with right and bottom taken as its outer edges, and
         * returns the smallest rectangle around the mapped points.
         */
        public final Rectangle2 boundingBox(Rectangle2 rect) {
            int minX = 0;
            int minY = 0;
            int maxX = 0;
            int maxY = 0;
            int[] x = new int[] {0, 0, 0, 0};
            int[] y = new int[] {0, 0, 0, 0};
            int[] xs = new int[] {0};
            int[] ys = new int[] {0};
            mapPoint(rect.getLeft(), rect.getTop(), xs, ys);
            x[0] = xs[0];
            y[0] = ys[0];
            mapPoint(rect.getRight(), rect.getTop(), xs, ys);
            x[1] = xs[0];
            y[1] = ys[0];
            mapPoint(rect.getRight(), rect.getBottom(), xs, ys);
            x[2] = xs[0];
            y[2] = ys[0];
            mapPoint(rect.getLeft(), rect.getBottom(), xs, ys);
            x[3] = xs[0];
            y[3] = ys[0];

            minX = Integer.MAX_VALUE;
            minY = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            maxY = Integer.MIN_VALUE;
            for (int c = 0; c < 4; c++) {
                if (minX > x[c]) {
                    minX = x[c];
                }
                if (minY > y[c]) {
                    minY = y[c];
                }
                if (maxX < x[c]) {
                    maxX = x[c];
                }
                if (maxY < y[c]) {
                    maxY = y[c];
                }
            }
            return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
        }
    }

    /**
     * Turns target pixels back by the negative angle around the target center and re-centers them
     * on the source.
     */
    private static final class InverseRotationMapper extends PixelMapper {

        private final double sinAngle;
        private final double cosAngle;

        public InverseRotationMapper(Canvas source, Canvas target, double angle) {
            super(source, target);
            this.sinAngle = MathUtil.sin(-angle);
            this.cosAngle = MathUtil.cos(-angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] xs, int[] ys) {
            // The 0.5 shifts sample pixel centers before flooring. Example: at angle 0 on a 10 by
            // 10 canvas, x 3 gives tx -1.5 and floor(-1.5 + 5 - 0.5) = 3, so the mapping is the
            // identity.
            double tx = x - halfTargetWidth + 0.5D;
            double ty = y - halfTargetHeight + 0.5D;
            xs[0] = TypeUtils.toInt(MathUtil.floor(cosAngle * tx - sinAngle * ty + this.halfSourceWidth - 0.5D));
            ys[0] = TypeUtils.toInt(MathUtil.floor(sinAngle * tx + cosAngle * ty + halfSourceHeight - 0.5D));
        }
    }

    /**
     * Rotates source points by the angle around the source center and re-centers them on the
     * target; with y pointing down, a positive angle turns the image clockwise.
     */
    private static final class ForwardRotationMapper extends PixelMapper {

        private final double sinAngle;
        private final double cosAngle;

        public ForwardRotationMapper(Canvas source, Canvas target, double angle) {
            super(source, target);
            this.sinAngle = MathUtil.sin(angle);
            this.cosAngle = MathUtil.cos(angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] xs, int[] ys) {
            // Works on corner coordinates without the half-pixel shift used by the inverse mapper.
            double tx = x - halfSourceWidth;
            double ty = y - halfSourceHeight;
            xs[0] = TypeUtils.toInt(MathUtil.floor(cosAngle * tx - sinAngle * ty + halfTargetWidth));
            ys[0] = TypeUtils.toInt(MathUtil.floor(sinAngle * tx + cosAngle * ty + halfTargetHeight));
        }
    }

    /**
     * Receives one rotated pixel at target position (x, y).
     */
    private interface PixelSink {

        void put(int x, int y, int value);
    }
}

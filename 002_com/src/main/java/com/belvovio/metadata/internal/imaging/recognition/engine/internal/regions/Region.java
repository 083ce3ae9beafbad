/*
 * Collects the feature-map points of one region, then derives its orientation, an oriented box, a
 * bounding box and a density, and decides whether it should become a candidate. accumulate is
 * called once per point and keeps running sums and averages. analyze must run after all points are
 * in: it computes energy stats, then the angle from them, then side lines and corners from that
 * angle, then the bounding box and density, each step reading what the one before wrote to stats.
 * isCandidate reads those stats, so analyze must come first; it applies rejection rules in order
 * and crops the image for coverage only once the cheaper rules pass.
 */
package com.belvovio.metadata.internal.imaging.recognition.engine.internal.regions;

import com.belvovio.metadata.internal.imaging.recognition.engine.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.collections.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Geometry;
import com.belvovio.metadata.internal.geometry.warp.ImageOps;
import com.belvovio.metadata.internal.imaging.recognition.engine.internal.processing.LineSegment;

import java.util.Arrays;

public class Region {
    public PointList<PointI> points = new PointList<>();
    public IntRect bounds = new IntRect();
    /**
     * Per-direction sums indexed by Direction.index(), fed from the horizontal, 45, vertical and
     * 135 feature maps.
     */
    public float[] directionEnergies = new float[4];
    public float totalEnergy = 0.0F;
    public float totalIntensity = 0.0F;
    public float[] normalizedEnergies = new float[4];
    public float meanIntensity = 0.0F;
    public int dominantDirection = 0;
    /**
     * Per-side factor that isCandidate uses to turn the point count into an area, e.g. 600 points
     * at scale 2 give 2400.
     */
    public int scale = 1;
    public int sizeFactor = 1;
    public DirectionStats stats = new DirectionStats();
    public boolean accepted = false;
    public boolean checked = false;
    /**
     * Lower bound on that scaled area; smaller regions are rejected first.
     */
    private final int minArea;

    public Region(int minArea) {
        this.minArea = minArea;
    }

    /**
     * Adds one point and its feature values to the sums; the mean, per-point averages and dominant
     * direction are recomputed in full each call, so they always match the points added so far.
     */
    public void accumulate(FeatureMap features, int x, int y) {
        PointI point = new PointI(x, y);
        this.points.add(point);
        this.directionEnergies[Direction.Horizontal.index()] += features.horizontalMap().valueAt(x, y);
        this.directionEnergies[Direction.Angle45.index()] += features.angle45Map().valueAt(x, y);
        this.directionEnergies[Direction.Vertical.index()] += features.verticalMap().valueAt(x, y);
        this.directionEnergies[Direction.Angle135.index()] += features.angle135Map().valueAt(x, y);
        this.totalEnergy += features.energyMap().valueAt(x, y);
        this.totalIntensity += features.intensityMap().valueAt(x, y);
        this.meanIntensity = this.totalIntensity / this.points.size();

        for (int index = 0; index < this.directionEnergies.length; ++index) {
            this.normalizedEnergies[index] = this.directionEnergies[index] / this.points.size();
        }

        float best = 0.0F;
        int bestIndex = 0;

        // Strict comparison keeps the lowest index on ties, and index 0 when no average is above
        // zero.
        for (int index = 0; index < this.normalizedEnergies.length; ++index) {
            float value = this.normalizedEnergies[index];
            if (best < value) {
                bestIndex = index;
                best = value;
            }
        }

        this.dominantDirection = bestIndex;
    }

    /**
     * Needs computeEnergyStats first, since it reads the shifted energies and peak index from
     * stats.
     */
    private void computeDirection() {
        int dominant = this.stats.dominantIndex;
        float[] energies = Arrays.copyOf(this.stats.energies, this.stats.energies.length);
        int opposite = Pyramids.perpendicular(dominant);
        int secondIndex = 0;
        float secondValue = 0.0F;

        // The second direction is the strongest one that is neither the dominant one nor the index
        // Pyramids.perpendicular returns for it; if none is above zero it stays at index 0.
        for (int index = 0; index < energies.length; ++index) {
            if (index != dominant && index != opposite && secondValue < energies[index]) {
                secondIndex = index;
                secondValue = energies[index];
            }
        }

        // Spread is the gap between the second direction and the one Pyramids.perpendicular pairs
        // with it.
        float spread = Math.abs(secondValue - energies[Pyramids.perpendicular(secondIndex)]);
        float strength = energies[dominant];
        // When the dominant energy is at most three times the spread, spread is added here and
        // again when strength is stored.
        if (strength <= spread * 3.0F) {
            strength += spread;
        }

        float sign = 1.0F;
        float baseAngle = 0.0F;
        // Base angles are 0, π/4, π/2 and -π/4 for dominant indices 0 to 3; the sign flips when
        // the second direction is the one named in that case.
        switch (dominant) {
            case 0:
                if (3 == secondIndex) {
                    sign = -1.0F;
                }
                baseAngle = 0.0F;
                break;
            case 1:
                if (0 == secondIndex) {
                    sign = -1.0F;
                }
                baseAngle = 0.7853982F;
                break;
            case 2:
                if (1 == secondIndex) {
                    sign = -1.0F;
                }
                baseAngle = 1.5707964F;
                break;
            case 3:
                if (2 == secondIndex) {
                    sign = -1.0F;
                }
                baseAngle = -0.7853982F;
                break;
            default:
                break;
        }

        // The angle departs from the base by π/8 times spread over dominant energy; e.g. dominant
        // 1, sign +1 and a ratio of 0.5 give π/4 + π/16, about 0.98.
        float angle = baseAngle + sign * (0.3926991F * (spread / energies[dominant]));
        this.stats.strength = strength + spread;
        this.stats.angle = angle;
    }

    /**
     * E.g. energies 4, 10, 2, 6 give sum 22, minimum 2, maximum 10 and residual 12; shifted they
     * are 2, 8, 0, 4, so the peak is 8 at index 1.
     */
    private void computeEnergyStats() {
        int peakIndex = 0;
        float sum = 0.0F;
        float[] energies = Arrays.copyOf(this.directionEnergies, this.directionEnergies.length);
        float minimum = energies[0];
        float maximum = energies[0];

        // The loop covers every direction, so sum includes energies[0] as minimum and maximum
        // do; residual is that sum minus the maximum.
        for (int index = 0; index < energies.length; ++index) {
            sum += energies[index];
            if (energies[index] < minimum) {
                minimum = energies[index];
            }

            if (maximum < energies[index]) {
                maximum = energies[index];
            }
        }

        float residual = sum - maximum;

        for (int index = 0; index < energies.length; ++index) {
            energies[index] -= minimum;
        }

        float peak = energies[0];

        for (int index = 1; index < energies.length; ++index) {
            if (peak < energies[index]) {
                peak = energies[index];
            }
        }

        // Ties resolve to the lowest index holding the peak value.
        for (int index = 0; index < energies.length; ++index) {
            if (peak == energies[index]) {
                peakIndex = index;
                break;
            }
        }

        this.stats.minEnergy = minimum;
        this.stats.peakEnergy = peak;
        this.stats.residualEnergy = residual;
        this.stats.energies = energies;
        this.stats.dominantIndex = peakIndex;
    }

    /**
     * Builds four side lines through the extreme points of the region at its angle, intersects
     * them into corners and measures breadth and length between corners.
     */
    private void buildGeometry(int width, int height) {
        this.stats.extent = new Extent(this.points);
        new LineSegment(new PointI(0, 0), new PointI(0, height - 1));
        new LineSegment(new PointI(0, 0), new PointI(width - 1, 0));
        // For angles steeper than π/4 the top and bottom lines use lineAt and the sides use
        // crossLineAt; otherwise the roles swap.
        if (0.7853981633974483 < Math.abs(this.stats.angle)) {
            this.stats.topLine = Geometry.lineAt(this.stats.angle, this.stats.extent.topPoint);
            this.stats.bottomLine = Geometry.lineAt(this.stats.angle, this.stats.extent.bottomPoint);
            this.stats.leftLine = Geometry.crossLineAt(this.stats.angle, this.stats.extent.leftPoint);
            this.stats.rightLine = Geometry.crossLineAt(this.stats.angle, this.stats.extent.rightPoint);
        } else {
            this.stats.topLine = Geometry.crossLineAt(this.stats.angle, this.stats.extent.topPoint);
            this.stats.bottomLine = Geometry.crossLineAt(this.stats.angle, this.stats.extent.bottomPoint);
            this.stats.leftLine = Geometry.lineAt(this.stats.angle, this.stats.extent.leftPoint);
            this.stats.rightLine = Geometry.lineAt(this.stats.angle, this.stats.extent.rightPoint);
        }

        this.stats.topLeft = Geometry.intersect(this.stats.topLine, this.stats.leftLine, new PointI());
        this.stats.topRight = Geometry.intersect(this.stats.topLine, this.stats.rightLine, new PointI());
        this.stats.bottomLeft = Geometry.intersect(this.stats.bottomLine, this.stats.leftLine, new PointI());
        this.stats.bottomRight = Geometry.intersect(this.stats.bottomLine, this.stats.rightLine, new PointI());
        // The same test picks which corner pair gives breadth and which gives length, so both stay
        // tied to the chosen line roles.
        if (0.7853981633974483 < Math.abs(this.stats.angle)) {
            this.stats.breadth = Geometry.distance(this.stats.topLeft, this.stats.bottomLeft);
            this.stats.length = Geometry.distance(this.stats.topLeft, this.stats.topRight);
        } else {
            this.stats.breadth = Geometry.distance(this.stats.topLeft, this.stats.topRight);
            this.stats.length = Geometry.distance(this.stats.topLeft, this.stats.bottomLeft);
        }

    }

    private void buildBoundingBox() {
        // Width and height are inclusive, so extremes at x 10 and 19 give a width of 10.
        this.stats.boundingBox = new IntRect(this.stats.extent.leftPoint.getX(), this.stats.extent.topPoint.getY(), this.stats.extent.rightPoint.getX() - this.stats.extent.leftPoint.getX() + 1, this.stats.extent.bottomPoint.getY() - this.stats.extent.topPoint.getY() + 1);
    }

    public void analyze(BitMatrix image) {
        this.computeEnergyStats();
        this.computeDirection();
        this.buildGeometry(image.width, image.height);
        this.buildBoundingBox();
        // Points per box pixel; 1.0F forces float division, so 50 points in a 10 by 10 box give
        // 0.5.
        this.stats.density = 1.0F * this.points.size() / (this.stats.boundingBox.getWidth() * this.stats.boundingBox.getHeight());
    }

    // Counts the region points that land on zero pixels of the binarized bounding-box crop.
    private void computeCoverage(BitMatrix image) {
        // The crop is of the box clamped to the image, while points are shifted by the unclamped
        // box corner.
        BitMatrix crop = BitmapUtils.binarize(ImageOps.cropImage(image, ImageOps.clampRegion(image, this.stats.boundingBox)));
        int left = this.stats.boundingBox.getLeft();
        int top = this.stats.boundingBox.getTop();
        this.stats.coveredCount = 0.0F;

        for (int index = 0; index < this.points.size(); ++index) {
            PointI point = this.points.get(index);
            if (crop.get(point.getX() - left, point.getY() - top) == 0) {
                this.stats.coveredCount += 1.0F;
            }
        }

        // Fraction of region points on zero pixels, between 0 and 1.
        this.stats.coverage = this.stats.coveredCount / this.points.size();
    }

    /**
     * Rejects on size first, then on energy relative to intensity combined with peak-to-residual
     * ratio, box fill and elongation; only then computes coverage and applies two coverage rules.
     * Reads stats set by analyze.
     */
    public boolean isCandidate(BitMatrix image, int width, int height) {
        float area = this.points.size() * this.scale * this.scale;
        float imageArea = width * height;

        if (area < this.minArea) {
            return false;
        } else if (this.totalIntensity / 3.0F < this.totalEnergy && (!(4.0F <= this.stats.peakEnergy / this.stats.residualEnergy) || !(2.5 <= this.stats.length / this.stats.breadth))) {
            return false;
        } else if (this.totalIntensity / 2.0F < this.totalEnergy) {
            return false;
        } else if (this.points.size() * 2.15F < (float) (this.stats.breadth * this.stats.length) && this.totalIntensity / 6.0F < this.totalEnergy) {
            return false;
        } else if (this.stats.length < this.stats.breadth / 4.0 && this.stats.length * (float) this.scale < 60.0) {
            return false;
        } else if (this.totalIntensity / 10.0F < this.totalEnergy && this.stats.length < this.stats.breadth / 5.0) {
            return false;
        } else {
            // Coverage is computed only here, after the cheaper rules pass, because it crops and
            // binarizes the image.
            this.computeCoverage(image);
            // Low coverage is rejected unless the region is long (length over 1.5 breadth), is
            // small yet fills over 40% of the image, or has very low energy with coverage above
            // 0.1.
            if (this.stats.coverage < 0.23 && !(this.stats.breadth * 1.5 < this.stats.length) && (!(area < 20000.0F) || !(0.4 < area / imageArea)) && (!(this.totalEnergy < this.totalIntensity / 15.0F) || !(0.1 < this.stats.coverage))) {
                return false;
            } else if (this.stats.coverage < 0.1 && this.stats.length / this.stats.breadth < 2.5 && (area / imageArea > 0.004 && this.stats.length / this.stats.breadth < 2.0 || this.stats.coverage < 0.02)) {
                return false;
            } else {
                return true;
            }
        }
    }
}

/*
 * Finds pixels of a byte image that are zero and pass ParticleTest.isParticle, scanning the pixel
 * array in contiguous index ranges run in parallel. collectParticles resets the shared lists,
 * hands this task to ParallelRunner, then sorts the per-range results by start index and joins
 * them, so particles come out in row-by-row order. Each found pixel is overwritten with 1 in the
 * image itself.
 */
package com.belvovio.metadata.internal.geometry.warp;

import com.belvovio.metadata.internal.core.imaging.processing.internal.images.ByteImage;
import com.belvovio.metadata.internal.core.imaging.processing.internal.math.MathUtils;
import com.belvovio.metadata.internal.core.imaging.processing.internal.parallel.ParallelRunner;
import com.belvovio.metadata.internal.core.imaging.processing.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.core.imaging.processing.internal.parallel.TaskArgs;
import com.belvovio.metadata.internal.core.imaging.processing.internal.points.PixelPoint;
import com.belvovio.metadata.internal.core.imaging.processing.internal.progress.LongOperationProgress;
import com.belvovio.metadata.internal.core.imaging.processing.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.List;

/// <summary>
///      Collects particle pixels of an image, processing the pixels in parallel buckets.
/// </summary>
public class ParticleCollector implements ParallelTask {
    private ByteImage image;

    private LongOperationProgress progress;

    /**
     * Final result list, rebuilt on each collectParticles call.
     */
    public List<PixelPoint> particles;

    /**
     * One entry per processed range, pairing its start index with the particles found in it.
     */
    public List<Pair<Integer, List<PixelPoint>>> buckets;

    /// <param name="image">
    ///      Byte image.
    /// </param>
    /// <param name="progress">
    ///      Progress.
    /// </param>
    public ParticleCollector(ByteImage image, LongOperationProgress progress) {
        this.image = image;
        this.progress = progress;
    }

    /// <summary>
    ///      Collects particles and returns them ordered by bucket start.
    /// </summary>
    /// <returns>
    ///      Particles.
    /// </returns>
    public List<PixelPoint> collectParticles() {
        particles = new ArrayList<PixelPoint>();
        buckets = new ArrayList<Pair<Integer, List<PixelPoint>>>();
        progress.update(true);
        // The pixel count divided by 50,000, at least 1; e.g. 120,000 pixels gives 2.
        int packetSize = Math.max(image.data.length / 50000, 1);
        ParallelRunner.instance.run(packetSize, this);
        progress.update(true);
        // Ranges can finish in any order, so sorting by start index restores row-by-row order.
        buckets.sort((o1, o2) -> MathUtils.sign(o1.first - o2.first));
        for (int i = 0; i < buckets.size(); i++) {
            particles.addAll(buckets.get(i).second);
        }

        return particles;
    }

    @Override
    public void process(TaskArgs args) {
        // When update(false) returns true, this range is skipped and adds no bucket.
        if (progress.update(false)) {
            return;
        }

        List<PixelPoint> lparticles = new ArrayList<PixelPoint>();
        int x;
        int y;
        byte[] pixels = image.data;
        // Division rounded up so the ranges cover every pixel; e.g. 10 pixels over 3 tasks gives
        // size 4 and ranges 0–4, 4–8, 8–10.
        int bucketSize = image.data.length / args.count;
        if (image.data.length % args.count != 0) {
            bucketSize++;
        }

        int p0 = args.index * bucketSize;
        int pm = Math.min(p0 + bucketSize, image.data.length);
        for (int p = p0; p < pm; p++) {
            y = p / image.width;
            x = p - y * image.width;
            if (pixels[p] != 0) {
                continue;
            }

            if (!ParticleTest.isParticle(image, x, y)) {
                continue;
            }

            // Mark the pixel so it is collected only once.
            pixels[p] = 1;
            lparticles.add(new PixelPoint((short) x, (short) y));
        }

        // Tasks share the buckets list, so adds are serialized on the common lock.
        synchronized (args.lock) {
            buckets.add(new Pair<Integer, List<PixelPoint>>(p0, lparticles));
        }
    }
}

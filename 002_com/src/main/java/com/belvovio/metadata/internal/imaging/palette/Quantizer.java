package com.belvovio.metadata.internal.imaging.palette;

import com.belvovio.metadata.internal.imaging.core.recognition.internal.bitmap.BitMatrix;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.collections.PointList;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Size;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.model.ImageData;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.model.ImageLine;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.parallel.ParallelExecutor;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.parallel.WorkRange;
import com.belvovio.metadata.internal.imaging.core.recognition.internal.reduction.Reducer;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.geometry.warp.BitmapUtils;
import com.belvovio.metadata.internal.geometry.warp.Flipper;
import com.belvovio.metadata.internal.geometry.warp.ImageScaler;
import com.belvovio.metadata.internal.geometry.warp.Resizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/// Class performing search for the quantized features.
public class Quantizer extends FeatureBase
{
    /// Determines whether all feature planes are filled completely.
    /// <param name="data">Input image data.</param>
    /// <returns>
    /// Flag showing whether all feature planes are filled completely or not.
    /// </returns>
    public static boolean isComplete(ImageData data)
    {
        for (int i = 0; i < data.lines.size(); i++)
        {
            // A single line with fewer blocks than columnCount makes the image incomplete. An
            // image with no lines counts as complete.
            if (data.lines.getItem(i).blocks.size() != data.columnCount) //Feature line is not filled completely
                return false;
        }

        //All feature lines are full
        return true;
    }

    /// Searches for the image features using Pyramid strategy.
    /// <param name="data">Input image data.</param>
    /// <param name="token">Cancellation token signaling if the detection task needs to be cancelled.</param>
    /// <returns>Search results (matrix of features).</returns>
    public static ResultMatrix searchPyramid(ImageData data, CancellationToken token)
    {
        return search(data, new PyramidSearch(), token);
    }

    /// Searches for the image features using Downsampled strategy.
    /// <param name="data">Input image data.</param>
    /// <param name="token">Cancellation token signaling if the detection task needs to be cancelled.</param>
    /// <returns>Search results (matrix of features).</returns>
    public static ResultMatrix searchDownsampled(ImageData data, CancellationToken token)
    {
        return search(data, new DownsampledSearch(), token);
    }

    /// Searches for the image features using Smoothing strategy.
    /// <param name="data">Input image data.</param>
    /// <param name="token">Cancellation token signaling if the detection task needs to be cancelled.</param>
    /// <returns>Search results (matrix of features).</returns>
    public static ResultMatrix searchSmoothing(ImageData data, CancellationToken token)
    {
        return search(data, new SmoothingSearch(), token);
    }

    /// Searches for the image features using Weighted strategy.
    /// <param name="data">Input image data.</param>
    /// <param name="token">Cancellation token signaling if the detection task needs to be cancelled.</param>
    /// <returns>Search results (matrix of features).</returns>
    public static ResultMatrix searchWeighted(ImageData data, CancellationToken token)
    {
        //Calculate original histogram first
        int[] histogram = histogram(data);
        // The histogram covers every line, including the first and last lines that the search
        // itself skips.
        return search(data, new WeightedSearch(histogram), token);
    }

    /// Searches for the image features using specified search strategy.
    /// <param name="data">Input image data.</param>
    /// <param name="strategy">Search strategy to be used.</param>
    /// <param name="token">Cancellation token signaling if the detection task needs to be cancelled.</param>
    /// <returns>Matrix of features.</returns>
    protected static ResultMatrix search(ImageData data, SearchStrategy strategy, CancellationToken token)
    {
        ResultMatrix result = createMatrix(data);

        //Get all quantization blocks
        List<Sample> source = new ArrayList<Sample>();
        for (int i = 0; i < data.lines.size(); i++)
        {
            ImageLine line = data.lines.getItem(i);
            if (isInnerBlock(data, line))
            {
                for (int j = 0; j < line.blocks.size(); j++)
                {
                    Sample sample = new Sample(line.rowIndex, j, line.blocks.get(j));
                    source.add(sample);
                }
            }
        }

        // Cancellation is checked before and after the parallel stage, so a cancelled run throws
        // instead of returning a partial matrix.
        token.checkCancelled(true);

        //Search for features
        List<Candidate> candidates = new ParallelRunner(source, strategy, token).runAll();
        token.checkCancelled(true);

        //Save features into result matrix
        for (int i = 0; i < candidates.size(); i++)
        {
            Candidate match = candidates.get(i);
            // Result rows are shifted down by one because the first data line is never inner (see
            // isInnerBlock). Data row 1 therefore lands in matrix row 0, which matches the
            // rowCount - 2 or rowCount - 1 height set by createMatrix.
            result.set(match.row - 1, match.column, match.feature);
        }
        return result;
    }

    /// Gets original image histogram (for Weighted search).
    /// <param name="data">Input image data.</param>
    /// <returns>Histogram array of length 256.</returns>
    protected static int[] histogram(ImageData data)
    {
        int[] histogram = new int[256];
        for (int lineIndex = 0; lineIndex < data.lines.size(); lineIndex++)
        {
            ImageLine row = data.lines.getItem(lineIndex);
            for (int blockIndex = 0; blockIndex < row.blocks.size(); blockIndex++)
            {
                BitMatrix block = row.blocks.get(blockIndex);
                byte[] pixels = block.data;
                for (int i = 0; i < pixels.length; i++)
                {
                    // Java bytes are signed, so the mask maps values -128..-1 to 128..255. Without
                    // it, bright pixels would index outside the 256-entry array.
                    int idx = pixels[i] & 0xFF; //Unsigned byte
                    histogram[idx]++;
                }
            }
        }
        return histogram;
    }

    /// Checks if the input data line is inner (the first line never is; for complete images the last line is not either).
    /// <param name="data">Input image data.</param>
    /// <param name="row">Current data line.</param>
    /// <returns>Flag showing whether current data line is inner.</returns>
    protected static boolean isInnerBlock(ImageData data, ImageLine row)
    {
        // Complete images drop both the first and the last line, while partial images drop only
        // the first, because their last line may still be growing. This must stay consistent with
        // the matrix height in createMatrix and the row - 1 offset in search.
        if (data.complete && (row.rowIndex == 0 || row.rowIndex == data.rowCount - 1))
            return false;
        if (!data.complete && row.rowIndex == 0)
            return false;

        //This is an inner line
        return true;
    }

    /// Creates result matrix (taking into account whether image is partial or complete).
    /// <param name="data">Input image data.</param>
    /// <returns>Empty result matrix (without features).</returns>
    protected static ResultMatrix createMatrix(ImageData data)
    {
        ResultMatrix result;
        // The height is the number of inner lines: rowCount - 2 for complete images and rowCount -
        // 1 for partial ones. For example, rowCount 10 gives 8 or 9 rows.
        if (data.complete) //Complete image
            result = new ResultMatrix(data.rowCount - 2, data.columnCount);
        else
            result = new ResultMatrix(data.rowCount - 1, data.columnCount);
        return result;
    }

    /// Parallel task to execute search of a set of blocks in parallel.
    protected static class ParallelRunner implements ParallelTask
    {
        /// List of blocks to be processed.
        protected List<Sample> pending = new ArrayList<Sample>();

        /// Search strategy to use.
        protected SearchStrategy strategy;

        /// Cancellation token to signal if the detection task needs to be cancelled.
        protected CancellationToken progress;

        /// List of search results.
        protected PointList<Candidate> results = new PointList<Candidate>();

        /// Initializes a new instance of the <see cref="ParallelRunner"/> class.
        /// <param name="source">List of blocks to be processed.</param>
        /// <param name="strategy">Search strategy to use.</param>
        /// <param name="progress">Cancellation token to signal if the detection task needs to be cancelled.</param>
        public ParallelRunner(List<Sample> source, SearchStrategy strategy, CancellationToken progress)
        {
            this.pending = new ArrayList<Sample>(source);
            // The strategy is copied here and again in each worker, so the caller's instance is
            // never used for searching. WeightedSearch copies its histogram, so later changes to
            // the caller's array do not leak in.
            this.strategy = strategy.copy();
            this.progress = progress;
        }

        /// Runs search task in multiple threads.
        /// <returns>List of search results.</returns>
        public List<Candidate> runAll()
        {
            this.results = new PointList<Candidate>();
            // An empty list returns an empty result without starting the executor, so an image
            // with no inner lines yields an all-empty matrix.
            if (this.pending.size() <= 0)
                return this.results;
            this.progress.checkCancelled(true);
            //Perform search in parallel, about 5 blocks per chunk
            ParallelExecutor.INSTANCE.execute(MathUtil.max(this.pending.size() / 5, 1), this);
            this.progress.checkCancelled(true);
            //Sort results by row and column index
            this.results.sort();
            return this.results;
        }

        /// Processes the blocks of the given range.
        @Override
        public void run(WorkRange range)
        {
            SearchStrategy instance = null;
            // Each worker takes its own strategy copy so that per-instance state is not shared
            // across threads. The copy is made under the range lock, so copies are never taken
            // concurrently from the shared template.
            synchronized (range.syncRoot)
            {
                instance = this.strategy.copy();
            }

            //Process specified range of blocks
            List<Candidate> localResults = new ArrayList<Candidate>();
            // Strided partition: this worker handles pending[start], pending[start+step], and so
            // on, so the workers cover every sample exactly once between them. Only reads of
            // pending happen here, and it is never modified while the workers run.
            for (int i = range.start; i < this.pending.size(); i += range.step)
            {
                // On cancellation the worker returns without publishing its local results, so a
                // cancelled run contributes nothing from this range. The caller still throws
                // through checkCancelled(true) afterwards.
                if (this.progress.checkCancelled(false)) //Task cancelled
                    return;

                Sample sample = this.pending.get(i);
                // The column index of the sample is converted before it is passed as the
                // strategy's row argument. The candidate keeps the original plane and index for
                // placement.
                Feature key = instance.search(sample.block, BaseSearch.toRowIndex(sample.index), this.progress);
                if (null != key)
                {
                    //New feature found
                    Candidate value = new Candidate(sample.plane, sample.index, key);
                    localResults.add(value);
                }
            }

            //Put results into overall storage
            synchronized (range.syncRoot)
            {
                // The shared results list is only ever appended under the lock, and each worker
                // appends once. Order across workers is arbitrary, which is why runAll sorts
                // afterwards.
                this.results.addAll(localResults);
            }
        }
    }

    /// Class providing search result details.
    protected static class Candidate implements Comparable
    {
        /// Row index of the found block.
        public int row;

        /// Column index of the found block.
        public int column;

        /// Feature related to found block.
        public Feature feature;

        /// Initializes a new instance of the <see cref="Candidate"/> class.
        /// <param name="row">Row index of the found block.</param>
        /// <param name="column">Column index of the found block.</param>
        /// <param name="feature">Feature related to found block.</param>
        public Candidate(int row, int column, Feature feature)
        {
            this.row = row;
            this.column = column;
            this.feature = feature;
        }

        /// Compares current feature with another one in order to sort data by position (used for storing all features in the list).
        /// <param name="another">Another block candidate.</param>
        /// <returns>Signed differences between two candidates.</returns>
        public int compareByPosition(Candidate another)
        {
            // Ordering is by row first and then by column. Equal positions compare as 0, so
            // duplicates stay adjacent after sorting.
            int result = HexIntFormatter.compare(this.row, another.row);
            if (0 == result)
                result = HexIntFormatter.compare(this.column, another.column);
            return result;
        }

        /// Compares this candidate with another one by position.
        @Override
        public int compareTo(Object obj)
        {
            return compareByPosition((Candidate)obj);
        }
    }

    /// Class representing a position in the image and corresponding quantization block.
    protected static class Sample
    {
        /// Row index of the quantization block.
        public int plane;

        /// Column index of the quantization block.
        public int index;

        /// The block.
        public BitMatrix block;

        /// Initializes a new instance of the <see cref="Sample"/> class.
        /// <param name="row">Row index of the quantization block.</param>
        /// <param name="index">Column index of the quantization block.</param>
        /// <param name="block">The block.</param>
        public Sample(int row, int index, BitMatrix block)
        {
            this.plane = row;
            this.index = index;
            this.block = block;
        }
    }

    //Search strategies implementation

    /// Smoothing search strategy implementation.
    protected static class SmoothingSearch extends SearchStrategy
    {
        /// Searches for all quantized features in a block using specific smoothing algorithm.
        /// <param name="block">The block to be processed.</param>
        /// <param name="row">Row index of processed block.</param>
        /// <param name="token">Cancellation token to signal if the detection task needs to be cancelled.</param>
        /// <returns>Found feature.</returns>
        @Override
        public Feature search(BitMatrix block, int row, CancellationToken token)
        {
            float bitThreshold = 0.05f;

            BitMatrix smoothed = ImageScaler.downsample(block, bitThreshold); //Downsampled image
            token.checkCancelled(true);

            //Lookup in the downsampled block
            List<Feature> result = new ArrayList<Feature>();
            int[] sharpenLevels = new int[] { 1 };
            byte[] sharpenFeature = FeatureBase.normalize(FeatureBase.extractFeature(smoothed), true);
            result.addAll(FeatureBase.findFeatures(sharpenFeature, true, sharpenLevels, row, 0.7f, 0.81f));

            //Return the best feature if it is good enough
            if (0 < result.size())
            {
                // An early return happens only when the downsampled block alone gives a best
                // weight of at least 0.9. Otherwise the per-line search below adds more candidates
                // to the same list, and the best is chosen from both.
                ScoredFeature best = BaseSearch.selectBest(result);
                if (0.9f <= best.weight)
                    return best;
            }

            //Search in block lines
            for (int i = 0; i < block.height; i++)
            {
                token.checkCancelled(true);
                byte[] feature = BaseSearch.toFeature(BaseSearch.getLine(block, i));
                FeatureBase.normalize(feature, false);
                result.addAll(FeatureBase.findFeatures(feature, true, sharpenLevels, row, 0.7f, 0.81f));
            }

            //Process final list of features and search for the best one
            Feature best = BaseSearch.selectBest(result);
            return best;
        }

        /// Gets the copy of specified strategy instance.
        /// <returns>Copy of strategy instance.</returns>
        @Override
        public SearchStrategy copy()
        {
            return new SmoothingSearch();
        }
    }

    /// Weighted search strategy implementation.
    protected static class WeightedSearch extends SearchStrategy
    {
        /// Histogram of original image (needed for Weighted search).
        protected int[] levels;

        /// Shift for bays in histogram.
        protected byte shift;

        /// Initializes a new instance of the <see cref="WeightedSearch"/> class.
        /// <param name="levels">Histogram of original image (needed for Weighted search).</param>
        public WeightedSearch(int[] levels)
        {
            this.levels = Arrays.copyOf(levels, levels.length);
            // The shift depends only on the histogram, so it is computed once here and copied
            // as-is by the copy constructor instead of being recomputed per worker.
            this.shift = BitmapUtils.computeShift(this.levels);
        }

        /// Initializes a new instance of the <see cref="WeightedSearch"/> class.
        /// <param name="other">Another instance to be copied.</param>
        public WeightedSearch(WeightedSearch other)
        {
            // Each copy owns its own histogram array, so worker copies share no mutable state.
            this.levels = Arrays.copyOf(other.levels, other.levels.length);
            this.shift = other.shift;
        }

        /// Searches for all quantized features in a block using specific splitting (weighted) algorithm.
        /// <param name="block">The block to be processed.</param>
        /// <param name="row">Row index of processed block.</param>
        /// <param name="token">Cancellation token to signal if the detection task needs to be cancelled.</param>
        /// <returns>Found feature.</returns>
        @Override
        public Feature search(BitMatrix block, int row, CancellationToken token)
        {
            //Increase block size
            BitMatrix resized = BitmapUtils.enlarge(block);
            token.checkCancelled(true);

            //Lookup in extended block using sharpening levels
            List<Feature> result = new ArrayList<Feature>();
            int[] sharpenLevels = new int[] { 1 };
            byte[] sharpenFeature = FeatureBase.extractFeature(resized);
            FeatureBase.normalize(sharpenFeature, false);
            result.addAll(FeatureBase.findFeatures(sharpenFeature, true, sharpenLevels, row, 0.7f, 0.81f));

            //Find optimal feature
            ScoredFeature best;
            if (0 < result.size())
            {
                best = BaseSearch.selectBest(result);
                // Below 0.9, the enlarged-block candidates stay in the result list and compete
                // with the per-line candidates that follow.
                if (0.9f <= best.weight)
                    return best;
            }

            //Search in block lines as complete feature
            double bitThreshold = 6;
            // The split threshold scales inversely with block width. For example, a width of 34
            // gives an areaAverage of 2, so bitThreshold = 6 / 2 = 3, and a width of 102 gives 1.
            double areaAverage = block.width / 17.0;
            // A block narrower than 17 pixels raises the threshold above 6. A width of 0 would
            // divide by zero and give Infinity.
            bitThreshold /= areaAverage;
            for (int i = 0; i < block.height; i++)
            {
                token.checkCancelled(true);
                BitMatrix line = BaseSearch.getLine(block, i);

                //Search in line as complete feature
                byte[] feature = BaseSearch.toAverageFeature(line);
                FeatureBase.normalize(feature, false);
                result.addAll(FeatureBase.findFeatures(feature, true, sharpenLevels, row, 0.7f, 0.81f));

                //Search in line using average value split
                feature = BaseSearch.splitByAverage(line, bitThreshold);
                FeatureBase.normalize(feature, false);
                result.addAll(FeatureBase.findFeatures(feature, true, null, row, 0.7f, 0.81f));

                //Search in line using weighted average split
                feature = BaseSearch.splitWeighted(line, bitThreshold, shift);
                FeatureBase.normalize(feature, false);
                result.addAll(FeatureBase.findFeatures(feature, true, null, row, 0.7f, 0.81f));
            }

            //Process final list of features and search for the best one
            best = BaseSearch.selectBest(result);
            return best;
        }

        /// Gets the copy of specified strategy instance.
        /// <returns>Copy of strategy instance.</returns>
        @Override
        public SearchStrategy copy()
        {
            return new WeightedSearch(this);
        }
    }

    /// Pyramid search strategy implementation.
    protected static class PyramidSearch extends SearchStrategy
    {
        /// Searches for all quantized features in a block using specific pyramidal algorithm.
        /// <param name="block">The block to be processed.</param>
        /// <param name="row">Row index of processed block.</param>
        /// <param name="token">Cancellation token to signal if the detection task needs to be cancelled.</param>
        /// <returns>Found feature.</returns>
        @Override
        public Feature search(BitMatrix block, int row, CancellationToken token)
        {
            List<Feature> features = new ArrayList<Feature>();

            //Resize and reduce level
            BitMatrix resized;
            // Blocks narrower than 85 pixels (85 / 17 = 5) are upscaled with resizeSmall, and
            // wider ones go through resizeLarge. Both produce a 51x5 target.
            if (block.width / 17.0 < 5)
                resized = Resizer.resizeSmall(block, new Size(51, 5));
            else
                resized = Resizer.resizeLarge(block, new Size(51, 5));

            BitMatrix reduced = Reducer.reduce(resized);
            BitMatrix flipped = ImageScaler.mirror(reduced);

            //Search in the mirrored block lines
            for (int i = 0; i < flipped.height; i++)
                features.addAll(FeatureBase.findFeatures(BaseSearch.getLine(flipped, i).data, true, null, row, 0.7f, 0.81f));

            //Lookup in reduced block
            for (int i = 0; i < reduced.height; i++)
                features.addAll(FeatureBase.findFeatures(BaseSearch.toAverageFeature(BaseSearch.getLine(reduced, i)), true, null, row, 0.7f, 0.81f));

            //Search in the resized block lines
            for (int i = 0; i < resized.height; i++)
                features.addAll(FeatureBase.findFeatures(BaseSearch.toAverageFeature(BaseSearch.getLine(resized, i)), true, null, row, 0.7f, 0.81f));

            //Search in the resized block lines split by the 0.7 threshold
            byte threshold = BitmapUtils.threshold(resized, 0.7);
            for (int i = 0; i < resized.height; i++)
                features.addAll(FeatureBase.findFeatures(BaseSearch.splitByThreshold(BaseSearch.getLine(resized, i), threshold), true, null, row, 0.7f, 0.81f));

            //Search in the resized block lines split by the 0.3 threshold
            threshold = BitmapUtils.threshold(resized, 0.3);
            for (int i = 0; i < resized.height; i++)
                features.addAll(FeatureBase.findFeatures(BaseSearch.splitByThreshold(BaseSearch.getLine(resized, i), threshold), true, null, row, 0.7f, 0.81f));

            //Search for the best feature from search results list and return it
            Feature result = BaseSearch.selectBest(features);
            return result;
        }

        /// Gets the copy of specified strategy instance.
        /// <returns>Copy of strategy instance.</returns>
        @Override
        public SearchStrategy copy()
        {
            return new PyramidSearch();
        }
    }

    /// Downsampled search strategy implementation.
    protected static class DownsampledSearch extends SearchStrategy
    {
        /// Searches for all quantized features in a block using specific downsampled algorithm.
        /// <param name="block">The block to be processed.</param>
        /// <param name="row">Row index of processed block.</param>
        /// <param name="token">Cancellation token to signal if the detection task needs to be cancelled.</param>
        /// <returns>Found feature.</returns>
        @Override
        public Feature search(BitMatrix block, int row, CancellationToken token)
        {
            float bitThreshold = 0.05f;

            BitMatrix smoothed = ImageScaler.downsample(block, bitThreshold); //Downsampled image
            token.checkCancelled(true);

            BitMatrix flipped = Flipper.flip(smoothed); //Flipped once
            token.checkCancelled(true);

            // Flipping the once-flipped matrix again gives a second orientation, and lines from
            // both orientations are searched together.
            BitMatrix flippedVert = Flipper.flip(flipped); //Flipped twice
            token.checkCancelled(true);

            List<Feature> features = new ArrayList<Feature>();
            // The loop is bounded by the height of the downsampled copies it reads lines from.
            for (int i = 0; i < Math.min(flipped.height, flippedVert.height); i++)
            {
                BitMatrix line = BaseSearch.getLine(flipped, i);
                // The normalization works on the line buffer that getLine returns, before that
                // buffer is searched.
                FeatureBase.normalize(line.data, false);
                List<Feature> current = FeatureBase.findFeatures(line.data, true, null, row, 0.7f, 0.81f);
                features.addAll(current);

                line = BaseSearch.getLine(flippedVert, i);
                FeatureBase.normalize(line.data, false);
                current = FeatureBase.findFeatures(line.data, true, null, row, 0.7f, 0.81f);
                features.addAll(current);
            }

            //Process final list of features and search for the best one
            Feature result = BaseSearch.selectBest(features);
            return result;
        }

        /// Gets the copy of specified strategy instance.
        /// <returns>Copy of strategy instance.</returns>
        @Override
        public SearchStrategy copy()
        {
            return new DownsampledSearch();
        }
    }

    /// Base class of the search strategies.
    protected abstract static class SearchStrategy
    {
        /// Searches for the best quantized feature in a block.
        /// <param name="block">The block to be processed.</param>
        /// <param name="row">Row index of processed block.</param>
        /// <param name="token">Cancellation token to signal if the detection task needs to be cancelled.</param>
        /// <returns>Found feature.</returns>
        public abstract Feature search(BitMatrix block, int row, CancellationToken token);

        /// Gets the copy of specified strategy instance.
        /// <returns>Copy of strategy instance.</returns>
        public abstract SearchStrategy copy();
    }
}

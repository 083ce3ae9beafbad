package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.libs.vendor.barcode.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.imaging.ByteMatrix;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.parallel.ParallelTask;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.parallel.TaskRunner;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.parallel.TaskState;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.util.MathUtils;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Intended for static class functions that handle segmentation phase
/// </summary>
class DatabarSegmentation {
  /**
   Merge a list of DatabarElement objects with similar geometries into DatabarSegment objects.

   @param elements The elements to segment
   @param bmp The input image
   @param processor The processor
   @param options The options to use
   @param cancelToken Cancellation Token
   @return List of DatabarSegment objects
   */
  public static List<DatabarSegment> buildSegments(List<DatabarElement> elements, ByteMatrix bmp, Processor processor, Options options, CancellationToken cancelToken) {
    // A cancelled token stops here, before any grouping work is done.
    cancelToken.checkCancelled(true);

    // Group elements with similar geometries
    List<List<DatabarElement>> groups;
    groups = SegmentMerger.groupElements(elements);

    cancelToken.checkCancelled(true);

    // Refine each group into segments
    List<DatabarSegment> segments;
    // Groups are refined concurrently, so the order of the returned segments is not fixed by the
    // order of the groups.
    segments = new SegmentRefiner(groups, bmp, processor, options, cancelToken).run();

    cancelToken.checkCancelled(true);
    return segments;
  }

  /// <summary>
  /// Create one or more DatabarElement objects from a DatabarSegment
  /// </summary>
  /// <param name="segment">The segment to process</param>
  /// <param name="processor">The processor instance</param>
  /// <param name="bmp">The source image</param>
  /// <param name="scanLength">Length of the scanning line to use</param>
  /// <param name="scanThickness">Thickness of the scanning region to use</param>
  /// <param name="minScanOverlap">Minimum scanning thickness that each segment should be covered by</param>
  /// <param name="options">User options</param>
  /// <param name="cancelToken">Cancellation Token</param>
  public static List<DatabarElement> scanSegment(DatabarSegment segment, Processor processor, ByteMatrix bmp, float scanLength, float scanThickness, float minScanOverlap, Options options, CancellationToken cancelToken) {
    List<DatabarElement> ret = new ArrayList<>();

    // Scan region spanned by points projected from both segment ends
    Quadrilateral quad;
    // The quad is spanned by points projected outward from each segment end along the segment
    // angle, so the scan covers the segment plus a margin on both sides.
    quad = GridUtils.createQuad(
        GridUtils.projectPoint(segment.start, segment.end, segment.angle, scanLength, MathUtils.round(scanThickness), false, minScanOverlap),
        GridUtils.projectPoint(segment.end, segment.start, segment.angle, scanLength, MathUtils.round(scanThickness), false, minScanOverlap),
        segment.angle);

    BoundingBox bb = new BoundingBox(quad);

    // Growing the box by one pixel keeps edge pixels of the projected quad inside the scanned
    // area.
    bb = GridUtils.inflate(bb, 1);

    List<DatabarElement> mosaic = Atan2Function.scan(bmp, bb, processor, options, cancelToken);

    // Only elements of this segment's symbology and id stay, so elements from neighbouring
    // barcodes inside the box are dropped.
    mosaic = SegmentMerger.filterElements(mosaic, segment.symbology, segment.id);
    List<DatabarElement> groups;
    // Only elements between 0.7 and 1.3 times the segment width are kept; for a width of 100 that
    // means 70 to 130.
    groups = SegmentSorter.selectBySize(mosaic, segment.width, 0.7F, 1.3F);

    // If the rescan yields nothing usable, the segment's original elements are returned, so a
    // scanned segment never comes back empty if it held elements.
    if (groups.size() > 0) {
      // Use coarse segmentation
      ret.addAll(groups);
    } else {
      // Nothing better, use the large segment as-is
      ret.addAll(segment.elements);
    }
    return ret;
  }

  /**
   Scans a list of segments in parallel and collects the resulting elements.
   */
  protected static class SegmentScanner implements ParallelTask {
    protected List<DatabarSegment> segments;
    protected ByteMatrix matrix;
    protected Processor processor;
    protected Options options;
    protected CancellationToken cancelToken;

    /**
     Output DatabarElement objects
     */
    public List<DatabarElement> results = new ArrayList<>();

    public SegmentScanner(List<DatabarSegment> segments, ByteMatrix matrix, Processor processor, Options options, CancellationToken cancelToken) {
      this.segments = segments;
      this.matrix = matrix;
      this.processor = processor;
      // Each scanner works on its own copy of the options.
      this.options = new Options(options);
      this.cancelToken = cancelToken;
    }

    protected int taskCount() {
      // At least one task is asked for even when the list is empty, although run returns early in
      // that case.
      return MathUtils.max(segments.size(), 1);
    }

    /**
     Run a set of concurrent processors

     @return A list of elements reconstructed from the input segment list.
     */
    public List<DatabarElement> run() {
      // Results are reset on each run, so a scanner can be run again without keeping old elements.
      results = new ArrayList<>();
      // Nothing to scan
      if (segments.size() <= 0)
        return results;

      int threads = taskCount();
      TaskRunner.shared.run(threads, this);

      return results;
    }

    /**
     Task that handles scanning for a subset of the input segment list

     @param state Thread instance
     */
    @Override

    public void execute(TaskState state) {
      Processor localProcessor;
      synchronized(state.syncRoot) {
        // Each task scans with its own processor copy, taken under the shared lock, so tasks do
        // not share processor state.
        localProcessor = processor.copy();
      }

      List<DatabarElement> localResults = new ArrayList<>();

      // Tasks split the list by stride: a task starting at index i handles i, i+step, i+2*step and
      // so on.
      for (int nSegID = state.startIndex; nSegID < segments.size(); nSegID += state.step) {
        DatabarSegment segment;
        segment = segments.get(nSegID);

        // A cancelled task returns without publishing its partial results.
        if (cancelToken.checkCancelled(false)) return;

        SegmentMerger.refineSegment(segment, this.matrix, 0);
        // Scan line length follows the segment width plus the margin
        float segmentLength;

        // For example, width 200 and margin 3 give 20 + 6 = 26, which is inside the 5 to 40 range
        // and kept as is.
        segmentLength = segment.width * 0.1F;
        segmentLength += (2.0F * options.margin);
        segmentLength = GridUtils.clamp(segmentLength, 5.0F, 40.0F);

        // Line thickness should cover the segment height
        float scanThickness;
        // For example, height 4 gives 8; height 15 gives 30, which is clamped down to 20.
        scanThickness = segment.height * 2.0F;
        scanThickness = GridUtils.clamp(scanThickness, 5.0F, 20.0F);

        if (cancelToken.checkCancelled(false)) return;

        localResults.addAll(DatabarSegmentation.scanSegment(segment, localProcessor, matrix, segmentLength, scanThickness, 10.0F, options, cancelToken));

      }

      if (cancelToken.checkCancelled(false)) return;

      // Results from all tasks are merged under the shared lock, so their final order depends on
      // which task finishes first.
      synchronized(state.syncRoot) {
        results.addAll(localResults);
      }
    }
  }

  /**
   Refines a list of element groups into DatabarSegment objects
   */
  protected static class SegmentRefiner implements ParallelTask {
    protected List<List<DatabarElement>> groups;
    protected ByteMatrix matrix;
    protected Processor processor;
    protected CancellationToken cancelToken;
    protected Options options;

    private List<DatabarSegment> results = new ArrayList<>();

    public SegmentRefiner(List<List<DatabarElement>> groups, ByteMatrix matrix, Processor processor, Options options, CancellationToken cancelToken) {
      this.groups = groups;
      this.matrix = matrix;
      this.processor = processor;
      // Each refiner works on its own copy of the options.
      this.options = new Options(options);
      this.cancelToken = cancelToken;
    }

    /**
     Number of tasks to run

     @return The number of tasks to use
     */
    protected int taskCount() {
      return MathUtils.max(groups.size(), 1);
    }

    /**
     Run a set of concurrent processors
     */
    public List<DatabarSegment> run() {
      results = new ArrayList<>();
      // Nothing to refine
      if (groups.size() <= 0)
        return results;

      int threads = taskCount();
      TaskRunner.shared.run(threads, this);

      return results;
    }

    /**
     Task that handles scanning for a subset of the group list

     @param state Thread instance
     */
    @Override

    public void execute(TaskState state) {
      Processor localProcessor;
      synchronized(state.syncRoot) {
        localProcessor = processor.copy();
      }

      List<DatabarSegment> localResults = new ArrayList<>();

      // Merge state is per task, so it is shared only across the groups this task handles, not
      // across tasks.
      SegmentMerger.MergeState mergeState = new SegmentMerger.MergeState();

      SegmentMerger.MergeOptions mergeOptions = new SegmentMerger.MergeOptions();
      mergeOptions.overlapRatio = 0.5F;
      // Both tolerances grow by twice the margin, so a margin of 3 widens each by 6.
      mergeOptions.horizontalTolerance += (float) (options.margin * 2);
      mergeOptions.verticalTolerance += (float) (options.margin * 2);
      mergeOptions.lengthTolerance = 3.0F;

      for (int nGroupID = state.startIndex; nGroupID < groups.size(); nGroupID += state.step) {
        if (cancelToken.checkCancelled(false)) return;

        // Convert the group into a segment list
        List<DatabarSegment> segmentList = SegmentConverter.convert(groups.get(nGroupID));
        if (cancelToken.checkCancelled(false)) return;

        // Merge the segments
        segmentList = SegmentMerger.mergeSegments(segmentList, mergeOptions, cancelToken);
        if (cancelToken.checkCancelled(false)) return;

        // Run a new scanner
        List<DatabarElement> refinedList = new SegmentScanner(segmentList, matrix, localProcessor, options, cancelToken).run();
        if (cancelToken.checkCancelled(false)) return;

        // Convert the refined elements
        List<DatabarSegment> effectiveGroup = SegmentConverter.convert(refinedList);
        if (cancelToken.checkCancelled(false)) return;

        // Merge again with the shared state
        List<DatabarSegment> resultList = SegmentMerger.mergeWithState(effectiveGroup, mergeState, cancelToken);

        // Sort the merged segments
        resultList = SegmentSorter.sort(resultList, new SegmentSorter.SegmentComparator());
        if (cancelToken.checkCancelled(false)) return;

        // Refine the sorted segments
        SegmentMerger.refineSegments(resultList, matrix, 0, cancelToken);
        localResults.addAll(resultList);
      }

      if (cancelToken.checkCancelled(false)) return;

      synchronized(state.syncRoot) {
        results.addAll(localResults);
      }
    }
  }

}

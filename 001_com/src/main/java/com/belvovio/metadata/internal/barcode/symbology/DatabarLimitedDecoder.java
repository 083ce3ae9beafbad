package com.belvovio.metadata.internal.barcode.symbology;

import com.belvovio.metadata.internal.libs.vendor.barcode.barcoderecognition.BarcodeType;
import com.belvovio.metadata.internal.libs.vendor.barcode.barcoderecognition.BarcodeTypes;
import com.belvovio.metadata.internal.libs.vendor.barcode.barcoderecognition.FeatureSet;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.exceptions.BarcodeException;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.geometry.BoundingBox;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.geometry.ScanLineReader;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.imaging.ByteMatrix;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.lookup.CompanyPrefixEntry;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.lookup.CompanyPrefixLookup;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.util.NumberFormatter;
import com.belvovio.metadata.internal.libs.vendor.barcode.internal.util.StringFormatter;
import java.util.ArrayList;
import java.util.List;

class DatabarLimitedDecoder extends DatabarDecoder {
  protected DecoderConfig getConfig() {
    return DecoderConfig.LIMITED;
  }

  public DatabarLimitedDecoder(DecodeContext config, Options options) {
    super(config, options);
  }

  public DatabarLimitedDecoder(DatabarLimitedDecoder other) {
    super(other);
  }

  /**
   Find all DatabarElement objects in a set of raw ScanLine objects

   @param scanLines A list of raw scanline data to process
   @return A list of all DatabarElement objects that were found
   */
  @Override
  public List<DatabarElement> findElements(List<ScanLineReader.ScanLine> scanLines) {
    return scanElements(scanLines);
  }

  /**
   Find a list of all DataBar Limited barcodes in a set of DatabarElement objects

   @param elements A list of DatabarElement objects to process
   @param bmp The original image
   @param features Feature set in use
   @param config Decoding context
   @param options Decoding options
   @return A list of all DataBar Limited barcodes found
   */
  @Override
  public List<DecodedBarcode> decode(List<DatabarElement> elements, ByteMatrix bmp, FeatureSet features, DecodeContext config, Options options) {
    List<DecodedBarcode> dbl = new ArrayList<>();
    // Reset so that no earlier left or right scan mode carries into this decode.
    scanAction = 0;

    // Build data segments
    List<DatabarSegment> segments;
    config.cancellationToken.checkCancelled(true);
    segments = segmentElements(elements, bmp, this, options, config.cancellationToken);

    // Build a list for holding the current result
    List<DecodedPair> recordList = new ArrayList<>();

    // Decode Left and Right sides
    config.cancellationToken.checkCancelled(true);
    DecodeTask decodeTask = new DecodeTask(this, segments, bmp, features, config, options);
    List<DecodedPair> recordedPairs = decodeTask.run();

    config.cancellationToken.checkCancelled(true);
    for (int curPairID = 0; curPairID < recordedPairs.size(); curPairID++) {
      config.cancellationToken.checkCancelled(true);

      // Pairs that fail the checksum or value decoding give null and are skipped.
      DecodedBarcode barcode = buildBarcode(recordedPairs.get(curPairID), BarcodeTypes.DATABAR_LIMITED);
      if (null != barcode) dbl.add(barcode);
    }
    config.cancellationToken.checkCancelled(true);

    return dbl;
  }

  /**
   Find a left and a right side for the specified segment

   @param segment The segment to process
   @param matrix Bitmap to process
   @param cancelToken Cancellation Token
   @return A list holding the found pair, or an empty list
   */
  @Override
  protected List<DecodedPair> findPairs(DatabarSegment segment, ByteMatrix matrix, CancellationToken cancelToken) {
    cancelToken.checkCancelled(true);

    // Retrieve all recorded code pairs
    List<DecodedPair> recordList = new ArrayList<>();

    // Remember the segment being scanned
    segmentId = segment.id;

    // Try to get a left side from the data segment
    scanAction = 1;
    DatabarSegment leftSide = findDataSegment(segment, matrix, this, false, getConfig().getSearchLength(), cancelToken);

    // Abort if no code was found to match the left data
    if (null == leftSide) return recordList;

    // Try to get a right side from the data segment
    scanAction = 2;
    DatabarSegment rightSide = findDataSegment(segment, matrix, this, true, getConfig().getSearchLength(), cancelToken);

    // Abort if no right code was found to pair
    if (null == rightSide) return recordList;

    // Store the paired sides
    recordList.add(new DecodedPair(segment, leftSide, rightSide));

    return recordList;
  }

  /**
   Given a matched pair, decode the barcode payload

   @param pair The pair to process
   @param type Type to use when identifying the barcode
   @return A valid DecodedBarcode if successful
   */
  protected DecodedBarcode buildBarcode(DecodedPair pair, BarcodeType type) {
    if (false == checksumValid(pair)) {
      return null;
    }
    // Get a bounding box for the output
    BoundingBox bounds = GridUtils.union(pair.leftBounds, pair.rightBounds);
    return createBarcode(pair, bounds, type);
  }

  protected DecodedBarcode createBarcode(DecodedPair pair, BoundingBox bounds, BarcodeType type) {
    // Load left and right values
    int leftValue = decodeValue(pair.leftCharacters);
    int rightValue = decodeValue(pair.rightCharacters);

    if (leftValue == -1 || rightValue == -1) {
      return null;
    }

    long code = 0;

    // Combine left and right values
    code = (2013571L * leftValue) + rightValue;

    boolean add5 = false;

    // Values at or above the limit carry a flag
    if (2015133531096L <= code) {
      code -= 2015133531096L;
      add5 = true;
    }

    // Pad the value to 13 characters
    String paddedCode = StringFormatter.padLeft(NumberFormatter.format(code), 13, '0');

    String asin = "";

    // Look up a name for the code
    CompanyPrefixEntry gcpEntity;
    // The lookup result only fills the description; an empty string stays when nothing is found.
    gcpEntity = (new CompanyPrefixLookup()).find(BarcodeTypes.DATABAR_LIMITED, paddedCode);

    if (gcpEntity != null) {
      String gcp = gcpEntity.getName();
      if (gcp != null) {
        asin = gcp;
      }
    }

    // Valid barcode
    DecodedBarcode barcodeResult = new DecodedBarcode();

    // Barcode type
    barcodeResult.barcodeType = type;
    barcodeResult.values = new Integer[] {leftValue, rightValue};

    // Looked-up name, if any
    barcodeResult.description = asin;

    // Output the barcode value with prefix
    barcodeResult.codeText = StringFormatter.concat(new String[] {"(01)", paddedCode});

    barcodeResult.checkDigitType = 3;

    // Set the pixel bounds for the barcode image
    barcodeResult.bounds = bounds;

    // Angle of the bounds
    barcodeResult.angle = Geometry.getAngle(bounds);

    // Include pertinent segment and scan line information from the input pair
    barcodeResult.startRow = pair.scanRow;
    // Start and end row are both the single scan row of the pair.
    barcodeResult.endRow = pair.scanRow;
    barcodeResult.lines = pair.lines;

    barcodeResult.linked = add5;

    return barcodeResult;
  }

  /**
   Return a combined integer value from a set of character widths
   */
  @Override
  protected int decodeValue(Byte[] values) {
    int oddTotal = 0;
    // The odd array gets length/2 slots, so an odd-length input would overflow it at the last even
    // index.
    int[] oddValues = new int[values.length / 2];
    int evenTotal = 0;
    int[] evenValues = new int[values.length / 2];

    // Split data into odd and even groups, saving results for later
    for (int curValueID = 0; curValueID < values.length; curValueID += 2) {
      oddTotal += (values[curValueID] & 0xFF);
      oddValues[curValueID / 2] = (values[curValueID] & 0xFF);
    }

    for (int curValueID = 1; curValueID < values.length; curValueID += 2) {
      evenTotal += (values[curValueID] & 0xFF);
      evenValues[curValueID / 2] = (values[curValueID] & 0xFF);
    }

    // With no pattern for these totals the characters cannot be decoded, so -1 is returned.
    Pen.Pattern pattern = getConfig().patterns.findPattern(oddTotal + evenTotal, oddTotal, evenTotal);
    if (pattern == null) return -1;

    // Parse odds and evens separately
    int odd = CodeMath.getValue(oddValues, pattern.oddMaxWidth, true);
    int even = CodeMath.getValue(evenValues, pattern.evenMaxWidth, false);

    // Factor both groups into the total
    return pattern.combine(odd, even);
  }

  /**
   Verify the checksum of a matched pair.

   @param pair The pair to check
   @return true if the checksum matches
   */
  protected boolean checksumValid(DecodedPair pair) {
    int leftChecksum = CodeMath.weightedSum(pair.leftCharacters, getConfig().checksumWeights, 1);
    int rightChecksum = CodeMath.weightedSum(pair.rightCharacters, getConfig().checksumWeights, 2);
    // The weighted sums of both sides, taken mod 89, must equal the checksum stored in the pair.
    return (leftChecksum + rightChecksum) % 89 == pair.checksum;
  }

  @Override
  protected List<DatabarElement> scanDataCharacters(List<ScanLineReader.ScanLine> b_data) {
    List<DatabarElement> dbl = new ArrayList<>();

    // Extract all Databar literals from the input
    List<DatabarElement> elements = scanElements(b_data);

    // Find the requested element
    DatabarElement element = null;

    for (int nElemID = 0; nElemID < elements.size(); nElemID++) {
      // Only the element with the id remembered by findPairs is used; others from the scan are
      // ignored.
      if (elements.get(nElemID).id == segmentId) {
        element = elements.get(nElemID);
        break;
      }
    }

    // Bail out if no element with matching ID was found
    if (null == element) return dbl;

    // Try to find an associated data character using the rules for the mode
    DatabarElement chara = null;

    // 1: left side, 2: right side
    switch (scanAction) {
      case 1:
        chara = findLeftCharacter(getConfig().barcodeType, b_data, element, 14, 26, false, 14, 18, 0.3F);
        break;

      case 2:
        chara = findRightCharacter(getConfig().barcodeType, b_data, element, 14, 26, false, 14, 18, 0.3F);
        break;

      default:
        throw new BarcodeException("Unknown ScanAction in DatabarLimitedProcessor.ScanDataSegments");
    }

    // Keep the character if one was found
    if (null != chara) {
      dbl.add(chara);
    }

    return dbl;
  }

  /**
   Find all valid DatabarElement objects from a list of ScanLine objects

   @param scanLines List of input ScanLine objects
   @return List of output DatabarElement objects
   */
  @Override
  protected List<DatabarElement> scanElements(List<ScanLineReader.ScanLine> scanLines) {
    return ByteMath.extractElements(scanLines, getConfig().finderPatterns.widths, 2, getConfig().getTolerance(), 0);
  }

  /**
   Identifies the code that is currently being processed

   @return Type of code
   */
  @Override
  protected BarcodeType getBarcodeType() {
    return getConfig().barcodeType;
  }

  /**
   Determine whether a given feature set allows scanning for a symbology

   @param features Feature set to test
   @return true if the processor should scan the elements
   */
  @Override
  public boolean isEnabled(FeatureSet features) {
    return features.contains(BarcodeTypes.DATABAR_LIMITED);
  }

  @Override
  protected List<DecoderStage> createStages(FeatureSet features) {
    // No decoder stages are made for any feature set.
    return new ArrayList<>();
  }

  /**
   Create a new DatabarLimitedDecoder object for processing concurrently.

   @return A new DatabarLimitedDecoder instance.
   */
  @Override
  public Processor copy() {
    // Each concurrent task gets its own instance so that scanAction and segmentId are not shared.
    return new DatabarLimitedDecoder(this);
  }
}

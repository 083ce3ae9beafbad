/*
 * Wraps a metafile stream, classifies it by a type code once, reads the matching header at
 * construction, and answers size, resolution and bounds queries from those headers. Codes 3 to 5
 * use only the placeable header; code 2 reads an EMF header followed by a WMF header; any other
 * code reads only a WMF header. For code 1 the bounds are not taken from a header but measured
 * lazily by rendering the records through a bounds calculator, and the result is cached in a
 * field. The getters that switch on the code throw for values outside 1 to 5.
 */
package com.belvovio.metadata.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Layout;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.metadata.internal.c.a.s.internal.formats.MetafileTypeDetector;
import com.belvovio.metadata.internal.geometry.paths.PathState;
import com.belvovio.metadata.internal.c.a.s.internal.io.StreamUtils;
import com.belvovio.metadata.internal.c.a.s.internal.metafilerendering.MetafileRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.numerics.NumberUtil;
import com.belvovio.metadata.internal.c.a.s.internal.streams.BinaryReader;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.streams.SeekableStream;

public class MetafileReader {
  private final SeekableStream stream;
  
  private final int metafileType;
  
  private WmfHeader wmfHeader;
  
  private MetafileHeader emfInfo;
  
  private PlaceableHeader placeableHeader;
  
  private int headerEnd;
  
  private boolean boundsLoaded = false;
  
  private boolean dirty = false;
  
  /**
   * renderBounds fills this object in place, so for type 1 getBounds keeps handing out the same
   * object.
   */
  private Layout bounds = Layout.EMPTY.duplicate();
  
  private boolean clipped = false;
  
  private boolean hasRenderWarnings = false;
  
  private int renderCount = 0;
  
  public static final Layout DEFAULT_BOUNDS = new Layout(0.0F, 0.0F, 1280.0F, 1024.0F);
  
  /**
   * Size of the layout area given to the renderer when measuring bounds.
   */
  private Size2 defaultSize = new Size2(1280.0F, 1024.0F);
  
  public MetafileReader(byte[] stream) {
    this(new MemoryStream2(stream));
  }
  
  public MetafileReader(SeekableStream stream) {
    this.stream = stream;
    metafileType = MetafileTypeDetector.detect(stream);
    parseHeader();
  }
  
  private void parseHeader() {
    // Headers are read from the start, wherever the caller left the stream.
    this.stream.setPosition(0L);
    BinaryReader r = new BinaryReader(this.stream);
    if (isPlaceable()) {
      this.placeableHeader = new PlaceableHeader();
      this.placeableHeader.readHeader(r);
    } else {
      if (isEmf()) {
        this.emfInfo = new MetafileHeader();
        this.emfInfo.readHeader(r);
      } 
      this.wmfHeader = new WmfHeader();
      this.wmfHeader.readHeader(r);
    } 
    // For placeable types the header reader has already moved to its data offset, so headerEnd is
    // that offset rather than the count of bytes consumed. The position is narrowed to int.
    this.headerEnd = (int)this.stream.getPosition();
  }
  
  public final SeekableStream getStream() {
    return this.stream;
  }
  
  public final byte[] readAllBytes() {
    // Without seeking, the position could not be restored, so such streams are refused. After the
    // whole stream is copied, the caller's position is put back.
    if (!this.stream.canSeek())
      throw new StructuredStorageException(); 
    long pos = this.stream.getPosition();
    this.stream.setPosition(0L);
    byte[] result = StreamUtils.toByteArray(this.stream);
    this.stream.setPosition(pos);
    return result;
  }
  
  public final int getHeaderEnd() {
    return this.headerEnd;
  }
  
  public final boolean isEmf() {
    return (this.metafileType == 2);
  }
  
  public final boolean isWmfPlaceable() {
    return (this.metafileType == 3);
  }
  
  public final boolean isEmfPlusDual() {
    return (this.metafileType == 5);
  }
  
  public final boolean isEmfPlusOnly() {
    return (this.metafileType == 4);
  }
  
  public final boolean isEmfPlusFamily() {
    return (isEmfPlusDual() || isEmfPlusOnly());
  }
  
  public final boolean isPlaceable() {
    return (isWmfPlaceable() || isEmfPlusFamily());
  }
  
  public final float getDpiX() {
    switch (this.metafileType) {
      case 1:
      case 2:
        return getDpi();
      case 3:
      case 4:
      case 5:
        return this.placeableHeader.getWidthInches();
    } 
    throw new StructuredStorageException("Unknown metafile type.");
  }
  
  public final float getDpiY() {
    switch (this.metafileType) {
      case 1:
      case 2:
        return getDpi();
      case 3:
      case 4:
      case 5:
        return this.placeableHeader.getHeightInches();
    } 
    throw new StructuredStorageException("Unknown metafile type.");
  }
  
  public final Layout getBounds() {
    switch (this.metafileType) {
      case 1:
        return loadBounds();
      case 2:
        // An EMF whose header frame fails isValidBounds falls back to the shared DEFAULT_BOUNDS
        // instance, which is 1280 by 1024 at the origin.
        if (this.emfInfo.isValidBounds())
          return this.emfInfo.getFrame(); 
        return DEFAULT_BOUNDS;
      case 3:
      case 4:
      case 5:
        return this.placeableHeader.getBounds();
    } 
    throw new StructuredStorageException("Unknown metafile type.");
  }
  
  public final MetafileHeader getEmfInfo() {
    return this.emfInfo;
  }
  
  public final Size2 getBoundsSize() {
    return getBounds().getSize();
  }
  
  public final Size2 getPhysicalSize() {
    return new Size2((float)NumberUtil.roundTo(getBoundsSize().getWidth(), getDpiX()), 
        (float)NumberUtil.roundTo(getBoundsSize().getHeight(), getDpiY()));
  }
  
  public final int getMetafileType() {
    return this.metafileType;
  }
  
  public final int getObjectCount() {
    // wmfHeader is never read for placeable types and stays null, so this guard keeps it from
    // being dereferenced.
    if (isPlaceable())
      return 0; 
    return this.wmfHeader.getObjectCount();
  }
  
  private float getDpi() {
    if (isEmf())
      return this.emfInfo.getUnitsPerInch(); 
    // Only types 1 and 2 reach this method, so type 1 gets a fixed 96.
    return 96.0F;
  }
  
  private Layout loadBounds() {
    // If renderBounds throws, the flag stays false and the next call renders again.
    if (!this.boundsLoaded) {
      renderBounds();
      this.boundsLoaded = true;
    } 
    return this.bounds;
  }
  
  // the bounds are measured by rendering the records once
  private void renderBounds() {
    MetafileRenderer renderer = new MetafileRenderer();
    MetafileBoundsCalculator calc = new MetafileBoundsCalculator(renderer);
    // The renderer draws into an area at the origin with the default size, and the calculator
    // collects the extent and record count, which are copied into fields afterwards.
    renderer.render(this, calc, new PathState(), new Layout(PointF2.Empty.duplicate(), getDefaultSize().duplicate()));
    calc.getBounds().copyTo(this.bounds);
    this.clipped = calc.hasCharSpacing();
    this.renderCount = calc.getRecordCount();
  }
  
  public final Size2 getDefaultSize() {
    return this.defaultSize;
  }
}

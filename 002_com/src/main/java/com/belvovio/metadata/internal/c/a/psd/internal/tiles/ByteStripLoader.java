/*
 * Decodes a JPEG-compressed image stored as consecutive horizontal strips, and writes the byte
 * output of each strip that overlaps a requested region to a byte sink. render walks the strip
 * offsets in order and builds a fresh decoding table for each strip. The table holds a colour key
 * from the photometric value, plus Huffman and quantization tables when shared table bytes exist.
 * render then parses the strip and hands the overlapping rows to the decoder. A running row offset
 * links the strips: each strip starts where the previous one ended, and the nested adapter shifts
 * the decoder's strip-local coordinates back into image coordinates before they reach the sink.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiles;

import com.belvovio.metadata.internal.imaging.core.psd.DoubleIntPair;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.OffsetPoint;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.TagEntry;
import com.belvovio.metadata.internal.imaging.core.psd.TileGrid;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.ColorKeyFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.BlockInfo;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.ByteReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.jpegdata.HuffmanTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoding.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers.ByteBufferRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tables.TileTable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.JpegLoader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.loading.LoadState;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.ColorSpaceAware;
import com.belvovio.metadata.internal.imaging.core.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.imaging.core.psd.internal.progress.ClutBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.progress.TableReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.progress.compositingMode;
import com.belvovio.metadata.internal.imaging.core.psd.progressmanagement.ProgressKind;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.ByteStream;

/**
 * Renders JPEG-compressed strips through the decoder into a byte sink.
 */
public class ByteStripLoader implements PixelProcessor, ColorSpaceAware {
	/**
	 * Grid handed to the decoder as its render target, alongside the sink adapter.
	 */
	private final TileGrid destination;
	private final TagEntry sink;
	private final DataReader tiffSource;
	private final byte[] jpegTables;
	/**
	 * Photometric value read once at construction; it selects the colour key of every strip's
	 * table.
	 */
	private final int photometric;
	private final ByteBufferRenderer imageInfo;
	private final MemoryScope settings;

	public ByteStripLoader(ByteBufferRenderer imageInfo, DataReader tiffSource, byte[] jpegTables, TileGrid destination, TagEntry sink, MemoryScope settings) {
		this.imageInfo = imageInfo;
		this.tiffSource = tiffSource;
		this.jpegTables = jpegTables;
		this.destination = destination;
		this.sink = sink;
		this.settings = settings;
		this.photometric = imageInfo.getOptions().getPhotometric();
	}

	@Override
	public final MemoryScope getSettings() {
		return this.settings;
	}

	@Override
	public final void setSettings(MemoryScope value) {
	}

	@Override
	public final void render(StreamReader region) {
		// Image row at which the current strip starts; it grows by each parsed strip's height, so
		// strips are taken to follow one another from top to bottom.
		int rowOffset = 0;
		compositingMode source = imageInfo.getSource();
		long[] offsets = imageInfo.getOffsets();
		// Progress is sized by the strip count and advanced once per strip below.
		ClutBase progress = ClutBase.firstCode(offsets.length, source);
		for (int stripIndex = 0; stripIndex < offsets.length; stripIndex++) {
			// Keeps only the low 32 bits, which reads the stored offset as unsigned; for example a
			// value of -1 becomes 4294967295.
			long offset = offsets[stripIndex] & 0x0FFFFFFFFL;
			TileTable table = new TileTable();
			table.setColorKey(ColorKeyFactory.fromPhotometric(photometric));

			if (jpegTables != null) {
				// Each table kind gets its own reader over its own stream, so both reads start
				// from the beginning of the table bytes; both readers are disposed in reverse
				// order even if a read throws.
				ByteReader huffReader = new ByteReader(new ByteStream(jpegTables), true);
				try {
					ByteReader quantReader = new ByteReader(new ByteStream(jpegTables), true);
					try {
						HuffmanTable[] huffmanTables = ProgressiveJpegDecoder.readHuffmanTables(huffReader);
						BlockInfo[] blockInfos = ProgressiveJpegDecoder.readQuantizationTables(quantReader);
						table.setEntries(huffmanTables);
						table.setMetas(blockInfos);
					} finally {
						quantReader.dispose();
					}
				} finally {
					huffReader.dispose();
				}
			}

			TableReader.report(progress, ProgressKind.RelativeProgress);
			// stripStream is disposed in the outer finally whether parsing and rendering succeed
			// or not.
			DoubleIntPair stripStream = this.tiffSource.openStrip(offset);
			try {
				// Serializes parsing and decoding with any other code that locks the same sync
				// root.
				synchronized (stripStream.getSyncRoot()) {
					Object tag = null;
					if (imageInfo.getSource() != null) {
						tag = imageInfo.getSource().getTag();
					}
					// Tag and thumbnail settings are set before parseStream so that the parser
					// sees them.
					table.setTag(tag);
					if (source != null) {
						table.setThumbnailSettings(source.getThumbnailSettings());
					}

					// Every strip is parsed, even one that lies outside the region, because its
					// height is needed to advance rowOffset.
					LoadState state = JpegLoader.parseStream(stripStream, table, this.settings);
					try {
						// lossless JPEG process (2) combined with separate planar configuration (2)
						if (state.getDecoder().getProcess() == 2 && imageInfo.getOptions().getPlanarConfiguration() == 2) {
							throw new NotSupportedException("Separate planar configuration is not supported for strips compressed with lossless JPEG.");
						}

						// Strip bounds in image coordinates. Example: strips are 16 rows high and
						// this is the third strip, so rowOffset is 32; the region covers rows 40
						// to 59. The intersection covers rows 40 to 47, local becomes y 8 with
						// height 8, and the adapter adds 32 back.
						StreamReader stripRegion = new StreamReader(0, rowOffset, state.getWidth(), state.getHeight());
						OffsetByteSink sinkAdapter = new OffsetByteSink(new OffsetPoint(0, rowOffset), sink);

						if (stripRegion.intersects(region)) {
							StreamReader intersection = StreamReader.intersect(stripRegion, region);
							StreamReader local = new StreamReader(intersection.getX(), intersection.getLocation().getY() - rowOffset, intersection.getWidth(), intersection.getHeight());
							state.getDecoder().render(local, destination, sinkAdapter);
						}
					} finally {
						// Streams held by the parse state for EXIF and JFIF data are disposed
						// whether rendering succeeded or threw, including the
						// unsupported-configuration case.
						com.belvovio.metadata.internal.imaging.core.psd.exif.ExifData2 exif = state.getExif();
						if (exif != null && exif.getStream() != null) {
							exif.getStream().dispose();
						}
						com.belvovio.metadata.internal.imaging.core.psd.fileformats.jpeg.JfifHeader jfif = state.getJfif();
						if (jfif != null && jfif.getStream() != null) {
							jfif.getStream().dispose();
						}
					}
					// Advanced only after a pass completes; an exception leaves the loop instead.
					rowOffset += state.getHeight();
				}
			} finally {
				if (stripStream != null) {
					stripStream.dispose();
				}
			}
		}
	}

	/**
	 * Sink decorator that turns strip-local coordinates into image coordinates by adding the
	 * strip's origin (x 0, y rowOffset) to the region and to both points.
	 */
	private static class OffsetByteSink implements TagEntry {
		private final OffsetPoint offset = new OffsetPoint();
		private final TagEntry sink;

		public OffsetByteSink(OffsetPoint origin, TagEntry sink) {
			origin.copyTo(offset);
			this.sink = sink;
		}

		@Override
		public final void writeBlock(StreamReader region, byte[] bytes, OffsetPoint from, OffsetPoint to) {
			// Delegates with copies and no load options.
			writeBlock(region.copy(), bytes, from.copy(), to.copy(), null);
		}

		@Override
		public final void writeBlock(StreamReader region, byte[] bytes, OffsetPoint from, OffsetPoint to, LoadOptions2 options) {
			// Works on copies so the region and points the decoder passed stay unshifted.
			StreamReader shiftedRegion = region.copy();
			OffsetPoint shiftedFrom = from.copy();
			OffsetPoint shiftedTo = to.copy();
			shiftedRegion.offsetBy(offset);
			shiftedFrom.offsetBy(offset);
			shiftedTo.offsetBy(offset);
			sink.writeBlock(shiftedRegion, bytes, shiftedFrom, shiftedTo, options);
		}
	}
}

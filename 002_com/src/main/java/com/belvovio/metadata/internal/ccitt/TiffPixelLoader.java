/*
 * Decodes the raw sample data of a TIFF image directory, one requested region at a time, into ARGB
 * int pixels or 16-bit long samples and writes them to a ScanlineSink. Subclasses supply
 * decompress and configureSource, and readImage picks one of three nested loaders and passes it to
 * RegionTiler. PlanarPixelLoader keeps one BitReader per sample plane, decompresses each plane on
 * its own and interleaves the bytes. TiledPixelLoader reads strips through a single reader, and
 * ContiguousPixelLoader decodes whole tiles through RegionProcessor callbacks. Every loader checks
 * the memory limit and the maxPixels cap, fills unreadable strips with a default colour when the
 * error policy allows it, then runs pixel conversion and alpha background before writing.
 */
package com.belvovio.metadata.internal.ccitt;

import com.belvovio.metadata.internal.c.a.s.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.c.a.s.internal.interop.InstanceFactory;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.BufferPool;
import com.belvovio.metadata.internal.c.a.s.internal.decoding.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.s.internal.loaders.PixelLoaderBase;
import com.belvovio.metadata.internal.c.a.s.internal.regions.RegionCallback;
import com.belvovio.metadata.internal.c.a.s.internal.regions.RegionProcessor;
import com.belvovio.metadata.internal.c.a.s.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcommon.DecodeParams;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcommon.RegionTiler;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcommon.RenderSettings;
import com.belvovio.metadata.internal.c.a.s.internal.tiffcommon.TiffSampleUtil;
import com.belvovio.metadata.internal.c.a.s.internal.upsampling.CodecStage;
import com.belvovio.metadata.internal.c.a.s.internal.upsampling.DifferencingCodec;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.Bit16Sink;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.MemoryRequirement;
import com.belvovio.metadata.internal.c.a.s.internal.sinks.ScanlineSink;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Predicate;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.RasterCodec;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffColorConverter;

/**
 * Abstract base whose loaders call configureSource on a strip reader and then decompress into a
 * byte buffer, once for every chunk they need.
 */
abstract class TiffPixelLoader extends RasterCodec {
	
	/**
	 * The DecodeParams is kept for the loaders, which read its default colour, error policy and
	 * leniency flag from it; it may be null, and each loader then uses the library defaults.
	 */
	public TiffPixelLoader(ImageFileDirectory directory, final int width, final int height, DecodeParams plane) {
		super(directory, width, height);
		this.planeConfig = plane;
	}

	
	public final void setRowOffset(int value) {
		this.rowOffset = value;
	}

	
	public final void setStripLimit(int value) {
		this.stripLimit = value;
	}

	
	public final void setBitDepth(int value) {
		this.bitDepth = value;
	}

	
	public final int getBytesPerRow() {
		return this.bytesPerRow;
	}

	public final void setBytesPerRow(int value) {
		this.bytesPerRow = value;
	}
	
	/**
	 * Fills buffer with at most count decoded bytes from the source chosen by the last
	 * configureSource call. The loaders read depth as the number of bytes produced, enabled as
	 * success, and label as the error text.
	 */
	protected abstract RenderSettings decompress(byte[] buffer, int count);
	
	/**
	 * Called before every decompress so that the codec reads from the given reader's current strip
	 * position.
	 */
	protected abstract void configureSource(BitReader stream);
	
	/**
	 * A positive value caps the pixel count of one decoded region, and ImageTooLargeException is
	 * thrown above it; zero or less turns the check off.
	 */
	private static int maxPixels;
	
	private final DecodeParams planeConfig;
	private int rowOffset;
	private int stripLimit;
	private int bitDepth;
	/**
	 * Read by ContiguousPixelLoader.decodeChunky as the per-pixel multiplier of its tile buffer
	 * size, so it must be set before tiled reads.
	 */
	private int bytesPerRow;

	@Override
	public void readImage(final ArrayReader src, Rectangle2 bounds, ScanlineSink dest) {
		// The resolution-unit value acts only as a selector here: 1 picks the single-reader
		// loader, and any other value picks the per-plane loader.
		int rm = this.getOptions().getResolutionUnit();
		PixelLoaderBase pixelLoader = this.tiled ?
				new ContiguousPixelLoader(this, src, dest, bounds.getRegion()) :
				rm == 1 ? new TiledPixelLoader(this, src, dest, bounds.getRegion()) :
					new PlanarPixelLoader(this, src, dest, bounds.getRegion());
		// RegionTiler drives the chosen loader over the region; each loader keeps its decoder and
		// strip state between calls.
		RegionTiler.process(bounds.getRegion(), pixelLoader);
	}
	
	private static class PlanarPixelLoader extends PixelLoaderBase {
		
		public PlanarPixelLoader(final TiffPixelLoader owner, ArrayReader src, ScanlineSink dest, Rectangle2 region) {
			// Binding the region into pixelBuffer gives createConverter a region object that stays
			// the same for every strip this loader decodes.
			region.bind(this.pixelBuffer);
			this.source = dest;
			this.outer = owner;
			long[] offsets = owner.getOptions().getCachedLongValues(273);
			long[] counts = owner.getOptions().getCachedLongValues(279);
			this.samplesPerStrip = owner.getRowsPerStrip();
			int bitsPerPixel = owner.getOptions().getBitsPerPixel();
			// Rounds the bit count of one row up to whole bytes, e.g. width 10 at 1 bit per pixel
			// gives (10 + 7) / 8 = 2 bytes.
			this.bytesPerRow = (owner.getImageWidth() * bitsPerPixel + 7) / 8;
			// Masking reads the samples-per-pixel value as unsigned 16-bit, and the zero check
			// below keeps the divisions that follow from failing.
			int spp = owner.getOptions().getSamplesPerPixel() & '\uffff';
			if (spp == 0) {
				throw new UnsupportedFormatException(StringHelper.format("Invalid samples count {0}", Integer.valueOf(spp)));
			}
			// The offset and byte-count arrays hold every strip of plane 0, then every strip of
			// plane 1, and so on. With 12 offsets and 3 planes each plane owns 4 strips, so plane
			// 1 copies entries 4 to 7 into its own BitReader.
			int stripCount = offsets.length / spp;
			if (offsets.length % spp != 0) {
				throw new UnsupportedFormatException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", Integer.valueOf(offsets.length), Integer.valueOf(owner.getOptions().getSamplesPerPixel())));
			} else if (counts.length % spp != 0) {
				throw new UnsupportedFormatException(StringHelper.format("Invalid strip bytes count {0} for samples count {1}", Integer.valueOf(counts.length), Integer.valueOf(owner.getOptions().getSamplesPerPixel())));
			} else {
				this.stripReaders = new BitReader[spp];
				for (int plane = 0; plane < spp; ++plane) {
					long[] stripOffsets = new long[stripCount];
					long[] stripLengths = new long[stripCount];
					SystemArray.copyLongs(owner.getOptions().getCachedLongValues(273), plane * stripCount, stripOffsets, 0, stripCount);
					SystemArray.copyLongs(owner.getOptions().getCachedLongValues(279), plane * stripCount, stripLengths, 0, stripCount);
					this.stripReaders[plane] = new BitReader(src, owner.getOptions(), owner.getImageHeight(), stripOffsets, stripLengths, this.samplesPerStrip);
				}

				this.lookupTables = TiffPixelLoader.createPalette(owner.getOptions());
				this.planeConfig = owner.planeConfig;
			}
		}

		/**
		 * True only when the sink is a Bit16Sink and every bits-per-sample entry equals 16; an
		 * empty entry list also gives true for such a sink.
		 */
		private boolean isSixteenBit() {
			boolean is16Bit = false;
			if (TypeConverter.isInstanceOf(this.source, Bit16Sink.class)) {
				is16Bit = true;
				int[] bitsPerSample = this.outer.getPixelFormat().getFileDirectory().getBitsPerSample();

				for (int i = 0; i < bitsPerSample.length; ++i) {
					if ((bitsPerSample[i] & '\uffff') != 16) {
						is16Bit = false;
						break;
					}
				}
			}

			return is16Bit;
		}

		@Override
		public void decodeAll(Rectangle2 region) {
			// Photometric value 6 with samples per pixel other than 6 or 7 takes the path whose
			// planes 1 and 2 pass through DifferencingCodec.
			if (this.outer.getOptions().getPhotometricInterpretation() == 6 && this.outer.getSamplesPerPixel() != 7 && this.outer.getSamplesPerPixel() != 6) {
				this.decodeUpsampled(region.getRegion());
			} else {
				this.decodeStrips(region.getRegion());
			}

		}

		private void decodeStrips(Rectangle2 region) {
			boolean is16Bit = this.isSixteenBit();
			// One destination element per pixel of the region. The int path adds any extra bytes
			// the sink asks for before the memory check.
			int destLength = region.getWidth() * region.getHeight();
			long bytesSize;
			if (is16Bit) {
				bytesSize = destLength * TypeConverter.sizeOf(11);
			} else {
				bytesSize = destLength * TypeConverter.sizeOf(9);
				MemoryRequirement ma = TypeConverter.castTo(this.source, MemoryRequirement.class);
				if (ma != null) {
					bytesSize += ma.additionalBytes(bytesSize);
				}

				this.outer.checkMemoryLimit(bytesSize);
			}

			if (TiffPixelLoader.maxPixels > 0 && destLength > TiffPixelLoader.maxPixels) {
				throw new ImageTooLargeException();
			} else {
				Object dest;
				if (is16Bit) {
					dest = new long[destLength];
				} else {
					dest = new int[destLength];
				}

				int destOffset = 0;
				int planeIndex = 0;
				// Each plane buffer gets an equal share of one strip, e.g. 30 bytes per row times
				// 8 rows is 240, so with 3 planes each plane buffer holds 80 bytes.
				int bufferLength = this.bytesPerRow * this.samplesPerStrip;
				byte[] stripBuffer = BufferPool.of(0).allocate(bufferLength);
				byte[][] planeBuffers = new byte[this.outer.getOptions().getSamplesPerPixel() & 65535][];

				for (int i = 0; i < planeBuffers.length; ++i) {
					planeBuffers[i] = BufferPool.of(0).allocate(bufferLength / planeBuffers.length);
				}

				// The fill colour for skipped strips comes from the DecodeParams, or from
				// ColorValue's default when there is none, and is widened once for the 16-bit
				// path.
				int defColor = this.planeConfig != null ? this.planeConfig.getDefaultColor().getValue() : ColorValue.getDefault().getValue();
				long defColor16 = TiffSampleUtil.toLongSample(defColor);

				// Each pass turns destOffset into an image row, e.g. width 100, top 20 and offset
				// 250 give row 22. Rows before stripEnd belong to a strip that failed, and all
				// other rows are decoded.
				while (destOffset < destLength) {
					int row = destOffset / region.getWidth() + region.getTop();
					int samples;
					if (row >= this.stripEnd) {
						boolean truncated = false;
						if (this.decoder != null) {
							// The decoder position counts the interleaved bytes it has used from
							// the current strip.
							samples = this.decoder.getPosition();
							truncated = this.decoder.isEndOfStrip();
						} else {
							samples = 0;
						}

						boolean seek = false;
						// A new strip is opened after a failure or fill, or once the decoder has
						// used the whole strip (bufferLimit per plane times the plane count)
						// without ending early. Plane 0's reader decides the strip start row for
						// the new decoder.
						if (this.needsReset || samples == this.bufferLimit * planeBuffers.length && !truncated) {
							seek = true;
							int actualY = this.stripReaders[0].seekToOffset(row);
							this.decoder = this.outer.createConverter(this.outer.getOptions(), this.lookupTables, this.pixelBuffer.getRegion(), is16Bit);
							// Remaining rows of the strip times row bytes, shared among planes,
							// e.g. height 100, start row 96, 8 rows per strip, 30 bytes per row
							// and 3 planes give 4 * 30 / 3 = 40.
							this.bufferLimit = MathHelper.min(this.outer.getImageHeight() - actualY, this.samplesPerStrip) * this.bytesPerRow / planeBuffers.length;
							this.decoder.reset(actualY);
							this.needsReset = false;
						}

						// Pixels the decoder can still produce from bytes it already holds are
						// written before more data is read.
						int[] p2 = {destOffset};
						this.decoder.decodeInto(dest, destLength, p2);
						destOffset = p2[0];
						if (destOffset < destLength) {
							int[] resSizes = new int[planeBuffers.length];
							RenderSettings[] results = this.createResults(planeBuffers.length);
							// Bytes to read per plane on this pass: what is left in the strip,
							// capped at one plane buffer. With position 60, 3 planes and
							// bufferLimit 40, that is min(20 + 80, 40) - 20 = 20.
							int expectSize = MathHelper.min(this.decoder.getPosition() / planeBuffers.length + planeBuffers[0].length, this.bufferLimit) - this.decoder.getPosition() / planeBuffers.length;

							for (int plane = 0; plane < planeBuffers.length; ++plane) {
								if (seek) {
									// The other plane readers are moved only when a strip was
									// opened, so that every plane stays on the same strip.
									this.stripReaders[plane].seekToOffset(row);
								}

								this.outer.configureSource(this.stripReaders[plane]);
								// Results are copied into per-plane RenderSettings because
								// decompress may hand back the same object every time.
								this.outer.decompress(planeBuffers[plane], expectSize).copyTo(results[plane]);
								resSizes[plane] = results[plane].depth;
							}

							// All planes must have produced exactly expectSize bytes; otherwise
							// the shortest count decides how much can be interleaved.
							boolean equal = SystemArray.trueForAll(SystemArray.wrap(resSizes), new Predicate() {

								public boolean matches(Integer p) {
									return p.intValue() == expectSize;
								}

								@Override
								public boolean invoke(Object p) {
									return matches((Integer) p);
								}
							});
							int[] len = {expectSize};
							if (!equal) {
								// The mismatched sizes pass through ensureSorted, and the first of
								// them becomes len, the byte count taken from every plane.
								Integer[] diffSizes = SystemArray.filter(Integer.class, SystemArray.wrap(resSizes), new Predicate() {

									public boolean matches(Integer p) {
										return p.intValue() != expectSize;
									}

									@Override
									public boolean invoke(Object p) {
										return matches((Integer) p);
									}
								});
								SystemArray.ensureSorted(SystemArray.wrap(diffSizes));
								len[0] = diffSizes[0];
							}

							// This check reads bits per sample from the options, while
							// isSixteenBit reads the pixel format's directory; only this one sets
							// the interleave width.
							boolean is16BitContainer = true;
							int[] bitsPerSample = this.outer.getOptions().getBitsPerSample();

							int j;
							for (j = 0; j < bitsPerSample.length; ++j) {
								if ((bitsPerSample[j] & '\uffff') != 16) {
									is16BitContainer = false;
									break;
								}
							}

							// Interleave the separately decoded planes into one chunky buffer.
							int i = 0;
							int p;
							// Two bytes per sample, so planes A, B, C give A0 A1 B0 B1 C0 C1 for
							// each pixel.
							if (is16BitContainer) {
								for (j = 0; j < len[0]; j += 2) {
									for (p = 0; p < planeBuffers.length; ++p) {
										stripBuffer[i++] = planeBuffers[p][j];
										stripBuffer[i++] = planeBuffers[p][j + 1];
									}
								}
							} else {
								// One byte per sample, so planes A, B, C give A B C for each
								// pixel.
								for (j = 0; j < len[0]; ++j) {
									for (p = 0; p < planeBuffers.length; ++p) {
										stripBuffer[i++] = planeBuffers[p][j];
									}
								}
							}

							p2[0] = destOffset;
							this.decoder.decodeInto(stripBuffer, planeBuffers.length * expectSize, dest, destLength, p2);
							destOffset = p2[0];
							if (!equal) {
								// planeIndex records the plane whose size equals len; it names the
								// strip in the error and sets where the default-colour fill stops.
								planeIndex = SystemArray.findIndex(SystemArray.wrap(resSizes), new Predicate() {

									public boolean matches(Integer p) {
										return p.intValue() == len[0];
									}

									@Override
									public boolean invoke(Object p) {
										return matches((Integer) p);
									}
								});
								// With no DecodeParams or error policy 0 a bad plane strip is
								// fatal; any other policy skips to the next strip boundary and
								// fills the rows up to it.
								if (this.planeConfig == null || this.planeConfig.getErrorPolicy() == 0) {
									throw new UnsupportedFormatException(StringHelper.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", Integer.valueOf(this.stripReaders[planeIndex].getStripIndex()), Integer.valueOf(planeIndex), results[planeIndex].label));
								}

								// stripEnd becomes the next strip boundary after this row, and
								// needsReset makes the next readable row open a fresh strip.
								this.stripEnd = this.stripReaders[planeIndex].nextOffsetFrom(row);
								this.needsReset = true;
							}
						}
					} else {
						// Rows in a skipped strip: pixels still pending in the decoder are written
						// first, and the loop restarts when they complete the region.
						if (this.decoder != null) {
							int[] p2 = {destOffset};
							this.decoder.decodeInto(dest, destLength, p2);
							destOffset = p2[0];
							if (destOffset == destLength) {
								continue;
							}
						}

						// Fills up to the next strip boundary or the region end, e.g. width 100,
						// top 20, boundary 28 and offset 250 give 8 * 100 - 250 = 550, capped by
						// what remains.
						samples = MathHelper.min((this.stripReaders[planeIndex].nextOffsetFrom(row) - region.getTop()) * region.getWidth() - destOffset, destLength - destOffset);
						if (is16Bit) {
							long[] destination = TypeConverter.toTyped(dest, long[].class);

							for (int i = 0; i < samples; ++i) {
								destination[destOffset++] = defColor16;
							}
						} else {
							int[] destination = TypeConverter.toTyped(dest, int[].class);

							for (int i = 0; i < samples; ++i) {
								destination[destOffset++] = defColor;
							}
						}

						this.needsReset = true;
					}
				}

				if (is16Bit) {
					long[] data16 = TypeConverter.toTyped(dest, long[].class);
					if (this.planeConfig != null && this.planeConfig.isLenient()) {
						;
					}

					if (this.outer.isAlphaMasked()) {
						this.outer.applyBackgroundArgb16(data16, 0, data16.length);
					}

					((Bit16Sink) this.source).write(region.getRegion(), data16, region.getFormat().getChannels(), new IntPoint(region.getOriginX(), region.getOriginY()));
				} else {
					int[] data = TypeConverter.toTyped(dest, int[].class);
					// Pixel conversion runs when there is no DecodeParams or it is lenient, and it
					// runs on the int path only.
					if (this.planeConfig == null || this.planeConfig.isLenient()) {
						convertPixels(this.outer.getOptions(), data, region.getRegion(), this.planeConfig);
					}

					if (this.outer.isAlphaMasked()) {
						this.outer.applyBackgroundArgb(data, 0, data.length);
					}

					this.source.write(region.getRegion(), data, region.getFormat().getChannels(), new IntPoint(region.getOriginX(), region.getOriginY()));
				}

			}
		}

		/**
		 * Same strip walk as decodeStrips, but the fill and decode branches are swapped in order,
		 * it is int-only, and planes 1 and 2 pass through a DifferencingCodec.
		 */
		private void decodeUpsampled(Rectangle2 region) {
			boolean is16Bit = this.isSixteenBit();
			if (is16Bit) {
				throw new NotSupportedException("Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
			} else {
				int destLength = region.getWidth() * region.getHeight();
				long bytesSize = destLength * TypeConverter.sizeOf(9);
				MemoryRequirement ma = TypeConverter.castTo(this.source, MemoryRequirement.class);
				if (ma != null) {
					bytesSize += ma.additionalBytes(bytesSize);
				}

				this.outer.checkMemoryLimit(bytesSize);
				if (TiffPixelLoader.maxPixels > 0 && destLength > TiffPixelLoader.maxPixels) {
					throw new ImageTooLargeException();
				} else {
					int[] dest = new int[destLength];
					int spp = this.outer.getOptions().getSamplesPerPixel() & '\uffff';
					int destOffset = 0;
					int index = 0;
					int bufferLength = this.bytesPerRow * this.samplesPerStrip;
					byte[] stripBuffer = BufferPool.of(0).allocate(bufferLength);
					byte[][] planeBuffers = new byte[spp][];

					for (int i = 0; i < spp; ++i) {
						planeBuffers[i] = BufferPool.of(0).allocate(bufferLength / spp);
					}

					while (destOffset < destLength) {
						int row = destOffset / region.getWidth() + region.getTop();
						if (row < this.stripEnd) {
							if (this.decoder != null) {
								int[] p2 = {destOffset};
								this.decoder.decodeInto(dest, destLength, p2);
								destOffset = p2[0];
								if (destOffset == destLength) {
									continue;
								}
							}

							// Rows of a skipped strip are filled with the DecodeParams default
							// colour, up to the next boundary of the plane that failed.
							int i = this.planeConfig.getDefaultColor().getValue();
							int totalLen = MathHelper.min((this.stripReaders[index].nextOffsetFrom(row) - region.getTop()) * region.getWidth() - destOffset, destLength - destOffset);

							for (int j = 0; j < totalLen; ++j) {
								dest[destOffset++] = i;
							}

							this.needsReset = true;
						} else {
							boolean truncated = false;
							int samples;
							if (this.decoder != null) {
								samples = this.decoder.getPosition();
								truncated = this.decoder.isEndOfStrip();
							} else {
								samples = 0;
							}

							boolean seek = false;
							// Same reset rule as decodeStrips. The plane codec is rebuilt on every
							// reset so that its row count matches the rows left in the new strip.
							if (this.needsReset || samples == this.bufferLimit * spp && !truncated) {
								seek = true;
								int actualY = this.stripReaders[0].seekToOffset(row);
								this.decoder = this.outer.createConverter(this.outer.getOptions(), this.lookupTables, this.pixelBuffer.getRegion(), is16Bit);
								int samplesPerStrip = MathHelper.min(this.outer.getImageHeight() - actualY, this.samplesPerStrip);
								this.bufferLimit = samplesPerStrip * this.bytesPerRow / spp;
								this.decoder.reset(actualY);
								this.needsReset = false;
								this.planeCodec = new DifferencingCodec(this.outer.getOptions(), this.outer.getImageWidth(), samplesPerStrip);
							}

							int[] p2 = {destOffset};
							this.decoder.decodeInto(dest, destLength, p2);
							destOffset = p2[0];
							if (destOffset < destLength) {
								int[] resSizes = new int[spp];
								int[] expectSizes = new int[spp];
								RenderSettings[] results = this.createResults(spp);
								int expectSize = MathHelper.min(this.decoder.getPosition() / spp + planeBuffers[0].length, this.bufferLimit) - this.decoder.getPosition() / spp;

								for (int plane = 0; plane < spp; ++plane) {
									if (seek) {
										this.stripReaders[plane].seekToOffset(row);
									}

									this.outer.configureSource(this.stripReaders[plane]);
									// Planes 1 and 2 expect the codec's getRowBytes count, and all
									// other planes expect the common expectSize.
									expectSizes[plane] = plane != 1 && plane != 2 ? expectSize : this.planeCodec.getRowBytes();
									this.outer.decompress(planeBuffers[plane], expectSizes[plane]).copyTo(results[plane]);
									resSizes[plane] = results[plane].depth;
								}

								boolean equal = true;
								int failedPlane = 0;
								for (int plane = 0; plane < spp; ++plane) {
									// The first plane that fell short or overshot is recorded, and
									// its size limits how many bytes are interleaved.
									if (resSizes[plane] != expectSizes[plane]) {
										failedPlane = plane;
										equal = false;
										break;
									}
								}

								int len = equal ? expectSize : resSizes[failedPlane];

								byte[][] data = new byte[spp][];

								for (int plane = 0; plane < spp; ++plane) {
									// Planes 1 and 2 are passed through planeCodec.apply before
									// interleaving, and the other planes are used as read.
									data[plane] = plane != 1 && plane != 2 ? planeBuffers[plane] : this.planeCodec.apply(planeBuffers[plane]);
								}

								// Byte i of plane j goes to index i * spp + j, e.g. with 3 planes
								// byte 2 of plane 1 goes to index 7.
								for (int i = 0; i < len; ++i) {
									for (int j = 0; j < spp; ++j) {
										stripBuffer[i * spp + j] = data[j][i];
									}
								}

								p2[0] = destOffset;
								this.decoder.decodeInto(stripBuffer, spp * expectSize, dest, destLength, p2);
								destOffset = p2[0];
								if (!equal) {
									index = failedPlane;
									// As in decodeStrips, the failure is fatal unless an error
									// policy is set; otherwise stripEnd moves to the failed
									// plane's next strip boundary.
									if (this.planeConfig == null || this.planeConfig.getErrorPolicy() == 0) {
										throw new UnsupportedFormatException(StringHelper.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}", Integer.valueOf(this.stripReaders[index].getStripIndex()), Integer.valueOf(index), results[index].label));
									}

									this.stripEnd = this.stripReaders[index].nextOffsetFrom(row);
									this.needsReset = true;
								}
							}

						}
					}

					if (this.planeConfig == null || this.planeConfig.isLenient()) {
						convertPixels(this.outer.getOptions(), dest, region.getRegion(), this.planeConfig);
					}

					if (this.outer.isAlphaMasked()) {
						this.outer.applyBackgroundArgb(dest, 0, dest.length);
					}

					this.source.write(region.getRegion(), dest, region.getFormat().getChannels(), new IntPoint(region.getOriginX(), region.getOriginY()));
				}
			}
		}

		/**
		 * Gives each plane its own RenderSettings to copy its decompress result into.
		 */
		private RenderSettings[] createResults(int length) {
			RenderSettings[] results = new RenderSettings[length];

			for (int i = 0; i < length; ++i) {
				results[i] = new RenderSettings();
			}

			return results;
		}

		static {
			TypeConverter.registerFactory(RenderSettings.class, new InstanceFactory() {

				public RenderSettings createInstance() {
					return new RenderSettings();
				}

				@Override
				public Object createObject() {
					return this.createInstance();
				}
			});
		}

		private final TiffPixelLoader outer;
		private final Rectangle2 pixelBuffer = new Rectangle2();
		private final BitReader[] stripReaders;
		private final int samplesPerStrip;
		private final ScanlineSink source;
		private final int[][] lookupTables;
		private final DecodeParams planeConfig;
		private ScanlineDecoder decoder;
		/**
		 * Rows below this index belong to a failed strip and are filled with the default colour.
		 * It starts at 0, so nothing is filled until a failure.
		 */
		private int stripEnd;
		private boolean needsReset;
		/**
		 * Bytes per plane that the current strip holds; once the decoder position reaches this
		 * times the plane count, the strip is used up.
		 */
		private int bufferLimit;
		private final int bytesPerRow;
		/**
		 * Rebuilt on every strip reset in decodeUpsampled and used only there.
		 */
		private DifferencingCodec planeCodec;
	}

	private static class TiledPixelLoader extends PixelLoaderBase {

		public TiledPixelLoader(final TiffPixelLoader owner, ArrayReader src, ScanlineSink dest, Rectangle2 region) {
			region.bind(this.pixelBuffer);
			this.source = dest;
			this.outer = owner;
			this.samplesPerStrip = owner.getRowsPerStrip();
			int bitsPerPixel = owner.getOptions().getBitsPerPixel();
			this.bytesPerRow = (owner.getImageWidth() * bitsPerPixel + 7) / 8;
			// A single reader walks every strip. The strip tables are not passed in and are left
			// to BitReader.
			this.stripReader = new BitReader(src, owner.getOptions(), owner.getImageHeight(), this.samplesPerStrip);
			this.lookupTables = TiffPixelLoader.createPalette(owner.getOptions());
			this.planeConfig = owner.planeConfig;
		}

		private boolean isSixteenBit() {
			boolean is16Bit = false;
			if (TypeConverter.isInstanceOf(this.source, Bit16Sink.class)) {
				is16Bit = true;
				int[] bitsPerSample = this.outer.getPixelFormat().getFileDirectory().getBitsPerSample();

				for (int i = 0; i < bitsPerSample.length; ++i) {
					if ((bitsPerSample[i] & '\uffff') != 16) {
						is16Bit = false;
						break;
					}
				}
			}

			return is16Bit;
		}

		@Override
		public void decodeAll(Rectangle2 region) {
			// Both flags are computed once per call; 16-bit data combined with the upsampling
			// condition is refused before any allocation.
			boolean sixteenBit = this.isSixteenBit();
			boolean upsample = this.outer.getOptions().getPhotometricInterpretation() == 6 && this.outer.getSamplesPerPixel() != 7 && this.outer.getSamplesPerPixel() != 6;
			if (sixteenBit && upsample) {
				throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
			} else {
				int destLength = region.getWidth() * region.getHeight();
				long bytesSize;
				if (sixteenBit) {
					bytesSize = destLength * TypeConverter.sizeOf(11);
				} else {
					bytesSize = destLength * TypeConverter.sizeOf(9);
					MemoryRequirement ma = TypeConverter.castTo(this.source, MemoryRequirement.class);
					if (ma != null) {
						bytesSize += ma.additionalBytes(bytesSize);
					}
				}

				this.outer.checkMemoryLimit(bytesSize);
				if (TiffPixelLoader.maxPixels > 0 && destLength > TiffPixelLoader.maxPixels) {
					throw new ImageTooLargeException();
				} else {
					Object dest;
					if (sixteenBit) {
						dest = new long[destLength];
					} else {
						dest = new int[destLength];
					}

					int destOffset = 0;
					// Pixels pending in the decoder from a previous region are written first; the
					// strip loop starts only if the region is still incomplete.
					if (this.decoder != null) {
						int[] p2 = {0};
						this.decoder.decodeInto(dest, destLength, p2);
						destOffset = p2[0];
					}

					if (destOffset < destLength) {
						byte[] buf;
						if (upsample) {
							// With upsampling, the read buffer is sized to the codec's whole-strip
							// byte count instead of rows times row bytes.
							this.codec = DifferencingCodec.create(this.outer.getOptions(), this.outer.getImageWidth(), this.samplesPerStrip);
							buf = BufferPool.of(0).allocate((int) this.codec.getByteCount());
						} else {
							buf = BufferPool.of(0).allocate(this.bytesPerRow * this.samplesPerStrip);
						}

						int defColor = this.planeConfig != null ? this.planeConfig.getDefaultColor().getValue() : ColorValue.getDefault().getValue();
						long defColor16 = TiffSampleUtil.toLongSample(defColor);

						while (destOffset < destLength) {
							if (this.decoder != null) {
								int[] p2 = {destOffset};
								this.decoder.decodeInto(dest, destLength, p2);
								destOffset = p2[0];
							}

							// The row is taken after draining the decoder, so it points at the
							// first pixel that is still missing.
							int row = destOffset / region.getWidth() + region.getTop();
							int len;
							int k;
							if (row < this.stripEnd) {
								// Fills up to stripEnd itself, e.g. top 20, stripEnd 28, width 100
								// and offset 250 give 550 pixels, capped by what remains.
								len = MathHelper.min((this.stripEnd - region.getTop()) * region.getWidth() - destOffset, destLength - destOffset);
								if (sixteenBit) {
									long[] destination = TypeConverter.toTyped(dest, long[].class);

									for (k = 0; k < len; ++k) {
										destination[destOffset++] = defColor16;
									}
								} else {
									int[] destination = TypeConverter.toTyped(dest, int[].class);

									for (k = 0; k < len; ++k) {
										destination[destOffset++] = defColor;
									}
								}

								this.needsReset = true;
							} else if (destOffset < destLength) {
								// A strip is opened when there is no decoder, when the decoder has
								// used bufferLimit bytes, or after a fill. Only then is
								// configureSource called, so later reads continue in the same
								// strip.
								if (this.decoder == null || this.decoder.getPosition() == this.bufferLimit || this.needsReset) {
									int actualY = this.stripReader.seekToOffset(row);
									this.outer.configureSource(this.stripReader);
									len = MathHelper.min(this.outer.getImageHeight() - actualY, this.samplesPerStrip);
									// Whole-strip byte count, e.g. 8 rows of 30 bytes give 240, or
									// fewer rows at the bottom of the image.
									this.bufferLimit = len * this.bytesPerRow;
									this.decoder = this.outer.createConverter(this.outer.getOptions(), this.lookupTables, this.pixelBuffer.getRegion(), sixteenBit);
									this.decoder.reset(actualY);
									if (upsample) {
										this.codec = DifferencingCodec.create(this.outer.getOptions(), this.outer.getImageWidth(), len);
									}

									this.needsReset = false;
								}

								// Upsampled strips are always read whole; otherwise the read is
								// what is left of the strip, capped at the buffer size.
								len = upsample ? (int) this.codec.getByteCount() : MathHelper.min(this.bufferLimit - this.decoder.getPosition(), buf.length);
								RenderSettings res = this.outer.decompress(buf, len).copy();
								if (upsample) {
									if (res.enabled) {
										byte[] decoded = this.codec.decode(buf);
										int[] p2 = {destOffset};
										this.decoder.decodeInto(decoded, decoded.length, dest, destLength, p2);
										destOffset = p2[0];
									}
								} else {
									// Only the bytes decompress produced are passed on, so a short
									// read decodes part of the strip.
									k = res.depth;
									if (k > 0) {
										int[] p2 = {destOffset};
										this.decoder.decodeInto(buf, k, dest, destLength, p2);
										destOffset = p2[0];
									}
								}

								// A failed strip throws unless an error policy is set; otherwise
								// stripEnd moves to the next strip boundary and the next pass
								// fills those rows.
								if (!res.enabled) {
									if (this.planeConfig == null || this.planeConfig.getErrorPolicy() == 0) {
										throw new UnsupportedFormatException(StringHelper.concatAll("The strip ", IntegerFormatter.toText(this.stripReader.getStripIndex()), " has corrupt data and cannot be decoded. Error: ", res.label));
									}

									this.stripEnd = this.stripReader.nextOffsetFrom(row);
								}
							}
						}
					}

					int[] data;
					if (sixteenBit) {
						long[] data16 = TypeConverter.toTyped(dest, long[].class);
						if (this.planeConfig != null && this.planeConfig.isLenient()) {
							;
						}

						if (this.outer.isAlphaMasked()) {
							this.outer.applyBackgroundArgb16(data16, 0, data16.length);
						}

						((Bit16Sink) this.source).write(region.getRegion(), data16, region.getFormat().getChannels(), new IntPoint(region.getOriginX(), region.getOriginY()));
					} else {
						data = TypeConverter.toTyped(dest, int[].class);
						if (this.planeConfig == null || this.planeConfig.isLenient()) {
							convertPixels(this.outer.getOptions(), data, region.getRegion(), this.planeConfig);
						}

						if (this.outer.isAlphaMasked()) {
							this.outer.applyBackgroundArgb(data, 0, data.length);
						}

						this.source.write(region.getRegion(), data, region.getFormat().getChannels(), new IntPoint(region.getOriginX(), region.getOriginY()));
					}

				}
			}
		}

		private final TiffPixelLoader outer;
		private final Rectangle2 pixelBuffer = new Rectangle2();
		private final BitReader stripReader;
		private final int samplesPerStrip;
		private final ScanlineSink source;
		private final int[][] lookupTables;
		private final DecodeParams planeConfig;
		private ScanlineDecoder decoder;
		/**
		 * Rows below this index are filled with the default colour instead of being decoded; it
		 * moves only after a failed strip.
		 */
		private int stripEnd;
		private boolean needsReset;
		/**
		 * Bytes in the current strip; the decoder reaching this position triggers the next strip.
		 */
		private int bufferLimit;
		private final int bytesPerRow;
		/**
		 * Holds the DifferencingCodec only when the upsampling condition holds, and is replaced
		 * with one sized to the strip's real rows on every reset.
		 */
		private CodecStage codec;
	}

	private static class ContiguousPixelLoader extends PixelLoaderBase implements RegionCallback {

		public ContiguousPixelLoader(final TiffPixelLoader owner, ArrayReader src, ScanlineSink dest, Rectangle2 region) {
			region.bind(this.pixelBuffer);
			this.source = dest;
			this.outer = owner;
			this.samplesPerStrip = owner.getRowsPerStrip();
			int bitsPerPixel = this.outer.getOptions().getBitsPerPixel();
			this.bytesPerRow = (this.outer.getImageWidth() * bitsPerPixel + 7) / 8;
			// The reader takes the owner's strip offset and byte-count tables, which here hold one
			// entry per tile and plane.
			this.stripReader = new BitReader(src, owner.getOptions(), owner.getImageHeight(), owner.stripOffsets, owner.stripByteCounts, this.samplesPerStrip);
			this.lookupTables = TiffColorConverter.createPalette(owner.getOptions());
			this.planeConfig = owner.planeConfig;
			// Uses the same condition as the other loaders; when it holds, a single
			// DifferencingCodec sized to one tile is built and reused for every tile.
			this.compressed = this.outer.getOptions().getPhotometricInterpretation() == 6 && (this.outer.getSamplesPerPixel() != 7 && this.outer.getSamplesPerPixel() != 6);
			if (this.compressed) {
				this.codec = DifferencingCodec.create(this.outer.getOptions(), this.outer.tileWidth, this.outer.tileHeight);
			}

		}

		@Override
		public void decodeAll(Rectangle2 region) {
			// RegionProcessor splits the region into tiles and calls decodeRows once per tile,
			// passing the strip number that holds it.
			RegionProcessor processor = new RegionProcessor(this.outer.getImageWidth(), this.outer.tileWidth, this.outer.tileHeight, this.source);
			processor.process(region.getRegion(), this);
		}

		@Override
		public final int[] decodeRows(int stripNo, int rowNo, int rowCount, Rectangle2 region) {
			int[] data;
			// The resolution-unit value selects the layout again: 1 means all samples of a tile
			// sit in one strip, any other value means one strip per plane.
			if (this.outer.getOptions().getResolutionUnit() == 1) {
				data = this.decodeChunky(stripNo, rowNo, rowCount, region.getRegion());
			} else {
				data = this.decodePlanar(stripNo, rowNo, rowCount, region.getRegion());
			}

			return data;
		}

		private int[] decodeChunky(int stripNo, int rowNo, int rowCount, Rectangle2 region) {
			int destLength = region.getWidth() * region.getHeight();
			long bytesSize = destLength * TypeConverter.sizeOf(9);
			MemoryRequirement ma = TypeConverter.castTo(this.source, MemoryRequirement.class);
			if (ma != null) {
				bytesSize += ma.additionalBytes(bytesSize);
			}

			this.outer.checkMemoryLimit(bytesSize);
			int[] data = new int[destLength];
			int destOffset = 0;
			// Tile pixel count times the owner's bytesPerRow, which must be set through
			// setBytesPerRow before reading.
			int bufferLength = this.outer.tileHeight * this.outer.tileWidth * this.outer.getBytesPerRow();
			byte[] buf = BufferPool.of(0).allocate(bufferLength);
			this.stripReader.selectStrip(stripNo);
			this.outer.configureSource(this.stripReader);
			int expectedSize = this.compressed ? (int) this.codec.getByteCount() : buf.length;
			RenderSettings result = this.outer.decompress(buf, expectedSize).copy();
			// Unlike the strip loaders, a failed tile here always throws, whatever the error
			// policy.
			if (!result.enabled) {
				throw new UnsupportedFormatException(result.label);
			} else {
				byte[] bits = this.compressed ? this.codec.decode(buf) : buf;
				// A new decoder starting at row 0 is made for every tile, so no decoder state
				// carries over between tiles.
				this.decoder = this.outer.createConverter(this.outer.getOptions(), this.lookupTables, region.getRegion(), false);
				this.decoder.reset(0);
				int[] p2 = {destOffset};
				this.decoder.decodeInto(bits, bits.length, data, destLength, p2);
				destOffset = p2[0];
				// Pixel conversion runs whether or not the DecodeParams is lenient.
				convertPixels(this.outer.getOptions(), data, region.getRegion(), this.planeConfig);
				if (this.outer.isAlphaMasked()) {
					this.outer.applyBackgroundArgb(data, 0, data.length);
				}

				return data;
			}
		}

		private int[] decodePlanar(int stripNo, int rowNo, int rowCount, Rectangle2 region) {
			int destLength = region.getWidth() * region.getHeight();
			long bytesSize = destLength * TypeConverter.sizeOf(9);
			MemoryRequirement ma = TypeConverter.castTo(this.source, MemoryRequirement.class);
			if (ma != null) {
				bytesSize += ma.additionalBytes(bytesSize);
			}

			this.outer.checkMemoryLimit(bytesSize);
			int[] data = new int[destLength];
			int destOffset = 0;
			// One byte per pixel per plane, e.g. a 16 by 16 tile gives 256 bytes in each plane.
			int bufferLength = this.outer.tileHeight * this.outer.tileWidth;
			int spp = this.outer.getOptions().getSamplesPerPixel() & '\uffff';
			if (spp == 0) {
				throw new UnsupportedFormatException(StringHelper.format("Invalid samples count {0}", Integer.valueOf(spp)));
			}
			byte[][] planeBuffers = new byte[spp][];
			DifferencingCodec planeCodec = null;
			if (this.compressed) {
				planeCodec = new DifferencingCodec(this.outer.getOptions(), this.outer.tileWidth, this.outer.tileHeight);
			}

			// Each plane's tiles form one run of the offset table, e.g. 24 entries and 3 planes
			// give 8 per plane, so tile 5 of plane 2 is strip 2 * 8 + 5 = 21.
			int stripsPerPlane = this.outer.stripOffsets.length / spp;

			for (int p = 0; p < spp; ++p) {
				this.stripReader.selectStrip(p * stripsPerPlane + stripNo);
				this.outer.configureSource(this.stripReader);
				int expectedSize = bufferLength;
				// Planes 1 and 2 are read at the codec's getRowBytes size when compressed and then
				// expanded with apply, and the other planes are read at full tile size.
				if (p == 1 || p == 2) {
					expectedSize = this.compressed ? planeCodec.getRowBytes() : bufferLength;
				}

				byte[] buf = BufferPool.of(0).allocate(expectedSize);
				RenderSettings res = this.outer.decompress(buf, expectedSize).copy();
				// Any plane that fails to decompress makes the whole tile fail with that plane's
				// error label.
				if (!res.enabled) {
					throw new UnsupportedFormatException(res.label);
				}

				if (p != 1 && p != 2) {
					planeBuffers[p] = buf;
				} else {
					planeBuffers[p] = this.compressed ? planeCodec.apply(buf) : buf;
				}
			}

			// Interleave the per-plane tiles into one chunky buffer.
			byte[] bits = BufferPool.of(0).allocate((int) ((long) bufferLength * spp));

			// Indices are long, and the buffer size above is computed as a long before the cast,
			// so the product of tile pixels and planes is not first formed as an int.
			for (long i = 0L; i < bufferLength; ++i) {
				for (long j = 0L; j < spp; ++j) {
					bits[(int) (i * spp + j)] = planeBuffers[(int) j][(int) i];
				}
			}

			// As in decodeChunky, every tile gets a new decoder starting at row 0 with the
			// loader's palette.
			this.decoder = this.outer.createConverter(this.outer.getOptions(), this.lookupTables, region.getRegion(), false);
			this.decoder.reset(0);
			int[] p2 = {destOffset};
			this.decoder.decodeInto(bits, bits.length, data, destLength, p2);
			destOffset = p2[0];
			convertPixels(this.outer.getOptions(), data, region.getRegion(), this.planeConfig);
			if (this.outer.isAlphaMasked()) {
				this.outer.applyBackgroundArgb(data, 0, data.length);
			}

			return data;
		}

		private final TiffPixelLoader outer;
		private final Rectangle2 pixelBuffer = new Rectangle2();
		private final BitReader stripReader;
		private final int samplesPerStrip;
		private final ScanlineSink source;
		private final int[][] lookupTables;
		private final DecodeParams planeConfig;
		private ScanlineDecoder decoder;
		private final int bytesPerRow;
		private final boolean compressed;
		private CodecStage codec;
	}
}

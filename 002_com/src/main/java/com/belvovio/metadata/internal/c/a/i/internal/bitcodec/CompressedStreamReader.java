/*
 * Reads bits from a stream stored as separate byte blocks, whose offsets and lengths come from the
 * layout. A CumulativeTable maps a position to a block. seekBlock opens a Watch over that block's
 * byte range and must run before readBits or readPortion, because portionReader is null until
 * then. readBits pulls portions from the Watch as needed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitcodec;

import com.belvovio.metadata.internal.c.a.i.internal.layout.BlockLayout;
import com.belvovio.metadata.internal.c.a.i.internal.lookup.CumulativeTable;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PortionFormat;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Watch;
import com.belvovio.metadata.internal.c.a.i.internal.streams.PortionSource;
import com.belvovio.metadata.internal.c.a.i.internal.transforms.ByteTransform;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

/// <summary>
/// Defines methods to support reading blocks of compressed data bits from stream.
/// </summary>
public class CompressedStreamReader extends BitStreamBase implements PortionSource {
	private final CumulativeTable table;
	private final int transformMode;
	private final Stream2 stream;
	private final long[] offsets;
	private final long[] lengths;
	private Watch portionReader;
	private int blockIndex;
	private byte[] buffer;
	private int bufferLength;

	public CompressedStreamReader(Stream2 stream, BlockLayout readerInfo, int imageTop, int fragments, int fragmentHeight) {
		this.stream = stream;
		this.transformMode = readerInfo.getTransformMode();
		this.table = new CumulativeTable(imageTop, fragments, fragmentHeight);
		this.offsets = readerInfo.getOffsets();
		this.lengths = readerInfo.getLengths();
	}

	public int getBlockIndex() {
		return this.blockIndex;
	}

	public int getPosition() {
		return this.lookupPosition(this.table.getOffset(this.blockIndex));
	}

	public int lookupPosition(int position) {
		int i = 0;

		if (position > 0) {
			// Returns the table offset at which the block holding the position ends. Example with
			// offsets {0, 16, 32, 40}: 20 falls in block 1 and returns 32, while 40 would step
			// past the last index, is clamped back and returns 40.
			i = this.table.findIndex(position);
		}
		if (++i >= this.table.size()) {
			--i;
		}

		return this.table.getOffset(i);
	}

	public int seekBlock(int position) {
		if (position > 0) {
			// Positions of zero or less select block 0; the return value is the chosen block's
			// starting offset.
			this.blockIndex = this.table.findIndex(position);
		}
		else {
			this.blockIndex = 0;
		}

		this.openBlock();
		return this.table.getOffset(this.blockIndex);
	}

	public DecodeResult readBits(int nBits, boolean restrict) {
		int value = 0;
		int status = 0;
		String error = null;

		boolean success = true;
		while (this.bitCount < nBits) {
			// Load the next portion when the buffer is exhausted
			if (this.position >= this.bufferLength) {
				PortionFormat portionResult = this.portionReader.readPortion();
				status = portionResult.status;
				if (portionResult.status != 0) {
					// Status 1 while some bits are already buffered is reported as status 0, with
					// those bits unmasked as the value and the portion's message attached. Any
					// other failure returns its status with value 0.
					if ((portionResult.status == 1) && (this.bitCount != 0)) {
						this.bitCount = nBits;
						value = (int)(this.bitBuffer & 0xffffffffL);
						status = 0;
					}

					error = portionResult.message;
					success = false;
					break;
				}

				this.buffer = portionResult.data;
				this.bufferLength = portionResult.length;
				this.position = 0;
				// Mode 1 transforms the bytes here; mode 2 is applied in readPortion instead.
				if (this.transformMode == 1) {
					ByteTransform.apply(this.buffer, 0, this.bufferLength);
				}
			}

			// Bytes stack least-significant first. From an empty buffer, 0xAB then 0xCD give
			// 0xCDAB, and a restricted 12-bit read keeps 0xDAB.
			this.bitBuffer = (this.bitBuffer & 0xffffffffL | (this.buffer[this.position++] & 0xff & 0xffffffffL) << (this.bitCount & 0x1f) & 0xffffffffL) & 0xffffffffL;
			this.bitCount += 8;
		}

		if (success) {
			value = (int)(this.bitBuffer & 0xffffffffL);
			if (restrict) {
				value &= ((1 << nBits) - 1);
			}
		}

		DecodeResult result = new DecodeResult();
		result.message = error;
		result.value = value;
		result.status = status;

		return result;
	}

	@Override
	public PortionFormat readPortion() {
		PortionFormat result = this.portionReader.readPortion();
		if (result.status == 0) {
			this.buffer = result.data;
			this.bufferLength = result.length;
			if (this.transformMode == 2) {
				ByteTransform.apply(result.data, 0, result.length);
			}
		}
		else {
			this.buffer = null;
			this.bufferLength = 0;
		}

		return result;
	}

	private void openBlock() {
		long startOffset = this.offsets[this.blockIndex];
		long blockWidth = this.lengths[this.blockIndex];
		// Offsets and lengths are reduced to their low 32 bits. The bit state and buffer are
		// cleared so that no bytes from the previous block are used.
		this.portionReader = new Watch(this.stream, startOffset & 0xffffffffL, blockWidth & 0xffffffffL);
		this.resetBits();
		this.buffer = null;
		this.bufferLength = 0;
	}
}

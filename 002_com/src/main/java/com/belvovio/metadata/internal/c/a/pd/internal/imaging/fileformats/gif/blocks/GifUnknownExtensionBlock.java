package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datablocks.DataBlockWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

/**
 * Holds any extension whose label is not otherwise handled, keeping its label and raw data so the
 * block can be written back unchanged.
 */
public class GifUnknownExtensionBlock extends GifBlock
{
	/**
	 * Gets the extension's label byte.
	 * Identifies the current block as a particular extension type.
	 */
	private byte extensionLabel;

	/**
	 * Gets the unknown extension data.
	 * Exposes the raw data for an unknown extension.
	 */
	private byte[] unknownData;

	public GifUnknownExtensionBlock() {
		super();
	}

	/**
	 * Initializes a new instance of the <see cref="GifUnknownExtensionBlock"/> class.
	 */
	public GifUnknownExtensionBlock(byte extensionLabel, byte[] unknownData) {
		super();
		this.extensionLabel = extensionLabel;
		this.unknownData = unknownData;
	}

	public byte getExtensionLabel() {
		return extensionLabel;
	}

	public void setExtensionLabel(byte value) {
		if ((this.extensionLabel & 0xFF) != (value & 0xFF)) {
			this.extensionLabel = value;
			setChanged(true);
		}
	}

	public byte[] getUnknownData() {
		return unknownData;
	}

	public void setUnknownData(byte[] value) {
		// Compares references, so any different array instance marks the block as changed, even
		// one with the same contents.
		if (this.unknownData != value) {
			this.unknownData = value;
			setChanged(true);
		}
	}

	/**
	 * Writes this unknown extension block to the specified stream.
	 *
	 * @param stream The stream to which the block data will be written.
	 */
	@Override
	public void write(Stream stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		stream.writeByte((byte) 0x21);
		stream.writeByte(extensionLabel);

		// Without data only the terminator follows the label, giving an extension with no
		// sub-blocks.
		if (unknownData != null) {

			DataBlockWriter.create(0).write(unknownData, stream);
		} else {

			// The Block Terminator (1 byte)
			stream.writeByte((byte) 0x00);
		}
	}
}

/*
 * Encodes one JPEG scan from per-component sample streams. writeTo builds an entropy encoder from
 * the writer, the scan info and its Adobe marker. It then creates one block buffer per component
 * from that component's channel, bit depth and quantization table index. Finally it runs
 * sequential encoding for scan mode 1 or progressive encoding for mode 2, and any other mode
 * throws.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;

public class ComponentScanProcessor extends JpegCodecFactory {

	private final ByteStreamCollection[] channels;
	private final int[] bitDepths;
	private final ImageInfo scanInfo;


	public ComponentScanProcessor(ByteStreamCollection[] channels, int[] bitDepths, ImageInfo scanInfo) {
		this.channels = channels;
		this.bitDepths = bitDepths;
		this.scanInfo = scanInfo;
	}


	@Override
	public void writeTo(JpegOutputStream writer) {
		
		EntropyCoderFactory encoder = createEncoder(writer, this.scanInfo, this.scanInfo.getAdobeMarker());
		int componentCount = this.scanInfo.getComponentCount();
		ComponentEncoder[] buffers = new ComponentEncoder[componentCount];
		int[] quantTableIndices = this.scanInfo.getQuantTableIndices();
		// The index i is used for channels, bitDepths and quantTableIndices alike, so each array
		// needs at least getComponentCount entries.
		for (int i = 0; i < componentCount; i++) {
			int qTableID = quantTableIndices[i];
			buffers[i] = createBlockBuffer(i, this.channels[i], this.bitDepths[i], this.scanInfo, qTableID);
		}

		// The scan mode is checked only after every component buffer has been built.
		switch (this.scanInfo.getScanMode()) {
			case 1:
				encoder.encodeSequential(buffers);
				break;
			case 2:
				encoder.encodeProgressive(buffers);
				break;
			default:
				throw new ArgumentOutOfRangeException();
		}
	}
}

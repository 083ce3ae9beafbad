package com.belvovio.metadata.internal.codec.internal.archive;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.engine.codec.internal.document.DocumentData;
import com.belvovio.metadata.internal.core.engine.codec.internal.document.EncodedObject;
import com.belvovio.metadata.internal.core.engine.codec.internal.document.ObjectHeader;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.engine.codec.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.engine.codec.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.engine.codec.system.io.Stream;

import java.util.Iterator;

public class ObjectStreamWriter {
	private final Stream output;
	private final Dictionary<Integer, DecoderState> objectTable;
	private final WriterContext context;

	public ObjectStreamWriter(Stream output, Dictionary<Integer, DecoderState> objectTable, WriterContext context) {
		this.output = output;
		this.objectTable = objectTable;
		this.context = context;
	}

	public final void encodeObjects() {
		boolean hasTrimmedBuffers = false;
		int maxRawSize = 0;
		int offset = 0;
		List<EncodedObject> encodedObjects = new List<EncodedObject>();

		Iterator iterator = context.getEntries().getValues().iterator();
		try {
			while (iterator.hasNext()) {
				DecoderState entry = (DecoderState) iterator.next();
				int totalSize = (int) (entry.getDataSize() + 7L) & ~7;
				int blockCount = (totalSize + 250) / 251;
				DecoderState entryNew = objectTable.get_Item((int) entry.getObjectId());
				byte[] rawBuffer = new byte[(int) entryNew.getStoredLength()];
				output.setPosition(entryNew.getStreamOffset());
				output.read(rawBuffer, 0, (int) entryNew.getStoredLength());
				boolean useXor = context.getMode() == 4L;
				byte[] data = new StreamEncoder(useXor, totalSize).encode(rawBuffer, blockCount);
				// Drop the padding added up to the block size
				if (entry.getDataSize() < data.length) {
					byte[] trimmedBuffer = new byte[(int) entry.getDataSize()];
					SystemArray.copy(SystemArray.wrap(data), SystemArray.wrap(trimmedBuffer), entry.getDataSize());
					data = trimmedBuffer;
					hasTrimmedBuffers = entry.getDataSize() < entry.getUncompressedSize();
				}

				maxRawSize = (int) MathUtils.max(maxRawSize, entry.getUncompressedSize());
				ObjectHeader header = new ObjectHeader();
				header.setOffset(offset);
				header.setUncompressedSize((int) entry.getUncompressedSize());
				header.setDataSize((int) entry.getDataSize());

				encodedObjects.addItem(new EncodedObject(header, data));
				offset += (int) entry.getUncompressedSize();
			}
		} finally {
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		context.setDocumentData(new DocumentData(encodedObjects, maxRawSize, hasTrimmedBuffers, true));
	}

	public final void writeObjects(long initialHash) {
		int objectNumber = objectTable.size();

		Iterator iterator = context.getDocumentData().getObjects().iterator();
		try {
			while (iterator.hasNext()) {
				EncodedObject obj = (EncodedObject) iterator.next();
				objectNumber++;
				byte[] encoded1 = obj.getData();
				long adler32 = new Adler32Checksum(encoded1).computeChecksum(initialHash, 0L, encoded1.length);
				long crc64 = Crc64Hash.compute(encoded1, Crc64Hash.seed(initialHash, encoded1.length & 0xffffffffL));
				boolean b = context.getMode() == 4L;
				StreamEncoder encoder = new StreamEncoder(b, 0xFFFFFFFF);
				byte[] encoded = encoder.encode(BlockAlignment.padToMultipleOf8(obj.getData()));
				encoder.finish();
				alignTo32(output);
				DecoderState decoderState1 = new DecoderState();
				decoderState1.setObjectId(objectNumber);
				decoderState1.setStoredLength(encoded.length);
				decoderState1.setStreamOffset(output.getPosition());
				DecoderState decoderState2 = new DecoderState();
				decoderState2.setObjectId(objectNumber);
				decoderState2.setDataSize(obj.getData().length);
				decoderState2.setChecksum(TypeConverter.convert(Long.valueOf(adler32), 10));
				decoderState2.setHash(crc64);
				decoderState2.setUncompressedSize(decoderState2.getDataSize());
				output.write(encoded, 0, encoded.length);
				objectTable.addItem(objectNumber, decoderState1);
				context.getEntries().addItem(objectNumber, decoderState2);
			}
		} finally {
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}

	private static void alignTo32(Stream stream) {
		if (stream.getPosition() % 32L != 0L) {
			byte[] numArray = new byte[(int) (stream.getPosition() % 32L)];
			stream.write(numArray, 0, numArray.length);
		}
	}
}

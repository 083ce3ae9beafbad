package com.belvovio.metadata.internal.tablestyles.internal.emfreader;

import com.belvovio.metadata.internal.c.a.s.internal.metafile.EmfImage;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.Record;
import com.belvovio.metadata.internal.tablestyles.internal.exceptions.FormatException;
import com.belvovio.metadata.internal.tablestyles.internal.wmf.EnhancedMetafileRecord;
import com.belvovio.metadata.internal.tablestyles.internal.wmf.EscapeRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/// Utility class for building EmfImage object from embedded Emf records
public final class EnhancedMetafileAssembler {
	/**
	 * Escape function number that marks a WMF escape record as carrying a chunk of an embedded
	 * EMF.
	 */
	private static final int META_ESCAPE_ENHANCED_METAFILE = 15;

	/// Creates a list of EmfImage objects based on supplied commands sequence.
	/// @param commands List of a Wmf metafile commands.
	/// @return The list of metfile images.
	public static List<EmfImage> assembleRecords(Collection<Record> commands) {
		// True while consecutive embedded-EMF escapes are being gathered; any other record closes
		// the run.
		boolean assembling = false;
		List<EnhancedMetafileRecord> records = new ArrayList<>();
		List<EmfImage> imageFragments = new ArrayList<>();
		for (Record cmd : commands) {
			EscapeRecord escCmd = (cmd instanceof EscapeRecord) ? (EscapeRecord) cmd : null;
			// Only escapes with this function and a payload recognised as EMF data join a run.
			// Other escapes end it like any other record.
			if (escCmd != null && escCmd.getFunction() == META_ESCAPE_ENHANCED_METAFILE &&
					EnhancedMetafileRecord.isEnhancedMetafile(escCmd.getPayload())) {
				// This is an embedded Emf record
				EnhancedMetafileRecord emfRec = new EnhancedMetafileRecord(escCmd.getPayload());
				// Validating the record
				if (!emfRec.isValid()) {
					// A malformed chunk aborts the whole assembly instead of being skipped.
					throw new FormatException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
				}
				// Collecting records in a sequence until a record of another kind ends it
				records.add(emfRec);
				assembling = true;
			} else {
				// Only the first non-EMF record after a run builds an image. Further unrelated
				// records pass through with no effect.
				if (assembling) {
					// Creating and adding new image fragment recreated from the records we collected
					EmfImage img = combineRecords(records);
					imageFragments.add(img);

					// Starting new sequence
					records.clear();
					assembling = false;
				}
			}
		}

		if (assembling) {
			imageFragments.add(combineRecords(records));
		}

		return imageFragments;
	}

	/// Assembles vector image from embedded Emf records collected.
	/// @param records Input list of EnhancedMetafileRecord instances.
	/// @return Result EmfImage metafile.
	private static EmfImage combineRecords(List<EnhancedMetafileRecord> records) {
		// A run always holds at least one record here, because assembling is set only after an
		// add. The first record's header fields describe the whole sequence.
		EnhancedMetafileRecord first = records.get(0);
		// The run must hold exactly the number of chunks declared by its first record. A short or
		// overlong run is rejected.
		if (records.size() != first.recordCount) {
			throw new FormatException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
		}

		// Kept as a long so that summing many chunk sizes cannot overflow before it is compared.
		long availableSize = 0;
		for (EnhancedMetafileRecord record : records) {
			availableSize += record.dataSize;
		}
		// The declared total must be non-negative, no larger than the bytes actually carried, and
		// small enough for an array length.
		if (first.totalSize < 0 || first.totalSize > availableSize || first.totalSize > Integer.MAX_VALUE) {
			throw new FormatException("Invalid total size of the META_ESCAPE_ENHANCED_METAFILE records sequence.");
		}

		byte[] bigData = new byte[(int) first.totalSize];
		int offset = 0;
		for (EnhancedMetafileRecord record : records) {
			// Chunks must also fit within the declared total. For example, a total of 100 with
			// chunk sizes 60 and 60 passes the check above (120 available) but fails here on the
			// second chunk.
			if (record.dataSize + offset > bigData.length) {
				throw new FormatException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
			}
			System.arraycopy(record.data, 0, bigData, offset, (int) record.dataSize);
			offset += record.dataSize;
		}

		return new EmfImage(new ByteArrayInputStream(bigData));
	}
}

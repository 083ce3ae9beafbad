/*
 * Finds runs of consecutive escape records that carry an embedded enhanced metafile and checks
 * each one. It then joins the payloads of each run, in order, into one byte array that is parsed
 * as an EmfMetafile. Any other record closes the current run, so one record list can yield several
 * metafiles.
 */
package com.belvovio.metadata.internal.emf.enhanced;

import com.belvovio.metadata.internal.codecs.imaging.metafile.internal.errors.MetafileException;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.enhancedmetafile.WmfTextRecordA;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.enhancedmetafile.EnhancedMetafileEscape;
import com.belvovio.metadata.internal.metafile.render.EmfMetafile;
import com.belvovio.metadata.internal.metafile.render.MetafileRecord;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides methods for assembling enhanced metafiles from WMF special records which were created based on EMF records.
 */
public final class EnhancedMetafileAssembler 
{
	/**
	 * Assembles enhanced metafiles from WMF special records which were created based on EMF records.
	 * 
	 * @param records The collection of metafile records to parse.
	 * @return The assembled enhanced metafiles.
    */
	public static List<EmfMetafile> assembleMetafiles(Collection<MetafileRecord> records)
	{
		boolean inEscapeRun = false;
		ArrayList<EnhancedMetafileEscape> escapes = new ArrayList<EnhancedMetafileEscape>();
    	ArrayList<EmfMetafile> metafiles = new ArrayList<EmfMetafile>();
    	for (final MetafileRecord record : records)
	    {
    		WmfTextRecordA textRecord = null;
		    if((record instanceof WmfTextRecordA))
		    {
		    	textRecord = (WmfTextRecordA) record;
		    }
		
			// Only a WmfTextRecordA with record type 15 whose data carries the escape signature
			// joins a run. A single invalid escape aborts the whole assembly.
			if (textRecord != null && (textRecord.getRecordType() == 15) && EnhancedMetafileEscape.hasSignature(textRecord.getRecordData())) 
			{
				inEscapeRun = true;
				EnhancedMetafileEscape escape = new EnhancedMetafileEscape(textRecord.getRecordData());
				if (!escape.isValid()) {
					throw new MetafileException("META_ESCAPE_ENHANCED_METAFILE record contains invalid data.");
				}
				escapes.add(escape);
				continue;
			}
			// The first other record after a run closes it and builds its metafile.
			if (inEscapeRun) 
			{
				inEscapeRun = false;
				metafiles.add(buildMetafile(escapes)) ;
				escapes.clear();
			}
		}
		// Closes a run that reaches the end of the list.
		if (inEscapeRun)
		{
			metafiles.add(buildMetafile(escapes));
		}
		return metafiles;
	}
	
	private static EmfMetafile buildMetafile(List<EnhancedMetafileEscape> escapes) 
	{
		EnhancedMetafileEscape start = escapes.get(0);
		// The first escape's boundsLeft must equal the number of escapes gathered. The list is
		// never empty here, because a run only starts by adding an escape.
		if (escapes.size() != start.boundsLeft) {
			throw new MetafileException("Unexpected end of META_ESCAPE_ENHANCED_METAFILE records sequence.");
		}
	
		long totalDataSize = 0;
		for (EnhancedMetafileEscape escape : escapes) {
			if (escape.dataSize < 0) {
				throw new MetafileException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
			}
			totalDataSize += escape.dataSize;
		}
		// boundsRight sets the buffer length and must lie between 0 and the summed data sizes.
		if (start.boundsRight < 0 || start.boundsRight > totalDataSize || start.boundsRight > Integer.MAX_VALUE) {
			throw new MetafileException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
		}
	
		int offset = 0;
		byte[] dataBuffer = new byte[(int) start.boundsRight];		
		
		for (EnhancedMetafileEscape escape : escapes) {
			// Example: sizes 100, 100 and 50 with boundsRight 250 copy at offsets 0, 100 and 200.
			// With boundsRight 200, the third copy would end at 250 and is refused, so in effect
			// boundsRight must equal the sum.
			if (!(offset + escape.dataSize > dataBuffer.length)) {
				System.arraycopy(escape.payload, 0, dataBuffer, offset, (int) escape.dataSize);
			} else {
				throw new MetafileException("Invalid size of a META_ESCAPE_ENHANCED_METAFILE record in the sequence.");
			}
			offset += escape.dataSize;
		}
		return new EmfMetafile(new ByteArrayInputStream(dataBuffer));
	}
}

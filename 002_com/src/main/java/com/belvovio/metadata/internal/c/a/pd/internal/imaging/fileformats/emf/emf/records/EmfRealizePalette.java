/*
 * Carries only the inherited record fields, with no data of its own and no no-argument
 * constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf RealizePalette record type class.
 */
public final class EmfRealizePalette extends EmfStateRecordType {
	
	public EmfRealizePalette(EmfRecord previousRecord)
    {
        super(previousRecord);
    } 
}

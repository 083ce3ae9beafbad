/*
 * Gathers signatures before the inherited section processing runs. process first rebuilds the
 * signature list from the items of document.rPb(), converting each one with
 * DigitalSignatureConverter, and then delegates to InspectionSection.process.
 * InspectionPackageCache reads the list through getSignatures when it fills a package.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class DigitalSignatureCollector extends InspectionSection
{
	private final DigitalSignatureConverter signatureConverter = new DigitalSignatureConverter();
	/**
	 * Stays null until process first runs.
	 */
	private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<DigitalSignature> signatures;
	
	public final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<DigitalSignature> getSignatures()
	{
		return signatures;
	}
	
	private void setSignatures(com.belvovio.metadata.internal.c.a.ms.e.a.a.l<DigitalSignature> value)
	{
		signatures = value;
	}
	
	@Override
	public int process(com.belvovio.metadata.internal.c.a.w.az document) {
		collectSignatures(document);
		try {
			return super.process(document);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A new list replaces the old one on every call, so repeated processing never accumulates
	 * duplicates; the iterator is disposed in finally when c.n(iterator, R.class) holds.
	 */
	private void collectSignatures(com.belvovio.metadata.internal.c.a.w.az document) {
		setSignatures(new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<DigitalSignature>());
		Iterator iterator = document.rPb().iterator();
		try {
			while (iterator.hasNext()) {
				com.belvovio.metadata.internal.c.a.w.au signature = (com.belvovio.metadata.internal.c.a.w.au) iterator.next();
				// A signature that cannot be converted is skipped
				try {
					getSignatures().addItem(signatureConverter.convertSignature(signature));
				} catch (RuntimeException e) {
				}
			}
		} finally {
			if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator, com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
				((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
			}
		}
	}
	
	@Override
	public void clear() {
	}
}

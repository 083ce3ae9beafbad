package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/** 
 Base type of the EMF+ image effects objects
*/
public abstract class EmfPlusImageEffectsObjectType extends EmfPlusObject
{
}

/*
 * Base for a format's root metadata, bound to one source stream. The constructor resolves a
 * license checker and a reader through ServiceLocator, has the reader consume the stream, and
 * registers a lazy FileType entry. Saving always goes through writeStream. It refuses to run
 * unless licensed, truncates the target, optionally copies the original bytes, runs the writer and
 * then the beforeSave hook. sanitize removes XMP, EXIF and IPTC packages. The two copyTo overloads
 * move packages or tagged property values into a target of the same metadata type.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.options.PreviewOptions;
import com.belvovio.metadata.search.ContainsTagSpecification;
import com.belvovio.metadata.search.WithNameSpecification;
import com.belvovio.metadata.tagging.PropertyTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents the abstract entry point for working with {@link MetadataPackage} and any metadata packages.
 */
public abstract class RootMetadataPackage extends MetadataPackage
{
	/**
	 * Captured once in the constructor; writeStream and initializeFromStream throw when it is
	 * false.
	 */
	private boolean licensed;
	/**
	 * Source stream: the settings reader consumes it, writeStream copies from it, and getFileName
	 * inspects it.
	 */
	private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
	private MetadataReader settings;
	private MetadataWriter writer;
	/**
	 * Backs getPropertyDictionary; lazy entries added through addLazyProperty live here.
	 */
	private PropertyDictionary<String, MetadataProperty> propertyMap;
    
	/**
	 * Initializes a new instance of the {@link RootMetadataPackage} class.
	 * @param stream - The stream.
	 */
	RootMetadataPackage(final com.belvovio.metadata.internal.c.a.ms.e.g.p stream) 
	{ 
		super(MetadataType.Root);
		this.setStream(stream);		
		this.setWriter(new MetadataWriter());	
		this.setLicensed(((LicenseChecker) ServiceLocator.resolve(c.bm(LicenseChecker.class))).isLicensed());	
		this.setSettings((MetadataReader) ServiceLocator.resolve(c.bm(MetadataReader.class)));	
		this.getSettings().read(this.getStream());		
		// Must run before addLazyProperty below, which calls getPropertyMap().addLazy and would
		// fail on a null map.
		this.setPropertyMap(new PropertyDictionary<String, MetadataProperty>());		
		// Deferred so the abstract createFileTypePackage is not run from this constructor, before
		// subclass fields such as an archive are assigned.
		this.addLazyProperty("FileType", 
			new LazyPackageDelegate() {
				@Override
				public String getDelegateId() {
					return "BelvoVio.Metadata.Common.RootMetadataPackage.LoadFileFormat()";
				}

				public MetadataPackage resolveTyped() {
					return RootMetadataPackage.this.createFileTypePackage();
				}

				@Override
				public Object invoke() {
					return resolveTyped();
				}
			},
			true);
	}

	/**
	 * Initializes a new instance of the {@link RootMetadataPackage} class.
	 * @param fileAccessor - The file accessor.
	 */
	RootMetadataPackage(final FileAccessor fileAccessor)
 	{ this(fileAccessor.getStream()); }
    
	/**
	 * Gets the file type package.
	 */
	public final FileTypePackage getFileType() { return on("FileType").toClass(FileTypePackage.class); }
    
	/**
	 * Determines whether the specified format is encrypted.
	 */
	boolean isEncrypted() { return false; }
    
	/**
	 * Determines if the license is applied.
	 */
	public final boolean isLicensed() { return licensed; }

	private void setLicensed(boolean value) { this.licensed = value; }
    
	final com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() { return stream; }

	final void setStream(com.belvovio.metadata.internal.c.a.ms.e.g.p value) { this.stream = value; }
    
	final MetadataReader getSettings() { return settings; }

	private void setSettings(MetadataReader value) { this.settings = value; }
    
	final MetadataWriter getWriter() { return writer; }

	private void setWriter(MetadataWriter value) { this.writer = value; }
    
	final PropertyDictionary<String, MetadataProperty> getPropertyMap() { return propertyMap; }

	private void setPropertyMap(PropertyDictionary<String, MetadataProperty> value) { this.propertyMap = value; }
	
	@Override
	com.belvovio.metadata.internal.c.a.ms.e.a.a.e<String, MetadataProperty> getPropertyDictionary() { return getPropertyMap(); }
    
	/**
	 * Determines whether this instance supports saving to the same stream as the current one.
	 */
	boolean supportsInPlaceSave() { return true; }
    
	/**
	 * Removes the XMP, EXIF and IPTC packages along with the metadata removed by the base class.
	 * @return The number of removed items.
	 */
	@Override
	public int sanitize() 
	{
		// Counts only the packages actually cleared. For example, with XMP and IPTC present but no
		// EXIF, this adds 2 to the base class count.
		int copyCount = 0;
		{
			final IXmp xmp = c.<IXmp>k(this,IXmp.class);
			// A null result means this root does not expose XMP, and the block is skipped.
			if (xmp != null)
			{
				if (xmp.getXmpPackage() != null)
				{
					xmp.setXmpPackage(null);
					copyCount++;
				}
			}			
		}		
		{
			final IExif exif = c.<IExif>k(this,IExif.class);
			if (exif != null)
			{
				if (exif.getExifPackage() != null)
				{
					exif.setExifPackage(null);
					copyCount++;
				}
			}			
		}		
		{
			final IIptc iptc = c.<IIptc>k(this,IIptc.class);
			if (iptc != null)
			{
				if (iptc.getIptcPackage() != null)
				{
					iptc.setIptcPackage(null);
					copyCount++;
				}
			}			
		}
		// Sums this method's removals with whatever the base class removes.
		return copyCount + super.sanitize();
	}

	/**
	 * Registers a property whose package is created on first access.
	 * @param name The property name.
	 * @param delegate Creates the package.
	 * @param asProtectable Passed to the property dictionary.
	 */
	final void addLazyProperty(final String name, final LazyPackageDelegate<MetadataPackage> delegate, boolean asProtectable) 
	{ getPropertyMap().addLazy(name, new LazyPackageDelegate() {
		// Wraps the delegate's package as a property under the same name. A null package still
		// yields a property, holding the empty value.
		public MetadataProperty resolveProperty() {
			final MetadataPackage mp = (MetadataPackage) delegate.invoke();
			return mp != null
				? RootMetadataPackage.this.createProperty(name, new PropertyValue(mp))
				: RootMetadataPackage.this.createProperty(name, PropertyValue.getEmpty());
		}

		@Override
		public Object invoke() {
			return resolveProperty();
		}
	}, asProtectable); 
	}
    
	/**
	 * Creates the file type package.
	 */
	abstract FileTypePackage createFileTypePackage();
    
	/**
	 * Hook for format-specific saving; does nothing by default.
	 */
	void beforeSave(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {}
	
	/**
	 * Saves the metadata to the specified stream.
	 * @param stream - The stream to which to save the metadata.
	 */
	final void save(final com.belvovio.metadata.internal.c.a.ms.e.g.p stream) { writeStream(stream); }

	/**
	 * Saves the metadata to the file with the specified path.
	 */
	final void saveToPath(final String newFilePath) {
		final com.belvovio.metadata.internal.c.a.ms.e.g.j fs = com.belvovio.metadata.internal.c.a.ms.e.g.f.q(newFilePath, 4, 3);
		// dispose runs in finally, so the file handle is released even when writeStream throws,
		// for example when unlicensed.
		try { writeStream(fs); }
		finally {
			if (fs != null) fs.dispose();
		}
	}
        
	@SuppressWarnings("unchecked")
	public void copyTo(final MetadataPackage target) {
		try {
			// Copying requires identical metadata types; otherwise an exception is thrown before
			// anything is touched.
			if (this.getMetadataType() != target.getMetadataType())
				throw new com.belvovio.metadata.internal.c.a.ms.e.ae("Preview generation is not supported for the specified format");
			// try to fetch specific packages from source
			final IXmp $xmp = c.k(this, IXmp.class);
			final IExif $exif = c.k(this, IExif.class);
			final IIptc $iptc = c.k(this, IIptc.class);
			// try to fetch specific packages from target
			final IXmp xmp = c.k(target, IXmp.class);
			final IExif exif = c.k(target, IExif.class);
			final IIptc iptc = c.k(target, IIptc.class);
			// XMP
			if ($xmp != null && xmp != null) {
				// Copies only when the source has a packet and the target has none, so an existing
				// target packet is never replaced.
				if ($xmp.getXmpPackage() != null && xmp.getXmpPackage() == null) {
					// make a copy
					final XmpPacketWrapper $xmpWrapper = ($xmp.getXmpPackage());
					// A new wrapper reuses the source header, trailer and meta. The source's
					// package objects are then passed to addPackage one by one.
					xmp.setXmpPackage(new XmpPacketWrapper($xmpWrapper.getHeaderPI(), $xmpWrapper.getTrailerPI(), $xmpWrapper.getMeta()));
					for (final XmpPackage xp : $xmpWrapper.getPackages())
						xmp.getXmpPackage().addPackage(xp);														
				}
			}
			// EXIF
			if ($exif != null && exif != null) {
				if ($exif.getExifPackage() != null && exif.getExifPackage() == null) {
					// make a copy
					final ExifPackage $exifPackage = $exif.getExifPackage();
					// The new target EXIF package is built from the source's GPS and EXIF IFD
					// packages.
					exif.setExifPackage(new ExifPackage($exifPackage.getGpsPackage(), $exifPackage.getExifIfdPackage()));										
				}
			}
			// IPTC
			if ($iptc != null && iptc != null) {
				if ($iptc.getIptcPackage() != null && iptc.getIptcPackage() == null) {
					// make a copy
					final IptcRecordSet $iptcRecordSet = $iptc.getIptcPackage();
					// Data sets are gathered into a list so they can be passed as the array the
					// IptcRecordSet constructor takes.
					final List<IptcDataSet> iptcDs = new ArrayList<IptcDataSet>();
					for (final IptcDataSet ds : $iptcRecordSet.toDataSetList())
						iptcDs.add(ds);
					iptc.setIptcPackage(new IptcRecordSet(iptcDs.toArray(new IptcDataSet[0])));							
				}
			}
			// Common properties
			final Iterator iterator = this.getPropertyDictionary().boq().blT();
			while (iterator.hasNext()) {
				final MetadataProperty prop = (MetadataProperty) iterator.next();
				if (prop.getValue() == null) continue;
				for (final MetadataPackage mp : prop.getValue().getMetadataPackages()) {
					if (mp == null) continue;
					for (final MetadataProperty cip : mp)
						target.setProperties(new WithNameSpecification(cip.getName()), new PropertyValue(cip.getValue()));
				}
			}
		}
		catch (RuntimeException e) { throw e; }
	}
	
	/**
	 * Sums the per-tag counts. For example, tags copying 1 and 2 properties give 3.
	 */
	int copyTo(final MetadataPackage target, final List<PropertyTag> propertyTags) {
		try {
			int copiedCount = 0;
			for (final PropertyTag tag : propertyTags) copiedCount += copyTaggedProperties(target, tag);
			return copiedCount;
		}
		catch (RuntimeException e) { throw e; }
	}
	
	/**
	 * The cap is the number of writable target properties carrying the tag. Each source property
	 * tries a direct set, then an interpreted value, then XMP-typed values. The method stops once
	 * copiedCount reaches the cap. For example, with 2 writable targets, a direct set that returns
	 * 2 ends the loop at once.
	 */
	private int copyTaggedProperties(final MetadataPackage target, final PropertyTag tag) {
		int copiedCount = 0;
		
		final IReadOnlyList<MetadataProperty> $targetProperties = this.findProperties(new ContainsTagSpecification(tag));
		// Read-only target properties are dropped so the cap counts only properties that
		// setProperties can change.
		final List<MetadataProperty> targetProperties = ListConverter.toList(target.findProperties(new ContainsTagSpecification(tag))).stream().filter(targetProperty -> targetProperty.getDescriptor().getAccessLevel() != PropertyAccessLevels.Read).collect(Collectors.toList());
		for (final MetadataProperty $property : $targetProperties) {
			if (copiedCount >= targetProperties.size()) break;
			// Direct copy
			if ((copiedCount += target.setProperties(new ContainsTagSpecification(tag), new PropertyValue($property.getValue()))) >= targetProperties.size()) break;
			{
				// With interpreter (to handle incompatible format)
				final InterpretedDescriptor inter = c.k($property.getDescriptor(), InterpretedDescriptor.class);
				if (inter != null) {
					// Special handling for array
					if (inter.getType() == MetadataPropertyType.PropertyValueArray) {
						if (inter.getInterpreter() != null) {
							final String[] labels = c.k(inter.getInterpreter().toInterpretedValue($property.getValue()).getRawValue(), String[].class);
							if (labels != null && labels.length > 0) copiedCount += target.setProperties(new ContainsTagSpecification(tag), new PropertyValue(labels[0]));
						} 
						else {
							final String[] labels = c.k($property.getValue().getRawValue(), String[].class);
							if (labels != null && labels.length > 0) copiedCount += target.setProperties(new ContainsTagSpecification(tag), new PropertyValue(labels[0]));
						}
					}
					else {
						PropertyValue propertyValue;
						// Without an interpreter, the raw source value is copied unchanged.
						if (inter.getInterpreter() != null) propertyValue = inter.getInterpreter().toInterpretedValue($property.getValue());
						else propertyValue = $property.getValue();
						copiedCount += target.setProperties(new ContainsTagSpecification(tag), new PropertyValue(propertyValue));
					}
					if (copiedCount >= targetProperties.size()) break;
				}
			}
			// With XMP
			for (final MetadataProperty targetProperty : targetProperties) {
				// skip non-XMP props
				if (c.k(targetProperty.getValue(), XmpValueBase.class) == null) continue;
				XmpValueBase propertyValue = null;
				switch ($property.getDescriptor().getType()) {
					case String: {
						propertyValue = new XmpText($property.getValue().getRawValue().toString());
						break;
					}					
					case Integer: {
						propertyValue = new XmpInteger($property.getValue().getRawValue().toString());
						break;
					}					
					case Boolean: {
						propertyValue = new XmpBoolean($property.getValue().getRawValue().toString());
						break;
					}					
					// If XmpDate throws f_2 on the raw string, the string is passed through v.Rq
					// and formatted with the given pattern, then retried.
					case DateTime:
						try
						{
							propertyValue = new XmpDate($property.getValue().getRawValue().toString());
						}
						catch (com.belvovio.metadata.internal.c.a.ms.e.f_2 e)
						{
							final String str = v.Rq($property.getValue().getRawValue().toString()).toString("yyyy-MM-ddTHH:mm:ss.FFFFFFFK");
							propertyValue = new XmpDate(str);
						}
						break;		
					case Double: {
						propertyValue = new XmpReal($property.getValue().getRawValue().toString());
						break;
					}					
					case Guid: {
						propertyValue = new XmpGuid($property.getValue().getRawValue().toString());
						break;
					}					
					case PropertyValueArray: {
						// Takes the array element type from the source's interpreted descriptor
						// and the elements from the raw value.
						final InterpretedDescriptor interpretedDescriptor = c.k($property.getDescriptor(), InterpretedDescriptor.class);
						final XmpValueBase[] value = c.k($property.getValue().getRawValue(), XmpValueBase[].class);
						propertyValue = new XmpArray(interpretedDescriptor.getArrayType(), value);
						break;
					}
					// Types without a case leave propertyValue null, so nothing is set for that
					// target.
					default:
						break;
				}
				if (propertyValue != null) {
					// Any successful XMP set counts toward the cap and can end the target loop
					// early.
					if ((copiedCount += target.setProperties(new ContainsTagSpecification(tag), propertyValue)) >= targetProperties.size()) break;
				}	
			}			
		}		
		return copiedCount;
	}
    
	/**
	 * Same license gate as writeStream, but the writer and hook target this package's own stream.
	 */
	final void initializeFromStream() {
		if (!isLicensed()) throw LicenseErrors.createNotLicensedException();
		getWriter().write(this.getStream());
		beforeSave(this.getStream());
	}
	
	Iterable<com.belvovio.metadata.internal.c.a.ms.e.R> createReferenceList() {
		return new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<>();
	}

	/**
	 * Returns null when the stream is not a j instance, so callers must accept a missing file
	 * name.
	 */
	final String getFileName() {
		final com.belvovio.metadata.internal.c.a.ms.e.g.j localFileStream = c.k(getStream(), com.belvovio.metadata.internal.c.a.ms.e.g.j.class);
		if (localFileStream != null) return com.belvovio.metadata.internal.c.a.ms.e.g.o.RW(localFileStream.getName());
		return null;
	}

	/**
	 * Default for formats without previews; overriding classes supply one.
	 */
	PreviewImage generatePreview(final PreviewOptions previewOptions) { throw createUnsupportedPreviewException(); }
	
	final RuntimeException createUnsupportedPreviewException() { return new com.belvovio.metadata.internal.c.a.ms.e.ae("Preview generation is not supported for the specified format"); }

	/**
	 * Formats without pages report an empty list.
	 */
	ReadOnlyList<PageInfo> getPageInfos() { return new ReadOnlyList<PageInfo>(); }
	
	/**
	 * Order matters: truncate, optionally copy the original, write, run the hook, then fall back
	 * to the original bytes.
	 */
	private void writeStream(final com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
		if (!isLicensed()) throw LicenseErrors.createNotLicensedException();
		// re-initialize the stream
		stream.setLength(0L);
		// copy
		if (supportsInPlaceSave()) StreamCopier.copy(this.getStream(), stream); 
		// serialize
		getWriter().write(stream);
		// The hook runs after the writer, so format-specific output follows the common metadata.
		beforeSave(stream);
		// copy the original data if nothing was written
		if (!supportsInPlaceSave() && stream.getLength() == 0L) 
			StreamCopier.copy(this.getStream(), stream);
	}
}

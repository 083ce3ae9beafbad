/*
 * Holds the EXIF package of one source and reads it lazily from the ExifAccessor on first access.
 * It also tracks whether the package was replaced or edited. Reads go through loadPackage, which
 * reads once, filters the tags and marks the result as unchanged. Setters go through setPackage,
 * which marks the holder dirty. save casts the storage to BaseTiffReader, then writes or removes
 * the package through it. It clears the change flags only when the output stream is the source
 * stream.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

class ExifMetadataHolder extends MetadataPart {
	private ExifPackage exifPackage;	
	/**
	 * Set whenever a package is assigned or cleared, so replacing the package with null still
	 * counts as a change.
	 */
	private boolean dirty;	
	/**
	 * True once the storage has been read or a package has been assigned, so a later get never
	 * re-reads the storage and overwrites a value that was set.
	 */
	private boolean loaded;
	private final ExifAccessor storage;
	
	
	public ExifMetadataHolder(ExifAccessor storage) {
		this.storage = storage;
	}

	@Override
	public MetadataType getMetadataType(){
		return MetadataType.Exif;
	}

	/**
	 * Get exif package
	 * @return Exif package
	 */
	public ExifPackage getExifPackage(){
		// With requestWrite false, this returns null when the source has no EXIF instead of
		// creating an empty package.
		return this.loadPackage(false);
	}

	/**
	 * Package setter
	 * @return True if package was set
	 */
	public boolean updatePackage(ExifPackage value){
		this.setPackage(value);
		return true;
	}

	/**
	 * Package cleaner
	 */
	@Override
	public boolean clearPackage(){
		this.setPackage(null);
		return true;
	}

	/**
	 * Check whether exif package has changes
	 * @return Checks if EXIF package has unresolved changes
	 */
	@Override
	public boolean hasChanges(){
		return this.dirty || (this.exifPackage != null && this.exifPackage.isModified());
	}

	/**
	 * Saves changes made to the package
	 */
	@Override
	public void save(p stream){
		if (!this.hasChanges()) {
			return;
		}
		try {
			((BaseTiffReader)this.storage).setOutputStream(stream);
			// A package is removed rather than written when it is missing, or when it holds only
			// read-only root tags with no sub-IFD tags and no thumbnail.
			if (this.exifPackage == null || this.isReadOnly(this.exifPackage)) {
				this.storage.removePackage();
			} else {
				this.storage.writePackage(this.exifPackage);
			}
			((BaseTiffReader)this.storage).commit();
			
			// Change flags are cleared only when saving back into the source stream. Saving to
			// another stream leaves the holder still reporting changes.
			if (((BaseTiffReader)this.storage).getSourceStream() == stream) {
				this.dirty = false;
				if (this.exifPackage != null) {
					this.exifPackage.acceptChanges();
				}
			}
		} catch (MetadataValidationException tex) {
			// Validation errors pass through unchanged. Any other runtime failure becomes a
			// BelvoVioMetadataException.
			throw tex;
		} catch (RuntimeException ex) {			
			throw new BelvoVioMetadataException("Could not apply changes");
		}
	}

	private ExifPackage loadPackage(boolean requestWrite) {
		if (!this.loaded) {
			this.exifPackage = this.storage.readPackage();
			this.loaded = true;
			if (this.exifPackage != null) {
				// Filtering replaces the package that was read. acceptChanges then runs on the new
				// package so the freshly read tags do not count as modifications.
				this.exifPackage = this.filterPackage(this.exifPackage);
				this.exifPackage.acceptChanges();
			}
		}
		// With requestWrite set, a missing package is replaced by an empty package that reports no
		// changes.
		if (this.exifPackage == null && requestWrite) {
			this.exifPackage = new ExifPackage();
			this.exifPackage.acceptChanges();
		}
		return this.exifPackage;
	}

	private ExifPackage filterPackage(ExifPackage package2) {
		// Root tags pass through the tag filter and EXIF IFD tags are copied unfiltered. GPS tags
		// and the thumbnail are kept only in extended mode.
		TiffTag[] filteredTags = this.getTagFilter().filter(package2.toList(), this.isExtendedMode()).toArray(new TiffTag[0]);
		ExifPackage filteredPackage = new ExifPackage();
		filteredPackage.addTags(j.s(filteredTags));
		filteredPackage.getExifIfdPackage().addTags(package2.getExifIfdPackage().toList());
		if (this.isExtendedMode()) {
			filteredPackage.getGpsPackage().addTags(package2.getGpsPackage().toList());
			filteredPackage.loadThumbnail(this.storage.readThumbnail());
		}
		return filteredPackage;
	}

	private void setPackage(ExifPackage value) {
		this.loaded = true;
		this.dirty = true;
		this.exifPackage = value;
		if (this.exifPackage != null) {
			this.exifPackage.acceptChanges();
			this.exifPackage.prepareForSave();
		}
	}

	private boolean isReadOnly(ExifPackage package2) {
		// Example: empty EXIF and GPS IFDs, no thumbnail, and root tags whose descriptors are all
		// Read give true. An empty root list also gives true. Any tag without a descriptor, or
		// with another access level, gives false.
		if (package2.getExifIfdPackage().getCount() == 0 && package2.getGpsPackage().getCount() == 0 && package2.getThumbnail() == null) {
			Iterator iterator = package2.toList().iterator();
			try {
				while (iterator.hasNext()) {
					TiffTag tag = (TiffTag) iterator.next();
					if (tag.getDescriptor() == null || tag.getDescriptor().getAccessLevel() != PropertyAccessLevels.Read) {
						return false;
					}
				}
				return true;
			} finally {
				if (c.n(iterator, R.class)) {
					((R) iterator).dispose();
				}
			}
		}
		return false;
	}

	@Override
	public boolean set(Object value) {
		return this.updatePackage((ExifPackage)value);
	}

	@Override
	public Object get() {
		return this.getExifPackage();
	}

}

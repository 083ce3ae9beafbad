/*
 * Holds an assembly's name, public key token, culture and version as settable properties, with no
 * checks on the values stored. toString formats them into one comma-separated identity string.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.reflection;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.AssemblyVersion;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.globalization.Encodings;

public class AssemblyName {
 private String name;
 private String publicKeyToken;
 /**
  * Initialised from Encodings.getDefault(), so culture has a value even if setCulture is never
  * called.
  */
 private Encodings culture= Encodings.getDefault();
 private AssemblyVersion version;
 
 /**
  * Leaves name, public key token and version null until their setters run.
  */
 public AssemblyName() {
  
 }
 
	public AssemblyName(String assemblyName) {
		throw new NotImplementedException();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublicKeyToken() {
		return publicKeyToken;
	}

	public void setPublicKeyToken(String publicKeyToken) {
		this.publicKeyToken = publicKeyToken;
	}

	public Encodings getCulture() {
		return culture;
	}

	public void setCulture(Encodings culture) {
		this.culture = culture;
	}

	public AssemblyVersion getVersion() {
		return version;
	}

	public void setVersion(AssemblyVersion version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return StringHelper.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}", 
				new Object[]{this.name, 
				this.version, "neutral", this.publicKeyToken});
		
	}
}

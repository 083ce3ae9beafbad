/*
 * Holds the parts of an assembly name: name, version, public key token and a culture value that
 * starts as the invariant culture. The accessors only read and write these fields, and toString
 * joins them into one display string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.AssemblyVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;

public class AssemblyName {
    private String name;
    private String publicKeyToken;
    private CultureInfo attributes = CultureInfo.invariant();
    private AssemblyVersion version;

    public AssemblyName() {
    }

    public AssemblyName(String assemblyName) {
        throw new NotImplementedException();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getPublicKeyToken() {
        return this.publicKeyToken;
    }

    public void setPublicKeyToken(String value) {
        this.publicKeyToken = value;
    }

    public CultureInfo getAttributes() {
        return this.attributes;
    }

    public void setAttributes(CultureInfo value) {
        this.attributes = value;
    }

    public AssemblyVersion getVersion() {
        return this.version;
    }

    public void setVersion(AssemblyVersion value) {
        this.version = value;
    }

    @Override
    public String toString() {
        // The Culture slot always prints the literal "neutral" and the attributes field is not
        // read here; with name "Lib" and token "abc", the result reads "Lib, Version=<version>,
        // Culture=neutral, PublicKeyToken=abc".
        return StringHelper.format("{0}, Version={1}, Culture={2}, PublicKeyToken={3}", name, version,
                "neutral", publicKeyToken);
    }
}

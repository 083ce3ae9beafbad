package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.MetaObject;

/**
 * Specifies extended logical font information, including a design vector that contains multiple master axes for a
 * Multiple Master type 1 font.
 */
public final class EmfLogFontExDv extends EmfLogFontEx {

    private EmfDesignVector designVector;

    /**
     * Gets the design vector of a Multiple Master font.
     */
    public EmfDesignVector getDesignVector() {
        return designVector;
    }

    public void setDesignVector(EmfDesignVector designVector) {
        this.designVector = designVector;
    }

    /**
     * Initializes a new instance of the <see cref="EmfLogFontExDv"/> class.
     *
     * @param font Logical font.
     */
    public EmfLogFontExDv(EmfLogFontEx font) {
        // The base constructor does not carry full name, style and script across, so they are
        // copied here; the design vector starts null.
        super(font);
        this.setFullName(font.getFullName());
        this.setStyle(font.getStyle());
        this.setScript(font.getScript());
    }

    @Override
    public MetaObject deepClone() {
        EmfLogFontExDv result = (EmfLogFontExDv) super.deepClone();
        // The design vector is cloned only when one was set; otherwise it stays null.
        result.designVector = this.designVector == null ? null : (EmfDesignVector) this.designVector.deepClone();
        return result;
    }
}

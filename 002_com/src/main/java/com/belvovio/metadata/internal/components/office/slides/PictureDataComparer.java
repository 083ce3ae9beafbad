/*
 * Defines equality and hashing for PictureData through a shared singleton. Two values are equal
 * when their source type, format, four crop values, two scale factors, two offsets and blip fill
 * all match. Float fields go through FloatComparer for equality and FloatChecks for hashing.
 */
package com.belvovio.metadata.internal.components.office.slides;

import com.belvovio.metadata.internal.components.office.slides.internal.css.FloatComparer;
import com.belvovio.metadata.internal.components.office.slides.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.components.office.slides.ms.System.FloatChecks;

class PictureDataComparer extends EqualityComparerBase {
    public static final PictureDataComparer INSTANCE = new PictureDataComparer();

    /**
     * Stops at the first field that differs. The blip fill is compared through
     * ObjectHelper.DEFAULT rather than by reference.
     */
    protected boolean compareFields(PictureData pictureData1, PictureData pictureData2) {
        return pictureData1.getSourceType() == pictureData2.getSourceType() &&
                pictureData1.getFormat() == pictureData2.getFormat() &&
                FloatComparer.equals(pictureData1.getCropLeft(), pictureData2.getCropLeft()) &&
                FloatComparer.equals(pictureData1.getCropTop(), pictureData2.getCropTop()) &&
                FloatComparer.equals(pictureData1.getCropRight(), pictureData2.getCropRight()) &&
                FloatComparer.equals(pictureData1.getCropBottom(), pictureData2.getCropBottom()) &&
                FloatComparer.equals(pictureData1.getScaleX(), pictureData2.getScaleX()) &&
                FloatComparer.equals(pictureData1.getScaleY(), pictureData2.getScaleY()) &&
                FloatComparer.equals(pictureData1.getOffsetX(), pictureData2.getOffsetX()) &&
                FloatComparer.equals(pictureData1.getOffsetY(), pictureData2.getOffsetY()) &&
                ObjectHelper.DEFAULT.equals(pictureData1.getBlipFill(), pictureData2.getBlipFill());
    }

    /**
     * Folds each field into a running value, multiplying by 486187739 at each step and letting int
     * overflow wrap. The source type is compared but not hashed, so values that differ only in
     * source type collide.
     */
    protected int computeHash(PictureData pictureData) {
        return (((((((((-324743029 + EnumHelper2.hashOf(pictureData.getFormat())) *
                486187739 + ObjectHelper.DEFAULT.hashOf(pictureData.getBlipFill())) * 486187739 +
                FloatChecks.hashOf(pictureData.getCropLeft())) * 486187739 + FloatChecks.hashOf(
                pictureData.getCropTop())) * 486187739 + FloatChecks.hashOf(pictureData.getCropRight())) * 486187739 +
                FloatChecks.hashOf(pictureData.getCropBottom())) * 486187739 + FloatChecks.hashOf(pictureData.getScaleX())) * 486187739 +
                FloatChecks.hashOf(pictureData.getScaleY())) * 486187739 + FloatChecks.hashOf(pictureData.getOffsetX())) *
                486187739 + FloatChecks.hashOf(pictureData.getOffsetY());
    }

    /**
     * Throws ClassCastException for any argument that is not a PictureData.
     */
    @Override
    protected int hashOf(java.lang.Object pictureData) {
        return computeHash((PictureData) pictureData);
    }

    @Override
    protected boolean areEqual(java.lang.Object pictureData1, java.lang.Object pictureData2) {
        return compareFields((PictureData) pictureData1, (PictureData) pictureData2);
    }
}

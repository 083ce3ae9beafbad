/*
 * Describes a shadow as a TilingPattern with a radius and an alpha, defaulting to 50 and 0.1, plus
 * a distance and shadow color held in the parent. duplicate and copy build a new shadow through
 * the parent's copyInto, while clone goes through the parent's cloneInto. Each then copies radius,
 * alpha and shadowColor itself.
 */
package com.belvovio.metadata.internal.pcl.document;

public class ShadowEffect extends TilingPattern{

    /**
     * 阴影大小
     */
    protected float radius=50f;
    /**
     * 阴影透明度
     */
    protected float alpha=0.1f;

    public ShadowEffect() {
    }

    public ShadowEffect(float radius) {
        this.radius = radius;
    }

    /**
     * distance is a field of the parent; constructors that omit it keep whatever value the parent
     * gives it.
     */
    public ShadowEffect(float radius, float distance) {
        this.radius = radius;
        this.distance = distance;

    }

    public ShadowEffect(float radius, float distance,float alpha) {
        this.radius = radius;
        this.alpha = alpha;
        this.distance = distance;
    }


    /**
     * Callers can pass their own instance here so the parent fields and this class's three fields
     * land in it; copyInto and cloneInto differ only in which parent method they call.
     */
    protected void copyInto(ShadowEffect destination){
        super.copyInto(destination);
        destination.radius = this.radius;
        destination.alpha = this.alpha;
        destination.shadowColor = this.shadowColor;
    }
    protected void cloneInto(ShadowEffect destination) {
        super.cloneInto(destination);
        destination.radius = this.radius;
        destination.alpha = this.alpha;
        destination.shadowColor = this.shadowColor;
    }

    public ShadowEffect duplicate(){
        ShadowEffect destination = new ShadowEffect();
        super.copyInto(destination);
        destination.radius = this.radius;
        destination.alpha = this.alpha;
        destination.shadowColor = this.shadowColor;
        return destination;
    }
    @Override
    public Object clone(){
        ShadowEffect destination = new ShadowEffect();
        super.cloneInto(destination);
        destination.radius = this.radius;
        destination.alpha = this.alpha;
        destination.shadowColor = this.shadowColor;
        return destination;
    }

    public float getRadius() {
        return radius;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }



    @Override
    public TilingPattern copy() {
        return duplicate();
    }

}

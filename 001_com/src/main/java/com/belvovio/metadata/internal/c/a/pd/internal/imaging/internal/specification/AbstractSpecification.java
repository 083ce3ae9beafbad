/*
 * Base for predicates over an entity type that can be combined. Subclasses supply isSatisfiedBy.
 * The and, or and not methods wrap this instance in composite specifications, and the static forms
 * forward to the left or single operand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.specification;

public abstract class AbstractSpecification<TEntity> implements Specification2<TEntity> {
    @Override
    public abstract boolean isSatisfiedBy(TEntity entity);

    /**
     * Same as left.and(right), so a null left operand fails here.
     */
    public static <TEntity> Specification2<TEntity> and(AbstractSpecification<TEntity> left, AbstractSpecification<TEntity> right) {
        return left.and(right);
    }

    public static <TEntity> Specification2<TEntity> or(AbstractSpecification<TEntity> left, AbstractSpecification<TEntity> right) {
        return left.or(right);
    }

    public static <TEntity> Specification2<TEntity> not(AbstractSpecification<TEntity> e) {
        return e.not();
    }

    // Always false.
    public static <TEntity> boolean isEmptyOperand(AbstractSpecification<TEntity> value) {
        return false;
    }

    // Always false.
    public static <TEntity> boolean isIdentity(AbstractSpecification<TEntity> value) {
        return false;
    }

    /**
     * The composite holds this instance and right, and AndSpecification does the evaluation.
     */
    public Specification2<TEntity> and(Specification2<TEntity> right) {
        return new AndSpecification<TEntity>(this, right);
    }

    public Specification2<TEntity> or(Specification2<TEntity> right) {
        return new OrSpecification<TEntity>(this, right);
    }

    public Specification2<TEntity> not() {
        return new NotSpecification<TEntity>(this);
    }
}

/*
 * Keeps a shared public list of estimator descriptors and dispatches estimation requests to one of
 * them. register and unregister edit the list after rejecting null. findEstimator walks it from
 * the newest entry back to the oldest and takes the first whose canEstimate accepts the image.
 * estimate forwards the image and quality to that estimator, or returns null when none accepts it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.EstimationResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.descriptors.EstimatorDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 Codec registry.
 */
public final class CodecRegistry {

    public static final ObjectList<EstimatorDescriptor> estimators =
            new ObjectList<EstimatorDescriptor>();

    /**
     * Formats are collected in registration order, the reverse of the order findEstimator checks
     * estimators.
     */
    public static ObjectList<Long> getSupportedFormats() {
        ObjectList<Long> formats = new ObjectList<Long>();
        Iterator<EstimatorDescriptor> iterator = estimators.iterator();
        try {
            while (iterator.hasNext()) {
                formats.addRange(iterator.next().getSupportedFormats());
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if an estimator
            // throws while listing formats.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return formats;
    }

    public static EstimatorDescriptor[] getEstimators() {
        return estimators.toArray(new EstimatorDescriptor[0]);
    }

    public static EstimatorDescriptor findEstimator(RasterImage rasterImage) {
        // Walking backwards lets a later registration take precedence: for estimators [A, B] that
        // both accept an image, B is returned.
        for (int i = estimators.size() - 1; i >= 0; i--) {
            EstimatorDescriptor estimator = estimators.get_Item(i);
            if (estimator.canEstimate(rasterImage)) {
                return estimator;
            }
        }

        return null;
    }

    public static EstimationResult estimate(RasterImage rasterImage, int quality) {
        EstimationResult result = null;

        EstimatorDescriptor estimator = findEstimator(rasterImage);
        if (estimator != null) {
            result = estimator.estimate(rasterImage, quality);
        }

        return result;
    }

    public static void register(EstimatorDescriptor estimatorDescriptor) {
        if (estimatorDescriptor == null) {
            throw new ArgumentNullException("estimatorDescriptor");
        }

        estimators.addItem(estimatorDescriptor);
    }

    public static void unregister(EstimatorDescriptor exporterDescriptor) {
        if (exporterDescriptor == null) {
            throw new ArgumentNullException("exporterDescriptor");
        }

        estimators.removeItem(exporterDescriptor);
    }

    private CodecRegistry() {
    }
}

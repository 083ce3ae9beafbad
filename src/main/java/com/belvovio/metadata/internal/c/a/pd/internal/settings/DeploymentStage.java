package com.belvovio.metadata.internal.c.a.pd.internal.settings;

/**
 * Deployment Stage.
 */
enum DeploymentStage {
    /**
     * Development stage.
     */
    Development,
    /**
     * QA stage.
     */
    QA,
    /**
     * Staging stage.
     */
    Stage,
    /**
     * Production stage.
     */
    Production;

    /**
     * Returns all items of a deployment stage.
     *
     * @return Array of deployment stage items.
     */
    public static DeploymentStage[] all() {
        // Clones the array so that a caller changing the returned array cannot affect later calls.
        return values().clone();
    }

    /**
     * Parses a string to an item of the enumeration DeploymentStage.
     *
     * @param name Name of the item.
     * @return Desired item.
     */
    public static DeploymentStage parse(String name) {
        // Matching is exact and case-sensitive on the constant name, so "qa" fails where "QA"
        // succeeds. An unknown name throws IllegalArgumentException and null throws
        // NullPointerException.
        return DeploymentStage.valueOf(DeploymentStage.class, name);
    }
}

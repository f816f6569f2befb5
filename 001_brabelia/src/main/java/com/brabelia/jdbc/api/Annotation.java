package com.brabelia.jdbc.api;

import java.io.Serializable;

/**
 * A remark that the server makes about how it ran a query, with a severity (1 low, 2 medium,
 * 3 high) and an optional resolution.
 */
public class Annotation implements Serializable {

    private String category;
    private String annotation;
    private String resolution;
    private int severity;

    /**
     * All values are stored as given. The resolution may be null, and the severity is not checked
     * against 1 to 3.
     */
    public Annotation(String category, String annotation, String resolution, int severity) {
        this.category = category;
        this.annotation = annotation;
        this.resolution = resolution;
        this.severity = severity;
    }

    public String getCategory() {
        return category;
    }

    public String getAnnotation() {
        return annotation;
    }

    /**
     * @return the suggested resolution, or null when there is none
     */
    public String getResolution() {
        return resolution;
    }

    public int getSeverity() {
        return severity;
    }
}

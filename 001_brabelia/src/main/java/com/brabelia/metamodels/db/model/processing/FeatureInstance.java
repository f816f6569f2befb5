package com.brabelia.metamodels.db.model.processing;

/**
 * A feature element of an XMI model file being read: the feature's URI and its text so far.
 */
public class FeatureInstance {

    private final String featureURI;
    private final StringBuffer value = new StringBuffer();

    public FeatureInstance(String featureURI) {
        this.featureURI = featureURI;
    }

    public void addCharacterData(String data) {
        // A parser may deliver one element's text in several chunks, so the chunks are appended,
        // not replaced.
        value.append(data);
    }

    public String getFeatureURI() {
        return featureURI;
    }

    public String getFeatureValue() {
        return value.toString();
    }
}

/*
 * A BasicAction that also carries the Source and Destination that its ETL tasks read from and
 * write to.
 */
package com.brabelia.installer.transformation.etl.apiimpl;

import com.brabelia.installer.transformation.apiimpl.BasicAction;
import com.brabelia.installer.transformation.etl.api.Destination;
import com.brabelia.installer.transformation.etl.api.ETLAction;
import com.brabelia.installer.transformation.etl.api.Source;

import java.util.Properties;

/**
 * An Action with the Source and Destination that its tasks read from and write to.
 */
public class ETLActionImpl extends BasicAction implements ETLAction {

    /**
     * Null until setSource is called. The constructor leaves both ends unset, so getSource and
     * getDestination can return null.
     */
    private Source source;
    private Destination destination;

    public ETLActionImpl(String theName, boolean isEnabled, Properties defaults) {
        super(theName, isEnabled, defaults);
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Destination getDestination() {
        return destination;
    }

    /**
     * The setters replace a value set earlier without any check, so either end can be swapped or
     * cleared by passing null.
     */
    public void setDestination(Destination destination) {
        this.destination = destination;
    }
}

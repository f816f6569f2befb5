package com.brabelia.common.config.api;

import java.util.Collection;

/**
 * A component type that groups the component types of one product (e.g. the connector types).
 */
public interface ProductType extends ComponentType {

    /**
     * The {@link ComponentTypeID}s of the types of the product.
     */
    Collection getComponentTypeIDs();
}

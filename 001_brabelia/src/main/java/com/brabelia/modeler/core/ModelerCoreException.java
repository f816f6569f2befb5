package com.brabelia.modeler.core;

import com.brabelia.api.exception.BrabeLiaException;

/**
 * A failure while working on a model, for example while visiting it.
 */
public class ModelerCoreException extends BrabeLiaException {
}

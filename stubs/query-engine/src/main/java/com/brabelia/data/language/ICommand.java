/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.data.language;

import java.util.List;

/**
 * A command as a connector receives it: its SQL, with a <code>?</code> for each value, and the values.
 */
public interface ICommand {

    String getSQL();

    /** @return the values of the <code>?</code> markers, in order */
    List getValues();
}

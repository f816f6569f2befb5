/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

/**
 * A model that fills itself when executed with the operation <code>retrieve</code>.
 */
public interface RetrievingModel extends Model {

    Object execute(ModelExecutionContext context) throws ModelControlException;

    Object retrieve(ModelExecutionContext context) throws ModelControlException;
}

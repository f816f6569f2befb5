/* Stand-in for the com.iplanet.jato web framework, written from the calls of the query builder web application. */
package com.iplanet.jato.model;

/**
 * A model of rows with a cursor; the values are those of the row at the cursor's location.
 */
public interface DatasetModel extends Model {

    void beforeFirst() throws ModelControlException;

    boolean next() throws ModelControlException;

    int getLocation() throws ModelControlException;

    void setLocation(int location) throws ModelControlException;

    int getSize() throws ModelControlException;
}

package com.brabelia.metamodels.db.model.statement;

import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;

/** This StatementTarget class does nothing and serves as nothing more than a stub class
 *  so other StatementTarget implementations can reuse this class and only implement code
 *  where the methods of a regular StatementTarget actually do something.
 */
public abstract class AbstractStatementTarget implements StatementTarget {

    /** @see com.brabelia.metamodels.db.model.statement.StatementTarget#put(java.lang.String, com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest)
     */
    public void put( String statement,
                     MetabaseRepositoryShredderComponentRequest message ) {

    }

    /** @see com.brabelia.metamodels.db.model.statement.StatementTarget#flush()
     */
    public void flush() {
    }

}

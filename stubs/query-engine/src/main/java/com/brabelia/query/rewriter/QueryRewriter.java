/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.rewriter;

import com.brabelia.query.metadata.QueryMetadataInterface;
import com.brabelia.query.sql.lang.Command;

/**
 * Rewrites a resolved command into the form that is passed on to a connector.
 */
public final class QueryRewriter {

    private QueryRewriter() {
    }

    /**
     * The OPTION clause is for the engine only and is removed; references keep their place.
     * @param command the resolved command
     * @param procedureCommand the procedure the command belongs to, if any (not used by the stand-in)
     * @param metadata the metadata the command was resolved against
     * @param context the processing context, if any (not used by the stand-in)
     * @return the rewritten command (the same object)
     */
    public static Command rewrite(Command command, Object procedureCommand, QueryMetadataInterface metadata, Object context) {
        command.setOption(null);
        return command;
    }
}

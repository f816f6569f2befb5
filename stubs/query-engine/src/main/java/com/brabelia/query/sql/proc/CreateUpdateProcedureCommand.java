/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.sql.proc;

import com.brabelia.query.sql.lang.Command;

/**
 * A procedure definition (<code>CREATE [VIRTUAL] PROCEDURE ...</code>), kept as its text.
 */
public class CreateUpdateProcedureCommand extends Command {

    private final String text;

    public CreateUpdateProcedureCommand(String text) {
        super(null);
        this.text = text;
    }

    public String toString() {
        return text;
    }
}

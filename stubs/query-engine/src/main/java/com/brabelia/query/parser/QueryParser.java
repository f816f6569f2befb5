/*
 * Stands in for the product's query engine (stubs/query-engine).
 */
package com.brabelia.query.parser;

import com.brabelia.api.exception.query.QueryParserException;
import com.brabelia.query.sql.lang.Command;
import com.brabelia.query.sql.lang.Option;
import com.brabelia.query.sql.lang.Query;
import com.brabelia.query.sql.proc.CreateUpdateProcedureCommand;

import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * Parses SQL text into a {@link Command}: the statement is parsed by JSqlParser, a trailing
 * <code>OPTION</code> clause becomes the command's {@link Option}, and a procedure definition
 * (<code>CREATE [VIRTUAL] PROCEDURE ...</code>) becomes a {@link CreateUpdateProcedureCommand}.
 */
public class QueryParser {

    private static final QueryParser PARSER = new QueryParser();

    private static final Pattern PROCEDURE = Pattern.compile("\\s*CREATE\\s+(VIRTUAL\\s+)?PROCEDURE\\b", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

    private static final String OPTION = "OPTION"; //$NON-NLS-1$

    /** @return the shared parser; a parser keeps no state between calls */
    public static QueryParser getQueryParser() {
        return PARSER;
    }

    /**
     * @param sql the SQL text
     * @return the parsed command
     * @throws QueryParserException if the text is not one valid SQL command
     */
    public Command parseCommand(String sql) throws QueryParserException {
        if (sql == null || sql.trim().length() == 0) {
            throw new QueryParserException("Empty SQL command"); //$NON-NLS-1$
        }
        if (PROCEDURE.matcher(sql).lookingAt()) {
            return new CreateUpdateProcedureCommand(sql.trim());
        }
        int option = indexOfOption(sql);
        Statement statement;
        try {
            statement = CCJSqlParserUtil.parse(option < 0 ? sql : sql.substring(0, option));
        } catch (JSQLParserException e) {
            // The parser's message lists every token it expected; the first paragraph says where it failed.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            QueryParserException qpe = new QueryParserException(String.valueOf(cause.getMessage()).split("\\n\\s*\\n")[0].trim()); //$NON-NLS-1$
            qpe.initCause(e);
            throw qpe;
        }
        if (statement == null) {
            throw new QueryParserException("Empty SQL command"); //$NON-NLS-1$
        }
        Command command = statement instanceof PlainSelect ? new Query((PlainSelect)statement) : new Command(statement);
        if (option >= 0) {
            command.setOption(new Option(sql.substring(option + OPTION.length())));
        }
        return command;
    }

    /**
     * @return the position of the first word OPTION outside quotes and parentheses, or -1
     */
    private static int indexOfOption(String sql) {
        char quote = 0;
        int depth = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
            } else if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (depth == 0 && sql.regionMatches(true, i, OPTION, 0, OPTION.length())
                       && (i == 0 || !isWordChar(sql.charAt(i - 1)))
                       && (i + OPTION.length() == sql.length() || !isWordChar(sql.charAt(i + OPTION.length())))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }
}

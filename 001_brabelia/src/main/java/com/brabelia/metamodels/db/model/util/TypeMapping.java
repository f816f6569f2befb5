/*
 * Maps one value to the Java object for a java.sql.Types code, trimming its text before parsing
 * numbers and booleans. Character types keep the untrimmed text, and unlisted codes pass the value
 * through unchanged. A NumberFormatException from any parse is turned into a
 * TransformationException that names the value and the code.
 */
package com.brabelia.metamodels.db.model.util;

import com.brabelia.common.types.TransformationException;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Converts a feature value (a string of the model file, or a number) into the Java type that a
 * column of the given java.sql.Types code takes.
 */
public class TypeMapping {

    public static Object transform(Object value, int sqlType) throws TransformationException {
        if (value == null) {
            return null;
        }
        // Parsing uses the trimmed text, so " 42 " becomes 42; the character cases below return
        // the untrimmed value.
        String text = value.toString().trim();
        try {
            switch (sqlType) {
                case Types.BIT:
                case Types.BOOLEAN:
                    // This never fails: only "true" in any case gives TRUE, and every other text
                    // gives FALSE.
                    return Boolean.valueOf(text);
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                    // TINYINT and SMALLINT also yield an Integer. A Number is truncated by
                    // intValue, so 3.9 gives 3, while text such as "3.9" fails to parse and
                    // throws.
                    return value instanceof Number ? Integer.valueOf(((Number)value).intValue()) : Integer.valueOf(text);
                case Types.BIGINT:
                    return value instanceof Number ? Long.valueOf(((Number)value).longValue()) : Long.valueOf(text);
                case Types.REAL:
                case Types.FLOAT:
                case Types.DOUBLE:
                    // A Number is parsed from its toString here, so a Long of 5 becomes 5.0.
                    return Double.valueOf(text);
                case Types.NUMERIC:
                case Types.DECIMAL:
                    // Unparsable text makes the BigDecimal constructor throw
                    // NumberFormatException, which is caught below.
                    return new BigDecimal(text);
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.CLOB:
                    return value.toString();
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            throw new TransformationException("The value " + value + " is not of the SQL type " + sqlType); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}

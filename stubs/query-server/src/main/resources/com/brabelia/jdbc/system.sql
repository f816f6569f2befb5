-- Stands in for the product's query server (stubs/query-server): the System catalog that MMDriver
-- creates in a new H2 database. Except for VirtualDatabases, its tables are views of H2's own
-- INFORMATION_SCHEMA, so they describe every schema (model) of the database, System included, as
-- far as the user may see it.
SET DB_CLOSE_DELAY -1;
CREATE SCHEMA System;

CREATE TABLE System.VirtualDatabases (
    Name VARCHAR(255) NOT NULL,
    Version VARCHAR(50) NOT NULL,
    PRIMARY KEY (Name, Version));

CREATE VIEW System.Models AS
    SELECT s.SCHEMA_NAME AS Name, s.SCHEMA_NAME <> 'System' AS IsPhysical, TRUE AS SupportsDistinct, TRUE AS SupportsJoin,
           TRUE AS SupportsWhereAll, TRUE AS SupportsOrderBy, TRUE AS SupportsOuterJoin
    FROM INFORMATION_SCHEMA.SCHEMATA s
    WHERE s.SCHEMA_NAME <> 'INFORMATION_SCHEMA'
      AND (EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.TABLES t WHERE t.TABLE_SCHEMA = s.SCHEMA_NAME)
           OR EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.ROUTINES r WHERE r.ROUTINE_SCHEMA = s.SCHEMA_NAME));

CREATE VIEW System.Groups AS
    SELECT TABLE_SCHEMA AS ModelName, TABLE_NAME AS Name, TABLE_SCHEMA || '.' || TABLE_NAME AS FullName,
           CASE TABLE_TYPE WHEN 'VIEW' THEN 'View' ELSE 'Table' END AS Type
    FROM INFORMATION_SCHEMA.TABLES
    WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA';

CREATE VIEW System.Elements AS
    SELECT TABLE_SCHEMA AS ModelName, TABLE_SCHEMA || '.' || TABLE_NAME AS GroupFullName, COLUMN_NAME AS Name,
           ORDINAL_POSITION AS Position, TRUE AS SupportsSelect,
           CASE IS_NULLABLE WHEN 'YES' THEN 'Nullable' ELSE 'No Nulls' END AS NullType,
           IS_IDENTITY = 'YES' AS IsAutoIncremented,
           CASE WHEN DATA_TYPE LIKE '% LARGE OBJECT' THEN 'Unsearchable' ELSE 'Searchable' END AS SearchType,
           CASE WHEN DATA_TYPE IN ('CHARACTER', 'CHARACTER VARYING', 'VARCHAR_IGNORECASE') THEN 'string'
                WHEN DATA_TYPE IN ('NUMERIC', 'DECFLOAT') THEN 'bigdecimal'
                WHEN DATA_TYPE = 'CHARACTER LARGE OBJECT' THEN 'clob'
                WHEN DATA_TYPE = 'BINARY LARGE OBJECT' THEN 'blob'
                WHEN DATA_TYPE = 'DOUBLE PRECISION' THEN 'double'
                WHEN DATA_TYPE = 'REAL' THEN 'float'
                WHEN DATA_TYPE = 'BIGINT' THEN 'long'
                WHEN DATA_TYPE = 'SMALLINT' THEN 'short'
                WHEN DATA_TYPE = 'TINYINT' THEN 'byte'
                ELSE LOWER(DATA_TYPE) END AS DataType
    FROM INFORMATION_SCHEMA.COLUMNS
    WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA';

CREATE VIEW System.Procedures AS
    SELECT DISTINCT ROUTINE_SCHEMA AS ModelName, ROUTINE_NAME AS Name, ROUTINE_SCHEMA || '.' || ROUTINE_NAME AS FullName
    FROM INFORMATION_SCHEMA.ROUTINES;

-- The parameters of each procedure, then its result: a return value, or a result set when H2
-- gives no type. Data types are named as in System.Elements.
CREATE VIEW System.ProcedureParams AS
    SELECT p.ModelName, p.Name, p.ProcedureName, p.Position, p.Type,
           CASE WHEN p.H2Type IS NULL THEN 'object'
                WHEN p.H2Type IN ('CHARACTER', 'CHARACTER VARYING', 'VARCHAR_IGNORECASE') THEN 'string'
                WHEN p.H2Type IN ('NUMERIC', 'DECFLOAT') THEN 'bigdecimal'
                WHEN p.H2Type = 'CHARACTER LARGE OBJECT' THEN 'clob'
                WHEN p.H2Type = 'BINARY LARGE OBJECT' THEN 'blob'
                WHEN p.H2Type = 'DOUBLE PRECISION' THEN 'double'
                WHEN p.H2Type = 'REAL' THEN 'float'
                WHEN p.H2Type = 'BIGINT' THEN 'long'
                WHEN p.H2Type = 'SMALLINT' THEN 'short'
                WHEN p.H2Type = 'TINYINT' THEN 'byte'
                ELSE LOWER(p.H2Type) END AS DataType
    FROM (SELECT r.ROUTINE_SCHEMA AS ModelName, a.PARAMETER_NAME AS Name, r.ROUTINE_SCHEMA || '.' || r.ROUTINE_NAME AS ProcedureName,
                 a.ORDINAL_POSITION AS Position, CASE a.PARAMETER_MODE WHEN 'OUT' THEN 'Out' WHEN 'INOUT' THEN 'InOut' ELSE 'In' END AS Type,
                 a.DATA_TYPE AS H2Type
          FROM INFORMATION_SCHEMA.ROUTINES r
          JOIN INFORMATION_SCHEMA.PARAMETERS a ON a.SPECIFIC_SCHEMA = r.SPECIFIC_SCHEMA AND a.SPECIFIC_NAME = r.SPECIFIC_NAME
          UNION ALL
          SELECT ROUTINE_SCHEMA, CASE WHEN DATA_TYPE IS NULL THEN 'ResultSet' ELSE 'Return' END, ROUTINE_SCHEMA || '.' || ROUTINE_NAME,
                 0, CASE WHEN DATA_TYPE IS NULL THEN 'ResultSet' ELSE 'ReturnValue' END, DATA_TYPE
          FROM INFORMATION_SCHEMA.ROUTINES) p;

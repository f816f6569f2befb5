-- Configuration store (Derby): the schema version, and the extension modules, among them the
-- configuration models (type 'Configuration Model', e.g. 'Next Startup') as configuration XML.
-- The schema version row is added only once, so that a second setup run (whose
-- CREATE TABLEs fail and are passed over) leaves the tables as they are.
CREATE TABLE CFG_SCHEMA_INFO (SCHEMA_VERSION VARCHAR(32) NOT NULL);
INSERT INTO CFG_SCHEMA_INFO (SCHEMA_VERSION) SELECT '4.3' FROM SYSIBM.SYSDUMMY1 WHERE NOT EXISTS (SELECT * FROM CFG_SCHEMA_INFO);
CREATE TABLE CFG_EXTENSION_MODULES (
    MODULE_NAME VARCHAR(255) NOT NULL PRIMARY KEY,
    MODULE_TYPE VARCHAR(64) NOT NULL,
    DESCRIPTION VARCHAR(255),
    CREATED_BY VARCHAR(64),
    CREATION_DATE TIMESTAMP,
    CONTENT BLOB NOT NULL
);

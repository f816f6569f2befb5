-- Configuration store (Derby): the schema version, and the extension modules, among them the
-- configuration models (type 'Configuration Model', e.g. 'Next Startup') as configuration XML.
CREATE TABLE CFG_SCHEMA_INFO (SCHEMA_VERSION VARCHAR(32) NOT NULL);
INSERT INTO CFG_SCHEMA_INFO (SCHEMA_VERSION) VALUES ('4.3');
CREATE TABLE CFG_EXTENSION_MODULES (
    MODULE_NAME VARCHAR(255) NOT NULL PRIMARY KEY,
    MODULE_TYPE VARCHAR(64) NOT NULL,
    DESCRIPTION VARCHAR(255),
    CREATED_BY VARCHAR(64),
    CREATION_DATE TIMESTAMP,
    CONTENT BLOB NOT NULL
);

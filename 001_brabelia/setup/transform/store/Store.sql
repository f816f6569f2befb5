-- The model store (Derby): the tables of the Store model that the shredder's records name
-- (Store.Models, Store.Objects, ...), and the MMR views that the installer's status check reads.
-- Connect as user STORE so that the unqualified EnumeratedAttributes resolves to this schema.
-- REFERENCES is a reserved word of Derby: its table is a delimited identifier.
CREATE TABLE Store.Models (id BIGINT NOT NULL PRIMARY KEY, name VARCHAR(255), path VARCHAR(2000), namespace VARCHAR(2000), isMetamodel BOOLEAN, version VARCHAR(50), isIncomplete BOOLEAN, shredTime TIMESTAMP);
CREATE TABLE Store.Resources (modelId BIGINT NOT NULL PRIMARY KEY, content CLOB);
CREATE TABLE Store.Objects (id BIGINT NOT NULL PRIMARY KEY, modelId BIGINT, name VARCHAR(4000), path VARCHAR(4000), className VARCHAR(255), uuid VARCHAR(100), indexPath VARCHAR(2000), isUnresolved BOOLEAN);
CREATE TABLE Store.ResolvedObjects (objectId BIGINT NOT NULL PRIMARY KEY, modelId BIGINT, classId BIGINT, containerId BIGINT);
CREATE TABLE Store.AttributeFeatures (modelId BIGINT, objectId BIGINT NOT NULL PRIMARY KEY, index INT, datatypeId BIGINT, lowerBound INT, upperBound INT, isChangeable BOOLEAN, isUnsettable BOOLEAN);
CREATE TABLE Store.ReferenceFeatures (modelId BIGINT, objectId BIGINT NOT NULL PRIMARY KEY, index INT, datatypeId BIGINT, lowerBound INT, upperBound INT, isChangeable BOOLEAN, isUnsettable BOOLEAN, isContainment BOOLEAN, oppositeId BIGINT);
CREATE TABLE Store."REFERENCES" (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, toId BIGINT);
CREATE TABLE Store.BooleanAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value BOOLEAN);
CREATE TABLE Store.ByteAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value SMALLINT);
CREATE TABLE Store.CharAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value CHAR(1));
CREATE TABLE Store.ClobAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value CLOB);
CREATE TABLE Store.DoubleAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value DOUBLE);
CREATE TABLE Store.EnumeratedAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value BIGINT);
CREATE TABLE Store.FloatAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value REAL);
CREATE TABLE Store.IntAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value INT);
CREATE TABLE Store.LongAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value BIGINT);
CREATE TABLE Store.ShortAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value SMALLINT);
CREATE TABLE Store.StringAttributes (modelId BIGINT, objectId BIGINT, featureId BIGINT, index INT, value VARCHAR(4000));
CREATE VIEW Store.MMR_MODELS (ID, NAME, PATH, NAMESPACE, VERSION, IS_INCOMPLETE) AS SELECT id, name, path, namespace, version, CASE WHEN isIncomplete THEN 1 ELSE 0 END FROM Store.Models;
CREATE VIEW Store.MMR_OBJECTS (ID, MODEL_ID, NAME, PATH, CLASS_NAME, UUID, IS_UNRESOLVED) AS SELECT id, modelId, name, path, className, uuid, CASE WHEN isUnresolved THEN 1 ELSE 0 END FROM Store.Objects;

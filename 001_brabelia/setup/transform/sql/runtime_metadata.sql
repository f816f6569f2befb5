-- Runtime metadata catalog (Derby), as com/brabelia/metadata/runtime/runtime_metadata.sql of the
-- brabelia jar: the versions of the virtual databases loaded into the server.
CREATE TABLE RT_VIRTUAL_DBS (
    VDB_NAME VARCHAR(255) NOT NULL,
    VDB_VERSION INTEGER NOT NULL,
    STATUS SMALLINT NOT NULL,
    DESCRIPTION VARCHAR(255),
    FILE_NAME VARCHAR(1024),
    UPDATED_BY VARCHAR(64),
    UPDATE_DATE TIMESTAMP,
    PRIMARY KEY (VDB_NAME, VDB_VERSION)
);

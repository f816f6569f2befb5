-- Stands in for the product's query server (stubs/query-server): the sample database that MMDriver
-- loads into a new H2 database after system.sql: the VDB "Parts" version 1, the model (schema)
-- PartsModel with four tables and a procedure, and the user qbuser (password qbpass) who may read
-- the System catalog and read and change PartsModel.
INSERT INTO System.VirtualDatabases (Name, Version) VALUES ('Parts', '1');

CREATE SCHEMA PartsModel;

CREATE TABLE PartsModel.Parts (
    PartId INT PRIMARY KEY,
    PartName VARCHAR(40) NOT NULL,
    Color VARCHAR(20),
    Weight DECIMAL(8, 2));

CREATE TABLE PartsModel.Suppliers (
    SupplierId INT PRIMARY KEY,
    SupplierName VARCHAR(40) NOT NULL,
    City VARCHAR(30));

CREATE TABLE PartsModel.SupplyParts (
    SupplyId INT AUTO_INCREMENT PRIMARY KEY,
    SupplierId INT NOT NULL REFERENCES PartsModel.Suppliers,
    PartId INT NOT NULL REFERENCES PartsModel.Parts,
    Quantity INT NOT NULL);

INSERT INTO PartsModel.Parts VALUES (1, 'Bolt', 'Silver', 0.02), (2, 'Nut', 'Silver', 0.01), (3, 'Gear', 'Black', 0.75),
    (4, 'Spring', 'Blue', 0.05), (5, 'Shaft', 'Grey', 2.40);
INSERT INTO PartsModel.Suppliers VALUES (10, 'Acme Metals', 'Springfield'), (20, 'Northwind Supply', 'Seattle'),
    (30, 'Gearworks', 'Detroit');
INSERT INTO PartsModel.SupplyParts (SupplierId, PartId, Quantity) VALUES (10, 1, 5000), (10, 2, 8000), (20, 3, 120),
    (20, 4, 900), (30, 3, 300), (30, 5, 40);

-- Documents of the parts: a long summary, notes as a CLOB and a specification as an XML document
-- (a CLOB of the domain XML, which the server reports as type xml) in a column named xml, as an XML
-- document model gives it.
CREATE DOMAIN PartsModel.XML AS CHARACTER LARGE OBJECT;

CREATE TABLE PartsModel.PartDocs (
    PartId INT PRIMARY KEY REFERENCES PartsModel.Parts,
    Summary VARCHAR(200),
    Notes CLOB,
    xml PartsModel.XML);

INSERT INTO PartsModel.PartDocs VALUES
    (1, 'Hexagon head bolt, zinc plated steel, metric thread M6 x 30, for general assembly work',
        'Bolt notes: tighten to 9 Nm.' || CHAR(10) || 'Use with nut 2 and a washer; replace when the thread is damaged.',
        '<part id="1"><name>Bolt</name><thread>M6</thread><length unit="mm">30</length></part>'),
    (2, 'Hexagon nut, zinc plated steel, metric thread M6, matches bolt 1',
        'Nut notes: self-locking variant on request.',
        '<part id="2"><name>Nut</name><thread>M6</thread></part>'),
    (3, 'Spur gear, hardened steel, 24 teeth, module 1.5, bore 10 mm',
        NULL,
        '<part id="3"><name>Gear</name><teeth>24</teeth></part>');

-- The parts that a supplier supplies, with their quantities.
CREATE ALIAS PartsModel.PartsOfSupplier AS $$
java.sql.ResultSet partsOfSupplier(java.sql.Connection connection, int supplierId) throws java.sql.SQLException {
    java.sql.PreparedStatement statement = connection.prepareStatement(
        "SELECT p.PartId, p.PartName, s.Quantity FROM PartsModel.SupplyParts s JOIN PartsModel.Parts p ON p.PartId = s.PartId"
        + " WHERE s.SupplierId = ? ORDER BY p.PartId");
    statement.setInt(1, supplierId);
    return statement.executeQuery();
}
$$;

CREATE USER qbuser PASSWORD 'qbpass';
GRANT SELECT ON SCHEMA System TO qbuser;
GRANT SELECT, INSERT, UPDATE, DELETE ON SCHEMA PartsModel TO qbuser;

package com.brabelia.metamodels.dataaccess;

import com.brabelia.metamodels.dataaccess.impl.DataAccessFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Factory for every data access model object; use it instead of constructors so each object gets
 * its meta class from this package.
 */
public interface DataAccessFactory extends EFactory {

    /**
     * The singleton instance of the factory.
     */
    DataAccessFactory eINSTANCE = new DataAccessFactoryImpl();

    /**
     * Returns a new object of class '<em>Category</em>'.
     * @return a new object of class '<em>Category</em>'.
     */
    Category createCategory();

    /**
     * Returns a new object of class '<em>Group</em>'.
     * @return a new object of class '<em>Group</em>'.
     */
    Group createGroup();

    /**
     * Returns a new object of class '<em>Element</em>'.
     * @return a new object of class '<em>Element</em>'.
     */
    Element createElement();

    /**
     * Returns a new object of class '<em>Procedure</em>'.
     * @return a new object of class '<em>Procedure</em>'.
     */
    Procedure createProcedure();

    /**
     * Returns a new object of class '<em>Index</em>'.
     * @return a new object of class '<em>Index</em>'.
     */
    Index createIndex();

    /**
     * Returns a new object of class '<em>Primary Key</em>'.
     * @return a new object of class '<em>Primary Key</em>'.
     */
    PrimaryKey createPrimaryKey();

    /**
     * Returns a new object of class '<em>Unique Constraint</em>'.
     * @return a new object of class '<em>Unique Constraint</em>'.
     */
    UniqueConstraint createUniqueConstraint();

    /**
     * Returns a new object of class '<em>Procedure Parameter</em>'.
     * @return a new object of class '<em>Procedure Parameter</em>'.
     */
    ProcedureParameter createProcedureParameter();

    /**
     * Returns a new object of class '<em>Foreign Key</em>'.
     * @return a new object of class '<em>Foreign Key</em>'.
     */
    ForeignKey createForeignKey();

    /**
     * Returns a new object of class '<em>Procedure Result</em>'.
     * @return a new object of class '<em>Procedure Result</em>'.
     */
    ProcedureResult createProcedureResult();

    /**
     * Returns a new object of class '<em>Access Pattern</em>'.
     * @return a new object of class '<em>Access Pattern</em>'.
     */
    AccessPattern createAccessPattern();

    /**
     * Returns the package supported by this factory.
     * @return the package supported by this factory.
     */
    DataAccessPackage getDataAccessPackage();

}

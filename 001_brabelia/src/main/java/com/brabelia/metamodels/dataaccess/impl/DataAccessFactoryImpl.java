/*
 * Creates instances of the data-access metaclasses. create reads the classifier ID of the given
 * EClass and hands off to a typed create method, each of which builds the matching implementation
 * class from this package with no further setup. An EClass whose ID matches none of the eleven
 * cases raises IllegalArgumentException. getDataAccessPackage returns the package attached to this
 * factory, while the static getPackage returns the package singleton directly.
 */
package com.brabelia.metamodels.dataaccess.impl;

import com.brabelia.metamodels.dataaccess.AccessPattern;
import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.metamodels.dataaccess.DataAccessFactory;
import com.brabelia.metamodels.dataaccess.DataAccessPackage;
import com.brabelia.metamodels.dataaccess.Element;
import com.brabelia.metamodels.dataaccess.ForeignKey;
import com.brabelia.metamodels.dataaccess.Group;
import com.brabelia.metamodels.dataaccess.Index;
import com.brabelia.metamodels.dataaccess.PrimaryKey;
import com.brabelia.metamodels.dataaccess.Procedure;
import com.brabelia.metamodels.dataaccess.ProcedureParameter;
import com.brabelia.metamodels.dataaccess.ProcedureResult;
import com.brabelia.metamodels.dataaccess.UniqueConstraint;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model <b>Factory</b>. <!-- end-user-doc -->
 */
public class DataAccessFactoryImpl extends EFactoryImpl implements DataAccessFactory {

    /**
     * @param eClass
     * @return EObject
     */
    public EObject create( EClass eClass ) {
        // The switch uses the classifier ID, so the EClass passed in is expected to come from
        // DataAccessPackage.
        switch (eClass.getClassifierID()) {
            case DataAccessPackage.CATEGORY: {
                // Goes through the typed method rather than calling the constructor directly, so
                // create and createCategory always build the same class.
                return createCategory();
            }
            case DataAccessPackage.GROUP: {
                return createGroup();
            }
            case DataAccessPackage.ELEMENT: {
                return createElement();
            }
            case DataAccessPackage.PROCEDURE: {
                return createProcedure();
            }
            case DataAccessPackage.INDEX: {
                return createIndex();
            }
            case DataAccessPackage.PRIMARY_KEY: {
                return createPrimaryKey();
            }
            case DataAccessPackage.UNIQUE_CONSTRAINT: {
                return createUniqueConstraint();
            }
            case DataAccessPackage.PROCEDURE_PARAMETER: {
                return createProcedureParameter();
            }
            case DataAccessPackage.FOREIGN_KEY: {
                return createForeignKey();
            }
            case DataAccessPackage.PROCEDURE_RESULT: {
                return createProcedureResult();
            }
            case DataAccessPackage.ACCESS_PATTERN: {
                return createAccessPattern();
            }
            default:
                // For example, an EClass named "Foo" produces the message "The class 'Foo' is not
                // a valid classifier".
                throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
        }
    }

    /**
     * @return Category
     */
    public Category createCategory() {
        // A new CategoryImpl has no container, null names and no lists yet. Each list is created
        // on first access through its getter.
        CategoryImpl category = new CategoryImpl();
        return category;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createGroup()
     */
    public Group createGroup() {
        // The implementation constructors are called from here because they are protected. That
        // keeps object creation inside this package.
        GroupImpl group = new GroupImpl();
        return group;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createElement()
     */
    public Element createElement() {
        ElementImpl element = new ElementImpl();
        return element;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createProcedure()
     */
    public Procedure createProcedure() {
        ProcedureImpl procedure = new ProcedureImpl();
        return procedure;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createIndex()
     */
    public Index createIndex() {
        IndexImpl index = new IndexImpl();
        return index;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createPrimaryKey()
     */
    public PrimaryKey createPrimaryKey() {
        PrimaryKeyImpl primaryKey = new PrimaryKeyImpl();
        return primaryKey;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createUniqueConstraint()
     */
    public UniqueConstraint createUniqueConstraint() {
        UniqueConstraintImpl uniqueConstraint = new UniqueConstraintImpl();
        return uniqueConstraint;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createProcedureParameter()
     */
    public ProcedureParameter createProcedureParameter() {
        ProcedureParameterImpl procedureParameter = new ProcedureParameterImpl();
        return procedureParameter;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createForeignKey()
     */
    public ForeignKey createForeignKey() {
        ForeignKeyImpl foreignKey = new ForeignKeyImpl();
        return foreignKey;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createProcedureResult()
     */
    public ProcedureResult createProcedureResult() {
        ProcedureResultImpl procedureResult = new ProcedureResultImpl();
        return procedureResult;
    }

    /**
     * @see com.brabelia.metamodels.dataaccess.DataAccessFactory#createAccessPattern()
     */
    public AccessPattern createAccessPattern() {
        // Builds the data-access AccessPatternImpl rather than the relational one, so the object's
        // eClass is the data-access AccessPattern and its reflective calls use DataAccessPackage
        // IDs.
        AccessPatternImpl accessPattern = new AccessPatternImpl();
        return accessPattern;
    }

    /**
     * @return DataAccessPackage
     */
    public DataAccessPackage getDataAccessPackage() {
        // The cast throws a ClassCastException if the factory's package is not a
        // DataAccessPackage.
        return (DataAccessPackage)getEPackage();
    }

    /**
     * @return DataAccessPackage
     */
    public static DataAccessPackage getPackage() {
        // Static, so it can be called without a factory instance. It returns eINSTANCE rather than
        // this factory's own package reference.
        return DataAccessPackage.eINSTANCE;
    }

}

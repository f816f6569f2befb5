package com.brabelia.metamodels.dataaccess.util;

import com.brabelia.metamodels.dataaccess.AccessPattern;
import com.brabelia.metamodels.dataaccess.Category;
import com.brabelia.metamodels.dataaccess.DataAccessEntity;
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
import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.ColumnSet;
import com.brabelia.metamodels.relational.RelationalEntity;
import com.brabelia.metamodels.relational.Relationship;
import com.brabelia.metamodels.relational.Table;
import com.brabelia.metamodels.relational.UniqueKey;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Switch </b> for the model's inheritance hierarchy. It supports the
 * call {@link #doSwitch(EObject) doSwitch(object)} to invoke the
 * <code>caseXXX</code> method for each class of the model, starting with the
 * actual class of the object and proceeding up the inheritance hierarchy until
 * a non-null result is returned, which is the result of the switch. <!--
 * begin-user-doc --> <!-- end-user-doc -->
 * 
 */
public class DataAccessSwitch {

    /**
     * The cached model package. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     */
    protected static DataAccessPackage modelPackage;

    /**
     * Creates an instance of the switch. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * 
     */
    public DataAccessSwitch() {
        // This uses the same static caching as the adapter factory: the first instance sets the
        // package for all.
        if (modelPackage == null) {
            modelPackage = DataAccessPackage.eINSTANCE;
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null value. It delegates to
     * {@link #doSwitch(EClass,EObject) doSwitch} with the object's class.
     * <!-- end-user-doc --> <!-- end-user-doc -->
     * 
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     */
    public Object doSwitch( EObject theEObject ) {
        // A null object fails here with a NullPointerException.
        return doSwitch(theEObject.eClass(), theEObject);
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null value. If the class belongs to this
     * package it calls {@link #doSwitch(int,EObject) doSwitch}; otherwise it tries the first super type, and finally
     * {@link #defaultCase defaultCase}.
     * <!-- end-user-doc --> <!-- end-user-doc -->
     * 
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     */
    protected Object doSwitch( EClass theEClass,
                               EObject theEObject ) {
        // This is an identity comparison. Only a class contained directly in the cached package is
        // dispatched by classifier ID.
        if (theEClass.eContainer() == modelPackage) {
            return doSwitch(theEClass.getClassifierID(), theEObject);
        } else {
            // Only the first super type is followed. For a class from another package, a data
            // access case reachable only through a later super type is never tried.
            final List eSuperTypes = theEClass.getESuperTypes();
            // A class with no super types goes straight to defaultCase.
            return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch((EClass)eSuperTypes.get(0), theEObject);
        }
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null value. If none does, then
     * {@link #defaultCase defaultCase} is called.
     * <!-- end-user-doc --> <!-- end-user-doc -->
     * 
     * @return the first non-null result returned by a <code>caseXXX</code> call.
     */
    protected Object doSwitch( int classifierID,
                               EObject theEObject ) {
        // Classifier IDs of the data access package, in declaration order
        switch (classifierID) {
            // Each branch casts to the class of the ID it handles. If the package's classifier IDs
            // shift, the cast can fail with a ClassCastException.
            case 0: {
                Category category = (Category)theEObject;
                Object result = caseCategory(category);
                // Category has a single typed fallback, DataAccessEntity, and never reaches a
                // relational case.
                if (result == null) result = caseDataAccessEntity(category);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 1: {
                Group group = (Group)theEObject;
                Object result = caseGroup(group);
                // The chain runs from the most specific relational class to the most general, and
                // the first non-null result ends it.
                if (result == null) result = caseBaseTable(group);
                if (result == null) result = caseTable(group);
                if (result == null) result = caseColumnSet(group);
                if (result == null) result = caseRelationalEntity(group);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 2: {
                Element element = (Element)theEObject;
                Object result = caseElement(element);
                // Element maps onto Column before the shared RelationalEntity case.
                if (result == null) result = caseColumn(element);
                if (result == null) result = caseRelationalEntity(element);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 3: {
                Procedure procedure = (Procedure)theEObject;
                Object result = caseProcedure(procedure);
                // The data access case runs before its relational namesake, so it can override the
                // relational result.
                if (result == null) result = caseRelational_Procedure(procedure);
                if (result == null) result = caseRelationalEntity(procedure);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 4: {
                Index index = (Index)theEObject;
                Object result = caseIndex(index);
                // As with Procedure, the relational namesake comes second and the shared entity
                // case last.
                if (result == null) result = caseRelational_Index(index);
                if (result == null) result = caseRelationalEntity(index);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 5: {
                DataAccessEntity dataAccessEntity = (DataAccessEntity)theEObject;
                // A plain DataAccessEntity gets no relational case at all.
                Object result = caseDataAccessEntity(dataAccessEntity);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 6: {
                PrimaryKey primaryKey = (PrimaryKey)theEObject;
                Object result = casePrimaryKey(primaryKey);
                if (result == null) result = caseRelational_PrimaryKey(primaryKey);
                // caseUniqueKey is shared with the UniqueConstraint branch, so a result there
                // serves both key kinds.
                if (result == null) result = caseUniqueKey(primaryKey);
                if (result == null) result = caseRelationalEntity(primaryKey);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 7: {
                UniqueConstraint uniqueConstraint = (UniqueConstraint)theEObject;
                Object result = caseUniqueConstraint(uniqueConstraint);
                if (result == null) result = caseRelational_UniqueConstraint(uniqueConstraint);
                // This is the same UniqueKey step as in the PrimaryKey branch.
                if (result == null) result = caseUniqueKey(uniqueConstraint);
                if (result == null) result = caseRelationalEntity(uniqueConstraint);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 8: {
                ProcedureParameter procedureParameter = (ProcedureParameter)theEObject;
                Object result = caseProcedureParameter(procedureParameter);
                if (result == null) result = caseRelational_ProcedureParameter(procedureParameter);
                if (result == null) result = caseRelationalEntity(procedureParameter);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 9: {
                ForeignKey foreignKey = (ForeignKey)theEObject;
                Object result = caseForeignKey(foreignKey);
                if (result == null) result = caseRelational_ForeignKey(foreignKey);
                // Relationship sits between the relational ForeignKey case and RelationalEntity.
                if (result == null) result = caseRelationship(foreignKey);
                if (result == null) result = caseRelationalEntity(foreignKey);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 10: {
                ProcedureResult procedureResult = (ProcedureResult)theEObject;
                Object result = caseProcedureResult(procedureResult);
                if (result == null) result = caseRelational_ProcedureResult(procedureResult);
                // ProcedureResult shares the ColumnSet case with Group.
                if (result == null) result = caseColumnSet(procedureResult);
                if (result == null) result = caseRelationalEntity(procedureResult);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 11: {
                AccessPattern accessPattern = (AccessPattern)theEObject;
                Object result = caseAccessPattern(accessPattern);
                // AccessPattern has no intermediate relational case before RelationalEntity.
                if (result == null) result = caseRelational_AccessPattern(accessPattern);
                if (result == null) result = caseRelationalEntity(accessPattern);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            default:
                // An ID outside 0 to 11 still yields defaultCase rather than an error.
                return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.Category <em>Category</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Category</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseCategory( Category object ) {
        // The switch calls this only for classifier 0. A non-null value here skips
        // caseDataAccessEntity.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.Group <em>Group</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Group</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseGroup( Group object ) {
        // Called only for classifier 1. A non-null value skips all four relational cases of the
        // Group chain.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.Element <em>Element</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Element</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseElement( Element object ) {
        // Called only for classifier 2, ahead of caseColumn.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.Procedure <em>Procedure</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Procedure</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseProcedure( Procedure object ) {
        // Called only for classifier 3, ahead of caseRelational_Procedure.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.Index <em>Index</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Index</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseIndex( Index object ) {
        // Called only for classifier 4, ahead of caseRelational_Index.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.DataAccessEntity <em>Entity</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Entity</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseDataAccessEntity( DataAccessEntity object ) {
        // Called for classifier 5, and as the only typed fallback for classifier 0.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.PrimaryKey <em>Primary Key</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Primary Key</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object casePrimaryKey( PrimaryKey object ) {
        // Called only for classifier 6, ahead of caseRelational_PrimaryKey and caseUniqueKey.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.UniqueConstraint <em>Unique Constraint</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Unique Constraint</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseUniqueConstraint( UniqueConstraint object ) {
        // Called only for classifier 7, ahead of caseRelational_UniqueConstraint and
        // caseUniqueKey.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.ProcedureParameter <em>Procedure Parameter</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Procedure Parameter</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseProcedureParameter( ProcedureParameter object ) {
        // Called only for classifier 8, ahead of caseRelational_ProcedureParameter.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.ForeignKey <em>Foreign Key</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Foreign Key</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseForeignKey( ForeignKey object ) {
        // Called only for classifier 9, ahead of caseRelational_ForeignKey and caseRelationship.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.ProcedureResult <em>Procedure Result</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Procedure Result</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseProcedureResult( ProcedureResult object ) {
        // Called only for classifier 10, ahead of caseRelational_ProcedureResult and
        // caseColumnSet.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.dataaccess.AccessPattern <em>Access Pattern</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Access Pattern</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseAccessPattern( AccessPattern object ) {
        // Called only for classifier 11, ahead of caseRelational_AccessPattern.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.RelationalEntity <em>Entity</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Entity</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelationalEntity( RelationalEntity object ) {
        // This is the last typed case for classifiers 1 to 4 and 6 to 11. It is never called for 0
        // or 5.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.ColumnSet <em>Column Set</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Column Set</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseColumnSet( ColumnSet object ) {
        // Called for classifier 1 after caseTable, and for classifier 10 after
        // caseRelational_ProcedureResult.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.Table <em>Table</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Table</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseTable( Table object ) {
        // Called only for classifier 1, between caseBaseTable and caseColumnSet.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.BaseTable <em>Base Table</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Base Table</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseBaseTable( BaseTable object ) {
        // Called only for classifier 1, right after caseGroup.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.Column <em>Column</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Column</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseColumn( Column object ) {
        // Called only for classifier 2, right after caseElement.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.Procedure <em>Procedure</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Procedure</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_Procedure( com.brabelia.metamodels.relational.Procedure object ) {
        // Called only for classifier 3, between caseProcedure and caseRelationalEntity.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.Index <em>Index</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Index</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_Index( com.brabelia.metamodels.relational.Index object ) {
        // Called only for classifier 4, between caseIndex and caseRelationalEntity.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.UniqueKey <em>Unique Key</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Unique Key</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseUniqueKey( UniqueKey object ) {
        // Called for classifiers 6 and 7, after their relational key cases and before
        // caseRelationalEntity.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.PrimaryKey <em>Primary Key</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Primary Key</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_PrimaryKey( com.brabelia.metamodels.relational.PrimaryKey object ) {
        // Called only for classifier 6, right after casePrimaryKey.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.UniqueConstraint <em>Unique Constraint</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Unique Constraint</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_UniqueConstraint( com.brabelia.metamodels.relational.UniqueConstraint object ) {
        // Called only for classifier 7, right after caseUniqueConstraint.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.ProcedureParameter <em>Procedure Parameter</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Procedure Parameter</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_ProcedureParameter( com.brabelia.metamodels.relational.ProcedureParameter object ) {
        // Called only for classifier 8, between caseProcedureParameter and caseRelationalEntity.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.Relationship <em>Relationship</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Relationship</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelationship( Relationship object ) {
        // Called only for classifier 9, after caseRelational_ForeignKey.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.ForeignKey <em>Foreign Key</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Foreign Key</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_ForeignKey( com.brabelia.metamodels.relational.ForeignKey object ) {
        // Called only for classifier 9, right after caseForeignKey.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.ProcedureResult <em>Procedure Result</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Procedure Result</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_ProcedureResult( com.brabelia.metamodels.relational.ProcedureResult object ) {
        // Called only for classifier 10, before caseColumnSet.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '{@link com.brabelia.metamodels.relational.AccessPattern <em>Access Pattern</em>}'.
     * <!-- begin-user-doc --> This implementation returns null; returning a non-null result will terminate the switch. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Access Pattern</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object caseRelational_AccessPattern( com.brabelia.metamodels.relational.AccessPattern object ) {
        // Called only for classifier 11, between caseAccessPattern and caseRelationalEntity.
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'. <!-- begin-user-doc --> This
     * implementation returns null; returning a non-null result will terminate the switch, but this is the last case anyway. <!--
     * end-user-doc -->
     * 
     * @param object
     *        the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject) doSwitch(org.eclipse.emf.ecore.EObject)
     *      <!-- begin-user-doc --> <!-- end-user-doc -->
     */
    public Object defaultCase( EObject object ) {
        // This ends every chain, including classes outside this package and unknown IDs.
        // DataAccessAdapterFactory overrides it to call createEObjectAdapter.
        return null;
    }

} // DataAccessSwitch

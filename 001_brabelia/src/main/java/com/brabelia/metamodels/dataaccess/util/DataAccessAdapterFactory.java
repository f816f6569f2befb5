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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The Adapter Factory for the model. It provides an adapter
 * <code>createXXX</code> method for each class of the model. <!--
 * begin-user-doc --> <!-- end-user-doc -->
 * 
 */
public class DataAccessAdapterFactory extends AdapterFactoryImpl {

	/**
	 * The cached model package. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	protected static DataAccessPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 */
	public DataAccessAdapterFactory() {
		// The package is held in a static field that only the first instance sets; all instances
		// share it.
		if (modelPackage == null) {
			modelPackage = DataAccessPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> This implementation returns <code>true</code> if
	 * the object is either the model's package or is an instance object of the
	 * model. <!-- end-user-doc -->
	 * 
	 * @return whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public boolean isFactoryForType(Object object) {
		// The package object itself also counts as a type this factory serves.
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			// Only objects whose class belongs to this package qualify. An instance of a
			// relational class is rejected here, even though the switch has relational cases.
			return ((EObject) object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch the delegates to the <code>createXXX</code> methods. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 */
	protected DataAccessSwitch modelSwitch = new DataAccessSwitch() {
		// Each case hands off to the matching create method. A null result makes the switch try
		// the next, more general case for the same object, so overriding one create method covers
		// every class that falls through to it.
		public Object caseCategory(Category object) {
			return createCategoryAdapter();
		}

		public Object caseGroup(Group object) {
			return createGroupAdapter();
		}

		public Object caseElement(Element object) {
			return createElementAdapter();
		}

		public Object caseProcedure(Procedure object) {
			return createProcedureAdapter();
		}

		public Object caseIndex(Index object) {
			return createIndexAdapter();
		}

		public Object caseDataAccessEntity(DataAccessEntity object) {
			return createDataAccessEntityAdapter();
		}

		public Object casePrimaryKey(PrimaryKey object) {
			return createPrimaryKeyAdapter();
		}

		public Object caseUniqueConstraint(UniqueConstraint object) {
			return createUniqueConstraintAdapter();
		}

		public Object caseProcedureParameter(ProcedureParameter object) {
			return createProcedureParameterAdapter();
		}

		public Object caseForeignKey(ForeignKey object) {
			return createForeignKeyAdapter();
		}

		public Object caseProcedureResult(ProcedureResult object) {
			return createProcedureResultAdapter();
		}

		public Object caseAccessPattern(AccessPattern object) {
			return createAccessPatternAdapter();
		}

		// Reached as the last typed case for every data access class except Category and
		// DataAccessEntity.
		public Object caseRelationalEntity(RelationalEntity object) {
			return createRelationalEntityAdapter();
		}

		public Object caseColumnSet(ColumnSet object) {
			return createColumnSetAdapter();
		}

		public Object caseTable(Table object) {
			return createTableAdapter();
		}

		public Object caseBaseTable(BaseTable object) {
			return createBaseTableAdapter();
		}

		public Object caseColumn(Column object) {
			return createColumnAdapter();
		}

		public Object caseRelational_Procedure(
				com.brabelia.metamodels.relational.Procedure object) {
			return createRelational_ProcedureAdapter();
		}

		public Object caseRelational_Index(
				com.brabelia.metamodels.relational.Index object) {
			return createRelational_IndexAdapter();
		}

		public Object caseUniqueKey(UniqueKey object) {
			return createUniqueKeyAdapter();
		}

		public Object caseRelational_PrimaryKey(
				com.brabelia.metamodels.relational.PrimaryKey object) {
			return createRelational_PrimaryKeyAdapter();
		}

		public Object caseRelational_UniqueConstraint(
				com.brabelia.metamodels.relational.UniqueConstraint object) {
			return createRelational_UniqueConstraintAdapter();
		}

		public Object caseRelational_ProcedureParameter(
				com.brabelia.metamodels.relational.ProcedureParameter object) {
			return createRelational_ProcedureParameterAdapter();
		}

		public Object caseRelationship(Relationship object) {
			return createRelationshipAdapter();
		}

		public Object caseRelational_ForeignKey(
				com.brabelia.metamodels.relational.ForeignKey object) {
			return createRelational_ForeignKeyAdapter();
		}

		public Object caseRelational_ProcedureResult(
				com.brabelia.metamodels.relational.ProcedureResult object) {
			return createRelational_ProcedureResultAdapter();
		}

		public Object caseRelational_AccessPattern(
				com.brabelia.metamodels.relational.AccessPattern object) {
			return createRelational_AccessPatternAdapter();
		}

		// Reached when no typed case returns an adapter. createEObjectAdapter also returns null,
		// so createAdapter then yields null.
		public Object defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @param target
	 *            the object to adapt.
	 * @return the adapter for the <code>target</code>. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public Adapter createAdapter(Notifier target) {
		// The target must be an EObject; any other Notifier fails the cast with a
		// ClassCastException. While none of the create methods is overridden, the result is always
		// null.
		return (Adapter) modelSwitch.doSwitch((EObject) target);
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.Category <em>Category</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.Category
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createCategoryAdapter() {
		// When this is null, a Category falls back to createDataAccessEntityAdapter and then
		// createEObjectAdapter. It never reaches a relational create method.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.Group <em>Group</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.Group
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createGroupAdapter() {
		// When this is null, a Group falls back through the BaseTable, Table, ColumnSet and
		// RelationalEntity adapters in that order, then to createEObjectAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.Element <em>Element</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.Element
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createElementAdapter() {
		// When this is null, an Element falls back to the Column adapter, then the
		// RelationalEntity adapter, then createEObjectAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.Procedure <em>Procedure</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.Procedure
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createProcedureAdapter() {
		// When this is null, a Procedure falls back to createRelational_ProcedureAdapter, then the
		// RelationalEntity adapter, then createEObjectAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.Index <em>Index</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.Index
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createIndexAdapter() {
		// When this is null, an Index falls back to createRelational_IndexAdapter, then the
		// RelationalEntity adapter, then createEObjectAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.DataAccessEntity <em>Entity</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.DataAccessEntity
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createDataAccessEntityAdapter() {
		// Reached for a plain DataAccessEntity and as the only typed fallback for Category. Both
		// then go straight to createEObjectAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.PrimaryKey <em>Primary Key</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.PrimaryKey
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createPrimaryKeyAdapter() {
		// When this is null, a PrimaryKey falls back to createRelational_PrimaryKeyAdapter,
		// createUniqueKeyAdapter and createRelationalEntityAdapter, in that order.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.UniqueConstraint <em>Unique Constraint</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.UniqueConstraint
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createUniqueConstraintAdapter() {
		// When this is null, a UniqueConstraint falls back to
		// createRelational_UniqueConstraintAdapter, createUniqueKeyAdapter and
		// createRelationalEntityAdapter, in that order.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.ProcedureParameter <em>Procedure Parameter</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.ProcedureParameter
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createProcedureParameterAdapter() {
		// When this is null, a ProcedureParameter falls back to
		// createRelational_ProcedureParameterAdapter, then the RelationalEntity adapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.ForeignKey <em>Foreign Key</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.ForeignKey
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createForeignKeyAdapter() {
		// When this is null, a ForeignKey falls back to createRelational_ForeignKeyAdapter,
		// createRelationshipAdapter and createRelationalEntityAdapter, in that order.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.ProcedureResult <em>Procedure Result</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.ProcedureResult
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createProcedureResultAdapter() {
		// When this is null, a ProcedureResult falls back to
		// createRelational_ProcedureResultAdapter, createColumnSetAdapter and
		// createRelationalEntityAdapter, in that order.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.dataaccess.AccessPattern <em>Access Pattern</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.dataaccess.AccessPattern
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createAccessPatternAdapter() {
		// When this is null, an AccessPattern falls back to createRelational_AccessPatternAdapter,
		// then the RelationalEntity adapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.RelationalEntity <em>Entity</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.RelationalEntity
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelationalEntityAdapter() {
		// This is the shared fallback for ten data access classes. Returning an adapter here
		// covers all of them unless a more specific create method answers first.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.ColumnSet <em>Column Set</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.ColumnSet
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createColumnSetAdapter() {
		// The switch reaches this for a Group after the Table adapter, and for a ProcedureResult
		// after its relational result adapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.Table <em>Table</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.Table
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createTableAdapter() {
		// The switch reaches this only for a Group, after the BaseTable adapter and before the
		// ColumnSet adapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.BaseTable <em>Base Table</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.BaseTable
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createBaseTableAdapter() {
		// The switch reaches this only for a Group, right after createGroupAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.Column <em>Column</em>}'. <!--
	 * begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance
	 * will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.Column
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createColumnAdapter() {
		// The switch reaches this only for an Element, right after createElementAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.Procedure <em>Procedure</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.Procedure
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_ProcedureAdapter() {
		// The switch reaches this only for a data access Procedure, after createProcedureAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.Index <em>Index</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.Index
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_IndexAdapter() {
		// The switch reaches this only for a data access Index, after createIndexAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.UniqueKey <em>Unique Key</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.UniqueKey
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createUniqueKeyAdapter() {
		// The switch reaches this for both PrimaryKey and UniqueConstraint, after their relational
		// key adapters, so one adapter here serves both key kinds.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.PrimaryKey <em>Primary Key</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.PrimaryKey
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_PrimaryKeyAdapter() {
		// The switch reaches this only for a data access PrimaryKey, after
		// createPrimaryKeyAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.UniqueConstraint <em>Unique Constraint</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.UniqueConstraint
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_UniqueConstraintAdapter() {
		// The switch reaches this only for a data access UniqueConstraint, after
		// createUniqueConstraintAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.ProcedureParameter <em>Procedure Parameter</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.ProcedureParameter
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_ProcedureParameterAdapter() {
		// The switch reaches this only for a data access ProcedureParameter, after
		// createProcedureParameterAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.Relationship <em>Relationship</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.Relationship
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelationshipAdapter() {
		// The switch reaches this only for a data access ForeignKey, after its relational foreign
		// key adapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.ForeignKey <em>Foreign Key</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.ForeignKey
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_ForeignKeyAdapter() {
		// The switch reaches this only for a data access ForeignKey, after
		// createForeignKeyAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.ProcedureResult <em>Procedure Result</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.ProcedureResult
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_ProcedureResultAdapter() {
		// The switch reaches this only for a data access ProcedureResult, before the ColumnSet
		// adapter.
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.brabelia.metamodels.relational.AccessPattern <em>Access Pattern</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will
	 * catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.brabelia.metamodels.relational.AccessPattern
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createRelational_AccessPatternAdapter() {
		// The switch reaches this only for a data access AccessPattern, after
		// createAccessPatternAdapter.
		return null;
	}

	/**
	 * Creates a new adapter for the default case. <!-- begin-user-doc --> This
	 * default implementation returns null. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	public Adapter createEObjectAdapter() {
		// This is the last step for every object. Whatever it returns is what createAdapter hands
		// back when nothing earlier answered.
		return null;
	}

}// DataAccessAdapterFactory

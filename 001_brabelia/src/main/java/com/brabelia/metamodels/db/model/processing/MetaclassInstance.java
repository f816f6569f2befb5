package com.brabelia.metamodels.db.model.processing;

import com.brabelia.common.types.TransformationException;
import com.brabelia.core.util.StringUtil;
import com.brabelia.metamodels.db.model.DBModelPlugin;
import com.brabelia.metamodels.db.model.component.request.MetabaseRepositoryShredderComponentRequest;
import com.brabelia.metamodels.db.model.processing.helper.ObjectToDBMappingHelper;
import com.brabelia.metamodels.db.model.util.TypeMapping;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * Holds one row of insert data for a metaclass instance: ID columns, then one slot per feature,
 * then the transaction ID. The SQL type array from getSQLTypesForValues follows the same order.
 */
public class MetaclassInstance {
	private static final String BOOLEAN_CHAR_VALUE_TRUE = "1"; //$NON-NLS-1$
	private static final String BOOLEAN_CHAR_VALUE_FALSE = "0"; //$NON-NLS-1$
	/**
	 * Types for the leading ID columns, in order. getInsertData puts idData first, so idData must
	 * have exactly this many values in this order.
	 */
	public static final int[] ID_COL_TYPES = {Types.VARCHAR,Types.INTEGER,Types.INTEGER,Types.VARCHAR};
	private static final int TXN_ID_COL_SQL_TYPE = Types.INTEGER;

    /**
     *  Map (key is feature ID - Long) (value is the last index at which a reference
     * 		value was inserted; no entry if a value was not yet inserted)
     */
	final Map referenceFeatureIdToPosition = new HashMap();

	final String metaclassURI;
	final String statement;
	List featureValueData;
	final ObjectToDBMappingHelper helper;
	final List idData;
	final long txnID;
	final long metaclassID;
	int[] sqlTypes;
	final MetabaseRepositoryShredderComponentRequest request;

	public MetaclassInstance(List idData, String metaclassURI, String statement, ObjectToDBMappingHelper helper, long metaclassID, MetabaseRepositoryShredderComponentRequest request){
		this.metaclassURI = metaclassURI;
		this.statement = statement;
		this.helper = helper;
		this.idData = idData;
		this.txnID = request.getTransactionID();
		this.metaclassID = metaclassID;
		this.request = request;
		// This must run last, because it calls setFeatureValue for default values and that needs
		// helper, metaclassURI and request already assigned.
		setupFeaturesList();
	}

	/**
	 * Stores a feature value at the helper's insert position. If no position is known, a warning
	 * is logged and the value is dropped. A later call for the same feature overwrites the earlier
	 * value.
	 */
	public void setFeatureValue(String featureURI, Object featureValue) {
		int index = helper.getFeatureValueInsertPosition(featureURI);

		if (index < 0) {
			Object[] params = new Object[]{featureURI};
			String errorMessage = DBModelPlugin.Util.getString("XMIModelProcessorHandler.Unable_to_get_the_insert_position_for_the_feature_URI__{0}_10", params); //$NON-NLS-1$
			DBModelPlugin.Util.log(IStatus.WARNING, errorMessage);
			request.addWarningStatus(errorMessage, null);
			return;			
		}
		
		// The index is assumed to fall within the feature list that setupFeaturesList built for
		// this metaclass.
		int sqlType = sqlTypes[index];
        if (featureValue != null) {
            //check if it is an enum
            String featureValueTypeURI = helper.getEnumTypeForFeatureURI(featureURI);
            if( featureValueTypeURI != null ) {
                //this is an enum so map the literal to the enum value
                Integer enumValue = helper.getIntValueForEnum(featureValueTypeURI, featureValue.toString());
                // If the literal is not found, the original value is kept and goes through the
                // normal type transform.
                if( enumValue != null ) {
                    featureValue = enumValue;
                }
            }
        }
        
        int maxValueLength = helper.getMaxDataValueSizeForFeature(featureURI);
		//a CHAR column of length 1 holds a boolean, so store it as "1" or "0"
		if (sqlType == Types.CHAR  && maxValueLength == 1 && featureValue != null){
			// A null value skips this mapping and is stored as null. Any string other than "true"
			// (any case) is stored as "0".
			Boolean booleanValue = Boolean.valueOf(featureValue.toString());
			if (booleanValue.booleanValue()){
                featureValue = BOOLEAN_CHAR_VALUE_TRUE;
			} else {
                featureValue = BOOLEAN_CHAR_VALUE_FALSE;
			}
		}
        Object transformedValue = null;

		//transform the object type based on the SQL type
		try {
			transformedValue = TypeMapping.transform(featureValue, sqlType);
		} catch (TransformationException e) {
			// When the transform fails, the raw value is stored and a warning is recorded, so the
			// row is still inserted.
			transformedValue = featureValue;
			Object[] params = new Object[]{featureValue, new Long(sqlType), featureURI };
			String errorMessage = DBModelPlugin.Util.getString("XMIModelProcessorHandler.Unable_to_transform_the_value_{0}_into_the_Sql_type_{1}_for_the_insert_data_for_feature_of_type_{2}_1",params); //$NON-NLS-1$
			request.addWarningStatus(errorMessage, e);
			DBModelPlugin.Util.log(IStatus.WARNING, errorMessage);
		}

		//	Java string is unbounded, so check for String and truncate if necessary
		if (sqlType == Types.VARCHAR || sqlType == Types.CLOB) {
			// only if the value is not null
			if (transformedValue != null) {
                String stringValue = transformedValue.toString();
                // Applies only to VARCHAR and CLOB. For example, a 12-character value with a max
                // length of 10 is cut to 10 characters and a warning is logged.
                if (stringValue.length() > maxValueLength) {
                    transformedValue = StringUtil.truncString(stringValue, maxValueLength);
                    Object[] params = new Object[]{featureURI, stringValue, transformedValue};
                    String warningMessage = DBModelPlugin.Util.getString("XMIModelProcessorHandler.String_value_for_feature_{0}_too_large_for_column.__Original_value__{1}_Truncated_Value__{2}_1", params); //$NON-NLS-1$
                    DBModelPlugin.Util.log(IStatus.WARNING, warningMessage);
                    request.addWarningStatus(warningMessage, null);
                }
            }
		}
		featureValueData.set(index, transformedValue);
	}

	/**
	 * Get the position for the next value for the given reference feature ID.
	 * The reference may consist of multiple values so this method keeps track
	 * of the values inserted and their associated position relative to the feature
	 */
	public int getReferenceTypeFeaturePosition(Long featureId) {
		// Positions count 0, 1, 2 and so on, once per call for the same feature ID. The first call
		// returns 0.
		Object value = referenceFeatureIdToPosition.get(featureId);
		if( value != null ) {
			Integer position = (Integer) value;
            //increment the position and return it
			int newPosition = position.intValue() + 1;
			//put this update position into the map
            position = new Integer(newPosition);
			referenceFeatureIdToPosition.put(featureId, position);
			return newPosition;
		}
		//was not in map so insert this key and this is the first position (0)
		referenceFeatureIdToPosition.put(featureId, new Integer(0));
		return 0;
	}

	/**
	 * Size is ID columns + features + 1. The transaction ID always comes last, matching
	 * getSQLTypesForValues.
	 */
	public List getInsertData(){
		int idDataSize = idData.size();
		int featureValDataSize = featureValueData.size();
		List insertData = new ArrayList(idDataSize+featureValDataSize+1);
		insertData.addAll(idData);
		insertData.addAll(featureValueData);
		insertData.add(new Long(txnID));
		return insertData;
	}

	public String getMetaclassURI() {
		return metaclassURI;
	}

	public int[] getSQLTypesForValues() {
		// For example, 4 ID types and 3 features give an array of 8, with the transaction ID type
		// at index 7.
		int[] sqlTypesWIDTypes = new int[ID_COL_TYPES.length + sqlTypes.length+1];
		for( int i =0; i != ID_COL_TYPES.length; ++i ) {
			sqlTypesWIDTypes[i] = ID_COL_TYPES[i];
		}
		for( int i =0; i != sqlTypes.length; ++i ) {
			sqlTypesWIDTypes[i+ID_COL_TYPES.length] = sqlTypes[i];
		}
		//now add the transaction id type (the last position of the data list)
		sqlTypesWIDTypes[ID_COL_TYPES.length + sqlTypes.length] = TXN_ID_COL_SQL_TYPE;

		return sqlTypesWIDTypes;
	}

	public String getStatement() {
		return statement;
	}

	public List getIDData() {
		return idData;
	}

	public long getMetaclassID() {
		return metaclassID;
	}

	/**
	 * Every slot starts as null, so features without a value or default are inserted as null.
	 * sqlTypes is filled in feature order, so it must be complete before a default reaches
	 * setFeatureValue.
	 */
	protected void setupFeaturesList() {
		List featureURIs = helper.getFeatureURIsForMetaclassURI(metaclassURI);
		int numberOfFeatures = featureURIs.size();
		featureValueData = new ArrayList(numberOfFeatures);
		//add a null value for each featureValue
		List nullList = Collections.nCopies(numberOfFeatures,null);
		featureValueData.addAll(nullList);
		sqlTypes = new int[numberOfFeatures];
		Iterator iter = featureURIs.iterator();
		int i = 0;
		while (iter.hasNext()){
			String featureURI = (String) iter.next();
			Object defaultValue = helper.getDefaultValueForFeatureURI(featureURI);
			// The loop index i is assumed to match the helper's insert position for the same
			// feature.
			sqlTypes[i++] = helper.getJDBCSQLTypeForFeature(featureURI);
			// if default value exists, then set it as value when creating the feture list
			if (defaultValue != null){
				//must set the value so it is truncated or whatever else need to be done to set the value.
				//most important lookup the index of the feature
				int position = helper.getFeatureValueInsertPosition(featureURI);
				// The insert position is checked here so a specific warning can be given that no
				// default was set.
				if (position >= 0) {
					setFeatureValue(featureURI, defaultValue);
				}else {
					Object[] params = new Object[]{featureURI};
					String errorMessage =
                        new StringBuffer()
							.append(DBModelPlugin.Util.getString("XMIModelProcessorHandler.Unable_to_get_a_feature_position_value_for_the_feature_URI__{0}._1",params)) //$NON-NLS-1$
							.append(DBModelPlugin.Util.getString("XMIModelProcessorHandler._A_default_value_will_not_be_set_for_this_feature._2", params)).toString(); //$NON-NLS-1$
					DBModelPlugin.Util.log(IStatus.WARNING, errorMessage);
					request.addWarningStatus(errorMessage, null);
				}			    
			}
		}
	}
}

package com.brabelia.modeler.core.types;

import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDSimpleTypeDefinition;

/**
 * Answers questions about the datatypes that model objects refer to: XML Schema simple types and Ecore
 * data types.
 */
public class DatatypeManager {

    /**
     * The name of the datatype, or null for null or an object that is not a datatype.
     */
    public String getName(EObject type) {
        // A null type fails both instanceof tests and gives null.
        if (type instanceof XSDSimpleTypeDefinition) return ((XSDSimpleTypeDefinition)type).getName();
        return type instanceof EDataType ? ((EDataType)type).getName() : null;
    }

    /**
     * Whether the datatype holds characters: a simple type derived from xs:string, or a data type of
     * String or char values.
     */
    public boolean isCharacter(EObject type) {
        if (type instanceof XSDSimpleTypeDefinition) {
            // A simple type with no primitive type definition counts as not character.
            XSDSimpleTypeDefinition primitive = ((XSDSimpleTypeDefinition)type).getPrimitiveTypeDefinition();
            return primitive != null && "string".equals(primitive.getName()); //$NON-NLS-1$
        }
        Class instanceClass = type instanceof EDataType ? ((EDataType)type).getInstanceClass() : null;
        // Both char and Character count. A null type, or one that is not a datatype, gives a null
        // class and false.
        return instanceClass == String.class || instanceClass == char.class || instanceClass == Character.class;
    }
}

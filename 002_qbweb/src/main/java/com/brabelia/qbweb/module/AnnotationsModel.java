/*
 * Contract for a dataset and retrieving model that holds an Annotation array, plus the four column
 * names under which each annotation's fields are stored per row.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.RetrievingModel;
import com.brabelia.jdbc.api.Annotation;

public interface AnnotationsModel extends DatasetModel, RetrievingModel {
    
    void setAnnotations(Annotation[] annotations);
    Annotation[] getAnnotations();
    
    //static definitions for the annotations model column names
    String SEVERITY = "Severity";
    String RESOLUTION = "Resolution";
    String CATEGORY = "Category";
    String ANNOTATION = "Annotation";
    
}

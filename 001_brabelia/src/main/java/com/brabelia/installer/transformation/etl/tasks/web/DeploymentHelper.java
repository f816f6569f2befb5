/*
 * Turns a configuration XML element into a collection of DeploymentFile entries. create walks each
 * "File" child and requires a non-empty Name attribute and a non-empty property set. That set must
 * have non-empty source.file, relative.dest.file and relative.dest.dir values. Any missing piece
 * throws BrabeLiaException, so no partial collection is returned. The nested ElementNames
 * interfaces hold the element, attribute and property keys that create looks up.
 */
package com.brabelia.installer.transformation.etl.tasks.web;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.api.xml.ObjectArgumentAdapter;
import com.brabelia.installer.transformation.util.TransformUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Element;

public class DeploymentHelper implements ObjectArgumentAdapter {

    /**
     * Construct an adapter for the configuration XML that will be read.
     */
    public DeploymentHelper() {
    }
    
    /**
     * Returns an ArrayList of DeploymentFile in the order the File children appear. It always
     * holds at least one entry, because an element with no File children throws first.
     */
    public Object create(Element element) throws BrabeLiaException {
        // Collect the deployment file definitions ...
        Collection deployfiles = new ArrayList();
        
        List fileElements = element.getChildren(ElementNames.FILE_NAME);
        if ( fileElements == null || fileElements.isEmpty()) {
            throw new BrabeLiaException ("No Files defined");
        }
        
        Iterator iterator = fileElements.iterator();
        while ( iterator.hasNext() ) {
            Element e = (Element)iterator.next();
            // The Name attribute only becomes the entry's name; paths come from the child
            // properties read below.
            String name = e.getAttributeValue(ElementNames.Attributes.NAME);
            
            if (name == null || name.length() == 0) {
                throw new BrabeLiaException("Error processing files, no " + ElementNames.Attributes.NAME + " attribute found.");             //$NON-NLS-1$                    
            }
            
            DeploymentFile deploymentFile = new DeploymentFile(name);
            
            Properties props = TransformUtil.getElementProperties(e, null);
            if ( props == null || props.isEmpty()) {
                throw new BrabeLiaException("PrincipalTask Error: No properties defined for principal " + name); //$NON-NLS-1$    
            }
             
            String sourceFile = props.getProperty(ElementNames.PropertyNames.SOURCE_FILE);
            String destFile = props.getProperty(ElementNames.PropertyNames.DEST_FILE);
            String destDir = props.getProperty(ElementNames.PropertyNames.DEST_DIR);
            String unzipFile = props.getProperty(ElementNames.PropertyNames.UNZIP_FILE);

            if (sourceFile == null || sourceFile.length() == 0) {
                throw new BrabeLiaException("Error processing file " + name + ", no " + ElementNames.PropertyNames.SOURCE_FILE + " attribute found.");                     //$NON-NLS-1$                    
            }
            
            if (destFile == null || destFile.length() == 0) {
                throw new BrabeLiaException("Error processing file " + name + ", no " + ElementNames.PropertyNames.DEST_FILE + " attribute found.");                     //$NON-NLS-1$
            }

            if (destDir == null || destDir.length() == 0) {
                throw new BrabeLiaException("Error processing file " + name + ", no " + ElementNames.PropertyNames.DEST_DIR + " attribute found.");                     //$NON-NLS-1$
            }
            
            deploymentFile.sourceFile = sourceFile;
            deploymentFile.destFile = destFile;
            deploymentFile.destDir = destDir;
            // The flag is set only for the text "true" in any case: "TRUE" sets it, while "yes",
            // "1" or an absent property leave it false.
            if ( unzipFile != null  && unzipFile.equalsIgnoreCase(Boolean.TRUE.toString())) {
                deploymentFile.unzipFile = true;
            }
            
            // Names are not checked for duplicates, so two File elements with the same Name give
            // two entries.
            deployfiles.add(deploymentFile);
        }
                
        return deployfiles;
        

    }
    
    /**
     * Keys shared by create: the child element name, its attribute name and the property names
     * read from each child.
     */
    interface ElementNames {
        
        static final String FILE_NAME = "File"; //$NON-NLS-1$
        
        interface PropertyNames {
            static final String SOURCE_FILE = "source.file"; //$NON-NLS-1$
            /**
             * Both destination values are relative; InstallToTomcat joins them to each host
             * directory's absolute path.
             */
            static final String DEST_FILE = "relative.dest.file"; //$NON-NLS-1$
            static final String DEST_DIR = "relative.dest.dir"; //$NON-NLS-1$
            static final String UNZIP_FILE = "unzip.file"; //$NON-NLS-1$
        }

        interface Attributes {
            static final String NAME = "Name"; //$NON-NLS-1$
        }
    }


}

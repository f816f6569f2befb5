package com.brabelia.modeler.noplugin.relational.view;

import com.brabelia.modeler.noplugin.relational.RelationalModelerHelper;
import com.brabelia.repository.IShredderListener;
import com.brabelia.repository.exception.ShreddingException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.Resource;

public class MetaModelViewGeneratorQueue implements IShredderListener {
	
	private static final String MMR_PHYSICAL_MODEL_NAME = "Store.xmi"; //$NON-NLS-1$

	public static boolean generateImmediately = true;

	/** Shared by the shredder components of the VM, so that a later one generates what an earlier one queued. */
	private static List resources = new ArrayList();
	
	private MetamodelViewsGenerator gen;

	private Properties props;

	public MetaModelViewGeneratorQueue(Properties props) {
		this.props = props;
	}

	private void addMetaModelResource(Resource resrc) throws Exception {
		resources.add(resrc);
		generateQueuedViews();
	}

	/**
	 * Once generateImmediately is true, generates the views of the queued resources in arrival
	 * order, so views are still generated in the order metamodels were shredded.
	 */
	public void generateQueuedViews() throws Exception {
		while( generateImmediately && !resources.isEmpty()) {
			generateView((Resource)resources.remove(0));
		}
	}
	
	private synchronized void generateView( Resource resrc ) throws Exception {
		getGenerator().generateViewModel(resrc);
	}

	private MetamodelViewsGenerator getGenerator() throws Exception {
		if( gen == null ) {
			// Get the vdb file output directory
			String vdbPath = new Path(props.getProperty("shredder.systemVdb.path")).removeLastSegments(2).toOSString(); //$NON-NLS-1$
			String modelDirectory = vdbPath.length() > 0 ? vdbPath + "/models" : "models"; //$NON-NLS-1$ //$NON-NLS-2$
			String viewDirectory = vdbPath.length() > 0 ? vdbPath + "/views" : "views"; //$NON-NLS-1$ //$NON-NLS-2$
			// This must be set before the generator is built, so later generation finds the
			// built-in types under the models folder.
			RelationalModelerHelper.BUILTIN_TYPES_DIRECTORY = modelDirectory;
			
			MetamodelViewsGenerator newGen = new MetamodelViewsGenerator();
			newGen.setModelDirectory(viewDirectory);
			newGen.loadResource(new File(modelDirectory, MMR_PHYSICAL_MODEL_NAME).getPath());
			gen = newGen;

		}
		return gen;
	}

	/**
	 * Any failure, including lazy generator setup on the first call, reaches the caller wrapped in
	 * a ShreddingException.
	 */
	public void metamodelShredded(Resource metamodel) throws ShreddingException {
		try {
			addMetaModelResource(metamodel);
		} catch( Exception err ) {
			err.fillInStackTrace();
			throw new ShreddingException(err);
		}
	}

	
}

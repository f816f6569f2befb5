package com.brabelia.installer.transformation.etl.tasks.file;

import com.brabelia.api.exception.BrabeLiaException;
import com.brabelia.installer.transformation.apiimpl.BasicTask;

import java.io.File;
import java.util.Properties;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.taskdefs.Zip;

/**
 * Builds a zip or jar from a source directory by running Ant's tasks directly, outside any build
 * file.
 */
public class ZipTool extends BasicTask {

	public interface TYPES {
		public String ZIP="zip"; //$NON-NLS-1$
		public String JAR="jar"; //$NON-NLS-1$
	}
	
	public static final String TASK_TYPE="zip.type"; //$NON-NLS-1$
	public static final String DEST_FILE="destination"; //$NON-NLS-1$
	public static final String SOURCE_DIR="source"; //$NON-NLS-1$
	
	
	/** 
	 * Create a JAR or a ZIP file.
	 * @throws BrabeLiaException
	 */
	@Override
    protected void process() throws BrabeLiaException {

		logInfo("\n*********************************************");//$NON-NLS-1$
		logInfo("Performing tag substitution...");//$NON-NLS-1$
		Properties configProps = getProperties();
		
		String type = configProps.getProperty(TASK_TYPE);
		if (type == null || type.length()==0) {
			throw new BrabeLiaException("zip.type property was not specified");
		}
		String dest = configProps.getProperty(DEST_FILE);
		if (dest == null || dest.length()==0) {
			throw new BrabeLiaException("destination property was not specified");
		}
		String basedir = configProps.getProperty(SOURCE_DIR);
		if (basedir == null || basedir.length()==0) {
			throw new BrabeLiaException("source property was not specified");
		}
		try {
			// The type is matched case-insensitively against "zip" or "jar". Anything else throws
			// inside the try block.
			if (type.equalsIgnoreCase(TYPES.ZIP)) {
				performZip(basedir, dest);
			} else if (type.equalsIgnoreCase(TYPES.JAR)) {
				performJar(basedir, dest);
			} else {
				throw new BrabeLiaException("Invalid zip.type property.");
			}
		} catch (BrabeLiaException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new BrabeLiaException(t, "Could not build " + dest + " from " + basedir);
		}
		logInfo("Build War "+dest+" from "+basedir);//$NON-NLS-1$
		logInfo("\n*********************************************");//$NON-NLS-1$
	}

	/** 
	 * Perform the jarring of contents located at <code>base_dir</code> to <code>dest_file</code>
	 * @param base_dir Where the jar contents are.
	 * @param dest_file Name of the jar file.
	 * @throws BrabeLiaException
	 */
	protected void performJar(String base_dir, String dest_file) throws BrabeLiaException {
		File bfile = new File(base_dir);
		File dfile = new File(dest_file);
		if (dfile.exists()) {
			// The old archive is deleted first, so Ant builds a fresh one instead of updating the
			// existing archive. The delete result is not checked.
			dfile.delete();
		}
		Jar z = createJar(TYPES.JAR);
		z.setBasedir(bfile);
		z.setDestFile(dfile);
		z.execute();
	}

	/** 
	 * Perform the zipping of contents located at <code>base_dir</code> to <code>dest_file</code>
	 * @param base_dir Where the zip contents are.
	 * @param dest_file Name of the zip file.
	 * @throws BrabeLiaException
	 */
	protected void performZip(String base_dir, String dest_file) throws BrabeLiaException {
		File bfile = new File(base_dir);
		File dfile = new File(dest_file);
		if (dfile.exists()) {
			dfile.delete();
		}
		Zip z = createZip(TYPES.ZIP);
		z.setDestFile(dfile);
		z.setBasedir(bfile);
		z.execute();
	}
	
	/** 
	 * Create a Jar task bound to its own Ant project.
	 * @param typename
	 * @return Jar
	 */
	private Jar createJar(final String typename) {
		Jar z = new Jar() {
			{
				// Ant tasks need an initialized Project and an owning Target before execute().
				// Each call gets its own Project, so no state is shared between runs.
				Project proj = new Project();
				super.setProject(proj);
				proj.init();
				setTaskType(typename);
				setTaskName(typename);
				setOwningTarget(new Target());
			}
		};
		return z;
	}
	
	/** 
	 * Create a Zip task bound to its own Ant project.
	 * @param typename
	 * @return Zip
	 */
	private Zip createZip(final String typename) {
		Zip z = new Zip() {
			{
				Project proj = new Project();
				super.setProject(proj);
				proj.init();
				setTaskType(typename);
				setTaskName(typename);
				setOwningTarget(new Target());
			}
		};
		return z;
	}
	
}

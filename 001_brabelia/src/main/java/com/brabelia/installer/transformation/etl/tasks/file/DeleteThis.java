/*
 * An Ant Delete task set up to run standalone: it builds and initializes its own Project and sets
 * a task type, name and empty owning Target, so FileUtilTool can execute it directly.
 */
package com.brabelia.installer.transformation.etl.tasks.file;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Delete;

final class DeleteThis extends Delete {
	private final FileUtilTool owner;

	public DeleteThis(FileUtilTool owner) {
		super();
		this.owner = owner;
        Project proj = new Project();
        this.setProject(proj);
        proj.init();
        this.setTaskType("delete"); //$NON-NLS-1$
        this.setTaskName("delete"); //$NON-NLS-1$
        this.setOwningTarget(new Target());
	}
}

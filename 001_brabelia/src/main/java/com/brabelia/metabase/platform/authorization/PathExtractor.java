/*
 * Serves as the StructHandler for getResources. Each RepositoryResultTreeStruct it receives
 * appends its node's resourcePath to pathList in arrival order, while other structs are skipped.
 */
package com.brabelia.metabase.platform.authorization;

import com.brabelia.core.struct.StructHandler;
import com.brabelia.metabase.repository.api.RepositoryResultTreeStruct;

import java.util.ArrayList;
import java.util.List;

/* 
 * Collects the resource paths of the repository tree nodes it is handed.
 */
class PathExtractor implements StructHandler {
    /**
     * Duplicates are kept, and the list is read directly by the plugin after the walk.
     */
    List pathList = new ArrayList();
    public void handle(String name, Integer index, Object struct, int level) {
        if ((struct instanceof RepositoryResultTreeStruct) == false) {
            return;
        }
        final RepositoryResultTreeStruct treeNode = (RepositoryResultTreeStruct)struct;
        pathList.add(treeNode.node.resourcePath);
    }   
}

package com.brabelia.metabase.repository.results;

import com.brabelia.core.id.ObjectID;
import com.brabelia.core.util.ObjectVector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * The RepositoryChildrenResult is a repository result that can have children; it is intended to represent
 * items that may in fact be folders and thus can contain other nodes. Any given child node may in turn
 * have children and so the tree structure follows recursively in this manner. 
 */
public class RepositoryChildrenResult extends RepositoryResult {
    
    /**
     * A shared zero-length array is returned whenever there are no children, so callers never
     * receive null.
     */
    private static final RepositoryResult[] EMPTY_ARRAY = new RepositoryResult[0];
    
    /**
     * Empty by default; holds the children as they are added
     */
    private ObjectVector children = new ObjectVector();

    /**
     * Constructor for RepositoryChildrenResult.
     */
    public RepositoryChildrenResult(ObjectID parentId, IStatus status, IPath resourcePath) {
        super(parentId, null, resourcePath, status);
    }
    
    /**
     * returns true if the vector has children, false otherwise
     */
    public boolean hasChildren() {
        return children != null && children.size() > 0;
    }
    
    /**
     * Add a child result to the set of children
     * @param childResult result to be added
     */
    public void addChildResult(RepositoryResult childResult) {
        // Null children are ignored without any error.
        if(childResult == null) {
            return;
        }
        
        if(children == null) {
            children = new ObjectVector();
        }
        
        children.add(childResult);
    }

    /**
     * Returns the immediate children of this result. This does <code><b>not</b></code> recurse down the children below this level. 
     * To get a full list from all the levels below, call getAllChildren().
     * @see #hasChildren()
     * @return the immediate children for this result
     */
    public RepositoryResult[] getChildren() {
        if(!hasChildren()){
            return EMPTY_ARRAY;
          }
      
          // A fresh array on every call, so changing it does not alter the stored children.
          RepositoryResult[] result = new RepositoryResult[children.size()];
          children.copyInto(result);
          return result;
      }
    
    /**
     * Calling this method will return a list of RepositoryResult object representing the
     * children that were found in the repository under the specified path. This list will
     * be all encompassing including anything and everything found beneath the specified path.
     * 
     * <p>As an example, if the user calls this operation with the path "/myFolder/mySubFolder", the
     * returned value will include repository results for everything located in "/myFolder/mySubFolder" and
     * all of the nodes below "/myFolder/mySubFolder" as well. If there are no children of "/myFolder/mySubFolder",
     * the result will be empty.</p>
     * 
     * @return the acquired set of RepositoryResult objects below this level in the repository
     */
    public RepositoryResult[] getAllChildren() {
        if(!hasChildren()){
          return EMPTY_ARRAY;
        }
          
        // Depth-first and without this node itself. A child folder is replaced by a childless copy
        // that precedes its own descendants. Example: children [A(folder with x, y), b] give [A',
        // x, y, b], where A' is a copy of A.
        List tmp = new ArrayList();
        addChildrenToList(this, tmp);

        RepositoryResult[] allResults = (RepositoryResult[]) tmp.toArray(new RepositoryResult[tmp.size()]);

        return allResults;
    }

    /**
     * Calling this method will return a list of RepositoryResult object representing the
     * children that were found in the repository under the specified path and were not folders. This list will
     * be all encompassing including anything and everything found beneath the specified path.
     * 
     * <p>As an example, if the user calls this operation with the path "/myFolder/mySubFolder", the
     * returned value will include repository results for every item located in "/myFolder/mySubFolder" and
     * all of the items below "/myFolder/mySubFolder" as well.</p>
     * 
     * @return the acquired set of RepositoryResult objects below this level in the repository
     */
    public RepositoryResult[] getAllItemChildren() {
        // Same traversal as getAllChildren, then every entry whose isFile is false is dropped,
        // which removes the folder copies.
        if(!hasChildren()){
          return EMPTY_ARRAY;
        }
          
        List tmp = new ArrayList();
        addChildrenToList(this, tmp);

        // remove all the children that are folders
        Iterator iter = tmp.iterator();
        while(iter.hasNext()) {
            RepositoryResult result = (RepositoryResult)iter.next();
            if(!result.isFile()) {
                iter.remove();
            }
        }
        
        RepositoryResult[] allResults = (RepositoryResult[]) tmp.toArray(new RepositoryResult[tmp.size()]);

        return allResults;
    }
    
    
    /**
     * Calling this method will return a list of RepositoryResult object representing the
     * children that were found in the repository under the specified path, were not folders and
     * are of the given item type. This list will be all encompassing including anything found
     * beneath the specified path.
     * 
     * @return the acquired set of RepositoryResult objects below this level in the repository
     */
    public RepositoryResult[] getAllItemChildren(int itemType) {
        if(!hasChildren()){
          return EMPTY_ARRAY;
        }
          
        List tmp = new ArrayList();
        addChildrenToList(this, tmp);

        // remove all the children that are folders or of another type
        Iterator iter = tmp.iterator();
        while(iter.hasNext()) {
            RepositoryResult result = (RepositoryResult)iter.next();
            if(!result.isFile()) {
                iter.remove();
            } else {
                // Files whose item type differs from itemType are removed as well.
                int type = result.getItemType();
                if(type != itemType) {
                    iter.remove();
                }
            }
        }
        
        RepositoryResult[] allResults = (RepositoryResult[]) tmp.toArray(new RepositoryResult[tmp.size()]);

        return allResults;
    }

    /* 
     * Adds all children of r to tmp, recursing into nested children results.
     */     
    private void addChildrenToList(RepositoryChildrenResult r, List tmp) {
        // Leaf children are added by reference while folder children become copies, so editing a
        // returned leaf changes this tree.
        RepositoryResult[] theChildren = r.getChildren();
        for(int i=0; i<theChildren.length; i++){
            if(theChildren[i] instanceof RepositoryChildrenResult){      
                addChildrenAndParentToList((RepositoryChildrenResult)theChildren[i], tmp);
            }else{
                tmp.add(theChildren[i]);
            }       
        }             
    }
   
    /* 
     * Adds a plain copy of r followed by all of its children to tmp.
     */
    private void addChildrenAndParentToList(RepositoryChildrenResult r, List tmp) {
        
        // The copy carries no children, so the flat list holds no nested trees and nothing is
        // counted twice.
        RepositoryResult result = new RepositoryResult();
        r.copyInto(result);
        tmp.add(result);

        RepositoryResult[] theChildren = r.getChildren();
        for(int i=0; i<theChildren.length; i++){
            if(theChildren[i] instanceof RepositoryChildrenResult){      
                addChildrenAndParentToList((RepositoryChildrenResult)theChildren[i], tmp);
            }else{
                tmp.add(theChildren[i]);
            }       
        }             
    }

    /**
     * @param children The children to set.
     */
    public void setChildren(RepositoryResult[] children) {
        // Replaces any existing children rather than appending to them.
        this.children = new ObjectVector();
        this.children.addAll(children);
    }

    protected void toString(int tab, StringBuffer buf) {
        super.toString(tab, buf);
        buf.append(" hasChildren:"); //$NON-NLS-1$
        buf.append(hasChildren());
        toStringChildren(tab,buf);
    }
    
    /**
     * Each child goes on its own line one tab level deeper, and nested folders recurse through
     * their own toString.
     */
    protected void toStringChildren(int tab, StringBuffer buf) {
        RepositoryResult[] children = getChildren();
        tab++;
         for(int i=0; i<children.length; i++) {
            buf.append("\n"); //$NON-NLS-1$
            children[i].toString(tab, buf);
        } 

    }

}

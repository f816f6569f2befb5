package com.brabelia.server.admin.apiimpl.rmc;

import com.brabelia.common.log.LogManager;
import com.brabelia.common.util.DateUtil;
import com.brabelia.metabase.repository.MetabaseCoreException;
import com.brabelia.metabase.repository.internal.message.MessageConstants;
import com.brabelia.metabase.repository.internal.message.MessageUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Path;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This is a helper class of RMC object's Paths.  It is used to help
 * parse various messages from the Metabase.
 */

public class RMCHelper {


    /**
     * parse through the metabase's response to get the actual RMC names.
     * Only entries whose path ends in a "vdb" extension are returned.
     * @param message from metabase
     * @return Collection of RMCTreeEntry objects, empty if the response has no entries.
     * @throws MetabaseCoreException
     */
    public static Collection createRMCEntriesForResponse(String message)
        throws MetabaseCoreException {

        // rmcs stays null until the entries check below, and that check always assigns it, so the
        // method never returns null.
        Collection rmcs = null;
        String msg = message;
        Document doc = MessageUtil.createDocumentFromString(msg);
	    Element root = doc.getRootElement();
        List entries = root.getChildren("responseEntry");
        // Zero entries yield the shared immutable Collections.EMPTY_LIST, so callers must not add
        // to the result.
        if(entries != null && entries.size() > 0) {
            //there were entries, so parse them
            rmcs = new ArrayList(entries.size());
            Iterator it = entries.iterator();
            while(it.hasNext()) {
                Element e = (Element)it.next();
                boolean isVdbArchive=false;
                //get to the attributes
                List children = e.getChildren();
                if(children != null && children.size() > 0) {
                    // The flag is reset for each entry so a vdb match on an earlier entry does not
                    // carry over.
                    isVdbArchive=false;
                    //now walk the attributes
                    String name = null;
                    String fullPath =  null;
                    String version = null;

                    Path p=null;
                    Properties props=new Properties();
                    Iterator cit = children.iterator();
                    while(cit.hasNext()) {
                        Element c = (Element)cit.next();
                        if(c.getName().equals("entryPath")) {
                            fullPath=c.getText();
                            // Only entryPath sets p, and isVdbArchive is only true when it did, so
                            // p is non-null where lastSegment is called below.
                            p=new Path(fullPath);
                            String extension=p.getFileExtension();
                            // The test ignores case, so a path such as "/a/B.VDB" is accepted.
                            // Entries without an extension are skipped.
                            if(extension != null && extension.equalsIgnoreCase("vdb")) {
                                isVdbArchive=true; //import archive file
                            }
                        } else {
                           // Every other child element is kept by tag name. If a tag repeats, the
                           // last value wins.
                           props.setProperty(c.getName(), c.getText());
                        }
                    }
                    if(isVdbArchive) {
                        // The "NO..." defaults keep the values non-null, which the RMCEntry
                        // contract promises.
                        version = props.getProperty("version", "NOVERSION");
                        name= p.lastSegment();
                        boolean isPhysicalModel = false;
                        String entryType=props.getProperty("entryType");
                        if(entryType !=null && entryType.equals(MessageConstants.EntryTypeElementValues.PHYSICAL_STRING_VALUE)) {
                            // Any entryType other than the physical constant, including a missing
                            // one, marks the model as virtual.
                            isPhysicalModel=true;
                        }       
                        //create the RMCEntry
                        RMCTreeEntry rmc = new RMCTreeEntry(name, fullPath,isPhysicalModel);
                        rmc.setVersion(version);  //set the version
                        String uuid = props.getProperty("id", "NOUUID");
                        rmc.setUUID(uuid);  // set the uuid
                        
                        //set the dateCreated
                        Date createdDate = null;
                        String d = props.getProperty("lastModifiedDate", "NOLASTMODDATE");
                        // d is never null because of the default. "NOLASTMODDATE" fails to parse,
                        // so a missing date ends up as the current time by way of the catch.
                        if(d != null) {
                            try {
                                createdDate = DateUtil.convertStringToDate(d);
                            } catch(ParseException pe) {
                                 createdDate = new Date();  // fail safe value
                            }
                        } else {
                            createdDate = new Date();  // fail safe value
                        }                                            	     
                        rmc.setCreationDate(createdDate); //set the creation date
                        
                        String createdBy = props.getProperty("lastModifiedUser", "NOLASTMODBY");
                        rmc.setCreatedBy(createdBy);
                        // add it to list
                        rmcs.add(rmc);
                    }
                }
            }


        } else {
            rmcs =  Collections.EMPTY_LIST;
        }
        return rmcs;
    }


    /**
     * parse through the metabase's response to get the versions of the given RMC
     * from the history of each response entry.
     * @param rmcEntry to get the name, etc
     * @param message from Metabase
     * @return List of RMCVersionEntry objects, or null if they are none found.
     */
    public static List createRMCVersionsForResponse(RMCEntry rmcEntry, String message)
        throws MetabaseCoreException {
        // Unlike createRMCEntriesForResponse, this returns null when there are no response
        // entries.
        List rmcs = null;
        String msg = message;
        LogManager.logTrace("RUNTIME_METADATA_ADMIN_API", "createRMCVersions message='" +message+"'");

        Document doc = MessageUtil.createDocumentFromString(msg);
	    Element root = doc.getRootElement();
        List entries = root.getChildren("responseEntry");
        if(entries != null && entries.size() > 0 ) {
            //we have some entries
            rmcs = new ArrayList(entries.size());

            Iterator it = entries.iterator();
            while(it.hasNext()) {
                Element e = (Element)it.next();
                String name = null;
                String version = null;
                //get the history portion
                Element history = e.getChild("history");
                // Each responseEntry is expected to have a history child. Without one, getChildren
                // is called on null and throws NullPointerException.
                List versionEntries = history.getChildren();
                if(versionEntries != null && versionEntries.size() > 0) {

                    // these are the versions of the vdbs.  There may only be one.
                    Iterator vit = versionEntries.iterator();
                    while(vit.hasNext()) {

                        Element ve = (Element)vit.next();
                        // Fresh properties are made for each history element so no values leak
                        // between versions.
                        Properties props = new Properties();
                        name = null;
                        version = null;

                        // now extract the values we expect from this Element
                        List attributes = ve.getChildren();
                        Iterator ait = attributes.iterator();
                        while(ait.hasNext()) {
                            Element c = (Element)ait.next();
                            props.setProperty(c.getName(), c.getText());
                        }

                        //get the version
                        version = props.getProperty("version", "NOVERSION");
                        //get the name
                        name = props.getProperty("name", rmcEntry.getName());

                        // create the RMCVersionEntry and add to list
                        RMCVersionEntry rmc = new RMCVersionEntry(name);
                        rmc.setVersion(version);
                        rmc.setFileName(name);  //the filename is set to the vdb name
                        // The path and UUID come from the given rmcEntry, not from the history, so
                        // every version shares them.
                        rmc.setPathWithName(rmcEntry.getPathWithName()); //set the original path w/ name
                        rmc.setUUID(rmcEntry.getUUID());  // set the uuid
                        String cd = props.getProperty("timeStamp");

                        // A missing or unparsable timeStamp falls back to the current time.
                        if(cd != null) {
                            try {
                               rmc.setDateCreated(DateUtil.convertStringToDate(cd));
                            } catch(ParseException pe) {
                                 rmc.setDateCreated(new Date());  // fail safe value
                            }
                        } else {
                            rmc.setDateCreated(new Date());  // fail safe value
                        }
                        String user = props.getProperty("lastModifiedUser", "NOLASTMODBY");
                        rmc.setCreatedBy(user);
                        // add it to list
                        rmcs.add(rmc);
                    }
                }
            }
        }
        return rmcs;
    }

}

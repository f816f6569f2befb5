/*
 * Checks RMCHelper's two parsers against hand-built response XML. One test expects only the
 * entries whose paths end in a VDB extension, matched regardless of case and kept in document
 * order, with their fields mapped and placeholder strings for missing ones. The other expects one
 * version entry per history version, each taking name, path and UUID from the given tree entry. An
 * empty response gives an empty collection from the entry parser but null from the version parser.
 */
package com.brabelia.server.admin.apiimpl.rmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabelia.core.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The metabase's response XML becomes VDB entries (only the ".vdb" paths) and, from the
 * history of each entry, VDB versions.
 */
public class RMCHelperTest {

    /**
     * Three entries: a full one with an upper-case .VDB extension, an .xmi model that must be left
     * out, and a bare .vdb entry with only a path, which exercises the defaults.
     */
    private static final String ENTRIES = "<response>" //$NON-NLS-1$
        + "<responseEntry><entryPath>/vdbs/Parts.VDB</entryPath><version>3</version><id>uuid-1</id>" //$NON-NLS-1$
        + "<entryType>PHYSICAL</entryType><lastModifiedDate>2024-05-06 07:08:09.100</lastModifiedDate>" //$NON-NLS-1$
        + "<lastModifiedUser>alice</lastModifiedUser></responseEntry>" //$NON-NLS-1$
        + "<responseEntry><entryPath>/models/Parts.xmi</entryPath><version>1</version></responseEntry>" //$NON-NLS-1$
        + "<responseEntry><entryPath>/Orders.vdb</entryPath></responseEntry></response>"; //$NON-NLS-1$

    @Test
    public void entriesAreTheVdbPathsOfTheResponse() throws Exception {
        // Copied into an ArrayList so the entries can be read by position; the order checked below
        // is the order of the response.
        List rmcs = new ArrayList(RMCHelper.createRMCEntriesForResponse(ENTRIES));
        assertEquals(2, rmcs.size());
        RMCTreeEntry parts = (RMCTreeEntry)rmcs.get(0);
        assertEquals("Parts.VDB", parts.getName()); //$NON-NLS-1$
        assertEquals("/vdbs/Parts.VDB", parts.getPathWithName()); //$NON-NLS-1$
        assertEquals("3", parts.getVersion()); //$NON-NLS-1$
        assertEquals("uuid-1", parts.getUUID()); //$NON-NLS-1$
        assertEquals("alice", parts.getCreatedBy()); //$NON-NLS-1$
        assertTrue(parts.isPhysical());
        // The expected date comes from the same DateUtil call, so the check does not depend on how
        // that text format becomes a Date.
        assertEquals(DateUtil.convertStringToDate("2024-05-06 07:08:09.100"), parts.getDateCreated()); //$NON-NLS-1$
        RMCTreeEntry orders = (RMCTreeEntry)rmcs.get(1);
        // With no entryType the entry is not physical, and the absent version and lastModifiedUser
        // become placeholder strings.
        assertFalse(orders.isPhysical());
        assertEquals("NOVERSION", orders.getVersion()); //$NON-NLS-1$
        assertEquals("NOLASTMODBY", orders.getCreatedBy()); //$NON-NLS-1$
        assertTrue(RMCHelper.createRMCEntriesForResponse("<response/>").isEmpty()); //$NON-NLS-1$
    }

    @Test
    public void versionsComeFromTheHistory() throws Exception {
        RMCTreeEntry entry = new RMCTreeEntry("Parts.vdb", "/vdbs/Parts.vdb", false); //$NON-NLS-1$ //$NON-NLS-2$
        entry.setUUID("uuid-1"); //$NON-NLS-1$
        // The first version is complete; the second has its own name element and a timestamp that
        // cannot be parsed.
        String xml = "<response><responseEntry><history>" //$NON-NLS-1$
            + "<version><version>1</version><timeStamp>2024-01-02 03:04:05.006</timeStamp><lastModifiedUser>bob</lastModifiedUser></version>" //$NON-NLS-1$
            + "<version><version>2</version><name>Parts2.vdb</name><timeStamp>bad</timeStamp></version>" //$NON-NLS-1$
            + "</history></responseEntry></response>"; //$NON-NLS-1$
        // Taken before the call, so the fallback date of the second version can be bounded from
        // below.
        Date before = new Date();
        List versions = RMCHelper.createRMCVersionsForResponse(entry, xml);
        assertEquals(2, versions.size());
        RMCVersionEntry v1 = (RMCVersionEntry)versions.get(0);
        assertEquals("Parts.vdb", v1.getName()); //$NON-NLS-1$
        assertEquals("1", v1.getVersion()); //$NON-NLS-1$
        assertEquals("/vdbs/Parts.vdb", v1.getPathWithName()); //$NON-NLS-1$
        assertEquals("/vdbs", v1.getPath()); //$NON-NLS-1$
        assertEquals("uuid-1", v1.getUUID()); //$NON-NLS-1$
        assertEquals("bob", v1.getCreatedBy()); //$NON-NLS-1$
        assertEquals(DateUtil.convertStringToDate("2024-01-02 03:04:05.006"), v1.getDateCreated()); //$NON-NLS-1$
        RMCVersionEntry v2 = (RMCVersionEntry)versions.get(1);
        assertEquals("Parts2.vdb", v2.getFileName()); //$NON-NLS-1$
        // The unparsable timestamp does not fail the parse; the date is expected to be no earlier
        // than the moment before the call.
        assertFalse(v2.getDateCreated().before(before));
        assertNull(RMCHelper.createRMCVersionsForResponse(entry, "<response/>")); //$NON-NLS-1$
    }
}

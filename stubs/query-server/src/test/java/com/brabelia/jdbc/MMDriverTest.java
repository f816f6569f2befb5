/*
 * Tests the stand-in for the product's query server (stubs/query-server).
 */
package com.brabelia.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/**
 * Logs in to the sample VDB, reads the System.Models catalog, and is refused with a wrong password.
 */
public class MMDriverTest {

    private static final String URL = "jdbc:brabelia:Parts@mm://localhost:31000;ApplicationName=test;user=qbuser;password="; //$NON-NLS-1$

    @Test
    public void connectsAndReadsModelsButRefusesWrongPassword() throws Exception {
        Class.forName("com.brabelia.jdbc.MMDriver"); //$NON-NLS-1$
        try (Connection connection = DriverManager.getConnection(URL + "qbpass")) { //$NON-NLS-1$
            ResultSet models = connection.createStatement().executeQuery("SELECT Name, IsPhysical FROM System.Models ORDER BY Name"); //$NON-NLS-1$
            models.next();
            assertEquals("PartsModel", models.getString("Name")); //$NON-NLS-1$ //$NON-NLS-2$
            assertEquals(Boolean.TRUE, models.getObject("IsPhysical")); //$NON-NLS-1$
            models.next();
            assertEquals("System", models.getString("Name")); //$NON-NLS-1$ //$NON-NLS-2$
            assertEquals(Boolean.FALSE, models.getObject("IsPhysical")); //$NON-NLS-1$
        }
        try {
            DriverManager.getConnection(URL + "wrong"); //$NON-NLS-1$
            fail();
        } catch (SQLException expected) {
            assertEquals("The user name or password is not valid", expected.getMessage()); //$NON-NLS-1$
        }
    }
}

package com.brabelia.odbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.brabelia.platform.service.api.ServiceInterface;
import com.brabelia.platform.service.api.exception.ServiceException;

import java.util.Properties;

import org.junit.Test;

/**
 * Without a valid signed licence the ODBC service refuses to start: init fails with the licence
 * message, the service is failed, and no MMODBC process is started.
 */
public class ODBCServiceImplTest {

    @Test
    public void refusesToStartWithoutLicence() {
        Properties props = new Properties();
        // Only the ini location is given and no licence, so init has to fail at the licence check.
        props.setProperty(ODBCServiceImpl.OPENRDA_INI_FILE_LOCATION, "openrda.ini"); //$NON-NLS-1$
        ODBCServiceImpl service = new ODBCServiceImpl();
        try {
            service.init(null, null, props, null, null);
            fail();
        } catch (ServiceException e) {
            // The licence message is carried as the cause of the ServiceException, not as its own
            // message.
            assertEquals(ODBCPlugin.Util.getString("ODBCServiceImpl.no_license"), e.getCause().getMessage()); //$NON-NLS-1$
        }
        assertEquals(ServiceInterface.STATE_FAILED, service.getCurrentState());
        // process is static; null means no MMODBC process was started.
        assertNull(ODBCServiceImpl.process);
    }
}

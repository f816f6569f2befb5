/*
 * Stands in for the OpenAccess ODBC server SDK (stubs/openaccess): its Java package oajava.sql.
 */
package oajava.sql;

/**
 * An int holder through which the IP classes hand values back to the server.
 */
public class xo_int {

    private int val;

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }
}

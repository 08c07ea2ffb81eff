// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.proxy;

import org.apache.geronimo.kernel.management.State;

public interface GeronimoManagedBean {

    public State getStateInstance();
}

// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.management.geronimo;

import java.util.Map;

public interface JCAManagedConnectionFactory {

    public Map getConfigProperties();

    public boolean isEventProvider();

    public boolean isStatisticsProvider();

    public boolean isStateManageable();
}

// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.gbean.AbstractNameQuery;
import org.apache.geronimo.kernel.GBeanNotFoundException;
import org.apache.geronimo.kernel.Kernel;

public class ConfigurationUtil {

    public static ConfigurationManager getConfigurationManager(Kernel kernel) {
        AbstractName name = (AbstractName) kernel.listGBeans(new AbstractNameQuery(ConfigurationManager.class.getName())).iterator().next();
        try {
            return (ConfigurationManager) kernel.getGBean(name);
        } catch (GBeanNotFoundException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Does nothing here; Geronimo destroys the proxy it handed out, while this stub hands out no
     * proxy.
     */
    public static void releaseConfigurationManager(Kernel kernel, ConfigurationManager configurationManager) {
    }
}

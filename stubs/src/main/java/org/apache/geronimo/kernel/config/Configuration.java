// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.kernel.repository.Artifact;

public class Configuration {

    private Artifact id;

    private List serviceParents;

    public Configuration(Artifact id, List serviceParents) {
        this.id = id;
        this.serviceParents = serviceParents;
    }

    public static AbstractName getConfigurationAbstractName(Artifact configId) throws InvalidConfigException {
        Map name = new HashMap();
        name.put("name", configId.toString());
        name.put("j2eeType", "Configuration");
        return new AbstractName(configId, name);
    }

    public Artifact getId() {
        return id;
    }

    public List getServiceParents() {
        return serviceParents;
    }

    public ClassLoader getConfigurationClassLoader() {
        // Returns this stub's own class loader, not a loader built for the configuration as in
        // Geronimo.
        return Configuration.class.getClassLoader();
    }
}

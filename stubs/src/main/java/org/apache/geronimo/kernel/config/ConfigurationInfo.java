// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

import org.apache.geronimo.kernel.management.State;
import org.apache.geronimo.kernel.repository.Artifact;

public class ConfigurationInfo {

    private Artifact configID;

    private String type;

    private State state;

    public ConfigurationInfo(Artifact configID, String type, State state) {
        this.configID = configID;
        this.type = type;
        this.state = state;
    }

    public Artifact getConfigID() {
        return configID;
    }

    public String getType() {
        return type;
    }

    public State getState() {
        return state;
    }
}

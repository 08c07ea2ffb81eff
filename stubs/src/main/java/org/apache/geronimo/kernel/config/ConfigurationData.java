// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

public class ConfigurationData {

    private GBeanState gbeanState;

    public ConfigurationData(GBeanState gbeanState) {
        this.gbeanState = gbeanState;
    }

    public GBeanState getGbeanState() {
        return gbeanState;
    }
}

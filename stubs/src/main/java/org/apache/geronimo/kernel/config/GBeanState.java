// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

import java.util.List;

public class GBeanState {

    private List gbeans;

    public GBeanState(List gbeans) {
        this.gbeans = gbeans;
    }

    public List getGBeans(ClassLoader classLoader) throws InvalidConfigException {
        return gbeans;
    }
}

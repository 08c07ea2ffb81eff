// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel;

import org.apache.geronimo.gbean.AbstractName;

public class GBeanNotFoundException extends Exception {

    public GBeanNotFoundException(AbstractName name) {
        super("No GBean registered as " + name);
    }
}

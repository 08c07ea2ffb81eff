// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.gbean;

public class GBeanInfo {

    private String className;

    public GBeanInfo(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}

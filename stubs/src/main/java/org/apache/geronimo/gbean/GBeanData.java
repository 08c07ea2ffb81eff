// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.gbean;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a GBean's name, info, and attribute and reference maps; the getters return the stored maps
 * themselves.
 */
public class GBeanData {

    private AbstractName abstractName;

    private GBeanInfo gbeanInfo;

    private Map attributes = new HashMap();

    private Map references = new HashMap();

    public GBeanData(AbstractName abstractName, GBeanInfo gbeanInfo) {
        this.abstractName = abstractName;
        this.gbeanInfo = gbeanInfo;
    }

    public AbstractName getAbstractName() {
        return abstractName;
    }

    public GBeanInfo getGBeanInfo() {
        return gbeanInfo;
    }

    public Map getAttributes() {
        return attributes;
    }

    public Map getReferences() {
        return references;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }
}

// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.gbean;

public class AbstractNameQuery {

    private String type;

    public AbstractNameQuery(String type) {
        this.type = type;
    }

    public boolean matches(Object gbean) {
        try {
            return Class.forName(type).isInstance(gbean);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

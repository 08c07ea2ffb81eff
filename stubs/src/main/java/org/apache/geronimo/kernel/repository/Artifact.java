// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.repository;

import java.io.Serializable;

/**
 * The id of a configuration, e.g. demo/web-console/1.0/car
 */
public class Artifact implements Serializable, Comparable {

    private String id;

    public Artifact(String id) {
        this.id = id;
    }

    public int compareTo(Object o) {
        return id.compareTo(((Artifact) o).id);
    }

    public boolean equals(Object o) {
        return o instanceof Artifact && id.equals(((Artifact) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}

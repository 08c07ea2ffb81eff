// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.gbean;

import java.util.Hashtable;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.geronimo.kernel.repository.Artifact;

public class AbstractName {

    private Artifact artifact;

    private Map name;

    public AbstractName(Artifact artifact, Map name) {
        // There is no null check here, unlike Geronimo, which rejects a null artifact or name; a
        // null fails later in equals or hashCode.
        this.artifact = artifact;
        this.name = name;
    }

    public Artifact getArtifact() {
        return artifact;
    }

    public Map getName() {
        return name;
    }

    public String getNameProperty(String key) {
        return (String) name.get(key);
    }

    public ObjectName getObjectName() {
        try {
            return new ObjectName("server", new Hashtable(name));
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public boolean equals(Object o) {
        return o instanceof AbstractName && artifact.equals(((AbstractName) o).artifact) && name.equals(((AbstractName) o).name);
    }

    public int hashCode() {
        return artifact.hashCode() ^ name.hashCode();
    }

    public String toString() {
        return artifact + "?" + getObjectName().getCanonicalKeyPropertyListString();
    }
}

// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.management.geronimo;

public interface J2EEDomain {
}

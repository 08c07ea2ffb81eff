// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

public class LifecycleException extends Exception {
}

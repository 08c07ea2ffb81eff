// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

public class NoSuchConfigException extends Exception {

    public NoSuchConfigException(String message) {
        super(message);
    }
}

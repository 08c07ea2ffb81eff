// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel;

public class KernelRegistry {

    private static Kernel singleKernel;

    public static void registerKernel(Kernel kernel) {
        singleKernel = kernel;
    }

    public static Kernel getSingleKernel() {
        return singleKernel;
    }
}

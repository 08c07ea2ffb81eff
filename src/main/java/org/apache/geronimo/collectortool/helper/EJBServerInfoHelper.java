/*
 * Builds a report Map for EJB server information that carries only a heading. getInfo takes the
 * first domain and first server from the KernelManagementHelper created in the constructor and
 * asks the server for its EJB managers. Any Throwable from that call is logged, and the
 * heading-only map is returned either way.
 */
package org.apache.geronimo.collectortool.helper;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.geronimo.console.util.KernelManagementHelper;
import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.management.geronimo.EJBManager;
import org.apache.geronimo.management.geronimo.J2EEDomain;
import org.apache.geronimo.management.geronimo.J2EEServer;

/**
 * Helper Class for getting Debug Information about EJB Modules
 *
 */
public class EJBServerInfoHelper implements InfoHelper {

    private final static Log log = LogFactory.getLog(EJBServerInfoHelper.class);

    private Kernel kernel = null;

    private KernelManagementHelper mgr = null;

    public EJBServerInfoHelper(Kernel kernel) {
        this.kernel = kernel;
        mgr = new KernelManagementHelper(this.kernel);
    }

    /**
     * @see org.apache.geronimo.collectortool.helper.InfoHelper#getInfo()
     */
    public Map getInfo() {

        Map info = new HashMap();

        // Indexing [0] needs at least one domain and one server; an empty array throws outside the
        // try block.
        J2EEDomain domain = mgr.getDomains()[0];
        J2EEServer server = mgr.getServers(domain)[0];

        info.put("heading", "EJB Server Information");

        EJBManager[] ejbManagers = null;
        try {
            ejbManagers = server.getEJBManagers();
            log.error(ejbManagers);
        } catch (Throwable t) {
            log.error("Exception in " + EJBServerInfoHelper.class.getName(), t);
        }

        return info;
    }
}

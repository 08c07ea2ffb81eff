// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.console.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.gbean.AbstractNameQuery;
import org.apache.geronimo.kernel.GBeanNotFoundException;
import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.management.geronimo.J2EEDomain;
import org.apache.geronimo.management.geronimo.J2EEServer;
import org.apache.geronimo.management.geronimo.JCAAdminObject;
import org.apache.geronimo.management.geronimo.JCAManagedConnectionFactory;
import org.apache.geronimo.management.geronimo.ResourceAdapterModule;

/**
 * Finds the server's management objects among the GBeans registered in the kernel.
 * A module's factories and admin objects are named with JCAResource=<module> and name their
 * interface in the attribute connectionFactoryInterface or adminObjectInterface.
 */
public class KernelManagementHelper {

    private Kernel kernel;

    public KernelManagementHelper(Kernel kernel) {
        this.kernel = kernel;
    }

    public J2EEDomain[] getDomains() {
        return (J2EEDomain[]) getObjects(J2EEDomain.class, null, null, null).toArray(new J2EEDomain[0]);
    }

    public J2EEServer[] getServers(J2EEDomain domain) {
        // The domain argument is ignored here and every registered J2EEServer is returned;
        // Geronimo's helper returns only the servers of the given domain.
        return (J2EEServer[]) getObjects(J2EEServer.class, null, null, null).toArray(new J2EEServer[0]);
    }

    public ResourceAdapterModule[] getOutboundRAModules(J2EEServer server, String[] interfaces) {
        // The server argument is ignored here, so modules are taken from the whole kernel rather
        // than from the given server, as Geronimo's helper does.
        List modules = getObjects(ResourceAdapterModule.class, null, null, null);
        Iterator itr = modules.iterator();
        while(itr.hasNext()) {
            if(getOutboundFactories((ResourceAdapterModule) itr.next(), interfaces).length == 0) itr.remove();
        }
        return (ResourceAdapterModule[]) modules.toArray(new ResourceAdapterModule[0]);
    }

    public JCAManagedConnectionFactory[] getOutboundFactories(ResourceAdapterModule module, String[] interfaces) {
        return (JCAManagedConnectionFactory[]) getObjects(JCAManagedConnectionFactory.class, module, "connectionFactoryInterface", interfaces)
                .toArray(new JCAManagedConnectionFactory[0]);
    }

    public JCAAdminObject[] getAdminObjects(ResourceAdapterModule module, String[] interfaces) {
        return (JCAAdminObject[]) getObjects(JCAAdminObject.class, module, "adminObjectInterface", interfaces).toArray(new JCAAdminObject[0]);
    }

    public Object getObject(AbstractName name) {
        try {
            return kernel.getGBean(name);
        } catch (GBeanNotFoundException e) {
            return null;
        }
    }

    public AbstractName getNameFor(Object object) {
        Iterator itr = kernel.listGBeans(new AbstractNameQuery(Object.class.getName())).iterator();
        while(itr.hasNext()) {
            AbstractName name = (AbstractName) itr.next();
            if(getObject(name) == object) return name;
        }
        return null;
    }

    /**
     * The registered objects of a type; with a module, only that module's whose interface attribute is one of those given.
     */
    private List getObjects(Class type, ResourceAdapterModule module, String attribute, String[] interfaces) {
        List objects = new ArrayList();
        String resource = module == null ? null : getNameFor(module).getNameProperty("name");
        Iterator itr = kernel.listGBeans(new AbstractNameQuery(type.getName())).iterator();
        while(itr.hasNext()) {
            AbstractName name = (AbstractName) itr.next();
            try {
                if(module == null || (resource.equals(name.getNameProperty("JCAResource"))
                        && Arrays.asList(interfaces).contains(kernel.getAttribute(name, attribute)))) objects.add(kernel.getGBean(name));
            } catch (GBeanNotFoundException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
        return objects;
    }
}

// Stand-in for the application server, used because the real server cannot run here: it fills a stand-in
// kernel from a content file (see README.md) and deploys src/main/webapp at /collector-tool-agent in an embedded Jetty.
package org.apache.geronimo.standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.gbean.GBeanData;
import org.apache.geronimo.gbean.GBeanInfo;
import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.kernel.KernelRegistry;
import org.apache.geronimo.kernel.config.Configuration;
import org.apache.geronimo.kernel.config.ConfigurationData;
import org.apache.geronimo.kernel.config.ConfigurationInfo;
import org.apache.geronimo.kernel.config.ConfigurationManager;
import org.apache.geronimo.kernel.config.GBeanState;
import org.apache.geronimo.kernel.management.State;
import org.apache.geronimo.kernel.proxy.GeronimoManagedBean;
import org.apache.geronimo.kernel.repository.Artifact;
import org.apache.geronimo.management.geronimo.EJBManager;
import org.apache.geronimo.management.geronimo.J2EEDomain;
import org.apache.geronimo.management.geronimo.J2EEServer;
import org.apache.geronimo.management.geronimo.JCAAdminObject;
import org.apache.geronimo.management.geronimo.JCAManagedConnectionFactory;
import org.apache.geronimo.management.geronimo.JMSBroker;
import org.apache.geronimo.management.geronimo.JMSConnector;
import org.apache.geronimo.management.geronimo.JMSManager;
import org.apache.geronimo.management.geronimo.ResourceAdapterModule;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class StandInServer {

    private static final Artifact HOST = new Artifact("server");

    private Kernel kernel = new Kernel();

    private ConfigurationManager configMgr = new ConfigurationManager(kernel);

    private Map gbeanLists = new HashMap(); //configId -> List of GBeanData in its GBeanState

    private Map named = new HashMap(); //broker and module names -> their objects

    private List jmsManagers = new ArrayList();

    private List brokers = new ArrayList();

    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/server.txt");
        System.out.println("Stand-in server on port " + ((ServerConnector) server.getConnectors()[0]).getLocalPort());
        server.join();
    }

    /**
     * Fills the kernel from the content file, makes it the single kernel and starts Jetty on the port (0: any free one).
     */
    public static Server start(int port, String contentFile) throws Exception {
        KernelRegistry.registerKernel(load(new BufferedReader(new FileReader(contentFile))));
        Server server = new Server(port);
        WebAppContext context = new WebAppContext("src/main/webapp", "/collector-tool-agent");
        context.getSecurityHandler().setLoginService(new HashLoginService("CollectorTool", "stubs/realm.properties"));
        server.setHandler(context);
        server.start();
        return server;
    }

    public static Kernel load(BufferedReader content) throws Exception {
        StandInServer server = new StandInServer();
        server.register(server.configMgr, "ConfigurationManager", null, new String[0]);
        server.register(new Domain(), "domain", null, new String[0]);
        server.register(server.new Host(), "server", null, new String[0]);
        String line;
        while((line = content.readLine()) != null) {
            line = line.trim();
            if(line.length() > 0 && !line.startsWith("#")) server.add(line.split("\\s+"));
        }
        content.close();
        return server.kernel;
    }

    private void add(String[] f) throws Exception {
        if("store".equals(f[0])) {
            configMgr.addStore(store(f[1]));
        } else if("config".equals(f[0])) {
            Artifact id = new Artifact(f[2]);
            List parents = new ArrayList();
            List parentNames = new ArrayList();
            for(int i = 5; i < f.length; i++) {
                parents.add(configMgr.getConfiguration(new Artifact(f[i])));
                parentNames.add(Configuration.getConfigurationAbstractName(new Artifact(f[i])));
            }
            List gbeans = new ArrayList();
            gbeanLists.put(f[2], gbeans);
            GBeanData gd = new GBeanData(Configuration.getConfigurationAbstractName(id), new GBeanInfo(Configuration.class.getName()));
            gd.getAttributes().put("configurationData", new ConfigurationData(new GBeanState(gbeans)));
            gd.getReferences().put("Parents", parentNames);
            configMgr.addConfiguration(store(f[1]), new ConfigurationInfo(id, f[3], state(f[4])), new Configuration(id, parents), gd);
            // Only a running configuration's GBean is registered. Its own GBeans, from gbean
            // lines, stay in the GBeanState list and never reach the kernel, whereas a loaded
            // Geronimo configuration registers its GBeans in the kernel.
            if(state(f[4]) == State.RUNNING) configMgr.loadConfiguration(id);
        } else if("gbean".equals(f[0])) {
            Map name = new HashMap();
            name.put("name", f[2]);
            GBeanData gd = new GBeanData(new AbstractName(new Artifact(f[1]), name), new GBeanInfo(f[3]));
            for(int i = 4; i < f.length; i++) {
                String[] pair = f[i].split("=", 2);
                gd.getAttributes().put(pair[0], pair[1].indexOf(',') < 0 ? (Object) pair[1] : pair[1].split(","));
            }
            ((List) gbeanLists.get(f[1])).add(gd);
        } else if("broker".equals(f[0])) {
            if(jmsManagers.isEmpty()) jmsManagers.add(register(new Manager(), "JMSManager", null, new String[0]));
            named.put(f[1], register(new Broker(state(f[2])), f[1], null, new String[0]));
            brokers.add(named.get(f[1]));
        } else if("connector".equals(f[0])) {
            Connector connector = new Connector(state(f[3]), f[4], f[5], Integer.parseInt(f[6]));
            ((Broker) named.get(f[1])).connectors.add(register(connector, f[2], null, new String[0]));
        } else if("factory".equals(f[0])) {
            Map properties = new LinkedHashMap();
            for(int i = 5; i < f.length; i++) {
                String[] pair = f[i].split("=", 2);
                properties.put(pair[0], pair[1]);
            }
            register(new Factory(state(f[3]), properties), f[2], module(f[1]), new String[] {"connectionFactoryInterface", f[4]});
        } else if("destination".equals(f[0])) {
            register(new Destination(f[3]), f[2], module(f[1]), f.length > 5 ? f[5] : "null", new String[] {"adminObjectInterface", f[3], "PhysicalName", f[4]});
        } else {
            throw new IllegalArgumentException("Unknown content line: " + String.join(" ", f));
        }
    }

    private static AbstractName store(String name) {
        Map names = new HashMap();
        names.put("name", name);
        return new AbstractName(new Artifact(name), names);
    }

    private static State state(String state) {
        return State.valueOf(state.toUpperCase());
    }

    private String module(String name) {
        if(!named.containsKey(name)) named.put(name, register(new Module(), name, null, new String[0]));
        return name;
    }

    /**
     * Registers a host object under a name whose name property is its own; a module's members also name
     * their module and application ("null": none, server-wide). Attributes are given as name, value pairs.
     */
    private Object register(Object gbean, String name, String module, String[] attributes) {
        return register(gbean, name, module, "null", attributes);
    }

    private Object register(Object gbean, String name, String module, String application, String[] attributes) {
        Map names = new HashMap();
        names.put("name", name);
        names.put("j2eeType", gbean.getClass().getSimpleName());
        if(module != null) {
            names.put("JCAResource", module);
            names.put("J2EEApplication", application);
        }
        // Every object is named under the fixed artifact "server". In Geronimo, each GBean's name
        // carries the id of the configuration that deployed it.
        GBeanData gd = new GBeanData(new AbstractName(HOST, names), new GBeanInfo(gbean.getClass().getName()));
        for(int i = 0; i < attributes.length; i += 2) gd.getAttributes().put(attributes[i], attributes[i + 1]);
        kernel.register(gd, gbean);
        return gbean;
    }

    static class Managed implements GeronimoManagedBean {
        State state;

        Managed(State state) {
            this.state = state;
        }

        /**
         * This is the state from the content file and stays fixed for the object's life; a real
         * managed bean's state changes as it starts and stops.
         */
        public State getStateInstance() {
            return state;
        }
    }

    static class Domain implements J2EEDomain {
    }

    class Host implements J2EEServer {
        public EJBManager[] getEJBManagers() {
            // Always empty here, so no EJB manager is ever reported; a Geronimo server with an EJB
            // container lists its managers here.
            return new EJBManager[0];
        }

        public JMSManager[] getJMSManagers() {
            return (JMSManager[]) jmsManagers.toArray(new JMSManager[0]);
        }
    }

    class Manager implements JMSManager {
        public JMSBroker[] getContainers() {
            return (JMSBroker[]) brokers.toArray(new JMSBroker[0]);
        }

        public JMSConnector[] getConnectorsForContainer(JMSBroker broker) {
            return (JMSConnector[]) ((Broker) broker).connectors.toArray(new JMSConnector[0]);
        }
    }

    static class Broker extends Managed implements JMSBroker {
        List connectors = new ArrayList();

        Broker(State state) {
            super(state);
        }
    }

    static class Connector extends Managed implements JMSConnector {
        String protocol, host;
        int port;

        Connector(State state, String protocol, String host, int port) {
            super(state);
            this.protocol = protocol;
            this.host = host;
            this.port = port;
        }

        public int getPort() {
            return port;
        }

        public String getProtocol() {
            return protocol;
        }

        public String getHost() {
            return host;
        }
    }

    static class Module implements ResourceAdapterModule {
    }

    static class Factory extends Managed implements JCAManagedConnectionFactory {
        Map configProperties;

        Factory(State state, Map configProperties) {
            super(state);
            this.configProperties = configProperties;
        }

        public Map getConfigProperties() {
            return configProperties;
        }

        public boolean isEventProvider() {
            return false;
        }

        public boolean isStatisticsProvider() {
            return false;
        }

        public boolean isStateManageable() {
            return true;
        }
    }

    static class Destination implements JCAAdminObject {
        String adminObjectInterface;

        Destination(String adminObjectInterface) {
            this.adminObjectInterface = adminObjectInterface;
        }

        public String getAdminObjectInterface() {
            return adminObjectInterface;
        }
    }
}

/*
 * Builds the JMS part of the report: an entry for each broker of the first JMS manager with its
 * connectors nested inside, followed by a ConnectionFactories section and a Destinations section.
 * getInfo reads the first domain and first server through the KernelManagementHelper created in
 * the constructor. If the server cannot return its JMS managers, it falls back to a kernel GBean
 * query, and it reports a zero count when none are found. connectionFactories and destinations
 * both walk the outbound resource adapter modules that offer the JMS connection factory
 * interfaces, listing factories and admin objects respectively.
 */
package org.apache.geronimo.collectortool.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.geronimo.console.util.KernelManagementHelper;
import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.gbean.AbstractNameQuery;
import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.kernel.proxy.GeronimoManagedBean;
import org.apache.geronimo.management.geronimo.J2EEDomain;
import org.apache.geronimo.management.geronimo.J2EEServer;
import org.apache.geronimo.management.geronimo.JCAAdminObject;
import org.apache.geronimo.management.geronimo.JCAManagedConnectionFactory;
import org.apache.geronimo.management.geronimo.JMSBroker;
import org.apache.geronimo.management.geronimo.JMSConnector;
import org.apache.geronimo.management.geronimo.JMSManager;
import org.apache.geronimo.management.geronimo.ResourceAdapterModule;

/**
 * Helper Class for getting Information from the JMS Modules for Servers
 *
 */
public class JMSServerInfoHelper implements InfoHelper {

    private final static Log log = LogFactory.getLog(JMSServerInfoHelper.class);

    /**
     * Kernel used for the fallback GBean query and for reading destination attributes; the helper
     * built from it resolves names and objects.
     */
    private Kernel kernel = null;

    private KernelManagementHelper mgr = null;

    public JMSServerInfoHelper(Kernel kernel) {
        this.kernel = kernel;
        mgr = new KernelManagementHelper(this.kernel);
    }

    /**
     * @see org.apache.geronimo.collectortool.helper.InfoHelper#getInfo()
     */
    public Map getInfo() {

        Map info = new HashMap();

        //consider there will be only 1 DOMAIN and 1 server running
        J2EEDomain domain = mgr.getDomains()[0];
        // Indexing [0] needs at least one domain and one server; an empty array throws before any
        // JMS data is read.
        J2EEServer server = mgr.getServers(domain)[0];

        info.put(InfoHelper.HEADING, "# JMS Server Information #");

        JMSManager[] jmsManagers = null;
        try {
            // If this call throws, the catch queries the kernel for every GBean matching the
            // JMSManager interface and resolves each name through the helper.
            jmsManagers = server.getJMSManagers();
        } catch(Throwable t) {
            log.debug("Exception in " + JMSServerInfoHelper.class.getName(), t);
            //so just get it by using kernel.listGBeans()
            Set temp = kernel.listGBeans(new AbstractNameQuery(JMSManager.class.getName()));
            // The array is sized from the query result and filled in the set's iteration order, so
            // "first manager" then means the first name that set yields.
            jmsManagers = new JMSManager[temp.size()];
            Iterator itr = temp.iterator();
            int i = 0;
            while(itr.hasNext()) {
                jmsManagers[i] = (JMSManager) mgr.getObject((AbstractName) itr.next());
                i++;
            }
        }

        // An absent or empty manager list yields only a properties map with a count of 0 and no
        // inner objects.
        if(jmsManagers == null || jmsManagers.length == 0) {
            //not an error
            Map props = new LinkedHashMap();
            props.put("No. of managers", new Integer(0));
            info.put(InfoHelper.PROPERTIES, props);
        } else {

            List inner = new ArrayList();

            //Get the contained JMSBrokers of the first JMSManager only
            JMSManager jmsManager = jmsManagers[0];

            // Each container is cast to JMSBroker, so the first manager must return only brokers.
            Object[] jmsBrokers = jmsManager.getContainers();
            for(int i=0; i<jmsBrokers.length; i++) {
                Map brokInfo = new HashMap();

                JMSBroker jmsBroker = (JMSBroker) jmsBrokers[i];
                // The broker name is the "name" entry of its abstract name's property map; it
                // serves as both the heading and the Name property.
                String name = (String) mgr.getNameFor(jmsBroker).getName().get("name");
                brokInfo.put(InfoHelper.HEADING, "JMS Broker: " + name);

                // The broker proxy must also implement GeronimoManagedBean for its state to be
                // read.
                Object state = ((GeronimoManagedBean) jmsBroker).getStateInstance();

                Map brProps = new LinkedHashMap();
                brProps.put("Name", name);
                brProps.put("Status", state.toString());

                brokInfo.put(InfoHelper.PROPERTIES, brProps);

                List brInner = new ArrayList();

                JMSConnector[] jmsConnectors = (JMSConnector[]) jmsManager.getConnectorsForContainer(jmsBroker);
                // The connector count is added before the loop, so it prints after Name and
                // Status.
                brProps.put("No. of connectors", new Integer(jmsConnectors.length));

                for(int j=0; j<jmsConnectors.length; j++) {

                    Map conInfo = new HashMap();

                    Object conState = ((GeronimoManagedBean)jmsConnectors[j]).getStateInstance();
                    String conName = (String) mgr.getNameFor(jmsConnectors[j]).getName().get("name");

                    // The heading joins the broker and connector names, e.g. broker "B" with
                    // connector "tcp" gives "JMS Connector: B->tcp".
                    conInfo.put(InfoHelper.HEADING, "JMS Connector: " + name + "->" + conName);

                    Map props = new LinkedHashMap();
                    props.put("Name", conName);
                    props.put("Status", conState.toString());
                    props.put("Port", new Integer(jmsConnectors[j].getPort()));
                    props.put("Protocol", jmsConnectors[j].getProtocol());
                    props.put("Host", jmsConnectors[j].getHost());

                    conInfo.put(InfoHelper.PROPERTIES, props);
                    brInner.add(conInfo);
                }
                brokInfo.put(InfoHelper.INNER_OBJECTS, brInner);
                inner.add(brokInfo);
            }

            // Both sections are appended after all broker entries, so they print after the
            // brokers.
            inner.add(connectionFactories(server));
            inner.add(destinations(server));

            info.put(InfoHelper.INNER_OBJECTS, inner);
        }

        return info;
    }

    private Map connectionFactories(J2EEServer server) {

        Map info = new HashMap();
        info.put(InfoHelper.HEADING, "JMS ConnectionFactories");

        List inner = new ArrayList(); //to be added as inner objects
        info.put(InfoHelper.INNER_OBJECTS, inner);

        // Modules are selected by the three JMS factory interface names, and the factories inside
        // each module are filtered by the same names.
        ResourceAdapterModule[] rams = mgr.getOutboundRAModules(server,
                new String[] {"javax.jms.ConnectionFactory", "javax.jms.QueueConnectionFactory",
                "javax.jms.TopicConnectionFactory"});

        for(int i=0; i<rams.length; i++) {
            JCAManagedConnectionFactory[] factories = mgr.getOutboundFactories(rams[i],
                    new String[] {"javax.jms.ConnectionFactory", "javax.jms.QueueConnectionFactory",
                        "javax.jms.TopicConnectionFactory"});

            for(int j=0; j<factories.length; j++) {
                Map confacInfo = new HashMap();

                // The factory proxy must implement GeronimoManagedBean for its state to be read.
                GeronimoManagedBean gmbean = (GeronimoManagedBean) factories[j];

                String name = (String) mgr.getNameFor(factories[j]).getNameProperty("name");
                confacInfo.put(InfoHelper.HEADING, "JMS ConnectionFactory: " + name);

                Map props = new LinkedHashMap();
                props.put("Name", name);
                props.put("Status", gmbean.getStateInstance().toString());

                JCAManagedConnectionFactory cf = factories[j];
                // The configuration properties are stored as a single string through toString.
                props.put("Configuration Properties", cf.getConfigProperties().toString());
                props.put("EventProvider", new Boolean(cf.isEventProvider()));
                props.put("StatisticsProvider", new Boolean(cf.isStatisticsProvider()));
                props.put("StateManageable", new Boolean(cf.isStateManageable()));

                confacInfo.put(InfoHelper.PROPERTIES, props);

                inner.add(confacInfo);
            }
        }
        info.put(InfoHelper.INNER_OBJECTS, inner);

        return info;
    }

    /**
     * Lists Queue and Topic admin objects in the same modules that connectionFactories selects,
     * one inner entry per destination.
     */
    private Map destinations(J2EEServer server) {

        Map info = new HashMap();
        info.put(InfoHelper.HEADING, "JMS Destinations");

        List inner = new ArrayList(); //to be added as inner objects

        ResourceAdapterModule[] rams = mgr.getOutboundRAModules(server,
                new String[] {"javax.jms.ConnectionFactory", "javax.jms.QueueConnectionFactory",
                "javax.jms.TopicConnectionFactory"});

        for(int i=0; i<rams.length; i++) {
            JCAAdminObject[] admins = mgr.getAdminObjects(rams[i], new String[] {"javax.jms.Queue", "javax.jms.Topic"});
            for(int j=0; j<admins.length; j++) {
                Map destInfo = new HashMap();

                AbstractName gbeanName = mgr.getNameFor(admins[j]);
                String adminObjectName = (String) gbeanName.getNameProperty("name");
                destInfo.put(InfoHelper.HEADING, "JMS Destination: " + adminObjectName);

                Map props = new LinkedHashMap();

                props.put("name", adminObjectName);

                //the physical name is read through the kernel
                try {
                    // The physical name is read as a kernel attribute. On failure it is logged and
                    // the property is left out, while the rest of the entry is still built.
                    props.put("Physical Name", kernel.getAttribute(gbeanName, "PhysicalName"));
                } catch(Exception e) {
                    log.error("Exception", e);
                }

                props.put("Type", admins[j].getAdminObjectInterface());

                // A missing J2EEApplication name property, or the literal string "null", counts as
                // server-wide; any other value gives "Application: " followed by that value.
                String application = (String) gbeanName.getNameProperty("J2EEApplication");
                if(application!=null && !application.equals("null"))
                    props.put("Deployment Scope", "Application: " + application);
                else
                    props.put("Deployment Scope", "Server-wide");

                // The module is taken from the JCAResource name property and may be null if that
                // key is absent.
                props.put("Module", gbeanName.getNameProperty("JCAResource"));

                destInfo.put(InfoHelper.PROPERTIES, props);
                inner.add(destInfo);
            }
        }

        info.put(InfoHelper.INNER_OBJECTS, inner);
        return info;
    }

}

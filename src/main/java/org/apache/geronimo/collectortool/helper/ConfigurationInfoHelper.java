/*
 * Builds a nested report Map covering every configuration store and each configuration it lists,
 * in the heading/properties/innerobjects/misc layout that Formatter walks. getInfo obtains the
 * ConfigurationManager from the kernel and iterates stores, then configurations. For each
 * configuration it gathers dependency ids, attributes, references and the contained GBean state.
 * Configurations not loaded in the kernel are loaded for the report and unloaded afterwards.
 * getGbeanStateInfo and the two display overloads turn GBean data into printable strings,
 * expanding arrays element by element, and the manager is released once every store has been
 * processed.
 */
package org.apache.geronimo.collectortool.helper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.gbean.GBeanData;
import org.apache.geronimo.kernel.GBeanNotFoundException;
import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.kernel.config.Configuration;
import org.apache.geronimo.kernel.config.ConfigurationData;
import org.apache.geronimo.kernel.config.ConfigurationInfo;
import org.apache.geronimo.kernel.config.ConfigurationManager;
import org.apache.geronimo.kernel.config.ConfigurationUtil;
import org.apache.geronimo.kernel.config.GBeanState;
import org.apache.geronimo.kernel.config.InvalidConfigException;
import org.apache.geronimo.kernel.config.LifecycleException;
import org.apache.geronimo.kernel.config.NoSuchConfigException;
import org.apache.geronimo.kernel.config.NoSuchStoreException;
import org.apache.geronimo.kernel.management.State;

/**
 * Helper Class for getting Debug Information about All the configurations running in the system
 *
 */
public class ConfigurationInfoHelper implements InfoHelper {

    private final static Log log = LogFactory.getLog(ConfigurationInfoHelper.class);

    /**
     * Kernel supplied at construction; every lookup, load and unload in getInfo goes through it.
     */
    Kernel kernel = null;

    public ConfigurationInfoHelper(Kernel kernel) {
        this.kernel = kernel;
    }

    /**
     * @see org.apache.geronimo.collectortool.helper.InfoHelper#getInfo()
     */
    public Map getInfo() {

        Map info = new HashMap();
        info.put("heading", "# Configurations #");

        // LinkedHashMap keeps insertion order, so Formatter prints the properties in the order
        // they are added here.
        Map properties = new LinkedHashMap();
        info.put("properties", properties);

        ConfigurationManager configMgr = ConfigurationUtil.getConfigurationManager(kernel);
        List storesList = configMgr.listStores();

        properties.put("No. of stores", new Integer(storesList.size()));

        List storeInfoList = new ArrayList();
        info.put("innerobjects", storeInfoList);

        Iterator itr = storesList.iterator();

        while(itr.hasNext()) {
            AbstractName store = (AbstractName) itr.next();

            Map storeInfo = new HashMap();
            // The store heading uses the "name" key property of the store's ObjectName.
            storeInfo.put("heading", "STORE: " + store.getObjectName().getKeyProperty("name"));

            Map storeProperties = new LinkedHashMap(); //let it be, maintain the ordering
            storeInfo.put("properties", storeProperties);

            List configs = new ArrayList();
            storeInfo.put("innerobjects", configs);

            // A NoSuchStoreException abandons the rest of this store. The store entry is still
            // added below with whatever configurations were collected before the failure.
            try {
                List configList = configMgr.listConfigurations(store);

                storeProperties.put("No. of configurations", new Integer(configList.size()));                

                Iterator configItr = configList.iterator();

                while(configItr.hasNext()) {
                    ConfigurationInfo config = (ConfigurationInfo) configItr.next();
                    Map configData = new HashMap();
                    configData.put("heading", "CONFIGURATION: " + config.getConfigID());

                    // Type and Status are stored as strings, so they print the same on either side
                    // of serialization.
                    Map configProperties = new LinkedHashMap();
                    configData.put("properties", configProperties);
                    configProperties.put("Type", config.getType().toString());
                    configProperties.put("Status", config.getState().toString());

                    List configInner = new ArrayList();
                    configData.put("innerobjects", configInner);

                    //gd, gb section
                    boolean loadedForReport = false;
                    // loadedForReport records that this pass loaded the configuration itself. The
                    // finally block then unloads only that configuration and leaves ones already
                    // present in the kernel as they were.
                    try {
                        AbstractName configObjName = Configuration.getConfigurationAbstractName(config.getConfigID());

                        // Load failures are only logged; the GBean lookups below still run
                        // afterwards.
                        if(!kernel.isLoaded(configObjName)) {
                            loadedForReport = true;
                            try {
                                configMgr.loadConfiguration(configObjName.getArtifact());
                            } catch (NoSuchConfigException e) {
                                log.error("Exception in " + ConfigurationInfoHelper.class.getName(), e);
                            } catch (LifecycleException e) {
                                e.printStackTrace();
                            }
                        }
                        GBeanData gd = kernel.getGBeanData(configObjName);
                        Configuration gb = (Configuration) kernel.getGBean(configObjName);

                        // Only the ids of the parent configurations are kept. They are sorted so
                        // the dependency list prints in a stable order, and Collections.sort needs
                        // the ids to be mutually Comparable.
                        List deps = gb.getServiceParents();
                        List depIds = new ArrayList();

                        Iterator itr1 = deps.iterator();
                        while(itr1.hasNext()) {
                            Configuration temp = (Configuration) itr1.next();
                            depIds.add(temp.getId());
                        }

                        //sort the list
                        Collections.sort(depIds);

                        //now add it to configInner
                        Map depInfo = new HashMap();
                        depInfo.put("heading", config.getConfigID() + " -> Dependencies");
                        // The ids go under misc, so Formatter prints each one on its own line
                        // below the heading.
                        depInfo.put("misc", depIds );
                        configInner.add(depInfo);                        

                        Map attrInfo = new HashMap();
                        attrInfo.put("heading", config.getConfigID() + " -> Attributes");
                        Map source = gd.getAttributes();
                        // The attributes are copied before their values are replaced by toString
                        // forms, so the GBeanData's own map is left unchanged; null values stay
                        // null.
                        Map copy = new HashMap(source);

                        Iterator itr11 = copy.entrySet().iterator();
                        while(itr11.hasNext()) {
                            Map.Entry entry = (Map.Entry) itr11.next();
                            if(entry.getValue() != null) {
                                entry.setValue(entry.getValue().toString());
                            }
                        }

                        attrInfo.put("properties", copy);
                        configInner.add(attrInfo);

                        Map refInfo = new HashMap();
                        refInfo.put("heading", config.getConfigID() + " -> References");
                        source = gd.getReferences();
                        // References get the same copy-and-stringify treatment as attributes, in a
                        // separate section.
                        copy = new HashMap(source);

                        Iterator itr12 = copy.entrySet().iterator();
                        while(itr12.hasNext()) {
                            Map.Entry entry = (Map.Entry) itr12.next();
                            if(entry.getValue() != null) {
                                entry.setValue(entry.getValue().toString());
                            }
                        }

                        refInfo.put("properties", copy);
                        configInner.add(refInfo);

                        ConfigurationData cd = (ConfigurationData) gd.getAttribute("configurationData"); //ConfigurationData
                        // The GBeanState comes from the stored ConfigurationData attribute of the
                        // configuration's own GBean, not from the running Configuration object.
                        GBeanState gs = cd.getGbeanState();

                        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                        // GBeanState needs a class loader to rebuild its GBean data. A running
                        // configuration supplies its own loader; in any other state the thread's
                        // context loader is used.
                        if(config.getState().equals(State.RUNNING)) classLoader = configMgr.getConfiguration(config.getConfigID()).getConfigurationClassLoader();
                        getGbeanStateInfo(configInner, gs, classLoader);

                    } catch (InvalidConfigException ie) {
                        log.error("Exception in " + ConfigurationInfoHelper.class.getName(), ie);
                    } catch (GBeanNotFoundException ge) {
                        log.error("Exception in " + ConfigurationInfoHelper.class.getName(), ge);
                    } finally {
                        if(loadedForReport) {
                            try {
                                configMgr.unloadConfiguration(config.getConfigID());
                            } catch (NoSuchConfigException e) {
                                log.error("Exception in " + ConfigurationInfoHelper.class.getName(), e);
                            }
                        }
                    }
                    // The configuration entry is added even after a caught exception, carrying
                    // whichever sub-sections were filled before it.
                    configs.add(configData);
                }

            } catch (NoSuchStoreException nse) {
                log.error("Exception in " + ConfigurationInfoHelper.class.getName(), nse);
            }
            storeInfoList.add(storeInfo);
        }

        // The manager obtained at the start is released only after all stores are processed.
        ConfigurationUtil.releaseConfigurationManager(kernel, configMgr);

        return info;
    }

    /**
     * Gives Information on GBeanState data.
     */
    private void getGbeanStateInfo(List configInner, GBeanState gs, ClassLoader classLoader) throws InvalidConfigException {

        // Appends one GBeanState section to configInner. It holds a count property and one inner
        // entry per GBean: the heading is the abstract name, the misc line is the class name, and
        // the properties merge attributes and references.
        Map gbeanStateInfo = new HashMap();
        gbeanStateInfo.put("heading", "GBeanState");

        List gbeans = gs.getGBeans(classLoader);

        Map props = new LinkedHashMap();
        gbeanStateInfo.put("properties", props);

        List inner = new ArrayList();
        Iterator itr = gbeans.iterator();
        while(itr.hasNext()) {

            Map gbInfo = new HashMap();
            GBeanData gd = (GBeanData) itr.next(); //we can get GBeanInfo and AbstractName from GBeanData

            gbInfo.put("heading", gd.getAbstractName().toString());

            List misc = new ArrayList();
            gbInfo.put("misc", misc);

            misc.add(gd.getGBeanInfo().getClassName());

            Map source = gd.getAttributes();
            // Attribute values in the copy go through display, so arrays become readable lists
            // instead of the default identity string.
            Map copy = new HashMap(source);

            //arrays would otherwise show as [B@...,
            //so we are elaborating on the array elements
            Iterator itr1 = copy.entrySet().iterator();
            while(itr1.hasNext()) {
                Map.Entry entry = (Map.Entry) itr1.next();
                if(entry.getValue() != null) entry.setValue(display(entry.getValue()));
            }

            source = gd.getReferences();
            // References are written into the same copy, so a reference whose key matches an
            // attribute name replaces that attribute's value. Null reference values are stored as
            // null explicitly.
            Iterator itr11 = source.entrySet().iterator();
            while(itr11.hasNext()) {
                Map.Entry entry = (Map.Entry) itr11.next();
                copy.put(entry.getKey(), entry.getValue() == null ? null : display(entry.getValue()));
            }

            gbInfo.put("properties", copy);
            inner.add(gbInfo);
        }

        props.put("No. of gbeans inside", new Integer(gbeans.size()));

        gbeanStateInfo.put("innerobjects", inner);

        configInner.add(gbeanStateInfo);
    }

    /**
     * Method to display the elements of Object Arrays
     */
    private Object display(Object[] inp) {
        //if array is null, return null
        if(inp == null) return null;

        // Example: an array of a, b and c gives "[a, b, c]", and an empty array gives "[]".
        // Elements are concatenated through their own toString, so a nested array prints in its
        // default form.
        if(inp.length == 0) return "[]";

        String disp = "[" + inp[0];
        for(int i=1; i<inp.length; i++) {
            disp += ", " + inp[i];
        }
        disp += "]";

        return disp;
    }

    /**
     * Object arrays go straight to the array overload. Primitive arrays such as int {1, 2} are
     * boxed element by element through reflection and give "[1, 2]"; any other value uses
     * toString. Null must not reach here because getClass would throw, and both callers check for
     * null first.
     */
    private Object display(Object inp) {
        if(inp instanceof Object[]) return display((Object[]) inp);
        if(inp.getClass().isArray()) {
            Object[] elements = new Object[Array.getLength(inp)];
            for(int i=0; i<elements.length; i++) elements[i] = Array.get(inp, i);
            return display(elements);
        }
        return inp.toString();
    }
}

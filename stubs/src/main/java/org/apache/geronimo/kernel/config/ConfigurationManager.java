// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.gbean.GBeanData;
import org.apache.geronimo.kernel.Kernel;
import org.apache.geronimo.kernel.repository.Artifact;

/**
 * Holds the stores with their configurations, and loads a configuration by registering its GBean in the kernel.
 */
public class ConfigurationManager {

    private Kernel kernel;

    private Map stores = new LinkedHashMap(); //store -> List of ConfigurationInfo

    private Map configurations = new HashMap(); //id -> Configuration

    private Map gbeanDatas = new HashMap(); //id -> GBeanData of the configuration

    public ConfigurationManager(Kernel kernel) {
        this.kernel = kernel;
    }

    public void addStore(AbstractName store) {
        stores.put(store, new ArrayList());
    }

    public void addConfiguration(AbstractName store, ConfigurationInfo info, Configuration configuration, GBeanData gbeanData) throws NoSuchStoreException {
        listConfigurations(store).add(info);
        configurations.put(info.getConfigID(), configuration);
        gbeanDatas.put(info.getConfigID(), gbeanData);
    }

    public List listStores() {
        return new ArrayList(stores.keySet());
    }

    public List listConfigurations(AbstractName store) throws NoSuchStoreException {
        if(!stores.containsKey(store)) throw new NoSuchStoreException(store.toString());
        return (List) stores.get(store);
    }

    public Configuration getConfiguration(Artifact id) {
        return (Configuration) configurations.get(id);
    }

    public void loadConfiguration(Artifact id) throws NoSuchConfigException, LifecycleException {
        // Registers only this configuration's GBean; unlike Geronimo's manager, it does not load
        // the parent configurations first.
        kernel.register(getGBeanData(id), getConfiguration(id));
    }

    public void unloadConfiguration(Artifact id) throws NoSuchConfigException {
        kernel.unregister(getGBeanData(id).getAbstractName());
    }

    private GBeanData getGBeanData(Artifact id) throws NoSuchConfigException {
        if(!gbeanDatas.containsKey(id)) throw new NoSuchConfigException(id.toString());
        return (GBeanData) gbeanDatas.get(id);
    }
}

// Stand-in for the application server's API, used because the real server cannot run here.
package org.apache.geronimo.kernel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.geronimo.gbean.AbstractName;
import org.apache.geronimo.gbean.AbstractNameQuery;
import org.apache.geronimo.gbean.GBeanData;

/**
 * A registry of GBeans: each AbstractName with its GBeanData and its instance.
 */
public class Kernel {

    private Map gbeanDatas = new HashMap();

    private Map gbeans = new LinkedHashMap();

    public void register(GBeanData gbeanData, Object gbean) {
        gbeanDatas.put(gbeanData.getAbstractName(), gbeanData);
        gbeans.put(gbeanData.getAbstractName(), gbean);
    }

    public void unregister(AbstractName name) {
        gbeanDatas.remove(name);
        gbeans.remove(name);
    }

    public boolean isLoaded(AbstractName name) {
        return gbeanDatas.containsKey(name);
    }

    public GBeanData getGBeanData(AbstractName name) throws GBeanNotFoundException {
        if(!isLoaded(name)) throw new GBeanNotFoundException(name);
        return (GBeanData) gbeanDatas.get(name);
    }

    public Object getGBean(AbstractName name) throws GBeanNotFoundException {
        if(!isLoaded(name)) throw new GBeanNotFoundException(name);
        return gbeans.get(name);
    }

    public Object getAttribute(AbstractName name, String attribute) throws GBeanNotFoundException {
        // This reads the value stored in the GBeanData, not the running instance's current value
        // as Geronimo's kernel does.
        return getGBeanData(name).getAttribute(attribute);
    }

    public Set listGBeans(AbstractNameQuery query) {
        Set names = new LinkedHashSet();
        Iterator itr = gbeans.entrySet().iterator();
        while(itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            if(query.matches(entry.getValue())) names.add(entry.getKey());
        }
        return names;
    }
}

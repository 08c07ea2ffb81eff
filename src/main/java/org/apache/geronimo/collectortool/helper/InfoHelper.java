package org.apache.geronimo.collectortool.helper;

import java.util.Map;

/**
 * Interface for various Helper Classes designed ti collect Debug Information 
 * about various Geronimo Server Modules    
 *
 */
public interface InfoHelper {

    public static final String HEADING = "heading";
    public static final String PROPERTIES = "properties";
    public static final String INNER_OBJECTS = "innerobjects";
    public static final String MISC = "misc";

    /**
     * Must return a Map describing the values in the following form :-
     * -> All details provided via a flat Map
     * -> 4 main categories :-
     *      -> heading : a String describing the header for the details hold in the present Map
     *      -> properties : a Map of <String, String> pairs holding the info which is of the 
     *                      simple key/value pairs.
     *      -> innerobjects: any other info that is still more complex will be stored in other 
     *                         Maps and will be added as inner elements TO this Map with this 
     *                         key under the group name
     *      -> misc: misc is used as a group for storing any other stuff that doesn't fit anywhere
     *      
     * The details are to be given in the sequential order as they appear on the console for each module
     *      
     */
    public Map getInfo();
}

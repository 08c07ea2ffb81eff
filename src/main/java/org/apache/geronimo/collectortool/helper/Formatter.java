/*
 * Renders a report Map, in the heading/misc/properties/innerobjects layout defined by InfoHelper,
 * as plain text on an OutputStream. format acts only for "TXT". formatTxt prints the heading
 * underlined with dashes, then each misc entry on its own line, then the properties as an aligned
 * key/value column, and then recurses depth-first into each inner map. Pad builds the runs of
 * dashes or spaces used for underlines and alignment.
 */
package org.apache.geronimo.collectortool.helper;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class Responsible for Formatting the Information in the form of a Map/Object-Graph 
 * into TXT
 *
 */

public class Formatter {


    public static void format(Map map, OutputStream out, String format) {
        // The match ignores case; any other format string writes nothing.
        if("TXT".equalsIgnoreCase(format)) {
            formatTxt(map, out);
        }
    }

    private static void formatTxt(Map map, OutputStream outstr) {

        String heading = (String) map.get(InfoHelper.HEADING);
        Collection misc = (Collection) map.get(InfoHelper.MISC);
        Map props = (Map) map.get(InfoHelper.PROPERTIES);
        List inner = (List) map.get(InfoHelper.INNER_OBJECTS);

        // A fresh PrintStream wraps the same stream at each recursion level. Nothing is flushed
        // here, so the caller must flush. The heading must be non-null because its length sizes
        // the underline.
        PrintStream out = new PrintStream(outstr);

        out.println(heading);
        out.println(new Pad(heading.length(), (byte)'-'));
        //draw the line

        if(misc != null) {
            Iterator itr = misc.iterator();
            while(itr.hasNext()) {
                Object miscEntry = itr.next();
                out.println(miscEntry);
            }
            out.println();
        }

        if(props != null) {
            // The longest key sets the column width, and each key is followed by max - cur + 1
            // spaces. With keys "Type" (4) and "Status" (6), the pads are 3 and 1, so both values
            // start after seven characters.
            int max = 0;
            Iterator itr = props.keySet().iterator();
            while(itr.hasNext()) {
                String key = (String) itr.next();
                int cur = key.length();
                if(max < cur) max = cur;
            }

            Iterator itr1 = props.keySet().iterator();
            while(itr1.hasNext()) {
                String key = (String) itr1.next();
                int cur = key.length();

                // A property named deploymentDescriptor prints a fixed marker instead of its
                // value.
                if(!"deploymentDescriptor".equals(key)) {
                    out.println(key + new Pad(max - cur + 1) + display(props.get(key)));
                } else {
                    out.println(key + new Pad(max - cur + 1) + "SKIPPING DEPLOYMENT-DESCRIPTOR");
                }
            }
            out.println();
        }
        if(inner != null) {
            Iterator itr = inner.iterator();
            while(itr.hasNext()) {
                formatTxt((Map) itr.next(), outstr);
            }
        }
    }

   static class Pad {

        String val;

        /**
         * Builds a String of n copies of byte b. n is always at least 1 from the alignment code
         * and equals the heading length for underlines.
         */
        Pad(int n, byte b) {
            byte[] temp = new byte[n];
            for(int i=0; i<n; i++) {
                temp[i] = b;
            }

            val = new String(temp);
        }

        Pad(int n) {
            this(n, (byte)' ');
        }

        @Override
        public String toString() {
            return val;
        }

    }

    private static Object display(Object[] inp) {
        //if array is null, return null
        if(inp == null) return null;

        if(inp.length == 0) return "[]";

        String disp = "[" + inp[0];
        for(int i=1; i<inp.length; i++) {
            disp += ", " + inp[i];
        }
        disp += "]";

        return disp;
    }

    /**
     * Non-array values are returned as they are, and println then prints them through toString;
     * primitive arrays are not expanded here.
     */
    private static Object display(Object inp) {
        if(inp instanceof Object[]) return display((Object[]) inp);
        return inp;
    }
}

/*
 * Converts eight key-value argument pairs into an array of AbstractMap.SimpleEntry objects in
 * argument order. It then returns whatever EntryMapBuilder.ofEntries builds from them.
 */
package app.map.literals;

import java.util.AbstractMap;
import java.util.Map;

public abstract class ObjectMapBuilderW {
    /**
     * The pairing runs from data0 with data0Value through data7 with data7Value, giving eight
     * array slots.
     */
    public static Map build(Object data0, Object data0Value, Object data1, Object data1Value, Object data2, Object data2Value, Object data3, Object data3Value, Object data4, Object data4Value, Object data5, Object data5Value, Object data6, Object data6Value, Object data7, Object data7Value) {
        Map.Entry<Object, Object>[] data = new Map.Entry[]{new AbstractMap.SimpleEntry(data0, data0Value), new AbstractMap.SimpleEntry(data1, data1Value), new AbstractMap.SimpleEntry(data2, data2Value), new AbstractMap.SimpleEntry(data3, data3Value), new AbstractMap.SimpleEntry(data4, data4Value), new AbstractMap.SimpleEntry(data5, data5Value), new AbstractMap.SimpleEntry(data6, data6Value), new AbstractMap.SimpleEntry(data7, data7Value)};
        return EntryMapBuilder.ofEntries(data);
    }
}

/*
 * Builds a HashMap of String keys to values by chaining puts on one builder, with static shortcuts
 * for one to three entries.
 */
package ru.tortalin.fun.spring.jdbc.ext.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MapBuilder implements Serializable{
	
    private static final long serialVersionUID = -2888728140635367036L;
    
    private Map<String, Object> cc = new HashMap<String, Object>();

    public MapBuilder(String name, Object val) {
        cc.put(name, val);
    }

    /**
     * Returns the builder's own map, not a copy, so later add calls change a map that was already
     * returned.
     */
    public Map<String, Object> build() {
        return cc;
    }

    /**
     * A repeated name overwrites the earlier value: add("a",1).add("a",2) leaves a=2.
     */
    public MapBuilder add(String n, Object val) {
        cc.put(n, val);
        return this;
    }
    
     public static MapBuilder init(String name, Object val){
    	return new MapBuilder(name, val);
    }
    
    public static Map<String, Object> map(String name, Object val){
    	return new MapBuilder(name, val).build();
    }
    
    public static Map<String, Object> map(String name1, Object val1, String name2, Object val2){
    	return new MapBuilder(name1, val1).add(name2, val2).build();
    }
    
    public static Map<String, Object> map(String name1, Object val1, String name2, Object val2, String name3, Object val3){
    	return new MapBuilder(name1, val1).add(name2, val2).add(name3, val3).build();
    }

}

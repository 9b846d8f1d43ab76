/*
 * Wraps a java.util.HashMap behind get, put, remove and hasKey, and exports keys or values as
 * Object arrays or an IteratorCursor. Array order follows HashMap iteration, which is unspecified.
 * get returns null both for a missing key and for a key mapped to null, and hasKey tells the two
 * apart.
 */
package com.taltavik.platform;

import com.taltavik.about.TrigTable;

import java.util.HashMap;
import java.util.Iterator;

public class ObjectMap<K, V> {

    private HashMap<K, V> map = new HashMap();

    public V get(K k) {
        return this.map.get(k);
    }

    public void put(K k, V v) {
        if (this.map.containsKey(k)) {
        }
        // An existing key has its value replaced.
        this.map.put(k, v);
    }

    public V remove(K k) {
        return this.map.remove(k);
    }

    public boolean hasKey(K k) {
        return this.map.containsKey(k);
    }
    
    public Object[] valuesArray() {
    	Iterator<V> v = map.values().iterator();
    	// Sized to the map before iterating, so each value normally gets its own slot.
    	Object[] o = new Object[this.map.size()];
    	int i =0;
    	while(v.hasNext()) {
    		if(i < o.length) {
    			o [i++] = v.next();
    		} else {
    			o = TrigTable.resizeArray(o, 1);
    			o [i++] = v.next();
    		}
    	}
    	return o;
    }
    
    
    

    public Object[] keysArray() {
        Iterator keysIterator = this.map.keySet().iterator();
        // One slot per key, filled in keySet iteration order.
        Object[] array = new Object[this.map.size()];
        int i = 0;
        while (keysIterator.hasNext()) {
            array[i] = keysIterator.next();
           
            i++;
        }
        return array;
    }

    public IteratorCursor<K> keyIterator() {
        // Wraps the live keySet iterator, so changing the map while the cursor is in use can make
        // it throw ConcurrentModificationException.
        return new IteratorCursor<>(this.map.keySet().iterator());
    }

    public void clear() {
        this.map.clear();
    }

    public String toString() {
        return this.map.toString();
    }
}

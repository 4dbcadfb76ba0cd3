package engine.kit.core.base;

import java.util.Hashtable;

/**
 * A Hashtable keyed by Integer, with int-keyed get and put. keys() enumerates Integers.
 */
public class StageDataStore extends Hashtable {

    public Object get(int key) {
        return get(new Integer(key));
    }

    public Object put(int key, Object value) {
        return put(new Integer(key), value);
    }
}

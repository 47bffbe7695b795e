/*
 * Keeps one instance per class in a shared map, guarded by locking that map; getInstance builds
 * the instance by reflection on the first request and returns that same object afterwards.
 */
package se.zenlavan.libs.common.utils;

import java.util.HashMap;

import se.zenlavan.libs.common.utils.exceptions.WfhRuntimeException;

public class SingletonFactory {

    private static  <T> void createInstance(Class<T> clazz, Object ... params) throws WfhRuntimeException {
	try { 
	    if (params.length == 0) {
		instanceMap.put(clazz, clazz.newInstance());
	    } else {
		Class<?>[] parameterTypes = new Class<?>[params.length];
		for (int i = 0; i < params.length; i++) {
		    // Each argument's exact runtime class is used, so a constructor declaring int or a
		    // supertype is not found for an Integer or subclass argument; a null argument throws
		    // and gets wrapped.
		    parameterTypes[i] = params[i].getClass();
		}
		instanceMap.put(clazz, clazz.getConstructor(parameterTypes).newInstance(params));
	    }
	} catch (ReflectiveOperationException | SecurityException | IllegalArgumentException | NullPointerException iex) {
	    throw new WfhRuntimeException(iex);
	}
    }
    
    public static  <T> T getInstance(Class<T> clazz, Object ... params) throws WfhRuntimeException {
	synchronized(instanceMap) {
	    // Arguments count only on the first request for a class; later calls return the stored
	    // instance and ignore them.
	    if (!instanceMap.containsKey(clazz)) {
		createInstance(clazz, params);
	    }
	    return (T) instanceMap.get(clazz);
	}
    }
    
    private final static HashMap<Class<?>, Object> instanceMap = new HashMap<>();
}

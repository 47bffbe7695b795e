/*
 * Keeps one lazily built instance per class and key. getInstance locks the shared map and adds an
 * inner map for a new class. get then builds the instance through createInstance only when the key
 * is absent, so later calls with the same class and key return the stored object and ignore their
 * params.
 */
package se.zenlavan.libs.common.utils;

import java.util.HashMap;
import java.util.Map;

import se.zenlavan.libs.common.utils.exceptions.WfhRuntimeException;

public class MultitonFactory {
  @SuppressWarnings("nls")
  private static <T> void createInstance(final Class<T> clazz, final Object key, final Object... params)
      throws WfhRuntimeException {
    try {
      if (params.length == 0) {
        instanceMap.get(clazz).put(key, clazz.newInstance());
      } else {
        // The constructor is looked up by the exact runtime classes of params, so a null entry
        // throws NullPointerException, which is wrapped like every reflective failure below.
        final Class<?>[] parameterTypes = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
          parameterTypes[i] = params[i].getClass();
        }
        instanceMap.get(clazz).put(key, clazz.getConstructor(parameterTypes).newInstance(params));
      }
    } catch (final ReflectiveOperationException | SecurityException | IllegalArgumentException | NullPointerException iex) {
      throw new WfhRuntimeException(iex);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(final Map<Object, Object> map, final Class<T> clazz, final Object key,
      final Object... params) {
    if (!map.containsKey(key)) {
      createInstance(clazz, key, params);
    }
    return (T) map.get(key);
  }

  public static <T> T getInstance(final Class<T> clazz, final Object key, final Object... params)
      throws WfhRuntimeException {
    // All reads and writes of the plain HashMaps happen under this lock, which get and
    // createInstance rely on.
    synchronized (instanceMap) {
      if (!instanceMap.containsKey(clazz)) {
        instanceMap.put(clazz, new HashMap<Object, Object>());
      }
      return get(instanceMap.get(clazz), clazz, key, params);
    }
  }

  private static final Map<Class<?>, Map<Object, Object>> instanceMap = new HashMap<>();
}

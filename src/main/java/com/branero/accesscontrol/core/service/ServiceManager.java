/*
 * Tracks which Android services were started or stopped through this object, keeping one flag per
 * service class in a map. A service is started only when its flag is not true and stopped only
 * when it is true, so the flag reflects calls made here rather than what the system is actually
 * running. One shared instance, holding the application context, is created lazily on the first
 * getInstance call.
 */
package com.branero.accesscontrol.core.service;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static ServiceManager instance;
    private final Context context;
    private final Map<Class<?>, Boolean> serviceStatusMap;

    private ServiceManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // Activity it may have been given.
        this.context = context.getApplicationContext();
        this.serviceStatusMap = new HashMap<>();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized ServiceManager getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceManager(context);
        }
        return instance;
    }

    public void startService(Class<?> serviceClass) {
        if (!isServiceRunning(serviceClass)) {
            Intent intent = new Intent(context, serviceClass);
            context.startService(intent);
            serviceStatusMap.put(serviceClass, true);
        }
    }

    public void stopService(Class<?> serviceClass) {
        if (isServiceRunning(serviceClass)) {
            Intent intent = new Intent(context, serviceClass);
            context.stopService(intent);
            serviceStatusMap.put(serviceClass, false);
        }
    }

    public void stopAllServices() {
        // stopService only overwrites existing keys with false, which is not a structural change
        // to the HashMap, so iterating its key set here does not throw.
        for (Class<?> serviceClass : serviceStatusMap.keySet()) {
            stopService(serviceClass);
        }
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        Boolean status = serviceStatusMap.get(serviceClass);
        // A class that was never started has no entry and counts as not running.
        return status != null && status;
    }

    public Map<Class<?>, Boolean> getAllServiceStatus() {
        // A copy is returned so callers cannot change the flags this manager relies on.
        return new HashMap<>(serviceStatusMap);
    }
}

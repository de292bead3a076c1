/*
 * Keeps one shared array of all modules, loaded lazily through ModuleFactory and cleared by
 * invalidate. Lookups filter that array in memory, either by application or by the pair of module
 * id and application id, since the same module id may appear under several applications. A null
 * load result is not kept, so later calls retry the load.
 */
package com.cytevia.sas.module;

import com.cytevia.sas.event.resource.system.EventSysm1021;
import com.cytevia.sas.util.CacheInterface;

import java.util.ArrayList;

/**
 * ModuleSetCache.java
 *
 * The cache of modules. The Module is defined by its id and related
 * application to allow specialisation of the module implementation according
 * to the application it is related to.
 */
public final class ModuleSetCache
    implements CacheInterface {
    private static ModuleSetCache m_instance;
    private AbstractModule[] m_modules;

    private ModuleSetCache() { // Singleton, use getInstance()
        super();
    }

    public static synchronized ModuleSetCache getInstance() {
        if (m_instance == null) {
            m_instance = new ModuleSetCache();
        }
        return m_instance;
    }

    public AbstractModule[] get() {
        if (m_modules == null) {
            m_modules = ModuleFactory.createModules();
        }
        return m_modules;
    }

    public AbstractModule[] get(AbstractApplication pm_application) {
        ArrayList tmpModuleList;

        if (m_modules == null) {
            m_modules = get();
        }
        // With no application given, the cached array itself is returned, not a copy.
        if (m_modules == null) {
            return null;
        } else if (pm_application == null)
            return m_modules;
        else {
            tmpModuleList = new ArrayList();

            for (int i = 0; i < m_modules.length; i++) {
                // Keeps modules whose application id equals the application's id; for example,
                // application "crm" keeps only modules whose application id is "crm", in cached
                // order.
                if (m_modules[i].getApplicationId().equals(pm_application.getId()))
                    tmpModuleList.add(m_modules[i]);
            }
            AbstractModule[] result = new AbstractModule[tmpModuleList.size()];

            return (AbstractModule[]) tmpModuleList.toArray(result);
        }
    }

    public AbstractModule get(String pm_moduleId,
        String pm_applicationId) {
        if (m_modules == null) {
            m_modules = get();
        }
        if (m_modules == null) {
            return null;
        } else {
            for (int i = 0; i < m_modules.length; i++) {
                // Both ids must match exactly; the first match is returned.
                if (m_modules[i].getId().equals(pm_moduleId)
                    && m_modules[i].getApplicationId().equals(pm_applicationId)) {
                    return m_modules[i];
                }
            }
        }
        return null;
    }

    public void invalidate() {
        new EventSysm1021(this.getClass().getName());
        m_modules = null;
    }
}

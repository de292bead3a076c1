package com.cytevia.sas.module;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * ModuleFactory.java
 *
 * The factory that determines the module instantiations to be used. The class
 * is set in the configuration. This allows custom modules and factories to be
 * inserted in place of the base module and factory implementations.
 */
public class ModuleFactory {
    private static final String CONFIGURATION_CLASS = "module-factory-class";

    private static String m_moduleFactoryClass = Configuration
        .getImplementationClass(CONFIGURATION_CLASS);

    public static AbstractModule createModule(String pm_moduleId,
        String pm_applicationId) {
        try {
            AbstractModuleFactory factory = (AbstractModuleFactory) Util
                .instantiateClass(m_moduleFactoryClass);
            return factory.createModule(pm_moduleId, pm_applicationId);
        } catch (BaseException e) {
            return null;
        }
    }

    public static AbstractModule[] createModules() {
        try {
            AbstractModuleFactory factory = (AbstractModuleFactory) Util
                .instantiateClass(m_moduleFactoryClass);
            return factory.createModules();
        } catch (BaseException e) {
            return null;
        }
    }
}

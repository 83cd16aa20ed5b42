/*
 * Keeps the registered bridge modules in a concurrent map keyed by module name, so lookups from
 * the JavaScript bridge thread and changes made elsewhere can overlap.
 */
package com.yy.yywebbridgesdk.javascript.apiModule;

import android.text.TextUtils;

import com.yy.yywebbridgesdk.utils.log.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiModuleManager implements IApiModuleManager {
    private static final String TAG = "ApiModuleManager";

    private Map<String, IActApiModule> apiModuleMap = new ConcurrentHashMap<>();


    @Override
    public void addModule(IActApiModule apiModule) {
        // A module with a null or empty name is logged and not stored, so it can never be looked
        // up. A module whose name already exists replaces the old entry without destroying it.
        if (!TextUtils.isEmpty(apiModule.moduleName())) {
            apiModuleMap.put(apiModule.moduleName(), apiModule);
        } else {
            L.warn(TAG, "invalid module name, skip mapping.");
        }
    }

    @Override
    public void removeModule(IActApiModule apiModule) {
        apiModuleMap.remove(apiModule.moduleName());
        apiModule.moduleDestory();
    }

    @Override
    public void removeModuleByName(String name) {
        // Unlike removeModule, this only drops the mapping and does not call moduleDestory.
        apiModuleMap.remove(name);
    }

    @Override
    public IActApiModule getModule(String name) {
        return apiModuleMap.get(name);
    }

    public void release() {
        // The values are snapshotted and the map cleared before destroying, so lookups during
        // teardown no longer find modules being destroyed.
        List<IActApiModule> copyOnModify = new ArrayList<>(apiModuleMap.values());
        apiModuleMap.clear();
        for (IActApiModule apiModule : copyOnModify) {
            apiModule.moduleDestory();
        }
    }

}

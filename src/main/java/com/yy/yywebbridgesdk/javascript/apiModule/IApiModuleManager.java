/*
 * Contract for registering, removing and looking up bridge modules by their name.
 */
package com.yy.yywebbridgesdk.javascript.apiModule;

/**
 * 调用Module 中的 Method 的实现
 */
public interface IApiModuleManager {
    void addModule(IActApiModule apiModule);
    void removeModule(IActApiModule apiModule);
    void removeModuleByName(String name);
    IActApiModule getModule(String name);
}

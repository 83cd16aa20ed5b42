package com.yy.yywebbridgesdk.javascript;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;

import java.util.List;

/**
 * 构建各模块方法实现者
 */
public interface IModuleApiFactory {

    /**
     * 创建界面相关模块方法实现者列表
     * @return
     */
    List<IActApiModule.IActApiMethod> createUiModuleMethods();

    /**
     * 创建数据相关模块方法实现者列表
     * @return
     */
    List<IActApiModule.IActApiMethod> createDataModuleMethods();

    /**
     * 创建设备相关模块方法实现列表
     * @return
     */
    List<IActApiModule.IActApiMethod> createDevicesModuleMethods();
}

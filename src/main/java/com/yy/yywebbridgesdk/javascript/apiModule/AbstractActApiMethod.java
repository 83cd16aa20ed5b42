/*
 * Base for API methods that need no cleanup; methodDestory does nothing.
 */
package com.yy.yywebbridgesdk.javascript.apiModule;

public abstract class AbstractActApiMethod implements IActApiModule.IActApiMethod {

    @Override
    public void methodDestory() {
        //do nothing
    }
}

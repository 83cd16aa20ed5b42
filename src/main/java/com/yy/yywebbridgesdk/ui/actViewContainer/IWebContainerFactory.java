/*
 * Creates an act view container for an integer type code.
 */
package com.yy.yywebbridgesdk.ui.actViewContainer;

public interface IWebContainerFactory {
    IActViewContainer createActViewContainer(int type);
}

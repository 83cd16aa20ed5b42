package com.yy.yywebbridgesdk.ui.singlewebviewcontrol;

/**
 * How SingleWebViewController shows a page: in the root layout or in a dialog.
 */
public enum WebUIType {
    /**
     * Added straight into the controller's root layout.
     */
    WEB_VIEW,
    /**
     * A dialog fragment tagged with the page's name.
     */
    WEB_DIALOG
}

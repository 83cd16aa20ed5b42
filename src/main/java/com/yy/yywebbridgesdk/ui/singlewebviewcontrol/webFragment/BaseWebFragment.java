package com.yy.yywebbridgesdk.ui.singlewebviewcontrol.webFragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that holds one web page.
 */
public abstract class BaseWebFragment extends Fragment implements IWebViewFragmentInterface {
}

/*
 * Application subclass whose only state is the package-private string unm.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.Application;

public class store extends Application {

   String unm;
}

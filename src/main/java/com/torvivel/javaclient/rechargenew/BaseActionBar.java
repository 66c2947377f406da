/*
 * Common superclass of every screen; it adds nothing to Activity.
 */
package com.torvivel.javaclient.rechargenew;

import android.app.Activity;

public class BaseActionBar extends Activity {
}

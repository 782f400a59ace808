/*
 * A bare Activity subclass that adds nothing to Activity.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;

public class UpdateSubcategorytActivity extends Activity{
}

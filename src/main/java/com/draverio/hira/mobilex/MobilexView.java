/*
 * Empty activity group that adds nothing to ActivityGroup.
 */
package com.draverio.hira.mobilex;

import android.app.ActivityGroup;

public class MobilexView extends ActivityGroup {

}

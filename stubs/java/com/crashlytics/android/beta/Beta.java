// Stand-in for the Beta kit of Fabric (not served by any registry; beta distribution is gone).
package com.crashlytics.android.beta;

public class Beta {
}

/*
 * Stand-in for the device policy SDK of the ZfyEC520 camera: it keeps the IR policy in a plain
 * field and logs each call.
 */
package ga.mdm;

import android.util.Log;

public class PolicyManager {

    private static PolicyManager instance;

    public int irPolicy;

    public static synchronized PolicyManager getInstance() {
        if (instance == null) {
            instance = new PolicyManager();
        }
        return instance;
    }

    public boolean setIrPolicies(int policy) {
        Log.i("PolicyManager", "setIrPolicies:" + policy);
        irPolicy = policy;
        return true;
    }
}

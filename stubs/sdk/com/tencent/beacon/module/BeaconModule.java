// Stand-in for the Tencent Beacon SDK (not served by any registry): the module registry, which
// stays empty.
package com.tencent.beacon.module;

import java.util.HashMap;
import java.util.Map;

public class BeaconModule {
    public static final Map<ModuleName, BeaconModule> modules = new HashMap<>();
}

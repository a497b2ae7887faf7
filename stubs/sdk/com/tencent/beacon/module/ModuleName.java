// Stand-in for the Tencent Beacon SDK (not served by any registry): the module names.
package com.tencent.beacon.module;

public enum ModuleName {
    STRATEGY,
    EVENT,
    QIMEI
}

/*
 * Wraps the list of VipInfo entries; getList returns a new empty list when the list is null.
 */
package com.alranix.quqioffice.model;

import java.util.ArrayList;
import java.util.List;

public class MyAllVips {

    private List<VipInfo> list;

    public List<VipInfo> getList() {
        return list == null ? new ArrayList<>() : list;
    }
}

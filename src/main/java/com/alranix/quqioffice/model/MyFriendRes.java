/*
 * Friend list wrapper; getList stores a new empty list when the list is null and returns it.
 */
package com.alranix.quqioffice.model;

import java.util.ArrayList;
import java.util.List;

public class MyFriendRes {

    public List<MyFriend> list;

    public List<MyFriend> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}

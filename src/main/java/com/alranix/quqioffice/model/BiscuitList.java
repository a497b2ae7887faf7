/*
 * Gson wrapper for a list of BiscuitDetail records; the list stays null when its key is absent.
 */
package com.alranix.quqioffice.model;

import java.util.List;

public class BiscuitList {

    public List<BiscuitDetail> list;
}

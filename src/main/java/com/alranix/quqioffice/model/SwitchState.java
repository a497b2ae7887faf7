/*
 * Serializable holder for a single on/off flag.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

public class SwitchState implements Serializable {

    public boolean onOff;
}

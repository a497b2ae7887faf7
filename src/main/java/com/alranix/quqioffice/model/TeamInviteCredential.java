/*
 * Holds the credential and domain of a team invite.
 */
package com.alranix.quqioffice.model;

import java.io.Serializable;

public class TeamInviteCredential implements Serializable {

    public String credential;
    public String domain;
}

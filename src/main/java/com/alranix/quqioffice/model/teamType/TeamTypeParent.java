/*
 * Groups team types under one parent type, together with the text and stroke colors used for that
 * group. The list getter creates an empty list on first call when none was set, so callers can add
 * to it straight away.
 */
package com.alranix.quqioffice.model.teamType;

import java.util.ArrayList;
import java.util.List;

public class TeamTypeParent {

    private int parentType;
    private String textColor;
    private String strokeColor;
    private List<TeamTypeRes.TeamType> teamTypes;

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * Keeps the new list in the field, so items added to the returned list stay in this object.
     */
    public List<TeamTypeRes.TeamType> getTeamTypes() {
        if (teamTypes == null)
            teamTypes = new ArrayList<>();
        return teamTypes;
    }
}

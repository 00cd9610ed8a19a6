/*
 * Wraps a list of JudgesRelations entries. The list reference is stored as given and stays null
 * until setRelationList is called.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JudgesRelationsList {

    public JudgesRelationsList() {

    }

    private List<JudgesRelations> relationList;

    public List<JudgesRelations> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<JudgesRelations> relationList) {
        this.relationList = relationList;
    }
}

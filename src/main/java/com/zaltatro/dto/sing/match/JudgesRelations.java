/*
 * Holds one player id paired with an int relation code, each stored by its setter and returned by
 * its getter with no checks on either value.
 */
package com.zaltatro.dto.sing.match;

public class JudgesRelations {

    private int playerId;
    private int relation;

    public JudgesRelations() {
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}

/*
 * Carries a total count plus a list of JudgeBase entries, each of which wraps one PlayerBase.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.List;

public class JudgeListInfo {

    /**
     * A non-static inner class: creating one outside this class needs an enclosing JudgeListInfo
     * instance, as in outer.new JudgeBase(). Its constructor also takes that outer instance as a
     * hidden parameter.
     */
    public class JudgeBase {
        private PlayerBase playerBase;

        public JudgeBase() {

        }

        public PlayerBase getPlayerBase() {
            return playerBase;
        }

        public void setPlayerBase(PlayerBase playerBase) {
            this.playerBase = playerBase;
        }
    }

    /**
     * Kept separately from jdugeList and never derived from its size, so the two can differ.
     */
    private int total;
    private List<JudgeBase> jdugeList;

    public JudgeListInfo() {

    }

    public int getTotal() {
        return total;
    }

    public List<JudgeBase> getJdugeList() {
        return jdugeList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setJdugeList(List<JudgeBase> jdugeList) {
        this.jdugeList = jdugeList;
    }
}

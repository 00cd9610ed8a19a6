/*
 * Wraps the list of JudgesMainItem pairings. The setter stores the caller's list without copying
 * it, and the list stays null until set.
 */
package com.zaltatro.dto.sing.match;

import java.util.List;

public class JudgesMainItemList {
    public JudgesMainItemList() {

    }

    private List<JudgesMainItem> opusPKList;

    public List<JudgesMainItem> getOpusPKList() {
        return opusPKList;
    }

    public void setOpusPKList(List<JudgesMainItem> opusPKList) {
        this.opusPKList = opusPKList;
    }
}

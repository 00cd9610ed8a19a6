/*
 * Parses wealth ranking JSON with Gson and checks that getInfosBy maps indexes 0, 1 and 2 to the
 * day, week and month lists.
 */
package com.zaltatro.dto.sing.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class WealthRankingDataTest {

    /** The wealth page builds boards 1, 2 and 3 from indexes 0, 1 and 2. */
    @Test
    public void indexesPickTheDayWeekAndMonthBoards() {
        WealthRankingData data = new Gson().fromJson("{\"dayInfos\":[{\"playerId\":1}],"
                + "\"weekInfos\":[{\"playerId\":2},{\"playerId\":3}],\"monthInfos\":[]}", WealthRankingData.class);

        assertEquals(1, data.getInfosBy(0).get(0).getPlayerId());
        assertEquals(2, data.getInfosBy(1).size());
        // An empty JSON array gives an empty list, while an index past 2 gives null rather than an
        // exception.
        assertEquals(0, data.getInfosBy(2).size());
        assertNull(data.getInfosBy(3));
    }
}

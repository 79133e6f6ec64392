/*
 * Tests RandomIndex against what the asserts require: five draws from size 5 give exactly 0 to 4
 * with no repeats and leave it empty, and size 0 starts empty. Across 50 fresh indexes of size 5,
 * the first draw must not always be the same.
 */
package com.tortenia.fakechat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class RandomIndexTest {

    @Test
    public void drawsEachIndexOnceThenIsEmpty() {
        RandomIndex index = new RandomIndex(5);
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            assertFalse(index.isEmpty());
            drawn.add(index.getNext());
        }
        assertTrue(index.isEmpty());
        assertEquals(Set.of(0, 1, 2, 3, 4), drawn);
        assertTrue(new RandomIndex(0).isEmpty());
    }

    @Test
    public void drawsInRandomOrder() {
        Set<Integer> firsts = new HashSet<>();
        for (int i = 0; i < 50; i++)
            firsts.add(new RandomIndex(5).getNext());
        // If the draw were uniform, all 50 first draws would match with a chance of (1/5)^49.
        assertTrue(firsts.size() > 1);
    }
}

package com.tortenia.fakechat.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws the indexes 0 to size - 1 in random order, each once.
 */
public class RandomIndex {
    private final List<Integer> left = new ArrayList<>();
    private final Random random = new Random();

    public RandomIndex(int size) {
        for (int i = 0; i < size; i++)
            left.add(i);
    }

    /** Only while not empty. */
    public int getNext() {
        // remove(int) takes out by position, not by value; on an empty list nextInt throws
        // IllegalArgumentException.
        return left.remove(random.nextInt(left.size()));
    }

    public boolean isEmpty() {
        return left.isEmpty();
    }
}

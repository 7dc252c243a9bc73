package words;

/**
 * Tests per language level and questions per test. The shipped english_words.db holds 20 words in
 * each of table_words_a1 .. c2, so 4 tests of 5 questions use every word of a level and
 * TestBuilder's split into chunks comes out even.
 */
public class LevelCounts {
    /**
     * TESTS_PER_LEVEL * CHUNK_SIZE must equal the 20 words of a level (4 * 5 = 20); the tests also
     * take level i to own test ids 4i..4i+3.
     */
    private static final int TESTS_PER_LEVEL = 4;
    private static final int CHUNK_SIZE = 5;

    public static int getA1Count() {
        return TESTS_PER_LEVEL;
    }

    public static int getA2Count() {
        return TESTS_PER_LEVEL;
    }

    public static int getB1Count() {
        return TESTS_PER_LEVEL;
    }

    public static int getB2Count() {
        return TESTS_PER_LEVEL;
    }

    public static int getC1Count() {
        return TESTS_PER_LEVEL;
    }

    public static int getC2Count() {
        return TESTS_PER_LEVEL;
    }

    public static int getChunkSize() {
        return CHUNK_SIZE;
    }
}

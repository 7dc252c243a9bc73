/*
 * Rebuilds the tests database when its row count disagrees with the expected total. It clears the
 * three test tables, counts each level's word rows, shuffles those row positions, keeps enough for
 * the level's test quota, cuts them into chunks of chunkSize and inserts each chunk as one test.
 * doInBackground runs this in that order; nextTestId is shared across the levels, so ids run
 * continuously from 0 and only test 0 is open.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import words.LevelCounts;
import app.db.WordDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

// AsyncTask, which regenerates tests when the tests db doesn't hold the expected number of them
public class TestBuilder extends AsyncTask<Void, Void, Void> {
	private Context context;

	/**
	 * Zero-based row positions per level; loadWordIndexes fills them and pickRandomIndexes
	 * replaces each with a shuffled, trimmed copy.
	 */
	private ArrayList<Integer> a1Indices = new ArrayList<>();
	private ArrayList<Integer> a2Indices = new ArrayList<>();
	private ArrayList<Integer> b1Indices = new ArrayList<>();
	private ArrayList<Integer> b2Indices = new ArrayList<>();
	private ArrayList<Integer> c1Indices = new ArrayList<>();
	private ArrayList<Integer> c2Indices = new ArrayList<>();

	/**
	 * The per-level counts are numbers of tests, read when the object is built; chunkSize is read
	 * again at the start of doInBackground.
	 */
	private int chunkSize = LevelCounts.getChunkSize();
	private int a1Count = LevelCounts.getA1Count();
	private int a2Count = LevelCounts.getA2Count();
	private int b1Count = LevelCounts.getB1Count();
	private int b2Count = LevelCounts.getB2Count();
	private int c1Count = LevelCounts.getC1Count();
	private int c2Count = LevelCounts.getC2Count();

	/**
	 * Never reset within an instance, so one run numbers tests 0, 1, 2, ... across all six levels
	 * in A1 to C2 order.
	 */
	private int nextTestId = 0;

	public TestBuilder(Context context) {
		this.context = context;
	}

	// whether there are right number of tests in db
	private boolean hasEnoughTests() {
		boolean x = true;

		// Stays 0 when the table is empty or reading fails, so an unreadable database counts as a
		// mismatch unless the expected total is 0.
		int count = 0;
		try {
			WordDatabaseHelper dbHelper = new WordDatabaseHelper(context,
				"english_tests.db", 1);
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// Only the context table is counted; the meaning and sentence tables, which insertTest
			// fills with the same rows, are not checked.
			Cursor tableTestsContextCursor = db.query("table_tests_context", null,
				null, null, null, null, null);
			if (tableTestsContextCursor.moveToFirst())
				count = tableTestsContextCursor.getCount();

			tableTestsContextCursor.close();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log("MainActivity.checkForTestsSizeOk() produced mistake");
		}

		// checking for tests in db
		if (count != LevelCounts.getA1Count() + LevelCounts.getA2Count()
			+ LevelCounts.getB1Count() + LevelCounts.getB2Count()
			+ LevelCounts.getC1Count() + LevelCounts.getC2Count()) {
			x = false;
		}

		return x;
	}

	// shuffling words and getting the required number of random indexes
	private ArrayList<Integer> pickRandomIndexes(ArrayList<Integer> wordsIndexes,
		int testsCount, int testLength) {
		// Shuffles in place, then keeps the first testsCount * testLength entries: 400 positions
		// with 4 tests of 10 keep 40. A shorter list is returned whole, so that level yields fewer
		// tests.
		Collections.shuffle(wordsIndexes);
		if (wordsIndexes.size() > (testsCount * testLength))
			wordsIndexes = new ArrayList<>(wordsIndexes.subList(0,
				testsCount * testLength));
		return wordsIndexes;
	}

	// creating array with indexes 0, 1, 2, ...
	private ArrayList<Integer> getIndexesForLevel(int counter) {
		ArrayList<Integer> tableIndexesList = new ArrayList<>();
		for (int i = 0; i < counter; i++) {
			tableIndexesList.add(i);
		}
		return tableIndexesList;
	}

	// inserting test to db dependently on language level
	private void insertTest(SQLiteDatabase db, ArrayList<Integer> testsList,
		String tableLevel) {
		// only the very first test is open
		boolean isOpen = (nextTestId == 0);

		// The same values go to all three test tables, so an _id holds identical question
		// positions in each; a short last chunk leaves the higher test_question_ columns unset.
		ContentValues cv = new ContentValues();
		cv.put("_id", nextTestId);
		cv.put("test_language_level", tableLevel);
		cv.put("test_is_open", isOpen ? 1 : 0);

		// iterating indices list and assigning values
		for (int i = 0; i < testsList.size(); i++) {
			cv.put("test_question_" + i, testsList.get(i));
		}
		db.insert("table_tests_meaning", null, cv);
		db.insert("table_tests_context", null, cv);
		db.insert("table_tests_sentence", null, cv);
	}

	private void createTests(ArrayList<Integer> firstTestsList,
		String tableLevel) {
		WordDatabaseHelper testsDbHelper = new WordDatabaseHelper(context,
			"english_tests.db", 1);
		SQLiteDatabase testsDb = testsDbHelper.getWritableDatabase();

		// breaking list to lists of defined chunk size
		ArrayList<ArrayList<Integer>> finalTestsList = new ArrayList<>();
		// the last chunk takes what is left when the list size is not a multiple of chunkSize
		for (int i = 0; i < firstTestsList.size(); i = i + chunkSize) {
			// Example: 23 positions with chunkSize 10 give chunks of 10, 10 and 3; an empty list
			// gives no chunk and inserts nothing.
			ArrayList<Integer> indexList = new ArrayList<>(firstTestsList
				.subList(i, Math.min(i + chunkSize, firstTestsList.size())));
			finalTestsList.add(indexList);
		}

		// inserting tests indexes in db
		for (ArrayList<Integer> indexesArrayList : finalTestsList) {
			insertTest(testsDb, indexesArrayList, tableLevel);
			// Advanced after each insert so the next test, at this level or a later one, gets the
			// following id.
			nextTestId++;
		}

		testsDbHelper.close();
	}

	// getting a number of words in english_words db
	private void loadWordIndexes() {
		try {
			WordDatabaseHelper wordDatabaseHelper = new WordDatabaseHelper(
				context, WordDatabaseHelper.getWordsDbName(""), 1);
			SQLiteDatabase wordsDb = wordDatabaseHelper.getReadableDatabase();

			// Each getCount gives that level's word row count, which becomes the length of its
			// position list.
			Cursor tableWordsA1LevelCursor = wordsDb.query("table_words_a1", null,
				null, null, null, null, null);
			int a1LevelCounter = tableWordsA1LevelCursor.getCount();
			tableWordsA1LevelCursor.close();

			Cursor tableWordsA2LevelCursor = wordsDb.query("table_words_a2", null,
				null, null, null, null, null);
			int a2LevelCounter = tableWordsA2LevelCursor.getCount();
			tableWordsA2LevelCursor.close();

			Cursor tableWordsB1LevelCursor = wordsDb.query("table_words_b1", null,
				null, null, null, null, null);
			int b1LevelCounter = tableWordsB1LevelCursor.getCount();
			tableWordsB1LevelCursor.close();

			Cursor tableWordsB2LevelCursor = wordsDb.query("table_words_b2", null,
				null, null, null, null, null);
			int b2LevelCounter = tableWordsB2LevelCursor.getCount();
			tableWordsB2LevelCursor.close();

			Cursor tableWordsC1LevelCursor = wordsDb.query("table_words_c1", null,
				null, null, null, null, null);
			int c1LevelCounter = tableWordsC1LevelCursor.getCount();
			tableWordsC1LevelCursor.close();

			Cursor tableWordsC2LevelCursor = wordsDb.query("table_words_c2", null,
				null, null, null, null, null);
			int c2LevelCounter = tableWordsC2LevelCursor.getCount();
			tableWordsC2LevelCursor.close();

			wordDatabaseHelper.close();

			// getting set of indices for each language level
			a1Indices = getIndexesForLevel(a1LevelCounter);
			a2Indices = getIndexesForLevel(a2LevelCounter);
			b1Indices = getIndexesForLevel(b1LevelCounter);
			b2Indices = getIndexesForLevel(b2LevelCounter);
			c1Indices = getIndexesForLevel(c1LevelCounter);
			c2Indices = getIndexesForLevel(c2LevelCounter);

		} catch (Exception e) {
			// If any table fails to open or query, fixed list sizes are used for all six levels so
			// tests can still be built.
			e.printStackTrace();
			// setting numbers, in case of exception
			a1Indices = getIndexesForLevel(400);
			a2Indices = getIndexesForLevel(600);
			b1Indices = getIndexesForLevel(900);
			b2Indices = getIndexesForLevel(900);
			c1Indices = getIndexesForLevel(200);
			c2Indices = getIndexesForLevel(140);
		}
	}

	@Override
	protected Void doInBackground(Void... parameters) {
		// get chunk size
		chunkSize = LevelCounts.getChunkSize();

		// Nothing changes when the count matches; otherwise old tests are deleted first so new ids
		// starting at 0 do not collide with existing rows.
		if (!hasEnoughTests()) {
			// removing the tests from db
			WordDatabaseHelper testsDbHelper = new WordDatabaseHelper(context,
				"english_tests.db", 1);
			SQLiteDatabase testsDb = testsDbHelper.getWritableDatabase();

			testsDb.delete("table_tests_meaning", null, null);
			testsDb.delete("table_tests_context", null, null);
			testsDb.delete("table_tests_sentence", null, null);

			testsDbHelper.close();

			loadWordIndexes();

			// shuffling words_tables and getting specific number of indexes
			a1Indices = pickRandomIndexes(a1Indices, a1Count, chunkSize);
			a2Indices = pickRandomIndexes(a2Indices, a2Count, chunkSize);
			b1Indices = pickRandomIndexes(b1Indices, b1Count, chunkSize);
			b2Indices = pickRandomIndexes(b2Indices, b2Count, chunkSize);
			c1Indices = pickRandomIndexes(c1Indices, c1Count, chunkSize);
			c2Indices = pickRandomIndexes(c2Indices, c2Count, chunkSize);

			// creating tests
			createTests(a1Indices, "A1");
			createTests(a2Indices, "A2");
			createTests(b1Indices, "B1");
			createTests(b2Indices, "B2");
			createTests(c1Indices, "C1");
			createTests(c2Indices, "C2");
		}

		return null;
	}
}
